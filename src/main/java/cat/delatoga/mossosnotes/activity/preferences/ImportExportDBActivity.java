/*
 * Lets the user copy the app's three databases and a preferences file to a fixed folder on
 * external storage, and restore them from that folder. The export button runs
 * CrearBackupAsyncTask, which builds the folder chain data/<package>/data/backup and then exports
 * events, notes, quadrant and preferences in turn, stopping at the first failure. The import
 * button opens a confirmation dialog, and its OK button starts RestaurarBackupAsyncTask. That task
 * needs the events, notes and preferences files, restores or deletes the quadrant database,
 * refreshes three home-screen widgets and reports the outcome. Each task shows a non-cancelable
 * spinner before its work and a result dialog after it. A successful restore sets reiniciar, so
 * both the result OK button and the back key start the package's launch activity instead of
 * returning to preferences.
 */
package cat.delatoga.mossosnotes.activity.preferences;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cat.delatoga.mossosnotes.R;
import cat.delatoga.mossosnotes.core.Utils;
import cat.delatoga.mossosnotes.database.DbExportImportEvents;
import cat.delatoga.mossosnotes.wigdet.CalendariMiniWidget;
import cat.delatoga.mossosnotes.wigdet.EstadistiquesFullWidget;
import cat.delatoga.mossosnotes.wigdet.EstadistiquesMiniWidget;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;

/**
 * Activitat per crear i restaurar backups de les bbdd d'usuaris.
 *
 */
public class ImportExportDBActivity extends Activity {
	/**
	 * The literal is replaced in onCreate by the runtime package name. Both tasks use it as one
	 * segment of the backup path, so export and restore find the same folder only while this value
	 * stays the same.
	 */
	private String PACKAGE_NAME = "cat.delatoga.mossosnotes";
	/**
	 * Kept so that anonymous listeners and the inner tasks can pass the activity as a Context,
	 * where `this` would mean the listener or task itself.
	 */
	private Activity estaActividad = this;
	private String ID_APP_GOOGLE_ADMOB = Utils.ID_APP_GOOGLE_ADMOB; 
	/**
	 * Starts false and is set to true only by a successful restore. Nothing shown here resets it,
	 * so once set it holds for the life of this activity instance.
	 */
	private boolean reiniciar = false;
	
	
	
