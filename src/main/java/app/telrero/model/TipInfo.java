package app.telrero.model;

/**
 * A text with an optional url: the link of a pop, one of its buttons, its close button or its final tip.
 */
public class TipInfo {
    public String text;
    public String url;

    public TipInfo() {
    }

    public TipInfo(String text, String url) {
        this.text = text;
        this.url = url;
    }

    @Override
    public String toString() {
        return "TipInfo{text='" + text + "', url='" + url + "'}";
    }
}
