/*
 * Single shared PointObjectDAO: getInstance_ builds it on first call and wires dbManager to the
 * DBManager_ instance; later calls return that same object whatever context they pass.
 */
package hu.obritor.tera.db.dao;

import android.content.Context;

import hu.obritor.tera.db.DBManager_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PointObjectDAO_
    extends PointObjectDAO
{

    private Context context_;
    private static PointObjectDAO_ instance_;
    private Object rootFragment_;

    private PointObjectDAO_(Context context) {
        context_ = context;
    }

    private PointObjectDAO_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static PointObjectDAO_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is stored so the shared instance does not keep the caller's
            // context alive.
            instance_ = new PointObjectDAO_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        dbManager = DBManager_.getInstance_(context_);
    }

}
