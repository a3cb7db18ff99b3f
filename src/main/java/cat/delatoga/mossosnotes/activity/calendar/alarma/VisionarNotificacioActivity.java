/*
 * Shows the details of one stored calendar event, identified by the "ID_EVENT" string extra, under
 * an AdMob banner. onCreate first checks that the event still exists: if not, it broadcasts an
 * update to every CalendariMiniWidget and closes. Otherwise it refreshes those widgets too when
 * "PANTALLA_ANTERIOR" is "CalendariMiniWidget", fills the name, place, description, type, alarm
 * and start/end texts, adds one tappable row per linked note through afegirNotaVisualmentAlEvent,
 * and clears notification 0. The event id is kept in a field so each note row can pass it on to
 * VisualitzarNotaActivity. Back sends the user to the home screen instead of the previous
 * activity.
 */
package cat.delatoga.mossosnotes.activity.calendar.alarma;

import android.app.Activity;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cat.delatoga.mossosnotes.R;
import cat.delatoga.mossosnotes.activity.notes.VisualitzarNotaActivity;
import cat.delatoga.mossosnotes.core.ApplicationContext;
import cat.delatoga.mossosnotes.core.Utils;
import cat.delatoga.mossosnotes.core.calendar.ColorsTipusEvents;
import cat.delatoga.mossosnotes.core.calendar.GestioCalendari;
import cat.delatoga.mossosnotes.core.notes.items.Nota;
import cat.delatoga.mossosnotes.database.EventDBSQLLiteHelper;
import cat.delatoga.mossosnotes.database.NotesDBSQLLiteHelper;
import cat.delatoga.mossosnotes.wigdet.CalendariMiniWidget;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class VisionarNotificacioActivity extends Activity
{

    /**
     * Reference to this activity, kept for the anonymous listeners built in
     * afegirNotaVisualmentAlEvent, where a plain this would mean the listener.
     */
    private Activity estaActividad = this;
    private String ID_APP_GOOGLE_ADMOB = Utils.ID_APP_GOOGLE_ADMOB;
    /**
     * Raw "ID_EVENT" string, set in onCreate and read again by each note row's click listener.
     */
    private String id;

    @Override
    public void onBackPressed()
    {
        final Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibe.vibrate(5);

        // Back finishes this screen and launches the home activity, so the user does not return to
        // whatever opened it. finish() only marks the activity for closing, so startActivity still
        // runs afterwards.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        finish();
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.visionar_notificacio);

        // creem ApplicationContext
        ApplicationContext.setContext(this);

        // Creem l'objecte per el pànel de AdMob
        AdView adView = new AdView(this, AdSize.SMART_BANNER, ID_APP_GOOGLE_ADMOB);

        LinearLayout layout = (LinearLayout)findViewById(R.id.publiAdMob);
        layout.addView(adView);
        adView.bringToFront();
        AdRequest adRequest = new AdRequest();
        adView.loadAd(adRequest);

        Bundle bundle = getIntent().getExtras();

        id = bundle.getString("ID_EVENT");

        EventDBSQLLiteHelper edbSQLlh = new EventDBSQLLiteHelper(this, null);

        boolean ok = edbSQLlh.existeixEvent(Integer.valueOf(id));

        // When the event has been deleted, the widgets may still show it, so they are told to
        // reload and the screen closes without rendering anything. Notification 0 is left as it is
        // on this path.
        if(!ok) {
            // fer update widget
            Intent intent = new Intent(this , CalendariMiniWidget.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplication());

            // Tornar a carregar informacio a tots els widgets
            int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(getApplication(), CalendariMiniWidget.class));

            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);

            sendBroadcast(intent);

            this.finish();
        }
        else{
            // ** Si s'ha vingut del widget calendari, forcem l'update dels widgets **

            // Sempre que es fa un update manual (APPWIDGET_UPDATE), s'ha de
            // passar els Ids dels widgets com un array. En aquest cas, aquests
            // son tots els del CalendariMiniWidget

            if (bundle.getString("PANTALLA_ANTERIOR") != null)
                if(bundle.getString("PANTALLA_ANTERIOR").compareTo("CalendariMiniWidget")==0) {
                    // fer update widget
                    Intent intent = new Intent(this , CalendariMiniWidget.class);
                    intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplication());

                    // Tornar a carregar informacio a tots els widgets
                    int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(getApplication(), CalendariMiniWidget.class));

                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);

                    sendBroadcast(intent);
                }


            if(id != null){

                TextView nomEvent = (TextView)findViewById(R.id.nomEvent);
                TextView DataIniciEvent = (TextView)findViewById(R.id.DataIniciEvent);
                TextView DataFiEvent = (TextView)findViewById(R.id.DataFiEvent);
                TextView tipusEvent = (TextView)findViewById(R.id.tipusEvent);
                TextView llocEvent = (TextView)findViewById(R.id.llocEvent);
                TextView descripcioEvent = (TextView)findViewById(R.id.descripcioEvent);
                final Spinner spinAl = (Spinner)findViewById(R.id.spinnerAlarma);
                TextView tempsAlarmaEvent = (TextView)findViewById(R.id.alarmaEvent);

                // llegir l'event de la base de dades
                edbSQLlh.retreiveObject(Integer.valueOf(id));

                // Each optional field whose text is empty or only whitespace hides its whole row
                // instead of showing a blank.
                if(edbSQLlh.getNom().trim().length() >0)
                    nomEvent.setText(edbSQLlh.getNom());
                else
                    findViewById(R.id.layoutNom).setVisibility(View.GONE);

                if(edbSQLlh.getLloc().trim().length()>0)
                    llocEvent.setText(edbSQLlh.getLloc());
                else
                    findViewById(R.id.layoutLloc).setVisibility(View.GONE);

                if(edbSQLlh.getDescripcio().trim().length() > 0)
                    descripcioEvent.setText(edbSQLlh.getDescripcio());
                else
                    findViewById(R.id.layoutDescripcio).setVisibility(View.GONE);

                tipusEvent.setText(ColorsTipusEvents.llegirValorSpinnerEvent(this, edbSQLlh.getTipus()));

                // Assignament alarma event
                spinAl.setSelection(edbSQLlh.getIndexSpinnerAlarma());
                tempsAlarmaEvent.setText(spinAl.getSelectedItem().toString());

                // Assignament data inici event
                Calendar cal = new GregorianCalendar();
                cal.setFirstDayOfWeek(Calendar.MONDAY);

                String data = edbSQLlh.getDataInici().toString();

                // The date string is cut at fixed positions: year at 0-4, month at 5-7 and day at
                // 8-10, as in a "yyyy-MM-dd HH:mm" value. The month is reduced by one because
                // Calendar months start at 0. Only these three fields are set, so the time of day
                // in cal stays at the current time and is not used.
                cal.set(Integer.valueOf(data.toString().substring(0, 4)), Integer.valueOf(data.toString().substring(5, 7))-1, Integer.valueOf(data.toString().substring(8, 10)));

                // Date.getDay gives 0 for Sunday through 6 for Saturday, and getMonth gives 0 to
                // 11. These indexes are what GestioCalendari receives.
                String diaSetmana = GestioCalendari.getDiaSetmanaNomCurt(cal.getTime().getDay(), this);
                String nomMes = GestioCalendari.getMes(cal.getTime().getMonth(),this);

                // getYear counts from 1900, hence the addition. substring(11, 16) takes the
                // "HH:mm" part, so a value "yyyy-MM-dd 09:30..." ends the text with "- 09:30h".
                DataIniciEvent.setText(diaSetmana+", "+cal.getTime().getDate() + " " + nomMes + " de " + (cal.getTime().getYear() + 1900) + " - " + data.substring(11, 16) + "h");

                // Assignament data fi event
                data = edbSQLlh.getDataFi().toString();

                // The same calendar is reused, and set overwrites year, month and day, so no
                // start-date value carries over.
                cal.set(Integer.valueOf(data.toString().substring(0, 4)), Integer.valueOf(data.toString().substring(5, 7))-1, Integer.valueOf(data.toString().substring(8, 10)));

                diaSetmana = GestioCalendari.getDiaSetmanaNomCurt(cal.getTime().getDay(), this);
                nomMes = GestioCalendari.getMes(cal.getTime().getMonth(),this);

                DataFiEvent.setText(diaSetmana+", "+cal.getTime().getDate() + " " + nomMes + " de " + (cal.getTime().getYear() + 1900) + " - " + data.substring(11, 16) + "h");

                // Event Tipus
                String te =  edbSQLlh.getTipus();
                LinearLayout colorTipus = (LinearLayout)findViewById(R.id.colorTipusEvent);
                ColorsTipusEvents.canviarColorTipusEvents(te, colorTipus, tipusEvent, this);

                // NOTES
                Cursor c = edbSQLlh.llegirNotesEvent();

                // getCount and moveToFirst guard against an empty result. The cursor is closed on
                // both branches, and when there are no linked notes the notes section is hidden.
                if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                    do {
                        NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(this, null);
                        // Each row's "id_nota" column is read as text, parsed to an Integer and
                        // loaded through a new NotesDBSQLLiteHelper per note.
                        Nota nota = dbNotes.retrieveNota(Integer.valueOf(c.getString(c.getColumnIndex("id_nota"))));
                        afegirNotaVisualmentAlEvent(nota);
                    } while (c.moveToNext());
                    c.close();
                } else {
                    if(c != null) c.close();
                    findViewById(R.id.layoutNotesVinculades).setVisibility(View.GONE);
                }
            }

            NotificationManager mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            // Removes notification 0, the one MostrarAlarmaEventActivity posts, once the event has
            // been displayed.
            mNotificationManager.cancel(0);
        }
    }

    /**
     * Appends one row for nota to the llistaNotes container: a single-line, ellipsized name on the
     * note's background colour, plus a narrow strip in nota.getColor(). Tapping the name opens
     * VisualitzarNotaActivity for that note, and touching it gives pressed feedback.
     */
    public void afegirNotaVisualmentAlEvent(Nota nota)
    {
        final LinearLayout llistaNotes = (LinearLayout)estaActividad.findViewById(R.id.llistaNotes);

        final String idNota = nota.getId().toString();
        // Captured once so the touch listener can restore the original background after showing
        // the pressed colour.
        final int colorFons = nota.getColorFons();

        // Root
        final RelativeLayout rootChild = new RelativeLayout(estaActividad);
        ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootChild.setLayoutParams(layoutParams);
        rootChild.setPadding(15, 15, 15, 15);

        final TextView childTextView1 = new TextView(estaActividad);
        childTextView1.setText(nota.getNom());
        childTextView1.setTextColor(estaActividad.getResources().getColor(R.color.Black));
        childTextView1.setEllipsize(TextUtils.TruncateAt.END);
        childTextView1.setMaxLines(1);
        childTextView1.setSingleLine(true);
        childTextView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        childTextView1.setBackgroundColor(nota.getColorFons());
        childTextView1.setPadding(15, 15, 15, 15);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        childTextView1.setLayoutParams(param);

        rootChild.addView(childTextView1);
        llistaNotes.addView(rootChild);

        // No RelativeLayout position rules are given, so both children start at the row's top-left
        // and this empty, padded strip is drawn over the start of the name.
        final TextView childTextView2 = new TextView(estaActividad);
        childTextView2.setBackgroundColor(nota.getColor());
        childTextView2.setGravity(Gravity.CENTER_VERTICAL);
        childTextView2.setPadding(3,15,3,15);
        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        childTextView2.setLayoutParams(param1);

        rootChild.addView(childTextView2);

        childTextView1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(estaActividad, VisualitzarNotaActivity.class);
                Bundle bundle = new Bundle();
                // anteriors dades
                bundle.putString("PANTALLA_ANTERIOR","VisualitzarNotificacio");
                bundle.putString("ID_NOTA", idNota);
                bundle.putString("ID_EVENT",id);
                intent.putExtras(bundle);
                estaActividad.startActivity(intent);
            }
        });

        childTextView1.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();

                // getTextSize returns pixels, so dividing by density gives dip. For example, 16
                // dip at density 2.0 is 32 px, which divides back to 16, so ACTION_DOWN sets 14
                // and the following UP or CANCEL sets 16 again.
                float TextsizeDIP = childTextView1.getTextSize() / metrics.density;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {

                        childTextView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 2);
                        childTextView1.setBackgroundColor(getResources().getColor(R.color.LightBlue));

                        break;
                    }

                    case MotionEvent.ACTION_UP: {

                        childTextView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 2);
                        childTextView1.setBackgroundColor(colorFons);

                        break;
                    }

                    case MotionEvent.ACTION_CANCEL: {

                        childTextView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 2);
                        childTextView1.setBackgroundColor(colorFons);
                        break;
                    }
                }
                // Returning false leaves the event unconsumed, so the click listener still
                // receives the tap and opens the note.
                return false;
            }
        });

    }

}
