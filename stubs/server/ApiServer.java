/*
 * Stand-in for the SDK's backend (the game publisher's server can't be had here). One file, JDK
 * only: java stubs/server/ApiServer.java [port] [locked-user ...]   (port 0 takes a free one)
 * It prints "listening on <port>" first. Accounts, tokens, one-time codes and orders live in memory.
 * Every request must carry the SDK's "Authorization: loc appId:sig:nonce:timestamp" signature,
 * checked with client_id and client_secret of src/main/assets/game_info.properties; every answer
 * is {"Code","Message","Data"}, Code 1 on success. One-time codes are "mailed" by printing
 * "mail to <email>: <code>"; each request is printed as "POST <path> <data> -> <Code>". App-open
 * reports of a locked user are answered -510.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class ApiServer {

    static class Account {
        String name, password, email, type;
        final String customerId;

        Account(String name, String password, String email, String type, String customerId) {
            this.name = name;
            this.password = password;
            this.email = email;
            this.type = type;
            this.customerId = customerId;
        }
    }

    static class Order {
        final String username, productId, amount;
        boolean verified;

        Order(String username, String productId, String amount) {
            this.username = username;
            this.productId = productId;
            this.amount = amount;
        }
    }

    static final Properties game = new Properties();
    static final Map<String, Account> accounts = new HashMap<>();
    static final Map<String, String> tokens = new HashMap<>();
    static final Map<String, String> codes = new HashMap<>();
    static final Map<String, Order> orders = new HashMap<>();
    static final Set<String> nonces = new HashSet<>();
    static final Set<String> installs = new HashSet<>();
    static final Set<String> locked = new HashSet<>();
    static final SecureRandom random = new SecureRandom();
    static int nextCustomer = 100000, nextLog = 1;

    public static void main(String[] args) throws Exception {
        try (FileInputStream in = new FileInputStream("src/main/assets/game_info.properties")) {
            game.load(in);
        }
        locked.addAll(Arrays.asList(args).subList(Math.min(1, args.length), args.length));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 8090), 0);
        server.createContext("/", ApiServer::handle);
        server.start();
        System.out.println("listening on " + server.getAddress().getPort());
    }

    static void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> answer;
        String path = exchange.getRequestURI().getPath(), request = "";
        synchronized (ApiServer.class) {
            try {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String data = (String) new Json(body).object().get("data");
                String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + path;
                boolean payment = path.startsWith("/api/payment/");
                request = payment ? new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8) : data;
                String refused = checkSignature(exchange.getRequestHeaders().getFirst("Authorization"), url, data);
                if (refused != null)
                    answer = reply(-401, refused, null);
                else
                    answer = payment ? payment(path, new Json(request).object()) : sdk(path, new Json(request).object());
            } catch (Exception e) {
                answer = reply(-400, "Bad request: " + e.getMessage(), null);
            }
        }
        System.out.println("POST " + path + " " + request + " -> " + answer.get("Code"));
        byte[] out = Json.write(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** Null when the request is signed with this game's client id and secret, else why not. */
    static String checkSignature(String header, String url, String data) throws Exception {
        if (header == null || !header.startsWith("loc "))
            return "Missing signature";
        String[] part = header.substring(4).split(":");
        if (part.length != 4 || !part[0].equals(game.getProperty("client_id")))
            return "Unknown client";
        String link = URLEncoder.encode(url, "UTF-8").toLowerCase();
        String signed = part[0] + "POST" + link + part[3] + part[2] + hmac(data, part[0]);
        if (!MessageDigest.isEqual(hmac(signed, game.getProperty("client_secret")).getBytes(), part[1].getBytes()))
            return "Invalid signature";
        if (!part[2].startsWith(part[3]) || !nonces.add(part[2]))
            return "Nonce already used";
        return null;
    }

    static Map<String, Object> sdk(String path, Map<String, Object> in) {
        String clientId = game.getProperty("client_id");
        switch (path) {
            case "/api/sdk/register": {
                if (!clientId.equals(in.get("clientid")))
                    return reply(-2, "Unknown client", null);
                String name = text(in, "username"), type = text(in, "type");
                Account account = accounts.get(name.toLowerCase());
                if (type.equals("register")) {
                    if (name.isEmpty() || text(in, "password").isEmpty())
                        return reply(-3, "ID and password are required", null);
                    if (account != null)
                        return reply(-3, "ID " + name + " already exists", null);
                } else if (!type.equals("playnow") && !type.equals("openid")) {
                    return reply(-3, "Unknown register type " + type, null);
                }
                if (account == null) {
                    account = new Account(name, text(in, "password"), text(in, "email"), type, String.valueOf(nextCustomer++));
                    accounts.put(name.toLowerCase(), account);
                }
                return reply(1, "Login success", Map.of("access_token", newToken(account)));
            }
            case "/api/sdk/login": {
                Account account = accounts.get(text(in, "username").toLowerCase());
                if (!clientId.equals(in.get("clientid")))
                    return reply(-2, "Unknown client", null);
                if (account == null || !account.password.equals(in.get("password")))
                    return reply(-4, "ID or password is incorrect", null);
                return reply(1, "Login success", Map.of("access_token", newToken(account)));
            }
            case "/api/sdk/freshtoken": {
                Account account = accountOf(in);
                if (account == null)
                    return reply(-5, "Your session has expired, please log in again", null);
                tokens.remove(text(in, "accesstoken"));
                return reply(1, "Token refreshed", Map.of("access_token", newToken(account)));
            }
            case "/api/sdk/profile": {
                Account account = accountOf(in);
                if (account == null)
                    return reply(-5, "Your session has expired, please log in again", null);
                return reply(1, "Success", Map.of("CustomerID", account.customerId, "UserName", account.name, "SmsStatus", 0));
            }
            case "/api/sdk/logout":
                if (tokens.remove(text(in, "accesstoken")) == null)
                    return reply(-5, "Not logged in", null);
                return reply(1, "Logout success", null);
            case "/api/sdk/linkaccount": {
                Account guest = accounts.get(text(in, "oldaccount").toLowerCase());
                String name = text(in, "newaccount");
                if (guest == null || !guest.type.equals("playnow"))
                    return reply(-6, "Only a guest account can be bound", null);
                if (name.isEmpty() || text(in, "password").isEmpty())
                    return reply(-3, "ID and password are required", null);
                if (accounts.containsKey(name.toLowerCase()))
                    return reply(-3, "ID " + name + " already exists", null);
                accounts.remove(guest.name.toLowerCase());
                guest.name = name;
                guest.password = text(in, "password");
                guest.email = text(in, "email");
                guest.type = "register";
                accounts.put(name.toLowerCase(), guest);
                return reply(1, "Your account is bound to ID " + name, null);
            }
            case "/api/sdk/appopeninforeport":
                if (locked.contains(text(in, "username")))
                    return reply(-510, "Account " + in.get("username") + " is locked", null);
                return reply(1, "Success", Map.of("LogID", "LOG" + nextLog++));
            case "/api/sdk/installationuser":
                if (!clientId.equals(in.get("clientid")) || text(in, "deviceid").isEmpty())
                    return reply(-2, "Unknown client or device", null);
                installs.add(text(in, "deviceid"));
                return reply(1, "Install recorded", null);
            case "/api/sdk/gameallownotification":
                if (!clientId.equals(in.get("clientid")) || text(in, "senderid").isEmpty())
                    return reply(-2, "Unknown client or sender", null);
                return reply(1, "Notification recorded", null);
            case "/api/sdk/sendotpemail": {
                Account account = accounts.get(text(in, "username").toLowerCase());
                if (account == null)
                    return reply(-6, "ID does not exist", null);
                if (account.email == null || !account.email.contains("@"))
                    return reply(-6, "This ID has no email", null);
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(account.name.toLowerCase(), code);
                System.out.println("mail to " + account.email + ": " + code);
                return reply(1, "An OTP code has been sent to your email", Map.of("Email", account.email));
            }
            case "/api/sdk/recoverypassword": {
                String name = text(in, "username").toLowerCase();
                if (!accounts.containsKey(name) || text(in, "otp").isEmpty() || !text(in, "otp").equals(codes.get(name)))
                    return reply(-7, "OTP code is incorrect", null);
                if (text(in, "password").length() < 8)
                    return reply(-3, "Password is too short", null);
                codes.remove(name);
                accounts.get(name).password = text(in, "password");
                return reply(1, "Your password has been changed", null);
            }
            default:
                return reply(-404, "Unknown endpoint " + path, null);
        }
    }

    static Map<String, Object> payment(String path, Map<String, Object> in) throws Exception {
        String clientId = game.getProperty("client_id"), serviceId = game.getProperty("service_id"), key = game.getProperty("service_key");
        String orderId = text(in, "orderid");
        if (!clientId.equals(in.get("clientid")) || !serviceId.equals(in.get("serviceid")))
            return reply(-2, "Unknown client or service", null);
        if (path.equals("/api/payment/iapinit")) {
            if (!md5(clientId + serviceId + orderId + text(in, "amount") + text(in, "paymentmethod") + key).equals(in.get("signature")))
                return reply(-8, "Invalid order signature", null);
            if (!accounts.containsKey(text(in, "username").toLowerCase()))
                return reply(-6, "ID does not exist", null);
            if (orders.containsKey(orderId))
                return reply(-9, "Order " + orderId + " already exists", null);
            orders.put(orderId, new Order(text(in, "username"), text(in, "productid"), text(in, "amount")));
            return reply(1, "Order created", null);
        }
        if (path.equals("/api/payment/verifygoogle")) {
            String email = text(in, "ggserviceemail"), transaction = text(in, "transactionid");
            if (!md5(clientId + serviceId + orderId + key + email + transaction).equals(in.get("signature")) || !email.equals(game.getProperty("ggservice_email")))
                return reply(-8, "Invalid payment signature", null);
            Order order = orders.get(orderId);
            if (order == null || order.verified)
                return reply(-9, "Order " + orderId + " is unknown or already paid", null);
            if (transaction.isEmpty() || text(in, "token").isEmpty())
                return reply(-10, "Missing purchase token", null);
            order.verified = true;
            return reply(1, "Payment success", null);
        }
        return reply(-404, "Unknown endpoint " + path, null);
    }

    static Account accountOf(Map<String, Object> in) {
        String name = tokens.get(text(in, "accesstoken"));
        return name == null ? null : accounts.get(name.toLowerCase());
    }

    static String newToken(Account account) {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        tokens.put(token, account.name);
        return token;
    }

    static String text(Map<String, Object> in, String key) {
        Object value = in.get(key);
        return value == null ? "" : value.toString();
    }

    static Map<String, Object> reply(int code, String message, Map<String, Object> data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("Code", code);
        answer.put("Message", message);
        answer.put("Data", data == null ? Map.of() : data);
        return answer;
    }

    static String hmac(String message, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(message.getBytes(StandardCharsets.UTF_8)));
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.ISO_8859_1)))
            hex.append(String.format("%02x", b));
        return hex.toString();
    }

    /** Just enough JSON for the SDK's flat request objects and this server's answers. */
    static class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s.trim();
        }

        Map<String, Object> object() {
            Map<String, Object> map = new LinkedHashMap<>();
            expect('{');
            if (peek() == '}') {
                i++;
                return map;
            }
            do {
                String key = string();
                expect(':');
                map.put(key, value());
            } while (next() == ',');
            if (s.charAt(i - 1) != '}')
                throw new IllegalArgumentException("bad JSON object");
            return map;
        }

        private Object value() {
            char c = peek();
            if (c == '"')
                return string();
            if (c == '{')
                return object();
            int start = i;
            while (i < s.length() && ",}] \n\r\t".indexOf(s.charAt(i)) < 0)
                i++;
            String word = s.substring(start, i);
            switch (word) {
                case "null": return null;
                case "true": return true;
                case "false": return false;
                default: return Double.parseDouble(word);
            }
        }

        private String string() {
            expect('"');
            StringBuilder out = new StringBuilder();
            for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
                if (c == '\\') {
                    c = s.charAt(i++);
                    switch (c) {
                        case 'n': c = '\n'; break;
                        case 'r': c = '\r'; break;
                        case 't': c = '\t'; break;
                        case 'b': c = '\b'; break;
                        case 'f': c = '\f'; break;
                        case 'u': c = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; break;
                        default: break;
                    }
                }
                out.append(c);
            }
            return out.toString();
        }

        private char peek() {
            while (Character.isWhitespace(s.charAt(i)))
                i++;
            return s.charAt(i);
        }

        private char next() {
            peek();
            return s.charAt(i++);
        }

        private void expect(char c) {
            if (next() != c)
                throw new IllegalArgumentException("expected " + c);
        }

        static String write(Object value) {
            if (value instanceof Map) {
                StringBuilder out = new StringBuilder("{");
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
                    out.append(out.length() > 1 ? "," : "").append(write(e.getKey())).append(':').append(write(e.getValue()));
                return out.append('}').toString();
            }
            if (value instanceof String)
                return '"' + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + '"';
            return String.valueOf(value);
        }
    }
}
