package valnorel;

import android.app.Activity;

/**
 * Plain (non-AppCompat) activity base; its AppCompat counterpart is
 * com.valnorel.android.ui.BaseAppCompatActivity. FirstLaunch extends it and adds nothing.
 */
public abstract class BaseActivity extends Activity {
}
