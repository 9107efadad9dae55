/*
 * Receives an element's unique name and its selected state after each toggle.
 */
package hu.obritor.tera.gui.common.radio;

public interface RadioElemSelectionListener {
	public void onRadioElemSelected(String uniqueName, boolean selected);
}
