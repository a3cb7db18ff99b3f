/*
 * Home-screen widget provider that shows yearly statistics for a "police year" running from 1
 * February to 1 February. For each widget id, onUpdate starts an AsyncTask whose background step
 * calls actualizarWidget. That method works out the date range, pushes a loading state, wires a
 * click that opens the statistics screen, fills counts and summed durations from the database, and
 * pushes the views again. onPostExecute runs after that, so its partial update is the one that
 * hides the loading indicator and reveals the content.
 */
package cat.delatoga.mossosnotes.wigdet;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import cat.delatoga.mossosnotes.R;
import cat.delatoga.mossosnotes.activity.calendar.EstadistiquesGeneralsActivity;
import cat.delatoga.mossosnotes.core.calendar.GestioCalendari;
import cat.delatoga.mossosnotes.database.EstadistiquesEventsDBSQLLiteHelper;

import java.sql.Timestamp;
import java.util.Date;

public class EstadistiquesMiniWidget extends AppWidgetProvider {

    /**
     * Bundles the context, manager and widget id into the single object that AsyncTask's typed
     * varargs parameter accepts.
     */
    public class ParametresAsyncTask {
        private Context context;
        private AppWidgetManager appWidgetManager;
        private int widgetId;

        public ParametresAsyncTask (Context context, AppWidgetManager appWidgetManager, int widgetId){
            this.context = context;
            this.appWidgetManager = appWidgetManager;
            this.widgetId = widgetId;
        }

        public Context getContext() {
            return context;
        }

        public AppWidgetManager getAppWidgetManager() {
            return appWidgetManager;
        }

        public int getWidgetId() {
            return widgetId;
        }
    }

    /**
     * A task in charge of updating the contents of the widget
     */
    public class actualitzarWidgetAsyncTask extends AsyncTask<ParametresAsyncTask, Void, Boolean> {

        /**
         * Kept from doInBackground so onPostExecute, which runs afterwards on the UI thread, can
         * reach the same context, manager and widget id.
         */
        private ParametresAsyncTask parametresAsyncTask;

