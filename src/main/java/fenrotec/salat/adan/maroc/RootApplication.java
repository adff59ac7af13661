/*
 * Application subclass that prepares shared app state when the process starts: it starts the
 * Audience Network ad SDK, loads the default SharedPreferences and listens to them, opens the
 * asset-backed database, and then writes a default for each prayer, alert, location and rating
 * setting. The singleton, the preferences and the database are exposed through static fields, so
 * other code can only use them after onCreate has run. The UI language comes from the "perf_lang"
 * preference: a change to that key, or a call to refreshLang, reapplies it to the app resources,
 * while LocaleManager wraps the base context at attach time and is re-run on each configuration
 * change.
 */
package fenrotec.salat.adan.maroc;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Environment;
import android.preference.PreferenceManager;

import fenrotec.salat.adan.maroc.ui.dialogs.RateDialog;
import fenrotec.salat.adan.maroc.utils.LocaleManager;
import fenrotec.salat.adan.maroc.utils.Prefs;
import fenrotec.salat.adan.maroc.utils.Utils;
import fenrotec.salat.adan.maroc.utils.db.DbHelper;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import com.facebook.ads.AudienceNetworkAds;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Implements the preference listener so the application object itself reacts to language changes;
 * it is registered in loadPrefs and stays reachable for the whole process.
 */
