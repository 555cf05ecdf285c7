// Stand-in for the app's REST backend (which can't be had): its users (kept in memory) and the user
// side of the API: auth by phone (SMS code) or e-mail, passwords, guests, profile, photo, interests,
// promo codes (refused), subscriptions (never paid: only a test grants one), push devices, and a
// captcha on the login calls (only when a test asks for one).
package ru.melvono.kiozk.stubs.backend;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import ru.melvono.kiozk.stubs.backend.BackendServer.Req;
import ru.melvono.kiozk.stubs.backend.BackendServer.Res;

final class Users {
    static final long DAY = 86_400L;

    static final class User {
        int id;
        String token, phone, email, password, firstName, lastName, birthday, uuid;
        Integer gender;
        boolean anonymous;
        Map<String, Object> photo;
        final List<Map<String, Object>> subscriptions = new ArrayList<>();
        final Set<Integer> interestCategories = new LinkedHashSet<>();
        final Set<Integer> interestMagazines = new LinkedHashSet<>();
        final Map<String, Map<String, String>> pushDevices = new LinkedHashMap<>();
        // What the user did with the content: favourites, follows, likes, history, listening.
        final Map<Integer, Long> issueFavorites = new LinkedHashMap<>();
        final Map<Integer, Long> magazineFollows = new LinkedHashMap<>();
        final Map<String, Integer> likes = new HashMap<>(); // "<path>:<id>" -> -1/0/1
        final Map<String, Long> history = new LinkedHashMap<>(); // "<path>:<id>" -> last opened (s)
        final Map<Integer, long[]> listening = new HashMap<>(); // episode -> {current, max}

        /** An active catalog subscription: status 3 and not expired. */
        boolean catalogAccess() {
            return accessTill() > 0;
        }

        long accessTill() {
            long now = System.currentTimeMillis() / 1000, till = 0;
            for (Map<String, Object> s : subscriptions) {
                long exp = ((Number) s.get("expire_at")).longValue();
                if ("catalog".equals(s.get("type")) && Integer.valueOf(3).equals(s.get("subscription_status")) && exp > now) {
                    till = Math.max(till, exp);
                }
            }
            return till;
        }
    }

    /** An auth session between v3/auth and the call that logs in. */
    private static final class AuthSession {
        String id, login, phone, email, scenario, code, guestToken;
        long codeSentAt;
        int wrongCodes;
        boolean codeConfirmed;
    }

    private final BackendServer server;
    private final boolean strictTokens;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> byToken = new HashMap<>();
    private final List<User> all = new ArrayList<>();
    private final Map<String, AuthSession> sessions = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    // A captcha a test asked for: the login calls answer 449 until one carries its sid and word.
    private String captchaSid, captchaWord;

    Users(BackendServer server, boolean strictTokens) {
        this.server = server;
        this.strictTokens = strictTokens;
        // The seed user: a phone number with a password (logs in by the password, or by an SMS code).
        User seed = newUser();
        seed.phone = "998907654321";
        seed.password = "kiozk2026";
    }

    User byToken(String token) {
        if (token == null || token.isEmpty()) return null;
        User u = byToken.get(token);
        if (u == null && !strictTokens) {
            u = newUser();
            u.anonymous = true;
            u.token = token;
            byToken.put(token, u);
        }
        return u;
    }

    void markSubscribed(String token, Integer source) {
        User u = byToken(token);
        if (u == null) throw new IllegalArgumentException("no user with token " + token);
        long now = System.currentTimeMillis() / 1000;
        u.subscriptions.removeIf(s -> "catalog".equals(s.get("type")));
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("type", "catalog");
        s.put("expire_at", now + 30 * DAY);
        s.put("content_group_id", null);
        s.put("bought_type", 1);
        s.put("renewable", true);
        s.put("subscription_status", 3);
        s.put("subscription_source", source);
        s.put("subscription_type", 1);
        s.put("magazine_id", null);
        s.put("magazine_name", null);
        s.put("mobile_operator_code_name", "beeline");
        u.subscriptions.add(s);
    }

    String lastSmsCode(String phone) {
        return lastCodes.get(digits(phone));
    }

    Map<String, Object> describe(String token) {
        User u = token == null ? null : byToken.get(token);
        if (u == null) return null;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("phone", u.phone);
        m.put("email", u.email);
        m.put("anonymous", u.anonymous);
        m.put("interests", new ArrayList<>(u.interestCategories));
        return m;
    }

