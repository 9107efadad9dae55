package hu.obritor.tera.control.map;

import android.content.Context;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import hu.obritor.tera.gui.map.dialog.layer.LayerInfo;
import hu.obritor.tera.thrift.object.Layer;
import hu.obritor.tera.utils.LoggerUtils;

import java.util.Locale;

/**
 * WMS (1.1.1) réteg csempéinek letöltése GetMap kéréssel, Web Mercator (EPSG:3857) vetületben.
 */
public class WMSTileProvider implements TileProvider {

    /** A Web Mercator vetület fél kerülete méterben. */
    private static final double ORIGIN_SHIFT = 20037508.34;

    private final Context context;
    private final LayerInfo layerInfo;

    public WMSTileProvider(Context context, LayerInfo layerInfo) {
        this.context = context;
        this.layerInfo = layerInfo;
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        return TMSTileProvider.downloadTile(context, getTileUrl(x, y, zoom));
    }

    /**
     * A csempe GetMap URL címe. A csempe X és Y száma a Google csempéké (Y felülről számolva).
     */
    String getTileUrl(int x, int y, int zoom) {
        final Layer layer = layerInfo.getLayer();

        // A csempe befoglaló téglalapja méterben:
        final double tileSize = 2 * ORIGIN_SHIFT / Math.pow(2, zoom);
        final double minX = -ORIGIN_SHIFT + x * tileSize;
        final double maxX = minX + tileSize;
        final double maxY = ORIGIN_SHIFT - y * tileSize;
        final double minY = maxY - tileSize;

        // Az alap GetMap URL cím:
        final String baseUrl = layer.getUrlText() + "?service=WMS&version=1.1.1&request=GetMap";

        // Réteg paraméterek:
        final String layersParameter = "&layers=" + layer.getUniqueName()
                + "&styles=&format=image/png&transparent=true&srs=EPSG:3857";

        // A méret és a befoglaló téglalap paraméterei:
        final String sizeAndBbox = "&width=%d&height=%d&bbox=%f,%f,%f,%f";

        return baseUrl + layersParameter + String.format(Locale.US, sizeAndBbox,
                TMSTileProvider.TILE_SIZE, TMSTileProvider.TILE_SIZE, minX, minY, maxX, maxY);
    }
}
