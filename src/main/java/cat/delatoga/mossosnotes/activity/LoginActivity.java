/*
 * Runs when the app starts. It records the screen size, asks the three home-screen widgets to
 * refresh, and resets stored rota choices that start with a fixed prefix. On first run it hands
 * over to the credits screen. Otherwise it compares the password values stored in the events and
 * notes databases with the default password's hash or with the one kept in shared preferences.
 * From that it opens the main menu, waits for a typed password, or opens the error screen. The
 * login button checks a typed password against the same stored values, and two back presses within
 * two seconds leave to the home screen.
 */
package cat.delatoga.mossosnotes.activity;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cat.delatoga.mossosnotes.R;
import cat.delatoga.mossosnotes.activity.preferences.SaveSharedPreferences;
import cat.delatoga.mossosnotes.core.EncriptarString;
import cat.delatoga.mossosnotes.core.Utils;
import cat.delatoga.mossosnotes.database.EventDBSQLLiteHelper;
import cat.delatoga.mossosnotes.database.NotesDBSQLLiteHelper;
import cat.delatoga.mossosnotes.wigdet.CalendariMiniWidget;
import cat.delatoga.mossosnotes.wigdet.EstadistiquesFullWidget;
import cat.delatoga.mossosnotes.wigdet.EstadistiquesMiniWidget;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class LoginActivity extends Activity {
	/**
	 * Its generateMD5 value is what both databases must hold for the automatic login without a
	 * prompt.
	 */
	private static String DEFAULT_APP_PASSWORD = Utils.DEFAULT_APP_PASSWORD;
	private SharedPreferences pref;
	
	/**
	 * Set by each back press and cleared by a delayed task 2000 ms later. A press while it is true
	 * exits the app.
	 */
	private boolean doubleBackToExitPressedOnce = false;
	
	private String ID_APP_GOOGLE_ADMOB = Utils.ID_APP_GOOGLE_ADMOB;
	/**
	 * Copy of the demanarPassword preference, read only on the path after the first run.
	 */
	private boolean demanarPassword = false;
	/**
	 * Counts login button clicks up to 5. It lives only as long as this activity instance.
	 */
	private int loginCounts = 0;
	
    @Override
    protected void onDestroy() {
    	// Drawables are unbound after super.onDestroy. Any exception is only printed, so teardown
    	// never fails here.
    	super.onDestroy();
    	try {
	    	Utils.unbindDrawables(findViewById(R.id.main));
	    	System.gc();
	    } catch (Exception e) {
	    	System.out.println("ERROR LLEU!Login Activity esborrant drawables.");
	    }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        
        /******************************************************************************************/
        /***************************************** Publicidad *************************************/
        //-------- Google AdMob -----//
        AdView adView = new AdView(this, AdSize.SMART_BANNER, ID_APP_GOOGLE_ADMOB);
        // The banner is added to the publiAdMob container of the login layout and loaded with a
        // default request.
        LinearLayout layout = (LinearLayout)findViewById(R.id.publiAdMob);
		layout.addView(adView);
        adView.bringToFront();
        AdRequest request = new AdRequest();
        adView.loadAd(request);
        /******************************************************************************************/
        
        
        ImageView fons = (ImageView)this.findViewById(R.id.imatgeFonsApp);
        fons.setScaleType(ScaleType.FIT_CENTER);
        
        // Real pixel size of the default display, stored through saveSP and saved at once.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        final int widthScreen = metrics.widthPixels;
        final int heightScreen = metrics.heightPixels;
        
        final SaveSharedPreferences saveSP = new SaveSharedPreferences(this);
        saveSP.setAlturaPantalla(heightScreen);
        saveSP.setAmpladaPantalla(widthScreen);
        saveSP.save();
        
        /***** INICIALITZAR TOTS ELS WIDGETS *****/
        final Intent intentWidget = new Intent(this, CalendariMiniWidget.class);
		// Each widget provider gets an explicit ACTION_APPWIDGET_UPDATE broadcast carrying the ids
		// of its own placed instances, so placed widgets refresh on every launch. With none
		// placed, the ids array is empty.
		intentWidget.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		int [] ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), CalendariMiniWidget.class));
		intentWidget.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		this.sendBroadcast(intentWidget);
		
		final Intent intentWidget1 = new Intent(this, EstadistiquesMiniWidget.class);
		intentWidget1.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		int [] ids1 = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), EstadistiquesMiniWidget.class));
		intentWidget1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids1);
		this.sendBroadcast(intentWidget1);

		final Intent intentWidget2 = new Intent(this, EstadistiquesFullWidget.class);
		intentWidget2.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		int [] ids2 = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), EstadistiquesFullWidget.class));
		intentWidget2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids2);
		this.sendBroadcast(intentWidget2);
		/********************************************/
		
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        // The default "CAP" has only three characters, so it never matches the prefix test below.
        String tornUsuari = pref.getString("tornPersonal", "CAP");
        String tornSecundari = pref.getString("tornComparar", "CAP");
        boolean brimoOFFmsg = false;
        // A selection is reset to "CAP" only when it is longer than four characters and its first
        // four letters match the prefix, ignoring case. brimoOFFmsg keeps it to one dialog even
        // when both selections are reset.
        if ( (tornUsuari!=null) && (tornUsuari.length()>4) &&
        		(tornUsuari.substring(0, 4).toUpperCase().compareTo("Q6BE")==0) ) {
        	saveSP.setTornPersonal("CAP");
    		saveSP.save();
        	this.mostrarDialogMissatge("El quadrant que havies escollit no es troba disponible.");
        	brimoOFFmsg = true;
        }
        if ( (tornSecundari!=null) && (tornSecundari.length()>4) &&
        		(tornSecundari.substring(0, 4).toUpperCase().compareTo("Q6BE")==0) ) {
        	saveSP.setTornComparar("CAP");
    		saveSP.save();
    		if (!brimoOFFmsg) {
    			this.mostrarDialogMissatge("El quadrant que havies escollit no es troba disponible.");
    		}
        }
        
        LinearLayout fondoLogin = (LinearLayout)this.findViewById(R.id.loginLayout);
        // Both backgrounds are drawn at alpha 200 of 255, slightly transparent over the background
        // image.
        fondoLogin.getBackground().setAlpha(200);

        final TextView btnLogin = (TextView)this.findViewById(R.id.btnLogin);
        btnLogin.getBackground().setAlpha(200);
        
        boolean creditsLlegits = pref.getBoolean("creditsLlegits", false);
        // First run: each database helper gets one read call, then creditsLlegits is saved as true
        // so the next launch takes the login path. The first-run credits screen then replaces this
        // one.
        if (!creditsLlegits) {
        	
        	EventDBSQLLiteHelper eDBSQLlh = new EventDBSQLLiteHelper(this, null);
        	eDBSQLlh.llegirNumerodeRecordatorisMes("1");
        	
        	NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(this,
    				null);
    		// The object returned by llegirCategories is closed right away; its result is not
    		// used.
    		dbNotes.llegirCategories().close();
        	
        	saveSP.setCreditsLlegits(true);
    		saveSP.save();
    		Intent intent = new Intent(this, CreditsPrimerCopObresAppActivity.class);
    		startActivity(intent);
    		finish();
        } else {
        	demanarPassword = pref.getBoolean("demanarPassword", false);
        	//Prova el login des de la app (login manual des de pantalla)
        	EventDBSQLLiteHelper eDBSQLlh = new EventDBSQLLiteHelper(this, null);
        	NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(this, null);
        	String passDBEvents = eDBSQLlh.llegirPasswordUsuariEncriptat();
        	String passDBNotes = dbNotes.llegirPasswordUsuariEncriptat();
        	// This hash is the only stored value that allows entry without a prompt when
        	// demanarPassword is false.
        	String passXDefecte = EncriptarString.generateMD5(DEFAULT_APP_PASSWORD);
        	
        	String originalPasswordMD5 = null;
        	// With demanarPassword false, originalPasswordMD5 stays null, so the middle branch
        	// below cannot match.
        	if (demanarPassword) {
        		originalPasswordMD5 = pref.getString("password", null);
        	}
        	
        	//NO demanarem la pass quan l'inici de sessio es correspon a la pass per defecte del SISTEMA!!
    		if ((!demanarPassword) && (passDBEvents!=null) &&
    				(passDBNotes!=null)
    				&& (passDBEvents.compareTo(passDBNotes)==0) &&
    				(passDBEvents.compareTo(passXDefecte)==0) ){
    			//INICIAR SESSIO!!
    			saveSP.setSessioIniciada(true);
        		saveSP.save();
    			// Automatic login, taken when both databases hold equal values matching the
    			// default hash. The session flag is saved first, and finish removes the login
    			// screen from the back stack.
    			Intent intent = new Intent(this, MenuPrincipalActivity.class);
        		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	        startActivity(intent);
    	        finish();
    		} else if ((demanarPassword) && (originalPasswordMD5!=null) &&
    				(passDBEvents!=null) &&
    				(passDBNotes!=null)
    				&& (passDBEvents.trim().compareTo(passDBNotes.trim())==0) &&
    				(passDBEvents.trim().compareTo(originalPasswordMD5.trim())==0) ){
    			//PAS. Despres voldran pasar un login
    		} else {
    			// The branch above keeps this screen open for typing when asking is enabled and
    			// all three trimmed values agree. Any other combination opens ErrorLoginActivity.
    			// That includes a null from either database or databases that disagree, for
    			// example when asking is enabled but the preference password differs from the
    			// database value.
    			Intent intent = new Intent(this, ErrorLoginActivity.class);
        		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	        startActivity(intent);
    	        finish();
    		}
        	
        	EditText pass1 = (EditText)findViewById(R.id.pass);
    		pass1.setOnKeyListener(new View.OnKeyListener() {

    			@Override
    			public boolean onKey(View v, int keyCode, KeyEvent event) {
    				if (keyCode == KeyEvent.KEYCODE_ENTER) {
    					return true; // El uso de esta variable ------->>>> CONSISTE (COSUME)
    					// EN NO PROPAGAR LA ACCIÓN , es decir evitar que  saltó de línea en el campo de texto 
    				}
    				return false; // El uso de esta variable  ----------->>>> DETERMINA SI SE 
    				// PROPAGA LA ACCIÓN, en este caso el salto de linea en el editText
    			}
    		});
    		
    		// Final copies so the anonymous click listener can capture the database values read
    		// above.
    		final String passDBEventsFinal = passDBEvents;
    		final String passDBNotesFinal = passDBNotes;
    		
    		btnLogin.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				
    				// Clicks one to five only raise loginCounts. After that the counter stays at
    				// 5, and each click shows a toast, finishes this activity and opens the home
    				// screen. The password check below is still evaluated on such clicks.
    				if (loginCounts == 5) {
    					Toast.makeText(getApplicationContext(), "Incorrect login (BYE) ...", Toast.LENGTH_SHORT).show();
    					Intent intent = new Intent(Intent.ACTION_MAIN);
    					intent.addCategory(Intent.CATEGORY_HOME);
    					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    					finish();
    					startActivity(intent);
    				} else {
    					loginCounts++;
    				}
    				
    				EditText pass1 = (EditText)findViewById(R.id.pass);
    				
    				// Reread on every click, independent of the demanarPassword flag.
    				String originalPasswordMD5 = pref.getString("password", null);
    				String passIntroduit = EncriptarString.generateMD5(pass1.getText().toString());
    				// Success needs all four values non-null and, after trimming, the typed hash
    				// equal to the preference hash and both database values equal to it. If the
    				// notes database holds a different value, even the right password fails.
    				if ( (originalPasswordMD5!=null) && (passDBEventsFinal!=null) &&
    						(passDBNotesFinal!=null) &&
    						(passIntroduit!=null) &&
    						(originalPasswordMD5.trim().compareTo(passIntroduit.trim())==0) &&
    						(passDBEventsFinal.trim().compareTo(passDBNotesFinal.trim())==0) &&
    						(passDBEventsFinal.trim().compareTo(originalPasswordMD5.trim())==0) ) {
    					
    					// The session flag is written through a fresh SaveSharedPreferences built
    					// from the clicked view's context, before the menu opens.
    					SaveSharedPreferences saveSP = new SaveSharedPreferences(v.getContext());
    					saveSP.setSessioIniciada(true);
    		    		saveSP.save();

    		    		Toast.makeText(getApplicationContext(), 
    	    					"Login OK ...",
    	    					Toast.LENGTH_SHORT).show();
    		    		
    					Intent intent = new Intent(LoginActivity.this, MenuPrincipalActivity.class);
    		    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			        startActivity(intent);
    			        finish();
    				} else {
    					// On failure the field is emptied and the incorrectLogin string is shown
    					// in the message dialog.
    					pass1.setText("");
    					mostrarDialogMissatge(v.getContext().getResources().getString(R.string.incorrectLogin));
    				}
    			}
    		});
    		
    		btnLogin.setOnTouchListener(new OnTouchListener() {
    			
    			@Override
    			public boolean onTouch(View v, MotionEvent event) {
    				
    				final Context contextApp = getApplicationContext();
    				DisplayMetrics metrics = contextApp.getResources().getDisplayMetrics();
    	            // Pixel size is turned back into dip so that the -1 on press and the +1 on
    	            // release cancel out.
    	            float TextsizeDIP = (btnLogin.getTextSize() / metrics.density);
    				
    				switch(event.getAction())
    				{
    					case MotionEvent.ACTION_DOWN:
    						
    						btnLogin.setBackgroundDrawable(getResources().getDrawable(
    								R.drawable.estilo_degradado_mini_calendar_apretado_rounded));
    						btnLogin.setTextColor(getResources().getColor(R.color.Black));
    						btnLogin.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 1);
    						break;
    					case MotionEvent.ACTION_UP:
    						
    						btnLogin.setBackgroundDrawable(getResources().getDrawable(
    								R.drawable.estilo_degradado_mini_calendar_rounded));
    						btnLogin.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);
    						btnLogin.setTextColor(getResources().getColor(R.color.White));
    						break;
    				}
    				btnLogin.getBackground().setAlpha(200);
    				// Returning false keeps the event unconsumed so the click listener above still
    				// runs.
    				return false;
    			}
    		});

        }
    }

    
    /***************************************************************
	 * Doble backpress continueu previa alerta emergent de sortir. *
	 ***************************************************************/
	@Override
	public void onBackPressed() {
		// A second press within the 2000 ms window vibrates for 20 ms, ends the session if a
		// password is required, then finishes and opens the home screen.
		if (doubleBackToExitPressedOnce) {
			Vibrator vb = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vb.vibrate(20);
			
			//----- tanquem la sessio a SharedPreferences
        	boolean demanarPassword = PreferenceManager.getDefaultSharedPreferences(this).
    		getBoolean("demanarPassword", false);
        	// Session data is cleared only when a password is required. Without one, the stored
        	// session flag is left as it is.
        	if (demanarPassword) {
	        	SaveSharedPreferences saveSP = new SaveSharedPreferences(this);
		    	saveSP.removeAccioNota();
		    	saveSP.setSessioIniciada(false);
		        saveSP.save();
        	}
        	
        	//-----
			
	    	Intent i = new Intent(Intent.ACTION_MAIN);
	    	i.addCategory(Intent.CATEGORY_HOME);
	    	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	finish();
			startActivity(i);
		} else {
			
			// A first press only shows the sortirApp toast.
			Toast.makeText(getApplicationContext(), getString(R.string.sortirApp), Toast.LENGTH_SHORT).show();
		}
		
		// The flag is set on every press, and each press posts its own reset after 2000 ms through
		// a Handler on the main thread.
		doubleBackToExitPressedOnce = true;
		
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
	}
	
	/***************************
	 * Funcio alertes emergent *
	 ***************************/
	private void mostrarDialogMissatge(String missatge) {
		// Builds a dialog with no title from alertdialog_informacio. The message text and the OK
		// listeners are set after show(), on views of the inflated layout.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		View dialogView = getLayoutInflater().inflate(
				R.layout.alertdialog_informacio, null);
		dialog.setContentView(dialogView);
		// Cancelable, so the back key closes it as well as OK.
		dialog.setCancelable(true);

		dialog.show();

		TextView msg = (TextView) dialogView.findViewById(R.id.mensaje);
		msg.setText(missatge);

		final TextView ok = (TextView) dialogView.findViewById(R.id.BtnOk);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ok.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				final Context contextApp = getApplicationContext();
				DisplayMetrics metrics = contextApp.getResources().getDisplayMetrics();
	            // A pressed OK turns blue with white text and shrinks by 1 dip, and release
	            // restores white with black text and the original size. Returning false lets the
	            // click still dismiss the dialog.
	            float TextsizeDIP = (ok.getTextSize() / metrics.density);
				
				switch(event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						
						ok.setBackgroundColor(getResources().getColor(R.color.BlauCalendari));
						ok.setTextColor(getResources().getColor(R.color.White));
						ok.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 1);
						break;
					case MotionEvent.ACTION_UP:
						
						ok.setBackgroundColor(getResources().getColor(R.color.White));
						ok.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);
						ok.setTextColor(getResources().getColor(R.color.Black));
						break;
				}
				return false;
			}
		});
	}
}
