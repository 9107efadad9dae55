/*
 * Integer ids for menu entries. The values must stay distinct so that a listener can tell entries
 * apart by id.
 */
package hu.obritor.tera.gui.map.menu;

public class MenuItemConstants {

	public static final int MENU_COUNTY = 1;
	public static final int MENU_LAYERS = 2;
	public static final int MENU_SEARCH = 3;
	public static final int MENU_PHOTO = 4;
	public static final int MENU_VIDEO = 5;
	public static final int MENU_TAKE_NOTE = 6;

	public static final int MENU_EXIT = 8;
	public static final int MENU_LOGOUT = 9;

}
