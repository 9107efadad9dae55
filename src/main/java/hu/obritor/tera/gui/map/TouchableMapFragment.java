/*
 * Map fragment that wraps the map's view in a FrameLayout so it can watch touches and report them
 * to a MapStateListener as touched and released events. The wrapper sees each event before the map
 * does. It calls onMapTouched on ACTION_DOWN and onMapReleased on ACTION_UP or ACTION_CANCEL, then
 * passes the event on so map gestures still work. The mMapTouched flag holds the state between
 * these calls, so each press yields one touched callback and one released callback.
 */
package hu.obritor.tera.gui.map;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.MapFragment;

public class TouchableMapFragment extends MapFragment {

    private View mOriginalContentView;
    private TouchableWrapper touchableWrapper;
    private boolean mMapTouched = false;
    private MapStateListener mapStateListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        mOriginalContentView = super.onCreateView(inflater, parent, savedInstanceState);
        touchableWrapper = new TouchableWrapper(getActivity());
        touchableWrapper.addView(mOriginalContentView);
        return touchableWrapper;
    }

    @Override
    public View getView() {
        // Returns the map's own view, not the wrapper that onCreateView put on screen.
        return mOriginalContentView;
    }

    public void setMapStateListener(MapStateListener mapStateListener) {
        this.mapStateListener = mapStateListener;
    }

    private synchronized void onMapReleased() {
        // With no listener set, the flag is left unchanged. A touch made before
        // setMapStateListener therefore never produces a later release callback.
        if (mapStateListener != null && mMapTouched == true) {
            mMapTouched = false;
            mapStateListener.onMapReleased();
        }
    }

    private void onMapTouched() {
            if (mapStateListener != null && mMapTouched == false) {
                mMapTouched = true;
                mapStateListener.onMapTouched();
            }
    }

    private final class TouchableWrapper extends FrameLayout {

        public TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onMapTouched();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    onMapReleased();
                    break;
            }
            return super.dispatchTouchEvent(event);
        }
    }

    public interface MapStateListener {
        void onMapTouched();

        void onMapReleased();
    }
}
