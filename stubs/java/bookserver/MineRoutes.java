// Stand-in for the book server's account, VIP and offerwall endpoints (the mine tab's screens): logins,
// the user's account, VIP products and orders, feedback, invite codes, the offerwall stand-in page and the
// settings screen's pages.
package bookserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

final class MineRoutes {
    private MineRoutes() {
    }

    /** The next uid a logout's new anonymous login gets (above the accounts' ids, which start at 20001). */
    private static int nextUid = 30001;
    private static int nextOrderId = 1;

    static void register(BookServer server) {
        Map<String, JsonObject> orders = new HashMap<>();
        Map<String, String> inviteCodes = new HashMap<>();
        // Without a name, the device's anonymous login; with one, a login to that account (the older
        // version's accounts, xs_users): the device's user becomes the account.
        server.route("/user/login", (params, user) -> {
            if (!params.containsKey("username")) return ok(account(user));
            JsonObject found = XsRoutes.findUser(server.data(), params.get("username"));
            if (found == null) return BookServer.fail(404, "账号不存在");
            if (!found.get("password").getAsString().equals(params.get("password"))) return BookServer.fail(401, "密码错误");
            if (!found.has("uid")) found.add("uid", found.get("id"));
            server.switchUser(found);
            return ok(account(found));
        });
        server.route("/user/info", (params, user) -> BookServer.ok(userInfo(account(user))));
        server.route("/user/logout", (params, user) -> {
            // The device gets a new anonymous user in place of the one that logs out.
            JsonObject anonymous = new JsonObject();
            anonymous.addProperty("uid", String.valueOf(nextUid++));
            anonymous.addProperty("nickname", "游客" + anonymous.get("uid").getAsString());
            server.switchUser(anonymous);
            return ok(account(anonymous));
        });
        server.route("/user/cost_chapters", (params, user) -> BookServer.ok(
                account(user).has("cost_chapters") ? user.get("cost_chapters") : new JsonArray()));
        server.route("/vip/products", (params, user) -> BookServer.ok(server.data().get("vip_products")));
        server.route("/vip/order", (params, user) -> {
            JsonObject product = null;
            for (JsonElement p : server.data().getAsJsonArray("vip_products")) {
                if (p.getAsJsonObject().get("id").getAsString().equals(params.get("product_id"))) product = p.getAsJsonObject();
            }
            if (product == null) return BookServer.fail(404, "商品不存在");
            JsonObject order = new JsonObject();
            String id = String.valueOf(nextOrderId++);
            order.addProperty("order_id", id);
            order.addProperty("uid", account(user).get("user_id").getAsString());
            order.addProperty("product_id", product.get("id").getAsInt());
            order.addProperty("name", product.get("name").getAsString());
            order.addProperty("price", product.get("price").getAsString());
            order.addProperty("days", product.get("days").getAsInt());
            order.addProperty("book_id", params.getOrDefault("book_id", "0"));
            order.addProperty("status", 0);
            order.addProperty("create_time", System.currentTimeMillis() / 1000);
            orders.put(id, order);
            order.add("user", user);
            JsonObject result = new JsonObject();
            result.addProperty("order_id", id);
            result.addProperty("pay_url", server.url() + "pay/checkout?order_id=" + id);
            return BookServer.ok(result);
        });
        // The payment service's confirmation that an order is paid: the order's VIP days go to its user.
        server.route("/pay/checkout", (params, user) -> {
            JsonObject order = orders.get(params.get("order_id"));
            if (order == null) return BookServer.fail(404, "订单不存在");
            if (order.get("status").getAsInt() == 0) {
                order.addProperty("status", 1);
                JsonObject buyer = order.getAsJsonObject("user");
                buyer.addProperty("is_vip", 1);
                buyer.addProperty("vip_expire", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                        .format(System.currentTimeMillis() + order.get("days").getAsLong() * 86400000L));
            }
            return BookServer.ok(null);
        });
        server.route("/user/orders", (params, user) -> {
            JsonArray list = new JsonArray();
            String uid = account(user).get("user_id").getAsString();
            for (JsonObject order : orders.values()) {
                if (!order.get("uid").getAsString().equals(uid)) continue;
                JsonObject item = order.deepCopy();
                item.remove("user");
                list.add(item);
            }
            return BookServer.ok(list);
        });
        server.route("/user/feedback", (params, user) -> {
            String content = params.getOrDefault("content", "").trim();
            if (content.isEmpty()) return BookServer.fail(400, "反馈内容不能为空");
            if (!server.data().has("feedback")) server.data().add("feedback", new JsonArray());
            JsonObject feedback = new JsonObject();
            feedback.addProperty("uid", account(user).get("user_id").getAsString());
            feedback.addProperty("content", content);
            feedback.addProperty("contact", params.getOrDefault("contact", ""));
            server.data().getAsJsonArray("feedback").add(feedback);
            return BookServer.ok(null);
        });
        server.route("/user/invite_code", (params, user) -> {
            String uid = account(user).get("user_id").getAsString();
            inviteCodes.putIfAbsent("INV" + uid, uid);
            JsonObject result = new JsonObject();
            result.addProperty("invite_code", "INV" + uid);
            result.addProperty("invited_by", user.has("invited_by") ? user.get("invited_by").getAsString() : "");
            return BookServer.ok(result);
        });
        server.route("/user/invite", (params, user) -> {
            String inviter = inviteCodes.get(params.getOrDefault("code", "").trim().toUpperCase(Locale.ROOT));
            if (inviter == null) return BookServer.fail(404, "邀请码无效");
            if (inviter.equals(account(user).get("user_id").getAsString())) return BookServer.fail(400, "不能填写自己的邀请码");
            if (user.has("invited_by")) return BookServer.fail(400, "已填写过邀请码");
            user.addProperty("invited_by", inviter);
            return BookServer.ok(null);
        });
        // The audio books the user listened to, as the player reported them (latest last).
        server.route("/user/audio_history", (params, user) -> {
            JsonArray list = new JsonArray();
            if (user.has("audio_history")) {
                JsonArray reported = user.getAsJsonArray("audio_history");
                for (int i = reported.size() - 1; i >= 0; i--) list.add(reported.get(i));
            }
            return BookServer.ok(list);
        });
        server.page("/xw/page", "<html><head><meta charset=\"utf-8\"><title>任务中心</title></head><body>"
                + "<h3>任务中心</h3><p>下载试玩应用领取奖励</p>"
                + "<p id=\"progress\"></p>"
                + "<button onclick=\"android.CheckInstall('com.example.game')\">检查安装</button>"
                + "<script>function CheckInstall_Return(n){document.getElementById('progress').innerText=n?'已安装':'未安装';}"
                + "function setProgress(p,n){document.getElementById('progress').innerText=p+': '+n+'%';}</script>"
                + "</body></html>");
        // The settings screen's pages: path, title, text.
        String[][] pages = {
                {"user_protocol", "用户协议", "使用本应用即表示同意本协议。"},
                {"privacy_protocol", "隐私协议", "本应用只收集提供服务所需的设备号与阅读记录。"},
                {"vip_protocol", "会员服务协议", "会员在有效期内免广告阅读全部书籍。"},
                {"copyright", "版权声明", "书籍版权归原作者及授权方所有。"},
                {"help", "帮助", "书币可在我的页面查看，阅读设置在阅读页菜单中。"},
                {"about", "关于我们", "一款小说阅读应用。"}};
        for (String[] page : pages) {
            server.page("/page/" + page[0], "<html><head><meta charset=\"utf-8\"><title>" + page[1] + "</title></head>"
                    + "<body><h3>" + page[1] + "</h3><p>" + page[2] + "</p></body></html>");
        }
    }

