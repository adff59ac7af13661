/*
 * Keeps an ongoing, silent notification that lists the day's prayer times, the city and the Hijri
 * date, and highlights the next prayer. onCreate builds the notification object, its tap intent
 * and the NotificationManager once. Each start then promotes the service to foreground, rebuilds
 * the RemoteViews content through updateNotification, posts it under ID_Notify and stops the
 * service. updateNotification depends on notification and nm, which the system's
 * onCreate-before-onStartCommand order guarantees. startMyOwnForeground follows a separate path,
 * with its own channel and foreground id 801.
 */
package fenrotec.salat.adan.maroc.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import fenrotec.salat.adan.maroc.MainActivity;
import fenrotec.salat.adan.maroc.R;
import fenrotec.salat.adan.maroc.RootApplication;
import fenrotec.salat.adan.maroc.jislamic.hijri.HijriCalendar;
import fenrotec.salat.adan.maroc.prayers.Prayers;
import fenrotec.salat.adan.maroc.utils.LocaleManager;
import fenrotec.salat.adan.maroc.utils.MyLocation;
import fenrotec.salat.adan.maroc.utils.Prefs;
import fenrotec.salat.adan.maroc.utils.arabic.ArabicUtilities;

import java.util.Calendar;
import java.util.Locale;

public class NotificationServices extends Service {
	/**
	 * Built once in createNotification; each updateNotification call only swaps its contentView.
	 */
	Notification notification;
	NotificationManager nm;
	RemoteViews contentView;

