// Stand-in for the older version's book server routes (the BookApiService paths): zone pages, login and
// register, a book's chapters as a downloadable zip; answers in that version's shape (flag, rows, content).
package bookserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class XsRoutes {
    /** Books in one zone page. */
    static final int ZONE_PAGE_SIZE = 4;
    /** A login session's length, in seconds. */
    static final long SESSION_SECONDS = 30L * 24 * 3600;

    private XsRoutes() {
    }

    static void register(BookServer server) {
        JsonObject data = server.data();
        server.route("/qiwen/index", (params, user) -> {
            if (!params.containsKey("module_id")) return XsCityRoutes.recommend(data, params);
            int page = Math.max(1, intParam(params, "page", 1));
            List<JsonElement> books = new ArrayList<>();
            data.getAsJsonArray("books").forEach(books::add);
            JsonArray module = new JsonArray();
            for (int i = (page - 1) * ZONE_PAGE_SIZE; i < Math.min(books.size(), page * ZONE_PAGE_SIZE); i++) {
                module.add(oldBook(books.get(i).getAsJsonObject()));
            }
            JsonObject rows = new JsonObject();
            rows.addProperty("title", "module " + params.get("module_id"));
            rows.add("module", module);
            JsonObject answer = answer(1, null);
            answer.add("rows", rows);
            return answer;
        });
        server.route("/novel/category", (params, user) -> {
            JsonObject answer = answer(1, null);
            answer.add("rows", data.get("categories"));
            return answer;
        });
        server.route("/novel/read/feedback", (params, user) -> {
            if (params.getOrDefault("content", "").isEmpty()) return answer(0, null);
            if (!data.has("xs_feedbacks")) data.add("xs_feedbacks", new JsonArray());
            JsonObject feedback = new JsonObject();
            params.forEach(feedback::addProperty);
            data.getAsJsonArray("xs_feedbacks").add(feedback);
            return answer(1, null);
        });
        server.route("/novel/user/login", (params, user) -> {
            JsonObject found = findUser(data, params.get("username"));
            JsonObject content = new JsonObject();
            if (found == null || !found.get("password").getAsString().equals(params.get("password"))) {
                content.addProperty("msg", found == null ? "账号不存在" : "密码错误");
                return answer(0, content);
            }
            content.addProperty("msg", "登录成功");
            content.addProperty("id", found.get("id").getAsString());
            content.addProperty("expire", System.currentTimeMillis() / 1000 + SESSION_SECONDS);
            return answer(1, content);
        });
        server.route("/novel/user/register", (params, user) -> {
            String name = params.get("username");
            String password = params.get("password");
            JsonObject content = new JsonObject();
            if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
                content.addProperty("msg", "账号或密码为空");
                return answer(0, content);
            }
            if (findUser(data, name) != null) {
                content.addProperty("msg", "账号已存在");
                return answer(0, content);
            }
            JsonArray users = data.getAsJsonArray("xs_users");
            JsonObject created = new JsonObject();
            created.addProperty("username", name);
            created.addProperty("password", password);
            created.addProperty("id", String.valueOf(20001 + users.size()));
            users.add(created);
            content.addProperty("msg", "注册成功");
            content.addProperty("id", created.get("id").getAsString());
            return answer(1, content);
        });
        server.route("/novel/read/cache", (params, user) -> {
            JsonObject book = findBook(data, params.get("book_id"));
            if (book == null) return answer(0, null);
            JsonObject answer = answer(1, null);
            answer.addProperty("download", "/novel/read/zip?book_id=" + params.get("book_id")
                    + "&index=" + intParam(params, "index", 1));
            return answer;
        });
        server.fileRoute("/novel/read/zip", params -> {
            JsonObject book = findBook(data, params.get("book_id"));
            return book == null ? null : chapterZip(data, book, Math.max(1, intParam(params, "index", 1)));
        });
    }

    /** A zip of the book's chapters from index on (1 = the first): "<index>.txt" each, its name then its text. */
    static byte[] chapterZip(JsonObject data, JsonObject book, int from) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            JsonArray chapters = book.getAsJsonArray("chapters");
            for (int index = from; index <= chapters.size(); index++) {
                JsonObject chapter = chapters.get(index - 1).getAsJsonObject();
                StringBuilder text = new StringBuilder(chapter.get("chapter_name").getAsString()).append('\n');
                JsonArray paragraphs = data.getAsJsonArray("paragraphs");
                for (int i = 0; i < paragraphs.size(); i++) {
                    text.append(paragraphs.get((i + index) % paragraphs.size()).getAsString()).append('\n');
                }
                zip.putNextEntry(new ZipEntry(index + ".txt"));
                zip.write(text.toString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** A seed book in the older version's fields. */
    static JsonObject oldBook(JsonObject book) {
        JsonObject old = new JsonObject();
        old.add("book_id", book.get("book_id"));
        old.add("book_name", book.get("book_name"));
        old.add("author", book.get("author_name"));
        old.add("cover", book.get("book_cover"));
        old.add("intro", book.get("book_intro"));
        old.add("cate_name", book.get("cate_name"));
        old.add("readcount", book.get("book_read_num"));
        return old;
    }

    private static JsonObject findBook(JsonObject data, String id) {
        for (JsonElement book : data.getAsJsonArray("books")) {
            if (book.getAsJsonObject().get("book_id").getAsString().equals(id)) return book.getAsJsonObject();
        }
        return null;
    }

    static JsonObject findUser(JsonObject data, String name) {
        for (JsonElement user : data.getAsJsonArray("xs_users")) {
            if (user.getAsJsonObject().get("username").getAsString().equals(name)) return user.getAsJsonObject();
        }
        return null;
    }

    static int intParam(java.util.Map<String, String> params, String name, int fallback) {
        try {
            return Integer.parseInt(params.get(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static JsonObject answer(int flag, JsonObject content) {
        JsonObject answer = new JsonObject();
        answer.addProperty("flag", flag);
        if (content != null) answer.add("content", content);
        return answer;
    }
}
