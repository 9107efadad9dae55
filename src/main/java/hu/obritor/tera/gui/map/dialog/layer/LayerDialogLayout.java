/*
 * Builds a layer chooser in which each base layer becomes a radio row and each overlay a checkbox
 * row inside layerBox, with a separator between the two groups. Rows are indexed by the layer's
 * unique name, and the radio callback and the final overlay list are resolved through those maps.
 * The radio callback keeps selectedBaseLayer in step and unchecks the previously chosen radio. The
 * settings button collects the checked overlays and hands both choices to the listener.
 */
package hu.obritor.tera.gui.map.dialog.layer;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import hu.obritor.tera.control.TeraApplication;
import hu.obritor.tera.gui.common.checkbox.CheckboxElem;
import hu.obritor.tera.gui.common.checkbox.CheckboxElem_;
import hu.obritor.tera.gui.common.radio.RadioElem;
import hu.obritor.tera.gui.common.radio.RadioElemSelectionListener;
import hu.obritor.tera.gui.common.radio.RadioElem_;
import hu.obritor.tera.thrift.object.Layer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

public class LayerDialogLayout extends LinearLayout implements RadioElemSelectionListener {

    LinearLayout layerBox;

    private List<LayerInfo> baseLayers;
    private LayerInfo selectedBaseLayer;

    private List<Layer> overLayers;
    private List<Layer> selectedOverLayers;

    private LayerSelectListener layerSelectListener;

    /**
     * Keyed by the layer's unique name, so a later layer with a duplicate name overwrites the
     * earlier entry.
     */
    private Map<String, LayerInfo> baseLayerMap = new HashMap<>();
    private Map<String, RadioElem> baseLayerRadioMap = new HashMap<>();

    private Map<String, Layer> overLayerMap = new HashMap<>();
    private Map<String, CheckboxElem> overLayerCheckboxMap = new HashMap<>();

    TeraApplication teraApplication;

    public LayerDialogLayout(Context context) {
        super(context);
    }

    public LayerDialogLayout(Context context, List<LayerInfo> baseLayers, LayerInfo selectedBaseLayer, List<Layer> overLayers, List<Layer> selectedOverLayers, LayerSelectListener layerSelectListener) {
        super(context);
        this.baseLayers = baseLayers;
        this.selectedBaseLayer = selectedBaseLayer;
        this.overLayers = overLayers;
        this.selectedOverLayers = selectedOverLayers;
        this.layerSelectListener = layerSelectListener;
    }

    void onViewsCreated() {
        initBaseLayers();
        initOverLayers();
    }

    private void initBaseLayers() {
        for (LayerInfo layerInfo : baseLayers) {
            Layer layer = layerInfo.getLayer();
            RadioElem radioElem = RadioElem_.build(getContext(), layer.getUniqueName(), layer.getShowName(), this);
            // Preselection compares unique names rather than object identity, so a different
            // LayerInfo with the same name still marks its radio.
            if (selectedBaseLayer != null && selectedBaseLayer.getLayer().getUniqueName().equals(layer.getUniqueName())) {
                radioElem.setSelected(true);
            }
            radioElem.setCancelable(false);
            baseLayerMap.put(layer.getUniqueName(), layerInfo);
            baseLayerRadioMap.put(layer.getUniqueName(), radioElem);
            layerBox.addView(radioElem);
        }
    }

    private void initOverLayers() {
        // CollectionUtils.isEmpty is also true for null, so with no overlays there is neither a
        // separator nor any checkbox.
        if (CollectionUtils.isEmpty(overLayers)) {
            return;
        }

        addSeparatorLine();

        // Walks the list backwards, so overlays [A, B, C] appear as C, B, A.
        for (int i = overLayers.size() - 1; i >= 0; i--) {
            Layer layer = overLayers.get(i);
            CheckboxElem checkboxElem = CheckboxElem_.build(getContext(), layer.getShowName());
            // Overlays are matched with Layer.equals through contains, not by unique name as the
            // base layers are.
            if (!CollectionUtils.isEmpty(selectedOverLayers) && selectedOverLayers.contains(layer)) {
                checkboxElem.setSelected(true);
            }
            overLayerMap.put(layer.getUniqueName(), layer);
            overLayerCheckboxMap.put(layer.getUniqueName(), checkboxElem);
            layerBox.addView(checkboxElem);
        }
    }

    private void addSeparatorLine() {
        View line = new View(getContext());
        LayoutParams lineLp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lineLp.setMargins(5, 15, 20, 15);
        line.setLayoutParams(lineLp);
        line.setBackgroundColor(Color.parseColor("#E3E3E3"));
        layerBox.addView(line);
    }

    void onBtnSettingsClicked() {
        // Rebuilds the selection from the checkboxes, in HashMap iteration order, which follows
        // neither the display order nor the list order.
        selectedOverLayers = new ArrayList<>();

        for (Map.Entry<String, CheckboxElem> entry : overLayerCheckboxMap.entrySet()) {
            if (entry.getValue().isSelected()) {
                selectedOverLayers.add(overLayerMap.get(entry.getKey()));
            }
        }

        // selectedBaseLayer is null here if the chosen radio was deselected.
        layerSelectListener.onLayersSelected(selectedBaseLayer, selectedOverLayers);
    }

    @Override
    public void onRadioElemSelected(String uniqueName, boolean selected) {
        // Before the new base layer is recorded, the radio of the previous one is unchecked so
        // that only one radio stays on.
        if (selected) {
            if (selectedBaseLayer != null) {
                baseLayerRadioMap.get(selectedBaseLayer.getLayer().getUniqueName()).setSelected(false);
            }
            // A name that is not in the map yields null.
            selectedBaseLayer = baseLayerMap.get(uniqueName);
        } else {
            // Any deselection report clears the choice, whichever radio sent it.
            selectedBaseLayer = null;
        }
    }
}
