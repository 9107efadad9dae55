/*
 * Binds the dialog_camera_settings layout: a LinearLayout root with a btnSet container and an
 * elements container, both LinearLayouts. Either inflate or bind on an already inflated tree
 * yields the binding. bind requires both ids and, if both are missing, throws naming btnSet, since
 * it is looked up first.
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

public final class DialogCameraSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnSet;

  @NonNull
  public final LinearLayout elements;

  /**
   * Both parameters are LinearLayouts, so swapping btnSet and elements here or in bind would still
   * compile but give each field the other's view.
   */
  private DialogCameraSettingsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout btnSet,
      @NonNull LinearLayout elements) {
    this.rootView = rootView;
    this.btnSet = btnSet;
    this.elements = elements;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCameraSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCameraSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_camera_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCameraSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // R.id.btnSet is also the first id the county dialog's binding looks up; the search runs
      // only inside this rootView, so the shared id does not mix the two layouts.
      id = R.id.btnSet;
      LinearLayout btnSet = ViewBindings.findChildViewById(rootView, id);
      if (btnSet == null) {
        break missingId;
      }

      id = R.id.elements;
      LinearLayout elements = ViewBindings.findChildViewById(rootView, id);
      if (elements == null) {
        break missingId;
      }

      return new DialogCameraSettingsBinding((LinearLayout) rootView, btnSet, elements);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
