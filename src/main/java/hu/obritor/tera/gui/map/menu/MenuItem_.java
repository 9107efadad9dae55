/*
 * Subclass that inflates the menu_item layout into this entry, binds the icon and label views and
 * the click target, and then applies the icon and label. Instances are meant to come from build,
 * which constructs the object and calls onFinishInflate. That call inflates the layout once and
 * notifies this object's own notifier, whose onViewChanged does the binding.
 */
package hu.obritor.tera.gui.map.menu;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hu.obritor.tera.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MenuItem_
    extends MenuItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops a second onFinishInflate call from inflating menu_item again and adding duplicate
     * children.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MenuItem_(Context context) {
        super(context);
        init_();
    }

    public MenuItem_(Context context, int id, int iconResource, String labelText, MenuItemClickListener menuItemClickListener) {
        super(context, id, iconResource, labelText, menuItemClickListener);
        init_();
    }

    public static MenuItem build(Context context) {
        MenuItem_ instance = new MenuItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.menu_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Swaps in this instance's notifier only long enough to register this view on it, then
     * restores the previous global notifier.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static MenuItem build(Context context, int id, int iconResource, String labelText, MenuItemClickListener menuItemClickListener) {
        MenuItem_ instance = new MenuItem_(context, id, iconResource, labelText, menuItemClickListener);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        iconImg = ((ImageView) hasViews.internalFindViewById(R.id.iconImg));
        labelTV = ((TextView) hasViews.internalFindViewById(R.id.labelTV));
        // The click target is the child with id menuItem, not this view itself. If the layout
        // lacks that child, the entry ignores clicks.
        View view_menuItem = hasViews.internalFindViewById(R.id.menuItem);
        if (view_menuItem!= null) {
            view_menuItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MenuItem_.this.onMenuItemClickListener();
                }

            }
            );
        }
        // Called after both fields are set, because onViewsCreated uses them directly.
        onViewsCreated();
    }

}