	/**
	 * Gives a 5 ms vibration, then either returns to the preferences screen or, after a successful
	 * restore, starts the package's launch activity in place of this one.
	 */
	@Override
	public void onBackPressed() {
		Vibrator vibrator = (Vibrator) getSystemService (Context.VIBRATOR_SERVICE);
		vibrator.vibrate (5);
		
		if (!reiniciar){
			//torna a preferencies
			final Intent intent = new Intent(this, PreferenciesAppActivity.class);
		    Bundle bundle = new Bundle();
		    // The PANTALLA_ANTERIOR extra with value BackupDB tells PreferenciesAppActivity which
		    // screen the user came from.
		    bundle.putString("PANTALLA_ANTERIOR", "BackupDB");
		    intent.putExtras(bundle); 
		    startActivity(intent);
		    // Finishing keeps this screen off the back stack under the newly started preferences
		    // activity.
		    finish();
		    
		} else{
			//Reinicio de l'app
			 Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName() );
			 // CLEAR_TOP together with NEW_TASK starts the launch activity as the new top of its
			 // task. The same sequence is repeated in the restore task's OK handler.
			 i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			 i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 finish();
			 startActivity(i);
			 

		}
	}
	
	/**
	 * Inflates the layout, puts an AdMob banner into the publiAdMob container and wires the export
	 * and import buttons. The buttons only start work from their click listeners; their touch
	 * listeners give visual feedback.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preferencies_import_export_db);
		
		
		// Replaces the literal default, so the backup folder follows the installed package name.
		this.PACKAGE_NAME = getApplicationContext().getPackageName();
		
		//Carreguem el Adview de GoogleAdmod.
		AdView adView = new AdView(this, AdSize.SMART_BANNER, ID_APP_GOOGLE_ADMOB);
		LinearLayout layout = (LinearLayout)findViewById(R.id.publiAdMob);
		layout.addView(adView);
		adView.bringToFront();
		AdRequest request = new AdRequest();
		adView.loadAd(request);
		
        final TextView btnExport = (TextView)findViewById(R.id.crearCopia);
        // An alpha of 200 out of 255 makes the background partly see-through. The touch listener
        // sets it again after each event because it swaps in a different drawable.
        btnExport.getBackground().setAlpha(200);
        
        final TextView btnImport = (TextView)findViewById(R.id.importarCopia);
        btnImport.getBackground().setAlpha(200);
        
        btnExport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Fem el backup
				new CrearBackupAsyncTask().execute();	
			}
        });
        
        // Gives pressed feedback: on down it swaps to the pressed drawable, uses black text and
        // shrinks the text by 1 dip; on up or cancel it restores them. The text size is read in
        // pixels and divided by density, e.g. 24 px at density 1.5 gives 16 dip, and down then
        // sets 15 dip. Returning false lets the view's own handling run, so the click listener
        // still fires the export.
        btnExport.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        	    float TextsizeDIP = btnExport.getTextSize() / metrics.density;
				switch(event.getAction()) {
		        case MotionEvent.ACTION_DOWN:
		        	btnExport.setBackgroundDrawable(getResources().getDrawable(R.drawable.estilo_degradado_mini_calendar_apretado_rounded));
		        	btnExport.setTextColor(getResources().getColor(R.color.Black));
		        	btnExport.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP -1);
		        	break;
		        case MotionEvent.ACTION_UP:
		        	btnExport.setBackgroundDrawable(getResources().getDrawable(R.drawable.estilo_degradado_mini_calendar_rounded));
		        	btnExport.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP +1);
		        	btnExport.setTextColor(getResources().getColor(R.color.White));
		        	break;
		        case MotionEvent.ACTION_CANCEL:
		        	btnExport.setBackgroundDrawable(getResources().getDrawable(R.drawable.estilo_degradado_mini_calendar_rounded));
		        	btnExport.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP +1);
		        	btnExport.setTextColor(getResources().getColor(R.color.White));
		        	break;
		        }				
				btnExport.getBackground().setAlpha(200);
				return false;
			}			
		});
        
        // Import does not start at once. It shows a confirmation dialog with the
        // msgRestaurarFixers text; the back key can cancel it, but a touch outside cannot, and
        // only OK starts the restore.
        btnImport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Restaurem el backUp amb dialeg de confirmacio.
				final Dialog dialog = new Dialog(estaActividad);
		    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    	View view = estaActividad.getLayoutInflater().inflate(R.layout.alertdialog_confirmacio,null);
		    	dialog.setContentView(view);
		    	dialog.setCancelable(true);
		    	dialog.setCanceledOnTouchOutside(false);
		    	dialog.show();
		    	
		    	TextView msg = (TextView)view.findViewById(R.id.mensaje);
		    	msg.setText(estaActividad.getResources().getString(R.string.msgRestaurarFixers));
		    	
		    	final TextView ok = (TextView)view.findViewById(R.id.BtnOk);
		    	ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The confirmation is dismissed before the task starts, so the task's
						// spinner does not open on top of it.
						dialog.dismiss();
						//Fem el la restauracio de la bbdd i preferencies
						new RestaurarBackupAsyncTask().execute();
					}
		    	});
		    	
		    	// Same pressed feedback as the main buttons, but it changes background colours
		    	// instead of drawables and also returns false so the click still fires.
		    	ok.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						DisplayMetrics metrics = estaActividad.getResources().getDisplayMetrics();
		        	    float TextsizeDIP = ok.getTextSize() / metrics.density;
		        	    
						switch(event.getAction()) {
				        case MotionEvent.ACTION_DOWN:
				        	ok.setBackgroundColor(estaActividad.getResources().getColor(R.color.BlauCalendari));
				        	ok.setTextColor(estaActividad.getResources().getColor(R.color.White));
				        	ok.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP -1);
				        	break;
				        case MotionEvent.ACTION_UP:
				        	ok.setBackgroundColor(estaActividad.getResources().getColor(R.color.White));
				        	ok.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP +1);
				        	ok.setTextColor(estaActividad.getResources().getColor(R.color.Black));
				        	break;
				        }
						return false;
					}			 
				 });
		    	
		    	// Cancel only closes the dialog, so no restore runs and nothing changes.
		    	final TextView cancel = (TextView)view.findViewById(R.id.BtnCancel);
		    	cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
		    	});
		    	
		    	cancel.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						DisplayMetrics metrics = estaActividad.getResources().getDisplayMetrics();
		        	    float TextsizeDIP = cancel.getTextSize() / metrics.density;
		        	    
						switch(event.getAction()) {
				        case MotionEvent.ACTION_DOWN:
				        	cancel.setBackgroundColor(estaActividad.getResources().getColor(R.color.BlauCalendari));
				        	cancel.setTextColor(estaActividad.getResources().getColor(R.color.White));
				        	cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP -1);
				        	break;
				        case MotionEvent.ACTION_UP:
				        	cancel.setBackgroundColor(estaActividad.getResources().getColor(R.color.White));
				        	cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP +1);
				        	cancel.setTextColor(estaActividad.getResources().getColor(R.color.Black));
				        	break;
				        }
						return false;
					}			 
				 });
			}
        });
        
        // Same pressed feedback as the export button; the click listener above opens the
        // confirmation.
        btnImport.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        	    float TextsizeDIP = btnImport.getTextSize() / metrics.density;
				switch(event.getAction()) {
		        case MotionEvent.ACTION_DOWN:
		        	btnImport.setBackgroundDrawable(getResources().getDrawable(R.drawable.estilo_degradado_mini_calendar_apretado_rounded));
		        	btnImport.setTextColor(getResources().getColor(R.color.Black));
		        	btnImport.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP -1);
		        	break;
		        case MotionEvent.ACTION_UP:
		        	btnImport.setBackgroundDrawable(getResources().getDrawable(R.drawable.estilo_degradado_mini_calendar_rounded));
		        	btnImport.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP +1);
		        	btnImport.setTextColor(getResources().getColor(R.color.White));
		        	break;
		        case MotionEvent.ACTION_CANCEL:
		        	btnImport.setBackgroundDrawable(getResources().getDrawable(R.drawable.estilo_degradado_mini_calendar_rounded));
		        	btnImport.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP +1);
		        	btnImport.setTextColor(getResources().getColor(R.color.White));
		        	break;
		        }				
				btnImport.getBackground().setAlpha(200);
				return false;
			}			
		});   
     
	}
	
	
/**
 * Runs the export off the UI thread. As a non-static inner class it reads PACKAGE_NAME and
 * estaActividad from the activity. The Boolean result is true only if every export step succeeded.
 */
