/*
 * Binds the activity_new_camera layout, whose root is a FrameLayout, to typed fields for a CameraX
 * PreviewView, two image buttons, a text view and a plain background view. Inflation through
 * either inflate overload ends in bind, which looks the five ids up in order and builds the
 * instance only when all are found. Otherwise bind throws, naming the first missing id. getRoot
 * returns the FrameLayout.
 */
package hu.obritor.tera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.obritor.tera.R;

public final class ActivityNewCameraBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnSettings;

  @NonNull
  public final ImageView btnTakePhoto;

  @NonNull
  public final TextView tvSaveInProgress;

  /**
   * Typed as plain View, so bind accepts any view class under this id; only an absent id makes its
   * lookup fail.
   */
  @NonNull
  public final View viewBgSaveInProgress;

  /**
   * Typed as CameraX's PreviewView; a different class under this id makes bind throw
   * ClassCastException at the lookup.
   */
  @NonNull
  public final PreviewView viewFinder;

  private ActivityNewCameraBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnSettings,
      @NonNull ImageView btnTakePhoto, @NonNull TextView tvSaveInProgress,
      @NonNull View viewBgSaveInProgress, @NonNull PreviewView viewFinder) {
    this.rootView = rootView;
    this.btnSettings = btnSettings;
    this.btnTakePhoto = btnTakePhoto;
    this.tvSaveInProgress = tvSaveInProgress;
    this.viewBgSaveInProgress = viewBgSaveInProgress;
    this.viewFinder = viewFinder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the root gets layout params from it; attaching happens below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_new_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewCameraBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnSettings;
      ImageView btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.btnTakePhoto;
      ImageView btnTakePhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnTakePhoto == null) {
        break missingId;
      }

      id = R.id.tvSaveInProgress;
      TextView tvSaveInProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvSaveInProgress == null) {
        break missingId;
      }

      id = R.id.viewBgSaveInProgress;
      View viewBgSaveInProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewBgSaveInProgress == null) {
        break missingId;
      }

      id = R.id.viewFinder;
      PreviewView viewFinder = ViewBindings.findChildViewById(rootView, id);
      if (viewFinder == null) {
        break missingId;
      }

      // The root must be a FrameLayout here, unlike the LinearLayout roots of the other bindings,
      // or the cast throws ClassCastException.
      return new ActivityNewCameraBinding((FrameLayout) rootView, btnSettings, btnTakePhoto,
          tvSaveInProgress, viewBgSaveInProgress, viewFinder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
