/*
 * Handles an alarm set through AlarmManager for one event. It reads the event id from the intent's
 * ID_EVENT extra, loads that event through EventDBSQLLiteHelper and cancels the alarm. It then
 * shows a status bar notification with the event's label and start date, and asks every
 * CalendariMiniWidget instance to refresh. The helper must be filled by retreiveObject before any
 * of its getters is read.
 */
package cat.delatoga.mossosnotes.core.alarmservice;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import cat.delatoga.mossosnotes.R;
import cat.delatoga.mossosnotes.activity.calendar.alarma.VisionarNotificacioActivity;
import cat.delatoga.mossosnotes.core.calendar.ColorsTipusEvents;
import cat.delatoga.mossosnotes.core.calendar.GestioCalendari;
import cat.delatoga.mossosnotes.database.EventDBSQLLiteHelper;
import cat.delatoga.mossosnotes.wigdet.CalendariMiniWidget;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 
 * Aquesta classe implementa el "BroadcastReceiver" que mostra la notifiació a la barra d'estats
 * amb l'event programat.
 * 
 * Aquestes alarmes (o notificacions) es llencen amb el AlarmManager a la data de notificació.
 * 
 */

public class MyAlarmReceiver extends BroadcastReceiver {
	
	@Override
	  public void onReceive(Context context, Intent intent) {
		
		// Obtenim l'id de l'event de l'alarma
		Bundle bundle = intent.getExtras();
		
		// The extra is a decimal string, as AlarmReceiverOnBootPhone stores it; a missing extra or
		// a non-numeric value makes this line throw, and no notification is shown.
		Integer idEvent = Integer.valueOf(bundle.getString("ID_EVENT"));
		
		EventDBSQLLiteHelper eDBSQLlh = new EventDBSQLLiteHelper(context, null);
		eDBSQLlh.retreiveObject(idEvent);
		
		// The request code is the event id and the intent is the one received, so this matches the
		// scheduled pending intent and the cancel below removes it.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, eDBSQLlh.getId(), intent,PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		
		// Cancel·lem l'alarma de l'event
		alarmManager.cancel(pendingIntent);
		
		///////////////////////////////////////////////////////////////////
		// Descripció de l'event a la barra d'estats /
		//////////////////////////////////////////////////////////////////
		
		Calendar cal = new GregorianCalendar();
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		// The parsing below relies on fixed positions: year at 0-4, month at 5-7, day at 8-10,
		// hours and minutes at 11-16. For example, "2024-03-05 09:30:00.0" gives 2024, month index
		// 2, day 5 and "09:30".
		String str = eDBSQLlh.getDataInici().toString();
		
		// Carreguem la data de l'event al calendari
		cal.set(Integer.valueOf(str.toString().substring(0,4)).intValue(), Integer.valueOf(str.toString().substring(5,7)).intValue()-1, Integer.valueOf(str.toString().substring(8,10)).intValue());
		// Date.getDay counts from Sunday as 0 and getMonth from January as 0; these zero-based
		// values are passed straight to the GestioCalendari lookups.
		String diaSetmana = GestioCalendari.getDiaSetmanaNomCurt(cal.getTime().getDay(), context);
		String mes = GestioCalendari.getMes(cal.getTime().getMonth(),context);
		
		// getYear counts from 1900, hence the addition; the example above yields "<day>, 5 <month>
		// de 2024 - 09:30h".
		str = diaSetmana+", "+cal.getTime().getDate()+" "+mes+" de "+ (cal.getTime().getYear() + 1900)+" - "+str.substring(11,16)+"h";
		
        Intent intentToCallOnClick = new Intent(context, VisionarNotificacioActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    	
        bundle = intent.getExtras();
		bundle.putString("ID_EVENT",eDBSQLlh.getId().toString());
		intentToCallOnClick.putExtras(bundle);

        // The event id is the request code and FLAG_UPDATE_CURRENT is set, so tapping opens
        // VisionarNotificacioActivity with this event's id even if a pending intent for the same
        // event already exists.
        pendingIntent = PendingIntent.getActivity(context, eDBSQLlh.getId(), intentToCallOnClick, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager =(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notificacio_barra_alarma_event);
        
		// Columna Descripcio Event
        if (eDBSQLlh.getTipus().compareTo("Altres")==0) {
        	// Events of type "Altres" show their own name; every other type shows its translated
        	// label.
        	contentView.setTextViewText(R.id.tipusEvent,eDBSQLlh.getNom());
        }
        else {
        	contentView.setTextViewText(R.id.tipusEvent,ColorsTipusEvents.llegirValorSpinnerEvent(context, eDBSQLlh.getTipus()));
		}
		contentView.setTextViewText(R.id.diaEvent,str);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context).

		setSmallIcon(R.drawable.notify_icon).
		setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_VIBRATE);
		
		// The pattern is {0, 800, 0, 0}: no delay, then 800 ms of vibration.
		long[] Vibrator = new long[4];
		Vibrator[1] = 800;
		// setDefaults overwrites the earlier DEFAULT_VIBRATE, leaving only the default sound
		// alongside the explicit vibration pattern.
		Notification notification = builder.setVibrate(Vibrator)
				.setDefaults(Notification.DEFAULT_SOUND).setContent(contentView).build();
		// Because the id is always 0, a later alarm replaces the notification of an earlier one.
		notificationManager.notify(0, notification);
		
		//////////////////////////
		// Actualitzem el widget /
		// ////////////////////////
		
		Intent intentWidget = new Intent(context, CalendariMiniWidget.class);
		intentWidget.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		// Collects the ids of every placed CalendariMiniWidget; an empty array is sent if none
		// exist.
		int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, CalendariMiniWidget.class));
		intentWidget.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		context.sendBroadcast(intentWidget);

    }

}
