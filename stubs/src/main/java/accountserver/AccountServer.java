/*
 * Stand-in for the app's account server, which can't be had here. It answers the requests the app's
 * view models make, over HTTP with JSON, from the data file accountserver/data.json (users with their
 * passwords and favourite servers, the servers with their country codes, groups and protocols, the
 * places that IP addresses are looked up in). It listens on the loopback port it is given (0: any free
 * one), so tests and the start command run it themselves:  java accountserver.AccountServer 8080
 */
package accountserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class AccountServer {
    private static final String[] GROUPS = {"Servers", "Dedicated IP", "Streaming", "D-VPN", "P2P"};

    private final JsonObject data;
    private final HttpServer http;
    private final List<JsonObject> feedback = new ArrayList<>();

    public AccountServer(int port) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(
                AccountServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        route("/login", this::login);
        route("/validate-password", body -> checked(body, "Password is valid"));
        route("/logout", body -> checked(body, "Logged out"));
        route("/delete-account", this::deleteAccount);
        route("/feedback", this::feedback);
        http.createContext("/ip", exchange -> reply(exchange, place(exchange.getRemoteAddress().getAddress())));
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The feedback received so far, in order. */
    public synchronized List<JsonObject> feedback() {
        return new ArrayList<>(feedback);
    }

    private void route(String path, Function<JsonObject, JsonObject> handler) {
        http.createContext(path, exchange -> {
            JsonObject body;
            try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                body = JsonParser.parseReader(reader).getAsJsonObject();
            } catch (RuntimeException e) {
                reply(exchange, answer(false, "Bad request"));
                return;
            }
            reply(exchange, handler.apply(body));
        });
    }

    private static void reply(HttpExchange exchange, JsonObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject answer(boolean status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        return answer;
    }

    /** The user that the body's email and password name, or null. */
    private synchronized JsonObject user(JsonObject body) {
        String email = string(body, "email"), password = string(body, "password");
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("email").getAsString().equalsIgnoreCase(email)) {
                return user.get("password").getAsString().equals(password) ? user : null;
            }
        }
        return null;
    }

    private static String string(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private JsonObject checked(JsonObject body, String message) {
        return user(body) != null ? answer(true, message) : answer(false, "Invalid email or password");
    }

    private JsonObject login(JsonObject body) {
        JsonObject user = user(body);
        if (user == null) return answer(false, "Invalid email or password");
        JsonObject answer = answer(true, "Logged in");
        JsonObject userinfo = new JsonObject();
        userinfo.addProperty("email", user.get("email").getAsString());
        JsonObject userAnswer = new JsonObject();
        userAnswer.add("userinfo", userinfo);
        answer.add("user", userAnswer);
        JsonArray groups = new JsonArray();
        for (String name : GROUPS) {
            JsonObject group = new JsonObject();
            group.addProperty("name", name);
            group.add("servers", servers(server -> server.getAsJsonArray("groups").contains(new JsonPrimitive(name))));
            groups.add(group);
        }
        answer.add("servers", groups);
        answer.add("enabled_protocols", data.get("enabled_protocols"));
        JsonArray favourites = user.getAsJsonArray("favourites");
        answer.add("favourites", servers(server -> favourites.contains(server.get("id"))));
        answer.add("recommended", servers(server -> server.get("id").equals(data.get("recommended"))).get(0));
        return answer;
    }

    /** The servers that match, without the stand-in's own group field. */
    private JsonArray servers(Function<JsonObject, Boolean> filter) {
        JsonArray servers = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("servers")) {
            JsonObject server = element.getAsJsonObject();
            if (!filter.apply(server)) continue;
            JsonObject copy = server.deepCopy();
            copy.remove("groups");
            servers.add(copy);
        }
        return servers;
    }

    private synchronized JsonObject deleteAccount(JsonObject body) {
        JsonObject user = user(body);
        if (user == null) return answer(false, "Invalid email or password");
        data.getAsJsonArray("users").remove(user);
        return answer(true, "Account deleted");
    }

    private synchronized JsonObject feedback(JsonObject body) {
        feedback.add(body);
        return answer(true, "Thank you for your feedback");
    }

    /** The place that an address is looked up in; an address the data file lacks gets an empty place. */
    private JsonObject place(InetAddress address) {
        for (JsonElement element : data.getAsJsonArray("places")) {
            JsonObject place = element.getAsJsonObject();
            if (place.get("ip").getAsString().equals(address.getHostAddress())) {
                JsonObject answer = place.deepCopy();
                answer.remove("ip");
                answer.addProperty("query", address.getHostAddress());
                return answer;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("query", address.getHostAddress());
        return answer;
    }

    public static void main(String[] args) throws IOException {
        AccountServer server = new AccountServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("account server stand-in on http://localhost:" + server.port() + "/");
    }
}
