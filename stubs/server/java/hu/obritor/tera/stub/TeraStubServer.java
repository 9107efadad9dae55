/*
 * Stand-in for the TERA server and its WMS/TMS map server (the real ones cannot be had here),
 * written from the app's calls (hu.obritor.tera.thrift.RequestManager and its callers).
 *
 * One JDK HttpServer (com.sun.net.httpserver) on port 8090 (the app's servers.properties points every
 * server choice at http://localhost:8090/tera):
 *   POST /tera                          TeraService, Thrift TCompactProtocol over HTTP (THttpClient);
 *                                       session key in the request header "key"
 *   GET  /tms/<layer>/<z>/<x>/<y>.png   256x256 PNG tile (Google/XYZ numbering), 404 if out of range
 *   GET  /wms?request=GetMap&...        PNG of width x height (WMSTileProvider's tiles)
 *   POST /wms?request=GetFeatureInfo&...  HTML table of the features near x,y (MapActivity's long press;
 *                                       version 1.1.1, srs EPSG:4326, parameters in the query string)
 *
 * Data directory (stubs/server/data, or the test's copy of it), read once at construction. CSV files
 * are UTF-8, fields separated by ';', the first line a '#' header comment:
 *   users.csv           name;password
 *   counties.csv        code;name
 *   splits.csv          id;countyCode;streetNumber;lat;lon;km;m;wayCode  (served with a split every 5 m
 *                       between consecutive rows of one county, road and way code, under new ids)
 *   notes.csv           id;countyCode;splitId;content;dateTime;clientId;lat2;lon2
 *                       (splitId: the split of splits.csv that is position1; dateTime "yyyy-MM-dd HH:mm"
 *                       Europe/Budapest; lat2/lon2 optional coordinate2)
 *   point_objects.csv   id;countyCode;name;pictogramName;streetNumber;km;m;lat;lon;wayCode  (lat/lon optional)
 *   linear_objects.csv  id;countyCode;name;pictogramName;streetNumber;startKm;startM;endKm;endM;
 *                       startLat;startLon;endLat;endLon;wayCode;type  (the coordinates optional)
 *   layers.csv          base;uniqueName;showName;layerType;urlText;minZoom;maxZoom;tileWidth;tileHeight
 *                       (layerType TMS, GEOX_RASTER, WMS or GOOGLE_SATELLITE; TMS urlText is a template
 *                       with {z} {x} {y})
 *   addresses.csv       settlement;street;houseNumber;lat;lon   (geoCode, inverseGeoCode)
 *   features.csv        layer;fid;lat;lon;name=value;name=value;...   (WMS over-layer features)
 *   server.properties   splitVersion, appVersion, photoSideMaxSize
 *
 * In a test: new TeraStubServer(8090, dataDir).start(); ... stop();
 */
package hu.obritor.tera.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import hu.obritor.tera.thrift.object.TeraService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.transport.TIOStreamTransport;

/** The stand-in server: the TeraService Thrift endpoint and the map server in one JDK HttpServer. */
public class TeraStubServer {

    private final int port;
    private final TeraServiceHandler service;
    private final TeraService.Processor<TeraServiceHandler> processor;
    private final MapServerHandler mapServer;

    private HttpServer server;

    /** Reads the data directory; {@link #start()} then listens on the port. */
    public TeraStubServer(int port, File dataDir) {
        // TCP_NODELAY: without it each small Thrift answer waits ~40 ms (Nagle + delayed ACK).
        System.setProperty("sun.net.httpserver.nodelay", "true");
        this.port = port;
        this.service = new TeraServiceHandler(dataDir);
        this.processor = new TeraService.Processor<>(service);
        this.mapServer = new MapServerHandler(dataDir);
    }

    /** Starts listening (on all interfaces, so both 127.0.0.1 and ::1 "localhost" reach it). */
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/tera", this::handleTera);
        server.createContext("/wms", mapServer::handleWms);
        server.createContext("/tms", mapServer::handleTms);
        server.start();
    }

    /** Stops at once: the port is free when this returns. Stopping a stopped server does nothing. */
    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The TeraService handler: what the app uploaded, settings for tests (e.g. setAppVersion). */
    public TeraServiceHandler getService() {
        return service;
    }

    /** Thrift over HTTP: the request body is one call, the answer one reply. */
    private void handleTera(HttpExchange exchange) throws IOException {
        service.setSessionKey(exchange.getRequestHeaders().getFirst("key"));
        ByteArrayOutputStream response = new ByteArrayOutputStream();
        try {
            processor.process(new TCompactProtocol(new TIOStreamTransport(exchange.getRequestBody())),
                    new TCompactProtocol(new TIOStreamTransport(response)));
        } catch (TException e) {
            throw new IOException(e);
        }
        send(exchange, 200, "application/x-thrift", response.toByteArray());
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the stand-in on its own (README): port 8090, data stubs/server/data, until killed. */
    public static void main(String[] args) throws IOException {
        new TeraStubServer(8090, new File("stubs/server/data")).start();
        System.out.println("TERA stand-in server on http://localhost:8090 (/tera, /wms, /tms)");
    }
}
