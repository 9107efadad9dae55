/*
 * Stand-in for the TERA map server (WMS/TMS; the real one cannot be had here), written from the
 * app's calls (MapActivity's layers and getFeatureInfo, the TMS/WMS tile providers).
 */
package hu.obritor.tera.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import hu.obritor.tera.thrift.object.Coordinate;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The map server part of the stand-in: {@code /tms/<layer>/<z>/<x>/<y>.png} tiles and
 * {@code /wms} GetMap / GetFeatureInfo. Pictures are plain: a colour per layer, the roads of
 * splits.csv on base layers, the features of features.csv as dots on over layers.
 */
class MapServerHandler implements HttpHandler {

    private static final Pattern TMS_PATH = Pattern.compile("^/tms/([^/]+)/(\\d{1,2})/(\\d{1,9})/(\\d{1,9})\\.png$");
    private static final int MAX_IMAGE_SIDE = 4096;
    private static final double MERCATOR_R = 6378137.0;

    /** A feature of features.csv. */
    static final class Feature {
        final String layer;
        final String fid;
        final double lat;
        final double lon;
        final Map<String, String> attributes;

        Feature(String layer, String fid, double lat, double lon, Map<String, String> attributes) {
            this.layer = layer;
            this.fid = fid;
            this.lat = lat;
            this.lon = lon;
            this.attributes = attributes;
        }
    }

    private final TeraServiceHandler service;
    private final Map<String, List<Feature>> featuresByLayer = new LinkedHashMap<>();
    /** Per layer: fid, then the attribute names in the order of first appearance. */
    private final Map<String, List<String>> columnsByLayer = new HashMap<>();

