/*
 * Runs an upload pass as a chain of callbacks. uploadNotes sends the unsynced notes and, after the
 * request succeeds and updateSyncItems records the returned ids, hands over to uploadTracks, which
 * does the same for tracks and then calls finish. An empty list skips its request, so a pass with
 * nothing to send still ends in finish(true). The autoUpload and uploadInProgress flags are shared
 * by start, stop, the delayed uploadLater and finish. finish clears the in-progress flag, informs
 * the listener and schedules the next run while autoUpload is set.
 */
package hu.obritor.tera.control.upload;

import android.content.Context;

import hu.obritor.tera.control.constant.Types;
import hu.obritor.tera.db.dao.NoteDAO;
import hu.obritor.tera.db.dao.TrackDAO;
import hu.obritor.tera.thrift.RequestListener;
import hu.obritor.tera.thrift.RequestManager;
import hu.obritor.tera.thrift.object.ExceptionType;
import hu.obritor.tera.thrift.object.Note;
import hu.obritor.tera.thrift.object.Track;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.api.UiThreadExecutor;
import org.apache.commons.collections4.CollectionUtils;

/**
 * A fel nem szinkronizált (negatív azonosítójú) jegyzetek és nyomvonalak feltöltése a szerverre.
 * AUTO módban ismétlődik a stop() hívásáig, MANUAL módban egyszer fut le.
 * Minden lépése a UI szálon fut, a kéréseket a RequestManager a háttérben küldi.
 */
@EBean(scope = EBean.Scope.Singleton)
public class UploadManager {

    /** Két automatikus feltöltés között eltelt idő (ms). */
    static final long AUTO_UPLOAD_DELAY = 60000L;

    /** A várakozó automatikus feltöltés azonosítója (az újabb AUTO indítás ezt törli). */
    static final String AUTO_UPLOAD_ID = "auto_upload";

    @RootContext
    Context context;

    @Bean
    RequestManager requestManager;

    @Bean
    NoteDAO noteDAO;

    @Bean
    TrackDAO trackDAO;

    private boolean autoUpload = false;
    private boolean uploadInProgress = false;

    public void start(Types.UploadMode mode, UploadListener listener) {
        // AUTO passes a null listener, so automatic passes report nothing. MANUAL leaves
        // autoUpload as it is, so after an earlier AUTO start its finish still schedules the next
        // automatic pass.
        switch (mode) {
            case AUTO:
                // Egy korábbi indítás még várakozó futása helyett:
                UiThreadExecutor.cancelAll(AUTO_UPLOAD_ID);
                autoUpload = true;
                uploadNotes(null);
                break;
            case MANUAL:
                uploadNotes(listener);
                break;
        }
    }

    /**
     * A run that is already scheduled still fires but returns at once, and a pass in flight ends
     * without scheduling another.
     */
    public void stop() {
        autoUpload = false;
    }

    public boolean isUploadInProgress() {
        return uploadInProgress;
    }

    @UiThread(delay = AUTO_UPLOAD_DELAY, id = AUTO_UPLOAD_ID)
    void uploadLater() {
        // The pass is skipped while another one is running; the next run is scheduled again only
        // when that running pass reaches finish.
        if (autoUpload && !uploadInProgress) {
            uploadNotes(null);
        }
    }

    private void uploadNotes(final UploadListener listener) {
        uploadInProgress = true;
        final List<Note> notes = noteDAO.getUnsyncNotes(context);
        if (CollectionUtils.isEmpty(notes)) {
            uploadTracks(listener);
            return;
        }

        if (listener != null) {
            listener.onUploadMessage("Jegyzetek felt\u00f6lt\u00e9se...");
        }
        requestManager.insertNotes(context, notes, new RequestListener() {
            @Override
            public void onFinishedRequest(boolean success, Object result, ExceptionType exceptionType) {
                // The result is cast to the id list for updateSyncItems. A failed request or a
                // failed local update ends the pass with false, so tracks are not sent.
                if (success && noteDAO.updateSyncItems(context, notes, (List<Long>) result)) {
                    uploadTracks(listener);
                } else {
                    finish(false, listener);
                }
            }
        });
    }

    private void uploadTracks(final UploadListener listener) {
        final List<Track> tracks = trackDAO.getUnsyncTracks(context);
        if (CollectionUtils.isEmpty(tracks)) {
            finish(true, listener);
            return;
        }

        if (listener != null) {
            listener.onUploadMessage("Nyomvonalak felt\u00f6lt\u00e9se...");
        }
        requestManager.insertTracks(context, tracks, new RequestListener() {
            @Override
            public void onFinishedRequest(boolean success, Object result, ExceptionType exceptionType) {
                finish(success && trackDAO.updateSyncItems(context, tracks, (List<Long>) result), listener);
            }
        });
    }

    private void finish(boolean success, UploadListener listener) {
        uploadInProgress = false;
        if (listener != null) {
            listener.onUploadFinished(success);
        }
        if (autoUpload) {
            uploadLater();
        }
    }
}
