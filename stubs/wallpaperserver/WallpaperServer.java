// Stand-in for the app's wallpaper server (not to be had): the JDK's HTTP server on this machine, serving a
// folder of images. A POST to /getImage with form field package_name lists them; GET /images/NAME answers one.
// On its own: java stubs/wallpaperserver/WallpaperServer.java FOLDER PORT
package wallpaperserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class WallpaperServer {
    public static HttpServer start(File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/getImage", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (!exchange.getRequestMethod().equals("POST") || !form.matches("(.*&)?package_name=[^&]+.*")) {
                send(exchange, 400, "package_name is needed".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String[] names = folder.list((dir, name) -> name.matches("(?i).+\\.(png|jpe?g)"));
            Arrays.sort(names);
            StringBuilder wallpapers = new StringBuilder();
            for (String name : names) {
                wallpapers.append(wallpapers.length() == 0 ? "" : ",").append("{\"wallpapaer_url\":\"").append(name).append("\"}");
            }
            String json = names.length == 0 ? "{\"flag\":\"false\",\"message\":\"No wallpapers\"}"
                    : "{\"flag\":\"true\",\"message\":\"Success\",\"wallpapers\":[" + wallpapers + "]}";
            send(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/images/", exchange -> {
            File image = new File(folder, exchange.getRequestURI().getPath().substring("/images/".length()));
            if (image.isFile() && folder.equals(image.getParentFile())) {
                // As bytes: on the JVM, unlike Android, URL.getContent() turns image/* into an AWT image producer
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                send(exchange, 200, Files.readAllBytes(image.toPath()));
            } else {
                send(exchange, 404, "no such image".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(new File(args[0]).getAbsoluteFile(), Integer.parseInt(args[1]));
        System.out.println("Wallpaper server on http://localhost:" + server.getAddress().getPort() + "/ serving " + args[0]);
    }
}
