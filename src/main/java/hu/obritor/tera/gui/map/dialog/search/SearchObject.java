/*
 * Holds one search request in a single mutable type, where searchMode tells which group of fields
 * is filled. Each constructor fills one group and leaves the others null, or 0 for lineCode. No
 * constructor checks that the mode passed matches its group, but SearchDialogLayout always passes
 * the matching mode.
 */
package hu.obritor.tera.gui.map.dialog.search;

import hu.obritor.tera.control.constant.Types;
import hu.obritor.tera.thrift.object.Coordinate;
import hu.obritor.tera.thrift.object.Segment;

public class SearchObject {

	private Types.SearchMode searchMode;

	private String streetNumber;
	private Segment segment;
	/**
	 * Stays 0 on coordinate and address requests, which is also a valid line code, so read it only
	 * when searchMode is SEGMENT.
	 */
	private int lineCode;

	/**
	 * The EOV search stores the converted coordinate here, not the x and y that were typed.
	 */
	private Coordinate coordinate;

	private String settlement, street, houseNumber;


	public SearchObject(Types.SearchMode searchMode, String streetNumber, Segment segment, int lineCode) {
		this.searchMode = searchMode;
		this.streetNumber = streetNumber;
		this.segment = segment;
		this.lineCode = lineCode;
	}

	public SearchObject(Types.SearchMode searchMode, Coordinate coordinate) {
		this.searchMode = searchMode;
		this.coordinate = coordinate;
	}

	public SearchObject(Types.SearchMode searchMode, String settlement, String street, String houseNumber) {
		this.searchMode = searchMode;
		this.settlement = settlement;
		this.street = street;
		this.houseNumber = houseNumber;
	}

	public Types.SearchMode getSearchMode() {
		return searchMode;
	}

	public void setSearchMode(Types.SearchMode searchMode) {
		this.searchMode = searchMode;
	}

	public String getStreetNumber() {
		return streetNumber;
	}

	public void setStreetNumber(String streetNumber) {
		this.streetNumber = streetNumber;
	}

	public Segment getSegment() {
		return segment;
	}

	public void setSegment(Segment segment) {
		this.segment = segment;
	}

	public int getLineCode() {
		return lineCode;
	}

	public void setLineCode(int lineCode) {
		this.lineCode = lineCode;
	}

	public Coordinate getCoordinate() {
		return coordinate;
	}

	public void setCoordinate(Coordinate coordinate) {
		this.coordinate = coordinate;
	}

	public String getSettlement() {
		return settlement;
	}

	public void setSettlement(String settlement) {
		this.settlement = settlement;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getHouseNumber() {
		return houseNumber;
	}

	public void setHouseNumber(String houseNumber) {
		this.houseNumber = houseNumber;
	}
}
