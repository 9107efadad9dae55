/*
 * Callback for when the settings dialog has saved the chosen server.
 */
package hu.obritor.tera.gui.login.settings;

public interface SettingsListener {
	void onSettingsSetted();
}