public class RootApplication extends Application implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Set in onCreate; stays null before that, including during attachBaseContext, which Android
     * calls first.
     */
    private static RootApplication rootInstance;
    /**
     * Default SharedPreferences of the app, assigned by loadPrefs during onCreate.
     */
    public static SharedPreferences preferences;
    /**
     * Single database helper shared through this static field; it is created and opened once per
     * process in onCreate.
     */
    public static DbHelper DB;
    public static double method[];
    @Override
    public void onCreate() {
        super.onCreate();
        // Ad SDK start-up comes first, before preferences or the database are touched.
        AudienceNetworkAds.initialize(this);
        // Preferences are loaded and the listener registered before any default is written below.
        loadPrefs();
        // initPrefsSetting dereferences rootInstance for getString, so this assignment must come
        // before that call.
        rootInstance=this;
        // initialize DataBase
        DB = new DbHelper(getApplicationContext());
        try {
            // If opening fails, the exception is only printed and start-up carries on with DB
            // already assigned.
            DB.open();
        } catch (SQLiteAssetHelper.SQLiteAssetException e) {
            e.printStackTrace();
        }

        // Runs at every start, not only the first, so each default call below is repeated on each
        // launch.
        initPrefsSetting();
    }

    /**
     * Creates the app folder, then writes defaults grouped by feature; some groups copy values
     * written earlier, so the order of these calls matters.
     */
    public void initPrefsSetting(){
        //Folder creating
        File folder=new File(Environment.getExternalStorageDirectory(), "/AdhanMuslim");
        // Created only when missing; an existing folder is left as it is.
        if(!folder.exists()){
            folder.mkdirs();
        }
        // 1- Setting Prayer setting
        Prefs.setDefaultPrefString("pref_prayer_setting_method","1");
        Prefs.setDefaultPrefString("pref_prayer_setting_madhab","1");
        final String path= ContentResolver.SCHEME_ANDROID_RESOURCE+ "://"+this.getPackageName()+"/raw/azan1";
        // Default adhan sound
        Prefs.setDefaultPrefIntId(R.string.athan_sound_position_key,0);
        Prefs.setDefaultPrefStringId(R.string.athan_sound_path_key,path);
        // Each per-prayer sound default copies whatever the general key holds at this moment, so
        // these reads must stay after the general defaults; as a result every prayer starts out
        // with the same sound as the general setting.
        Prefs.setDefaultPrefIntId(R.string.athan_sound_position_key_fajr,Prefs.getPrefIntId(R.string.athan_sound_position_key));
        Prefs.setDefaultPrefStringId(R.string.athan_sound_path_key_fajr,Prefs.getPrefStringId(R.string.athan_sound_path_key));
        Prefs.setDefaultPrefStringId(R.string.athan_sound_source_key_fajr,Prefs.getPrefStringId(R.string.athan_sound_source_key));

        // Same copy pattern as for fajr: position, path and source taken from the general sound
        // keys.
        Prefs.setDefaultPrefIntId(R.string.athan_sound_position_key_dohr,Prefs.getPrefIntId(R.string.athan_sound_position_key));
        Prefs.setDefaultPrefStringId(R.string.athan_sound_path_key_dohr,Prefs.getPrefStringId(R.string.athan_sound_path_key));
        Prefs.setDefaultPrefStringId(R.string.athan_sound_source_key_dohr,Prefs.getPrefStringId(R.string.athan_sound_source_key));

        Prefs.setDefaultPrefIntId(R.string.athan_sound_position_key_Asr,Prefs.getPrefIntId(R.string.athan_sound_position_key));
        Prefs.setDefaultPrefStringId(R.string.athan_sound_path_key_Asr,Prefs.getPrefStringId(R.string.athan_sound_path_key));
        Prefs.setDefaultPrefStringId(R.string.athan_sound_source_key_Asr,Prefs.getPrefStringId(R.string.athan_sound_source_key));

        Prefs.setDefaultPrefIntId(R.string.athan_sound_position_key_Maghrib,Prefs.getPrefIntId(R.string.athan_sound_position_key));
        Prefs.setDefaultPrefStringId(R.string.athan_sound_path_key_Maghrib,Prefs.getPrefStringId(R.string.athan_sound_path_key));
        Prefs.setDefaultPrefStringId(R.string.athan_sound_source_key_Maghrib,Prefs.getPrefStringId(R.string.athan_sound_source_key));

        Prefs.setDefaultPrefIntId(R.string.athan_sound_position_key_Isha,Prefs.getPrefIntId(R.string.athan_sound_position_key));
        Prefs.setDefaultPrefStringId(R.string.athan_sound_path_key_Isha,Prefs.getPrefStringId(R.string.athan_sound_path_key));
        Prefs.setDefaultPrefStringId(R.string.athan_sound_source_key_Isha,Prefs.getPrefStringId(R.string.athan_sound_source_key));

        // Friday (Jomooa) also inherits the general sound, like the five daily prayers.
        Prefs.setDefaultPrefIntId(R.string.athan_sound_position_key_Jomooa,Prefs.getPrefIntId(R.string.athan_sound_position_key));
        Prefs.setDefaultPrefStringId(R.string.athan_sound_path_key_Jomooa,Prefs.getPrefStringId(R.string.athan_sound_path_key));
        Prefs.setDefaultPrefStringId(R.string.athan_sound_source_key_Jomooa,Prefs.getPrefStringId(R.string.athan_sound_source_key));
        // 3- Setting Download ID
        Prefs.setDefaultPrefLong("Download_ID",-1L);
        //End Adans Setting
        // 4- Setting Adhan Activation
        Prefs.setDefaultPrefBoolean(rootInstance.getString(R.string.activate_adhan_fajr_key),true); //default true
        Prefs.setDefaultPrefBoolean(rootInstance.getString(R.string.activate_adhan_dohr_key),true); //default true
        Prefs.setDefaultPrefBoolean(rootInstance.getString(R.string.activate_adhan_asr_key),true); //default true
        Prefs.setDefaultPrefBoolean(rootInstance.getString(R.string.activate_adhan_maghrib_key),true); //default true
        Prefs.setDefaultPrefBoolean(rootInstance.getString(R.string.activate_adhan_ishaa_key),true); //default true
        // Friday is the only adhan switched off by default; the five daily prayers are on.
        Prefs.setDefaultPrefBoolean(rootInstance.getString(R.string.activate_adhan_jumoua_key),false); //default false
        Prefs.setDefaultPrefBoolean(rootInstance.getString(R.string.increase_volume_key),false);
        Prefs.setDefaultPrefBoolean(rootInstance.getString(R.string.adhan_alarm_clock_mode_key),false);
        // 5- Adhan notification activation
        Prefs.setDefaultPrefBoolean(rootInstance.getString(R.string.activate_alert_adhan_fajr_key),true); //default true
        Prefs.setDefaultPrefBoolean(rootInstance.getString(R.string.activate_alert_adhan_dohr_key),true); //default true
        Prefs.setDefaultPrefBoolean(rootInstance.getString(R.string.activate_alert_adhan_asr_key),true); //default true
        Prefs.setDefaultPrefBoolean(rootInstance.getString(R.string.activate_alert_adhan_maghrib_key),true); //default true
        Prefs.setDefaultPrefBoolean(rootInstance.getString(R.string.activate_alert_adhan_ishaa_key),true); //default true
        // The Friday pre-alert is likewise the only one off by default.
        Prefs.setDefaultPrefBoolean(rootInstance.getString(R.string.activate_alert_adhan_jumoua_key),false); //default false
        //Default auto method
        Prefs.setDefaultPrefBoolean(rootInstance.getString(R.string.activate_key_method_auto),true);
        Prefs.setDefaultPrefBoolean(rootInstance.getString(R.string.activate_key_daylight_auto),true); //default true
        Prefs.setDefaultPrefBoolean(rootInstance.getString(R.string.activate_key_daylight),false); //default false
        //Default adjust prayer
        Prefs.setDefaultPrefBoolean(rootInstance.getString(R.string.time_adjust_prayer_activate),false);
        // 5- Adhan notification time
        Prefs.setDefaultPrefInt(rootInstance.getString(R.string.activate_alert_time_adhan_fajr_key),5);
        Prefs.setDefaultPrefInt(rootInstance.getString(R.string.activate_alert_time_adhan_dohr_key),5);
        Prefs.setDefaultPrefInt(rootInstance.getString(R.string.activate_alert_time_adhan_asr_key),5);
        Prefs.setDefaultPrefInt(rootInstance.getString(R.string.activate_alert_time_adhan_maghrib_key),5);
        Prefs.setDefaultPrefInt(rootInstance.getString(R.string.activate_alert_time_adhan_ishaa_key),5);
        Prefs.setDefaultPrefInt(rootInstance.getString(R.string.activate_alert_time_adhan_jumoua_key),15);
        // 6- Pre notification Sound
        Prefs.setDefaultPrefIntId(R.string.alert_sound_key,2);
        Prefs.setDefaultPrefIntId(R.string.alert_vibrate_type_key,1);
        Prefs.setDefaultPrefIntId(R.string.vibration_athan_type_key,1);
        // 7- pre notification volume
        Prefs.setDefaultPrefIntId(R.string.activate_alert_volume_adhan_fajr_key,4);
        Prefs.setDefaultPrefIntId(R.string.activate_alert_volume_adhan_dohr_key,4);
        Prefs.setDefaultPrefIntId(R.string.activate_alert_volume_adhan_asr_key,4);
        Prefs.setDefaultPrefIntId(R.string.activate_alert_volume_adhan_maghrib_key,4);
        Prefs.setDefaultPrefIntId(R.string.activate_alert_volume_adhan_ishaa_key,4);
        Prefs.setDefaultPrefIntId(R.string.activate_alert_volume_adhan_jumoua_key,4);
        // 8- Adhan time adjustement
        Prefs.setDefaultPrefIntId(R.string.time_adjust_prayer_fajr, 0);
        Prefs.setDefaultPrefIntId(R.string.time_adjust_prayer_shorok, 0);
        Prefs.setDefaultPrefIntId(R.string.time_adjust_prayer_duhr, 0);
        Prefs.setDefaultPrefIntId(R.string.time_adjust_prayer_asr, 0);
        Prefs.setDefaultPrefIntId(R.string.time_adjust_prayer_maghrib, 0);
        Prefs.setDefaultPrefIntId(R.string.time_adjust_prayer_ichaa, 0);
        Prefs.setDefaultPrefIntId(R.string.time_adjust_prayer_jumoua, 0);

        // 8- Pre notification type (sound -vibrate)
        Prefs.setDefaultPrefStringId(R.string.activate_alert_type_adhan_fajr_key,"sv"); //default sound-vibrate
        Prefs.setDefaultPrefStringId(R.string.activate_alert_type_adhan_dohr_key,"sv"); //default sound-vibrate
        Prefs.setDefaultPrefStringId(R.string.activate_alert_type_adhan_asr_key,"sv"); //default sound-vibrate
        Prefs.setDefaultPrefStringId(R.string.activate_alert_type_adhan_maghrib_key,"sv"); //default sound-vibrate
        Prefs.setDefaultPrefStringId(R.string.activate_alert_type_adhan_ishaa_key,"sv"); //default sound-vibrate
        Prefs.setDefaultPrefStringId(R.string.activate_alert_type_adhan_jumoua_key,"sv"); //default sound-vibrate

        // 9- Adhan type (athan-vibrate)
        Prefs.setDefaultPrefStringId(R.string.activate_type_adhan_fajr_key,"av"); //default athan-vibrate
        Prefs.setDefaultPrefStringId(R.string.activate_type_adhan_dohr_key,"av"); //default athan-vibrate
        Prefs.setDefaultPrefStringId(R.string.activate_type_adhan_asr_key,"av"); //default athan-vibrate
        Prefs.setDefaultPrefStringId(R.string.activate_type_adhan_maghrib_key,"av"); //default athan-vibrate
        Prefs.setDefaultPrefStringId(R.string.activate_type_adhan_ishaa_key,"av"); //default athan-vibrate
        Prefs.setDefaultPrefStringId(R.string.activate_type_adhan_jumoua_key,"av"); //default athan-vibrate
        // 10 - Adhan volume
        Prefs.setDefaultPrefIntId(R.string.activate_volume_adhan_fajr_key,11);
        Prefs.setDefaultPrefIntId(R.string.activate_volume_adhan_dohr_key,11);
        Prefs.setDefaultPrefIntId(R.string.activate_volume_adhan_asr_key,11);
        Prefs.setDefaultPrefIntId(R.string.activate_volume_adhan_maghrib_key,11);
        Prefs.setDefaultPrefIntId(R.string.activate_volume_adhan_ishaa_key,11);
        Prefs.setDefaultPrefIntId(R.string.activate_volume_adhan_jumoua_key,11);

        // 11 - Adhan silent mode
        Prefs.setDefaultPrefBooleanId(R.string.silent_mode_with_vibration_key,true); //default true
        Prefs.setDefaultPrefBooleanId(R.string.silent_mode_key_activate_fajr,false); //default false
        Prefs.setDefaultPrefBooleanId(R.string.silent_mode_key_activate_dohr,false); //default false
        Prefs.setDefaultPrefBooleanId(R.string.silent_mode_key_activate_asr,false); //default false
        Prefs.setDefaultPrefBooleanId(R.string.silent_mode_key_activate_maghrib,false); //default false
        Prefs.setDefaultPrefBooleanId(R.string.silent_mode_key_activate_ichaa,false); //default false
        Prefs.setDefaultPrefBooleanId(R.string.silent_mode_key_activate_jumoua,false); //default false
        // Each prayer gets 10 for both its silent-mode time and its silent-mode period.
        Prefs.setDefaultPrefIntId(R.string.silent_mode_key_time_fajr,10);
        Prefs.setDefaultPrefIntId(R.string.silent_mode_key_time_dohr,10);
        Prefs.setDefaultPrefIntId(R.string.silent_mode_key_time_asr,10);
        Prefs.setDefaultPrefIntId(R.string.silent_mode_key_time_maghrib,10);
        Prefs.setDefaultPrefIntId(R.string.silent_mode_key_time_ichaa,10);
        Prefs.setDefaultPrefIntId(R.string.silent_mode_key_time_jumoua,10);
        Prefs.setDefaultPrefIntId(R.string.silent_mode_key_period_fajr,10);
        Prefs.setDefaultPrefIntId(R.string.silent_mode_key_period_dohr,10);
        Prefs.setDefaultPrefIntId(R.string.silent_mode_key_period_asr,10);
        Prefs.setDefaultPrefIntId(R.string.silent_mode_key_period_maghrib,10);
        Prefs.setDefaultPrefIntId(R.string.silent_mode_key_period_ichaa,10);
        Prefs.setDefaultPrefIntId(R.string.silent_mode_key_period_jumoua,10);
        // 12 - Adkars Alerts
        Prefs.setDefaultPrefIntId(R.string.adkars_key_wakeup_hour,5);
        Prefs.setDefaultPrefIntId(R.string.adkars_key_wakeup_minute,0);
        Prefs.setDefaultPrefIntId(R.string.adkars_key_sleeping_hour,22);
        Prefs.setDefaultPrefIntId(R.string.adkars_key_sleeping_minute,0);
        // Morning uses 10 and evening uses 15; both are stored as plain ints.
        Prefs.setDefaultPrefIntId(R.string.adkars_key_morning_minute,10);
        Prefs.setDefaultPrefIntId(R.string.adkars_key_evening_minute,15);
        // The master adkar switch and each of its four alert kinds default on.
        Prefs.setDefaultPrefBooleanId(R.string.adkars_key_active,true);
        Prefs.setDefaultPrefBooleanId(R.string.adkars_key_active_wakeup,true);
        Prefs.setDefaultPrefBooleanId(R.string.adkars_key_active_morning,true);
        Prefs.setDefaultPrefBooleanId(R.string.adkars_key_active_evening,true);
        Prefs.setDefaultPrefBooleanId(R.string.adkars_key_active_sleeping,true);
        Prefs.setDefaultPrefStringId(R.string.activate_type_alert_adkar,"sv"); //default sound-vibrate

        // This one Calendar instant is reused for the ad-view date and the rating show time, so
        // both defaults share the same timestamp.
        Calendar c = Calendar.getInstance();
        Prefs.setDefaultPrefLongId(R.string.adview_date_show,c.getTimeInMillis());
        // setting time zone
        TimeZone tz = TimeZone.getDefault(); // get the current DateFormat timezone

        // The raw offset leaves out daylight saving, so the default timezone value written below
        // never includes a DST shift even when one is in force.
        long offsetInMillis = tz.getRawOffset();
        // Dividing by 3600000.0 keeps the minutes as a fraction of an hour. For example, 3600000
        // gives "1.0", 19800000 (+5:30) gives "5.5", and -12600000 (-3:30) gives "-3.5".
        String offset = String.valueOf(offsetInMillis/3600000.0);
        // Logs the computed offset together with the raw and DST values for inspection.
        Utils.logd(offset+" "+tz.getRawOffset()+" "+tz.getDSTSavings());
        // Default Country: Morocco
        //Casablanca
        Prefs.setDefaultPrefStringId(R.string.location_key_country_id,"138");
        Prefs.setDefaultPrefStringId(R.string.location_key_country_name,"Morocco");
        Prefs.setDefaultPrefStringId(R.string.location_key_country_p,"1");
        Prefs.setDefaultPrefStringId(R.string.location_key_city_name,"...");
        Prefs.setDefaultPrefStringId(R.string.location_key_city_lat,"33.6006556110782");
        Prefs.setDefaultPrefStringId(R.string.location_key_city_lon,"-7.60125198892175");
        Prefs.setDefaultPrefStringId(R.string.location_key_city_alt,"39");
        // The offset comes from the device zone, while the zone name below is fixed; on a device
        // set to UTC+1 without DST this stores "1.0" next to "Africa/Casablanca".
        Prefs.setDefaultPrefStringId(R.string.location_key_city_timezone,offset);
        Prefs.setDefaultPrefStringId(R.string.location_key_city_timezone_name,"Africa/Casablanca");
        // Automatic location updates start off, with an interval value of 60 ready for when they
        // are turned on.
        Prefs.setDefaultPrefBooleanId(R.string.location_key_active_update,false);
        Prefs.setDefaultPrefIntId(R.string.location_key_time_update,60);
        Prefs.setDefaultPrefStringId(R.string.angle_ajust_prayer_key,"3");
        // Default 24 hours
        Prefs.setDefaultPrefBoolean(rootInstance.getString(R.string.prayer_time_24_key),true); //default 24
        Prefs.setDefaultPrefStringId(R.string.local_number_key,"fr");
        Prefs.setDefaultPrefBoolean(rootInstance.getString(R.string.is_local_number_key),false);
        // GPS coordinates start at "0.0" as strings until a location is stored.
        Prefs.setDefaultPrefStringId(R.string.location_key_city_lat_gps,"0.0");
        Prefs.setDefaultPrefStringId(R.string.location_key_city_lon_gps,"0.0");
        // The Hijri offset starts at -1 rather than 0.
        Prefs.setDefaultPrefIntId(R.string.time_hijri_offset2,-1);
        // Compass Mode
        Prefs.setDefaultPrefIntId(R.string.sound_compass_mode,0);
        //Rate App
        Prefs.setDefaultPrefStringId(R.string.rate_state_key, RateDialog.later_state);
        // This uses a fresh Calendar, so it can differ by a few milliseconds from the shared
        // instant in c used on the next line.
        Prefs.setDefaultPrefLongId(R.string.rate_later_time_key,Calendar.getInstance().getTimeInMillis());
        Prefs.setDefaultPrefLongId(R.string.rate_show_time_key,c.getTimeInMillis());
    }

    /**
     * Returns the instance stored by onCreate, or null if called earlier, such as from
     * attachBaseContext or a LocaleManager call made there.
     */
    public static RootApplication instance()
    {
        return rootInstance;
    }

    private void loadPrefs()
    {
        // The listener is registered on the same object that is stored in the static field.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Set up a listener whenever a key changes
        preferences.registerOnSharedPreferenceChangeListener(this);
    }
    /**
     * Static entry point that depends on rootInstance; calling it before onCreate throws a
     * NullPointerException.
     */
    public static void refreshLang(){
        rootInstance.changeLang();
    }
    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences,
                                          String key) {
        // key is null when the preferences are cleared
        if ("perf_lang".equals(key)) {
            changeLang();
        }
    }

    /**
     * Changes the JVM default locale first, then pushes a Configuration holding only that locale
     * into the app resources, so later string lookups through getResources use the chosen
     * language.
     */
    public void changeLang() {
        String lang=getLang();
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    /**
     * Reads the preference again through rootInstance instead of the static preferences field; it
     * returns "" when "perf_lang" has never been written.
     */
    public static String getLang() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(rootInstance);
        return prefs.getString("perf_lang", "");
    }


    /**
     * Runs before onCreate, so the wrapped context comes from LocaleManager alone, without
     * rootInstance or the static preferences.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleManager.setLocale(base));

    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The returned context is discarded; the call is kept for whatever LocaleManager.setLocale
        // does to this application context after each configuration change.
        LocaleManager.setLocale(this);
    }
}
