/*
 * Wraps a layout whose root is a LinearLayout and exposes two LinearLayout children, btnSettings
 * and layerBox. inflate reads the layout resource and passes the result to bind; bind alone is
 * used when the tree already exists. Lookups happen once, and the first child that cannot be found
 * aborts construction with an exception.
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

public final class DialogLayerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnSettings;

  @NonNull
  public final LinearLayout layerBox;

  private DialogLayerBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout btnSettings,
      @NonNull LinearLayout layerBox) {
    this.rootView = rootView;
    this.btnSettings = btnSettings;
    this.layerBox = layerBox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root is neither attached nor given container-derived layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is always inflated unattached; a true attachToParent adds it afterwards and
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_layer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLayerBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.btnSettings;
      LinearLayout btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.layerBox;
      LinearLayout layerBox = ViewBindings.findChildViewById(rootView, id);
      if (layerBox == null) {
        break missingId;
      }

      // rootView must itself be a LinearLayout for this cast to succeed.
      return new DialogLayerBinding((LinearLayout) rootView, btnSettings, layerBox);
    }
    // getResourceName gives a readable package:type/entry string instead of the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
