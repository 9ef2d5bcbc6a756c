/*
 * Sets each line to a fixed height, scaling descent by the font's ratio: ascent -30, descent 10
 * and target 60 give descent 15 and ascent -45. Metrics without positive height stay unchanged.
 */
package app.text.html;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

public class RatioLineHeightSpan implements LineHeightSpan {
   public final int lineHeight;

   public RatioLineHeightSpan(int lineHeight) {
      this.lineHeight = lineHeight;
   }

   @Override
   public void chooseHeight(CharSequence text, int start, int end, int spanStartV, int lineHeight, Paint.FontMetricsInt fm) {
      int height = fm.descent - fm.ascent;
      if (height > 0) {
         fm.descent = Math.round(fm.descent * ((float) this.lineHeight / height));
         fm.ascent = fm.descent - this.lineHeight;
      }
   }
}
