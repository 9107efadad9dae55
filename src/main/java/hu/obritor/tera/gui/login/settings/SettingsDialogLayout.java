/*
 * Shows four server choices as radio elements in the content box and saves the chosen one under
 * the server preference key when the settings button is pressed. The application, preference
 * manager and content box must already be set when onViewsCreated runs, because it reads the
 * stored choice and adds the elements to the box. Picking another element unmarks the previous
 * one, and the click handler writes the choice and then notifies the listener.
 */
package hu.obritor.tera.gui.login.settings;

import android.content.Context;
import android.widget.LinearLayout;

import hu.obritor.tera.control.TeraApplication;
import hu.obritor.tera.control.preferences.PreferencesManager;
import hu.obritor.tera.gui.common.radio.RadioElem;
import hu.obritor.tera.gui.common.radio.RadioElemSelectionListener;
import hu.obritor.tera.gui.common.radio.RadioElem_;

import java.util.HashMap;
import java.util.Map;

public class SettingsDialogLayout extends LinearLayout
		implements RadioElemSelectionListener {

	private SettingsListener settingsListener;
	
	TeraApplication teraApplication;
	PreferencesManager preferencesManager;
	
	LinearLayout contentBox;
	
	private Map<String, RadioElem> serverRadioMap = new HashMap<>();
	private String selectedServer;
	
	public SettingsDialogLayout(Context context) {
		super(context);
	}
	
	public SettingsDialogLayout(Context context, SettingsListener settingsListener) {
		super(context);
		this.settingsListener = settingsListener;
	}
	
	void onViewsCreated(){
		
		// Reads the stored choice with MK_REAL as the fallback; this must come before the elements
		// are added, because each one compares its key with selectedServer.
		selectedServer = preferencesManager.getString("pref.key.server", "MK_REAL");
		
		addServerRadioElem("LOCAL");
		addServerRadioElem("GEOX");
		addServerRadioElem("MK_TEST");
		addServerRadioElem("MK_REAL");
	}
	
	private void addServerRadioElem(String server){
		RadioElem radioElem = RadioElem_.build(getContext(), server, teraApplication.getServerLabel(server), this);
		
		// Only the element whose key equals the stored choice starts marked; if nothing matches,
		// none does.
		if ((selectedServer != null) && (selectedServer.equals(server))){
			radioElem.setSelected(true);
		}
		radioElem.setCancelable(false);
		serverRadioMap.put(server, radioElem);
		
		contentBox.addView(radioElem);
	}
	
	@Override
	public void onRadioElemSelected(String key, boolean isSelected) {
		// Picking a server unmarks the previously chosen element, found through the map, before
		// the new key is recorded; deselecting leaves selectedServer null, and that null is what
		// the next button press writes.
		if (isSelected){
			if (selectedServer != null){
				serverRadioMap.get(selectedServer).setSelected(false);
			}
			selectedServer = key;
		}else{
			selectedServer = null;
		}
		
	}
	
	
	// EVENTS
	
	void onBtnSettingsClicked(){
		preferencesManager.set("pref.key.server", selectedServer);
		settingsListener.onSettingsSetted();
	}
}
