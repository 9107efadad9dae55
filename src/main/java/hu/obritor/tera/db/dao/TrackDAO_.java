/*
 * Singleton subclass of TrackDAO that only supplies dbManager. getInstance_ builds the instance
 * once from the application context, with the view-change notifier set aside during construction
 * and restored after, and init_ assigns the DBManager_ singleton.
 */
package hu.obritor.tera.db.dao;

import android.content.Context;

import hu.obritor.tera.db.DBManager_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TrackDAO_
        extends TrackDAO {

    private Context context_;

    private Object rootFragment_;

    private static TrackDAO_ instance_;

    private TrackDAO_(Context context) {
        context_ = context;
    }

    private TrackDAO_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Later calls return the same instance regardless of the context passed.
     */
    public static TrackDAO_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new TrackDAO_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() {
        dbManager = DBManager_.getInstance_(context_);
    }

}
