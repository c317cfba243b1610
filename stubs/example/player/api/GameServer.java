/*
 * Stand-in for the game's server (api.player.example): a small HTTP server on 127.0.0.1, a free port.
 * It answers the config and the calls SplashModel makes, checking each sign by SplashModel's recipe.
 */
package example.player.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import main.box.logical.LSign;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {
    private static final String SALT = "<SIGN_SALT>";
    private final HttpServer server;
    private final Map<String, String> codeUids = new HashMap<String, String>();
    private final Set<String> tokens = new HashSet<String>();
    private final Map<String, Order> orders = new HashMap<String, Order>();
    /** Names of the calls answered with status 1, in order. */
    public final List<String> accepted = Collections.synchronizedList(new ArrayList<String>());

    private static class Order {
        final String uid;
        final int price;
        boolean paid;

        Order(String uid, int price) {
            this.uid = uid;
            this.price = price;
        }
    }

    public GameServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized int paidOrders(String uid) {
        int count = 0;
        for (Order order : orders.values()) {
            if (order.paid && order.uid.equals(uid)) {
                count++;
            }
        }
        return count;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        String reply;
        try {
            Object data = answer(name, params(exchange));
            if (data != null) {
                accepted.add(name);
            }
            reply = name.equals("cfg.php") ? data.toString()
                    : new JSONObject().put("status", data == null ? 0 : 1).putOpt("data", data).toString();
        } catch (JSONException | RuntimeException e) {
            reply = "{\"status\":0}";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : (Objects.toString(exchange.getRequestURI().getRawQuery(), "") + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.putIfAbsent(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** Whether the sign is the MD5 of "k1=v1&k2=v2..." followed by the suffix. */
    private static boolean signed(Map<String, String> params, String suffix, String... keys) {
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            text.append(text.length() == 0 ? "" : "&").append(key).append('=').append(params.get(key));
        }
        return LSign.getMD5(text + suffix).equals(params.get("sign"));
    }

    /** The data of a status 1 answer, or null for status 0. */
    private synchronized Object answer(String name, Map<String, String> p) throws JSONException {
        switch (name) {
            case "cfg.php":
                JSONObject cfg = new JSONObject();
                for (String key : new String[]{"create_order", "get_code", "get_token_and_ts",
                        "android_huantv_callback", "get_goods_report", "android_google_callback"}) {
                    cfg.put(key, url(key));
                }
                return cfg;
            case "get_code":
                if (!signed(p, SALT, "channel_id", "game_id", "time", "uid")) {
                    return null;
                }
                String code = LSign.getMD5("code|" + p.get("uid") + "|" + p.get("channel_id"));
                codeUids.put(code, p.get("uid"));
                return new JSONObject().put("code", code);
            case "get_token_and_ts":
                if (!signed(p, SALT, "channel_id", "game_id", "time")) {
                    return null;
                }
                String token = LSign.getMD5("token|" + p.get("channel_id"));
                tokens.add(token);
                return new JSONObject().put("token", token).put("ts", System.currentTimeMillis() / 1000);
            case "create_order":
                int goodsNum = Integer.parseInt(p.get("goods_num"));
                if (!signed(p, "&<ORDER_SIGN_KEY>", "channel_id", "channel_type", "code", "game_id", "goods_id",
                        "goods_num", "token", "ts") || !codeUids.containsKey(p.get("code"))
                        || !tokens.contains(p.get("token")) || goodsNum < 1) {
                    return null;
                }
                String id = "cg" + (orders.size() + 1);
                orders.put(id, new Order(codeUids.get(p.get("code")), goodsNum * 100));
                return new JSONObject().put("order", id).put("price", goodsNum * 100)
                        .put("goods_name", goodsNum + " flowers");
            case "get_goods_report":
                if (!signed(p, SALT, "uid", "plat_id", "goods_id", "gindex")) {
                    return null;
                }
                return new JSONArray().put(paidOrders(p.get("uid")));
            case "android_google_callback":
                Order order = orders.get(p.get("cg_order_id"));
                if (!signed(p, SALT, "token", "ts", "gindex", "cg_order_id", "trade_no", "ext", "plat_id",
                        "coin_num", "code") || !codeUids.containsKey(p.get("code")) || !tokens.contains(p.get("token"))
                        || order == null || order.paid || order.price != Integer.parseInt(p.get("total_fee"))) {
                    return null;
                }
                order.paid = true;
                return new JSONObject().put("order", p.get("cg_order_id"));
            default:
                return null;
        }
    }
}
