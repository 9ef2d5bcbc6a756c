package androidx.appcompat.app;

/** Stand-in for androidx AppCompat's AppCompatActivity (Google's Maven is not reachable): a plain Activity. */
public class AppCompatActivity extends android.app.Activity {
}