    MapServerHandler(File dataDir, TeraServiceHandler service) {
        this.service = service;
        // layer;fid;lat;lon;name=value;...
        for (Csv.Row r : Csv.read(new File(dataDir, "features.csv"), 4)) {
            Map<String, String> attributes = new LinkedHashMap<>();
            for (int i = 4; i < r.size(); i++) {
                String field = r.str(i);
                if (field.isEmpty()) {
                    continue;
                }
                int eq = field.indexOf('=');
                if (eq <= 0) {
                    throw r.error("column " + (i + 1) + " is not name=value: '" + field + "'");
                }
                attributes.put(field.substring(0, eq).trim(), field.substring(eq + 1).trim());
            }
            Feature f = new Feature(r.str(0), r.str(1), r.dbl(2), r.dbl(3), attributes);
            featuresByLayer.computeIfAbsent(f.layer, k -> new ArrayList<>()).add(f);
            List<String> columns = columnsByLayer.computeIfAbsent(f.layer, k -> {
                List<String> c = new ArrayList<>();
                c.add("fid");
                return c;
            });
            for (String name : attributes.keySet()) {
                if (!columns.contains(name)) {
                    columns.add(name);
                }
            }
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        drain(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (path.startsWith("/tms")) {
            handleTms(exchange, method, path);
        } else {
            handleWms(exchange, method, path);
        }
    }

    // =====================================================================================
    // TMS
    // =====================================================================================

    private void handleTms(HttpExchange exchange, String method, String path) throws IOException {
        Matcher m = TMS_PATH.matcher(path);
        if (!m.matches()) {
            TeraStubServer.log(method + " " + path + " -> 404 (not /tms/<layer>/<z>/<x>/<y>.png)");
            sendText(exchange, 404, "text/plain", "Not a tile: " + path);
            return;
        }
        String layer = m.group(1);
        int z = Integer.parseInt(m.group(2));
        long x = Long.parseLong(m.group(3));
        long y = Long.parseLong(m.group(4));
        long n = 1L << Math.min(z, 30);
        if (z > 30 || x >= n || y >= n) {
            TeraStubServer.log(method + " " + path + " -> 404 (tile out of range)");
            sendText(exchange, 404, "text/plain", "No such tile: " + path);
            return;
        }

        BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(layerColor(layer, 255, 0.12f, 0.97f));
        g.fillRect(0, 0, 256, 256);
        g.setColor(new Color(0, 0, 0, 28));
        for (int i = 64; i < 256; i += 64) {
            g.drawLine(i, 0, i, 255);
            g.drawLine(0, i, 255, i);
        }
        // Roads (Google/XYZ tile scheme: y grows southwards).
        final double worldPixels = 256.0 * n;
        drawRoads(g, (lat, lon) -> new double[] {
                lonToWorldX(lon) * worldPixels - x * 256.0,
                latToWorldY(lat) * worldPixels - y * 256.0 }, Math.max(2f, Math.min(6f, z - 9f)));
        g.setColor(new Color(90, 90, 90));
        g.drawRect(0, 0, 255, 255);
        g.setColor(new Color(60, 60, 60));
        BitmapFont.draw(g, z + "/" + x + "/" + y, 6, 6, 2);
        g.dispose();

        sendPng(exchange, image);
        TeraStubServer.log(method + " " + path + " -> 200 image/png 256x256");
    }

    // =====================================================================================
    // WMS
    // =====================================================================================

    private void handleWms(HttpExchange exchange, String method, String path) throws IOException {
        String rawQuery = exchange.getRequestURI().getRawQuery();
        Map<String, String> q = parseQuery(rawQuery);
        String request = q.getOrDefault("request", "");
        String logStart = method + " " + path + " " + (request.isEmpty() ? "(no request)" : request);
        if (!path.equals("/wms") && !path.equals("/wms/")) {
            TeraStubServer.log(method + " " + path + " -> 404");
            sendText(exchange, 404, "text/plain", "Not found: " + path);
            return;
        }
        try {
            if (request.equalsIgnoreCase("GetMap")) {
                getMap(exchange, q, logStart);
            } else if (request.equalsIgnoreCase("GetFeatureInfo")) {
                getFeatureInfo(exchange, q, logStart);
            } else {
                throw new WmsException("OperationNotSupported", "Unsupported request: '" + request + "'");
            }
        } catch (WmsException e) {
            TeraStubServer.log(logStart + " -> 400 " + e.code + ": " + e.getMessage());
            String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + "<ServiceExceptionReport version=\"1.1.1\">\n"
                    + "<ServiceException code=\"" + escape(e.code) + "\">" + escape(e.getMessage())
                    + "</ServiceException>\n</ServiceExceptionReport>\n";
            sendText(exchange, 400, "application/vnd.ogc.se_xml", xml);
        }
    }

    private void getMap(HttpExchange exchange, Map<String, String> q, String logStart)
            throws IOException, WmsException {
        View view = new View(q);
        String[] layers = required(q, "layers").split(",");

        BufferedImage image = new BufferedImage(view.width, view.height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        for (String layer : layers) {
            layer = layer.trim();
            if (layer.isEmpty()) {
                continue;
            }
            boolean base = service.isBaseLayer(layer);
            g.setColor(layerColor(layer, base ? 170 : 45, base ? 0.15f : 0.6f, 0.95f));
            g.fillRect(0, 0, view.width, view.height);
            if (base) {
                drawRoads(g, view::toPixel, 3f);
            }
            Color dot = layerColor(layer, 230, 0.85f, 0.75f);
            for (Feature f : featuresByLayer.getOrDefault(layer, new ArrayList<>())) {
                double[] p = view.toPixel(f.lat, f.lon);
                int px = (int) Math.round(p[0]);
                int py = (int) Math.round(p[1]);
                g.setColor(dot);
                g.fillOval(px - 6, py - 6, 12, 12);
                g.setColor(new Color(40, 40, 40, 230));
                g.drawOval(px - 6, py - 6, 12, 12);
            }
        }
        g.dispose();
        sendPng(exchange, image);
        TeraStubServer.log(logStart + " layers=" + q.get("layers") + " " + view.width + "x" + view.height
                + " bbox=" + q.get("bbox") + " -> 200 image/png");
    }

    private void getFeatureInfo(HttpExchange exchange, Map<String, String> q, String logStart)
            throws IOException, WmsException {
        View view = new View(q);
        String queryLayers = q.containsKey("query_layers") ? q.get("query_layers") : required(q, "layers");
        double x = number(q, q.containsKey("x") ? "x" : "i");
        double y = number(q, q.containsKey("y") ? "y" : "j");
        double buffer = q.containsKey("buffer") ? number(q, "buffer") : 5;
        int featureCount = q.containsKey("feature_count") ? (int) number(q, "feature_count") : 1;

        StringBuilder html = new StringBuilder();
        html.append("<html>\n<head>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n")
                .append("<title>GetFeatureInfo</title>\n</head>\n<body>\n");
        int found = 0;
        for (String layer : queryLayers.split(",")) {
            layer = layer.trim();
            if (layer.isEmpty()) {
                continue;
            }
            List<Feature> hits = new ArrayList<>();
            final Map<Feature, Double> distance = new HashMap<>();
            for (Feature f : featuresByLayer.getOrDefault(layer, new ArrayList<>())) {
                double[] p = view.toPixel(f.lat, f.lon);
                double d = Math.hypot(p[0] - x, p[1] - y);
                if (d <= buffer) {
                    hits.add(f);
                    distance.put(f, d);
                }
            }
            hits.sort((a, b) -> Double.compare(distance.get(a), distance.get(b)));
            if (hits.size() > featureCount) {
                hits = hits.subList(0, Math.max(0, featureCount));
            }
            found += hits.size();

            List<String> columns = columnsByLayer.getOrDefault(layer, List.of("fid"));
            // One <table> per layer; the header row always, then one row per feature. Each <tr> on one line.
            html.append("<table class=\"featureInfo\">\n<tr>");
            for (String c : columns) {
                html.append("<th>").append(escape(c)).append("</th>");
            }
            html.append("</tr>\n");
            for (Feature f : hits) {
                html.append("<tr>");
                for (String c : columns) {
                    String v = c.equals("fid") ? f.fid : f.attributes.getOrDefault(c, "");
                    html.append("<td>").append(escape(v)).append("</td>");
                }
                html.append("</tr>\n");
            }
            html.append("</table>\n");
        }
        html.append("</body>\n</html>\n");

        sendText(exchange, 200, "text/html; charset=UTF-8", html.toString());
        TeraStubServer.log(logStart + " query_layers=" + queryLayers + " x=" + fmt(x) + " y=" + fmt(y) + " ("
                + fmt(view.lat(y)) + ", " + fmt(view.lon(x)) + ") buffer=" + fmt(buffer) + " -> 200 " + found
                + " feature(s)");
    }

    // =====================================================================================
    // The WMS request's view: bbox, srs, size
    // =====================================================================================

    /** The bbox, its reference system and the picture size of a WMS request. */
    private static final class View {
        final int width;
        final int height;
        final boolean mercator;
        final double minX;
        final double minY;
        final double maxX;
        final double maxY;

        View(Map<String, String> q) throws WmsException {
            width = (int) number(q, "width");
            height = (int) number(q, "height");
            if (width < 1 || height < 1 || width > MAX_IMAGE_SIDE || height > MAX_IMAGE_SIDE) {
                throw new WmsException("InvalidDimensionValue", "width/height must be 1.." + MAX_IMAGE_SIDE);
            }
            String srs = q.containsKey("srs") ? q.get("srs") : q.getOrDefault("crs", "EPSG:4326");
            srs = srs.toUpperCase(Locale.ROOT);
            boolean latLonOrder = false;
            switch (srs) {
                case "EPSG:4326":
                    mercator = false;
                    // WMS 1.3.0 gives EPSG:4326 bboxes in lat,lon order.
                    latLonOrder = q.getOrDefault("version", "1.1.1").startsWith("1.3");
                    break;
                case "CRS:84":
                    mercator = false;
                    break;
                case "EPSG:3857":
                case "EPSG:900913":
                case "EPSG:102100":
                case "EPSG:102113":
                    mercator = true;
                    break;
                default:
                    throw new WmsException("InvalidSRS", "Unsupported srs: " + srs);
            }
            String[] b = required(q, "bbox").split(",");
            if (b.length != 4) {
                throw new WmsException("InvalidParameterValue", "bbox must be minx,miny,maxx,maxy");
            }
            double[] v = new double[4];
            for (int i = 0; i < 4; i++) {
                try {
                    v[i] = Double.parseDouble(b[i].trim());
                } catch (NumberFormatException e) {
                    throw new WmsException("InvalidParameterValue", "bbox is not numeric: " + q.get("bbox"));
                }
            }
            if (latLonOrder) {
                minX = v[1];
                minY = v[0];
                maxX = v[3];
                maxY = v[2];
            } else {
                minX = v[0];
                minY = v[1];
                maxX = v[2];
                maxY = v[3];
            }
            if (!(maxX > minX) || !(maxY > minY)) {
                throw new WmsException("InvalidParameterValue", "empty bbox: " + q.get("bbox"));
            }
        }

        /** Pixel position (x right, y down) of a WGS84 point; linear in the bbox. */
        double[] toPixel(double lat, double lon) {
            double px = mercator ? lon * Math.PI / 180.0 * MERCATOR_R : lon;
            double py = mercator ? Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)) * MERCATOR_R : lat;
            return new double[] { (px - minX) / (maxX - minX) * width, (maxY - py) / (maxY - minY) * height };
        }

        double lon(double pixelX) {
            double v = minX + pixelX / width * (maxX - minX);
            return mercator ? Math.toDegrees(v / MERCATOR_R) : v;
        }

        double lat(double pixelY) {
            double v = maxY - pixelY / height * (maxY - minY);
            return mercator ? Math.toDegrees(2 * Math.atan(Math.exp(v / MERCATOR_R)) - Math.PI / 2) : v;
        }
    }

    private static final class WmsException extends Exception {
        final String code;

        WmsException(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    // =====================================================================================
    // Drawing helpers
    // =====================================================================================

    private interface Projection {
        double[] toPixel(double lat, double lon);
    }

    private void drawRoads(Graphics2D g, Projection projection, float width) {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setStroke(new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g.setColor(new Color(200, 60, 40, 220));
        for (List<Coordinate> road : service.roads()) {
            double[] prev = null;
            for (Coordinate c : road) {
                double[] p = projection.toPixel(c.getLat(), c.getLon());
                if (prev != null) {
                    g.drawLine((int) Math.round(prev[0]), (int) Math.round(prev[1]), (int) Math.round(p[0]),
                            (int) Math.round(p[1]));
                }
                prev = p;
            }
        }
        g.setStroke(new BasicStroke(1f));
    }

    /** A colour of its own for each layer name. */
    private static Color layerColor(String layer, int alpha, float saturation, float brightness) {
        float hue = (layer.hashCode() & 0xffff) / 65536f;
        Color c = Color.getHSBColor(hue, saturation, brightness);
        return new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);
    }

    private static double lonToWorldX(double lon) {
        return (lon + 180.0) / 360.0;
    }

    private static double latToWorldY(double lat) {
        double r = Math.toRadians(lat);
        return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2;
    }

    /** A 3x5 pixel font for digits and '/', so tiles need no system fonts. */
    private static final class BitmapFont {
        private static final String CHARS = "0123456789/";
        private static final String[] GLYPHS = {
                "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
                "111100111001111", "111100111101111", "111001010010010", "111101111101111", "111101111001111",
                "001001010100100" };

        static void draw(Graphics2D g, String text, int x, int y, int scale) {
            for (char ch : text.toCharArray()) {
                int idx = CHARS.indexOf(ch);
                if (idx >= 0) {
                    String glyph = GLYPHS[idx];
                    for (int i = 0; i < 15; i++) {
                        if (glyph.charAt(i) == '1') {
                            g.fillRect(x + (i % 3) * scale, y + (i / 3) * scale, scale, scale);
                        }
                    }
                }
                x += 4 * scale;
            }
        }
    }

    // =====================================================================================
    // HTTP helpers
    // =====================================================================================

    /** Query parameters, names lower-cased (WMS names are case-insensitive), values URL-decoded. */
    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> q = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return q;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(decode(name).toLowerCase(Locale.ROOT), decode(value));
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String required(Map<String, String> q, String name) throws WmsException {
        String v = q.get(name);
        if (v == null || v.isEmpty()) {
            throw new WmsException("MissingParameterValue", "Missing parameter: " + name);
        }
        return v;
    }

    private static double number(Map<String, String> q, String name) throws WmsException {
        String v = required(q, name);
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw new WmsException("InvalidParameterValue", name + " is not a number: " + v);
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("\r", " ").replace("\n", " ");
    }

    private static String fmt(double v) {
        return String.format(Locale.ROOT, "%.5f", v).replaceAll("\\.?0+$", "");
    }

    private static void drain(InputStream in) throws IOException {
        byte[] buffer = new byte[4096];
        while (in.read(buffer) >= 0) {
            // discard
        }
    }

    private static void sendPng(HttpExchange exchange, BufferedImage image) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        send(exchange, 200, "image/png", bytes.toByteArray());
    }

    private static void sendText(HttpExchange exchange, int status, String contentType, String text)
            throws IOException {
        send(exchange, status, contentType.contains("charset") ? contentType : contentType + "; charset=UTF-8",
                text.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
