/*
 * Concrete CheckboxElem that inflates its layout, looks up its child views and wires their clicks,
 * and it is the type callers obtain through build. The constructor registers this object as a
 * listener on its own notifier. onFinishInflate inflates the layout once and fires that notifier,
 * which calls onViewChanged to fill labelTV, attach both click handlers and run onViewsCreated.
 */
package hu.obritor.tera.gui.common.checkbox;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import hu.obritor.tera.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CheckboxElem_ extends CheckboxElem
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating twice if onFinishInflate is called by build and later again by the
     * framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

/////////////////////////////////////////////////////
    public CheckboxElem_(Context context, String labelText) {
        super(context, labelText);
        init_();
    }

/////////////////////////////////////////////////////
    public static CheckboxElem build(Context context, String labelText) {
        CheckboxElem_ instance = new CheckboxElem_(context, labelText);
        // A view created in code never gets onFinishInflate from the framework, so build calls it
        // to inflate and bind the views.
        instance.onFinishInflate();
        return instance;
    }

/////////////////////////////////////////////////////
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.checkbox_elem, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

/////////////////////////////////////////////////////
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The static current notifier is swapped for this instance's one during registration and
        // then restored, so the listener lands on this view's notifier without disturbing another
        // view under construction.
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
        labelTV = ((TextView) hasViews.internalFindViewById(R.id.labelTV));
        View view_iconImg = hasViews.internalFindViewById(R.id.iconImg);
        View view_labelTV = hasViews.internalFindViewById(R.id.labelTV);
        if (view_iconImg != null) {
            view_iconImg.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    onIconClicked();
                }
            });
        }
        if (view_labelTV != null) {
            view_labelTV.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    onLabelClicked();
                }
            });
        }
        onViewsCreated();
    }

}
