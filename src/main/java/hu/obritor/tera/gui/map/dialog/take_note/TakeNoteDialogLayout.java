/*
 * Form view for taking a note on the map: it shows up to two captured positions and a note field,
 * and reports the outcome to a TakeNoteListener. The current position comes from the constructor
 * or setLocation. The two GPS buttons copy it into location1 or location2 and display it. Save
 * checks the note and location1, then passes both coordinates, the second possibly null, with the
 * note text to the listener. Cancel only notifies the listener.
 */
package hu.obritor.tera.gui.map.dialog.take_note;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import hu.obritor.tera.R;
import hu.obritor.tera.thrift.object.Coordinate;
import hu.obritor.tera.utils.StringUtils;

public class TakeNoteDialogLayout extends LinearLayout {

	/**
	 * The view fields below are assigned by TakeNoteDialogLayout_ after inflation and are null
	 * until then.
	 */
	EditText noteField;

	TextView coordinate1TV;
	TextView coordinate2TV;
	TextView optionalCoord2TV;
	LinearLayout btnPositionCorrection;
	LinearLayout positionCorrectionBox;

	/**
	 * location is the latest known position. location1 and location2 hold the value taken at the
	 * last matching button press, so a later setLocation does not change what gets saved.
	 */
	private Location location;
	private Location location1;
	private Location location2;

	private TakeNoteListener takeNoteListener;

	public TakeNoteDialogLayout(Context context) {
		super(context);
	}

	public TakeNoteDialogLayout(Context context, TakeNoteListener takeNoteListener, Location location) {
		super(context);
		this.takeNoteListener = takeNoteListener;
		this.location = location;
	}

	/** The position that the next press of "1. pozíció" or "2. pozíció" takes. */
	public void setLocation(Location location) {
		this.location = location;
	}

	/**
	 * Runs once the views are bound and fills the first coordinate from the initial location, so
	 * location1 is already set without a button press when a location was given.
	 */
	void onViewsCreated() {
		updateCoordValue(true);
	}

	/**
	 * true targets the first coordinate row and location1, false targets the second row and
	 * location2. The text is latitude and longitude, each formatted with precision 5 and joined by
	 * a semicolon; a null location shows the unknown-position string and stores null.
	 */
	private void updateCoordValue(boolean breakpointCoord) {
		TextView coordinateTV = breakpointCoord ? coordinate1TV : coordinate2TV;

		if (location != null) {
			coordinateTV.setText(StringUtils.formatDouble(location.getLatitude(), 5) + ";"
					+ StringUtils.formatDouble(location.getLongitude(), 5));
		} else {
			coordinateTV.setText(getResources().getString(R.string.unknown_position));
		}

		if (breakpointCoord) {
			location1 = location;
		} else {
			// After any clicks, hides the optional coord 2 hint, displays the coord 2
			optionalCoord2TV.setVisibility(View.GONE);
			coordinate2TV.setVisibility(View.VISIBLE);

			location2 = location;
		}
	}

	/**
	 * A note and a known first position are required, while the second position is optional. On
	 * failure a short toast is shown and false is returned.
	 */
	private boolean validate() {
		if (StringUtils.isEmpty(noteField.getText().toString())) {
			Toast.makeText(getContext(), "A jegyzet nem lehet üres!", Toast.LENGTH_SHORT).show();
			return false;
		}

		if (location1 == null) {
			Toast.makeText(getContext(), "Az első koordináta nem lehet ismeretlen! Kérem pontosítsa a pozíciót!",
					Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}

	// Events
	// ------

	void onBtnPositionCorrectionClicked() {
		// Replaces the correction button with the correction box; nothing in this class shows the
		// button again.
		btnPositionCorrection.setVisibility(View.GONE);
		positionCorrectionBox.setVisibility(View.VISIBLE);
	}

	void onBtnGps1Clicked() {
		updateCoordValue(true);
	}

	void onBtnGps2Clicked() {
		updateCoordValue(false);
	}

	void onBtnSaveClicked() {
		if (validate()) {
			// Invoke onTakeNote
			Coordinate coord1 = new Coordinate(location1.getLatitude(), location1.getLongitude());
			// A second position that was never taken, or was unknown when taken, is passed as
			// null, so listeners must accept coord2 == null.
			Coordinate coord2 = location2 == null ? null : new Coordinate(location2.getLatitude(), location2.getLongitude());
			String note = noteField.getText().toString();

			takeNoteListener.onTakeNote(coord1, coord2, note);
		}
	}

	void onBtnCancelClicked() {
		takeNoteListener.onCancelNote();
	}
}
