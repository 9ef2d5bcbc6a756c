package app.text.link.builder;

import android.content.Context;
import android.text.SpannableString;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a text and its links; the caller turns them into LinkSpans on spannable.
 */
public class LinkTextBuilder {
    public Context context;
    public CharSequence text;
    public SpannableString spannable;
    // 1: built from a text, 2: built for a TextView
    public int type;
    public List<LinkItem> links = new ArrayList<>();

    public static LinkTextBuilder from(Context context, String text) {
        LinkTextBuilder builder = new LinkTextBuilder();
        builder.context = context;
        builder.text = text;
        builder.type = 1;
        return builder;
    }
}
