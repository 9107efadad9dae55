/*
 * Binds the download_item layout. inflate builds the tree, and bind resolves four child views by
 * id (imgFail, imgOk, labelTV and loader) into non-null fields. Lookups run in that order, and the
 * first absent view stops binding with a NullPointerException naming it.
 */
package hu.obritor.tera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.obritor.tera.R;

public final class DownloadItemBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the given view to LinearLayout, so another root type throws
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgFail;

  @NonNull
  public final ImageView imgOk;

  @NonNull
  public final TextView labelTV;

  @NonNull
  public final ProgressBar loader;

  private DownloadItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgFail,
      @NonNull ImageView imgOk, @NonNull TextView labelTV, @NonNull ProgressBar loader) {
    this.rootView = rootView;
    this.imgFail = imgFail;
    this.imgOk = imgOk;
    this.labelTV = labelTV;
    this.loader = loader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the parent gives only layout parameters, and the view is added
    // by hand below. A true flag with a null parent fails in addView.
    View root = inflater.inflate(R.layout.download_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup so that, after a break, it holds the missing view's id. For
    // example, a layout without labelTV exits here with id equal to R.id.labelTV, and loader is
    // never searched.
    missingId: {
      id = R.id.imgFail;
      ImageView imgFail = ViewBindings.findChildViewById(rootView, id);
      if (imgFail == null) {
        break missingId;
      }

      id = R.id.imgOk;
      ImageView imgOk = ViewBindings.findChildViewById(rootView, id);
      if (imgOk == null) {
        break missingId;
      }

      id = R.id.labelTV;
      TextView labelTV = ViewBindings.findChildViewById(rootView, id);
      if (labelTV == null) {
        break missingId;
      }

      id = R.id.loader;
      ProgressBar loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      return new DownloadItemBinding((LinearLayout) rootView, imgFail, imgOk, labelTV, loader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
