/*
 * Runs each remote call of the Thrift TeraService over HTTP(S) and reports the outcome to a
 * RequestListener instead of returning it. Almost every request method builds a fresh client
 * through createNewConnection, which reads the server URL from teraApplication and attaches the
 * stored session key as a header, and closes the transport in a finally block. When a call fails
 * with INVALID_SESSION_ERROR, invalidSessionLogin logs in again with the credentials saved by
 * login and stores the new key, and the method calls itself to retry. Other failures go through
 * processException. Both manager fields must be assigned before the first request.
 */
package hu.obritor.tera.thrift;

import android.content.Context;

import hu.obritor.tera.control.TeraApplication;
import hu.obritor.tera.control.preferences.PreferencesManager;
import hu.obritor.tera.thrift.https.HttpsClient;
import hu.obritor.tera.thrift.object.ExceptionType;
import hu.obritor.tera.thrift.object.Log;
import hu.obritor.tera.thrift.object.Note;
import hu.obritor.tera.thrift.object.TeraException;
import hu.obritor.tera.thrift.object.TeraService;
import hu.obritor.tera.thrift.object.Track;
import hu.obritor.tera.utils.LoggerUtils;
import hu.obritor.tera.utils.XMLUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.transport.THttpClient;

/**
 * Servicehívásokat kezelő osztály.
 */
public class RequestManager {
    /**
     * Holds the username, password, device id and session key. login and invalidSessionLogin write
     * them, and every new connection reads the key. It is package-private and never assigned in
     * this class, so it stays null until a subclass sets it.
     */
    PreferencesManager preferencesManager;
    /**
     * Supplies the server URL. The URL is read each time a connection is built, so a changed URL
     * takes effect on the next request.
     */
    TeraApplication teraApplication;

    /**
     * Transport of the most recently built connection. closeConnection acts only on this one, and
     * createNewConnection replaces it after closing the old one.
     */
    private THttpClient httpClient;
    /**
     * Client wrapping httpClient. It is kept so getSplit can reuse it when useLastConnection is
     * true.
     */
    private TeraService.Client connection;

    /**
     * Request methods hand their success flag, their payload or their error type here. A null
     * listener means the outcome is dropped without error.
     */
    void onFinishedRequest(boolean success, Object result, ExceptionType exceptionType, RequestListener requestListener) {
        if (requestListener != null) {
            requestListener.onFinishedRequest(success, result, exceptionType);
        }
    }

    /**
     * Only getApplication calls this, once after each downloaded part, passing the share of bytes
     * received so far.
     */
    void onPartFinishedRequest(int percent, RequestListener requestListener) {
        if (requestListener != null) {
            requestListener.onFinishedRequestPart(percent);
        }
    }

    /**
     * Closes any previous transport before replacing the httpClient and connection fields.
     * Timeouts are in milliseconds: 20 s to connect and 10 s per read. The returned client is also
     * stored in connection for later reuse by getSplit.
     */
    private TeraService.Client createNewConnection() throws Exception {
        closeConnection();

        String thriftServerURL = teraApplication.getThriftServerURL();
        HttpsClient client = null;

        // The lower-casing makes the check case-insensitive. For non-https URLs, client stays null
        // and THttpClient is built without the custom HTTPS client.
        if (thriftServerURL.toLowerCase().startsWith("https")) {
            client = new HttpsClient();
        }

        httpClient = new THttpClient(thriftServerURL, client);
        httpClient.setConnectTimeout(20000);
        httpClient.setReadTimeout(10000);
        httpClient.setCustomHeader("http.keepAlive", "false");
        // The key is read when the connection is built, which is why invalidSessionLogin must
        // store the new key before a retry opens its connection. With no stored key, as before the
        // first login, the header is omitted.
        String sessionKey = preferencesManager.getString("session_key");
        if (!StringUtils.isEmpty(sessionKey)) {
            httpClient.setCustomHeader("key", sessionKey);
        }

        return connection = new TeraService.Client(new TCompactProtocol(httpClient));
    }

    /**
     * Does nothing when no transport exists yet or it is already closed, so repeated calls from
     * nested finally blocks have no effect.
     */
    private void closeConnection() {
        if (httpClient != null && httpClient.isOpen()) {
            httpClient.close();
        }
    }

    /**
     * A TeraException keeps its own ExceptionType on its way to the listener. Any other exception,
     * such as an IOException from sendPost, is reported as CONNECTION_ERROR. Invalid-session
     * errors are passed on without being logged.
     */
    private void processException(Context context, RequestListener requestListener, Exception e) {
        if (e instanceof TeraException) {
            TeraException teraException = (TeraException) e;
            if (teraException.getExceptionType() != ExceptionType.INVALID_SESSION_ERROR) {
                LoggerUtils.error(context, "Tera Exception", e, true);
            }
            onFinishedRequest(false, null, teraException.getExceptionType(), requestListener);
        } else {
            LoggerUtils.error(context, "Error in request", e, true);
            onFinishedRequest(false, null, ExceptionType.CONNECTION_ERROR, requestListener);
        }
    }

