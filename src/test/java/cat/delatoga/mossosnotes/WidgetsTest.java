/*
 * Drives the three home-screen widget providers through Robolectric's AppWidgetManager shadow and
 * checks what they show and where a tap leads. Each test first stores events with the same
 * database helper the app uses, then places widgets, because a placed widget fills its view at
 * creation and keeps it until the next update. Placing reads the provider's initialLayout from its
 * manifest metadata, then idles the main looper so each AsyncTask's onPostExecute lands.
 * Assertions then read the launcher's inflated view, and taps read the next activity the
 * application started. The fields app, launcher and y are set once per test in setUp.
 */
package cat.delatoga.mossosnotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.xmlpull.v1.XmlPullParser;

import cat.delatoga.mossosnotes.activity.LoginActivity;
import cat.delatoga.mossosnotes.activity.calendar.EstadistiquesGeneralsActivity;
import cat.delatoga.mossosnotes.activity.calendar.alarma.VisionarNotificacioActivity;
import cat.delatoga.mossosnotes.database.EventDBSQLLiteHelper;
import cat.delatoga.mossosnotes.wigdet.CalendariMiniWidget;
import cat.delatoga.mossosnotes.wigdet.EstadistiquesFullWidget;
import cat.delatoga.mossosnotes.wigdet.EstadistiquesMiniWidget;

