/*
 * Robolectric tests of event creation, editing, viewing, deletion, search and the alarm and
 * notification flow, checked against rows read straight from the Events table. setUp makes
 * AsyncTask work run inline on the calling thread, so a save click has written its rows and
 * started the next screen before the click helper returns. One test switches to a real thread to
 * check failures. start builds an activity and runs the looper, and next consumes the last launch
 * from a screen and opens it. Alarms are inspected through the shadow of the AlarmManager the app
 * uses, and month extras are 0-based strings.
 */
package cat.delatoga.mossosnotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cat.delatoga.mossosnotes.activity.calendar.CercarEventsActivity;
import cat.delatoga.mossosnotes.activity.calendar.EventActivity;
import cat.delatoga.mossosnotes.activity.calendar.EventActivitySolTexte;
import cat.delatoga.mossosnotes.activity.calendar.LlistaEventsCercatsActivity;
import cat.delatoga.mossosnotes.activity.calendar.LlistaEventsDiaActivity;
import cat.delatoga.mossosnotes.activity.calendar.alarma.MostrarAlarmaEventActivity;
import cat.delatoga.mossosnotes.activity.calendar.alarma.VisionarNotificacioActivity;
import cat.delatoga.mossosnotes.core.alarmservice.MyAlarmReceiver;
import cat.delatoga.mossosnotes.core.calendar.ColorsTipusEvents;
import cat.delatoga.mossosnotes.core.eventspantalla.GestioAlarmaEvent;
import cat.delatoga.mossosnotes.database.EventDBSQLLiteHelper;
import cat.delatoga.mossosnotes.database.NotesDBSQLLiteHelper;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EventsAlarmsTest {

    /**
     * Both fields are filled in setUp before each test.
     */
    private Context ctx;
    private AlarmManager alarms;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        alarms = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // With a direct executor, AsyncTask background work runs synchronously on the thread that
        // calls execute, instead of on a pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    // ---- one test per job ----

    @Test
    public void createEventFromTheCalendarCell() {
        // Day "15", month "2" (0-based) and year "2030" stand for 15 March 2030.
        EventActivity form = start(EventActivity.class, fromCalendar("15", "2", "2030"));
        fill(form, "Judici a l'Audiència", "Palau de l'Audiència", "Citació d'en Pere");
        // Type position 1 is stored as "Judici".
        spinner(form, R.id.tipusEvent).setSelection(1);
        // Alarm position 4 is "10 minuts abans", so with a 10:00 start the stored alarm time is
        // 09:50.
        spinner(form, R.id.alarmaEvent).setSelection(4);
        pickTime(form, R.id.BtnHoraInici, 10, 0);
        pickTime(form, R.id.BtnHoraFi, 12, 0);
        click(form, R.id.GuardarEvent);

        // The timestamps come back with ".0" because they are stored in Timestamp.toString form.
        assertEquals(List.of("Judici a l'Audiència|2030-03-15 10:00:00.0|2030-03-15 12:00:00.0|Judici|Palau de l'Audiència|Citació d'en Pere|true|4|2030-03-15 09:50:00.0"),
                rows("nom,data_inici,data_fi,tipus,lloc,descripcio,alarma,index_spinner_alarma,data_alarma", "1"));
        LlistaEventsDiaActivity day = next(form, LlistaEventsDiaActivity.class);
        assertEquals("AfegirEvent", day.getIntent().getStringExtra("PANTALLA_ANTERIOR"));
        View row = row(day, 0);
        assertEquals("10:00", text(row, R.id.horaInici));
        assertEquals("Judici a l'Audiència", text(row, R.id.nom));
        assertEquals("Judici", text(row, R.id.tipus));
    }

    @Test
    public void sickLeaveOverSeveralDaysGivesOneAllDayEventPerDay() throws Exception {
        EventActivity form = start(EventActivity.class, fromCalendar("30", "2", "2030"));
        // Type position 5 is the Baixa value, as typeArraysMatchTheCodesTheCodeComparesWith
        // checks.
        spinner(form, R.id.tipusEvent).setSelection(5);
        ((EditText) form.findViewById(R.id.descripcioEvent)).setText("Baixa per l'accident");
        // Month 3 is April, so the sick leave runs from 30 March to 2 April: four days, each saved
        // as its own midnight row with no name and no alarm.
        pickDate(form, R.id.BtnDataFiEvent, 2030, 3, 2);
        click(form, R.id.GuardarEvent);

        assertEquals(Arrays.asList("|2030-03-30 00:00:00.0|2030-03-30 00:00:00.0|Baixa|Baixa per l'accident|false",
                        "|2030-03-31 00:00:00.0|2030-03-31 00:00:00.0|Baixa|Baixa per l'accident|false",
                        "|2030-04-01 00:00:00.0|2030-04-01 00:00:00.0|Baixa|Baixa per l'accident|false",
                        "|2030-04-02 00:00:00.0|2030-04-02 00:00:00.0|Baixa|Baixa per l'accident|false"),
                rows("nom,data_inici,data_fi,tipus,descripcio,alarma", "1 ORDER BY data_inici"));
        assertTrue(alarmsArmed().isEmpty());
        assertEquals("30", next(form, LlistaEventsDiaActivity.class).getIntent().getStringExtra("dia"));

        // saved on its own thread, days that can't be written are each reported and the screen still moves on
        ShadowPausedAsyncTask.overrideExecutor(r -> new Thread(r).start());
        // Without the Events table, the insert for each of the four days fails.
        new EventDBSQLLiteHelper(ctx, null).getWritableDatabase().execSQL("DROP TABLE Events");
        form = start(EventActivity.class, fromCalendar("30", "2", "2030"));
        spinner(form, R.id.tipusEvent).setSelection(5);
        pickDate(form, R.id.BtnDataFiEvent, 2030, 3, 2);
        click(form, R.id.GuardarEvent);
        // Polls for at most about five seconds until the form finishes.
        for (int k = 0; k < 100 && !form.isFinishing(); k++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Four days give four toasts, one for each failed insert.
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals(ctx.getString(R.string.errorGuardant), ShadowToast.getTextOfLatestToast());
        assertEquals(LlistaEventsDiaActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editFromTheDayListUpdatesTheRow() {
        int id = event("Judici", "2030-03-15 10:00:00", "Judici", 0);
        LlistaEventsDiaActivity day = start(LlistaEventsDiaActivity.class, dayFromCalendar("15", "2", "2030"));
        // Calls the long-click listener directly, which opens the row's options dialog.
        longPress(day, 0);
        clickInDialog(R.id.editar);
        EventActivity form = next(day, EventActivity.class);
        assertEquals("UPDATE_EVENT", form.getIntent().getStringExtra("ACCIO"));
        assertEquals("Judici", ((EditText) form.findViewById(R.id.nomEvent)).getText().toString());
        ((EditText) form.findViewById(R.id.nomEvent)).setText("Judici d'en Joan");
        click(form, R.id.GuardarEvent);

        // The same _id comes back with the new name, so the edit updated the existing row in
        // place.
        assertEquals(List.of(id + "|Judici d'en Joan|2030-03-15 10:00:00.0|Judici"), rows("_id,nom,data_inici,tipus", "1"));
    }

    @Test
    public void viewAnEventFromTheDayList() {
        // Alarm index 4 later shows as "10 minuts abans".
        int id = event("Judici ràpid", "2030-03-15 10:00:00", "Judici", 4);
        int nota = note("Atestat 123");
        EventDBSQLLiteHelper e = new EventDBSQLLiteHelper(ctx, null);
        e.setId(id);
        // Links the note to the event whose id was set just before.
        e.insertNota(nota);
        LlistaEventsDiaActivity day = start(LlistaEventsDiaActivity.class, dayFromCalendar("15", "2", "2030"));
        ListView list = day.getListView();
        list.performItemClick(row(day, 0), 0, 0);
        EventActivitySolTexte view = next(day, EventActivitySolTexte.class);

        assertEquals("Judici ràpid", text(view, R.id.nomEvent));
        // The end time is one hour later, because the event helper adds 3,600,000 ms to the start.
        assertEquals("Dv, 15 de març de 2030 - 10:00h", text(view, R.id.DataIniciEvent));
        assertEquals("Dv, 15 de març de 2030 - 11:00h", text(view, R.id.DataFiEvent));
        assertEquals("Judici", text(view, R.id.tipusEvent));
        int judici = ctx.getColor(R.color.Judici);
        assertEquals(judici, ((TextView) view.findViewById(R.id.tipusEvent)).getCurrentTextColor());
        assertEquals(judici, ((ColorDrawable) view.findViewById(R.id.colorTipusEvent).getBackground()).getColor());
        assertEquals("Comissaria", text(view, R.id.llocEvent));
        assertEquals("Citació", text(view, R.id.descripcioEvent));
        assertEquals("10 minuts abans", text(view, R.id.alarmaEvent));
        ViewGroup notes = view.findViewById(R.id.llistaNotes);
        // The note's name is the first child of the first row in the notes container.
        assertEquals("Atestat 123", ((TextView) ((ViewGroup) notes.getChildAt(0)).getChildAt(0)).getText().toString());
        click(view, R.id.EditarEvent);
        assertEquals("Judici ràpid", text(next(view, EventActivity.class), R.id.nomEvent));
    }

    @Test
    public void dayListSwipesGoesToTodayAndDeletes() {
        int id = event("Judici", "2030-03-15 10:00:00", "Judici", 4);
        event("Detenció", "2030-03-15 18:00:00", "Detencio", 0);
        event("Tir", "2030-03-16 08:00:00", "Tir", 0);
        // Arms an alarm for the 10:00 event, so the deletion below can be seen cancelling it.
        arm(id, "2030-03-15 09:50:00");
        LlistaEventsDiaActivity day = start(LlistaEventsDiaActivity.class, dayFromCalendar("15", "2", "2030"));
        // Only the two events on the 15th are listed. The one on the 16th is not.
        assertEquals(2, day.getListAdapter().getCount());
        assertEquals("Divendres, 15 de març de 2030", text(day, R.id.dataE));

        // A right-to-left swipe opens the next day's list. The opposite swipe asks for the
        // previous day.
        swipe(day.getListView(), 400, 50);
        LlistaEventsDiaActivity next = next(day, LlistaEventsDiaActivity.class);
        assertEquals("16", next.getIntent().getStringExtra("dia"));
        assertEquals("Tir", text(row(next, 0), R.id.nom));
        swipe(next.getListView(), 50, 400);
        assertEquals("15", shadowOf(next).getNextStartedActivity().getStringExtra("dia"));

        click(day, R.id.AnarAvui);
        Intent today = shadowOf(day).getNextStartedActivity();
        Calendar now = Calendar.getInstance();
        // The today button sends the current date with a 0-based month.
        assertEquals(now.get(Calendar.DAY_OF_MONTH) + "/" + now.get(Calendar.MONTH) + "/" + now.get(Calendar.YEAR),
                today.getStringExtra("dia") + "/" + today.getStringExtra("mes") + "/" + today.getStringExtra("any"));

        // A fresh list is opened. Its row 0 is the 10:00 Judici event, which is deleted through
        // the options dialog and then the confirmation dialog.
        day = start(LlistaEventsDiaActivity.class, dayFromCalendar("15", "2", "2030"));
        longPress(day, 0);
        clickInDialog(R.id.esborrar);
        clickInDialog(R.id.BtnOk);
        assertEquals(List.of("Detenció", "Tir"), rows("nom", "1 ORDER BY data_inici"));
        // Deleting the event also cancels the alarm armed for it.
        assertTrue(alarmsArmed().isEmpty());
        assertEquals(1, next(day, LlistaEventsDiaActivity.class).getListAdapter().getCount());
    }

    @Test
    public void searchByTypeAndDatesPagesFiftyAtATime() {
        // The events fall in the current year, whose month "2" the search form receives.
        int y = Calendar.getInstance().get(Calendar.YEAR);
        Calendar c = Calendar.getInstance();
        c.set(y, Calendar.MARCH, 1, 9, 0, 0);
        for (int i = 0; i < 55; i++) {
            // Timestamps are cut to whole seconds, and their first 19 characters give the
            // "yyyy-MM-dd HH:mm:ss" form. The loop creates 55 daily Judici events starting on 1
            // March at 09:00.
            event("Judici " + i, new Timestamp(c.getTimeInMillis() / 1000 * 1000).toString().substring(0, 19), "Judici", 0);
            c.add(Calendar.DATE, 1);
        }
        event("Altres", y + "-03-05 12:00:00", "Altres", 0);
        event("Judici final", (y + 1) + "-01-31 10:30:00", "Judici", 0);
        Intent fromCalendar = new Intent(ctx, CercarEventsActivity.class).putExtras(extras("PANTALLA_ANTERIOR", "VistaMes", "mes", "2", "any", "" + y));
        CercarEventsActivity search = start(CercarEventsActivity.class, fromCalendar);

        // Search position 6 matches none of the stored types, so a message dialog appears and
        // nothing is started.
        spinner(search, R.id.tipusEvent).setSelection(6);
        click(search, R.id.BtnCercar);
        assertEquals("No s'ha trobat cap event", text(ShadowDialog.getLatestDialog().findViewById(R.id.mensaje)));
        assertNull(shadowOf(search).getNextStartedActivity());

        // Search position 2 maps to values[1], Judici, because search values keep the "all" code
        // at index 0.
        spinner(search, R.id.tipusEvent).setSelection(2);
        click(search, R.id.BtnCercar);
        LlistaEventsCercatsActivity found = next(search, LlistaEventsCercatsActivity.class);
        assertEquals("Judici", found.getIntent().getStringExtra("tipus"));
        // The first page holds 50 rows.
        assertEquals(50, found.getListAdapter().getCount());
        ListView list = found.getListView();
        // a finger held on a row opens its menu and nothing else
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 200));
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(found).getNextStartedActivity());
        // Scrolling to the last row loads the rest. The 56 rows are the 55 daily Judici events
        // plus "Judici final", with "Altres" left out by its type.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(56, found.getListAdapter().getCount());

        // An end date of 15 March leaves the daily events from 1 to 15 March, which is 15 rows.
        pickDate(search, R.id.BtnDataFiEvent, y, Calendar.MARCH, 15);
        click(search, R.id.BtnCercar);
        assertEquals(15, next(search, LlistaEventsCercatsActivity.class).getListAdapter().getCount());

        Intent eventsMes = new Intent(ctx, LlistaEventsCercatsActivity.class).putExtras(extras("PANTALLA_ANTERIOR", "VistaMes",
                "dataInici", y + "-03-01 00:00:00", "dataFi", y + "-03-31 23:59:99", "tipus", "0"));
        // All types over March: the 31 daily Judici events from 1 to 31 March, plus "Altres" on 5
        // March, make 32 rows.
        assertEquals(32, start(LlistaEventsCercatsActivity.class, eventsMes).getListAdapter().getCount());
    }

    @Test
    public void alarmIsArmedFiresANotificationAndIsReArmedAfterReboot() throws Exception {
        EventActivity form = start(EventActivity.class, fromCalendar("15", "2", "2030"));
        fill(form, "Judici", "", "");
        spinner(form, R.id.tipusEvent).setSelection(1);
        spinner(form, R.id.alarmaEvent).setSelection(4);
        pickTime(form, R.id.BtnHoraInici, 10, 0);
        click(form, R.id.GuardarEvent);
        String id = rows("_id", "1").get(0);

        // The save armed one RTC_WAKEUP alarm at 09:50. Its PendingIntent targets MyAlarmReceiver
        // and carries the event id as a string extra.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(Timestamp.valueOf("2030-03-15 09:50:00").getTime(), alarm.triggerAtTime);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MyAlarmReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals(id, fired.getStringExtra("ID_EVENT"));

        // Sending the PendingIntent delivers the broadcast as if the alarm had fired. Afterwards
        // no alarm is left and notification 0 is posted.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alarmsArmed().isEmpty());
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(0);
        // The notification uses a custom layout, which is inflated here so its texts can be read.
        View bar = n.contentView.apply(ctx, null);
        assertEquals("Judici", text(bar, R.id.tipusEvent));
        assertEquals("Dv, 15 de març de 2030 - 10:00h", text(bar, R.id.diaEvent));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // Opening the notification's tap intent shows the event and cancels notification 0.
        VisionarNotificacioActivity shown = start(VisionarNotificacioActivity.class, tap);
        assertEquals("Judici", text(shown, R.id.nomEvent));
        assertNull(shadowOf(nm).getNotification(0));

        // The boot broadcast arms the stored future alarm again, with the same time and event id.
        ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(Timestamp.valueOf("2030-03-15 09:50:00").getTime(), alarm.triggerAtTime);
        assertEquals(id, shadowOf(alarm.operation).getSavedIntent().getStringExtra("ID_EVENT"));
    }

    @Test
    public void lockScreenAlarmShowsTheNameAndPostsItsNotification() {
        int id = event("Judici d'en Pere", "2030-03-15 10:00:00", "Judici", 4);
        arm(id, "2030-03-15 09:50:00");
        Intent intent = new Intent(ctx, MostrarAlarmaEventActivity.class).putExtras(extras("ID_EVENT", "" + id));
        // The lock-screen screen reads the event by ID_EVENT, clears its pending alarm and posts a
        // notification titled with the type.
        MostrarAlarmaEventActivity shown = start(MostrarAlarmaEventActivity.class, intent);

        assertEquals("Judici d'en Pere", text(shown, R.id.nomEvent));
        assertTrue(alarmsArmed().isEmpty());
        Notification n = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("Judici", shadowOf(n).getContentTitle().toString());
        assertEquals("Judici d'en Pere", shadowOf(n).getContentText().toString());
    }

    // ---- rules the jobs rest on ----

    @Test
    public void alarmSpinnerLabelsAndOffsetsFollowTheSameOrder() {
        String[] labels = ctx.getResources().getStringArray(R.array.tipus_alarmes);
        String[][] expected = {{"Sense alarma", null}, {"A l'hora de l'event", "03-15 10:00"}, {"1 minut abans", "03-15 09:59"},
                {"5 minuts abans", "03-15 09:55"}, {"10 minuts abans", "03-15 09:50"}, {"15 minuts abans", "03-15 09:45"},
                {"20 minuts abans", "03-15 09:40"}, {"25 minuts abans", "03-15 09:35"}, {"30 minuts abans", "03-15 09:30"},
                {"45 minuts abans", "03-15 09:15"}, {"1 hora abans", "03-15 09:00"}, {"2 hores abans", "03-15 08:00"},
                {"3 hores abans", "03-15 07:00"}, {"6 hores abans", "03-15 04:00"}, {"12 hores abans", "03-14 22:00"},
                {"24 hores abans", "03-14 10:00"}, {"2 dies abans", "03-13 10:00"}, {"3 dies abans", "03-12 10:00"},
                {"1 setmana abans", "03-08 10:00"}, {"2 setmanes abans", "03-01 10:00"}};
        assertEquals(expected.length, labels.length);
        Timestamp start = Timestamp.valueOf("2030-03-15 10:00:00");
        for (int pos = 0; pos < labels.length; pos++) {
            assertEquals(expected[pos][0], labels[pos]);
            if (pos > 0) {
                // substring(5, 16) of a value like "2030-03-15 09:50:00.0" gives "03-15 09:50".
                // Position 0 means no alarm, so it has no time to check.
                assertEquals(labels[pos], expected[pos][1], GestioAlarmaEvent.tractarSpinnerAlarma(pos, start).toString().substring(5, 16));
            }
        }
    }

    @Test
    public void typeArraysMatchTheCodesTheCodeComparesWith() {
        String[] labels = ctx.getResources().getStringArray(R.array.tipus_events);
        String[] values = ctx.getResources().getStringArray(R.array.tipus_events_values);
        String[] searchValues = ctx.getResources().getStringArray(R.array.tipus_events_values_cerca);
        assertEquals(labels.length, values.length);
        assertEquals(ctx.getString(R.string.Vacances), values[3]);
        assertEquals(ctx.getString(R.string.Baixa), values[5]);
        assertEquals(ctx.getString(R.string.codigEventsTots), searchValues[0]);
        // The search values equal the form values shifted by one, with the "all" code at the
        // front.
        assertEquals(Arrays.asList(values), Arrays.asList(searchValues).subList(1, searchValues.length));
        for (String code : new String[] {"Vacances", "Baixa", "Canvi"}) {
            assertEquals(code, ColorsTipusEvents.llegirValorSpinnerEvent(ctx, code));
        }
        for (int i = 0; i < values.length; i++) {
            TextView label = new TextView(ctx);
            label.setTextColor(0);
            // Each type value must set a non-zero text colour and map back to the label at the
            // same index.
            ColorsTipusEvents.canviarColorTipusEvents(values[i], new LinearLayout(ctx), label, ctx);
            assertTrue(values[i], label.getCurrentTextColor() != 0);
            assertEquals(labels[i], ColorsTipusEvents.llegirValorSpinnerEvent(ctx, values[i]));
        }
    }

    @Test
    public void editingAHolidayShowsTheShortFormAndSavingAPeriodAgainUpdatesItsDays() {
        // Month "7" is August, so the holiday starts on 1 August 2030.
        EventActivity form = start(EventActivity.class, fromCalendar("1", "7", "2030"));
        spinner(form, R.id.tipusEvent).setSelection(3);
        // Type position 3 is Vacances, and the end date of 2 August gives two holiday rows.
        pickDate(form, R.id.BtnDataFiEvent, 2030, 7, 2);
        click(form, R.id.GuardarEvent);
        String id = rows("_id", "1 ORDER BY data_inici").get(0);

        // This is the intent the day list builds when editing, carrying the first row's id.
        Intent edit = new Intent(ctx, EventActivity.class).putExtras(extras("PANTALLA_ANTERIOR", "LlistatEventsDia",
                "ACCIO", "UPDATE_EVENT", "ID_EVENT", id, "dia", "1", "mes", "7", "any", "2030"));
        form = start(EventActivity.class, edit);
        // A holiday is edited in the short form: the name and start-time fields are hidden.
        assertEquals(View.GONE, form.findViewById(R.id.nomEvent).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.BtnHoraInici).getVisibility());
        assertEquals(ctx.getString(R.string.dataVacances), text(form, R.id.txtData1));
        pickDate(form, R.id.BtnDataFiEvent, 2030, 7, 3);
        click(form, R.id.GuardarEvent);
        // Extending the range to 3 August leaves exactly three rows, so the days already saved are
        // not duplicated.
        assertEquals(Arrays.asList("2030-08-01 00:00:00.0", "2030-08-02 00:00:00.0", "2030-08-03 00:00:00.0"),
                rows("data_inici", "tipus='Vacances' ORDER BY data_inici"));
    }

    @Test
    public void pastAlarmIsStoredButNeverArmedNorReArmedAtBoot() {
        // March 2020 lies in the past, so the computed alarm time has already passed.
        EventActivity form = start(EventActivity.class, fromCalendar("15", "2", "2020"));
        fill(form, "Judici", "", "");
        spinner(form, R.id.alarmaEvent).setSelection(1);
        click(form, R.id.GuardarEvent);
        // The alarm flag and spinner index are stored even though no alarm is armed.
        assertEquals(List.of("true|1"), rows("alarma,index_spinner_alarma", "1"));
        assertTrue(alarmsArmed().isEmpty());
        ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alarmsArmed().isEmpty());
    }

    @Test
    public void notificationOfADeletedEventClosesItsScreen() {
        // No event has id 999, so the screen finishes as soon as it is created.
        Intent tap = new Intent(ctx, VisionarNotificacioActivity.class).putExtras(extras("ID_EVENT", "999"));
        assertTrue(start(VisionarNotificacioActivity.class, tap).isFinishing());
    }

    // ---- helpers ----

    private Intent fromCalendar(String dia, String mes, String any) {
        // Builds the extras the calendar sends when an event is created from a day cell.
        return new Intent(ctx, EventActivity.class).putExtras(extras("PANTALLA_ANTERIOR", "VistaMes", "dia", dia, "mes", mes, "any", any));
    }

    private Intent dayFromCalendar(String dia, String mes, String any) {
        return new Intent(ctx, LlistaEventsDiaActivity.class).putExtras(extras("PANTALLA_ANTERIOR", "VistaMes", "dia", dia, "mes", mes, "any", any));
    }

    /**
     * Reads kv as key and value pairs. An odd number of arguments throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Bundle extras(String... kv) {
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) {
            b.putString(kv[i], kv[i + 1]);
        }
        return b;
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Consumes the last launch from the screen, checks its target class and opens it.
     */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    /**
     * Inserts an event lasting one hour, with fixed place and description texts. The alarm time is
     * computed only when the spinner index is non-zero.
     */
    private int event(String nom, String inici, String tipus, int alarma) {
        EventDBSQLLiteHelper e = new EventDBSQLLiteHelper(ctx, null);
        e.setNom(nom);
        e.setDataInici(Timestamp.valueOf(inici));
        e.setDataFi(new Timestamp(Timestamp.valueOf(inici).getTime() + 3600000));
        e.setTipus(tipus);
        e.setLloc("Comissaria");
        e.setDescripcio("Citació");
        e.setIndexSpinnerAlarma(alarma);
        e.setAlarma(alarma != 0);
        e.setDataAlarma(alarma != 0 ? GestioAlarmaEvent.tractarSpinnerAlarma(alarma, e.getDataInici()) : null);
        e.insert();
        // Fills the helper's id after the insert, so the new row's _id can be returned.
        e.retreiveObjectId();
        return e.getId();
    }

    private int note(String nom) {
        SQLiteDatabase db = new NotesDBSQLLiteHelper(ctx, null).getWritableDatabase();
        db.execSQL("INSERT INTO nota (nom, contingut, color, color_fons) VALUES (?, '', -16777216, -1)", new Object[] {nom});
        // max(_id), read right after the insert, is the new note's id.
        Cursor c = db.rawQuery("SELECT max(_id) FROM nota", null);
        c.moveToFirst();
        int id = c.getInt(0);
        c.close();
        db.close();
        return id;
    }

    /** Arms the alarm the way EventActivity does. */
    private void arm(int id, String when) {
        Intent intent = new Intent(ctx, MyAlarmReceiver.class).putExtras(extras("ID_EVENT", "" + id));
        // The event id is the request code, so each event has its own PendingIntent.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching one.
        alarms.set(AlarmManager.RTC_WAKEUP, Timestamp.valueOf(when).getTime(),
                PendingIntent.getBroadcast(ctx, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarmsArmed() {
        return shadowOf(alarms).getScheduledAlarms();
    }

    /** Each Events row matching the where clause, its columns joined with '|'. */
    private List<String> rows(String columns, String where) {
        SQLiteDatabase db = new EventDBSQLLiteHelper(ctx, null).getReadableDatabase();
        // The where clause is pasted in as written, and tests pass "1" to select every row.
        Cursor c = db.rawQuery("SELECT " + columns + " FROM Events WHERE " + where, null);
        List<String> out = new ArrayList<>();
        while (c.moveToNext()) {
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++) {
                s.append(i == 0 ? "" : "|").append(c.getString(i));
            }
            out.add(s.toString());
        }
        c.close();
        db.close();
        return out;
    }

    private static void fill(Activity form, String nom, String lloc, String descripcio) {
        ((EditText) form.findViewById(R.id.nomEvent)).setText(nom);
        ((EditText) form.findViewById(R.id.llocEvent)).setText(lloc);
        ((EditText) form.findViewById(R.id.descripcioEvent)).setText(descripcio);
    }

    private static Spinner spinner(Activity a, int id) {
        return a.findViewById(id);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickTime(Activity a, int button, int hour, int minute) {
        click(a, button);
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickDate(Activity a, int button, int year, int month, int day) {
        click(a, button);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(android.app.ListActivity list, int position) {
        // Child index equals position only for rows visible from the top of the list.
        View row = list.getListView().getChildAt(position);
        assertNotNull(row);
        return row;
    }

    private static void longPress(android.app.ListActivity list, int position) {
        ListView lv = list.getListView();
        // Calls the long-click listener directly, without any touch events.
        lv.getOnItemLongClickListener().onItemLongClick(lv, row(list, position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // A single midpoint move within 40 ms is a quick horizontal fling at y 100.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    private static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
