/*
 * Shows a work-hours summary for one police year, whose bounds arrive as the "dataInici" and
 * "dataFi" intent extras. onCreate does all the work in one pass: it places an ad banner, sums
 * event durations read through EstadistiquesEventsDBSQLLiteHelper, and combines them with yearly
 * allowances stored as strings in the default shared preferences. Each result is written into a
 * TextView in red, yellow or green. Which panels are visible depends on the "tornPersonal"
 * preference: a custom schedule, one of several predefined quadrant classes, or none. Totals kept
 * in fields are read later by click listeners that open event lists, general statistics, or this
 * same screen for the adjacent year.
 */
package cat.delatoga.mossosnotes.activity.calendar;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cat.delatoga.mossosnotes.R;
import cat.delatoga.mossosnotes.core.Utils;
import cat.delatoga.mossosnotes.core.calendar.GestioCalendari;
import cat.delatoga.mossosnotes.core.quadrants.Quadrant223;
import cat.delatoga.mossosnotes.core.quadrants.QuadrantQ3;
import cat.delatoga.mossosnotes.core.quadrants.QuadrantQ5;
import cat.delatoga.mossosnotes.core.quadrants.QuadrantQ5_2016;
import cat.delatoga.mossosnotes.core.quadrants.QuadrantQ5_8h;
import cat.delatoga.mossosnotes.core.quadrants.QuadrantQ5_8h_2016;
import cat.delatoga.mossosnotes.database.EstadistiquesEventsDBSQLLiteHelper;
import cat.delatoga.mossosnotes.database.QuadrantPersonalitzatDBSQLLiteHelper;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.sql.Timestamp;
import java.util.Date;

/**
 * Every duration handled here is in milliseconds, built from differences of Timestamp values and
 * turned into text only when it is displayed.
 */
public class EstadistiquesHoresTreballadesActivity extends Activity {

    /**
     * Kept so the anonymous listeners below can reach the activity, since inside them this refers
     * to the listener object.
     */
    private Activity estaActividad = this;

    // ID's dels anuncis de Google Admob
    private String ID_APP_GOOGLE_ADMOB = Utils.ID_APP_GOOGLE_ADMOB;

    /**
     * Panels are fields rather than locals because the touch listeners change their backgrounds
     * after onCreate returns.
     */
    private LinearLayout btnMes;
    private LinearLayout layoutRomanent;
    private LinearLayout layoutTir;
    private LinearLayout layoutFormacio;
    private LinearLayout layoutVacances;
    private LinearLayout layoutVacPlanificades;
    private LinearLayout layoutRomanentPlanificat;
    private LinearLayout layoutVacancesPendent;
    private LinearLayout layoutTreballPlanificat;
    private LinearLayout layoutHoresPlanificades;
    private LinearLayout layoutHoresPendents;
    private LinearLayout layoutRomanentPendent;

    /**
     * Totals over every stored extension and every accumulated-hour permit, added to with += while
     * their cursors are walked.
     */
    private long tempsPerllongament = 0L;
    private long tempsHoresAcum = 0L;
    /**
     * Passed unchanged as the schedule number to QuadrantPersonalitzatDBSQLLiteHelper; nothing in
     * this class assigns it another value.
     */
    private Integer numeroQuadrant = 1;
    /**
     * Reset to zero just before summing, and read again by the click listeners to decide whether
     * opening the list for that category is worthwhile.
     */
    private long tempsRomanent = 0L;
    private long tempsTir = 0L;
    private long tempsFormacio = 0L;
    private long tempsVacances = 0L;

