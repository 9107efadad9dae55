/*
 * Parcelable holder for a map screen's start data and a media file, with lookups that pick base
 * and overlay layers out of that data by unique name. Both fields travel through the parcel as
 * Java-serialized objects.
 */
package hu.obritor.tera.gui.map;

import android.os.Parcel;
import android.os.Parcelable;

import hu.obritor.tera.gui.map.dialog.download.InitData;
import hu.obritor.tera.gui.map.dialog.layer.LayerInfo;
import hu.obritor.tera.thrift.object.Layer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MapActivityData implements Parcelable{

    private InitData initData;

    private File mediaFile;

    /**
     * Linear scan that returns the first base layer whose unique name equals the argument, or null
     * when none matches.
     */
    public LayerInfo getBaseLayerByUniqueName(String baseLayerUniquename) {
        for (LayerInfo layerInfo : initData.getBaseLayers()) {
            if (layerInfo.getLayer().getUniqueName().equals(baseLayerUniquename)) {
                return layerInfo;
            }
        }
        return null;
    }

    /**
     * Result keeps the order of initData's overlays, not of the requested names: overlays A, B, C
     * with request [C, A] give [A, C], and a name repeated in the request does not repeat a layer.
     */
    public List<Layer> getOverLayersByUniqueNames(List<String> overLayers) {
        List<Layer> result = new ArrayList<Layer>();
        for (Layer overlayer : initData.getOverLayers()) {
            if (overLayers.contains(overlayer.getUniqueName())) {
                result.add(overlayer);
            }
        }

        return result;
    }

    public InitData getInitData() {
        return initData;
    }

    public void setInitData(InitData initData) {
        this.initData = initData;
    }

    public File getMediaFile() {
        return mediaFile;
    }

    public void setMediaFile(File mediaFile) {
        this.mediaFile = mediaFile;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the private Parcel constructor.
        dest.writeSerializable(initData);
        dest.writeSerializable(mediaFile);
    }

    public static final Creator<MapActivityData> CREATOR = new Creator<MapActivityData>() {
        public MapActivityData createFromParcel(Parcel in) {
            return new MapActivityData(in);
        }

        public MapActivityData[] newArray(int size) {
            return new MapActivityData[size];
        }
    };

    public MapActivityData() {
    }

    private MapActivityData(Parcel in) {
        initData = (InitData)in.readSerializable();
        mediaFile = (File) in.readSerializable();
    }
}
