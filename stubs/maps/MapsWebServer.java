// Stand-in for Google's maps web services (directions JSON and static map images): a small HTTP server on 127.0.0.1 that computes its answers from the points it is given.
package maps;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * /maps/api/directions/json?origin=lat,lon&destination=lat,lon&alternatives=true|false answers
 * routes in the Directions API's shape: the straight way between the points at a fixed driving
 * speed and, with alternatives, a longer way through a point beside that line. Unreadable or equal
 * points give no routes. /maps/api/staticmap?...&size=WxH answers a PNG of that size, one colour
 * with a dot in the middle.
 */
public class MapsWebServer {

    static final double EARTH_RADIUS_M = 6371000;
    static final double SPEED_KMH = 50;

    private final HttpServer server;

    /**
     * Starts on a free port of 127.0.0.1.
     */
    public MapsWebServer() throws IOException {
        // No key parameter is checked here, though the real web services deny requests without a
        // valid key.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/maps/api/directions/json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = query(exchange);
                String json = directions(query.get("origin"), query.get("destination"), "true".equals(query.get("alternatives")));
                reply(exchange, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/maps/api/staticmap", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Only size is read; center, zoom, markers and paths in the query are ignored.
                reply(exchange, "image/png", staticMap(query(exchange).get("size")));
            }
        });
        server.start();
    }

    /**
     * The address to give the app in place of the real maps host.
     */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    static String directions(String origin, String destination, boolean alternatives) {
        double[] from = point(origin), to = point(destination);
        // Missing or unreadable points give ZERO_RESULTS here, while the real Directions API
        // answers INVALID_REQUEST when origin or destination is missing and geocodes place names
        // rather than rejecting them.
        if (from == null || to == null || (from[0] == to[0] && from[1] == to[1])) {
            return "{\"routes\":[],\"status\":\"ZERO_RESULTS\"}";
        }
        StringBuilder json = new StringBuilder("{\"routes\":[");
        json.append(route(from, to));
        if (alternatives) {
            // The midpoint moved sideways by a quarter of the way's length.
            double dLat = to[0] - from[0], dLon = to[1] - from[1];
            double[] via = {(from[0] + to[0]) / 2 - dLon / 4, (from[1] + to[1]) / 2 + dLat / 4};
            json.append(',').append(route(from, via, to));
        }
        return json.append("],\"status\":\"OK\"}").toString();
    }

    /**
     * One route of one leg through the given points, a step for each stretch and one to arrive.
     */
    private static String route(double[]... points) {
        double metres = 0;
        StringBuilder steps = new StringBuilder();
        for (int i = 1; i < points.length; i++) {
            double stretch = distance(points[i - 1], points[i]);
            metres += stretch;
            steps.append(step("Head <b>" + heading(points[i - 1], points[i]) + "</b> for <b>" + distanceText(stretch) + "</b>")).append(',');
        }
        double[] end = points[points.length - 1];
        steps.append(step("Arrive at <b>" + end[0] + "," + end[1] + "</b><div style=\\\"font-size:0.9em\\\">Destination will be ahead</div>"));
        // Legs and steps carry only these fields; real Directions legs and steps also carry start
        // and end locations, polylines, and each step its own distance and duration.
        return "{\"legs\":[{\"distance\":{\"text\":\"" + distanceText(metres) + "\",\"value\":" + Math.round(metres) + "},"
                + "\"duration\":{\"text\":\"" + durationText(metres) + "\",\"value\":" + Math.round(metres / (SPEED_KMH / 3.6)) + "},"
                + "\"steps\":[" + steps + "]}]}";
    }

    private static String step(String html) {
        return "{\"html_instructions\":\"" + html + "\"}";
    }

    static double[] point(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Great-circle distance in metres (haversine).
     */
    static double distance(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[0]), lat2 = Math.toRadians(b[0]);
        double dLat = lat2 - lat1, dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    static String heading(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[0]), lat2 = Math.toRadians(b[0]), dLon = Math.toRadians(b[1] - a[1]);
        double bearing = Math.toDegrees(Math.atan2(Math.sin(dLon) * Math.cos(lat2),
                Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon)));
        String[] names = {"north", "northeast", "east", "southeast", "south", "southwest", "west", "northwest"};
        return names[(int) Math.round(((bearing + 360) % 360) / 45) % 8];
    }

    static String distanceText(double metres) {
        return metres < 1000 ? Math.round(metres) + " m" : String.format(Locale.US, "%.1f km", metres / 1000);
    }

    static String durationText(double metres) {
        long minutes = Math.max(1, Math.round(metres / 1000 / SPEED_KMH * 60));
        return minutes < 60 ? minutes + " mins" : (minutes / 60) + " hours " + (minutes % 60) + " mins";
    }

    static byte[] staticMap(String size) throws IOException {
        // A missing or unreadable size falls back to 200x200 here, whereas the real Static Maps
        // API requires size.
        int width = 200, height = 200;
        if (size != null && size.matches("\\d{1,4}x\\d{1,4}")) {
            width = Math.max(1, Integer.parseInt(size.split("x")[0]));
            height = Math.max(1, Integer.parseInt(size.split("x")[1]));
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xCFE3C8));
        g.fillRect(0, 0, width, height);
        int dot = Math.max(2, Math.min(width, height) / 10);
        g.setColor(Color.RED);
        g.fillOval((width - dot) / 2, (height - dot) / 2, dot, dot);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> values = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
