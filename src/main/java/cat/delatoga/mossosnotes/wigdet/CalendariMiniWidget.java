/*
 * An app widget that shows today's date and the next upcoming calendar event. onUpdate starts one
 * AsyncTask for each widget id. In the background, actualizarWidget builds a complete view with
 * the loading indicator visible and the content hidden, reads the first event after the current
 * moment, fills in its date, name, time, colour and click action, and pushes the whole view. After
 * that, onPostExecute sends a partial update that only hides the loader and shows the content, so
 * it has to run after the full update has been pushed.
 */
package cat.delatoga.mossosnotes.wigdet;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import cat.delatoga.mossosnotes.R;
import cat.delatoga.mossosnotes.activity.calendar.alarma.VisionarNotificacioActivity;
import cat.delatoga.mossosnotes.core.calendar.ColorsTipusEvents;
import cat.delatoga.mossosnotes.core.calendar.GestioCalendari;
import cat.delatoga.mossosnotes.database.EventDBSQLLiteHelper;

import java.sql.Timestamp;
import java.util.Date;

public class CalendariMiniWidget extends AppWidgetProvider {

	public CalendariMiniWidget() {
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
		
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		
		for (int i = 0; i < appWidgetIds.length; i++) {
					
			int widgetId = appWidgetIds[i];
			
			// Each widget id gets its own holder and its own task, so the context, manager and id
			// reach the background thread together.
			ParametresAsyncTask pa = new ParametresAsyncTask(context, appWidgetManager, widgetId);
			
			new actualitzarWidgetAsyncTask().execute(pa);
			
		}
		
	}
	
