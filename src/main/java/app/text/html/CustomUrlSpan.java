/*
 * Clickable span set over the text of an ajump tag. A click hands the tag's href to the handler's
 * urlCallback, read at click time so it may be set after parsing, and logs the address.
 */
package app.text.html;

import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

public class CustomUrlSpan extends ClickableSpan {
   public final HtmlTagHandler.JumpUrlSpan jumpSpan;
   public final HtmlTagHandler handler;

   public CustomUrlSpan(HtmlTagHandler handler, HtmlTagHandler.JumpUrlSpan jumpSpan) {
      this.handler = handler;
      this.jumpSpan = jumpSpan;
   }

   @Override
   public void onClick(View view) {
      HtmlTagHandler.UrlCallback callback = this.handler.urlCallback;
      if (callback != null) {
         callback.onUrlClick(this.jumpSpan.url);
      }

      Log.i("HtmlTagHandler", "click custom url =" + this.jumpSpan.url);
   }
}
