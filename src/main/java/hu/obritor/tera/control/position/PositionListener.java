/*
 * Callback contract that receives the full candidate position list after each recalculation.
 */
package hu.obritor.tera.control.position;

import java.util.List;

public interface PositionListener {

    void onPositionsChange(List<Position> positions);

}
