// Stand-in for the app's book server (not available): the routes of the audio books, the player and the
// reward videos.
package bookserver;

import com.google.gson.JsonObject;

public final class AudioRoutes {
    private AudioRoutes() {
    }

    static void register(BookServer server) {
        JsonObject data = server.data();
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
