/*
 * Shows a view as a separate non-focusable window on the activity's WindowManager. A shared
 * main-thread handler schedules an automatic dismiss after duration ms. The caller must assign
 * contentView before show, setText or setOnClickListener, because each of them uses it directly.
 * The showing flag decides whether show adds the view or only updates its layout, and whether
 * dismiss has anything to remove.
 */
package app.common.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A popup window added to the activity's WindowManager. The caller sets contentView; duration is
 * the display time in ms after show (0 keeps it until dismiss).
 */
public class FloatingPopup {

    /**
     * Every popup shares this handler and passes itself as the token.
     * removeCallbacksAndMessages(this) therefore cancels only that popup's pending dismiss.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());

    public Context context;
    public WindowManager windowManager;
    public WindowManager.LayoutParams params;
    public View contentView;
    public boolean showing;
    public int duration;

    public FloatingPopup(Activity activity) {
        context = activity;
        windowManager = activity.getWindowManager();
        params = new WindowManager.LayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // TYPE_APPLICATION ties the window to the activity's token, so it needs no overlay
        // permission.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = android.R.style.Animation_Toast;
        // The window takes no focus, and touches outside it go on to the windows behind it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    }

    public void show() {
        // Adding the same view a second time would throw, so a popup that is already showing only
        // has its layout params applied again.
        if (showing) {
            update();
        } else {
            windowManager.addView(contentView, params);
            showing = true;
        }
        // Any earlier dismiss is cancelled first, so each show restarts the timer. With duration
        // 3000, a show at t and another at t+2000 dismiss the popup at t+5000.
        handler.removeCallbacksAndMessages(this);
        if (duration != 0) {
            handler.postAtTime(new PopupDismissTask(this), this, SystemClock.uptimeMillis() + duration);
        }
    }

    public void update() {
        windowManager.updateViewLayout(contentView, params);
    }

    /**
     * The pending dismiss is cancelled even when nothing is showing. A repeated dismiss, or one
     * from PopupDismissTask after a manual dismiss, then returns early.
     */
    public void dismiss() {
        handler.removeCallbacksAndMessages(this);
        if (!showing) {
            return;
        }
        windowManager.removeViewImmediate(contentView);
        showing = false;
    }

    public void setGravity(int gravity) {
        params.gravity = gravity;
    }

    public void setText(int viewId, CharSequence text) {
        ((TextView) contentView.findViewById(viewId)).setText(text);
    }

    /**
     * The listener receives this popup along with the clicked view, so it can call dismiss itself.
     */
    public void setOnClickListener(int viewId, final OnPopupClickListener listener) {
        contentView.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(FloatingPopup.this, view);
            }
        });
    }
}
