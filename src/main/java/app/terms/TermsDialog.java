/*
 * Dialog that shows terms text with a title, message and OK/cancel buttons. The constructor
 * inflates the layout and looks up the views, so callers can fill in text and set click listeners
 * before the dialog is shown. onCreate installs the layout, sets the window width from widthRatio,
 * centres the window and disables cancelling, so the dialog can only be closed through its buttons
 * or by code.
 */
package app.terms;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import common.util.view.screen.display.ScreenUtils;

import com.torrera.ysmap.R;

public class TermsDialog extends Dialog{

    public View contentView;

    public TextView titleView;

    public TextView messageView;

    public TextView okButton;

    public TextView cancelButton;

    public TextView termsTextView;

    /**
     * Fraction of screen width; read in onCreate, so changes only count before the first show.
     */
    public float widthRatio = 0.8f;

    public TermsDialog(Context context) {
        super(context, R.style.default_dialog_style);
        //初始化View相关
        contentView         = View.inflate(context, R.layout.dialog_terms, null);
        titleView           = contentView.findViewById(R.id.dialog_terms_tv_title);
        messageView         = contentView.findViewById(R.id.dialog_terms_tv_msg);
        okButton            = contentView.findViewById(R.id.dialog_terms_tv_ok);
        cancelButton        = contentView.findViewById(R.id.dialog_terms_tv_cancel);
        termsTextView       = contentView.findViewById(R.id.dialog_terms_tv_terms_text);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the view inflated in the constructor, so the fields already point into the
        // displayed layout.
        setContentView(contentView);
        //调整dialog背景大小
        Window window = getWindow();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        int width = ScreenUtils.getScreenWidth(getContext());
        // For example a 1080 px wide screen gives 1080 × 0.8 = 864 px; the cast drops any
        // fraction.
        lp.width = (int) (width * widthRatio);
        window.setGravity(Gravity.CENTER);
        // Back press and outside taps are both blocked, so the user must use one of the buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
