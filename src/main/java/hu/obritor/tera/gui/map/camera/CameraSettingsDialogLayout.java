/*
 * Dialog content that lists the offered camera sizes as radio elements, keeps one of them
 * selected, and reports the chosen index to a CameraSettingsListener when the set button is
 * pressed. onViewsCreated builds one element per size into the elements container.
 * onRadioElemSelected updates selectedSizeIndex as the user picks, and onBtnSetClicked passes that
 * index on.
 */
package hu.obritor.tera.gui.map.camera;

import android.content.Context;
import android.widget.LinearLayout;

import hu.obritor.tera.db.object.CameraSize;
import hu.obritor.tera.gui.common.radio.RadioElem;
import hu.obritor.tera.gui.common.radio.RadioElemSelectionListener;
import hu.obritor.tera.gui.common.radio.RadioElem_;

import java.util.List;

public class CameraSettingsDialogLayout extends LinearLayout implements RadioElemSelectionListener {

    LinearLayout elements;

    private int selectedSizeIndex;
    private List<CameraSize> availableSizes;

    private CameraSettingsListener cameraSettingsListener;

    public CameraSettingsDialogLayout(Context context) {
        super(context);
    }

    public CameraSettingsDialogLayout(Context context, int selectedSizeIndex,
                                      List<CameraSize> availableSizes, CameraSettingsListener cameraSettingsListener) {
        super(context);
        this.selectedSizeIndex = selectedSizeIndex;
        this.availableSizes = availableSizes;
        this.cameraSettingsListener = cameraSettingsListener;
    }

    void onViewsCreated() {
        initSizeElements();
    }

    private void initSizeElements() {
        // An out-of-range starting index falls back to 0; for example, index 5 with three sizes
        // selects the first size.
        if (selectedSizeIndex < 0 || selectedSizeIndex >= availableSizes.size()) {
            selectedSizeIndex = 0;
        }
        for (int i = 0; i < availableSizes.size(); i++) {
            CameraSize availableSize = availableSizes.get(i);
            // The element id is the list index as text. onRadioElemSelected parses it back, and
            // the stored index is later used as the child position when deselecting.
            String elemId = i + "";
            String elemName = availableSize.getLabel() + " (" + availableSize.getWidth() + "x" + availableSize.getHeight() + ")";
            RadioElem elem = RadioElem_.build(getContext(), elemId, elemName, this);
            if (selectedSizeIndex == i) {
                elem.setSelected(true);
            }
            elem.setCancelable(false);
            elements.addView(elem);
        }
    }

    void onBtnSetClicked() {
        cameraSettingsListener.onSizeSelected(selectedSizeIndex);
    }

    @Override
    public void onRadioElemSelected(String elemId, boolean selected) {
        if (selected) {
            // Clears the previously selected element by its child position before storing the new
            // index; for example, moving from 0 to 2 deselects child 0.
            elements.getChildAt(selectedSizeIndex).setSelected(false);
            selectedSizeIndex = Integer.parseInt(elemId);
        } else {
            // Deselecting the current element resets the index to the first size.
            selectedSizeIndex = 0;
        }
    }
}
