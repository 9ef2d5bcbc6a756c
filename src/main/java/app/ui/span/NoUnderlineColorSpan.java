/*
 * Colors text like ForegroundColorSpan but turns underlining off.
 */
package app.ui.span;

import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

/**
 * 隐藏下划线的前景色设置类
 */
public class NoUnderlineColorSpan extends ForegroundColorSpan {

    public NoUnderlineColorSpan(int color) {
        super(color);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Underline is cleared after the parent sets the color, so the paint leaves this span
        // without underline.
        ds.setUnderlineText(false);
    }
}
