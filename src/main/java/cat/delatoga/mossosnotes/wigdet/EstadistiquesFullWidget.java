/*
 * An app widget that shows counts and accumulated times for a yearly period that runs from
 * February 1 to the next February 1. onUpdate starts one AsyncTask for each widget id. In the
 * background, actualizarWidget works out the period and first pushes a view with the loader shown
 * and a click action that opens the statistics screen for that period. It then reads four counts
 * and six summed durations from the statistics database and pushes the filled view. onPostExecute
 * finally sends a partial update that hides the loader and shows the content.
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

public class EstadistiquesFullWidget extends AppWidgetProvider {

	public EstadistiquesFullWidget() {
		super();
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
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
		int[] appWidgetIds) {
		
		// One holder and one task for each widget id. Here super.onUpdate is called after all the
		// tasks have been started.
		for (int i = 0; i < appWidgetIds.length; i++) {
			
			int widgetId = appWidgetIds[i];
			
			ParametresAsyncTask pa = new ParametresAsyncTask(context, appWidgetManager, widgetId);			
			
			new actualitzarWidgetAsyncTask().execute(pa);
			
		}
		
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		
	}

	private static void actualizarWidget(Context context, 
												AppWidgetManager appWidgetManager, 
												int widgetId) {

		GestioCalendari cal = new GestioCalendari();
		Date avui = cal.getAvui();
			
		int mes = avui.getMonth();
		int anyInici = avui.getYear()+1900;
		
		// In January (month 0) the current period began the previous year. January of year Y gives
		// Y-1-02-01 to Y-02-01, while February or any later month of Y gives Y-02-01 to Y+1-02-01.
		if (mes == 0){
			anyInici = anyInici-1;
		}
		
		int anyFi = anyInici+1;
			
		// These yyyy-02-01 strings bound every database read below and are also sent to the click
		// target as extras.
		String dataInici = String.valueOf(anyInici) + "-02-01";
		String dataFi = String.valueOf(anyFi) + "-02-01";	
		
		RemoteViews controles  = new RemoteViews(context.getPackageName(), R.layout.widget_estadistiques_full_2x2);
		
		// The loader stays visible until onPostExecute flips it, even across both full updates in
		// this method.
		controles.setViewVisibility(R.id.carregant, View.VISIBLE);
		controles.setViewVisibility(R.id.widgetContent, View.GONE);
		
		// Click
		try {
			
			// Tapping the widget opens the statistics screen with the same start and end strings,
			// and with this widget named as the previous screen.
			Intent intentToCallOnClick = new Intent(context, cat.delatoga.mossosnotes.activity.calendar.EstadistiquesGeneralsActivity.class);					

			intentToCallOnClick.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			Bundle bundle = new Bundle();
			bundle.putString("PANTALLA_ANTERIOR", "EstadistiquesFullWidget");
			bundle.putString("dataInici", dataInici);
			bundle.putString("dataFi", dataFi);			
			intentToCallOnClick.putExtras(bundle);
			
			// Request code 0 with FLAG_UPDATE_CURRENT makes later updates replace the extras of
			// the same PendingIntent.
			PendingIntent pendingIntent = PendingIntent.getActivity(context,
															  		0,
															  		intentToCallOnClick, 
															  		PendingIntent.FLAG_UPDATE_CURRENT);
			
			controles.setOnClickPendingIntent(R.id.mainLayoutWidget, pendingIntent);
			
			// The first full update is pushed inside the try block, before any statistics are
			// read, so the widget shows the loader and is already clickable while the queries run.
			// It is skipped if the block throws before this point.
			appWidgetManager.updateAppWidget(widgetId, controles);
									
		} catch (ActivityNotFoundException e) {

			Toast.makeText( context.getApplicationContext(),
										"There was a problem loading the application: ", 
										Toast.LENGTH_SHORT
									)
				 .show();
			
		}									
		
		// The label shows the two years of the period, for example "(Y-Y+1)" after the resource
		// text.
		controles.setTextViewText(R.id.any, context.getResources().getString(R.string.anyPolicial) + " (" + anyInici + "-" + anyFi + ")");
		
		EstadistiquesEventsDBSQLLiteHelper estadistiquesDB = new EstadistiquesEventsDBSQLLiteHelper (context, null);
		
		// Judicis
		controles.setTextViewText(R.id.judicis, String.valueOf(estadistiquesDB.llegirJudicis(dataInici, dataFi)));
		
		// Detencions
		controles.setTextViewText(R.id.detencions, String.valueOf(estadistiquesDB.llegirDetencions(dataInici, dataFi)));
		
		// Indisposicions
		controles.setTextViewText(R.id.indisposicions, String.valueOf(estadistiquesDB.llegirIndisposicions(dataInici, dataFi)));
		
		// Baixes
		controles.setTextViewText(R.id.baixes, String.valueOf(estadistiquesDB.llegirBaixes(dataInici, dataFi)));
		
		// Romanent
		
        long tempsRomanent = 0;
                
        // Each returned row gives data_inici and data_fi as text that Timestamp.valueOf parses in
        // yyyy-mm-dd hh:mm:ss form, and the end-minus-start milliseconds of all rows are summed.
        // For example, rows of 2 h and 30 min give 9,000,000 ms, shown as "2h i 30m".
        Cursor c = estadistiquesDB.llegirRomanent(dataInici, dataFi);
        
        // A null cursor, or one with no rows, leaves the total at 0, which is shown as "-". A
        // cursor that exists is closed on both paths.
        if (c != null && c.getCount() > 0 && c.moveToFirst()){
        	
        	do {

        		long iniciEvent = Timestamp.valueOf(c.getString(c.getColumnIndex("data_inici"))).getTime();
        		long fiEvent = Timestamp.valueOf(c.getString(c.getColumnIndex("data_fi"))).getTime();
            		
        		// A row whose end is before its start subtracts from the total. If the total ends
        		// up negative, getDurationString throws.
        		tempsRomanent = tempsRomanent + (fiEvent - iniciEvent);

    		} while (c.moveToNext());
        	
        	c.close();
        	
        } else {
        	
        	if (c != null){
        	
        		c.close();
        		
        	}
        	
		}
        
        controles.setTextViewText(R.id.romanent, getDurationString(tempsRomanent, context));	
        
		// Perllongament
		
		  long tempsPerllongament = 0;
	                
	      // The same cursor variable is reused, which is possible because the previous cursor was
	      // already closed above; the summing pattern repeats for each remaining category.
	      c = estadistiquesDB.llegirPerllongament(dataInici, dataFi);
	        
	      if (c != null && c.getCount() > 0 && c.moveToFirst()){
	        	
	      	do {

	      		long iniciEvent = Timestamp.valueOf(c.getString(c.getColumnIndex("data_inici"))).getTime();
	      		long fiEvent = Timestamp.valueOf(c.getString(c.getColumnIndex("data_fi"))).getTime();
	            		
	      		tempsPerllongament = tempsPerllongament + (fiEvent - iniciEvent);

	  		} while (c.moveToNext());
	        	
	        c.close();
	        	
	      } else {
	        	
	      	if (c != null){
        	
	      		c.close();
	        		
	      	}
	        	
		  }
	        
	      controles.setTextViewText(R.id.perllongament, getDurationString(tempsPerllongament, context));	
		
		  // APs
		  
		  long tempsAPs = 0;
	                
	      // The same summing pattern, applied to the APs rows for the period.
	      c = estadistiquesDB.llegirAPs(dataInici, dataFi);
	        
	      if (c != null && c.getCount() > 0 && c.moveToFirst()){
	        	
	      	do {

	      		long iniciEvent = Timestamp.valueOf(c.getString(c.getColumnIndex("data_inici"))).getTime();
	      		long fiEvent = Timestamp.valueOf(c.getString(c.getColumnIndex("data_fi"))).getTime();
	            		
	      		tempsAPs = tempsAPs + (fiEvent - iniciEvent);

	  		} while (c.moveToNext());
	        	
	        c.close();
	        	
	      } else {
	        	
	      	if (c != null){
        	
	      		c.close();
	        		
	      	}
	        	
		  }
	        
	      controles.setTextViewText(R.id.aps, getDurationString(tempsAPs, context));		  
		
	      // TIR
		  
		  long tempsTir = 0;
	                
	      // The same summing pattern, applied to the TIR rows.
	      c = estadistiquesDB.llegirTir(dataInici, dataFi);
	        
	      if (c != null && c.getCount() > 0 && c.moveToFirst()){
	        	
	      	do {

	      		long iniciEvent = Timestamp.valueOf(c.getString(c.getColumnIndex("data_inici"))).getTime();
	      		long fiEvent = Timestamp.valueOf(c.getString(c.getColumnIndex("data_fi"))).getTime();
	            		
	      		tempsTir = tempsTir + (fiEvent - iniciEvent);

	  		} while (c.moveToNext());
	        	
	        c.close();
	        	
	      } else {
	        	
	      	if (c != null){
        	
	      		c.close();
	        		
	      	}
	        	
		  }
	        
	      controles.setTextViewText(R.id.tir, getDurationString(tempsTir, context));		  		  
		
	      // Formacio
		  
		  long tempsFormacio = 0;
	                
	      // The same summing pattern, applied to the training rows.
	      c = estadistiquesDB.llegirFormacio(dataInici, dataFi);
	        
	      if (c != null && c.getCount() > 0 && c.moveToFirst()){
	        	
	      	do {

	      		long iniciEvent = Timestamp.valueOf(c.getString(c.getColumnIndex("data_inici"))).getTime();
	      		long fiEvent = Timestamp.valueOf(c.getString(c.getColumnIndex("data_fi"))).getTime();
	            		
	      		tempsFormacio = tempsFormacio + (fiEvent - iniciEvent);

	  		} while (c.moveToNext());
	        	
	        c.close();
	        	
	      } else {
	        	
	      	if (c != null){
        	
	      		c.close();
	        		
	      	}
	        	
		  }
	        
	      controles.setTextViewText(R.id.formacio, getDurationString(tempsFormacio, context));				  
		
	      // Hores Extra
		  
		  long tempsHoresExtra = 0;
	                
	      // The same summing pattern, applied to the extra-hours rows; this is the last category
	      // before the final push.
	      c = estadistiquesDB.llegirHoresExtra(dataInici, dataFi);
	        
	      if (c != null && c.getCount() > 0 && c.moveToFirst()){
	        	
	      	do {

	      		long iniciEvent = Timestamp.valueOf(c.getString(c.getColumnIndex("data_inici"))).getTime();
	      		long fiEvent = Timestamp.valueOf(c.getString(c.getColumnIndex("data_fi"))).getTime();
	            		
	      		tempsHoresExtra = tempsHoresExtra + (fiEvent - iniciEvent);

	  		} while (c.moveToNext());
	        	
	        c.close();
	        	
	      } else {
	        	
	      	if (c != null){
        	
	      		c.close();
	        		
	      	}
	        	
		  }
	        
	      controles.setTextViewText(R.id.extra, getDurationString(tempsHoresExtra, context));				  		
		
	      // The second full update replaces the first with the filled-in statistics, and it keeps
	      // the click action set earlier on the same view object.
	      appWidgetManager.updateAppWidget(widgetId, controles);
		
	}

	/**
	 * Turns milliseconds into whole hours plus the leftover minutes, dropping seconds. A negative
	 * input throws IllegalArgumentException.
	 */
	private static String getDurationString(long millis, Context context) {
		
	    if (millis < 0) {
	    	
	        throw new IllegalArgumentException("Duration must be greater than zero!");
	        
	    }

	    // Hours do not wrap at 24, so 30 h stays 30. Minutes are the total minutes mod 60, so 150
	    // min gives 2 h and 30 min, and anything under a minute gives 0 and 0.
	    int hours = (int) ((millis / 1000) / 3600);
        int mins = (int) (((millis / (60 * 1000)) % 60));	    

        String resultat = "";
    	
    	// Zero shows "-", only minutes or only hours use the resource unit strings, and when both
    	// are present a compact literal "h i m" form is used.
    	if (hours == 0 && mins == 0){
    		
    		resultat = "-";
    		
    	} else if (hours == 0 && mins != 0){
    		
    		resultat = String.valueOf(mins) + " " + context.getResources().getString(R.string.minuts);
    		
    	} else if (hours != 0 && mins == 0){
    	
    		resultat = String.valueOf(hours) + " " + context.getResources().getString(R.string.hores);
    		
    	} else {
    		
    		resultat = String.valueOf(hours)+"h" + " i " + String.valueOf(mins)+"m";
    		
    	}
    	
    	return resultat;
    	
	}	
	
	/**
	 * A non-static inner holder, created from onUpdate, that carries the context, manager and
	 * widget id into the task.
	 */
	public class ParametresAsyncTask {
		
		private Context context;
		private AppWidgetManager appWidgetManager;
		private int widgetId;
		
		public ParametresAsyncTask (Context context, AppWidgetManager appWidgetManager, int widgetId) {
			
			this.context = context;
			this.appWidgetManager = appWidgetManager;
			this.widgetId = widgetId;
			
		}
		
		public Context getContext(){
		 
			return this.context;
			
		}

		public AppWidgetManager getAppWidgetManager (){
			 
			return this.appWidgetManager;
			
		}		
		
		public int getWidgetId(){
			
			return this.widgetId;
			
		}		
		
	}
	
	public class actualitzarWidgetAsyncTask extends AsyncTask<ParametresAsyncTask, Void, Boolean> {

		private ParametresAsyncTask parametresAsyncTask;

		@Override
		protected Boolean doInBackground(ParametresAsyncTask... params) {

			// Kept in a field because onPostExecute only receives the result, which is always
			// true.
			parametresAsyncTask = params[0];
			
			EstadistiquesFullWidget.actualizarWidget(params[0].getContext(), params[0].getAppWidgetManager(), params[0].getWidgetId());
						
			return true;
			
		}

		@Override
		protected void onPostExecute(Boolean result) {
	
			// Only the two visibilities are set here; partiallyUpdateAppWidget merges them into
			// the view pushed at the end of actualizarWidget.
			RemoteViews controles  = new RemoteViews(parametresAsyncTask.getContext().getPackageName(), R.layout.widget_estadistiques_full_2x2);
			
			controles.setViewVisibility(R.id.carregant, View.GONE);
			controles.setViewVisibility(R.id.widgetContent, View.VISIBLE);

			parametresAsyncTask.getAppWidgetManager().partiallyUpdateAppWidget(parametresAsyncTask.getWidgetId(), controles);
			
		}
		
	}
		
}
