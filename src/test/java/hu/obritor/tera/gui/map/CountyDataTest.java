/*
 * Tests choosing counties from the map screen: a ticked county's data is downloaded into the app's
 * SQLite tables, and an unticked county's data is deleted. Before each test, a TeraStubServer
 * starts on a copy of the server data to which dataWithVeszprem adds one more county, with enough
 * splits to need two pages. Results are read back by counting each county's rows in the split,
 * note, point_object and linear_object tables, by reading preferences and map markers, and by
 * checking the calls the server recorded. One test replaces the static BackgroundExecutor to swap
 * servers in the middle of a download, and tearDown puts the default executor back.
 */
package hu.obritor.tera.gui.map;

import android.app.Dialog;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import hu.obritor.tera.R;
import hu.obritor.tera.TestSupport;
import hu.obritor.tera.control.preferences.PreferencesManager_;
import hu.obritor.tera.db.DBManager_;
import hu.obritor.tera.db.dao.NoteDAO_;
import hu.obritor.tera.gui.map.dialog.download.CountyDataDialogLayout;
import hu.obritor.tera.stub.TeraStubServer;
import hu.obritor.tera.thrift.object.Coordinate;
import hu.obritor.tera.thrift.object.Note;
import hu.obritor.tera.thrift.object.Segment;
import hu.obritor.tera.thrift.object.Split;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** County choice (menu 1): the county data downloaded into SQLite and removed from it. */
@RunWith(RobolectricTestRunner.class)
public class CountyDataTest {

    /** Splits of the county Veszprém that the test adds to the stand-in's data: two pages of at most 5000. */
    private static final int VE_SPLITS = 5300;

