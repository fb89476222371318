/*
 * Stand-in for the store-front backend, which can't be had here: a small HTTP server on 127.0.0.1, on a
 * free port, that answers GET <base url>top_apps_categories with the store-front JSON file it is given,
 * read anew for each request, and 404 when that file does not exist.
 */
package com.velrivel.trendingapps.onlineshopping.browser.host;

import com.sun.net.httpserver.HttpServer;
import com.velrivel.trendingapps.onlineshopping.browser.utils.GlobalReferenceEngine;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class StoreFrontServer {

    private static final String BASE_PATH = "/api/";
    private final HttpServer server;
    private volatile File file;

    public StoreFrontServer(File file) throws IOException {
        this.file = file;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(BASE_PATH + GlobalReferenceEngine.STORE_FRONT_NODE, exchange -> {
            File served = this.file;
            byte[] body = served.isFile() ? Files.readAllBytes(served.toPath()) : null;
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    /**
     * The base URL that the app's base_url setting takes.
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE_PATH;
    }

    /**
     * Answers the next requests with another file.
     */
    public void serve(File file) {
        this.file = file;
    }

    public void stop() {
        server.stop(0);
    }
}
