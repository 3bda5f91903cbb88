/*
 * Stand-in for the store's server, which can't be reached here. It answers the add-to-cart calls
 * that CheckerIntentService makes: POST /addtocart/<key> gets a cart holding a modTime when <key>
 * is a line of the stock list file, read again on every request, and a cart without one otherwise.
 * Run: java stubs/store/StoreStub.java PORT STOCK_FILE (it listens on 127.0.0.1).
 */
package store;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class StoreStub {
    private static final String ADD_TO_CART = "/addtocart/";

    public static HttpServer start(int port, Path stockFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(ADD_TO_CART, exchange -> {
            String key = exchange.getRequestURI().getPath().substring(ADD_TO_CART.length());
            boolean inStock = exchange.getRequestMethod().equals("POST")
                    && Files.readAllLines(stockFile).stream().map(String::trim).anyMatch(key::equals);
            String body = inStock
                    ? "{\"cart\":{\"items\":[{\"key\":\"" + key + "\",\"quantity\":1}],\"modTime\":" + System.currentTimeMillis() + "}}"
                    : "{\"cart\":{\"items\":[]},\"error\":\"out of stock\"}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Store stand-in on http://127.0.0.1:" + args[0] + "/ serving " + args[1]);
    }
}