public class CrearBackupAsyncTask extends AsyncTask<Void, Void, Boolean> {
	/**
	 * Created in onPreExecute and dismissed in onPostExecute; both run on the UI thread.
	 */
	ProgressDialog dialog;
	/**
	 * Shows a ProgressDialog and then replaces its content with the transparent spinner layout, so
	 * the creantBackup string appears instead of the "loading..." text. Because it is
	 * non-cancelable, the user cannot dismiss it while the export runs.
	 */
	@Override
	protected void onPreExecute(){
		//Mestrem spinner de carressa
		dialog = ProgressDialog.show(
    			estaActividad, 
					null,
					"loading...", 
				  true,
				false);
    	dialog.setContentView(R.layout.spinner_carregant_transparent);
    	TextView msg = (TextView)dialog.findViewById(R.id.missatgeSpinner);
		msg.setText(estaActividad.getResources().getString(R.string.creantBackup));
    	dialog.setIndeterminate(true);
    	dialog.setCancelable(false);  
    	dialog.show();     
	}
 
	/**
	 * Builds <external storage>/data/<package>/data/backup. Each level gets its own mkdir because
	 * File.mkdir creates only the last segment of a path.
	 */
	@Override
	protected Boolean doInBackground(Void... params) {
		
		File sdCardDirectory = Environment.getExternalStorageDirectory();
		
		//---Creamos el directorio de trabajo----------------
		String directoriTreball = sdCardDirectory.getAbsolutePath()+File.separator+"data";
		File Directori = new File (directoriTreball);
		if (!Directori.exists()) { 
	 		Directori.mkdir();
	 	}
		directoriTreball+= File.separator+PACKAGE_NAME;
		Directori = new File (directoriTreball);
		if (!Directori.exists()) { 
	 		Directori.mkdir();
	 	}
		//---Creamos la estructura----------------
		directoriTreball+= File.separator+"data";
		Directori = new File (directoriTreball);
		if (!Directori.exists()) { 
	 		Directori.mkdir();
	 	}
		directoriTreball+= File.separator+"backup"; 
		Directori = new File (directoriTreball);
		if (!Directori.exists()) { 
	 		Directori.mkdir();
	 	}
		
		//realitza el respal de la base de dades:
    	String packageName = getApplicationContext().getPackageName();
		// Each DbExportImportEvents is given the package, database name and table name, and
		// exportDb writes into directoriTreball under nomFitxerDesti. Guarding each later step
		// with if (resultat) skips all remaining steps after the first failure, e.g. a failed
		// events export leaves notes, quadrant and preferences unwritten.
		String nomDB = "DBEvents";
		String nomTablaDB = "Events";
		String nomFitxerDesti = "backupEventsDB.db";
		DbExportImportEvents gestorBBDD = new DbExportImportEvents(packageName, nomDB, nomTablaDB);
		boolean resultat = gestorBBDD.exportDb(directoriTreball, nomFitxerDesti); 
		
		nomDB = "DBNotes";
		nomTablaDB = "Notes";
		nomFitxerDesti = "backupNotesDB.db";
		DbExportImportEvents gestorBBDDNotes = new DbExportImportEvents(packageName, nomDB, nomTablaDB);
    	if (resultat){
    		resultat = gestorBBDDNotes.exportDb(directoriTreball, nomFitxerDesti);
    	}
    	
    	//Eliminem el fitxer de bd de quadrant si existeix
		String backupQuadrant = directoriTreball+File.separator+"backupQuadrantDB.db";
    	File quadrantsDB = new File(backupQuadrant);
    	if (quadrantsDB.exists()){
        	quadrantsDB.delete();
    	}    	
		nomDB = "DBQuadrant";
		nomTablaDB = "quadrant";
		nomFitxerDesti = "backupQuadrantDB.db";
		DbExportImportEvents gestorBBDDQuadrant = new DbExportImportEvents(packageName, nomDB, nomTablaDB);
		if (resultat){
			resultat = gestorBBDDQuadrant.exportDb(directoriTreball, nomFitxerDesti);
		}
    	
    	
    	//realitza el respal d'altres preferencies
    	nomFitxerDesti = "backup";
    	BackupPreferences backupPref = new BackupPreferences();
    	if (resultat){
    		resultat = backupPref.backupPreferencesFile(packageName, directoriTreball, nomFitxerDesti);
    	}
		
		return resultat;
		
	}
	/**
	 * Dismisses the spinner and shows an information dialog with okBackup or errorBackup. Unlike a
	 * restore, OK here only closes the dialog, and reiniciar is not changed.
	 */
	@Override
	protected void onPostExecute(final Boolean resultat) {	
		dialog.dismiss();
		//Mostrem dialog d'informacio (0k!).
		final Dialog dialogMsg = new Dialog(estaActividad);
		dialogMsg.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	View view = estaActividad.getLayoutInflater().inflate(R.layout.alertdialog_informacio,null);
    	dialogMsg.setContentView(view);
    	dialogMsg.setCancelable(true);
    	
    	dialogMsg.show();
    	TextView msg = (TextView)view.findViewById(R.id.mensaje);
    	if (resultat){
    		msg.setText(estaActividad.getResources().getString(R.string.okBackup));
    	}else{
    		msg.setText(estaActividad.getResources().getString(R.string.errorBackup));
    	}
    	final TextView ok = (TextView)view.findViewById(R.id.BtnOk);
    	ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogMsg.dismiss();
			}
    	});
    	//Animaicon Click OK
    	ok.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        	    float TextsizeDIP = ok.getTextSize() / metrics.density;
        	    
				switch(event.getAction()) {
		        case MotionEvent.ACTION_DOWN:
		        	ok.setBackgroundColor(getResources().getColor(R.color.BlauCalendari));
		        	ok.setTextColor(getResources().getColor(R.color.White));
		        	ok.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP -1);
		        	break;
		        case MotionEvent.ACTION_UP:
		        	ok.setBackgroundColor(getResources().getColor(R.color.White));
		        	ok.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP +1);
		        	ok.setTextColor(getResources().getColor(R.color.Black));
		        	break;
		        }
				return false;
			}			 
		 });
    	
    }
}

