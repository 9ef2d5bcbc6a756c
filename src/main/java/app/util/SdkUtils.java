/*
 * Static helpers for a sign-in SDK whose settings baseUrl, gameId and context are static fields
 * that the other methods read. A request is built from buildUrl, signRequest and buildHeaders and
 * sent by post, which runs a form POST synchronously and reports to a ResponseCallback on the
 * calling thread. encodeUser turns a user into the encrypted "state" string through CryptoUtil,
 * and clearLoginCache removes that entry together with "nick" and "timestamp" from the preferences
 * file named by getPrefsName. The remaining helpers cover logging, toasts, resource ids, intents
 * and reading Html tag attributes. Apart from the settings, the only state kept is packageName and
 * lastClickTime.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Spanned;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import a.a.a.b.c.CryptoUtil;
import app.async.ResponseCallback;

import com.m3839.sdk.login.bean.HykbUser;
import com.m3839.sdk.login.ui.HykbLoginHostFragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.XMLReader;

/**
 * The sign-in SDK's util: settings, requests to the platform server, stored login, logs and view helpers.
 */
public class SdkUtils {
    /** Base URL of the platform server; request paths are appended to it. */
    public static String baseUrl;
    /** The game id given to initSdk. */
    public static String gameId;
    /** The application context given to initSdk. */
    public static Context context;
    /**
     * buildHeaders fills this in lazily from context.
     */
    public static String packageName;
    /**
     * The time of the last isRepeatedClick call, 0 before the first call.
     */
    public static long lastClickTime;

    /**
     * The path is concatenated as given, so a missing or doubled slash between baseUrl and path
     * passes straight into the URL.
     */
    public static String buildUrl(String path) {
        return baseUrl + path;
    }

    /** MD5 hex of gameId, userId, path and time joined by '&'. */
    public static String signRequest(String gameId, String userId, String path, String time) {
        try {
            // The fields are joined in a fixed order. For example, "g1", "u2", "/login" and "123"
            // are hashed as the text "g1&u2&/login&123".
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((gameId + "&" + userId + "&" + path + "&" + time).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each of the 16 digest bytes becomes two lowercase hex digits, giving a
                // 32-character string. Masking with 0xff keeps negative bytes from turning into
                // long hex.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // If hashing fails, the signature is an empty string, not an exception.
            return "";
        }
    }

    public static Map<String, String> buildHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        // If context is still null, packageName stays null, and post then leaves that header out.
        if (packageName == null && context != null) {
            packageName = context.getPackageName();
        }
        headers.put("packageName", packageName);
        headers.put("sdkVersion", "1.0.0.0");
        return headers;
    }