    /**
     * Steps run in this order: banner, heading, own-affairs hours for the police year containing
     * today, accumulated hours over all records, the schedule-based figures for start years after
     * 2012, and finally the navigation listeners. Missing extras fail at once, since the bundle
     * and both date strings are used without checks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.estadistiques_hores_treballades);

        // Set AdMob
        AdView adView = new AdView(this, AdSize.SMART_BANNER, ID_APP_GOOGLE_ADMOB);

        // Layout que conte el banner de publicitat
        LinearLayout layout = (LinearLayout) findViewById(R.id.publiAdMob);

        // Add the adView to it
        layout.addView(adView);
        // Raises the banner above its sibling views in the container.
        adView.bringToFront();

        // Initiate a generic request to load it with an ad
        AdRequest request = new AdRequest();
        adView.loadAd(request);
        // End Set AdMob

        Bundle bundle = getIntent().getExtras();
        // Both dates must begin with a four-digit year for substring(0, 4) and Integer.valueOf
        // below. The custom-schedule branch also needs the first ten characters as yyyy-mm-dd.
        final String dataInici = bundle.getString("dataInici");
        final String dataFi = bundle.getString("dataFi");

        TextView resum = (TextView) findViewById(R.id.resumAnyPol);
        TextView horesAPsRestants = (TextView) findViewById(R.id.APsRestants);
        TextView horesAcumRestants = (TextView) findViewById(R.id.horesAcumRestants);
        TextView horesPlanificades = (TextView) findViewById(R.id.horesPlanificades);
        TextView vacPlanificades = (TextView) findViewById(R.id.VacPlanificades);
        TextView romanentPlanificat = (TextView) findViewById(R.id.RomanentPlanificat);
        TextView romanentPendent = (TextView) findViewById(R.id.romanentPendent);
        TextView vacancesPendent = (TextView) findViewById(R.id.vacancesPendent);
        btnMes = (LinearLayout) findViewById(R.id.BtnMesInfo);
        View barra1 = findViewById(R.id.barra1);
        View barra2 = findViewById(R.id.barra2);
        View barra3 = findViewById(R.id.barra3);

        // The heading pairs the two start years, so "2015-02-01" and "2016-01-31 23:59:99" give
        // the summary label followed by "2015-2016".
        resum.setText(getResources().getString(R.string.resumAny) + " " + dataInici.substring(0, 4) + "-" + dataFi.substring(0, 4));

        EstadistiquesEventsDBSQLLiteHelper estadistiquesDB = new EstadistiquesEventsDBSQLLiteHelper(this, null);

        // L'any policial va de l'1 de febrer al 31 de gener
        Date avui = new GestioCalendari().getAvui();
        // Date.getMonth is zero-based and getYear counts from 1900, so January is month 0 and 1900
        // must be added back.
        int mesActual = avui.getMonth();
        int anyInici = (avui.getYear() + 1900);
        // In January the current police year began the previous February. Example: on 15 January
        // 2015, anyInici becomes 2014 and anyFi 2015, giving 2014-02-01 to 2015-01-31. On 15 March
        // 2015 the result is 2015-02-01 to 2016-01-31.
        if (mesActual == 0) {
            anyInici = anyInici - 1;
        }
        int anyFi = anyInici + 1;

        Cursor c;
        String iniciAnyPolicialActual = anyInici + "-02-01 00:00:00";
        String fiAnyPolicialActual = anyFi + "-01-31 23:59:99";

        long tempsAPsGastats = 0L; // Suma de temps d'assumptes propis gastats

        // Own-affairs hours are always summed for the police year containing today, not for the
        // period in the extras, so moving between years leaves this figure unchanged.
        c = estadistiquesDB.llegirAPs(iniciAnyPolicialActual, fiAnyPolicialActual);
        long iniciEvent = 0;
        long fiEvent = 0;
        // Every cursor is walked the same way: rows are read only when the cursor is non-null and
        // positioned on a first row, and it is closed in either branch. Timestamp.valueOf throws
        // IllegalArgumentException for a date column not in JDBC timestamp form, which ends
        // onCreate.
        if (c != null && c.getCount() > 0 && c.moveToFirst()) {
            do {
                // Each row adds its end minus its start, so an event whose end comes before its
                // start lowers the total.
                iniciEvent = Timestamp.valueOf(c.getString(c.getColumnIndex("data_inici"))).getTime();
                fiEvent = Timestamp.valueOf(c.getString(c.getColumnIndex("data_fi"))).getTime();

                tempsAPsGastats += fiEvent - iniciEvent;
            } while (c.moveToNext());
            c.close();
        } else if (c != null) {
            c.close();
        }

        // Obtenir de preferències el temps total anual
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Allowances are stored as text. Hours times 3600000 and minutes times 60000 give
        // milliseconds. A missing key counts as zero, while non-numeric text makes Long.valueOf
        // throw NumberFormatException.
        long horesAPsAnuals = Long.valueOf(pref.getString("horesAPs", "0")) * 3600000L;
        long minutsAPsAnuals = Long.valueOf(pref.getString("minutsAPs", "0")) * 60000L;
        long horesVacancesAnuals = Long.valueOf(pref.getString("horesVac", "0")) * 3600000L;

        // Example: an allowance of 30 h 30 min with 32 h taken leaves -5400000 ms, shown in red as
        // "-1h i 30m".
        long horesAPsDisponibles = (horesAPsAnuals + minutsAPsAnuals) - tempsAPsGastats;

        if (horesAPsDisponibles >= 0) {
            horesAPsRestants.setTextColor(getResources().getColor(R.color.Yellow));
            horesAPsRestants.setText(getDurationString(horesAPsDisponibles));
        } else {
            horesAPsRestants.setTextColor(getResources().getColor(R.color.Red));
            // getDurationString rejects negative input, so the magnitude is formatted and the
            // minus sign is added here.
            horesAPsRestants.setText("-" + getDurationString(Math.abs(horesAPsDisponibles)));
        }
        // FI : Bloc : Calcular les hores d'ASUNTOS PROPIOS del calendari  --------------------------

        // INICI : Bloc : Calcular tots els perllongaments --------------------------
        c = estadistiquesDB.llegirTotsElsPerllongaments();
        // No date range is passed for extensions or for accumulated-hour permits, so this balance
        // covers every stored record, not just the displayed year.
        iniciEvent = 0;
        fiEvent = 0;
        if (c != null && c.getCount() > 0 && c.moveToFirst()) {
            do {
                iniciEvent = Timestamp.valueOf(c.getString(c.getColumnIndex("data_inici"))).getTime();
                fiEvent = Timestamp.valueOf(c.getString(c.getColumnIndex("data_fi"))).getTime();

                tempsPerllongament += fiEvent - iniciEvent;
            } while (c.moveToNext());
            c.close();
        } else if (c != null) {
            c.close();
        }

        // Llegir Hores permisos acumulades-----
        c = estadistiquesDB.llegirTotsElsPermisosHoresAcumulades();
        iniciEvent = 0;
        fiEvent = 0;
        if (c != null && c.getCount() > 0 && c.moveToFirst()) {
            do {
                iniciEvent = Timestamp.valueOf(c.getString(c.getColumnIndex("data_inici"))).getTime();
                fiEvent = Timestamp.valueOf(c.getString(c.getColumnIndex("data_fi"))).getTime();

                tempsHoresAcum += fiEvent - iniciEvent;
            } while (c.moveToNext());
            c.close();
        } else if (c != null) {
            c.close();
        }
        // Example: 40 h of extensions and 12 h of permits leave 28 h, shown in yellow. A larger
        // permit total makes the result negative and red.
        final long horesAcumuladesDisponibles = tempsPerllongament - tempsHoresAcum;
        // FI : Bloc : Calcular les hores acumulades disponibles --------------------------
        if (horesAcumuladesDisponibles >= 0) {
            horesAcumRestants.setTextColor(getResources().getColor(R.color.Yellow));
            horesAcumRestants.setText(getDurationString(horesAcumuladesDisponibles));
        } else {
            horesAcumRestants.setTextColor(getResources().getColor(R.color.Red));
            horesAcumRestants.setText("-" + getDurationString(Math.abs(horesAcumuladesDisponibles)));
        }

        // Les hores dels quadrants nomes es calculen per anys posteriors a 2012
        anyInici = Integer.valueOf(dataInici.toString().substring(0, 4));
        // anyInici is reused here with a new meaning: the start year of the displayed period,
        // taken from the extras rather than from today.
        if (anyInici > 2012) {
            // Agafar hores a treballar segons quadrant seleccionat
            String tornUs = pref.getString("tornPersonal", "CAP");

            // Visualitzar o no les hores planificades segons quadrant
            LinearLayout layoutHoresTreball = (LinearLayout) findViewById(R.id.layoutHoresTreball);

            layoutRomanent = (LinearLayout) findViewById(R.id.layoutRomanent);
            layoutTir = (LinearLayout) findViewById(R.id.layoutTir);
            layoutFormacio = (LinearLayout) findViewById(R.id.layoutFormacio);
            layoutVacances = (LinearLayout) findViewById(R.id.layoutVacances);

            layoutVacPlanificades = (LinearLayout) findViewById(R.id.layoutVacPlanificades);
            layoutRomanentPlanificat = (LinearLayout) findViewById(R.id.layoutRomanentPlanificat);
            layoutVacancesPendent = (LinearLayout) findViewById(R.id.layoutVacancesPendent);

            layoutTreballPlanificat = (LinearLayout) findViewById(R.id.layoutTreballPlanificat);
            layoutHoresPlanificades = (LinearLayout) findViewById(R.id.layoutHoresPlanificades);

            layoutHoresPendents = (LinearLayout) findViewById(R.id.layoutHoresPendents);
            layoutRomanentPendent = (LinearLayout) findViewById(R.id.layoutRomanentPendent);

            boolean calcularHoresTreballQPersonalitzat = false;
            boolean calcularHoresTreballQuadrant = false;
            // Predefined schedules are recognised by prefix. Each test checks the length first so
            // substring cannot throw. The value must also be strictly longer than the prefix, so
            // "Q5E" on its own is not recognised.
            if (tornUs.compareTo("QPersonalitzat") == 0) {
                calcularHoresTreballQPersonalitzat = true;
            } else if (tornUs.length() > 3 && tornUs.substring(0, 3).compareTo("Q5E") == 0 ||
                    tornUs.length() > 3 && tornUs.substring(0, 3).compareTo("Q3E") == 0 ||
                    tornUs.length() > 5 && tornUs.substring(0, 5).compareTo("Q58HE") == 0 ||
                    tornUs.length() > 5 && tornUs.substring(0, 5).compareTo("Q223E") == 0 ||
                    tornUs.length() > 7 && tornUs.substring(0, 7).compareTo("Q52016E") == 0 ||
                    tornUs.length() > 9 && tornUs.substring(0, 9).compareTo("Q58H2016E") == 0) { // Quadrants predefinits
                calcularHoresTreballQuadrant = true;
            }

            if (!calcularHoresTreballQPersonalitzat && !calcularHoresTreballQuadrant) { // Sense quadrant: s'amaga tot
                layoutHoresTreball.setVisibility(View.GONE);
                layoutRomanent.setVisibility(View.GONE);
                layoutTir.setVisibility(View.GONE);
                layoutFormacio.setVisibility(View.GONE);
                layoutVacances.setVisibility(View.GONE);

                layoutVacPlanificades.setVisibility(View.GONE);
                layoutRomanentPlanificat.setVisibility(View.GONE);
                layoutVacancesPendent.setVisibility(View.GONE);

                layoutTreballPlanificat.setVisibility(View.GONE);
                layoutHoresPlanificades.setVisibility(View.GONE);

                layoutHoresPendents.setVisibility(View.GONE);
                layoutRomanentPendent.setVisibility(View.GONE);

                barra1.setVisibility(View.GONE);
                barra2.setVisibility(View.GONE);
                barra3.setVisibility(View.GONE);
            } else {

                // tempsTreballat stays zero if no predefined branch matches. hRomanentQ is
                // assigned in both branches before the pending-surplus calculation reads it.
                long tempsTreballat = 0L;
                long hRomanentQ;
                // Repeats the earlier test, so the else branch handles exactly the predefined
                // prefixes accepted above.
                if (tornUs.compareTo("QPersonalitzat") == 0) {
                    layoutHoresTreball.setVisibility(View.VISIBLE);
                    layoutRomanent.setVisibility(View.VISIBLE);
                    layoutTir.setVisibility(View.VISIBLE);
                    layoutFormacio.setVisibility(View.VISIBLE);
                    layoutVacances.setVisibility(View.VISIBLE);

                    layoutVacPlanificades.setVisibility(View.VISIBLE);
                    layoutRomanentPlanificat.setVisibility(View.VISIBLE);
                    layoutVacancesPendent.setVisibility(View.VISIBLE);

                    layoutTreballPlanificat.setVisibility(View.VISIBLE);
                    layoutHoresPlanificades.setVisibility(View.VISIBLE);

                    layoutHoresPendents.setVisibility(View.VISIBLE);
                    layoutRomanentPendent.setVisibility(View.VISIBLE);

                    barra1.setVisibility(View.VISIBLE);
                    barra2.setVisibility(View.VISIBLE);
                    barra3.setVisibility(View.VISIBLE);

                    // ******* INICI Bloc que calcula les hores planificades pel quadrant Q Personalitzat **********
                    QuadrantPersonalitzatDBSQLLiteHelper qpDBSQLlh = new QuadrantPersonalitzatDBSQLLiteHelper(estaActividad, null);
                    // Agafar el numero de quadrant per retornar les hores treballades
                    tempsTreballat = qpDBSQLlh.retrieveHoresTreballadesQuadrant(java.sql.Date.valueOf(dataInici.substring(0, 10)), java.sql.Date.valueOf(dataFi.substring(0, 10)), numeroQuadrant);
                    // A negative planned total is shown in red with a "- " prefix; a non-negative
                    // one keeps the layout's default colour.
                    if (tempsTreballat < 0) {
                        horesPlanificades.setText("- " + getDurationString(Math.abs(tempsTreballat)));
                        horesPlanificades.setTextColor(getResources().getColor(R.color.Red));
                    } else {
                        horesPlanificades.setText(getDurationString(tempsTreballat));
                    }
                    // ******* FINAL Bloc que calcula les hores planificades pel quadrant Q Personalitzat **********

                    TextView vacances = (TextView) findViewById(R.id.vacances);
                    // Reset before summing because the vacation panel's click listener reads it.
                    tempsVacances = 0L; // Suma de temps de vacances gastades
                    c = estadistiquesDB.llegirVacances(dataInici, dataFi);
                    iniciEvent = 0;
                    fiEvent = 0;
                    java.sql.Date diaVac = null;
                    if (c != null && c.getCount() > 0 && c.moveToFirst()) {

                        QuadrantPersonalitzatDBSQLLiteHelper qpDBSQLlh1 = new QuadrantPersonalitzatDBSQLLiteHelper(estaActividad, null);

                        do {
                            // Only the start of each vacation event is used. That day is looked up
                            // in the custom schedule and its scheduled hours are added, so the
                            // event's own length is ignored.
                            Timestamp time = Timestamp.valueOf(c.getString(c.getColumnIndex("data_inici")));
                            diaVac = new java.sql.Date(time.getTime());

                            // I amb aquest dia les hores
                            tempsVacances += Long.valueOf(qpDBSQLlh1.retrieveHoresTreballadesDia(diaVac, numeroQuadrant));

                        } while (c.moveToNext());
                        c.close();

                    } else if (c != null) {
                        c.close();
                    }
                    // Zero or a negative sum is shown as "0" rather than as a formatted duration.
                    if (tempsVacances > 0) {
                        vacances.setText(getDurationString(tempsVacances));
                    } else {
                        vacances.setText("0");
                    }
                    // ----------------------------------
                    // hores totals pendents
                    final long horesRealsATreballar = (Math.abs(1680) * Math.abs(3600000L));
                    // Absolute values are taken here, so the surplus is |planned| - (1680 h +
                    // |annual vacation|). Example: 1850 h planned with 150 h of vacation gives +20
                    // h in green. 1800 h gives -30 h, shown as its magnitude with the red colour
                    // alone marking the shortfall.
                    hRomanentQ = Math.abs(tempsTreballat) - (Math.abs(horesRealsATreballar) + Math.abs(horesVacancesAnuals));

                    if (hRomanentQ < 0) {

                        romanentPlanificat.setText(getDurationString(Math.abs(hRomanentQ)));
                        romanentPlanificat.setTextColor(getResources().getColor(R.color.Red));
                    } else {
                        romanentPlanificat.setText("+ " + getDurationString(Math.abs(hRomanentQ)));
                        romanentPlanificat.setTextColor(getResources().getColor(R.color.Green));

                    }

                    // Annual vacation allowance minus the vacation hours taken. A result of zero
                    // or less gets the "- " prefix.
                    final long horesVacancesPendent = Math.abs(horesVacancesAnuals) - Math.abs(tempsVacances);

                    if (horesVacancesPendent <= 0) {
                        vacancesPendent.setText("- " + getDurationString(Math.abs(horesVacancesPendent)));
                    } else {
                        vacancesPendent.setText(getDurationString(horesVacancesPendent));
                    }

                } else { // Els quadrants predefinits tots compten les vacances
                    // Predefined schedules hide the vacation-taken and vacation-pending panels;
                    // every other panel is shown as for the custom schedule.
                    layoutHoresTreball.setVisibility(View.VISIBLE);
                    layoutRomanent.setVisibility(View.VISIBLE);
                    layoutTir.setVisibility(View.VISIBLE);
                    layoutFormacio.setVisibility(View.VISIBLE);
                    layoutVacances.setVisibility(View.GONE); // Amago aquest panell que no sera visible mai

                    layoutVacPlanificades.setVisibility(View.VISIBLE);
                    layoutRomanentPlanificat.setVisibility(View.VISIBLE);
                    layoutVacancesPendent.setVisibility(View.GONE); // Amago aquest panell que no sera visible mai

                    layoutTreballPlanificat.setVisibility(View.VISIBLE);
                    layoutHoresPlanificades.setVisibility(View.VISIBLE);

                    layoutHoresPendents.setVisibility(View.VISIBLE);
                    layoutRomanentPendent.setVisibility(View.VISIBLE);

                    barra1.setVisibility(View.VISIBLE);
                    barra2.setVisibility(View.VISIBLE);
                    barra3.setVisibility(View.VISIBLE);

                    // Each schedule class receives the full preference value and this start year,
                    // and returns planned time in milliseconds, formatted below.
                    int anyCerca = Integer.valueOf(dataInici.substring(0, 4));

                    // Calcular les hores treballades si seleccionat Quadrant 5 Especial
                    if (tornUs.substring(0, 3).compareTo("Q5E") == 0) {
                        // Quadrant 5
                        QuadrantQ5 q5 = new QuadrantQ5();

                        tempsTreballat = q5.calcularHoresTreball(tornUs, anyCerca);

                    } else if (tornUs.substring(0, 3).compareTo("Q3E") == 0) { // Calcular hores treballades si seleccionat Quadrant 3 normal
                        QuadrantQ3 q3 = new QuadrantQ3();

                        tempsTreballat = q3.calcularHoresTreball(tornUs, anyCerca);

                    } else if (tornUs.substring(0, 5).compareTo("Q223E") == 0) { // Calcular hores treballades si seleccionat Quadrant 2-2-3
                        Quadrant223 q223 = new Quadrant223();

                        tempsTreballat = q223.calcularHoresTreball(tornUs, anyCerca);

                    } else if (tornUs.substring(0, 5).compareTo("Q58HE") == 0) { // Calcular hores treballades si seleccionat Quadrant 5x8h E
                        QuadrantQ5_8h q58h = new QuadrantQ5_8h();

                        tempsTreballat = q58h.calcularHoresTreball(tornUs, anyCerca);

                    } else if (tornUs.substring(0, 7).compareTo("Q52016E") == 0) { // Calcular hores treballades si seleccionat Quadrant 5 Especial 2016
                        // Quadrant 5
                        QuadrantQ5_2016 q5_2016 = new QuadrantQ5_2016();

                        tempsTreballat = q5_2016.calcularHoresTreball(tornUs, anyCerca);

                    } else if (tornUs.substring(0, 9).compareTo("Q58H2016E") == 0) { // Calcular hores treballades si seleccionat Quadrant 5x8h Especial 2016
                        QuadrantQ5_8h_2016 q5_8h_2016 = new QuadrantQ5_8h_2016();

                        tempsTreballat = q5_8h_2016.calcularHoresTreball(tornUs, anyCerca);

                    }

                    if (tempsTreballat < 0) {
                        horesPlanificades.setText("- " + getDurationString(Math.abs(tempsTreballat)));
                        horesPlanificades.setTextColor(getResources().getColor(R.color.Red));
                    } else {
                        horesPlanificades.setText(getDurationString(tempsTreballat));
                    }
                    // ******* FINAL Bloc que calcula les hores planificades en el quadrant seleccionat **********

                    final long horesRealsATreballar = (Math.abs(1680) * Math.abs(3600000L));
                    // Unlike the custom branch, no absolute values are taken, so a negative
                    // planned total lowers the surplus further. Example: 1750 h planned minus 1680
                    // h minus 60 h of vacation gives +10 h in green.
                    hRomanentQ = (tempsTreballat - horesRealsATreballar) - horesVacancesAnuals;

                    if (hRomanentQ < 0) {

                        romanentPlanificat.setText(getDurationString(Math.abs(hRomanentQ)));
                        romanentPlanificat.setTextColor(getResources().getColor(R.color.Red));
                    } else {
                        romanentPlanificat.setText("+ " + getDurationString(Math.abs(hRomanentQ)));
                        romanentPlanificat.setTextColor(getResources().getColor(R.color.Green));

                    }

                }

                TextView romanent = (TextView) findViewById(R.id.romanent);
                tempsRomanent = 0L; // Suma de temps de romanent gastat
                // The remaining categories run for both schedule kinds and are limited to the
                // displayed period through dataInici and dataFi.
                c = estadistiquesDB.llegirRomanent(dataInici, dataFi);
                iniciEvent = 0;
                fiEvent = 0;
                if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                    do {
                        iniciEvent = Timestamp.valueOf(c.getString(c.getColumnIndex("data_inici"))).getTime();
                        fiEvent = Timestamp.valueOf(c.getString(c.getColumnIndex("data_fi"))).getTime();

                        tempsRomanent += fiEvent - iniciEvent;
                    } while (c.moveToNext());
                    c.close();
                } else if (c != null) {
                    c.close();
                }
                // Only a positive sum is formatted; otherwise "0" is shown.
                if (tempsRomanent > 0) {
                    romanent.setText(getDurationString(tempsRomanent));
                } else {
                    romanent.setText("0");
                }

                TextView tir = (TextView) findViewById(R.id.tir);
                tempsTir = 0L; // Suma de temps de tir
                c = estadistiquesDB.llegirTir(dataInici, dataFi);
                iniciEvent = 0;
                fiEvent = 0;
                if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                    do {
                        iniciEvent = Timestamp.valueOf(c.getString(c.getColumnIndex("data_inici"))).getTime();
                        fiEvent = Timestamp.valueOf(c.getString(c.getColumnIndex("data_fi"))).getTime();

                        tempsTir += fiEvent - iniciEvent;
                    } while (c.moveToNext());
                    c.close();
                } else if (c != null) {
                    c.close();
                }
                if (tempsTir > 0) {
                    tir.setText(getDurationString(tempsTir));
                } else {
                    tir.setText("0");
                }

                TextView formacio = (TextView) findViewById(R.id.formacio);
                tempsFormacio = 0L; // Suma de temps de formacio
                c = estadistiquesDB.llegirFormacio(dataInici, dataFi);
                iniciEvent = 0;
                fiEvent = 0;
                if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                    do {
                        iniciEvent = Timestamp.valueOf(c.getString(c.getColumnIndex("data_inici"))).getTime();
                        fiEvent = Timestamp.valueOf(c.getString(c.getColumnIndex("data_fi"))).getTime();

                        tempsFormacio += fiEvent - iniciEvent;
                    } while (c.moveToNext());
                    c.close();
                } else if (c != null) {
                    c.close();
                }
                if (tempsFormacio > 0) {
                    formacio.setText(getDurationString(tempsFormacio));
                } else {
                    formacio.setText("0");
                }

                // Calcula hores de romanents pendents restant romanent, tir i formacio del romanent planificat
                final long horesRomanentPendent = hRomanentQ - (Math.abs(tempsRomanent) + Math.abs(tempsTir) + Math.abs(tempsFormacio));

                // Example: a planned surplus of 20 h with 12 h of romanent, 4 h of tir and no
                // formacio leaves 4 h. Against 25 h used it gives -5 h, shown with the "- "
                // prefix. Exactly zero also takes that prefix.
                if (horesRomanentPendent <= 0) {
                    romanentPendent.setText("- " + getDurationString(Math.abs(horesRomanentPendent)));
                } else {
                    romanentPendent.setText(getDurationString(horesRomanentPendent));
                }
                // The planned-vacation panel shows the annual allowance from preferences, not
                // anything read from the database.
                vacPlanificades.setText(getDurationString(horesVacancesAnuals));
            }

            // Listeners are attached only when the start year is after 2012, the branch where
            // these layout fields are looked up. Each one opens the event list for its category
            // only when that category's total is positive. It passes the displayed period and the
            // category's localised name as "tipus".
            layoutRomanent.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (tempsRomanent > 0) {
                        // Anar a llistar els events d'aquest tipus
                        Intent intent = new Intent(estaActividad, LlistaEventsCercatsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("PANTALLA_ANTERIOR", "EstadistiquesHoresTreball");
                        bundle.putString("dataInici", dataInici);
                        bundle.putString("dataFi", dataFi);
                        bundle.putString("tipus", estaActividad.getResources().getString(R.string.Romanent));

                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });

            // Highlights the panel while pressed; any other action, including move and up,
            // restores transparency. Returning false leaves the event unconsumed, so the click
            // listener still fires.
            layoutRomanent.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            layoutRomanent.setBackgroundColor(estaActividad.getResources().getColor(R.color.AliceBlue));
                            break;
                        default:
                            layoutRomanent.setBackgroundColor(estaActividad.getResources().getColor(R.color.transparent));
                            break;
                    }

                    return false;
                }
            });

            layoutTir.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (tempsTir > 0) {
                        // Anar a llistar els events d'aquest tipus
                        Intent intent = new Intent(estaActividad, LlistaEventsCercatsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("PANTALLA_ANTERIOR", "EstadistiquesHoresTreball");
                        bundle.putString("dataInici", dataInici);
                        bundle.putString("dataFi", dataFi);
                        bundle.putString("tipus", estaActividad.getResources().getString(R.string.Tir));

                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });

            layoutTir.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            layoutTir.setBackgroundColor(estaActividad.getResources().getColor(R.color.AliceBlue));
                            break;
                        default:
                            layoutTir.setBackgroundColor(estaActividad.getResources().getColor(R.color.transparent));
                            break;
                    }

                    return false;
                }
            });

            layoutFormacio.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (tempsFormacio > 0) {
                        // Anar a llistar els events d'aquest tipus
                        Intent intent = new Intent(estaActividad, LlistaEventsCercatsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("PANTALLA_ANTERIOR", "EstadistiquesHoresTreball");
                        bundle.putString("dataInici", dataInici);
                        bundle.putString("dataFi", dataFi);
                        bundle.putString("tipus", estaActividad.getResources().getString(R.string.Formacio));

                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });

            layoutFormacio.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            layoutFormacio.setBackgroundColor(estaActividad.getResources().getColor(R.color.AliceBlue));
                            break;
                        default:
                            layoutFormacio.setBackgroundColor(estaActividad.getResources().getColor(R.color.transparent));
                            break;
                    }

                    return false;
                }
            });

            // tempsVacances is summed only in the custom-schedule branch; in the predefined branch
            // it stays zero and this panel is hidden.
            layoutVacances.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (tempsVacances > 0) {
                        // Anar a llistar els events de vacances existents
                        Intent intent = new Intent(estaActividad, LlistaEventsCercatsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("PANTALLA_ANTERIOR", "EstadistiquesHoresTreball");
                        bundle.putString("dataInici", dataInici);
                        bundle.putString("dataFi", dataFi);
                        bundle.putString("tipus", estaActividad.getResources().getString(R.string.Vacances));

                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });

            layoutVacances.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            layoutVacances.setBackgroundColor(estaActividad.getResources().getColor(R.color.AliceBlue));
                            break;
                        default:
                            layoutVacances.setBackgroundColor(estaActividad.getResources().getColor(R.color.transparent));
                            break;
                    }

                    return false;
                }
            });
        }
        // Opens the general statistics for the same period, whatever schedule is selected.
        btnMes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Anar a les estadistiques generals del periode
                Intent intent = new Intent(estaActividad, EstadistiquesGeneralsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("PANTALLA_ANTERIOR", "EstadistiquesHoresTreballadesActivity");
                bundle.putString("dataInici", dataInici);
                bundle.putString("dataFi", dataFi);

                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        btnMes.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Unlike the category panels, only down, up and cancel are handled, so a move
                // leaves the current colour unchanged.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnMes.setBackgroundColor(getResources().getColor(R.color.LightBlue));
                        break;
                    case MotionEvent.ACTION_UP:
                        btnMes.setBackgroundColor(getResources().getColor(R.color.transparent));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        btnMes.setBackgroundColor(getResources().getColor(R.color.transparent));
                        break;
                }
                return false;
            }
        });

        // Both year buttons rebuild the period from the current start year and relaunch this
        // activity. The locals dataInici and dataFi inside onClick shadow the captured finals.
        final LinearLayout btnAnyAnterior = (LinearLayout) findViewById(R.id.BtnMesAtras);
        btnAnyAnterior.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int any = Integer.valueOf(dataInici.toString().substring(0, 4));
                // Example: from a start of "2015-02-01", the previous period becomes "2014-02-01"
                // to "2015-01-31 23:59:99". The new start has no time part, unlike the end.
                String dataInici = String.valueOf(any - 1) + "-02-01";
                String dataFi = String.valueOf(any) + "-01-31 23:59:99";
                // The current intent's extras are reused and overwritten, so any other extras are
                // carried forward. The end keeps the whole of 31 January, as dates compare as text.
                Bundle bundle = getIntent().getExtras();
                Intent mainIntent = new Intent(v.getContext(), EstadistiquesHoresTreballadesActivity.class);
                // With FLAG_ACTIVITY_NO_HISTORY, the launched screen is not kept in the back stack
                // once the user leaves it; the current screen stays.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                bundle.putString("PANTALLA_ANTERIOR", "EstadistiquesHoresTreball");
                bundle.putString("dataInici", dataInici);
                bundle.putString("dataFi", dataFi);

                mainIntent.putExtras(bundle);
                startActivity(mainIntent);
            }
        });

        btnAnyAnterior.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The pressed drawable is swapped back only on up; every other action
                        // keeps whatever background is set.
                        btnAnyAnterior.setBackgroundDrawable(getResources().getDrawable(R.drawable.estilo_degradado_mini_calendar_apretado));
                        break;
                    case MotionEvent.ACTION_UP:
                        btnAnyAnterior.setBackgroundDrawable(getResources().getDrawable(R.drawable.estilo_degradado_notes_menu_button));
                        break;
                }
                return false;
            }
        });

        final LinearLayout btnAnySeguent = (LinearLayout) findViewById(R.id.BtnMesAdelante);
        btnAnySeguent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int any = Integer.valueOf(dataInici.toString().substring(0, 4));
                String dataInici = String.valueOf(any + 1) + "-02-01";
                // Example: from "2015-02-01", the next period runs from "2016-02-01" to
                // "2017-01-31 23:59:99".
                String dataFi = String.valueOf(any + 2) + "-01-31 23:59:99";
                Bundle bundle = getIntent().getExtras();
                Intent mainIntent = new Intent(v.getContext(), EstadistiquesHoresTreballadesActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                bundle.putString("PANTALLA_ANTERIOR", "EstadistiquesHoresTreball");
                bundle.putString("dataInici", dataInici);
                bundle.putString("dataFi", dataFi);

                mainIntent.putExtras(bundle);
                startActivity(mainIntent);
            }
        });

        btnAnySeguent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnAnySeguent.setBackgroundDrawable(getResources().getDrawable(R.drawable.estilo_degradado_mini_calendar_apretado));
                        break;
                    case MotionEvent.ACTION_UP:
                        btnAnySeguent.setBackgroundDrawable(getResources().getDrawable(R.drawable.estilo_degradado_notes_menu_button));
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Converts milliseconds to hours and whole minutes, dropping seconds. Negative input throws
     * IllegalArgumentException, which is why callers pass Math.abs and add any sign themselves.
     */
    private String getDurationString(long milis) {
        String resultat = "-";
        if (milis < 0) {
            throw new IllegalArgumentException("Duration must be greater than zero!");
        }
        // Example: 5400000 ms gives 5400000/1000/3600 = 1 hour. 5400000/1000/60 = 90, and 90 % 60
        // = 30 minutes, so the text is "1h i 30m".
        int hours = (int) (milis / 1000 / 3600);
        int mins = (int) (milis / 1000 / 60 % 60);

        // Anything under one minute, zero included, becomes "-". Whole hours or minutes alone use
        // the localised unit strings, while mixed values use the fixed "h i" and "m" suffixes.
        if (hours == 0 && mins == 0) {
            resultat = "-";
        } else if (hours == 0 && mins != 0) {
            resultat = mins + " " + getResources().getString(R.string.minuts);

        } else if (hours != 0 && mins == 0) {
            resultat = hours + " " + getResources().getString(R.string.hores);
        } else {
            resultat = hours + "h i " + mins + "m";
        }
        return resultat;
    }

    @Override
    public void onBackPressed() {
        // A 5 ms vibration acknowledges the back press before the screen closes.
        Vibrator myVib = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
        myVib.vibrate(5);

        finish();
        super.onBackPressed();
    }
}
