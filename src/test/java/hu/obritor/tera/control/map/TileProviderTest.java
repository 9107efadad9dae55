/*
 * Checks the two tile providers against layers built the way the init download builds them. TMS
 * and GEOX_RASTER layers fill a URL template, and GEOX_RASTER flips the row. WMS layers become a
 * GetMap query whose bbox is the tile's extent in EPSG:3857 metres. Last comes a real fetch from
 * the stub server, which answers with either a PNG picture or NO_TILE.
 */
package hu.obritor.tera.control.map;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import hu.obritor.tera.TestSupport;
import hu.obritor.tera.gui.map.dialog.download.InitData;
import hu.obritor.tera.gui.map.dialog.layer.LayerInfo;
import hu.obritor.tera.stub.TeraStubServer;
import hu.obritor.tera.thrift.object.Layer;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** The tile URLs of the layers and the tiles fetched from the map server. */
@RunWith(RobolectricTestRunner.class)
public class TileProviderTest {

    /**
     * The %s is filled with the layer's path, and the provider replaces the {z}, {x} and {y}
     * placeholders for each tile.
     */
    private static final String TMS_URL = "http://localhost:8090/tms/%s/{z}/{x}/{y}.png";

    @Test
    public void tmsUrlTakesZoomXAndYAndGeoxRasterCountsYFromTheSouth() {
        List<LayerInfo> layers = baseLayers(layer("GEOX_RASTER", String.format(TMS_URL, "geox_raster")),
                layer("TMS", String.format(TMS_URL, "tms_alapterkep")));

        // At zoom 10 there are 2^10 = 1024 rows, so GEOX_RASTER turns y = 359 into 1023 - 359 =
        // 664, while the plain TMS layer keeps 359.
        assertEquals("http://localhost:8090/tms/geox_raster/10/568/664.png", tms(layers.get(0)).getTileUrl(568, 359, 10));
        assertEquals("http://localhost:8090/tms/tms_alapterkep/10/568/359.png", tms(layers.get(1)).getTileUrl(568, 359, 10));
    }

    @Test
    public void wmsUrlAsksGetMapForTheTileInWebMercator() {
        WMSTileProvider provider = new WMSTileProvider(RuntimeEnvironment.getApplication(),
                baseLayers(layer("WMS", "http://localhost:8090/wms")).get(0));

        String query = "http://localhost:8090/wms?service=WMS&version=1.1.1&request=GetMap&layers=tera:a&styles="
                + "&format=image/png&transparent=true&srs=EPSG:3857&width=256&height=256&bbox=";
        // At zoom 1 the world's 2 * 20037508.34 m is split into two tiles, so tile 0/0 spans x
        // from -20037508.34 to 0 and y from 0 to 20037508.34. At zoom 3 a tile is 40075016.68 / 8
        // = 5009377.085 m wide, so x = 4 starts at 0 and y = 2 tops out at 20037508.34 - 2 *
        // 5009377.085.
        assertEquals(query + "-20037508.340000,0.000000,0.000000,20037508.340000", provider.getTileUrl(0, 0, 1));
        // Tile 4/2 of zoom 3: longitudes 0..45, latitudes 40.98..66.51.
        assertEquals(query + "0.000000,5009377.085000,5009377.085000,10018754.170000", provider.getTileUrl(4, 2, 3));
    }

    @Test
    public void tileIsTheMapServersPictureOrNoTile() throws Exception {
        // The fetch goes over HTTP to localhost:8090, so the stub server must be running. The
        // finally block stops it so the next test can start it again.
        TeraStubServer server = TestSupport.startServer();
        try {
            TMSTileProvider provider = tms(baseLayers(layer("TMS", String.format(TMS_URL, "tms_alapterkep"))).get(0));
            Tile tile = provider.getTile(568, 359, 10);
            // The first four bytes are the PNG signature, read one byte per char through
            // ISO-8859-1.
            assertEquals("\u0089PNG", new String(tile.data, 0, 4, "ISO-8859-1"));
            assertEquals(256, tile.width);
            // No such tile (404):
            assertSame(TileProvider.NO_TILE, provider.getTile(2000, 359, 10));
        } finally {
            server.stop();
        }
    }

    /** The layers as the init download keeps them (InitData.setBaseLayers). */
    private static List<LayerInfo> baseLayers(Layer... layers) {
        // Going through InitData yields the LayerInfo objects exactly as the app keeps them, not
        // hand-built ones.
        InitData initData = new InitData();
        initData.setBaseLayers(Arrays.asList(layers));
        return initData.getBaseLayers();
    }

    private static Layer layer(String type, String url) {
        // Every test layer shares the name "tera:a", which the WMS query shows as its layers
        // parameter. Only the type and the URL differ between layers.
        return new Layer(256, 256, "tera:a", "A", url, 7, 19, type, true);
    }

    private static TMSTileProvider tms(LayerInfo layerInfo) {
        return new TMSTileProvider(RuntimeEnvironment.getApplication(), layerInfo);
    }
}
