/*
 * Binds the feature_info_elem layout, a LinearLayout root holding two TextViews, nameTV and
 * valueTV. inflate builds the tree and passes its root to bind. bind looks up both views by id and
 * fails with a NullPointerException naming the first one not found.
 */
package hu.obritor.tera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.obritor.tera.R;

public final class FeatureInfoElemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView nameTV;

  @NonNull
  public final TextView valueTV;

  private FeatureInfoElemBinding(@NonNull LinearLayout rootView, @NonNull TextView nameTV,
      @NonNull TextView valueTV) {
    this.rootView = rootView;
    this.nameTV = nameTV;
    this.valueTV = valueTV;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeatureInfoElemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeatureInfoElemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When called with a null parent, this overload must receive attachToParent false, or addView
    // throws NullPointerException. The view is inflated unattached either way, so the parent only
    // lends layout parameters.
    View root = inflater.inflate(R.layout.feature_info_elem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeatureInfoElemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // nameTV is checked before valueTV, so if both are absent the exception reports nameTV.
    missingId: {
      id = R.id.nameTV;
      TextView nameTV = ViewBindings.findChildViewById(rootView, id);
      if (nameTV == null) {
        break missingId;
      }

      id = R.id.valueTV;
      TextView valueTV = ViewBindings.findChildViewById(rootView, id);
      if (valueTV == null) {
        break missingId;
      }

      return new FeatureInfoElemBinding((LinearLayout) rootView, nameTV, valueTV);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
