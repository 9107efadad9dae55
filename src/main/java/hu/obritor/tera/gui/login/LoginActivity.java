/*
 * Runs the login screen. Once the views exist, it installs a crash handler, shows the title and an
 * ongoing notification, then works through runtime permission checks before filling in or
 * auto-submitting the credentials. Permission results and the return from the app settings page
 * both lead back into checkPermissions, so setup continues only after location is granted, and
 * storage too up to Android 10. A login click validates the fields, shows a progress dialog and
 * passes the request to the request manager; its callback either opens the map screen and finishes
 * this activity or shows an error message.
 */
package hu.obritor.tera.gui.login;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import hu.obritor.tera.R;
import hu.obritor.tera.control.TeraApplication;
import hu.obritor.tera.control.constant.LogLevel;
import hu.obritor.tera.control.crash.CrashHandler;
import hu.obritor.tera.control.preferences.PreferencesManager;
import hu.obritor.tera.gui.BaseActivity;
import hu.obritor.tera.gui.common.dialog.question.QuestionDialog;
import hu.obritor.tera.gui.common.dialog.question.QuestionEventListener;
import hu.obritor.tera.gui.login.settings.SettingsDialogLayout;
import hu.obritor.tera.gui.login.settings.SettingsDialogLayout_;
import hu.obritor.tera.gui.login.settings.SettingsListener;
import hu.obritor.tera.gui.map.MapActivity_;
import hu.obritor.tera.thrift.RequestListener;
import hu.obritor.tera.thrift.RequestManager;
import hu.obritor.tera.thrift.object.ExceptionType;
import hu.obritor.tera.utils.LoggerUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class LoginActivity extends BaseActivity implements SettingsListener {

    /**
     * These dependencies are assigned by the subclass before super.onCreate runs; the view fields
     * below are bound only once the layout is set, so neither may be used earlier.
     */
    TeraApplication teraApplication;
    PreferencesManager preferencesManager;
    RequestManager requestManager;
    TextView titleTV;
    EditText fieldUserName;
    EditText fieldPassword;

    /**
     * Exists only between the start of a login and processLoginResponse, which cancels it.
     */
    private ProgressDialog loginLoader;
    /**
     * Kept so onSettingsSetted can dismiss the dialog that onButtonSettingsClicked opened.
     */
    private AlertDialog settingsDialog;
    /**
     * Non-null only while the go-to-settings dialog is on screen.
     */
    private AlertDialog permissionDialog;
    /** Permission - time of the latest request */
    private Map<String, Long> latestRequestTimes = new HashMap<>();

    /**
     * Called after view binding, because updateTitle and continueInit write into the bound text
     * views.
     */
    void onViewsCreated() {
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(getApplicationContext(), "Ismeretlen felhaszn\u00e1l\u00f3"));
        teraApplication.deleteInstallFolder();
        updateTitle();

        String title = getStr(R.string.tera_title);
        String message = getStr(R.string.back_to_app);
        // Uses notification id 1, the same id onDestroy removes; its intent leads back to this
        // screen.
        addNotification(1, LoginActivity_.intent(this).get(), R.mipmap.ic_launcher, title, message);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Setup pauses here; the remaining steps run in continueInit only after each required
        // permission is granted.
        checkPermissions();
    }

    /**
     * The level name comes from a string resource; LogLevel.valueOf throws
     * IllegalArgumentException if that name is not an enum constant.
     */
    private void initLogger() {
        String logLevelStr = getString(R.string.log_level);
        LogLevel logLevel = LogLevel.valueOf(logLevelStr);
        LoggerUtils.init(getApplicationContext(), logLevel);
    }

    /**
     * Checks one permission at a time in a fixed order, so each pass asks for at most one. The
     * result callback calls back here until everything passes. Storage is requested only on API
     * levels up to Q (29).
     */
    private void checkPermissions() {
        if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            showPermissionRequest(Manifest.permission.ACCESS_FINE_LOCATION, 1);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q && !hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showPermissionRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE, 2);
        } else {
            continueInit();
        }
    }

    /**
     * Stored credentials take priority and trigger an automatic login, which needs both values
     * non-null. The prefilled fields are used only when no full pair is stored and the application
     * flag allows it.
     */
    private void continueInit() {
        initLogger();
        String username = preferencesManager.getString("username");
        String password = preferencesManager.getString("password");
        if (username != null && password != null) {
            fieldUserName.setText(username);
            fieldPassword.setText(password);
            onButtonLoginClicked();
        } else if (teraApplication.isFillLoginFields()) {
            fieldUserName.setText("demo_user");
            fieldPassword.setText("<password>");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An interrupted request comes with empty arrays: a cancellation
        if (permissions.length == 0) {
            return;
        }
        // Only the first entry is checked, since showPermissionRequest asks for a single
        // permission per request.
        String permission = permissions[0];
        boolean tooFastResponse = isTooFastResponse(permission);
        if (tooFastResponse) {
            // An answer this fast means the system denied without asking, so send the user to the settings
            switch (permission) {
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    showPermissionDialog(R.string.gps_dialog_title, R.string.gps_dialog_message);
                    return;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    showPermissionDialog(R.string.storage_dialog_title, R.string.storage_dialog_message);
                    return;
            }
        }
        // Any other outcome, granted or denied after a visible prompt, re-runs the chain, which
        // either asks again or moves on.
        checkPermissions();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 4 is the one used when opening the app details settings, so coming back
        // from there re-checks permissions.
        if (requestCode == 4) {
            checkPermissions();
        }
    }

    /**
     * Compares now with the time stored by showPermissionRequest. For example, requested at 10,000
     * ms and answered at 10,300 ms gives 300 ≤ 500, which is too fast; answered at 10,800 ms gives
     * 800, which is not. A permission never requested has no entry and yields false.
     */
    private boolean isTooFastResponse(String permission) {
        boolean tooFastResponse = false;
        Long lastRequestTime = latestRequestTimes.get(permission);
        if (lastRequestTime != null && System.currentTimeMillis() - lastRequestTime <= 500L) {
            tooFastResponse = true;
        }
        return tooFastResponse;
    }

    /**
     * The dialog is not cancellable, so the only way out is the button that opens this app's page
     * in the system settings.
     */
    private void showPermissionDialog(int titleResId, int messageResId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleResId);
        builder.setMessage(messageResId);
        builder.setPositiveButton(R.string.button_permission, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, 4);
                closePermissionDialog();
            }
        });
        builder.setCancelable(false);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        permissionDialog = builder.show();
    }

    private void closePermissionDialog() {
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    /**
     * Records the time before asking, so isTooFastResponse can measure how quickly the system
     * answered.
     */
    private void showPermissionRequest(String permission, int requestCode) {
        latestRequestTimes.put(permission, System.currentTimeMillis());
        requestPermission(permission, requestCode);
    }

    /**
     * Runs on every resume, not only the first. When Play services are unavailable, it blocks the
     * screen with a dialog whose two buttons both finish the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (status != ConnectionResult.SUCCESS) {
            String errorString = getStr(R.string.missing_application);
            String message = getStr(R.string.need_google_play_services);

            // The left button opens the store page and the right button exits; back is ignored and
            // the dialog is not cancellable, so the user must pick one.
            QuestionDialog dialog = new QuestionDialog(errorString, message, getStr(R.string.install), getStr(R.string.exit));
            dialog.createClickEvent(this, new QuestionEventListener() {
                @Override
                public void btnLeftPress() {
                    dialog.close();
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void btnRightPress() {
                    dialog.close();
                    finish();
                }

                @Override
                public void btnBackPress() {
                    // ignore
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Defaults to MK_REAL when no server is stored. Only MK_TEST turns the title bar yellow; any
     * other value leaves it transparent.
     */
    private void updateTitle() {
        String server = preferencesManager.getString("pref.key.server", "MK_REAL");
        this.titleTV.setText("Terepi Alkalmaz\u00e1s - " + teraApplication.getServerLabel(server) + " (" + getVersion() + ")");
        this.titleTV.setBackgroundColor(server.equals("MK_TEST") ? Color.YELLOW : Color.TRANSPARENT);
    }

    void onButtonSettingsClicked() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The layout gets this activity as its listener, which is how onSettingsSetted is called
        // back.
        SettingsDialogLayout layout = SettingsDialogLayout_.build(this, this);
        builder.setView(layout);
        settingsDialog = builder.create();
        settingsDialog.show();
    }

    /**
     * Relies on onButtonSettingsClicked having run first, since settingsDialog is null until then.
     */
    @Override
    public void onSettingsSetted() {
        settingsDialog.dismiss();
        updateTitle();
    }

    /**
     * Called both by the button and by continueInit for auto-login. Only the username is trimmed;
     * the password is sent exactly as typed.
     */
    void onButtonLoginClicked() {
        String username = value(fieldUserName).trim();
        String password = value(fieldPassword);
        if (!validateFields(username, password)) {
            return;
        }

        loginLoader = ProgressDialog.show(this, getStr(R.string.empty), getStr(R.string.login_in_progress));
        // The result arrives through the listener and is passed straight to processLoginResponse.
        requestManager.login(getApplicationContext(), username, password, getCustomDeviceId(), new RequestListener() {
            @Override
            public void onFinishedRequest(boolean isSuccesful, Object response, ExceptionType exceptionType) {
                processLoginResponse(isSuccesful, response, exceptionType);
            }
        });
    }

    /**
     * Success needs both a successful request and a true response. On failure, only the three
     * listed error types show a message; any other type just closes the loader.
     */
    private void processLoginResponse(boolean isSuccesful, Object response, ExceptionType exceptionType) {
        loginLoader.cancel();
        if (isSuccesful && (Boolean) response) {
            Intent intent = new Intent(this, MapActivity_.class);
            startActivity(intent);
            finish();
        } else {
            switch (exceptionType) {
                case AUTHENTICATION_ERROR:
                    showMessage(getStr(R.string.authentication_error));
                    break;
                case CONNECTION_ERROR:
                    showMessage(getStr(R.string.request_error));
                    break;
                case SERVER_ERROR:
                    showMessage(getStr(R.string.server_error));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * StringUtils.isEmpty is true for null or zero length, and because the username was trimmed, a
     * name of only spaces fails too. Checks stop at the first missing field, so at most one
     * message appears.
     */
    private boolean validateFields(String username, String password) {
        if (StringUtils.isEmpty(username)) {
            showMessage(getResources().getString(R.string.username_required));
            return false;
        }
        if (StringUtils.isEmpty(password)) {
            showMessage(getResources().getString(R.string.password_required));
            return false;
        }
        return true;
    }

    /**
     * Back asks for confirmation: only the left (yes) button finishes, while the right button and
     * back just close the dialog.
     */
    @Override
    public void onBackPressed() {
        String title = getStr(R.string.exit);
        String message = getStr(R.string.confirm_exit);

        QuestionDialog dialog = new QuestionDialog(title, message, getStr(R.string.yes), getStr(R.string.no));
        dialog.createClickEvent(this, new QuestionEventListener() {
            @Override
            public void btnLeftPress() {
                dialog.close();
                finish();
            }

            @Override
            public void btnRightPress() {
                dialog.close();
            }

            @Override
            public void btnBackPress() {
                dialog.close();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Removes notification id 1, posted in onViewsCreated.
        removeNotification(1);
        super.onDestroy();
    }
}
