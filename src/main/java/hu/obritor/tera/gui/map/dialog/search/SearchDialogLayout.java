/*
 * Builds the body of the map search dialog. Three tabs choose between a road-segment search, a
 * coordinate search and an address search, and the Search button turns the fields of the visible
 * tab into a SearchObject for the listener. Tab clicks and the WGS/EOV radio pair only switch
 * visibility and record the choice in searchMode and coordinateType. The button handler reads
 * those two fields, runs validate, and parses the inputs only after validation has passed. The
 * @ViewById fields are filled, and onViewsCreated is called, from SearchDialogLayout_ once the
 * layout is inflated; nothing in this class assigns them.
 */
package hu.obritor.tera.gui.map.dialog.search;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import hu.obritor.tera.R;
import hu.obritor.tera.control.constant.Types;
import hu.obritor.tera.control.position.EovCoordinate;
import hu.obritor.tera.gui.common.radio.RadioElem;
import hu.obritor.tera.gui.common.radio.RadioElemSelectionListener;
import hu.obritor.tera.gui.common.radio.RadioElem_;
import hu.obritor.tera.thrift.object.Coordinate;
import hu.obritor.tera.thrift.object.Segment;
import hu.obritor.tera.utils.PositionUtils;
import hu.obritor.tera.utils.StringUtils;

@EViewGroup(R.layout.dialog_search)
public class SearchDialogLayout extends LinearLayout implements RadioElemSelectionListener {

	/**
	 * Filled by SearchDialogLayout_.onViewChanged from the view ids of the same names in
	 * dialog_search.
	 */
	@ViewById
	TextView tabSegment, tabCoordinate, tabAddress;
	@ViewById
	EditText streetNumberField, segmentKmField, segmentMeterField, lineCodeField, latField, lonField, xField, yField, settlementField, streetField, houseNumberField;
	@ViewById
	LinearLayout segmentBox, coordinateBox, coordinateRadioGroup, wgsBox, eovBox, addressBox;

	/**
	 * Created in code rather than in the layout, and selecting either one deselects the other in
	 * onRadioElemSelected.
	 */
	private RadioElem wgsRadio, eovRadio;

	private static final String NUMBER_ERROR = "Érvénytelen szám!";

	/**
	 * This is the tab the Search button acts on. It starts on SEGMENT to match the tab that
	 * onViewsCreated highlights.
	 */
	private Types.SearchMode searchMode = Types.SearchMode.SEGMENT;
	/**
	 * Key of the last selected radio, and it decides which pair of coordinate fields validate and
	 * onBtnSearchClicked read. It starts as "wgs" to match the radio preselected in
	 * initCoordinateBox.
	 */
	private String coordinateType = "wgs";

	/**
	 * Only the two-argument constructor sets this, and onBtnSearchClicked calls it each time
	 * validation passes.
	 */
	private SearchListener searchListener;


	public SearchDialogLayout(Context context) {
		super(context);
	}


	public SearchDialogLayout(Context context, SearchListener searchListener) {
		super(context);
		this.searchListener = searchListener;
	}

	/**
	 * Runs after the views are bound. It highlights the segment tab so the highlight agrees with
	 * the default searchMode, then adds the coordinate radios.
	 */
	@AfterViews
	void onViewsCreated() {
		tabSegment.setSelected(true);

		initCoordinateBox();
	}


	/**
	 * Each radio gets width 0 and weight 1, so the two split the group's width evenly, and its
	 * first child is centred. Only WGS starts selected, matching the default coordinateType.
	 */
	private void initCoordinateBox() {
		wgsRadio = RadioElem_.build(getContext(), "wgs", "WGS", this);
		wgsRadio.setSelected(true);
		wgsRadio.setCancelable(false);
		wgsRadio.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		((LinearLayout)wgsRadio.getChildAt(0)).setGravity(Gravity.CENTER);
		coordinateRadioGroup.addView(wgsRadio);

		eovRadio = RadioElem_.build(getContext(), "eov", "EOV", this);
		eovRadio.setCancelable(false);
		eovRadio.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		((LinearLayout)eovRadio.getChildAt(0)).setGravity(Gravity.CENTER);
		coordinateRadioGroup.addView(eovRadio);
	}