    /**
     * Fills the account fields of a user the first time the account endpoints see it: a named account
     * (login_type 2) keeps its seed coins and VIP, an anonymous user (login_type 1) starts with none.
     */
    private static JsonObject account(JsonObject user) {
        if (!user.has("user_id")) {
            String uid = user.get("uid").getAsString();
            boolean named = user.has("username");
            user.addProperty("user_id", uid);
            user.addProperty("token", "token-" + uid + "-" + Long.toHexString(System.nanoTime()));
            user.addProperty("login_type", named ? 2 : 1);
            user.addProperty("account", named ? user.get("username").getAsString() : "");
            user.addProperty("pic", "");
            if (!user.has("coin")) user.addProperty("coin", 0);
            if (!user.has("is_vip")) user.addProperty("is_vip", 0);
        }
        return user;
    }

    /** The account as the app sees it (no token, no password). */
    private static JsonObject userInfo(JsonObject user) {
        JsonObject info = user.deepCopy();
        info.remove("token");
        info.remove("password");
        return info;
    }

    /** A login's answer: the login and its user. */
    private static JsonObject ok(JsonObject user) {
        JsonObject login = new JsonObject();
        login.addProperty("uid", user.get("user_id").getAsString());
        login.addProperty("token", user.get("token").getAsString());
        login.addProperty("login_type", user.get("login_type").getAsInt());
        JsonObject result = new JsonObject();
        result.add("login_info", login);
        result.add("user_info", userInfo(user));
        return BookServer.ok(result);
    }
}
