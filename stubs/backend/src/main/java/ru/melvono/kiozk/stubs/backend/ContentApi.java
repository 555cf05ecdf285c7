// Stand-in for the app's REST backend (which can't be had): the content side of the API (config,
// info pages, short links, banners, audio pages, search, magazines, issues, articles, audio episodes
// and cycles, favourites, follows, likes, reviews, scores, shares, reading and listening statistics),
// answered from the store with the request's filters, expand/fields and paging.
package ru.melvono.kiozk.stubs.backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import ru.melvono.kiozk.stubs.backend.BackendServer.Req;
import ru.melvono.kiozk.stubs.backend.BackendServer.Res;
import ru.melvono.kiozk.stubs.backend.Content.Article;
import ru.melvono.kiozk.stubs.backend.Content.Cycle;
import ru.melvono.kiozk.stubs.backend.Content.Episode;
import ru.melvono.kiozk.stubs.backend.Content.Issue;
import ru.melvono.kiozk.stubs.backend.Content.Magazine;
import ru.melvono.kiozk.stubs.backend.Content.Review;
import ru.melvono.kiozk.stubs.backend.Users.User;

final class ContentApi {
    private static final Set<String> TOKEN_PATHS = Set.of("promo", "page", "search-autocomplete", "search", "magazine",
            "issue", "issue-favorite", "magazine-favorite", "issue-article", "article", "union-article",
            "issue-article-like", "article-like", "audio-episode", "audio-episode-like", "audio-cycle",
            "audio-episode-review", "audio-episode-score", "audio-episode-review-like", "statistic-send");

    private final BackendServer server;
    private final Content c;
    private final SecureRandom random = new SecureRandom();
    /** Every statistics record received: kind, token, id, session, data. */
    final List<Map<String, Object>> statistics = new ArrayList<>();
    private final Map<String, String[]> statSessions = new HashMap<>(); // session -> {path, id, token}
    private final Map<String, Integer> opens = new HashMap<>(); // "<path>:<id>" -> times opened
    private final Map<Integer, Map<Integer, Integer>> scores = new HashMap<>(); // episode -> user -> score

    ContentApi(BackendServer server) {
        this.server = server;
        this.c = server.content;
        for (Review r : c.reviews.values()) scores.computeIfAbsent(r.episodeId, k -> new HashMap<>()).put(-r.id, r.score);
    }

    static Set<String> list(String csv) {
        Set<String> out = new LinkedHashSet<>();
        if (csv != null) for (String s : csv.split(",")) if (!s.isBlank()) out.add(s.trim());
        return out;
    }

    private static Set<Integer> ints(String csv) {
        Set<Integer> out = new LinkedHashSet<>();
        for (String s : list(csv)) {
            try {
                out.add(Integer.parseInt(s));
            } catch (NumberFormatException e) {
                out.add(Integer.MIN_VALUE); // matches nothing
            }
        }
        return out;
    }