	/**
	 * The selected flag is ignored, so any call swaps the boxes and stores key. Only "wgs" and
	 * "eov" switch boxes; any other key is still stored in coordinateType.
	 */
	@Override
	public void onRadioElemSelected(String key, boolean selected) {
		if (key.equals("wgs")) {
			eovRadio.setSelected(false);
			eovBox.setVisibility(View.GONE);
			wgsBox.setVisibility(View.VISIBLE);

		} else if (key.equals("eov")){
			wgsRadio.setSelected(false);
			wgsBox.setVisibility(View.GONE);
			eovBox.setVisibility(View.VISIBLE);
		}

		coordinateType = key;
	}


	/**
	 * Each tab handler highlights its own tab, shows only its own input box and sets searchMode.
	 * Hiding a box keeps the text typed into its fields.
	 */
	@Click(R.id.tabSegment)
	void onTabSegmentClicked() {
		tabSegment.setSelected(true);
		tabCoordinate.setSelected(false);
		tabAddress.setSelected(false);

		segmentBox.setVisibility(VISIBLE);
		coordinateBox.setVisibility(GONE);
		addressBox.setVisibility(GONE);

		searchMode = Types.SearchMode.SEGMENT;
	}


	@Click(R.id.tabCoordinate)
	void onTabCoordinateClicked() {
		tabSegment.setSelected(false);
		tabCoordinate.setSelected(true);
		tabAddress.setSelected(false);

		segmentBox.setVisibility(GONE);
		coordinateBox.setVisibility(VISIBLE);
		addressBox.setVisibility(GONE);

		searchMode = Types.SearchMode.COORDINATE;
	}


	@Click(R.id.tabAddress)
	void onTabAddressClicked() {
		tabSegment.setSelected(false);
		tabCoordinate.setSelected(false);
		tabAddress.setSelected(true);

		segmentBox.setVisibility(GONE);
		coordinateBox.setVisibility(GONE);
		addressBox.setVisibility(VISIBLE);

		searchMode = Types.SearchMode.ADDRESS;
	}


	/**
	 * Does nothing unless validate accepts the inputs for the current searchMode and
	 * coordinateType.
	 */
	@Click(R.id.btnSearch)
	void onBtnSearchClicked() {
		if (validate()) {
			SearchObject searchObject = null;
			switch (searchMode) {
				case SEGMENT:
					// Only the street number is trimmed; the numeric fields are parsed as typed,
					// just as isNumber checked them.
					String streetNumber = streetNumberField.getText().toString().trim();
					// This parse cannot throw because validate already ran Integer.parseInt on the
					// same text. For example, km "12", meter "350" and line code "1" give
					// Segment(12, 350) with lineCode 1.
					int km = Integer.parseInt(segmentKmField.getText().toString());
					int meter = Integer.parseInt(segmentMeterField.getText().toString());
					int lineCode = Integer.parseInt(lineCodeField.getText().toString());
					searchObject = new SearchObject(Types.SearchMode.SEGMENT, streetNumber, new Segment(km, meter), lineCode);
					break;


				case COORDINATE:
					Coordinate coordinate = null;
					if (coordinateType.equals("wgs")) {
						double lat = Double.valueOf(latField.getText().toString());
						double lon = Double.valueOf(lonField.getText().toString());
						coordinate = new Coordinate(lat, lon);

					} else if (coordinateType.equals("eov")) {
						// EOV input is whole numbers. The pair is converted with
						// PositionUtils.eov2wgsBW, so the listener gets the converted Coordinate
						// rather than the raw x and y.
						int x = Integer.valueOf(xField.getText().toString());
						int y = Integer.valueOf(yField.getText().toString());
						coordinate = PositionUtils.eov2wgsBW(new EovCoordinate(x, y));
					}
					searchObject = new SearchObject(Types.SearchMode.COORDINATE, coordinate);
					break;


				case ADDRESS:
					String settlement = settlementField.getText().toString();
					String street = streetField.getText().toString();
					String houseNumber = houseNumberField.getText().toString();
					searchObject = new SearchObject(Types.SearchMode.ADDRESS, settlement, street, houseNumber);
					break;
			}

			// searchObject stays null only for a searchMode that matches no case, and validate's
			// default branch already returns false for such a mode.
			if (searchObject != null) {
				searchListener.onSearch(searchObject);
			}
		}
	}


