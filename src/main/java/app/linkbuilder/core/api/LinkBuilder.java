package app.linkbuilder.core.api;

public class LinkBuilder {

    /**
     * Marks what a link hands its click to; the link span casts it to the class it expects.
     */
    public interface Callback {
    }
}
