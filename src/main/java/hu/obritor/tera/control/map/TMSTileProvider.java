package hu.obritor.tera.control.map;

import android.content.Context;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import hu.obritor.tera.gui.map.dialog.layer.LayerInfo;
import hu.obritor.tera.utils.LoggerUtils;

import java.io.IOException;
import java.io.InputStream;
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

    private final Context context;
    private final LayerInfo layerInfo;

    public TMSTileProvider(Context context, LayerInfo layerInfo) {
        this.context = context;
        this.layerInfo = layerInfo;
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        return downloadTile(context, getTileUrl(x, y, zoom));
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
        try (InputStream inputStream = new URL(url).openStream()) {
            return new Tile(TILE_SIZE, TILE_SIZE, IOUtils.toByteArray(inputStream));
        } catch (IOException e) {
            LoggerUtils.error(context, "Hiba történt a csempe letöltése során: " + url, e, false);
            return NO_TILE;
        }
    }
}
