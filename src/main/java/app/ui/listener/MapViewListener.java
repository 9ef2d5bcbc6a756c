/*
 * Move listener for the map view that keeps the window server it was constructed with.
 */
package app.ui.listener;

import com.torrera.ysmap.MapView;
import com.torrera.ysmap.WindowServer;

public class MapViewListener implements MapView.MoveListener {
    public final WindowServer server;

    public MapViewListener(WindowServer server) {
        this.server = server;
    }

}
