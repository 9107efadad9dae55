/*
 * Inflates R.layout.feature_info_elem, looks up nameTV and valueTV, and then fills them through
 * onViewsCreated. build creates the view and calls onFinishInflate at once. The notifier
 * registered in init_ dispatches to onViewChanged after inflation, and alreadyInflated_ stops a
 * second inflation if the framework calls onFinishInflate again.
 */
package hu.obritor.tera.gui.map.dialog.feature_info;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import hu.obritor.tera.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FeatureInfoElem_ extends FeatureInfoElem
	implements HasViews, OnViewChangedListener
{

	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public FeatureInfoElem_(Context context) {
		super(context);
		init_();
	}

	public FeatureInfoElem_(Context context, String propertyName, String propertyValue) {
		super(context, propertyName, propertyValue);
		init_();
	}

	public static FeatureInfoElem build(Context context) {
		FeatureInfoElem_ instance = new FeatureInfoElem_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		// Without this flag a repeat call would add a second copy of the row layout to this view.
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.feature_info_elem, this);
			// Triggers onViewChanged; the text views exist only from this point, so their text
			// cannot be set any earlier.
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// Registration goes into this instance's own notifier, and the static current notifier is
		// restored straight after.
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@SuppressWarnings({
		"unchecked"
	})
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	public static FeatureInfoElem build(Context context, String propertyName, String propertyValue) {
		FeatureInfoElem_ instance = new FeatureInfoElem_(context, propertyName, propertyValue);
		instance.onFinishInflate();
		return instance;
	}

	public void onViewChanged(HasViews hasViews) {
		// Both fields are assigned before onViewsCreated, which reads them.
		nameTV = ((TextView) hasViews.internalFindViewById(R.id.nameTV));
		valueTV = ((TextView) hasViews.internalFindViewById(R.id.valueTV));
		onViewsCreated();
	}

}
