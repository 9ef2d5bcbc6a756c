/*
 * Pause listener for the server receiver, which keeps the window server it was built with.
 */
package app.ui.listener;

import com.torrera.ysmap.ServerReceiver;
import com.torrera.ysmap.WindowServer;

public class WindowServerReceiver implements ServerReceiver.PauseListener {
    public final WindowServer server;

    public WindowServerReceiver(WindowServer server) {
        this.server = server;
    }


}
