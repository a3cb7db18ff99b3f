/*
 * Shows one calendar event read-only. It takes the event id and the day, month and year strings
 * from the intent extras and loads the record through EventDBSQLLiteHelper. It fills the text
 * fields, hides the name, place, description and linked-notes sections when they are empty, and
 * formats the start and end timestamps. Each linked note becomes a tappable row. The edit, back
 * and home buttons replace this screen with another one. The back routes, both the button and the
 * hardware key, choose their target from PANTALLA_ANTERIOR and pass on the extras this screen
 * received.
 */
package cat.delatoga.mossosnotes.activity.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cat.delatoga.mossosnotes.R;
import cat.delatoga.mossosnotes.activity.MenuPrincipalActivity;
import cat.delatoga.mossosnotes.activity.notes.VisualitzarNotaActivity;
import cat.delatoga.mossosnotes.core.ApplicationContext;
import cat.delatoga.mossosnotes.core.Utils;
import cat.delatoga.mossosnotes.core.calendar.ColorsTipusEvents;
import cat.delatoga.mossosnotes.core.calendar.GestioCalendari;
import cat.delatoga.mossosnotes.core.notes.items.Nota;
import cat.delatoga.mossosnotes.database.EventDBSQLLiteHelper;
import cat.delatoga.mossosnotes.database.NotesDBSQLLiteHelper;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class EventActivitySolTexte extends Activity {
   
	/**
	 * The banner id is copied from Utils and used only when the AdView is built in onCreate.
	 */
	private String ID_APP_GOOGLE_ADMOB  = Utils.ID_APP_GOOGLE_ADMOB;
	
	/**
	 * Event id as received in the extras. Null means no record is loaded. It is also handed back
	 * unchanged to the edit screen.
	 */
	private String id	;
 	private String pantallaAnterior;
 	private String mes;
 	private String dia;
 	private String any;
	/**
	 * Holds the activity so anonymous listeners and afegirNotaVisualmentAlEvent can use it, since
	 * inside a listener this refers to the listener.
	 */
	private Activity estaActividad = this;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_calendari_sol_texte); 
		ApplicationContext.setContext(this);

		// The launching intent must carry extras; with none, getExtras returns null and the reads
		// below cannot run.
		Bundle bundle				= getIntent().getExtras(); 	
		id = bundle.getString("ID_EVENT");
		dia = bundle.getString("dia");
		mes = bundle.getString("mes");
		any = bundle.getString("any");
		pantallaAnterior = bundle.getString("PANTALLA_ANTERIOR");

		// The banner is created in code and placed into the publiAdMob container from the layout.
		// It is brought to the front before its request is sent.
		AdView adView = new AdView(this, AdSize.SMART_BANNER, ID_APP_GOOGLE_ADMOB);				
		LinearLayout layout = (LinearLayout) findViewById(R.id.publiAdMob);
	    layout.addView(adView);		    
	    adView.bringToFront();
	    adView.loadAd(new AdRequest());
	    
	    // Without ID_EVENT the layout keeps its default contents and only the buttons below get
	    // wired.
	    if (id != null){
    		TextView nomEvent = (TextView)this.findViewById(R.id.nomEvent);
    		TextView dataInici = (TextView)this.findViewById(R.id.DataIniciEvent);
    		TextView dataFi = (TextView)this.findViewById(R.id.DataFiEvent);
    		TextView tipusEvent = (TextView)this.findViewById(R.id.tipusEvent);
    		TextView llocEvent = (TextView)this.findViewById(R.id.llocEvent);
    		TextView descripcioEvent = (TextView)this.findViewById(R.id.descripcioEvent);
    		Spinner spinAl = (Spinner)this.findViewById(R.id.spinnerAlarma);
    		TextView tempsAlarmaEvent = (TextView)this.findViewById(R.id.alarmaEvent);
    	
    		EventDBSQLLiteHelper eDBSQLlh = new EventDBSQLLiteHelper(this, null);    		
            // Loads the row into the helper, and the getters below read from that loaded state.
            // The id must be numeric text, or Integer.valueOf throws NumberFormatException.
            eDBSQLlh.retreiveObject(Integer.valueOf(id));            
	        //************************************* NOM************************
	 		if(eDBSQLlh.getNom().trim().length() > 0){
	 			nomEvent.setText(eDBSQLlh.getNom());
	 		}else{
	 			this.findViewById(R.id.layoutNom).setVisibility(View.GONE);
	 		}
	        //********************* LLOC  ****************************
	        if(eDBSQLlh.getLloc().trim().length() > 0){
	        	llocEvent.setText(eDBSQLlh.getLloc());
	        }else{
	        	this.findViewById(R.id.layoutLloc).setVisibility(View.GONE);
	 		}
	        //******************* DESCRIPCIO *****
	        if(eDBSQLlh.getDescripcio().trim().length() > 0){
	        	descripcioEvent.setText(eDBSQLlh.getDescripcio());
	        }else{
	        	this.findViewById(R.id.layoutDescripcio).setVisibility(View.GONE);
	 		}
	        //************************* TIPUS
	        tipusEvent.setText(ColorsTipusEvents.llegirValorSpinnerEvent(this, eDBSQLlh.getTipus()));
	        //************************** ALARMA
	        spinAl.setSelection(eDBSQLlh.getIndexSpinnerAlarma().intValue());
	        tempsAlarmaEvent.setText(spinAl.getSelectedItem().toString());
	        //**************** DATA INICI ******************************
	        Calendar cal = new GregorianCalendar();
	        // The week start does not change the day, month or year fields read below.
	        cal.setFirstDayOfWeek(Calendar.MONDAY); 
	        
	        // The timestamp text is sliced by fixed position, so it must follow "yyyy-MM-dd HH:mm"
	        // for at least 16 characters. Characters 0-4 are the year, 5-7 the month, 8-10 the day
	        // and 11-16 the time.
	        String data = eDBSQLlh.getDataInici().toString();
	        // Calendar months are zero-based, so "05" becomes 4. This three-argument set changes
	        // only the date; the shown time comes from the string, not from cal.
	        cal.set(Integer.valueOf(data.toString().substring(0, 4)).intValue(), Integer.valueOf(data.toString().substring(5, 7)).intValue() - 1, Integer.valueOf(data.toString().substring(8, 10)).intValue());
	        // Date.getDay gives 0 for Sunday through 6, getMonth is zero-based, getDate is the day
	        // of the month, and getYear counts from 1900, which is why 1900 is added below.
	        String diaSetmana = GestioCalendari.getDiaSetmanaNomCurt(cal.getTime().getDay(), this);
	        String nomMes = GestioCalendari.getMes(cal.getTime().getMonth(), this);		        
	        // The result reads like "<short weekday>, 7 <month name> de <year> - 09:30h". The hour
	        // and minute are copied straight from characters 11-16.
	        dataInici.setText(diaSetmana + ", " + cal.getTime().getDate() + " " + nomMes + " de " + Integer.valueOf((cal.getTime().getYear()+1900)) + " - " + data.substring(11, 16) + "h");
	        //****************** DATA FI ****************************
	        data = eDBSQLlh.getDataFi().toString();
	        cal.set(Integer.valueOf(data.toString().substring(0, 4)).intValue(), Integer.valueOf(data.toString().substring(5, 7)).intValue() - 1, Integer.valueOf(data.toString().substring(8, 10)).intValue());
	        diaSetmana = GestioCalendari.getDiaSetmanaNomCurt(cal.getTime().getDay(), this);
	        nomMes = GestioCalendari.getMes(cal.getTime().getMonth(), this);		        
	        dataFi.setText(diaSetmana + ", " + cal.getTime().getDate() + " " + nomMes + " de " + Integer.valueOf((cal.getTime().getYear()+1900)) + " - " + data.substring(11, 16) + "h");
	        //*************** COLOR TIPUS ************************
	        String te = eDBSQLlh.getTipus();
	        LinearLayout colorTipus = (LinearLayout)this.findViewById(R.id.colorTipusEvent);
	        ColorsTipusEvents.canviarColorTipusEvents(te, colorTipus, tipusEvent, this);
	        //********************* RECERCO LES NOTES VINCULADES *******
	        Cursor c = eDBSQLlh.llegirNotesEvent();
	        // A null cursor and an empty one both hide the linked-notes section. The cursor is
	        // closed on every path that gets one.
	        if (c != null && c.getCount() > 0 && c.moveToFirst()){
	        	//Afegeixo LES NOTES VINCULADES
	        	do{
	        		// A new notes helper is built for every linked row, and each note is appended
	        		// to the list in cursor order.
	        		NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(this,null);
	        		Nota nota = dbNotes.retrieveNota(Integer.valueOf(c.getString(c.getColumnIndex("id_nota"))));	        		
        		    
	        		//Creo una vista nova
        		 	afegirNotaVisualmentAlEvent(nota);
	        	}while(c.moveToNext());
	        	c.close();
	        }else{
	        	if(c != null){
	        		c.close();
	        	}
	        	this.findViewById(R.id.layoutNotesVinculades).setVisibility(View.GONE);
	        }
	        
	        //************************************** DATA ***********************
	        TextView t = (TextView)this.findViewById(R.id.dataDia);
	        t.setText(dia);
	        
	        TextView t1 = (TextView)this.findViewById(R.id.dataMes);
	        // Strips the Catalan prepositions and capitalises the first letter, so "d'abril"
	        // becomes "abril" and then "Abril". If the name is empty after stripping, indexing [0]
	        // throws.
	        nomMes = nomMes.replace("d'", "").replace("de ", "");
	        //Passo a majúscules la primera lletra.
	        String lletraInicial = String.valueOf(nomMes.toCharArray()[0]);
	        nomMes = lletraInicial.toUpperCase() + nomMes.substring(1);
	        t1.setText(nomMes);
	        
	        TextView t2 = (TextView)this.findViewById(R.id.dataAny);
	        t2.setText(any);
	    }
	    
	    // Edit opens EventActivity in UPDATE_EVENT mode with this id and date. It marks this
	    // screen as the origin, then finishes this screen. FLAG_ACTIVITY_NO_HISTORY keeps the
	    // opened screen out of the back stack once the user leaves it.
	    final TextView btnEditar = (TextView)this.findViewById(R.id.EditarEvent);
		btnEditar.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {				
		        Intent intent = new Intent(arg0.getContext(), EventActivity.class);
		        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		        
		        Bundle bundle = new Bundle();
		        bundle.putString("PANTALLA_ANTERIOR", "EventActivitySolTexte");
		        bundle.putString("ACCIO", "UPDATE_EVENT");
		        bundle.putString("ID_EVENT", id);
		        bundle.putString("mes", mes);
		        bundle.putString("any", any);
		        bundle.putString("dia", dia);
		        intent.putExtras(bundle);		        
				startActivity(intent);
				finish();
			}
		});
		//Creo el que hi haja l'efecte VISUAL al textView
		btnEditar.setOnTouchListener(new OnTouchListener() {
			
			// The size in pixels is divided by density to get dp, then set back in dp. At 32px and
			// density 2, a press shows 15dp and release restores 16dp. Returning false lets the
			// click listener still fire.
			public boolean onTouch(View arg0, MotionEvent motionEvent) {
				TextView txt = btnEditar;				  
				DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
				float TextsizeDIP = btnEditar.getTextSize()/metrics.density; // We obtain the textSize in DIP units                               
				switch (motionEvent.getAction()) {
				
					case MotionEvent.ACTION_DOWN:	
						btnEditar.setBackgroundDrawable(getResources().getDrawable(R.drawable.estilo_degradado_mini_calendar_apretado));
						txt.setTextColor(getResources().getColor(R.color.CalendarMenuInferior));
						txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (TextsizeDIP-1.0f));
					break;
		
					case MotionEvent.ACTION_UP: 		
						btnEditar.setBackgroundDrawable(getResources().getDrawable(R.drawable.estilo_degradado_mini_calendar));	
						txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (TextsizeDIP+1.0f));
						txt.setTextColor(getResources().getColor(R.color.White));						
					break;
					default:	
					break;
				}				
				return false;
			}
		});
	    
	    
	    
	    
	    
	    final TextView btnTornar = (TextView)this.findViewById(R.id.Tornar);
		btnTornar.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {

				// "LlistatEventsDiaCercats" returns to the search results; any other origin goes
				// to the day list. Both receive this screen's original extras, so dia, mes and any
				// travel back.
				if (pantallaAnterior.compareTo("LlistatEventsDiaCercats") == 0) {
					Intent intent = new Intent(arg0.getContext(), LlistaEventsCercatsActivity.class);					
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					Bundle bundle = getIntent().getExtras();	
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}else{
					Intent intent = new Intent(arg0.getContext(), LlistaEventsDiaActivity.class);					
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					Bundle bundle = getIntent().getExtras();	
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}
			}
		});
		//Creo el que hi haja l'efecte VISUAL al textView
		btnTornar.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent motionEvent) {
				TextView txt = btnTornar;				  
				DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
				float TextsizeDIP = btnTornar.getTextSize()/metrics.density; // We obtain the textSize in DIP units                               
				switch (motionEvent.getAction()) {
				
					case MotionEvent.ACTION_DOWN:	
						btnTornar.setBackgroundDrawable(getResources().getDrawable(R.drawable.estilo_degradado_mini_calendar_apretado));
						txt.setTextColor(getResources().getColor(R.color.CalendarMenuInferior));
						txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (TextsizeDIP-1.0f));					
					break;
					case MotionEvent.ACTION_UP: 		
						btnTornar.setBackgroundDrawable(getResources().getDrawable(R.drawable.estilo_degradado_mini_calendar));	
						txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (TextsizeDIP+1.0f));
						txt.setTextColor(getResources().getColor(R.color.White));
					break;
					default:	
				    break;
				}				
				return false;
			}
		});
	    
		// Home opens the main menu without the no-history flag and finishes this screen.
		final RelativeLayout btnHome = (RelativeLayout)this.findViewById(R.id.logoImg);
		btnHome.setOnClickListener(new View.OnClickListener() {			
			
			public void onClick(View v) {
				Intent intent = new Intent(estaActividad, MenuPrincipalActivity.class);
				startActivity(intent);
				finish();			
			}
		});
		btnHome.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View arg0, MotionEvent motionEvent) {
				// Highlights the logo while pressed and sets it back to black on release.
				// Returning false keeps the click working.
				switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:	
						btnHome.setBackgroundColor(getResources().getColor(R.color.CalendarMenuInferior));
					break;
					case MotionEvent.ACTION_UP: 			
						btnHome.setBackgroundColor(getResources().getColor(R.color.Black));
					break;
					default:	
					break;
				}				
				return false;
			}
		});
	}
	
	
	/**
	 * Replaces the default back action with a 5 ms vibration and the same routing as the Tornar
	 * button.
	 */
	@Override
	public void onBackPressed() {	
		
		// Vibration needs the VIBRATE permission declared for the app.
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(5);
		
		if (pantallaAnterior.compareTo("LlistatEventsDiaCercats") == 0) {
			Intent intent = new Intent(this, LlistaEventsCercatsActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);			
			Bundle bundle = getIntent().getExtras();		
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}else{
			Intent intent = new Intent(this, LlistaEventsDiaActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);			
			Bundle bundle = getIntent().getExtras();		
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
	}
    
    /**
     * Builds one note row: a padded RelativeLayout holding a single-line title on the note's
     * background colour and a thin strip in the note's colour. Tapping the title opens the note
     * without finishing this screen, so back returns here.
     */
    public void afegirNotaVisualmentAlEvent(Nota nota){
    	//FASE D'AFEGIR NOTES VISUALS AL LAYOUT
	    LinearLayout llistaNotes= (LinearLayout)estaActividad.findViewById(R.id.llistaNotes);    	
    	//Param
    	final String idNota = nota.getId().toString();
    	// Captured as final so the touch listener can restore the background after a press.
    	final int colorFons = nota.getColorFons();
    	
    	// -- pare
    	RelativeLayout rootChild = new RelativeLayout(estaActividad);
    	// Both children get no positioning rules, so each sits at the row's top-left.
    	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
    	rootChild.setLayoutParams(layoutParams);
		rootChild.setPadding(15, 15, 15, 15);		
		// -- fill1 (title)
		final TextView childTextView1 = new TextView(estaActividad);
		childTextView1.setText(nota.getNom());
		childTextView1.setTextColor(estaActividad.getResources().getColor(R.color.Black));
		childTextView1.setEllipsize(TextUtils.TruncateAt.END);
		// One line with an end ellipsis truncates long titles instead of wrapping them.
		childTextView1.setMaxLines(1);
		childTextView1.setSingleLine(true);
		childTextView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);		
		childTextView1.setBackgroundColor(nota.getColorFons());
		childTextView1.setPadding(15, 15, 15, 15);		
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		childTextView1.setLayoutParams(param);		
		rootChild.addView(childTextView1);                                                
		// The row joins llistaNotes before its strip is added; the strip is added to the same row
		// object, so it still appears.
		llistaNotes.addView(rootChild);
		// -- fill2
		TextView childTextView2 = new TextView(estaActividad);
		// The strip has no text and wraps its content, so its width comes from its 3-pixel side
		// padding. Added last, it is drawn over the title's left edge.
		childTextView2.setBackgroundColor(nota.getColor());
		childTextView2.setGravity(Gravity.CENTER_VERTICAL);
		childTextView2.setPadding(3, 15, 3, 15);
		LinearLayout.LayoutParams param1= new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		childTextView2.setLayoutParams(param1);
		rootChild.addView(childTextView2);               
		
		//Redirecció Visualitzar Nota	
	    childTextView1.setOnClickListener(new OnClickListener() {	
	    	
	    	public void onClick(View v) {
	    		Intent intent = new Intent(estaActividad, VisualitzarNotaActivity.class);
	    		Bundle bundle = new Bundle();
	    		// Tells the note viewer its origin and passes the note id as text.
	    		bundle.putString("PANTALLA_ANTERIOR", "VisualitzarEvent");
	    		bundle.putString("ID_NOTA", idNota);	    		
	    		intent.putExtras(bundle);	    		
	    		estaActividad.startActivity(intent);	    		
	    	}
	    });	   
	    
		//Creo el que hi haja l'efecte VISUAL al textView
	    childTextView1.setOnTouchListener(new OnTouchListener() {
			
			// Shrinks the title by 2dp and tints it LightBlue on press. Release and cancel both
			// restore the size and the captured colorFons, so a gesture that scrolls away does not
			// leave the row tinted. Returning false lets the click still fire.
			public boolean onTouch(View arg0, MotionEvent motionEvent) {
				DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
				float TextsizeDIP = childTextView1.getTextSize()/metrics.density; // We obtain the textSize in DIP units                               
				switch (motionEvent.getAction()) {
				
					case MotionEvent.ACTION_DOWN:	
						childTextView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (TextsizeDIP-2.0f));
						childTextView1.setBackgroundColor(getResources().getColor(R.color.LightBlue));
					break;
		
					case MotionEvent.ACTION_UP: 		
						childTextView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (TextsizeDIP+2.0f));
						childTextView1.setBackgroundColor(colorFons);						
					break;
					case MotionEvent.ACTION_CANCEL: 		
						childTextView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (TextsizeDIP+2.0f));
						childTextView1.setBackgroundColor(colorFons);						
					break;
					default:	
					break;
				}				
				return false;
			}
		});
	    
	}
}
