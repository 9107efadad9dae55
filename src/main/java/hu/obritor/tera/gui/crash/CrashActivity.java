/*
 * Screen that lets a user describe a problem and send it as a Log through RequestManager, together
 * with the user name, the values of getCustomDeviceId and getVersion, a message and the last known
 * location when available. The location service is bound in onStart and released in onDestroy; a
 * progress dialog covers the send, and the screen closes on success or shows an error message and
 * stays open on failure.
 */
package hu.obritor.tera.gui.crash;

import android.app.ProgressDialog;
import android.location.Location;
import android.widget.EditText;

import hu.obritor.tera.R;
import hu.obritor.tera.control.TeraApplication;
import hu.obritor.tera.control.service.BaseService;
import hu.obritor.tera.control.service.LocationService;
import hu.obritor.tera.control.service.ServiceListener;
import hu.obritor.tera.gui.BaseActivity;
import hu.obritor.tera.thrift.RequestListener;
import hu.obritor.tera.thrift.RequestManager;
import hu.obritor.tera.thrift.object.Coordinate;
import hu.obritor.tera.thrift.object.ExceptionType;
import hu.obritor.tera.thrift.object.Log;

public class CrashActivity extends BaseActivity {
	private LocationService locationService;
	EditText descriptionField;

	String message;
	String userName;

	TeraApplication teraApplication;
	RequestManager requestManager;

	private ProgressDialog dialog;

	@Override
	protected void onStart() {
		super.onStart();

		// The service arrives asynchronously; until it does, locationService is null and logs
		// carry no coordinate.
		bindService(LocationService.class, new ServiceListener() {
			@Override
			public void onServiceConnected(BaseService service) {
				locationService = (LocationService) service;
			}
		});
	}

	void onBtnExitClicked() {
		this.finish();
	}

	void onBtnSendClicked() {
		showLoader();
		requestManager.insertLog(getApplicationContext(), createLog(), new RequestListener() {
			@Override
			public void onFinishedRequest(boolean finishedWell, Object result, ExceptionType exceptionType) {
				onFinishedSend(finishedWell);
			}
		});
	}

	private Log createLog() {
		// Time is taken when the Log is built, in milliseconds since the epoch.
		long time = System.currentTimeMillis();
		// Either a missing service or no known fix gives a null location in the log.
		Location loc = locationService == null ? null : locationService.getLastKnownLocation();
		Coordinate location = loc == null ? null : new Coordinate(loc.getLatitude(), loc.getLongitude());
		String description = descriptionField.getText().toString();

		return new Log(userName, getCustomDeviceId(), getVersion(), location, message, description, time);
	}

	private void onFinishedSend(boolean sendingSuccessful) {
		if (sendingSuccessful) {
			hideLoader();
			this.finish();
		} else {
			hideLoader();
			showMessage(getStr(R.string.problem_in_log_sending));
		}
	}

	private void showLoader() {
		dialog = ProgressDialog.show(this, this.getResources().getString(R.string.empty), this.getResources()
				.getString(R.string.log_sending_in_progress));
	}

	private void hideLoader() {
		dialog.cancel();
	}

	@Override
	protected void onDestroy() {
		unBoundServices();
		super.onDestroy();
	}
}
