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
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The TeraService implementation of the stand-in server.
 * <p>
 * {@code login} checks users.csv and hands out a new session key. Every other call but {@code insertLog} needs a key
 * handed out (the HTTP header {@code key}, passed in by {@link TeraStubServer} through
 * {@link #setSessionKey(String)}), else it fails with INVALID_SESSION_ERROR, upon which the app logs
 * in again by itself. What the app uploads (notes, tracks, logs) is kept in memory and can be read by
 * tests.
 */
public class TeraServiceHandler implements TeraService.Iface {

    private static final ZoneId ZONE = ZoneId.of("Europe/Budapest");
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    // ---- data read from the data directory ----
    private final Map<String, String> users = new HashMap<>();
    private final List<County> counties = new ArrayList<>();
    private final Map<String, List<Split>> splitsByCounty = new HashMap<>();
    private final Map<String, List<Note>> notesByCounty = new HashMap<>();
    private final Map<String, List<PointObject>> pointObjectsByCounty = new HashMap<>();
    private final Map<String, List<LinearObject>> linearObjectsByCounty = new HashMap<>();
    private final List<Layer> layers = new ArrayList<>();
    private final List<String[]> addresses;
    private final String splitVersion;
    private final int photoSideMaxSize;

    // ---- settings of the tests ----
    private volatile String appVersion;
    private volatile File applicationFile;

    // ---- state ----
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private final ThreadLocal<String> sessionKey = new ThreadLocal<>();
    private final AtomicLong nextId;
    private final List<Note> receivedNotes = new CopyOnWriteArrayList<>();
    private final List<Track> receivedTracks = new CopyOnWriteArrayList<>();
    private final List<Log> receivedLogs = new CopyOnWriteArrayList<>();
    private final List<String> calls = new CopyOnWriteArrayList<>();

    /** Reads the data files of the directory. */
    public TeraServiceHandler(File dataDir) {
        for (String[] r : Csv.read(new File(dataDir, "users.csv"))) {
            users.put(r[0], r[1]);
        }
        for (String[] r : Csv.read(new File(dataDir, "counties.csv"))) {
            counties.add(new County(r[0], r[1]));
        }

        // id;countyCode;streetNumber;lat;lon;km;m;wayCode (in id order within a county). Served as dense as the
        // app's searches assume: between two consecutive rows of one county, road and way code a split every 5 m,
        // interpolated linearly. Every split gets a new id, in that order; splitsById keeps the rows' own ids.
        Map<Long, Split> splitsById = new HashMap<>();
        long nextSplitId = 1;
        for (String[] r : Csv.read(new File(dataDir, "splits.csv"))) {
            Split split = new Split(0, r[1], r[2], coordinate(r[3], r[4]),
                    new Segment(Integer.parseInt(r[5]), Integer.parseInt(r[6])), Integer.parseInt(r[7]));
            List<Split> countySplits = splitsByCounty.computeIfAbsent(split.getCountyCode(), k -> new ArrayList<>());
            Split previous = countySplits.isEmpty() ? null : countySplits.get(countySplits.size() - 1);
            if (previous != null && previous.getStreetNumber().equals(split.getStreetNumber())
                    && previous.getWayCode() == split.getWayCode()) {
                int from = previous.getSegment().getKilometer() * 1000 + previous.getSegment().getMeter();
                int length = split.getSegment().getKilometer() * 1000 + split.getSegment().getMeter() - from;
                Coordinate a = previous.getCoordinate();
                Coordinate b = split.getCoordinate();
                for (int m = 5; m < Math.abs(length); m += 5) {
                    double f = (double) m / Math.abs(length);
                    int chainage = from + Integer.signum(length) * m;
                    Coordinate coordinate = new Coordinate(a.getLat() + f * (b.getLat() - a.getLat()),
                            a.getLon() + f * (b.getLon() - a.getLon()));
                    countySplits.add(new Split(nextSplitId++, split.getCountyCode(), split.getStreetNumber(), coordinate,
                            new Segment(chainage / 1000, chainage % 1000), split.getWayCode()));
                }
            }
            split.setId(nextSplitId++);
            splitsById.put(Long.parseLong(r[0]), split);
            countySplits.add(split);
        }

        // id;countyCode;splitId;content;dateTime;clientId;lat2;lon2
        long maxNoteId = 0;
        for (String[] r : Csv.read(new File(dataDir, "notes.csv"))) {
            long time = LocalDateTime.parse(r[4], DATE_TIME).atZone(ZONE).toInstant().toEpochMilli();
            Note note = new Note(Long.parseLong(r[0]), r[1], splitsById.get(Long.parseLong(r[2])), r[3], time, r[5]);
            note.setCoordinate2(coordinate(r[6], r[7]));
            notesByCounty.computeIfAbsent(note.getCountyCode(), k -> new ArrayList<>()).add(note);
            maxNoteId = Math.max(maxNoteId, note.getId());
        }
        nextId = new AtomicLong(maxNoteId + 1);

        // id;countyCode;name;pictogramName;streetNumber;km;m;lat;lon;wayCode
        for (String[] r : Csv.read(new File(dataDir, "point_objects.csv"))) {
            PointObject o = new PointObject();
            o.setId(Long.parseLong(r[0]));
            o.setCountyCode(r[1]);
            o.setName(r[2]);
            o.setPictogramName(r[3]);
            o.setStreetNumber(r[4]);
            o.setSegment(new Segment(Integer.parseInt(r[5]), Integer.parseInt(r[6])));
            o.setCoordinate(coordinate(r[7], r[8]));
            o.setWayCode(Integer.parseInt(r[9]));
            pointObjectsByCounty.computeIfAbsent(o.getCountyCode(), k -> new ArrayList<>()).add(o);
        }

        // id;countyCode;name;pictogramName;streetNumber;startKm;startM;endKm;endM;
        // startLat;startLon;endLat;endLon;wayCode;type
        for (String[] r : Csv.read(new File(dataDir, "linear_objects.csv"))) {
            LinearObject o = new LinearObject();
            o.setId(Long.parseLong(r[0]));
            o.setCountyCode(r[1]);
            o.setName(r[2]);
            o.setPictogramName(r[3]);
            o.setStreetNumber(r[4]);
            o.setStartSegment(new Segment(Integer.parseInt(r[5]), Integer.parseInt(r[6])));
            o.setEndSegment(new Segment(Integer.parseInt(r[7]), Integer.parseInt(r[8])));
            o.setStartCoordinate(coordinate(r[9], r[10]));
            o.setEndCoordinate(coordinate(r[11], r[12]));
            o.setWayCode(Integer.parseInt(r[13]));
            o.setType(Integer.parseInt(r[14]));
            linearObjectsByCounty.computeIfAbsent(o.getCountyCode(), k -> new ArrayList<>()).add(o);
        }

        // base;uniqueName;showName;layerType;urlText;minZoom;maxZoom;tileWidth;tileHeight
        for (String[] r : Csv.read(new File(dataDir, "layers.csv"))) {
            layers.add(new Layer(Integer.parseInt(r[7]), Integer.parseInt(r[8]), r[1], r[2], r[4],
                    Integer.parseInt(r[5]), Integer.parseInt(r[6]), r[3], Boolean.parseBoolean(r[0])));
        }

        // settlement;street;houseNumber;lat;lon
        addresses = Csv.read(new File(dataDir, "addresses.csv"));

        Properties p = new Properties();
        try (Reader reader = Files.newBufferedReader(new File(dataDir, "server.properties").toPath(),
                StandardCharsets.UTF_8)) {
            p.load(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        splitVersion = p.getProperty("splitVersion");
        appVersion = p.getProperty("appVersion");
        photoSideMaxSize = Integer.parseInt(p.getProperty("photoSideMaxSize"));
    }

    /** Sets the session key sent with the request handled on this thread (null: none sent). */
    void setSessionKey(String key) {
        sessionKey.set(key);
    }

    // =====================================================================================
    // TeraService
    // =====================================================================================

    @Override
    public String login(String userName, String password, String deviceId) throws TeraException {
        called("login " + userName);
        if (!users.containsKey(userName) || !users.get(userName).equals(password)) {
            throw new TeraException("Hibás felhasználónév vagy jelszó!", ExceptionType.AUTHENTICATION_ERROR);
        }
        String key = UUID.randomUUID().toString();
        sessions.add(key);
        return key;
    }

    @Override
    public List<County> getCounties() throws TeraException {
        checkSession("getCounties");
        return counties;
    }

    @Override
    public String getSplitVersion() throws TeraException {
        checkSession("getSplitVersion");
        return splitVersion;
    }

    @Override
    public int getSplitLength(String county) throws TeraException {
        checkSession("getSplitLength");
        return splitsByCounty.getOrDefault(county, List.of()).size();
    }

    /** At most {@code count} splits of the county with ids above {@code fromId}, in id order. */
    @Override
    public List<Split> getSplit(String county, long fromId, int count) throws TeraException {
        checkSession("getSplit");
        List<Split> result = new ArrayList<>();
        for (Split s : splitsByCounty.getOrDefault(county, List.of())) {
            if (s.getId() > fromId && result.size() < count) {
                result.add(s);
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
        List<Note> result = new ArrayList<>(notesByCounty.getOrDefault(county, List.of()));
        for (Note n : receivedNotes) {
            if (n.getCountyCode().equals(county)) {
                result.add(n);
            }
        }
        return result;
    }

    @Override
    public List<LinearObject> getLinearObjects(String county) throws TeraException {
        checkSession("getLinearObjects");
        return linearObjectsByCounty.getOrDefault(county, List.of());
    }

    @Override
    public List<PointObject> getPointObjects(String county) throws TeraException {
        checkSession("getPointObjects");
        return pointObjectsByCounty.getOrDefault(county, List.of());
    }

    @Override
    public String getAppVersion() throws TeraException {
        checkSession("getAppVersion");
        return appVersion;
    }

    @Override
    public int getAppLength() throws TeraException {
        checkSession("getAppLength");
        return (int) applicationFile.length();
    }

    @Override
    public ByteBuffer getApplication(int offset, int length) throws TeraException {
        checkSession("getApplication");
        byte[] bytes = new byte[length];
        try (RandomAccessFile raf = new RandomAccessFile(applicationFile, "r")) {
            raf.seek(offset);
            raf.readFully(bytes);
        } catch (IOException e) {
            throw new TeraException("Az alkalmazás csomag nem olvasható: " + e, ExceptionType.SERVER_ERROR);
        }
        return ByteBuffer.wrap(bytes);
    }

    /** Keeps the notes, each with a new id; answers the ids. */
    @Override
    public List<Long> insertNotes(List<Note> notes) throws TeraException {
        checkSession("insertNotes");
        List<Long> ids = new ArrayList<>();
        for (Note note : notes) {
            note.setId(nextId.getAndIncrement());
            receivedNotes.add(note);
            ids.add(note.getId());
        }
        return ids;
    }

    /** Keeps the tracks, each with a new id; answers the ids. */
    @Override
    public List<Long> insertTracks(List<Track> tracks) throws TeraException {
        checkSession("insertTracks");
        List<Long> ids = new ArrayList<>();
        for (Track track : tracks) {
            track.setId(nextId.getAndIncrement());
            receivedTracks.add(track);
            ids.add(track.getId());
        }
        return ids;
    }

    /** Taken without a session: the log names its own user, and a crash may come before any login. */
    @Override
    public boolean insertLog(Log log) {
        called("insertLog");
        receivedLogs.add(log);
        System.out.println("TERA stand-in: log received: " + log);
        return true;
    }

    @Override
    public List<Layer> getMapLayers(boolean base) throws TeraException {
        checkSession("getMapLayers");
        List<Layer> result = new ArrayList<>();
        for (Layer layer : layers) {
            if (layer.isBase() == base) {
                result.add(layer);
            }
        }
        return result;
    }

    /** The coordinate of the address of addresses.csv. */
    @Override
    public Coordinate geoCode(String settlement, String street, String houseNumber) throws TeraException {
        checkSession("geoCode");
        for (String[] a : addresses) {
            if (a[0].equals(settlement) && a[1].equals(street) && a[2].equals(houseNumber)) {
                return coordinate(a[3], a[4]);
            }
        }
        throw new TeraException("Nincs ilyen cím: " + settlement + ", " + street + " " + houseNumber,
                ExceptionType.SERVER_ERROR);
    }

    /** The nearest address of addresses.csv, if it is within 1 km. */
    @Override
    public String inverseGeoCode(double lat, double lon) throws TeraException {
        checkSession("inverseGeoCode");
        String[] nearest = null;
        double best = 1000;
        for (String[] a : addresses) {
            double d = distanceMeters(lat, lon, Double.parseDouble(a[3]), Double.parseDouble(a[4]));
            if (d <= best) {
                best = d;
                nearest = a;
            }
        }
        if (nearest == null) {
            throw new TeraException("Nincs cím 1 km-en belül: " + lat + ", " + lon, ExceptionType.SERVER_ERROR);
        }
        return nearest[0] + ", " + nearest[1] + " " + nearest[2];
    }

    // =====================================================================================
    // For tests
    // =====================================================================================

    /** The notes the app uploaded (insertNotes), with the ids given to them, in order of arrival. */
    public List<Note> getReceivedNotes() {
        return receivedNotes;
    }

    /** The tracks the app uploaded (insertTracks), with the ids given to them, in order of arrival. */
    public List<Track> getReceivedTracks() {
        return receivedTracks;
    }

    /** The logs the app sent (insertLog, from the crash screen), in order of arrival. */
    public List<Log> getReceivedLogs() {
        return receivedLogs;
    }

    /** The names of the Thrift calls received so far, in order (failed ones too). */
    public List<String> getCalls() {
        return calls;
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

    /** The package served by getAppLength/getApplication. */
    public void setApplicationFile(File applicationFile) {
        this.applicationFile = applicationFile;
    }

    /** Whether the key is a session key handed out by login and still valid. */
    public boolean isValidSession(String key) {
        return sessions.contains(key);
    }

    /** Forgets all session keys: the app's next call gets INVALID_SESSION_ERROR and logs in again. */
    public void invalidateSessions() {
        sessions.clear();
    }

    // =====================================================================================
    // Helpers
    // =====================================================================================

    /** Keeps and prints the call, so a run shows what the app asked. */
    private void called(String call) {
        calls.add(call.split(" ")[0]);
        System.out.println("TERA stand-in: " + call);
    }

    private void checkSession(String call) throws TeraException {
        called(call);
        String key = sessionKey.get();
        if (key == null || !sessions.contains(key)) {
            throw new TeraException("Érvénytelen munkamenet kulcs!", ExceptionType.INVALID_SESSION_ERROR);
        }
    }

    /** The coordinate of the two fields, or null if they are empty. */
    private static Coordinate coordinate(String lat, String lon) {
        return lat.isEmpty() ? null : new Coordinate(Double.parseDouble(lat), Double.parseDouble(lon));
    }

    /** Haversine distance in meters. */
    private static double distanceMeters(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000.0 * Math.asin(Math.sqrt(a));
    }
}