    /**
     * Returns true only if the failure was an INVALID_SESSION_ERROR and a new login with the
     * stored credentials succeeded. In that case the new key has been saved and the caller repeats
     * the request. Any error during this login gives false, so the caller reports the original
     * exception instead. Building the login connection also closes the failed request's transport.
     */
    private boolean invalidSessionLogin(Exception exception) {
        if (!(exception instanceof TeraException)) {
            return false;
        }
        TeraException teraException = (TeraException) exception;
        if (teraException.getExceptionType() != ExceptionType.INVALID_SESSION_ERROR) {
            return false;
        }
        try {
            String username = preferencesManager.getString("username");
            String password = preferencesManager.getString("password");
            String deviceId = preferencesManager.getString("device_id");
            TeraService.Client client = createNewConnection();
            String sessionKey = client.login(username, password, deviceId);
            preferencesManager.set("session_key", sessionKey);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            closeConnection();
        }
    }


    /**
     * Credentials and key are stored only after the server returns a session key, so a rejected
     * login leaves the previous values in place. Login errors go straight to processException
     * without a re-login attempt. The success payload is Boolean true.
     */
    public void login(Context context, String username, String password, String deviceId, RequestListener requestListener) {
        try {
            TeraService.Client client = createNewConnection();
            String sessionKey = client.login(username, password, deviceId);

            preferencesManager.set("username", username);
            preferencesManager.set("password", password);
            preferencesManager.set("device_id", deviceId);
            preferencesManager.set("session_key", sessionKey);

            onFinishedRequest(true, true, null, requestListener);
        } catch (Exception e) {
            processException(context, requestListener, e);
        } finally {
            closeConnection();
        }
    }

    /**
     * This is the pattern used by the methods below. The payload is passed on as the service
     * returns it. After a successful re-login the method calls itself once more, which builds a
     * new connection carrying the new key. Both the retry's finally and this one call
     * closeConnection.
     */
    public void getCounties(Context context, RequestListener requestListener) {
        try {
            TeraService.Client client = createNewConnection();
            onFinishedRequest(true, client.getCounties(), null, requestListener);
        } catch (Exception e) {
            if (invalidSessionLogin(e)) {
                getCounties(context, requestListener);
            } else {
                processException(context, requestListener, e);
            }
        } finally {
            closeConnection();
        }
    }

    public void getSplitVersion(Context context, RequestListener requestListener) {
        try {
            TeraService.Client client = createNewConnection();
            onFinishedRequest(true, client.getSplitVersion(), null, requestListener);
        } catch (Exception e) {
            if (invalidSessionLogin(e)) {
                getSplitVersion(context, requestListener);
            } else {
                processException(context, requestListener, e);
            }
        } finally {
            closeConnection();
        }
    }

    public void getSplitLength(Context context, String county, RequestListener requestListener) {
        try {
            TeraService.Client client = createNewConnection();
            onFinishedRequest(true, client.getSplitLength(county), null, requestListener);
        } catch (Exception e) {
            if (invalidSessionLogin(e)) {
                getSplitLength(context, county, requestListener);
            } else {
                processException(context, requestListener, e);
            }
        } finally {
            closeConnection();
        }
    }

    /**
     * With useLastConnection true, the client built by the previous call is reused and no new
     * session header is attached. This method has no finally, so it leaves the transport as it is.
     * The retry after a re-login passes false so that a fresh connection with the new key is
     * built.
     */
    public void getSplit(Context context, String county, long from, int elements, boolean useLastConnection, RequestListener requestListener) {
        try {
            TeraService.Client client = useLastConnection ? connection : createNewConnection();
            onFinishedRequest(true, client.getSplit(county, from, elements), null, requestListener);
        } catch (Exception e) {
            if (invalidSessionLogin(e)) {
                getSplit(context, county, from, elements, false, requestListener);
            } else {
                processException(context, requestListener, e);
            }
        }
    }

    public void getPhotoSideMaxSize(Context context, RequestListener requestListener) {
        try {
            TeraService.Client client = createNewConnection();
            onFinishedRequest(true, client.getPhotoSideMaxSize(), null, requestListener);
        } catch (Exception e) {
            if (invalidSessionLogin(e)) {
                getPhotoSideMaxSize(context, requestListener);
            } else {
                processException(context, requestListener, e);
            }
        } finally {
            closeConnection();
        }
    }

