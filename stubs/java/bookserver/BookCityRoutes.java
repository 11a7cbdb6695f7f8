// Stand-in for the book server's book-city, classify, rank and search endpoints (the server is not
// available): answers from the seed's channels, books, banners, categories and ranks and each user's channels.
package bookserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class BookCityRoutes {
    /** Books per page of a rank block or a search. */
    static final int PAGE_SIZE = 10;

    private BookCityRoutes() {
    }

    static void register(BookServer server) {
        JsonObject data = server.data();
        server.route("/channel/list", (params, user) -> {
            JsonArray mine = new JsonArray();
            JsonArray others = new JsonArray();
            List<Integer> ids = myChannelIds(data, user);
            for (int id : ids) mine.add(channel(data, id));
            for (JsonElement channel : data.getAsJsonArray("channels")) {
                if (!ids.contains(channel.getAsJsonObject().get("channel_id").getAsInt())) others.add(channel);
            }
            JsonObject result = new JsonObject();
            result.add("my_channel", mine);
            result.add("default_channel", others);
            return BookServer.ok(result);
        });
        server.route("/channel/edit", (params, user) -> {
            JsonArray ids = new JsonArray();
            for (String id : params.getOrDefault("channel_ids", "").split(",")) {
                int channelId;
                try {
                    channelId = Integer.parseInt(id.trim());
                } catch (NumberFormatException e) {
                    return BookServer.fail(400, "bad channel id: " + id);
                }
                if (channel(data, channelId) == null) return BookServer.fail(404, "no channel " + channelId);
                if (ids.contains(new com.google.gson.JsonPrimitive(channelId))) return BookServer.fail(400, "channel twice");
                ids.add(channelId);
            }
            user.add("my_channel", ids);
            return BookServer.ok(ids);
        });
        server.route("/channel/books", (params, user) -> {
            JsonElement ids = data.getAsJsonObject("channel_books").get(params.getOrDefault("channel_id", ""));
            if (ids == null) return BookServer.fail(404, "no such channel");
            JsonArray books = new JsonArray();
            for (JsonElement id : ids.getAsJsonArray()) books.add(book(data, id.getAsInt()));
            return BookServer.ok(books);
        });
        server.route("/banner/list", (params, user) -> {
            JsonArray banners = new JsonArray();
            for (JsonElement banner : data.getAsJsonArray("banners")) {
                if (banner.getAsJsonObject().get("type_id").getAsString().equals(params.get("type_id"))) banners.add(banner);
            }
            return BookServer.ok(banners);
        });
        server.route("/category/list", (params, user) -> {
            int sex = intParam(params, "sex", 0);
            return BookServer.ok(categories(data, category -> sex == 0 || category.get("gender").getAsInt() == sex));
        });
        server.route("/category/type", (params, user) -> BookServer.ok(categories(data, category ->
                category.has("type_id") && category.get("type_id").getAsString().equals(params.get("type_id")))));
        server.route("/rank/blocks", (params, user) -> {
            int gender = intParam(params, "gender", 1);
            JsonArray blocks = new JsonArray();
            for (JsonElement element : data.getAsJsonArray("ranks")) {
                JsonObject rank = element.getAsJsonObject();
                if (rank.get("block_gender").getAsInt() != gender) continue;
                JsonObject block = rank.deepCopy();
                block.add("book_list", rankPage(data, rank, 1));
                blocks.add(block);
            }
            return BookServer.ok(blocks);
        });
        server.route("/rank/books", (params, user) -> {
            int blockId = intParam(params, "block_id", 0);
            for (JsonElement element : data.getAsJsonArray("ranks")) {
                JsonObject rank = element.getAsJsonObject();
                if (rank.get("block_id").getAsInt() != blockId) continue;
                JsonObject result = new JsonObject();
                result.add("book_list", rankPage(data, rank, intParam(params, "page", 1)));
                return BookServer.ok(result);
            }
            return BookServer.fail(404, "no such block");
        });
        server.route("/book/search", (params, user) -> {
            String keyword = params.getOrDefault("keyword", "").trim();
            if (keyword.isEmpty()) return BookServer.fail(400, "no keyword");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement element : data.getAsJsonArray("books")) {
                JsonObject book = element.getAsJsonObject();
                if (book.get("book_name").getAsString().contains(keyword)
                        || book.get("author_name").getAsString().contains(keyword)) {
                    found.add(book(data, book.get("book_id").getAsInt()));
                }
            }
            JsonArray page = new JsonArray();
            int from = (Math.max(intParam(params, "page", 1), 1) - 1) * PAGE_SIZE;
            for (int i = from; i < Math.min(found.size(), from + PAGE_SIZE); i++) page.add(found.get(i));
            return BookServer.ok(page);
        });
    }

    /** The user's channel ids in order: as the user saved them, else the seed's first channels. */
    private static List<Integer> myChannelIds(JsonObject data, JsonObject user) {
        JsonArray saved = user.has("my_channel") ? user.getAsJsonArray("my_channel") : data.getAsJsonArray("my_channels");
        List<Integer> ids = new ArrayList<>();
        for (JsonElement id : saved) ids.add(id.getAsInt());
        return ids;
    }

    private static JsonObject channel(JsonObject data, int channelId) {
        for (JsonElement channel : data.getAsJsonArray("channels")) {
            if (channel.getAsJsonObject().get("channel_id").getAsInt() == channelId) return channel.getAsJsonObject();
        }
        return null;
    }

    /** A seed book as the lists show it: without its chapters, with its category and newest chapter names. */
    static JsonObject book(JsonObject data, int bookId) {
        for (JsonElement element : data.getAsJsonArray("books")) {
            JsonObject seed = element.getAsJsonObject();
            if (seed.get("book_id").getAsInt() != bookId) continue;
            JsonObject book = seed.deepCopy();
            JsonArray chapters = (JsonArray) book.remove("chapters");
            book.add("category_name", seed.get("cate_name"));
            if (chapters != null && chapters.size() > 0) {
                book.add("chapter_new_name", chapters.get(chapters.size() - 1).getAsJsonObject().get("chapter_name"));
            }
            return book;
        }
        throw new IllegalStateException("seed has no book " + bookId);
    }

    /** One page of a rank's books, each with its place in the rank. */
    private static JsonArray rankPage(JsonObject data, JsonObject rank, int page) {
        JsonArray ids = rank.getAsJsonArray("book_list");
        JsonArray books = new JsonArray();
        int from = (Math.max(page, 1) - 1) * PAGE_SIZE;
        for (int i = from; i < Math.min(ids.size(), from + PAGE_SIZE); i++) {
            JsonObject book = book(data, ids.get(i).getAsInt());
            book.addProperty("index", String.valueOf(i + 1));
            books.add(book);
        }
        return books;
    }

    private static JsonArray categories(JsonObject data, Predicate<JsonObject> wanted) {
        JsonArray result = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("categories")) {
            JsonObject category = element.getAsJsonObject();
            if (!wanted.test(category)) continue;
            int count = 0;
            for (JsonElement book : data.getAsJsonArray("books")) {
                if (book.getAsJsonObject().get("cate_id").getAsInt() == category.get("cate_id").getAsInt()) count++;
            }
            JsonObject item = category.deepCopy();
            item.addProperty("book_count", count);
            result.add(item);
        }
        return result;
    }

    private static int intParam(Map<String, String> params, String name, int fallback) {
        try {
            return Integer.parseInt(params.get(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
