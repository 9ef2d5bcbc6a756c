// Stand-in for AndroidX AppCompat's AppCompatActivity (Google's Maven is not reachable here): a plain Activity.
package androidx.appcompat.app;

public class AppCompatActivity extends android.app.Activity {
}
