// Stand-in for the older version's book-store and rank routes (the BookApiService paths): a channel's
// recommended blocks, the guess-you-like pages, the rank lists and their books by gender.
package bookserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class XsCityRoutes {
    /** The recommended blocks, by module id (1 to 7). */
    private static final String[] BLOCKS = {"jrtj", "jptj", "rqzr", "wjrt", "bzrs", "dztj", "pzhs"};
    /** Books in a page of the guess books (unless the request names a length) and of a rank list. */
    static final int PAGE_SIZE = 10;

    private XsCityRoutes() {
    }

    static void register(BookServer server) {
        JsonObject data = server.data();
        server.route("/index/index/youLike", (params, user) -> {
            int length = Math.max(1, XsRoutes.intParam(params, "length", PAGE_SIZE));
            int from = (Math.max(1, XsRoutes.intParam(params, "page", 1)) - 1) * length;
            JsonArray books = data.getAsJsonArray("books");
            JsonArray page = new JsonArray();
            for (int i = from; i < Math.min(books.size(), from + length); i++) {
                page.add(XsRoutes.oldBook(books.get(i).getAsJsonObject()));
            }
            return rows(page);
        });
        server.route("/novel/rank/cateleft", (params, user) -> {
            JsonArray bangdans = new JsonArray();
            List<String> names = rankNames(data);
            for (int i = 0; i < names.size(); i++) {
                JsonObject bangdan = new JsonObject();
                bangdan.addProperty("type", i + 1);
                bangdan.addProperty("name", names.get(i));
                bangdans.add(bangdan);
            }
            return rows(bangdans);
        });
        server.route("/novel/rank/rightbook", (params, user) -> {
            List<String> names = rankNames(data);
            int type = XsRoutes.intParam(params, "type", 0);
            if (type < 1 || type > names.size()) return rows(new JsonArray());
            int gender = XsRoutes.intParam(params, "gender", 1);
            int from = (Math.max(1, XsRoutes.intParam(params, "page", 1)) - 1) * PAGE_SIZE;
            JsonArray page = new JsonArray();
            for (JsonElement element : data.getAsJsonArray("ranks")) {
                JsonObject rank = element.getAsJsonObject();
                if (!rank.get("block_name").getAsString().equals(names.get(type - 1))
                        || rank.get("block_gender").getAsInt() != gender) continue;
                JsonArray ids = rank.getAsJsonArray("book_list");
                for (int i = from; i < Math.min(ids.size(), from + PAGE_SIZE); i++) {
                    page.add(XsRoutes.oldBook(BookCityRoutes.book(data, ids.get(i).getAsInt())));
                }
            }
            return rows(page);
        });
    }

    /**
     * A channel's recommended blocks (GET /qiwen/index without a module): each block holds the channel's
     * books (all books for a channel the seed does not name), starting one further on for each module.
     */
    static JsonObject recommend(JsonObject data, Map<String, String> params) {
        List<JsonObject> books = new ArrayList<>();
        JsonElement ids = data.getAsJsonObject("channel_books").get(params.getOrDefault("channel_id", ""));
        if (ids == null) {
            data.getAsJsonArray("books").forEach(book -> books.add(book.getAsJsonObject()));
        } else {
            ids.getAsJsonArray().forEach(id -> books.add(BookCityRoutes.book(data, id.getAsInt())));
        }
        JsonObject blocks = new JsonObject();
        for (int module = 0; module < BLOCKS.length; module++) {
            JsonArray block = new JsonArray();
            for (int i = 0; i < books.size(); i++) {
                block.add(XsRoutes.oldBook(books.get((i + module) % books.size())));
            }
            blocks.add(BLOCKS[module], block);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("flag", 1);
        answer.add("rows", blocks);
        return answer;
    }

    /** The rank lists' names, in the seed's order, each once (a list is kept per gender). */
    private static List<String> rankNames(JsonObject data) {
        List<String> names = new ArrayList<>();
        for (JsonElement rank : data.getAsJsonArray("ranks")) {
            String name = rank.getAsJsonObject().get("block_name").getAsString();
            if (!names.contains(name)) names.add(name);
        }
        return names;
    }

    private static JsonObject rows(JsonArray rows) {
        JsonObject answer = new JsonObject();
        answer.addProperty("flag", 1);
        answer.add("rows", rows);
        return answer;
    }
}
