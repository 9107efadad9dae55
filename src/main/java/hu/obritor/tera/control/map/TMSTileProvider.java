package hu.obritor.tera.control.map;

import android.content.Context;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import hu.obritor.tera.gui.map.dialog.layer.LayerInfo;
import hu.obritor.tera.utils.LoggerUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;

/**
 * TMS (XYZ csempés) réteg csempéinek letöltése.
 * A réteg URL címében a {z}, {x} és {y} helyére a LayerInfo által
 * megadott zoom szint, X és Y érték kerül (GEOX_RASTER esetén az Y fordított).
 */
public class TMSTileProvider implements TileProvider {

    /** A csempék mérete képpontban. */
    static final int TILE_SIZE = 256;

    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 20000;

    private final Context context;
    private final LayerInfo layerInfo;

    public TMSTileProvider(Context context, LayerInfo layerInfo) {
        this.context = context;
        this.layerInfo = layerInfo;
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        final String url;
        try {
            url = getTileUrl(x, y, zoom);
        } catch (Exception e) {
            LoggerUtils.error(context, "Hibás TMS réteg: " + layerInfo, e, true);
            return NO_TILE;
        }
        return downloadTile(context, url);
    }

    /**
     * A csempe URL címe.
     */
    String getTileUrl(int x, int y, int zoom) {
        return layerInfo.getLayer().getUrlText()
                .replace("{z}", layerInfo.valueZoom(x, y, zoom))
                .replace("{x}", layerInfo.valueX(x, y, zoom))
                .replace("{y}", layerInfo.valueY(x, y, zoom));
    }

    /**
     * Letölti a csempe képét (a WMS réteg is ezt használja).
     *
     * @param context Kontextus a naplózáshoz.
     * @param url     A csempe URL címe.
     * @return A csempe, vagy NO_TILE, ha nem sikerült letölteni.
     */
    static Tile downloadTile(Context context, String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setDoInput(true);
            connection.connect();

            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                LoggerUtils.info(context, "A csempe nem érhető el (" + responseCode + "): " + url);
                return NO_TILE;
            }

            InputStream inputStream = connection.getInputStream();
            byte[] data;
            try {
                data = IOUtils.toByteArray(inputStream);
            } finally {
                inputStream.close();
            }

            if (data.length == 0) {
                LoggerUtils.info(context, "Üres csempe: " + url);
                return NO_TILE;
            }

            return new Tile(TILE_SIZE, TILE_SIZE, data);
        } catch (IOException e) {
            LoggerUtils.error(context, "Hiba történt a csempe letöltése során: " + url, e, false);
            return NO_TILE;
        } catch (Exception e) {
            LoggerUtils.error(context, "Hiba történt a csempe letöltése során: " + url, e, true);
            return NO_TILE;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
