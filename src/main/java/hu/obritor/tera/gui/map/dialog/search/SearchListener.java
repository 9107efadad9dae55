/*
 * Callback that receives each SearchObject the search dialog accepts.
 */
package hu.obritor.tera.gui.map.dialog.search;

public interface SearchListener {
	void onSearch(SearchObject searchObject);
}
