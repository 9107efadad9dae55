/*
 * Base for the app's activities, with shared helpers for ongoing notifications, binding and
 * starting BaseService subclasses, hiding the keyboard, permissions, toasts and a per-install
 * device id. Each bindService call stores its connection in serviceConnections so that
 * unBoundServices can unbind them all later, and the service object reaches callers only through
 * the ServiceListener once the binder connects. On every resume any GPS dialog still held is
 * closed first, and a new one is shown if the GPS provider is off, so at most one such dialog is
 * tracked at a time.
 */
package hu.obritor.tera.gui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.PermissionChecker;

import hu.obritor.tera.R;
import hu.obritor.tera.control.service.BaseService;
import hu.obritor.tera.control.service.ServiceListener;
import hu.obritor.tera.gui.common.dialog.message.MessageDialog;
import hu.obritor.tera.gui.common.dialog.message.MessageEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BaseActivity extends AppCompatActivity {

    /**
     * Connections created by bindService, kept so that unBoundServices can unbind each one.
     */
    protected List<ServiceConnection> serviceConnections = new ArrayList<>();
    /**
     * The GPS-off dialog currently shown, or null; onResume closes it and may replace it.
     */
    private MessageDialog gpsDialog;
    /**
     * A single toast reused by showMessage, so a new message replaces the text on screen instead
     * of queuing a second toast.
     */
    private Toast actualToast;

/////////////////////////////////////////////////////
    protected void addNotification(int id, Intent intent, int imageID, String title, String desc) {

        // FLAG_IMMUTABLE is required on newer Android versions when creating a PendingIntent, and
        // it keeps the receiver from altering the intent.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        builder.setSmallIcon(imageID);
        builder.setContentTitle(title);
        builder.setContentText(desc);
        builder.setContentIntent(pIntent);
        Notification n = builder.build();
        // Ongoing and no-clear flags stop the user from swiping or clearing the notification; only
        // removeNotification with the same id takes it away.
        n.flags |= Notification.FLAG_ONGOING_EVENT;
        n.flags |= Notification.FLAG_NO_CLEAR;

        NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Posting with an id that is already shown replaces that notification rather than adding a
        // second one.
        nManager.notify(id, n);
    }

/////////////////////////////////////////////////////
    protected void removeNotification(int id) {

        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.cancel(id);
    }

/////////////////////////////////////////////////////
    protected void bindService(Class<? extends BaseService> serviceClass, final ServiceListener listener) {
        ServiceConnection conn = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // The cast requires the service's onBind to return a BaseService.Binder; any other
                // binder throws ClassCastException here.
                BaseService service = ((BaseService.Binder) iBinder).getService();
                listener.onServiceConnected(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
            }
        };

        serviceConnections.add(conn);

        // BIND_AUTO_CREATE creates the service if it is not running, so it need not be started
        // first; the listener fires asynchronously after this call returns.
        bindService(new Intent(this, serviceClass), conn, Context.BIND_AUTO_CREATE);
    }

/////////////////////////////////////////////////////
    protected void startService(Class<? extends BaseService> serviceClass) {
        startService(new Intent(this, serviceClass));
    }

/////////////////////////////////////////////////////
    protected void unBoundServices() {
        for (ServiceConnection serviceConnection : serviceConnections) {
            try {
                // Each unbind is guarded so that one failing connection, such as one already
                // unbound, does not stop the rest.
                unbindService(serviceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

/////////////////////////////////////////////////////
    protected void stopService(Class<? extends BaseService> service) {
        stopService(new Intent(this, service));
    }

/////////////////////////////////////////////////////
    protected void hideKeyBoard() {
        // With no focused view, the keyboard is hidden only through the window's soft input mode.
        View v = getCurrentFocus();
        hideKeyBoard(v);
    }

/////////////////////////////////////////////////////
    protected void hideKeyBoard(View v) {
        // The window is set so the keyboard stays hidden when it next gains focus, and then any
        // keyboard open for the given view is closed.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

/////////////////////////////////////////////////////
    @Override
    protected void onResume() {
        super.onResume();
        // Closing before checking keeps dialogs from stacking when the user comes back from
        // settings with GPS still off.
        closeGPSDialog();
        checkGPS();
    }

/////////////////////////////////////////////////////
    private void checkGPS() {
        LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Only the GPS provider is checked, so network location being on does not prevent the
        // dialog.
        boolean enabled = service.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);

        if (!enabled) {

            gpsDialog = new MessageDialog(getStr(R.string.gps_disabled), getStr(R.string.turn_on_gps), getStr(R.string.ok));
            gpsDialog.createClickEvent(this, new MessageEventListener() {
                @Override
                public void btnPress() {
                    // Opens the system location settings; when the user returns, onResume checks
                    // again.
                    startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    gpsDialog.close();
                }

                @Override
                public void btnBackPress() {

                }
            });

            // Not cancelable, so back presses and outside touches do not dismiss it and
            // btnBackPress is not reached.
            gpsDialog.setCancelable(false);
            gpsDialog.show();
        }

    }

/////////////////////////////////////////////////////
    private void closeGPSDialog() {


        if (gpsDialog != null) {
            gpsDialog.close();
            // Nulling the field makes a second close call do nothing.
            gpsDialog = null;
        }

    }

/////////////////////////////////////////////////////
    protected String getStr(int id) {
        return getResources().getString(id);
    }

/////////////////////////////////////////////////////
    protected String value(EditText et) {
        return et.getText().toString();
    }

/////////////////////////////////////////////////////
    protected String getVersion() {
        // Fallback returned unchanged when the package info cannot be found.
        String version = "ismeretlen";

        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException ignore) {
        }

        return version;
    }

/////////////////////////////////////////////////////
    protected String getCustomDeviceId() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String id = prefs.getString(getStr(R.string.pref_key_device_id), null);

        // The first call generates a random UUID and stores it; later calls return the stored
        // value, so the id lasts until the app's preferences are cleared.
        if (id == null) {
            // Generate a new device ID and store it for later use
            id = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(getStr(R.string.pref_key_device_id), id);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so an immediate second call already sees the id.
            editor.apply();
        }

        return id;
    }

/////////////////////////////////////////////////////
    public void showMessage(String text) {
        if (actualToast == null) {
            actualToast = Toast.makeText(this, text, Toast.LENGTH_LONG);
        } else {
            actualToast.setText(text);
        }

        actualToast.show();
    }

/////////////////////////////////////////////////////
    protected boolean hasPermission(String permission) {
        // PermissionChecker also counts a permission denied through app ops as not granted, not
        // only a missing runtime grant.
        return PermissionChecker.checkSelfPermission(this, permission) == PermissionChecker.PERMISSION_GRANTED;
    }

/////////////////////////////////////////////////////
    protected void requestPermission(String permission, int requestCode) {
        // Asks for a single permission; the result arrives in the activity's
        // onRequestPermissionsResult with this request code.
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }

}
