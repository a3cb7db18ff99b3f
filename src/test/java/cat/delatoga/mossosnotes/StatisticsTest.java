/*
 * Seeds events and personal-shift hours straight into the databases, then opens the statistics
 * screens with the extras the calendar would pass and reads back their texts. Each test follows
 * the screens' own navigation: the intent a click returns is started as the next activity, so the
 * extras one screen builds are the ones the next screen is checked with. The field y, set before
 * every test, anchors all dates to the current police year, so the expected figures hold on any
 * day the tests run.
 */
package cat.delatoga.mossosnotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cat.delatoga.mossosnotes.activity.calendar.CercarEstadistiquesActivity;
import cat.delatoga.mossosnotes.activity.calendar.EstadistiquesGeneralsActivity;
import cat.delatoga.mossosnotes.activity.calendar.EstadistiquesHoresTreballadesActivity;
import cat.delatoga.mossosnotes.activity.calendar.LlistaEventsCercatsActivity;
import cat.delatoga.mossosnotes.core.quadrants.DiaQuadrantPersonal;
import cat.delatoga.mossosnotes.core.quadrants.HoresTreballQuadrantPersonal;
import cat.delatoga.mossosnotes.database.EventDBSQLLiteHelper;
import cat.delatoga.mossosnotes.database.QuadrantPersonalitzatDBSQLLiteHelper;

