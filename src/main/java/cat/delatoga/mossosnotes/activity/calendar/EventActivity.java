/*
 * Creates or edits one calendar event, or writes one record per day over a period for two of the
 * event types. onCreate attaches every listener and fills the form in one of two ways: from the
 * day given in the intent extras, with a start time rounded from the current clock, or, when ACCIO
 * is UPDATE_EVENT, from the stored event and its linked notes. The date and time pickers share one
 * Calendar and keep two text views holding the start and end as Timestamp strings. After a pick
 * they pull the end back to the start if it would fall earlier, and saving reads only those
 * strings. Save either goes through guardarCanvisEvent (insert or update, note links, alarm
 * scheduling, widget refresh) or, for spinner positions 3 and 5, hands a ValorsPeriode to
 * guardarCanvisEventAsyncTask, which loops day by day; both then open LlistaEventsDiaActivity.
 * onBackPressed picks the screen to return to from PANTALLA_ANTERIOR.
 */
package cat.delatoga.mossosnotes.activity.calendar;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cat.delatoga.mossosnotes.R;
import cat.delatoga.mossosnotes.core.ApplicationContext;
import cat.delatoga.mossosnotes.core.alarmservice.MyAlarmReceiver;
import cat.delatoga.mossosnotes.core.calendar.AlertDialogLlistatNotes;
import cat.delatoga.mossosnotes.core.calendar.ColorsTipusEvents;
import cat.delatoga.mossosnotes.core.calendar.GestioCalendari;
import cat.delatoga.mossosnotes.core.eventspantalla.GestioAlarmaEvent;
import cat.delatoga.mossosnotes.core.notes.items.Nota;
import cat.delatoga.mossosnotes.database.EventDBSQLLiteHelper;
import cat.delatoga.mossosnotes.database.NotesDBSQLLiteHelper;
import cat.delatoga.mossosnotes.wigdet.CalendariMiniWidget;
import cat.delatoga.mossosnotes.wigdet.EstadistiquesFullWidget;
import cat.delatoga.mossosnotes.wigdet.EstadistiquesMiniWidget;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class EventActivity extends Activity{
	//Capçalera
	private TextView txtGuardar;
	/**
	 * Text labels shown with the save and cancel image buttons; the buttons' touch listeners
	 * shrink them by 2 dip and recolour them while pressed, then restore them on release.
	 */
	private TextView txtCancelar;
	
	//Spinner
	private Spinner tipusEvent;
	
	//Camps del Events
	private EditText descripcioEvent;
	/**
	 * Holds the start as a "yyyy-MM-dd HH:mm:00" string that Timestamp.valueOf parses. The date
	 * pickers take their initial values from fixed substrings of it (0-4 year, 5-7 month, 8-10
	 * day), and saving reads only this text, so every writer must keep that exact layout.
	 */
	private TextView valorDataInici;
	/**
	 * Same format and role as valorDataInici, for the end of the event.
	 */
	private TextView valorDataFi;
	
	//Paràmetres de l'Activity
	private String accio;
	/**
	 * Stays null for a new event; set from ID_EVENT in edit mode and used by guardarCanvisEvent.
	 * The period task also writes into this field the id of each existing day record it finds.
	 */
	private Integer idEvent = null;
	/**
	 * Value of the PANTALLA_ANTERIOR extra; onBackPressed chooses where to go by comparing it
	 * against fixed names.
	 */
	private String pantallaAnterior;
	/**
	 * Reference to this activity for the anonymous listeners and the inner task, which need the
	 * outer instance as a Context.
	 */
	private EventActivity activity = null;
	/**
	 * Ids of the notes linked to the event. This class never adds to the list itself; it exposes
	 * it through getLlistaNotesEvent and, on every save, writes one link per entry.
	 */
	private ArrayList<Integer> llistatNotes;
	/**
	 * Day, month and year the screen was opened for, as strings from the extras. mes goes straight
	 * into Calendar.set, so it is the zero-based month; all three are passed back unchanged to
	 * LlistaEventsDiaActivity after saving.
	 */
	private String dia, mes, any;
	/**
	 * Start date parts as zero-padded strings ("05", "03", four-digit year) and start time as
	 * "HH:mm"; together they rebuild valorDataInici whenever only the date or only the time is
	 * picked.
	 */
	private String diaDataIniciEscollit, mesDataIniciEscollit, anyDataIniciEscollit, horaInici;
	/**
	 * End counterparts of the start fields; the start-date picker and both time pickers copy the
	 * start's values into them when the end would otherwise fall before the start.
	 */
	private String diaDataFiEscollit, mesDataFiEscollit, anyDataFiEscollit, horaFi;
	/**
	 * Alarm PendingIntent scheduled for a newly inserted event; the edit path uses a local
	 * variable instead.
	 */
	private PendingIntent pendingIntent;
	
	/**
	 * Returns the field itself, not a copy, so any caller that adds note ids changes what the next
	 * save links to the event.
	 */
	public ArrayList<Integer> getLlistaNotesEvent(){
		return llistatNotes;
	}
	
	/**
	 * Requires the extras dia, mes, any (integer strings) and PANTALLA_ANTERIOR; ACCIO set to
	 * UPDATE_EVENT plus ID_EVENT switches to edit mode. All listeners are attached here and
	 * capture cal and the views declared as locals below.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crear_event_calendari);
        
        this.activity = this;
        ApplicationContext.setContext(this);
        this.llistatNotes = new ArrayList<Integer>();
        
        Bundle bundle = this.getIntent().getExtras();
        this.dia = bundle.getString("dia");
        this.mes = bundle.getString("mes");
        this.any = bundle.getString("any");
        this.pantallaAnterior = bundle.getString("PANTALLA_ANTERIOR");
        
        //Inicialització dels objectes de la pantalla
        ImageButton btnGuardar = (ImageButton)findViewById(R.id.GuardarEvent);
        ImageButton btnCancelar = (ImageButton)findViewById(R.id.CancelarEvent);
        Button btnDataInici = (Button)findViewById(R.id.BtnDataIniciEvent);
        Button btnHoraInici = (Button)findViewById(R.id.BtnHoraInici);
        Button btnDataFi = (Button)findViewById(R.id.BtnDataFiEvent);
        Button btnHoraFi = (Button)findViewById(R.id.BtnHoraFi);
        this.tipusEvent = (Spinner)findViewById(R.id.tipusEvent);
        final EditText nomEvent = (EditText)findViewById(R.id.nomEvent);
        final EditText llocEvent = (EditText)findViewById(R.id.llocEvent);
        this.descripcioEvent = (EditText)findViewById(R.id.descripcioEvent);
        Spinner tempsAlarmaEvent = (Spinner)findViewById(R.id.alarmaEvent);
        this.valorDataInici = (TextView)findViewById(R.id.dataIniciTimestamp);
        this.valorDataFi = (TextView)findViewById(R.id.dataFiTimestamp);
        this.txtGuardar = (TextView)findViewById(R.id.txtGuardarEvent);
        this.txtCancelar = (TextView)findViewById(R.id.txtCancelarEvent);
        
        // A new GregorianCalendar holds the current date and time; set(year, month, day) replaces
        // only the date, so the hour and minute read below are the current clock time. The month
        // argument is zero-based, as Calendar requires.
        final Calendar cal = new GregorianCalendar();
		cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.set(Integer.valueOf(this.any), Integer.valueOf(this.mes), Integer.valueOf(this.dia));
        
        String diaSetmana = GestioCalendari.getDiaSetmanaNomCurt(cal.getTime().getDay(), this);
        String nomMes = GestioCalendari.getMes(cal.getTime().getMonth(), this);
        
        int hora = cal.getTime().getHours();
        int minuts = cal.getTime().getMinutes();
        // The start keeps the current hour with rounded minutes and the end follows from it.
        // Minutes 2 to 30 become :30 and the end is one hour later (10:15 gives 10:30 to 11:30).
        // Any other minute becomes :00 and the end moves a second hour (10:45 gives 10:00 to
        // 12:00, 10:00 gives 10:00 to 12:00). At hour 23 the end wraps to hour 0.
        int horaMes1 = hora;
        
        if (hora == 23){
        	horaMes1 = 0;
        }
        else{
        	horaMes1 = horaMes1 + 1;
        }
        if (minuts > 1 && minuts < 31){
        	minuts = 30;
        }
        else{
        	minuts = 0;
        	
        	if (hora == 23){
            	horaMes1 = 0;
            }
            else{
            	horaMes1 = horaMes1 + 1;
            }
        }
        
        // The time pickers read hour and minute from positions 0-2 and 3-5 of these strings, and
        // the strings are embedded in Timestamp text, so they must be "HH:mm" with two-digit
        // fields.
        this.horaInici = GestioCalendari.getHora(hora, minuts);
        this.horaFi = GestioCalendari.getHora(horaMes1, minuts);
        
        // Date.getDate is the day of month, getMonth is zero-based and getYear counts from 1900,
        // hence the +1 and +1900. Single digits are zero-padded so the Timestamp string and the
        // picker substrings keep fixed positions (day 7 of month index 2 gives "07" and "03").
        this.diaDataIniciEscollit = String.valueOf(cal.getTime().getDate());
        if (this.diaDataIniciEscollit.length() == 1){
        	this.diaDataIniciEscollit = "0" + this.diaDataIniciEscollit;
        }
        this.mesDataIniciEscollit = String.valueOf(cal.getTime().getMonth()+1);
        if (this.mesDataIniciEscollit.length() == 1){
        	this.mesDataIniciEscollit = "0" + this.mesDataIniciEscollit;
        }
        this.anyDataIniciEscollit = String.valueOf(cal.getTime().getYear()+1900);
        
        // The end starts on the same date as the start; only the time differs.
        this.diaDataFiEscollit = diaDataIniciEscollit;
        this.mesDataFiEscollit = mesDataIniciEscollit;
        this.anyDataFiEscollit = anyDataIniciEscollit;
        
        // Button label: short weekday name, padded day, month name, the localized "de" string and
        // the year.
        String contingut = diaSetmana + ", " + this.diaDataIniciEscollit + " " + nomMes + " " + this.getString(R.string.de) + " " + this.anyDataIniciEscollit;
        btnDataInici.setText(contingut);
        btnHoraInici.setText(this.horaInici);
        this.valorDataInici.setText(this.anyDataIniciEscollit + "-" + this.mesDataIniciEscollit + "-" + this.diaDataIniciEscollit + " " + this.horaInici + ":00");
        
        contingut = diaSetmana + ", " + this.diaDataFiEscollit + " " + nomMes + " " + this.getString(R.string.de) + " " + this.anyDataFiEscollit;
        btnDataFi.setText(contingut);
        btnHoraFi.setText(this.horaFi);
        this.valorDataFi.setText(this.anyDataFiEscollit + "-" + this.mesDataFiEscollit + "-" + this.diaDataFiEscollit + " " + this.horaFi + ":00");
        
        // Covers the hour-23 case: 23:45 rounds to a start of 23:00 and an end of 00:00 on the
        // same date, which is earlier. The end button texts, the end string and horaFi are then
        // reset to the start.
        Timestamp data1 = Timestamp.valueOf(this.valorDataInici.getText().toString());
        Timestamp data2 = Timestamp.valueOf(this.valorDataFi.getText().toString());
        if (data2.before(data1)){
        	btnDataFi.setText(btnDataInici.getText().toString());
        	btnHoraFi.setText(btnHoraInici.getText().toString());
        	this.valorDataFi.setText(this.valorDataInici.getText().toString());
        	
        	this.horaFi = btnHoraInici.getText().toString();
        }
        
        //Alarma
        tempsAlarmaEvent.setSelection(0);
        
        this.accio = bundle.getString("ACCIO");
        // Edit mode applies only for the exact string UPDATE_EVENT; a missing or different ACCIO
        // leaves the form as a new event.
        if (this.accio != null && this.accio.compareTo("UPDATE_EVENT") == 0){
        	this.idEvent = Integer.valueOf(bundle.getString("ID_EVENT"));
    		// The helper doubles as the record: retreiveObject fills its getters with the stored
    		// event, and those values seed every field below.
    		EventDBSQLLiteHelper eDBSQLlh = new EventDBSQLLiteHelper(this, null);
    		eDBSQLlh.retreiveObject(this.idEvent);
    		
    		TextView desc = (TextView)findViewById(R.id.descripcio);
    		desc.setText(this.getString(R.string.modificarEvent));
    		
    		nomEvent.setText(eDBSQLlh.getNom());
    		llocEvent.setText(eDBSQLlh.getLloc());
    		this.descripcioEvent.setText(eDBSQLlh.getDescripcio());
    		
    		// The stored start and end are split into the same padded parts as in the new-event
    		// path, replacing the defaults computed from the clock.
    		this.diaDataIniciEscollit = String.valueOf(eDBSQLlh.getDataInici().getDate());
            if (this.diaDataIniciEscollit.length() == 1){
            	this.diaDataIniciEscollit = "0" + this.diaDataIniciEscollit;
            }
            this.mesDataIniciEscollit = String.valueOf(eDBSQLlh.getDataInici().getMonth()+1);
            if (this.mesDataIniciEscollit.length() == 1){
            	this.mesDataIniciEscollit = "0" + this.mesDataIniciEscollit;
            }
            this.anyDataIniciEscollit = String.valueOf(eDBSQLlh.getDataInici().getYear()+1900);
            
            contingut = diaSetmana + ", " + this.diaDataIniciEscollit + " " + nomMes + " " + this.getString(R.string.de) + " " + this.anyDataIniciEscollit;
            btnDataInici.setText(contingut);
            
            hora = eDBSQLlh.getDataInici().getHours();
            minuts = eDBSQLlh.getDataInici().getMinutes();
            this.horaInici = GestioCalendari.getHora(hora, minuts);
            
            btnHoraInici.setText(this.horaInici);
            
            this.valorDataInici.setText(this.anyDataIniciEscollit + "-" + this.mesDataIniciEscollit + "-" + this.diaDataIniciEscollit + " " + this.horaInici + ":00");
            
            this.diaDataFiEscollit = String.valueOf(eDBSQLlh.getDataFi().getDate());
            if (this.diaDataFiEscollit.length() == 1){
            	this.diaDataFiEscollit = "0" + this.diaDataFiEscollit;
            }
            this.mesDataFiEscollit = String.valueOf(eDBSQLlh.getDataFi().getMonth()+1);
            if (this.mesDataFiEscollit.length() == 1){
            	this.mesDataFiEscollit = "0" + this.mesDataFiEscollit;
            }
            this.anyDataFiEscollit = String.valueOf(eDBSQLlh.getDataFi().getYear()+1900);
            
            contingut = diaSetmana + ", " + this.diaDataFiEscollit + " " + nomMes + " " + this.getString(R.string.de) + " " + this.anyDataFiEscollit;
            btnDataFi.setText(contingut);
            
            hora = eDBSQLlh.getDataFi().getHours();
            minuts = eDBSQLlh.getDataFi().getMinutes();
            this.horaFi = GestioCalendari.getHora(hora, minuts);
            btnHoraFi.setText(this.horaFi);
            
            this.valorDataFi.setText(this.anyDataFiEscollit + "-" + this.mesDataFiEscollit + "-" + this.diaDataFiEscollit + " " + this.horaFi + ":00");
            
    		// Looks up the stored type in tipus_events_values and uses the matching index as the
    		// spinner position, so that array and the spinner entries must share their order. The
    		// loop is bounded by the spinner's item count. If nothing matches, the spinner keeps
    		// its default selection.
    		boolean trobat = false;
    		int position = 0;
    		ArrayAdapter<CharSequence> valorsSpinner = ArrayAdapter.createFromResource(this.activity, R.array.tipus_events_values, android.R.layout.simple_spinner_item);
    		while(trobat == false && position < this.tipusEvent.getAdapter().getCount()){
    			String tipus = (String)valorsSpinner.getItem(position);
    			
    			if (tipus.compareTo(eDBSQLlh.getTipus()) == 0){
    				trobat = true;
    			}
    			else{
    				position++;
    			}
    		}
    		
    		if (trobat == true){
    			this.tipusEvent.setSelection(position);
    		}
    		
    		// The alarm spinner position was stored as an index by setIndexSpinnerAlarma, so it is
    		// restored directly.
    		tempsAlarmaEvent.setSelection(eDBSQLlh.getIndexSpinnerAlarma());
    		
    		// Layout for the Vacances type: name, description, place, alarm and both time buttons
    		// are hidden, and the first date label is reworded; txtData2 is looked up but left as
    		// it is.
    		if (eDBSQLlh.getTipus().compareTo(ColorsTipusEvents.llegirValorSpinnerEvent(this.activity, "Vacances")) == 0){
    			TextView txtNom = (TextView)this.activity.findViewById(R.id.txtNom);
                txtNom.setVisibility(View.GONE);
                
                TextView txtData1 = (TextView)this.activity.findViewById(R.id.txtData1);
                txtData1.setText(this.activity.getResources().getString(R.string.dataVacances));
                
                TextView txtData2 = (TextView)this.activity.findViewById(R.id.txtData2);
                
                TextView txtDesc = (TextView)this.activity.findViewById(R.id.txtDesc);
                txtDesc.setVisibility(View.GONE);
                
                TextView txtLloc = (TextView)this.activity.findViewById(R.id.txtLloc);
                txtLloc.setVisibility(View.GONE);
                
                TextView txtAlarma = (TextView)this.activity.findViewById(R.id.txtAlarma);
                txtAlarma.setVisibility(View.GONE);
                
                btnHoraInici.setVisibility(View.GONE);
                btnHoraFi.setVisibility(View.GONE);
                nomEvent.setVisibility(View.GONE);
                llocEvent.setVisibility(View.GONE);
                this.descripcioEvent.setVisibility(View.GONE);
                tempsAlarmaEvent.setVisibility(View.GONE);
    		}
    		else if (eDBSQLlh.getTipus().compareTo(ColorsTipusEvents.llegirValorSpinnerEvent(this.activity, "Baixa")) == 0){
    			TextView txtNom = (TextView)this.activity.findViewById(R.id.txtNom);
                txtNom.setVisibility(View.GONE);
                
                TextView txtData1 = (TextView)this.activity.findViewById(R.id.txtData1);
                txtData1.setText(this.activity.getResources().getString(R.string.dataBaixa));
                
                TextView txtData2 = (TextView)this.activity.findViewById(R.id.txtData2);
                
                TextView txtLloc = (TextView)this.activity.findViewById(R.id.txtLloc);
                txtLloc.setVisibility(View.GONE);
                
                TextView txtAlarma = (TextView)this.activity.findViewById(R.id.txtAlarma);
                txtAlarma.setVisibility(View.GONE);
                
                btnHoraInici.setVisibility(View.GONE);
                btnHoraFi.setVisibility(View.GONE);
                
                nomEvent.setVisibility(View.GONE);
                llocEvent.setVisibility(View.GONE);
                
                tempsAlarmaEvent.setVisibility(View.GONE);
    		}
    		else if (eDBSQLlh.getTipus().compareTo(ColorsTipusEvents.llegirValorSpinnerEvent(this.activity, "Canvi")) == 0){
    			TextView txtNom = (TextView)this.activity.findViewById(R.id.txtNom);
    			txtNom.setText(this.activity.getResources().getString(R.string.tornTXT));
    			if (nomEvent.getText().toString().length() > 2){
    				nomEvent.setText(nomEvent.getText().toString().substring(0, 2));
    			}
    			
    			int maxLength = 2;
    		    InputFilter[] filters = new InputFilter[1];
    		    filters[0] = new InputFilter.LengthFilter(maxLength);
    		    nomEvent.setFilters(filters);
    		}
    		
    		//Obtenir el llistat de notes relacionades amb l'Event
            Cursor c = eDBSQLlh.llegirNotesEvent();
    		// Each linked note id in the cursor is loaded as a Nota and shown through a new
    		// AlertDialogLlistatNotes. The cursor is closed on both branches, including when it is
    		// empty.
    		if (c != null && c.getCount() > 0 && c.moveToFirst()){
				do{
					NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(this, null);
					Nota nota = dbNotes.retrieveNota(Integer.valueOf(c.getString(c.getColumnIndex("id_nota"))));
					
					AlertDialogLlistatNotes adln = new AlertDialogLlistatNotes(this);
					adln.afegirNotaVisualmentAlEvent(nota);
				} while (c.moveToNext());
				
				c.close();
    		}
    		else if (c != null){
    			c.close();
    		}
        }
        
        // Changing the type reshapes the form with the same three special layouts as edit mode;
        // any other type restores every view and the default label texts.
        this.tipusEvent.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
            	// Matches on the displayed item text, while edit mode matches the stored type
            	// value against the same llegirValorSpinnerEvent results.
            	String tipus = tipusEvent.getSelectedItem().toString();
            	
            	if (tipus.compareTo(ColorsTipusEvents.llegirValorSpinnerEvent(activity, "Vacances")) == 0){
            		TextView txtNom = (TextView)activity.findViewById(R.id.txtNom);
                    txtNom.setVisibility(View.GONE);
                    
                    TextView txtData1 = (TextView)activity.findViewById(R.id.txtData1);
                    txtData1.setText(activity.getResources().getString(R.string.dataVacances));
                    
                    TextView txtData2 = (TextView)activity.findViewById(R.id.txtData2);
                    
                    TextView txtDesc = (TextView)activity.findViewById(R.id.txtDesc);
                    txtDesc.setVisibility(View.GONE);
                    
                    TextView txtLloc = (TextView)activity.findViewById(R.id.txtLloc);
                    txtLloc.setVisibility(View.GONE);
                    
                    TextView txtAlarma = (TextView)activity.findViewById(R.id.txtAlarma);
                    txtAlarma.setVisibility(View.GONE);
                    
                    btnHoraInici.setVisibility(View.GONE);
                    btnHoraFi.setVisibility(View.GONE);
                    nomEvent.setVisibility(View.GONE);
                    llocEvent.setVisibility(View.GONE);
                    descripcioEvent.setVisibility(View.GONE);
                    tempsAlarmaEvent.setVisibility(View.GONE);
            	}
            	else if (tipus.compareTo(ColorsTipusEvents.llegirValorSpinnerEvent(activity, "Baixa")) == 0){
            		TextView txtNom = (TextView)activity.findViewById(R.id.txtNom);
                    txtNom.setVisibility(View.GONE);
                    
                    TextView txtData1 = (TextView)activity.findViewById(R.id.txtData1);
                    txtData1.setText(activity.getResources().getString(R.string.dataBaixa));
                    
                    TextView txtData2 = (TextView)activity.findViewById(R.id.txtData2);
                    
                    TextView txtLloc = (TextView)activity.findViewById(R.id.txtLloc);
                    txtLloc.setVisibility(View.GONE);
                    
                    TextView txtAlarma = (TextView)activity.findViewById(R.id.txtAlarma);
                    txtAlarma.setVisibility(View.GONE);
                    
                    btnHoraInici.setVisibility(View.GONE);
                    btnHoraFi.setVisibility(View.GONE);
                    
                    nomEvent.setVisibility(View.GONE);
                    llocEvent.setVisibility(View.GONE);
                    
                    tempsAlarmaEvent.setVisibility(View.GONE);
            	}
            	else if (tipus.compareTo(ColorsTipusEvents.llegirValorSpinnerEvent(activity, "Canvi")) == 0){
            		TextView txtNom = (TextView)activity.findViewById(R.id.txtNom);
    	            txtNom.setText(activity.getResources().getString(R.string.tornTXT));
    	            
    	            EditText nomEvent = (EditText)activity.findViewById(R.id.nomEvent);
    	            if (nomEvent.getText().toString().length() > 2){
    	            	nomEvent.setText(nomEvent.getText().toString().substring(0, 2));
    	            }
    	            
    	            int maxLength = 2;
    	            InputFilter[] filters = new InputFilter[1];
    	            filters[0] = new InputFilter.LengthFilter(maxLength);
    	            nomEvent.setFilters(filters);
            	}
            	else{
            		// Other types raise the two-character Canvi limit to 256 and bring back
            		// everything the Vacances or Baixa layouts hid, including both date buttons.
            		EditText nomEvent = (EditText)activity.findViewById(R.id.nomEvent);
            	
		            int maxLength = 256;
		            InputFilter[] filters = new InputFilter[1];
		            filters[0] = new InputFilter.LengthFilter(maxLength);
		            nomEvent.setFilters(filters);
		            
		            TextView txtNom = (TextView)activity.findViewById(R.id.txtNom);
		            txtNom.setText(activity.getResources().getString(R.string.nomEvent));
		            txtNom.setVisibility(View.VISIBLE);
		            
		            TextView txtData1 = (TextView)activity.findViewById(R.id.txtData1);
		            txtData1.setText(activity.getResources().getString(R.string.dataIniciEvent));
		            
		            TextView txtData2 = (TextView)activity.findViewById(R.id.txtData2);
		            txtData2.setVisibility(View.VISIBLE);
		            
		            TextView txtDesc = (TextView)activity.findViewById(R.id.txtDesc);
		            txtDesc.setVisibility(View.VISIBLE);
		            
		            TextView txtLloc = (TextView)activity.findViewById(R.id.txtLloc);
		            txtLloc.setVisibility(View.VISIBLE);
		            
		            TextView txtAlarma = (TextView)activity.findViewById(R.id.txtAlarma);
		            txtAlarma.setVisibility(View.VISIBLE);
		            
		            btnDataInici.setVisibility(View.VISIBLE);
		            btnHoraInici.setVisibility(View.VISIBLE);
		            btnDataFi.setVisibility(View.VISIBLE);
		            btnHoraFi.setVisibility(View.VISIBLE);
		            nomEvent.setVisibility(View.VISIBLE);
		            llocEvent.setVisibility(View.VISIBLE);
		            descripcioEvent.setVisibility(View.VISIBLE);
		            tempsAlarmaEvent.setVisibility(View.VISIBLE);
            	}
            }
 
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        
        // Save. Spinner positions 3 and 5 are written as one record per day over the chosen period
        // by a background task; any other position saves a single event on the UI thread and then
        // returns to the day list.
        btnGuardar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EventDBSQLLiteHelper eDBSQLlh = new EventDBSQLLiteHelper(v.getContext(), null);
				String tipus = tipusEvent.getSelectedItem().toString();
				// The positions are fixed indexes into the spinner, so adding or reordering type
				// entries changes which types take the period path.
				if (tipus.compareTo(tipusEvent.getItemAtPosition(3).toString()) != 0 && tipus.compareTo(tipusEvent.getItemAtPosition(5).toString()) != 0){
					//Nom descripcio
					eDBSQLlh.setNom(nomEvent.getText().toString());
					// Times come from the Timestamp strings, not from the button labels.
					eDBSQLlh.setDataInici(Timestamp.valueOf(valorDataInici.getText().toString()));
					eDBSQLlh.setDataFi(Timestamp.valueOf(valorDataFi.getText().toString()));
					eDBSQLlh.setLloc(llocEvent.getText().toString());
					eDBSQLlh.setDescripcio(descripcioEvent.getText().toString());
					int pos = tipusEvent.getSelectedItemPosition();
					// The stored type is the entry at the same position in tipus_events_values,
					// not the displayed text.
					eDBSQLlh.setTipus(String.valueOf(getResources().getStringArray(R.array.tipus_events_values)[pos]));
					eDBSQLlh.setIndexSpinnerAlarma(tempsAlarmaEvent.getSelectedItemPosition());
					
					//Alarma
					int alarma = tempsAlarmaEvent.getSelectedItemPosition();
					
					// Alarm index 0 means no alarm; any other index is turned by GestioAlarmaEvent
					// into an absolute alarm time derived from the start.
					if(alarma != 0){
						eDBSQLlh.setAlarma(true);
						
						Timestamp dataAlarma = GestioAlarmaEvent.tractarSpinnerAlarma(alarma, eDBSQLlh.getDataInici());
						eDBSQLlh.setDataAlarma(dataAlarma);
					}
					else{
						eDBSQLlh.setAlarma(false);
						eDBSQLlh.setDataAlarma(null);
					}
					
					//Guardem a la BBDDHelper
					guardarCanvisEvent(eDBSQLlh, v.getContext());
					
					// Runs whether or not the save succeeded, because guardarCanvisEvent catches
					// its own errors. It opens the day list for the dia, mes and any the screen
					// was opened with, and finishing this activity keeps back from returning to
					// the form.
					Intent intent = new Intent(activity, LlistaEventsDiaActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("PANTALLA_ANTERIOR", "AfegirEvent");
					bundle.putString("dia", String.valueOf(dia));
					bundle.putString("mes", String.valueOf(mes));
					bundle.putString("any", String.valueOf(any));
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}
				else{
					// Period bounds keep only the "yyyy-MM-dd" prefix at midnight, so the chosen
					// times are ignored; the task steps one day at a time from the first bound
					// until it equals the second.
					Timestamp iniciPeriode = Timestamp.valueOf(valorDataInici.getText().toString().substring(0, 10) + " 00:00:00");
					Timestamp fiPeriode = Timestamp.valueOf(valorDataFi.getText().toString().substring(0, 10) + " 00:00:00");
					
					// One helper instance is reused for every day the task writes.
					ValorsPeriode vp = new ValorsPeriode(iniciPeriode, fiPeriode, eDBSQLlh);
					
					new guardarCanvisEventAsyncTask().execute(vp);
				}
			}
		});
        
        // Press feedback: the current size is converted from pixels to dip, lowered by 2 on
        // ACTION_DOWN and raised by 2 on ACTION_UP. At density 2, 32 px is 16 dip, pressing sets
        // 14 dip, and releasing reads 28 px as 14 dip and sets it back to 16. Returning false lets
        // the click listener still run.
        btnGuardar.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
				float TextsizeDIP = txtGuardar.getTextSize() / metrics.density;
				
				switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						txtGuardar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 2);
						txtGuardar.setTextColor(getResources().getColor(R.color.CalendarMenuInferior));
						break;
					case MotionEvent.ACTION_UP:
						txtGuardar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 2);
						txtGuardar.setTextColor(getResources().getColor(R.color.White));
						break;
				}
				
				return false;
			}
        });
        
        btnCancelar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel uses onBackPressed so the same vibration and PANTALLA_ANTERIOR routing
				// apply, then finishes in case that routing stayed on this screen.
				onBackPressed();
				finish();
			}
		});
        
        // Same press feedback as the save label, applied to txtCancelar.
        btnCancelar.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
				float TextsizeDIP = txtCancelar.getTextSize() / metrics.density;
				
				switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						txtCancelar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 2);
						txtCancelar.setTextColor(getResources().getColor(R.color.CalendarMenuInferior));
						break;
					case MotionEvent.ACTION_UP:
						txtCancelar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 2);
						txtCancelar.setTextColor(getResources().getColor(R.color.White));
						break;
				}
				
				return false;
			}
        });
        
		// Start date picker. It opens on the date in valorDataInici and, on confirm, rebuilds the
		// start parts and string with the current horaInici. It then moves the end to the start if
		// the end is now earlier.
		btnDataInici.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				OnDateSetListener listenerFecha = new OnDateSetListener() {
					public void onDateSet(DatePicker view, int anyEscollit, int mesEscollit, int diaEscollit) {
						diaDataIniciEscollit = String.valueOf(diaEscollit);
				        if (diaDataIniciEscollit.length() == 1){
				        	diaDataIniciEscollit = "0" + diaDataIniciEscollit;
				        }
				        mesDataIniciEscollit = String.valueOf(mesEscollit+1);
				        if (mesDataIniciEscollit.length() == 1){
				        	mesDataIniciEscollit = "0" + mesDataIniciEscollit;
				        }
				        anyDataIniciEscollit = String.valueOf(anyEscollit);
				        
				        // cal is shared by all four pickers. Each date picker sets the whole date
				        // before reading the weekday and month name, and each time picker sets
				        // hour and minute before reading them back, so leftover fields from
				        // another picker never reach a label.
				        cal.set(anyEscollit, mesEscollit, diaEscollit);
				        
				        String diaSetmana = GestioCalendari.getDiaSetmanaNomCurt(cal.getTime().getDay(), v.getContext());
				        String nomMes = GestioCalendari.getMes(cal.getTime().getMonth(), v.getContext());
				        // Unlike onCreate, the day in this label is not zero-padded, so the 5th
				        // shows as "5" rather than "05".
				        String contingut = diaSetmana + ", " + cal.getTime().getDate() + " " + nomMes + " " + getString(R.string.de) + " " + (cal.getTime().getYear()+1900);
				        btnDataInici.setText(contingut);
				        
				        valorDataInici.setText(anyDataIniciEscollit + "-" + mesDataIniciEscollit + "-" + diaDataIniciEscollit + " " + horaInici + ":00");
				        
				        Timestamp data1 = Timestamp.valueOf(valorDataInici.getText().toString());
				        Timestamp data2 = Timestamp.valueOf(valorDataFi.getText().toString());
				        // If the new start passes the end, the end copies the start's label, time
				        // and string, and its date parts become the picked date.
				        if (data2.before(data1)){
				        	btnDataFi.setText(btnDataInici.getText().toString());
				        	btnHoraFi.setText(btnHoraInici.getText().toString());
				        	valorDataFi.setText(valorDataInici.getText().toString());
				        	
				        	horaFi = btnHoraInici.getText().toString();
				        	
				        	diaDataFiEscollit = String.valueOf(diaEscollit);
				            if (diaDataFiEscollit.length() == 1){
				            	diaDataFiEscollit = "0" + diaDataFiEscollit;
				            }
				            mesDataFiEscollit = String.valueOf(mesEscollit+1);
				            if (mesDataFiEscollit.length() == 1){
				            	mesDataFiEscollit = "0" + mesDataFiEscollit;
				            }
				            anyDataFiEscollit = String.valueOf(anyEscollit);
				        }
					}
				};
				
				//Pickers
				DatePickerDialog dp;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					// DatePickerDialog takes a zero-based month, hence the -1 on the "MM"
					// substring: "-03-" opens on month index 2.
					dp = new DatePickerDialog(v.getContext(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar, listenerFecha, Integer.valueOf(valorDataInici.getText().toString().substring(0, 4)), Integer.valueOf(valorDataInici.getText().toString().substring(5, 7)) - 1, Integer.valueOf(valorDataInici.getText().toString().substring(8, 10)));
					// Only the Holo-themed dialog gets a transparent window background.
					dp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				}
				else{
					dp = new DatePickerDialog(v.getContext(), listenerFecha, Integer.valueOf(valorDataInici.getText().toString().substring(0, 4)), Integer.valueOf(valorDataInici.getText().toString().substring(5, 7)) - 1, Integer.valueOf(valorDataInici.getText().toString().substring(8, 10)));
				}
				dp.show();
					
				}
        });
		
		// End date picker: mirrors the start picker using horaFi, and resets the end texts and
		// horaFi to the start when the picked end is earlier.
		btnDataFi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				OnDateSetListener listenerFecha = new OnDateSetListener() {
					public void onDateSet(DatePicker view, int anyEscollit, int mesEscollit, int diaEscollit) {
				        diaDataFiEscollit = String.valueOf(diaEscollit);
				        if (diaDataFiEscollit.length() == 1){
				        	diaDataFiEscollit = "0" + diaDataFiEscollit;
				        }
				        mesDataFiEscollit = String.valueOf(mesEscollit+1);
				        if (mesDataFiEscollit.length() == 1){
				        	mesDataFiEscollit = "0" + mesDataFiEscollit;
				        }
				        anyDataFiEscollit = String.valueOf(anyEscollit);

				        cal.set(anyEscollit, mesEscollit, diaEscollit);
				        
				        String diaSetmana = GestioCalendari.getDiaSetmanaNomCurt(cal.getTime().getDay(), v.getContext());
				        String nomMes = GestioCalendari.getMes(cal.getTime().getMonth(), v.getContext());
				        String contingut = diaSetmana + ", " + cal.getTime().getDate() + " " + nomMes + " " + getString(R.string.de) + " " + (cal.getTime().getYear()+1900);
				     
				        btnDataFi.setText(contingut);
				        
				        valorDataFi.setText(anyDataFiEscollit + "-" + mesDataFiEscollit + "-" + diaDataFiEscollit + " " + horaFi + ":00");
				        
				        Timestamp data1 = Timestamp.valueOf(valorDataInici.getText().toString());
				        Timestamp data2 = Timestamp.valueOf(valorDataFi.getText().toString());
				        if (data2.before(data1)){
				        	btnDataFi.setText(btnDataInici.getText().toString());
				        	btnHoraFi.setText(btnHoraInici.getText().toString());
				        	valorDataFi.setText(valorDataInici.getText().toString());
				        	
				        	horaFi = btnHoraInici.getText().toString();
				        }
					}
				};
				
				//Pickers
				DatePickerDialog dp;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					dp = new DatePickerDialog(v.getContext(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar, listenerFecha, Integer.valueOf(valorDataFi.getText().toString().substring(0, 4)), Integer.valueOf(valorDataFi.getText().toString().substring(5, 7)) - 1, Integer.valueOf(valorDataFi.getText().toString().substring(8, 10)));
					dp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				}
				else{
					dp = new DatePickerDialog(v.getContext(), listenerFecha, Integer.valueOf(valorDataFi.getText().toString().substring(0, 4)), Integer.valueOf(valorDataFi.getText().toString().substring(5, 7)) - 1, Integer.valueOf(valorDataFi.getText().toString().substring(8, 10)));
				}
				dp.show();
					
			
		    }
		});
		
        // Start time picker: the chosen time goes into cal only to be read back through getHora.
        // The start string keeps the stored date parts and takes the new "HH:mm".
        btnHoraInici.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			     OnTimeSetListener listenerHora = new OnTimeSetListener() {			 
			         public void onTimeSet(TimePicker view, int horaEscollida, int minutsEscollits){
			        	 cal.set(Calendar.HOUR_OF_DAY, horaEscollida);
			        	 cal.set(Calendar.MINUTE, minutsEscollits);
			        	 
			        	 String hora = GestioCalendari.getHora(cal.getTime().getHours(), cal.getTime().getMinutes());
			        	 
			        	 btnHoraInici.setText(hora);
			        	 
			        	 horaInici = hora;
			        	 
			        	 valorDataInici.setText(anyDataIniciEscollit + "-" + mesDataIniciEscollit + "-" + diaDataIniciEscollit + " " + horaInici + ":00");
			        	 
			        	 // If the new start passes the end, the end copies the start, and its date
			        	 // parts are cut from the start string at the fixed positions (8-10 day,
			        	 // 5-7 month, 0-4 year).
			        	 Timestamp data1 = Timestamp.valueOf(valorDataInici.getText().toString());
						 Timestamp data2 = Timestamp.valueOf(valorDataFi.getText().toString());
						 if (data2.before(data1)){
						 	btnDataFi.setText(btnDataInici.getText().toString());
						 	btnHoraFi.setText(btnHoraInici.getText().toString());
						 	valorDataFi.setText(valorDataInici.getText().toString());
						 	
						 	horaFi = btnHoraInici.getText().toString();
						 	
						 	diaDataFiEscollit = valorDataInici.getText().toString().substring(8, 10);
				            if (diaDataFiEscollit.length() == 1){
				            	diaDataFiEscollit = "0" + diaDataFiEscollit;
				            }
				            mesDataFiEscollit = valorDataInici.getText().toString().substring(5, 7);
				            if (mesDataFiEscollit.length() == 1){
				            	mesDataFiEscollit = "0" + mesDataFiEscollit;
				            }
				            anyDataFiEscollit = valorDataInici.getText().toString().substring(0, 4);
						 }
			         }
			     };
			     
			     //Pickers
			     TimePickerDialog dp;
			     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			    	// The initial hour and minute are parsed from horaInici at positions 0-2 and
			    	// 3-5, and the picker runs in 24-hour mode.
			    	dp = new TimePickerDialog(v.getContext(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar, listenerHora, Integer.valueOf(horaInici.substring(0, 2)), Integer.valueOf(horaInici.substring(3, 5)), true);
					dp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				}
				else{
					dp = new TimePickerDialog(v.getContext(), listenerHora, Integer.valueOf(horaInici.substring(0, 2)), Integer.valueOf(horaInici.substring(3, 5)), true);
			    }
			    dp.show();
			}
		});
		
		// End time picker: the same flow applied to horaFi, with an earlier end clamped to the
		// start exactly as in the start time picker.
		btnHoraFi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			     OnTimeSetListener listenerHora = new OnTimeSetListener() {			 
			         public void onTimeSet(TimePicker view, int horaEscollida, int minutsEscollits){
			        	 cal.set(Calendar.HOUR_OF_DAY, horaEscollida);
			        	 cal.set(Calendar.MINUTE, minutsEscollits);
			        	 
			        	 String hora = GestioCalendari.getHora(cal.getTime().getHours(), cal.getTime().getMinutes());
			        	 
			        	 btnHoraFi.setText(hora);
			        	 
			        	 horaFi = hora;
			        	 
			        	 valorDataFi.setText(anyDataFiEscollit + "-" + mesDataFiEscollit + "-" + diaDataFiEscollit + " " + horaFi + ":00");
			        	 
			        	 Timestamp data1 = Timestamp.valueOf(valorDataInici.getText().toString());
						 Timestamp data2 = Timestamp.valueOf(valorDataFi.getText().toString());
						 if (data2.before(data1)){
						 	btnDataFi.setText(btnDataInici.getText().toString());
						 	btnHoraFi.setText(btnHoraInici.getText().toString());
						 	valorDataFi.setText(valorDataInici.getText().toString());
						 	
						 	horaFi = btnHoraInici.getText().toString();
						 	
						 	diaDataFiEscollit = valorDataInici.getText().toString().substring(8, 10);
				            if (diaDataFiEscollit.length() == 1){
				            	diaDataFiEscollit = "0" + diaDataFiEscollit;
				            }
				            mesDataFiEscollit = valorDataInici.getText().toString().substring(5, 7);
				            if (mesDataFiEscollit.length() == 1){
				            	mesDataFiEscollit = "0" + mesDataFiEscollit;
				            }
				            anyDataFiEscollit = valorDataInici.getText().toString().substring(0, 4);
						 }
			         }
			     };
			     
			     //Pickers
			     TimePickerDialog dp;
			     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			    	dp = new TimePickerDialog(v.getContext(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar, listenerHora, Integer.valueOf(horaFi.substring(0, 2)), Integer.valueOf(horaFi.substring(3, 5)), true);
					dp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				}
				else{
					dp = new TimePickerDialog(v.getContext(), listenerHora, Integer.valueOf(horaFi.substring(0, 2)), Integer.valueOf(horaFi.substring(3, 5)), true);
			    }
			    dp.show();
			    dp.show();
			}
		});
		
		Button btnAssociarNota = (Button)findViewById(R.id.vincular);
		btnAssociarNota.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the category list dialog of AlertDialogLlistatNotes, bound to this
				// activity.
				AlertDialogLlistatNotes dialogNotes = new AlertDialogLlistatNotes(activity);
				dialogNotes.crearDialogLlistatCategories();
			}	
		});
    }
	
	/**
	 * Back vibrates for 5 ms, then routes on PANTALLA_ANTERIOR. VistaMes uses the default back
	 * behaviour. The two list screens are relaunched without history, using this intent's extras
	 * with ACCIO removed and PANTALLA_ANTERIOR set to AfegirEvent. Any unknown value only logs a
	 * line and leaves the activity open.
	 */
	@Override
	public void onBackPressed() {
		//Vibration
	    Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	    vib.vibrate(5);
	    
	    if (this.pantallaAnterior.compareTo("VistaMes") == 0){
	    	super.onBackPressed();
	    }
	    else if (this.pantallaAnterior.compareTo("LlistatEventsDia") == 0){
	    	Intent intent = new Intent(this, LlistaEventsDiaActivity.class);
	    	intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
	 		Bundle bundle = this.getIntent().getExtras();
	 		
	 		this.accio = bundle.getString("ACCIO");
	 		if (this.accio != null){
	 			// Dropping ACCIO keeps UPDATE_EVENT from being forwarded, while dia, mes, any and
	 			// ID_EVENT travel on in the same extras.
	 			bundle.remove("ACCIO");
	 		}
	 		bundle.putString("PANTALLA_ANTERIOR", "AfegirEvent");
	 		intent.putExtras(bundle);
	 		startActivity(intent);
	 		finish();
	    }
	    else if (this.pantallaAnterior.compareTo("LlistatEventsDiaCercats") == 0){
	    	Intent intent = new Intent(this, LlistaEventsCercatsActivity.class);
	    	intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
	 		Bundle bundle = this.getIntent().getExtras();
	 		
	 		this.accio = bundle.getString("ACCIO");
	 		if (this.accio != null){
	 			bundle.remove("ACCIO");
	 		}
	 		bundle.putString("PANTALLA_ANTERIOR", "AfegirEvent");
	 		intent.putExtras(bundle);
	 		startActivity(intent);
	 		finish();
	    }
	    else if (this.pantallaAnterior.compareTo("EventActivitySolTexte") == 0){
	    	// Unlike the list routes, no NO_HISTORY flag is set here and PANTALLA_ANTERIOR is
	    	// forwarded unchanged.
	    	Intent intent = new Intent(this, EventActivitySolTexte.class);
	 		Bundle bundle = this.getIntent().getExtras();
	 		bundle.remove("ACCIO");
	 		intent.putExtras(bundle);
	 		startActivity(intent);
	 		finish();
	    }
	    else{
	    	System.out.println("Event Activity ---------> REDIRIGIR A OTRA PANTALLA (Mirar la clase EventActivity.java)");
	    }
	}
	
	/**
	 * Writes the single event held in eDBSQLlh. In edit mode it updates the row for idEvent,
	 * replaces all note links and re-arms the alarm; otherwise it inserts the event, reads back
	 * the new id and links the notes. It then asks the three widgets to refresh. Any exception is
	 * printed and shown as the errorGuardant toast, and the steps after it are skipped.
	 */
	private void guardarCanvisEvent(EventDBSQLLiteHelper eDBSQLlh, Context context){
		try{
	        if (this.accio != null && this.accio.compareTo("UPDATE_EVENT") == 0){
	    		eDBSQLlh.setId(this.idEvent);
	    		eDBSQLlh.update();
	    		
	    		//Afegir les Notes associades a l'event
	    		eDBSQLlh.deleteNotes();
	    		// Links are replaced as a whole: all existing ones are deleted first, then one is
	    		// inserted per listed id, so an empty list leaves the event with no notes.
	    		for (Integer item : this.getLlistaNotesEvent()) {
	    			System.out.println("Insertant ---------> Nota: " + item + " - Event: " + eDBSQLlh.getId());
	    			eDBSQLlh.insertNota(item);
	    		}
	        	
	        	//Si s'ha escollit alarma, la notifiem al SO Android
        		Intent myIntent = new Intent(this.activity, MyAlarmReceiver.class);
        		// The old alarm is cancelled with a PendingIntent built the same way (same
        		// receiver, request code equal to the event id). Extras take no part in
        		// PendingIntent matching, so this matches an alarm scheduled with the ID_EVENT
        		// extra.
        		PendingIntent pendingIntent = PendingIntent.getBroadcast(this.activity, eDBSQLlh.getId(), myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        		AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        		alarmManager.cancel(pendingIntent);
        		
        		Timestamp ara = new Timestamp(System.currentTimeMillis());
        		// A new alarm is set only when the alarm is enabled and its time is still in the
        		// future; otherwise the event is left without one after the cancel above.
        		// FLAG_UPDATE_CURRENT makes the PendingIntent carry the new ID_EVENT extra.
        		if (eDBSQLlh.getAlarma() == true && eDBSQLlh.getDataAlarma().compareTo(ara) > 0){
        			myIntent = new Intent(this.activity, MyAlarmReceiver.class);
	        		Bundle bundle = new Bundle();
	        		bundle.putString("ID_EVENT", eDBSQLlh.getId().toString());
	        		myIntent.putExtras(bundle);
	        		pendingIntent = PendingIntent.getBroadcast(this.activity, eDBSQLlh.getId(), myIntent, PendingIntent.FLAG_UPDATE_CURRENT); 
	        		alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
	        		alarmManager.set(AlarmManager.RTC_WAKEUP, eDBSQLlh.getDataAlarma().getTime(), pendingIntent); 
        		}
	    	}
	        else{
	        	//Inserim l'Event i en recuperem l'identificador
	        	eDBSQLlh.insert();
	    		// retreiveObjectId loads the id of the row just inserted into the helper;
	    		// insertNota and the alarm request code both depend on it.
	    		eDBSQLlh.retreiveObjectId();
	    		
	    		//Afegir les Notes associades a l'event
	    		for (Integer item : this.getLlistaNotesEvent()) {
	    			eDBSQLlh.insertNota(item);
	    		}
	        	
	        	//Si s'ha escollit alarma, la notifiem al SO Android
	    		Timestamp ara = new Timestamp(System.currentTimeMillis());
	        	// For a new event, an alarm time in the past is skipped. The event id is the
	        	// request code, so each event has its own alarm slot.
	        	if (eDBSQLlh.getAlarma() == true && eDBSQLlh.getDataAlarma().compareTo(ara) > 0){
	        		Intent myIntent = new Intent(this.activity, MyAlarmReceiver.class);
	        		Bundle bundle = new Bundle();
	        		eDBSQLlh.retreiveObjectId();
	        		bundle.putString("ID_EVENT", eDBSQLlh.getId().toString());
	        		myIntent.putExtras(bundle);
	        		this.pendingIntent = PendingIntent.getBroadcast(this.activity, eDBSQLlh.getId(), myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	        		AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
	        		alarmManager.set(AlarmManager.RTC_WAKEUP, eDBSQLlh.getDataAlarma().getTime(), this.pendingIntent); 
	        	}
	        }
	        
	        // Each widget provider receives ACTION_APPWIDGET_UPDATE with all of its current
	        // instance ids, so every placed widget redraws from the saved data.
	        Intent intent = new Intent(this.activity, CalendariMiniWidget.class);
	        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
	        int[] ids = AppWidgetManager.getInstance(this.getApplication()).getAppWidgetIds(new ComponentName(getApplication(), CalendariMiniWidget.class));
	        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
	        this.sendBroadcast(intent);
	        
	        intent = new Intent(this.activity, EstadistiquesMiniWidget.class);
	        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
	        ids = AppWidgetManager.getInstance(this.getApplication()).getAppWidgetIds(new ComponentName(getApplication(), EstadistiquesMiniWidget.class));
	        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
	        this.sendBroadcast(intent);
	        
	        intent = new Intent(this.activity, EstadistiquesFullWidget.class);
	        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
	        ids = AppWidgetManager.getInstance(this.getApplication()).getAppWidgetIds(new ComponentName(getApplication(), EstadistiquesFullWidget.class));
	        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
	        this.sendBroadcast(intent);
		}
		catch (Exception error){
			error.printStackTrace();
			Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.errorGuardant), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Carries the period bounds and the helper to the task as a single AsyncTask argument.
	 */
	public class ValorsPeriode{
		private Timestamp inici;
		private Timestamp fi;
		private EventDBSQLLiteHelper eDBSQLlh;
		
		public ValorsPeriode(Timestamp inici, Timestamp fi, EventDBSQLLiteHelper eDBSQLlh){
			this.inici = inici;
			this.fi = fi;
			this.eDBSQLlh = eDBSQLlh;
		}
		public Timestamp getInici(){
			return inici;
		}
		public Timestamp getFi(){
			return fi;
		}
		public EventDBSQLLiteHelper getEventDBSQLLiteHelper(){
			return eDBSQLlh;
		}	
	}
	
	/**
	 * Writes one record per day for the period types off the UI thread, with a progress dialog
	 * shown meanwhile. It then refreshes the widgets and opens the day list, like the single-event
	 * path.
	 */
	public class guardarCanvisEventAsyncTask extends AsyncTask<ValorsPeriode, Void, Boolean>{
		ProgressDialog dialog;
		
		@Override
	    protected void onPreExecute(){
			// The dialog's content is swapped for a custom spinner layout whose message view shows
			// creantPeriode; setCancelable(false) keeps back from dismissing it while days are
			// written.
			dialog = ProgressDialog.show(activity, null, "loading...", true, false);
	        dialog.setContentView(R.layout.spinner_carregant_transparent);
	        TextView msg = (TextView)dialog.findViewById(R.id.missatgeSpinner);
	        msg.setText(activity.getResources().getString(R.string.creantPeriode));
	        dialog.setIndeterminate(true);
	        dialog.setCancelable(false);
		}
		
		@Override
		protected Boolean doInBackground(ValorsPeriode... params) {
			EventDBSQLLiteHelper eDBSQLlh = params[0].getEventDBSQLLiteHelper();
			Timestamp iniciPeriode = params[0].getInici();
			Timestamp fiPeriode = params[0].getFi();
			
			Calendar cal = new GregorianCalendar();
			cal.setFirstDayOfWeek(Calendar.MONDAY);
			
			// Parsing only the date part puts cal at midnight of the first day in the default time
			// zone.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date d = format.parse(iniciPeriode.toString().substring(0, 10));
				cal.setTime(d);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			String dia = "";
			
			boolean fi = false;
			
			// The end bound must be a midnight on or after the start bound, as the picker clamps
			// keep it, because the loop stops only when the day equals it exactly. From the 30th
			// of a 31-day month to the 1st of the next, it writes the 30th, the 31st and the 1st:
			// three records.
			while (fi == false){
				dia = format.format(cal.getTime());
				Timestamp data = Timestamp.valueOf(dia + " 00:00:00");
				
				//Nom descripcio
				eDBSQLlh.setNom("");
				// Each day is an all-day record with start and end at midnight and an empty name
				// and place.
				eDBSQLlh.setDataInici(data);
				eDBSQLlh.setDataFi(data);
				eDBSQLlh.setLloc("");
				eDBSQLlh.setDescripcio("");
				
				// The type is read from the spinner on every pass; only position 5 keeps the
				// form's description, and the other period type stores an empty one.
				int pos = tipusEvent.getSelectedItemPosition();
				eDBSQLlh.setTipus(String.valueOf(getResources().getStringArray(R.array.tipus_events_values)[pos]));
				if (pos == 5){
					eDBSQLlh.setDescripcio(descripcioEvent.getText().toString());
				}
				// Period records never carry an alarm.
				eDBSQLlh.setIndexSpinnerAlarma(0);
				eDBSQLlh.setAlarma(false);
				eDBSQLlh.setDataAlarma(null);
				
				//Mirem si existeix -------------
				try{
					// Looks up existing records of the same type whose range is exactly this day's
					// midnight.
					Cursor c = eDBSQLlh.cercarEventsXDataITipus(data.toString(), data.toString(), eDBSQLlh.getTipus(), 0, 0);
					// Any match turns the insert into an update, so saving a period that overlaps
					// an earlier one does not duplicate days. With several matches, the last row's
					// id is the one updated, and it is stored in the activity's idEvent field.
					boolean existeix = false;
					if (c != null && c.getCount() > 0 && c.moveToFirst()){
						do{
							existeix = true;
							
							//Obtenim l'identificador
				    		idEvent = c.getInt(c.getColumnIndex("_id"));
						} while (c.moveToNext());
						c.close();
					}
					else if (c != null){
						c.close();
					}
					
					//Insertem o actualitzem l'Event
					if (existeix == false){
			        	//Inserim Event
						eDBSQLlh.insert();
			    		// New day: insert it, read back its id, then link every listed note.
			    		eDBSQLlh.retreiveObjectId();
			    		
			    		//Afegir les Notes associades a l'event
			    		for (Integer item : getLlistaNotesEvent()) {
			    			eDBSQLlh.insertNota(item);
			    		}
			        }
			        else{
			        	//Actualitzem Event
			        	eDBSQLlh.setId(idEvent);
			        	// Existing day: overwrite it, then delete its note links and relink the
			        	// current list.
			        	eDBSQLlh.update();
			    		
			    		//Afegir les Notes associades a l'event
			    		eDBSQLlh.deleteNotes();
			    		for (Integer item : getLlistaNotesEvent()) {
			    			eDBSQLlh.insertNota(item);
			    		}
			        }
				}
				catch (Exception error){
					error.printStackTrace();
					// This runs on the background thread, so the toast is shown from the UI thread. A
					// failure on one day does not stop the loop, so the remaining days are still saved.
					EventActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorGuardant), Toast.LENGTH_SHORT).show();
						}
					});
				}
				//Mirem si existeix -------------
				
				if (data.compareTo(fiPeriode) == 0){
					fi = true;
				}
				else{
					// Calendar.add with DATE rolls over month and year ends, so the 31st of the
					// last month becomes the 1st of the first month of the next year.
					cal.add(Calendar.DATE, 1);
					
					dia = format.format(cal.getTime());
					data = Timestamp.valueOf(dia + " 00:00:00");
				}
			}
			
			return true;
		}
		
		/**
		 * Runs on the UI thread after the loop. It does the same widget refresh as
		 * guardarCanvisEvent and closes the dialog before leaving for the day list.
		 */
		@Override
	    protected void onPostExecute(Boolean resultat) {		
	        Intent intent = new Intent(activity, CalendariMiniWidget.class);
	        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
	        int[] ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), CalendariMiniWidget.class));
	        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
	        sendBroadcast(intent);
	        
	        intent = new Intent(activity, EstadistiquesMiniWidget.class);
	        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
	        ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), EstadistiquesMiniWidget.class));
	        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
	        sendBroadcast(intent);
	        
	        intent = new Intent(activity, EstadistiquesFullWidget.class);
	        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
	        ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), EstadistiquesFullWidget.class));
	        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
	        sendBroadcast(intent);
			
	        dialog.dismiss();
			
	        intent = new Intent(activity, LlistaEventsDiaActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("PANTALLA_ANTERIOR", "AfegirEvent");
			// dia here is the activity's field from the extras, not the loop's last day, which was
			// a local variable of doInBackground; the list opens on the day the screen was opened
			// for.
			bundle.putString("dia", String.valueOf(dia));
			bundle.putString("mes", String.valueOf(mes));
			bundle.putString("any", String.valueOf(any));
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
	}
}
