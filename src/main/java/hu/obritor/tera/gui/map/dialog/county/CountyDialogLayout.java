/*
 * Shows one checkbox row per county inside countyBox and reports the checked counties back to the
 * caller. A row starts checked when its county's code is in selectedCountyCodes. The rows are
 * built in onViewsCreated, so countyBox must already be bound when that runs. On the set button,
 * onBtnSetClicked reads each row's selected state by position, maps it to the county at the same
 * index, and passes the collected codes to the listener.
 */
package hu.obritor.tera.gui.map.dialog.county;

import android.content.Context;
import android.widget.LinearLayout;

import hu.obritor.tera.gui.common.checkbox.CheckboxElem;
import hu.obritor.tera.gui.common.checkbox.CheckboxElem_;
import hu.obritor.tera.thrift.object.County;

import java.util.ArrayList;
import java.util.List;

public class CountyDialogLayout extends LinearLayout {

    /**
     * Container of the checkbox rows, bound from the layout before onViewsCreated runs. It holds
     * one row per county, in the same order as counties.
     */
    LinearLayout countyBox;

    private CountySelectListener listener;
    private List<County> counties;
    /**
     * Only membership is checked, so duplicates or codes with no matching county have no effect on
     * which rows start checked.
     */
    private List<String> selectedCountyCodes;

    public CountyDialogLayout(Context context) {
        super(context);
    }

    public CountyDialogLayout(Context context, List<County> counties, List<String> selectedCountyCodes, CountySelectListener listener) {
        super(context);
        this.counties = counties;
        this.selectedCountyCodes = selectedCountyCodes;
        this.listener = listener;
    }

    void onViewsCreated() {
        initCountyElements();
    }

    private void initCountyElements() {
        for (County county : counties) {
            CheckboxElem elem = CheckboxElem_.build(getContext(), county.getName());
            // Pre-selection matches on the county code, while the row shows only the name.
            if (selectedCountyCodes.contains(county.getCode()))
                elem.setSelected(true);
            countyBox.addView(elem);
        }
    }

    void onBtnSetClicked() {
        List<String> countyCodes = new ArrayList<>();

        // checkbox children are in the same order as the counties list
        for (int i = 0; i < counties.size(); i++) {
            // Child i stands for counties.get(i) only while countyBox holds exactly these rows and
            // nothing placed before them. Example: with counties [A, B, C] and only the second row
            // checked, the listener receives [B's code].
            if (countyBox.getChildAt(i).isSelected()) {
                countyCodes.add(counties.get(i).getCode());
            }
        }
        listener.onCountiesSelected(countyCodes);
    }
}
