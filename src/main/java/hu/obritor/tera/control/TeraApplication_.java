/*
 * Sets the static instance and injects the preferences manager before the parent onCreate runs.
 */
package hu.obritor.tera.control;

import hu.obritor.tera.control.preferences.PreferencesManager_;

public final class TeraApplication_ extends TeraApplication {

    private static TeraApplication INSTANCE_;

    public static TeraApplication getInstance() {
        return INSTANCE_;
    }

    @Override
    public void onCreate() {
        // Set first, so getInstance already works during onCreate.
        INSTANCE_ = this;
        init_();
        super.onCreate();
    }

    private void init_() {
        preferencesManager = PreferencesManager_.getInstance_(this);
    }

}
