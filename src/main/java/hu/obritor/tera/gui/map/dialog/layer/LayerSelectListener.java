/*
 * Callback that receives the chosen base layer, which may be null, together with the checked
 * overlays when the layer dialog is confirmed.
 */
package hu.obritor.tera.gui.map.dialog.layer;

import hu.obritor.tera.thrift.object.Layer;

import java.util.List;

public interface LayerSelectListener {

    public void onLayersSelected(LayerInfo baseLayer, List<Layer> overLayers);
}
