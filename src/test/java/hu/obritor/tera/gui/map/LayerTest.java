/*
 * Tests the layer dialog and long presses on the map. Choosing a base layer and an over layer
 * replaces the map's tile overlays, map type and zoom limits, stores the choice in preferences and
 * shows it again on the next start. A long press lists the over layer's features at that point, or
 * shows a toast when there are none. The overlays helper waits until every overlay has served a
 * tile before describing the providers, so its assertions also check that tiles were actually
 * fetched.
 */
package hu.obritor.tera.gui.map;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileProvider;

import hu.obritor.tera.R;
import hu.obritor.tera.TestSupport;
import hu.obritor.tera.control.map.TMSTileProvider;
import hu.obritor.tera.control.map.WMSTileProvider;
import hu.obritor.tera.control.preferences.PreferencesManager_;
import hu.obritor.tera.gui.map.dialog.feature_info.FeatureInfoDialogLayout;
import hu.obritor.tera.stub.TeraStubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** Layers (menu 2) as map tiles, and the features of an over layer on a long press. */
@RunWith(RobolectricTestRunner.class)
public class LayerTest {

    /**
     * Replaced before every test and stopped after it.
     */
    private TeraStubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void chosenLayersPutTheirTilesOnTheMapAndComeBackOnTheNextStart() throws Exception {
        MapActivity_ map = TestSupport.openMapScreen();
        GoogleMap googleMap = TestSupport.googleMap(map);
        // By default there is one TMS overlay at zIndex 100.
        assertEquals("TMSTileProvider 100", overlays(googleMap));

        // WMS base layer and an over layer; the dialog shows what is on.
        Dialog dialog = openLayerDialog(map);
        // Rows 0 to 3 are base layers and row 4 is the divider, so rows 5 to 7 are over layers;
        // the + marks the chosen ones.
        assertEquals("GeoX raszter+ Alapt\u00e9rk\u00e9p (TMS) Orsz\u00e1gos alapt\u00e9rk\u00e9p (WMS) Google m\u0171hold | "
                + "Forgalomsz\u00e1ml\u00e1l\u00f3 \u00e1llom\u00e1sok Hidak, \u00e1tereszek Burkolathib\u00e1k", layerRows(dialog));
        // Row 2 chooses the WMS base layer, and row 7 chooses the last over layer.
        clickRow(dialog, 2);
        clickRow(dialog, 7);
        dialog.findViewById(R.id.btnSettings).performClick();
        // The base layer's tiles sit at zIndex 100 and the over layer's at 200, so the over layer
        // is drawn on top.
        assertEquals("WMSTileProvider 100, WMSTileProvider 200", overlays(googleMap));
        // MAP_TYPE_NONE leaves only the tiles visible.
        assertEquals(GoogleMap.MAP_TYPE_NONE, googleMap.getMapType());
        // Preferences hold the layer names, not the labels shown in the dialog.
        assertEquals("tera:orszagos_alapterkep", pref("map_base_layer"));
        assertEquals("tera:burkolathibak", pref("map_over_layers"));

        // The zoom stays within the base layer's 7..19.
        googleMap.moveCamera(CameraUpdateFactory.zoomTo(21));
        // A requested zoom of 21 becomes 19, and 4 becomes 7.
        assertEquals(19, googleMap.getCameraPosition().zoom, 0);
        googleMap.moveCamera(CameraUpdateFactory.zoomTo(4));
        assertEquals(7, googleMap.getCameraPosition().zoom, 0);

        // The next start shows the same layers.
        map.finish();
        map = TestSupport.openMapScreen();
        googleMap = TestSupport.googleMap(map);
        assertEquals("WMSTileProvider 100, WMSTileProvider 200", overlays(googleMap));
        // The reopened dialog marks the layers read back from preferences.
        assertEquals("GeoX raszter Alapt\u00e9rk\u00e9p (TMS) Orsz\u00e1gos alapt\u00e9rk\u00e9p (WMS)+ Google m\u0171hold | "
                + "Forgalomsz\u00e1ml\u00e1l\u00f3 \u00e1llom\u00e1sok Hidak, \u00e1tereszek Burkolathib\u00e1k+",
                layerRows(dialog = openLayerDialog(map)));

        // Satellite: no tiles of a base layer, the map's own pictures; the zoom range becomes 3..20.
        clickRow(dialog, 3);
        dialog.findViewById(R.id.btnSettings).performClick();
        // Only the over layer's overlay remains, still at zIndex 200.
        assertEquals("WMSTileProvider 200", overlays(googleMap));
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, googleMap.getMapType());
        googleMap.moveCamera(CameraUpdateFactory.zoomTo(21));
        assertEquals(20, googleMap.getCameraPosition().zoom, 0);
        assertEquals("google_satellite", pref("map_base_layer"));
    }

    @Test
    public void longPressListsTheFeaturesOfTheOverLayerThere() throws Exception {
        MapActivity_ map = TestSupport.openMapScreen();
        GoogleMap googleMap = TestSupport.googleMap(map);
        Dialog layers = openLayerDialog(map);
        // Row 7 is the over layer whose features the long press lists.
        clickRow(layers, 7);
        layers.findViewById(R.id.btnSettings).performClick();

        // A pothole of the stand-in's features.csv (tera:burkolathibak).
        LatLng pothole = new LatLng(47.38564, 19.34751);
        // The camera is moved onto the point first, because how near a press must be is measured
        // on the screen.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pothole, 18));
        googleMap.performMapLongClick(pothole);
        TestSupport.waitUntil(() -> TestSupport.shownDialogWith(FeatureInfoDialogLayout.class) != null);
        ViewGroup featureBox = TestSupport.shownDialogWith(FeatureInfoDialogLayout.class).findViewById(R.id.featureBox);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < featureBox.getChildCount(); i++) {
            View row = featureBox.getChildAt(i);
            // Each row is a feature attribute's name followed by its value.
            rows.add(((TextView) row.findViewById(R.id.nameTV)).getText() + " " + ((TextView) row.findViewById(R.id.valueTV)).getText());
        }
        assertEquals("[hiba: k\u00e1ty\u00fa, meret: 40 cm, allapot: jav\u00edt\u00e1sra v\u00e1r, felvetel: 2024-05-14]",
                rows.toString());

        // Nothing there (on the screen, 150 px away): a toast says so.
        TestSupport.shownDialogWith(FeatureInfoDialogLayout.class).findViewById(R.id.btnOk).performClick();
        googleMap.performMapLongClick(new LatLng(47.3852, 19.3470));
        String noInformation = "Nincs inform\u00e1ci\u00f3 az adott ponton a(z) Burkolathib\u00e1k r\u00e9tegen!";
        // The toast names the over layer that was searched.
        TestSupport.waitUntil(() -> noInformation.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Dialog openLayerDialog(MapActivity_ map) {
        // Menu index 1 opens the layer dialog.
        TestSupport.clickMenu(map, 1);
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks the label of the row of the layer dialog (base layers, a line, then the over layers). */
    private static void clickRow(Dialog dialog, int row) {
        ((ViewGroup) dialog.findViewById(R.id.layerBox)).getChildAt(row).findViewById(R.id.labelTV).performClick();
    }

    /** The rows of the layer dialog, a chosen one marked with +, the line as |. */
    private static String layerRows(Dialog dialog) {
        ViewGroup layerBox = dialog.findViewById(R.id.layerBox);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < layerBox.getChildCount(); i++) {
            View row = layerBox.getChildAt(i);
            TextView label = row.findViewById(R.id.labelTV);
            // The divider row has no labelTV and shows as |.
            rows.add(label == null ? "|" : label.getText() + (row.isSelected() ? "+" : ""));
        }
        return String.join(" ", rows);
    }

    /**
     * The tile overlays on the map (provider and zIndex), once the map has asked each for the tile under the
     * camera; each must have answered with the map server's picture.
     */
    private static String overlays(GoogleMap googleMap) {
        // Fails if the map has not asked every overlay for its tile within the limit.
        assertTrue(googleMap.waitForTiles(20000));
        List<String> overlays = new ArrayList<>();
        for (TileOverlay overlay : googleMap.getTileOverlays()) {
            assertNotNull(overlay.getLastTile());
            // NO_TILE would mean the provider returned no picture at all.
            assertNotSame(TileProvider.NO_TILE, overlay.getLastTile());
            assertTrue(overlay.getTileProvider() instanceof TMSTileProvider || overlay.getTileProvider() instanceof WMSTileProvider);
            // The zIndex is printed as a whole number, so 100.0 appears as 100.
            overlays.add(overlay.getTileProvider().getClass().getSimpleName() + " " + (int) overlay.getZIndex());
        }
        return String.join(", ", overlays);
    }

    private static String pref(String key) {
        // A missing key reads as "".
        return PreferencesManager_.getInstance_(RuntimeEnvironment.getApplication()).getString(key, "");
    }
}
