/*
 * Builds the body of a feature info dialog, in which each FeatureInfo in the list becomes a run of
 * name/value rows inside featureBox, with a thin grey divider between consecutive features.
 * featureBox is assigned by the subclass once the layout is inflated, and only after that does
 * onViewsCreated fill the rows. Pressing OK is passed straight to the listener.
 */
package hu.obritor.tera.gui.map.dialog.feature_info;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.obritor.tera.thrift.FeatureInfo;

import java.util.List;

public class FeatureInfoDialogLayout extends LinearLayout {

    /**
     * Assigned by the subclass from the inflated layout and null until then, so initElements
     * cannot run earlier.
     */
    LinearLayout featureBox;


    private List<FeatureInfo> infoList;
    private FeatureInfoSelectListener featureInfoSelectListener;

    public FeatureInfoDialogLayout(Context context) {
        super(context);
    }

    public FeatureInfoDialogLayout(Context context, List<FeatureInfo> infoList, FeatureInfoSelectListener featureInfoSelectListener) {
        super(context);
        this.infoList = infoList;
        this.featureInfoSelectListener = featureInfoSelectListener;
    }

    void onViewsCreated() {
        initElements();
    }

    private void initElements() {
        for (int i = 0; i < infoList.size(); i++) {
            // A divider goes only before the second and later features, so three features get two
            // dividers and there is none at the top or bottom.
            if (i != 0) {
                TextView line = new TextView(getContext());
                LayoutParams lineLp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
                lineLp.setMargins(2, 16, 16, 16);
                line.setLayoutParams(lineLp);
                line.setBackgroundColor(Color.parseColor("#E0E0E0"));
                featureBox.addView(line);
            }
            FeatureInfo info = infoList.get(i);
            // Names and values are parallel lists paired by index, so the values list must be at
            // least as long as the names list or get throws.
            for (int j = 0; j < info.getPropertyNames().size(); j++) {
                String propertyName = info.getPropertyNames().get(j);
                String propertyValue = info.getPropertyValues().get(j);
                // The skip is case-insensitive, so "FID" and "Fid" are hidden as well.
                if (!propertyName.toLowerCase().equals("fid")) {
                    featureBox.addView(FeatureInfoElem_.build(getContext(), propertyName, propertyValue));
                }
            }
        }
    }

    void onBtnOkClicked() {
        featureInfoSelectListener.onFeatureOkClicked();
    }
}
