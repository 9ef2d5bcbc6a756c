/*
 * Clickable text span that opens its URL in whatever app handles a VIEW intent, or shows a long
 * toast asking the user to install a browser when no app can.
 */
package app.terms;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

public final class TermsLinkSpan extends ClickableSpan {

    public final String url;

    public final Context context;

    public TermsLinkSpan(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // resolveActivity returns null when no installed app accepts the intent, which would
        // otherwise make startActivity throw.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "请先安装浏览器~", Toast.LENGTH_LONG).show();
        }
    }
}
