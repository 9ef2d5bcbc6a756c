// Stand-in for the platform SDK's anti-addiction dialog (com.m3839.sdk.anti_addict.HykbAntiDialogFragment), which
// can't be had: a plain DialogFragment that shows the pop items handed to it by app.telrero.TelreRoManager.
package com.m3839.sdk.anti_addict;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.telrero.model.PopItem;
import app.telrero.model.TipInfo;

/**
 * Builds a plain vertical dialog from the pop items passed in the "config" argument. onCreate
 * reads the configs and the nick, uid and platform strings and forms the account line.
 * onCreateDialog then creates root and fills it through updateView, which does nothing while root
 * is still null. Buttons with an empty url dismiss the dialog, and the others open their url.
 */
public class HykbAntiDialogFragment extends DialogFragment {

    public List<PopItem> configs = new ArrayList<>();
    public String nick;
    public String uid;
    public String platform;

    public String account;
    public LinearLayout root;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            ArrayList<PopItem> items = args.getParcelableArrayList("config");
            if (items != null) {
                configs.addAll(items);
            }
            nick = args.getString("nick");
            uid = args.getString("uid");
            platform = args.getString("platform");
        }
        updateData();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        dialog.setContentView(root);
        updateView();
        return dialog;
    }

    /** The account line shown above the pops. */
    public void updateData() {
        account = (nick == null ? "" : nick) + " (" + (uid == null ? "" : uid) + ")"
                + (TextUtils.isEmpty(platform) ? "" : " " + platform);
    }

    /** Rebuilds the dialog's views from configs: per pop its title, content, tips, link and buttons. */
    public void updateView() {
        if (root == null) {
            return;
        }
        root.removeAllViews();
        addText(account);
        for (PopItem item : configs) {
            if (!TextUtils.isEmpty(item.title)) {
                addText(item.title);
            }
            addText(Html.fromHtml(item.content == null ? "" : item.content));
            if (item.tips != null) {
                for (String tip : item.tips) {
                    addText(tip);
                }
            }
            if (item.link != null && !TextUtils.isEmpty(item.link.text)) {
                addText(item.link.text).setOnClickListener(new OpenUrl(item.link.url));
            }
            if (item.finalTip != null && !TextUtils.isEmpty(item.finalTip.text)) {
                addText(item.finalTip.text);
            }
            List<TipInfo> buttons = new ArrayList<>();
            if (item.buttons != null) {
                buttons.addAll(item.buttons);
            }
            if (item.closeButton != null && !TextUtils.isEmpty(item.closeButton.text)) {
                buttons.add(item.closeButton);
            }
            for (TipInfo info : buttons) {
                Button button = new Button(getActivity());
                button.setText(info.text);
                button.setOnClickListener(TextUtils.isEmpty(info.url) ? new Close() : new OpenUrl(info.url));
                root.addView(button);
            }
        }
    }

    public TextView addText(CharSequence text) {
        TextView view = new TextView(getActivity());
        view.setText(text);
        root.addView(view);
        return view;
    }

    public class Close implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    }

    public class OpenUrl implements View.OnClickListener {
        public final String url;

        public OpenUrl(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
