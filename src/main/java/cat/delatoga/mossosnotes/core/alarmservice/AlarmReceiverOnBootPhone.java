package cat.delatoga.mossosnotes.core.alarmservice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import cat.delatoga.mossosnotes.database.EventDBSQLLiteHelper;

import java.sql.Timestamp;

/**
 * 
 * Aquesta classe es el BroadcastReceiver que es dispara quan l'Android finalitza la càrrega del sistema
 * operatiu.
 * 
 * Es dispara al iniciar el dispositiu, llegeix els events a la BD i torna a programar les alarmes.
 * 
 */

public class AlarmReceiverOnBootPhone extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Passing null as the second argument hands the helper no factory of its own; the helper
		// is also the holder of the row it last read.
		EventDBSQLLiteHelper eDBSQLlh = new EventDBSQLLiteHelper(context, null);
		
		Timestamp avui = new Timestamp(System.currentTimeMillis());
		
        // Only events after the current instant come back, so alarms already past are not armed
        // again after a restart.
        Cursor c = eDBSQLlh.llegirEventsPosteriors(avui);
		
		if (c!=null && c.getCount()>0) {
			
			if (c.moveToFirst()) {
	            do {
	            	// The event id doubles as the PendingIntent request code, so each event owns
	            	// one alarm slot and rescheduling the same id replaces it rather than adding
	            	// one.
	            	Integer idEvent = Integer.valueOf(c.getString(c.getColumnIndex("_id"))) ;
	            	// Timestamp.valueOf needs the stored text in "yyyy-mm-dd hh:mm:ss[.f]" form;
	            	// any other format throws and stops the whole loop.
	            	Timestamp dataAlarma = Timestamp.valueOf(c.getString(c.getColumnIndex("data_alarma")));
	            	
	            		System.out.println("--> Id: "+idEvent +" - alarma:"+dataAlarma);
	            		Intent myIntent = new Intent(context, MyAlarmReceiver.class);
	            		Bundle bundle = new Bundle();
	            		bundle.putString("ID_EVENT",idEvent.toString());
	            		myIntent.putExtras(bundle);
	            		// FLAG_UPDATE_CURRENT swaps the extras of a matching pending alarm, so
	            		// running this twice leaves one alarm per event.
	            		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, idEvent, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	            		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	            		// RTC_WAKEUP uses wall-clock milliseconds and wakes the device when the
	            		// alarm is due.
	            		alarmManager.set(AlarmManager.RTC_WAKEUP, dataAlarma.getTime(), pendingIntent);
	            } while (c.moveToNext());
	        }
			
		}
		// finalment tanquem el cursor
        c.close();
    }
}
