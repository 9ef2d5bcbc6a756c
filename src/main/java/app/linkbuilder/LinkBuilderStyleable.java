/*
 * Groups two LinkBuilderIds values into one array, with index constants naming each entry's
 * position.
 */
package app.linkbuilder;

public final class LinkBuilderStyleable {

    public static final int[] LinkBuilder = {
            LinkBuilderIds.defaultLinkColor, LinkBuilderIds.defaultTextColorOfHighlightedLink
    };

    /**
     * Positions in the LinkBuilder array: 0 is defaultLinkColor, 1 is
     * defaultTextColorOfHighlightedLink; they must stay in step with that array's order.
     */
    public static final int LinkBuilder_defaultLinkColor = 0;
    public static final int LinkBuilder_defaultTextColorOfHighlightedLink = 1;

}