    /** A form POST on the calling thread; the answer goes to the callback on this thread. */
    public static void post(String url, Map<String, Object> params, Map<String, String> headers, ResponseCallback callback) {
        // The connectivity check runs only once context is set. Without it, the request is simply
        // attempted.
        if (context != null && !isNetworkAvailable(context)) {
            callback.onError(-1, "网络异常，请检查网络");
            return;
        }
        String body;
        int code;
        String message;
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, Object> e : params.entrySet()) {
                // Null values are left out entirely. Keys and values are URL-encoded in the map's
                // iteration order, so {a=1, b=null, c="x y"} could become "a=1&c=x+y".
                if (e.getValue() == null) {
                    continue;
                }
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            // Connecting and reading each time out after 10 seconds. A timeout is an IOException
            // and reaches the network-error callback.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    if (h.getValue() != null) {
                        connection.setRequestProperty(h.getKey(), h.getValue());
                    }
                }
            }
            // try-with-resources closes the output stream. The body has to be written before
            // getResponseCode sends the request.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            code = connection.getResponseCode();
            message = connection.getResponseMessage();
            // Only HTTP 200 reads a body. For any other status body stays null, and the callback
            // gets the status code and reason phrase.
            body = code == HttpURLConnection.HTTP_OK ? readAll(connection.getInputStream()) : null;
            connection.disconnect();
        } catch (IOException e) {
            // Every IO failure, including DNS, connect and timeout errors, is reported with code
            // -1 and the same text as the offline case.
            callback.onError(-1, "网络异常，请检查网络");
            return;
        }
        if (body == null) {
            callback.onError(code, message);
        } else {
            callback.onResponse(body);
        }
    }

    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // read returns -1 at end of stream. It never returns 0 for a 4096-byte buffer, so the loop
        // ends only at the end of the stream.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        // The response is always decoded as UTF-8, whatever charset the server declares.
        return new String(out.toByteArray(), "UTF-8");
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True for a second click within 500 ms of the last one. */
    public static boolean isRepeatedClick() {
        long now = System.currentTimeMillis();
        // Comparing the absolute value still works if the clock goes backwards. Every call,
        // repeated or not, resets lastClickTime. Clicks at 1000, 1400 and 1800 ms are therefore
        // the second and third repeated.
        boolean repeated = Math.abs(now - lastClickTime) < 500;
        lastClickTime = now;
        return repeated;
    }

    /** The platform app is installed and answers the SDK's authorization intent. */
    public static boolean isSupportedByHost(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // If the platform app is not installed, the result is false, and no intent lookup
            // follows.
            pm.getPackageInfo(HykbLoginHostFragment.HOST_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        Intent intent = new Intent(HykbLoginHostFragment.ACTION_AUTHORIZE).setPackage(HykbLoginHostFragment.HOST_PACKAGE);
        // Being installed is not enough: some activity in that package must also resolve the
        // authorization action.
        return pm.resolveActivity(intent, 0) != null;
    }

    public static String getPrefsName() {
        // The name of the preferences file that holds the stored login.
        return "com.torrera.sdk";
    }

    /** The stored "state": userId|token|type, encrypted (LoginManager.initSession reads it back). */
    public static String encodeUser(HykbUser user) {
        // The fields are joined with '|', the order LoginManager.initSession expects when it
        // splits them.
        String plain = user.getUserId() + "|" + user.token + "|" + user.type;
        // Base64 output is ASCII, so the default charset cannot change it. If encryption fails,
        // the result is an empty string.
        return new String(CryptoUtil.encrypt(plain.getBytes(), Base64.NO_WRAP));
    }

    public static void clearLoginCache(Context context) {
        // commit writes synchronously, so the entries are gone by the time this returns.
        context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE).edit()
                .remove("nick").remove("state").remove("timestamp").commit();
    }

    public static void showToast(String text) {
        // Uses the static context set by initSdk. Toast.makeText needs a thread with a Looper, so
        // call this on the main thread.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void log(String tag, String msg) {
        // valueOf makes a null message log as "null", not throw.
        Log.w(tag, String.valueOf(msg));
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /** An id resource of the app, looked up by name (0 when absent). */
    public static int getResId(Context context, String name) {
        // getIdentifier returns 0 when no id of that name exists in the app's package.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getViewId(Context context, String name) {
        return getResId(context, name);
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK allows a non-activity context such as the application context to start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The last span of the kind (the open tag's marker). */
    public static <T> T findSpan(Spanned text, Class<T> kind) {
        T[] spans = text.getSpans(0, text.length(), kind);
        // getSpans returns spans in the order they were added, so the last one is the marker
        // placed by the most recent open tag. An empty result gives null.
        return spans.length == 0 ? null : spans[spans.length - 1];
    }

    /** An attribute of the tag the Html parser has just opened (null when absent). */
    public static String getAttribute(XMLReader reader, String name) {
        try {
            // Reads the parser's private fields by reflection: the element just opened, then its
            // attribute holder.
            Field elementField = reader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(reader);
            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            Object atts = attsField.get(element);
            Field dataField = atts.getClass().getDeclaredField("data");
            dataField.setAccessible(true);
            String[] data = (String[]) dataField.get(atts);
            Field lengthField = atts.getClass().getDeclaredField("length");
            lengthField.setAccessible(true);
            int length = (Integer) lengthField.get(atts);
            for (int i = 0; i < length; i++) {
                // The attribute holder keeps five strings per attribute: URI, local name,
                // qualified name, type and value. For attribute i=1, the local name is at index 6
                // and the value at index 9.
                if (name.equals(data[i * 5 + 1])) {
                    return data[i * 5 + 4];
                }
            }
        } catch (Exception e) {
            // Any reflection failure, such as a renamed field, is logged, and the method returns
            // null as if the attribute were absent.
            Log.w("Html", "attribute " + name + ": " + e);
        }
        return null;
    }
}
