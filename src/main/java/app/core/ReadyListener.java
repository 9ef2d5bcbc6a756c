/*
 * Called once the awaited value is ready.
 */
package app.core;

public interface ReadyListener {
    void onReady();
}
