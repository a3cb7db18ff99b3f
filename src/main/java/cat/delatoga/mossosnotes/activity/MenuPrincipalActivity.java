package cat.delatoga.mossosnotes.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cat.delatoga.mossosnotes.R;
import cat.delatoga.mossosnotes.activity.calendar.CalendarActivity;
import cat.delatoga.mossosnotes.activity.notes.LlistatCategoriesActivity;
import cat.delatoga.mossosnotes.activity.preferences.PreferenciesAppActivity;
import cat.delatoga.mossosnotes.activity.preferences.SaveSharedPreferences;
import cat.delatoga.mossosnotes.core.ChangeLog;
import cat.delatoga.mossosnotes.core.Utils;
import cat.delatoga.mossosnotes.core.ValorsColorsNotesDB;
import cat.delatoga.mossosnotes.core.ValorsColorsQuadrantPersonalitzatDB;
import cat.delatoga.mossosnotes.core.calendar.GestioCalendari;
import cat.delatoga.mossosnotes.database.NotesDBSQLLiteHelper;
import cat.delatoga.mossosnotes.database.QuadrantPersonalitzatDBSQLLiteHelper;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class MenuPrincipalActivity extends Activity {

	//variable per (ens)ortir a l'app de manera segura
	private boolean doubleBackToExitPressedOnce = false;

	//identificador de l'app per les publis admob
	private String ID_APP_GOOGLE_ADMOB = Utils.ID_APP_GOOGLE_ADMOB;
	//nom del paquet de l'app
    private String PACKAGE_NAME="cat.delatoga.mossosnotes";
    private Activity activity=this;

	
	@Override
	//per a que amb el boto tornar es sorti de l'app de manera que es marxi
	//del stack, per tant no es podra tornar de nou pitjant enrere.
	//tambe tracta si hi ha password.
	public void onBackPressed(){
		// A second back press within 2000 ms exits. The first press only shows the toast and arms
		// the flag, and the delayed Runnable clears it again.
		if (doubleBackToExitPressedOnce) {
			Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		    v.vibrate(20); //vibrem un cop
			//Obtenim l'estat de la sessio i de si s'ha d'inicar sessio o no per password.
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
			boolean demanarPassword = sharedPref.getBoolean("demanarPassword", false);	
			//Si hi ha password, hem de destruir la sessio
			if(demanarPassword){
				SaveSharedPreferences savedPreferences = new SaveSharedPreferences(this);
				savedPreferences.removeAccioNota();
				savedPreferences.setSessioIniciada(false);
				savedPreferences.save();
			}
			// Going to the home screen instead of only finishing leaves the app in the background.
			// finish() removes this menu from the stack, so back cannot return to it.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			finish();
			startActivity(intent);
		}
		else{
			Toast.makeText(getApplicationContext(), getString(R.string.sortirApp), Toast.LENGTH_SHORT).show();
		}
		// The flag is set and a new reset timer is posted on every press, including the exiting
		// one. Each press adds its own Handler callback.
		doubleBackToExitPressedOnce = true;
		new Handler().postDelayed(new Runnable() {
		@Override
		public void run() {
			doubleBackToExitPressedOnce=false;
		}
		}, 2000);
	}
	
	@Override
	protected void onDestroy() {
	  super.onDestroy();
	  // Unbinding drawables is best effort; any failure is only printed and destruction goes on.
	  try{
		  Utils.unbindDrawables(findViewById(R.id.main));
		  System.gc();
	  }
	  catch (Exception e) {
		  System.out.println("ERROR LLEU!Login Activity esborrant drawables.");
	  }

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SharedPreferences savedPref = PreferenceManager.getDefaultSharedPreferences(MenuPrincipalActivity.this);
		boolean sessioIniciada = savedPref.getBoolean("sessioIniciada", false);	
		boolean demanarPassword = savedPref.getBoolean("demanarPassword", false);	
		//Si no hi ha sessio i requereix password, no es requerible executar la resta del codi
		if(!sessioIniciada && demanarPassword){
    		Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.mustLogin)+"... ",Toast.LENGTH_SHORT).show();
			Intent login = new Intent(MenuPrincipalActivity.this,LoginActivity.class);
			login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(login);
        	finish();
        	super.onCreate(savedInstanceState);
        	return;
		}

		
		
		// super.onCreate is called after the session check, so startActivity and finish above run
		// before the Activity has done its own creation step. Keep the check's behaviour in mind
		// before moving this call.
		super.onCreate(savedInstanceState);
		int version = 0;
		setContentView(R.layout.main_activity);
        // The package name comes from the context, replacing the hard-coded default before the
        // cleanup thread reads it.
        PACKAGE_NAME = getApplicationContext().getPackageName();
        
    	ImageView imatgeFonsApp = (ImageView) findViewById(R.id.imatgeFonsApp);
		imatgeFonsApp.setScaleType(ImageView.ScaleType.FIT_CENTER);
        
		
		//CHANGELOG//
		//Obtenim l'ultima versio instalada.
		//Si es primera instalacio
		ChangeLog cl = new ChangeLog(this);
		if (cl.firstRun()){
			cl.getLogDialog().show();
			
			SharedPreferences sharedPrefToast = PreferenceManager.getDefaultSharedPreferences(this);
			String versionInstalada  = sharedPrefToast.getString("UltimaVersioInstalada", null);	
			// The changelog-driven color migration only runs on first run after install or
			// upgrade, and only when no version is stored or the stored one is 10 or lower.
			// Storing the current versionCode right after starting the task keeps it from running
			// again on later upgrades. A stored value that is not an integer makes new Integer
			// throw NumberFormatException here.
			if(versionInstalada==null || new Integer(versionInstalada)<=10){
				//actualitzar colors bd
				new ActualitzarColorsDBAsyncTask().execute();
				try {
					version = this.getPackageManager().getPackageInfo(this.getPackageName(),0).versionCode;
					SaveSharedPreferences sharedPref = new SaveSharedPreferences(this);
					sharedPref.setUltimaVersioInstalada(version);
					sharedPref.save();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		//////////
		//el crida en un thread separat per a que el programa no perdi massa temps
		Thread borrarDirectoriTemporal = new Thread(new Runnable () {
		     public void run() {
		//cridem el metode per a esborrar el directori temporal quan carreguem l'aplicacio
		Utils.esborrarDirectoriTemporal(MenuPrincipalActivity.this.PACKAGE_NAME);
		     }});
		borrarDirectoriTemporal.start();

		LinearLayout translucidMenu = (LinearLayout) findViewById(R.id.translucidMenu);
		
        //Creem el banner AdMob i carreguem una peticio.
        AdView adView = new AdView(this,AdSize.SMART_BANNER, ID_APP_GOOGLE_ADMOB);
        LinearLayout ly = (LinearLayout) findViewById(R.id.publiAdMob);
        ly.addView(adView);
		adView.bringToFront();
		AdRequest request = new AdRequest();
		adView.loadAd(request);

		final LinearLayout btnPreferencies = (LinearLayout) findViewById(R.id.BtnPreferencies);
		btnPreferencies.getBackground().setAlpha(200);
		final LinearLayout btnAgenda = (LinearLayout) findViewById(R.id.BtnAgenda);
		btnAgenda.getBackground().setAlpha(200);
		final LinearLayout btnNotes = (LinearLayout) findViewById(R.id.BtnNotes);
		btnNotes.getBackground().setAlpha(200);

		// Every button re-reads the session from preferences on click instead of using the values
		// read in onCreate, because the session can end while this screen stays open.
		btnAgenda.setOnClickListener(new View.OnClickListener() {
            @Override
	        //Al fer un sol click canviem al calendari general.
            public void onClick(View v) {
        		//Obtenim l'estat de la sessio i de si s'ha d'inicar sessio o no per password.
            	SharedPreferences savedPref = PreferenceManager.getDefaultSharedPreferences(v.getContext());
        		boolean sessioIniciada = savedPref.getBoolean("sessioIniciada", false);	
        		boolean demanarPassword = savedPref.getBoolean("demanarPassword", false);	
        		//Si no hi ha sessio i requereix password, no es requerible executar la resta del codi
        		if(!sessioIniciada && demanarPassword){
            		Toast.makeText(getApplicationContext(), MenuPrincipalActivity.this.getResources().getString(R.string.mustLogin)+"... ",Toast.LENGTH_SHORT).show();
        			Intent login = new Intent(v.getContext(),LoginActivity.class);
        			login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    				startActivity(login);
    	        	finish();
        		}
        		else{
                	Intent calendari = new Intent(MenuPrincipalActivity.this,CalendarActivity.class);
        	        Bundle bundle = new Bundle();
        	        bundle.putString("PANTALLA_ANTERIOR", "Main");
        	        // The calendar opens on the current month and year, passed as strings together
        	        // with the screen it came from.
        	        GestioCalendari gc = new GestioCalendari();
		            bundle.putString("mes", String.valueOf(gc.getMes()));
		            bundle.putString("any", String.valueOf(gc.getAny()));
        	        calendari.putExtras(bundle);
        	        startActivity(calendari);
        		}
            }
        });
		// The touch listener only swaps the pressed and normal backgrounds. It returns false so
		// the click listener still receives the event. The alpha of 200 is set again because the
		// new drawable starts fully opaque.
		btnAgenda.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){             
                case MotionEvent.ACTION_DOWN:
                	btnAgenda.setBackgroundDrawable(MenuPrincipalActivity.this.getResources().getDrawable(R.drawable.estilo_boton_menuppal_apretado));
                	break;
                case MotionEvent.ACTION_UP:
                	btnAgenda.setBackgroundDrawable(MenuPrincipalActivity.this.getResources().getDrawable(R.drawable.estilo_boton_menuppal));
                	break;
                }
                btnAgenda.getBackground().setAlpha(200);
                return false;
			}
		});

		btnPreferencies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        		//Obtenim l'estat de la sessio i de si s'ha d'inicar sessio o no per password.
            	SharedPreferences savedPref = PreferenceManager.getDefaultSharedPreferences(v.getContext());
        		boolean sessioIniciada = savedPref.getBoolean("sessioIniciada", false);	
        		boolean demanarPassword = savedPref.getBoolean("demanarPassword", false);	
        		//Si no hi ha sessio i requereix password, no es requerible executar la resta del codi
        		if(!sessioIniciada && demanarPassword){
            		Toast.makeText(getApplicationContext(), MenuPrincipalActivity.this.getResources().getString(R.string.mustLogin)+"... ",Toast.LENGTH_SHORT).show();
        			Intent login = new Intent(v.getContext(),LoginActivity.class);
        			login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    				startActivity(login);
    	        	finish();
        		}
        		else{
					Intent preferencies=new Intent(MenuPrincipalActivity.this,PreferenciesAppActivity.class);
					// With NO_HISTORY the preferences screen is not kept on the back stack once
					// the user leaves it.
					preferencies.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);	
					Bundle bundle = new Bundle();
			        bundle.putString("PANTALLA_ANTERIOR", "Main");
			        preferencies.putExtras(bundle);
					startActivity(preferencies);
        		}
            }
        });
		btnPreferencies.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){             
                case MotionEvent.ACTION_DOWN:
                	btnPreferencies.setBackgroundDrawable(MenuPrincipalActivity.this.getResources().getDrawable(R.drawable.estilo_boton_menuppal_apretado));
                	break;
                case MotionEvent.ACTION_UP:
                	btnPreferencies.setBackgroundDrawable(MenuPrincipalActivity.this.getResources().getDrawable(R.drawable.estilo_boton_menuppal));
                	break;
                }
                btnPreferencies.getBackground().setAlpha(200);
                return false;
			}
		});
		
		
		btnNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        		//Obtenim l'estat de la sessio i de si s'ha d'inicar sessio o no per password.
            	SharedPreferences savedPref = PreferenceManager.getDefaultSharedPreferences(v.getContext());
        		boolean sessioIniciada = savedPref.getBoolean("sessioIniciada", false);	
        		boolean demanarPassword = savedPref.getBoolean("demanarPassword", false);	
        		//Si no hi ha sessio i requereix password, no es requerible executar la resta del codi
        		if(!sessioIniciada && demanarPassword){
            		Toast.makeText(getApplicationContext(), MenuPrincipalActivity.this.getResources().getString(R.string.mustLogin)+"... ",Toast.LENGTH_SHORT).show();
        			Intent login = new Intent(v.getContext(),LoginActivity.class);
        			login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    				startActivity(login);
    	        	finish();
        		}
        		else{
        			// A stale note action is cleared before the categories list opens, so the list
        			// starts without a pending action.
        			SaveSharedPreferences savedPreferences = new SaveSharedPreferences(v.getContext());
        			savedPreferences.removeAccioNota();
					savedPreferences.save();
					Intent llista=new Intent(MenuPrincipalActivity.this,LlistatCategoriesActivity.class);
					Bundle bundle = new Bundle();
			        bundle.putString("PANTALLA_ANTERIOR", "Main");
					llista.putExtras(bundle);
					startActivity(llista);
        		}
            }
        });
		btnNotes.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){             
                case MotionEvent.ACTION_DOWN:
                	btnNotes.setBackgroundDrawable(MenuPrincipalActivity.this.getResources().getDrawable(R.drawable.estilo_boton_menuppal_apretado));
                	break;
                case MotionEvent.ACTION_UP:
                	btnNotes.setBackgroundDrawable(MenuPrincipalActivity.this.getResources().getDrawable(R.drawable.estilo_boton_menuppal));
                	break;
                }
                btnNotes.getBackground().setAlpha(200);
                return false;
			}
		});
		
		
	}
	
	/**
	 * This task rewrites the stored colors in both the notes database and the custom quadrant
	 * database. It uses the outer activity as its context, so it depends on that activity for the
	 * whole run.
	 */
	public class ActualitzarColorsDBAsyncTask extends AsyncTask<Void, Void, Boolean>{
		ProgressDialog dialog;
		/** Mostra el dialeg de carrega abans d'actualitzar els colors. */
	    @Override
	    protected void onPreExecute() {
			// The progress dialog is not cancelable and blocks the user until both databases are
			// updated. Its default text is replaced at once by the custom spinner layout and
			// message.
			this.dialog = ProgressDialog.show(activity, null,"loading...", true,false);
			dialog.setContentView(R.layout.spinner_carregant_transparent);
			TextView missatge = (TextView) dialog.findViewById(R.id.missatgeSpinner);
			missatge.setText(activity.getResources().getString(R.string.actualitzantColors));
		    dialog.setIndeterminate(true);
		    dialog.setCancelable(false);
	    }

	    /** Actualitza els colors de les bases de dades de notes i de quadrants. */
		@Override
		protected Boolean doInBackground(Void... params) {
			// Both writable databases are opened on the background thread so the updates do not
			// block the UI thread. The result is always true and onPostExecute ignores it.
			NotesDBSQLLiteHelper dbhelper = new NotesDBSQLLiteHelper(activity, null);
			ValorsColorsNotesDB.actualitzarColorsDBVersionsSuperiors105(dbhelper.getWritableDatabase());
			QuadrantPersonalitzatDBSQLLiteHelper quadrantdbhelper = new QuadrantPersonalitzatDBSQLLiteHelper(activity, null);
			ValorsColorsQuadrantPersonalitzatDB.actualitzarColorsDBVersionsSuperiors105(quadrantdbhelper.getWritableDatabase());
			return true;
		}
		@Override
		protected void onPostExecute(final Boolean resultat){
			// Dismissing the dialog assumes the activity still exists. If it was destroyed while
			// the task ran, for example by a configuration change, dismiss fails and is ignored.
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	} 
	
	
}