	private PendingIntent contentIntent;
	private int hours;
	private int minutes;
	public final static int ID_Notify = 1000;
	static int comptx = 0;
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		// This must run before updateNotification, which dereferences notification and nm.
		createNotification();
		super.onCreate();
	}
	
	/**
	 * Called by the system every time a client starts the service by calling
	 * {@link Context#startService}, passing it an {@link Intent} specifying the service to start.
	 * stopSelf
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		RootApplication.refreshLang();
		
		Log.d("MAZDEV","onStartCommand");
		// The work runs synchronously: the service enters the foreground, posts the refreshed view
		// and stops itself. START_NOT_STICKY tells the system not to recreate it if it is killed.
		startForeground(105, notification);
		updateNotification();
		stopSelf();
		return Service.START_NOT_STICKY;
	}
	
	/**
	 * Set the base context for this ContextWrapper.  All calls will then be
	 * delegated to the base context.  Throws
	 * IllegalStateException if a base context has already been set.
	 *
	 * @param newBase The new base context for this wrapper.
	 */
	@Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context before any resources are loaded, so getResources() in this service
        // uses the locale LocaleManager returns.
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }
	
	/**
	 * Construction de la notification
	 */
	@SuppressLint("NewApi")
	public void createNotification(){
		Log.d("MAZDEV","createNotification");
		

		// The same id must be passed to both the channel and the builder; on Android O and later,
		// a notification naming a channel that does not exist is not shown.
		String ID_CHANNEL = "channel_id_01";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			
			createChannel(this,ID_CHANNEL);
		}
		
		Intent intent = new Intent(this, MainActivity.class);
		// Tapping the notification clears any existing task and starts MainActivity fresh.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_CLEAR_TASK);
		
		
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across runs instead of
		// creating another.
		contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		NotificationCompat.Builder notificationBuilder  = new NotificationCompat.Builder(this,ID_CHANNEL);
		notificationBuilder.setSmallIcon(R.drawable.icon_app_notif);
		notificationBuilder.setWhen(System.currentTimeMillis());                   
		notificationBuilder.setContentIntent(contentIntent);
		notificationBuilder.setAutoCancel(false);
		notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);// afficher public
		// An ongoing notification cannot be swiped away by the user.
		notificationBuilder.setOngoing(true);									// empeche lauto-clean
		notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
		notificationBuilder.setOnlyAlertOnce(true);
		notificationBuilder.setGroupSummary(true);               // groupe de notification
		// Silences the notification on older releases; on Android O and later the channel's null
		// sound and low importance decide this instead of PRIORITY_MAX.
		notificationBuilder.setSound(null); 
		notificationBuilder.setGroup("groupe_adan");
		notification = notificationBuilder.build();
	}
	/**
	 * creation du canal de notification (Android O et plus)
	 * @param ctx
	 * @param channelName
	 */
	public  void createChannel(Context ctx, String channelName) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = ctx.getSystemService(NotificationManager.class);
			// The channel is created only if absent; an existing channel keeps its settings, so
			// changes made below do not reach devices that already have it.
			if (manager.getNotificationChannel(channelName) == null) {
				CharSequence channelDisplayName = "channelName";
				NotificationChannel channel = new NotificationChannel(
						channelName, channelDisplayName,
						NotificationManager.IMPORTANCE_LOW	);
				channel.setDescription("channelName");
				channel.setSound(null,null);
				manager.createNotificationChannel(channel);
			}
		}
	}
	
	/**
	 * Builds a bare notification on channel "my_channel_20" with importance NONE and lights and
	 * vibration off, then starts the foreground with id 801. Below Android O it does nothing. If
	 * the manager is missing, it still calls startForeground, but without a channel id.
	 */
	private void startMyOwnForeground() {
		Notification.Builder notificationBuilder = new Notification.Builder(this);

		notificationBuilder.setSmallIcon(R.drawable.icon_app_notif);
		notificationBuilder.setOnlyAlertOnce(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String NOTIFICATION_CHANNEL_ID = "my_channel_20";
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			if (notificationManager != null) {
				NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_NONE);

				notificationChannel.enableLights(false);
				notificationChannel.enableVibration(false);
				notificationChannel.setVibrationPattern(new long[]{0});


				notificationManager.createNotificationChannel(notificationChannel);
				notificationBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
			} else {
				Log.e("MAZDEV", "Unable to retrieve notification Manager service");
			}

			startForeground(801, notificationBuilder.build());
		}
	}



	public  String getHijriDate() {
		String prefLanguage = Prefs.getPrefString("perf_lang");
		
		Calendar calendar = Calendar.getInstance();
		
		// The stored offset is passed to HijriCalendar together with today's Gregorian calendar.
		int offset = Prefs.getPrefIntId(R.string.time_hijri_offset2);
		HijriCalendar hijri =new HijriCalendar(calendar, offset);
		
		String[] hijri_months = getResources().getStringArray(R.array.hijri_months);

		// The returned month value indexes hijri_months directly, so the array's order must follow
		// the values HijriCalendar returns.
		String  month = hijri_months[hijri.get(Calendar.MONTH)];
		// Formatting with a French locale keeps Western digits whatever the default locale is;
		// "%02d" pads 5 to "05".
		String  day = String.format(new Locale("fr"), "%02d",hijri.get(Calendar.DAY_OF_MONTH)) ;
		String year = String.valueOf(hijri.get(Calendar.YEAR));
		


		String hj_date = day + " " + month + " "+  year  ;
		// Any language value containing "ar" takes this path.
		if(prefLanguage.contains("ar"))
			hj_date = ArabicUtilities.reshapeSentence(hj_date);

		return hj_date;
	}
	
	
	/**
	 * Mise-a-jour de la notification
	 */
	public void updateNotification(){
		
		Log.d("MAZDEV",getClass().getName() + ":updateNotification");
		String prefLanguage = Prefs.getPrefString("perf_lang");
		
		// Arabic gets its own layout; every other language uses the default one.
		if(prefLanguage.contains("ar")) {
			contentView = new RemoteViews(this.getPackageName(), R.layout.notification_ar); // pour arab
		} else {
			contentView = new RemoteViews(this.getPackageName(), R.layout.notification);        // pour les autres
		}

		//Ajout des noms des prières
		contentView.setTextViewText(R.id.notification_fajr_name, ArabicUtilities.reshapeSentence(getResources().getString(R.string.fajr)));
		contentView.setTextViewText(R.id.notification_shorok_name, ArabicUtilities.reshapeSentence(getResources().getString(R.string.sunrise_n)));
		contentView.setTextViewText(R.id.notification_dohr_name, ArabicUtilities.reshapeSentence(getResources().getString(R.string.dhuhr)));
		contentView.setTextViewText(R.id.notification_asr_name, ArabicUtilities.reshapeSentence(getResources().getString(R.string.asr)));
		contentView.setTextViewText(R.id.notification_maghrib_name, ArabicUtilities.reshapeSentence(getResources().getString(R.string.maghrib)));
		contentView.setTextViewText(R.id.notification_ichaa_name, ArabicUtilities.reshapeSentence(getResources().getString(R.string.ichaa)));
		
		//ajout du nom de la ville
		MyLocation pos = Prefs.getPrefLocation();
		contentView.setTextViewText(R.id.notification_city, pos.getCityName());

		//ajout date hijri
		
		contentView.setTextViewText(R.id.notification_date, getHijriDate());


		//eraze anciens style
		contentView.setInt(R.id.notification_layout_fajr,      "setBackgroundResource", 0);
		contentView.setInt(R.id.notification_layout_dohr,     "setBackgroundResource", 0);
		contentView.setInt(R.id.notification_layout_asr,         "setBackgroundResource", 0);
		contentView.setInt(R.id.notification_layout_maghrib,       "setBackgroundResource", 0);
		contentView.setInt(R.id.notification_layout_ichaa,   "setBackgroundResource", 0);
		
		// eraze anciens couleur
		contentView.setInt(R.id.notification_fajr_time, "setTextColor", Color.parseColor("#FFA500"));
		contentView.setInt(R.id.notification_dohr_time, "setTextColor", Color.parseColor("#FFA500"));
		contentView.setInt(R.id.notification_asr_time, "setTextColor", Color.parseColor("#FFA500"));
		contentView.setInt(R.id.notification_maghrib_time, "setTextColor", Color.parseColor("#FFA500"));
		contentView.setInt(R.id.notification_ichaa_time, "setTextColor", Color.parseColor("#FFA500"));
	
	
		//ajout du style de la prochaine prière
		Prayers salat = new Prayers();
		
		// Values 0 to 4 map to fajr, dohr, asr, maghrib and ichaa. Any other value hits default
		// and leaves the fajr row highlighted.
		int nextSalat = salat.getNextPrayer();
		int next_layout = R.id.notification_layout_fajr;
		int next_time = R.id.notification_fajr_time;
	    switch (nextSalat) {
			// fajr
			case 0 :
				//load next salat time
				salat.Fajr();
				// fin ichaa
				salat.Ichaa();
				break;
				
			// dohr 
			case 1 :
				next_layout = R.id.notification_layout_dohr;
				next_time = R.id.notification_dohr_time;
			
				//load next salat time
				salat.Duhr();
				
				// fin fajr
				salat.Fajr();
				break;
				
			// asr	
			case 2 :
				next_layout = R.id.notification_layout_asr;
				next_time = R.id.notification_asr_time;
				
				//load next salat time
				salat.Asr();
				
				// fin dohr
				salat.Duhr();
				break;
				
			// maghrib	
			case 3 :
				next_layout = R.id.notification_layout_maghrib;
				next_time = R.id.notification_maghrib_time;
				
				//load next salat time
				salat.Maghrib();
				
				// fin Asr
				salat.Asr();

				break;
			
			//ich
			case 4 :
				next_layout = R.id.notification_layout_ichaa;
				next_time = R.id.notification_ichaa_time;
				
				//load next salat time
				salat.Ichaa();
				
				// fin Maghribe
				salat.Maghrib();
				
				break;
			default:
				break;

	    }
		
		//style de la prochaine prière
		contentView.setInt(next_layout, "setBackgroundResource", R.drawable.border_notification_prayer );
		contentView.setInt(next_time, "setTextColor", Color.parseColor("#00FF00")); 
		
		// All six times are read again here, whichever case ran above.
		contentView.setTextViewText(R.id.notification_fajr_time, salat.Fajr().toString());
		contentView.setTextViewText(R.id.notification_shorok_time, salat.Shurok().toString());
		contentView.setTextViewText(R.id.notification_dohr_time, salat.Duhr().toString());
		contentView.setTextViewText(R.id.notification_asr_time, salat.Asr().toString());
		contentView.setTextViewText(R.id.notification_maghrib_time, salat.Maghrib().toString());
		contentView.setTextViewText(R.id.notification_ichaa_time, salat.Ichaa().toString());

		// Posting under the fixed ID_Notify replaces the previous entry instead of adding a new
		// one.
		notification.contentView = contentView;

		// Utiliser le NotificationManager pour afficher la nouvelle notification 
		nm.notify(ID_Notify, notification);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("MAZDEV","onDestroy createNotification");
	}

}
