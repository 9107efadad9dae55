/*
 * Subclass of MapActivity that fills in its collaborators, view fields and click handlers, and
 * moves several of its methods onto a chosen thread. onCreate obtains the application,
 * preferences, database, request, upload and DAO singletons before the base onCreate runs. Setting
 * the map layout then triggers onViewChanged, which looks up the views and map fragment, attaches
 * click listeners and finally calls onViewsCreated. searchBySegment and searchByCoordinate are
 * pushed to a background executor, while searchFinished and uiShowMessage are posted to the UI
 * thread. IntentBuilder_ starts the activity from a context or fragment.
 */
package hu.obritor.tera.gui.map;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import hu.obritor.tera.R;
import hu.obritor.tera.control.TeraApplication_;
import hu.obritor.tera.control.preferences.PreferencesManager_;
import hu.obritor.tera.control.upload.UploadManager_;
import hu.obritor.tera.db.DBManager_;
import hu.obritor.tera.db.dao.LinearObjectDAO_;
import hu.obritor.tera.db.dao.NoteDAO_;
import hu.obritor.tera.db.dao.PointObjectDAO_;
import hu.obritor.tera.db.dao.SplitDAO_;
import hu.obritor.tera.db.dao.TrackDAO_;
import hu.obritor.tera.gui.map.dialog.search.SearchObject;
import hu.obritor.tera.thrift.RequestManager_;
import hu.obritor.tera.thrift.object.Split;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MapActivity_
    extends MapActivity
    implements HasViews, BeanHolder, OnViewChangedListener
{

    /**
     * Per-activity notifier; only listeners registered while it is the installed static notifier
     * receive the view-changed call from setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store keyed by class for the BeanHolder contract; within this class only putBean adds
     * to it.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<>() ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier stays installed through init_ and the base onCreate, so
        // anything registering during them gets this activity's view callback; the previous
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after all fields are injected; through the override below it fires onViewChanged,
        // so the base onCreate runs before any view field is bound.
        setContentView(R.layout.activity_map);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers this activity as a listener; the manager and DAO fields assigned next are in
        // place before the base onCreate and before any view binding, so both may use them.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        teraApplication = TeraApplication_.getInstance();
        preferencesManager = PreferencesManager_.getInstance_(this);
        dbManager = DBManager_.getInstance_(this);
        requestManager = RequestManager_.getInstance_(this);
        uploadManager = UploadManager_.getInstance_(this);
        noteDAO = NoteDAO_.getInstance_(this);
        splitDAO = SplitDAO_.getInstance_(this);
        pointObjectDAO = PointObjectDAO_.getInstance_(this);
        linearObjectDAO = LinearObjectDAO_.getInstance_(this);
        trackDAO = TrackDAO_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView variant notifies after the framework sets the content, so
        // findViewById in onViewChanged sees the new hierarchy; calling any of them again rebinds
        // every view field and listener and reruns onViewsCreated.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry points for starting this activity; the fragment variants remember the fragment so
     * startForResult can route the result back to it.
     */
    public static MapActivity_.IntentBuilder_ intent(Context context) {
        return new MapActivity_.IntentBuilder_(context);
    }

    public static MapActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MapActivity_.IntentBuilder_(fragment);
    }

    public static MapActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new MapActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T  getBean(Class<T> key) {
        return (T)beans_.get(key);
    }

    @Override
    public<T >void  putBean(Class<T> key, T value) {
        // A later put with the same class key replaces the earlier bean.
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups by id return null when the layout lacks a view; each result is cast to the
        // field's type, so a view of another type fails here with ClassCastException.
        coordinateTV = ((TextView) hasViews.internalFindViewById(R.id.coordinateTV));
        distance2dTV = ((TextView) hasViews.internalFindViewById(R.id.distance2dTV));
        distance3dTV = ((TextView) hasViews.internalFindViewById(R.id.distance3dTV));
        positionTV = ((TextView) hasViews.internalFindViewById(R.id.positionTV));
        menuScroll = ((ScrollView) hasViews.internalFindViewById(R.id.menuScroll));
        nearObjectsScroll = ((ScrollView) hasViews.internalFindViewById(R.id.nearObjectsScroll));
        menuBox = ((LinearLayout) hasViews.internalFindViewById(R.id.menuBox));
        nearObjectsBox = ((LinearLayout) hasViews.internalFindViewById(R.id.nearObjectsBox));
        nearObjectsList = ((LinearLayout) hasViews.internalFindViewById(R.id.nearObjectsList));
        navigationButtonBox = ((LinearLayout) hasViews.internalFindViewById(R.id.navigationButtonBox));
        btnDistance = ((ImageView) hasViews.internalFindViewById(R.id.btnDistance));
        btnDistanceStop = ((ImageView) hasViews.internalFindViewById(R.id.btnDistanceStop));
        btnDistancePause = ((ImageView) hasViews.internalFindViewById(R.id.btnDistancePause));
        btnDistanceRecord = ((ImageView) hasViews.internalFindViewById(R.id.btnDistanceRecord));
        btnPreviousPosition = ((ImageView) hasViews.internalFindViewById(R.id.btnPreviousPosition));
        btnNextPosition = ((ImageView) hasViews.internalFindViewById(R.id.btnNextPosition));
        btnMyLocation = ((ImageView) hasViews.internalFindViewById(R.id.btnMyLocation));
        btnRotationNorth = ((ImageView) hasViews.internalFindViewById(R.id.btnRotationNorth));
        btnRotationWay = ((ImageView) hasViews.internalFindViewById(R.id.btnRotationWay));
        imgWayRise = ((ImageView) hasViews.internalFindViewById(R.id.imgWayRise));
        imgWayFall = ((ImageView) hasViews.internalFindViewById(R.id.imgWayFall));
        navigationArrow = ((ImageView) hasViews.internalFindViewById(R.id.navigationArrow));
        btnDestinationLocation = ((ImageView) hasViews.internalFindViewById(R.id.btnDestinationLocation));
        imgOpenNearObjects = ((ImageView) hasViews.internalFindViewById(R.id.imgOpenNearObjects));
        imgCloseNearObjects = ((ImageView) hasViews.internalFindViewById(R.id.imgCloseNearObjects));
        // These views are needed only to attach listeners, so they stay local instead of becoming
        // fields.
        View view_btnZoomPlus = hasViews.internalFindViewById(R.id.btnZoomPlus);
        View view_btnZoomMinus = hasViews.internalFindViewById(R.id.btnZoomMinus);
        View view_btnInfoAddress = hasViews.internalFindViewById(R.id.btnInfoAddress);
        View view_btnMenu = hasViews.internalFindViewById(R.id.btnMenu);
        View view_btnPhoto = hasViews.internalFindViewById(R.id.btnPhoto);
        View view_btnDestinationDelete = hasViews.internalFindViewById(R.id.btnDestinationDelete);
        View view_btnOpenCloseNearObjects = hasViews.internalFindViewById(R.id.btnOpenCloseNearObjects);
        // Each listener is attached only when its view was found, so a layout without a given
        // button leaves that action unreachable instead of failing.
        if (btnPreviousPosition!= null) {
            btnPreviousPosition.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(android.view.View view) {
                    onBtnPreviousClicked();
                }

            }
            );
        }
        if (btnNextPosition!= null) {
            btnNextPosition.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(android.view.View view) {
                    onBtnNextClicked();
                }

            }
            );
        }
        if (btnMyLocation!= null) {
            btnMyLocation.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(android.view.View view) {
                    onBtnMyLocationClicked();
                }

            }
            );
        }
        if (view_btnZoomPlus!= null) {
            view_btnZoomPlus.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(android.view.View view) {
                    onBtnZoomPlusClicked();
                }

            }
            );
        }
        if (view_btnZoomMinus!= null) {
            view_btnZoomMinus.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(android.view.View view) {
                    onBtnZoomMinusClicked();
                }

            }
            );
        }
        if (btnRotationNorth!= null) {
            btnRotationNorth.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(android.view.View view) {
                    onBtnRotationNorthClicked();
                }

            }
            );
        }
        if (btnRotationWay!= null) {
            btnRotationWay.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(android.view.View view) {
                    onBtnRotationWayClicked();
                }

            }
            );
        }
        if (coordinateTV!= null) {
            coordinateTV.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(android.view.View view) {
                    onCoordinateClicked();
                }

            }
            );
        }
        if (view_btnInfoAddress!= null) {
            view_btnInfoAddress.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(android.view.View view) {
                    onBtnInfoAddressClicked();
                }

            }
            );
        }
        if (view_btnMenu!= null) {
            view_btnMenu.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(android.view.View view) {
                    onBtnMenuClicked();
                }

            }
            );
        }
        if (view_btnPhoto!= null) {
            view_btnPhoto.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(android.view.View view) {
                    onBtnPhotoClicked();
                }

            }
            );
        }
        if (btnDestinationLocation!= null) {
            btnDestinationLocation.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(android.view.View view) {
                    onBtnDestinationLocationClicked();
                }

            }
            );
        }
        if (view_btnDestinationDelete!= null) {
            view_btnDestinationDelete.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(android.view.View view) {
                    onBtnDestinationDeleteClicked();
                }

            }
            );
        }
        // Each of the four distance buttons is wired to its own handler in the base class.
        if (btnDistance!= null) {
            btnDistance.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(android.view.View view) {
                    onBtnDistanceClicked();
                }

            }
            );
        }
        if (btnDistanceStop!= null) {
            btnDistanceStop.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(android.view.View view) {
                    onBtnDistanceStopClicked();
                }

            }
            );
        }
        if (btnDistancePause!= null) {
            btnDistancePause.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(android.view.View view) {
                    onBtnDistancePauseClicked();
                }

            }
            );
        }
        if (btnDistanceRecord!= null) {
            btnDistanceRecord.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(android.view.View view) {
                    onBtnDistanceRecordClicked();
                }

            }
            );
        }
        // The one open/close view is wired to onBtnOpenNearObjectsClicked for every click,
        // whichever state the panel is in.
        if (view_btnOpenCloseNearObjects!= null) {
            view_btnOpenCloseNearObjects.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(android.view.View view) {
                    onBtnOpenNearObjectsClicked();
                }

            }
            );
        }
        // The map fragment is found through the platform fragment manager, not the support one, so
        // the layout's mapFragment must be a platform TouchableMapFragment or this cast fails.
        mapFragment = ((TouchableMapFragment) findNativeFragmentById(R.id.mapFragment));
        // Runs after every view field and the map fragment are assigned, which is what lets the
        // base setup use them without lookups.
        onViewsCreated();
    }

    private android.app.Fragment findNativeFragmentById(int id) {
        // Returns null when no fragment with that id is attached.
        return getFragmentManager().findFragmentById(id);
    }

    @Override
    void searchFinished(final List<Split> splits, final SearchObject sender) {
        // Posts the base call to the main thread with no delay, so a caller on any thread returns
        // at once while the base method later runs on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // MapActivity_.super targets MapActivity's body, so the override does not call
                // itself in a loop.
                MapActivity_.super.searchFinished(splits, sender);
            }

        }, 0L);

    }

    @Override
    void uiShowMessage(final String message) {
        // uiShowMessage's base body likewise always runs on the UI thread, whatever thread calls
        // it.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MapActivity_.super.uiShowMessage(message);
            }

        }, 0L);

    }

    @Override
    void searchBySegment(final SearchObject searchObject) {
        // The base search body runs on a background executor thread and this override returns at
        // once, so callers get no result from it directly.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    MapActivity_.super.searchBySegment(searchObject);
                } catch (Throwable e) {
                    // Anything thrown in the background search goes to the default
                    // uncaught-exception handler instead of being swallowed by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void searchByCoordinate(final SearchObject searchObject) {
        // The same background hand-off as searchBySegment, applied to the coordinate search.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    MapActivity_.super.searchByCoordinate(searchObject);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the launch intent for MapActivity_; at most one of the two fragment fields is set,
     * depending on which constructor was used.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MapActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        /**
         * Context-only builder: results can come back only if that context is an Activity.
         */
        public IntentBuilder_(Context context) {
            super(context, MapActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // fragment.getActivity() supplies the context, so the fragment must be attached when
            // the builder is made.
            super(fragment.getActivity(), MapActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MapActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Routing order is support fragment first, then platform fragment, then an Activity
         * context; a plain Context cannot receive results, so it just starts the activity and
         * requestCode is dropped.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