/** The statistics of a period and the police-year summary, opened as the calendar menu opens them. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    private Application app;
    /** The police year of today (February to January), as the calendar menu works it out. */
    private int y;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Calendar now = Calendar.getInstance();
        // In January the police year began the previous February, so y is one less than the
        // calendar year then, and the calendar year otherwise.
        y = now.get(Calendar.YEAR) - (now.get(Calendar.MONTH) == Calendar.JANUARY ? 1 : 0);
    }

    /** An event stored as EventActivity stores it: the type value at the position of its label. */
    private void event(String label, String inici, String fi) {
        String[] labels = app.getResources().getStringArray(R.array.tipus_events);
        EventDBSQLLiteHelper e = new EventDBSQLLiteHelper(app, null);
        e.setNom("");
        e.setLloc("");
        e.setDescripcio("");
        e.setDataInici(Timestamp.valueOf(inici));
        e.setDataFi(Timestamp.valueOf(fi));
        // The label is found in tipus_events and the value at the same index is stored; a label
        // not in the array gives index -1, and the array access throws.
        e.setTipus(app.getResources().getStringArray(R.array.tipus_events_values)[Arrays.asList(labels).indexOf(label)]);
        e.setAlarma(false);
        e.setIndexSpinnerAlarma(0);
        e.insert();
    }

    /** A personal shift's worked time, as CrearTornActivity stores it. */
    private void shift(String day, int hores, int minuts, boolean restar) {
        new QuadrantPersonalitzatDBSQLLiteHelper(app, null).insertHoresdeTreball(new HoresTreballQuadrantPersonal(
                null, Date.valueOf(day), hores, minuts, restar, DiaQuadrantPersonal.QUADRANT_PERSONAL));
    }

    private void prefs(String torn) {
        // Fixed allowances used by the summary tests: 30 hours of APs, 0 extra minutes and 176
        // hours of vacation.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("tornPersonal", torn)
                .putString("horesAPs", "30").putString("minutsAPs", "0").putString("horesVac", "176").commit();
    }

    /** The calendar's own extras, as MenuPrincipalActivity opened it, plus what its menu adds. */
    private Intent fromCalendar(Class<?> cls) {
        Intent i = new Intent(app, cls);
        i.putExtra("PANTALLA_ANTERIOR", "VistaMes");
        i.putExtra("mes", "2");
        // The remaining extras are fixed; only the year follows y.
        i.putExtra("any", String.valueOf(y));
        return i;
    }

    /** The calendar menu's resumAnyPolicial: the police year of today, without history. */
    private Intent resumAnyPolicial() {
        Intent i = fromCalendar(EstadistiquesHoresTreballadesActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.putExtra("dataInici", y + "-02-01");
        i.putExtra("dataFi", (y + 1) + "-01-31 23:59:99");
        return i;
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return a;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
        // Null when the click started no activity, which lets tests check that a row is not
        // clickable.
        return shadowOf(a).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void pick(Activity a, int button, int year, int month, int day) {
        a.findViewById(button).performClick();
        // The date button opens a DatePickerDialog; setting its date and pressing the positive
        // button writes the chosen day back to the screen.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, as with Calendar.MARCH.
        d.updateDate(year, month, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void statisticsOfAPeriod() {
        event("Judici", y + "-03-02 09:00:00", y + "-03-02 11:00:00");
        // Falls in April, outside the March period picked below, so only one trial is counted.
        event("Judici", y + "-04-02 09:00:00", y + "-04-02 11:00:00");
        event("Romanent", y + "-03-05 08:00:00", y + "-03-05 09:00:00");
        event("Romanent", y + "-03-06 08:00:00", y + "-03-06 08:30:00");
        // Ends at 22:00 on the last day and still counts, because the end extra closes the period
        // at the end of that day.
        event("Hores extra", y + "-03-31 20:00:00", y + "-03-31 22:00:00");

        CercarEstadistiquesActivity cerca = start(CercarEstadistiquesActivity.class, fromCalendar(CercarEstadistiquesActivity.class));
        // Before any pick, the period defaults to the whole police year.
        assertEquals(y + "-02-01 00:00:00", text(cerca, R.id.dataIniciTimestamp));
        assertEquals((y + 1) + "-01-31 23:59:99", text(cerca, R.id.dataFiTimestamp));
        pick(cerca, R.id.BtnDataIniciEvent, y, Calendar.MARCH, 1);
        pick(cerca, R.id.BtnDataFiEvent, y, Calendar.MARCH, 31);
        Intent i = click(cerca, R.id.BtnCercar);
        assertEquals(EstadistiquesGeneralsActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(y + "-03-01 00:00:00", i.getStringExtra("dataInici"));
        assertEquals(y + "-03-31 23:59:99", i.getStringExtra("dataFi"));

        EstadistiquesGeneralsActivity g = start(EstadistiquesGeneralsActivity.class, i);
        assertEquals("1 març de " + y, text(g, R.id.desde));
        assertEquals("31 març de " + y, text(g, R.id.fins));
        assertEquals("1", text(g, R.id.judicis));
        assertEquals("0", text(g, R.id.detencions));
        // Romanent adds up 1 hour on the 5th and 30 minutes on the 6th, giving 1h i 30m.
        assertEquals("1h i 30m", text(g, R.id.romanent));
        assertEquals("2 hores", text(g, R.id.hextra));
        assertEquals("-", text(g, R.id.tir));

        Intent llista = click(g, R.id.layoutRomanent);
        assertEquals(LlistaEventsCercatsActivity.class.getName(), llista.getComponent().getClassName());
        assertEquals("Romanent", llista.getStringExtra("tipus"));
        Cursor c = new EventDBSQLLiteHelper(app, null).cercarEventsXDataITipus(llista.getStringExtra("dataInici"),
                llista.getStringExtra("dataFi"), llista.getStringExtra("tipus"), 0, 50);
        assertEquals(2, c.getCount());
        c.close();
        // With no detentions in the period, clicking their row starts nothing.
        assertNull(click(g, R.id.layoutDetencions));
    }

    @Test
    public void policeYearSummary() {
        prefs("QPersonalitzat");
        // The shifts add up to 12h30 + 12h + 8h - 2h, which is 30h30 of planned hours.
        shift(y + "-03-01", 12, 30, false);
        shift(y + "-03-02", 12, 0, false);
        shift(y + "-03-03", 8, 0, false);
        shift(y + "-03-04", 2, 0, true);
        event("Vacances", y + "-03-03 00:00:00", y + "-03-03 00:00:00");
        // The AP leave takes 2 of the 30 allowed hours, which leaves 28.
        event("Permís AP", y + "-03-10 08:00:00", y + "-03-10 10:00:00");
        // The 3-hour extension less the 1 hour of accumulated-hours leave gives the 2 remaining
        // hours.
        event("Perllongament", y + "-03-11 14:00:00", y + "-03-11 17:00:00");
        event("Permís hores acumulades", y + "-03-12 08:00:00", y + "-03-12 09:00:00");
        event("Romanent", y + "-03-13 08:00:00", y + "-03-13 12:00:00");

        EstadistiquesHoresTreballadesActivity a = start(EstadistiquesHoresTreballadesActivity.class, resumAnyPolicial());
        assertEquals("Resum de l'any policial " + y + "-" + (y + 1), text(a, R.id.resumAnyPol));
        assertEquals("28 hores", text(a, R.id.APsRestants));
        assertEquals("2 hores", text(a, R.id.horesAcumRestants));
        assertEquals("30h i 30m", text(a, R.id.horesPlanificades));
        assertEquals("176 hores", text(a, R.id.VacPlanificades));
        assertEquals("1825h i 30m", text(a, R.id.RomanentPlanificat));
        assertEquals("8 hores", text(a, R.id.vacances));
        // The zero-length vacation on the day of the 8-hour shift shows as 8 hours, and 176 - 8
        // leaves 168.
        assertEquals("168 hores", text(a, R.id.vacancesPendent));
        assertEquals("4 hores", text(a, R.id.romanent));
        assertEquals("- 1829h i 30m", text(a, R.id.romanentPendent));

        Intent enrere = click(a, R.id.BtnMesAtras);
        assertEquals((y - 1) + "-02-01", enrere.getStringExtra("dataInici"));
        EstadistiquesHoresTreballadesActivity anterior = start(EstadistiquesHoresTreballadesActivity.class, enrere);
        assertEquals("Resum de l'any policial " + (y - 1) + "-" + y, text(anterior, R.id.resumAnyPol));
        // The previous police year has no shifts, so it shows no planned hours.
        assertEquals("-", text(anterior, R.id.horesPlanificades));
        assertEquals((y + 1) + "-02-01", click(a, R.id.BtnMesAdelante).getStringExtra("dataInici"));

        Intent mes = click(a, R.id.BtnMesInfo);
        assertEquals(EstadistiquesGeneralsActivity.class.getName(), mes.getComponent().getClassName());
        // More info opens the general statistics over the same police year, and they show the same
        // 4 hours of romanent.
        assertEquals("4 hores", text(start(EstadistiquesGeneralsActivity.class, mes), R.id.romanent));
    }

    /** The police year runs from 1 February to 31 January, the last day included, whichever way it is reached. */
    @Test
    public void policeYearIncludesItsLastDayOnly() {
        prefs("QPersonalitzat");
        // This day closes the previous police year, so it counts only there: 1 hour.
        event("Romanent", y + "-01-31 10:00:00", y + "-01-31 11:00:00");
        event("Romanent", y + "-02-01 10:00:00", y + "-02-01 12:00:00");
        event("Romanent", (y + 1) + "-01-31 10:00:00", (y + 1) + "-01-31 14:00:00");
        // This day opens the next police year, so its 8 hours never count here; 2 + 4 gives 6.
        event("Romanent", (y + 1) + "-02-01 10:00:00", (y + 1) + "-02-01 18:00:00");

        EstadistiquesHoresTreballadesActivity a = start(EstadistiquesHoresTreballadesActivity.class, resumAnyPolicial());
        assertEquals("6 hores", text(a, R.id.romanent));
        EstadistiquesHoresTreballadesActivity anterior = start(EstadistiquesHoresTreballadesActivity.class, click(a, R.id.BtnMesAtras));
        assertEquals("1 hores", text(anterior, R.id.romanent));
        // Going back and then forward again must give the same 6 hours, so both buttons build the
        // same period bounds.
        EstadistiquesHoresTreballadesActivity tornada = start(EstadistiquesHoresTreballadesActivity.class, click(anterior, R.id.BtnMesAdelante));
        assertEquals("6 hores", text(tornada, R.id.romanent));
        assertEquals("6 hores", text(start(EstadistiquesGeneralsActivity.class, click(tornada, R.id.BtnMesInfo)), R.id.romanent));
    }

    /** Minutes alone, whole hours past a day, and a sum that carries minutes into an hour. */
    @Test
    public void durationTexts() {
        event("Permís AP", y + "-03-01 08:00:00", y + "-03-01 08:45:00");
        // This event crosses midnight into the next day, 08:00 to 09:00, and gives 25 hours, shown
        // as whole hours.
        event("Tir", y + "-03-02 08:00:00", y + "-03-03 09:00:00");
        // 50 minutes across midnight plus the 40 below make 90 minutes, which carry into 1h i 30m.
        event("Formació", y + "-03-04 23:40:00", y + "-03-05 00:30:00");
        event("Formació", y + "-03-06 10:00:00", y + "-03-06 10:40:00");
        // Searching with the default dates covers the whole police year, March included.
        Intent i = click(start(CercarEstadistiquesActivity.class, fromCalendar(CercarEstadistiquesActivity.class)), R.id.BtnCercar);
        EstadistiquesGeneralsActivity g = start(EstadistiquesGeneralsActivity.class, i);
        assertEquals("45 minuts", text(g, R.id.aps));
        assertEquals("25 hores", text(g, R.id.tir));
        assertEquals("1h i 30m", text(g, R.id.formacio));
    }

    /** Planned hours: the personal shifts of the year net of the subtracted ones (shown red with "- " when
     *  negative); the preset rotas with yearly hours; none for other rotas. */
    @Test
    public void plannedHoursByQuadrant() {
        prefs("QPersonalitzat");
        shift(y + "-02-01", 7, 45, false);
        shift((y + 1) + "-01-31", 7, 45, false);
        shift((y + 1) + "-02-01", 100, 0, false);
        // 7h45 + 7h45 from the first and last days, minus this 20-hour subtraction, gives -4h30;
        // the 100 hours on the day after the year are left out.
        shift(y + "-05-01", 20, 0, true);
        EstadistiquesHoresTreballadesActivity a = start(EstadistiquesHoresTreballadesActivity.class, resumAnyPolicial());
        assertEquals("- 4h i 30m", text(a, R.id.horesPlanificades));
        assertEquals(app.getColor(R.color.Red), ((TextView) a.findViewById(R.id.horesPlanificades)).getCurrentTextColor());

        prefs("Q5E1");
        a = start(EstadistiquesHoresTreballadesActivity.class, resumAnyPolicial());
        // The preset rota Q5E1 shows planned hours but hides the vacation row.
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutHoresPlanificades).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layoutVacances).getVisibility());
        assertNotEquals("-", text(a, R.id.horesPlanificades));

        prefs("Q10E1T");
        a = start(EstadistiquesHoresTreballadesActivity.class, resumAnyPolicial());
        // The rota Q10E1T shows neither planned nor worked hours.
        assertEquals(View.GONE, a.findViewById(R.id.layoutHoresPlanificades).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layoutHoresTreball).getVisibility());
    }
}
