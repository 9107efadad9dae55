/*
 * Stand-in for the TERA map server (WMS/TMS; the real one cannot be had here), written from the
 * app's calls (MapActivity's getFeatureInfo, the TMS/WMS tile providers).
 */
package hu.obritor.tera.stub;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The map server part of the stand-in: {@code /tms/<layer>/<z>/<x>/<y>.png} tiles, {@code /wms}
 * GetMap and GetFeatureInfo (the features of features.csv). Nothing looks at the pictures' pixels:
 * each is filled with a colour of the layer's own.
 */
class MapServerHandler {

    private static final Pattern TMS_PATH = Pattern.compile("/tms/([^/]+)/(\\d+)/(\\d+)/(\\d+)\\.png");

    /** A feature of features.csv. */
    private static final class Feature {
        final String fid;
        final double lat;
        final double lon;
        final Map<String, String> attributes = new LinkedHashMap<>();

        Feature(String fid, double lat, double lon) {
            this.fid = fid;
            this.lat = lat;
            this.lon = lon;
        }
    }

    private final Map<String, List<Feature>> featuresByLayer = new HashMap<>();

    MapServerHandler(File dataDir) {
        // layer;fid;lat;lon;name=value;...
        for (String[] r : Csv.read(new File(dataDir, "features.csv"))) {
            Feature f = new Feature(r[1], Double.parseDouble(r[2]), Double.parseDouble(r[3]));
            for (int i = 4; i < r.length; i++) {
                int eq = r[i].indexOf('=');
                f.attributes.put(r[i].substring(0, eq), r[i].substring(eq + 1));
            }
            featuresByLayer.computeIfAbsent(r[0], k -> new ArrayList<>()).add(f);
        }
    }

    /** A TMS tile; 404 if the path is no tile or the tile is outside the zoom level's 2^z x 2^z. */
    void handleTms(HttpExchange exchange) throws IOException {
        System.out.println("TERA stand-in map server: " + exchange.getRequestURI());
        Matcher m = TMS_PATH.matcher(exchange.getRequestURI().getPath());
        if (!m.matches() || Long.parseLong(m.group(3)) >= 1L << Integer.parseInt(m.group(2))
                || Long.parseLong(m.group(4)) >= 1L << Integer.parseInt(m.group(2))) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        sendPng(exchange, m.group(1), 256, 256);
    }

    /** GetMap (a tile of WMSTileProvider) or GetFeatureInfo (MapActivity's long press); else 400. */
    void handleWms(HttpExchange exchange) throws IOException {
        System.out.println("TERA stand-in map server: " + exchange.getRequestURI());
        Map<String, String> q = parseQuery(exchange.getRequestURI().getRawQuery());
        String request = q.getOrDefault("request", "");
        if (request.equals("GetMap")) {
            // Only layers, width and height are read, and every answer is a one-colour PNG, unlike
            // a WMS server, which draws the bbox in the requested srs and format.
            sendPng(exchange, q.get("layers"), Integer.parseInt(q.get("width")), Integer.parseInt(q.get("height")));
        } else if (request.equals("GetFeatureInfo")) {
            getFeatureInfo(exchange, q);
        } else {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
        }
    }

    /**
     * The features of the query layer within {@code buffer} pixels of x,y on the picture of the bbox
     * (EPSG:4326, lon/lat order of WMS 1.1.1), at most {@code feature_count}: one HTML table, the
     * header row (fid, then the attribute names) and a row per feature, each row on one line.
     */
    private void getFeatureInfo(HttpExchange exchange, Map<String, String> q) throws IOException {
        String[] bbox = q.get("bbox").split(",");
        double minLon = Double.parseDouble(bbox[0]);
        double minLat = Double.parseDouble(bbox[1]);
        double maxLon = Double.parseDouble(bbox[2]);
        double maxLat = Double.parseDouble(bbox[3]);
        double width = Double.parseDouble(q.get("width"));
        double height = Double.parseDouble(q.get("height"));
        double x = Double.parseDouble(q.get("x"));
        double y = Double.parseDouble(q.get("y"));
        double buffer = Double.parseDouble(q.get("buffer"));
        int featureCount = Integer.parseInt(q.get("feature_count"));

        List<Feature> hits = new ArrayList<>();
        List<String> columns = new ArrayList<>(List.of("fid"));
        for (Feature f : featuresByLayer.getOrDefault(q.get("query_layers"), List.of())) {
            double px = (f.lon - minLon) / (maxLon - minLon) * width;
            double py = (maxLat - f.lat) / (maxLat - minLat) * height;
            if (Math.hypot(px - x, py - y) <= buffer && hits.size() < featureCount) {
                hits.add(f);
                for (String name : f.attributes.keySet()) {
                    if (!columns.contains(name)) {
                        columns.add(name);
                    }
                }
            }
        }

        StringBuilder html = new StringBuilder("<html>\n<body>\n<table>\n<tr>");
        for (String c : columns) {
            html.append("<th>").append(c).append("</th>");
        }
        html.append("</tr>\n");
        for (Feature f : hits) {
            html.append("<tr>");
            for (String c : columns) {
                html.append("<td>").append(c.equals("fid") ? f.fid : f.attributes.getOrDefault(c, "")).append("</td>");
            }
            html.append("</tr>\n");
        }
        html.append("</table>\n</body>\n</html>\n");
        // Always HTML, whatever info_format asks, unlike WMS, which answers in the requested
        // info_format or fails.
        TeraStubServer.send(exchange, 200, "text/html; charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A PNG of the given size in the layer's colour. */
    private static void sendPng(HttpExchange exchange, String layer, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, 0x80000000 | (layer.hashCode() & 0xffffff));
        image.setRGB(0, 0, width, height, pixels, 0, width);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        TeraStubServer.send(exchange, 200, "image/png", png.toByteArray());
    }

    /** The query parameters, URL-decoded. */
    private static Map<String, String> parseQuery(String rawQuery) {
        // Parameter names are looked up exactly as sent, so only lowercase ones are found, unlike
        // WMS, whose parameter names are case-insensitive.
        Map<String, String> q = new HashMap<>();
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }
}
