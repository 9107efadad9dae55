/*
 * Labelled selectable row that flips its own selected state when its icon or label is clicked and
 * reports the new state, keyed by its unique name, to an optional listener.
 */
package hu.obritor.tera.gui.common.radio;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RadioElem extends LinearLayout {
	private String uniqueName, labelText;
	private boolean cancelable = true;
	TextView labelTV;

	private RadioElemSelectionListener radioElemSelectionListener;

	public RadioElem(Context context, String uniqueName, String labelText, RadioElemSelectionListener radioElemSelectionListener) {
		super(context);
		this.uniqueName = uniqueName;
		this.labelText = labelText;
		this.radioElemSelectionListener = radioElemSelectionListener;
	}

	void onViewsCreated() {
		labelTV.setText(labelText);
	}

	void onIconClicked() {
		changeSelection();
	}

	void onLabelClicked() {
		changeSelection();
	}

	public void changeSelection() {
		// When not cancelable, a selected element stays selected: only the unselected-to-selected
		// change passes. Example: cancelable false and selected true gives no change and no
		// callback.
		if (cancelable || !isSelected()) {
			setSelected(!isSelected());
			if (radioElemSelectionListener != null)
				radioElemSelectionListener.onRadioElemSelected(uniqueName, isSelected());
		}

	}

	public boolean isCancelable() {
		return cancelable;
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

}
