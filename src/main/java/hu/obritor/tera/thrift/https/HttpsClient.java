package hu.obritor.tera.thrift.https;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * HTTPS kapcsolatra használt HTTP kliens a Thrift szerver eléréséhez
 * (a THttpClient második paramétere).
 *
 * A DefaultHttpClient alapértelmezett séma regisztere a https-t
 * a rendszer által megbízhatónak tartott tanúsítványokkal kezeli.
 */
@SuppressWarnings("deprecation")
public class HttpsClient extends DefaultHttpClient {

    /** Kapcsolódási időkorlát (ms), mint a RequestManager-ben. */
    private static final int CONNECT_TIMEOUT = 20000;

    /** Olvasási időkorlát (ms), mint a RequestManager-ben. */
    private static final int READ_TIMEOUT = 10000;

    public HttpsClient() {
        super();
        // A THttpClient a saját kliens használatakor nem adja tovább
        // a setConnectTimeout/setReadTimeout értékeit, ezért itt állítjuk be:
        HttpConnectionParams.setConnectionTimeout(getParams(), CONNECT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(getParams(), READ_TIMEOUT);
    }
}
