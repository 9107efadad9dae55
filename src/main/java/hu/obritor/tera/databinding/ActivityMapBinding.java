/*
 * Gives typed, named access to each view with an id in the activity_map layout, so the rest of the
 * app can reach the map screen's buttons, text views and scroll containers without its own
 * lookups. An instance comes either from one of the two inflate overloads, which build the tree
 * and pass it to bind, or from bind on a tree inflated elsewhere. bind checks every required id in
 * a fixed order and only then calls the private constructor, so a finished instance holds no null
 * view. If an id is not found, bind throws with the name of the first missing one. getRoot returns
 * the top LinearLayout for the caller to display.
 */
package hu.obritor.tera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.obritor.tera.R;

public final class ActivityMapBinding implements ViewBinding {
  /**
   * Top of the tree that bind received; every view field below was found among its descendants,
   * and getRoot hands it back unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public view field is final and assigned once by the private constructor, which only bind
   * calls after a non-null lookup, so none is ever null; to bind a fresh tree, obtain a new
   * instance instead of reusing this one.
   */
  @NonNull
  public final ImageView btnDestinationDelete;

  @NonNull
  public final ImageView btnDestinationLocation;

  @NonNull
  public final ImageView btnDistance;

  @NonNull
  public final ImageView btnDistancePause;

  @NonNull
  public final ImageView btnDistanceRecord;

  @NonNull
  public final ImageView btnDistanceStop;

  @NonNull
  public final ImageView btnInfoAddress;

  @NonNull
  public final ImageView btnMenu;

  @NonNull
  public final ImageView btnMyLocation;

  @NonNull
  public final ImageView btnNextPosition;

  /**
   * Unlike most btn fields this one is a LinearLayout, so bind reads its id into a LinearLayout
   * variable and code treating it as an ImageView will not compile.
   */
  @NonNull
  public final LinearLayout btnOpenCloseNearObjects;

  @NonNull
  public final ImageView btnPhoto;

  @NonNull
  public final ImageView btnPreviousPosition;

  @NonNull
  public final ImageView btnRotationNorth;

  @NonNull
  public final ImageView btnRotationWay;

  @NonNull
  public final ImageView btnZoomMinus;

  @NonNull
  public final ImageView btnZoomPlus;

  @NonNull
  public final TextView coordinateTV;

  @NonNull
  public final TextView distance2dTV;

  @NonNull
  public final TextView distance3dTV;

  @NonNull
  public final ImageView imgCloseNearObjects;

  @NonNull
  public final ImageView imgOpenNearObjects;

  @NonNull
  public final ImageView imgWayFall;

  @NonNull
  public final ImageView imgWayRise;

  @NonNull
  public final LinearLayout menuBox;

  @NonNull
  public final ScrollView menuScroll;

  @NonNull
  public final ImageView navigationArrow;

  @NonNull
  public final LinearLayout navigationButtonBox;

  @NonNull
  public final LinearLayout nearObjectsBox;

  @NonNull
  public final LinearLayout nearObjectsList;

  @NonNull
  public final ScrollView nearObjectsScroll;

  @NonNull
  public final TextView positionTV;

