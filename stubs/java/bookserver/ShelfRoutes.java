// Part of the book-server stand-in: each user's shelf (the user's "shelf" book ids, which ReaderRoutes adds
// to; a new user's starts with the seed's "new_user_shelf" books, marked as recommended) and reading history.
package bookserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

final class ShelfRoutes {
    private final BookServer server;
    /** Each user's read books (by uid): book id to the time read (seconds), last read first. */
    private final Map<String, LinkedHashMap<Integer, Long>> histories = new HashMap<>();

    private ShelfRoutes(BookServer server) {
        this.server = server;
    }

    static void register(BookServer server) {
        ShelfRoutes routes = new ShelfRoutes(server);
        server.route("/shelf/list", (params, user) -> {
            JsonArray books = new JsonArray();
            for (JsonElement id : routes.shelf(user)) {
                JsonObject book = routes.summary(id.getAsInt());
                if (book == null) continue;
                if (routes.isRecommended(id.getAsInt())) book.addProperty("is_recommend", 1);
                books.add(book);
            }
            return BookServer.ok(books);
        });
        server.route("/shelf/remove", (params, user) -> {
            JsonArray shelf = routes.shelf(user);
            for (String id : params.getOrDefault("book_ids", "").split(",")) {
                if (!id.trim().isEmpty()) shelf.remove(new JsonPrimitive(Integer.valueOf(id.trim())));
            }
            return BookServer.ok(null);
        });
        server.route("/history/list", (params, user) -> {
            JsonArray books = new JsonArray();
            for (Map.Entry<Integer, Long> read : routes.history(user).entrySet()) {
                JsonObject book = routes.summary(read.getKey());
                book.addProperty("read_time", read.getValue());
                books.add(book);
            }
            return BookServer.ok(books);
        });
        server.route("/history/add", (params, user) -> {
            Integer id = routes.bookId(params.get("book_id"));
            if (id == null) return BookServer.fail(404, "no such book");
            LinkedHashMap<Integer, Long> history = routes.history(user);
            LinkedHashMap<Integer, Long> reordered = new LinkedHashMap<>();
            reordered.put(id, System.currentTimeMillis() / 1000);
            history.remove(id);
            reordered.putAll(history);
            history.clear();
            history.putAll(reordered);
            return BookServer.ok(null);
        });
        server.route("/history/clear", (params, user) -> {
            routes.history(user).clear();
            return BookServer.ok(null);
        });
    }

    private JsonArray shelf(JsonObject user) {
        if (!user.has("shelf")) user.add("shelf", new JsonArray());
        return user.getAsJsonArray("shelf");
    }

    private LinkedHashMap<Integer, Long> history(JsonObject user) {
        return histories.computeIfAbsent(user.get("uid").getAsString(), uid -> new LinkedHashMap<>());
    }

    private boolean isRecommended(int id) {
        for (JsonElement seeded : server.data().getAsJsonArray("new_user_shelf")) {
            if (seeded.getAsInt() == id) return true;
        }
        return false;
    }

    /** The id of a seed book, or null. */
    private Integer bookId(String param) {
        try {
            int id = Integer.parseInt(param);
            return summary(id) == null ? null : id;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A seed book as lists carry it: without its chapters, with the newest chapter's name. */
    private JsonObject summary(int id) {
        for (JsonElement element : server.data().getAsJsonArray("books")) {
            JsonObject book = element.getAsJsonObject();
            if (book.get("book_id").getAsInt() != id) continue;
            JsonObject summary = book.deepCopy();
            JsonArray chapters = (JsonArray) summary.remove("chapters");
            if (chapters != null && chapters.size() > 0) {
                summary.add("chapter_new_name", chapters.get(chapters.size() - 1).getAsJsonObject().get("chapter_name"));
            }
            return summary;
        }
        return null;
    }
}
