/*
 * Builds a single shared PreferencesManager on first request, using the application context so no
 * Activity is retained. init_ sets the injected context field before calling onAfterInject, which
 * needs it to register the dispatcher. The view-change notifier is cleared during construction and
 * then restored. Later calls return the same instance whatever context they pass.
 */
package hu.obritor.tera.control.preferences;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PreferencesManager_
        extends PreferencesManager {

    private static PreferencesManager_ instance_;

    private Context context_;
    private Object rootFragment_;

    private PreferencesManager_(Context context) {
        context_ = context;
    }

    private PreferencesManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static PreferencesManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new PreferencesManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
        onAfterInject();
    }

}
