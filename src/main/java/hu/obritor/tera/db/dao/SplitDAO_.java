/*
 * Singleton subclass of SplitDAO that wires dbManager and moves threading onto executors.
 * getInstance_ lazily builds the one instance from the application context and runs init_ to fetch
 * the DBManager_ singleton. insertItems is handed to a background executor, and onFinishedInsert
 * is posted to the UI thread, so a caller's listener is always invoked on the UI thread.
 */
package hu.obritor.tera.db.dao;

import android.content.Context;

import hu.obritor.tera.db.DBManager_;
import hu.obritor.tera.thrift.object.Split;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SplitDAO_
        extends SplitDAO {

    private Context context_;

    private Object rootFragment_;

    private static SplitDAO_ instance_;

    private SplitDAO_(Context context) {
        context_ = context;
    }

    private SplitDAO_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Later calls return the first instance whatever context they pass.
     */
    public static SplitDAO_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is swapped out while the instance is built and
            // restored afterwards.
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new SplitDAO_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() {
        dbManager = DBManager_.getInstance_(context_);
    }

    @Override
    void onFinishedInsert(final Boolean result, final SplitListener listener) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SplitDAO_.super.onFinishedInsert(result, listener);
            }
        }, 0L);
    }

    @Override
    public void insertItems(final Context context, final List<Split> items, final SplitListener listener) {
        // Throwables escaping the insert are passed to the default uncaught-exception handler
        // instead of being dropped by the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    SplitDAO_.super.insertItems(context, items, listener);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

}