        @Override
        protected Boolean doInBackground(ParametresAsyncTask... params) {

            // Only the first argument is read; onUpdate always passes exactly one.
            this.parametresAsyncTask = params[0];

            actualizarWidget(params[0].getContext(),params[0].getAppWidgetManager(), params[0].getWidgetId());

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A fresh RemoteViews that only changes visibility; partiallyUpdateAppWidget merges it
            // into the existing views, so the texts and click handler set earlier are kept.
            RemoteViews controles = new RemoteViews(this.parametresAsyncTask.getContext().getPackageName(), R.layout.widget_estadistiques_mini_2x1);

            controles.setViewVisibility(R.id.carregant,View.GONE);
            controles.setViewVisibility(R.id.widgetContent, View.VISIBLE);

            this.parametresAsyncTask.getAppWidgetManager().partiallyUpdateAppWidget(this.parametresAsyncTask.getWidgetId(), controles);
        }
    }


    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // One task per widget id, so each instance is refreshed independently.
        for (int i = 0; i < appWidgetIds.length; i++) {
            int widgetId = appWidgetIds[i];

            ParametresAsyncTask pa = new ParametresAsyncTask(context, appWidgetManager, widgetId);
            // Now, just launch the asynctask in charge of updating the widget
            new actualitzarWidgetAsyncTask().execute(pa);
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Updates the widget contents
     * @param context context
     * @param appWidgetManager widget manager
     * @param widgetId widget id
     */
    public static void actualizarWidget(Context context, AppWidgetManager appWidgetManager, int widgetId) {
        //L'any policial va de febrer a febrer
        GestioCalendari cal = new GestioCalendari();

        // Date.getMonth is zero-based and getYear is years since 1900. January (0) still belongs
        // to the previous police year. For example, 15 Jan 2024 gives 2023-2024, while 10 Mar 2024
        // gives 2024-2025.
        Date avui = cal.getAvui();
        int mes = avui.getMonth();
        int anyInici = avui.getYear() + 1900;
        if (mes == 0){
            anyInici--;
        }
        int anyFi = anyInici + 1;

        // Both bounds are yyyy-MM-dd strings, passed unchanged to the database queries and the
        // activity extras.
        String dataInici = anyInici+"-02-01";
        String dataFi = anyFi+"-02-01";

        RemoteViews controles = new RemoteViews(context.getPackageName(), R.layout.widget_estadistiques_mini_2x1);

        // Loading state. The same object is reused for the final update below, so the indicator
        // stays visible until onPostExecute swaps it.
        controles.setViewVisibility(R.id.carregant,View.VISIBLE);
        controles.setViewVisibility(R.id.widgetContent, View.GONE);


        try {
            // Tapping the widget opens the general statistics screen with this date range.
            // NO_HISTORY keeps that activity out of the back stack.
            Intent intentToCallOnClick = new Intent(context, EstadistiquesGeneralsActivity.class);
            intentToCallOnClick.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            Bundle bundle = new Bundle();
            bundle.putString("PANTALLA_ANTERIOR", "EstadistiquesMiniWidget");
            //Passam el rang de dates que es vol cercar
            bundle.putString("dataInici", dataInici);
            bundle.putString("dataFi", dataFi);

            intentToCallOnClick.putExtras(bundle);
            // Request code 0 with FLAG_UPDATE_CURRENT means every widget instance shares one
            // PendingIntent whose extras are replaced by the latest call.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentToCallOnClick, PendingIntent.FLAG_UPDATE_CURRENT);
            controles.setOnClickPendingIntent(R.id.mainLayoutWidget, pendingIntent);

            // First push, so the widget shows the loading state and click target before the
            // database work starts.
            appWidgetManager.updateAppWidget(widgetId, controles);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context.getApplicationContext(), "There was a problem loading the application: ", Toast.LENGTH_SHORT).show();
        }

        //estableix el titol del widget
        controles.setTextViewText(R.id.any, (context.getResources().getString(R.string.anyPolicial) + " ("+anyInici +"-"+anyFi +")"));

        EstadistiquesEventsDBSQLLiteHelper estadistiquesDB = new EstadistiquesEventsDBSQLLiteHelper(context,null);

        //Determina el número de judicis realitzats
        controles.setTextViewText(R.id.judicis, String.valueOf(estadistiquesDB.llegirJudicis(dataInici, dataFi)));
        //Determina el número de detencions realitzades
        controles.setTextViewText(R.id.detencions, String.valueOf(estadistiquesDB.llegirDetencions(dataInici, dataFi)));

        //Determina el temps total de romanent. Per fer-ho primer recuperam els romanents del rang de dates
        long tempsRomanent = 0; //En milisegons

        Cursor c = estadistiquesDB.llegirRomanent(dataInici, dataFi);
        // Rows are only walked when the cursor exists and has at least one row. Both branches
        // close the cursor.
        if (c != null && c.getCount() > 0 && c.moveToFirst()) {
            do {
                //Data de inici i de fi del romanent
                long iniciEvent = Timestamp.valueOf(c.getString(c.getColumnIndex("data_inici"))).getTime();
                long fiEvent = Timestamp.valueOf(c.getString(c.getColumnIndex("data_fi"))).getTime();

                tempsRomanent = tempsRomanent + (fiEvent - iniciEvent);

            } while (c.moveToNext());
            c.close();
        } else if (c != null){
            c.close();
        }
        // getDurationString throws if the summed total is negative.
        controles.setTextViewText(R.id.romanent, getDurationString(tempsRomanent, context));

        //Determina el temps total d'APs. Per fer-ho primer recuperam les APs del rang de dates
        long tempsAPs = 0; //En milisegons

        // Same summing pattern as above, applied to the AP rows.
        c = estadistiquesDB.llegirAPs(dataInici, dataFi);
        if (c != null && c.getCount() > 0 && c.moveToFirst()) {
            do {
                //Data de inici i de fi de l'AP
                long iniciEvent = Timestamp.valueOf(c.getString(c.getColumnIndex("data_inici"))).getTime();
                long fiEvent = Timestamp.valueOf(c.getString(c.getColumnIndex("data_fi"))).getTime();

                tempsAPs = tempsAPs + (fiEvent - iniciEvent);

            } while (c.moveToNext());
            c.close();
        } else if (c != null){
            c.close();
        }
        controles.setTextViewText(R.id.aps, getDurationString(tempsAPs, context));

        // Second full push, carrying the title, counts and durations; the loading flag set earlier
        // still travels with it.
        appWidgetManager.updateAppWidget(widgetId, controles);
    }

    /**
     * Function that formats a duration as hours and minutes
     * @param millis duration in milliseconds
     * @param context context
     * @return String durationString with the time in the appropriate format
     */
    private static String getDurationString(long millis, Context context) {
        // Zero is accepted and later rendered as "-".
        if (millis < 0) {
            throw new IllegalArgumentException("Duration must be greater than zero!");
        }

        // Hours are whole hours, not taken modulo a day, and minutes are the remainder within the
        // hour; seconds are truncated. For example, 9,000,000 ms gives 2 hours and 30 minutes,
        // which becomes "2h i 30m".
        int hores = (int) ((millis / (1000*60*60)));
        int minuts = (int) ((millis/(1000*60)) % 60);

        String resultat;

        // Anything under one minute, including 0, shows as "-". Exactly 3,600,000 ms shows as "1"
        // followed by the hours string resource.
        if (hores == 0 && minuts == 0){
            resultat = "-";
        } else
        if (hores == 0 && minuts != 0){
            resultat = minuts + " " +context.getResources().getString(R.string.minuts);
        } else
        if (hores != 0 && minuts == 0){
            resultat = hores + " " +context.getResources().getString(R.string.hores);
        } else {
            // Only the mixed case uses fixed "h"/"m" abbreviations instead of string resources.
            resultat = hores + "h i "+ minuts +"m";
        }

        return resultat;
    }
}
