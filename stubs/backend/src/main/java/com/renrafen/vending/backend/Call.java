// Stand-in of the app's server, written for this project: one request as the handlers see it
// (query, form and JSON parameters, the authenticated user) and the error answers they throw.
package com.renrafen.vending.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Call {

    /** An error answer: HTTP status, a body (a String goes as text/plain, anything else as JSON) and headers. */
    static final class Fail extends RuntimeException {
        final int status;
        final Object body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Fail(int status, Object body) {
            super(status + " " + body);
            this.status = status;
            this.body = body;
        }

        Fail header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /** The OAuth error form the app parses: {"error": ..., "error_description": ...}. */
    static Fail oauth(int status, String error, String description) {
        return new Fail(status, Map.of("error", error, "error_description", description));
    }

    /** The answer of a refused operation the app reads from a 200: result "ko", message, errorCode. */
    static Map<String, Object> ko(String message, String errorCode) {
        Map<String, Object> answer = new LinkedHashMap<>(OK);
        answer.put("result", "ko");
        answer.put("message", message);
        answer.put("errorCode", errorCode);
        return answer;
    }

    static final Map<String, Object> OK = Map.of("result", "ok");

    final HttpExchange exchange;
    final String method, name, body;
    final Map<String, String> params = new LinkedHashMap<>();
    private JsonObject json;
    Store.User user;

    Call(HttpExchange exchange, String name, String body) {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
        this.name = name;
        this.body = body;
        parseForm(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) parseForm(body);
    }

    private void parseForm(String form) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            params.putIfAbsent(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** The JSON body; an empty object when there is none. */
    JsonObject json() {
        if (json == null) {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (body.isBlank() || (type != null && type.startsWith("application/x-www-form-urlencoded"))) {
                json = new JsonObject();
            } else {
                try {
                    json = JsonParser.parseString(body).getAsJsonObject();
                } catch (RuntimeException e) {
                    throw oauth(400, "invalid_request", "Malformed JSON body");
                }
            }
        }
        return json;
    }

    /** A parameter from the query or form, else a top-level scalar of the JSON body; null when absent. */
    String param(String key) {
        String value = params.get(key);
        if (value != null) return value;
        JsonElement element = json().get(key);
        return element == null || !element.isJsonPrimitive() ? null : element.getAsString();
    }

    String require(String key) {
        String value = param(key);
        if (value == null || value.isBlank()) throw oauth(400, "invalid_request", "Missing parameter " + key);
        return value;
    }

    static BigDecimal amount(String value) {
        try {
            return new BigDecimal(value);
        } catch (RuntimeException e) {
            throw oauth(400, "invalid_request", "Not an amount: " + value);
        }
    }
}