    Res handle(Req r) {
        List<String> g = r.seg;
        int n = g.size();
        String p0 = g.get(0), m = r.method;
        if (m.equals("GET") && n == 1 && p0.equals("config")) return Res.ok(config());
        if (m.equals("GET") && n == 2 && p0.equals("content")) return infoPage(g.get(1));
        if (m.equals("GET") && n == 2 && p0.equals("short-link")) return shortLink(g.get(1));
        if (m.equals("POST") && n == 4 && g.get(2).equals("event")) return event(r, p0, g.get(1), g.get(3));
        if (!TOKEN_PATHS.contains(p0)) return null;
        Res no = BackendServer.needUser(r);
        if (no != null) return no;
        User u = r.user;
        String id = n > 1 ? g.get(1) : null;
        switch (m + " " + p0 + (n == 1 ? "" : n == 2 ? "/*" : "/*/" + g.get(2))) {
            case "GET promo/*":
                return Res.ok(banners(id));
            case "GET page/*/summary", "GET page/*/lecture":
                return id.equals("audio") && n == 3 ? Res.ok(audioPage(r, g.get(2), null)) : Res.notFound();
            case "GET page/*/category":
                return id.equals("audio") && n == 4 ? Res.ok(audioPage(r, null, g.get(3))) : Res.notFound();
            case "GET search-autocomplete":
                return autocomplete(r);
            case "GET search":
                return search(r);
            case "GET magazine/*": {
                Magazine mg = c.magazine(id);
                return mg == null ? Res.notFound() : Res.ok(shape(magazine(mg, u, list(r.q("expand"))), r));
            }
            case "GET issue":
                return issues(r);
            case "GET issue/*": {
                Issue i = issueById(id);
                return i == null ? Res.notFound() : Res.ok(issue(i, r));
            }
            case "PUT issue-favorite/*", "DELETE issue-favorite/*": {
                Issue i = issueById(id);
                if (i == null) return Res.notFound();
                if (m.equals("PUT")) u.issueFavorites.put(i.id, now());
                else u.issueFavorites.remove(i.id);
                return Res.ok(Map.of());
            }
            case "PUT magazine-favorite/*", "DELETE magazine-favorite/*": {
                Magazine mg = c.magazine(id);
                if (mg == null) return Res.notFound();
                if (m.equals("PUT")) u.magazineFollows.put(mg.id, now());
                else u.magazineFollows.remove(mg.id);
                return Res.ok(Map.of());
            }
            case "POST issue/*/share": {
                Issue i = issueById(id);
                return i == null ? Res.notFound() : Res.ok(share(server.baseUrl() + "magazine/" + i.magazineId + "/" + i.id,
                        c.magazines.get(i.magazineId).name + " " + i.number, i.description));
            }
            case "GET issue-article", "GET article", "GET union-article":
                return articles(r, p0);
            case "GET issue-article/*", "GET article/*": {
                Article a = c.article(id, p0.equals("article"));
                return a == null ? Res.notFound() : articleGet(a, r);
            }
            case "PUT issue-article-like/*", "PUT article-like/*": {
                Article a = c.article(id, p0.equals("article-like"));
                return a == null ? Res.notFound() : like(r, a.path() + ":" + a.id);
            }
            case "POST issue-article/*/share", "POST article/*/share": {
                Article a = c.article(id, p0.equals("article"));
                return a == null ? Res.notFound() : Res.ok(share(articleUrl(a), a.title, a.description));
            }
            case "GET audio-episode":
                return episodes(r);
            case "GET audio-episode/*": {
                Episode e = c.episode(id);
                return e == null ? Res.notFound() : Res.ok(episode(e, r));
            }
            case "PUT audio-episode-like/*": {
                Episode e = c.episode(id);
                return e == null ? Res.notFound() : like(r, "audio-episode:" + e.id);
            }
            case "POST audio-episode/*/share": {
                Episode e = c.episode(id);
                return e == null ? Res.notFound() : Res.ok(share(server.baseUrl() + "podcasts/" + e.id, e.title, e.author));
            }
            case "GET audio-cycle":
                return cycles(r);
            case "GET audio-cycle/*": {
                Cycle cy = c.cycle(id);
                return cy == null ? Res.notFound() : Res.ok(cycle(cy, u, true));
            }
            case "GET audio-episode-review":
                return reviews(r);
            case "POST audio-episode-review":
                return addReview(r);
            case "PUT audio-episode-score/*":
                return score(r, id);
            case "PUT audio-episode-review-like/*":
                return reviewLike(r, id);
            case "POST statistic-send":
                return statisticSend(r);
            default:
                return Res.error(404, "", "No such path for " + m);
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private Issue issueById(String id) {
        try {
            return c.issues.get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- shaping ----

    private Map<String, Object> image(String name, int w, int h) {
        Map<String, Object> m = new LinkedHashMap<>();
        String url = server.fileUrl(name);
        m.put("url", url);
        m.put("width", w);
        m.put("height", h);
        m.put("type", "m");
        m.put("expire", server.fileExpiry(url));
        return m;
    }

    /** Keeps only the keys named in "fields" (when given) and the ones "expand" named. */
    private static Map<String, Object> shape(Map<String, Object> full, Req r) {
        Set<String> fields = list(r.q("fields"));
        if (fields.isEmpty()) return full;
        Set<String> expand = list(r.q("expand"));
        full.keySet().removeIf(k -> !fields.contains(k) && !expand.contains(k));
        return full;
    }

    private static void extra(Map<String, Object> to, Set<String> expand, String key, java.util.function.Supplier<Object> value) {
        if (expand.contains(key)) to.put(key, value.get());
    }

    private static boolean access(User u, boolean free) {
        return free || u != null && u.catalogAccess();
    }

    private static void bought(Map<String, Object> m, User u) {
        boolean paid = u != null && u.catalogAccess();
        m.put("bought_to", paid ? u.accessTill() : null);
        m.put("bought_type", paid ? 1 : 0);
    }

    private int popularity(String key, int seed) {
        return seed + 10 * opens.getOrDefault(key, 0);
    }

    Map<String, Object> category(Content.Category cat) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", cat.id);
        m.put("tag", cat.tag);
        m.put("slug_or_id", cat.tag);
        m.put("name", cat.name);
        m.put("display_order", cat.id);
        m.put("header_slogan", cat.slogan);
        m.put("in_favorite", false);
        m.put("header_background", List.of(image("category/" + cat.id + ".png", 64, 32)));
        m.put("start_screen", cat.id == 1 ? 1 : 0);
        return m;
    }

    Map<String, Object> magazine(Magazine mg, User u, Set<String> expand) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", mg.id);
        m.put("name", mg.name);
        m.put("content_rating", mg.rating);
        m.put("periodicity", mg.periodicity);
        m.put("categories_ids", mg.categories);
        bought(m, u);
        m.put("in_favorite", u != null && u.magazineFollows.containsKey(mg.id));
        extra(m, expand, "last_issue_id", () -> c.issues.values().stream().filter(i -> i.magazineId == mg.id)
                .max(Comparator.comparing((Issue i) -> i.date)).map(i -> i.id).orElse(null));
        return m;
    }

    private Map<String, Object> issue(Issue i, Req r) {
        User u = r.user;
        Set<String> expand = list(r.q("expand"));
        Magazine mg = c.magazines.get(i.magazineId);
        boolean open = access(u, i.free);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", i.id);
        m.put("magazine_id", i.magazineId);
        m.put("magazine_name", mg.name);
        m.put("magazine_slug_or_id", mg.slug);
        m.put("magazine_content_rating", mg.rating);
        m.put("magazine_periodicity", mg.periodicity);
        m.put("number", i.number);
        m.put("date", i.date);
        m.put("cover", List.of(image("issue/" + i.id + "/cover.png", 60, 80)));
        m.put("is_free", i.free);
        m.put("has_articles", !i.articleIds.isEmpty());
        m.put("in_favorite", u.issueFavorites.containsKey(i.id));
        bought(m, u);
        m.put("categories_ids", mg.categories);
        extra(m, expand, "description", () -> i.description);
        extra(m, expand, "previews", () -> {
            List<Object> previews = new ArrayList<>();
            for (int p = 1; p <= i.pages; p++) previews.add(List.of(image("issue/" + i.id + "/thumb-" + p + ".png", 30, 40)));
            return previews;
        });
        extra(m, expand, "has_audio_episodes", () -> !i.episodeIds.isEmpty());
        extra(m, expand, "magazine_in_favorite", () -> u.magazineFollows.containsKey(i.magazineId));
        extra(m, expand, "audio_episodes", () -> {
            List<Object> eps = new ArrayList<>();
            for (int e : i.episodeIds) eps.add(episode(c.episodes.get(e), r));
            return eps;
        });
        extra(m, expand, "structure", () -> {
            List<Object> articles = new ArrayList<>(), pages = new ArrayList<>();
            for (int a : i.articleIds) articles.add(article(c.articles.get(a), u, Set.of("pages"), false));
            for (int p = 0; p < i.pages; p++) {
                Map<String, Object> page = new LinkedHashMap<>();
                page.put("index", p);
                page.put("contents", p == 0);
                page.put("thumb", image("issue/" + i.id + "/thumb-" + (p + 1) + ".png", 30, 40));
                page.put("image", image("issue/" + i.id + "/thumb-" + (p + 1) + ".png", 300, 400));
                if (open || p == 0) {
                    String url = server.fileUrl("issue/" + i.id + "/page-" + (p + 1) + ".pdf");
                    page.put("pdf", Map.of("url", url, "expire", server.fileExpiry(url)));
                }
                pages.add(page);
            }
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("articles", articles);
            s.put("pages", pages);
            s.put("contents", List.of(0));
            s.put("status", open ? 0 : 1); // the app reads 0 as "the pages are open to this user"
            s.put("issue_read_mode", 0);
            return s;
        });
        return shape(m, r);
    }

    private String articleUrl(Article a) {
        return server.baseUrl() + "article/" + (a.magazineId == null ? "" : c.magazines.get(a.magazineId).slug + "/") + a.slug;
    }

    /** An article; its content is cut to the first paragraph when "shortened" is set. */
    private Map<String, Object> article(Article a, User u, Set<String> expand, boolean shortened) {
        Issue i = a.issueId == null ? null : c.issues.get(a.issueId);
        Magazine mg = a.magazineId == null ? null : c.magazines.get(a.magazineId);
        String key = a.path() + ":" + a.id;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.id);
        m.put("type", a.rss() ? "article" : "issueArticle");
        m.put("title", a.title);
        m.put("description", a.description);
        m.put("slug", a.slug);
        m.put("image", List.of(image("article/" + a.id + ".png", 80, 45)));
        m.put("read_time", a.readTime);
        m.put("timestamp", a.timestamp);
        m.put("is_free", a.free);
        m.put("issue_id", a.issueId);
        m.put("issue_number", i == null ? null : i.number);
        m.put("issue_date", i == null ? null : i.date);
        m.put("magazine_id", a.magazineId);
        m.put("magazine_name", mg == null ? null : mg.name);
        m.put("magazine_slug_or_id", mg == null ? null : mg.slug);
        m.put("magazine_periodicity", mg == null ? null : mg.periodicity);
        m.put("article_source_id", a.sourceId);
        m.put("audio_episode_id", a.episodeId);
        m.put("podcast_id", a.episodeId);
        int like = u == null ? 0 : u.likes.getOrDefault(key, 0);
        m.put("like", like);
        m.put("in_favorite", like == 1);
        m.put("is_readed", u != null && u.history.containsKey(key));
        m.put("downloaded_count", 0);
        bought(m, u);
        extra(m, expand, "pages", () -> a.pages);
        extra(m, expand, "categories_ids", () -> a.categories);
        extra(m, expand, "is_content_shortened", () -> shortened);
        extra(m, expand, "content", () -> {
            String html = a.html;
            if (shortened) html = html.substring(0, html.indexOf("</p>") + 4);
            StringBuilder sb = new StringBuilder();
            int at = 0, open;
            while ((open = html.indexOf("{file:", at)) >= 0) {
                int close = html.indexOf('}', open);
                sb.append(html, at, open).append(server.fileUrl(html.substring(open + 6, close)).replace("&", "&amp;"));
                at = close + 1;
            }
            return sb.append(html.substring(at)).toString();
        });
        return m;
    }

    private Res articleGet(Article a, Req r) {
        boolean open = access(r.user, a.free);
        if (!open && r.qi("allow_short", 0) != 1) return Res.error(403, "", "A subscription is needed for this article");
        return Res.ok(shape(article(a, r.user, list(r.q("expand")), !open), r));
    }

    private Map<String, Object> episode(Episode e, Req r) {
        User u = r.user;
        Set<String> expand = list(r.q("expand"));
        boolean open = access(u, e.free || e.cycleId != null && c.cycles.get(e.cycleId).free && e.id == c.cycles.get(e.cycleId).episodeIds.get(0));
        String key = "audio-episode:" + e.id;
        long[] listen = u.listening.getOrDefault(e.id, new long[]{0, 0});
        double seconds = open ? e.seconds : e.seconds / 4;
        String file = "audio/" + e.id + (open ? "" : "-preview") + ".wav";
        Map<String, Object> voice = new LinkedHashMap<>();
        voice.put("duration", seconds);
        voice.put("size", c.files.get(file).length);
        voice.put("bitrate", Media.WAV_RATE * 8);
        voice.put("sampling_frequency", Media.WAV_RATE);
        voice.put("url", server.fileUrl(file));
        Map<Integer, Integer> sc = scores.getOrDefault(e.id, Map.of());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", e.id);
        m.put("type", e.type);
        m.put("title", e.title);
        m.put("author", e.author);
        m.put("source", null);
        m.put("image", List.of(image("audio/" + e.id + ".png", 60, 60)));
        m.put("voices", List.of(voice));
        m.put("voice_time", e.seconds);
        m.put("rubric_ids", List.of(e.categoryId));
        m.put("age_restrict", e.ageRestrict);
        m.put("issue_id", e.issueId);
        m.put("issue_article_id", e.issueArticleId);
        m.put("article_id", e.articleId);
        m.put("is_content_shortened", !open);
        m.put("bought_to", u.catalogAccess() ? u.accessTill() : null);
        int like = u.likes.getOrDefault(key, 0);
        m.put("like", like);
        m.put("in_favorite", like == 1);
        m.put("current_time", listen[0]);
        m.put("is_listened", listen[1] > 0 && listen[0] >= listen[1]);
        m.put("has_video_trailer", false);
        m.put("first_rus", false);
        m.put("quiz_id", null);
        m.put("badge", e.free ? "free" : null);
        extra(m, expand, "description", () -> e.description);
        extra(m, expand, "tags", () -> e.tags);
        extra(m, expand, "user_review", () -> c.reviews.values().stream().anyMatch(x -> x.episodeId == e.id && x.userId == u.id));
        extra(m, expand, "user_score", () -> sc.get(u.id));
        extra(m, expand, "score", () -> sc.isEmpty() ? null
                : (float) sc.values().stream().mapToInt(Integer::intValue).average().orElse(0));
        extra(m, expand, "score_count", sc::size);
        extra(m, expand, "video_trailer", List::of);
        extra(m, expand, "video_trailer_image", List::of);
        return shape(m, r);
    }

    private Map<String, Object> cycle(Cycle cy, User u, boolean withEpisodes) {
        Map<String, Object> m = new LinkedHashMap<>();
        double duration = 0;
        int fresh = 0;
        for (int e : cy.episodeIds) {
            duration += c.episodes.get(e).seconds;
            if (!u.history.containsKey("audio-episode:" + e)) fresh++;
        }
        m.put("id", cy.id);
        m.put("title", cy.title);
        m.put("category_title", c.audioCategories.stream().filter(a -> a.id == cy.categoryId).findFirst().map(a -> a.name).orElse(null));
        m.put("description", cy.description);
        m.put("audio_episodes_count", cy.episodeIds.size());
        m.put("audio_episodes_new_count", fresh);
        m.put("bought_type", u.catalogAccess() ? 1 : 0);
        m.put("slug_or_id", cy.slug);
        m.put("audio_episodes_duration", duration);
        m.put("image", List.of(image("cycle/" + cy.id + ".png", 60, 60)));
        m.put("image_tablet", List.of(image("cycle/" + cy.id + ".png", 60, 60)));
        if (withEpisodes) {
            Req r = new Req();
            r.user = u;
            List<Object> eps = new ArrayList<>();
            for (int e : cy.episodeIds) eps.add(episode(c.episodes.get(e), r));
            m.put("audio_episodes", eps);
        }
        return m;
    }

    private static Map<String, Object> share(String url, String title, String description) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("url", url);
        m.put("title", title);
        m.put("description", description);
        return m;
    }

