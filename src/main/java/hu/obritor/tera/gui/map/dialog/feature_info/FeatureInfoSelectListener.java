/*
 * Callback that the feature info dialog calls when its OK button is pressed.
 */
package hu.obritor.tera.gui.map.dialog.feature_info;

public interface FeatureInfoSelectListener {

    public void onFeatureOkClicked();
}
