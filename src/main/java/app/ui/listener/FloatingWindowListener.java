/*
 * Implements the floating view's touch listener and keeps the window server it was built with in a
 * final field.
 */
package app.ui.listener;

import com.torrera.ysmap.FloatingView;
import com.torrera.ysmap.WindowServer;

public class FloatingWindowListener implements FloatingView.TouchListener {
    public final WindowServer server;

    public FloatingWindowListener(WindowServer server) {
        this.server = server;
    }

}
