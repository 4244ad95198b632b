// Stand-in for the booking API server, which cannot be had here. POST /bookings/{id}/visits_status
// answers with that booking holding the fields it was sent. Start: java stubs/api/ApiServer.java [port]
package api;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class ApiServer {
    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/bookings/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            String id = exchange.getRequestURI().getPath().split("/")[2];
            byte[] answer = ("{\"authrezed\":true,\"resultObject\":{\"bookings\":[{\"id\":" + id + "," + body.substring(1) + "]}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        return server;
    }
}
