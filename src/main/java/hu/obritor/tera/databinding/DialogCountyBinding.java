/*
 * Binds the dialog_county layout: a LinearLayout root holding a btnSet container, a countyBox
 * container and a pleaseChooseCountyTV text view. Either inflate overload reaches bind, which
 * looks the three ids up in that order and builds the instance only when all are present.
 * Otherwise bind throws with the name of the first one not found.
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

public final class DialogCountyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnSet;

  @NonNull
  public final LinearLayout countyBox;

  @NonNull
  public final TextView pleaseChooseCountyTV;

  /**
   * btnSet and countyBox share the type LinearLayout, so their order here must match the call in
   * bind; a swap would still compile.
   */
  private DialogCountyBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout btnSet,
      @NonNull LinearLayout countyBox, @NonNull TextView pleaseChooseCountyTV) {
    this.rootView = rootView;
    this.btnSet = btnSet;
    this.countyBox = countyBox;
    this.pleaseChooseCountyTV = pleaseChooseCountyTV;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCountyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCountyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done by addView below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_county, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCountyBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnSet;
      LinearLayout btnSet = ViewBindings.findChildViewById(rootView, id);
      if (btnSet == null) {
        break missingId;
      }

      id = R.id.countyBox;
      LinearLayout countyBox = ViewBindings.findChildViewById(rootView, id);
      if (countyBox == null) {
        break missingId;
      }

      id = R.id.pleaseChooseCountyTV;
      TextView pleaseChooseCountyTV = ViewBindings.findChildViewById(rootView, id);
      if (pleaseChooseCountyTV == null) {
        break missingId;
      }

      return new DialogCountyBinding((LinearLayout) rootView, btnSet, countyBox,
          pleaseChooseCountyTV);
    }
    // id is whichever of the three lookups failed first; for example it is countyBox when btnSet
    // exists but countyBox does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
