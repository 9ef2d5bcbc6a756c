package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the listeners waiting for the OAID; a refresh of the OAID tells each of them.
 */
public class UmengCore {
    public static final List<ReadyListener> readyListeners = new ArrayList<>();

    public static void refreshOaid() {
        List<ReadyListener> listeners;
        synchronized (readyListeners) {
            listeners = new ArrayList<>(readyListeners);
        }
        // A copy, because listeners remove themselves in onReady.
        for (ReadyListener listener : listeners) {
            listener.onReady();
        }
    }

    public static void removeReadyListener(ReadyListener listener) {
        synchronized (readyListeners) {
            readyListeners.remove(listener);
        }
    }
}
