/*
 * Runs the play-time control for a signed-in user. start sends a zero-duration heartbeat on the
 * main handler and registers lifecycle callbacks, and each heartbeat answer comes back through
 * handleResponse. handleResponse rebuilds the PopConfig from the answer's data. Then, by its code,
 * it starts or stops the shared PopupScheduler, passes it the countdown pops sorted by moment, and
 * shows dialogs or floating tips. As the scheduler ticks it calls back into reportPlayTime,
 * showPopBeans and showFloatingTip, so heartbeats and popups feed each other. The lifecycle
 * callbacks pause the scheduler when the app leaves the foreground and resume it when an activity
 * starts again.
 */
package app.telrero;

import app.telrero.model.PopConfig;
import app.telrero.model.PopItem;
import app.telrero.model.TipInfo;
import app.async.MainHandler;
import app.common.ui.popup.FloatingPopup;
import app.common.ui.popup.OnPopupClickListener;
import app.common.ui.popup.PopupDismissTask;
import app.util.SdkUtils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.m3839.sdk.anti_addict.HykbAntiDialogFragment;
import com.m3839.sdk.login.bean.HykbUser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

public class TelreRoManager implements PopupScheduler.Listener {

    /**
     * The activity that dialogs and the floating tip attach to. start sets it, and
     * onActivityResumed replaces it with the activity resumed last.
     */
    public Activity activity;

    public String userId;
    public String appId;
    public String nick;
    public String userType;

    /**
     * Refilled by each answer that carries data. Its token goes into the heartbeats this class
     * sends.
     */
    public PopConfig config;

    /**
     * The current floating tip, which showFloatingTip reuses. Clicking its close button sets this
     * to null, so the next tip is built fresh.
     */
    public FloatingPopup floatingPopup;
    /**
     * Strong reference kept so a visible dialog can be refreshed in place; getDialog reads
     * dialogRef instead.
     */
    public HykbAntiDialogFragment dialogFragment;
    public WeakReference<DialogFragment> dialogRef;

    /**
     * Set when the app goes to the background, so that the next activity start re-posts the tick
     * once and clears it.
     */
    public boolean pendingResume;
    /** The link of the floating tip shown last, which its detail text opens. */
    public TipInfo tipInfo;

    /**
     * Makes itself the shared scheduler's listener. The scheduler casts the listener back to this
     * class to call it.
     */
    public TelreRoManager() {
        config = new PopConfig();
        PopupScheduler.InstanceHolder.INSTANCE.listener = this;
    }

    /**
     * Takes the user fields at once. The heartbeat and the callback registration are posted to
     * MainHandler and run later.
     */
    public void start(Activity activity, HykbUser user) {
        this.activity = activity;
        this.appId = SdkUtils.gameId;
        this.userId = user.getUserId();
        this.nick = user.getNick();
        this.userType = user.getType();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // 上报时长为0的心跳，响应中带回防沉迷配置
                try {
                    // The token here is null after onDestroy; otherwise it is the token left by
                    // the last answer, or PopConfig's initial value.
                    Heartbeat.sendHeartbeat(appId, userId, config.token, 0L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reads the field, which may have changed between the post and this run.
                if(TelreRoManager.this.activity!=null){
                    TelreRoManager.this.activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
                }
            }
        };
        MainHandler.handler.post(runnable);
    }

    /**
     * Clearing the token means the next start sends its first heartbeat without the old one. stop
     * also empties the scheduler's pops and counters.
     */
    public void onDestroy() {
        if (config != null) {
            config.token = null;
        }
        PopupScheduler.InstanceHolder.INSTANCE.stop();
        unregisterLifecycle();
        dismissFloating();
    }

