/*
 * Shows the alarm screen for one calendar event. onCreate wakes the device and shows the window
 * over the lock screen, loads the event whose numeric id arrives as the string extra "ID_EVENT",
 * and puts its name on screen. It then cancels the pending alarm for that event and posts
 * notification 0, titled with the event type's label and reusing the same broadcast PendingIntent
 * as its content intent. Pressing back gives a short vibration before the default handling.
 */
package cat.delatoga.mossosnotes.activity.calendar.alarma;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cat.delatoga.mossosnotes.R;
import cat.delatoga.mossosnotes.core.alarmservice.MyAlarmReceiver;
import cat.delatoga.mossosnotes.core.calendar.ColorsTipusEvents;
import cat.delatoga.mossosnotes.database.EventDBSQLLiteHelper;

public class MostrarAlarmaEventActivity extends Activity
{

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.mostrar_alarma_event);

        Window win = getWindow();
        // Both flag pairs light the screen and let this window appear without unlocking first, so
        // the alarm is visible while the device is asleep.
        win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Bundle bundle = getIntent().getExtras();

        // The id travels as a String, so a missing "ID_EVENT" extra or non-numeric text throws
        // here before anything is shown.
        Integer idEvent = Integer.valueOf(bundle.getString("ID_EVENT"));

        EventDBSQLLiteHelper edbSQLlh = new EventDBSQLLiteHelper(this, null);
        edbSQLlh.retreiveObject(idEvent);

        TextView t = (TextView) findViewById(R.id.nomEvent);
        t.setText(edbSQLlh.getNom());

        //desactivar alarma
        Intent myIntent = new Intent(this, MyAlarmReceiver.class);
        // AlarmManager.cancel removes alarms whose PendingIntent matches this one: a broadcast to
        // MyAlarmReceiver with the event id as request code. FLAG_UPDATE_CURRENT hands back that
        // same token instead of a distinct one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, edbSQLlh.getId(), myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

        NotificationManager mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        int icon = R.drawable.notify_icon;
        Context context = getApplicationContext();
        CharSequence contentTitle = ColorsTipusEvents.llegirValorSpinnerEvent(this, edbSQLlh.getTipus());
        CharSequence contentText = edbSQLlh.getNom();
        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(pendingIntent)
                .setSmallIcon(icon)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setDefaults(Notification.DEFAULT_SOUND)
                .build();
        // Because the id is fixed at 0, a later alarm replaces this notification, and
        // VisionarNotificacioActivity removes it with cancel(0).
        mNotificationManager.notify(0, notification);
    }

    @Override
    public void onBackPressed() {

        final Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // A 5 ms tap of feedback comes before the normal back handling closes the activity.
        vibe.vibrate(5);
        super.onBackPressed();

    }

}
