/*
 * One name/value row of the feature info dialog: once nameTV and valueTV are bound, onViewsCreated
 * writes the name with a trailing colon and the value beside it.
 */
package hu.obritor.tera.gui.map.dialog.feature_info;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FeatureInfoElem extends LinearLayout {

    TextView nameTV;

    TextView valueTV;

    private String propertyName;

    private String propertyValue;

    public FeatureInfoElem(Context context) {
        super(context);
    }

    public FeatureInfoElem(Context context, String propertyName, String propertyValue) {
        super(context);
        this.propertyName = propertyName;
        this.propertyValue = propertyValue;
    }

    void onViewsCreated() {
        // A property named "area" is shown as "area:".
        nameTV.setText(propertyName + ":");
        valueTV.setText(propertyValue);
    }
}
