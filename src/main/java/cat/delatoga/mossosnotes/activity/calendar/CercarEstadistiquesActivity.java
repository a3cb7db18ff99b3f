/*
 * Builds a screen for choosing a date range for statistics, then opens the statistics screen with
 * that range. onCreate shows today's date and fills the start and end buttons with a default
 * twelve-month range from 1 February to 31 January. Each date is kept twice: as a readable label
 * on its button and as a "yyyy-MM-dd HH:mm:ss" string in a separate TextView. The date-picker
 * listeners rewrite both copies and stop the end from falling before the start. The search button
 * sends the two strings onward. One Calendar created in onCreate is shared by both picker
 * listeners, which set year, month and day in full before reading it.
 */
package cat.delatoga.mossosnotes.activity.calendar;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cat.delatoga.mossosnotes.R;
import cat.delatoga.mossosnotes.activity.MenuPrincipalActivity;
import cat.delatoga.mossosnotes.core.Utils;
import cat.delatoga.mossosnotes.core.calendar.GestioCalendari;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CercarEstadistiquesActivity extends Activity{

	/**
	 * Kept so the anonymous listeners below can pass this activity as Context and Intent source,
	 * since inside them this refers to the listener.
	 */
	private Activity 	estaActividad;
	/**
	 * Holds the start as a timestamp string; the start picker reads year, month and day back by
	 * fixed character positions, so the zero-padded format must be kept.
	 */
	private TextView	valorDataInici;
	private TextView	valorDataFi;
	/**
	 * Zero-padded two-digit day and month and four-digit year of the start date, assembled into
	 * valorDataInici.
	 */
	private String		diaDataIniciEscollit;			
	private String		mesDataIniciEscollit;			
	private String		anyDataIniciEscollit;
	/**
	 * Same pieces for the end date; they are rewritten when the end changes, but valorDataFi is
	 * what the search button actually sends.
	 */
	private String		diaDataFiEscollit;			
	private String		mesDataFiEscollit;			
	private String		anyDataFiEscollit;

	private String  ID_APP_GOOGLE_ADMOB	= Utils.ID_APP_GOOGLE_ADMOB;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cercar_estadistiques_activity);
		estaActividad       = this;
		/** PUBLICIDAD GOOGLE ADMOB	*/
		AdView adView=new AdView(this,AdSize.SMART_BANNER,ID_APP_GOOGLE_ADMOB);
		// The banner goes into the publiAdMob container and is requested as soon as the screen is
		// created.
		LinearLayout layout	=	(LinearLayout)findViewById(R.id.publiAdMob);
		layout.addView(adView);
		adView.bringToFront();
		adView.loadAd(new AdRequest());
		//RECOGEMOS EL DIA, EL MES Y EL añO ACTUAL
		GestioCalendari		gestioCal=new	GestioCalendari();
		Date				avui=gestioCal.getAvui();
		Integer				dia=avui.getDate();
		// Date.getYear counts from 1900 and getMonth from 0, so January gives mes 0.
		Integer				any=avui.getYear()+1900;
		Integer				mes=avui.getMonth();
		// In January the default range must be the one that began last February, so the year drops
		// by one; dataAny below shows this adjusted year too.
		if(mes.intValue()==0){
			any=any.intValue()-1;
		}
		//SI ESTOY EN ENERO, EL RANGO EMPIEZA EN EL AÑO ANTERIOR

		TextView	dataDia			=	(TextView)findViewById(R.id.dataDia2);
		dataDia.setText(dia.toString());																	//DIA
		TextView	dataNomDia		=	(TextView)findViewById(R.id.dataNomDia2);
		dataNomDia.setText(String.valueOf(GestioCalendari.getDiaSetmanaNomLlarg(avui.getDay(), this)).toUpperCase());		//DIA DE LA SEMANA EN MAYUSCULA
		TextView	dataMes			=	(TextView)findViewById(R.id.dataMes2);
		// The month name has any "d'" or "de " removed so only the bare name is shown in capitals.
		String 		nomMes			=	GestioCalendari.getMes(mes.intValue(), this).replace("d'", "").replace("de ", "");
		dataMes.setText(nomMes.toUpperCase());																//MES EN MAYUSCULA
		TextView	dataAny			=	(TextView)findViewById(R.id.dataAny2);
		dataAny.setText(any.toString());																	//AÑO
		Button	btnDataInici		=	(Button)findViewById(R.id.BtnDataIniciEvent);
		Button	btnDataFi			=	(Button)findViewById(R.id.BtnDataFiEvent);
		valorDataInici					=(TextView) findViewById(R.id.dataIniciTimestamp);
		valorDataFi						=(TextView) findViewById(R.id.dataFiTimestamp);
		Calendar cal 					= new GregorianCalendar();
		// Only year, month and day of this calendar are used afterwards; its time of day is never
		// read.
		cal.setFirstDayOfWeek(Calendar.MONDAY);												//LA SEMANA EMPIEZA EN LUNES
		//BTNINICI: 1 DE FEBRERO
		cal.set(any, Calendar.FEBRUARY, 1);
		// The start defaults to 1 February of the adjusted year: in any month but January of year
		// Y it is 1 February Y, and in January of year Y it is 1 February Y-1.
		String	diaSetmana		=	GestioCalendari.getDiaSetmanaNomLlarg(cal.getTime().getDay(), this);			//WEEKDAY
		nomMes					=	GestioCalendari.getMes(cal.getTime().getMonth(), this);					//NOM MES
		diaDataIniciEscollit	=	String.valueOf( cal.getTime().getDate() );								//DIA DATA ESCOLLIDA
		// Day and month are padded to two digits so Timestamp.valueOf can parse the string and the
		// pickers' fixed substring offsets hold; day 1 becomes "01", month 2 becomes "02".
		if(diaDataIniciEscollit.length()==1){
			diaDataIniciEscollit=	"0"+diaDataIniciEscollit;
		}
		mesDataIniciEscollit	=	String.valueOf(cal.getTime().getMonth()+1);
		if(mesDataIniciEscollit.length()==1){
			mesDataIniciEscollit=	"0"+mesDataIniciEscollit;
		}
		anyDataIniciEscollit	=	String.valueOf(cal.getTime().getYear()+1900);
		// The label uses the long weekday name; the same date is stored at midnight in
		// valorDataInici.
		btnDataInici.setText(diaSetmana+", "+diaDataIniciEscollit+" "+nomMes+" "+getString(R.string.de)+" "+anyDataIniciEscollit);
		                                                                                     				//GUARDAMOS SEGUN FORMATO TIMESTAMP
		valorDataInici.setText(anyDataIniciEscollit+"-"+mesDataIniciEscollit+"-"+diaDataIniciEscollit+" 00:00:00");
		
		//BTNFI: UN AÑO DESPUES MENOS UN DIA
		cal.add(Calendar.DAY_OF_MONTH, -1);
		// Going back one day from 1 February lands on 31 January of the same year, and adding a
		// year then gives 31 January of the next year. The range therefore covers twelve whole
		// months, ending the day before the next 1 February.
		cal.add(Calendar.YEAR, 1);		//INCREMENTAMOS EL AñO
		diaSetmana		=	GestioCalendari.getDiaSetmanaNomLlarg(cal.getTime().getDay(), this);			//WEEKDAY
		nomMes					=	GestioCalendari.getMes(cal.getTime().getMonth(), this);					//NOM MES
		diaDataFiEscollit	=	String.valueOf( cal.getTime().getDate() );								//DIA DATA ESCOLLIDA
		if(diaDataFiEscollit.length()==1){
			diaDataFiEscollit	=	"0"+diaDataFiEscollit;
		}
		mesDataFiEscollit	=	String.valueOf(cal.getTime().getMonth()+1);
		if(mesDataFiEscollit.length()==1){
			mesDataFiEscollit	=	"0"+mesDataFiEscollit;
		}
		anyDataFiEscollit	=	String.valueOf(cal.getTime().getYear()+1900);
		btnDataFi.setText(diaSetmana+", "+diaDataFiEscollit+" "+nomMes+" "+getString(R.string.de)+" "+anyDataFiEscollit);
		// The end is stored with a late time of day so the end day itself counts when compared
		// with the start.
		valorDataFi.setText(anyDataFiEscollit+"-"+mesDataFiEscollit+"-"+diaDataFiEscollit+" 23:59:99");		//GUARDAMOS SEGUN FORMATO TIMESTAMP
		/*&&&&&&&&&&&&&&&&&&&&&&&    BOTON CERCAR    &&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&*/
		final TextView btnCercar		=	(TextView)findViewById(R.id.BtnCercar);		
		// Search sends the two timestamp strings as they stand, plus a PANTALLA_ANTERIOR marker,
		// to EstadistiquesGeneralsActivity; this activity stays on the back stack.
		btnCercar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String				dataInici	=	valorDataInici.getText().toString();
				String				dataFi		=	valorDataFi.getText().toString();
        		Intent nextScreen	= new Intent(estaActividad, EstadistiquesGeneralsActivity.class);
        		Bundle bundle		= new Bundle();
        		bundle.putString("PANTALLA_ANTERIOR", "CercarEstadistiques");
        		bundle.putString("dataInici",dataInici);
        		bundle.putString("dataFi",dataFi);
        		nextScreen.putExtras(bundle);
        		startActivity(nextScreen);
			}
		});
		//*************************		EN FUNCION DE SI ESTA PULSADO O NO EL RECUADRILLO
		btnCercar.setOnTouchListener(new OnTouchListener() {
			// Gives press feedback. On press it sets the pressed drawable, another text colour and
			// text 1 dip smaller; on release it sets the normal drawable, white text and text 1
			// dip larger again. getTextSize is in pixels, so it is divided by density to work in
			// dip. Returning false leaves the event unconsumed, so the click listener still runs.
			public boolean onTouch(View v, MotionEvent event) {
				final DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
				final float TextsizeDIP = (btnCercar.getTextSize() / metrics.density);
				switch(event.getAction()){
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
		
		/*&&&&&&&&&&&&&&&&&&&&&&&    BOTON TORNAR    &&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&*/
		final TextView btnTornar		=	(TextView)findViewById(R.id.BtnTornar);
		// Back goes through onBackPressed so it gets the same short vibration as the hardware key.
		btnTornar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
						onBackPressed();
}
		});
		//*************************		EN FUNCION DE SI ESTA PULSADO O NO EL RECUADRILLO
		btnTornar.setOnTouchListener(new OnTouchListener() {
			// Same press feedback as the search button.
			public boolean onTouch(View v, MotionEvent event) {
				final DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
				final float TextsizeDIP = (btnTornar.getTextSize() / metrics.density);
				switch(event.getAction()){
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
		/*&&&&&&&&&&&&&&&&&&&&&&&    BOTON DATAINICI    &&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&*/
		btnDataInici.setOnClickListener(
			    new View.OnClickListener() {
			        // Opens a date picker preset to the current start, read back from
			        // valorDataInici; the chosen date replaces the start and may drag the end
			        // along.
			        public void onClick(View v) {
			            OnDateSetListener listenerFecha = new OnDateSetListener() {
			                public void onDateSet(DatePicker view, int anyEscollit, int mesEscollit, int diaEscollit) {
			                	//ASIGNAMOS VALORES
			                	diaDataIniciEscollit	=	String.valueOf( diaEscollit );					//DIA DATA ESCOLLIDA
			                	// The picker's month is 0-based, hence the +1 before padding;
			                	// March arrives as 2 and is stored as "03".
			                	if(diaDataIniciEscollit.length()==1){
			                		diaDataIniciEscollit=	"0"+diaDataIniciEscollit;
			                	}
			                	mesDataIniciEscollit	=	String.valueOf(mesEscollit+1);
			                	if(mesDataIniciEscollit.length()==1){
			                		mesDataIniciEscollit=	"0"+mesDataIniciEscollit;
			                	}
			                	anyDataIniciEscollit	=	String.valueOf(anyEscollit);
			                	//ACTUALIZAMOS EL CALENDARIO
								cal.set(anyEscollit, mesEscollit, diaEscollit);
								// The shared calendar is set to the chosen date only to get its
								// weekday and month names; this label uses the short weekday name
								// and the unpadded day.
								String diaSetmana		=	GestioCalendari.getDiaSetmanaNomCurt(cal.getTime().getDay(), estaActividad);						//WEEKDAY
								String	nomMes			=	GestioCalendari.getMes(cal.getTime().getMonth(), estaActividad);								//NOM MES
								btnDataInici.setText(diaSetmana+", "+cal.getTime().getDate()+" "+nomMes+" "+getString(R.string.de)+" "+String.valueOf(cal.getTime().getYear()+1900));	//GUARDAMOS SEGUN LA FECHA ESCOLLIDA
								valorDataInici.setText(anyDataIniciEscollit+"-"+mesDataIniciEscollit+"-"+diaDataIniciEscollit+" 00:00:00");																					//GUARDAMOS SEGUN FORMATO TIMESTAMP
								//LA FECHA DE FIN NO PUEDE SER ANTERIOR A LA FECHA DE INICIO
								Timestamp	data1	=	Timestamp.valueOf(valorDataInici.getText().toString());
								// Both strings are parsed back to Timestamp so the new start can
								// be compared with the current end.
								Timestamp	data2	=	Timestamp.valueOf(valorDataFi.getText().toString());
								// If the end now lies before the start, the end takes the start's
								// label and value, becoming the start day at 00:00:00. Its day,
								// month and year fields are set to the chosen date as well.
								if(data2.before(data1)){
									btnDataFi.setText(btnDataInici.getText().toString());
									valorDataFi.setText(valorDataInici.getText().toString());
				                	//COGEMOS LOS VALORES
				                	diaDataFiEscollit	=	String.valueOf( diaEscollit);					//DIA DATA ESCOLLIDA
				                	if(diaDataFiEscollit.length()==1){
				                		diaDataFiEscollit=	"0"+diaDataFiEscollit;
				                	}
				                	mesDataFiEscollit	=	String.valueOf(mesEscollit+1);
				                	if(mesDataFiEscollit.length()==1){
				                		mesDataFiEscollit=	"0"+mesDataFiEscollit;
				                	}
				                	anyDataFiEscollit	=	String.valueOf(anyEscollit);
								}
			                }
			            };
			            DatePickerDialog dp;
			            // From Honeycomb on, the dialog uses the Holo light theme without action
			            // bar and a transparent window background; older versions get the default
			            // dialog.
			            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
				            // Offsets 0-4, 5-7 and 8-10 pick year, month and day from the
				            // yyyy-MM-dd prefix; the month is reduced by one because the picker
				            // counts months from 0.
				            dp=new DatePickerDialog(v.getContext(),
				                android.R.style.Theme_Holo_Light_Dialog_NoActionBar,
				                listenerFecha,
				                Integer.valueOf(valorDataInici.getText().toString().substring(0,4)),
				                Integer.valueOf(valorDataInici.getText().toString().substring(5,7))-1,
				                Integer.valueOf(valorDataInici.getText().toString().substring(8,10)));
				            dp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			            }else{
			                dp=new DatePickerDialog(v.getContext(),
					                listenerFecha,
					                Integer.valueOf(valorDataInici.getText().toString().substring(0,4)),
					                Integer.valueOf(valorDataInici.getText().toString().substring(5,7))-1,
					                Integer.valueOf(valorDataInici.getText().toString().substring(8,10)));			            	
			            }
			            dp.show();
			        }
				});
		
		/*&&&&&&&&&&&&&&&&&&&&&&&    BOTON DATAFI    &&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&*/
		btnDataFi.setOnClickListener(
			    new View.OnClickListener() {
			        // Mirror of the start picker for the end date, preset from valorDataFi.
			        public void onClick(View v) {
			            OnDateSetListener listenerFecha = new OnDateSetListener() {
			                public void onDateSet(DatePicker view, int anyEscollit, int mesEscollit, int diaEscollit) {
			                	//ASIGNAMOS VALORES
			                	diaDataFiEscollit	=	String.valueOf( diaEscollit);					//DIA DATA ESCOLLIDA
			                	if(diaDataFiEscollit.length()==1){
			                		diaDataFiEscollit=	"0"+diaDataFiEscollit;
			                	}
			                	mesDataFiEscollit	=	String.valueOf(mesEscollit+1);
			                	if(mesDataFiEscollit.length()==1){
			                		mesDataFiEscollit=	"0"+mesDataFiEscollit;
			                	}
			                	anyDataFiEscollit	=	String.valueOf(anyEscollit);
			                	//ACTUALIZAMOS EL CALENDARIO
								cal.set(anyEscollit, mesEscollit, diaEscollit);
								String diaSetmana		=	GestioCalendari.getDiaSetmanaNomCurt(cal.getTime().getDay(), estaActividad);						//WEEKDAY
								String	nomMes			=	GestioCalendari.getMes(cal.getTime().getMonth(), estaActividad);								//NOM MES
								btnDataFi.setText(diaSetmana+", "+cal.getTime().getDate()+" "+nomMes+" "+getString(R.string.de)+" "+String.valueOf(cal.getTime().getYear()+1900));	//GUARDAMOS SEGUN LA FECHA ESCOLLIDA
								// The chosen end is stored with the same late time of day as the
								// default end.
								valorDataFi.setText(anyDataFiEscollit+"-"+mesDataFiEscollit+"-"+diaDataFiEscollit+" 23:59:99");																					//GUARDAMOS SEGUN FORMATO TIMESTAMP
								//LA FECHA DE INICIO NO PUEDE SER POSTERIOR A LA FECHA DE FIN
								Timestamp	data1	=	Timestamp.valueOf(valorDataInici.getText().toString());
								Timestamp	data2	=	Timestamp.valueOf(valorDataFi.getText().toString());
								// An end earlier than the start is replaced by the start's label
								// and value, so the range collapses to the start day at 00:00:00.
								// In this case the end's day, month and year fields keep the date
								// that was picked.
								if(data2.before(data1)){
									btnDataFi.setText(btnDataInici.getText().toString());
									valorDataFi.setText(valorDataInici.getText().toString());
								}
			                }
			            };
			            DatePickerDialog dp;
			            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
				            dp=new DatePickerDialog(v.getContext(),
				                android.R.style.Theme_Holo_Light_Dialog_NoActionBar,
				                listenerFecha,
				                Integer.valueOf(valorDataFi.getText().toString().substring(0,4)),
				                Integer.valueOf(valorDataFi.getText().toString().substring(5,7))-1,
				                Integer.valueOf(valorDataFi.getText().toString().substring(8,10)));
				            dp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			            }else{
			                dp=new DatePickerDialog(v.getContext(),
					                listenerFecha,
					                Integer.valueOf(valorDataFi.getText().toString().substring(0,4)),
					                Integer.valueOf(valorDataFi.getText().toString().substring(5,7))-1,
					                Integer.valueOf(valorDataFi.getText().toString().substring(8,10)));			            	
			            }
			            dp.show();
			        }
				});		
				/*&&&&&&&&&&&&&&&&&&&&&&&    BOTON INICIO    &&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&*/
		RelativeLayout btnHome		=	(RelativeLayout)findViewById(R.id.logoImg);
		// The logo opens the main menu and finishes this screen, so going back from the menu does
		// not return here.
		btnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
        		Intent nextScreen=new Intent(estaActividad, MenuPrincipalActivity.class);
        		startActivity(nextScreen);
        		finish();
			}
		});
		// Shows a different background while the logo is pressed and black on release; returning
		// false lets the click still fire.
		btnHome.setOnTouchListener(new OnTouchListener() {		//solo este hace el home
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:	//BOTON PULSADO
							btnHome.setBackgroundColor(getResources().getColor(R.color.CalendarMenuInferior));
							break;
				case MotionEvent.ACTION_UP:		//BOTON NORMAL
							btnHome.setBackgroundColor(getResources().getColor(R.color.Black));
							break;
					}
				return false;
			}
		});
	}

	@Override
	public void onBackPressed() {
		// A 5 ms vibration comes before the default back handling, which closes this activity.
		Vibrator v = (Vibrator) this
				.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(5);
		super.onBackPressed();
	}
}
