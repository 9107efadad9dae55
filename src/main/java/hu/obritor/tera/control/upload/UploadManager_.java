/*
 * Singleton subclass of UploadManager that wires its context, request manager and DAOs on first
 * use, and turns uploadLater into a delayed task that can be cancelled.
 */
package hu.obritor.tera.control.upload;

import android.content.Context;

import hu.obritor.tera.db.dao.NoteDAO_;
import hu.obritor.tera.db.dao.TrackDAO_;
import hu.obritor.tera.thrift.RequestManager_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UploadManager_
        extends UploadManager {

    private Context context_;

    private Object rootFragment_;

    private static UploadManager_ instance_;

    private UploadManager_(Context context) {
        context_ = context;
    }

    private UploadManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * The first call builds the instance with the application context; later calls return that
     * instance and ignore their own context.
     */
    public static UploadManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is cleared while init_ runs and restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new UploadManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
        requestManager = RequestManager_.getInstance_(context_);
        noteDAO = NoteDAO_.getInstance_(context_);
        trackDAO = TrackDAO_.getInstance_(context_);
    }

    @Override
    void uploadLater() {
        // The task is queued under AUTO_UPLOAD_ID for AUTO_UPLOAD_DELAY ms, so
        // UiThreadExecutor.cancelAll in start can drop a pending run before it reaches the parent
        // method.
        UiThreadExecutor.runTask(AUTO_UPLOAD_ID, new Runnable() {
            @Override
            public void run() {
                UploadManager_.super.uploadLater();
            }
        }, AUTO_UPLOAD_DELAY);
    }
}
