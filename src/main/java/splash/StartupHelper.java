package splash;

import android.app.Activity;

import com.prilevio.word.R;

/**
 * Shows the launch splash: the activity draws the splash theme's background until its own
 * content is up.
 */
public class StartupHelper {
    private final Activity activity;

    private StartupHelper(Activity activity) {
        this.activity = activity;
    }

    /** Must run before the activity's super.onCreate. */
    public static StartupHelper install(Activity activity) {
        activity.setTheme(R.style.SplashTheme);
        return new StartupHelper(activity);
    }
}
