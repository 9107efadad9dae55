/*
 * Callbacks from the take-note form; coord2 may be null.
 */
package hu.obritor.tera.gui.map.dialog.take_note;

import hu.obritor.tera.thrift.object.Coordinate;

public interface TakeNoteListener {

	public void onTakeNote(Coordinate coord1, Coordinate coord2, String note);

	public void onCancelNote();
}
