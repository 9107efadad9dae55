/*
 * Subclass that supplies the settings layout's collaborators and views. The constructors fetch the
 * application and the preference manager, and build inflates the settings layout into the new
 * instance. The view-changed callback then binds the content box and the button and starts the
 * base class's setup. The sequence build, onFinishInflate, onViewChanged, onViewsCreated is what
 * guarantees that the base class finds its fields filled.
 */
package hu.obritor.tera.gui.login.settings;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import hu.obritor.tera.R;
import hu.obritor.tera.control.TeraApplication_;
import hu.obritor.tera.control.preferences.PreferencesManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsDialogLayout_ extends SettingsDialogLayout implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SettingsDialogLayout_(Context context) {
        super(context);
        init_();
    }

    public SettingsDialogLayout_(Context context, SettingsListener settingsListener) {
        super(context, settingsListener);
        init_();
    }

    public static SettingsDialogLayout build(Context context) {
        SettingsDialogLayout_ instance = new SettingsDialogLayout_(context);
        // Inflation happens here rather than in the constructor, so callers get a view whose
        // children and radio elements already exist.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag stops a second onFinishInflate call from inflating the layout again and adding
        // the radio elements a second time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.dialog_settings, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is swapped for this instance's own while registering, so the
        // registration lands on onViewChangedNotifier_; the previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        teraApplication = TeraApplication_.getInstance();
        preferencesManager = PreferencesManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public static SettingsDialogLayout build(Context context, SettingsListener settingsListener) {
        SettingsDialogLayout_ instance = new SettingsDialogLayout_(context, settingsListener);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // contentBox is bound before onViewsCreated below, which adds the radio elements into it.
        contentBox = ((LinearLayout) hasViews.internalFindViewById(R.id.contentBox));
        View view_btnSettings = hasViews.internalFindViewById(R.id.btnSettings);
        if (view_btnSettings!= null) {
            view_btnSettings.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(android.view.View view) {
                    onBtnSettingsClicked();
                }

            }
            );
        }
        // Runs last, after contentBox and the button listener are in place, because onViewsCreated
        // reads preferences and fills contentBox.
        onViewsCreated();
    }

}
