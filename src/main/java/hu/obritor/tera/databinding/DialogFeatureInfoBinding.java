/*
 * Binds a layout with a LinearLayout root to its two LinearLayout children, btnOk and featureBox.
 * inflate builds the tree from the layout resource and delegates to bind, and bind can also wrap
 * an existing tree. Both children are looked up once, and the binding is created only if both
 * exist.
 */
package hu.obritor.tera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.obritor.tera.R;

public final class DialogFeatureInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnOk;

  @NonNull
  public final LinearLayout featureBox;

  private DialogFeatureInfoBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout btnOk,
      @NonNull LinearLayout featureBox) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.featureBox = featureBox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFeatureInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // A detached root is returned; the caller is responsible for placing it in a dialog or
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFeatureInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent only supplies layout parameters here; attachment happens through addView,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_feature_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFeatureInfoBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.btnOk;
      LinearLayout btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.featureBox;
      LinearLayout featureBox = ViewBindings.findChildViewById(rootView, id);
      if (featureBox == null) {
        break missingId;
      }

      // The root is cast rather than checked, so a root that is not a LinearLayout raises
      // ClassCastException.
      return new DialogFeatureInfoBinding((LinearLayout) rootView, btnOk, featureBox);
    }
    // If btnOk is missing, featureBox is never looked up and only btnOk's resource name is
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
