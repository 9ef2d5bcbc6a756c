/*
 * Adds two custom tags to Html.TagHandler parsing. A span tag's style color becomes a
 * ForegroundColorSpan, and an ajump tag's href becomes a clickable CustomUrlSpan. Both work in two
 * steps: the opening tag leaves a zero-width marker at the current end of output. The closing tag
 * finds that marker with SdkUtils.findSpan, removes it, and sets the real span from the marker's
 * start to the new end. Other tags get no span here.
 */
package app.text.html;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import app.util.SdkUtils;

import java.util.Stack;

import org.xml.sax.XMLReader;

public class HtmlTagHandler implements Html.TagHandler {
   /**
    * Receives the output length at each opening tag and is popped at each closing one; a pop is
    * skipped when the stack is empty.
    */
   public Stack<Integer> tagStack = new Stack<>();
   public HtmlTagHandler.UrlCallback urlCallback = null;

   @Override
   public void handleTag(boolean opening, String tag, Editable output, XMLReader reader) {
      int position;
      byte kind;
      if(opening) {
         // Maps the tag name to 0 for span, 1 for ajump and -1 otherwise. A matching hash is
         // confirmed with equals, and a failed check falls through to the next case, ending at -1.
         switch(tag.toLowerCase().hashCode()) {
            case 3536714:
               if(tag.toLowerCase().equals("span")) {
                  kind = 0;
                  break;
               }
            case 92855311:
               if(tag.toLowerCase().equals("ajump")) {
                  kind = 1;
                  break;
               }
            default:
               kind = -1;
         }

         switch(kind) {
            case 0:
               // A span with no style attribute, or an empty one, adds no marker.
               String style = SdkUtils.getAttribute(reader, "style");
               if(!TextUtils.isEmpty(style)) {
                  position = output.length();
                  // Declarations are read in order; an empty one between semicolons, as in
                  // "color:#ff0000;;x:y", stops the loop.
                  String[] declarations = style.split(";");
                  int count = declarations.length;

                  for(int index = 0; index < count; ++index) {
                     String declaration = declarations[index];
                     if(TextUtils.isEmpty(declaration)) {
                        break;
                     }

                     String[] pair = declaration.trim().split(":");
                     String property = pair[0].trim();
                     if("color".equals(property)) {
                        // Spaces are removed and the value lower-cased, so "RGB(1, 2, 3)" reads as
                        // "rgb(1,2,3)".
                        String value = pair[1].trim().replaceAll(" ", "").toLowerCase();
                        int color;
                        if(!value.startsWith("rgb") && !value.startsWith("rgba")) {
                           int hexColor;
                           // Only seven-character values such as "#ff0000" are parsed. One that is
                           // no color, and any other form, gives 0, which the closing tag treats as
                           // no color.
                           if(value.length() == 7) {
                              try {
                                 hexColor = Color.parseColor(value);
                              } catch (IllegalArgumentException e) {
                                 hexColor = 0;
                              }
                           } else {
                              hexColor = 0;
                           }

                           color = hexColor;
                        } else {
                           // The numbers between the parentheses are split on commas.
                           // "rgba(10,20,30,128)" gives alpha 128 as an integer from 0 to 255, a
                           // fraction such as 0.5 is read from 0 to 1, and three numbers give 255.
                           String[] parts = value.substring(value.indexOf("("), value.indexOf(")")).replaceAll(" ", "").replaceAll("\\(", "").split(",");
                           if(parts.length == 3) {
                              color = Color.argb(255, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
                           } else {
                              int alpha = parts[3].contains(".") ? Math.round(Float.parseFloat(parts[3]) * 255) : Integer.parseInt(parts[3]);
                              color = Color.argb(alpha, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
                           }
                        }

                        // A zero-width marker (SPAN_INCLUSIVE_EXCLUSIVE) records where
                        // the colored text starts; the closing tag turns it into a real span.
                        output.setSpan(new HtmlTagHandler.ColorHolder(color), position, position, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                     }
                  }
               }
               break;
            case 1:
               String href = SdkUtils.getAttribute(reader, "href");
               // The marker keeps the href until the closing tag; the link starts at the current
               // end of output.
               output.setSpan(new HtmlTagHandler.JumpUrlSpan(href, HtmlTagHandler.JumpUrlSpan.DEFAULT_COLOR), output.length(), output.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
         }

         position = output.length();
         this.tagStack.push(Integer.valueOf(position));
      } else {
         if (!this.tagStack.isEmpty()) {
            this.tagStack.pop();
         }

         switch(tag.toLowerCase().hashCode()) {
            case 3536714:
               if(tag.toLowerCase().equals("span")) {
                  kind = 0;
                  break;
               }
            case 92855311:
               if(tag.toLowerCase().equals("ajump")) {
                  kind = 1;
                  break;
               }
            default:
               kind = -1;
         }

         switch(kind) {
            case 0:
               // Colors from the marker to the current end of output, and removes the marker so it
               // is not matched again. SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later uncolored.
               HtmlTagHandler.ColorHolder colorHolder = SdkUtils.findSpan(output, HtmlTagHandler.ColorHolder.class);
               // A parsed transparent black such as rgba(0,0,0,0) also equals 0, so it is skipped
               // like an unparsed value.
               if(colorHolder != null && colorHolder.color != 0) {
                  int colorStart = output.getSpanStart(colorHolder);
                  int colorEnd = output.length();
                  output.removeSpan(colorHolder);
                  output.setSpan(new ForegroundColorSpan(colorHolder.color), colorStart, colorEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
               }
               break;
            case 1:
               // The text between the ajump tags becomes one CustomUrlSpan, which keeps the marker
               // for its href.
               HtmlTagHandler.JumpUrlSpan jumpSpan = SdkUtils.findSpan(output, HtmlTagHandler.JumpUrlSpan.class);
               if(jumpSpan != null) {
                  int jumpStart = output.getSpanStart(jumpSpan);
                  int jumpEnd = output.length();
                  output.removeSpan(jumpSpan);
                  output.setSpan(new CustomUrlSpan(this, jumpSpan), jumpStart, jumpEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
               }
         }
      }
   }

   /**
    * Receives the href of a clicked ajump link.
    */
   public interface UrlCallback {
      void onUrlClick(String url);
   }

   /**
    * Zero-width marker that carries a parsed color from an opening span tag to its closing tag.
    */
   public static class ColorHolder {
      public int color;

      public ColorHolder(int color) {
         this.color = color;
      }
   }

   /**
    * Zero-width marker that carries an ajump href to its closing tag; CustomUrlSpan then keeps it
    * for the click.
    */
   public static class JumpUrlSpan {
      public static final int DEFAULT_COLOR = Color.parseColor("#00ff00");
      public String url;

      public JumpUrlSpan(String url, int color) {
         this.url = url;
      }
   }
}
