package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the wallpaper server, which can't be had here. It serves the JSON lists that the
 * app reads (each an object with the array HD_WALLPAPER) and the images that they name, from a
 * folder holding data.tsv and images/, and counts views in memory.
 *
 * <pre>
 * GET /api/categories          cid, category_name, category_image, category_image_thumb, total_wallpaper
 * GET /api/category/{cid}      that category's wallpapers
 * GET /api/latest              every wallpaper, newest (highest id) first
 *     wallpaper fields:        id, cid, wallpaper_image, wallpaper_image_thumb, category_name, total_views
 * GET /api/gifs                id, gif_image, total_views, newest first
 * GET /api/view/{id}           adds one to the views of the wallpaper or GIF with that id
 * GET /images/{name}           an image file
 * </pre>
 * Start: java -cp target/classes server.WallpaperServer [port, 8080] [folder, stubs/server]
 */
public final class WallpaperServer {
    private final File folder;
    private final Map<String, String[]> categories = new LinkedHashMap<>();
    private final List<String[]> wallpapers = new ArrayList<>();
    private final List<String[]> gifs = new ArrayList<>();
    private final Map<String, Integer> views = new LinkedHashMap<>();
    private final HttpServer http;

    private WallpaperServer(int port, File folder) throws IOException {
        this.folder = folder;
        for (String line : Files.readAllLines(new File(folder, "data.tsv").toPath())) {
            String[] f = line.split("\t");
            if (line.startsWith("category")) {
                categories.put(f[1], f);
            } else if (line.startsWith("wallpaper")) {
                wallpapers.add(0, f);
                views.put(f[1], Integer.parseInt(f[4]));
            } else if (line.startsWith("gif")) {
                gifs.add(0, f);
                views.put(f[1], Integer.parseInt(f[3]));
            }
        }
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    /** Starts a server on the port (0: any free one) from the folder. */
    public static WallpaperServer start(int port, File folder) throws IOException {
        return new WallpaperServer(port, folder);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        WallpaperServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs/server"));
        System.out.println("Wallpaper server on http://localhost:" + server.port() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String host = "http://localhost:" + port() + "/images/";
        String type = "application/json";
        byte[] body;
        try {
            if (path.equals("/api/categories")) {
                List<String> items = new ArrayList<>();
                for (String[] c : categories.values()) {
                    items.add(object("cid", c[1], "category_name", c[2], "category_image", host + c[3],
                            "category_image_thumb", host + c[3], "total_wallpaper", String.valueOf(count(c[1]))));
                }
                body = list(items);
            } else if (path.startsWith("/api/category/")) {
                body = list(wallpapers(path.substring("/api/category/".length()), host));
            } else if (path.equals("/api/latest")) {
                body = list(wallpapers(null, host));
            } else if (path.equals("/api/gifs")) {
                List<String> items = new ArrayList<>();
                for (String[] g : gifs) {
                    items.add(object("id", g[1], "gif_image", host + g[2], "total_views", String.valueOf(views.get(g[1]))));
                }
                body = list(items);
            } else if (path.startsWith("/api/view/") && views.containsKey(path.substring("/api/view/".length()))) {
                String id = path.substring("/api/view/".length());
                synchronized (views) {
                    views.put(id, views.get(id) + 1);
                }
                body = ("{\"total_views\":\"" + views.get(id) + "\"}").getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/images/") && new File(folder, path.substring(1)).isFile()) {
                File file = new File(folder, path.substring(1));
                type = path.endsWith(".gif") ? "image/gif" : "image/png";
                body = Files.readAllBytes(file.toPath());
            } else {
                body = null;
            }
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", type);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private int count(String cid) {
        int n = 0;
        for (String[] w : wallpapers) {
            if (w[2].equals(cid)) {
                n++;
            }
        }
        return n;
    }

    /** The wallpapers of one category, or all of them when cid is null. */
    private List<String> wallpapers(String cid, String host) {
        List<String> items = new ArrayList<>();
        for (String[] w : wallpapers) {
            if (cid == null || w[2].equals(cid)) {
                items.add(object("id", w[1], "cid", w[2], "wallpaper_image", host + w[3],
                        "wallpaper_image_thumb", host + w[3], "category_name", categories.get(w[2])[2],
                        "total_views", String.valueOf(views.get(w[1]))));
            }
        }
        return items;
    }

    private static String object(String... pairs) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            sb.append(i == 0 ? "" : ",").append('"').append(pairs[i]).append("\":\"")
                    .append(pairs[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return sb.append('}').toString();
    }

    private static byte[] list(List<String> items) {
        return ("{\"HD_WALLPAPER\":[" + String.join(",", items) + "]}").getBytes(StandardCharsets.UTF_8);
    }
}
