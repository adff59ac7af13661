/*
 * Entry activity: its base class applies the saved language before creation, and on creation it
 * asks the system to start NotificationServices and does nothing else.
 */
package fenrotec.salat.adan.maroc;

import android.content.Intent;
import android.os.Bundle;

import fenrotec.salat.adan.maroc.notification.NotificationServices;
import fenrotec.salat.adan.maroc.ui.settings.activities.FragmentActivityLocale;

/**
 * The launcher: opening the app puts up the prayer-times notification.
 */
public class MainActivity extends FragmentActivityLocale {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, NotificationServices.class));
    }
}
