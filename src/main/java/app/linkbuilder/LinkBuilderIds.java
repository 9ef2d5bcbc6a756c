/*
 * Holds three integer constants, two of which LinkBuilderStyleable groups into its array.
 */
package app.linkbuilder;

public final class LinkBuilderIds {

  public static final int linkBuilderStyle = 2130837775;
  public static final int defaultLinkColor = 2130837633;
  public static final int defaultTextColorOfHighlightedLink =
          2130837636;

}
