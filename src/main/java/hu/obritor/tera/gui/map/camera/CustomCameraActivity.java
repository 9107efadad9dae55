/*
 * Shows a back-camera preview with CameraX, lets the user choose among HD, Full HD and 4K JPEG
 * sizes, and saves each capture to the shared image store before stamping it with location data
 * and a text label. The camera starts only once the position service connects, because that
 * callback also creates the rotation provider and listener that startCamera registers. A shutter
 * tap shows the saving overlay and sound, then takePhoto builds the file name and records
 * dateTime, which customizeImage later reuses for the label. Success and failure counts from each
 * capture decide the result code returned on back press.
 */
package hu.obritor.tera.gui.map.camera;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Size;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.camera.camera2.interop.Camera2CameraInfo;
import androidx.camera.core.AspectRatio;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.core.resolutionselector.AspectRatioStrategy;
import androidx.camera.core.resolutionselector.ResolutionSelector;
import androidx.camera.core.resolutionselector.ResolutionStrategy;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.camera.view.RotationProvider;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;

import hu.obritor.tera.R;
import hu.obritor.tera.control.position.Position;
import hu.obritor.tera.control.preferences.PreferencesManager;
import hu.obritor.tera.control.service.BaseService;
import hu.obritor.tera.control.service.PositionService;
import hu.obritor.tera.control.service.PositionService_;
import hu.obritor.tera.control.service.ServiceListener;
import hu.obritor.tera.db.object.CameraSize;
import hu.obritor.tera.gui.BaseActivity;
import hu.obritor.tera.utils.ImageUtils;
import hu.obritor.tera.utils.LoggerUtils;
import hu.obritor.tera.utils.MediaUtils;
import hu.obritor.tera.utils.PositionUtils;
import hu.obritor.tera.utils.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CustomCameraActivity extends BaseActivity implements CameraSettingsListener {

    private PreviewView viewFinder;

    PreferencesManager preferencesManager;

    private AlertDialog cameraSettingsDialog;
    /**
     * Volatile because startCamera assigns it on the main thread while the rotation listener reads
     * it on cameraExecutor.
     */
    private volatile ImageCapture imageCapture;
    private ExecutorService cameraExecutor;
    private PositionService positionService;
    /**
     * Set by createFileName just before a capture and read later by customizeImage, so the file
     * name and the stamped label carry the same timestamp.
     */
    private Date dateTime;
    private MediaPlayer mediaPlayer;
    /**
     * Counted in the capture callbacks and read only in onBackPressed to choose the result code.
     */
    private int successfulImages = 0;
    private int unsuccessfulImages = 0;
    /**
     * Written by the rotation listener on cameraExecutor and read on the main thread by
     * getRotationDegree, hence volatile.
     */
    private volatile int currentRotation = Surface.ROTATION_0;
    private ProcessCameraProvider cameraProvider;
    private RotationProvider rotationProvider;
    private RotationProvider.Listener rotationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_camera);
        viewFinder = findViewById(R.id.viewFinder);
        initButtons();
        // Single worker thread that receives rotation callbacks once startCamera registers the
        // listener; onDestroy shuts it down.
        cameraExecutor = Executors.newSingleThreadExecutor();
        // The camera is not started here; startCamera runs from the service callback so that
        // positionService and rotationProvider exist first.
        bindPositionService();
    }

    @Override
    public void onBackPressed() {
        LoggerUtils.info(getApplicationContext(), "Fotó képernyő: vissza gomb megnyomva.");
        // 3 is kept when no capture has finished either way; otherwise any failure gives
        // RESULT_CANCELED, e.g. 2 successes and 1 failure return RESULT_CANCELED, while 2
        // successes alone return RESULT_OK.
        int result = 3;
        if (!(successfulImages == 0 && unsuccessfulImages == 0)) {
            result = unsuccessfulImages > 0 ? RESULT_CANCELED : RESULT_OK;
        }
        setResult(result);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() { // rendszer hívja meg
        // Unregisters rotation callbacks before the executor they run on is shut down; both may
        // still be null if the service never connected.
        if (rotationProvider != null && rotationListener != null) {
            rotationProvider.removeListener(rotationListener);
        }
        if (cameraExecutor != null) {
            cameraExecutor.shutdown();
        }
        // Releases any shutter sound still playing so the player is not left open after the screen
        // closes.
        stopPlaying();
        super.onDestroy();
    }

    private void initButtons() {
        ImageView btnSettings = findViewById(R.id.btnSettings);
        btnSettings.setOnClickListener( new View.OnClickListener() {
            public void onClick(View view ) {
                openSettings();
            }
        });

        ImageView btnTakePhoto = findViewById(R.id.btnTakePhoto);
        btnTakePhoto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The overlay is shown before capture starts; takePhoto hides it on every path,
                // including when no capture use case is bound yet.
                startCaptureEffect();
                takePhoto();
            }
        });
    }

    private void bindPositionService() {
        bindService(PositionService_.class, new ServiceListener() {
            @Override
            public void onServiceConnected(BaseService service) {
                // From here on positionService is non-null, which createFileName and
                // customizeImage depend on.
                positionService = (PositionService) service;
                rotationProvider = new RotationProvider(getApplicationContext());
                // The listener only takes effect when startCamera registers it; each startCamera
                // call registers it again, so onSizeSelected removes it first.
                rotationListener = new RotationProvider.Listener() {
                    @Override
                    public void onRotationChanged(int rotation) {
                        currentRotation = rotation;
                        // Keeps saved image orientation in step with the device; imageCapture is
                        // already assigned when this runs because startCamera registers the
                        // listener after building it.
                        imageCapture.setTargetRotation(rotation);
                    }
                };
                startCamera();
            }
        });
    }

    /**
     * Felbontás beállítása gomb megnyomása esetén
     */
    private void openSettings() {
        // A null list means no matching back-camera size was found or the lookup failed, for
        // example before the camera provider is set; in the latter case getAvailableSizes shows
        // its own error toast too.
        if (getAvailableSizes() == null) {
            Toast.makeText(getApplicationContext(), "Nem sikerület a beállításokat megnyitni: a hátsó kamera támogatott képfelbontásai nem megállapíthatóak!", Toast.LENGTH_LONG).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog gets the stored index, the size list and this activity as listener, so a
        // choice comes back through onSizeSelected.
        CameraSettingsDialogLayout customLayout = CameraSettingsDialogLayout_.build(
                this,
                getSelectedSizeIndex(),
                getAvailableSizes(),
                this
        );
        customLayout.setOrientation(LinearLayout.HORIZONTAL);
        builder.setView(customLayout);
        cameraSettingsDialog = builder.create();
        cameraSettingsDialog.show();
    }

    /**
     * A kiválasztott felbontás elmentése és a kamera újraindítása.
     */
    @Override
    public void onSizeSelected(int index) {
        // startCamera will register the rotation listener again, so the current registration is
        // dropped to avoid duplicate callbacks.
        if (rotationProvider != null && rotationListener != null) {
            rotationProvider.removeListener(rotationListener);
        }
        cameraSettingsDialog.cancel();
        cameraSettingsDialog = null;
        // The index must be stored before startCamera, which reads it back through
        // getCurrentCameraSize.
        setSelectedSizeIndex(index);
        startCamera();
    }

    private int getSelectedSizeIndex() {
        // Index into the list from getAvailableSizes in the order the device reports sizes; the
        // default 1 picks the second entry, and getCurrentCameraSize falls back to 0 when the list
        // is shorter.
        return preferencesManager.getInt("pref.key.camera.size", 1);
    }

    private void setSelectedSizeIndex(int index) {
        preferencesManager.set("pref.key.camera.size", index);
    }

    private void startCamera() {
        // The listener runs on the main executor, so the preview and use cases are built and bound
        // on the main thread.
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        cameraProviderFuture.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    cameraProvider = cameraProviderFuture.get();
                    CameraSize size = getCurrentCameraSize();
                    ResolutionSelector selector;
                    // Without a known size, only the 16:9 aspect ratio is requested and CameraX
                    // picks the resolution; with one, the chosen size is preferred and the closest
                    // higher size is used if it is not available.
                    if (size == null) {
                        // default
                        selector =
                                new ResolutionSelector.Builder()
                                        .setAspectRatioStrategy(
                                                new AspectRatioStrategy(AspectRatio.RATIO_16_9, AspectRatioStrategy.FALLBACK_RULE_NONE)
                                        )
                                        .build();
                    } else {
                            // válaszott
                        selector =
                                new ResolutionSelector.Builder()
                                        .setAspectRatioStrategy(
                                                new AspectRatioStrategy(AspectRatio.RATIO_16_9, AspectRatioStrategy.FALLBACK_RULE_NONE)
                                        )
                                        .setResolutionStrategy(new ResolutionStrategy(new Size(size.getWidth(), size.getHeight())
                                                , ResolutionStrategy.FALLBACK_RULE_CLOSEST_HIGHER))
                                        .build();
                    }
                    Preview preview = new Preview.Builder().build();
                    // Preview frames are drawn into the viewFinder from the layout.
                    preview.setSurfaceProvider(viewFinder.getSurfaceProvider());

                    // ImageCapture létrehozása
                    imageCapture = new ImageCapture.Builder()
                            .setResolutionSelector(selector)
                            .build();

                    // Registration on cameraExecutor means onRotationChanged runs off the main
                    // thread; a false return leaves capture rotation unmanaged and only a toast
                    // reports it.
                    if (!rotationProvider.addListener(cameraExecutor, rotationListener)) {
                        Toast.makeText(getApplicationContext(), "Hiba történt az elforgatás kezelése során!", Toast.LENGTH_LONG).show();
                    }

                    CameraSelector cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;

                    // Kötés lifecycle-hoz
                    cameraProvider.unbindAll();
                    // unbindAll first lets a restart after a size change replace the earlier
                    // preview and capture use cases instead of adding to them.
                    cameraProvider.bindToLifecycle(CustomCameraActivity.this, cameraSelector, preview, imageCapture);

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Hiba történt a kamera kép inicializálása során!", Toast.LENGTH_LONG).show();
                    LoggerUtils.error(getApplicationContext(), "Hiba történt a kamera kép inicializálása során!", e, true);
                }
            }
        }, ContextCompat.getMainExecutor(this));
    }

    /**
     * Visszaadja az éppen kiválasztott felbontást.
     * @return kiválasztott kamera méret
     */
    private CameraSize getCurrentCameraSize() {
        int selectedIndex = getSelectedSizeIndex();
        List<CameraSize> sizes = getAvailableSizes();
        if (sizes == null) {
            return null;
        }
        // Example: with two sizes found and a stored index of 2, the index is out of range and the
        // first size is returned.
        if (selectedIndex < sizes.size()) {
            return sizes.get(selectedIndex);
        }
        return sizes.get(0); // elsőre visszaállítás, ha az index nem érvényes
    }

    /**
     * Visszaadja a telefon hátoldali kamerájának elérhető felbontásait.
     * @return Kamera felbontásai
     */
    private List<CameraSize> getAvailableSizes() {
        // Scans every back-facing camera, reads its Camera2 JPEG output sizes and keeps only exact
        // 1280x720, 1920x1080 and 3840x2160 matches, in reported order.
        List<CameraSize> availableSizes = new ArrayList<>();
        try {
            List<CameraInfo> availableCamerasInfo = cameraProvider.getAvailableCameraInfos();
            for (CameraInfo availableCameraInfo : availableCamerasInfo) {
                Camera2CameraInfo camera2Info = Camera2CameraInfo.from(availableCameraInfo);
                String cameraId = camera2Info.getCameraId();
                // Several back cameras may add sizes; the contains check below skips one already
                // added, as judged by CameraSize.equals.
                if (availableCameraInfo.getLensFacing() == CameraSelector.LENS_FACING_BACK) {
                    CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                    CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
                    StreamConfigurationMap configs = characteristics.get(
                            CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    android.util.Size[] sizes = configs.getOutputSizes(ImageFormat.JPEG);
                    for (android.util.Size candidateSize : sizes) {
                        CameraSize newSize = null;
                        if (candidateSize.getWidth() == 1280 && candidateSize.getHeight() == 720) {
                            newSize = new CameraSize("HD", 1280, 720);
                        }
                        if (candidateSize.getWidth() == 1920 && candidateSize.getHeight() == 1080) {
                            newSize = new CameraSize("FULL HD", 1920, 1080);
                        }
                        if (candidateSize.getWidth() == 3840 && candidateSize.getHeight() == 2160) {
                            newSize = new CameraSize("4K", 3840, 2160);
                        }
                        if (newSize != null && !availableSizes.contains(newSize)) {
                            availableSizes.add(newSize);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Hiba történt a hátsó kamera felbontásainak megállapítása során!", Toast.LENGTH_LONG).show();
            LoggerUtils.error(getApplicationContext(), "Hiba történt a hátsó kamera felbontásainak megállapítása során!", e, true);
        }

        // Null, not an empty list, signals that nothing usable was found, which callers test for.
        return availableSizes.size() > 0 ? availableSizes : null;
    }

    /**
     * Rögzítési effekt megjelenítése
     */
    private void startCaptureEffect() {
        TextView tvSaveInProgress = findViewById(R.id.tvSaveInProgress);
        // Turns the overlay text by the current rotation's degrees so it follows the way the
        // device is held.
        tvSaveInProgress.setRotation(getRotationDegree());
        tvSaveInProgress.setVisibility(View.VISIBLE);
        findViewById(R.id.viewBgSaveInProgress).setVisibility(View.VISIBLE);
        playShutterSound();
    }

    private int getRotationDegree() {
        int degrees;
        // Maps Surface rotation constants to degrees; any other value is treated as 0.
        switch (currentRotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
        }
        return degrees;
    }

    private void playShutterSound() {
        // Releases any previous player first, so rapid taps do not leave earlier players open.
        stopPlaying();
        mediaPlayer = MediaPlayer.create(this, R.raw.camera_shutter_sound);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // The player releases itself after the sound ends.
                stopPlaying();
            }
        });
        mediaPlayer.start();
    }

    public void stopPlaying() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Nulling the field makes later calls no-ops, so completion, a new sound and onDestroy
            // can each call this without releasing twice.
            mediaPlayer = null;
        }
    }

    /**
     * Rögzítési effekt elrejtése
     */
    private void stopCaptureEffect() {
        findViewById(R.id.tvSaveInProgress).setVisibility(View.GONE);
        findViewById(R.id.viewBgSaveInProgress).setVisibility(View.GONE);
    }

    /**
     * Fényképezés és fájl mentése
     */
    private void takePhoto() {
        // Null until startCamera has built the capture use case, e.g. when the shutter is tapped
        // before the camera provider is ready.
        if (imageCapture == null) {
            stopCaptureEffect();
            return;
        }

        // Also sets dateTime, which the save callback later uses for the image label.
        String fileName = createFileName();

        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        // Android 10 és régebbi verziók esetén az elérési út is megadva
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            // On Android 10 and older an explicit path in the public Pictures folder is also
            // given, with the .jpg extension appended to the display name; on newer versions only
            // the name and MIME type are given.
            contentValues.put(
                    MediaStore.Images.Media.DATA, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + fileName + ".jpg"
            );
        }

        ImageCapture.OutputFileOptions outputOptions =
                new ImageCapture.OutputFileOptions
                        .Builder(getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                        .build();

        // Callbacks run on the main executor, so counters and overlay views are updated on the
        // main thread.
        imageCapture.takePicture(outputOptions, ContextCompat.getMainExecutor(this), new ImageCapture.OnImageSavedCallback() {
            @Override
            public void onImageSaved(@NonNull ImageCapture.OutputFileResults output) {
                // The saved content URI is turned back into a file path so the image can be edited
                // in place.
                File file = getFileFromUri(output.getSavedUri());
                if (customizeImage(file)) {
                    successfulImages++;
                } else {
                    Toast.makeText(getBaseContext(), "Hiba történt a fotó készítése során! Kérem próbálja újra!", Toast.LENGTH_SHORT).show();
                    unsuccessfulImages++;
                }
                // The overlay is hidden after either outcome of customizeImage.
                stopCaptureEffect();
            }

            @Override
            public void onError(@NonNull ImageCaptureException exception) {
                unsuccessfulImages++;
                stopCaptureEffect();
                Toast.makeText(getBaseContext(), "Hiba történt a fotó készítése során! Kérem próbálja újra!", Toast.LENGTH_SHORT).show();
                LoggerUtils.error(getApplicationContext(), "Hiba történt a fotó készítése során! Kérem próbálja újra!", exception, true);
            }
        });
    }

    /**
     * Koordináta és felirat hozzáadása, galériába beillesztés
     * @return true - ha sikerült
     */
    private boolean customizeImage(File file) {
        boolean success = false;
        try {
            // positionService is connected here because the camera, and so any capture, starts
            // only after the service callback.
            Position currentPosition = positionService.getCurrentPosition();
            Location currentLocation = positionService.getLastLocation();
            String textToImage = getPhotoLabel(dateTime, currentPosition);
            boolean coordinateSaved = ImageUtils.saveCoordinateToImage(currentLocation, file);
            // Without a split the label gets the raw coordinates at 6 decimals, e.g. "
            // (47.497912;19.040235)" appended to the date and out-of-area text.
            if (currentPosition == null || currentPosition.getSplit()==null) {
                String coordinateText = StringUtils.formatDouble(currentLocation.getLatitude(), 6)+";"+
                        StringUtils.formatDouble(currentLocation.getLongitude(), 6);
                textToImage += " ("+coordinateText+")";
            }
            // Text drawing and gallery insertion run even if saving the coordinate failed; only
            // the returned flag reflects that.
            boolean textDrawn = ImageUtils.drawTextToImage(getApplicationContext(), file, textToImage);
            MediaUtils.addMediaToGallery(getApplicationContext(), file);
            // Success needs both the coordinate write and the text drawing; any exception, such as
            // a missing last location when coordinates are needed, leaves it false.
            success = coordinateSaved && textDrawn;
        } catch (Exception e) {
            LoggerUtils.error(getApplicationContext(), "Hiba történt a fénykép személyre szabása során!");
        }
        return success;
    }

    private String getPhotoLabel(Date dateTime, Position position) {
        // Label pattern is the date as year.month.day. with time as hours:minutes:seconds, then "
        // - " and the split text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd. HH:mm:ss", new Locale("HU"));
        return sdf.format(dateTime)+" - "+getSplitText(position);
    }

    public File getFileFromUri(Uri uri){
        // Reads the DATA column of the saved row as a file path; the cursor is expected to hold
        // that row.
        Cursor returnCursor = getContentResolver().query(uri, null, null, null, null);
        returnCursor.moveToFirst();
        int nameIndex = returnCursor.getColumnIndex(MediaStore.Images.Media.DATA);
        File file = new File(returnCursor.getString(nameIndex));
        returnCursor.close();
        return file;
    }

    /**
     * Fájlnév összeállítása: szakasz szövege és a készítés időpontja
     */
    private String createFileName() {
        // The capture time is fixed here so the file name and the later label match.
        dateTime = new Date();
        Position currentPosition = positionService.getCurrentPosition();
        // Spaces in the split text become underscores, e.g. "A B" becomes "A_B", giving "A_B_-_"
        // followed by the time as yyyy-MM-dd_HH-mm-ss; no extension is added here.
        String splitText = getSplitText(currentPosition).replace(" ", "_");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", new Locale("HU"));
        return splitText+"_-_"+sdf.format(dateTime);
    }

    private String getSplitText(Position position) {
        // Falls back to the out_of_mk_street string when there is no position or the position has
        // no split.
        return position!=null && position.getSplit()!=null ? PositionUtils.toString(position.getSplit()) : getStr(R.string.out_of_mk_street);
    }
}
