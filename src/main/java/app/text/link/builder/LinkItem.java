package app.text.link.builder;

import java.util.regex.Pattern;

import app.linkbuilder.core.api.LinkBuilder;

/**
 * One link of a text: the literal text (or a pattern whose matches become links), its look and
 * what it hands its click to.
 */
public class LinkItem {
    public String text;
    public Pattern pattern;
    public String prependedText;
    public String appendedText;
    public int textColor;
    public int highlightedTextColor;
    public boolean underlined = true;
    public boolean bold;
    public LinkBuilder.Callback clickListener;

    public LinkItem(LinkItem link) {
        this.text = link.text;
        this.pattern = link.pattern;
        this.prependedText = link.prependedText;
        this.appendedText = link.appendedText;
        this.textColor = link.textColor;
        this.highlightedTextColor = link.highlightedTextColor;
        this.underlined = link.underlined;
        this.bold = link.bold;
        this.clickListener = link.clickListener;
    }

    public LinkItem(String text) {
        this.text = text;
    }

    // A link with literal text no longer follows a pattern.
    public LinkItem setText(String text) {
        this.text = text;
        this.pattern = null;
        return this;
    }
}
