/*
 * Exercises the map screen's video function against a simulated camera app. Menu 5 asks whether to
 * record sound, and the map screen then sends a video-capture intent whose output is a
 * FileProvider URI. While the "recording" runs, the test advances the main looper clock and feeds
 * GPS fixes; it then writes a file at that URI and returns a result through answer. The assertions
 * cover the microphone mute state, the .srt file next to the video, the media scan, the final
 * toast, and that a canceled recording leaves neither file behind.
 */
package hu.obritor.tera.gui.map;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import hu.obritor.tera.R;
import hu.obritor.tera.TestSupport;
import hu.obritor.tera.control.TeraApplication_;
import hu.obritor.tera.gui.common.dialog.question.QuestionDialogLayout;
import hu.obritor.tera.stub.TeraStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Video (menu 5) through the device's camera app, with the road sections passed as .srt subtitles. MapActivity
 * is instrumented so that its System.currentTimeMillis() follows the test's clock (idleFor).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "hu.obritor.tera.gui.map")
public class VideoTest {

    private TeraStubServer server;
    private MapActivity_ map;

    @Before
    public void setUp() throws Exception {
        // This runs before the map screen exists, so the URIs built in this test are resolved
        // against this application's folders and not the cached ones.
        clearFileProviderCache();
        server = TestSupport.startServer();
        map = TestSupport.openMapScreen();
        TestSupport.chooseCounty(map, 0);
        // The permission is granted up front, so startRecording gets the capture intent straight
        // away without a permission request in between.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void videoWithoutSoundGetsOneSubtitlePerRoadSectionAndGoesToTheGallery() throws Exception {
        // The starting fix is at 028+0000, which ends up in the video's file name and in its first
        // subtitle.
        TestSupport.gpsFix(47.38690, 19.34370);
        Intent capture = startRecording("Nem");
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        // Answering "Nem" mutes the microphone for the recording; the assertion after the result
        // shows it unmuted again.
        assertTrue(map.getSystemService(AudioManager.class).isMicrophoneMute());
        Uri uri = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File video = videoFile(uri);
        // The name ends with the start position in which spaces and '+' became underscores: "4 (0)
        // 028+0000" becomes "_4_(0)_028_0000".
        assertTrue(video.getName(), video.getName().endsWith("_4_(0)_028_0000.mp4"));

        // Driving along road 4 while the camera app records: a fix every 5 s on the next split.
        drive(5, 47.38647, 19.34487);
        drive(5, 47.38604, 19.34604);
        drive(5, 47.38561, 19.34720);
        // The fixes came 5, 10 and 15 s after the intent, and answer returns the result 5 s after
        // the last one, 20 s in all, while the video reports 19000 ms.
        answer(capture, Activity.RESULT_OK, 19000);

        assertTrue(video.exists());
        assertFalse(map.getSystemService(AudioManager.class).isMicrophoneMute());
        // There is one cue per fix, numbered from 1 and separated by blank lines with no trailing
        // newline; the expected cues switch at 4, 9 and 14 s, and the last one ends at 20 s.
        assertEquals("1\n00:00:00,000 --> 00:00:04,000\n4 (0) 028+0000\n\n"
                        + "2\n00:00:04,000 --> 00:00:09,000\n4 (0) 028+0100\n\n"
                        + "3\n00:00:09,000 --> 00:00:14,000\n4 (0) 028+0200\n\n"
                        + "4\n00:00:14,000 --> 00:00:20,000\n4 (0) 028+0300", subtitles(video));
        // The finished video is handed to the media scanner so it appears in the gallery.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(video.getAbsolutePath()));
        assertEquals("A vide\u00f3 elk\u00e9sz\u00fclt.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void soundIsKeptAndACanceledVideoIsDeleted() throws Exception {
        TestSupport.gpsFix(47.38690, 19.34370);
        // The microphone is muted beforehand so that answering "Igen" can be seen to unmute it.
        map.getSystemService(AudioManager.class).setMicrophoneMute(true);
        Intent capture = startRecording("Igen");
        assertFalse(map.getSystemService(AudioManager.class).isMicrophoneMute());
        Uri uri = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File video = videoFile(uri);
        drive(5, 47.38647, 19.34487);

        // After a cancel, both the video and its subtitle file are expected to be deleted.
        answer(capture, Activity.RESULT_CANCELED, 4000);

        assertFalse(video.exists());
        assertFalse(new File(video.getPath().replace(".mp4", ".srt")).exists());
    }

    @Test
    public void standingStillAtTheStartTheFirstSubtitleIsAnUnknownPosition() throws Exception {
        // A fix while standing: GPS is on, but no road position is taken from it.
        TestSupport.gpsFix(47.38690, 19.34370, 0);
        Intent capture = startRecording("Nem");
        File video = videoFile(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        drive(5, 47.38647, 19.34487);
        drive(5, 47.38604, 19.34604);
        answer(capture, Activity.RESULT_OK, 14500);

        // The first cue shows the unknown-position text because the standing fix produced no road
        // position; the following cues come from the moving fixes.
        assertEquals("1\n00:00:00,000 --> 00:00:04,000\nIsmeretlen poz\u00edci\u00f3\n\n"
                        + "2\n00:00:04,000 --> 00:00:09,000\n4 (0) 028+0100\n\n"
                        + "3\n00:00:09,000 --> 00:00:15,000\n4 (0) 028+0200", subtitles(video));
    }

    /** Menu 5, answers the sound question with the given button and returns the intent sent to the camera app. */
    private Intent startRecording(String answer) {
        // Index 4 is the fifth menu entry, the video one.
        TestSupport.clickMenu(map, 4);
        QuestionDialogLayout question = TestSupport.find(
                TestSupport.shownDialogWith(QuestionDialogLayout.class).getWindow().getDecorView(), QuestionDialogLayout.class);
        // The button whose label equals the answer is clicked; any other answer presses the right
        // button.
        TextView left = question.findViewById(R.id.btnLeft);
        (left.getText().toString().equals(answer) ? left : question.findViewById(R.id.btnRight)).performClick();
        // The capture intent is the next activity the map screen asked to start.
        return shadowOf(map).getNextStartedActivity();
    }

    /** FileProvider keeps the paths of the first test's application in a static cache. */
    private static void clearFileProviderCache() throws Exception {
        // sCache is a private static field of FileProvider, so reflection is the only way to reach
        // it.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The file in TeraApplication.getVideoFolder() that the FileProvider URI stands for. */
    private File videoFile(Uri uri) {
        File file = new File(TeraApplication_.getInstance().getVideoFolder(), uri.getLastPathSegment());
        // Rebuilding the URI from the file under the app's provider authority proves the file is
        // the one the URI names.
        assertEquals(uri, FileProvider.getUriForFile(map, "hu.obritor.tera.provider", file));
        return file;
    }

    private static String subtitles(File video) throws Exception {
        // The subtitles are read as UTF-8 because the cue texts can hold accented characters.
        return new String(Files.readAllBytes(new File(video.getPath().replace(".mp4", ".srt")).toPath()), StandardCharsets.UTF_8);
    }

    private static void drive(int seconds, double lat, double lon) {
        // idleFor moves the main looper clock and runs what falls due, and the instrumented
        // MapActivity reads the same clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        TestSupport.gpsFix(lat, lon);
    }

    /** The camera app, 5 s after the last fix: writes a video of the given length (ms) where asked, and answers. */
    private void answer(Intent capture, int resultCode, int lengthMs) throws Exception {
        Uri uri = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A few bytes are written so that a non-empty file exists at the output path before the
        // result arrives.
        Files.write(videoFile(uri).toPath(), new byte[] {0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        // This registers the given length for the URI's data source, so a MediaPlayer opened on it
        // reports lengthMs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(map, uri), new ShadowMediaPlayer.MediaInfo(lengthMs, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        shadowOf(map).receiveResult(capture, resultCode, null);
        // Idling runs the work the result posted, so the subtitles, scan and toast are done before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
