package fenrotec.salat.adan.maroc.ui.settings.activities;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import fenrotec.salat.adan.maroc.utils.LocaleManager;

/**
 * A FragmentActivity whose resources follow the app's language setting.
 */
public class FragmentActivityLocale extends FragmentActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }
}
