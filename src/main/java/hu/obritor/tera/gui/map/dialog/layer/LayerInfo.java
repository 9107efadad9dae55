/*
 * Serializable wrapper around one Layer, with helpers that return single tile coordinates as
 * strings.
 */
package hu.obritor.tera.gui.map.dialog.layer;

import hu.obritor.tera.thrift.object.Layer;

import java.io.Serializable;

public class LayerInfo implements Serializable{

    private Layer layer;

    public LayerInfo(Layer layer) {
        this.layer = layer;
    }

    public Layer getLayer() {
        return layer;
    }

    public void setLayer(Layer layer) {
        this.layer = layer;
    }

    // Z, X and Y tile values, each given separately as a string
    public String valueZoom(int x, int y, int zoom) {
        // Each helper receives all three coordinates but returns one of them; for example,
        // valueZoom(3, 5, 12) returns "12".
        return String.valueOf(zoom);
    }

    public String valueX(int x, int y, int zoom) {
        return String.valueOf(x);
    }

    public String valueY(int x, int y, int zoom) {
        return String.valueOf(y);
    }

    @Override
    public String toString() {
        return "LayerInfo{" +
                "layer=" + layer +
                '}';
    }
}
