/*
 * Binds the views of the dialog_take_note layout to typed, non-null fields so callers do not look
 * them up again. Either inflate method builds the view tree and hands its root to bind. bind
 * resolves ten child views by id in a fixed order and stops at the first one that is absent. The
 * resulting object holds the root and those children, and keeps no other state.
 */
package hu.obritor.tera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.obritor.tera.R;

public final class DialogTakeNoteBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. bind casts the view it is given to
   * LinearLayout, so a root of another type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnCancel;

  @NonNull
  public final LinearLayout btnGps1;

  @NonNull
  public final LinearLayout btnGps2;

  @NonNull
  public final LinearLayout btnPositionCorrection;

  @NonNull
  public final LinearLayout btnSave;

  @NonNull
  public final TextView coordinate1TV;

  @NonNull
  public final TextView coordinate2TV;

  @NonNull
  public final EditText noteField;

  @NonNull
  public final TextView optionalCoord2TV;

  @NonNull
  public final LinearLayout positionCorrectionBox;

  /**
   * Private, and bind calls it only after every lookup has succeeded, so each public field holds a
   * view that was actually found.
   */
  private DialogTakeNoteBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout btnCancel,
      @NonNull LinearLayout btnGps1, @NonNull LinearLayout btnGps2,
      @NonNull LinearLayout btnPositionCorrection, @NonNull LinearLayout btnSave,
      @NonNull TextView coordinate1TV, @NonNull TextView coordinate2TV, @NonNull EditText noteField,
      @NonNull TextView optionalCoord2TV, @NonNull LinearLayout positionCorrectionBox) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnGps1 = btnGps1;
    this.btnGps2 = btnGps2;
    this.btnPositionCorrection = btnPositionCorrection;
    this.btnSave = btnSave;
    this.coordinate1TV = coordinate1TV;
    this.coordinate2TV = coordinate2TV;
    this.noteField = noteField;
    this.optionalCoord2TV = optionalCoord2TV;
    this.positionCorrectionBox = positionCorrectionBox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTakeNoteBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is inflated without a container's layout parameters and is
    // left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTakeNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the parent only supplies layout
    // parameters and addView below does the attaching. If attachToParent is true with a null
    // parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_take_note, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTakeNoteBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step assigns id before searching, so when a break leaves this block, id still names the
    // view that was not found. Only the first absent view is reported: if btnCancel and btnGps1
    // are found but btnGps2 is not, the block exits at btnGps2 and the later seven lookups never
    // run.
    missingId: {
      id = R.id.btnCancel;
      LinearLayout btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnGps1;
      LinearLayout btnGps1 = ViewBindings.findChildViewById(rootView, id);
      if (btnGps1 == null) {
        break missingId;
      }

      id = R.id.btnGps2;
      LinearLayout btnGps2 = ViewBindings.findChildViewById(rootView, id);
      if (btnGps2 == null) {
        break missingId;
      }

      id = R.id.btnPositionCorrection;
      LinearLayout btnPositionCorrection = ViewBindings.findChildViewById(rootView, id);
      if (btnPositionCorrection == null) {
        break missingId;
      }

      id = R.id.btnSave;
      LinearLayout btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.coordinate1TV;
      TextView coordinate1TV = ViewBindings.findChildViewById(rootView, id);
      if (coordinate1TV == null) {
        break missingId;
      }

      id = R.id.coordinate2TV;
      TextView coordinate2TV = ViewBindings.findChildViewById(rootView, id);
      if (coordinate2TV == null) {
        break missingId;
      }

      id = R.id.noteField;
      EditText noteField = ViewBindings.findChildViewById(rootView, id);
      if (noteField == null) {
        break missingId;
      }

      id = R.id.optionalCoord2TV;
      TextView optionalCoord2TV = ViewBindings.findChildViewById(rootView, id);
      if (optionalCoord2TV == null) {
        break missingId;
      }

      id = R.id.positionCorrectionBox;
      LinearLayout positionCorrectionBox = ViewBindings.findChildViewById(rootView, id);
      if (positionCorrectionBox == null) {
        break missingId;
      }

      // Reached only when all ten views were found. The cast assumes the layout's root element is
      // a LinearLayout.
      return new DialogTakeNoteBinding((LinearLayout) rootView, btnCancel, btnGps1, btnGps2,
          btnPositionCorrection, btnSave, coordinate1TV, coordinate2TV, noteField,
          optionalCoord2TV, positionCorrectionBox);
    }
    // Turns the numeric id into its full resource name for the message. Here the
    // NullPointerException signals a layout that lacks a required view, not a null argument.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
