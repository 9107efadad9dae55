/*
 * Holds the startup data that the download dialog fetches from the server: the county list, the
 * split and software version strings, the base and overlay layers, and the largest allowed photo
 * side. Apart from setBaseLayers, every setter stores its argument as given. setBaseLayers builds
 * a fresh list of LayerInfo wrappers from the raw Layer list, so the getter and setter for base
 * layers use different element types.
 */
package hu.obritor.tera.gui.map.dialog.download;

import hu.obritor.tera.gui.map.dialog.layer.LayerInfo;
import hu.obritor.tera.thrift.object.County;
import hu.obritor.tera.thrift.object.Layer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InitData implements Serializable {

    private List<County> countyList;
    private String splitVerion;
    private String softwareVersion;
    private List<LayerInfo> baseLayers;
    private List<Layer> overLayers;
    private int photoSideMaxSize;

    public List<County> getCountyList() {
        return countyList;
    }

    public void setCountyList(List<County> countyList) {
        this.countyList = countyList;
    }

    public String getSplitVerion() {
        return splitVerion;
    }

    public void setSplitVerion(String splitVerion) {
        this.splitVerion = splitVerion;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public List<LayerInfo> getBaseLayers() {
        return baseLayers;
    }

    /**
     * Replaces any earlier base layer list with a new one that holds one LayerInfo per input
     * Layer, in input order. Layers whose type is exactly GEOX_RASTER get a subclass that
     * overrides valueY.
     */
    public void setBaseLayers(List<Layer> layers) {
        this.baseLayers = new ArrayList<LayerInfo>();
        //update base layers
        for(final Layer l : layers){
            if(l.getLayerType().equals("GEOX_RASTER")){
                baseLayers.add(new LayerInfo(l){
                    // Mirrors the row index within the 2^z rows of zoom level z and ignores x; for
                    // z = 3 and y = 2 it gives 8 - 2 - 1 = 5, and y = 0 maps to 7.
                    public String valueY(int x, int y, int z){
                        return String.valueOf((int)(Math.pow(2, z)-y-1));
                    }
                });

            } else {
                baseLayers.add(new LayerInfo(l));
            }
        }
    }

    public List<Layer> getOverLayers() {
        return overLayers;
    }

    public void setOverLayers(List<Layer> overLayers) {
        this.overLayers = overLayers;
    }

    public int getPhotoSideMaxSize() {
        return photoSideMaxSize;
    }

    public void setPhotoSideMaxSize(int photoSideMaxSize) {
        this.photoSideMaxSize = photoSideMaxSize;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("InitData{");
        sb.append("countyList=").append(countyList);
        sb.append(", splitVerion='").append(splitVerion).append('\'');
        sb.append(", softwareVersion='").append(softwareVersion).append('\'');
        sb.append(", baseLayers=").append(baseLayers);
        sb.append(", overLayers=").append(overLayers);
        sb.append(", photoSideMaxSize=").append(photoSideMaxSize);
        sb.append('}');
        return sb.toString();
    }
}
