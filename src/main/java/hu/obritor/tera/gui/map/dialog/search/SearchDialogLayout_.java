/*
 * Concrete SearchDialogLayout that inflates dialog_search into itself, binds the view fields and
 * wires the click handlers that SearchDialogLayout only declares. The static build methods create
 * an instance and call onFinishInflate directly, because nothing inflates it from XML on that
 * path. The required order is that the constructor registers this object on its own
 * OnViewChangedNotifier and onFinishInflate then inflates and notifies. That notification runs
 * onViewChanged, which binds the fields, attaches the listeners and finally calls onViewsCreated.
 */
package hu.obritor.tera.gui.map.dialog.search;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.obritor.tera.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchDialogLayout_ extends SearchDialogLayout
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards inflation so the layout's children are added only once, even if onFinishInflate runs
     * both from build and from the framework.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier: init_ registers this object on it, so notifyViewChanged reaches only
     * this layout.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SearchDialogLayout_(Context context) {
        super(context);
        init_();
    }

    public SearchDialogLayout_(Context context, SearchListener searchListener) {
        super(context, searchListener);
        init_();
    }

    /**
     * Creating the layout through build matters because a constructor alone neither inflates nor
     * binds, which leaves the view fields null. This variant also leaves searchListener unset.
     */
    public static SearchDialogLayout build(Context context) {
        SearchDialogLayout_ instance = new SearchDialogLayout_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // On the first call only, the layout is inflated into this view and the notifier then
        // fires, which runs onViewChanged.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.dialog_search, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * OnViewChangedNotifier has a static current notifier. Swapping in this instance's notifier
     * makes registerOnViewChangedListener attach this listener to it. Restoring the previous
     * notifier then returns the static state to what it was before.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static SearchDialogLayout build(Context context, SearchListener searchListener) {
        SearchDialogLayout_ instance = new SearchDialogLayout_(context, searchListener);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Unchecked cast: the type the caller assigns to must match the view at that id, or a
     * ClassCastException follows at the assignment.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Looks up each view by the id named like its field. A view absent from the layout leaves its
     * field null, and for the tabs and the button it also means no click listener is attached.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        tabSegment = ((TextView) hasViews.internalFindViewById(R.id.tabSegment));
        tabCoordinate = ((TextView) hasViews.internalFindViewById(R.id.tabCoordinate));
        tabAddress = ((TextView) hasViews.internalFindViewById(R.id.tabAddress));
        streetNumberField = ((EditText) hasViews.internalFindViewById(R.id.streetNumberField));
        segmentKmField = ((EditText) hasViews.internalFindViewById(R.id.segmentKmField));
        segmentMeterField = ((EditText) hasViews.internalFindViewById(R.id.segmentMeterField));
        lineCodeField = ((EditText) hasViews.internalFindViewById(R.id.lineCodeField));
        latField = ((EditText) hasViews.internalFindViewById(R.id.latField));
        lonField = ((EditText) hasViews.internalFindViewById(R.id.lonField));
        xField = ((EditText) hasViews.internalFindViewById(R.id.xField));
        yField = ((EditText) hasViews.internalFindViewById(R.id.yField));
        settlementField = ((EditText) hasViews.internalFindViewById(R.id.settlementField));
        streetField = ((EditText) hasViews.internalFindViewById(R.id.streetField));
        houseNumberField = ((EditText) hasViews.internalFindViewById(R.id.houseNumberField));
        segmentBox = ((LinearLayout) hasViews.internalFindViewById(R.id.segmentBox));
        coordinateBox = ((LinearLayout) hasViews.internalFindViewById(R.id.coordinateBox));
        coordinateRadioGroup = ((LinearLayout) hasViews.internalFindViewById(R.id.coordinateRadioGroup));
        wgsBox = ((LinearLayout) hasViews.internalFindViewById(R.id.wgsBox));
        eovBox = ((LinearLayout) hasViews.internalFindViewById(R.id.eovBox));
        addressBox = ((LinearLayout) hasViews.internalFindViewById(R.id.addressBox));
        View view_btnSearch = hasViews.internalFindViewById(R.id.btnSearch);
        if (tabSegment != null) {
            tabSegment.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchDialogLayout_.this.onTabSegmentClicked();
                }

            });
        }
        if (tabCoordinate != null) {
            tabCoordinate.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchDialogLayout_.this.onTabCoordinateClicked();
                }

            });
        }
        if (tabAddress != null) {
            tabAddress.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchDialogLayout_.this.onTabAddressClicked();
                }

            });
        }
        if (view_btnSearch!= null) {
            view_btnSearch.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchDialogLayout_.this.onBtnSearchClicked();
                }

            });
        }
        // Called last because onViewsCreated uses tabSegment and coordinateRadioGroup, which are
        // bound by this point.
        onViewsCreated();
    }

}
