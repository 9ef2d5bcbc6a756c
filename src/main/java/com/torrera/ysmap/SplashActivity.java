package com.torrera.ysmap;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrera.ysmap.entity.BaseResponse2;
import com.torrera.ysmap.entity.CopyRightEntity;
import com.torrera.ysmap.entity.TermsEntity;
import com.torrera.ysmap.retrofit.ApiException;
import com.torrera.ysmap.retrofit.HttpResultSubscriber2;
import com.torrera.ysmap.retrofit.TransformUtils;
import com.torrera.ysmap.service.ServiceFactory;

import app.event.PrefsStore;
import app.terms.TermsDialog;
import app.terms.TermsLinkSpan;
import app.ui.listener.SplashEnterListener;
import app.ui.listener.SplashExitListener;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

public class SplashActivity extends AppCompatActivity {
    //启动页显示的 Power by Logo
    @BindView(R.id.power_by_iv)
    public ImageView mPowerByIv;

    //启动页跳转到主界面
    public Handler handler = new Handler();
    //网络请求的订阅
    public CompositeSubscription subscriptions = new CompositeSubscription();
    //延时跳转时间
    public int delayMillis = 1500 + 1000;
    /**
     * Unsubscribes and then nulls subscriptions, so the null check in onDestroy skips a second
     * unsubscribe once the jump has run.
     */
    public Runnable jumpToMain = () -> {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
        //跳转到主界面
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        // Finishing takes the splash off the back stack, so Back from MainActivity does not return
        // here.
        finish();
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Must run after setContentView, because binding looks up R.id.power_by_iv in the inflated
        // layout. mPowerByIv is null until this line.
        ButterKnife.bind(this);

        //点击显示浏览器，前往官网
        mPowerByIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("https://m.portal.example");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // resolveActivity returns null when no installed app handles ACTION_VIEW for the
                // URI. Calling startActivity then would throw ActivityNotFoundException, so a
                // toast is shown instead.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(SplashActivity.this, "请先安装浏览器~", Toast.LENGTH_LONG).show();
                }
            }
        });

        //请求判断是否显示Logo
        Observable<BaseResponse2<CopyRightEntity>> observable = ServiceFactory.getCookieService().getCopyRightShow();
        // Adding the subscription to the composite lets jumpToMain or onDestroy cancel it before
        // the callback touches a finished activity.
        subscriptions.add(observable.compose(TransformUtils.defaultSchedulers())
                .subscribe(new HttpResultSubscriber2<CopyRightEntity>() {
                    @Override
                    public void onSuccess(CopyRightEntity entity) {
                        // The response can arrive after finish(); the logo is only updated while
                        // the activity is still alive.
                        if (!SplashActivity.this.isFinishing()) {
                            String type = entity.getCopyright();
                            // Only the exact string "1" shows the logo; any other value hides it
                            // and frees its space with GONE.
                            if (type.equals("1")) {
                                mPowerByIv.setVisibility(View.VISIBLE);
                            } else {
                                mPowerByIv.setVisibility(View.GONE);
                            }
                        }
                    }

                    // Errors are swallowed, so the logo keeps whatever visibility the layout gave
                    // it.
                    @Override
                    public void onError(ApiException ex) {
                    }
                }));

        // The default of true makes a missing key count as a first launch.
        if (PrefsStore.prefs.getBoolean("first_into_app", true)) {
            //弹窗
            TermsEntity termsEntity = new TermsEntity();
            termsEntity.type = 1;
            termsEntity.version = -1;
            termsEntity.title = "个人信息保护政策";
            termsEntity.msg = "欢迎下载使用本地图资源查询器~<br><br>" +
            "1、原神地图资源查询器主要适用于辅助原神游戏玩家对地图资源等相关信息进行查询和标注等功能；<br>" +
                    "2.为了提供更好的游戏体验，我们会根据您使用的具体功能需要，收集必要的用户信息（如申请设备信息、悬浮窗等相关权限）；<br>" +
                    "3.您可以阅读完整版《原神地图工具隐私协议》了解我们申请使用相关权限的情况，以及对您的个人隐私保护政策；" +
            "4.本地图工具客户端是由示例平台运营的应用；保护用户隐私是本游戏的一项基本政策；我们不会泄露您的个人信息；";
            // Two anchors here become the tappable links built in the block below.
            termsEntity.termsText = "您可以阅读完整版<a href=\"https://m.portal.example/html/terms.html\">服务条款</a>和<a href=\"https://m.portal.example/html/privacy.html\">隐私政策</a>";
            termsEntity.okBtnText = "同意，继续使用";
            termsEntity.cancelBtnText = "不同意，退出APP";

            TermsDialog termsDialog = new TermsDialog(this);
            String title = termsEntity.title;
            if (!TextUtils.isEmpty(title)) {
                termsDialog.titleView.setText(Html.fromHtml(title));
            }
            // The appended "<br>" ends the message with a line break. ScrollingMovementMethod lets
            // a message longer than its TextView scroll.
            String messageText = termsEntity.msg + "<br>";
            if (!TextUtils.isEmpty(messageText)) {
                termsDialog.messageView.setText(Html.fromHtml(messageText));
                termsDialog.messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
            }
            String termsText = termsEntity.termsText;
            if (!TextUtils.isEmpty(termsText)) {
                TextView termsView = termsDialog.termsTextView;
                SpannableStringBuilder builder;
                //把条款文字中的链接替换成可点击的文字
                buildTerms:
                {
                    // This is a labeled block. Only the break at the end of the span-building path
                    // skips the fallback at its end. Every other route, such as no anchors found,
                    // uses the plain Html.fromHtml result.
                    if (TextUtils.isEmpty(termsText)) {
                        builder = new SpannableStringBuilder("");
                    } else {
                        try {
                            // Pads each anchor with a space on both sides, so link text is set off
                            // from neighbouring words. For example, x<a href="u">T</a>y becomes x
                            // <a href="u">T</a> y.
                            termsText = termsText.replaceAll("<a", " <a").replaceAll("/a>", "/a> ");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ArrayList<String> linkTexts = new ArrayList<>(4);
                        ArrayList<String> linkUrls = new ArrayList<>(4);
                        ArrayList<Integer> linkStarts = new ArrayList<>(4);
                        ArrayList<Integer> linkEnds = new ArrayList<>(4);
                        // The lazy groups stop at the first closing quote and the first </a>.
                        // matcher.start() and end() are offsets into the HTML termsText, not into
                        // the rendered text, which is why the span position is found later by
                        // counting occurrences.
                        Matcher matcher = Pattern.compile("<a\\s+href=\".*?\">(.*?)</a>").matcher(termsText);
                        int linkCount = 0;
                        while (matcher.find()) {
                            String linkHtml = matcher.group(0);
                            if (linkHtml == null) {
                                linkHtml = "";
                            }
                            // Group 1 of this second pattern is the quoted href value of the
                            // anchor just matched.
                            Matcher hrefMatcher = Pattern.compile("<a\\s+href=\"(.*?)\">").matcher(linkHtml);
                            try {
                                if (hrefMatcher.find()) {
                                    linkUrls.add(linkCount, hrefMatcher.group(1));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String linkText;
                            try {
                                linkText = matcher.group(1);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Skips the link without advancing linkCount, so the index stays
                                // the same for the next link.
                                continue;
                            }
                            linkTexts.add(linkCount, linkText);
                            linkStarts.add(linkCount, matcher.start());
                            linkEnds.add(linkCount, matcher.end());
                            // linkCount is the insertion index shared by all four lists, keeping
                            // entry i of each list about the same anchor.
                            linkCount++;
                        }
                        Object[][] linkData;
                        if (linkTexts.size() == 0) {
                            linkData = null;
                        } else {
                            // The rows are 0 for texts, 1 for URLs, 2 for start offsets and 3 for
                            // end offsets, with columns indexed by link. linkData stays null when
                            // no anchor matched.
                            linkData = new Object[4][linkTexts.size()];
                            linkData[0] = linkTexts.toArray(new String[linkTexts.size()]);
                            linkData[1] = linkUrls.toArray(new String[linkUrls.size()]);
                            linkData[2] = linkStarts.toArray(new Integer[linkStarts.size()]);
                            linkData[3] = linkEnds.toArray(new Integer[linkEnds.size()]);
                        }
                        // Html.fromHtml drops the tags, so this is the text the user actually
                        // sees, with URLSpans where the anchors were.
                        Spanned spanned = Html.fromHtml(termsText);
                        if (linkData != null && linkData.length != 0) {
                            if (linkData[0] != null && linkData[0].length != 0) {
                                SpannableStringBuilder htmlBuilder = new SpannableStringBuilder(spanned);
                                int length = linkData[0].length;
                                String[] texts = new String[length];
                                ClickableSpan[] spans = new ClickableSpan[length];
                                int[] starts = new int[length];
                                int[] ends = new int[length];
                                for (int index = 0; index < length; index++) {
                                    String url = (String) linkData[1][index];
                                    texts[index] = (String) linkData[0][index];
                                    starts[index] = (Integer) linkData[2][index];
                                    ends[index] = (Integer) linkData[3][index];
                                    // Each link gets its own span, built from its URL with this
                                    // activity passed along.
                                    spans[index] = new TermsLinkSpan(url, this);
                                }
                                // Rebuilding from the plain string discards the URLSpans
                                // Html.fromHtml created, so only the TermsLinkSpans added below
                                // are clickable.
                                String plainText = htmlBuilder.toString();
                                builder = new SpannableStringBuilder(plainText);
                                int spanStart = 0;
                                for (int linkIndex = 0; linkIndex < length; linkIndex++) {
                                    String linkText = texts[linkIndex];
                                    if (!TextUtils.isEmpty(linkText)) {
                                        //统计链接文字在链接之前出现的次数
                                        int searchFrom = 0;
                                        // occurrence counts how often the link text appears in
                                        // termsText before this anchor starts, plus one. That
                                        // tells which match in the plain text is the link. For
                                        // example, if "T" appears once in earlier prose and the
                                        // anchor starts at 40, the first hit at 5 makes occurrence
                                        // 2. The next hit lies inside the anchor at 40 or later
                                        // and stops the loop, so the second "T" in the plain text
                                        // is spanned.
                                        int occurrence = 1;
                                        while (true) {
                                            int indexOf = termsText.indexOf(linkText, searchFrom);
                                            if (indexOf >= starts[linkIndex] || indexOf == -1) {
                                                break;
                                            }
                                            // 6 is the length of href=". When the link text is
                                            // itself an http(s) URL, a hit sitting inside an
                                            // earlier href attribute is not visible text. The
                                            // decrement cancels the increment below, so that hit
                                            // is not counted.
                                            int hrefStart = indexOf - 6;
                                            if ((URLUtil.isHttpsUrl(linkText) || URLUtil.isHttpUrl(linkText)) && hrefStart >= 0
                                                    && "href=\"".equals(termsText.substring(hrefStart, indexOf))) {
                                                occurrence--;
                                            }
                                            searchFrom = indexOf + linkText.length();
                                            occurrence++;
                                        }
                                        int spanEnd = 0;
                                        // Steps through the first `occurrence` matches in the
                                        // plain text, each search starting where the last match
                                        // ended. If a search finds nothing, spanStart ends as -1
                                        // and no span is set.
                                        for (int n = 1; n <= occurrence; n++) {
                                            spanStart = plainText.indexOf(linkText, spanEnd);
                                            spanEnd = linkText.length() + spanStart;
                                        }
                                        if (spanStart != -1) {
                                            if (linkIndex < length) {
                                                // EXCLUSIVE_INCLUSIVE means text typed at the span's
                                                // end extends the link, while text inserted at its
                                                // start does not.
                                                builder.setSpan(spans[linkIndex], spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                                continue;
                                            }
                                            builder.setSpan(null, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                        }
                                    }
                                }
                                // Leaves the labeled block so the fallback below does not
                                // overwrite the builder that now carries the link spans.
                                break buildTerms;
                            }
                        }
                        // Fallback that keeps Html.fromHtml's own URLSpans.
                        builder = new SpannableStringBuilder(spanned);
                    }
                }
                termsView.setText(builder);
                // ClickableSpan only receives taps with LinkMovementMethod. A transparent highlight
                // colour means tapped links get no highlight.
                termsDialog.termsTextView.setMovementMethod(LinkMovementMethod.getInstance());
                termsDialog.termsTextView.setHighlightColor(Color.TRANSPARENT);
            }
            String okBtnText = termsEntity.okBtnText;
            if (!TextUtils.isEmpty(okBtnText)) {
                termsDialog.okButton.setText(okBtnText);
            }
            String cancelBtnText = termsEntity.cancelBtnText;
            if (!TextUtils.isEmpty(cancelBtnText)) {
                termsDialog.cancelButton.setText(cancelBtnText);
            }
            // Both buttons get listeners built with this activity and the dialog. This branch
            // posts no jumpToMain.
            termsDialog.okButton.setOnClickListener(new SplashEnterListener(SplashActivity.this, termsDialog));
            termsDialog.cancelButton.setOnClickListener(new SplashExitListener(SplashActivity.this, termsDialog));
            termsDialog.show();

        } else {
            // Returning users skip the dialog. The jump runs through the main-thread Handler after
            // 2500 ms (1500 + 1000).
            handler.postDelayed(jumpToMain, delayMillis);
        }

    }

    // Leaving the splash (back, or the dialog's buttons) cancels the pending jump and the
    // copyright request.
    @Override
    public void onDestroy() {
        handler.removeCallbacks(jumpToMain);
        // subscriptions is already null here if jumpToMain has run.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        super.onDestroy();
    }

}
