/*
 * Checkbox-like row of an icon and a label whose checked state is the view's own selected flag,
 * flipped by a click on either child. The label text is held from construction until the child
 * views exist, then set in onViewsCreated.
 */
package hu.obritor.tera.gui.common.checkbox;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.obritor.tera.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.checkbox_elem)
public class CheckboxElem extends LinearLayout {

    private String labelText;

    @ViewById
    TextView labelTV;

/////////////////////////////////////////////////////
    public CheckboxElem(Context context, String labelText) {
        super(context);
        this.labelText = labelText;
    }

/////////////////////////////////////////////////////
    @AfterViews
    void onViewsCreated() {
        labelTV.setText(labelText);
    }

/////////////////////////////////////////////////////
    @Click(R.id.iconImg)
    void onIconClicked() {
        // Clicks on the icon and on the label have the same effect, flipping isSelected.
        setSelected(!isSelected());

    }

/////////////////////////////////////////////////////
    @Click(R.id.labelTV)
    void onLabelClicked() {
        setSelected(!isSelected());
    }
}
