/*
 * Concrete MessageDialogLayout that inflates the message layout, finds the title, message and OK
 * button views and then runs onViewsCreated; build is how code obtains one. Construction registers
 * the instance on its own notifier, and the first onFinishInflate inflates the layout and fires
 * that notifier, which leads to onViewChanged.
 */
package hu.obritor.tera.gui.common.dialog.message;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import hu.obritor.tera.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageDialogLayout_ extends MessageDialogLayout
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated a second time if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

/////////////////////////////////////////////////////
    public MessageDialogLayout_(Context context, MessageDialog dialog) {
        super(context, dialog);
        init_();
    }

/////////////////////////////////////////////////////
    public static MessageDialogLayout build(Context context, MessageDialog dialog) {
        MessageDialogLayout_ instance = new MessageDialogLayout_(context, dialog);
        // Needed because a view made in code gets no onFinishInflate from the framework; without
        // this call the fields stay null and onViewsCreated never runs.
        instance.onFinishInflate();
        return instance;
    }

/////////////////////////////////////////////////////
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.dialog_message, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

/////////////////////////////////////////////////////
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

/////////////////////////////////////////////////////
    @SuppressWarnings("TypeParameterUnusedInFormals")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

/////////////////////////////////////////////////////
    @Override
    public void onViewChanged(HasViews hasViews) {
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        message = ((TextView) hasViews.internalFindViewById(R.id.message));
        btnOk = ((Button) hasViews.internalFindViewById(R.id.btnOk));
        // Runs only after all three fields are assigned, because onViewsCreated dereferences each
        // of them.
        onViewsCreated();
    }

}
