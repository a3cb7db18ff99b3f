/*
 * Builds a screen for searching calendar events by category and date range, and shows a banner ad.
 * onCreate fills in today's date and an initial range from 1 February of the current year to 31
 * January of the next year, then wires the date pickers and buttons. The chosen range is kept as
 * "yyyy-MM-dd HH:mm:ss" strings in two hidden-style TextViews, which both the pickers and the
 * search read back. A search first counts the matches through contarRecordatoris and, only if the
 * count is non-zero, opens the results list with the range and category in a Bundle. onBackPressed
 * either goes back normally or opens the month calendar, depending on which screen launched this
 * one.
 */
package cat.delatoga.mossosnotes.activity.calendar;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cat.delatoga.mossosnotes.R;
import cat.delatoga.mossosnotes.activity.MenuPrincipalActivity;
import cat.delatoga.mossosnotes.core.Utils;
import cat.delatoga.mossosnotes.core.calendar.GestioCalendari;
import cat.delatoga.mossosnotes.database.EventDBSQLLiteHelper;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CercarEventsActivity extends Activity {

	/**
	 * Holds this activity so the anonymous listeners can pass it as a Context without writing
	 * CercarEventsActivity.this.
	 */
	private Activity estaActividad;

	/**
	 * The six date-part fields hold the start and end year, month and day as strings, with month
	 * and day zero-padded to two digits so they can be joined into timestamp text.
	 */
	private String anyDataIniciEscollit;
	private String mesDataIniciEscollit;
	private String diaDataIniciEscollit;				
	private String anyDataFiEscollit;
	private String mesDataFiEscollit;
	private String diaDataFiEscollit;

	/**
	 * These two TextViews are the working copy of the range: their text is what the search sends
	 * and what each date picker parses to choose its starting date.
	 */
	private TextView valorDataInici;
	private TextView valorDataFi;	
	
	/**
	 * Copies the ad unit id from Utils once per instance for use when the banner is built.
	 */
	private 	String  ID_APP_GOOGLE_ADMOB   		= Utils.ID_APP_GOOGLE_ADMOB;
	
	
	
	/**
	 * Retorna el nombre d'events segons els paremetres de cerca
	 * 		Tipus d'event
	 *      Data d'inici
	 *      Data de fi
	 */
	private int contarRecordatoris(String tipus,String dataInici,String dataFi){
		
		// Opens a new helper on each call and returns the helper's count unchanged. When tipus
		// equals the resource code for all categories, "0" is passed as the category instead of
		// that code; otherwise tipus is passed as is.
		int numRecordatoris = 0;
		EventDBSQLLiteHelper  eDBSQLlh;	
		
		// Obrir la Base de dades
		// ----------------------------------------------------------------------------------------------------		
		eDBSQLlh  = new EventDBSQLLiteHelper(estaActividad,null);
		
		// Llegir el numero d'events per tots els tipus o la categoria seleccionada
		// ---------------------------------------------------------------------------
		if (tipus.compareTo(estaActividad.getResources().getString(R.string.codigEventsTots)) == 0)
			numRecordatoris = eDBSQLlh.llegirNumerodeRecordatoris(dataInici,dataFi,"0");
		else
			numRecordatoris = eDBSQLlh.llegirNumerodeRecordatoris(dataInici,dataFi,tipus);
		
		return numRecordatoris;
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cercar_event_activity);
		
		// Must be set before any listener below runs, because the listeners and contarRecordatoris
		// read it.
		estaActividad = this;
		
		// -- BANNER ---------------------------------
		// ------------------------------------------------------------------------
		AdView adView = new AdView(this, AdSize.SMART_BANNER, ID_APP_GOOGLE_ADMOB);

		// Lookup the LinearLayout that holds the banner
		LinearLayout layout = (LinearLayout)findViewById(R.id.publiAdMob);

		// Add the adView to it
		layout.addView(adView);
		// Adds the banner to the publiAdMob container, raises it above its siblings and starts
		// loading a generic ad request.
		adView.bringToFront();
		// Initiate a generic request to load it with an ad
		adView.loadAd(new AdRequest());
		
		// ---------------------------------------------------------------------------------
		// AVUI 
		// ---------------------------------------------------------------------------------
		GestioCalendari gestioCal = new GestioCalendari();	
		// Date's deprecated getters are zero-based or offset: getDate is the day of the month,
		// getYear is years since 1900 (hence +1900), and getMonth runs from 0 for January.
		Date avui = gestioCal.getAvui();
		Integer dia = avui.getDate();
		Integer any = avui.getYear()+1900;
	    String nomDia;
	    String nomMes;
	    Integer mes = (Integer)avui.getMonth();

	    // Recuperar referencies Caixes de texte dia 
		TextView t = (TextView) findViewById(R.id.dataDia2);
		// Fills the four header views with today's day number, upper-cased weekday name, month
		// name and year.
		t.setText(dia.toString());
	    t = (TextView) findViewById(R.id.dataNomDia2);
	    nomDia = gestioCal.getDiaSetmanaNomLlarg(avui.getDay(),this);
	    t.setText(String.valueOf(nomDia).toUpperCase());
	    // Recuperar referencies Caixes de texte mes i any 
	    t = (TextView) findViewById(R.id.dataMes2);
		// The substrings "d'" and "de " are removed from the month name before it is upper-cased
		// for the header.
		nomMes = gestioCal.getMes(mes,this).replace("d'", "").replace("de ", "");
		t.setText(nomMes.toUpperCase());
	    t = (TextView) findViewById(R.id.dataAny2);
		t.setText(any.toString());	
		
		

		// ---------------------------------------------------------------------------------
		// Referencies Botons de data inici i data fi
		// ---------------------------------------------------------------------------------
		final Button btnDataInici = (Button)findViewById(R.id.BtnDataIniciEvent);
		final Button btnDataFi    = (Button)findViewById(R.id.BtnDataFiEvent);			
		final Spinner tipusEvent = (Spinner) findViewById(R.id.tipusEvent);
		
		// Both range views must always hold text in "yyyy-MM-dd HH:mm:ss" form with zero-padded
		// parts, because the pickers read fixed substring positions and Timestamp.valueOf parses
		// it.
		valorDataInici = (TextView) findViewById(R.id.dataIniciTimestamp);
		valorDataFi    = (TextView) findViewById(R.id.dataFiTimestamp);	
		

		// ----------------------------------------------------------------------------------
		// Carga l'etiqueta del botó
		// ----------------------------------------------------------------------------------
		Calendar cal = new GregorianCalendar();
		// set changes only year, month and day, so the calendar keeps the current time of day;
		// only the date parts are used below.
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		// The default start is 1 February of the current year.
		cal.set(any,Calendar.FEBRUARY,1);		
		String diaSetmana;		
		// DATA INICI		
		diaSetmana = gestioCal.getDiaSetmanaNomLlarg(cal.getTime().getDay(),this);
		nomMes = gestioCal.getMes(cal.getTime().getMonth(),this);
		diaDataIniciEscollit = String.valueOf(cal.getTime().getDate());
		// One-digit days and months get a leading zero so that, for example, day 1 and month index
		// 1 become "01" and "02".
		if (diaDataIniciEscollit.length() == 1) 
			diaDataIniciEscollit	= "0"+diaDataIniciEscollit;
		mesDataIniciEscollit = String.valueOf(cal.getTime().getMonth()+1);
		if (mesDataIniciEscollit.length() == 1) 
			mesDataIniciEscollit	= "0"+mesDataIniciEscollit;
		anyDataIniciEscollit = String.valueOf(cal.getTime().getYear()+1900);
        btnDataInici.setText(diaSetmana+", "+diaDataIniciEscollit+" "+nomMes+" "+getString(R.string.de)+" "+anyDataIniciEscollit);
        // With current year Y this stores "Y-02-01 00:00:00" as the start timestamp.
        valorDataInici.setText(anyDataIniciEscollit+"-"+mesDataIniciEscollit+"-"+diaDataIniciEscollit+" 00:00:00");

		// DATA FI
	    cal.add(Calendar.DATE, -1); 
		// Stepping back one day from 1 February gives 31 January, and adding a year then gives 31
		// January of Y+1, so the default range covers one full year.
		cal.add(Calendar.YEAR, 1); 
		diaSetmana = gestioCal.getDiaSetmanaNomLlarg(cal.getTime().getDay(),this);
		nomMes = gestioCal.getMes(cal.getTime().getMonth(),this);
		diaDataFiEscollit = String.valueOf(cal.getTime().getDate());
		if (diaDataFiEscollit.length() == 1) 
			diaDataFiEscollit	= "0"+diaDataFiEscollit;
		mesDataFiEscollit = String.valueOf(cal.getTime().getMonth()+1);
		if (mesDataFiEscollit.length() == 1) 
			mesDataFiEscollit	= "0"+mesDataFiEscollit;
		anyDataFiEscollit = String.valueOf(cal.getTime().getYear()+1900);
        btnDataFi.setText(diaSetmana+", "+diaDataFiEscollit+" "+nomMes+" "+getString(R.string.de)+" "+anyDataFiEscollit);
        // The end timestamp carries the suffix " 23:59:99" rather than a midnight time, and this
        // text is what gets compared and searched.
        valorDataFi.setText(anyDataFiEscollit+"-"+mesDataFiEscollit+"-"+diaDataFiEscollit+" 23:59:99");
		
		
		// --------------------------------------------------------------------------------------------------
		// Botó para cercar 
		// --------------------------------------------------------------------------------------------------
		final TextView btnCercar = (TextView)findViewById(R.id.BtnCercar);
		// Runs the search in two steps: count the matches first, then either report no results or
		// open the list screen.
		btnCercar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				int posicio;
				String dataInici;
				String dataFi;
				String tipus;
				int numItems;
				
				EventDBSQLLiteHelper  eDBSQLlh;					

				
				// Categoria dels events a cercar
				// ---------------------------------------------------------------------------
				posicio = tipusEvent.getSelectedItemPosition();
				// The spinner position indexes tipus_events_values_cerca, so the spinner's entries
				// must appear in the same order as that array.
				tipus = String.valueOf(getResources().getStringArray(R.array.tipus_events_values_cerca)[posicio]);
				
				// Data inici i data fi dels events a cercar
				// ---------------------------------------------------------------------------				
				dataInici = ((TextView)valorDataInici.findViewById(R.id.dataIniciTimestamp)).getText().toString();
				dataFi    = ((TextView)valorDataFi.findViewById(R.id.dataFiTimestamp)).getText().toString();
				
				// Obrir la Base de dades
				// ---------------------------------------------------------------------------
				eDBSQLlh  = new EventDBSQLLiteHelper(estaActividad,null);
				
				// Nombre de items a mostrar
				// ---------------------------------------------------------------------------				
				numItems = contarRecordatoris(tipus,dataInici,dataFi);
				
				// With no matches the user stays on this screen and sees an information dialog
				// instead of an empty list.
				if(numItems==0)
				{
					// Ningun resultat a mostar
					final Dialog dialog = new Dialog(estaActividad);

					// The dialog has no title bar and is built from the alertdialog_informacio
					// layout; touching outside or pressing back closes it, as does its OK button.
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					LayoutInflater inflater = estaActividad.getLayoutInflater();					
					View view = inflater.inflate (R.layout.alertdialog_informacio, null);
					dialog.setContentView(view);
					dialog.setCancelable(true);
					dialog.show();

					TextView msg = (TextView) view.findViewById(R.id.mensaje);					
					// The message is set after show(), which still updates the visible dialog
					// because the view was inflated and attached by setContentView.
					msg.setText(estaActividad.getResources().getString(R.string.resultat0cerques));

					final TextView ok = (TextView) view.findViewById(R.id.BtnOk);
					ok.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();							
						}
					});

					// Gives the OK button pressed feedback by colours and text size. Returning
					// false leaves the event unconsumed, so the click listener above still
					// dismisses the dialog.
					ok.setOnTouchListener(new OnTouchListener(){
						@Override
						public boolean onTouch(View arg0, MotionEvent motionEvent) {


							// Obtain metrics to convert back the DPI to user preference 
							DisplayMetrics metrics = 
									getApplicationContext().getResources().getDisplayMetrics(); 

							// getTextSize is in pixels; dividing by density gives dp, so the text
							// can be set one dp smaller on press and one dp larger on release,
							// returning to the size it had before the press.
							float TextsizeDIP = ok.getTextSize()/metrics.density; 

							switch (motionEvent.getAction()) {       
								case MotionEvent.ACTION_DOWN:
									ok.setBackgroundColor(getResources().getColor(R.color.BlauCalendari));
									ok.setTextColor(getResources().getColor(R.color.White));									
									ok.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP-1);
									break;       
								case MotionEvent.ACTION_UP: 									
									ok.setBackgroundColor(getResources().getColor(R.color.White));
									ok.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP+1);
									ok.setTextColor(getResources().getColor(R.color.Black));									
									break; 
							}
							return false;
						}
					}); 
					

				}
				else
				{
					// Mostrar la llista
					Intent intent = new Intent(estaActividad, LlistaEventsCercatsActivity.class);

					// The results screen receives the previous-screen marker "CercarEvents" plus
					// dataInici, dataFi and tipus as string extras.
					Bundle bundle = new Bundle();					
					// Estableix la pantalla anterior
					bundle.putString("PANTALLA_ANTERIOR","CercarEvents");
					// Data d'inici per ser cercat a la llista
					bundle.putString("dataInici",dataInici);
					// Data de fi per ser cercat a la llista
					bundle.putString("dataFi",dataFi);
					//Tipus d'event
					bundle.putString("tipus",tipus);



					intent.putExtras(bundle);

					startActivity(intent);
				}

			}
		});    
		// Same pressed-state effect as the OK button, using gradient drawables instead of flat
		// colours; returning false lets the click start the search.
		btnCercar.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View arg0, MotionEvent motionEvent) {


				// Obtain metrics to convert back the DPI to user preference 
				DisplayMetrics metrics = 
						getApplicationContext().getResources().getDisplayMetrics(); 

				float TextsizeDIP = btnCercar.getTextSize()/metrics.density; 

				switch (motionEvent.getAction()) {       
					case MotionEvent.ACTION_DOWN:
						btnCercar.setBackgroundDrawable(getResources().getDrawable(R.drawable.estilo_degradado_mini_calendar_apretado));
						btnCercar.setTextColor(getResources().getColor(R.color.CalendarMenuInferior));									
						btnCercar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP-1);
						break;       
					case MotionEvent.ACTION_UP: 									
						btnCercar.setBackgroundDrawable(getResources().getDrawable(R.drawable.estilo_degradado_mini_calendar));
						btnCercar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP+1);
						btnCercar.setTextColor(getResources().getColor(R.color.White));									
						break; 
				}
				return false;
			} 
		});     
		

		// --------------------------------------------------------------------------------------------------
		// Botó para tornar enrere
		// --------------------------------------------------------------------------------------------------
		final TextView btnTornar = (TextView)findViewById(R.id.BtnTornar);
		btnTornar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The back button reuses onBackPressed so it behaves exactly like the hardware
				// back key, vibration included.
				onBackPressed();			

			}
		});    
		// Pressed-state feedback for the back button, shrinking its text by one dp on press and
		// restoring it on release.
		btnTornar.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View arg0, MotionEvent motionEvent) {


				// Obtain metrics to convert back the DPI to user preference 
				DisplayMetrics metrics = 
						getApplicationContext().getResources().getDisplayMetrics(); 

				float TextsizeDIP = btnTornar.getTextSize()/metrics.density; 

				switch (motionEvent.getAction()) {       
					case MotionEvent.ACTION_DOWN:
						btnTornar.setBackgroundDrawable(getResources().getDrawable(R.drawable.estilo_degradado_mini_calendar_apretado));
						btnTornar.setTextColor(getResources().getColor(R.color.CalendarMenuInferior));									
						btnTornar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP-1);
						break;       
					case MotionEvent.ACTION_UP: 									
						btnTornar.setBackgroundDrawable(getResources().getDrawable(R.drawable.estilo_degradado_mini_calendar));
						btnTornar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP+1);
						btnTornar.setTextColor(getResources().getColor(R.color.White));									
						break; 
				}
				return false;
			} 
		});   		

		// ---------------------------------------------------------------------------------------
		// Per obtenir la data dia mes i any de la data d'inici seleccionada
		// ---------------------------------------------------------------------------------------		
		btnDataInici.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// ---------------------------------------------------------------------------------------
				// Listener per capturar la data seleccionada
				// ---------------------------------------------------------------------------------------				
				DatePickerDialog.OnDateSetListener listenerFecha =  new DatePickerDialog.OnDateSetListener(){

					@Override
					public void onDateSet(DatePicker view, int anyEscollit,  int mesEscollit, int diaEscollit) {		
						String diaSetmana;
						String nomMes;

						String data;
						
						// Data dia
						diaDataIniciEscollit	= String.valueOf(diaEscollit);
						if (diaDataIniciEscollit.length() == 1) 
							diaDataIniciEscollit	= "0"+diaDataIniciEscollit;

						// Data mes
						mesDataIniciEscollit	= String.valueOf(mesEscollit+1);
						if (mesDataIniciEscollit.length() == 1) 
							mesDataIniciEscollit	= "0"+mesDataIniciEscollit;
						
						// Data any
						anyDataIniciEscollit  	= String.valueOf(anyEscollit);

						// The shared calendar is reused only to compute the weekday and month name
						// for the label; the range itself lives in the TextViews.
						cal.set(anyEscollit, mesEscollit, diaEscollit);
						
						// Dia de la setmana
				        diaSetmana = gestioCal.getDiaSetmanaNomCurt(cal.getTime().getDay(),estaActividad);
						// Mes del any
				        nomMes = gestioCal.getMes(cal.getTime().getMonth(),estaActividad);
			            // This label uses the short weekday name and the unpadded day number,
			            // unlike the label built in onCreate.
			            btnDataInici.setText(diaSetmana+", "+cal.getTime().getDate()+" "+nomMes+" "+getString(R.string.de)+" "+(cal.getTime().getYear()+1900));
		
			            data=anyDataIniciEscollit+"-"+mesDataIniciEscollit+"-"+diaDataIniciEscollit+" 00:00:00";
			            valorDataInici.setText(data);
			            
			            
			            // Validar que data Fi es vàlida
			            Timestamp data1 = Timestamp.valueOf(valorDataInici.getText().toString());
			    	    Timestamp data2 = Timestamp.valueOf(valorDataFi.getText().toString());
			    	    			    	    
			    	    
			    	    // Si la data Fi es anterior a la data d'inici
			    	    if(data2.before(data1))
			    	    {
			    	    	// Establir data Fi 
			    	    	btnDataFi.setText(btnDataInici.getText().toString());
			            	valorDataFi.setText(valorDataInici.getText().toString());
			            	
							// Data Fi
							diaDataFiEscollit	= String.valueOf(diaEscollit);
							if (diaDataFiEscollit.length() == 1) 
								diaDataFiEscollit	= "0"+diaDataFiEscollit;

							// Data mes
							mesDataFiEscollit	= String.valueOf(mesEscollit+1);
							if (mesDataFiEscollit.length() == 1) 
								mesDataFiEscollit	= "0"+mesDataFiEscollit;
							
							// Data any
							anyDataFiEscollit  	= String.valueOf(anyEscollit);
			    	    	
			    	    }
		    			
					}
				};

				//Lanzar DatePickerDialog
				// ---------------------------------------------------------------------------------------
				// Propietats del Dialog 
				// ---------------------------------------------------------------------------------------								
				DatePickerDialog dp;
				// On API 11 and later the dialog uses the Holo light theme with no action bar and
				// a transparent window background; older versions get the default dialog.
				if (Build.VERSION.SDK_INT >= 11)
				{
					// The picker opens on the current start date, read from the fixed positions of
					// the timestamp text: year at 0-4, month at 5-7 (minus 1 for the zero-based
					// picker) and day at 8-10.
					dp = new DatePickerDialog(arg0.getContext(),android.R.style.Theme_Holo_Light_Dialog_NoActionBar,listenerFecha,Integer.valueOf(valorDataInici.getText().toString().substring(0,4)),Integer.valueOf(valorDataInici.getText().toString().substring(5,7))-1,Integer.valueOf(valorDataInici.getText().toString().substring(8,10)));
					dp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));					
				}
				else
					dp = new DatePickerDialog(arg0.getContext(),listenerFecha,Integer.valueOf(valorDataInici.getText().toString().substring(0,4)),Integer.valueOf(valorDataInici.getText().toString().substring(5,7))-1,Integer.valueOf(valorDataInici.getText().toString().substring(8,10)));
				
				
				dp.show();
			}
		});  		
				

		// ---------------------------------------------------------------------------------------
		// Per obtenir la data dia mes i any de la data de fi seleccionada
		// ---------------------------------------------------------------------------------------		
		btnDataFi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// ---------------------------------------------------------------------------------------
				// Listener per capturar la data seleccionada
				// ---------------------------------------------------------------------------------------				
				DatePickerDialog.OnDateSetListener listenerFecha =  new DatePickerDialog.OnDateSetListener(){

					@Override
					public void onDateSet(DatePicker view, int anyEscollit,  int mesEscollit, int diaEscollit) {		
						String diaSetmana;
						String nomMes;
						Timestamp data1;
						Timestamp data2;
						String data;						
						
						// Data dia
						diaDataFiEscollit	= String.valueOf(diaEscollit);
						if (diaDataFiEscollit.length() == 1) 
							diaDataFiEscollit	= "0"+diaDataFiEscollit;

						// Data mes
						mesDataFiEscollit	= String.valueOf(mesEscollit+1);
						if (mesDataFiEscollit.length() == 1) 
							mesDataFiEscollit	= "0"+mesDataFiEscollit;
						
						// Data any
						anyDataFiEscollit  	= String.valueOf(anyEscollit);

						// The calendar here is the same local object the start listener uses, so
						// each picker sets it fully before reading it.
						cal.set(anyEscollit, mesEscollit, diaEscollit);
						
						// Dia de la setmana
				        diaSetmana = gestioCal.getDiaSetmanaNomCurt(cal.getTime().getDay(),estaActividad);
						// Mes del any
				        nomMes = gestioCal.getMes(cal.getTime().getMonth(),estaActividad);
			            btnDataFi.setText(diaSetmana+", "+cal.getTime().getDate()+" "+nomMes+" "+getString(R.string.de)+" "+(cal.getTime().getYear()+1900));

		
			            data=anyDataFiEscollit+"-"+mesDataFiEscollit+"-"+diaDataFiEscollit+" 23:59:99";
			            valorDataFi.setText(data);
			            
			            // Validar que data Fi es vàlida
			            data1 = Timestamp.valueOf(valorDataInici.getText().toString());
			    	    data2 = Timestamp.valueOf(valorDataFi.getText().toString());
			    	    
			    	    // Si la data Fi es anterior a la data d'inici posem la data d'inici como data fi
			    	    // Establir dades noves
			    	    if(data2.before(data1))
			    	    {
			    	    	btnDataFi.setText(btnDataInici.getText().toString());
			            	valorDataFi.setText(valorDataInici.getText().toString());
			    	    }

					}
				};

				//Lanzar DatePickerDialog
				// ---------------------------------------------------------------------------------------
				// Propietats del Dialog 
				// ---------------------------------------------------------------------------------------								
				DatePickerDialog dp;
				// Same theming split as the start picker; this one opens on the current end date
				// parsed from valorDataFi.
				if (Build.VERSION.SDK_INT >= 11)
				{
					dp = new DatePickerDialog(arg0.getContext(),android.R.style.Theme_Holo_Light_Dialog_NoActionBar,listenerFecha,Integer.valueOf(valorDataFi.getText().toString().substring(0,4)),Integer.valueOf(valorDataFi.getText().toString().substring(5,7))-1,Integer.valueOf(valorDataFi.getText().toString().substring(8,10)));		    
					dp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				}
				else
					dp = new DatePickerDialog(arg0.getContext(),listenerFecha,Integer.valueOf(valorDataFi.getText().toString().substring(0,4)),Integer.valueOf(valorDataFi.getText().toString().substring(5,7))-1,Integer.valueOf(valorDataFi.getText().toString().substring(8,10)));
			    			    
				dp.show();
			}
		});  				
		
		
		// -------------------------------------------------------------------------
		// Tornar a la pantalla inicial si es fa click al logotip
		// -------------------------------------------------------------------------
		RelativeLayout btnHome = (RelativeLayout) findViewById(R.id.logoImg);
		// Tapping the logo opens the main menu and finishes this activity, so back from the menu
		// does not return here.
		btnHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(estaActividad, MenuPrincipalActivity.class);
				startActivity(intent);	
				finish();

			}
		});     
		// Changes the logo background while pressed and restores it on release; returning false
		// lets the click still fire.
		btnHome.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View arg0, MotionEvent motionEvent) {

				switch (motionEvent.getAction()) {       
					case MotionEvent.ACTION_DOWN:
						btnHome.setBackgroundColor(getResources().getColor(R.color.CalendarMenuInferior));
						break;       		
					case MotionEvent.ACTION_UP: 									
						btnHome.setBackgroundColor(getResources().getColor(R.color.Black));
						break; 
				}
				return false;
			} 
		});    
		
		
		
	}		
	
	@Override
	public void onBackPressed() {
		// Si la pantalla anterior ha estat la vista calendari mes (VistaMes)
		// es torna amb el comportament per defecte; si no, s'obre el calendari del mes actual
		
		Bundle bundle;
		
  	    Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
  	    // A 5 ms vibration gives tactile feedback on every back action.
  	    v.vibrate(5);

		bundle = getIntent().getExtras();


		// Reads the PANTALLA_ANTERIOR extra of the intent that started this screen. Only
		// "VistaMes" uses the default back behaviour; any other value, or none, opens the
		// calendar.
		if (bundle.getString("PANTALLA_ANTERIOR") != null && bundle.getString("PANTALLA_ANTERIOR").compareTo("VistaMes") == 0){
		    // Ha de tornar a la pantalla anterior utilitzant el comportament per defecte del boto
			super.onBackPressed();
		}
		else
		{
			// Nou intent per la pantalla del calendari
			Intent intent = new Intent(this, CalendarActivity.class);  
			
			 
	        // L'activitat del calendari no es queda a l'historial
	        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);	        

			// The calendar is opened on the current month, sent as the zero-based month index with
			// the full year.
			GestioCalendari cal = new GestioCalendari();	
			Date avui = cal.getAvui();					          
	      
	        // Data actual passar per la crida del intent 
	        bundle.remove("mes");
	        // The launching intent's extras are reused, with old mes and any removed and the
	        // marker set to CercarEvents before the new values are added.
	        bundle.remove("any");
			bundle.putString("PANTALLA_ANTERIOR","CercarEvents");			
			bundle.putString("mes",String.valueOf(avui.getMonth()));
			bundle.putString("any",String.valueOf(avui.getYear()+1900));
			
			
	        intent.putExtras(bundle);	        
			startActivity(intent);  	
			// This screen finishes after launching the calendar, so it does not remain on the back
			// stack.
			finish();
		}
        
		
	}
	
}