    // ---- config, info pages, short links, banners, audio pages ----

    private Map<String, Object> config() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("authorization", Map.of("phone", Map.of("enable", true), "email", Map.of("enable", true)));
        m.put("android", Map.of("package_name", "uz.beeline.kiosk",
                "rate_us_times", Map.of("start", 3, "ignore", 7, "like", 30, "dislike", 14)));
        List<Object> fields = new ArrayList<>();
        for (String f : List.of("first_name", "last_name", "birthday", "gender", "email", "phone")) {
            fields.add(Map.of("field", f, "enable", true, "readonly", f.equals("phone")));
        }
        m.put("profile", Map.of("fields", fields));
        for (String social : List.of("google", "vkontakte", "yandex")) {
            Map<String, Object> oauth = new LinkedHashMap<>();
            oauth.put("enable", false);
            oauth.put("application_id", null);
            oauth.put("secret", null);
            m.put(social, Map.of("analytics", Map.of("tracking_id", "", "enable", false), "oauth", oauth));
        }
        m.put("downloaded_article_limit", 10);
        m.put("country", Map.of("code", "UZ"));
        List<Object> cats = new ArrayList<>();
        for (Content.Category cat : c.categories) cats.add(category(cat));
        m.put("categories", cats);
        m.put("magazine_categories", cats);
        List<Object> mags = new ArrayList<>();
        for (Magazine mg : c.magazines.values()) mags.add(magazine(mg, null, Set.of()));
        m.put("magazinesObjects", mags);
        List<Object> audio = new ArrayList<>();
        for (Content.AudioCategory a : c.audioCategories) audio.add(Map.of("id", a.id, "slug", a.slug, "name", a.name));
        m.put("audio_categories", audio);
        return m;
    }

    private Res infoPage(String name) {
        String[] p = c.pages.get(name);
        return p == null ? Res.notFound() : Res.ok(Map.of("title", p[0], "description", p[1]));
    }

    private Res shortLink(String id) {
        String[] l;
        try {
            l = c.shortLinks.get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            l = null;
        }
        if (l == null) return Res.notFound();
        return Res.ok(Map.of("id", Integer.parseInt(id), "name", l[0], "path", l[1], "uri", server.baseUrl() + l[1]));
    }

    private List<Object> banners(String part) {
        List<Object> out = new ArrayList<>();
        for (Content.Banner b : c.banners) {
            if (!b.part.equals(part)) continue;
            Issue i = b.issueId == null ? null : c.issues.get(b.issueId);
            Magazine mg = i == null ? null : c.magazines.get(i.magazineId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", b.id);
            m.put("type", b.type);
            m.put("image", List.of(image("banner/" + b.id + ".png", 120, 40)));
            m.put("url", b.url == null ? null : server.baseUrl() + b.url.substring(1));
            m.put("issue_id", b.issueId);
            m.put("issue_number", i == null ? null : i.number);
            m.put("issue_date", i == null ? null : i.date);
            m.put("magazine_id", mg == null ? null : mg.id);
            m.put("magazine_name", mg == null ? null : mg.name);
            m.put("magazine_content_rating", mg == null ? null : mg.rating);
            m.put("magazine_periodicity", mg == null ? null : mg.periodicity);
            m.put("issue_article_id", b.articleId);
            m.put("category_id", b.categoryId);
            m.put("category_tag", c.categories.stream().filter(x -> b.categoryId != null && x.id == b.categoryId)
                    .findFirst().map(x -> x.tag).orElse(null));
            out.add(m);
        }
        return out;
    }

    /** v3/page/audio/{summary|lecture} or v3/page/audio/category/{id}: one section per category and kind. */
    private Map<String, Object> audioPage(Req r, String type, String categoryId) {
        int per = Math.max(1, r.qi("per-page", 8));
        List<Object> sections = new ArrayList<>();
        for (Content.AudioCategory cat : c.audioCategories) {
            if (categoryId != null && !categoryId.equals(String.valueOf(cat.id)) && !categoryId.equals(cat.slug)) continue;
            Map<String, Object> ac = new LinkedHashMap<>();
            ac.put("id", cat.id);
            ac.put("name", cat.name);
            ac.put("bought_type", r.user.catalogAccess() ? 1 : 0);
            ac.put("bought_to", r.user.catalogAccess() ? r.user.accessTill() : null);
            ac.put("slug", cat.slug);
            if (type == null || type.equals("summary")) {
                List<Object> eps = new ArrayList<>();
                for (Episode e : c.episodes.values()) {
                    if (e.type == 4 && e.categoryId == cat.id && eps.size() < per) eps.add(episode(e, r));
                }
                if (!eps.isEmpty()) sections.add(section(ac, "audio_episodes", eps, "summaries"));
            }
            if (type == null || type.equals("lecture")) {
                List<Object> cys = new ArrayList<>();
                for (Cycle cy : c.cycles.values()) {
                    if (cy.type == 2 && cy.categoryId == cat.id && cys.size() < per) cys.add(cycle(cy, r.user, false));
                }
                if (!cys.isEmpty()) sections.add(section(ac, "audio_cycles", cys, "lectures"));
            }
        }
        return Map.of("sections", sections);
    }

    private static Map<String, Object> section(Map<String, Object> category, String key, List<Object> items, String topic) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("audio_category", category);
        s.put(key, items);
        s.put("type", key);
        s.put("topic", topic);
        return s;
    }

    // ---- lists ----

    /** One page of the items (by "page", or by the "key" cursor where the list has one) with X-Pagination-* headers. */
    private <T> Res page(Req r, List<T> items, Function<T, Object> render, boolean withKey) {
        int per = Math.min(50, Math.max(1, r.qi("per-page", 20)));
        int total = items.size(), page, offset;
        String key = r.q("key");
        if (withKey && key != null && key.matches("\\d+")) {
            offset = Integer.parseInt(key);
            page = offset / per + 1;
        } else {
            page = Math.max(1, r.qi("page", 1));
            offset = (page - 1) * per;
        }
        List<Object> out = new ArrayList<>();
        for (int k = offset; k < Math.min(total, offset + per); k++) out.add(render.apply(items.get(k)));
        Res res = Res.ok(out);
        res.headers.put("X-Pagination-Total-Count", String.valueOf(total));
        res.headers.put("X-Pagination-Page-Count", String.valueOf(Math.max(1, (total + per - 1) / per)));
        res.headers.put("X-Pagination-Current-Page", String.valueOf(page));
        res.headers.put("X-Pagination-Per-Page", String.valueOf(per));
        if (withKey && offset + per < total) res.headers.put("X-Pagination-Key", String.valueOf(offset + per));
        return res;
    }

    /** Sorts by "sort" ("-date,title": a leading "-" is descending); unknown keys are ignored. */
    private static <T> void sort(List<T> items, String sort, String def, Map<String, Comparator<T>> keys) {
        Comparator<T> cmp = null;
        for (String s : list(sort == null ? def : sort)) {
            boolean desc = s.startsWith("-");
            Comparator<T> k = keys.get(desc ? s.substring(1) : s);
            if (k == null) continue;
            if (desc) k = k.reversed();
            cmp = cmp == null ? k : cmp.thenComparing(k);
        }
        if (cmp != null) items.sort(cmp);
    }

    private static <T> List<T> filter(Iterable<T> all, Predicate<T> p) {
        List<T> out = new ArrayList<>();
        for (T t : all) if (p.test(t)) out.add(t);
        return out;
    }

    private boolean magazineMatches(String idsOrSlugs, int magazineId) {
        for (String s : list(idsOrSlugs)) {
            Magazine mg = c.magazine(s);
            if (mg != null && mg.id == magazineId) return true;
        }
        return false;
    }

    private static boolean shares(List<Integer> a, List<Integer> b) {
        for (Integer x : a) if (b.contains(x)) return true;
        return false;
    }

    private Res issues(Req r) {
        User u = r.user;
        Issue like = r.q("recommend_for_issue_id") == null ? null : issueById(r.q("recommend_for_issue_id"));
        List<Issue> items = filter(c.issues.values(), i -> {
            List<Integer> cats = c.magazines.get(i.magazineId).categories;
            return (!r.flag("favorite") && !r.flag("like") || u.issueFavorites.containsKey(i.id))
                    && (!r.flag("history") || u.history.containsKey("issue:" + i.id))
                    && (!r.flag("recommend") || !u.history.containsKey("issue:" + i.id))
                    && (!r.flag("magazine_in_favorite") || u.magazineFollows.containsKey(i.magazineId))
                    && (r.q("recommend_for_issue_id") == null || like != null && like.id != i.id
                        && shares(cats, c.magazines.get(like.magazineId).categories))
                    && (!r.flag("bought") || access(u, i.free))
                    && (!r.flag("free") || i.free)
                    && (!r.flag("has_articles") || !i.articleIds.isEmpty())
                    && (r.q("issue_id") == null || ints(r.q("issue_id")).contains(i.id))
                    && (r.q("magazine_id") == null || magazineMatches(r.q("magazine_id"), i.magazineId))
                    && (r.q("magazine_category_id") == null || cats.stream().anyMatch(ints(r.q("magazine_category_id"))::contains))
                    && (r.q("exclude_id") == null || !ints(r.q("exclude_id")).contains(i.id))
                    && (r.q("query") == null || (c.magazines.get(i.magazineId).name + " " + i.number + " " + i.description)
                        .toLowerCase(Locale.ROOT).contains(r.q("query").toLowerCase(Locale.ROOT)));
        });
        String def = r.flag("history") ? "-read_at" : r.flag("favorite") ? "-favorite_at"
                : r.flag("popular") || r.flag("recommend") ? "-popular" : "-date,id";
        sort(items, r.q("sort"), def, Map.of(
                "date", Comparator.comparing((Issue i) -> i.date),
                "id", Comparator.comparingInt((Issue i) -> i.id),
                "popular", Comparator.comparingInt((Issue i) -> popularity("issue:" + i.id, i.popularity)),
                "favorite_at", Comparator.comparingLong((Issue i) -> u.issueFavorites.getOrDefault(i.id, 0L)),
                "read_at", Comparator.comparingLong((Issue i) -> u.history.getOrDefault("issue:" + i.id, 0L)),
                "title", Comparator.comparing((Issue i) -> c.magazines.get(i.magazineId).name)));
        if (r.flag("distinct")) {
            Set<Integer> seen = new LinkedHashSet<>();
            items.removeIf(i -> !seen.add(i.magazineId));
        }
        return page(r, items, i -> issue(i, r), false);
    }

    private Res articles(Req r, String path) {
        User u = r.user;
        Set<String> expand = list(r.q("expand"));
        Article forArticle = r.q("recommend_for_issue_article_id") == null ? null : c.article(r.q("recommend_for_issue_article_id"), false);
        Issue forIssue = r.q("recommend_for_issue_id") == null ? null : issueById(r.q("recommend_for_issue_id"));
        Magazine forMagazine = r.q("recommend_for_magazine_id") == null ? null : c.magazine(r.q("recommend_for_magazine_id"));
        Integer likeValue = r.q("like") == null ? null : r.qi("like", 1);
        List<Article> items = filter(c.articles.values(), a -> {
            String key = a.path() + ":" + a.id;
            return (path.equals("union-article") || path.equals(a.path()))
                    && (!r.flag("favorite") || u.likes.getOrDefault(key, 0) == 1)
                    && (likeValue == null || likeValue == 0 || u.likes.getOrDefault(key, 0).equals(likeValue))
                    && (!r.flag("history") || u.history.containsKey(key))
                    && (!r.flag("recommend") || !u.history.containsKey(key))
                    && (!r.flag("editors_choice") || a.editorsChoice)
                    && (r.q("recommend_for_issue_id") == null || forIssue != null && !forIssue.articleIds.contains(a.id)
                        && shares(a.categories, c.magazines.get(forIssue.magazineId).categories))
                    && (r.q("recommend_for_magazine_id") == null || forMagazine != null && shares(a.categories, forMagazine.categories))
                    && (r.q("recommend_for_issue_article_id") == null || forArticle != null && forArticle != a
                        && shares(a.categories, forArticle.categories))
                    && (r.q("issue_id") == null || a.issueId != null && ints(r.q("issue_id")).contains(a.issueId))
                    && (r.q("article_id") == null || a.rss() && ints(r.q("article_id")).contains(a.id))
                    && (r.q("issue_article_id") == null || !a.rss() && ints(r.q("issue_article_id")).contains(a.id))
                    && (r.q("magazine_id") == null || a.magazineId != null && magazineMatches(r.q("magazine_id"), a.magazineId))
                    && (!r.flag("voice") || a.episodeId != null)
                    && (r.q("exclude_id") == null || !ints(r.q("exclude_id")).contains(a.id))
                    && (r.q("category_id") == null || a.categories.stream().anyMatch(ints(r.q("category_id"))::contains))
                    && (!r.flag("bought") || access(u, a.free))
                    && (!r.flag("free") || a.free);
        });
        String def = r.flag("history") ? "-read_at" : r.flag("popular") || r.flag("recommend") ? "-popular" : "-date";
        sort(items, r.q("sort"), def, Map.of(
                "date", Comparator.comparingLong((Article a) -> a.timestamp),
                "id", Comparator.comparingInt((Article a) -> a.id),
                "popular", Comparator.comparingInt((Article a) -> popularity(a.path() + ":" + a.id, a.popularity)),
                "read_at", Comparator.comparingLong((Article a) -> u.history.getOrDefault(a.path() + ":" + a.id, 0L)),
                "title", Comparator.comparing((Article a) -> a.title)));
        return page(r, items, a -> shape(article(a, u, expand, !access(u, a.free)), r), true);
    }

    private Res episodes(Req r) {
        User u = r.user;
        Cycle cy = r.q("cycle_id") == null ? null : c.cycle(r.q("cycle_id"));
        Episode near = r.q("episode_id") == null ? null : c.episode(r.q("episode_id"));
        Integer likeValue = r.q("like") == null ? null : r.qi("like", 1);
        List<Episode> items = filter(c.episodes.values(), e -> {
            String key = "audio-episode:" + e.id;
            return (!r.flag("favorite") || u.likes.getOrDefault(key, 0) == 1)
                    && (likeValue == null || likeValue == 0 || u.likes.getOrDefault(key, 0).equals(likeValue))
                    && (r.q("type") == null || ints(r.q("type")).contains(e.type))
                    && (r.q("ids") == null || ints(r.q("ids")).contains(e.id))
                    && (r.q("cycle_id") == null || cy != null && cy.episodeIds.contains(e.id))
                    && (!r.flag("history") || u.history.containsKey(key))
                    && (!r.flag("recommend") || !u.history.containsKey(key))
                    && (r.q("episode_id") == null || near != null && near != e
                        && (near.cycleId != null && near.cycleId.equals(e.cycleId) || near.categoryId == e.categoryId))
                    && (r.q("category_id") == null || ints(r.q("category_id")).contains(e.categoryId));
        });
        String def = cy != null ? "cycle" : r.flag("history") ? "-listened_at" : r.flag("recommend") ? "-popular" : "-date";
        sort(items, r.q("sort"), def, Map.of(
                "cycle", Comparator.comparingInt((Episode e) -> cy == null ? 0 : cy.episodeIds.indexOf(e.id)),
                "date", Comparator.comparingLong((Episode e) -> e.timestamp),
                "id", Comparator.comparingInt((Episode e) -> e.id),
                "popular", Comparator.comparingInt((Episode e) -> popularity("audio-episode:" + e.id, e.popularity)),
                "listened_at", Comparator.comparingLong((Episode e) -> u.history.getOrDefault("audio-episode:" + e.id, 0L)),
                "title", Comparator.comparing((Episode e) -> e.title)));
        return page(r, items, e -> episode(e, r), true);
    }

    private Res cycles(Req r) {
        List<Cycle> items = filter(c.cycles.values(), cy ->
                (r.q("type") == null || ints(r.q("type")).contains(cy.type))
                        && (r.q("category_id") == null || ints(r.q("category_id")).contains(cy.categoryId)));
        if (r.flag("recommend")) items.sort(Comparator.comparingInt((Cycle cy) -> cy.popularity).reversed());
        return page(r, items, cy -> cycle(cy, r.user, false), true);
    }

    // ---- search ----

    private static String plain(String html) {
        return html == null ? "" : html.replaceAll("<[^>]*>", " ").replaceAll("\\{file:[^}]*}", "").replaceAll("\\s+", " ").trim();
    }

    /** The text with every match of the query wrapped in the tags; a fragment around the first match when size > 0. */
    private static String mark(String text, String query, String pre, String post, int size) {
        String lower = text.toLowerCase(Locale.ROOT), q = query.toLowerCase(Locale.ROOT);
        int first = lower.indexOf(q);
        if (size > 0 && text.length() > size) {
            int from = Math.max(0, Math.min(first < 0 ? 0 : first - size / 4, text.length() - size));
            text = text.substring(from, from + size);
            lower = text.toLowerCase(Locale.ROOT);
        }
        StringBuilder sb = new StringBuilder();
        int at = 0, k;
        while (!q.isEmpty() && (k = lower.indexOf(q, at)) >= 0) {
            sb.append(text, at, k).append(pre).append(text, k, k + q.length()).append(post);
            at = k + q.length();
        }
        return sb.append(text.substring(at)).toString();
    }

    private Res search(Req r) {
        String query = r.q("query");
        if (query == null || query.isBlank()) return Res.error(422, "query", "Enter what to search for");
        User u = r.user;
        Set<String> types = list(r.q("type"));
        if (types.isEmpty()) types = Set.of("issueArticle", "article", "audioEpisode");
        String pre = r.query.getOrDefault("pre_tag", ""), post = r.query.getOrDefault("post_tag", "");
        int size = r.qi("fragment_size", 200);
        String q = query.trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Article a : c.articles.values()) {
            String type = a.rss() ? "article" : "issueArticle";
            if (!types.contains(type) || !(a.title + " " + plain(a.html)).toLowerCase(Locale.ROOT).contains(q)) continue;
            Issue i = a.issueId == null ? null : c.issues.get(a.issueId);
            Magazine mg = a.magazineId == null ? null : c.magazines.get(a.magazineId);
            Map<String, Object> m = searchItem(type, a.id, mark(a.title, q, pre, post, 0), mark(plain(a.html), q, pre, post, size),
                    "article/" + a.id + ".png", a.timestamp, u.likes.getOrDefault(a.path() + ":" + a.id, 0), a.free, u);
            m.put("issue_id", a.issueId);
            m.put("magazine_id", a.magazineId);
            m.put("issue_is_free", i == null ? null : i.free);
            m.put("has_audio_episodes", i == null ? null : !i.episodeIds.isEmpty());
            m.put("issue_number", i == null ? null : i.number);
            m.put("issue_date", i == null ? null : i.date);
            m.put("magazine_periodicity", mg == null ? null : mg.periodicity);
            m.put("magazine_name", mg == null ? null : mg.name);
            m.put(a.rss() ? "article_id" : "issue_article_id", a.id);
            items.add(m);
        }
        if (types.contains("audioEpisode")) {
            for (Episode e : c.episodes.values()) {
                if (!(e.title + " " + e.author + " " + e.description).toLowerCase(Locale.ROOT).contains(q)) continue;
                Map<String, Object> m = searchItem("audioEpisode", e.id, mark(e.title, q, pre, post, 0),
                        mark(e.description, q, pre, post, size), "audio/" + e.id + ".png", e.timestamp,
                        u.likes.getOrDefault("audio-episode:" + e.id, 0), e.free, u);
                m.put("age_restrict", e.ageRestrict);
                m.put("audio_episode_type", e.type);
                m.put("voice_time", e.seconds);
                items.add(m);
            }
        }
        items.sort(Comparator.comparingLong((Map<String, Object> m) -> (Long) m.get("timestamp")).reversed());
        return page(r, items, m -> m, false);
    }

    private Map<String, Object> searchItem(String type, int id, String title, String content, String image, long ts,
                                           int like, boolean free, User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", type);
        m.put("id", id);
        m.put("title", title);
        m.put("content", content);
        m.put("image", List.of(image(image, 60, 60)));
        m.put("timestamp", ts);
        m.put("like", like);
        m.put("in_favorite", like == 1);
        m.put("is_free", free);
        bought(m, u);
        return m;
    }

    private Res autocomplete(Req r) {
        String query = r.q("query");
        if (query == null || query.isBlank()) return Res.error(422, "query", "Enter what to search for");
        String q = query.trim().toLowerCase(Locale.ROOT);
        int count = Math.max(1, r.qi("count", 20));
        List<Object> names = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        List<Object[]> all = new ArrayList<>();
        for (Magazine mg : c.magazines.values()) all.add(new Object[]{mg.name, mg.id});
        for (Article a : c.articles.values()) all.add(new Object[]{a.title, a.id});
        for (Episode e : c.episodes.values()) all.add(new Object[]{e.title, e.id});
        for (Object[] o : all) {
            String name = (String) o[0];
            if (name.toLowerCase(Locale.ROOT).contains(q) && seen.add(name) && names.size() < count) {
                names.add(Map.of("name", name, "id", o[1]));
            }
        }
        return page(r, names, o -> o, false);
    }

    // ---- likes, reviews, scores ----

    private static Res like(Req r, String key) {
        String v = r.q("value");
        if (v == null || !List.of("-1", "0", "1").contains(v)) return Res.error(422, "value", "The value is -1, 0 or 1");
        if (v.equals("0")) r.user.likes.remove(key);
        else r.user.likes.put(key, Integer.parseInt(v));
        return Res.ok(Map.of("value", Integer.parseInt(v)));
    }

    private Map<String, Object> review(Review rv, User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", rv.id);
        m.put("user_login", rv.login);
        m.put("text", rv.text);
        m.put("created_at", rv.createdAt);
        m.put("like_count", rv.likes.values().stream().filter(x -> x == 1).count());
        m.put("dislike_count", rv.likes.values().stream().filter(x -> x == -1).count());
        m.put("score", rv.score);
        m.put("status", rv.status);
        m.put("user_id", rv.userId);
        m.put("like", rv.likes.getOrDefault(u.id, 0));
        m.put("user_photo", List.of());
        return m;
    }

    private Res reviews(Req r) {
        Episode e = r.q("audio_episode_id") == null ? null : c.episode(r.q("audio_episode_id"));
        if (e == null) return Res.error(422, "audio_episode_id", "No such audio episode");
        List<Review> items = filter(c.reviews.values(), rv -> rv.episodeId == e.id && rv.status == 1);
        items.sort(Comparator.comparingLong((Review rv) -> rv.createdAt).reversed());
        return page(r, items, rv -> review(rv, r.user), false);
    }

    private Res addReview(Req r) {
        Episode e = r.f("audio_episode_id") == null ? null : c.episode(r.f("audio_episode_id"));
        if (e == null) return Res.error(422, "audio_episode_id", "No such audio episode");
        String text = r.f("text");
        if (text == null || text.isBlank()) return Res.error(422, "text", "Write the review");
        int score;
        try {
            score = Integer.parseInt(String.valueOf(r.f("score")));
        } catch (NumberFormatException ex) {
            score = 0;
        }
        if (score < 1 || score > 5) return Res.error(422, "score", "The score is 1 to 5");
        Review rv = c.reviews.values().stream().filter(x -> x.episodeId == e.id && x.userId == r.user.id).findFirst().orElse(null);
        if (rv == null) {
            rv = new Review();
            rv.id = c.reviews.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
            rv.episodeId = e.id;
            rv.userId = r.user.id;
            c.reviews.put(rv.id, rv);
        }
        rv.login = r.f("first_name") == null ? "user" + r.user.id : r.f("first_name");
        rv.text = text.trim();
        rv.score = score;
        rv.createdAt = now();
        scores.computeIfAbsent(e.id, k -> new HashMap<>()).put(r.user.id, score);
        return new Res(201, review(rv, r.user));
    }

    private Res score(Req r, String id) {
        Episode e = c.episode(id);
        if (e == null) return Res.notFound();
        int v = r.qi("value", 0);
        if (v < 1 || v > 5) return Res.error(422, "value", "The score is 1 to 5");
        scores.computeIfAbsent(e.id, k -> new HashMap<>()).put(r.user.id, v);
        return Res.ok(Map.of("value", v));
    }

    private Res reviewLike(Req r, String id) {
        Review rv;
        try {
            rv = c.reviews.get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            rv = null;
        }
        if (rv == null) return Res.notFound();
        String v = r.q("value");
        if (v == null || !List.of("-1", "0", "1").contains(v)) return Res.error(422, "value", "The value is -1, 0 or 1");
        if (v.equals("0")) rv.likes.remove(r.user.id);
        else rv.likes.put(r.user.id, Integer.parseInt(v));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("value", Integer.parseInt(v));
        m.put("like_count", rv.likes.values().stream().filter(x -> x == 1).count());
        m.put("dislike_count", rv.likes.values().stream().filter(x -> x == -1).count());
        return Res.ok(m);
    }

    // ---- statistics ----

    private void record(String kind, User u, String id, String session, Object data) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("kind", kind);
        s.put("token", u == null ? null : u.token);
        s.put("id", id);
        s.put("session", session);
        s.put("data", data);
        statistics.add(s);
    }

    /** v3/{issue-article|article|issue}/{id}/event/{open|close|update}. */
    private Res event(Req r, String path, String id, String event) {
        boolean exists = switch (path) {
            case "issue" -> issueById(id) != null;
            case "issue-article", "article" -> c.article(id, path.equals("article")) != null;
            default -> false;
        };
        if (!exists) return Res.notFound();
        if (event.equals("open")) {
            Res no = BackendServer.needUser(r);
            if (no != null) return no;
            byte[] b = new byte[12];
            random.nextBytes(b);
            StringBuilder session = new StringBuilder();
            for (byte x : b) session.append(String.format("%02x", x));
            String key = path + ":" + Integer.parseInt(id);
            statSessions.put(session.toString(), new String[]{path, id, r.user.token});
            r.user.history.remove(key);
            r.user.history.put(key, now());
            opens.merge(key, 1, Integer::sum);
            record(path + "/open", r.user, id, session.toString(), null);
            return Res.ok(Map.of("session", session.toString()));
        }
        if (!event.equals("close") && !(event.equals("update") && path.equals("issue"))) return Res.notFound();
        String session;
        Object data;
        if (path.equals("issue")) {
            Object body;
            try {
                body = Json.parse(r.body);
            } catch (RuntimeException e) {
                return Res.error(400, "", "The body is not JSON");
            }
            if (!(body instanceof Map<?, ?> m) || !(m.get("request") instanceof List<?> rows)) {
                return Res.error(422, "request", "The body needs session and request");
            }
            for (Object row : rows) {
                if (!(row instanceof List<?> l) || l.size() < 3 || !l.stream().allMatch(x -> x instanceof Number)) {
                    return Res.error(422, "request", "Each row is [seq, page, seconds, article, reader]");
                }
            }
            session = String.valueOf(m.get("session"));
            data = rows;
        } else {
            session = r.q("session");
            try {
                float spent = Float.parseFloat(String.valueOf(r.q("spended_time")));
                if (spent < 0 || Float.isNaN(spent)) throw new NumberFormatException();
                data = spent;
            } catch (NumberFormatException e) {
                return Res.error(422, "spended_time", "The time spent is a number of seconds");
            }
        }
        String[] s = statSessions.get(session);
        if (s == null || !s[0].equals(path) || !s[1].equals(id)) return Res.error(422, "session", "No such session");
        if (event.equals("close")) statSessions.remove(session);
        record(path + "/" + event, server.users.byToken(s[2]), id, session, data);
        return Res.ok(Map.of());
    }

    /** v3/statistic-send: listening events; each with an episode moves the user's place in it. */
    private Res statisticSend(Req r) {
        Object body;
        try {
            body = Json.parse(r.body);
        } catch (RuntimeException e) {
            return Res.error(400, "", "The body is not JSON");
        }
        if (!(body instanceof Map<?, ?> m)) return Res.error(422, "", "The body is a JSON object");
        if (m.get("events") instanceof List<?> events) {
            for (Object ev : events) {
                if (!(ev instanceof Map<?, ?> e) || !(e.get("audio_episode_id") instanceof Number id)) continue;
                Episode ep = c.episodes.get(id.intValue());
                if (ep == null) continue;
                long cur = e.get("current_time") instanceof Number n ? n.longValue() : 0;
                long max = e.get("max_time") instanceof Number n ? n.longValue() : 0;
                r.user.listening.put(ep.id, new long[]{cur, max});
                String key = "audio-episode:" + ep.id;
                if (!r.user.history.containsKey(key)) opens.merge(key, 1, Integer::sum);
                r.user.history.remove(key);
                r.user.history.put(key, now());
            }
        }
        record("statistic-send", r.user, null, null, body);
        return Res.ok(Map.of());
    }
}
