/*
 * Callback that receives the codes of the counties checked when the set button is pressed.
 */
package hu.obritor.tera.gui.map.dialog.county;

import java.util.List;

public interface CountySelectListener {

    void onCountiesSelected(List<String> countyCodes);

}
