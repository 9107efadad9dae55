/*
 * Inflates dialog_county into this layout, binds countyBox and the set button, and then starts
 * building the rows. The build methods construct the view and call onFinishInflate at once, so the
 * returned instance is fully bound. Inflation makes the notifier call onViewChanged. That method
 * binds the views, wires the button to onBtnSetClicked, and calls onViewsCreated last, so the rows
 * are added only after their container exists.
 */
package hu.obritor.tera.gui.map.dialog.county;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import hu.obritor.tera.R;
import hu.obritor.tera.thrift.object.County;

import java.util.List;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CountyDialogLayout_
    extends CountyDialogLayout
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards inflation so it happens once, even if onFinishInflate is called again later by the
     * framework after build has already called it.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CountyDialogLayout_(Context context) {
        super(context);
        init_();
    }

    public CountyDialogLayout_(Context context, List<County> counties, List<String> selectedCountyCodes, CountySelectListener listener) {
        super(context, counties, selectedCountyCodes, listener);
        init_();
    }

    /**
     * Leaves counties, selectedCountyCodes and listener unset; the four-argument build is the one
     * that supplies them.
     */
    public static CountyDialogLayout build(Context context) {
        CountyDialogLayout_ instance = new CountyDialogLayout_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.dialog_county, this);
            // Runs onViewChanged on the listeners registered in init_, so the fields are bound
            // before super.onFinishInflate returns.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily installs this instance's own notifier as the current one, so
        // registerOnViewChangedListener attaches this view to it. The previous notifier is then
        // restored, so other components keep their registration target.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static CountyDialogLayout build(Context context, List<County> counties, List<String> selectedCountyCodes, CountySelectListener listener) {
        CountyDialogLayout_ instance = new CountyDialogLayout_(context, counties, selectedCountyCodes, listener);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Must come before onViewsCreated, which adds rows to countyBox.
        countyBox = ((LinearLayout) hasViews.internalFindViewById(R.id.countyBox));
        {
            View view = hasViews.internalFindViewById(R.id.btnSet);
            // If the layout has no btnSet, no click handler is attached and onBtnSetClicked can
            // never run.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        CountyDialogLayout_.this.onBtnSetClicked();
                    }

                }
                );
            }
        }
        // Called last so that countyBox is bound when initCountyElements adds the rows.
        onViewsCreated();
    }

}