/** The three home-screen widgets, placed as a launcher places them (Robolectric's AppWidgetManager). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetsTest.PartialUpdateShadow.class)
public class WidgetsTest {

    /** A launcher applies a partial update onto the widget's shown view; Robolectric's manager has no partial update. */
    @Implements(AppWidgetManager.class)
    public static class PartialUpdateShadow extends ShadowAppWidgetManager {
        /**
         * Each partial update is reapplied onto the view the launcher already holds for that
         * widget id. Without this, a provider's partial updates would leave getViewFor unchanged,
         * and the loading and content views would keep their initial visibility.
         */
        @Implementation
        protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
            views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId));
        }
    }

    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1, since Sunday is 1. A Tuesday gives 3, which is index 2,
     * "Dimarts".
     */
    private static final String[] DIES = {"Diumenge", "Dilluns", "Dimarts", "Dimecres", "Dijous", "Divendres", "Dissabte"};
    private static final String[] DIES_CURTS = {"Dg", "Dl", "Dt", "Dc", "Dj", "Dv", "Ds"};
    /**
     * Indexed by Calendar.MONTH, which counts from 0 for January. Each name keeps its preposition,
     * as the widget prints it in event dates.
     */
    private static final String[] MESOS = {"de gener", "de febrer", "de març", "d'abril", "de maig", "de juny",
            "de juliol", "d'agost", "de setembre", "d'octubre", "de novembre", "de desembre"};

    private Application app;
    /**
     * Shadow of the app's AppWidgetManager, which creates widgets and holds the view shown for
     * each widget id.
     */
    private ShadowAppWidgetManager launcher;
    /** The police year of today (February to January). */
    private int y;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        launcher = shadowOf(AppWidgetManager.getInstance(app));
        // The providers' AsyncTasks run their background part at once; onPostExecute waits for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Calendar now = Calendar.getInstance();
        // In January the police year began the previous February, so one is taken off. On 15
        // January the year is the previous one, and the year runs from its 1 February to 31
        // January of the current year.
        y = now.get(Calendar.YEAR) - (now.get(Calendar.MONTH) == Calendar.JANUARY ? 1 : 0);
    }

    /** An event stored as EventActivity stores it: the type value at the position of its label. */
    private void event(String label, String nom, Timestamp inici, Timestamp fi) {
        // The label must be in tipus_events. Otherwise indexOf gives -1 and the value lookup
        // throws.
        String[] labels = app.getResources().getStringArray(R.array.tipus_events);
        EventDBSQLLiteHelper e = new EventDBSQLLiteHelper(app, null);
        e.setNom(nom);
        e.setLloc("");
        e.setDescripcio("");
        e.setDataInici(inici);
        e.setDataFi(fi);
        // The two arrays are parallel, so the label's position picks the stored type value.
        e.setTipus(app.getResources().getStringArray(R.array.tipus_events_values)[Arrays.asList(labels).indexOf(label)]);
        e.setAlarma(false);
        e.setIndexSpinnerAlarma(0);
        e.insert();
    }

    /**
     * Takes times in Timestamp.valueOf form, "yyyy-mm-dd hh:mm:ss", and stores an empty name.
     */
    private void event(String label, String inici, String fi) {
        event(label, "", Timestamp.valueOf(inici), Timestamp.valueOf(fi));
    }

    /** Places a widget as a launcher does: the manifest's provider xml names its first layout. */
    private int place(Class<? extends AppWidgetProvider> provider) throws Exception {
        // The receiver's meta-data entry holds the resource id of the provider's appwidget XML.
        int xmlId = app.getPackageManager().getReceiverInfo(new ComponentName(app, provider), PackageManager.GET_META_DATA)
                .metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        XmlResourceParser xml = app.getResources().getXml(xmlId);
        // Skips to the first start tag, the root element that carries initialLayout. The loop body
        // is empty on purpose.
        while (xml.next() != XmlPullParser.START_TAG) {
        }
        int id = launcher.createWidget(provider,
                xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0));
        // Runs posted work, so the providers' AsyncTask results reach the view before any
        // assertion.
        idle();
        return id;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextView view(int widget, int id) {
        return launcher.getViewFor(widget).findViewById(id);
    }

    private String text(int widget, int id) {
        return view(widget, id).getText().toString();
    }

    private Intent tap(int widget) {
        // The click fires the PendingIntent the provider set on mainLayoutWidget. When none is
        // set, no activity starts and the method returns null.
        launcher.getViewFor(widget).findViewById(R.id.mainLayoutWidget).performClick();
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void calendarWidgetShowsTodayAndTheNextEvent() throws Exception {
        Calendar when = Calendar.getInstance();
        // The event is two days ahead at 09:30:00.000. It is never today, and the hour reads
        // "09:30".
        when.add(Calendar.DAY_OF_MONTH, 2);
        when.set(Calendar.HOUR_OF_DAY, 9);
        when.set(Calendar.MINUTE, 30);
        when.set(Calendar.SECOND, 0);
        when.set(Calendar.MILLISECOND, 0);
        Timestamp inici = new Timestamp(when.getTimeInMillis());
        // The event lasts one hour, 3600000 ms.
        event("Judici", "Judici Girona", inici, new Timestamp(inici.getTime() + 3600000L));
        // This one starts 24 hours after the first event, so the widget must pick the earlier one.
        event("Romanent", "Més tard", new Timestamp(inici.getTime() + 86400000L), new Timestamp(inici.getTime() + 90000000L));

        int w = place(CalendariMiniWidget.class);
        Calendar avui = Calendar.getInstance();
        assertEquals(String.valueOf(avui.get(Calendar.DAY_OF_MONTH)), text(w, R.id.dataDia));
        assertEquals(DIES[avui.get(Calendar.DAY_OF_WEEK) - 1].toUpperCase(), text(w, R.id.dataNomDia));
        // The preposition is stripped for the month label, so "d'abril" becomes "ABRIL" and "de
        // maig" becomes "MAIG".
        assertEquals(MESOS[avui.get(Calendar.MONTH)].replace("d'", "").replace("de ", "").toUpperCase(), text(w, R.id.dataMes));
        assertEquals(String.valueOf(avui.get(Calendar.YEAR)), text(w, R.id.dataAny));
        // Expected form: short day, comma, two-digit day, month with its preposition, "de", and
        // the year.
        assertEquals(DIES_CURTS[when.get(Calendar.DAY_OF_WEEK) - 1] + ", " + String.format("%02d", when.get(Calendar.DAY_OF_MONTH))
                + " " + MESOS[when.get(Calendar.MONTH)] + " de " + when.get(Calendar.YEAR), text(w, R.id.dataEvent));
        assertEquals("Judici Girona", text(w, R.id.nomEvent));
        assertEquals(app.getColor(R.color.Judici), view(w, R.id.nomEvent).getCurrentTextColor());
        assertEquals("09:30", text(w, R.id.horaEvent));
        assertEquals(View.VISIBLE, launcher.getViewFor(w).findViewById(R.id.widgetContent).getVisibility());
        assertEquals(View.GONE, launcher.getViewFor(w).findViewById(R.id.carregant).getVisibility());

        Intent i = tap(w);
        assertEquals(VisionarNotificacioActivity.class.getName(), i.getComponent().getClassName());
        EventDBSQLLiteHelper e = new EventDBSQLLiteHelper(app, null);
        // ID_EVENT travels as a string. It is parsed and used to reload the row, proving the
        // intent names the stored event.
        e.retreiveObject(Integer.valueOf(i.getStringExtra("ID_EVENT")));
        assertEquals("Judici Girona", e.getNom());
        assertEquals("CalendariMiniWidget", i.getStringExtra("PANTALLA_ANTERIOR"));
    }

    @Test
    public void statisticsWidgetsShowThePoliceYear() throws Exception {
        // The four trials test the year's edges. 31 January of y falls before the start and 1
        // February of y+1 after the end, so only the middle two count, giving "2".
        event("Judici", y + "-01-31 23:00:00", y + "-01-31 23:30:00");
        event("Judici", y + "-02-01 00:00:00", y + "-02-01 01:00:00");
        event("Judici", (y + 1) + "-01-31 23:00:00", (y + 1) + "-01-31 23:30:00");
        event("Judici", (y + 1) + "-02-01 00:00:00", (y + 1) + "-02-01 01:00:00");
        event("Detenció", y + "-03-01 10:00:00", y + "-03-01 11:00:00");
        event("Indisposició", y + "-03-02 10:00:00", y + "-03-02 11:00:00");
        // A zero-length Baixa still counts as one.
        event("Baixa", y + "-03-03 00:00:00", y + "-03-03 00:00:00");
        // 90 minutes shows as "1h i 30m". Whole hours show as "N hores" (174) and under an hour as
        // "N minuts" (175).
        event("Romanent", y + "-03-04 08:00:00", y + "-03-04 09:30:00");
        event("Perllongament", y + "-03-05 14:00:00", y + "-03-05 16:00:00");
        event("Permís AP", y + "-03-06 08:00:00", y + "-03-06 08:45:00");
        event("Tir", y + "-03-07 08:00:00", y + "-03-07 11:00:00");
        event("Formació", y + "-03-08 08:00:00", y + "-03-08 08:20:00");
        event("Hores extra", y + "-03-09 20:00:00", y + "-03-09 21:15:00");

        int full = place(EstadistiquesFullWidget.class);
        int mini = place(EstadistiquesMiniWidget.class);
        String titol = "Any policial (" + y + "-" + (y + 1) + ")";
        assertEquals(titol, text(full, R.id.any));
        assertEquals("2", text(full, R.id.judicis));
        assertEquals("1", text(full, R.id.detencions));
        assertEquals("1", text(full, R.id.indisposicions));
        assertEquals("1", text(full, R.id.baixes));
        assertEquals("1h i 30m", text(full, R.id.romanent));
        assertEquals("2 hores", text(full, R.id.perllongament));
        assertEquals("45 minuts", text(full, R.id.aps));
        assertEquals("3 hores", text(full, R.id.tir));
        assertEquals("20 minuts", text(full, R.id.formacio));
        assertEquals("1h i 15m", text(full, R.id.extra));
        assertEquals(titol, text(mini, R.id.any));
        assertEquals("2", text(mini, R.id.judicis));
        assertEquals("1", text(mini, R.id.detencions));
        assertEquals("1h i 30m", text(mini, R.id.romanent));
        assertEquals("45 minuts", text(mini, R.id.aps));

        assertEquals(EstadistiquesGeneralsActivity.class.getName(), tap(mini).getComponent().getClassName());
        Intent i = tap(full);
        assertEquals(EstadistiquesGeneralsActivity.class.getName(), i.getComponent().getClassName());
        // dataInici passes the first day of the police year to the statistics screen.
        assertEquals(y + "-02-01", i.getStringExtra("dataInici"));
        // The screen is built from the widget's own intent. Its totals must match the widget's,
        // with extra hours under hextra.
        EstadistiquesGeneralsActivity g = Robolectric.buildActivity(EstadistiquesGeneralsActivity.class, i).setup().get();
        idle();
        assertEquals("2", ((TextView) g.findViewById(R.id.judicis)).getText().toString());
        assertEquals("1h i 30m", ((TextView) g.findViewById(R.id.romanent)).getText().toString());
        assertEquals("1h i 15m", ((TextView) g.findViewById(R.id.hextra)).getText().toString());
    }

    /** The app's APPWIDGET_UPDATE broadcasts, here the ones LoginActivity sends when the app starts. */
    @Test
    public void widgetsRefreshOnTheAppsBroadcast() throws Exception {
        int cal = place(CalendariMiniWidget.class);
        int full = place(EstadistiquesFullWidget.class);
        int mini = place(EstadistiquesMiniWidget.class);
        // With no events stored, the placeholders show: "Cap event proper", "0", and "-" for
        // durations.
        assertEquals("Cap event proper", text(cal, R.id.nomEvent));
        assertEquals("0", text(full, R.id.judicis));
        assertEquals("-", text(mini, R.id.romanent));

        // Two hours on the first day of the police year, so both statistics widgets should show "2
        // hores".
        event("Romanent", y + "-02-01 08:00:00", y + "-02-01 10:00:00");
        event("Judici", "Judici Lleida", new Timestamp(System.currentTimeMillis() + 86400000L),
                new Timestamp(System.currentTimeMillis() + 90000000L));
        // Android hands an explicit broadcast to its component only; Robolectric also hands it to every receiver
        // whose filter has the action, so here the test plays the system and delivers each to its component.
        shadowOf(app).clearRegisteredReceivers();
        // Setting up LoginActivity sends the app's start-up broadcasts, which the loop below
        // collects.
        Robolectric.buildActivity(LoginActivity.class).setup();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(sent.getAction())) {
                ((BroadcastReceiver) Class.forName(sent.getComponent().getClassName()).getDeclaredConstructor()
                        .newInstance()).onReceive(app, sent);
            }
        }
        // Lets the AsyncTasks started by onReceive post their results.
        idle();
        assertEquals("Judici Lleida", text(cal, R.id.nomEvent));
        assertEquals("2 hores", text(full, R.id.romanent));
        assertEquals("2 hores", text(mini, R.id.romanent));
    }

    /** No next event: noEvents in white, and a tap opens nothing. A next event without a name shows its type. */
    @Test
    public void calendarWidgetWithoutAnEventOrAName() throws Exception {
        int w = place(CalendariMiniWidget.class);
        assertEquals("Cap event proper", text(w, R.id.nomEvent));
        // With no event, the name shows in white and the date line is empty.
        assertEquals(app.getColor(R.color.White), view(w, R.id.nomEvent).getCurrentTextColor());
        assertEquals("", text(w, R.id.dataEvent));
        assertNull(tap(w));

        // The event has an empty name and starts and ends at the same moment, one day ahead.
        event("Vacances", "", new Timestamp(System.currentTimeMillis() + 86400000L), new Timestamp(System.currentTimeMillis() + 86400000L));
        // A new widget is placed instead of updating the old one, since the first view is not
        // refreshed.
        w = place(CalendariMiniWidget.class);
        assertEquals("Vacances", text(w, R.id.nomEvent));
        assertEquals(app.getColor(R.color.Vacances), view(w, R.id.nomEvent).getCurrentTextColor());
    }
}