    public void getNotes(Context context, String county, RequestListener requestListener) {
        try {
            TeraService.Client client = createNewConnection();
            onFinishedRequest(true, client.getNotes(county), null, requestListener);
        } catch (Exception e) {
            if (invalidSessionLogin(e)) {
                getNotes(context, county, requestListener);
            } else {
                processException(context, requestListener, e);
            }
        } finally {
            closeConnection();
        }
    }

    public void getLinearObjects(Context context, String county, RequestListener requestListener) {
        try {
            TeraService.Client client = createNewConnection();
            onFinishedRequest(true, client.getLinearObjects(county), null, requestListener);
        } catch (Exception e) {
            if (invalidSessionLogin(e)) {
                getLinearObjects(context, county, requestListener);
            } else {
                processException(context, requestListener, e);
            }
        } finally {
            closeConnection();
        }
    }

    public void getPointObjects(Context context, String county, RequestListener requestListener) {
        try {
            TeraService.Client client = createNewConnection();
            onFinishedRequest(true, client.getPointObjects(county), null, requestListener);
        } catch (Exception e) {
            if (invalidSessionLogin(e)) {
                getPointObjects(context, county, requestListener);
            } else {
                processException(context, requestListener, e);
            }
        } finally {
            closeConnection();
        }
    }

    public void getAppVersion(Context context, RequestListener requestListener) {
        try {
            TeraService.Client client = createNewConnection();
            onFinishedRequest(true, client.getAppVersion(), null, requestListener);
        } catch (Exception e) {
            if (invalidSessionLogin(e)) {
                getAppVersion(context, requestListener);
            } else {
                processException(context, requestListener, e);
            }
        } finally {
            closeConnection();
        }
    }

    /**
     * Downloads the application in parts of at most 500000 bytes into a buffer of getAppLength
     * bytes. For example, 1200000 bytes are fetched as 500000, 500000 and 200000 bytes at offsets
     * 0, 500000 and 1000000.
     */
    public void getApplication(Context context, RequestListener requestListener) {
        try {
            TeraService.Client client = createNewConnection();
            int totalSize = client.getAppLength();
            ByteBuffer preReturn = ByteBuffer.allocate(totalSize);
            int buffer = 500000;
            int currentPointer = 0;
            int remaining = totalSize;
            do {
                // Shrinks the last request to what is left. In the example, remaining is 200000 on
                // the third pass, so buffer becomes 200000.
                if (remaining > 0 && remaining < buffer) {
                    buffer = remaining;
                }
                // a part download is attempted at most 4 times, reconnecting after each failure
                int neverEndingProblemAvoider = 0;
                ByteBuffer partResponse;
                do {
                    neverEndingProblemAvoider++;
                    try {
                        partResponse = client.getApplication(currentPointer, buffer);
                    } catch (Exception e) {
                        // An expired session is rethrown at once rather than retried with the same
                        // key. The outer catch then logs in again and restarts the whole download
                        // from offset 0.
                        if (e instanceof TeraException && ((TeraException) e).getExceptionType() == ExceptionType.INVALID_SESSION_ERROR) {
                            throw e;
                        }
                        partResponse = null;
                        closeConnection();
                        // The fresh client replaces the local one for this part's next attempt and
                        // for all later parts.
                        client = createNewConnection();
                    }
                } while (partResponse == null && neverEndingProblemAvoider < 4);

                // Reached after four failed attempts for the same part.
                if (partResponse == null) {
                    throw new TeraException("Hiba történt az alkalmazás rész letöltése közben", ExceptionType.CONNECTION_ERROR);
                }

                // The pointer advances by the requested size, not by the number of bytes the part
                // actually contained.
                currentPointer += buffer;
                preReturn.put(partResponse);
                // The percentage is truncated. In the example the values are 41 (500000/1200000),
                // 83 and finally 100.
                onPartFinishedRequest((int) ((double) currentPointer / totalSize * 100), requestListener);
                remaining = totalSize - currentPointer;
            } while (remaining != 0);
            // array() is the backing array of totalSize bytes that every part was copied into.
            onFinishedRequest(true, preReturn.array(), null, requestListener);
        } catch (Exception e) {
            if (invalidSessionLogin(e)) {
                getApplication(context, requestListener);
            } else {
                processException(context, requestListener, e);
            }
        } finally {
            closeConnection();
        }
    }

    /**
     * The payload is whatever insertNotes returns, and success is always true when no exception
     * occurs.
     */
    public void insertNotes(Context context, List<Note> notes, RequestListener requestListener) {
        try {
            TeraService.Client client = createNewConnection();
            onFinishedRequest(true, client.insertNotes(notes), null, requestListener);
        } catch (Exception e) {
            if (invalidSessionLogin(e)) {
                insertNotes(context, notes, requestListener);
            } else {
                processException(context, requestListener, e);
            }
        } finally {
            closeConnection();
        }
    }