/**
 * Mirror of the export task. It reads the files that CrearBackupAsyncTask wrote in the same
 * folder, under the same file names.
 */
public class RestaurarBackupAsyncTask extends AsyncTask<Void, Void, Boolean> {
	ProgressDialog dialog;
	@Override
	protected void onPreExecute(){
		//Mestrem spinner de carressa
		dialog = ProgressDialog.show(
				estaActividad, 
				null,
				"loading...", 
				true,
				false);
		// Same spinner set-up as the export task, with the restaurantBackup message.
		dialog.setContentView(R.layout.spinner_carregant_transparent);
		TextView msg = (TextView)dialog.findViewById(R.id.missatgeSpinner);
		msg.setText(estaActividad.getResources().getString(R.string.restaurantBackup));
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);  
		dialog.show();  
	}
	/**
	 * Builds the same path as the export but creates no folders. If the events, notes or
	 * preferences file is missing, it returns false before any restore step runs. The quadrant
	 * file is optional: if it exists it is restored, otherwise deleteDb removes the quadrant
	 * database, and that delete runs even when an earlier restore step returned false.
	 */
	@Override
	protected Boolean doInBackground(Void... params) {
		// Starts true so that the first guarded restore runs; each later step runs only while
		// every earlier one succeeded.
		boolean resultat = true;
		
		File sdCardDirectory = Environment.getExternalStorageDirectory();
		
		//---Ruta del directorio de trabajo----------------
		String directoriTreball = sdCardDirectory.getAbsolutePath()+File.separator+"data";
		directoriTreball+= File.separator+PACKAGE_NAME;
		directoriTreball+= File.separator+"data";
		directoriTreball+= File.separator+"backup"; 
		
		//---Comprovem si existeixen els fitxers de backups:-----------------------------------
		//Bd d'events
		String backupEvents = directoriTreball+File.separator+"backupEventsDB.db"; 
    	File eventsDB = new File(backupEvents);
    	
    	String backupNotes = directoriTreball+File.separator+"backupNotesDB.db";
    	File notesDB = new File(backupNotes);
    	
    	String backupPreferences = directoriTreball+File.separator+"backup";
    	File preferences = new File(backupPreferences);
    	// All three files must exist; the quadrant file is checked separately further down.
    	if (eventsDB.exists() && notesDB.exists() && preferences.exists()){
    		//restaura la base de dades:
        	String packageName = getApplicationContext().getPackageName();
    		String nomDB = "DBEvents";
    		String nomTablaDB = "Events";
   		
    		DbExportImportEvents gestorBBDD = new DbExportImportEvents(packageName, nomDB, nomTablaDB);
        	if (resultat){
        		resultat = gestorBBDD.restoreDb(backupEvents);
        	}
        	
        	nomDB = "DBNotes";
    		nomTablaDB = "Notes";
    		
    		DbExportImportEvents gestorBBDDNotes = new DbExportImportEvents(packageName, nomDB, nomTablaDB);
        	if (resultat){
        		resultat = gestorBBDDNotes.restoreDb(backupNotes);
        	}
        	nomDB = "DBQuadrant";
    		nomTablaDB = "quadrant";
    		DbExportImportEvents gestorBBDDQuadrant = new DbExportImportEvents(packageName, nomDB, nomTablaDB);
    		//Restaurem la bd de quadrant si existeix el fitxer; si no, l'eliminem
    		String backupQuadrant = directoriTreball+File.separator+"backupQuadrantDB.db";
        	File quadrantsDB = new File(backupQuadrant);
        	if (quadrantsDB.exists()){
        		if (resultat){
        			resultat = gestorBBDDQuadrant.restoreDb(backupQuadrant);
        		}
        	} else {
        		// Runs whether or not resultat is true, so a failed events or notes restore with
        		// no quadrant file still removes the quadrant database.
        		gestorBBDDQuadrant.deleteDb();
        	}
        	
        	
        	
        	//restaura les altres preferencies
        	BackupPreferences backupPref = new BackupPreferences();
        	if (resultat){
        		// The activity is passed as the Context that restoreUserPrefs needs, together with
        		// the path of the "backup" file.
        		resultat = backupPref.restoreUserPrefs(estaActividad, backupPreferences);
        	}
    	} else {
    		resultat = false;
    	}		
		return resultat;		
	}
	/**
	 * Refreshes the widgets whether the restore succeeded or failed, before the spinner is
	 * dismissed. For each of the three providers, it sends an explicit ACTION_APPWIDGET_UPDATE
	 * broadcast to that class, with the ids of every placed instance.
	 */
	@Override
	protected void onPostExecute(final Boolean resultat) {	
		
		//*******************************
		// ACtualitzo Widgets
		//********************************
		// refresh calendari mini widget
		Intent intentCalendariRefresh = new Intent(estaActividad, CalendariMiniWidget.class);
		intentCalendariRefresh.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		// getAppWidgetIds returns the ids of all placed instances of the provider. With none
		// placed the array is empty, and the broadcast is sent anyway.
		int[] ids= AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), CalendariMiniWidget.class));
		intentCalendariRefresh.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		sendBroadcast(intentCalendariRefresh);
		
		// refresh estadistiques mini widget
		Intent intentStats3 = new Intent(estaActividad, EstadistiquesMiniWidget.class);
		intentStats3.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);    
	    ids= AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), EstadistiquesMiniWidget.class));
	    intentStats3.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
	    sendBroadcast(intentStats3);
	    
	    // refresh estadistiques full widget
	    Intent intentStats6 = new Intent(estaActividad, EstadistiquesFullWidget.class);
	    intentStats6.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
	    ids= AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), EstadistiquesFullWidget.class));
	    intentStats6.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
	    sendBroadcast(intentStats6);
		
		
		dialog.dismiss();
		//Mostrem dialog d'informacio (0k!).
		final Dialog dialogMsg = new Dialog(estaActividad);
		dialogMsg.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	View view = estaActividad.getLayoutInflater().inflate(R.layout.alertdialog_informacio,null);
    	dialogMsg.setContentView(view);
    	dialogMsg.setCancelable(true);    	 
    	dialogMsg.show();
    	
    	//Modifiquem el missatge del textview
    	TextView msg = (TextView)view.findViewById(R.id.mensaje);
    	if (resultat){
    		msg.setText(estaActividad.getResources().getString(R.string.okRestore));
    		// Setting this here means the back key also relaunches, even if the user closes the
    		// dialog with back instead of OK.
    		reiniciar = true;
    	}else{
    		msg.setText(estaActividad.getResources().getString(R.string.errorRestore));
    	}
    	final TextView ok = (TextView)view.findViewById(R.id.BtnOk);
    	ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogMsg.dismiss();
				// Only a successful restore relaunches. After a failure, OK just closes the dialog
				// and the user stays on this screen.
				if (resultat){
					//Reinicio de l'app
					 Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName() );
					 i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					 i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					 // Same finish-then-start order as the relaunch in onBackPressed.
					 finish();
					 startActivity(i);					
				}
			}
    	});
    	//Animaicon Click OK
    	ok.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        	    float TextsizeDIP = ok.getTextSize() / metrics.density;
        	    
				switch(event.getAction()) {
		        case MotionEvent.ACTION_DOWN:
		        	ok.setBackgroundColor(getResources().getColor(R.color.BlauCalendari));
		        	ok.setTextColor(getResources().getColor(R.color.White));
		        	ok.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP -1);
		        	break;
		        case MotionEvent.ACTION_UP:
		        	ok.setBackgroundColor(getResources().getColor(R.color.White));
		        	ok.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP +1);
		        	ok.setTextColor(getResources().getColor(R.color.Black));
		        	break;
		        }
				return false;
			}			 
		 });
	}
    	
    
}

}
