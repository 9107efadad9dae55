package hu.obritor.tera.gui.map;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Point;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.GoogleMap.OnMapLongClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import hu.obritor.tera.R;
import hu.obritor.tera.control.TeraApplication;
import hu.obritor.tera.control.constant.Types;
import hu.obritor.tera.control.crash.CrashHandler;
import hu.obritor.tera.control.map.TMSTileProvider;
import hu.obritor.tera.control.map.WMSTileProvider;
import hu.obritor.tera.control.position.EovCoordinate;
import hu.obritor.tera.control.position.Position;
import hu.obritor.tera.control.position.PositionListener;
import hu.obritor.tera.control.position.SystemTimePosition;
import hu.obritor.tera.control.preferences.PreferencesManager;
import hu.obritor.tera.control.service.BaseService;
import hu.obritor.tera.control.service.LocationService;
import hu.obritor.tera.control.service.PositionService;
import hu.obritor.tera.control.service.PositionService_;
import hu.obritor.tera.control.service.ServiceListener;
import hu.obritor.tera.control.upload.UploadListener;
import hu.obritor.tera.control.upload.UploadManager;
import hu.obritor.tera.db.DBManager;
import hu.obritor.tera.db.dao.LinearObjectDAO;
import hu.obritor.tera.db.dao.NoteDAO;
import hu.obritor.tera.db.dao.PointObjectDAO;
import hu.obritor.tera.db.dao.SplitDAO;
import hu.obritor.tera.db.dao.TrackDAO;
import hu.obritor.tera.gui.BaseActivity;
import hu.obritor.tera.gui.common.dialog.message.MessageDialog;
import hu.obritor.tera.gui.common.dialog.message.MessageEventListener;
import hu.obritor.tera.gui.common.dialog.question.QuestionDialog;
import hu.obritor.tera.gui.common.dialog.question.QuestionEventListener;
import hu.obritor.tera.gui.login.LoginActivity_;
import hu.obritor.tera.gui.map.TouchableMapFragment.MapStateListener;
import hu.obritor.tera.gui.map.camera.CustomCameraActivity_;
import hu.obritor.tera.gui.map.dialog.county.CountyDialogLayout_;
import hu.obritor.tera.gui.map.dialog.county.CountySelectListener;
import hu.obritor.tera.gui.map.dialog.download.CountyDataDialogLayout;
import hu.obritor.tera.gui.map.dialog.download.CountyDataDialogLayout_;
import hu.obritor.tera.gui.map.dialog.download.CountyDataDownloadListener;
import hu.obritor.tera.gui.map.dialog.download.InitData;
import hu.obritor.tera.gui.map.dialog.download.InitDataDialogLayout;
import hu.obritor.tera.gui.map.dialog.download.InitDataDialogLayout_;
import hu.obritor.tera.gui.map.dialog.download.InitDataDownloadListener;
import hu.obritor.tera.gui.map.dialog.feature_info.FeatureInfoDialogLayout;
import hu.obritor.tera.gui.map.dialog.feature_info.FeatureInfoDialogLayout_;
import hu.obritor.tera.gui.map.dialog.feature_info.FeatureInfoSelectListener;
import hu.obritor.tera.gui.map.dialog.layer.LayerDialogLayout;
import hu.obritor.tera.gui.map.dialog.layer.LayerDialogLayout_;
import hu.obritor.tera.gui.map.dialog.layer.LayerInfo;
import hu.obritor.tera.gui.map.dialog.layer.LayerSelectListener;
import hu.obritor.tera.gui.map.dialog.search.SearchDialogLayout_;
import hu.obritor.tera.gui.map.dialog.search.SearchListener;
import hu.obritor.tera.gui.map.dialog.search.SearchObject;
import hu.obritor.tera.gui.map.dialog.take_note.TakeNoteDialogLayout;
import hu.obritor.tera.gui.map.dialog.take_note.TakeNoteDialogLayout_;
import hu.obritor.tera.gui.map.dialog.take_note.TakeNoteListener;
import hu.obritor.tera.gui.map.menu.MenuItemClickListener;
import hu.obritor.tera.gui.map.menu.MenuItemConstants;
import hu.obritor.tera.gui.map.menu.MenuItem_;
import hu.obritor.tera.thrift.FeatureInfo;
import hu.obritor.tera.thrift.RequestListener;
import hu.obritor.tera.thrift.RequestManager;
import hu.obritor.tera.thrift.object.Coordinate;
import hu.obritor.tera.thrift.object.County;
import hu.obritor.tera.thrift.object.ExceptionType;
import hu.obritor.tera.thrift.object.Layer;
import hu.obritor.tera.thrift.object.LinearObject;
import hu.obritor.tera.thrift.object.Note;
import hu.obritor.tera.thrift.object.PointObject;
import hu.obritor.tera.thrift.object.Segment;
import hu.obritor.tera.thrift.object.Split;
import hu.obritor.tera.thrift.object.Track;
import hu.obritor.tera.thrift.object.TrackCoordinate;
import hu.obritor.tera.utils.LoggerUtils;
import hu.obritor.tera.utils.MediaUtils;
import hu.obritor.tera.utils.PositionUtils;
import hu.obritor.tera.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FileUtils;

/**
 * Main map screen. It shows tile layers, the own position from PositionService, a search
 * destination with a navigation arrow, note markers and distance tracking. It also captures photos
 * and videos with subtitle files, and offers to upload unsent data before exit.
 */
