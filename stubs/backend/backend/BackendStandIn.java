// Stand-in for the app's backend, the server that ServerApiAction_ calls: a small HTTP server on the
// JDK alone. It answers the code check (POST coupons/validate, form field code: 200 when valid, 404
// when not) and takes check-ins (POST checkins, fields latitude, longitude, address: 201), printing
// each. The code check is a purchase check: the stand-in knows no valid code, so started on its own
// it refuses every code; only a test adds codes to validCodes.
// Start: java stubs/backend/backend/BackendStandIn.java [port, 8080 by default]
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendStandIn {

    public final Set<String> validCodes = ConcurrentHashMap.newKeySet();
    public final List<Map<String, String>> checkins = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    /** Port 0 takes a free port. */
    public BackendStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/coupons/validate", exchange -> {
            String code = form(exchange).get("code");
            System.out.println("code check: " + code);
            answer(exchange, validCodes.contains(code) ? 200 : 404);
        });
        server.createContext("/checkins", exchange -> {
            Map<String, String> checkin = form(exchange);
            System.out.println("check-in: " + checkin);
            checkins.add(checkin);
            answer(exchange, 201);
        });
        server.start();
    }

    public String rootUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                fields.put(keyValue[0], URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static void answer(HttpExchange exchange, int status) throws IOException {
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        BackendStandIn backend = new BackendStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in at " + backend.rootUrl());
    }
}
