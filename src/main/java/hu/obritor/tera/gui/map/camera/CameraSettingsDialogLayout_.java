/*
 * Subclass of CameraSettingsDialogLayout that inflates dialog_camera_settings into itself, binds
 * the elements container and wires the btnSet button to onBtnSetClicked. Constructors register the
 * instance with its own OnViewChangedNotifier. build then calls onFinishInflate, which inflates
 * the layout once and triggers onViewChanged, so the views are bound before onViewsCreated creates
 * the size elements. The four-argument build supplies the starting index, sizes and listener that
 * onViewsCreated and onBtnSetClicked read.
 */
package hu.obritor.tera.gui.map.camera;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import hu.obritor.tera.R;
import hu.obritor.tera.db.object.CameraSize;

import java.util.List;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CameraSettingsDialogLayout_
    extends CameraSettingsDialogLayout
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so later calls skip inflating and re-binding.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CameraSettingsDialogLayout_(Context context) {
        super(context);
        init_();
    }

    public CameraSettingsDialogLayout_(Context context, int selectedSizeIndex, List<CameraSize> availableSizes, CameraSettingsListener cameraSettingsListener) {
        super(context, selectedSizeIndex, availableSizes, cameraSettingsListener);
        init_();
    }

    public static CameraSettingsDialogLayout build(Context context) {
        CameraSettingsDialogLayout_ instance = new CameraSettingsDialogLayout_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            View.inflate(getContext(), R.layout.dialog_camera_settings, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily makes this instance's notifier current so the registration lands on it, then
        // restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

    public static CameraSettingsDialogLayout build(Context context, int selectedSizeIndex, List<CameraSize> availableSizes, CameraSettingsListener cameraSettingsListener) {
        CameraSettingsDialogLayout_ instance = new CameraSettingsDialogLayout_(context, selectedSizeIndex, availableSizes, cameraSettingsListener);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        elements = ((LinearLayout) hasViews.internalFindViewById(R.id.elements));
        View view = hasViews.internalFindViewById(R.id.btnSet);
        // The click listener is attached only if the layout has a btnSet view; otherwise no click
        // reaches onBtnSetClicked.
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CameraSettingsDialogLayout_.this.onBtnSetClicked();
                }
            });
        }
        // Called last, after elements is assigned, because initSizeElements adds children to it.
        onViewsCreated();
    }

}
