// Stand-in routes of the book server for book detail and reading: detail with chapters, chapter text (a
// preview of a paid chapter to a user who is not VIP and has not bought it), error reports, comments, shelf, coin purchase.
package bookserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;


public final class ReaderRoutes {
    /** Comments per page. */
    private static final int PAGE_SIZE = 10;
    /** Paragraphs of a paid chapter sent to a user who has not bought it. */
    private static final int PREVIEW_PARAGRAPHS = 3;

    private ReaderRoutes() {
    }

    /** The reader fonts the server hands out, under /fonts/. */
    private static final String[] FONTS = {"fzmiaowuti.ttf", "fzxinkaiti.ttf", "fzxinshusong.ttf", "yapiti.ttf",
            "fzzhunyuanti.ttf", "huakangshaonv.ttc", "wqywmh.ttf"};

    static void register(BookServer server) {
        JsonObject data = server.data();
        for (String font : FONTS) {
            server.fileRoute("/fonts/" + font, params -> {
                try (InputStream in = ReaderRoutes.class.getResourceAsStream("/bookserver/fonts/" + font)) {
                    return in.readAllBytes();
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
        }
        server.route("/book/detail", (params, user) -> {
            JsonObject book = findBook(data, params.get("book_id"));
            if (book == null) return BookServer.fail(404, "no such book");
            JsonObject result = new JsonObject();
            result.add("book", appBook(data, book));
            result.addProperty("in_shelf", shelf(user).contains(book.get("book_id")) ? 1 : 0);
            return BookServer.ok(result);
        });
        server.route("/book/catalog", (params, user) -> {
            JsonObject book = findBook(data, params.get("book_id"));
            return book == null ? BookServer.fail(404, "no such book") : BookServer.ok(catalog(data, book));
        });
        server.route("/book/comments", (params, user) -> {
            int page = Math.max(1, parseInt(params.get("page"), 1));
            JsonArray all = new JsonArray();
            for (JsonElement c : data.getAsJsonObject("reader").getAsJsonArray("comments")) {
                if (c.getAsJsonObject().get("book_id").getAsString().equals(params.get("book_id"))) all.add(c);
            }
            JsonArray result = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) result.add(all.get(i));
            return BookServer.ok(result);
        });
        server.route("/shelf/add", (params, user) -> {
            JsonObject book = findBook(data, params.get("book_id"));
            if (book == null) return BookServer.fail(404, "no such book");
            if (!shelf(user).contains(book.get("book_id"))) shelf(user).add(book.get("book_id"));
            return BookServer.ok(null);
        });
        server.route("/chapter/content", (params, user) -> {
            JsonObject book = findBook(data, params.get("book_id"));
            JsonObject chapter = book == null ? null : findChapter(book, params.get("chapter_id"));
            if (chapter == null) return BookServer.fail(404, "no such chapter");
            boolean paid = isPaid(book, chapter);
            boolean vip = user.has("is_vip") && user.get("is_vip").getAsInt() == 1;
            boolean open = !paid || vip || costChapters(user).contains(chapter.get("chapter_id"));
            JsonObject rows = new JsonObject();
            rows.addProperty("content", chapterText(data, chapter.get("chapter_id").getAsInt(), !open));
            rows.addProperty("is_free", paid ? 1 : 0);
            if (paid) {
                JsonObject info = new JsonObject();
                info.addProperty("coin", coins(user));
                info.addProperty("price", price(data, chapter));
                rows.add("info", info);
            }
            return BookServer.ok(rows);
        });
        server.route("/chapter/error", (params, user) -> {
            JsonObject reader = data.getAsJsonObject("reader");
            JsonObject report = new JsonObject();
            params.forEach(report::addProperty);
            JsonArray reports = reader.has("error_reports") ? reader.getAsJsonArray("error_reports") : new JsonArray();
            reports.add(report);
            reader.add("error_reports", reports);
            return BookServer.ok(new JsonPrimitive(reader.getAsJsonArray("error_reports").size()));
        });
        server.route("/chapter/buy", (params, user) -> {
            JsonObject book = findBook(data, params.get("book_id"));
            JsonObject chapter = book == null ? null : findChapter(book, params.get("chapter_id"));
            if (chapter == null) return BookServer.fail(404, "no such chapter");
            if (!isPaid(book, chapter) || costChapters(user).contains(chapter.get("chapter_id"))) {
                return BookServer.ok(new JsonPrimitive(coins(user)));
            }
            int price = price(data, chapter);
            if (coins(user) < price) return BookServer.fail(402, "书币不足");
            user.addProperty("coin", coins(user) - price);
            costChapters(user).add(chapter.get("chapter_id"));
            return BookServer.ok(new JsonPrimitive(coins(user)));
        });
    }

    /** A seed book with the names the app reads, and its chapter list. */
    private static JsonObject appBook(JsonObject data, JsonObject book) {
        JsonObject result = book.deepCopy();
        result.addProperty("category_name", book.get("cate_name").getAsString());
        result.addProperty("word_coin", data.getAsJsonObject("reader").get("word_coin").getAsInt());
        JsonArray chapters = book.getAsJsonArray("chapters");
        result.addProperty("chapter_new_name", chapters.get(chapters.size() - 1).getAsJsonObject().get("chapter_name").getAsString());
        result.add("chapters", catalog(data, book));
        return result;
    }

    private static JsonArray catalog(JsonObject data, JsonObject book) {
        JsonArray result = new JsonArray();
        for (JsonElement e : book.getAsJsonArray("chapters")) {
            JsonObject chapter = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("_id", chapter.get("chapter_id"));
            item.add("chapter_name", chapter.get("chapter_name"));
            item.addProperty("chapter_level", 2);
            // The app's is_free is 1 for a chapter to be paid for.
            item.addProperty("is_free", isPaid(book, chapter) ? 1 : 0);
            item.addProperty("words_count", chapterText(data, chapter.get("chapter_id").getAsInt(), false).length());
            result.add(item);
        }
        return result;
    }

    /** A chapter is paid for when its book is a paid one (pay_type 1) and the seed marks it not free. */
    private static boolean isPaid(JsonObject book, JsonObject chapter) {
        return book.get("pay_type").getAsInt() == 1 && chapter.get("is_free").getAsInt() == 0;
    }

    /** The chapter's coin price: the book-wide coins per thousand words, rounded up. */
    private static int price(JsonObject data, JsonObject chapter) {
        int words = chapterText(data, chapter.get("chapter_id").getAsInt(), false).length();
        int wordCoin = data.getAsJsonObject("reader").get("word_coin").getAsInt();
        return (words * wordCoin + 999) / 1000;
    }

    /** The chapter's text: the seed paragraphs in an order that starts at the chapter's id. */
    static String chapterText(JsonObject data, int chapterId, boolean preview) {
        JsonArray paragraphs = data.getAsJsonArray("paragraphs");
        int count = preview ? PREVIEW_PARAGRAPHS : data.getAsJsonObject("reader").get("paragraphs_per_chapter").getAsInt();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) text.append('\n');
            text.append(paragraphs.get((chapterId + i) % paragraphs.size()).getAsString());
        }
        return text.toString();
    }

    private static int coins(JsonObject user) {
        return user.has("coin") ? user.get("coin").getAsInt() : 0;
    }

    private static JsonArray shelf(JsonObject user) {
        if (!user.has("shelf")) user.add("shelf", new JsonArray());
        return user.getAsJsonArray("shelf");
    }

    /** The chapters the user bought (the list /user/cost_chapters answers). */
    private static JsonArray costChapters(JsonObject user) {
        if (!user.has("cost_chapters")) user.add("cost_chapters", new JsonArray());
        return user.getAsJsonArray("cost_chapters");
    }

    private static JsonObject findBook(JsonObject data, String bookId) {
        for (JsonElement book : data.getAsJsonArray("books")) {
            if (book.getAsJsonObject().get("book_id").getAsString().equals(bookId)) return book.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject findChapter(JsonObject book, String chapterId) {
        for (JsonElement chapter : book.getAsJsonArray("chapters")) {
            if (chapter.getAsJsonObject().get("chapter_id").getAsString().equals(chapterId)) return chapter.getAsJsonObject();
        }
        return null;
    }

    private static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