    void askCaptcha(String word) {
        captchaSid = newSessionId();
        captchaWord = word;
        server.content.files.put("captcha.png", Media.png(120, 40, 0xcccccc));
    }

    private User newUser() {
        User u = new User();
        u.id = all.size() + 1;
        all.add(u);
        return u;
    }

    /** Gives the user a token if it has none; a user keeps its token across logins. */
    private String newToken(User u) {
        if (u.token != null) return u.token;
        byte[] b = new byte[20];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        u.token = sb.toString();
        byToken.put(u.token, u);
        return u.token;
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    /** The user side of the API, or null when the path is not one of it. */
    Res handle(Req req) {
        String path = String.join("/", req.seg);
        String m = req.method;
        if (captchaWord != null && List.of("auth", "auth-sms-code", "auth-password", "auth-password-create").contains(path)) {
            if (!captchaSid.equals(req.f("captcha_sid")) || !captchaWord.equals(req.f("captcha_word"))) {
                return new Res(449, Map.of("captcha_sid", captchaSid, "captcha_img", server.fileUrl("captcha.png")));
            }
            captchaWord = null;
        }
        switch (path) {
            case "auth":
                return m.equals("POST") ? auth(req) : null;
            case "auth-sms-code":
                return m.equals("POST") ? loginByCode(req) : null;
            case "auth-password":
                return m.equals("POST") ? loginByPassword(req, false) : null;
            case "auth-password-create":
                return m.equals("POST") ? loginByPassword(req, true) : null;
            case "auth-anonymous":
                return m.equals("POST") ? guest(req) : null;
            case "auth-sms-code-request":
                return m.equals("POST") ? resendCode(req) : null;
            case "auth-password-restore-request":
                return m.equals("POST") ? restore(req) : null;
            default:
                break;
        }
        if (!List.of("profile", "user-email", "user-password", "photo", "interesting-dialog", "category-interesting",
                "user-promo-code", "subscription", "push-device").contains(path)) {
            return null;
        }
        Res no = BackendServer.needUser(req);
        if (no != null) return no;
        User u = req.user;
        switch (path + " " + m) {
            case "profile GET":
                return Res.ok(profile(u, req));
            case "profile POST":
                return updateProfile(u, req);
            case "user-email POST":
                return setEmail(u, req);
            case "user-password POST":
                return setPassword(u, req);
            case "photo POST":
                return photo(u, req);
            case "interesting-dialog GET":
                return interests(u, req);
            case "interesting-dialog POST":
                return setInterests(u, req.fl("category_ids[]"), req.fl("magazine_ids[]"));
            case "category-interesting POST":
                return setInterests(u, req.fl("ids[]"), null);
            case "user-promo-code POST":
                return req.f("code") == null ? Res.error(422, "code", "Enter a promo code")
                        : Res.error(422, "code", "The promo code is not valid");
            case "subscription GET":
                return Res.ok(offers());
            case "subscription POST":
                return subscribe(req);
            case "subscription DELETE":
                u.subscriptions.clear();
                return Res.ok(profile(u, req));
            case "push-device POST":
                return pushRegister(u, req);
            case "push-device DELETE":
                return u.pushDevices.remove(String.valueOf(req.f("device_token"))) == null
                        ? Res.error(404, "device_token", "No such device") : Res.ok(Map.of());
            default:
                return Res.error(405, "", "Method not allowed");
        }
    }

    // ---- auth ----

    private Res auth(Req req) {
        String login = req.f("login");
        if (login == null) return Res.error(422, "login", "Enter a phone number or an e-mail");
        AuthSession s = new AuthSession();
        s.id = newSessionId();
        s.login = login.trim();
        s.guestToken = req.f("token");
        List<String> scenarios;
        if (s.login.contains("@")) {
            if (!s.login.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Res.error(422, "login", "The e-mail is not valid");
            s.email = s.login.toLowerCase();
            User u = find(null, s.email);
            s.scenario = u != null ? "login-by-email-and-password" : "register-by-email-and-password";
            scenarios = List.of(s.scenario);
        } else {
            String d = digits(s.login);
            if (d.length() < 9 || d.length() > 15 || !s.login.matches("[+0-9 ()-]+")) {
                return Res.error(422, "login", "The phone number is not valid");
            }
            s.phone = d;
            User u = find(d, null);
            if (u == null) {
                s.scenario = "register-by-phone-and-sms-code";
                scenarios = List.of(s.scenario);
            } else if (u.password != null) {
                s.scenario = "login-by-phone-and-password";
                scenarios = List.of(s.scenario, "login-by-phone-and-sms-code");
            } else {
                s.scenario = "login-by-phone-and-sms-code";
                scenarios = List.of(s.scenario);
            }
        }
        sessions.put(s.id, s);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("available_scenarios", scenarios);
        r.put("scenario", s.scenario);
        r.put("photo", null);
        r.put("screen_name", s.login);
        r.put("session_id", s.id);
        r.put("sms_code", s.phone != null && s.scenario.endsWith("sms-code") ? sendCode(s) : null);
        r.put("mobile_operator_code_name", s.phone != null ? "beeline" : null);
        return Res.ok(r);
    }

    private Map<String, Object> sendCode(AuthSession s) {
        long now = System.currentTimeMillis();
        Map<String, Object> r = new LinkedHashMap<>();
        if (s.code != null && now - s.codeSentAt < 60_000) {
            r.put("sended", false);
            r.put("resend_in", (int) ((60_000 - (now - s.codeSentAt)) / 1000) + 1);
            return r;
        }
        s.code = String.format("%04d", random.nextInt(10_000));
        s.codeSentAt = now;
        s.wrongCodes = 0;
        lastCodes.put(s.phone, s.code);
        r.put("sended", true);
        r.put("resend_in", 60);
        return r;
    }

    private Res resendCode(Req req) {
        AuthSession s = sessions.get(String.valueOf(req.f("session_id")));
        if (s == null) return Res.error(422, "session_id", "The session has expired");
        if (s.phone == null) return Res.error(422, "session_id", "This session has no phone number");
        return Res.ok(sendCode(s));
    }

    private Res loginByCode(Req req) {
        AuthSession s = sessions.get(String.valueOf(req.f("session_id")));
        if (s == null || s.code == null) return Res.error(422, "session_id", "The session has expired");
        if (!s.code.equals(req.f("code"))) {
            if (++s.wrongCodes >= 5) sessions.remove(s.id);
            return Res.error(422, "code", "The code is wrong");
        }
        s.codeConfirmed = true;
        User u = find(s.phone, null);
        if (u == null) {
            u = guestOrNew(s);
            u.phone = s.phone;
        }
        sessions.remove(s.id);
        newToken(u);
        return Res.ok(profile(u, req));
    }

    private Res loginByPassword(Req req, boolean create) {
        AuthSession s = sessions.get(String.valueOf(req.f("session_id")));
        if (s == null) return Res.error(422, "session_id", "The session has expired");
        String password = req.f("password");
        if (password == null) return Res.error(422, "password", "Enter the password");
        User u = find(s.phone, s.email);
        if (create) {
            if (u != null) return Res.error(422, "password", "The user already exists: log in");
            if (password.length() < 6) return Res.error(422, "password", "The password is shorter than 6 characters");
            if (s.phone != null && !s.codeConfirmed) return Res.error(422, "session_id", "Confirm the phone number first");
            u = guestOrNew(s);
            u.phone = s.phone;
            u.email = s.email;
            u.password = password;
        } else if (u == null || u.password == null || !u.password.equals(password)) {
            return Res.error(422, "password", "The login or the password is wrong");
        }
        sessions.remove(s.id);
        newToken(u);
        return Res.ok(profile(u, req));
    }

    private User guestOrNew(AuthSession s) {
        User guest = s.guestToken == null ? null : byToken.get(s.guestToken);
        if (guest != null && guest.anonymous) {
            guest.anonymous = false;
            return guest;
        }
        return newUser();
    }

    private Res guest(Req req) {
        String uuid = req.f("uuid");
        User u = null;
        if (uuid != null) {
            for (User x : all) if (x.anonymous && uuid.equals(x.uuid)) u = x;
        }
        if (u == null) {
            u = newUser();
            u.anonymous = true;
            u.uuid = uuid;
        }
        newToken(u);
        return Res.ok(profile(u, req));
    }

    private Res restore(Req req) {
        String login = req.f("login");
        User u = login == null ? null : login.contains("@") ? find(null, login.toLowerCase()) : find(digits(login), null);
        return u == null ? Res.error(422, "login", "No user with this login") : Res.ok(Map.of("sended", true));
    }

    private User find(String phone, String email) {
        for (User u : all) {
            if (phone != null && phone.equals(u.phone) || email != null && email.equals(u.email)) return u;
        }
        return null;
    }

    private String newSessionId() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ---- profile ----

    /** The profile: its base fields, and those of "expand" that it names. */
    Map<String, Object> profile(User u, Req req) {
        Set<String> expand = ContentApi.list(req.q("expand"));
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("id", u.id);
        p.put("application_user_id", u.id);
        p.put("email", u.email);
        p.put("phone", u.phone == null ? null : Long.parseLong(u.phone));
        p.put("first_name", u.firstName);
        p.put("last_name", u.lastName);
        p.put("gender", u.gender);
        p.put("birthday", u.birthday);
        p.put("photo", u.photo);
        p.put("empty_password", u.password == null);
        p.put("available_free_subscription", null);
        Map<String, Object> extra = new LinkedHashMap<>();
        extra.put("city_name", "Tashkent");
        extra.put("country_name", "Uzbekistan");
        extra.put("socials", List.of());
        extra.put("placeholders", List.of(Map.of("name", "name", "value", u.firstName == null ? "" : u.firstName)));
        List<String> tags = new ArrayList<>();
        for (int c : u.interestCategories) tags.add("category_" + c);
        tags.add(u.catalogAccess() ? "subscription" : "no_subscription");
        extra.put("tags", tags);
        extra.put("interesting_categories_ids", new ArrayList<>(u.interestCategories));
        extra.put("partner_slug", null);
        Map<String, Object> token = new LinkedHashMap<>();
        token.put("expired_at", System.currentTimeMillis() + 365 * DAY * 1000);
        token.put("value", u.token);
        extra.put("token", token);
        extra.put("subscriptions", u.subscriptions);
        extra.put("boughts", List.of());
        extra.put("mobile_operator_code_name", u.phone != null ? "beeline" : null);
        extra.put("article_downloaded_count", 0);
        extra.put("available_free_articles_count", u.catalogAccess() ? 0 : 3);
        extra.forEach((k, v) -> {
            if (expand.contains(k)) p.put(k, v);
        });
        return p;
    }

    private Res updateProfile(User u, Req req) {
        String birthday = req.f("birthday"), gender = req.f("gender");
        if (birthday != null) {
            try {
                if (LocalDate.parse(birthday).isAfter(LocalDate.now())) return Res.error(422, "birthday", "The date is in the future");
            } catch (DateTimeParseException e) {
                return Res.error(422, "birthday", "The date must be yyyy-MM-dd");
            }
            u.birthday = birthday;
        }
        if (gender != null) {
            if (!List.of("0", "1", "2").contains(gender)) return Res.error(422, "gender", "The gender is 0, 1 or 2");
            u.gender = Integer.valueOf(gender);
        }
        if (req.form.containsKey("first_name")) u.firstName = req.f("first_name");
        if (req.form.containsKey("last_name")) u.lastName = req.f("last_name");
        return Res.ok(profile(u, req));
    }

    private Res setEmail(User u, Req req) {
        String email = req.f("email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Res.error(422, "email", "The e-mail is not valid");
        User other = find(null, email.toLowerCase());
        if (other != null && other != u) return Res.error(422, "email", "The e-mail is taken");
        if (u.password != null && !u.password.equals(req.f("password"))) return Res.error(422, "password", "The password is wrong");
        u.email = email.toLowerCase();
        return Res.ok(profile(u, req));
    }

    private Res setPassword(User u, Req req) {
        String next = req.f("new_password");
        if (next == null || next.length() < 6) return Res.error(422, "new_password", "The password is shorter than 6 characters");
        if (u.password != null && !u.password.equals(req.f("password"))) return Res.error(422, "password", "The old password is wrong");
        u.password = next;
        return Res.ok(profile(u, req));
    }

    /** Keeps the "file" part of a multipart body as the user's photo, with the crop from the query. */
    private Res photo(User u, Req req) {
        int b = req.contentType.toLowerCase().indexOf("boundary=");
        byte[] file = b < 0 ? null : filePart(req.raw, req.contentType.substring(b + 9).replace("\"", "").split(";")[0]);
        if (file == null || file.length == 0) return Res.error(422, "file", "Send an image file");
        String name = "photo/" + u.id + "-" + System.nanoTime() + ".jpg";
        server.content.files.put(name, file);
        Map<String, Object> img = new LinkedHashMap<>();
        img.put("url", server.fileUrl(name));
        img.put("width", 0);
        img.put("height", 0);
        img.put("type", "m");
        img.put("expire", server.fileExpiry(server.fileUrl(name)));
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("crop_x", req.qi("x", 0));
        p.put("crop_y", req.qi("y", 0));
        p.put("crop_distance", req.qi("distance", 0));
        p.put("image", List.of(img));
        u.photo = p;
        return Res.ok(p);
    }

    private static byte[] filePart(byte[] raw, String boundary) {
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        for (String part : text.split(java.util.regex.Pattern.quote(delim))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0 || !part.substring(0, headEnd).toLowerCase().contains("name=\"file\"")
                    && !part.substring(0, headEnd).toLowerCase().contains("name=file")) continue;
            String body = part.substring(headEnd + 4);
            if (body.endsWith("\r\n")) body = body.substring(0, body.length() - 2);
            return body.getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    private Res interests(User u, Req req) {
        List<Object> cats = new ArrayList<>();
        for (Content.Category c : server.content.categories) {
            Map<String, Object> m = server.api.category(c);
            m.put("in_favorite", u.interestCategories.contains(c.id));
            cats.add(m);
        }
        List<Content.Magazine> mags = new ArrayList<>(server.content.magazines.values());
        if ("title".equals(req.q("magazine_sort"))) mags.sort((a, b) -> a.name.compareToIgnoreCase(b.name));
        List<Object> ms = new ArrayList<>();
        for (Content.Magazine m : mags) {
            Map<String, Object> j = server.api.magazine(m, u, Set.of());
            j.put("in_favorite", u.interestMagazines.contains(m.id));
            ms.add(j);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("categories", cats);
        r.put("magazines", ms);
        return Res.ok(r);
    }

    private Res setInterests(User u, List<String> categories, List<String> magazines) {
        Set<Integer> cs = new LinkedHashSet<>(), ms = new LinkedHashSet<>();
        try {
            for (String c : categories) cs.add(Integer.parseInt(c.trim()));
            if (magazines != null) for (String m : magazines) ms.add(Integer.parseInt(m.trim()));
        } catch (NumberFormatException e) {
            return Res.error(422, "ids", "Ids are numbers");
        }
        for (int c : cs) {
            if (server.content.categories.stream().noneMatch(x -> x.id == c)) return Res.error(422, "category_ids", "No category " + c);
        }
        for (int m : ms) if (!server.content.magazines.containsKey(m)) return Res.error(422, "magazine_ids", "No magazine " + m);
        u.interestCategories.clear();
        u.interestCategories.addAll(cs);
        if (magazines != null) {
            u.interestMagazines.clear();
            u.interestMagazines.addAll(ms);
        }
        return Res.ok(Map.of());
    }

    // ---- subscriptions and push ----

    private static final List<String> SKUS = List.of("kiozk.month", "beeline.kiozk.month");

    private List<Object> offers() {
        List<Object> out = new ArrayList<>();
        out.add(offer("in-app", "Kiozk for a month", SKUS.get(0), 7, "UZS", 29_000, null, null));
        out.add(offer("mobile-operator", "Kiozk with Beeline", SKUS.get(1), 0, "UZS", 25_000, "beeline", "Subscribe"));
        return out;
    }

    private static Map<String, Object> offer(String type, String name, String sku, int freeDays, String currency, int price,
                                             String operator, String button) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("type", type);
        o.put("name", name);
        o.put("description", "Every magazine, article and audio book.");
        o.put("sku", sku);
        o.put("period", 30);
        o.put("free_days", freeDays);
        o.put("currency_code", currency);
        o.put("price_amount", price);
        o.put("mobile_operator_code_name", operator);
        o.put("url", null);
        o.put("button_text", button);
        o.put("long_button_text", button == null ? null : button + " for " + price + " " + currency + " a month");
        return o;
    }

    /** There is no payment here: every subscribe attempt is refused as unpaid. */
    private Res subscribe(Req req) {
        String sku = req.q("sku");
        if (sku == null || !SKUS.contains(sku)) return Res.error(422, "sku", "No such subscription");
        return Res.error(402, "sku", "The payment was not confirmed");
    }

    private Res pushRegister(User u, Req req) {
        String token = req.f("device_token");
        if (token == null) return Res.error(422, "device_token", "The device token is required");
        Map<String, String> d = new LinkedHashMap<>();
        for (String k : Arrays.asList("device_id", "device_model", "device_system_version", "device_token", "device_platform")) {
            d.put(k, req.f(k));
        }
        u.pushDevices.put(token, d);
        return Res.ok(Map.of());
    }
}