  /**
   * Private so that bind is the only way in and every argument has already passed its null check.
   * Many parameters share the type ImageView, so a mismatch between the parameter order here and
   * the argument order in bind would still compile but wire the wrong views.
   */
  private ActivityMapBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnDestinationDelete, @NonNull ImageView btnDestinationLocation,
      @NonNull ImageView btnDistance, @NonNull ImageView btnDistancePause,
      @NonNull ImageView btnDistanceRecord, @NonNull ImageView btnDistanceStop,
      @NonNull ImageView btnInfoAddress, @NonNull ImageView btnMenu,
      @NonNull ImageView btnMyLocation, @NonNull ImageView btnNextPosition,
      @NonNull LinearLayout btnOpenCloseNearObjects, @NonNull ImageView btnPhoto,
      @NonNull ImageView btnPreviousPosition, @NonNull ImageView btnRotationNorth,
      @NonNull ImageView btnRotationWay, @NonNull ImageView btnZoomMinus,
      @NonNull ImageView btnZoomPlus, @NonNull TextView coordinateTV, @NonNull TextView distance2dTV,
      @NonNull TextView distance3dTV, @NonNull ImageView imgCloseNearObjects,
      @NonNull ImageView imgOpenNearObjects, @NonNull ImageView imgWayFall,
      @NonNull ImageView imgWayRise, @NonNull LinearLayout menuBox, @NonNull ScrollView menuScroll,
      @NonNull ImageView navigationArrow, @NonNull LinearLayout navigationButtonBox,
      @NonNull LinearLayout nearObjectsBox, @NonNull LinearLayout nearObjectsList,
      @NonNull ScrollView nearObjectsScroll, @NonNull TextView positionTV) {
    this.rootView = rootView;
    this.btnDestinationDelete = btnDestinationDelete;
    this.btnDestinationLocation = btnDestinationLocation;
    this.btnDistance = btnDistance;
    this.btnDistancePause = btnDistancePause;
    this.btnDistanceRecord = btnDistanceRecord;
    this.btnDistanceStop = btnDistanceStop;
    this.btnInfoAddress = btnInfoAddress;
    this.btnMenu = btnMenu;
    this.btnMyLocation = btnMyLocation;
    this.btnNextPosition = btnNextPosition;
    this.btnOpenCloseNearObjects = btnOpenCloseNearObjects;
    this.btnPhoto = btnPhoto;
    this.btnPreviousPosition = btnPreviousPosition;
    this.btnRotationNorth = btnRotationNorth;
    this.btnRotationWay = btnRotationWay;
    this.btnZoomMinus = btnZoomMinus;
    this.btnZoomPlus = btnZoomPlus;
    this.coordinateTV = coordinateTV;
    this.distance2dTV = distance2dTV;
    this.distance3dTV = distance3dTV;
    this.imgCloseNearObjects = imgCloseNearObjects;
    this.imgOpenNearObjects = imgOpenNearObjects;
    this.imgWayFall = imgWayFall;
    this.imgWayRise = imgWayRise;
    this.menuBox = menuBox;
    this.menuScroll = menuScroll;
    this.navigationArrow = navigationArrow;
    this.navigationButtonBox = navigationButtonBox;
    this.nearObjectsBox = nearObjectsBox;
    this.nearObjectsList = nearObjectsList;
    this.nearObjectsScroll = nearObjectsScroll;
    this.positionTV = positionTV;
  }

  /**
   * Returns the field itself, the same view given to bind, so passing it to setContentView shows
   * the whole bound layout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent: the inflater then has no parent to build layout params from, so the
   * root's layout_ attributes are not applied and the returned tree stays detached until the
   * caller places it.
   */
  @NonNull
  public static ActivityMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent to the inflater while keeping attach false lets it derive the root's layout
   * params from parent without adding it. A true attachToParent requires a non-null parent, since
   * parent.addView is then called on it directly.
   */
  @NonNull
  public static ActivityMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_map, parent, false);
    if (attachToParent) {
      // Adding by hand, instead of letting the inflater attach, keeps root as the layout's own top
      // view; an attaching inflate would return the parent, and bind would then search and cast
      // the wrong tree.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the views in the fixed order of the steps below and stops at the first one missing. For
   * example, if btnMenu and positionTV are both absent, the eighth step, btnMenu, fails first, the
   * block is left, and the message names btnMenu while positionTV is never looked up.
   */
  @NonNull
  public static ActivityMapBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // id is set before every lookup so that, after a break, it still holds the id that failed;
      // assigning it after the lookup would report the previous view instead.
      id = R.id.btnDestinationDelete;
      // The lookup searches the children of rootView and their descendants, and its return type
      // comes from the declared variable, so a view of another class under this id throws
      // ClassCastException here rather than giving null.
      ImageView btnDestinationDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDestinationDelete == null) {
        break missingId;
      }

      id = R.id.btnDestinationLocation;
      ImageView btnDestinationLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnDestinationLocation == null) {
        break missingId;
      }

      id = R.id.btnDistance;
      ImageView btnDistance = ViewBindings.findChildViewById(rootView, id);
      if (btnDistance == null) {
        break missingId;
      }

      id = R.id.btnDistancePause;
      ImageView btnDistancePause = ViewBindings.findChildViewById(rootView, id);
      if (btnDistancePause == null) {
        break missingId;
      }

      id = R.id.btnDistanceRecord;
      ImageView btnDistanceRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnDistanceRecord == null) {
        break missingId;
      }

      id = R.id.btnDistanceStop;
      ImageView btnDistanceStop = ViewBindings.findChildViewById(rootView, id);
      if (btnDistanceStop == null) {
        break missingId;
      }

      id = R.id.btnInfoAddress;
      ImageView btnInfoAddress = ViewBindings.findChildViewById(rootView, id);
      if (btnInfoAddress == null) {
        break missingId;
      }

      id = R.id.btnMenu;
      ImageView btnMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMenu == null) {
        break missingId;
      }

      id = R.id.btnMyLocation;
      ImageView btnMyLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnMyLocation == null) {
        break missingId;
      }

      id = R.id.btnNextPosition;
      ImageView btnNextPosition = ViewBindings.findChildViewById(rootView, id);
      if (btnNextPosition == null) {
        break missingId;
      }

      id = R.id.btnOpenCloseNearObjects;
      LinearLayout btnOpenCloseNearObjects = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenCloseNearObjects == null) {
        break missingId;
      }

      id = R.id.btnPhoto;
      ImageView btnPhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnPhoto == null) {
        break missingId;
      }

      id = R.id.btnPreviousPosition;
      ImageView btnPreviousPosition = ViewBindings.findChildViewById(rootView, id);
      if (btnPreviousPosition == null) {
        break missingId;
      }

      id = R.id.btnRotationNorth;
      ImageView btnRotationNorth = ViewBindings.findChildViewById(rootView, id);
      if (btnRotationNorth == null) {
        break missingId;
      }

      id = R.id.btnRotationWay;
      ImageView btnRotationWay = ViewBindings.findChildViewById(rootView, id);
      if (btnRotationWay == null) {
        break missingId;
      }

      id = R.id.btnZoomMinus;
      ImageView btnZoomMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnZoomMinus == null) {
        break missingId;
      }

      id = R.id.btnZoomPlus;
      ImageView btnZoomPlus = ViewBindings.findChildViewById(rootView, id);
      if (btnZoomPlus == null) {
        break missingId;
      }

      id = R.id.coordinateTV;
      TextView coordinateTV = ViewBindings.findChildViewById(rootView, id);
      if (coordinateTV == null) {
        break missingId;
      }

      id = R.id.distance2dTV;
      TextView distance2dTV = ViewBindings.findChildViewById(rootView, id);
      if (distance2dTV == null) {
        break missingId;
      }

      id = R.id.distance3dTV;
      TextView distance3dTV = ViewBindings.findChildViewById(rootView, id);
      if (distance3dTV == null) {
        break missingId;
      }

      id = R.id.imgCloseNearObjects;
      ImageView imgCloseNearObjects = ViewBindings.findChildViewById(rootView, id);
      if (imgCloseNearObjects == null) {
        break missingId;
      }

      id = R.id.imgOpenNearObjects;
      ImageView imgOpenNearObjects = ViewBindings.findChildViewById(rootView, id);
      if (imgOpenNearObjects == null) {
        break missingId;
      }

      id = R.id.imgWayFall;
      ImageView imgWayFall = ViewBindings.findChildViewById(rootView, id);
      if (imgWayFall == null) {
        break missingId;
      }

      id = R.id.imgWayRise;
      ImageView imgWayRise = ViewBindings.findChildViewById(rootView, id);
      if (imgWayRise == null) {
        break missingId;
      }

      id = R.id.menuBox;
      LinearLayout menuBox = ViewBindings.findChildViewById(rootView, id);
      if (menuBox == null) {
        break missingId;
      }

      id = R.id.menuScroll;
      ScrollView menuScroll = ViewBindings.findChildViewById(rootView, id);
      if (menuScroll == null) {
        break missingId;
      }

      id = R.id.navigationArrow;
      ImageView navigationArrow = ViewBindings.findChildViewById(rootView, id);
      if (navigationArrow == null) {
        break missingId;
      }

      id = R.id.navigationButtonBox;
      LinearLayout navigationButtonBox = ViewBindings.findChildViewById(rootView, id);
      if (navigationButtonBox == null) {
        break missingId;
      }

      id = R.id.nearObjectsBox;
      LinearLayout nearObjectsBox = ViewBindings.findChildViewById(rootView, id);
      if (nearObjectsBox == null) {
        break missingId;
      }

      id = R.id.nearObjectsList;
      LinearLayout nearObjectsList = ViewBindings.findChildViewById(rootView, id);
      if (nearObjectsList == null) {
        break missingId;
      }

      id = R.id.nearObjectsScroll;
      ScrollView nearObjectsScroll = ViewBindings.findChildViewById(rootView, id);
      if (nearObjectsScroll == null) {
        break missingId;
      }

      id = R.id.positionTV;
      TextView positionTV = ViewBindings.findChildViewById(rootView, id);
      if (positionTV == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded. The cast requires the layout's root to be a
      // LinearLayout, otherwise ClassCastException is thrown here; the arguments must follow the
      // constructor's parameter order.
      return new ActivityMapBinding((LinearLayout) rootView, btnDestinationDelete,
          btnDestinationLocation, btnDistance, btnDistancePause, btnDistanceRecord, btnDistanceStop,
          btnInfoAddress, btnMenu, btnMyLocation, btnNextPosition, btnOpenCloseNearObjects, btnPhoto,
          btnPreviousPosition, btnRotationNorth, btnRotationWay, btnZoomMinus, btnZoomPlus,
          coordinateTV, distance2dTV, distance3dTV, imgCloseNearObjects, imgOpenNearObjects,
          imgWayFall, imgWayRise, menuBox, menuScroll, navigationArrow, navigationButtonBox,
          nearObjectsBox, nearObjectsList, nearObjectsScroll, positionTV);
    }
    // Reached only through a break, so id is the first missing view's id; getResourceName turns it
    // into the package:type/name form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull contract of bind and of both inflate
    // overloads, which return its result directly.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
