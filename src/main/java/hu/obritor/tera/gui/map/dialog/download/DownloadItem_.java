/*
 * Inflates download_item into the row, binds the loader, the two result images and the label, and
 * then calls onViewsCreated to show the initial label. build constructs the row and calls
 * onFinishInflate at once, so the returned row is bound and ready for updateState and
 * updateLabelText.
 */
package hu.obritor.tera.gui.map.dialog.download;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import hu.obritor.tera.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DownloadItem_
    extends DownloadItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is inflated only once, even if onFinishInflate is called again after
     * build.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DownloadItem_(Context context, String labelText, String countyCode, Type type) {
        super(context, labelText, countyCode, type);
        init_();
    }

    public static DownloadItem build(Context context, String labelText, String countyCode, Type type) {
        DownloadItem_ instance = new DownloadItem_(context, labelText, countyCode, type);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.download_item, this);
            // Triggers onViewChanged on this row, binding the views before super.onFinishInflate.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers this row with its own notifier by installing it temporarily, then restores the
        // previous notifier for other components.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        loader = ((ProgressBar) hasViews.internalFindViewById(R.id.loader));
        imgOk = ((ImageView) hasViews.internalFindViewById(R.id.imgOk));
        imgFail = ((ImageView) hasViews.internalFindViewById(R.id.imgFail));
        labelTV = ((TextView) hasViews.internalFindViewById(R.id.labelTV));
        // Called after all four views are bound, so updateLabel can write to labelTV.
        onViewsCreated();
    }

}
