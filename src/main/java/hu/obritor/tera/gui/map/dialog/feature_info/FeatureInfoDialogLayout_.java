/*
 * Inflates R.layout.dialog_feature_info into the view, then binds featureBox and the OK button
 * before calling onViewsCreated to add the rows. The build factories construct an instance and
 * call onFinishInflate themselves, so the dialog body is complete when build returns. The
 * alreadyInflated_ flag keeps a later framework call to onFinishInflate from inflating the layout
 * a second time.
 */
package hu.obritor.tera.gui.map.dialog.feature_info;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import hu.obritor.tera.R;
import hu.obritor.tera.thrift.FeatureInfo;

import java.util.List;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FeatureInfoDialogLayout_ extends FeatureInfoDialogLayout
	implements HasViews, OnViewChangedListener
{

	/**
	 * Guards against a second inflation when onFinishInflate is called both by build and by the
	 * framework.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public FeatureInfoDialogLayout_(Context context) {
		super(context);
		init_();
	}

	public FeatureInfoDialogLayout_(Context context, List<FeatureInfo> infoList, FeatureInfoSelectListener featureInfoSelectListener) {
		super(context, infoList, featureInfoSelectListener);
		init_();
	}

	public static FeatureInfoDialogLayout build(Context context) {
		FeatureInfoDialogLayout_ instance = new FeatureInfoDialogLayout_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.dialog_feature_info, this);
			// Notifying here runs onViewChanged, which binds views and adds the rows; it must come
			// after inflate or the id lookups find nothing.
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// This instance's notifier is swapped in so the registration attaches to it, then the
		// previous static notifier is put back so other views under construction are unaffected.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@SuppressWarnings({
		"unchecked"
	})
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	public static FeatureInfoDialogLayout build(Context context, List<FeatureInfo> infoList, FeatureInfoSelectListener featureInfoSelectListener) {
		FeatureInfoDialogLayout_ instance = new FeatureInfoDialogLayout_(context, infoList, featureInfoSelectListener);
		// The parent constructor has already stored infoList and the listener, so onViewsCreated
		// sees them during this call.
		instance.onFinishInflate();
		return instance;
	}

	public void onViewChanged(HasViews hasViews) {
		featureBox = ((LinearLayout) hasViews.internalFindViewById(R.id.featureBox));
		View view = hasViews.internalFindViewById(R.id.btnOk);
		// The click handler is attached only when the layout contains a btnOk view.
		if (view!= null) {
			view.setOnClickListener(new OnClickListener() {


				public void onClick(View view) {
					FeatureInfoDialogLayout_.this.onBtnOkClicked();
				}

			}
			);
		}
		// Runs last so featureBox is bound before initElements adds views to it.
		onViewsCreated();
	}

}
