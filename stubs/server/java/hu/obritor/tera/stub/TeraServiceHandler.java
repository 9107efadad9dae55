/*
 * Stand-in for the TERA server (the real one cannot be had here), written from the app's calls
 * (hu.obritor.tera.thrift.RequestManager and its callers). It answers the TeraService Thrift calls
 * from the plain data files of the data directory (see TeraStubServer for their formats).
 */
package hu.obritor.tera.stub;

import hu.obritor.tera.thrift.object.Coordinate;
import hu.obritor.tera.thrift.object.County;
import hu.obritor.tera.thrift.object.ExceptionType;
import hu.obritor.tera.thrift.object.Layer;
import hu.obritor.tera.thrift.object.LinearObject;
import hu.obritor.tera.thrift.object.Log;
import hu.obritor.tera.thrift.object.Note;
import hu.obritor.tera.thrift.object.PointObject;
import hu.obritor.tera.thrift.object.Segment;
import hu.obritor.tera.thrift.object.Split;
import hu.obritor.tera.thrift.object.TeraException;
import hu.obritor.tera.thrift.object.TeraService;
import hu.obritor.tera.thrift.object.Track;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The TeraService implementation of the stand-in server.
 * <p>
 * {@code login} checks users.csv and hands out a random session key. Every other call needs a
 * known key (the HTTP header {@code key}, passed in by {@link TeraStubServer} through
 * {@link #setRequestSessionKey(String)}), else it fails with INVALID_SESSION_ERROR, upon which the
 * app logs in again by itself. What the app uploads (notes, tracks, logs) is kept in memory and can
 * be read by tests.
 */
public class TeraServiceHandler implements TeraService.Iface {

    /** The app's versionName (AndroidManifest.xml): getAppVersion's default. */
    public static final String DEFAULT_APP_VERSION = "1.0";
    public static final String DEFAULT_SPLIT_VERSION = "1";
    public static final int DEFAULT_PHOTO_SIDE_MAX_SIZE = 1600;
    /** The real server's map URLs in layers.csv; replaced when the stand-in runs on another port. */
    static final String DEFAULT_BASE_URL = "http://localhost:8090";

    private static final double MAX_INVERSE_GEOCODE_DISTANCE_M = 1000.0;
    private static final ZoneId ZONE = ZoneId.of("Europe/Budapest");
    private static final Locale HU = new Locale("hu", "HU");

    private final File dataDir;

    // ---- data read from the data directory ----
    private final Map<String, String> users = new LinkedHashMap<>();
    private final List<County> counties = new ArrayList<>();
    private final Map<String, List<Split>> splitsByCounty = new LinkedHashMap<>();
    private final Map<Long, Split> splitsById = new HashMap<>();
    private final Map<String, List<Note>> notesByCounty = new HashMap<>();
    private final Map<String, List<PointObject>> pointObjectsByCounty = new HashMap<>();
    private final Map<String, List<LinearObject>> linearObjectsByCounty = new HashMap<>();
    private final List<Layer> layers = new ArrayList<>();
    private final List<Address> addresses = new ArrayList<>();

    // ---- settings (server.properties, changeable by tests) ----
    private volatile String splitVersion;
    private volatile String appVersion;
    private volatile int photoSideMaxSize;
    private volatile File applicationFile;
    private volatile String baseUrl = DEFAULT_BASE_URL;

    // ---- state ----
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final AtomicLong nextId;
    private final List<Note> receivedNotes = new CopyOnWriteArrayList<>();
    private final List<Track> receivedTracks = new CopyOnWriteArrayList<>();
    private final List<Log> receivedLogs = new CopyOnWriteArrayList<>();
    private final List<String> calls = new CopyOnWriteArrayList<>();

    private final ThreadLocal<String> requestSessionKey = new ThreadLocal<>();
    private final ThreadLocal<String> requestOutcome = new ThreadLocal<>();

    /** An address of addresses.csv. */
    static final class Address {
        final String settlement;
        final String street;
        final String houseNumber;
        final double lat;
        final double lon;

        Address(String settlement, String street, String houseNumber, double lat, double lon) {
            this.settlement = settlement;
            this.street = street;
            this.houseNumber = houseNumber;
            this.lat = lat;
            this.lon = lon;
        }

        @Override
        public String toString() {
            return settlement + ", " + street + " " + houseNumber;
        }
    }

    /**
     * Reads the data files of the directory (missing files read as empty).
     *
     * @throws IllegalArgumentException on a malformed data file
     */
    public TeraServiceHandler(File dataDir) {
        this.dataDir = dataDir;
        long maxId = 0;

        for (Csv.Row r : Csv.read(new File(dataDir, "users.csv"), 2)) {
            users.put(r.str(0), r.str(1));
        }
        for (Csv.Row r : Csv.read(new File(dataDir, "counties.csv"), 2)) {
            counties.add(new County(r.str(0), r.str(1)));
        }

        // id;countyCode;streetNumber;lat;lon;km;m;wayCode
        for (Csv.Row r : Csv.read(new File(dataDir, "splits.csv"), 8)) {
            Split split = new Split(r.i64(0), r.str(1), r.str(2), new Coordinate(r.dbl(3), r.dbl(4)),
                    new Segment(r.i32(5), r.i32(6)), r.i32(7));
            if (splitsById.put(split.getId(), split) != null) {
                throw r.error("duplicate split id " + split.getId());
            }
            splitsByCounty.computeIfAbsent(split.getCountyCode(), k -> new ArrayList<>()).add(split);
            maxId = Math.max(maxId, split.getId());
        }
        for (List<Split> list : splitsByCounty.values()) {
            list.sort((a, b) -> Long.compare(a.getId(), b.getId()));
        }

        // id;countyCode;splitId;content;dateTime;clientId;lat2;lon2
        for (Csv.Row r : Csv.read(new File(dataDir, "notes.csv"), 6)) {
            Split position = splitsById.get(r.i64(2));
            if (position == null) {
                throw r.error("unknown split id " + r.str(2));
            }
            Note note = new Note(r.i64(0), r.str(1), new Split(position), r.str(3), parseTime(r, 4), r.strOrNull(5));
            if (!r.str(6).isEmpty() && !r.str(7).isEmpty()) {
                note.setCoordinate2(new Coordinate(r.dbl(6), r.dbl(7)));
            }
            notesByCounty.computeIfAbsent(note.getCountyCode(), k -> new ArrayList<>()).add(note);
            maxId = Math.max(maxId, note.getId());
        }

        // id;countyCode;name;pictogramName;streetNumber;km;m;lat;lon;wayCode
        for (Csv.Row r : Csv.read(new File(dataDir, "point_objects.csv"), 10)) {
            PointObject o = new PointObject();
            o.setId(r.i64(0));
            o.setCountyCode(r.str(1));
            o.setName(r.str(2));
            o.setPictogramName(r.str(3));
            o.setStreetNumber(r.str(4));
            o.setSegment(new Segment(r.i32(5), r.i32(6)));
            if (!r.str(7).isEmpty() && !r.str(8).isEmpty()) {
                o.setCoordinate(new Coordinate(r.dbl(7), r.dbl(8)));
            }
            o.setWayCode(r.i32(9));
            pointObjectsByCounty.computeIfAbsent(o.getCountyCode(), k -> new ArrayList<>()).add(o);
            maxId = Math.max(maxId, o.getId());
        }

        // id;countyCode;name;pictogramName;streetNumber;startKm;startM;endKm;endM;
        // startLat;startLon;endLat;endLon;wayCode;type
        for (Csv.Row r : Csv.read(new File(dataDir, "linear_objects.csv"), 15)) {
            LinearObject o = new LinearObject();
            o.setId(r.i64(0));
            o.setCountyCode(r.str(1));
            o.setName(r.str(2));
            o.setPictogramName(r.str(3));
            o.setStreetNumber(r.str(4));
            o.setStartSegment(new Segment(r.i32(5), r.i32(6)));
            o.setEndSegment(new Segment(r.i32(7), r.i32(8)));
            if (!r.str(9).isEmpty() && !r.str(10).isEmpty()) {
                o.setStartCoordinate(new Coordinate(r.dbl(9), r.dbl(10)));
            }
            if (!r.str(11).isEmpty() && !r.str(12).isEmpty()) {
                o.setEndCoordinate(new Coordinate(r.dbl(11), r.dbl(12)));
            }
            o.setWayCode(r.i32(13));
            o.setType(r.i32(14));
            linearObjectsByCounty.computeIfAbsent(o.getCountyCode(), k -> new ArrayList<>()).add(o);
            maxId = Math.max(maxId, o.getId());
        }

        // base;uniqueName;showName;layerType;urlText;minZoom;maxZoom;tileWidth;tileHeight
        for (Csv.Row r : Csv.read(new File(dataDir, "layers.csv"), 9)) {
            layers.add(new Layer(r.i32(7), r.i32(8), r.str(1), r.str(2), r.str(4), r.i32(5), r.i32(6), r.str(3),
                    r.bool(0)));
        }

        // settlement;street;houseNumber;lat;lon
        for (Csv.Row r : Csv.read(new File(dataDir, "addresses.csv"), 5)) {
            addresses.add(new Address(r.str(0), r.str(1), r.str(2), r.dbl(3), r.dbl(4)));
        }

        Properties p = Csv.readProperties(new File(dataDir, "server.properties"));
        splitVersion = p.getProperty("splitVersion", DEFAULT_SPLIT_VERSION).trim();
        appVersion = p.getProperty("appVersion", DEFAULT_APP_VERSION).trim();
        try {
            photoSideMaxSize = Integer.parseInt(
                    p.getProperty("photoSideMaxSize", String.valueOf(DEFAULT_PHOTO_SIDE_MAX_SIZE)).trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("server.properties: photoSideMaxSize is not an integer", e);
        }
        String appFile = p.getProperty("appFile", "").trim();
        if (!appFile.isEmpty()) {
            File f = new File(appFile);
            applicationFile = f.isAbsolute() ? f : new File(dataDir, appFile);
        }

        nextId = new AtomicLong(maxId + 1);
    }

    // =====================================================================================
    // Request context (set by TeraStubServer around each /tera request)
    // =====================================================================================

    /** Sets the session key of the request being handled on this thread (null: none sent). */
    public void setRequestSessionKey(String key) {
        requestSessionKey.set(key);
        requestOutcome.remove();
    }

    /** Forgets the request context of this thread. */
    public void clearRequestSessionKey() {
        requestSessionKey.remove();
        requestOutcome.remove();
    }

    /** How the last call on this thread failed (e.g. "TeraException INVALID_SESSION_ERROR"), or null. */
    String requestOutcome() {
        return requestOutcome.get();
    }

    // =====================================================================================
    // TeraService
    // =====================================================================================

    @Override
    public String login(String userName, String password, String deviceId) throws TeraException {
        calls.add("login");
        String expected = userName == null ? null : users.get(userName);
        if (expected == null || !expected.equals(password)) {
            throw fail(ExceptionType.AUTHENTICATION_ERROR, "Hibás felhasználónév vagy jelszó!");
        }
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder key = new StringBuilder();
        for (byte b : bytes) {
            key.append(String.format("%02x", b & 0xff));
        }
        sessions.put(key.toString(), userName);
        return key.toString();
    }

    @Override
    public List<County> getCounties() throws TeraException {
        checkSession("getCounties");
        List<County> result = new ArrayList<>();
        for (County c : counties) {
            result.add(new County(c));
        }
        return result;
    }

    @Override
    public String getSplitVersion() throws TeraException {
        checkSession("getSplitVersion");
        return splitVersion;
    }

    @Override
    public int getSplitLength(String county) throws TeraException {
        checkSession("getSplitLength");
        return splitsOf(county).size();
    }

    @Override
    public List<Split> getSplit(String county, long fromId, int count) throws TeraException {
        checkSession("getSplit");
        List<Split> result = new ArrayList<>();
        for (Split s : splitsOf(county)) {
            if (result.size() >= count) {
                break;
            }
            if (s.getId() > fromId) {
                result.add(new Split(s));
            }
        }
        return result;
    }

    @Override
    public int getPhotoSideMaxSize() throws TeraException {
        checkSession("getPhotoSideMaxSize");
        return photoSideMaxSize;
    }

    /** The county's notes of notes.csv, then those the app has uploaded (with their new ids). */
    @Override
    public List<Note> getNotes(String county) throws TeraException {
        checkSession("getNotes");
        List<Note> result = new ArrayList<>();
        for (Note n : notesByCounty.getOrDefault(county, Collections.emptyList())) {
            result.add(new Note(n));
        }
        for (Note n : receivedNotes) {
            if (county != null && county.equals(n.getCountyCode()) && n.getPosition1() != null) {
                result.add(new Note(n));
            }
        }
        return result;
    }

    @Override
    public List<LinearObject> getLinearObjects(String county) throws TeraException {
        checkSession("getLinearObjects");
        List<LinearObject> result = new ArrayList<>();
        for (LinearObject o : linearObjectsByCounty.getOrDefault(county, Collections.emptyList())) {
            result.add(new LinearObject(o));
        }
        return result;
    }

    @Override
    public List<PointObject> getPointObjects(String county) throws TeraException {
        checkSession("getPointObjects");
        List<PointObject> result = new ArrayList<>();
        for (PointObject o : pointObjectsByCounty.getOrDefault(county, Collections.emptyList())) {
            result.add(new PointObject(o));
        }
        return result;
    }

    @Override
    public String getAppVersion() throws TeraException {
        checkSession("getAppVersion");
        return appVersion;
    }

    @Override
    public int getAppLength() throws TeraException {
        checkSession("getAppLength");
        File f = existingApplicationFile();
        if (f.length() > Integer.MAX_VALUE) {
            throw fail(ExceptionType.SERVER_ERROR, "Az alkalmazás csomag túl nagy!");
        }
        return (int) f.length();
    }

    @Override
    public ByteBuffer getApplication(int offset, int length) throws TeraException {
        checkSession("getApplication");
        File f = existingApplicationFile();
        if (offset < 0 || length < 0 || (long) offset + length > f.length()) {
            throw fail(ExceptionType.SERVER_ERROR,
                    "Hibás tartomány: " + offset + "+" + length + " (méret: " + f.length() + ")");
        }
        byte[] bytes = new byte[length];
        try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
            raf.seek(offset);
            raf.readFully(bytes);
        } catch (IOException e) {
            throw fail(ExceptionType.SERVER_ERROR, "Az alkalmazás csomag nem olvasható: " + e.getMessage());
        }
        return ByteBuffer.wrap(bytes);
    }

    @Override
    public List<Long> insertNotes(List<Note> notes) throws TeraException {
        checkSession("insertNotes");
        List<Long> ids = new ArrayList<>();
        if (notes != null) {
            for (Note note : notes) {
                Note stored = note == null ? new Note() : new Note(note);
                stored.setId(nextId.getAndIncrement());
                receivedNotes.add(stored);
                ids.add(stored.getId());
            }
        }
        return ids;
    }

    @Override
    public List<Long> insertTracks(List<Track> tracks) throws TeraException {
        checkSession("insertTracks");
        List<Long> ids = new ArrayList<>();
        if (tracks != null) {
            for (Track track : tracks) {
                Track stored = track == null ? new Track() : new Track(track);
                stored.setId(nextId.getAndIncrement());
                receivedTracks.add(stored);
                ids.add(stored.getId());
            }
        }
        return ids;
    }

    @Override
    public boolean insertLog(Log log) throws TeraException {
        checkSession("insertLog");
        Log stored = log == null ? new Log() : new Log(log);
        receivedLogs.add(stored);
        StringBuilder sb = new StringBuilder("insertLog: user=").append(stored.getUserName())
                .append(", device=").append(stored.getDeviceId())
                .append(", appVersion=").append(stored.getAppVersion())
                .append(", location=").append(stored.getLocation() == null ? "-"
                        : stored.getLocation().getLat() + "," + stored.getLocation().getLon())
                .append(", time=").append(stored.getTime())
                .append("\n  description: ").append(stored.getDescription())
                .append("\n  message: ").append(stored.getMessage() == null ? null
                        : stored.getMessage().replace("\n", "\n    "));
        TeraStubServer.log(sb.toString());
        return true;
    }

    @Override
    public List<Layer> getMapLayers(boolean base) throws TeraException {
        checkSession("getMapLayers");
        List<Layer> result = new ArrayList<>();
        for (Layer layer : layers) {
            if (layer.isBase() == base) {
                Layer copy = new Layer(layer);
                String url = copy.getUrlText();
                if (url != null && !baseUrl.equals(DEFAULT_BASE_URL) && url.startsWith(DEFAULT_BASE_URL)) {
                    copy.setUrlText(baseUrl + url.substring(DEFAULT_BASE_URL.length()));
                }
                result.add(copy);
            }
        }
        return result;
    }

    @Override
    public Coordinate geoCode(String settlement, String street, String houseNumber) throws TeraException {
        checkSession("geoCode");
        String s = norm(settlement);
        String st = norm(street);
        String h = norm(houseNumber);
        Address firstOnStreet = null;
        for (Address a : addresses) {
            if (norm(a.settlement).equals(s) && norm(a.street).equals(st)) {
                if (norm(a.houseNumber).equals(h)) {
                    return new Coordinate(a.lat, a.lon);
                }
                if (firstOnStreet == null) {
                    firstOnStreet = a;
                }
            }
        }
        if (h.isEmpty() && firstOnStreet != null) {
            // No house number asked: the street's first address.
            return new Coordinate(firstOnStreet.lat, firstOnStreet.lon);
        }
        throw fail(ExceptionType.SERVER_ERROR, "Nincs ilyen cím: " + settlement + ", " + street + " " + houseNumber);
    }

    @Override
    public String inverseGeoCode(double lat, double lon) throws TeraException {
        checkSession("inverseGeoCode");
        Address nearest = null;
        double best = Double.MAX_VALUE;
        for (Address a : addresses) {
            double d = distanceMeters(lat, lon, a.lat, a.lon);
            if (d < best) {
                best = d;
                nearest = a;
            }
        }
        if (nearest == null || best > MAX_INVERSE_GEOCODE_DISTANCE_M) {
            throw fail(ExceptionType.SERVER_ERROR, "Nincs cím 1 km-en belül: " + lat + ", " + lon);
        }
        return nearest.toString();
    }

    // =====================================================================================
    // For tests
    // =====================================================================================

    /** The notes the app uploaded (insertNotes), with the ids given to them, in order of arrival. */
    public List<Note> getReceivedNotes() {
        return new ArrayList<>(receivedNotes);
    }

    /** The tracks the app uploaded (insertTracks), with the ids given to them, in order of arrival. */
    public List<Track> getReceivedTracks() {
        return new ArrayList<>(receivedTracks);
    }

    /** The logs the app sent (insertLog, from the crash screen), in order of arrival. */
    public List<Log> getReceivedLogs() {
        return new ArrayList<>(receivedLogs);
    }

    /** The names of the Thrift calls received so far, in order (failed ones too). */
    public List<String> getCalls() {
        return new ArrayList<>(calls);
    }

    /** Forgets the received notes, tracks, logs and calls. */
    public void clearReceived() {
        receivedNotes.clear();
        receivedTracks.clear();
        receivedLogs.clear();
        calls.clear();
    }

    /** The version getAppVersion answers; one other than the app's "1.0" makes the app upgrade itself. */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setSplitVersion(String splitVersion) {
        this.splitVersion = splitVersion;
    }

    public void setPhotoSideMaxSize(int photoSideMaxSize) {
        this.photoSideMaxSize = photoSideMaxSize;
    }

    /** The package served by getAppLength/getApplication (null or a missing file: SERVER_ERROR). */
    public void setApplicationFile(File applicationFile) {
        this.applicationFile = applicationFile;
    }

    /** Whether the key is a session key handed out by login and still valid. */
    public boolean isValidSession(String key) {
        return key != null && sessions.containsKey(key);
    }

    /** Forgets all session keys: the app's next call gets INVALID_SESSION_ERROR and logs in again. */
    public void invalidateSessions() {
        sessions.clear();
    }

    public File getDataDir() {
        return dataDir;
    }

    /**
     * The stand-in's own base URL ("http://localhost:PORT"); layer URLs of layers.csv starting with
     * http://localhost:8090 are answered with it. TeraStubServer sets it when started.
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** The roads of splits.csv: for each county and road number, its split coordinates in id order. */
    List<List<Coordinate>> roads() {
        List<List<Coordinate>> roads = new ArrayList<>();
        for (List<Split> splits : splitsByCounty.values()) {
            Map<String, List<Coordinate>> byRoad = new LinkedHashMap<>();
            for (Split s : splits) {
                byRoad.computeIfAbsent(s.getStreetNumber() + "/" + s.getWayCode(), k -> new ArrayList<>())
                        .add(s.getCoordinate());
            }
            roads.addAll(byRoad.values());
        }
        return roads;
    }

    /** Whether layers.csv has the layer as a base layer. */
    boolean isBaseLayer(String uniqueName) {
        for (Layer layer : layers) {
            if (layer.getUniqueName().equals(uniqueName)) {
                return layer.isBase();
            }
        }
        return false;
    }

    // =====================================================================================
    // Helpers
    // =====================================================================================

    private void checkSession(String call) throws TeraException {
        calls.add(call);
        String key = requestSessionKey.get();
        if (key == null || !sessions.containsKey(key)) {
            throw fail(ExceptionType.INVALID_SESSION_ERROR,
                    key == null ? "Hiányzó munkamenet kulcs!" : "Érvénytelen munkamenet kulcs!");
        }
    }

    private TeraException fail(ExceptionType type, String message) {
        requestOutcome.set("TeraException " + type + " (" + message + ")");
        return new TeraException(message, type);
    }

    private List<Split> splitsOf(String county) {
        return splitsByCounty.getOrDefault(county, Collections.emptyList());
    }

    private File existingApplicationFile() throws TeraException {
        File f = applicationFile;
        if (f == null || !f.isFile()) {
            throw fail(ExceptionType.SERVER_ERROR, "Nincs letölthető alkalmazás csomag"
                    + (f == null ? "" : " (" + f.getName() + ")") + "!");
        }
        return f;
    }

    private static long parseTime(Csv.Row r, int i) {
        String s = r.str(i);
        if (s.matches("\\d+")) {
            return Long.parseLong(s);
        }
        try {
            String pattern = s.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm";
            return LocalDateTime.parse(s, DateTimeFormatter.ofPattern(pattern)).atZone(ZONE).toInstant()
                    .toEpochMilli();
        } catch (RuntimeException e) {
            throw r.error("column " + (i + 1) + " is not a time (yyyy-MM-dd HH:mm or epoch ms): '" + s + "'");
        }
    }

    private static String norm(String s) {
        return s == null ? "" : s.trim().replaceAll("\\s+", " ").toLowerCase(HU);
    }

    /** Haversine distance in meters. */
    static double distanceMeters(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371000.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.min(1.0, Math.sqrt(a)));
    }
}
