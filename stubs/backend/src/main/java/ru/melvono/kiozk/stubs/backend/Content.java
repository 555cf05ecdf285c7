// Stand-in for the app's REST backend (which can't be had): the content it serves (magazines, issues,
// articles, audio cycles and episodes, reviews, banners, short links, info pages) and its small seed.
package ru.melvono.kiozk.stubs.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Content {
    static final class Category {
        int id;
        String tag, name, slogan;
    }

    static final class AudioCategory {
        int id;
        String slug, name;
    }

    static final class Magazine {
        int id, rating, periodicity;
        String slug, name;
        List<Integer> categories;
    }

    static final class Issue {
        int id, magazineId, pages, color, popularity;
        String number, date, description;
        boolean free;
        final List<Integer> articleIds = new ArrayList<>();
        final List<Integer> episodeIds = new ArrayList<>();
    }

    static final class Article {
        int id, readTime, popularity;
        Integer issueId, magazineId, episodeId, sourceId;
        String slug, title, description, html;
        List<Integer> pages = List.of(), categories;
        boolean free, editorsChoice;
        long timestamp;

        boolean rss() {
            return issueId == null;
        }

        String path() {
            return rss() ? "article" : "issue-article";
        }
    }

    static final class Cycle {
        int id, type, categoryId, popularity;
        String slug, title, description;
        boolean free;
        final List<Integer> episodeIds = new ArrayList<>();
    }

    static final class Episode {
        int id, type, categoryId, ageRestrict, popularity;
        Integer cycleId, issueId, issueArticleId, articleId;
        String slug, title, author, description;
        boolean free;
        double seconds, hz;
        long timestamp;
        List<String> tags = List.of();
    }

    static final class Review {
        int id, episodeId, userId, score, status = 1;
        String login, text;
        long createdAt;
        final Map<Integer, Integer> likes = new LinkedHashMap<>();
    }

    static final class Banner {
        int id;
        String part, type, url;
        Integer issueId, articleId, categoryId;
    }

    final List<Category> categories = new ArrayList<>();
    final List<AudioCategory> audioCategories = new ArrayList<>();
    final Map<Integer, Magazine> magazines = new LinkedHashMap<>();
    final Map<Integer, Issue> issues = new LinkedHashMap<>();
    final Map<Integer, Article> articles = new LinkedHashMap<>();
    final Map<Integer, Cycle> cycles = new LinkedHashMap<>();
    final Map<Integer, Episode> episodes = new LinkedHashMap<>();
    final Map<Integer, Review> reviews = new LinkedHashMap<>();
    final List<Banner> banners = new ArrayList<>();
    final Map<Integer, String[]> shortLinks = new LinkedHashMap<>(); // id -> {name, path}
    final Map<String, String[]> pages = new LinkedHashMap<>(); // name -> {title, html}
    /** File name under /files/ -> bytes; the names tell the content type by their extension. */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();

    Magazine magazine(String idOrSlug) {
        for (Magazine m : magazines.values()) {
            if (String.valueOf(m.id).equals(idOrSlug) || m.slug.equals(idOrSlug)) return m;
        }
        return null;
    }

    Article article(String idOrSlug, boolean rss) {
        for (Article a : articles.values()) {
            if (a.rss() == rss && (String.valueOf(a.id).equals(idOrSlug) || a.slug.equals(idOrSlug))) return a;
        }
        return null;
    }

    Episode episode(String idOrSlug) {
        for (Episode e : episodes.values()) {
            if (String.valueOf(e.id).equals(idOrSlug) || e.slug.equals(idOrSlug)) return e;
        }
        return null;
    }

    Cycle cycle(String idOrSlug) {
        for (Cycle c : cycles.values()) {
            if (String.valueOf(c.id).equals(idOrSlug) || c.slug.equals(idOrSlug)) return c;
        }
        return null;
    }

    /** The small seed: 3 magazines with 2 issues each (2-3 one-page PDFs), 14 articles, 2 cycles, 7 episodes. */
    static Content seed() {
        Content c = new Content();
        c.category(1, "business", "Business", "Money and work");
        c.category(2, "science", "Science", "How things work");
        c.category(3, "lifestyle", "Lifestyle", "Home, food and travel");
        c.audioCategory(1, "business-books", "Business books");
        c.audioCategory(2, "history", "History");

        c.magazine(1, "tech-weekly", "Tech Weekly", 12, 4, List.of(2));
        c.magazine(2, "money-monthly", "Money Monthly", 16, 1, List.of(1));
        c.magazine(3, "home-and-garden", "Home and Garden", 0, 1, List.of(3));

        String[][] titles = {
                {"Chips get smaller", "The quiet rise of open hardware", "Batteries that last a week", "Robots in the kitchen"},
                {"Saving for a rainy day", "How interest works", "A budget in ten minutes", "Markets in winter"},
                {"Winter garden", "Bread at home", "A small balcony, a big harvest", "Light and colour"}};
        int[] colors = {0x2E6BD9, 0x2E9D5A, 0xD98A2E};
        for (int m = 1; m <= 3; m++) {
            for (int k = 1; k <= 2; k++) {
                Issue i = new Issue();
                i.id = m * 10 + k;
                i.magazineId = m;
                i.number = (13 - k) + "/2026";
                i.date = "2026-" + (13 - k) + "-01";
                i.pages = k == 1 ? 3 : 2;
                i.free = (m == 1 && k == 2) || (m == 3 && k == 1);
                i.color = colors[m - 1];
                i.popularity = 10 * (4 - m) + k;
                i.description = "Issue " + i.number + " of " + c.magazines.get(m).name + ".";
                c.issues.put(i.id, i);
                for (int a = 1; a <= 2; a++) {
                    Article ar = new Article();
                    ar.id = i.id * 10 + a;
                    ar.issueId = i.id;
                    ar.magazineId = m;
                    ar.title = titles[m - 1][(k - 1) * 2 + a - 1];
                    ar.slug = slug(ar.title);
                    ar.pages = a == 1 ? List.of(0) : i.pages == 3 ? List.of(1, 2) : List.of(1);
                    ar.categories = c.magazines.get(m).categories;
                    ar.free = i.free;
                    ar.editorsChoice = a == 1 && k == 1;
                    ar.timestamp = 1_790_000_000L - (k * 30L + a) * 86_400L;
                    ar.popularity = i.popularity * 2 + a;
                    c.articleText(ar);
                    c.articles.put(ar.id, ar);
                    i.articleIds.add(ar.id);
                }
            }
        }
        String[] rss = {"Morning news digest", "Ten facts about the Moon", "What to cook this week"};
        for (int r = 0; r < rss.length; r++) {
            Article ar = new Article();
            ar.id = 501 + r;
            ar.sourceId = r + 1;
            ar.title = rss[r];
            ar.slug = slug(ar.title);
            ar.categories = List.of(r + 1);
            ar.free = r != 1;
            ar.timestamp = 1_790_000_000L - r * 3_600L;
            ar.popularity = 5 - r;
            c.articleText(ar);
            c.articles.put(ar.id, ar);
        }

        c.cycle(1, 2, 2, "history-of-science", "History of science", "Four short talks on how science grew.", true);
        c.cycle(2, 2, 1, "money-basics", "Money basics", "What everybody should know about money.", false);
        c.episode(201, 2, 2, 1, "Ancient astronomers", "Dr. A. Stone", true, 1.0, 440);
        c.episode(202, 2, 2, 1, "The printing press", "Dr. A. Stone", false, 1.0, 494);
        c.episode(203, 2, 1, 2, "What money is", "M. Penny", false, 1.0, 523);
        c.episode(204, 2, 1, 2, "Compound interest", "M. Penny", false, 1.0, 587);
        c.episode(301, 4, 1, null, "The lean startup in brief", "Summary team", true, 1.0, 659);
        c.episode(302, 4, 2, null, "Guns, germs and steel in brief", "Summary team", false, 1.0, 698);
        c.episode(303, 4, 1, null, "Thinking, fast and slow in brief", "Summary team", false, 1.0, 784);
        // An issue article with its audio version.
        Episode voiced = c.episodes.get(203);
        voiced.issueArticleId = 212;
        voiced.issueId = 21;
        c.articles.get(212).episodeId = 203;
        c.issues.get(21).episodeIds.add(203);
        c.episodes.get(301).tags = List.of("startup", "business");
        c.episodes.get(302).tags = List.of("history");

        c.review(1, 301, 0, "reader", "Short and clear.", 5);
        c.review(2, 301, 0, "listener", "Good, but too quick.", 4);

        c.banner(1, "app-new-middle", "issue", null, 11, null, null);
        c.banner(2, "app-new-middle", "issue-article", null, 21, 211, null);
        c.banner(3, "app-new-middle", "category", null, null, null, 2);
        c.banner(4, "app-new-top", "url", "/podcasts", null, null, null);
        c.shortLinks.put(1, new String[]{"tech-weekly-latest", "magazine/1/11"});
        c.shortLinks.put(2, new String[]{"podcasts", "podcasts"});
        c.pages.put("about", new String[]{"About", "<h1>Kiozk</h1><p>Magazines, articles and audio in one app.</p>"});
        c.pages.put("offer", new String[]{"Offer", "<h1>Public offer</h1><p>The terms of the subscription.</p>"});

        for (Magazine m : c.magazines.values()) c.files.put("magazine/" + m.id + ".png", Media.png(40, 40, colors[m.id - 1]));
        for (Category cat : c.categories) c.files.put("category/" + cat.id + ".png", Media.png(64, 32, 0x555555 + cat.id * 0x202020));
        for (Issue i : c.issues.values()) {
            Magazine m = c.magazines.get(i.magazineId);
            c.files.put("issue/" + i.id + "/cover.png", Media.png(60, 80, i.color));
            for (int p = 1; p <= i.pages; p++) {
                c.files.put("issue/" + i.id + "/page-" + p + ".pdf",
                        Media.pdf(m.name + " " + i.number, "Page " + p + " of " + i.pages, i.color));
                c.files.put("issue/" + i.id + "/thumb-" + p + ".png", Media.png(30, 40, i.color + p * 0x101010));
            }
        }
        for (Article a : c.articles.values()) c.files.put("article/" + a.id + ".png", Media.png(80, 45, 0x884488 + a.id));
        for (Cycle cy : c.cycles.values()) c.files.put("cycle/" + cy.id + ".png", Media.png(60, 60, 0x336699 * cy.id));
        for (Episode e : c.episodes.values()) {
            c.files.put("audio/" + e.id + ".png", Media.png(60, 60, 0x994422 + e.id));
            c.files.put("audio/" + e.id + ".wav", Media.wav(e.seconds, e.hz));
            c.files.put("audio/" + e.id + "-preview.wav", Media.wav(e.seconds / 4, e.hz));
        }
        for (Banner b : c.banners) c.files.put("banner/" + b.id + ".png", Media.png(120, 40, 0x22AA88 + b.id * 0x1111));
        return c;
    }

    private static String slug(String title) {
        return title.toLowerCase().replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }

    private void articleText(Article a) {
        a.description = "A short read: " + a.title.toLowerCase() + ".";
        a.readTime = (3 + a.id % 5) * 60; // seconds
        a.html = "<h1>" + a.title + "</h1>"
                + "<p>" + a.title + " is the story of this page. It opens with what everybody already knows.</p>"
                + "<p><img src=\"{file:article/" + a.id + ".png}\" width=\"80\" height=\"45\"/></p>"
                + "<p>Then it goes on with what few have heard of, and ends with a question for the reader.</p>";
    }

    private void category(int id, String tag, String name, String slogan) {
        Category c = new Category();
        c.id = id;
        c.tag = tag;
        c.name = name;
        c.slogan = slogan;
        categories.add(c);
    }

    private void audioCategory(int id, String slug, String name) {
        AudioCategory c = new AudioCategory();
        c.id = id;
        c.slug = slug;
        c.name = name;
        audioCategories.add(c);
    }

    private void magazine(int id, String slug, String name, int rating, int periodicity, List<Integer> cats) {
        Magazine m = new Magazine();
        m.id = id;
        m.slug = slug;
        m.name = name;
        m.rating = rating;
        m.periodicity = periodicity;
        m.categories = cats;
        magazines.put(id, m);
    }

    private void cycle(int id, int type, int category, String slug, String title, String description, boolean free) {
        Cycle c = new Cycle();
        c.id = id;
        c.type = type;
        c.categoryId = category;
        c.slug = slug;
        c.title = title;
        c.description = description;
        c.free = free;
        c.popularity = 3 - id;
        cycles.put(id, c);
    }

    private void episode(int id, int type, int category, Integer cycle, String title, String author, boolean free,
                         double seconds, double hz) {
        Episode e = new Episode();
        e.id = id;
        e.type = type;
        e.categoryId = category;
        e.cycleId = cycle;
        e.title = title;
        e.slug = slug(title);
        e.author = author;
        e.description = title + ", told by " + author + ".";
        e.free = free;
        e.seconds = seconds;
        e.hz = hz;
        e.timestamp = 1_790_000_000L - id * 3_600L;
        e.popularity = 400 - id;
        episodes.put(id, e);
        if (cycle != null) cycles.get(cycle).episodeIds.add(id);
    }

    private void review(int id, int episode, int userId, String login, String text, int score) {
        Review r = new Review();
        r.id = id;
        r.episodeId = episode;
        r.userId = userId;
        r.login = login;
        r.text = text;
        r.score = score;
        r.createdAt = 1_789_000_000L + id * 60L;
        reviews.put(id, r);
    }

    private void banner(int id, String part, String type, String url, Integer issue, Integer article, Integer category) {
        Banner b = new Banner();
        b.id = id;
        b.part = part;
        b.type = type;
        b.url = url;
        b.issueId = issue;
        b.articleId = article;
        b.categoryId = category;
        banners.add(b);
    }
}