	/**
	 * Only the active tab's fields are checked, so hidden tabs may hold anything. The checks stop
	 * at the first failure, which shows one short toast and returns false.
	 */
	private boolean validate() {
		switch (searchMode) {
			case SEGMENT:
				if (StringUtils.isEmpty(streetNumberField.getText().toString())) {
					Toast.makeText(getContext(), "Útszám megadása kötelező!", Toast.LENGTH_SHORT).show();
					return false;

				} else if (StringUtils.isEmpty(segmentKmField.getText().toString())) {
					Toast.makeText(getContext(), "Szelvény kilométer megadása kötelező!", Toast.LENGTH_SHORT).show();
					return false;

				} else if (StringUtils.isEmpty(segmentMeterField.getText().toString())) {
					Toast.makeText(getContext(), "Szelvény méter megadása kötelező!", Toast.LENGTH_SHORT).show();
					return false;

				} else if (StringUtils.isEmpty(lineCodeField.getText().toString())) {
					Toast.makeText(getContext(), "Pályakód megadása kötelező!", Toast.LENGTH_SHORT).show();
					return false;

				} else if (!isNumber(segmentKmField, false) || !isNumber(segmentMeterField, false) || !isNumber(lineCodeField, false)) {
					Toast.makeText(getContext(), NUMBER_ERROR, Toast.LENGTH_SHORT).show();
					return false;

				} else {
					// Parsing cannot fail at this point. Only 0, 1 and 2 pass; "3" or "-1" shows
					// the range toast.
					int lineCode = Integer.parseInt(lineCodeField.getText().toString());
					if (lineCode != 0 && lineCode != 1 && lineCode != 2) {
						Toast.makeText(getContext(), "A pályakód 0, 1 vagy 2 lehet!", Toast.LENGTH_SHORT).show();
						return false;
					}
				}
				return true;


			case COORDINATE:
				if (coordinateType.equals("wgs")) {
					if (StringUtils.isEmpty(latField.getText().toString())) {
						Toast.makeText(getContext(), "Szélességi fok megadása kötelező!", Toast.LENGTH_SHORT).show();
						return false;

					} else if (StringUtils.isEmpty(lonField.getText().toString())) {
						Toast.makeText(getContext(), "Hosszúsági fok megadása kötelező!", Toast.LENGTH_SHORT).show();
						return false;

					} else if (!isNumber(latField, true) || !isNumber(lonField, true)) {
						Toast.makeText(getContext(), NUMBER_ERROR, Toast.LENGTH_SHORT).show();
						return false;
					}
					return true;
				} else if (coordinateType.equals("eov")) {
					if (StringUtils.isEmpty(xField.getText().toString())) {
						Toast.makeText(getContext(), "X megadása kötelező!", Toast.LENGTH_SHORT).show();
						return false;

					} else if (StringUtils.isEmpty(yField.getText().toString())) {
						Toast.makeText(getContext(), "Y megadása kötelező!", Toast.LENGTH_SHORT).show();
						return false;

					} else if (!isNumber(xField, false) || !isNumber(yField, false)) {
						Toast.makeText(getContext(), NUMBER_ERROR, Toast.LENGTH_SHORT).show();
						return false;
					}
					return true;
				}
				// an unknown coordinate type falls through to the address checks


			case ADDRESS:
				if (StringUtils.isEmpty(settlementField.getText().toString())) {
					Toast.makeText(getContext(), "Település megadása kötelező!", Toast.LENGTH_SHORT).show();
					return false;

				} else if (StringUtils.isEmpty(streetField.getText().toString())) {
					Toast.makeText(getContext(), "Utca megadása kötelező!", Toast.LENGTH_SHORT).show();
					return false;

				} else if (StringUtils.isEmpty(houseNumberField.getText().toString())) {
					Toast.makeText(getContext(), "Házszám megadása kötelező!", Toast.LENGTH_SHORT).show();
					return false;
				}
				return true;


			// Any other searchMode blocks the search.
			default:
				return false;
		}
	}

	/** Whether the search can read the field as a number: a whole one, or with decimal a decimal one. */
	private boolean isNumber(EditText field, boolean decimal) {
		// Integer.parseInt rejects a decimal point, so "12.5" is not a whole number. Both parsers
		// throw NumberFormatException on empty text, which gives false.
		try {
			if (decimal) {
				Double.valueOf(field.getText().toString());
			} else {
				Integer.parseInt(field.getText().toString());
			}
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
