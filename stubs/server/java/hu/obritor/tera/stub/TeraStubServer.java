/*
 * Stand-in for the TERA server and its WMS/TMS map server (the real ones cannot be had here),
 * written from the app's calls (hu.obritor.tera.thrift.RequestManager and its callers).
 *
 * One JDK HttpServer (com.sun.net.httpserver), default port 8090 (the app's servers.properties
 * points every server choice at http://localhost:8090/tera):
 *   POST /tera                               TeraService, Thrift TCompactProtocol over HTTP (THttpClient);
 *                                            session key in the request header "key"
 *   GET  /tms/<layer>/<z>/<x>/<y>.png        256x256 PNG tile (Google/XYZ numbering), 404 if malformed
 *   GET|POST /wms?request=GetMap&...         PNG of width x height (layers, bbox, srs EPSG:4326 or EPSG:3857)
 *   GET|POST /wms?request=GetFeatureInfo&... HTML, one <table> per query layer (parameters in the query string)
 *
 * Data directory (default stubs/server/data), read once at construction. CSV files are UTF-8, fields
 * separated by ';', '#' lines (the header comment) and blank lines skipped; a missing file reads as empty:
 *   users.csv           name;password
 *   counties.csv        code;name
 *   splits.csv          id;countyCode;streetNumber;lat;lon;km;m;wayCode
 *   notes.csv           id;countyCode;splitId;content;dateTime;clientId;lat2;lon2
 *                       (splitId: the split of splits.csv that is position1; dateTime "yyyy-MM-dd HH:mm"
 *                       Europe/Budapest or epoch ms; lat2/lon2 optional coordinate2)
 *   point_objects.csv   id;countyCode;name;pictogramName;streetNumber;km;m;lat;lon;wayCode
 *   linear_objects.csv  id;countyCode;name;pictogramName;streetNumber;startKm;startM;endKm;endM;
 *                       startLat;startLon;endLat;endLon;wayCode;type
 *   layers.csv          base;uniqueName;showName;layerType;urlText;minZoom;maxZoom;tileWidth;tileHeight
 *                       (layerType TMS, GEOX_RASTER, WMS or GOOGLE_SATELLITE; TMS urlText is a template
 *                       with {z} {x} {y}; URLs starting http://localhost:8090 follow the actual port)
 *   addresses.csv       settlement;street;houseNumber;lat;lon   (geoCode, inverseGeoCode)
 *   features.csv        layer;fid;lat;lon;name=value;name=value;...   (WMS over-layer features)
 *   server.properties   splitVersion, appVersion (default "1.0", the app's versionName),
 *                       photoSideMaxSize, appFile (application package for getAppLength/getApplication,
 *                       relative to the data directory; may be absent: then SERVER_ERROR)
 *
 * Run: java -cp ... hu.obritor.tera.stub.TeraStubServer [port [dataDir]]
 * In a test: new TeraStubServer(8090, new File("stubs/server/data")).start(); ... stop();
 */
package hu.obritor.tera.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import hu.obritor.tera.thrift.object.TeraService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolDecorator;
import org.apache.thrift.transport.TIOStreamTransport;
import org.apache.thrift.transport.TMemoryInputTransport;

/**
 * The stand-in server: the TeraService Thrift endpoint and the map server in one JDK HttpServer.
 * Logs one line per request to stdout.
 */
public class TeraStubServer {

    public static final int DEFAULT_PORT = 8090;
    public static final String DEFAULT_DATA_DIR = "stubs/server/data";

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss.SSS");

    private final int port;
    private final File dataDir;
    private final TeraServiceHandler service;
    private final TeraService.Processor<TeraServiceHandler> processor;
    private final MapServerHandler mapServer;

    private HttpServer server;
    private ExecutorService executor;

    /**
     * Reads the data directory; {@link #start()} then listens on the port (0: any free port, see
     * {@link #getPort()}).
     *
     * @throws IllegalArgumentException on a malformed data file
     */
    public TeraStubServer(int port, File dataDir) {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        if (System.getProperty("sun.net.httpserver.nodelay") == null) {
            // TCP_NODELAY: without it each small Thrift answer waits ~40 ms (Nagle + delayed ACK).
            System.setProperty("sun.net.httpserver.nodelay", "true");
        }
        this.port = port;
        this.dataDir = dataDir;
        this.service = new TeraServiceHandler(dataDir);
        this.processor = new TeraService.Processor<>(service);
        this.mapServer = new MapServerHandler(dataDir, service);
    }

