/*
 * A single map menu entry that shows an icon and a label. A click reports the entry's integer id
 * to its MenuItemClickListener, so one listener can serve several entries and tell them apart by
 * id.
 */
package hu.obritor.tera.gui.map.menu;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MenuItem extends LinearLayout {

	ImageView iconImg;
	TextView labelTV;

	// Fields
	private int id;
	private int iconResource;
	private String labelText;
	private MenuItemClickListener menuItemClickListener;

	public MenuItem(Context context) {
		super(context);
	}

	public MenuItem(Context context, int id, int iconResource, String labelText,
			MenuItemClickListener menuItemClickListener) {
		super(context);

		this.id = id;
		this.iconResource = iconResource;
		this.labelText = labelText;
		this.menuItemClickListener = menuItemClickListener;
	}

	/**
	 * Runs after MenuItem_ binds iconImg and labelTV, applying the icon and label given to the
	 * constructor.
	 */
	void onViewsCreated() {
		iconImg.setImageResource(iconResource);
		labelTV.setText(labelText);
	}

	void onMenuItemClickListener() {
		menuItemClickListener.onMenuItemClickListener(id);
	}

}
