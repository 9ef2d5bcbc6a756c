/*
 * Checks HtmlTagHandler on inline colour styles and on the custom ajump link tag. The handler is
 * driven by a TagSoup parser the way the platform's HTML conversion drives a tag handler. Text is
 * appended as it arrives, so each start and end tag sees the output at the matching length.
 * spanOver then picks the span that covers exactly one text fragment.
 */
package app.text.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.ccil.cowan.tagsoup.Parser;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

@RunWith(RobolectricTestRunner.class)
public class HtmlTagHandlerTest {

    /** Feeds the handler the way Html.fromHtml does: from the tag soup parser's callbacks (Html itself keeps span). */
    static SpannableStringBuilder parse(String html, HtmlTagHandler handler) throws Exception {
        Parser parser = new Parser();
        SpannableStringBuilder out = new SpannableStringBuilder();
        // Every callback writes to the same builder, so a position recorded at a start tag still
        // matches the text when the end tag arrives.
        parser.setContentHandler(new DefaultHandler() {
            @Override
            public void startElement(String uri, String name, String qName, Attributes atts) {
                // The tag's attributes are not passed on. The handler gets the parser itself as
                // the reader, as a platform tag handler would.
                handler.handleTag(true, name, out, parser);
            }

            @Override
            public void endElement(String uri, String name, String qName) {
                handler.handleTag(false, name, out, parser);
            }

            @Override
            public void characters(char[] ch, int start, int length) {
                // Text can arrive in several chunks, and each chunk is appended in order.
                out.append(new String(ch, start, length));
            }
        });
        parser.parse(new InputSource(new StringReader(html)));
        return out;
    }

    /**
     * Only an exact match counts. In "ahexrgbrgba…", "rgb" first occurs at 4, so the span over 4
     * to 7 is found, while the rgba span over 7 to 11 is not.
     */
    static Object spanOver(SpannableStringBuilder text, String part, Class<?> type) {
        int start = text.toString().indexOf(part);
        for (Object span : text.getSpans(start, start + part.length(), type)) {
            if (text.getSpanStart(span) == start && text.getSpanEnd(span) == start + part.length()) {
                return span;
            }
        }
        return null;
    }

    @Test
    public void spanStyleColoursItsText() throws Exception {
        SpannableStringBuilder text = parse("a<span style=\"font-size:2px; color: #FF0000\">hex</span>"
                + "<span style=\"color:rgb(1, 2, 3)\">rgb</span><span style=\"color:rgba(10,20,30,128)\">rgba</span>"
                + "<span style=\"color:red\">named</span><span style=\"color:darkred\">dark</span>"
                + "<span style=\"color:rgba(40,50,60,0.5)\">half</span>z", new HtmlTagHandler());
        // The span tags themselves leave no text behind, only their content.
        assertEquals("ahexrgbrgbanameddarkhalfz", text.toString());
        // #FF0000 becomes opaque red 0xffff0000. The font-size in the same style is ignored.
        assertEquals(0xffff0000, ((ForegroundColorSpan) spanOver(text, "hex", ForegroundColorSpan.class)).getForegroundColor());
        assertEquals(Color.argb(255, 1, 2, 3), ((ForegroundColorSpan) spanOver(text, "rgb", ForegroundColorSpan.class)).getForegroundColor());
        assertEquals(Color.argb(128, 10, 20, 30), ((ForegroundColorSpan) spanOver(text, "rgba", ForegroundColorSpan.class)).getForegroundColor());
        // The fraction 0.5 gives the same alpha, 128, as the integer 128 in the rgba above.
        assertEquals(Color.argb(128, 40, 50, 60), ((ForegroundColorSpan) spanOver(text, "half", ForegroundColorSpan.class)).getForegroundColor());
        // only "#rrggbb" and rgb()/rgba() are read: a colour name colours nothing
        assertEquals(4, text.getSpans(0, text.length(), ForegroundColorSpan.class).length);
    }

    @Test
    public void ajumpTextIsALinkToItsUrlCallback() throws Exception {
        HtmlTagHandler handler = new HtmlTagHandler();
        SpannableStringBuilder text = parse("see <ajump href=\"https://www.example.com/a?b=1\">the page</ajump> now", handler);
        assertNull(spanOver(text, "see ", CustomUrlSpan.class));
        CustomUrlSpan link = (CustomUrlSpan) spanOver(text, "the page", CustomUrlSpan.class);
        // A click before any callback is set must not throw.
        link.onClick(null);
        // the callback is read at the click, so one set after parsing applies
        List<String> clicked = new ArrayList<>();
        handler.urlCallback = clicked::add;
        link.onClick(null);
        // Only the click after the callback was set is recorded, with the href unchanged.
        assertEquals("[https://www.example.com/a?b=1]", clicked.toString());
    }
}
