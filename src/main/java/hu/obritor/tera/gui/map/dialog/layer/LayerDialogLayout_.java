/*
 * Inflates R.layout.dialog_layer, binds layerBox and the settings button, and then calls
 * onViewsCreated to add the layer rows. init_ also fetches the application singleton into
 * teraApplication during construction. As with the other views here, build constructs the instance
 * and calls onFinishInflate at once, and alreadyInflated_ prevents a second inflation when the
 * framework calls it again.
 */
package hu.obritor.tera.gui.map.dialog.layer;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import hu.obritor.tera.R;
import hu.obritor.tera.control.TeraApplication_;
import hu.obritor.tera.thrift.object.Layer;

import java.util.List;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LayerDialogLayout_ extends LayerDialogLayout
	implements HasViews, OnViewChangedListener
{

	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public LayerDialogLayout_(Context context) {
		super(context);
		init_();
	}

	public LayerDialogLayout_(Context context, List<LayerInfo> baseLayers, LayerInfo selectedBaseLayer, List<Layer> overLayers, List<Layer> selectedOverLayers, LayerSelectListener layerSelectListener) {
		super(context, baseLayers, selectedBaseLayer, overLayers, selectedOverLayers, layerSelectListener);
		init_();
	}

	public static LayerDialogLayout build(Context context) {
		LayerDialogLayout_ instance = new LayerDialogLayout_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.dialog_layer, this);
			// Dispatches to onViewChanged a single time, binding layerBox before onViewsCreated
			// adds rows to it.
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// Assigned during construction, before build calls onFinishInflate, so it is already set
		// when onViewsCreated runs.
		teraApplication = TeraApplication_.getInstance();
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@SuppressWarnings({
		"unchecked"
	})
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	public static LayerDialogLayout build(Context context, List<LayerInfo> baseLayers, LayerInfo selectedBaseLayer, List<Layer> overLayers, List<Layer> selectedOverLayers, LayerSelectListener layerSelectListener) {
		LayerDialogLayout_ instance = new LayerDialogLayout_(context, baseLayers, selectedBaseLayer, overLayers, selectedOverLayers, layerSelectListener);
		// The constructor has stored the layer lists and listener by now, so the rows are built
		// from them during this call.
		instance.onFinishInflate();
		return instance;
	}

	public void onViewChanged(HasViews hasViews) {
		layerBox = ((LinearLayout) hasViews.internalFindViewById(R.id.layerBox));
		View view = hasViews.internalFindViewById(R.id.btnSettings);
		// If the layout has no btnSettings view, no click handler is set and onBtnSettingsClicked
		// is never reached.
		if (view!= null) {
			view.setOnClickListener(new OnClickListener() {


				public void onClick(View view) {
					LayerDialogLayout_.this.onBtnSettingsClicked();
				}

			}
			);
		}
		// Runs last so that layerBox is bound when initBaseLayers starts adding rows.
		onViewsCreated();
	}

}
