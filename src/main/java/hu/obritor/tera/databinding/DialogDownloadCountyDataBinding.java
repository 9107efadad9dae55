/*
 * Gives typed, direct access to three children of one dialog layout whose root is a LinearLayout:
 * two LinearLayout containers and an error TextView. Callers obtain an instance from inflate,
 * which builds the view tree from the layout resource and then hands it to bind, or from bind on a
 * tree they already hold. bind resolves every child once, so later access is a plain field read.
 * If any child is absent, bind throws instead of returning a partially filled binding.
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

public final class DialogDownloadCountyDataBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnDownloadAgain;

  @NonNull
  public final LinearLayout contentBox;

  @NonNull
  public final TextView errorTV;

  private DialogDownloadCountyDataBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout btnDownloadAgain, @NonNull LinearLayout contentBox,
      @NonNull TextView errorTV) {
    this.rootView = rootView;
    this.btnDownloadAgain = btnDownloadAgain;
    this.contentBox = contentBox;
    this.errorTV = errorTV;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDownloadCountyDataBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the XML root's layout parameters are not resolved against any container,
    // and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDownloadCountyDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is always detached; when attachToParent is true the root is added by addView
    // below, so parent must be non-null in that case.
    View root = inflater.inflate(R.layout.dialog_download_county_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDownloadCountyDataBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.btnDownloadAgain;
      LinearLayout btnDownloadAgain = ViewBindings.findChildViewById(rootView, id);
      if (btnDownloadAgain == null) {
        break missingId;
      }

      id = R.id.contentBox;
      LinearLayout contentBox = ViewBindings.findChildViewById(rootView, id);
      if (contentBox == null) {
        break missingId;
      }

      id = R.id.errorTV;
      TextView errorTV = ViewBindings.findChildViewById(rootView, id);
      if (errorTV == null) {
        break missingId;
      }

      // The cast requires the view passed to bind to be a LinearLayout, or a ClassCastException
      // follows.
      return new DialogDownloadCountyDataBinding((LinearLayout) rootView, btnDownloadAgain,
          contentBox, errorTV);
    }
    // For example, a tree lacking errorTV gives a message ending in a resource name such as
    // hu.obritor.tera:id/errorTV.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
