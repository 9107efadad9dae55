package hu.obritor.tera.thrift.https;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * HTTPS kapcsolatra használt HTTP kliens a Thrift szerver eléréséhez (a THttpClient második paramétere).
 */
@SuppressWarnings("deprecation")
public class HttpsClient extends DefaultHttpClient {
}
