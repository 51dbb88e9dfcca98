// Stand-in for androidx.activity's ComponentActivity: access$001 is its accessor to the platform
// Activity's own back press.
package androidx.activity;

import android.app.Activity;

public class ComponentActivity extends Activity {
    public static void access$001(ComponentActivity activity) {
        activity.superOnBackPressed();
    }

    protected void superOnBackPressed() {
        super.onBackPressed();
    }
}