@EActivity(R.layout.activity_map)
public class MapActivity extends BaseActivity implements OnMapReadyCallback, OnMapClickListener, PositionListener,
		MenuItemClickListener, CountySelectListener, SearchListener, TakeNoteListener, MapStateListener,
		LayerSelectListener, InitDataDownloadListener, CountyDataDownloadListener, FeatureInfoSelectListener,
		OnMapLongClickListener {

	// Location service
	private LocationService locationService;
	private PositionService positionService;

	/**
	 * Holds the alternative positions for the current location; the chosen index is kept in
	 * PositionService.
	 */
	private List<Position> positions;
	private Position currentPosition;
	private Position prevPosition;

	/** Térképek változói: */
	@FragmentById
	TouchableMapFragment mapFragment;

	private GoogleMap googleMap;
	private ProgressDialog mainLoader;

	/**
	 * Follow mode and north-up are both on at start.
	 */
	private boolean myLocationFollow = true;
	private boolean northRotation = true;

	private TileOverlay baseLayer = null;
	private List<TileOverlay> tileOverLayers = new ArrayList<TileOverlay>();

	/** Dialógus változói */
	private AlertDialog countyChooseDialog;
	private AlertDialog countyDataDownloadDialog;
	private AlertDialog takeNoteDialog;
	private TakeNoteDialogLayout takeNoteDialogLayout;
	private AlertDialog searchDialog;
	private AlertDialog layerDialog;
	private AlertDialog initDataDownloadDialog;
	private AlertDialog featureInfoDialog;

	/** A megyéhez rögzített adatoknál szükséges */
	private String countyCode;
	private List<String> selectedCountyCodes;

	/** Activity változói */
	private MapActivityData instanceData;
	private Marker myLocationMarker;
	private boolean navigation = false;
	private boolean playedArriveSound = false;
	private MediaPlayer mediaPlayer;
	private Bundle savedInstanceState;
	private Marker searchMarker;
	private ProgressDialog searchLoader;
	private AlertDialog permissionDialog;

	/** Videó feliratozás változói */
	private boolean collectVideoPositions = false;
	/**
	 * Filled only while a video is being recorded, and cleared by closeSubtitle.
	 */
	private List<SystemTimePosition> videoPositions = new ArrayList<SystemTimePosition>();

	/** Feltöltés változói. */
	ProgressDialog uploadLoader;
	private final String UNSYNC_MEDIA_PREFIX = "unsync_";

	/** Komponensek változói */
	@ViewById
	ImageView btnDestinationLocation;

	@ViewById
	ImageView btnMyLocation;

	@ViewById
	ImageView btnRotationWay;

	@ViewById
	ImageView btnRotationNorth;

	@ViewById
	ImageView btnPreviousPosition;

	@ViewById
	ImageView btnNextPosition;

	@ViewById
	ImageView navigationArrow;

	@ViewById
	TextView coordinateTV;

	@ViewById
	TextView positionTV;

	@ViewById
	ImageView imgWayRise;

	@ViewById
	ImageView imgWayFall;

	@ViewById
	ScrollView menuScroll;

	@ViewById
	LinearLayout menuBox;

	@ViewById
	LinearLayout nearObjectsBox;

	@ViewById
	ScrollView nearObjectsScroll;

	@ViewById
	LinearLayout nearObjectsList;

	@ViewById
	ImageView imgOpenNearObjects;

	@ViewById
	ImageView imgCloseNearObjects;

	@ViewById
	LinearLayout navigationButtonBox;

	@ViewById
	ImageView btnDistance;

	@ViewById
	ImageView btnDistanceStop;

	@ViewById
	ImageView btnDistancePause;

	@ViewById
	ImageView btnDistanceRecord;

	@ViewById
	TextView distance2dTV;

	@ViewById
	TextView distance3dTV;

	/** SQLite adatbáziskezelő */
	@Bean
	DBManager dbManager;

	/** Request manager */
	@Bean
	RequestManager requestManager;

	/** Preferences manager */
	@Bean
	PreferencesManager preferencesManager;

	/** Segédosztály */
	@Bean
	TeraApplication teraApplication;

	/** Saját adatbáziskezelő */
	@Bean
	NoteDAO noteDAO;
	@Bean
	SplitDAO splitDAO;
	@Bean
	TrackDAO trackDAO;
	@Bean
	PointObjectDAO pointObjectDAO;
	@Bean
	LinearObjectDAO linearObjectDAO;

	/** Upload változói */
	@Bean
	UploadManager uploadManager;

	/**
	 * A fotókészítő ablak indítási kérési kódja.
	 */
	private final int PHOTO_REQUEST_CODE = 1;

	/**
	 * A videófelvételi ablak indítási kérési kódja.
	 */
	private final int VIDEO_REQUEST_CODE = 2;

	/**
	 * Eltárolja a mentett állapotot a későbbi inicializáláshoz.
	 *
	 * @param savedInstance
	 *            A mentett állapot.
	 */
	@Override
	protected void onCreate(final Bundle savedInstance) {
		// Ez szükséges lesz a további viselkedéshez:
		this.savedInstanceState = savedInstance;

		// Szülő osztály metódusának hívása:
		super.onCreate(savedInstance);
	}

	/**
	 * Inicializálja a UI komponenseit, elindítja a feltöltést és a
	 * szolgáltatásokat.
	 */
	@AfterViews
	void onViewsCreated() {
		// Napló tétel készítése:
		LoggerUtils.info(getApplicationContext(), "Az alkalmazás elindult.");

		// Hiba naplózó beállítása:
		final String username = preferencesManager.getString("username", "Ismeretlen felhasználó");
		// Every later uncaught exception goes to CrashHandler with the username read at this
		// point.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(getApplicationContext(), username));

		// Betöltő megjelenítése, amíg a térkép elkészül:
		mainLoader = ProgressDialog.show(this, "", "Térkép betöltése folyamatban");

		// A feltöltési szolgáltatás elindítása:
		uploadManager.start(Types.UploadMode.AUTO, null);

		// A térkép létrehozásának előállítása:
		mapFragment.getMapAsync(this);

		// Ez jelzi, hogy az alkalmazásban már volt elmentve érték:
		if (savedInstanceState != null) {
			// Restored under the key written in onSaveInstanceState.
			instanceData = savedInstanceState.getParcelable("instanceData");
		} else {
			// Első indítás esetén üres példány:
			instanceData = new MapActivityData();
		}

		// A helymeghatározó szolgáltatás indítása:
		startService(LocationService.class);

		// A helymeghatározó szolgáltatás összekötése:
		bindService(LocationService.class, new ServiceListener() {
			public void onServiceConnected(final BaseService baseService) {
				// Itt visszakapjuk a helymeghatározó szolgáltatás példányát:
				locationService = (LocationService) baseService;
			}
		});

		// A saját pozíció szolgáltatás indítása:
		startService(PositionService_.class);

		// A saját pozíció szolgáltatás összekötése:
		bindService(PositionService_.class, new ServiceListener() {
			public void onServiceConnected(final BaseService baseService) {
				// Itt visszakapjuk a saját pozíció szolgáltatás példányát:
				positionService = (PositionService) baseService;

				// A komponensek inicializálása:
				initUI();
			}
		});

		// Mobil értesítések kezelése:
		final String notificationTitle = getStr(R.string.tera_title);
		final String notificationText = getStr(R.string.back_to_app);
		final Intent notificationIntent = MapActivity_.intent(this).get();
		// Id 2 is removed again in onDestroy.
		final int notificationId = 2;
		addNotification(notificationId, notificationIntent, R.mipmap.ic_launcher, notificationTitle, notificationText);

		// amíg az appban vagyunk, addig ne legyen kikapcs a képernyő:
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * A térkép létrehozás befejezése után ez hívódik meg.
	 *
	 * @param map
	 *            A létrehozott térkép.
	 */
	@Override
	public void onMapReady(final GoogleMap map) {
		// Eltárolja:
		googleMap = map;
	}

	/**
	 * Inicializálja a komponenseket. A komponensek inicializálását várakoztatni
	 * kell, hogy a térkép biztos kész legyen!
	 */
	private void initUI() {
		// Csak ha kész a térkép, akkor...
		if (googleMap != null) {
			// initUI is called from the position service connection, which may arrive before or
			// after onMapReady. It retries every 500 ms until googleMap is set, and only then
			// dismisses the loader.
			mainLoader.dismiss();

			// A kattintás és a hosszú nyomás figyelése:
			googleMap.setOnMapClickListener(this);
			googleMap.setOnMapLongClickListener(this);
			mapFragment.setMapStateListener(this);

			// Markerek kattintásának beállítása:
			initMarkerClickListener();

			// Alaptérkép nélkül, a rétegek adják a térképet:
			googleMap.setMapType(GoogleMap.MAP_TYPE_NONE);

			// Rotation gestures are off, so the bearing changes only through rotateMap. The
			// compass is hidden because north-up is restored with the rotation buttons.
			googleMap.getUiSettings().setCompassEnabled(false);
			googleMap.getUiSettings().setRotateGesturesEnabled(false);

			// A saját helyzet megjelenítőjének létrehozása:
			initMyLocationMarker();

			// Menü pontok inicializálása:
			initMenuItems();

			// Inicializációs adatok lekérése:
			downloadInit();

		} else {
			// Várakozik és újrahívja magát ez a metódus:
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					initUI();
				}
			}, 500);
		}
	}

	/**
	 * A megsemmisítés előtt elmenti a példány adatait.
	 *
	 * @param outState
	 *            A csomag példány megadásával.
	 */
	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);

		// Elmenti a példányt:
		outState.putParcelable("instanceData", instanceData);
	}

	/**
	 * The order here matters. prevPosition takes the old position, then the index is computed
	 * while currentPosition still holds the old one; assigning currentPosition first would compare
	 * the new list with itself. The list must not be empty, since the entry at the index is read.
	 */
	@Override
	public void onPositionsChange(final List<Position> positions) {
		// Átvétel, majd eltárolás későbbi használatra:
		this.positions = positions;

		// A korábbi pozíció mentése:
		prevPosition = currentPosition;

		// Az index beállítása az előző pozíció alapján:
		positionService.setPositionIndex(calculatePositionIndex());

		// Aktuális pozíció eltárolása:
		currentPosition = this.positions.get(positionService.getPositionIndex());

		// Without a section, the last known county code stays in effect.
		if (currentPosition.getSplit() != null) {
			// Az aktuális megye megadása:
			countyCode = currentPosition.getSplit().getCountyCode();
		}

		// A nyitott jegyzet dialógus az új pozíciót veszi a gombnyomáskor:
		if (takeNoteDialog != null) {
			// This is checked through takeNoteDialog, which is null whenever the note dialog is
			// closed.
			takeNoteDialogLayout.setLocation(currentPosition.getLocation());
		}

		// Frissíti:
		updatePositionElements();
	}

	/**
	 * Megkeresi az új pozíciók között azt, amelyik az előző pozícióval azonos
	 * utcán és irányban van.
	 *
	 * @return A talált index, vagy 0.
	 */
	private int calculatePositionIndex() {
		// Ha van korábbi pozíció:
		if (currentPosition != null && currentPosition.getSplit() != null) {
			// Eltárolja a korábbit:
			final Split prevSplit = currentPosition.getSplit();

			// Végig megy a pozíciókon:
			for (int a = 0; a < positions.size(); a++) {
				// Segédváltozó:
				final Split split = positions.get(a).getSplit();

				// Ha ugyan azon az utcán és irányban vagyunk:
				if (split != null && split.getStreetNumber().equals(prevSplit.getStreetNumber())
						&& split.getWayCode() == prevSplit.getWayCode()) {
					// The first entry with the same street number and way code is kept, so a
					// choice made with the step buttons survives a new position list. Otherwise
					// index 0 is used.
					return a;
				}
			}

			// Nem volt egyező pozíció:
			return 0;

		} else {
			// Nincs korábbi pozíció:
			return 0;
		}
	}

	/**
	 * Akkor hívódik meg, ha rákattintanak a korábbi gombra.
	 *
	 * @Click Kattintás esemény metódus az értékátadáshoz
	 */
	@Click
	void onBtnPreviousClicked() {
		// Ha az első elem lenne, akkor...
		if (positionService.getPositionIndex() == 0) {
			// Megállít:
			return;
		}

		// Egyel visszébb csúszik:
		positionService.setPositionIndex(positionService.getPositionIndex() - 1);

		// Eltárolja az aktuális pozíciót:
		currentPosition = positions.get(positionService.getPositionIndex());

		// Frissíti a komponenseket, a követéshez kapcsolódóan:
		updatePositionElements();
	}

	/**
	 * Akkor hívódik meg, ha rákattintanak a következő gombra.
	 *
	 * @Click Kattintás esemény metódus az értékátadáshoz
	 */
	@Click
	void onBtnNextClicked() {
		// Ha az utolsó elem lenne, akkor...
		if (positionService.getPositionIndex() == positions.size() - 1) {
			// Megállít:
			return;
		}

		// Egyel előrébb csúszik:
		positionService.setPositionIndex(positionService.getPositionIndex() + 1);

		// Eltárolja az aktuális pozíciót:
		currentPosition = positions.get(positionService.getPositionIndex());

		// Frissíti a komponenseket, a követéshez kapcsolódóan:
		updatePositionElements();
	}

	/**
	 * A jelenlegi pozícióhoz kapcsolódó komponensek frissítése.
	 */
	private void updatePositionElements() {
		// Indexhez kapcsolódó léptető gombok:
		updatePositionStepButtons();

		// A pozícióhoz kötött elemek kezelve:
		updatePositionBar();

		// A térképen megjelenő "saját pozíció" frissítése:
		updateMyLocationMarker();

		// Az időpont kigyűjtése:
		putSystemTimePosition(collectVideoPositions, videoPositions);

		// A távolság kigyűjtése:
		putDistancePosition();

		// adott út menti pontszerű elemek frissítése:
		updateNearObjects();

		// Navigációs frissítése:
		navigate();

		// In heading-up mode the map takes the bearing of every new or stepped position. North-up
		// mode leaves the bearing to the rotation buttons.
		if (!northRotation) {
			rotateMap(currentPosition.getLocation().getBearing());
		}
	}

	/**
	 * Megnyitja az inicializációs adatok letöltésének dialógusát.
	 */
	private void downloadInit() {
		final Builder builder = new AlertDialog.Builder(this);

		final InitDataDialogLayout initDataDialogLayout = InitDataDialogLayout_.build(this, this);
		builder.setView(initDataDialogLayout);

		initDataDownloadDialog = builder.create();

		initDataDownloadDialog.setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(final DialogInterface dialog) {
				// The layout starts its work only once the dialog is shown. The dialog cannot be
				// cancelled, because the map cannot continue without init data.
				initDataDialogLayout.onViewsCreated();
			}
		});

		initDataDownloadDialog.setCancelable(false);

		initDataDownloadDialog.show();
	}

	/**
	 * Az inicializációs adatok letöltése után hívódik meg.
	 *
	 * @param initData
	 *            Az inicializációs adatok: pl. szoftver verzió
	 */
	@Override
	public void onInitDownloadFinished(final InitData initData) {
		// Elrejti az inicializációs dialógust:
		initDataDownloadDialog.dismiss();

		// Elmenti az új adatokat:
		instanceData.setInitData(initData);

		// Ellenőrzi a szoftver verziót, hogy ő-e a legutóbbi:
		if (!getVersion().equals(initData.getSoftwareVersion())) {
			// A szoftver frissítése:
			upgradeSoftware();
			// Returning here skips the layers and the county download, so position updates are
			// never subscribed in this run. The upgrade either installs or offers a retry.
			return;
		}

		// Az eltárolt háttér réteg (base layer) beállítása:
		final LayerInfo baseLayer = instanceData.getBaseLayerByUniqueName(getBaseLayerUniqueName());
		updateBaseLayer(baseLayer);

		// Az eltárolt fedvény rétegek (overlayer) beállítása:
		final List<Layer> overLayers = instanceData.getOverLayersByUniqueNames(getOverLayersUniqueNames());
		updateOverLayers(overLayers);

		// Ellenőrzi, hogy a szakasz adatok verziója változott-e:
		final boolean splidChanged = !initData.getSplitVerion().equals(preferencesManager.getString("split_version", ""));

		// Elmentett, kiválasztott megye kódok visszakeresése:
		final List<String> selectedCounties = getSelectedCounties();

		// Ha nincs megye, akkor...
		if (selectedCounties.size() == 0) {
			// Figyelmeztetés a megyeválasztásra:
			final String message = "Nincsenek betöltve megyék! Megyék betöltéséhez válassza a \"Megyeválasztás\" opciót a menüben!";
			showMessage(message);
		} else {
			// Legyen egyből letöltés:
			openCountyDataDownloadDialog(new ArrayList<String>(), selectedCounties, initData.getCountyList(), splidChanged);
		}
	}

	/**
	 * Letölti és telepíti az új szoftver verziót.
	 */
	private void upgradeSoftware() {
		// Dialógus:
		final String waitText = getStr(R.string.upgrade_in_progress);
		final ProgressDialog loaderDialog = ProgressDialog.show(this, getStr(R.string.empty), waitText);

		// A frissítés letöltése:
		requestManager.getApplication(getApplicationContext(), new RequestListener() {
			// A letöltés állapotának kiírása:
			@Override
			public void onFinishedRequestPart(final int percent) {
				loaderDialog.setMessage(waitText + "    " + percent + "%");
			}

			// Akkor fut le, amikor kész:
			@Override
			public void onFinishedRequest(final boolean success, final Object result, final ExceptionType exceptionType) {
				// Elrejti a dialógust:
				loaderDialog.cancel();

				// Ha sikeres, akkor fájl létrehozás:
				if (success) {
					// The result is taken as the complete package bytes and overwrites any earlier
					// file of the same name.
					try {
						// Az állomány byte tömb formájában:
						final byte[] data = (byte[]) result;

						// A telepítő fájl helye:
						final File updateFile = new File(teraApplication.getInstallFolder(), "Tera.apk");

						// Kiírja az állományt:
						FileUtils.writeByteArrayToFile(updateFile, data);

						// Csak az alkalmazással azonos csomagnevű és aláírású telepítő indulhat:
						if (!isSignedLikeInstalledApp(updateFile)) {
							// The rejected file is deleted so no installer is started on it. The
							// error popup offers a retry, which downloads the package again.
							updateFile.delete();
							openUpgradeErrorPopup();
							return;
						}

						// A fájl helyének Uri-vá alakítása fájl szolgáltatóval:
						final Uri uri = getFileUri(updateFile);

						// Létrehozunk egy új feladatot a telepítéshez:
						final Intent intent = new Intent(Intent.ACTION_VIEW);

						// Beállítja, hogy mit is tartalmaz és milyen formátumban:
						intent.setDataAndType(uri, "application/vnd.android.package-archive");

						// Új feladatként induljon, olvasási jogosultsággal:
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// The installer reads the package through the FileProvider content URI, so
						// it cannot open it without the read grant. NEW_TASK lets the installer
						// run apart from this activity, which exit(false) finishes right after.
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

						// A telepítő indítása:
						startActivity(intent);

						// A régi példány bezárása:
						exit(false);

					} catch (IOException ex) {
						// Üzenet megnyitása:
						openUpgradeErrorPopup();
					}
				} else {
					// Üzenet megnyitása:
					openUpgradeErrorPopup();
				}
			}
		});
	}

	/**
	 * Ellenőrzi, hogy a telepítő állomány csomagneve és aláírása megegyezik-e a
	 * telepített alkalmazáséval.
	 *
	 * @param apkFile
	 *            A telepítő állomány.
	 * @return Igaz, ha egyeznek.
	 */
	private boolean isSignedLikeInstalledApp(final File apkFile) {
		final PackageManager packageManager = getPackageManager();
		final PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(apkFile.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);

		// A null result means the file could not be read as a package. An archive with no
		// signatures, or with another package name, is rejected before the installed app is looked
		// up.
		if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
				|| !getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}

		try {
			final PackageInfo installedInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);

			if (installedInfo.signatures == null) {
				return false;
			}

			// Both signer lists are compared as sets, so their order does not matter and
			// duplicates collapse. The archive passes only if its signer set equals the installed
			// app's exactly; a subset or a superset fails.
			return new HashSet<Signature>(Arrays.asList(installedInfo.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Felbukkanó üzenet a frissítés hibájáról.
	 */
	private void openUpgradeErrorPopup() {
		// A hiba címe:
		final String headerText = getStr(R.string.error);

		// A hibáról szóló üzenet:
		final String messageText = getStr(R.string.upgrade_problem);

		// Az ok gomb szövege:
		final String okText = getStr(R.string.ok);

		// Létrehozás:
		final MessageDialog messageDialog = new MessageDialog(headerText, messageText, okText);

		// Esemény figyelő csatlakoztatása:
		messageDialog.createClickEvent(this, new MessageEventListener() {
			// A gombra kattintás figyelő:
			@Override
			public void btnPress() {
				// A retry starts a new download with a new loader.
				messageDialog.close();

				// Újrapróbálja a frissítést:
				upgradeSoftware();
			}

			// A vissza gombra kattintás figyelő:
			@Override
			public void btnBackPress() {
				// Semmit nem csinál...
			}
		});

		// A dialógus leállításának letiltása:
		messageDialog.setCancelable(false);
		// With cancel off and back doing nothing, the only way out of this error is a retry.
		messageDialog.show();
	}

	/**
	 * A térképre kattintáskor hívódik meg.
	 *
	 * @param latLng
	 *            Koordináta, ahol a felhasználó lenyomta az ujját.
	 */
	@Override
	public void onMapClick(final LatLng latLng) {
		// Ha látszódik a menü, akkor...
		if (menuScroll.getVisibility() == View.VISIBLE) {
			// Rejtse el azt:
			menuScroll.setVisibility(View.GONE);
		}
	}

	/**
	 * Térképen hosszú nyomás esetén hívódik meg.
	 *
	 * @param latLng
	 *            A kiválasztott koordináta.
	 */
	@Override
	public void onMapLongClick(final LatLng latLng) {
		// Az adott ponthoz tartozó információk lekérése:
		downloadFeatureInfo(latLng);
	}

	/**
	 * Lekéri a legfelső fedvény réteg információit az adott pontban.
	 * 
	 * @param latLng
	 *            A koordináta helye.
	 */
	private void downloadFeatureInfo(final LatLng latLng) {
		// A fedvény rétegek lekérése:
		final List<Layer> overLayers = instanceData.getOverLayersByUniqueNames(getOverLayersUniqueNames());

		// Ha nincs fedvény réteg, akkor...
		if (CollectionUtils.isEmpty(overLayers)) {
			// Legyen kihagyva:
			return;
		}

		// A lekérés közbeni állapotüzenet:
		final String waitText = getStr(R.string.empty);
		final String waitMessage = getStr(R.string.search_info);

		// Az állapotos üzenet előkészítése:
		final ProgressDialog progressDialog = ProgressDialog.show(this, waitText, waitMessage);

		// A legfelső réteg:
		final Layer layer = overLayers.get(overLayers.size() - 1);

		// Az alap GetFeatureInfo URL cím:
		final String baseUrl = layer.getUrlText() + "?service=WMS&version=1.1.1&request=GetFeatureInfo";

		// A réteg azonosítója:
		final String layerName = layer.getUniqueName();

		// Réteg paraméterek:
		final String layersParameter = "&layers=" + layerName + "&feature_count=10&styles=&query_layers=" + layerName
				+ "&srs=EPSG:4326";

		// A látható terület határai:
		final LatLngBounds bounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
		final double west = bounds.southwest.longitude;
		final double south = bounds.southwest.latitude;
		final double east = bounds.northeast.longitude;
		final double north = bounds.northeast.latitude;

		// A koordináta a képernyőn melyik részre esik:
		final Point screenPoint = googleMap.getProjection().toScreenLocation(latLng);

		// A térkép nézet mérete:
		final int width = mapFragment.getView().getMeasuredWidth();
		// x and y come from toScreenLocation, so width and height must be the map view's size in
		// the same pixels for the server to map the click back to the same point.
		final int height = mapFragment.getView().getMeasuredHeight();

		// A befoglaló téglalap, a méret és a képpont paraméterei:
		final String bboxParameters = "&bbox=%f,%f,%f,%f&width=%d&height=%d&x=%d&y=%d&info_format=text/html&buffer=40";

		// Az URL összeállítása:
		final String url = String.format(Locale.US, baseUrl + layersParameter + bboxParameters, west, south, east, north, width,
				height, screenPoint.x, screenPoint.y);

		// A lekérés indítása:
		requestManager.getFeatureInfo(getApplicationContext(), url, new RequestListener() {
			@Override
			public void onFinishedRequest(final boolean success, final Object result, final ExceptionType exceptionType) {
				// Bezárja a betöltő dialógust:
				progressDialog.cancel();

				// Ha sikeres, akkor:
				if (success) {
					final List<FeatureInfo> featureInfoList = (List<FeatureInfo>) result;

					// Ellenőrzi, hogy van-e eredmény:
					if (CollectionUtils.isEmpty(featureInfoList)) {
						// Ha nincs, akkor hibaüzenet:
						final String message = "Nincs információ az adott ponton a(z) " + layer.getShowName() + " rétegen!";
						// An empty list is reported the same way as no information at that point.
						showMessage(message);
					} else {
						// Ha van, akkor felugró ablak létrehozása:
						showFeatureInfoList(featureInfoList);
					}
				} else {
					// Hibaüzenet:
					final String errorMessage = "Nem sikerült adatot lekérni az adott ponthoz a(z) " + layer.getShowName()
							+ " rétegen!";
					showMessage(errorMessage);
				}
			}
		});
	}

	/**
	 * A lekért információk megjelenítése.
	 *
	 * @param featureInfoList
	 *            A lekért információk listája.
	 */
	private void showFeatureInfoList(final List<FeatureInfo> featureInfoList) {
		final Builder builder = new AlertDialog.Builder(this);
		final FeatureInfoDialogLayout featureInfoDialogLayout = FeatureInfoDialogLayout_.build(this, featureInfoList, this);
		builder.setView(featureInfoDialogLayout);

		featureInfoDialog = builder.create();
		featureInfoDialog.show();
	}

	/**
	 * Feliratkozik a "ok" gomb kattintására.
	 */
	@Override
	public void onFeatureOkClicked() {
		// Bezárja az ablakot:
		featureInfoDialog.cancel();
	}

	/**
	 * Markerekkel kapcsolatos klikk figyelő beállítása. Jegyzet markerre
	 * kattintva megjeleníti a jegyzetet.
	 */
	private void initMarkerClickListener() {
		// A figyelő hozzáadása:
		googleMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			public boolean onMarkerClick(final Marker marker) {
				// A saját pozíció és a keresési marker nem lesz figyelve:
				if (marker.equals(myLocationMarker) || marker.equals(searchMarker)) {
					return true;
				}

				// Ha a kiválasztott note marker, akkor...
				if (noteMap.containsKey(marker)) {
					// Legyen a kijelzett pozíció középen:
					setCenter(marker.getPosition());

					// Jegyzet megjelenítése:
					final Note note = noteMap.get(marker);
					final String headerText = getStr(R.string.note);
					final String messageText = note.getContent();
					final String okButtonText = getStr(R.string.ok);

					// Létrehozza az üzenet dialógust:
					final MessageDialog messageDialog = new MessageDialog(headerText, messageText, okButtonText);

					// Csatlakoztatja az eseményekre:
					messageDialog.createClickEvent(MapActivity.this, new MessageEventListener() {
						@Override
						public void btnPress() {
							messageDialog.close();
						}

						@Override
						public void btnBackPress() {
							messageDialog.close();
						}
					});

					// Megjeleníti az üzenetet:
					messageDialog.show();

					// Az esemény kezelve:
					return true;
				}

				// Ha ide kerülünk, akkor nem volt eseménykezelése:
				return false;
			}
		});
	}

	/**
	 * Valaki rákattintott a saját pozíció gombra.
	 *
	 * @Click Kattintás esemény metódus az értékátadáshoz
	 */
	@Click
	void onBtnMyLocationClicked() {
		// Követés bekapcsolása a gombokkal együtt:
		myLocationFollow = true;
		// While following, only the destination button is shown.
		btnMyLocation.setVisibility(View.INVISIBLE);
		btnDestinationLocation.setVisibility(View.VISIBLE);

		// A pozíció beállítása, mint ahol éppen vagyunk (ha már van saját pozíció marker):
		if (myLocationMarker != null) {
			setCenter(myLocationMarker.getPosition());
		}
	}

	/**
	 * Valaki rákattintott a kereső eredményére.
	 *
	 * @Click Kattintás esemény metódus az értékátadáshoz
	 */
	@Click
	void onBtnDestinationLocationClicked() {
		// A követés kikapcsolása:
		myLocationFollow = false;

		// Az UI-nál a gombok megváltoztatása:
		btnMyLocation.setVisibility(View.VISIBLE);
		btnDestinationLocation.setVisibility(View.INVISIBLE);

		// A célpont középre helyezése:
		setCenter(searchMarker.getPosition());
	}

	/**
	 * A térképet megérintették.
	 */
	@Override
	public void onMapTouched() {
		// Ha még nincs saját pozíció marker, nincs teendő:
		if (myLocationMarker == null) {
			// Before the first own-position marker exists, touching leaves follow mode and the
			// buttons unchanged.
			return;
		}

		// Ne legyen követve...
		myLocationFollow = false;

		// Az UI-t igazítja:
		btnMyLocation.setVisibility(View.VISIBLE);
		// After a touch, both center buttons are offered.
		btnDestinationLocation.setVisibility(View.VISIBLE);
	}

	/**
	 * Közelít a térképen.
	 *
	 * @Click Kattintás esemény metódus az értékátadáshoz
	 */
	@Click
	void onBtnZoomPlusClicked() {
		// Közelít:
		googleMap.animateCamera(CameraUpdateFactory.zoomIn());
	}

	/**
	 * Távolít a térképen.
	 *
	 * @Click Kattintás esemény metódus az értékátadáshoz
	 */
	@Click
	void onBtnZoomMinusClicked() {
		// Távolít:
		googleMap.animateCamera(CameraUpdateFactory.zoomOut());
	}

	/**
	 * Átállítja, hogy a térkép északra nézzen.
	 * 
	 * @Click Kattintás esemény metódus az értékátadáshoz
	 */
	@Click
	void onBtnRotationNorthClicked() {
		// UI:
		btnRotationNorth.setVisibility(View.GONE);
		btnRotationWay.setVisibility(View.VISIBLE);
		// updatePositionElements reads northRotation on each update to decide whether to rotate.
		northRotation = true;

		// Térkép forgatása északra:
		rotateMap(0);
	}

	/**
	 * Átállítja, hogy a térkép mindig a haladási irányba nézzen.
	 *
	 * @Click Kattintás esemény metódus az értékátadáshoz
	 */
	@Click
	void onBtnRotationWayClicked() {
		// UI:
		btnRotationWay.setVisibility(View.GONE);
		btnRotationNorth.setVisibility(View.VISIBLE);
		northRotation = false;

		// Térkép forgatása a haladási irányba:
		if (currentPosition != null) {
			// With no position yet, the map keeps its bearing until the next update.
			rotateMap(currentPosition.getLocation().getBearing());
		}
	}

	/**
	 * A pozíció léptető gombok láthatóságának frissítése.
	 */
	private void updatePositionStepButtons() {
		// Ha az első elemen állunk...
		if (positionService.getPositionIndex() == 0) {
			// The step buttons are hidden at the ends of the list with INVISIBLE, so the layout
			// keeps their space.
			btnPreviousPosition.setVisibility(View.INVISIBLE);
		} else {
			btnPreviousPosition.setVisibility(View.VISIBLE);
		}

		// Ha az utolsó elemen állunk...
		if (positionService.getPositionIndex() == positions.size() - 1) {
			btnNextPosition.setVisibility(View.INVISIBLE);
		} else {
			btnNextPosition.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A pozíció sáv (koordináta, szakasz, irány) frissítése.
	 */
	private void updatePositionBar() {
		// A koordináta sztring frissítése:
		updateCoordinateText(currentPosition.getLocation());

		// A pozíció sztring frissítése:
		positionTV.setText(getSplitText(currentPosition.getSplit()));

		// A haladási irány:
		final int way = getWay(currentPosition);

		// -1 hides the fall icon and makes the rise icon invisible, so it keeps its space. 1 shows
		// rise and 2 shows fall; any other value leaves both icons as they were.
		switch (way) {
			case -1:
				imgWayFall.setVisibility(View.GONE);
				imgWayRise.setVisibility(View.INVISIBLE);
				break;
			case 1:
				imgWayFall.setVisibility(View.GONE);
				imgWayRise.setVisibility(View.VISIBLE);
				break;
			case 2:
				imgWayFall.setVisibility(View.VISIBLE);
				imgWayRise.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * A koordináta szövegének frissítése a beállított formátumban.
	 *
	 * @param location
	 *            A helyzet.
	 */
	private void updateCoordinateText(final Location location) {
		// Ez alapján válogat:
		String coordinateParameter = preferencesManager.getString("coordinate_type", "wgs");

		final Coordinate coordinate = new Coordinate(location.getLatitude(), location.getLongitude());

		// WGS is shown to five decimals, about one metre of latitude. EOV is shown as returned,
		// without rounding. An unknown stored type leaves the text unchanged.
		if (coordinateParameter.equals("wgs")) {
			// Az értékek kerekítése:
			final String latitude = StringUtils.formatDouble(coordinate.getLat(), 5);
			final String longitude = StringUtils.formatDouble(coordinate.getLon(), 5);

			String coordinateText = "WGS:\n" + latitude + "," + longitude;
			coordinateTV.setText(coordinateText);
		} else if (coordinateParameter.equals("eov")) {
			final EovCoordinate eovCoordinate = PositionUtils.wgs2eovBW(coordinate);

			String coordinateText = "EOV:\n" + eovCoordinate.getX() + "," + eovCoordinate.getY();
			coordinateTV.setText(coordinateText);
		}
	}

	/**
	 * Koordinátára kattintottak: vált a WGS és EOV formátum között.
	 *
	 * @Click Kattintás esemény metódus az értékátadáshoz
	 */
	@Click
	void onCoordinateClicked() {
		final String coordinateParameter = preferencesManager.getString("coordinate_type", "wgs");

		// A stored value other than wgs or eov is left as it is, so the click then changes
		// nothing.
		if (coordinateParameter.equals("wgs")) {
			// Váltás EOV-ra:
			preferencesManager.set("coordinate_type", "eov");
		} else if (coordinateParameter.equals("eov")) {
			// Váltás WGS-re:
			preferencesManager.set("coordinate_type", "wgs");
		}

		// A kijelzés frissítése:
		if (currentPosition != null) {
			updateCoordinateText(currentPosition.getLocation());
		}
	}

	/**
	 * A legközelebbi cím lekérése.
	 *
	 * @Click Kattintás esemény metódus az értékátadáshoz
	 */
	@Click
	void onBtnInfoAddressClicked() {
		// Ellenőrzi, hogy létezik-e koordináta:
		if (existCoordinate(false)) {
			// A helymeghatározóban a pozíció lekérése:
			final Location location = locationService.getLastKnownLocation();

			// Betöltő megjelenítése:
			final ProgressDialog addressLoader = ProgressDialog.show(this, getStr(R.string.empty),
					getStr(R.string.address_search_in_progress));

			// Fordított geokódolás:
			requestManager.inverseGeoCode(getApplicationContext(), location.getLatitude(), location.getLongitude(),
					new RequestListener() {
						@Override
						public void onFinishedRequest(final boolean success, final Object result,
								final ExceptionType exceptionType) {
							// Bezárja a dialógust:
							addressLoader.cancel();

							// Ha sikeres volt:
							if (success) {
								final String address = (String) result;

								final String headerText = getStr(R.string.address_search);
								final String messageText = getStr(R.string.nearest_address) + ":\n" + address;
								final String okButtonText = getStr(R.string.ok);

								// Létrehozza az üzenet dialógust:
								final MessageDialog messageDialog = new MessageDialog(headerText, messageText, okButtonText);

								// Csatlakoztatja az eseményekre:
								messageDialog.createClickEvent(MapActivity.this, new MessageEventListener() {
									@Override
									public void btnPress() {
										messageDialog.close();
									}

									@Override
									public void btnBackPress() {
										messageDialog.close();
									}
								});

								// Megjeleníti az üzenetet:
								messageDialog.show();
							} else {
								// Hibaüzenet kijelzése:
								showMessage(getStr(R.string.no_nearest_address));
							}
						}
					});
		}
	}

	/**
	 * Inicializálja a saját pozíció megjelenítését.
	 */
	private void initMyLocationMarker() {
		// Ha létezik aktuális pozíció...
		if (currentPosition != null) {
			// A pozícióval kapcsolatos elemek frissítése:
			updatePositionBar();

			// A saját pozíció marker kirajzolása:
			updateMyLocationMarker();
		} else {
			// Alapértelmezett középpont, amíg nincs pozíció:
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					// This is posted so it runs after setZoomLevel below. setCenter keeps the
					// current zoom, so the default view opens at zoom 16.
					setCenter(new LatLng(47.498389, 19.040542));
				}
			});
		}

		// Zoom beállítása:
		setZoomLevel(16.0F);
	}

	/**
	 * Újrarajzolja a saját pozíció markert.
	 */
	private void updateMyLocationMarker() {
		// A korábbi marker levétele:
		if (myLocationMarker != null) {
			// The marker is replaced on every update rather than moved, so its identity changes
			// each time. The marker click listener compares against the current one.
			myLocationMarker.remove();
		}

		final Location location = currentPosition.getLocation();

		final Coordinate coordinate = new Coordinate(location.getLatitude(), location.getLongitude());
		final LatLng latLng = new LatLng(coordinate.getLat(), coordinate.getLon());

		// A saját pozíció ikonja:
		final BitmapDescriptor markerDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_my_location);

		final MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(markerDescriptor);

		// Az új saját hely hozzáadása:
		myLocationMarker = googleMap.addMarker(markerOptions);

		// Ha követés szükséges, akkor:
		if (myLocationFollow) {
			// Follow mode is switched off by touching the map and back on with the own-location
			// button.
			setCenter(latLng);
		}
	}

	/**
	 * Elvégzi a menüpontok inicializálását.
	 */
	private void initMenuItems() {
		// Items appear in this order, each carrying the action code handled in
		// onMenuItemClickListener.
		menuBox.addView(MenuItem_.build(this, MenuItemConstants.MENU_COUNTY, R.drawable.ic_menu_county, getStr(R.string.menu_county), this));
		menuBox.addView(MenuItem_.build(this, MenuItemConstants.MENU_LAYERS, R.drawable.ic_menu_layers, getStr(R.string.menu_layers), this));
		menuBox.addView(MenuItem_.build(this, MenuItemConstants.MENU_SEARCH, R.drawable.ic_menu_search, getStr(R.string.menu_search), this));
		menuBox.addView(MenuItem_.build(this, MenuItemConstants.MENU_PHOTO, R.drawable.ic_menu_photo, getStr(R.string.menu_photo), this));
		menuBox.addView(MenuItem_.build(this, MenuItemConstants.MENU_VIDEO, R.drawable.ic_menu_video, getStr(R.string.menu_video), this));
		menuBox.addView(MenuItem_.build(this, MenuItemConstants.MENU_TAKE_NOTE, R.drawable.ic_menu_take_notes, getStr(R.string.menu_take_note), this));
		menuBox.addView(MenuItem_.build(this, MenuItemConstants.MENU_LOGOUT, R.drawable.ic_menu_logout, getStr(R.string.menu_logout), this));
		menuBox.addView(MenuItem_.build(this, MenuItemConstants.MENU_EXIT, R.drawable.ic_menu_exit, getStr(R.string.menu_exit), this));
	}

	/**
	 * Menü gomb lenyomása. Megjeleníti vagy elrejti a menüt.
	 *
	 * @Click Kattintás esemény metódus az értékátadáshoz
	 */
	@Click
	void onBtnMenuClicked() {
		final int visibilityMode = menuScroll.getVisibility() == View.GONE ? View.VISIBLE : View.GONE;
		menuScroll.setVisibility(visibilityMode);
	}

	/**
	 * Menüpontra kattintáskor meghívott eseménykezelő.
	 *
	 * @param actionCode
	 *            A kiválasztott menüpont azonosítója.
	 */
	@Override
	public void onMenuItemClickListener(final int actionCode) {
		// Menü elrejtése:
		menuScroll.setVisibility(View.GONE);

		// Attól függ, hogy melyikre kattintottak:
		switch (actionCode) {
			case MenuItemConstants.MENU_COUNTY:
				// Megyeválasztás:
				openCountyChooseDialog();
				break;
			case MenuItemConstants.MENU_SEARCH:
				// A keresés opciójára kattintás:
				openSearchDialog();
				break;
			case MenuItemConstants.MENU_LAYERS:
				// Réteg-változtatás lehetőségére kattintás:
				openLayerDialog();
				break;
			case MenuItemConstants.MENU_PHOTO:
				// Fotó készítés opciójára kattintás:
				takePhoto();
				break;
			case MenuItemConstants.MENU_VIDEO:
				// Videó készítés opciójára kattintás:
				takeVideo();
				break;
			case MenuItemConstants.MENU_TAKE_NOTE:
				// Jegyzet készítése opciójára kattintás:
				openTakeNoteDialog();
				break;
			case MenuItemConstants.MENU_LOGOUT:
				// Kijelentkezés opciójára kattintás:
				confirmExit(true);
				break;
			case MenuItemConstants.MENU_EXIT:
				// Kilépés opciójára kattintás:
				confirmExit(false);
				break;
		}
	}

	/**
	 * Fotó gomb lenyomására a fotó készítése hívódik meg.
	 *
	 * @Click Kattintás esemény metódus az értékátadáshoz
	 */
	@Click
	void onBtnPhotoClicked() {
		takePhoto();
	}

	/**
	 * Megnyitja a megyeválasztó ablakot.
	 */
	private void openCountyChooseDialog() {
		final Builder builder = new AlertDialog.Builder(this);

		// A korábban kiválasztottak:
		final String selectedCounties = preferencesManager.getString("selected_counties", "");

		// Splitting an empty string yields a list with one empty code, not an empty list. The
		// county layout receives that list as it is.
		final List<String> selectedCountyCodes = Arrays.asList(selectedCounties.split(","));

		builder.setView(
				CountyDialogLayout_.build(this, instanceData.getInitData().getCountyList(), selectedCountyCodes, this));

		countyChooseDialog = builder.create();
		countyChooseDialog.show();
	}

	/**
	 * A megyék kiválasztása után hívódik meg.
	 *
	 * @param countyCodes
	 *            A kiválasztott megyék kódjai.
	 */
	@Override
	public void onCountiesSelected(final List<String> countyCodes) {
		// Kept until the download finishes, because saveSelectedCounties runs only in
		// onCountyDataDownloadFinished. Until then the previous selection stays in preferences. On
		// the startup path this field is null and the save is skipped.
		this.selectedCountyCodes = countyCodes;

		// Bezárja a dialógust:
		countyChooseDialog.dismiss();

		// Ami eddig kiválasztva volt:
		final List<String> currentCountyCodes = new ArrayList<String>(getSelectedCounties());

		// Ami kikerült:
		currentCountyCodes.removeAll(countyCodes);

		// Ami be lett véve:
		final List<String> addCountyCodes = new ArrayList<String>(countyCodes);

		// Csak ami nem szerepelt korábban:
		addCountyCodes.removeAll(getSelectedCounties());

		final List<County> countyList = instanceData.getInitData().getCountyList();

		// Letöltés dialógusa:
		openCountyDataDownloadDialog(currentCountyCodes, addCountyCodes, countyList, true);
	}

	/**
	 * Visszaadja az elmentett, kiválasztott megyék kódjait.
	 *
	 * @return A kiválasztott megyék kódjainak listája.
	 */
	private List<String> getSelectedCounties() {
		final String selectedCounties = preferencesManager.getString("selected_counties", "");

		if (StringUtils.isEmpty(selectedCounties)) {
			return new ArrayList<String>();
		} else {
			// This is a fixed-size list backed by the split array, so callers that change it must
			// copy it first.
			return Arrays.asList(selectedCounties.split(","));
		}
	}

	/**
	 * Eltárolja a kiválasztott megyéket.
	 *
	 * @param selectedCountyCodes
	 *            A kiválasztott megyék kódjai.
	 */
	private void saveSelectedCounties(final List<String> selectedCountyCodes) {
		// Nem létezik adat:
		if (selectedCountyCodes == null) {
			return;
		}

		final StringBuilder stringBuilder = new StringBuilder();
		String separator = "";

		// Összefűzi az elemeket:
		for (final String countyCode : selectedCountyCodes) {
			// Codes are joined with commas and no trailing separator, which is the format
			// getSelectedCounties splits on.
			stringBuilder.append(separator);
			stringBuilder.append(countyCode);
			separator = ",";
		}

		// Eltárolja ezt a kiválasztott értéket:
		preferencesManager.set("selected_counties", stringBuilder.toString());
	}

	/**
	 * Megnyitja a megye adatok letöltését nyomon követő ablakot.
	 *
	 * @param deleteCountyCodes
	 *            A törlendő megyék kódjai.
	 * @param addCountyCodes
	 *            Az új, hozzáadandó megyék kódjai.
	 * @param countyList
	 *            A megyék listája.
	 * @param splitChanged
	 *            Változott-e a szakasz adatok verziója.
	 */
	private void openCountyDataDownloadDialog(final List<String> deleteCountyCodes, final List<String> addCountyCodes,
			final List<County> countyList, final boolean splitChanged) {

		// Létezik-e valamilyen különbség:
		if (deleteCountyCodes.size() == 0 && addCountyCodes.size() == 0) {
			// When nothing is added or removed, no dialog opens, so neither the section version
			// nor the county selection is written.
			return;
		}

		// Ha változott az adatbázis, akkor töröljük az eltárolt verziószámot:
		if (splitChanged) {
			// The stored section-data version is cleared before downloading and written back only
			// in onCountyDataDownloadFinished. If the download does not finish, the next start
			// sees the version as changed again.
			preferencesManager.set("split_version", "");
		}

		final Builder builder = new AlertDialog.Builder(this);

		// Megyék letöltési dialógusának inicializálása:
		final CountyDataDialogLayout countyDataDialogLayout = CountyDataDialogLayout_.build(this, deleteCountyCodes,
				addCountyCodes, countyList, splitChanged, this);

		builder.setView(countyDataDialogLayout);
		countyDataDownloadDialog = builder.create();
		countyDataDownloadDialog.setCancelable(false);

		countyDataDownloadDialog.setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(final DialogInterface dialog) {
				// The download starts only once the dialog is visible. The dialog cannot be
				// cancelled, and onCountyDataDownloadFinished closes it.
				countyDataDialogLayout.onViewsCreated();
			}
		});

		// Megjelenítéskor indul a folyamat:
		countyDataDownloadDialog.show();
	}

	/**
	 * A letöltések kész vannak.
	 */
	@Override
	public void onCountyDataDownloadFinished() {
		// Dialógus bezárása:
		countyDataDownloadDialog.dismiss();

		// Az aktuális szakasz verzió eltárolása:
		final String splitVersion = instanceData.getInitData().getSplitVerion();
		preferencesManager.set("split_version", splitVersion);

		// Eltárolja a kiválasztott megye kódokat:
		saveSelectedCounties(selectedCountyCodes);

		// Jegyzetek kirajzolása:
		renderNotes();

		// Feliratkozás a pozíció változásaira:
		positionService.addPositionListener(MapActivity.this);
	}

	/**
	 * Megjeleníti a rétegválasztó dialógust.
	 */
	private void openLayerDialog() {
		final Builder builder = new AlertDialog.Builder(this);

		// A kiválasztott háttér réteg neve:
		final String selectedBaseLayerUniqueName = getBaseLayerUniqueName();

		final LayerInfo currentBaseLayer = instanceData.getBaseLayerByUniqueName(selectedBaseLayerUniqueName);

		// Az elmentett fedvény rétegek nevei:
		final List<String> selectedOverLayersUniqueNames = getOverLayersUniqueNames();

		final List<Layer> currentOverLayers = instanceData.getOverLayersByUniqueNames(selectedOverLayersUniqueNames);

		final InitData initData = instanceData.getInitData();
		final LayerDialogLayout dialogLayout = LayerDialogLayout_.build(this, initData.getBaseLayers(), currentBaseLayer,
				initData.getOverLayers(), currentOverLayers, this);

		// Dialógus megjelenítése:
		builder.setView(dialogLayout);
		this.layerDialog = builder.create();
		layerDialog.show();
	}

	/**
	 * A rétegek kiválasztása után hívódik meg.
	 *
	 * @param baseLayer
	 *            A háttér réteg.
	 * @param overLayers
	 *            A fedvény rétegek.
	 */
	@Override
	public void onLayersSelected(final LayerInfo baseLayer, final List<Layer> overLayers) {
		// Elrejti a dialógust:
		this.layerDialog.cancel();
		this.layerDialog = null;

		// Ha változott a háttér réteg:
		if (!baseLayer.getLayer().getUniqueName().equals(getBaseLayerUniqueName())) {
			// The base layer is rebuilt only when its name changes; overlays are always rebuilt.
			preferencesManager.set("map_base_layer", baseLayer.getLayer().getUniqueName());
			updateBaseLayer(baseLayer);
		}

		// A fedvény rétegek frissítése:
		updateOverLayers(overLayers);
	}

	/**
	 * Lekérdezi a háttér réteget. Ha nem volt kiválasztva, akkor az elsőt adja
	 * vissza.
	 *
	 * @return Unique név.
	 */
	private String getBaseLayerUniqueName() {
		// Az alapértelmezett háttér:
		final String kormanyHaterUniqueName = instanceData.getInitData().getBaseLayers().get(0).getLayer()
				.getUniqueName();

		// The first base layer of the init data is read even when a name is stored, so an empty
		// base layer list throws here. A stored name takes precedence over this default.
		final String baseLayerUniqueName = preferencesManager.getString("map_base_layer", kormanyHaterUniqueName);

		return baseLayerUniqueName;
	}

	/**
	 * A fedvény rétegek (overlayer) nevei.
	 *
	 * @return A visszatérő lista.
	 */
	private List<String> getOverLayersUniqueNames() {
		final String overLayersString = preferencesManager.getString("map_over_layers");

		// Overlay names are separated by semicolons, unlike county codes. updateOverLayers writes
		// the same format, in drawing order.
		final List<String> selectedOverLayersUniqueNames = StringUtils.isEmpty(overLayersString) ? new ArrayList<String>()
				: Arrays.asList(overLayersString.split(";"));

		return selectedOverLayersUniqueNames;
	}

	/**
	 * Háttér réteget állít be.
	 *
	 * @param newBaseLayer
	 *            Az új háttér réteg.
	 */
	private void updateBaseLayer(final LayerInfo newBaseLayer) {
		// Előzőt töröl:
		if (baseLayer != null) {
			baseLayer.remove();
		}

		// An unknown layer type adds nothing, and the previous overlay is already removed.
		// GOOGLE_SATELLITE uses the map's own imagery and adds no tile overlay.
		switch (newBaseLayer.getLayer().getLayerType()) {
			case "GEOX_RASTER":
			case "TMS":
				// Alaptérkép nélkül:
				googleMap.setMapType(GoogleMap.MAP_TYPE_NONE);

				// Base tiles sit at z-index 100, below overlays at 200 and track lines at 300.
				final TileOverlayOptions geoxRasterTileOverlayOptions = new TileOverlayOptions()
						.tileProvider(new TMSTileProvider(getApplicationContext(), newBaseLayer)).zIndex(100);

				// Csempés réteg hozzáadása:
				baseLayer = googleMap.addTileOverlay(geoxRasterTileOverlayOptions);
				break;
			case "GOOGLE_SATELLITE":
				// Csak a térkép típusát állítjuk be:
				googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				break;
			case "WMS":
				// Alaptérkép nélkül, WMS szolgáltatásból:
				googleMap.setMapType(GoogleMap.MAP_TYPE_NONE);

				final TileOverlayOptions wmsTileOverlayOptions = new TileOverlayOptions()
						.tileProvider(new WMSTileProvider(getApplicationContext(), newBaseLayer)).zIndex(100);

				// WMS réteg hozzáadása:
				baseLayer = googleMap.addTileOverlay(wmsTileOverlayOptions);
				break;
		}

		// A zoom szint figyelése:
		final int minZoom = newBaseLayer.getLayer().getMinZoom();
		final int maxZoom = newBaseLayer.getLayer().getMaxZoom();

		// This replaces the single camera change listener, so only the latest base layer's zoom
		// range is enforced.
		setMinMaxZoomLevels(newBaseLayer.getLayer().getMinZoom(), newBaseLayer.getLayer().getMaxZoom());

		final float currentZoom = googleMap.getCameraPosition().zoom;

		// Ha a jelenlegi zoom kívül esik a réteg tartományán, a maximumra áll:
		if (currentZoom < minZoom || currentZoom > maxZoom) {
			// Going out of range in either direction jumps to the maximum, not to the nearest
			// bound. For example, with a range of 5..18, zoom 3 goes to 18.
			googleMap.animateCamera(CameraUpdateFactory.zoomTo(maxZoom));
		}
	}

	/**
	 * Fedvény rétegeket (overlayer) állít be, és elmenti a neveiket.
	 *
	 * @param overLayers
	 *            A WMS rétegek listája.
	 */
	private void updateOverLayers(final List<Layer> overLayers) {
		if (!CollectionUtils.isEmpty(tileOverLayers)) {
			// Az összes overlayer törlése:
			for (final TileOverlay overLayer : tileOverLayers) {
				overLayer.remove();
			}
		}

		// All overlays are removed and rebuilt on every change, even unchanged ones. The order of
		// overLayers becomes the stored order.
		tileOverLayers.clear();

		final StringBuilder stringBuilder = new StringBuilder();
		String separator = "";

		for (final Layer layer : overLayers) {
			stringBuilder.append(separator);
			stringBuilder.append(layer.getUniqueName());

			final LayerInfo overLayerInfo = new LayerInfo(layer);

			final TileOverlayOptions overLayerOptions = new TileOverlayOptions()
					.tileProvider(new WMSTileProvider(getApplicationContext(), overLayerInfo)).zIndex(200);

			tileOverLayers.add(googleMap.addTileOverlay(overLayerOptions));

			separator = ";";
		}

		// An empty list stores an empty string, which reads back as no overlays.
		preferencesManager.set("map_over_layers", stringBuilder.toString());
	}

	/**
	 * A kamera zoom szintjét a megadott tartományon belül tartja.
	 *
	 * @param minZoom
	 *            A legkisebb zoom szint.
	 * @param maxZoom
	 *            A legnagyobb zoom szint.
	 */
	private void setMinMaxZoomLevels(final float minZoom, final float maxZoom) {
		googleMap.setOnCameraChangeListener(new OnCameraChangeListener() {
			@Override
			public void onCameraChange(final CameraPosition cameraPosition) {
				// This runs after every camera change, so a zoom past a bound is animated back to
				// it. The animation fires this listener again, and by then the zoom is within
				// range.
				if (cameraPosition.zoom > maxZoom) {
					googleMap.animateCamera(CameraUpdateFactory.zoomTo(maxZoom));
				} else if (cameraPosition.zoom < minZoom) {
					googleMap.animateCamera(CameraUpdateFactory.zoomTo(minZoom));
				}
			}
		});
	}

	/**
	 * Megjeleníti a keresési dialógust.
	 */
	private void openSearchDialog() {
		final Builder builder = new AlertDialog.Builder(this);

		builder.setView(SearchDialogLayout_.build(this, this));
		searchDialog = builder.create();
		searchDialog.show();
	}

	/**
	 * A keresés indítása a keresés módja szerint.
	 */
	@Override
	public void onSearch(final SearchObject searchObject) {
		hideKeyBoard(searchDialog.getCurrentFocus());

		// Megjelenik a betöltési ikon:
		searchLoader = ProgressDialog.show(this, getStr(R.string.empty), getStr(R.string.search_in_progress));

		// Keresés típusának megfelelő:
		switch (searchObject.getSearchMode()) {
			case ADDRESS:
				// Cím szerinti keresés:
				final String settlement = searchObject.getSettlement();
				final String street = searchObject.getStreet();
				final String houseNumber = searchObject.getHouseNumber();

				// Online geokódolás:
				requestManager.geoCode(getApplicationContext(), settlement, street, houseNumber, new RequestListener() {
					@Override
					public void onFinishedRequest(final boolean success, final Object result, final ExceptionType exceptionType) {
						final List<Split> splitList = new ArrayList<Split>();

						if (success) {
							// A válasz a koordináta:
							final Coordinate coordinate = (Coordinate) result;

							// Szakasz adatok nélküli találat:
							final Split split = new Split(-1, null, null, coordinate, null, -1);
							splitList.add(split);
						}

						// Folytatás:
						searchFinished(splitList, searchObject);
					}
				});

				break;
			case SEGMENT:
				searchBySegment(searchObject);
				break;
			case COORDINATE:
				searchByCoordinate(searchObject);
				break;
			default:
				break;
		}
	}

	/**
	 * Keresés útszám és szelvény alapján.
	 */
	void searchBySegment(final SearchObject searchObject) {
		final String streetNumber = searchObject.getStreetNumber();
		final Segment segment = searchObject.getSegment();

		// A választott sáv:
		final int lineCode = searchObject.getLineCode();

		final List<Split> splitList = splitDAO.searchSplit(getApplicationContext(), streetNumber, segment, lineCode);
		searchFinished(splitList, searchObject);
	}

	/**
	 * Keresés koordináta alapján.
	 */
	void searchByCoordinate(final SearchObject searchObject) {
		final Coordinate coordinate = searchObject.getCoordinate();

		final List<Split> splitList = splitDAO.searchSplit(getApplicationContext(), coordinate, 40);

		searchFinished(splitList, searchObject);
	}

	/**
	 * A keresés befejezése: megjeleníti a (legközelebbi) találatot.
	 */
	void searchFinished(final List<Split> splitList, final SearchObject searchObject) {
		// Betöltő bezárása:
		searchLoader.cancel();

		// Ha nincs találat, akkor...
		if (CollectionUtils.isEmpty(splitList)) {
			// An empty or null list shows the no-result message and leaves the search dialog open.
			// Only showSearchResult closes it.
			showMessage(getStr(R.string.no_search_result));
			return;
		}

		// Ha csak 1 elem volt a listában, akkor:
		if (splitList.size() == 1) {
			// Azt használja:
			showSearchResult(splitList.get(0));
		} else {
			// A keresés módja szerint a legközelebbi találat:
			switch (searchObject.getSearchMode()) {
				case SEGMENT:
					showSearchResult(getNearestSplit(splitList, searchObject.getSegment()));
					break;
				case COORDINATE:
					showSearchResult(getNearestSplit(splitList, searchObject.getCoordinate()));
					break;
				default:
					break;
			}
		}
	}

	/**
	 * A szelvényhez méterben legközelebbi találatot adja vissza.
	 *
	 * @param splitList
	 *            A split lista.
	 * @param segment
	 *            A keresett szelvény.
	 * @return A legközelebbi split.
	 */
	private Split getNearestSplit(final List<Split> splitList, final Segment segment) {
		int distance = 0;
		Split returnResult = splitList.get(0);

		// Only the meter field is compared. On equal distances the earlier entry wins, because
		// only a strictly smaller distance replaces it.
		int minDistance = Math.abs(returnResult.getSegment().getMeter() - segment.getMeter());

		for (int a = 1; a < splitList.size(); a++) {
			final Split currentLoopResult = splitList.get(a);
			distance = Math.abs(currentLoopResult.getSegment().getMeter() - segment.getMeter());

			// Ha ez közelebb van, akkor...
			if (distance < minDistance) {
				minDistance = distance;
				returnResult = currentLoopResult;
			}
		}

		return returnResult;
	}

	/**
	 * A koordinátához legközelebbi találatot adja vissza.
	 *
	 * @param splitList
	 *            A split lista.
	 * @param coordinate
	 *            A keresett koordináta.
	 * @return A legközelebbi split.
	 */
	private Split getNearestSplit(final List<Split> splitList, final Coordinate coordinate) {
		double splitDistance = 0;
		Split returnResult = splitList.get(0);

		// The same tie rule applies here: only a strictly smaller distance replaces the current
		// best.
		double minDistance = PositionUtils.getDistance(returnResult.getCoordinate(), coordinate);

		for (int a = 1; a < splitList.size(); a++) {
			final Split currentLoopResult = splitList.get(a);
			splitDistance = PositionUtils.getDistance(currentLoopResult.getCoordinate(), coordinate);

			// Jelenlegi legkisebb távolság figyelése ezzel:
			if (splitDistance < minDistance) {
				minDistance = splitDistance;
				returnResult = currentLoopResult;
			}
		}

		// Eredmény visszaadása:
		return returnResult;
	}

	/**
	 * Megjeleníti a keresés eredményét és bekapcsolja a navigációt.
	 *
	 * @param split
	 *            A megtalált szakasz.
	 */
	private void showSearchResult(final Split split) {
		// A saját pozíció követésének leállítása:
		onMapTouched();

		// A keresési ablak bezárása:
		searchDialog.cancel();
		searchDialog = null;

		// Ha volt korábbi keresési marker, akkor azt töröljük:
		if (searchMarker != null) {
			searchMarker.remove();
		}

		final LatLng latLng = new LatLng(split.getCoordinate().getLat(), split.getCoordinate().getLon());

		final BitmapDescriptor markerDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_search);
		final MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(markerDescriptor);

		// Az új marker mentése:
		searchMarker = googleMap.addMarker(markerOptions);

		// A kamera oda tolása:
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17.0F));

		// Navigációs gombok megjelenítése:
		navigationButtonBox.setVisibility(View.VISIBLE);

		// Célra mutató nyilacska:
		navigationArrow.setVisibility(View.VISIBLE);

		// A navigációs opció aktiválása:
		navigation = true;
		// Reset so the arrival sound plays once for each new destination.
		playedArriveSound = false;
	}

	/**
	 * A célpont törlése megerősítés után.
	 * 
	 * @Click Kattintás esemény metódus az értékátadáshoz.
	 */
	@Click
	void onBtnDestinationDeleteClicked() {
		final String headerText = "Célpont törlése";

		final String messageText = "Biztosan törli a célpontot?";

		// A gombok szövegei:
		final String yesButtonText = "Igen";
		final String noButtonText = "Nem";

		// Létrehozás:
		final QuestionDialog messageDialog = new QuestionDialog(headerText, messageText, yesButtonText, noButtonText);

		// Esemény figyelő csatlakoztatása:
		messageDialog.createClickEvent(this, new QuestionEventListener() {
			// Igen gomb:
			@Override
			public void btnLeftPress() {
				// Marker levétel:
				searchMarker.remove();

				// Navigációs gombok elrejtése:
				navigationButtonBox.setVisibility(View.GONE);

				// Célra mutató nyilacska elrejtése:
				navigationArrow.setVisibility(View.GONE);

				// A navigáció kikapcsolása:
				navigation = false;

				onMapTouched();

				messageDialog.close();
			}

			// Nem gomb:
			@Override
			public void btnRightPress() {
				messageDialog.close();
			}

			// Vissza gomb:
			@Override
			public void btnBackPress() {
				messageDialog.close();
			}
		});

		messageDialog.show();
	}

	/**
	 * A célpont felé forgatja a nyilat, és közel érve hangjelzést ad.
	 */
	private void navigate() {
		// Ha engedélyezve van navigálni, akkor...
		if (navigation) {
			// A saját pozíció:
			final Coordinate myCoordinate = new Coordinate(myLocationMarker.getPosition().latitude,
					myLocationMarker.getPosition().longitude);

			// A célpont:
			final Coordinate destinationCoordinate = new Coordinate(searchMarker.getPosition().latitude, searchMarker.getPosition().longitude);

			// Az irány meghatározása:
			final float phoneOrientation = locationService.getLastKnownLocation().getBearing();
			// The arrow angle combines the bearing of the last fix with the bearing from the own
			// marker to the destination. Both markers must exist while navigation is on.
			final double bearing = PositionUtils.getBearing(myCoordinate, destinationCoordinate);

			// Ezek alapján a forgás irány:
			final double rotation = PositionUtils.getRotation(phoneOrientation, bearing);

			// A nyíl forgatása:
			navigationArrow.setRotation((float) rotation);

			// Távolság a célponttól:
			final double distance = PositionUtils.getDistance(myCoordinate, destinationCoordinate);

			// Ha 30 méteren belül kerültünk:
			if (!playedArriveSound && distance < 30) {
				// Within 30 m the arrival sound plays once, and playedArriveSound stays set until
				// a new search result. Any player still sounding is released first, so only one
				// exists at a time.
				stopPlaying();
				playSound(R.raw.navigate_arrive);

				playedArriveSound = true;
			}
		}
	}

	/**
	 * Lejátszik egy hangot.
	 *
	 * @param soundId
	 *            A hang erőforrás azonosítója.
	 */
	private void playSound(final int soundId) {
		// A player is created for each sound and released on completion. stopPlaying nulls the
		// field, so a second release is skipped.
		mediaPlayer = MediaPlayer.create(this, soundId);
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(final MediaPlayer mp) {
				stopPlaying();
			}
		});

		mediaPlayer.start();
	}

	/**
	 * A lejátszó leállítása és felszabadítása.
	 */
	public void stopPlaying() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Melyik menü kérte a kamera engedélyt (2: fotó, 3: videó).
	 */
	private int CAMERA_MENU = 1;
	/**
	 * Holds the time of the latest request per permission name, read by isTooFastResponse.
	 */
	private Map<String, Long> latestRequestTimes = new HashMap<String, Long>();

	private void takePhoto() {
		LoggerUtils.info(getApplicationContext(), "Fotó készítése gomb megnyomva.");

		// CAMERA_MENU remembers which flow asked for camera permission: 2 for photo, 3 for video.
		// The permission result resumes that flow.
		CAMERA_MENU = 2;

		// Csak ha létezik koordináta:
		if (!existCoordinate(false)) {
			LoggerUtils.info(getApplicationContext(), "Fotózás letiltása hiányzó megye miatt.");

			return;
		}

		if (!hasPermission("android.permission.CAMERA")) {
			LoggerUtils.info(getApplicationContext(), "Kamera engedély bekérése.");

			// Request code 4 is not used to route the result; onRequestPermissionsResult switches
			// on the permission name.
			showPermissionRequest("android.permission.CAMERA", 4);
			return;
		}

		startPhotoActivity();
	}

	private void startPhotoActivity() {
		LoggerUtils.info(getApplicationContext(), "Fotó képernyő indítása...");

		final Intent intent = new Intent(this, CustomCameraActivity_.class);

		// A fotókészítő ablak indítása eredményvárással:
		startActivityForResult(intent, PHOTO_REQUEST_CODE);
	}

	/**
	 * Videó felvétele: koordináta és kamera engedély ellenőrzése után
	 * rákérdez a hangfelvételre.
	 */
	private void takeVideo() {
		CAMERA_MENU = 3;

		// Csak ha létezik koordináta:
		if (!existCoordinate(false)) {
			return;
		}

		if (!hasPermission("android.permission.CAMERA")) {
			showPermissionRequest("android.permission.CAMERA", 4);
			return;
		}

		askVideoMuted();
	}

	private void askVideoMuted() {
		final String headerText = getStr(R.string.sound_recording);
		final String messageText = getStr(R.string.sound_recording_for_video);
		final String okButtonText = getStr(R.string.yes);
		final String exitButtonText = getStr(R.string.no);

		final QuestionDialog messageDialog = new QuestionDialog(headerText, messageText, okButtonText, exitButtonText);

		// Esemény figyelő csatlakoztatása:
		messageDialog.createClickEvent(this, new QuestionEventListener() {
			// Igen: hanggal:
			@Override
			public void btnLeftPress() {
				messageDialog.close();
				startVideoActivity(true);
			}

			// Nem: hang nélkül:
			@Override
			public void btnRightPress() {
				messageDialog.close();
				startVideoActivity(false);
			}

			// Vissza gomb:
			@Override
			public void btnBackPress() {
				messageDialog.close();
			}
		});

		messageDialog.show();
	}

	private void startVideoActivity(final boolean withSound) {
		// Hangfelvétel nélkül a mikrofont némítani kell:
		final boolean mute = !withSound;

		// The microphone is muted before the capture app starts and unmuted in onActivityResult,
		// whatever the result.
		try {
			// Mikrofon némítása vagy visszaállítása:
			setMicrophoneMuted(mute);

			final Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

			// A videó fájl helyének elkészítése:
			instanceData.setMediaFile(new File(teraApplication.getVideoFolder(), createVideoFileName()));
			final Uri uri = getFileUri(instanceData.getMediaFile());

			// With EXTRA_OUTPUT the capture app writes into this file instead of choosing its own
			// location.
			takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

			// A felvétel indítása az előkészített fájlba:
			startActivityForResult(takeVideoIntent, VIDEO_REQUEST_CODE);

			// Feliratozás elkezdése:
			startSubtitle();
		} catch (Exception e) {
			showMessage(getStr(R.string.error_in_take_video));
			LoggerUtils.error(getApplicationContext(), getStr(R.string.error_in_take_video), e, true);
		}
	}

	/**
	 * Beállítja a mikrofon némítását vagy visszaállítja.
	 *
	 * @param flag
	 *            True - ha kell némítani vagy false ha nem.
	 */
	private void setMicrophoneMuted(final boolean flag) {
		try {
			final AudioManager am = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

			final int currentMode = am.getMode();

			// The audio mode is switched only around the mute call and then restored to the
			// previous mode. The mute call is skipped when the microphone is already in the wanted
			// state. Errors are printed and otherwise ignored.
			am.setMode(AudioManager.MODE_IN_COMMUNICATION);

			if (am.isMicrophoneMute() != flag) {
				am.setMicrophoneMute(flag);
			}

			am.setMode(currentMode);
		} catch (Exception e) {
			System.out.println("Hiba: " + e.getMessage());
		}
	}

	/**
	 * A videó fájl neve: dátum és pozíció.
	 */
	private String createVideoFileName() {
		// The pattern has no colons, so the name stays valid as a file name. Its shape is
		// yyyy-MM-dd_HH-mm-ss_<position>.mp4.
		final String date = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());
		final String posisitonText = getPositionText();

		return date + "_" + posisitonText + ".mp4";
	}

	/**
	 * A jelenlegi pozíció szöveges formátuma. Ha nincs szakasz, akkor a GPS
	 * koordináta jelenik meg.
	 *
	 * @return A jelenlegi pozíció szöveges formátumban.
	 */
	private String getPositionText() {
		if (currentPosition == null || currentPosition.getSplit() == null) {
			final Location lastKnownLocation = locationService.getLastKnownLocation();
			final double latitude = lastKnownLocation.getLatitude();
			final double longitude = lastKnownLocation.getLongitude();

			// Dots become underscores, so the coordinates add no dots to the file name. Example:
			// 12.5 and 34.25 give 12_5__34_25.
			final String latitudeText = String.valueOf(latitude).replace(".", "_");
			final String longitudeText = String.valueOf(longitude).replace(".", "_");

			return latitudeText + "__" + longitudeText;
		}

		final Split split = currentPosition.getSplit();

		// Kilometer and meter are zero-padded to 3 and 4 digits. Example: kilometer 7 and meter 25
		// give <street>_(<way>)_007_0025.
		final String kilometer = StringUtils.numberWithZeros(split.getSegment().getKilometer(), 3);
		final String meter = StringUtils.numberWithZeros(split.getSegment().getMeter(), 4);

		return split.getStreetNumber() + "_(" + split.getWayCode() + ")_" + kilometer + "_" + meter;
	}

	/**
	 * A fotó- és videókészítő ablak eredményének feldolgozása.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		LoggerUtils.info(getApplicationContext(), "Visszatérés a fő képernyőre. Kérés kód: " + requestCode + ", válasz kód: " + resultCode);

		// Visszatért a fotókészítés:
		if (requestCode == PHOTO_REQUEST_CODE) {
			switch (resultCode) {
				// Result code 3 comes from the custom camera activity and means it already
				// reported the outcome.
				case 3:
					// Ez a korábbiakban kezelve volt, nem kell jelezni újra
					break;
				default:
					if (resultCode == RESULT_OK) {
						uiShowMessage(getStr(R.string.success_take_photo));
					} else {
						uiShowMessage(getStr(R.string.error_in_take_photo));
					}
			}

		} else if (requestCode == VIDEO_REQUEST_CODE) {
			// A felvétel végeztével a mikrofon visszaállítása:
			setMicrophoneMuted(false);

			// Sikeres volt-e a videó:
			boolean success = resultCode == RESULT_OK;

			if (success) {
				// Recording ended just before the return, so start is now minus the video length.
				// Example: a return at 100000 ms with a 7000 ms video gives a start of 93000.
				final long deviceTime = System.currentTimeMillis();
				final MediaPlayer videoPlayer = MediaPlayer.create(this, getFileUri(instanceData.getMediaFile()));
				final long startTime = deviceTime - videoPlayer.getDuration();
				videoPlayer.release();
				final long endTime = deviceTime;

				closeSubtitle(success, startTime, endTime);
				MediaUtils.addMediaToGallery(getApplicationContext(), instanceData.getMediaFile());

				showMessage(getStr(R.string.success_take_video));
			} else {
				// Ha sikertelen volt, akkor a keletkezett videó törlése:
				instanceData.getMediaFile().delete();
				// On failure the partial video is deleted. closeSubtitle with false writes nothing
				// but still clears the collected positions.
				closeSubtitle(success, 0, 0);
			}

		}
	}

	/**
	 * The annotation routes this to the UI thread, so callers on other threads can show messages.
	 */
	@UiThread
	void uiShowMessage(final String msg) {
		showMessage(msg);
	}

	/**
	 * A fotó felirata: dátum és pozíció.
	 *
	 * @param date
	 *            Az aktuális dátum.
	 * @param position
	 *            Az aktuális pozíció.
	 * @return A dátum és a pozíció szövege.
	 */
	private String getPhotoLabel(final Date date, final Position position) {
		final String datePattern = "yyyy.MM.dd HH:mm:ss";
		final SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern);

		final String dateText = dateFormat.format(date);
		final String positionText = getSplitText(position.getSplit());

		return dateText + " - " + positionText;
	}

	/**
	 * Ha engedélyezett, eltárolja az aktuális pozíciót a rendszeridővel.
	 *
	 * @param enabled
	 *            Engedélyezett-e a gyűjtés.
	 * @param positions
	 *            A lista, amibe a pozíció kerül.
	 */
	private void putSystemTimePosition(final boolean enabled, final List<SystemTimePosition> positions) {
		// Samples are taken only while recording and only with a known position, each stamped with
		// the device clock in ms.
		if (enabled && currentPosition != null) {
			final SystemTimePosition systemTimePosition = new SystemTimePosition(System.currentTimeMillis(), currentPosition);
			positions.add(systemTimePosition);
		}
	}

	/**
	 * A feliratozás indítása.
	 */
	private void startSubtitle() {
		collectVideoPositions = true;
		// A first sample is taken immediately, so a position exists close to the recording start.
		putSystemTimePosition(collectVideoPositions, videoPositions);
	}

	/**
	 * Feliratozás zárása: sikeres felvétel esetén SRT fájlt készít.
	 * 
	 * @param success
	 *            Sikeres volt-e a felvétel.
	 * @param startTime
	 *            A start idő.
	 * @param endTime
	 *            A befejezési idő.
	 */
	private void closeSubtitle(final boolean success, final long startTime, final long endTime) {
		collectVideoPositions = false;

		// No file is written for a failed recording or when no samples were taken.
		if (success && !CollectionUtils.isEmpty(videoPositions)) {
			final StringBuilder srtContent = new StringBuilder();

			// A videó hossza:
			final int videoLength = (int) (endTime - startTime);

			// Az első, a felvétel kezdete utáni pozíció:
			final int firstPositionIndex = getFirstPositionIndex(startTime);

			// The first cue runs from 0 to the first sample after the start, labelled with the
			// sample before it, or unknown if there is none. Each later cue covers the gap to the
			// next sample, labelled with the earlier sample. The last cue runs to the video length
			// plus 1 s. Example: start 1000, samples at 500, 3000 and 6000, length 7000 ms: the
			// first index is 1, and cues end at offsets 2000 (sample 0), 5000 (sample 1) and 8000
			// (sample 2).
			if (firstPositionIndex != -1) {
				final String startText = "00:00:00,000";
				final String endText = StringUtils.getTimeText(videoPositions.get(firstPositionIndex).getDeviceTime() - startTime) + ",000";

				srtContent.append(1).append("\n").append(startText).append(" --> ").append(endText).append("\n");
				// Ha a felvétel kezdetén még nem volt pozíció, az első szakasz helye ismeretlen:
				srtContent.append(firstPositionIndex == 0 ? getStr(R.string.unknown_position)
						: getSplitText(videoPositions.get(firstPositionIndex - 1).getPosition().getSplit()));

				String prevTime = endText;
				int counter = 1;

				// Végig lép az utolsó hozzáadottig:
				for (int a = firstPositionIndex + 1; a < videoPositions.size(); a++) {
					final String splitTime = StringUtils.getTimeText((int) (videoPositions.get(a).getDeviceTime() - startTime));

					// A szakasz vége:
					final String innerEndText = splitTime + ",000";

					counter++;

					srtContent.append("\n\n").append(counter).append("\n").append(prevTime).append(" --> ").append(innerEndText)
							.append("\n");
					srtContent.append(getSplitText(videoPositions.get(a - 1).getPosition().getSplit()));

					prevTime = innerEndText;
				}

				// Az utolsó szakasz a videó végéig tart:
				final String lastSplitPartText = StringUtils.getTimeText(videoLength + 1000) + ",000";

				srtContent.append("\n\n").append(counter + 1).append("\n").append(prevTime).append(" --> ")
						.append(lastSplitPartText).append("\n");
				srtContent.append(getSplitText(videoPositions.get(videoPositions.size() - 1).getPosition().getSplit()));
			} else {
				final String startText = "00:00:00,000";
				// With no sample after the start, a single cue spans the whole video plus 1 s,
				// labelled with the last sample.
				final String endText = StringUtils.getTimeText(videoLength + 1000) + ",000";

				srtContent.append(1).append("\n").append(startText).append(" --> ").append(endText).append("\n");

				if (CollectionUtils.isEmpty(videoPositions)) {
					srtContent.append(getStr(R.string.unknown_position));
				} else {
					srtContent.append(getSplitText(videoPositions.get(videoPositions.size() - 1).getPosition().getSplit()));
				}
			}

			writeSrtFile(srtContent);
		}

		// A gyűjtött pozíciók törlése:
		videoPositions.clear();
	}

	/**
	 * Az első pozíció keresése, amely a megadott idő után készült.
	 *
	 * @param startTime
	 *            A video indítási ideje.
	 * @return Az index, vagy -1, ha nincs ilyen.
	 */
	private int getFirstPositionIndex(final long startTime) {
		for (int a = 0; a < videoPositions.size(); a++) {
			// Only samples strictly after the start count; one taken exactly at startTime counts
			// as before it. Returns -1 when there is none.
			if (videoPositions.get(a).getDeviceTime() > startTime) {
				return a;
			}
		}

		return -1;
	}

	/**
	 * A szakasz szöveges formája.
	 *
	 * @param split
	 *            A szakasz.
	 * @return A szakasz szövege, vagy a hálózaton kívüli jelzés.
	 */
	private String getSplitText(final Split split) {
		if (split != null) {
			return PositionUtils.toString(split);
		} else {
			return getStr(R.string.out_of_mk_street);
		}
	}

	/**
	 * A felirat kiírása a videó melletti SRT fájlba.
	 *
	 * @param stringBuilder
	 *            A felirat tartalma.
	 */
	private void writeSrtFile(final StringBuilder stringBuilder) {
		// A videó mappájába kerül az srt is:
		final String filePath = instanceData.getMediaFile().getAbsolutePath().replace(".mp4", ".srt");
		// The subtitle file sits next to the video with the same base name, so players can pick it
		// up.
		final File srtFile = new File(filePath);

		// writeStringToFile without a charset uses the platform default encoding.
		try {
			// SubRip formátummal mentjük.
			FileUtils.writeStringToFile(srtFile, stringBuilder.toString());
		} catch (IOException e) {
			final String errorMessage = getStr(R.string.error_in_subtitle_file_creating);
			LoggerUtils.error(getApplicationContext(), errorMessage, e, true);

			showMessage(errorMessage);
		}
	}

	/**
	 * Megnyitja a jegyzet készítő dialógust.
	 */
	private void openTakeNoteDialog() {
		// Csak ha létezik pozíció és megye:
		if (!existCoordinate(true)) {
			return;
		}

		// Az aktuális pozíció:
		final Location location = locationService.getLastKnownLocation();

		final Builder builder = new AlertDialog.Builder(this);

		// Hozzáadja a dialógushoz:
		takeNoteDialogLayout = TakeNoteDialogLayout_.build(this, this, location);
		builder.setView(takeNoteDialogLayout);

		takeNoteDialog = builder.create();
		// The dialog cannot be cancelled, so it closes only through onTakeNote or onCancelNote.
		// Both null takeNoteDialog, which stops position updates from reaching the layout.
		takeNoteDialog.setCancelable(false);

		takeNoteDialog.show();
	}

	/**
	 * A jegyzet elmentése.
	 *
	 * @param coordinate1
	 *            A jegyzet első koordinátája.
	 * @param coordinate2
	 *            A jegyzet második koordinátája.
	 * @param content
	 *            A jegyzet szövege.
	 */
	@Override
	public void onTakeNote(final Coordinate coordinate1, final Coordinate coordinate2, final String content) {
		// Bezárás:
		takeNoteDialog.cancel();
		takeNoteDialog = null;

		final long noteTime = System.currentTimeMillis();
		// The client id is built from the county code, which existCoordinate(true) required before
		// the dialog opened.
		final String clientId = teraApplication.generateClientId("note", countyCode);

		// A jegyzet pozíciója:
		final Split split = new Split(-1, null, "NEM MK", coordinate1, null, -1);

		// Ha az aktuális pozíció nem üres:
		if (currentPosition != null && currentPosition.getSplit() != null) {
			// Átveszi a szakasz adatait:
			split.setStreetNumber(currentPosition.getSplit().getStreetNumber());
			// Only street number, segment and way code are copied; the coordinate stays
			// coordinate1 from the dialog.
			split.setSegment(currentPosition.getSplit().getSegment());
			split.setWayCode(currentPosition.getSplit().getWayCode());
		}

		// Ő a jegyzet:
		final Note note = new Note(0, countyCode, split, content, noteTime, clientId);

		// The second coordinate is set separately because the constructor takes only one position.
		note.setCoordinate2(coordinate2);

		// Mentés az adatbázisba:
		if (noteDAO.insertItem(getApplicationContext(), note)) {
			showMessage(getStr(R.string.success_note_creating));

			// Jegyzetek kirajzolása:
			renderNotes();
		} else {
			showMessage(getStr(R.string.unsuccess_note_creating));
		}
	}

	/**
	 * Lezárja a jegyzetek létrehozását.
	 */
	@Override
	public void onCancelNote() {
		// Bezárás:
		takeNoteDialog.cancel();
		takeNoteDialog = null;
	}

	/**
	 * Maps each note marker to its note; rebuilt by renderNotes.
	 */
	private Map<Marker, Note> noteMap = new HashMap<Marker, Note>();

	/**
	 * Kirajzolja a jegyzet markereket a térképre.
	 */
	private void renderNotes() {
		// A korábbi markerek törlése:
		for (final Entry<Marker, Note> noteEntry : noteMap.entrySet()) {
			// Old markers are taken off the map before the map is cleared; otherwise they would
			// stay drawn with no note behind them.
			noteEntry.getKey().remove();
		}

		noteMap.clear();

		// A jegyzeteket lekérdezi:
		final List<Note> noteList = noteDAO.getNotes(getApplicationContext());

		// Végig lép rajtuk:
		for (final Note note : noteList) {
			final double lat = note.getPosition1().getCoordinate().getLat();
			final double lon = note.getPosition1().getCoordinate().getLon();

			final LatLng latLng = new LatLng(lat, lon);

			// A jegyzet ikonja:
			final BitmapDescriptor markerDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_note);

			final MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(markerDescriptor);

			// Notes are keyed by the returned Marker, so the marker click listener can find the
			// note.
			noteMap.put(googleMap.addMarker(markerOptions), note);
		}
	}

	/**
	 * Null entries in this list mark pauses.
	 */
	private List<Position> trackPositions = new ArrayList<Position>();
	private List<Polyline> trackLines = new ArrayList<Polyline>();

	/**
	 * Nyomon követés (távolságmérés) indítása.
	 */
	@Click
	void onBtnDistanceClicked() {
		// Ha nem létezik koordináta, akkor...
		if (!existCoordinate(true)) {
			return;
		}

		// Új vonal a nyomvonalhoz:
		trackLines.add(googleMap.addPolyline(new PolylineOptions().zIndex(300)));

		// A gyűjtés indítása:
		startTrackingTime = System.currentTimeMillis();
		// The start time is stamped, then the first sample is taken at once. Each recording
		// stretch has its own polyline at z-index 300, above all tile layers.
		collectTrackPositions = true;
		putDistancePosition();

		btnDistance.setVisibility(View.GONE);
		btnDistanceStop.setVisibility(View.VISIBLE);
		btnDistancePause.setVisibility(View.VISIBLE);
	}

	@Click
	void onBtnDistanceStopClicked() {
		// A követés leállítása:
		endTrackingTime = System.currentTimeMillis();
		// The end time is fixed when stopping, not when the save question is answered. The
		// distance values stay until saveTrack resets them.
		collectTrackPositions = false;

		// Gombok visszaállítása:
		btnDistance.setVisibility(View.VISIBLE);
		btnDistanceStop.setVisibility(View.GONE);
		btnDistancePause.setVisibility(View.GONE);
		btnDistanceRecord.setVisibility(View.GONE);

		// A távolság szövegek visszaállítása:
		distance2dTV.setText(getStr(R.string.default_distance_2d));
		distance3dTV.setText(getStr(R.string.default_distance_3d));

		// Rákérdez a koordináták mentésére:
		final String headerTitle = getStr(R.string.stop_tracking);
		final String messageText = getStr(R.string.save_coordinates_or_not);
		final String yesButtonText = getStr(R.string.yes);
		final String noButtonText = getStr(R.string.no);

		final QuestionDialog messageDialog = new QuestionDialog(headerTitle, messageText, yesButtonText, noButtonText);

		// Csatlakoztatja az eseményekre:
		messageDialog.createClickEvent(MapActivity.this, new QuestionEventListener() {
			// Mentés koordinátákkal:
			@Override
			public void btnLeftPress() {
				messageDialog.close();
				saveTrack(true);
			}

			// Mentés koordináták nélkül:
			@Override
			public void btnRightPress() {
				messageDialog.close();
				saveTrack(false);
			}

			// A vissza gomb letiltása:
			@Override
			public void btnBackPress() {
				// Nem csinál semmit...
			}
		});

		// The dialog is not cancelable and back does nothing, so the track is always saved, with
		// or without coordinates.
		messageDialog.setCancelable(false);

		messageDialog.show();
	}

	private void saveTrack(final boolean coordinateSave) {
		// A koordináták (vagy null, ha nem kellenek):
		final List<TrackCoordinate> trackPositionList = getTrackCoordinates(coordinateSave);

		final String clientId = teraApplication.generateClientId("track", countyCode);

		// Adatbázisba rögzítés:
		final Track track = new Track(0, countyCode, startTrackingTime, endTrackingTime, distance2D, distance3D, trackPositionList,
				clientId);

		if (trackDAO.insertItem(getApplicationContext(), track)) {
			showMessage(getStr(R.string.success_save));
		} else {
			showMessage(getStr(R.string.unsuccess_save));
		}

		// A mért távolságok nullázása:
		distance2D = 0;
		distance3D = 0;

		// A gyűjtött pozíciók és vonalak törlése:
		trackPositions.clear();

		for (final Polyline polyLine : trackLines) {
			polyLine.remove();
		}

		trackLines.clear();
	}

	/**
	 * Distances are held in whole metres.
	 */
	private int distance2D = 0;
	private int distance3D = 0;
	private long startTrackingTime;
	private long endTrackingTime;

	/**
	 * Lekérdezi a 2 pozíció közt a 3D távolságot.
	 */
	private int getDistance3D(final Position position1, final Position position2) {
		if (position1 == null || position2 == null) {
			return 0;
		}

		int distance = 0;

		// Az adott km szakaszon belül a szelvények különbsége:
		if (isSameKMPosition(position1, position2)) {
			// On the same street and kilometer, the distance is the difference of the meter
			// values: 200 and 650 give 450. Otherwise the straight-line distance between the fixes
			// is used.
			final int meter1 = position1.getSplit().getSegment().getMeter();
			final int meter2 = position2.getSplit().getSegment().getMeter();

			distance += Math.abs(meter1 - meter2);
		} else {
			// Egyébként a helyek közötti távolság:
			distance += PositionUtils.getDistance(position1.getLocation(), position2.getLocation());
		}

		return distance;
	}

	/**
	 * Azonos út azonos kilométerén van-e a 2 pozíció?
	 *
	 * @param position1
	 *            Az 1. pozíció
	 * @param position2
	 *            A 2. pozíció.
	 * @return Igaz, ha azonos kilométeren vannak.
	 */
	private boolean isSameKMPosition(final Position position1, final Position position2) {
		// Positions off the network never count as being on the same kilometer.
		if (position1.getSplit() == null || position2.getSplit() == null) {
			return false;
		}

		// Azonos útszám kell:
		if (!position1.getSplit().getStreetNumber().equals(position2.getSplit().getStreetNumber())) {
			return false;
		}

		return position1.getSplit().getSegment().getKilometer() == position2.getSplit().getSegment().getKilometer();
	}

	/**
	 * Shared by position updates, pause, resume and exit; while true, exit is blocked.
	 */
	private boolean collectTrackPositions = false;

	/**
	 * A gyűjtött pozíciókból a nyomvonal koordinátái; a null elemek új részt
	 * kezdenek.
	 */
	private List<TrackCoordinate> getTrackCoordinates(final boolean pairSave) {
		// A null list tells Track that no coordinates are stored.
		if (!pairSave) {
			return null;
		}

		final List<TrackCoordinate> trackCoordinates = new ArrayList<TrackCoordinate>();

		// Null entries mark pauses and start a new part; part and pair numbers both start at 1.
		// Example: p, p, null, p gives (1, 1), (1, 2), (2, 1).
		int part = 1;
		int pairCount = 0;

		for (final Position position : trackPositions) {
			if (position != null) {
				pairCount++;

				// Hozzáadja a koordinátát a listához
				final Location location = position.getLocation();
				final Coordinate coordinate = new Coordinate(location.getLatitude(), location.getLongitude());

				final TrackCoordinate trackCoordinate = new TrackCoordinate(coordinate, part, pairCount);
				trackCoordinates.add(trackCoordinate);
			} else {
				part++;
				pairCount = 0;
			}
		}

		return trackCoordinates;
	}

	/**
	 * Szünetelteti a mérést.
	 * 
	 * @Click Kattintás esemény metódus az értékátadáshoz.
	 */
	@Click
	void onBtnDistancePauseClicked() {
		// Nyomon követés leállítása:
		collectTrackPositions = false;
		// The null marker added below keeps the paused stretch out of both distances and starts a
		// new coordinate part.
		btnDistancePause.setVisibility(View.GONE);
		btnDistanceRecord.setVisibility(View.VISIBLE);

		// A szünetet null elem jelöli:
		trackPositions.add(null);
	}

	/**
	 * Folytatja a mérést.
	 * 
	 * @Click Kattintás esemény metódus az értékátadáshoz.
	 */
	@Click
	void onBtnDistanceRecordClicked() {
		// Új vonallal folytatja a gyűjtést:
		collectTrackPositions = true;
		// Resuming starts a fresh polyline, so no line is drawn across the pause. The sample taken
		// now adds no distance, because the last entry is null.
		trackLines.add(googleMap.addPolyline(new PolylineOptions().zIndex(300)));
		putDistancePosition();

		btnDistanceRecord.setVisibility(View.GONE);
		btnDistancePause.setVisibility(View.VISIBLE);
	}

	/**
	 * Az aktuális pozíció hozzáadása a nyomvonalhoz és a távolságok frissítése.
	 */
	private void putDistancePosition() {
		// Ha nincs gyűjtés:
		if (!collectTrackPositions) {
			// This is called on every position update and does nothing unless tracking is on.
			return;
		}

		// Ha nincs pozíció:
		if (currentPosition == null) {
			return;
		}

		final Location currentLocation = currentPosition.getLocation();

		// Ha létezett már korábbi pozíció:
		if (trackPositions.size() > 0 && trackPositions.get(trackPositions.size() - 1) != null) {
			// Az új szakasz távolsága:
			final Position lastTrackPosition = trackPositions.get(trackPositions.size() - 1);
			final Location lastTrackLocation = lastTrackPosition.getLocation();

			// 2D
			distance2D += PositionUtils.getDistance(lastTrackLocation, currentLocation);

			// 3D
			distance3D += getDistance3D(lastTrackPosition, currentPosition);

			// A távolságok kijelzése:
			distance2dTV.setText(getDistanceText(distance2D, 2));
			distance3dTV.setText(getDistanceText(distance3D, 3));

		}

		// A pozíció eltárolása:
		trackPositions.add(currentPosition);

		// Az utolsó vonal pontjai:
		final List<LatLng> trackPoints = trackLines.get(trackLines.size() - 1).getPoints();
		final LatLng latLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());

		trackPoints.add(latLng);

		// A vonal frissítése:
		trackLines.get(trackLines.size() - 1).setPoints(trackPoints);
	}

	/**
	 * Előállítja a távolság szövegét.
	 */
	private String getDistanceText(final int distance, final int dimension) {
		// Over 100 km one decimal is shown, from 10 to 100 km two decimals, and below that whole
		// metres. Examples: 123456 gives 123.5 km, 15432 gives 15.43 km, 9876 gives 9876 m.
		if (distance >= 100e3) {
			// 100 km felett 1 tizedes:
			final double value = distance / 1000.0;

			final String kilometersText = StringUtils.formatDouble(value, 1);
			return dimension + "D: " + kilometersText + " km";
		} else if (distance >= 10e3) {
			// 10 km felett 2 tizedes:
			final double value = distance / 1000.0;

			final String kilometersText = StringUtils.formatDouble(value, 2);
			return dimension + "D: " + kilometersText + " km";
		} else {
			return dimension + "D: " + distance + " m";
		}
	}

	/**
	 * A 100 méteren belüli közeli objektumok lekérdezése és megjelenítése.
	 */
	private void updateNearObjects() {
		final int way = getWay(currentPosition);

		// Without a direction on the same street (first position, a street change, or off the
		// network) the box is hidden.
		if (way == -1) {
			nearObjectsBox.setVisibility(View.GONE);
			return;
		}

		// Pontszerűek:
		final List<PointObject> nearPointObjects = new ArrayList<PointObject>();
		final List<Integer> distances = new ArrayList<Integer>();
		final List<PointObject> pointObjects = pointObjectDAO.getNearObjects(getApplicationContext(), currentPosition.getSplit(), way);

		for (final PointObject pointObject : pointObjects) {
			final int distance = PositionUtils.getDistance(currentPosition.getSplit().getSegment(), pointObject.getSegment());

			// Point objects within 100 m on the segment scale are listed. Their distances go into
			// a parallel list, read by the same index.
			if (distance <= 100) {
				distances.add(distance);
				nearPointObjects.add(pointObject);
			}
		}

		// Vonalasak:
		final List<LinearObject> nearLinearObjects = new ArrayList<LinearObject>();
		final List<LinearObject> linearObjects = linearObjectDAO.getNearObjects(getApplicationContext(), currentPosition.getSplit(),
				way);

		for (final LinearObject linearObject : linearObjects) {
			final Segment currentSegment = currentPosition.getSplit().getSegment();
			final Segment start = linearObject.getStartSegment();
			final Segment end = linearObject.getEndSegment();

			final int distanceStart = PositionUtils.getDistance(currentSegment, start);
			final int distanceEnd = PositionUtils.getDistance(currentSegment, end);

			// A linear object is listed when either of its ends is within 100 m.
			if (distanceStart <= 100 || distanceEnd <= 100) {
				nearLinearObjects.add(linearObject);
			}
		}

		// Csak ha volt elem:
		if (CollectionUtils.isEmpty(nearPointObjects) && CollectionUtils.isEmpty(nearLinearObjects)) {
			nearObjectsBox.setVisibility(View.GONE);
		} else {
			nearObjectsList.removeAllViews();

			for (int a = 0; a < nearPointObjects.size(); a++) {
				nearObjectsList.addView(NearObjectItem_.build(this, nearPointObjects.get(a), distances.get(a)));
			}

			for (final LinearObject linearObject : nearLinearObjects) {
				nearObjectsList.addView(NearObjectItem_.build(this, linearObject));
			}

			nearObjectsBox.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A közeli objektumok listájának nyitása és zárása.
	 * 
	 * @Click Kattintás esemény metódus az értékátadáshoz.
	 */
	@Click
	void onBtnOpenNearObjectsClicked() {
		// A láthatóság átbillentése:
		final boolean visibility = nearObjectsScroll.getVisibility() == View.VISIBLE;

		// visibility holds the state before the click, and each view flips from it.
		imgOpenNearObjects.setVisibility(visibility ? View.VISIBLE : View.GONE);
		imgCloseNearObjects.setVisibility(visibility ? View.GONE : View.VISIBLE);
		nearObjectsScroll.setVisibility(visibility ? View.GONE : View.VISIBLE);
	}

	/**
	 * Vissza gombra nyomás esemény.
	 */
	@Override
	public void onBackPressed() {
		// Ha menü nyitva, akkor...
		if (menuScroll.getVisibility() == View.VISIBLE) {
			// Rejtse el:
			menuScroll.setVisibility(View.GONE);
		} else {
			// Egyébként kilépés megerősítése:
			confirmExit(false);
		}
	}

	/**
	 * Kilépés vagy kijelentkezés megerősítése. Futó nyomon követés esetén
	 * előbb annak leállítását kéri.
	 *
	 * @param logout
	 *            Kijelentkezés-e.
	 */
	private void confirmExit(final boolean logout) {
		// Exit is refused while tracking. "Yes" stops tracking and opens the save question, after
		// which exit must be requested again.
		if (collectTrackPositions) {
			final String headerText = getStr(R.string.stop_tracking);
			final String messageText = getStr(R.string.exit_track_problem);

			final QuestionDialog trackDialog = new QuestionDialog(headerText, messageText, getStr(R.string.yes),
					getStr(R.string.no));

			trackDialog.createClickEvent(this, new QuestionEventListener() {
				@Override
				public void btnLeftPress() {
					trackDialog.close();
					onBtnDistanceStopClicked();
				}

				@Override
				public void btnRightPress() {
					trackDialog.close();
				}

				@Override
				public void btnBackPress() {
					trackDialog.close();
				}
			});

			trackDialog.show();
			return;
		}

		final String headerText = getStr(logout ? R.string.logout : R.string.exit);
		final String messageText = getStr(logout ? R.string.confirm_logout : R.string.confirm_exit);

		final QuestionDialog messageDialog = new QuestionDialog(headerText, messageText, getStr(R.string.yes),
				getStr(R.string.no));

		messageDialog.createClickEvent(this, new QuestionEventListener() {
			@Override
			public void btnLeftPress() {
				messageDialog.close();
				checkUnsyncData(logout);
			}

			@Override
			public void btnRightPress() {
				messageDialog.close();
			}

			@Override
			public void btnBackPress() {
				messageDialog.close();
			}
		});

		messageDialog.show();
	}

	/**
	 * Kilépés előtt ellenőrzi, van-e fel nem töltött adat, és felajánlja a
	 * feltöltést.
	 *
	 * @param logout
	 *            Kijelentkezés-e.
	 */
	private void checkUnsyncData(final boolean logout) {
		// Az automatikus feltöltés leállítása:
		uploadManager.stop();

		// Automatic upload is stopped before counting. An upload already in progress is waited for
		// in waitOrCallUpload.
		final List<Note> unsyncNotes = noteDAO.getUnsyncNotes(getApplicationContext());
		final List<Track> unsyncTracks = trackDAO.getUnsyncTracks(getApplicationContext());

		// Ha nincs feltöltendő adat, kilép:
		if (CollectionUtils.isEmpty(unsyncNotes) && CollectionUtils.isEmpty(unsyncTracks)) {
			exit(logout);
			return;
		}

		final String headerText = getStr(R.string.unuploaded_data);
		final String messageText = getStr(R.string.upload_data_or_not);

		final QuestionDialog messageDialog = new QuestionDialog(headerText, messageText, getStr(R.string.yes),
				getStr(logout ? R.string.logout : R.string.exit));

		messageDialog.createClickEvent(this, new QuestionEventListener() {
			// Feltöltés:
			@Override
			public void btnLeftPress() {
				messageDialog.close();

				uploadLoader = ProgressDialog.show(MapActivity.this, getStr(R.string.empty),
						getStr(R.string.data_upload_in_progress));

				// The first check runs at once (delay 0), then every 2 s while an upload is still
				// in progress.
				waitOrCallUpload(0, logout);
			}

			// Kilépés feltöltés nélkül:
			@Override
			public void btnRightPress() {
				messageDialog.close();
				exit(logout);
			}

			// A vissza gomb letiltása:
			@Override
			public void btnBackPress() {
				// Nem csinál semmit...
			}
		});

		messageDialog.setCancelable(false);
		messageDialog.show();
	}

	/**
	 * Megvárja a folyamatban lévő feltöltést (2 másodpercenként ellenőrizve),
	 * majd elindítja a kézi feltöltést.
	 *
	 * @param delay
	 *            Várakozás ezredmásodpercben.
	 * @param logout
	 *            Kijelentkezés-e.
	 */
	private void waitOrCallUpload(final int delay, final boolean logout) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (uploadManager.isUploadInProgress()) {
					waitOrCallUpload(2000, logout);
				} else {
					uploadUnsyncData(logout);
				}
			}
		}, delay);
	}

	/**
	 * Feltölti a fel nem töltött adatokat, majd kilép.
	 *
	 * @param logout
	 *            Kijelentkezés-e.
	 */
	private void uploadUnsyncData(final boolean logout) {
		// Counted again, because a finished automatic upload may already have sent everything.
		final List<Note> unsyncNotes = noteDAO.getUnsyncNotes(getApplicationContext());
		final List<Track> unsyncTracks = trackDAO.getUnsyncTracks(getApplicationContext());

		// Ha már nincs feltöltendő adat:
		if (CollectionUtils.isEmpty(unsyncNotes) && CollectionUtils.isEmpty(unsyncTracks)) {
			uploadLoader.cancel();
			exit(logout);
			return;
		}

		uploadManager.start(Types.UploadMode.MANUAL, new UploadListener() {
			@Override
			public void onUploadMessage(final String message) {
				uploadLoader.setMessage(message);
			}

			@Override
			public void onUploadFinished(final boolean success) {
				uploadLoader.cancel();

				if (success) {
					exit(logout);
				} else {
					// Sikertelen feltöltés: újrapróbálás vagy kilépés:
					final String messageText = getStr(R.string.unsuccess_upload_question);

					final QuestionDialog messageDialog = new QuestionDialog(getStr(R.string.unsuccess_upload), messageText,
							getStr(R.string.yes), getStr(R.string.exit));

					messageDialog.createClickEvent(MapActivity.this, new QuestionEventListener() {
						@Override
						public void btnLeftPress() {
							messageDialog.close();
							// A retry reuses the same loader dialog and repeats the whole check.
							uploadLoader.show();
							uploadUnsyncData(logout);
						}

						@Override
						public void btnRightPress() {
							messageDialog.close();
							exit(logout);
						}

						@Override
						public void btnBackPress() {
							// Nem csinál semmit...
						}
					});

					messageDialog.setCancelable(false);
					messageDialog.show();
				}
			}
		});
	}

	/**
	 * Bezárja az ablakot; kijelentkezéskor törli a belépési adatokat és a
	 * bejelentkező ablakot nyitja meg.
	 *
	 * @param logout
	 *            Kijelentkezés-e.
	 */
	private void exit(final boolean logout) {
		if (logout) {
			// Credentials and the session are cleared before the login screen opens; a plain exit
			// keeps them.
			preferencesManager.set("username", null);
			preferencesManager.set("password", null);
			preferencesManager.set("device_id", null);
			preferencesManager.set("session_key", null);

			startActivity(new Intent(this, LoginActivity_.class));
		}

		finish();
	}

	/**
	 * A térkép középre helyezése a jelenlegi zoom megtartásával.
	 */
	private void setCenter(final LatLng latLng) {
		// The current zoom is kept; only the center moves.
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, googleMap.getCameraPosition().zoom));
	}

	/**
	 * A térkép elforgatása a megadott irányba.
	 */
	private void rotateMap(final float bearing) {
		final LatLng target = googleMap.getCameraPosition().target;
		final float zoom = googleMap.getCameraPosition().zoom;

		// Target and zoom are kept and only the bearing changes; 0 means north up.
		final CameraPosition cameraPosition = new CameraPosition.Builder().target(target).zoom(zoom).bearing(bearing).build();
		googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
	}

	/**
	 * A zoom szint beállítása a jelenlegi középpont megtartásával.
	 */
	private void setZoomLevel(final float zoom) {
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(googleMap.getCameraPosition().target, zoom));
	}

	/**
	 * Ellenőrzi, hogy van-e ismert hely, és igény esetén megye.
	 *
	 * @param needCounty
	 *            Kell-e megye is.
	 * @return Igaz, ha a feltételek teljesülnek.
	 */
	private boolean existCoordinate(final boolean needCounty) {
		// A last known location is always required; a county only when needCounty is true.
		if (locationService.getLastKnownLocation() == null) {
			showMessage(getStr(R.string.need_gps_function));
			return false;
		}

		if (needCounty && countyCode == null) {
			showMessage(getStr(R.string.need_county));
			return false;
		}

		return true;
	}

	/**
	 * A haladási irány az előző pozícióhoz képest, azonos úton.
	 *
	 * @param position
	 *            Az aktuális pozíció.
	 * @return Az irány, vagy -1, ha nem meghatározható.
	 */
	private int getWay(final Position position) {
		if (prevPosition == null) {
			return -1;
		}

		final Split prevSplit = prevPosition.getSplit();
		final Split split = position.getSplit();

		if (prevSplit != null && split != null) {
			// A direction is known only between consecutive positions on the same street number;
			// PositionUtils derives it from the two segments.
			if (!prevSplit.getStreetNumber().equals(split.getStreetNumber())) {
				return -1;
			}

			return PositionUtils.getWay(prevSplit.getSegment(), split.getSegment());
		}

		return -1;
	}

	/**
	 * Az ablak megszűnésekor leállítja a szolgáltatásokat.
	 */
	@Override
	protected void onDestroy() {
		// Mobil értesítések kezelése:
		final int notificationId = 2;
		// Uses the same notification id that was added in onViewsCreated. The listener is removed
		// and the services unbound before they are stopped.
		removeNotification(notificationId);

		// Leiratkozás a pozíció változásairól:
		positionService.removePositionListener(this);

		// A szolgáltatások lecsatlakoztatása:
		unBoundServices();

		// A pozíció szolgáltatás leállítása:
		stopService(PositionService_.class);

		// A helymeghatározó szolgáltatás leállítása:
		stopService(LocationService.class);

		// Az adatbázis kapcsolat szolgáltatásának leállítása:
		dbManager.stop();

		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		// Megszakított kérés: üres tömbök, elutasításként kezelve:
		if (permissions.length == 0) {
			return;
		}

		switch (permissions[0]) {
			case "android.permission.CAMERA":
				// Only the first permission in the result is checked, since each request asks for
				// a single permission.
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					switch (CAMERA_MENU) {
						// Fotó készítésre indítás:
						case 2:
							startPhotoActivity();
							break;
						case 3:
							askVideoMuted();
							break;
					}
				} else {
					// Túl gyors elutasítás: a rendszer már nem kérdez, a beállításokhoz irányít:
					if (isTooFastResponse("android.permission.CAMERA")) {
						showPermissionDialog(R.string.camera_dialog_title, R.string.camera_dialog_message);
					}
				}

				break;
		}
	}

	private boolean isTooFastResponse(final String permissionName) {
		final Long requestTime = latestRequestTimes.get(permissionName);

		// A denial within 500 ms of the request is taken as the system answering without showing
		// the prompt.
		return requestTime != null && System.currentTimeMillis() - requestTime <= 500L;
	}

	private void showPermissionDialog(final int dialogTitle, final int dialogMessage) {
		final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

		dialogBuilder.setTitle(dialogTitle);
		dialogBuilder.setMessage(dialogMessage);

		dialogBuilder.setPositiveButton(R.string.button_permission, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				// Az alkalmazás beállításainak megnyitása:
				final Intent intent = new Intent();
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setData(Uri.fromParts("package", getPackageName(), null));

				startActivityForResult(intent, 4);

				// Close dialog:
				closePermissionDialog();
			}
		});

		dialogBuilder.setCancelable(false);
		dialogBuilder.setIcon(android.R.drawable.ic_dialog_info);

		permissionDialog = dialogBuilder.show();
	}

	private void closePermissionDialog() {
		if (permissionDialog != null) {
			permissionDialog.dismiss();
			permissionDialog = null;
		}
	}

	private void showPermissionRequest(final String permissionName, final int requestCode) {
		final long currentTime = System.currentTimeMillis();

		// Stamped just before requesting, so the result can be timed against it.
		latestRequestTimes.put(permissionName, currentTime);
		requestPermission(permissionName, requestCode);
	}

	private Uri getFileUri(final File file) {
		// The authority must match the provider declared for this package with the ".provider"
		// suffix, and the file must lie under that provider's configured paths; otherwise
		// getUriForFile throws IllegalArgumentException.
		return FileProvider.getUriForFile(getApplicationContext(), this.getPackageName() + ".provider", file);
	}

	@Override
	public void onMapReleased() {
	}
}
