/*
 * Receives the id given to the clicked MenuItem when it was built.
 */
package hu.obritor.tera.gui.map.menu;

public interface MenuItemClickListener {

	public void onMenuItemClickListener(int menuItemId);
}
