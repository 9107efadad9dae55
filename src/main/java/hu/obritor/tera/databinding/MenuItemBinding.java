/*
 * Binds the menu_item layout by resolving an ImageView, a TextView and a nested LinearLayout,
 * menuItem, under the LinearLayout root. inflate creates the tree and calls bind. bind checks
 * iconImg, labelTV and menuItem in that order and throws a NullPointerException naming the first
 * missing one.
 */
package hu.obritor.tera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.obritor.tera.R;

public final class MenuItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iconImg;

  @NonNull
  public final TextView labelTV;

  /**
   * Looked up by id under the root and bound as its own field, separate from rootView.
   */
  @NonNull
  public final LinearLayout menuItem;

  private MenuItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconImg,
      @NonNull TextView labelTV, @NonNull LinearLayout menuItem) {
    this.rootView = rootView;
    this.iconImg = iconImg;
    this.labelTV = labelTV;
    this.menuItem = menuItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent supplies only layout parameters. addView then attaches it
    // when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.menu_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.iconImg;
      ImageView iconImg = ViewBindings.findChildViewById(rootView, id);
      if (iconImg == null) {
        break missingId;
      }

      id = R.id.labelTV;
      TextView labelTV = ViewBindings.findChildViewById(rootView, id);
      if (labelTV == null) {
        break missingId;
      }

      id = R.id.menuItem;
      LinearLayout menuItem = ViewBindings.findChildViewById(rootView, id);
      if (menuItem == null) {
        break missingId;
      }

      return new MenuItemBinding((LinearLayout) rootView, iconImg, labelTV, menuItem);
    }
    // Reached only after a break, when id still holds the last id assigned. For a layout lacking
    // menuItem, the message carries the resource name of R.id.menuItem.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
