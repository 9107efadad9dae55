/*
 * Singleton subclass of SplitToDB whose only job is to fill in dbManager. getInstance_ creates the
 * instance on first use from the application context, with the view-change notifier set aside
 * during construction and restored after, then init_ assigns the DBManager_ singleton.
 */
package hu.obritor.tera.db.dao;

import android.content.Context;

import hu.obritor.tera.db.DBManager_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SplitToDB_
        extends SplitToDB {

    private Context context_;

    private Object rootFragment_;

    private static SplitToDB_ instance_;

    private SplitToDB_(Context context) {
        context_ = context;
    }

    private SplitToDB_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Later calls reuse the first instance and ignore their context argument.
     */
    public static SplitToDB_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new SplitToDB_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() {
        dbManager = DBManager_.getInstance_(context_);
    }

}
