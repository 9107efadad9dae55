/*
 * Binds the radio_elem layout, a LinearLayout root with an ImageView, iconImg, and a TextView,
 * labelTV. inflate produces the tree and passes its root to bind. bind resolves both by id and
 * throws a NullPointerException naming the first absent one.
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

public final class RadioElemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iconImg;

  @NonNull
  public final TextView labelTV;

  private RadioElemBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconImg,
      @NonNull TextView labelTV) {
    this.rootView = rootView;
    this.iconImg = iconImg;
    this.labelTV = labelTV;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioElemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RadioElemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so the parent only shapes its layout parameters. A true
    // attachToParent with a null parent throws in addView.
    View root = inflater.inflate(R.layout.radio_elem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadioElemBinding bind(@NonNull View rootView) {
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

      // Reached only when both lookups succeed. The cast requires the root passed to bind to be a
      // LinearLayout, or it throws ClassCastException.
      return new RadioElemBinding((LinearLayout) rootView, iconImg, labelTV);
    }
    // getResourceName turns the stored id into a readable name; for example, a missing labelTV
    // puts its full resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