    public void insertTracks(Context context, List<Track> tracks, RequestListener requestListener) {
        try {
            TeraService.Client client = createNewConnection();
            onFinishedRequest(true, client.insertTracks(tracks), null, requestListener);
        } catch (Exception e) {
            if (invalidSessionLogin(e)) {
                insertTracks(context, tracks, requestListener);
            } else {
                processException(context, requestListener, e);
            }
        } finally {
            closeConnection();
        }
    }

    public void insertLog(Context context, Log log, RequestListener requestListener) {
        try {
            TeraService.Client client = createNewConnection();
            // The server's boolean is both the success flag and the payload, so false reaches the
            // listener as a failure with a null exception type.
            boolean result = client.insertLog(log);
            onFinishedRequest(result, result, null, requestListener);
        } catch (Exception e) {
            if (invalidSessionLogin(e)) {
                insertLog(context, log, requestListener);
            } else {
                processException(context, requestListener, e);
            }
        } finally {
            closeConnection();
        }
    }

    /**
     * Unlike most requests, this one does not attempt a re-login, so an INVALID_SESSION_ERROR goes
     * straight to the listener.
     */
    public void getMapLayers(Context context, boolean base, RequestListener requestListener) {
        try {
            TeraService.Client client = createNewConnection();
            onFinishedRequest(true, client.getMapLayers(base), null, requestListener);
        } catch (Exception e) {
            processException(context, requestListener, e);
        } finally {
            closeConnection();
        }
    }

    public void geoCode(Context context, String settlement, String streetName, String houseNumber, RequestListener requestListener) {
        try {
            TeraService.Client client = createNewConnection();
            onFinishedRequest(true, client.geoCode(settlement, streetName, houseNumber), null, requestListener);
        } catch (Exception e) {
            if (invalidSessionLogin(e)) {
                geoCode(context, settlement, streetName, houseNumber, requestListener);
            } else {
                processException(context, requestListener, e);
            }
        } finally {
            closeConnection();
        }
    }

    public void inverseGeoCode(Context context, double lat, double lon, RequestListener requestListener) {
        try {
            TeraService.Client client = createNewConnection();
            onFinishedRequest(true, client.inverseGeoCode(lat, lon), null, requestListener);
        } catch (Exception e) {
            if (invalidSessionLogin(e)) {
                inverseGeoCode(context, lat, lon, requestListener);
            } else {
                processException(context, requestListener, e);
            }
        } finally {
            closeConnection();
        }
    }

    /**
     * Turns an HTML-like table from a POST response into FeatureInfo rows. The first tr supplies
     * the th headers, and each later tr's td values are paired with them. A table with three tr
     * elements gives two entries.
     */
    public void getFeatureInfo(Context context, String uri, RequestListener requestListener) {
        try {
            List<FeatureInfo> result = new ArrayList<FeatureInfo>();
            String xml = sendPost(context, uri);
            String table = XMLUtils.getXMLValue("table", xml);
            // A response without a table, or with an empty one, is still reported as success with
            // an empty list.
            if (!StringUtils.isEmpty(table)) {
                List<String> lines = XMLUtils.getXMLValues("tr", table);
                List<String> header = XMLUtils.getXMLValues("th", lines.get(0));
                for (int i = 1; i < lines.size(); i++) {
                    List<String> values = XMLUtils.getXMLValues("td", lines.get(i));
                    result.add(new FeatureInfo(header, values));
                }
            }
            onFinishedRequest(true, result, null, requestListener);
        } catch (Exception e) {
            processException(context, requestListener, e);
        } finally {
            closeConnection();
        }
    }

    /**
     * Sends a POST with no body. The response lines are joined without their line breaks. Any
     * IOException is logged and rethrown, so getFeatureInfo reports it as CONNECTION_ERROR.
     */
    private String sendPost(Context context, String uri) throws IOException {
        StringBuilder result = new StringBuilder();
        try {
            URL url = new URL(uri);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setRequestProperty("User-Agent", "");
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.connect();

            InputStream inputStream = connection.getInputStream();
            try (BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(inputStream))) {
                String inputLine;
                while ((inputLine = bufferedReader.readLine()) != null) {
                    result.append(inputLine);
                }
            } finally {
                // Disconnects after reading, whether or not reading succeeded.
                connection.disconnect();
            }

        } catch (IOException ex) {
            LoggerUtils.error(context, "Hiba történt a poszt kérés során!", ex, true);
            throw ex;
        }
        return result.toString();
    }
}
