package app.common.ui.popup;

/**
 * Posted on FloatingPopup.handler with the popup as token, so it ends the popup's display time.
 */
public class PopupDismissTask implements Runnable {
    public final FloatingPopup popup;

    public PopupDismissTask(FloatingPopup popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        popup.dismiss();
    }
}
