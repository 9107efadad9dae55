/*
 * Concrete RadioElem that inflates the radio_elem layout into itself, binds labelTV, wires clicks
 * on the icon and label views to the selection toggle, and then calls onViewsCreated to show the
 * label. Instances come from build, whose explicit onFinishInflate call performs the inflation
 * that fires the view binding registered in the constructor.
 */
package hu.obritor.tera.gui.common.radio;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import hu.obritor.tera.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RadioElem_ extends RadioElem implements HasViews, OnViewChangedListener {

	/**
	 * Guards against a second inflation when onFinishInflate runs more than once.
	 */
	private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RadioElem_(Context context, String uniqueName, String labelText, RadioElemSelectionListener radioElemSelectionListener) {
        super(context, uniqueName, labelText, radioElemSelectionListener);
        init_();
    }

	public static RadioElem build(Context context, String uniqueName, String labelText, RadioElemSelectionListener radioElemSelectionListener) {
        RadioElem_ instance = new RadioElem_(context, uniqueName, labelText, radioElemSelectionListener);
        instance.onFinishInflate();
        return instance;
    }

	@Override
	public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.radio_elem, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
	}

	private void init_() {
        // Registers this object on its own notifier by temporarily making that notifier current,
        // then restoring whichever one was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

	@Override
	public void onViewChanged(HasViews hasViews) {
		labelTV = (TextView) hasViews.internalFindViewById(R.id.labelTV);
		{
            View view = hasViews.internalFindViewById(R.id.iconImg);
            // A view id missing from the layout leaves that click unwired instead of failing.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        RadioElem_.this.onIconClicked();
                    }

                });
            }
        }
        {
            // The label view is looked up again here to attach the label click handler.
            View view = hasViews.internalFindViewById(R.id.labelTV);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        RadioElem_.this.onLabelClicked();
                    }

                });
            }
        }
        // Runs last so labelTV is assigned when the label text is set.
        onViewsCreated();
	}

}
