package net.cytenix.alphacomm.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stand-in for the shop's backend, which can't be had here: the REST API under /v2/ that the
 * app's RestApi calls, in memory on a free port of 127.0.0.1. start() points the app's
 * "alphacomm.base_url" setting at it.
 */
public class ShopServer {

    /** Discount codes and their amounts in cents. */
    private static final Map<String, Integer> DISCOUNTS = Map.of("WELCOME5", 500, "SPRING10",
            1000);
    /** Products by id, with what each delivers: a voucher code, an image code or nothing. */
    private static final Map<String, String> PRODUCTS = Map.of("topup-15", "nothing",
            "voucher-15", "code", "image-20", "image");

    private final Gson mGson = new Gson();
    private final SecureRandom mRandom = new SecureRandom();
    private final Map<String, String> mOrderProducts = new ConcurrentHashMap<>();
    private final Map<String, String> mUsers = new ConcurrentHashMap<>();
    private final HttpServer mServer;

    private ShopServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/v2/", this::handle);
        mServer.start();
    }

    public static ShopServer start() throws IOException {
        ShopServer server = new ShopServer();
        System.setProperty("alphacomm.base_url", server.url());
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(4).split("/");
        boolean post = exchange.getRequestMethod().equals("POST");
        JsonObject body = post ? mGson.fromJson(new InputStreamReader(exchange.getRequestBody(),
                StandardCharsets.UTF_8), JsonObject.class) : null;
        if (path[0].equals("discounts") && path.length == 2) {
            Integer amount = DISCOUNTS.get(path[1]);
            if (amount == null) {
                send(exchange, 404, "Unknown discount code");
            } else {
                send(exchange, 200, mGson.toJson(Map.of("code", path[1], "amount", amount)));
            }
        } else if (path[0].equals("orders") && path.length == 1 && post) {
            String query = exchange.getRequestURI().getQuery();
            String productId = body.getAsJsonObject("product").get("id").getAsString();
            if (query == null || query.equals("acceptedTermsTimestamp=0")) {
                send(exchange, 400, "Please accept the terms of use");
            } else if (!PRODUCTS.containsKey(productId)) {
                send(exchange, 400, "Unknown product " + productId);
            } else {
                String orderId = body.get("id").getAsString();
                mOrderProducts.put(orderId, productId);
                send(exchange, 200, mGson.toJson(Map.of("url", url() + "pay?order=" + orderId)));
            }
        } else if (path[0].equals("orders") && path.length == 3 && path[2].equals("delivery")) {
            String productId = mOrderProducts.get(path[1]);
            if (productId == null) {
                send(exchange, 404, "Unknown order");
            } else if (PRODUCTS.get(productId).equals("code")) {
                send(exchange, 200, mGson.toJson(Map.of("value", String.format("%012d",
                        Math.floorMod(mRandom.nextLong(), 1000000000000L)))));
            } else if (PRODUCTS.get(productId).equals("image")) {
                send(exchange, 200, mGson.toJson(Map.of("fileContent", png())));
            } else {
                send(exchange, 200, "{}");
            }
        } else if (path[0].equals("users") && post) {
            String userName = body.get("userName").getAsString();
            String password = body.has("password") ? body.get("password").getAsString() : "";
            if (password.isEmpty()) {
                send(exchange, 400, "A password is required");
            } else if (mUsers.putIfAbsent(userName, password) != null) {
                send(exchange, 409, "The user name " + userName + " is taken");
            } else {
                send(exchange, 200, mGson.toJson(Map.of("userName", userName, "token",
                        UUID.randomUUID().toString())));
            }
        } else {
            send(exchange, 404, "Not found");
        }
    }

    /** A small voucher image in a colour of its own, as Base64 PNG. */
    private String png() throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[256];
        Arrays.fill(pixels, mRandom.nextInt(0xffffff));
        image.setRGB(0, 0, 16, 16, pixels, 0, 16);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", text.startsWith("{") ?
                "application/json" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
