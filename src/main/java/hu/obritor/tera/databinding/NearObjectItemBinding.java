/*
 * Binds the near_object_item layout, whose LinearLayout root holds two TextViews and two
 * ImageViews, imgLinearObject and imgPointObject. inflate creates the tree and hands it to bind,
 * which looks up distanceTV, imgLinearObject, imgPointObject and nameTV in that order. A binding
 * is built only once all four are found; otherwise a NullPointerException names the first missing
 * view.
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

public final class NearObjectItemBinding implements ViewBinding {
  /**
   * Private and reached through getRoot. bind casts the view it receives to LinearLayout, so a
   * different root type throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView distanceTV;

  @NonNull
  public final ImageView imgLinearObject;

  @NonNull
  public final ImageView imgPointObject;

  @NonNull
  public final TextView nameTV;

  private NearObjectItemBinding(@NonNull LinearLayout rootView, @NonNull TextView distanceTV,
      @NonNull ImageView imgLinearObject, @NonNull ImageView imgPointObject,
      @NonNull TextView nameTV) {
    this.rootView = rootView;
    this.distanceTV = distanceTV;
    this.imgLinearObject = imgLinearObject;
    this.imgPointObject = imgPointObject;
    this.nameTV = nameTV;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NearObjectItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NearObjectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets the parent provide layout parameters without
    // attaching. Attaching is left to addView, which fails on a null parent.
    View root = inflater.inflate(R.layout.near_object_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NearObjectItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If only imgPointObject were absent, distanceTV and imgLinearObject would already be found.
    // The block would then exit with id set to R.id.imgPointObject, and nameTV would never be
    // searched.
    missingId: {
      id = R.id.distanceTV;
      TextView distanceTV = ViewBindings.findChildViewById(rootView, id);
      if (distanceTV == null) {
        break missingId;
      }

      id = R.id.imgLinearObject;
      ImageView imgLinearObject = ViewBindings.findChildViewById(rootView, id);
      if (imgLinearObject == null) {
        break missingId;
      }

      id = R.id.imgPointObject;
      ImageView imgPointObject = ViewBindings.findChildViewById(rootView, id);
      if (imgPointObject == null) {
        break missingId;
      }

      id = R.id.nameTV;
      TextView nameTV = ViewBindings.findChildViewById(rootView, id);
      if (nameTV == null) {
        break missingId;
      }

      return new NearObjectItemBinding((LinearLayout) rootView, distanceTV, imgLinearObject,
          imgPointObject, nameTV);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