    /** Starts listening (on all interfaces, so both 127.0.0.1 and ::1 "localhost" reach it). */
    public synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        HttpServer s = HttpServer.create(new InetSocketAddress(port), 0);
        s.createContext("/tera", this::handleTera);
        s.createContext("/wms", closing(mapServer));
        s.createContext("/tms", closing(mapServer));
        s.createContext("/", this::handleOther);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "tera-stub-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
        s.setExecutor(executor);
        s.start();
        server = s;
        service.setBaseUrl("http://localhost:" + getPort());
        log("TERA stand-in server listening on http://localhost:" + getPort() + " (/tera, /wms, /tms), data: "
                + dataDir.getPath());
    }

    /** Stops at once (HttpServer.stop(0)): the port is free when this returns. */
    public synchronized void stop() {
        if (server == null) {
            return;
        }
        server.stop(0);
        executor.shutdownNow();
        server = null;
        executor = null;
        log("TERA stand-in server stopped");
    }

    public synchronized boolean isRunning() {
        return server != null;
    }

    /** The port listened on (the actual one once started, also when constructed with 0). */
    public synchronized int getPort() {
        return server != null ? server.getAddress().getPort() : port;
    }

    public File getDataDir() {
        return dataDir;
    }

    /** The TeraService handler: what the app uploaded, settings for tests (e.g. setAppVersion). */
    public TeraServiceHandler getService() {
        return service;
    }

    // =====================================================================================
    // /tera: Thrift over HTTP
    // =====================================================================================

    private void handleTera(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        try {
            byte[] body = readAll(exchange.getRequestBody());
            if (!"POST".equals(method)) {
                log(method + " " + path + " -> 405 (Thrift wants POST)");
                exchange.getResponseHeaders().set("Allow", "POST");
                MapServerHandler.send(exchange, 405, "text/plain; charset=UTF-8",
                        "TERA Thrift endpoint: POST TCompactProtocol here\n".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String key = exchange.getRequestHeaders().getFirst("key");
            service.setRequestSessionKey(key);
            CallName in = null;
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            try {
                in = new CallName(new TCompactProtocol(new TMemoryInputTransport(body)));
                TIOStreamTransport outTransport = new TIOStreamTransport(response);
                processor.process(in, new TCompactProtocol(outTransport));
                outTransport.flush();
            } catch (TException e) {
                log(method + " " + path + " " + (in == null ? "?" : in.name) + " -> 400 bad Thrift request: " + e);
                MapServerHandler.send(exchange, 400, "text/plain; charset=UTF-8",
                        ("Bad Thrift request: " + e.getMessage() + "\n").getBytes(StandardCharsets.UTF_8));
                return;
            }
            String outcome = service.requestOutcome();
            log(method + " " + path + " " + in.name + (key == null ? "" : " [key " + abbreviate(key) + "]") + " -> "
                    + (outcome == null ? "ok" : outcome));
            MapServerHandler.send(exchange, 200, "application/x-thrift", response.toByteArray());
        } catch (RuntimeException | IOException e) {
            log(method + " " + path + " -> 500 " + e);
            throw e;
        } finally {
            service.clearRequestSessionKey();
            exchange.close();
        }
    }

    /** Remembers the name of the call read from the request. */
    private static final class CallName extends TProtocolDecorator {
        String name = "?";

        CallName(TProtocol protocol) {
            super(protocol);
        }

        @Override
        public TMessage readMessageBegin() throws TException {
            TMessage message = super.readMessageBegin();
            name = message.name;
            return message;
        }
    }

    // =====================================================================================
    // Everything else
    // =====================================================================================

    private void handleOther(HttpExchange exchange) throws IOException {
        try {
            readAll(exchange.getRequestBody());
            log(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> 404");
            MapServerHandler.send(exchange, 404, "text/plain; charset=UTF-8",
                    "TERA stand-in: /tera (Thrift), /wms, /tms/<layer>/<z>/<x>/<y>.png\n"
                            .getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** Wraps a handler so that it always closes the exchange and logs failures. */
    private static HttpHandler closing(HttpHandler handler) {
        return exchange -> {
            try {
                handler.handle(exchange);
            } catch (RuntimeException | IOException e) {
                log(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> failed: " + e);
                throw e;
            } finally {
                exchange.close();
            }
        };
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String abbreviate(String key) {
        return key.length() <= 8 ? key : key.substring(0, 8) + "…";
    }

    /** One line to stdout, with the time. */
    static void log(String message) {
        System.out.println(LocalTime.now().format(TIME) + " [TeraStub] " + message);
        System.out.flush();
    }

    // =====================================================================================
    // Command line
    // =====================================================================================

    /** Arguments: [port [dataDir]], defaults 8090 and stubs/server/data. Runs until killed. */
    public static void main(String[] args) throws IOException {
        if (args.length > 0 && (args[0].equals("-h") || args[0].equals("--help"))) {
            System.out.println("usage: TeraStubServer [port (default " + DEFAULT_PORT + ") [dataDir (default "
                    + DEFAULT_DATA_DIR + ")]]");
            return;
        }
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File dataDir = new File(args.length > 1 ? args[1] : DEFAULT_DATA_DIR);
        if (!dataDir.isDirectory()) {
            System.err.println("No data directory: " + dataDir.getAbsolutePath());
            System.exit(2);
        }
        TeraStubServer stub = new TeraStubServer(port, dataDir);
        Runtime.getRuntime().addShutdownHook(new Thread(stub::stop, "tera-stub-shutdown"));
        stub.start();
    }
}
