/*
 * Callback that receives the chosen index into the offered camera size list.
 */
package hu.obritor.tera.gui.map.camera;

public interface CameraSettingsListener {
    void onSizeSelected(int selectedIndex);
}
