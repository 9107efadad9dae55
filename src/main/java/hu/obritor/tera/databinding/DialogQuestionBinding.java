/*
 * Exposes a two-button question layout rooted in a LinearLayout: btnLeft and btnRight as Buttons,
 * and question and title as TextViews. Instances come from inflate, which builds the tree from the
 * layout resource and then calls bind, or from bind on an existing tree. Children are resolved
 * once, in the order btnLeft, btnRight, question, title. Construction succeeds only when all four
 * are found, so callers never see a null field.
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

public final class DialogQuestionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnLeft;

  @NonNull
  public final Button btnRight;

  @NonNull
  public final TextView question;

  @NonNull
  public final TextView title;

  private DialogQuestionBinding(@NonNull LinearLayout rootView, @NonNull Button btnLeft,
      @NonNull Button btnRight, @NonNull TextView question, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnLeft = btnLeft;
    this.btnRight = btnRight;
    this.question = question;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the three-argument form with a null parent and no attachment, which returns a
    // free-standing root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater; attachment is done by addView below, so a
    // true value needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogQuestionBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.btnLeft;
      Button btnLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnLeft == null) {
        break missingId;
      }

      id = R.id.btnRight;
      Button btnRight = ViewBindings.findChildViewById(rootView, id);
      if (btnRight == null) {
        break missingId;
      }

      id = R.id.question;
      TextView question = ViewBindings.findChildViewById(rootView, id);
      if (question == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the given root is not a LinearLayout.
      return new DialogQuestionBinding((LinearLayout) rootView, btnLeft, btnRight, question, title);
    }
    // The lookup order decides what is reported: with btnRight and title both missing, only
    // btnRight's resource name appears.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
