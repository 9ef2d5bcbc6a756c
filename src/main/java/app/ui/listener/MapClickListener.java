/*
 * Forwards a click to the map view's close listener. The listener is read at click time, so one
 * set or removed later takes effect.
 */
package app.ui.listener;

import android.view.View;

import com.torrera.ysmap.MapView;

public class MapClickListener implements View.OnClickListener {
    public final MapView mapView;

    public MapClickListener(MapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public void onClick(View v) {
        MapView.CloseListener closeListener = mapView.closeListener;
        if (closeListener != null) {
            closeListener.onClose();
        }
    }
}
