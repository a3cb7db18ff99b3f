/*
 * Robolectric tests that drive the calendar month screen and check what it draws, where its day
 * and options menus lead, and what it writes to the shift tables. Every calendar is opened through
 * the main menu's Agenda button, so the launch intent carries the extras the menu sets; the tests
 * then override mes and any when they need a given month. Preferences and database rows are seeded
 * before the activity is built, because the grid reads them while it is created. Grid cells are
 * addressed by position 0..41: six Monday-first weeks, so p / 7 is the week row and p % 7 the
 * weekday.
 */
package cat.delatoga.mossosnotes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.sql.Timestamp;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cat.delatoga.mossosnotes.activity.MenuPrincipalActivity;
import cat.delatoga.mossosnotes.activity.calendar.*;
import cat.delatoga.mossosnotes.activity.preferences.PreferenciesAppActivity;
import cat.delatoga.mossosnotes.core.calendar.ColorsTipusEvents;
import cat.delatoga.mossosnotes.core.calendar.GestioCalendari;
import cat.delatoga.mossosnotes.core.quadrants.GestioQuadrants;
import cat.delatoga.mossosnotes.database.EventDBSQLLiteHelper;
import cat.delatoga.mossosnotes.database.QuadrantPersonalitzatDBSQLLiteHelper;
import cat.delatoga.mossosnotes.old.unused.VistaMensualActivity;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    /**
     * The application context. The preferences and SQLite helpers built on it share storage within
     * one test, so rows seeded here are the rows the activities read.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    private static void idle() {
        // Advances the paused main looper by 100 ms of simulated time and runs every task that
        // falls due. Work posted with a short delay, such as dialogs shown after a click,
        // therefore runs before the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Logged in, with the given quadrants. */
    private void prefs(String tornPersonal, String tornComparar, boolean fletxes) {
        // Both quadrant codes are stored exactly as given. Passing "CAP" yields empty shift
        // letters, as vistaMensual checks. fletxes decides whether the arrow bar is shown, which
        // moure relies on.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("sessioIniciada", true)
                .putBoolean("creditsLlegits", true).putString("tornPersonal", tornPersonal)
                .putString("tornComparar", tornComparar).putBoolean("mostrarFletxesCalendari", fletxes).commit();
    }

    private static <T extends Activity> T obrir(Class<T> cls, Intent i) {
        // setup() takes the activity through create, start, resume and becoming visible. The idle
        // call that follows then runs whatever those steps posted.
        T a = Robolectric.buildActivity(cls, i).setup().get();
        idle();
        return a;
    }

    /** The menu's Agenda button; mes/any (0-based month) replace the current month when given. */
    private CalendarActivity calendari(String mes, String any) {
        MenuPrincipalActivity menu = obrir(MenuPrincipalActivity.class, new Intent(ctx, MenuPrincipalActivity.class));
        menu.findViewById(R.id.BtnAgenda).performClick();
        // getNextStartedActivity removes the recorded intent from the menu's shadow, so each
        // launch can be read only once.
        Intent i = shadowOf(menu).getNextStartedActivity();
        assertEquals(CalendarActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("Main", i.getStringExtra("PANTALLA_ANTERIOR"));
        // mes is a 0-based month kept as a string, so "2" means March. When mes is null, the
        // intent goes through exactly as the menu built it.
        if (mes != null) {
            i.putExtra("mes", mes);
            i.putExtra("any", any);
        }
        return obrir(CalendarActivity.class, i);
    }

    private static RelativeLayout cella(Activity cal, int p) {
        // The child index equals the adapter position only while the grid starts at position 0.
        // vistaMensual asserts that all 42 cells are laid out as children.
        return (RelativeLayout) ((GridView) cal.findViewById(R.id.calendar)).getChildAt(p);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String titol(Activity cal) {
        return text(cal.getWindow().getDecorView(), R.id.dataCal);
    }

    /** Taps a day and returns its menu. */
    private static Dialog menuDia(Activity cal, int p) {
        GridView g = cal.findViewById(R.id.calendar);
        // The position p is passed as both position and id. The screen's item-click listener opens
        // the day menu, which ShadowDialog then reports as the latest dialog.
        g.performItemClick(g.getChildAt(p), p, p);
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static Dialog menuOpcions(Activity cal) {
        cal.findViewById(R.id.BtnMenu).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void triarData(int any, int mes, int dia) {
        // The latest dialog must be the date picker opened by the caller's previous click. The
        // month is 0-based, as in Calendar, and the positive button fires the picker's date-set
        // listener.
        DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dp.updateDate(any, mes, dia);
        dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Waits for the activity's AsyncTask to end and start the next screen. */
    private static Intent seguent(Activity a) throws InterruptedException {
        // Polls up to 100 times, with 50 ms of real sleep after each looper run, which is about
        // five seconds in all. The background half of the save does not advance with the looper's
        // simulated clock, so real time has to pass before its result is posted back.
        for (int k = 0; k < 100; k++) {
            idle();
            Intent i = shadowOf(a).getNextStartedActivity();
            if (i != null) return i;
            Thread.sleep(50);
        }
        throw new AssertionError("no screen started");
    }

    private void event(String dataInici, String tipus) {
        // Inserts one event whose start and end are the same instant. Timestamp.valueOf requires
        // the "yyyy-mm-dd hh:mm:ss" form and throws IllegalArgumentException on anything else.
        EventDBSQLLiteHelper e = new EventDBSQLLiteHelper(ctx, null);
        e.setNom("nom");
        e.setDataInici(Timestamp.valueOf(dataInici));
        e.setDataFi(Timestamp.valueOf(dataInici));
        e.setTipus(tipus);
        e.setLloc("");
        e.setDescripcio("");
        e.setAlarma(false);
        e.setIndexSpinnerAlarma(0);
        e.insert();
    }

    private void torn(String data) {
        // Writes an "M" shift straight into both shift tables for quadrant 1, with black text on
        // white and 8 h 0 min worked. The date is a plain "yyyy-MM-dd" string, the same form that
        // crearTorns reads back after the screen saves a shift.
        ContentValues q = new ContentValues();
        q.put("torn", "M");
        q.put("data", data);
        q.put("color", 0xFF000000);
        q.put("color_fons", 0xFFFFFFFF);
        q.put("numero_quadrant", 1);
        ContentValues h = new ContentValues();
        h.put("data", data);
        h.put("hores", 8);
        h.put("minuts", 0);
        h.put("restar", "false");
        h.put("numero_quadrant", 1);
        QuadrantPersonalitzatDBSQLLiteHelper db = new QuadrantPersonalitzatDBSQLLiteHelper(ctx, null);
        db.getWritableDatabase().insert("quadrant", null, q);
        db.getWritableDatabase().insert("hores_treball", null, h);
    }

    private List<String> files(String sql) {
        // Joins each row's columns with "|" through getString, so integer columns come back as
        // decimal text. For example, a colour of 0xFF008000 reads back as -16744448.
        Cursor c = new QuadrantPersonalitzatDBSQLLiteHelper(ctx, null).getReadableDatabase().rawQuery(sql, null);
        List<String> l = new ArrayList<>();
        while (c.moveToNext()) {
            StringBuilder s = new StringBuilder();
            for (int k = 0; k < c.getColumnCount(); k++) s.append(k > 0 ? "|" : "").append(c.getString(k));
            l.add(s.toString());
        }
        c.close();
        return l;
    }

    /** March 2026 with Q5E1 and Q3E2: grid, greyed days, header, title, letters and the first event. */
    @Test
    public void vistaMensual() {
        // Q5E1 is the personal quadrant and Q3E2 the one compared with it. The arrow bar stays
        // hidden here.
        prefs("Q5E1", "Q3E2", false);
        event("2026-03-10 09:00:00", "Judici");
        CalendarActivity cal = calendari("2", "2026");

        assertEquals("Març 2026", titol(cal));
        assertEquals("Q5E1", text(cal.getWindow().getDecorView(), R.id.TxtQuadrant1));
        assertEquals("Q3E2", text(cal.getWindow().getDecorView(), R.id.TxtQuadrant2));
        GridView dies = cal.findViewById(R.id.DiasSemana);
        assertEquals("DL", ((TextView) dies.getChildAt(0)).getText());
        assertEquals("DG", ((TextView) dies.getChildAt(6)).getText());
        // 42 cells means six full weeks whatever weekday the month starts on.
        assertEquals(42, ((GridView) cal.findViewById(R.id.calendar)).getChildCount());

        // The expected letters come from the same GestioQuadrants calls: one rota string per grid
        // week, month 2 (March). calcularLletraQuadrant then picks the letter for cell position p.
        String[] personal = GestioQuadrants.calcularQuadrant("Q5", 2, 2026, "Q5E1");
        String[] secundari = GestioQuadrants.calcularQuadrant("Q3", 2, 2026, "Q3E2");
        Calendar dia = new GregorianCalendar(2026, 1, 23); // the Monday before Sunday 1 March
        for (int p = 0; p < 42; p++, dia.add(Calendar.DATE, 1)) {
            RelativeLayout c = cella(cal, p);
            assertEquals(String.valueOf(dia.get(Calendar.DATE)), text(c, R.id.dia));
            // Only March cells (month index 2) should use the dark day colour. The February and
            // April overflow days are grey.
            boolean delMes = dia.get(Calendar.MONTH) == 2;
            assertEquals(ctx.getColor(delMes ? R.color.Black : R.color.LightGrey),
                    ((TextView) c.findViewById(R.id.dia)).getCurrentTextColor());
            assertEquals(GestioQuadrants.calcularLletraQuadrant(personal[p / 7], p), text(c, R.id.tornPersonal));
            assertEquals(GestioQuadrants.calcularLletraQuadrant(secundari[p / 7], p), text(c, R.id.tornSecundari));
        }
        // 23 February plus 15 days, across a 28-day February, is 10 March, the day that holds the
        // seeded event.
        RelativeLayout dia10 = cella(cal, 15);
        // The adapter adds the event label as a child view with id 1, so it is looked up by that
        // literal id.
        TextView etiqueta = dia10.findViewById(1);
        assertEquals("Judici", etiqueta.getText().toString());
        assertEquals(ColorsTipusEvents.getColorRecordatori("Judici", cal), etiqueta.getCurrentTextColor());
        assertTrue(dia10.getChildAt(dia10.getChildCount() - 2) instanceof ImageView);
        // 11 March has no event, so no view with id 1 is added to its cell.
        assertNull(cella(cal, 16).findViewById(1));
        // a cell drawn again, after the whole grid, keeps its month
        GridView g = cal.findViewById(R.id.calendar);
        // Position 0 is 23 February, so a freshly built view for it must carry "1", February's
        // 0-based month, even though the last cell drawn was in April.
        assertEquals("1", text(g.getAdapter().getView(0, null, g), R.id.mes));

        // With "CAP" for both quadrants, every one of the 42 cells must show empty letters.
        prefs("CAP", "CAP", false);
        cal = calendari("2", "2026");
        for (int p = 0; p < 42; p++) {
            assertEquals("", text(cella(cal, p), R.id.tornPersonal));
            assertEquals("", text(cella(cal, p), R.id.tornSecundari));
        }

        // the older month screen shows today in its bottom bar
        Activity vm = obrir(VistaMensualActivity.class, new Intent(ctx, VistaMensualActivity.class).putExtra("mes", "2").putExtra("any", "2026"));
        assertEquals(String.valueOf(new GregorianCalendar().get(Calendar.DATE)), text(vm.getWindow().getDecorView(), R.id.dataDia2));
    }

    private static void lliscar(Activity cal, float x0, float x1) {
        // Sends a down event, three moves and an up event at y 150 within 40 ms. For x0 = 280 and
        // x1 = 40, the moves land at 220, 160 and 100, a quick horizontal fling.
        GridView g = cal.findViewById(R.id.calendar);
        long t = SystemClock.uptimeMillis();
        g.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, 150, 0));
        for (int k = 1; k <= 3; k++)
            g.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * k, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * k / 4, 150, 0));
        g.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x1, 150, 0));
        idle();
    }

    /** Swipes (across the year, with the same letters on the shared days), arrows, today and cercaData. */
    @Test
    public void moure() {
        prefs("Q5E1", "CAP", true);
        // Month "11" is December, chosen so that the swipes below cross into a new year.
        CalendarActivity cal = calendari("11", "2015");
        assertEquals("Desembre 2015", titol(cal));
        // 28-31 December 2015 are cells 28..31 of December and 0..3 of January 2016
        String[] desembre = new String[4];
        for (int k = 0; k < 4; k++) desembre[k] = text(cella(cal, 28 + k), R.id.tornPersonal);

        // A right-to-left swipe moves forward one month, to January 2016. The four shared days
        // must keep the letters they had in December's grid.
        lliscar(cal, 280, 40);
        assertEquals("Gener 2016", titol(cal));
        for (int k = 0; k < 4; k++) {
            assertEquals(String.valueOf(28 + k), text(cella(cal, k), R.id.dia));
            assertEquals(desembre[k], text(cella(cal, k), R.id.tornPersonal));
        }
        // A left-to-right swipe goes back one month.
        lliscar(cal, 40, 280);
        assertEquals("Desembre 2015", titol(cal));

        // With the arrows preference on, the arrow bar is shown and the logo is hidden.
        assertEquals(View.VISIBLE, cal.findViewById(R.id.veureBotonsMes).getVisibility());
        assertEquals(View.GONE, cal.findViewById(R.id.layoutLogoImg).getVisibility());
        cal.findViewById(R.id.BtnMesAtras).performClick();
        assertEquals("Novembre 2015", titol(cal));
        // Two steps forward from November 2015 cross the year boundary and reach January 2016.
        cal.findViewById(R.id.BtnMesAdelante).performClick();
        cal.findViewById(R.id.BtnMesAdelante).performClick();
        assertEquals("Gener 2016", titol(cal));

        cal.findViewById(R.id.BtnVistaDia).performClick();
        // The expected title is built from GestioCalendari's current month (0-based, used as an
        // index into the month names) and its current year.
        GestioCalendari gc = new GestioCalendari();
        String[] mesos = {"Gener", "Febrer", "Març", "Abril", "Maig", "Juny", "Juliol", "Agost", "Setembre",
                "Octubre", "Novembre", "Desembre"};
        assertEquals(mesos[gc.getMes()] + " " + gc.getAny(), titol(cal));

        // The options menu's date-search entry opens a date picker, which triarData then answers.
        menuOpcions(cal).findViewById(R.id.cercaData).performClick();
        idle();
        // Month 4 is May.
        triarData(2030, 4, 17);
        assertEquals("Maig 2030", titol(cal));
        assertEquals("1", text(cella(cal, 2), R.id.dia)); // 1 May 2030 is a Wednesday
    }

    /** A personal shift over three days, with hours, subtract flag and colours, then shown. */
    @Test
    public void crearTorns() throws Exception {
        // QPersonalitzat makes the personal quadrant a custom one, so shifts are created by hand.
        prefs("QPersonalitzat", "CAP", false);
        CalendarActivity cal = calendari("2", "2026");
        Dialog menu = menuDia(cal, 15); // Tuesday 10 March
        assertEquals("Dimarts, 10 de març 2026", text(menu.getWindow().getDecorView(), R.id.TextMenu));
        // The insert-shift entry starts CrearTornActivity with the tapped day's day, month and
        // year as strings. The month is 0-based, so "2" is March.
        menu.findViewById(R.id.insertarTorn).performClick();
        Intent i = shadowOf(cal).getNextStartedActivity();
        assertEquals(CrearTornActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("10", i.getStringExtra("dia"));
        assertEquals("2", i.getStringExtra("mes"));
        assertEquals("2026", i.getStringExtra("any"));

        // The intent is kept so that the same creation screen can be reopened later, after the
        // hours table has been dropped.
        Intent obrirCrear = i;
        CrearTornActivity crear = obrir(CrearTornActivity.class, i);
        ((EditText) crear.findViewById(R.id.tornQuadrant)).setText("d'Anoia");
        crear.findViewById(R.id.BtnDataFiEvent).performClick();
        idle();
        // An end date of 12 March (month index 2) makes the shift cover 10, 11 and 12 March.
        triarData(2026, 2, 12);
        crear.findViewById(R.id.horesTreballBtn).performClick();
        idle();
        TimePickerDialog tp = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 7 h 30 min is expected on every day of the range.
        tp.updateTime(7, 30);
        tp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // This checkbox is the one expected to store restar as "true" in hores_treball.
        crear.findViewById(R.id.chkBotons).performClick();
        crear.findViewById(R.id.escollirColorLletra).performClick();
        idle();
        GridView colors = ShadowDialog.getLatestDialog().findViewById(R.id.gridColors);
        colors.performItemClick(colors.getChildAt(4), 4, 4); // #008000
        crear.findViewById(R.id.escollirColorFons).performClick();
        idle();
        colors = ShadowDialog.getLatestDialog().findViewById(R.id.gridColors);
        colors.performItemClick(colors.getChildAt(3), 3, 3); // #D5E7ED
        crear.findViewById(R.id.GuardarEvent).performClick();

        // The save runs in the background and then starts the calendar again, so seguent waits for
        // that launch.
        i = seguent(crear);
        assertEquals(CalendarActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("CrearQuadrant", i.getStringExtra("PANTALLA_ANTERIOR"));
        int verd = 0xFF008000, blau = 0xFFD5E7ED;
        List<String> esperat = new ArrayList<>();
        // One quadrant row per day, with both colours stored as signed ints that concatenate the
        // same way files reads them.
        for (int d = 10; d <= 12; d++) esperat.add("d'Anoia|2026-03-" + d + "|" + verd + "|" + blau + "|1");
        assertEquals(esperat, files("SELECT torn, data, color, color_fons, numero_quadrant FROM quadrant ORDER BY data"));
        assertEquals(List.of("2026-03-10|7|30|true|1", "2026-03-11|7|30|true|1", "2026-03-12|7|30|true|1"),
                files("SELECT data, hores, minuts, restar, numero_quadrant FROM hores_treball ORDER BY data"));

        // Opening the intent the form started shows March again, where cells 15 to 17 are 10 to 12
        // March.
        cal = obrir(CalendarActivity.class, i);
        for (int p = 15; p <= 17; p++) {
            RelativeLayout c = cella(cal, p);
            TextView t = c.findViewById(R.id.tornPersonal);
            assertEquals("d'Anoia", t.getText().toString());
            assertEquals(verd, t.getCurrentTextColor());
            assertEquals(blau, ((ColorDrawable) c.getBackground()).getColor());
            assertEquals("7:30", text(c, R.id.horesTreballades));
            assertEquals(View.VISIBLE, c.findViewById(R.id.horesTreballades).getVisibility());
            // the hours sit on the day number's row, never over the shift text
            assertTrue(c.findViewById(R.id.horesTreballades).getBottom() <= c.findViewById(R.id.tornLayout).getTop());
        }
        // Cell 18 is 13 March, which lies outside the saved range.
        assertEquals("", text(cella(cal, 18), R.id.tornPersonal));

        // a day that can't be written is reported and the screen stays
        new QuadrantPersonalitzatDBSQLLiteHelper(ctx, null).getWritableDatabase().execSQL("DROP TABLE hores_treball");
        crear = obrir(CrearTornActivity.class, obrirCrear);
        crear.findViewById(R.id.GuardarEvent).performClick();
        // Polls with real sleeps, for at most about five seconds, until a toast appears.
        for (int k = 0; k < 100 && ShadowToast.shownToastCount() == 0; k++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(ctx.getString(R.string.errorGuardant), ShadowToast.getTextOfLatestToast());
        // A failed save leaves the form open instead of finishing it.
        assertFalse(crear.isFinishing());
    }

    /** eliminarTorn removes the tapped day's shift; eliminarDiversosTorns a range. */
    @Test
    public void esborrarTorns() throws Exception {
        prefs("QPersonalitzat", "CAP", false);
        // Shifts on 10 to 14 March, plus 2 April, which in March's grid is cell 38: 23 February
        // plus 38 days.
        for (int d = 10; d <= 14; d++) torn("2026-03-" + d);
        torn("2026-04-02");
        CalendarActivity cal = calendari("2", "2026");
        assertEquals("M", text(cella(cal, 15), R.id.tornPersonal));
        GridView g = cal.findViewById(R.id.calendar);
        // The first cell rebuilt through the adapter still carries February's 0-based month once
        // the shifts are drawn.
        assertEquals("1", text(g.getAdapter().getView(0, null, g), R.id.mes));

        // the greyed 2 April: its shift goes and the grid stays on March
        assertEquals("M", text(cella(cal, 38), R.id.tornPersonal));
        // Deleting from a greyed April cell removes only that day's shift and repaints the March
        // grid.
        menuDia(cal, 38).findViewById(R.id.eliminarTorn).performClick();
        idle();
        assertEquals("", text(cella(cal, 38), R.id.tornPersonal));
        assertEquals("M", text(cella(cal, 15), R.id.tornPersonal));

        // Deleting 10 March removes its row from both quadrant and hores_treball, leaving four
        // rows in each.
        menuDia(cal, 15).findViewById(R.id.eliminarTorn).performClick();
        idle();
        assertEquals("", text(cella(cal, 15), R.id.tornPersonal));
        assertEquals("M", text(cella(cal, 16), R.id.tornPersonal));
        assertEquals(List.of("2026-03-11", "2026-03-12", "2026-03-13", "2026-03-14"),
                files("SELECT data FROM quadrant ORDER BY data"));
        assertEquals(4, files("SELECT data FROM hores_treball").size());

        // The range entry on 11 March opens EsborrarTornActivity starting on that day.
        menuDia(cal, 16).findViewById(R.id.eliminarDiversosTorns).performClick();
        Intent i = shadowOf(cal).getNextStartedActivity();
        assertEquals(EsborrarTornActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("11", i.getStringExtra("dia"));
        EsborrarTornActivity esborrar = obrir(EsborrarTornActivity.class, i);
        esborrar.findViewById(R.id.BtnDataFiEvent).performClick();
        idle();
        // An end date of 13 March deletes 11 to 13 March from both tables, leaving only 14 March.
        triarData(2026, 2, 13);
        esborrar.findViewById(R.id.GuardarEvent).performClick();
        assertEquals(CalendarActivity.class.getName(), seguent(esborrar).getComponent().getClassName());
        assertEquals(List.of("2026-03-14"), files("SELECT data FROM quadrant"));
        assertEquals(List.of("2026-03-14"), files("SELECT data FROM hores_treball"));
    }

    private static Intent comença(Activity cal, Class<?> cls) {
        // Consumes the next recorded launch and fails unless it targets cls.
        Intent i = shadowOf(cal).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The day menu and options menu start their screens with their extras; back goes to the menu. */
    @Test
    public void menus() {
        prefs("Q5E1", "CAP", false);
        CalendarActivity cal = calendari("2", "2026");
        Dialog menu = menuDia(cal, 3); // greyed Thursday 26 February
        // The insert-shift entry is hidden in this day's menu.
        assertEquals(View.GONE, menu.findViewById(R.id.insertarTorn).getVisibility());
        menu.findViewById(R.id.crearEvent).performClick();
        Intent i = comença(cal, EventActivity.class);
        assertEquals("VistaMes", i.getStringExtra("PANTALLA_ANTERIOR"));
        // 26 February carries month "1", because months are 0-based.
        assertEquals("26|1|2026", i.getStringExtra("dia") + "|" + i.getStringExtra("mes") + "|" + i.getStringExtra("any"));

        menuOpcions(cal).findViewById(R.id.cercaEvents).performClick();
        i = comença(cal, CercarEventsActivity.class);
        assertEquals("VistaMes|2|2026", i.getStringExtra("PANTALLA_ANTERIOR") + "|" + i.getStringExtra("mes") + "|" + i.getStringExtra("any"));

        // With no events in March yet, a message dialog is shown and no screen is started.
        menuOpcions(cal).findViewById(R.id.eventsMes).performClick();
        idle();
        assertNull(shadowOf(cal).getNextStartedActivity());
        assertEquals(ctx.getString(R.string.resultat0cerques), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.mensaje));
        // Once one event falls in March, the same entry opens the result list. Its range spans 1
        // to 31 March, and type "0" stands for every type, as in the search values.
        event("2026-03-20 10:00:00", "Tir");
        menuOpcions(cal).findViewById(R.id.eventsMes).performClick();
        i = comença(cal, LlistaEventsCercatsActivity.class);
        assertEquals("2026-03-01 00:00:00|2026-03-31 23:59:99|0",
                i.getStringExtra("dataInici") + "|" + i.getStringExtra("dataFi") + "|" + i.getStringExtra("tipus"));

        menuOpcions(cal).findViewById(R.id.estadistiques).performClick();
        assertEquals("VistaMes", comença(cal, CercarEstadistiquesActivity.class).getStringExtra("PANTALLA_ANTERIOR"));

        menuOpcions(cal).findViewById(R.id.resumAnyPolicial).performClick();
        i = comença(cal, EstadistiquesHoresTreballadesActivity.class);
        // The yearly hours summary is started with FLAG_ACTIVITY_NO_HISTORY.
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
        Calendar avui = Calendar.getInstance();
        // The range runs from 1 February to 31 January of the next year. In January, the current
        // range began the previous February, so in January 2027 it is 2026-02-01 to 2027-01-31.
        int y = avui.get(Calendar.YEAR) - (avui.get(Calendar.MONTH) == Calendar.JANUARY ? 1 : 0);
        assertEquals(y + "-02-01|" + (y + 1) + "-01-31 23:59:99", i.getStringExtra("dataInici") + "|" + i.getStringExtra("dataFi"));

        // Cell 15 is 10 March. Viewing its events starts the day list and finishes the calendar.
        menuDia(cal, 15).findViewById(R.id.veureEvents).performClick();
        i = comença(cal, LlistaEventsDiaActivity.class);
        assertEquals("VistaMes|10|2|2026", i.getStringExtra("PANTALLA_ANTERIOR") + "|" + i.getStringExtra("dia")
                + "|" + i.getStringExtra("mes") + "|" + i.getStringExtra("any"));
        assertTrue(cal.isFinishing());

        cal = calendari("2", "2026");
        menuOpcions(cal).findViewById(R.id.prefer).performClick();
        i = comença(cal, PreferenciesAppActivity.class);
        assertEquals("VistaMes|2|2026", i.getStringExtra("PANTALLA_ANTERIOR") + "|" + i.getStringExtra("mes") + "|" + i.getStringExtra("any"));
        assertTrue(cal.isFinishing());

        // Opened without mes and any. Back starts the main menu with CLEAR_TOP and finishes the
        // calendar.
        cal = calendari(null, null);
        cal.onBackPressed();
        i = comença(cal, MenuPrincipalActivity.class);
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(cal.isFinishing());
    }

    /** CalendarAdapter:290 mend: greyed days of the neighbouring year show that year's events. */
    @Test
    public void esdevenimentsAnyVei() {
        prefs("CAP", "CAP", false);
        // 31 December 2024 and 2 January 2026 lie in the years next to the months shown. 2 January
        // 2025 lies inside January 2025 itself.
        event("2024-12-31 08:00:00", "Judici");
        event("2026-01-02 08:00:00", "Tir");
        event("2025-01-02 08:00:00", "Baixa");
        CalendarActivity cal = calendari("0", "2025"); // cells 0, 1: 30 and 31 December 2024
        assertEquals("31", text(cella(cal, 1), R.id.dia));
        TextView t = cella(cal, 1).findViewById(1);
        assertEquals("Judici", t.getText().toString());
        // A greyed neighbouring-year day draws its event label in the grey day colour, not in the
        // type colour.
        assertEquals(ctx.getColor(R.color.LightGrey), t.getCurrentTextColor());
        cal = calendari("11", "2025"); // cells 31..34: 1 to 4 January 2026
        assertEquals("2", text(cella(cal, 32), R.id.dia));
        assertEquals("Tir", ((TextView) cella(cal, 32).findViewById(1)).getText().toString());
    }

    /** The rotas the letters come from step one week at a time across the years (53-week years included). */
    @Test
    public void quadrantsSeguits() {
        // Each entry holds the rota kind, the team code and the number of weeks after which the
        // pattern repeats.
        String[][] quadrants = {{"Q5", "Q5E1", "5"}, {"Q3", "Q3E2", "3"}, {"Q10", "Q10E4T", "10"}, {"Q223", "Q223E1A", "2"}};
        for (String[] q : quadrants) {
            List<String> setmanes = new ArrayList<>();
            // dilluns is the first Monday whose week has not yet been recorded. 7 January 2013 is
            // a Monday.
            Calendar dilluns = new GregorianCalendar(2013, 0, 7);
            for (int any = 2013; any <= 2030; any++) for (int mes = 0; mes < 12; mes++) {
                String[] o = GestioQuadrants.calcularQuadrant(q[0], mes, any, q[1]);
                Calendar c = new GregorianCalendar(any, mes, 1);
                while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) c.add(Calendar.DATE, -1);
                for (int r = 0; r < 6; r++, c.add(Calendar.DATE, 7))
                    if (!c.before(dilluns)) {
                        setmanes.add(o[r]);
                        dilluns.add(Calendar.DATE, 7);
                    }
            }
            int n = Integer.parseInt(q[2]);
            // Each week must equal the week n earlier. For Q5, week 5 must repeat week 0, even
            // across years with 53 Mondays.
            for (int k = n; k < setmanes.size(); k++)
                assertEquals(q[1] + " week " + k, setmanes.get(k - n), setmanes.get(k));
        }
        // the five Q5PROX teams work five different shifts each week
        for (int r = 0; r < 6; r++) {
            java.util.Set<String> torns = new java.util.HashSet<>();
            // Row r of March 2026 for teams E1 to E5. A HashSet of size 5 means no two teams share
            // a shift that week.
            for (int e = 1; e <= 5; e++) torns.add(GestioQuadrants.calcularQuadrant("Q5PROX", 2, 2026, "Q5PROXE" + e)[r]);
            assertEquals(5, torns.size());
        }
    }
}