    /**
     * Gives each test new directories for its server data and deletes them after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private TeraStubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer(dataWithVeszprem());
    }

    @After
    public void tearDown() {
        // BackgroundExecutor's executor is static, so a replacement such as the one in the third
        // test would otherwise affect every later test.
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
        server.stop();
    }

    @Test
    public void addingACountyDownloadsItsDataInPagesAndRemovingItKeepsUnsyncedNotes() throws Exception {
        MapActivity_ map = TestSupport.openMapScreen();
        // Pest is chosen first, so its download has finished before the recorded calls are cleared
        // and only Veszprém's requests are checked.
        TestSupport.chooseCounty(map, 0);
        server.getService().clearReceived();

        TestSupport.clickMenu(map, 0);
        Dialog countyDialog = ShadowDialog.getLatestDialog();
        ViewGroup countyBox = countyDialog.findViewById(R.id.countyBox);
        // Rows follow the server's county order, and the + shows that Pest, in row 0, is already
        // ticked.
        assertEquals("Pest+ Fej\u00e9r Kom\u00e1rom-Esztergom Veszpr\u00e9m", countyRows(countyBox));
        // Row 3 is Veszprém, the county dataWithVeszprem added.
        countyBox.getChildAt(3).findViewById(R.id.labelTV).performClick();
        countyDialog.findViewById(R.id.btnSet).performClick();
        // Gathers the first-row label of the download dialog while it works, until the dialog is
        // gone.
        List<String> labels = MapStartTest.runTasks(CountyDataTest::firstRowLabel,
                () -> TestSupport.shownDialogWith(CountyDataDialogLayout.class) == null);

        // The percentage follows the split pages: 0% before any page, then 5000 of 5300 splits,
        // which is 94% after truncation, followed by notes, point objects and linear objects.
        assertEquals(Arrays.asList("", "Veszpr\u00e9m", "Veszpr\u00e9m\n(\u00fatvonal adatok 0%)",
                "Veszpr\u00e9m\n(\u00fatvonal adatok 94%)", "Veszpr\u00e9m\n(jegyzetek)",
                "Veszpr\u00e9m\n(pontszer\u0171 objektumok)", "Veszpr\u00e9m\n(vonalszer\u0171 objektumok)", ""), labels);
        // A single count request, two split pages (5000 and then 300), and one request each for
        // notes, point objects and linear objects.
        assertEquals(Arrays.asList("getSplitLength", "getSplit", "getSplit", "getNotes", "getPointObjects",
                "getLinearObjects"), server.getService().getCalls());
        // 5300 splits and the single note, point object and linear object appended by
        // dataWithVeszprem; Pest's rows below are unchanged.
        assertEquals("5300 1 1 1", rowCounts("VE"));
        assertEquals("562 2 3 2", rowCounts("PE"));
        assertEquals("PE,VE", pref("selected_counties"));
        assertEquals("2024.05.15", pref("split_version"));
        // 47.101 is split 100010 (i = 10: 47.1 + 10 × 0.0001), where note 507 stands; the other
        // two markers come from Pest's data.
        assertEquals(Arrays.asList("47.101", "47.38561", "47.61704"), markerLats(map));

        // A note taken here and not yet uploaded (id < 0) stays when its county is removed.
        Split position = new Split(0, "VE", "8", new Coordinate(47.1, 17.9), new Segment(100, 0), 0);
        NoteDAO_.getInstance_(RuntimeEnvironment.getApplication())
                .insertItem(RuntimeEnvironment.getApplication(), new Note(0, "VE", position, "Helyi", 1L, "note_local"));
        // Clicking the county again unticks it and deletes its downloaded data.
        TestSupport.chooseCounty(map, 3);

        // Only the local note is left; all splits, objects and the server's note are gone.
        assertEquals("0 1 0 0", rowCounts("VE"));
        assertEquals(1, DatabaseUtils.queryNumEntries(db(), "note", "id < 0"));
        assertEquals("562 2 3 2", rowCounts("PE"));
        assertEquals("PE", pref("selected_counties"));
        // The marker of the local note at 47.1 replaces that of the server note at 47.101.
        assertEquals(Arrays.asList("47.1", "47.38561", "47.61704"), markerLats(map));
    }

    @Test
    public void aFailedCountyDownloadIsDoneAgainOnDownloadAgain() throws Exception {
        MapActivity_ map = TestSupport.openMapScreen();
        // With the server stopped before the county is ticked, the download fails.
        server.stop();
        Dialog dialog = chooseCountyUntilItFails(map, 0);
        View again = dialog.findViewById(R.id.btnDownloadAgain);

        assertEquals(View.VISIBLE, dialog.findViewById(R.id.errorTV).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.imgFail).getVisibility());
        // A county whose download failed is not stored as selected.
        assertEquals("", pref("selected_counties"));

        server.start();
        // The same server is running again, so Download again completes and Pest is stored.
        again.performClick();
        TestSupport.waitUntil(() -> !dialog.isShowing());
        assertEquals("562 2 3 2", rowCounts("PE"));
        assertEquals("PE", pref("selected_counties"));
    }

    @Test
    public void anEmptySplitPageBeforeTheCountFailsTheCountyAndDownloadAgainEndsIt() throws Exception {
        MapActivity_ map = TestSupport.openMapScreen();
        // Veszprém's splits leave the server after their count was asked, before the app's next request.
        File withoutSplits = TestSupport.copyOfServerData(folder.newFolder("without"));
        TestSupport.append(withoutSplits, "counties.csv", "VE;Veszpr\u00e9m\n");
        // Keeps the original server, so the swap below happens only once: after it, the server
        // field no longer equals first.
        TeraStubServer first = server;
        server.getService().clearReceived();
        // Runs every background task on the default executor, but first replaces the server with
        // one lacking Veszprém's splits once the split count has been asked for, so the next page
        // comes back empty.
        BackgroundExecutor.setExecutor(request -> BackgroundExecutor.DEFAULT_EXECUTOR.execute(() -> {
            if (server == first && server.getService().getCalls().contains("getSplitLength")) {
                server.stop();
                try {
                    server = TestSupport.startServer(withoutSplits);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
            request.run();
        }));
        Dialog dialog = chooseCountyUntilItFails(map, 3);
        View again = dialog.findViewById(R.id.btnDownloadAgain);
        // These are the calls to the new server: its first getSplit is followed by a login and a
        // retry, because the stored session belongs to the old server.
        assertEquals(Arrays.asList("getSplit", "login", "getSplit"), server.getService().getCalls());

        // On the new server, the county has no splits, notes or objects, so the retried download
        // stores nothing yet marks the county selected.
        again.performClick();
        TestSupport.waitUntil(() -> !dialog.isShowing());
        assertEquals("0 0 0 0", rowCounts("VE"));
        assertEquals("VE", pref("selected_counties"));
    }

    /** Ticks the county of the given row in the county dialog; returns the download dialog once it shows a failure. */
    private static Dialog chooseCountyUntilItFails(MapActivity_ map, int row) throws InterruptedException {
        // Menu index 0 opens the county dialog.
        TestSupport.clickMenu(map, 0);
        Dialog countyDialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) countyDialog.findViewById(R.id.countyBox)).getChildAt(row).findViewById(R.id.labelTV).performClick();
        countyDialog.findViewById(R.id.btnSet).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The Download again button becoming visible is the sign that the download has failed.
        TestSupport.waitUntil(() -> dialog.findViewById(R.id.btnDownloadAgain).getVisibility() == View.VISIBLE);
        return dialog;
    }

    /** The stand-in's data plus the county Veszprém with its splits, a note, a point and a linear object. */
    private File dataWithVeszprem() throws Exception {
        File dir = TestSupport.copyOfServerData(folder.newFolder("data"));
        TestSupport.append(dir, "counties.csv", "VE;Veszpr\u00e9m\n");
        StringBuilder splits = new StringBuilder();
        for (int i = 1; i <= VE_SPLITS; i++) {
            // Split i gets id 100000 + i, coordinates 47.1 and 17.9 each plus i × 0.0001, segment
            // 100 + i / 200 and offset i % 200 × 5. For example, i = 1 gives
            // 100001;VE;8;47.10010;17.90010;100;5;0, and i = 200 gives segment 101 with offset 0.
            // Locale.ROOT keeps the decimal separator a dot.
            splits.append(String.format(Locale.ROOT, "%d;VE;8;%.5f;%.5f;%d;%d;0\n", 100000 + i, 47.1 + i * 0.0001,
                    17.9 + i * 0.0001, 100 + i / 200, i % 200 * 5));
        }
        TestSupport.append(dir, "splits.csv", splits.toString());
        // The note refers to split 100010, which puts its marker at 47.101.
        TestSupport.append(dir, "notes.csv", "507;VE;100010;Lev\u00e1lt t\u00e1bla;2024-05-20 10:00;note_VE_server_507;;\n");
        TestSupport.append(dir, "point_objects.csv", "608;VE;Buszmeg\u00e1ll\u00f3;buszmegallo.png;8;101;0;47.2;18.0;0\n");
        TestSupport.append(dir, "linear_objects.csv", "707;VE;J\u00e1rda;jarda.png;8;101;0;101;500;47.2;18.0;47.25;18.05;0;3\n");
        return dir;
    }

    /** The county dialog's rows, a ticked one marked with +. */
    private static String countyRows(ViewGroup countyBox) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < countyBox.getChildCount(); i++) {
            View row = countyBox.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.labelTV)).getText() + (row.isSelected() ? "+" : ""));
        }
        return String.join(" ", rows);
    }

    /** The label of the first row of the shown county data dialog, or "". */
    private static String firstRowLabel() {
        Dialog dialog = TestSupport.shownDialogWith(CountyDataDialogLayout.class);
        ViewGroup contentBox = dialog == null ? null : dialog.findViewById(R.id.contentBox);
        // Returns "" both when no download dialog is shown and when it has no rows yet.
        if (contentBox == null || contentBox.getChildCount() == 0) {
            return "";
        }
        return ((TextView) contentBox.getChildAt(0).findViewById(R.id.labelTV)).getText().toString();
    }

    /** The county's rows in SQLite: splits, notes, point objects, linear objects. */
    private static String rowCounts(String county) {
        List<String> counts = new ArrayList<>();
        for (String table : new String[] {"split", "note", "point_object", "linear_object"}) {
            counts.add(String.valueOf(DatabaseUtils.queryNumEntries(db(), table, "county_code = ?", new String[] {county})));
        }
        return String.join(" ", counts);
    }

    /** The latitudes of the markers on the map, sorted. */
    private static List<String> markerLats(MapActivity_ map) {
        List<String> lats = new ArrayList<>();
        for (Marker marker : TestSupport.googleMap(map).getMarkers()) {
            lats.add(String.valueOf(marker.getPosition().latitude));
        }
        // Sorted as strings, so the assertion does not depend on the order in which markers were
        // added.
        Collections.sort(lats);
        return lats;
    }

    private static SQLiteDatabase db() {
        return DBManager_.getInstance_(RuntimeEnvironment.getApplication()).getTeraDB();
    }

    private static String pref(String key) {
        // A missing key reads as "", so an empty selection is asserted as "".
        return PreferencesManager_.getInstance_(RuntimeEnvironment.getApplication()).getString(key, "");
    }
}