    /**
     * Does nothing before start has set an activity.
     */
    public final void unregisterLifecycle() {
        if (activity != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    /**
     * SneakyThrows lets the JSONException from the JSONObject constructor leave without a throws
     * clause.
     */
    @SneakyThrows
    public void handleResponse(String resp) {
        JSONObject root = new JSONObject(resp);
        // A missing code gives 0 from optInt, which falls into the default branch and does
        // nothing.
        int code = root.optInt("code");
        String message = root.optString("message");

        JSONObject data = root.optJSONObject("data");
        // An answer without data keeps the config it has; its code is still handled below.
        if (data != null) {
            // Every field is overwritten, so a key missing from data resets it to 0 or the empty
            // string rather than keeping the old value.
            config.interval = data.optInt("interval");
            config.token = data.optString("token");
            config.timeRemaining = data.optInt("time_remaining");
            int idcardStatus = data.optInt("idcard_status");
            int playTime = data.optInt("playtime");

            JSONArray pops = data.optJSONArray("pop_config");
            // A new list each time, so pops from an earlier answer never carry over; a missing
            // array leaves it empty.
            config.pops = new ArrayList<PopItem>();
            if (pops != null) {
                for (int i = 0, n = pops.length(); i < n; i++) {
                    JSONObject pop = pops.optJSONObject(i);
                    PopItem popItem = new PopItem();
                    popItem.type = pop.optInt("type");
                    popItem.onlyFirst = pop.optInt("only_first");
                    popItem.moment = pop.optInt("moment");
                    popItem.title = pop.optString("title");
                    popItem.content = pop.optString("content");
                    // The nested parts go to PopConfig's parse helpers, which receive null when
                    // the key is absent.
                    popItem.tips = config.parseTips(pop.optJSONArray("tips"));
                    popItem.link = config.parseLink(pop.optJSONObject("link"));
                    popItem.buttons = config.parseButtons(pop.optJSONArray("buttons"));
                    popItem.finalTip = config.parseFinal(pop.optJSONObject("final"));
                    popItem.closeButton = config.parseCloseButton(pop.optJSONObject("close_button"));
                    SdkUtils.logDebug("telrero", popItem.toString());
                    config.pops.add(popItem);
                }
            }

            JSONArray countdown = data.optJSONArray("countdown");
            // The countdown items are what the scheduler shows when its remaining seconds reach an
            // item's moment.
            config.countdown = new ArrayList<PopItem>();
            if (countdown != null) {
                for (int i = 0, n = countdown.length(); i < n; i++) {
                    JSONObject cd = countdown.optJSONObject(i);
                    PopItem popItem = new PopItem();
                    popItem.type = cd.optInt("type");
                    popItem.onlyFirst = cd.optInt("only_first");
                    popItem.moment = cd.optInt("moment");
                    popItem.title = cd.optString("title");
                    popItem.content = cd.optString("content");
                    popItem.tips = config.parseTips(cd.optJSONArray("tips"));
                    popItem.link = config.parseLink(cd.optJSONObject("link"));
                    popItem.buttons = config.parseButtons(cd.optJSONArray("buttons"));
                    popItem.finalTip = config.parseFinal(cd.optJSONObject("final"));
                    popItem.closeButton = config.parseCloseButton(cd.optJSONObject("close_button"));
                    SdkUtils.logDebug("telrero", popItem.toString());
                    config.countdown.add(popItem);
                }
            }

            JSONObject offline = data.optJSONObject("offline");
            // Unlike pops and countdown, offline keeps the previous item when this answer has
            // none. Its moment is never read.
            if (offline != null) {
                config.offline = new PopItem();
                config.offline.type = offline.optInt("type");
                config.offline.onlyFirst = offline.optInt("only_first");
                config.offline.title = offline.optString("title");
                config.offline.content = offline.optString("content");
                config.offline.tips = config.parseTips(offline.optJSONArray("tips"));
                config.offline.link = config.parseLink(offline.optJSONObject("link"));
                config.offline.buttons = config.parseButtons(offline.optJSONArray("buttons"));
                config.offline.finalTip = config.parseFinal(offline.optJSONObject("final"));
                config.offline.closeButton = config.parseCloseButton(offline.optJSONObject("close_button"));
            }
        }

        // The code is handled even when data was absent, using the config that earlier answers
        // left.
        switch (code) {
            case 1000:
                // Stops timing and removes the callbacks and popups, but keeps the token.
                PopupScheduler.InstanceHolder.INSTANCE.stop();
                unregisterLifecycle();
                dismissFloating();
                break;
            case 2200:
                // getSortedCountdown orders the items largest moment first, which is the order a
                // falling remaining count reaches them.
                PopupScheduler.InstanceHolder.INSTANCE.addPops(config.timeRemaining, getSortedCountdown());
                PopupScheduler.InstanceHolder.INSTANCE.start(config.interval);

                // Besides starting timing, this branch only closes an open dialog.
                if (getDialog() != null) {
                    getDialog().dismiss();
                }
                break;
            case 2201:
                PopupScheduler.InstanceHolder.INSTANCE.addPops(config.timeRemaining, getSortedCountdown());
                PopupScheduler.InstanceHolder.INSTANCE.start(config.interval);

                // Same as 2200, except that it shows the answer's pops; showPopBeans acts only on
                // lists of one or two items.
                showPopBeans(config.pops);
                break;
            case 2202:
                PopupScheduler.InstanceHolder.INSTANCE.addPops(config.timeRemaining, getSortedCountdown());
                PopupScheduler.InstanceHolder.INSTANCE.start(config.interval);

                // Three outcomes: with no pops and no countdown, the offline item is shown alone;
                // with a countdown but no pops, the dialog closes; otherwise the pops are shown.
                if (config.pops.size() == 0 && config.countdown.size() == 0) {
                    List<PopItem> beans = new ArrayList<>();
                    // If no answer has ever carried offline, this item is null, and the null
                    // checks in showPopBeans make the call do nothing.
                    beans.add(config.offline);
                    showPopBeans(beans);
                    return;
                }

                if (config.pops.size() == 0) {
                    if (getDialog() != null) {
                        getDialog().dismiss();
                    }
                    return;
                }

                showPopBeans(config.pops);
                break;
            case 2203:
                // Shows the pops and then stops timing. Unlike 1000, the floating tip and dialog
                // are left up.
                showPopBeans(config.pops);
                PopupScheduler.InstanceHolder.INSTANCE.stop();
                unregisterLifecycle();
                break;
            case 2211:
            case 2212:
            case 2213:
                // These codes only log the answer's message.
                SdkUtils.logInfo("fcm", message);
                break;
            default:
                break;
        }
    }

    /**
     * Registered on the Application, so these callbacks see every activity of the app and not only
     * the one passed to start.
     */
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // 回到前台后恢复计时
            if(pendingResume){
                // finished is cleared before the post so the resumed tick re-posts itself. elapsed
                // and remaining carry on from their paused values.
                PopupScheduler scheduler = PopupScheduler.InstanceHolder.INSTANCE;
                scheduler.finished=false;
                scheduler.handler.post(scheduler.tick);
                pendingResume = false;
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Keeps the activity resumed last, so later popups attach to whatever is on screen.
            if(InstanceHolder.INSTANCE.activity.equals(activity)){
                return;
            }
            InstanceHolder.INSTANCE.activity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

            // The app counts as foreground only if a process at IMPORTANCE_FOREGROUND lists this
            // package in its pkgList.
            boolean foreground = false;
            ActivityManager activityManager = (ActivityManager) (activity.getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : processInfos) {
                if (runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String temp : runningAppProcessInfo.pkgList) {
                        if (temp.equals(activity.getPackageName())) foreground = true;
                    }
                }
            }
            // 应用进入后台时暂停计时
            if(!foreground){
                // Setting finished only blocks the next re-post; a tick that is already queued
                // still runs once.
                pendingResume = true;
                PopupScheduler.InstanceHolder.INSTANCE.finished = true;
            }

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    /**
     * The scheduler passes total elapsed seconds, not the seconds since the last report: with
     * interval 60 the second report sends 120. A failure while queuing the post is printed and
     * dropped.
     */
    public void reportPlayTime(int seconds) {
        try {
            Heartbeat.sendHeartbeat(appId, userId, config.token, seconds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only lists of one or two items are acted on, and any other size is ignored. The work is
     * posted to MainHandler, so the views are touched there whatever thread calls this.
     */
    public void showPopBeans(final List<PopItem> beans) {
        SdkUtils.logDebug("telrero", "beans.size = " + beans.size());
        if (beans.size() == 1) {
            final PopItem only = beans.get(0);
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    // Type 1 opens the dialog with the list. Type 2 shows the floating tip and
                    // closes any dialog. Other types and a null item do nothing.
                    if (only != null && only.type == 1) {
                        showDialog(TelreRoManager.this, beans);
                    } else if (only != null && only.type == 2) {
                        showFloatingTip(only.content, only.link);
                        if (getDialog() != null) {
                            getDialog().dismiss();
                        }
                    }
                }
            };
            MainHandler.handler.post(r);
        } else if (beans.size() == 2) {
            // show remind dialog
            if (beans.get(0).type == 1 || beans.get(1).type == 1) {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        showDialog(TelreRoManager.this, beans);
                    }
                };
                MainHandler.handler.post(r);
            }
        }
    }

    /**
     * Static, and works on the given manager. It hides the floating tip, returns early if the
     * activity is missing, finishing or destroyed, and otherwise shows a new fragment whose
     * arguments carry the items, nick, uid and platform.
     */
    public static void showDialog(TelreRoManager assist, List<PopItem> beans) {
        if (assist.floatingPopup != null) {
            assist.floatingPopup.dismiss();
        }

        if (assist.activity == null ||
                assist.activity.isFinishing() ||
                assist.activity.isDestroyed()) {
            return;
        }

        // A dialog that is visible first gets the new items and user fields and redraws.
        if (assist.dialogFragment != null && assist.dialogFragment.isVisible()) {
            HykbAntiDialogFragment visible = assist.dialogFragment;
            visible.configs.clear();
            visible.configs.addAll(beans);
            visible.nick = assist.nick;
            visible.uid = assist.userId;
            visible.platform = assist.userType;
            visible.updateData();
            visible.updateView();
        }

        // Whatever dialog is still held is dismissed before the new one is shown, so dialogRef
        // points to one fragment at a time.
        if (assist.getDialog() != null) {
            assist.getDialog().dismiss();
        }

        HykbAntiDialogFragment fragment = new HykbAntiDialogFragment();
        Bundle bundle = new Bundle();
        // The raw cast needs an ArrayList, and each caller in this class passes one.
        bundle.putParcelableArrayList("config", (ArrayList) beans);
        bundle.putString("nick", assist.nick);
        bundle.putString("uid", assist.userId);
        bundle.putString("platform", assist.userType);
        fragment.setArguments(bundle);
        assist.dialogFragment = fragment;
        // getDialog returns this weak reference, which gives null once the fragment is collected.
        assist.dialogRef = new WeakReference<DialogFragment>(fragment);
        fragment.show(assist.activity.getFragmentManager(), "com.torrera.sdk:anti");
    }

    /**
     * Returns null when no dialog has been shown or the fragment has been collected.
     */
    public final DialogFragment getDialog() {
        if (dialogRef != null && dialogRef.get() != null) {
            return dialogRef.get();
        }
        return null;
    }

    /**
     * Dismisses the floating tip even without an activity, but closes the dialog only when an
     * activity is set. floatingPopup stays non-null, so a later showFloatingTip reuses it.
     */
    public final void dismissFloating() {
        if (floatingPopup != null) {
            floatingPopup.dismiss();
        }

        if (activity == null) {
            return;
        }

        if (getDialog() != null) {
            getDialog().dismiss();
        }

    }

    public void showFloatingTip(String message, final TipInfo tipInfo) {
        // Set before either path so the detail click handler reads this tip's link.
        this.tipInfo = tipInfo;
        // The reuse path only swaps the text. Size, gravity and click handlers stay as first set;
        // the detail click opens the link of the latest tip.
        if (floatingPopup != null) {
            floatingPopup.setText(SdkUtils.getViewId(activity, "tv_tip"), Html.fromHtml(message));
            floatingPopup.setText(SdkUtils.getViewId(activity, "tv_detail"), tipInfo != null ? tipInfo.text : "");
            floatingPopup.show();
            return;
        }

        // The first call builds the popup: it sizes and places the popup from the inflated layout,
        // then sets the texts and click handlers.
        FloatingPopup floatingPopup = new FloatingPopup(this.activity);
        // 宿主 Activity 全屏时浮窗也全屏
        if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
            floatingPopup.params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            // update runs only when the popup is showing; otherwise the changed params are applied
            // later by show.
            if (floatingPopup.showing) {
                floatingPopup.update();
            }
        }
        // duration is added to SystemClock.uptimeMillis below, so it is in milliseconds: 3000
        // dismisses the tip three seconds later.
        floatingPopup.duration = 3000;
        // If the popup is already showing, the auto-dismiss is rescheduled. Callbacks tokened with
        // the popup are removed, then a PopupDismissTask is posted for now plus the duration, with
        // a negative duration clamped to 0.
        if (floatingPopup.showing) {
            FloatingPopup.handler.removeCallbacksAndMessages(floatingPopup);
            PopupDismissTask dismissTask = new PopupDismissTask(floatingPopup);
            long delay = floatingPopup.duration;
            long safeDelay = delay < 0L ? 0L : delay;
            FloatingPopup.handler.postAtTime(dismissTask, floatingPopup, SystemClock.uptimeMillis() + safeDelay);
        }
        // The layout is looked up by name at run time; getIdentifier returns 0 when no such layout
        // exists.
        int layoutRes = activity.getResources().getIdentifier("hykb_anti_float_pop", "layout", activity.getPackageName());
        floatingPopup.contentView = LayoutInflater.from(floatingPopup.context)
                .inflate(layoutRes, new FrameLayout(floatingPopup.context), false);
        ViewGroup.LayoutParams layoutParams = floatingPopup.contentView.getLayoutParams();
        // 浮窗尺寸未指定时沿用布局的尺寸
        if (layoutParams != null) {
            WindowManager.LayoutParams params = floatingPopup.params;
            // The layout's width and height replace the popup's only when both are still
            // WRAP_CONTENT.
            if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT && params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                params.width = layoutParams.width;
                if (floatingPopup.showing) {
                    floatingPopup.update();
                }
                floatingPopup.params.height = layoutParams.height;
                if (floatingPopup.showing) {
                    floatingPopup.update();
                }
            }
        }
        // A gravity of 0 means none is set yet, so it is taken from the layout params or defaults
        // to CENTER.
        if (floatingPopup.params.gravity == 0) {
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                floatingPopup.setGravity(((FrameLayout.LayoutParams) layoutParams).gravity);
            } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                floatingPopup.setGravity(((LinearLayout.LayoutParams) layoutParams).gravity);
            } else {
                floatingPopup.setGravity(Gravity.CENTER);
            }
        }
        if (floatingPopup.showing) {
            floatingPopup.update();
        }
        // This replaces the gravity just chosen, so the tip always sits at the top start edge.
        floatingPopup.setGravity(Gravity.TOP | Gravity.START);
        // 8dp converted to pixels and rounded: density 2.75 gives 22 + 0.5, truncated to 22, and
        // density 3 gives 24.
        int contentOffset = (int) (activity.getResources().getDisplayMetrics().density * 8.0F + 0.5F);
        floatingPopup.params.y = contentOffset;
        if (floatingPopup.showing) {
            floatingPopup.update();
        }

        floatingPopup.setText(SdkUtils.getViewId(activity, "tv_tip"), Html.fromHtml(message));
        floatingPopup.setText(SdkUtils.getViewId(activity, "tv_detail"), tipInfo != null ? tipInfo.text : "");

        floatingPopup.setOnClickListener(SdkUtils.getViewId(activity, "iv_close"), new OnPopupClickListener() {
            @Override
            public void onClick(FloatingPopup popup, View contentView) {
                // Clearing the field makes the next tip build a new popup instead of reusing this
                // dismissed one.
                popup.dismiss();
                TelreRoManager.this.floatingPopup = null;
            }
        });

        floatingPopup.setOnClickListener(SdkUtils.getViewId(activity, "tv_detail"), new OnPopupClickListener() {
            @Override
            public void onClick(FloatingPopup popup, View contentView) {
                TipInfo tipInfo = TelreRoManager.this.tipInfo;
                // A missing tip or an empty url makes the click do nothing. The activity field, as
                // it is at click time, starts the viewer.
                if (tipInfo == null || TextUtils.isEmpty(tipInfo.url)) {
                    return;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(tipInfo.url));
                activity.startActivity(intent);
            }
        });

        floatingPopup.show();

        // Stored only after show, so the reuse path applies from the next call.
        this.floatingPopup = floatingPopup;
    }

    public final List<PopItem> getSortedCountdown() {
        if (config.countdown == null) {
            return new ArrayList<>();
        }
        // Sorts config.countdown in place and returns that same list, so addPops appends the
        // config's own items. Moments 60, 300, 10 become 300, 60, 10.
        Collections.sort(config.countdown, new MomentComparator());
        return config.countdown;
    }

    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first used. Creating it also sets the scheduler's
         * listener.
         */
        public static final TelreRoManager INSTANCE = new TelreRoManager();
    }
}
