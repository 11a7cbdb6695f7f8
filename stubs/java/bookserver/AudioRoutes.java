// Stand-in for the app's book server (not available): the routes of the audio books, the player and the
// reward videos.
package bookserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class AudioRoutes {
    private AudioRoutes() {
    }

    /** The audio books of one page of the audio tab. */
    static final int PAGE_SIZE = 10;

    static void register(BookServer server) {
        JsonObject data = server.data();
        // The audio books (is_player 1), a page at a time.
        server.route("/book/player", (params, user) -> {
            int page = Integer.parseInt(params.getOrDefault("page", "1"));
            JsonArray result = new JsonArray();
            int index = 0;
            for (JsonElement book : data.getAsJsonArray("books")) {
                if (book.getAsJsonObject().get("is_player").getAsInt() != 1) continue;
                if (index / PAGE_SIZE == page - 1) result.add(book);
                index++;
            }
            return BookServer.ok(result);
        });
        // An audio book with its chapters, each with the address of its audio on this server.
        server.route("/audio/album", (params, user) -> {
            for (JsonElement element : data.getAsJsonArray("books")) {
                JsonObject book = element.getAsJsonObject();
                if (!book.get("book_id").getAsString().equals(params.get("book_id")) || book.get("is_player").getAsInt() != 1) continue;
                JsonObject album = book.deepCopy();
                JsonArray chapters = new JsonArray();
                for (JsonElement c : book.getAsJsonArray("chapters")) {
                    JsonObject chapter = new JsonObject();
                    chapter.add("_id", c.getAsJsonObject().get("chapter_id"));
                    chapter.add("chapter_name", c.getAsJsonObject().get("chapter_name"));
                    chapter.addProperty("audio_url", "audio/" + c.getAsJsonObject().get("chapter_id").getAsString() + ".mp3");
                    chapters.add(chapter);
                }
                album.add("chapters", chapters);
                return BookServer.ok(album);
            }
            return BookServer.fail(404, "no such audio book");
        });
        // A watched reward video: the user's free time runs on from now (or from its end, if later) by the
        // seconds the free type grants.
        server.route("/video/free_time", (params, user) -> {
            long seconds = data.getAsJsonObject("video_free_seconds").get(params.get("free_type")).getAsLong();
            long now = System.currentTimeMillis() / 1000;
            long from = user.has("free_expire") ? Math.max(now, user.get("free_expire").getAsLong()) : now;
            user.addProperty("free_expire", from + seconds);
            JsonObject result = new JsonObject();
            result.addProperty("free_expire", from + seconds);
            return BookServer.ok(result);
        });
    }
}
