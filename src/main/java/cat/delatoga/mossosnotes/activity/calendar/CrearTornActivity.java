/*
 * Lets the user define a shift and apply it to every day of a chosen date range in the personal
 * roster: free text, a text colour, a background colour, worked hours and the restar flag.
 * onCreate seeds both ends of the range from the day passed in the launching Intent and wires up
 * the buttons. The date pickers keep the start and the end as yyyy-MM-dd strings in two TextViews,
 * and these are the values that saving reads back. Saving packs the range and two record objects
 * into a ValorsPeriode and hands it to guardarCanvisTornAsyncTask. That task walks the range one
 * day at a time, replacing any existing entries for that day in the database, then returns to
 * CalendarActivity on the day it started from.
 */
package cat.delatoga.mossosnotes.activity.calendar;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cat.delatoga.mossosnotes.R;
import cat.delatoga.mossosnotes.core.ApplicationContext;
import cat.delatoga.mossosnotes.core.calendar.GestioCalendari;
import cat.delatoga.mossosnotes.core.notes.ColorsFonsGridAdapter;
import cat.delatoga.mossosnotes.core.notes.ColorsGridAdapter;
import cat.delatoga.mossosnotes.core.notes.ItemColorGrid;
import cat.delatoga.mossosnotes.core.quadrants.DiaQuadrantPersonal;
import cat.delatoga.mossosnotes.core.quadrants.HoresTreballQuadrantPersonal;
import cat.delatoga.mossosnotes.database.QuadrantPersonalitzatDBSQLLiteHelper;
import cat.delatoga.mossosnotes.personallayouts.CustomTimePickerDialog;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class CrearTornActivity extends Activity {
	
	/**
	 * Kept so the listeners and the AsyncTask can reach the Activity as a Context without
	 * qualifying this; onCreate reassigns it to the same instance.
	 */
	private Activity activity = this;
	
	/**
	 * Day, month and year as received in the launching Intent. mes is used as a zero-based
	 * Calendar month, and all three are passed back unchanged to CalendarActivity after a
	 * successful save.
	 */
	private String dia;
	private String mes;
	private String any;
	/**
	 * Start of the range, held as a zero-padded day and month and a four-digit year; onCreate and
	 * the start date picker keep these in step with valorDataInici.
	 */
	private String diaDataIniciEscollit;
	private String mesDataIniciEscollit;
	private String anyDataIniciEscollit;
	/**
	 * End of the range in the same form; saving reads valorDataFi rather than these fields.
	 */
	private String diaDataFiEscollit;
	private String mesDataFiEscollit;
	private String anyDataFiEscollit;
	private EditText torn;
	private CheckBox restar;
	private Button btnDataInici;
	private Button btnDataFi;
	private Button horesTreballBtn;
	/**
	 * ARGB colours of the shift. The onCreate defaults equal position 2 of the text palette and
	 * position 0 of the background palette in crearDialogMenuColors.
	 */
	private int colorFons;
	private int colorLletra;
	/**
	 * Hold the range ends as yyyy-MM-dd. They supply the date dialogs' initial values, the
	 * start/end comparison and the Timestamps built on save, so their fixed-width format must not
	 * change.
	 */
	private TextView valorDataInici;
	private TextView valorDataFi;
	private TextView txtGuardar;
	private TextView txtCancelar;
	
	/**
	 * Worked time chosen in the time dialog, starting at 0h 0m. The dialog opens on these values
	 * and saving copies them into the hours record.
	 */
	private int horesTreballades = 0;
	private int minutsTreballats = 0;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crear_torn_calendari);
		activity = this;
		ApplicationContext.setContext(this);
		
		// The launching Intent must carry dia, mes and any as numeric strings; a missing extra or
		// a non-number makes the Integer.valueOf calls below fail.
		Bundle bundle = this.getIntent().getExtras();
		dia = bundle.getString("dia");
		mes = bundle.getString("mes");
		any = bundle.getString("any");
		
		ImageButton btnGuardar = (ImageButton) findViewById(R.id.GuardarEvent);
		ImageButton  btnCancelar = (ImageButton) findViewById(R.id.CancelarEvent);
		horesTreballBtn = (Button) findViewById(R.id.horesTreballBtn);
		btnDataInici = (Button) findViewById(R.id.BtnDataIniciEvent);
		btnDataFi = (Button) findViewById(R.id.BtnDataFiEvent);
		torn = (EditText) findViewById(R.id.tornQuadrant);
		valorDataInici = (TextView) findViewById(R.id.dataIniciTimestamp);
		valorDataFi = (TextView) findViewById(R.id.dataFiTimestamp);
		txtGuardar = (TextView) findViewById(R.id.txtGuardarEvent);
		txtCancelar = (TextView) findViewById(R.id.txtCancelarEvent);
		restar = (CheckBox) findViewById(R.id.chkBotons);
				
		colorLletra = Color.parseColor("#FF0000");
		colorFons = Color.parseColor("#FAFAD2");
		
		// cal.set changes only the year, month and day, so the time of day stays at the current
		// time. Both date listeners later reuse this same calendar.
		Calendar cal = new GregorianCalendar();
		cal.setFirstDayOfWeek(Calendar.MONDAY);	
		// mes goes straight into Calendar.set, so it is read as zero-based: mes "2" selects the
		// third month, which the padding below turns into "03".
		cal.set(Integer.valueOf(any), Integer.valueOf(mes), Integer.valueOf(dia));
		// getDay and getMonth are the deprecated java.util.Date accessors, where Sunday is 0 and
		// January is 0; GestioCalendari turns their results into display names.
		String diaSetmana = GestioCalendari.getDiaSetmanaNomCurt(cal.getTime().getDay(), CrearTornActivity.this);
		String nomMes = GestioCalendari.getMes(cal.getTime().getMonth(), CrearTornActivity.this);
		
		int hora = cal.getTime().getHours();
		int minuts = cal.getTime().getMinutes();
		int horaMes1 = hora;
		if(hora == 23){
			horaMes1 = 0;
		}
		else{
			horaMes1 = horaMes1+1;
		}
		if(minuts > 1 && minuts < 31 || hora == 23){
		}
		else{
			int min = horaMes1+1;
		}
		// Day and month are left-padded to two digits, so valorDataInici is always yyyy-MM-dd; the
		// substring offsets 0-4, 5-7 and 8-10 used later depend on this. For example, day 7
		// becomes "07".
		this.diaDataIniciEscollit = String.valueOf(cal.getTime().getDate());
		if(this.diaDataIniciEscollit.length() == 1){
			this.diaDataIniciEscollit = "0"+this.diaDataIniciEscollit;
		}
		this.mesDataIniciEscollit = String.valueOf(cal.getTime().getMonth()+1);
		if(this.mesDataIniciEscollit.length() == 1){
			this.mesDataIniciEscollit = "0"+this.mesDataIniciEscollit;
		}
		// getYear counts from 1900, hence the addition.
		this.anyDataIniciEscollit = String.valueOf(cal.getTime().getYear()+1900);	
		
		// The range starts as a single day, so a save without touching the pickers writes only the
		// day received in the Intent.
		this.diaDataFiEscollit = this.diaDataIniciEscollit;
		this.mesDataFiEscollit = this.mesDataIniciEscollit;
		this.anyDataFiEscollit = this.anyDataIniciEscollit;
		
		// The buttons show a readable label while the TextViews hold the machine form; both ends
		// show the same label because the range starts as one day.
		btnDataInici.setText(diaSetmana+", "+this.diaDataIniciEscollit+" "+nomMes+" "+getString(R.string.de)+" "+this.anyDataIniciEscollit);
		valorDataInici.setText(anyDataIniciEscollit+"-"+mesDataIniciEscollit+"-"+diaDataIniciEscollit);
		btnDataFi.setText(diaSetmana+", "+this.diaDataFiEscollit+" "+nomMes+" "+getString(R.string.de)+" "+this.anyDataFiEscollit);
		valorDataFi.setText(anyDataFiEscollit+"-"+mesDataFiEscollit+"-"+diaDataFiEscollit);
				
		// Save builds one roster record and one hours record from the current form, with no date
		// yet. The background task stamps each day's date on these same two objects before writing
		// them.
		btnGuardar.setOnClickListener (new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//
				//--------------------------------------------------guardem a qa bbdd
				//	
				DiaQuadrantPersonal dqp = new DiaQuadrantPersonal(DiaQuadrantPersonal.QUADRANT_PERSONAL);
				// The shift text is stored as typed: the insert binds it as an SQL parameter.
				dqp.setTorn(torn.getText().toString());
				dqp.setColorLletra(CrearTornActivity.this.colorLletra);
				dqp.setColorFons(CrearTornActivity.this.colorFons);
				
				HoresTreballQuadrantPersonal htqp = new HoresTreballQuadrantPersonal(DiaQuadrantPersonal.QUADRANT_PERSONAL);
				htqp.setHoresTreballades(horesTreballades);
				htqp.setMinutsTreballats(minutsTreballats);
				htqp.setRestarHores(restar.isChecked());

				// Only the first ten characters are used and the time is forced to midnight,
				// giving Timestamps at local midnight. doInBackground relies on the end Timestamp
				// matching the midnight Date of the last day.
				Timestamp iniciPeriode = Timestamp.valueOf(valorDataInici.getText().toString().substring(0, 10)+" 00:00:00");
				Timestamp fiPeriode = Timestamp.valueOf(valorDataFi.getText().toString().substring(0, 10)+" 00:00:00");
				ValorsPeriode vp = new ValorsPeriode(iniciPeriode, fiPeriode, dqp, htqp);
				try{
					// A new task instance is created on each click, because an AsyncTask can run
					// only once.
					new guardarCanvisTornAsyncTask().execute(vp);	
				}catch(Exception e){
					System.out.println("ERROR LLEU CREANT TORNS: "+e.getLocalizedMessage());
				}
			}
		});
		// Returning false leaves the event unconsumed, so the click listener still fires. A press
		// shrinks the label by 2 dp and recolours it, and a release restores it; the size is
		// recomputed from pixels each time.
		btnGuardar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent motionEvent) {
				DisplayMetrics metrics = CrearTornActivity.this.getApplicationContext().getResources().getDisplayMetrics();
				
				float TextsizeDIP = CrearTornActivity.this.txtGuardar.getTextSize() / metrics.density;
				switch(motionEvent.getAction()){
				case MotionEvent.ACTION_DOWN:
					CrearTornActivity.this.txtGuardar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP-2);
					CrearTornActivity.this.txtGuardar.setTextColor(getResources().getColor(R.color.CalendarMenuInferior));
					break;
				case MotionEvent.ACTION_UP:
					CrearTornActivity.this.txtGuardar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP+2);
					CrearTornActivity.this.txtGuardar.setTextColor(getResources().getColor(R.color.White));
					break;
				}	
				return false;
			}
		});
		
		// onBackPressed gives the short vibration and the default back handling before finish
		// closes the screen.
		btnCancelar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
				CrearTornActivity.this.finish();	
			}
		});
		
		// Same press feedback as the save button, applied to the cancel label.
		btnCancelar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent motionEvent) {
				DisplayMetrics metrics = CrearTornActivity.this.getApplicationContext().getResources().getDisplayMetrics();
				
				float TextsizeDIP = CrearTornActivity.this.txtCancelar.getTextSize() / metrics.density;
				switch(motionEvent.getAction()){
				case MotionEvent.ACTION_DOWN:
					CrearTornActivity.this.txtCancelar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP-2);
					CrearTornActivity.this.txtCancelar.setTextColor(getResources().getColor(R.color.CalendarMenuInferior));
					break;
				case MotionEvent.ACTION_UP:
					CrearTornActivity.this.txtCancelar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP+2);
					CrearTornActivity.this.txtCancelar.setTextColor(getResources().getColor(R.color.White));
					break;
				}	
				return false;
			}
		});
					
		// Opens a date dialog on the current start. When a start is picked, its fields and
		// TextView are rewritten; if the end now falls before it, the end is moved to the same
		// day, so the end is never earlier than the start.
		btnDataInici.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Listener al que se llama al fijar la fecha
				DatePickerDialog.OnDateSetListener listenerFecha = new DatePickerDialog.OnDateSetListener(){
					@SuppressWarnings("deprecation")
					public void onDateSet(DatePicker view,int anyEscollit,int mesEscollit,int diaEscollit){
						CrearTornActivity.this.diaDataIniciEscollit = String.valueOf(diaEscollit);
						if(CrearTornActivity.this.diaDataIniciEscollit.length() == 1){
							CrearTornActivity.this.diaDataIniciEscollit = "0"+CrearTornActivity.this.diaDataIniciEscollit;
						}
						CrearTornActivity.this.mesDataIniciEscollit = String.valueOf(mesEscollit+1);
						if(CrearTornActivity.this.mesDataIniciEscollit.length() == 1){
							CrearTornActivity.this.mesDataIniciEscollit = "0"+CrearTornActivity.this.mesDataIniciEscollit;
						}
						CrearTornActivity.this.anyDataIniciEscollit = String.valueOf(anyEscollit);	
						// Reusing cal only refreshes the weekday and month names. The button's day
						// number comes from cal unpadded, while the TextView gets the padded form.
						cal.set(anyEscollit , mesEscollit, diaEscollit);
						String diaSetmana = GestioCalendari.getDiaSetmanaNomCurt(cal.getTime().getDay(), arg0.getContext());
						String nomMes = GestioCalendari.getMes(cal.getTime().getMonth(), arg0.getContext());
						CrearTornActivity.this.btnDataInici.setText(diaSetmana+", "+cal.getTime().getDate()+" "+nomMes+" "+getString(R.string.de)+" "+(cal.getTime().getYear()+1900));
						CrearTornActivity.this.valorDataInici.setText(CrearTornActivity.this.anyDataIniciEscollit+"-"+CrearTornActivity.this.mesDataIniciEscollit+"-"+CrearTornActivity.this.diaDataIniciEscollit);
						
						// Date.valueOf needs the yyyy-mm-dd form, which the padded TextViews
						// provide.
						Date data1 = Date.valueOf(valorDataInici.getText().toString());
						Date data2 = Date.valueOf(valorDataFi.getText().toString());
						// To move the end, the label and the value are copied from the start, and
						// the end fields are set from the same picked day.
						if(data2.before(data1)){
							btnDataFi.setText(btnDataInici.getText().toString());
							valorDataFi.setText(valorDataInici.getText().toString());
							CrearTornActivity.this.diaDataFiEscollit = String.valueOf(diaEscollit);
							if(CrearTornActivity.this.diaDataFiEscollit.length() == 1){
								CrearTornActivity.this.diaDataFiEscollit = "0"+CrearTornActivity.this.diaDataFiEscollit;
							}
							CrearTornActivity.this.mesDataFiEscollit = String.valueOf(mesEscollit+1);
							if(CrearTornActivity.this.mesDataFiEscollit.length() == 1){
								CrearTornActivity.this.mesDataFiEscollit = "0"+CrearTornActivity.this.mesDataFiEscollit;
							}
							CrearTornActivity.this.anyDataFiEscollit = String.valueOf(anyEscollit);	
						}
					}
				};
				DatePickerDialog dp;
				// From Honeycomb on, the dialog uses the Holo light theme with a transparent
				// window background; older versions get the default theme. In both cases the
				// initial date is parsed from valorDataInici, with the month reduced by one
				// because DatePickerDialog expects a zero-based month: "03" opens on index 2.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					dp = new DatePickerDialog(arg0.getContext(), 
							android.R.style.Theme_Holo_Light_Dialog_NoActionBar,
							listenerFecha,Integer.valueOf(valorDataInici.getText().toString().substring(0, 4)),Integer.valueOf(valorDataInici.getText().toString().substring(5, 7))-1,Integer.valueOf(valorDataInici.getText().toString().substring(8, 10)));
					dp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				}
				else{
					dp = new DatePickerDialog(arg0.getContext(),
							listenerFecha,Integer.valueOf(valorDataInici.getText().toString().substring(0, 4)),Integer.valueOf(valorDataInici.getText().toString().substring(5, 7))-1,Integer.valueOf(valorDataInici.getText().toString().substring(8, 10)));
				}
						
				//finestra emergente per seleccionar data
				dp.show();
			}
		});
				
		// Mirror of the start picker for the end date, opening on valorDataFi. If the picked end
		// is before the start, the label and value snap back to the start day, so the range always
		// holds at least one day.
		btnDataFi.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View arg0) {
				// Listener al que se llama al fijar la fecha
				DatePickerDialog.OnDateSetListener listenerFecha = new DatePickerDialog.OnDateSetListener(){
					@SuppressWarnings("deprecation")
					public void onDateSet(DatePicker view,int anyEscollit,int mesEscollit,int diaEscollit){
						CrearTornActivity.this.diaDataFiEscollit = String.valueOf(diaEscollit);
						if(CrearTornActivity.this.diaDataFiEscollit.length() == 1){
							CrearTornActivity.this.diaDataFiEscollit = "0"+CrearTornActivity.this.diaDataFiEscollit;
						}
						CrearTornActivity.this.mesDataFiEscollit = String.valueOf(mesEscollit+1);
						if(CrearTornActivity.this.mesDataFiEscollit.length() == 1){
							CrearTornActivity.this.mesDataFiEscollit = "0"+CrearTornActivity.this.mesDataFiEscollit;
						}
						CrearTornActivity.this.anyDataFiEscollit = String.valueOf(anyEscollit);	
						cal.set(anyEscollit , mesEscollit, diaEscollit);
						String diaSetmana = GestioCalendari.getDiaSetmanaNomCurt(cal.getTime().getDay(), arg0.getContext());
						String nomMes = GestioCalendari.getMes(cal.getTime().getMonth(), arg0.getContext());
						CrearTornActivity.this.btnDataFi.setText(diaSetmana+", "+cal.getTime().getDate()+" "+nomMes+" "+getString(R.string.de)+" "+(cal.getTime().getYear()+1900));
						CrearTornActivity.this.valorDataFi.setText(CrearTornActivity.this.anyDataFiEscollit+"-"+CrearTornActivity.this.mesDataFiEscollit+"-"+CrearTornActivity.this.diaDataFiEscollit);
						
						Date data1 = Date.valueOf(valorDataInici.getText().toString());
						Date data2 = Date.valueOf(valorDataFi.getText().toString());
						if(data2.before(data1)){
							btnDataFi.setText(btnDataInici.getText().toString());
							valorDataFi.setText(valorDataInici.getText().toString());
						}
					}
				};
				DatePickerDialog dp;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					dp = new DatePickerDialog(arg0.getContext(), 
							android.R.style.Theme_Holo_Light_Dialog_NoActionBar,
							listenerFecha,Integer.valueOf(valorDataFi.getText().toString().substring(0, 4)),Integer.valueOf(valorDataFi.getText().toString().substring(5, 7))-1,Integer.valueOf(valorDataFi.getText().toString().substring(8, 10)));
					dp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				}
				else{
					dp = new DatePickerDialog(arg0.getContext(),
							listenerFecha,Integer.valueOf(valorDataFi.getText().toString().substring(0, 4)),Integer.valueOf(valorDataFi.getText().toString().substring(5, 7))-1,Integer.valueOf(valorDataFi.getText().toString().substring(8, 10)));
				}
				
				//finestra emergente per seleccionar data
				dp.show();
			}
		});
		
		// Opens the time dialog on the last chosen hours and minutes. The listener stores the new
		// pair and shows it in the form "7h 30m"; the value is used as a duration of work, not a
		// time of day.
		horesTreballBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Listener al que se llama al fijar las horas de trabajo
				TimePickerDialog.OnTimeSetListener listenerHora = new TimePickerDialog.OnTimeSetListener(){
					@SuppressWarnings("deprecation")
					public void onTimeSet(TimePicker view,int horaEscollida,int minutsEscollits){
						CrearTornActivity.this.horesTreballBtn.setText(horaEscollida+"h "+minutsEscollits+"m");
						
						CrearTornActivity.this.horesTreballades = horaEscollida;
						CrearTornActivity.this.minutsTreballats = minutsEscollits;
						
					}
				};
				CustomTimePickerDialog dp;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					dp = new CustomTimePickerDialog(arg0.getContext(), 
							android.R.style.Theme_Holo_Light_Dialog_NoActionBar,
							listenerHora,CrearTornActivity.this.horesTreballades,CrearTornActivity.this.minutsTreballats, true,getResources().getString(R.string.horesTorn));
					dp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				}
				else{
					dp = new CustomTimePickerDialog(arg0.getContext(),
							listenerHora, CrearTornActivity.this.horesTreballades,CrearTornActivity.this.minutsTreballats, true,getResources().getString(R.string.horesTorn));
				}
				dp.show();
			}
		});
		
		// The text-colour and background-colour rows open the same palette dialog, told apart by
		// the string key passed in.
		RelativeLayout btnColorLletra = (RelativeLayout) findViewById(R.id.escollirColorLletra);
		btnColorLletra.setOnClickListener(new View.OnClickListener() {
										
			@Override
			public void onClick(View arg0) {
				//finestra emergente per seleccionar color
				crearDialogMenuColors("colorLletra");
			}
		});	
		// Touch highlights the row's label while pressed and restores its colour on release;
		// returning false lets the click still reach the click listener.
		btnColorLletra.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent motionEvent) {
				TextView colorPosterior = (TextView)CrearTornActivity.this.activity.findViewById(R.id.ColLletra);
				switch(motionEvent.getAction()){
				case MotionEvent.ACTION_DOWN:
					colorPosterior.setBackgroundColor(CrearTornActivity.this.activity.getResources().getColor(R.color.BlauCalendari));		
					break;
				case MotionEvent.ACTION_UP:  
					colorPosterior.setBackgroundColor(CrearTornActivity.this.activity.getResources().getColor(R.color.Chocolate));
					break;
				}	
				return false;
			}
		});
		
		RelativeLayout btnColorFons = (RelativeLayout) findViewById(R.id.escollirColorFons);
		btnColorFons.setOnClickListener(new View.OnClickListener() {
										
			@Override
			public void onClick(View arg0) {
				//finestra emergente per seleccionar color
				crearDialogMenuColors("colorFons");
			}
		});	
		btnColorFons.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent motionEvent) {
				TextView colorPosterior = (TextView)CrearTornActivity.this.activity.findViewById(R.id.ColFons);
				switch(motionEvent.getAction()){
				case MotionEvent.ACTION_DOWN:
					colorPosterior.setBackgroundColor(CrearTornActivity.this.activity.getResources().getColor(R.color.BlauCalendari));		
					break;
				case MotionEvent.ACTION_UP:  
					colorPosterior.setBackgroundColor(CrearTornActivity.this.activity.getResources().getColor(R.color.Chocolate));
					break;
				}	
				return false;
			}
		});
	}
	
	/**
	 * Shows a titleless, cancelable dialog with a grid of colours. font must be "colorLletra" to
	 * choose the text colour; any other value selects the background palette. Picking an item sets
	 * the matching colour field, paints the sample box in the main layout and closes the dialog.
	 */
	private void crearDialogMenuColors(final String font){
		final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = this.getLayoutInflater();
		final View view = inflater.inflate(R.layout.alertdialog_notes_colors, null);
		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.show();
		
		GridView gridColors;
		// The nine items are all built alike; the adapter chosen below decides what each position
		// shows, and its position order must match the switch cases in the click listener.
		ArrayList<ItemColorGrid> llista = new ArrayList<ItemColorGrid>();
		for(int i=0;i<9;i++){
			ItemColorGrid item = new ItemColorGrid("blau");
			llista.add(item);
		}
		gridColors = (GridView)view.findViewById(R.id.gridColors);
		if(font.compareTo("colorLletra") == 0){
			ColorsGridAdapter adaptador = new ColorsGridAdapter(this, llista);
			gridColors.setAdapter(adaptador);
			TextView titol = (TextView)view.findViewById(R.id.titol);
			titol.setText(getResources().getString(R.string.colorLletraTorn));
		}			
		else{
			ColorsFonsGridAdapter adaptador = new ColorsFonsGridAdapter(this, llista);
			gridColors.setAdapter(adaptador);
			TextView titol = (TextView)view.findViewById(R.id.titol);
			titol.setText(getResources().getString(R.string.colorFonsTorn));
		}
		
		gridColors.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			   public void onItemClick(AdapterView<?> arg0,final View item, int position,long id) {
			      // Selecciona el color según la posición en el adapter.
				   
				   if(font.compareTo("colorLletra") == 0){
					   // Positions 0 to 8 map to fixed text colours; the default repeats position
					   // 0.
					   switch(position){
					   case 0:
						   CrearTornActivity.this.colorLletra = Color.parseColor("#FFD800");
						   break;
					   case 1:
						   CrearTornActivity.this.colorLletra = Color.parseColor("#FFA500");
						   break;
					   case 2:
						   CrearTornActivity.this.colorLletra = Color.parseColor("#FF0000");
						   break;
					   case 3:
						   CrearTornActivity.this.colorLletra = Color.parseColor("#4682B4");
						   break;
					   case 4:
						   CrearTornActivity.this.colorLletra = Color.parseColor("#008000");
						   break;
					   case 5:
						   CrearTornActivity.this.colorLletra = Color.parseColor("#DA70D6");
						   break;
					   case 6:
						   CrearTornActivity.this.colorLletra = Color.parseColor("#FFFFFF");
						   break;
					   case 7:
						   CrearTornActivity.this.colorLletra = Color.parseColor("#808080");
						   break;
					   case 8:
						   CrearTornActivity.this.colorLletra = Color.parseColor("#000000");
						   break;
					   default:
						   CrearTornActivity.this.colorLletra = Color.parseColor("#FFD800");
						   break; 
					   }
				   }
				   else{
					   // The background palette has the same layout: one colour per position, with
					   // the default again equal to position 0.
					   switch(position){
					   case 0:
						   CrearTornActivity.this.colorFons = Color.parseColor("#FAFAD2");
						   break;
					   case 1:
						   CrearTornActivity.this.colorFons = Color.parseColor("#FCE2B5");
						   break;
					   case 2:
						   CrearTornActivity.this.colorFons = Color.parseColor("#FCD1D1");
						   break;
					   case 3:
						   CrearTornActivity.this.colorFons = Color.parseColor("#D5E7ED");
						   break;
					   case 4:
						   CrearTornActivity.this.colorFons = Color.parseColor("#D4F7D4");
						   break;
					   case 5:
						   CrearTornActivity.this.colorFons = Color.parseColor("#EFDEEE");
						   break;
					   case 6:
						   CrearTornActivity.this.colorFons = Color.parseColor("#F6F6F6");
						   break;
					   case 7:
						   CrearTornActivity.this.colorFons = Color.parseColor("#E2DEDE");
						   break;
					   case 8:
						   CrearTornActivity.this.colorFons = Color.parseColor("#BFBFBF");
						   break;
					   default:
						   CrearTornActivity.this.colorFons = Color.parseColor("#FAFAD2");
						   break; 
					   }
				   }
				   
				   // The sample box is painted from the field just set, so it shows the colour
				   // that will be saved.
				   if(font.compareTo("colorLletra") == 0){
					   TextView cuadroColor = (TextView)CrearTornActivity.this.activity.findViewById(R.id.ColorLletra);
					   cuadroColor.setBackgroundColor(CrearTornActivity.this.colorLletra);
				   }
				   else{
					   TextView cuadroColor = (TextView)CrearTornActivity.this.activity.findViewById(R.id.ColorFons);
					   cuadroColor.setBackgroundColor(CrearTornActivity.this.colorFons);
				   }
				   dialog.dismiss();
			   }
		});
	}
	
	//Listener del boton de ir hacia atras del telefono
	@Override
	public void onBackPressed(){
		// Every back action, including the cancel button, vibrates for 5 ms before the default
		// handling finishes the Activity.
		Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(5);
		super.onBackPressed();    
	}
	
	/**
	 * Writes the shift to every day of the range off the UI thread, behind a modal spinner. It
	 * reports true only when the end day is reached without a database error.
	 */
	public class guardarCanvisTornAsyncTask extends AsyncTask<ValorsPeriode, Void, Boolean> {
		 
	    ProgressDialog dialog;
	    
        @SuppressWarnings("deprecation")
		@Override
	    protected void onPreExecute() {
            // The spinner cannot be cancelled, so the user stays on this screen until
            // onPostExecute dismisses it.
            dialog = ProgressDialog.show(activity, null, "loading...", true, false);
            dialog.setContentView(R.layout.spinner_carregant_transparent);
            TextView msg = (TextView) dialog.findViewById(R.id.missatgeSpinner);
            msg.setText(activity.getResources().getString(R.string.creantPeriode));                
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
	    }
 
	    @Override
	    protected Boolean doInBackground(ValorsPeriode... params) {
	    	// Only the first ValorsPeriode is read.
	    	DiaQuadrantPersonal dqp = params[0].getDiaQuadrantPersonal();
			HoresTreballQuadrantPersonal htqp = params[0].getHoresTreballQuadrantPersonal();
			Timestamp iniciPeriode = params[0].getInici();
			Timestamp fiPeriode = params[0].getFi();
			
			// The start is re-parsed from its yyyy-MM-dd text, so the calendar sits at local
			// midnight and lines up with the midnight Timestamp of the end.
			Calendar cal = new GregorianCalendar();
			cal.setFirstDayOfWeek(Calendar.MONDAY);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			java.util.Date d;
			try {
				d = format.parse(iniciPeriode.toString().substring(0,10));
				cal.setTime(d);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			boolean fi = false;
			while(!fi){
				// Formatting and re-parsing drops the time of day, so each data is a midnight
				// Date. For example, a three-day range writes the start day, then one day more
				// after each of two cal.add steps, and stops when data equals the end.
				Date data = Date.valueOf(format.format(cal.getTime()));
				dqp.setData(data);
				htqp.setData(data);
				
				//
				//--------------------------------------------------guardem a qa bbdd
				//
				try {
					// A fresh helper is opened for each day. Delete-then-insert on each table
					// replaces whatever that day already held, so saving the same range again
					// overwrites the entries instead of duplicating them.
					QuadrantPersonalitzatDBSQLLiteHelper qpDBSQLlh = new QuadrantPersonalitzatDBSQLLiteHelper(activity, null);
				
					//Borrem quadrant anterior per aquei dia si es que l'hi havia
					qpDBSQLlh.deleteDiaQuadrant(data, DiaQuadrantPersonal.QUADRANT_PERSONAL);
					//Insertem
					qpDBSQLlh.insertDiaQuadrant(dqp);
					
					//Borrem jornada anterior per aquei dia si es que l'hi havia
					qpDBSQLlh.deleteHoresTreballades(data, DiaQuadrantPersonal.QUADRANT_PERSONAL);
					//Insertem
					qpDBSQLlh.insertHoresdeTreball(htqp);
					
				}catch (Exception e){
					e.printStackTrace();
					// Toasts must be shown from the UI thread
					CrearTornActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), CrearTornActivity.this.getResources().getString(R.string.errorGuardant), Toast.LENGTH_SHORT).show();
						}
					});
					// Returning false stops the loop at the failing day; days written before it
					// are not undone here.
					return false;
				}
				// compareTo compares milliseconds, so the loop ends only on exact equality with
				// the end Timestamp. The pickers keep the end on or after the start, so that day
				// is reached.
				if(data.compareTo(fiPeriode) == 0){
					fi = true;
				}
				else{
					cal.add(Calendar.DATE, 1);
					data = Date.valueOf(format.format(cal.getTime()));
				}
			}	
	        return fi;
	    }
	 
	    @Override
	    protected void onPostExecute(Boolean resultat) {
	    	// On failure the screen stays open after the toast. On success it opens
	    	// CalendarActivity on the day it was launched for and marks which screen it came from.
	    	dialog.dismiss();
	    	if(resultat){
				Intent intent = new Intent(activity, CalendarActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("PANTALLA_ANTERIOR", "CrearQuadrant");
				bundle.putString("dia", String.valueOf(dia));
				bundle.putString("mes", String.valueOf(mes));
				bundle.putString("any", String.valueOf(any));
				intent.putExtras(bundle);
				startActivity(intent);
				CrearTornActivity.this.finish();
		   }
	    }
	 
	}
	
	/**
	 * 
	 *Conte les dades de l'inici, la fi, el torn i les hores de treball del periode
	 */
	public class ValorsPeriode {
		/**
		 * Bundles the range ends and the two records so the task can receive them as its single
		 * parameter type.
		 */
		private Timestamp inici;
		private Timestamp fi;
		private DiaQuadrantPersonal dqp;
		private HoresTreballQuadrantPersonal htqp;
		
		public ValorsPeriode(Timestamp inici, Timestamp fi,DiaQuadrantPersonal dqp, HoresTreballQuadrantPersonal htqp){
			this.inici = inici;
			this.fi = fi;
			this.dqp = dqp;
			this.htqp = htqp;
		}
		public Timestamp getInici() {
			return inici;
		}
		public Timestamp getFi() {
			return fi;
		}
		public DiaQuadrantPersonal getDiaQuadrantPersonal() {
			return dqp;
		}
		public HoresTreballQuadrantPersonal getHoresTreballQuadrantPersonal() {
			return htqp;
		}
	}
}
