/*
 * Wraps a message layout with a LinearLayout root and exposes a Button and two TextViews. inflate
 * builds the tree from the layout resource and calls bind, and bind can also be applied to an
 * existing tree. Each child is resolved once, in the order btnOk, message, title. The binding is
 * constructed only when all three are present; otherwise an exception names the first one that is
 * missing.
 */
package hu.obritor.tera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.obritor.tera.R;

public final class DialogMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Unlike the btnOk field of DialogFeatureInfoBinding, this btnOk is a Button, so Button-specific
   * API is available without a cast.
   */
  @NonNull
  public final Button btnOk;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView title;

  private DialogMessageBinding(@NonNull LinearLayout rootView, @NonNull Button btnOk,
      @NonNull TextView message, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.message = message;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never done by the inflater itself; when requested, it happens through
    // parent.addView, so parent must not be null then.
    View root = inflater.inflate(R.layout.dialog_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMessageBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.btnOk;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // A root of any type other than LinearLayout makes this cast throw.
      return new DialogMessageBinding((LinearLayout) rootView, btnOk, message, title);
    }
    // For example, if message and title are both absent, the id still holds message's value, so
    // only message is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
