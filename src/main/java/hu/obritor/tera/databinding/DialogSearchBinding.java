/*
 * Exposes a search layout, rooted in a LinearLayout, with three TextView tabs, several
 * LinearLayout containers and a set of EditText inputs grouped under address, coordinate and
 * segment sections. inflate builds the tree from the layout resource and delegates to bind, which
 * can also wrap an existing tree. bind resolves all twenty-one children once, in the alphabetical
 * order of their ids. It returns a binding only when every one of them exists. Because each field
 * is final and set only in the constructor, a binding stays tied to the tree it was built from.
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

/**
 * Each public field refers to a view inside getRoot(); keeping a binding after its dialog is
 * dismissed also keeps that whole view tree reachable.
 */
public final class DialogSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout addressBox;

  @NonNull
  public final LinearLayout btnSearch;

  @NonNull
  public final LinearLayout coordinateBox;

  /**
   * Although named like a radio group, this field is typed as LinearLayout, so RadioGroup methods
   * need an explicit cast if the view really is one.
   */
  @NonNull
  public final LinearLayout coordinateRadioGroup;

  /**
   * eovBox and wgsBox are separate containers that hold the xField/yField and latField/lonField
   * inputs respectively only if the layout nests them that way; the binding itself does not record
   * the nesting.
   */
  @NonNull
  public final LinearLayout eovBox;

  /**
   * The EditText fields are independent references; reading text or validating it is left to the
   * callers that use this binding.
   */
  @NonNull
  public final EditText houseNumberField;

  @NonNull
  public final EditText latField;

  @NonNull
  public final EditText lineCodeField;

  @NonNull
  public final EditText lonField;

  @NonNull
  public final LinearLayout segmentBox;

  @NonNull
  public final EditText segmentKmField;

  @NonNull
  public final EditText segmentMeterField;

  @NonNull
  public final EditText settlementField;

  @NonNull
  public final EditText streetField;

  @NonNull
  public final EditText streetNumberField;

  /**
   * The three tabs are TextViews rather than a tab widget, so any tab switching has to be done by
   * callers, for example by toggling the visibility of the section containers.
   */
  @NonNull
  public final TextView tabAddress;

  @NonNull
  public final TextView tabCoordinate;

  @NonNull
  public final TextView tabSegment;

  @NonNull
  public final LinearLayout wgsBox;

  @NonNull
  public final EditText xField;

  @NonNull
  public final EditText yField;

  /**
   * The parameter order must match the argument order in bind's final call, because many arguments
   * share the same type and a swap would still compile.
   */
  private DialogSearchBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout addressBox,
      @NonNull LinearLayout btnSearch, @NonNull LinearLayout coordinateBox,
      @NonNull LinearLayout coordinateRadioGroup, @NonNull LinearLayout eovBox,
      @NonNull EditText houseNumberField, @NonNull EditText latField,
      @NonNull EditText lineCodeField, @NonNull EditText lonField, @NonNull LinearLayout segmentBox,
      @NonNull EditText segmentKmField, @NonNull EditText segmentMeterField,
      @NonNull EditText settlementField, @NonNull EditText streetField,
      @NonNull EditText streetNumberField, @NonNull TextView tabAddress,
      @NonNull TextView tabCoordinate, @NonNull TextView tabSegment, @NonNull LinearLayout wgsBox,
      @NonNull EditText xField, @NonNull EditText yField) {
    this.rootView = rootView;
    this.addressBox = addressBox;
    this.btnSearch = btnSearch;
    this.coordinateBox = coordinateBox;
    this.coordinateRadioGroup = coordinateRadioGroup;
    this.eovBox = eovBox;
    this.houseNumberField = houseNumberField;
    this.latField = latField;
    this.lineCodeField = lineCodeField;
    this.lonField = lonField;
    this.segmentBox = segmentBox;
    this.segmentKmField = segmentKmField;
    this.segmentMeterField = segmentMeterField;
    this.settlementField = settlementField;
    this.streetField = streetField;
    this.streetNumberField = streetNumberField;
    this.tabAddress = tabAddress;
    this.tabCoordinate = tabCoordinate;
    this.tabSegment = tabSegment;
    this.wgsBox = wgsBox;
    this.xField = xField;
    this.yField = yField;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a root that belongs to no parent and carries no container-resolved layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so attachment happens through addView, which requires
    // parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSearchBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // With twenty-one required children, a single id renamed or removed in the layout makes every
    // bind fail, and only the first missing id in this order is reported.
    missingId: {
      // The lookups run from addressBox to yField; reordering them changes which id the exception
      // names when several are missing, but not whether bind succeeds.
      id = R.id.addressBox;
      LinearLayout addressBox = ViewBindings.findChildViewById(rootView, id);
      if (addressBox == null) {
        break missingId;
      }

      id = R.id.btnSearch;
      LinearLayout btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.coordinateBox;
      LinearLayout coordinateBox = ViewBindings.findChildViewById(rootView, id);
      if (coordinateBox == null) {
        break missingId;
      }

      id = R.id.coordinateRadioGroup;
      LinearLayout coordinateRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (coordinateRadioGroup == null) {
        break missingId;
      }

      id = R.id.eovBox;
      LinearLayout eovBox = ViewBindings.findChildViewById(rootView, id);
      if (eovBox == null) {
        break missingId;
      }

      id = R.id.houseNumberField;
      EditText houseNumberField = ViewBindings.findChildViewById(rootView, id);
      if (houseNumberField == null) {
        break missingId;
      }

      id = R.id.latField;
      EditText latField = ViewBindings.findChildViewById(rootView, id);
      if (latField == null) {
        break missingId;
      }

      id = R.id.lineCodeField;
      EditText lineCodeField = ViewBindings.findChildViewById(rootView, id);
      if (lineCodeField == null) {
        break missingId;
      }

      id = R.id.lonField;
      EditText lonField = ViewBindings.findChildViewById(rootView, id);
      if (lonField == null) {
        break missingId;
      }

      id = R.id.segmentBox;
      LinearLayout segmentBox = ViewBindings.findChildViewById(rootView, id);
      if (segmentBox == null) {
        break missingId;
      }

      id = R.id.segmentKmField;
      EditText segmentKmField = ViewBindings.findChildViewById(rootView, id);
      if (segmentKmField == null) {
        break missingId;
      }

      id = R.id.segmentMeterField;
      EditText segmentMeterField = ViewBindings.findChildViewById(rootView, id);
      if (segmentMeterField == null) {
        break missingId;
      }

      id = R.id.settlementField;
      EditText settlementField = ViewBindings.findChildViewById(rootView, id);
      if (settlementField == null) {
        break missingId;
      }

      id = R.id.streetField;
      EditText streetField = ViewBindings.findChildViewById(rootView, id);
      if (streetField == null) {
        break missingId;
      }

      id = R.id.streetNumberField;
      EditText streetNumberField = ViewBindings.findChildViewById(rootView, id);
      if (streetNumberField == null) {
        break missingId;
      }

      id = R.id.tabAddress;
      TextView tabAddress = ViewBindings.findChildViewById(rootView, id);
      if (tabAddress == null) {
        break missingId;
      }

      id = R.id.tabCoordinate;
      TextView tabCoordinate = ViewBindings.findChildViewById(rootView, id);
      if (tabCoordinate == null) {
        break missingId;
      }

      id = R.id.tabSegment;
      TextView tabSegment = ViewBindings.findChildViewById(rootView, id);
      if (tabSegment == null) {
        break missingId;
      }

      id = R.id.wgsBox;
      LinearLayout wgsBox = ViewBindings.findChildViewById(rootView, id);
      if (wgsBox == null) {
        break missingId;
      }

      id = R.id.xField;
      EditText xField = ViewBindings.findChildViewById(rootView, id);
      if (xField == null) {
        break missingId;
      }

      id = R.id.yField;
      EditText yField = ViewBindings.findChildViewById(rootView, id);
      if (yField == null) {
        break missingId;
      }

      // All lookups have succeeded at this point, so every constructor argument is non-null; the
      // root must still be a LinearLayout or the cast throws.
      return new DialogSearchBinding((LinearLayout) rootView, addressBox, btnSearch, coordinateBox,
          coordinateRadioGroup, eovBox, houseNumberField, latField, lineCodeField, lonField,
          segmentBox, segmentKmField, segmentMeterField, settlementField, streetField,
          streetNumberField, tabAddress, tabCoordinate, tabSegment, wgsBox, xField, yField);
    }
    // For example, a layout missing both latField and xField reports only latField, because its
    // lookup comes first and ends the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
