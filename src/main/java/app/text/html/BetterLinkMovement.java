/*
 * Handles touches on a TextView's links. It maps each touch to the ClickableSpan under it,
 * highlights that span while pressed, and on release either opens its address or calls its
 * onClick. pressedSpan, highlighted and the highlight span kept in the view's tag carry state
 * between the events of one gesture. Every release or cancel clears that state.
 */
package app.text.html;

import android.graphics.RectF;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import app.util.SdkUtils;

import java.util.regex.Pattern;

public class BetterLinkMovement extends LinkMovementMethod {
   public final RectF lineBounds = new RectF();
   public BetterLinkMovement.ClickListener clickListener;
   public int lastViewHash;
   public boolean dragging;
   public ClickableSpan pressedSpan;
   /**
    * Guards highlightSpan so that at most one highlight span exists; clearHighlight must run
    * before another span can be highlighted.
    */
   public boolean highlighted;

   /**
    * Removes the span stored in the view tag by highlightSpan and clears the selection; does
    * nothing when nothing is highlighted.
    */
   public void clearHighlight(TextView widget) {
      if (this.highlighted) {
         this.highlighted = false;
         Spannable text = (Spannable)widget.getText();
         text.removeSpan(widget.getTag(SdkUtils.getResId(widget.getContext(), "bettermovementmethod_highlight_background_span")));
         Selection.removeSelection(text);
      }
   }

   public void highlightSpan(TextView widget, ClickableSpan span, Spannable buffer) {
      if (!this.highlighted) {
         this.highlighted = true;
         int spanStart = buffer.getSpanStart(span);
         int spanEnd = buffer.getSpanEnd(span);
         BackgroundColorSpan highlight = new BackgroundColorSpan(widget.getHighlightColor());
         // Text inserted at either edge of the link extends the highlight.
         buffer.setSpan(highlight, spanStart, spanEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
         // The span is kept in the view's tag, keyed by a resource id looked up by name, so that
         // clearHighlight can later remove exactly this span.
         widget.setTag(SdkUtils.getResId(widget.getContext(), "bettermovementmethod_highlight_background_span"), highlight);
         Selection.setSelection(buffer, spanStart, spanEnd);
      }
   }

   @Override
   public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
      // On the first touch of a different widget, autolinking is turned off, so later setText
      // calls on it add no autolink spans.
      if (this.lastViewHash != widget.hashCode()) {
         this.lastViewHash = widget.hashCode();
         widget.setAutoLinkMask(0);
      }

      int x = (int)event.getX();
      int y = (int)event.getY();
      // Converts touch coordinates to layout coordinates: x 120 with left padding 20 and scroll 0
      // gives 100.
      int innerX = x - widget.getTotalPaddingLeft();
      int innerY = y - widget.getTotalPaddingTop();
      int scrolledX = widget.getScrollX() + innerX;
      int scrolledY = widget.getScrollY() + innerY;
      Layout layout = widget.getLayout();
      int line = layout.getLineForVertical(scrolledY);
      int offset = layout.getOffsetForHorizontal(line, scrolledX);
      // The touched line's drawn box; a touch outside it, such as past the end of a short line,
      // finds no span even though the offset snaps to the nearest character.
      this.lineBounds.left = layout.getLineLeft(line);
      this.lineBounds.top = layout.getLineTop(line);
      this.lineBounds.right = layout.getLineWidth(line) + this.lineBounds.left;
      this.lineBounds.bottom = layout.getLineBottom(line);
      ClickableSpan touchedSpan = null;
      if (this.lineBounds.contains(scrolledX, scrolledY)) {
         // getSpans with equal start and end returns the spans covering that offset; the first one
         // is used.
         for (Object candidate : buffer.getSpans(offset, offset, ClickableSpan.class)) {
            if (candidate instanceof ClickableSpan) {
               touchedSpan = (ClickableSpan)candidate;
               break;
            }
         }
      }

      // The span under the finger at down decides the return value for the rest of the gesture.
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
         this.pressedSpan = touchedSpan;
      }

      // Returned for down, move and up; true marks the events as handled for a gesture that began
      // on a link.
      boolean pressed;
      if (this.pressedSpan != null) {
         pressed = true;
      } else {
         pressed = false;
      }

      switch(event.getAction()) {
      case MotionEvent.ACTION_DOWN:
         if (touchedSpan != null) {
            this.highlightSpan(widget, touchedSpan, buffer);
         }

         return pressed;
      case MotionEvent.ACTION_UP:
         // The click fires only when the release lands on the same span that was pressed.
         if (!this.dragging && pressed && touchedSpan == this.pressedSpan) {
            Spanned text = (Spanned)widget.getText();
            String url;
            // A URLSpan gives its URL; any other ClickableSpan gives the text it covers.
            if (touchedSpan instanceof URLSpan) {
               url = ((URLSpan)touchedSpan).getURL();
            } else {
               int spanStart = text.getSpanStart(touchedSpan);
               int spanEnd = text.getSpanEnd(touchedSpan);
               url = text.subSequence(spanStart, spanEnd).toString();
            }

            if (this.clickListener != null) {
               // with a listener set, only web or ftp addresses are opened
               if (!TextUtils.isEmpty(url) && Pattern.compile("^((ht|f)tps?):\\/\\/([\\w\\-]+(\\.[\\w\\-]+)*\\/)*[\\w\\-]+(\\.[\\w\\-]+)*\\/?(\\?([\\w\\-\\.,@?^=%&:\\/~\\+#]*)+)?").matcher(url).matches()) {
                  SdkUtils.openUrl(widget.getContext(), url);
               }
            } else {
               // Without a listener, the span's own onClick runs instead.
               touchedSpan.onClick(widget);
            }
         }

         // Reset after every release, whether or not a click fired, so the next down starts clean.
         this.dragging = false;
         this.pressedSpan = null;
         this.clearHighlight(widget);
         return pressed;
      case MotionEvent.ACTION_MOVE:
         // The highlight follows the finger on and off links.
         if (!this.dragging) {
            if (touchedSpan != null) {
               this.highlightSpan(widget, touchedSpan, buffer);
            } else {
               this.clearHighlight(widget);
            }
         }

         return pressed;
      // A cancel resets like a release and then falls through to return false.
      case MotionEvent.ACTION_CANCEL:
         this.dragging = false;
         this.pressedSpan = null;
         this.clearHighlight(widget);
      default:
         return false;
      }
   }

   public interface ClickListener {
   }
}
