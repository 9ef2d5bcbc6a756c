package app.common.ui.popup;

import android.view.View;

public interface OnPopupClickListener {
    /**
     * view is the clicked view inside the popup's contentView.
     */
    void onClick(FloatingPopup popup, View view);
}