	public static void actualizarWidget(Context context, 
											AppWidgetManager appWidgetManager, 
											int widgetId) {
		
		// The view starts with the loader visible and the content hidden; these two visibilities
		// are only flipped later by the partial update in onPostExecute.
		RemoteViews controles  = new RemoteViews(context.getPackageName(), R.layout.widget_calendari_mini_4x1);
		
		controles.setViewVisibility(R.id.carregant, View.VISIBLE);
		controles.setViewVisibility(R.id.widgetContent, View.GONE);
		
		GestioCalendari cal = new GestioCalendari();
		Date avui = cal.getAvui();
			
		// The deprecated Date getters are used here: getDate is the day of the month, getDay the
		// weekday index, getMonth is zero-based and getYear counts from 1900, which is why 1900 is
		// added for the year.
		controles.setTextViewText(R.id.dataDia, String.valueOf(avui.getDate()));
		controles.setTextViewText(R.id.dataNomDia, GestioCalendari.getDiaSetmanaNomLlarg(avui.getDay(), context).toUpperCase());
		// Any "d'" or "de " text is removed from the month name before it is uppercased, so only
		// the bare name fills the month slot.
		controles.setTextViewText(R.id.dataMes, GestioCalendari.getMes(avui.getMonth(), context).replace("d'", "").replace("de ", "").toUpperCase());
		controles.setTextViewText(R.id.dataAny, String.valueOf((avui.getYear()+1900)));
		
		// Base de dades per llegir el esdeveniments
		EventDBSQLLiteHelper eDBSQLlh = new EventDBSQLLiteHelper (context, null);
		
		// Llegim el proxim event
		boolean trobat = eDBSQLlh.llegirPrimerEventPosterior(new Timestamp(System.currentTimeMillis()));		
		
		// When this is true, the helper exposes the found event's start, name, type and id through
		// the getters used below.
		if (trobat == true){
			
			// Timestamp.toString gives text in yyyy-mm-dd hh:mm:ss form, so characters 0-4, 5-7
			// and 8-10 are the year, month and day.
			String any = eDBSQLlh.getDataInici().toString().substring(0, 4);
			String mes = eDBSQLlh.getDataInici().toString().substring(5, 7);
			String dia = eDBSQLlh.getDataInici().toString().substring(8, 10);
			
			// The month text is 1-based while getMes takes the zero-based index used at the top,
			// so "03" becomes 3, minus 1 gives 2.
			String data = GestioCalendari.getDiaSetmanaNomCurt(eDBSQLlh.getDataInici().getDay(), context) + ", " + dia + " " + GestioCalendari.getMes((Integer.valueOf(mes)-1), context) + " de "+ any;
			String nom = eDBSQLlh.getNom();
			
			// For type "Canvi", the type's label comes first and the event name follows in
			// parentheses. For other types the name is shown as it is, unless it is blank or only
			// whitespace, in which case the type's label replaces it.
			if (eDBSQLlh.getTipus().compareTo("Canvi") == 0){
				
				nom =  ColorsTipusEvents.llegirValorSpinnerEvent(context, eDBSQLlh.getTipus()) + " (" + nom + ")";
				
			} else {
				
				if (nom.trim().length() == 0){
					
					nom = ColorsTipusEvents.llegirValorSpinnerEvent(context, eDBSQLlh.getTipus());
					
				}
				
			}
			
			controles.setTextViewText(R.id.dataEvent, data);
			controles.setTextViewText(R.id.nomEvent, nom);
			controles.setTextViewText(R.id.horaEvent, GestioCalendari.getHora(eDBSQLlh.getDataInici().getHours(), eDBSQLlh.getDataInici().getMinutes()));
			
			// The name text takes the colour that belongs to the event's type.
			int color = ColorsTipusEvents.getColorRecordatori(eDBSQLlh.getTipus(), context);
			
			if (color != context.getResources().getColor(R.color.Black)){
				controles.setTextColor(R.id.nomEvent, color);
			} else {
				controles.setTextColor(R.id.nomEvent,  color);
			}
			
			// Click
			if (eDBSQLlh != null && eDBSQLlh.getId() != null){

				try {
					
					Intent intentToCallOnClick = new Intent(context, cat.delatoga.mossosnotes.activity.calendar.alarma.VisionarNotificacioActivity.class);
					// FLAG_ACTIVITY_NO_HISTORY keeps the opened activity off the back stack once
					// the user leaves it.
					intentToCallOnClick.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					
					Bundle bundle = new Bundle();
					bundle.putString("PANTALLA_ANTERIOR", "CalendariMiniWidget");
					bundle.putString("ID_EVENT", eDBSQLlh.getId().toString());
					
					intentToCallOnClick.putExtras(bundle);
					
					// With request code 0 and FLAG_UPDATE_CURRENT, a later update for the same
					// activity reuses the existing PendingIntent and replaces its extras rather
					// than creating another one.
					PendingIntent pendingIntent = PendingIntent.getActivity(context,
							  								0,
							  								intentToCallOnClick,
							  								PendingIntent.FLAG_UPDATE_CURRENT);

					controles.setOnClickPendingIntent(R.id.mainLayoutWidget, pendingIntent);
			
				} catch (ActivityNotFoundException e) {
					
					Toast.makeText(context.getApplicationContext(),
												 	"There was a problem loading the application: ", 
											   	 	Toast.LENGTH_SHORT)
						 .show();
					
				}
				
			}			
		} else {
			
			// No hi ha esdeveniments
			controles.setTextViewText(R.id.dataEvent, "");
			// With no upcoming event, the date and time are blanked and the "no events" text is
			// shown in white.
			controles.setTextViewText(R.id.nomEvent, context.getResources().getString(R.string.noEvents));			
			controles.setTextColor(R.id.nomEvent,  context.getResources().getColor(R.color.White));
			controles.setTextViewText(R.id.horaEvent, "");		
			
			// Click: el PendingIntent es cancel·la, no obre cap pantalla
			try {
				
				// Extras are not part of PendingIntent matching, so this intent resolves to the
				// same PendingIntent as the event intent built above. Cancelling it therefore
				// leaves a tap with nothing to start.
				Intent intentToCallOnClick = new Intent(context, VisionarNotificacioActivity.class);

				PendingIntent pendingIntent = PendingIntent.getActivity(context,
																		0,
	    															    intentToCallOnClick,
																		PendingIntent.FLAG_UPDATE_CURRENT);

				pendingIntent.cancel();
				
				controles.setOnClickPendingIntent(R.id.mainLayoutWidget, pendingIntent);
		
			} catch (ActivityNotFoundException e) {
				
				Toast.makeText(context.getApplicationContext(),
											 	"There was a problem loading the application: ", 
										   	 	Toast.LENGTH_SHORT)
					 .show();
				
			}			
			
		}
		
		// This full update replaces the widget's whole view; the partial update in onPostExecute
		// builds on the view pushed here.
		appWidgetManager.updateAppWidget(widgetId, controles);
		
	}
	
	/**
	 * A non-static inner holder, so it needs a provider instance; onUpdate creates it from one. It
	 * carries the three values that doInBackground needs.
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

	/**
	 * Non-static inner task created from onUpdate. It does the database and view work off the main
	 * thread and then reveals the content on the main thread.
	 */
	public class actualitzarWidgetAsyncTask extends AsyncTask<ParametresAsyncTask, Void, Boolean> {

		private ParametresAsyncTask parametresAsyncTask;

		@Override
		protected Boolean doInBackground(ParametresAsyncTask... params) {

			// Kept in a field because onPostExecute only receives the Boolean result, which is
			// always true here.
			parametresAsyncTask = params[0];
			
			CalendariMiniWidget.actualizarWidget(params[0].getContext(), params[0].getAppWidgetManager(), params[0].getWidgetId());
			
			return true;
			
		}

		@Override
		protected void onPostExecute(Boolean result) {
	
			// A fresh view holding only the two visibility changes; partiallyUpdateAppWidget
			// merges them into the view already pushed rather than replacing it.
			RemoteViews controles  = new RemoteViews(parametresAsyncTask.getContext().getPackageName(), R.layout.widget_calendari_mini_4x1);
			
			controles.setViewVisibility(R.id.carregant, View.GONE);
			controles.setViewVisibility(R.id.widgetContent, View.VISIBLE);

			parametresAsyncTask.getAppWidgetManager().partiallyUpdateAppWidget(parametresAsyncTask.getWidgetId(), controles);
			
		}
		
	}
	
}
