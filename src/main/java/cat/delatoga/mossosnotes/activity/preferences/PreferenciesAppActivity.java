/*
 * Settings screen that reads the stored preferences into its widgets, then attaches listeners that
 * write changes back through SaveSharedPreferences. The widgets cover font size, the personal and
 * secondary shift, the password prompt and the weekly hour fields. Most save paths (shift
 * spinners, arrows checkbox, password save, database button and back) also parse and store the
 * three hour fields. They use the same parse-or-zero rule, so those values are written whichever
 * of these paths runs first. Saving a password stores its MD5 hash and passes it to updatePassword
 * on both the notes and the events database helpers. Leaving the screen with the password box
 * unchecked resets both helpers to the hash of the default password. The back key then either
 * returns to the calendar or falls back to the default behaviour.
 */
package cat.delatoga.mossosnotes.activity.preferences;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cat.delatoga.mossosnotes.R;
import cat.delatoga.mossosnotes.activity.calendar.CalendarActivity;
import cat.delatoga.mossosnotes.core.EncriptarString;
import cat.delatoga.mossosnotes.core.Utils;
import cat.delatoga.mossosnotes.database.EventDBSQLLiteHelper;
import cat.delatoga.mossosnotes.database.NotesDBSQLLiteHelper;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

/**
 * Widgets and preferences that onBackPressed or several listeners need are kept as fields; widgets
 * used by a single listener stay as final locals in onCreate.
 */
public class PreferenciesAppActivity extends Activity {
	/**
	 * Anonymous listeners use this reference to reach the activity, because a plain this inside
	 * them refers to the listener object.
	 */
	private Activity estaActividad = this;
	/**
	 * Both checkboxes are fields because onBackPressed and the database button read demanarPass,
	 * and its listener reads the stored flag separately.
	 */
	private CheckBox demanarPass,mostrarFletxesCalendari;
	/**
	 * The three hour fields are fields so every save path can read their current text, not only
	 * the value loaded at start.
	 */
	private EditText horesAPs;
	private EditText minutsAPs;
	private EditText horesVac;
	/**
	 * Assigned in onCreate; the password checkbox listener reads it later to learn whether a
	 * password was already stored.
	 */
	private SharedPreferences pref;
	/**
	 * Value written as the password whenever a password save fails.
	 */
	private static String DEFAULT_APP_PASSWORD = Utils.DEFAULT_APP_PASSWORD;
	private String ID_APP_GOOGLE_ADMOB = Utils.ID_APP_GOOGLE_ADMOB;
	/**
	 * Field because onBackPressed stores its selected position as the font size.
	 */
	private Spinner mida;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, or those lookups find
		// nothing.
		setContentView(R.layout.preferencies_app);
		
		// Crear i cargar anuncis AdsMod
		String MY__ID_APP_ADMOB = ID_APP_GOOGLE_ADMOB;
        // The ad banner is built in code with the smart banner size and then placed inside the
        // publiAdMob container from the layout.
        AdView adView = new AdView(this, AdSize.SMART_BANNER, MY__ID_APP_ADMOB);
        
        LinearLayout layout = (LinearLayout)findViewById(R.id.publiAdMob);
        layout.addView(adView);
        // The banner is brought to the front of its container before the request, so the loaded ad
        // is drawn above sibling views.
        adView.bringToFront();
        adView.loadAd(new AdRequest());
		
        //Canviar el focus de lloc perque no el agafin els EditText
        View myView;
        myView = findViewById(R.id.mainLayout);
        myView.requestFocus();
		
		// Contenidors principals TextViews
        final TextView valorMida = (TextView) findViewById(R.id.valorMida);
        final LinearLayout layoutMidaLletra = (LinearLayout) findViewById(R.id.layoutMidaLletra);
        mida = (Spinner) findViewById(R.id.midaLletra);
        final Spinner btnTornPersonal = (Spinner) findViewById(R.id.tornPersonal);
        final TextView valorTornPersonal = (TextView) findViewById(R.id.valorTornPersonal);
        final LinearLayout layoutTornPersonal = (LinearLayout) findViewById(R.id.layoutPersonal);
        final LinearLayout layoutVacancesAnuals = (LinearLayout) findViewById(R.id.layoutVacancesAnuals);
        final Spinner btnTornComparar = (Spinner) findViewById(R.id.tornSecundari);
        final TextView valorTornComparar = (TextView) findViewById(R.id.valorTornSecundari);
        final LinearLayout layoutTornComparar = (LinearLayout) findViewById(R.id.layoutComparar);
        demanarPass = (CheckBox) findViewById(R.id.chkPass);
        mostrarFletxesCalendari = (CheckBox) findViewById(R.id.chkBotons);
        final EditText pass1 = (EditText) findViewById(R.id.pass1);
        final EditText pass2 = (EditText) findViewById(R.id.pass2);
        final TextView savePass = (TextView) findViewById(R.id.savePass);
        final TextView changePass = (TextView) findViewById(R.id.changePass);
        final LinearLayout layoutCanviContrassenya = (LinearLayout) findViewById(R.id.canviContrassenya);
        final LinearLayout layoutDB = (LinearLayout) findViewById(R.id.layoutDB);
        horesAPs = (EditText) findViewById(R.id.HoresAPs);
        minutsAPs = (EditText) findViewById(R.id.MinutsAPs);
        horesVac = (EditText) findViewById(R.id.HoresVac);
		
		// Consultem les preferènces valors guardats
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Activar demanares contrassenya si Preferencies
		Boolean demanarPassword = pref.getBoolean("demanarPassword", false);
		// getBoolean returns false when the key is absent, so on first use the checkbox stays
		// unchecked and the change-password block keeps its layout visibility.
		if (demanarPassword != null && demanarPassword) {
			demanarPass.setChecked(true);
			layoutCanviContrassenya.setVisibility(LinearLayout.VISIBLE);
		}
		// Mida Lletra valor preferencies...
		int midaLletra = pref.getInt("midaLletra",1);
		mida.setSelection(midaLletra);
		// Mostrar Fletxes Calendari valor preferencies
		Boolean veureBotons = pref.getBoolean("mostrarFletxesCalendari", false); 
		if (veureBotons != null && veureBotons) {
			mostrarFletxesCalendari.setChecked(true);
		}
		
		// TORN PERSONAL valor preferencies...
		ArrayAdapter<CharSequence> valorTorns = ArrayAdapter.createFromResource(this,
	   		R.array.valor_quadrants, android.R.layout.simple_spinner_item);
        // Shared counter and flag, reset before each of the three linear searches below.
        int i=0;
        boolean trobat=false;
        String valor;
        // Stored shift label, or CAP when nothing was saved yet.
        String valorGuardatTorn1 = pref.getString("tornPersonal","CAP"); //valor per defecte
        // busquem el valor guardat entre tots els diferents possibles per posicionar el spinner
        while (!trobat && i < valorTorns.getCount()) {
        	valor=valorTorns.getItem(i).toString();
	        if(valor.compareTo(valorGuardatTorn1)==0){
	        	trobat=true;
	        } else {
		        i++;
	        } 
        }
        // Without a match the spinner keeps its layout position and the label text view keeps its
        // layout text.
        if (trobat){
        	btnTornPersonal.setSelection(i);
        	valorTornPersonal.setText(btnTornPersonal.getSelectedItem().toString());
        }
        // The spinner position is used to index an adapter built from R.array.valor_quadrants, so
        // the spinner entries must follow that same order.
        String valorTorn = valorTorns.getItem(btnTornPersonal.getSelectedItemPosition()).toString();
        // Gestionar visibilitat (si esta en una posicio que no apliquen Vac Anuals spinner)
        if ((valorTorn.length() >=3 && valorTorn.substring(0, 3).compareTo("Q3E") == 0) 
        		||  (valorTorn.length() >=3 && valorTorn.substring(0, 3).compareTo("Q5E") == 0)
        		||  (valorTorn.length() >=5 && valorTorn.substring(0, 5).compareTo("Q223E") == 0) 
        		||( valorTorn.length() >=14 && valorTorn.substring(0, 14).compareTo("QPersonalitzat") == 0)){
        	layoutVacancesAnuals.setVisibility(LinearLayout.VISIBLE);
		} else {
			layoutVacancesAnuals.setVisibility(LinearLayout.GONE);
		}
        
        // Mida lletra valors preferencies...
        ArrayAdapter<CharSequence> mides = ArrayAdapter.createFromResource(this,
   		   R.array.tipus_mida, android.R.layout.simple_spinner_item);
        // Same search pattern, now over the tipus_mida entries; a match replaces the index chosen
        // from midaLletra above.
        i=0;
        trobat=false;
        // Read under the tornComparar key and compared against the font size labels; its default
        // is CAP.
        String midaPref = pref.getString("tornComparar","CAP"); //valor per defecte
        
        // busquem el valor guardat entre tots els diferents possibles per posicionar el spinner
        while (!trobat && i < mides.getCount()) {
		   valor=mides.getItem(i).toString();
	       if(valor.compareTo(midaPref)==0){
	       		trobat=true;
	       } else {
	    	   i++;
	       }
        }
        if (trobat){
        	// The matched label is copied into valorMida so the row shows the current choice.
        	mida.setSelection(i);
       		valorMida.setText(mida.getSelectedItem().toString());
        }
        
        // TORN SECUNDARI valor preferencies...
        ArrayAdapter<CharSequence> valorTornsComparar = ArrayAdapter.createFromResource(this,
		   R.array.valor_quadrants_secundaris, android.R.layout.simple_spinner_item); 
        // Third search, over the secondary shift entries, using the value stored under
        // tornComparar.
        i=0;
        trobat=false;
        String valorGuardatTorn2 = pref.getString("tornComparar","CAP"); //valor per defecte
        
        // busquem el valor guardat entre tots els diferents possibles per posicionar el spinner
        while (!trobat && i < valorTornsComparar.getCount()) {
		   valor=valorTornsComparar.getItem(i).toString();
	       if(valor.compareTo(valorGuardatTorn2)==0){
	       		trobat=true;
	       } else {
	    	   i++;
	       }
        }
        if (trobat){
        	btnTornComparar.setSelection(i);
       		valorTornComparar.setText(btnTornComparar.getSelectedItem().toString());
        }
        
        // Horari setmanal valors preferencies
        horesAPs.setText(pref.getString("horesAPs", "25"));
        minutsAPs.setText(pref.getString("minutsAPs", "00"));
        horesVac.setText(pref.getString("horesVac", "180"));
		
		// ***** LISTENERS ******
		// Mida de la Lletra
        layoutMidaLletra.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mida.performClick();
			}
		});
		// Touch listener gives pressed feedback only; returning false leaves the event unconsumed,
		// so the row's click listener still fires.
		layoutMidaLletra.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				 DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
				 // Converts the pixel text size to dp by dividing by screen density, e.g. 48 px at
				 // density 3 gives 16 dp.
				 float TextsizeDIP = valorTornPersonal.getTextSize()/metrics.density;
				 switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: 
					{
						layoutMidaLletra.setBackgroundColor(estaActividad.getResources().getColor(R.color.LightBlue));
						valorMida.setTextColor(getResources().getColor(R.color.CalendarMenuInferior));
					    break;
					}
					case MotionEvent.ACTION_CANCEL:
					{
						layoutMidaLletra.setBackgroundColor(estaActividad.getResources().getColor(R.color.GrisFosc));
						valorMida.setTextColor(getResources().getColor(R.color.Yellow));
						break;
					}
					case MotionEvent.ACTION_UP: 
					{
						layoutMidaLletra.setBackgroundColor(estaActividad.getResources().getColor(R.color.GrisFosc));
						valorMida.setTextColor(getResources().getColor(R.color.Yellow));
						break;
					}
				 }
				return false;
			}
			
		});
		
		// Torn Principal
        layoutTornPersonal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				btnTornPersonal.performClick();
			}
		});
		// Pressed feedback for the personal shift row: highlight colour on down, dark background
		// and red text again on up or cancel.
		layoutTornPersonal.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				 DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
				 float TextsizeDIP = valorTornPersonal.getTextSize()/metrics.density;
				 switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: 
					{
						layoutTornPersonal.setBackgroundColor(estaActividad.getResources().getColor(R.color.LightBlue));	
						valorTornPersonal.setTextColor(getResources().getColor(R.color.CalendarMenuInferior));
						// Shrinks the label by 2 dp on down; up or cancel adds 2 dp to the size
						// read at that moment, so a press and release returns it, e.g. 16 to 14 to
						// 16.
						valorTornPersonal.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP-2);
					    break;
					}
					case MotionEvent.ACTION_CANCEL:
					{
						layoutTornPersonal.setBackgroundColor(estaActividad.getResources().getColor(R.color.GrisFosc));
						valorTornPersonal.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP+2);
						valorTornPersonal.setTextColor(getResources().getColor(R.color.Red));
						break;
					}
					case MotionEvent.ACTION_UP: 
					{
						layoutTornPersonal.setBackgroundColor(estaActividad.getResources().getColor(R.color.GrisFosc));
						valorTornPersonal.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP+2);
						valorTornPersonal.setTextColor(getResources().getColor(R.color.Red));
						break;
					}
				 }
				return false;
			}
			
		});
		
		// Torn Secundari
		layoutTornComparar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				btnTornComparar.performClick();
			}
		});
		// Same pressed feedback for the secondary shift row, with dark orange as the resting text
		// colour.
		layoutTornComparar.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				 DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
				 float TextsizeDIP = valorTornComparar.getTextSize()/metrics.density;
				 switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: 
					{
						layoutTornComparar.setBackgroundColor(estaActividad.getResources().getColor(R.color.LightBlue));	
						valorTornComparar.setTextColor(getResources().getColor(R.color.CalendarMenuInferior));
						valorTornComparar.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP-2);
					    break;
					}
					case MotionEvent.ACTION_CANCEL:
					{
						layoutTornComparar.setBackgroundColor(estaActividad.getResources().getColor(R.color.GrisFosc));
						valorTornPersonal.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP+2);
						valorTornComparar.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP+2);
						valorTornComparar.setTextColor(getResources().getColor(R.color.DarkOrange));
						break;
					}
					case MotionEvent.ACTION_UP: 
					{
						layoutTornComparar.setBackgroundColor(estaActividad.getResources().getColor(R.color.GrisFosc));
						valorTornPersonal.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP+2);
						valorTornComparar.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP+2);
						valorTornComparar.setTextColor(getResources().getColor(R.color.DarkOrange));
						break;
					}
				 }
				return false;
			}
			
		});
				
		// **** SPINNERS LISTENERS ****
		//spinner de la Mida
        mida.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
    		   @Override
    		   public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
    			   // The adapter is rebuilt from tipus_mida on each selection to read the label at
    			   // the spinner's current position.
    			   ArrayAdapter<CharSequence> valorMides = ArrayAdapter.createFromResource(parentView.getContext(),
    					   R.array.tipus_mida, android.R.layout.simple_spinner_item);
    			   
    			    // seleccionem la descripció del valor a asignar
    				String valor = valorMides.getItem(mida.getSelectedItemPosition()).toString();
    				valorMida.setText(valor);
    		   }
    		   @Override
    		   public void onNothingSelected(AdapterView<?> parentView) {
    		   }
    	});    
		
        //spinner del Torn Principal
        btnTornPersonal.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
     		   @Override
     		   public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
     			   ArrayAdapter<CharSequence> valorTorns = ArrayAdapter.createFromResource(parentView.getContext(),
     			   R.array.valor_quadrants, android.R.layout.simple_spinner_item);

     			   ArrayAdapter<CharSequence> valorTornsComparar = ArrayAdapter.createFromResource(parentView.getContext(),R.array.valor_quadrants_secundaris, 
     					   android.R.layout.simple_spinner_item); 
     			   
     			    // guardem el valor a les preferencies
     			   	String torn1 = valorTorns.getItem(btnTornPersonal.getSelectedItemPosition()).toString();
     				// The secondary shift is read too, so the save writes both shift keys with
     				// their current choices.
     				String torn2 = valorTornsComparar.getItem(btnTornComparar.getSelectedItemPosition()).toString();
     			    // seleccionem la descripció del valor a asignar
     				valorTornPersonal.setText(btnTornPersonal.getSelectedItem().toString());
     				String valorTorn = valorTorns.getItem(btnTornPersonal.getSelectedItemPosition()).toString();
     				// Gestionar visibilitat (si esta en una posicio que no apliquen Vac Anuals spinner)
     		        if ((valorTorn.length() >=3 && valorTorn.substring(0, 3).compareTo("Q3E") == 0) 
     		        		||  (valorTorn.length() >=3 && valorTorn.substring(0, 3).compareTo("Q5E") == 0)
     		        		||  (valorTorn.length() >=5 && valorTorn.substring(0, 5).compareTo("Q223E") == 0) 
     		        		||( valorTorn.length() >=14 && valorTorn.substring(0, 14).compareTo("QPersonalitzat") == 0)){
     		        	layoutVacancesAnuals.setVisibility(LinearLayout.VISIBLE);
     				} else {
     					layoutVacancesAnuals.setVisibility(LinearLayout.GONE);
     				}
     				// A new saver per event; the setters only take effect when save() is called at
     				// the end.
     				SaveSharedPreferences saveSP = new SaveSharedPreferences(parentView.getContext());
        			saveSP.setTornPersonal(torn1);
        			saveSP.setTornComparar(torn2);
        			// Horari valors preferencies...
      			  	try {
      			  		saveSP.setHoresAPs(Integer.valueOf(horesAPs.getText().toString()));
						} catch (Exception e) {
							saveSP.setHoresAPs(0);
						}
						try {
							saveSP.setMinutsAPs(Integer.valueOf(minutsAPs.getText().toString()));
						} catch (Exception e) {
							saveSP.setMinutsAPs(0);
						}
						try {
							saveSP.setHoresVacances(Integer.valueOf(horesVac.getText().toString()));
						} catch (Exception e) {
							saveSP.setHoresVacances(0);
						}
      			  	saveSP.save();
      			} 		   
     		   @Override
     		   public void onNothingSelected(AdapterView<?> parentView) {
     		   }
     	});
        
        //spinner del Torn Secundari
        btnTornComparar.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
  		   @Override
  		   public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
  			   ArrayAdapter<CharSequence> valorTorns = ArrayAdapter.createFromResource(parentView.getContext(),
   			   R.array.valor_quadrants, android.R.layout.simple_spinner_item);

  			   ArrayAdapter<CharSequence> valorTornsComparar = ArrayAdapter.createFromResource(parentView.getContext(),R.array.valor_quadrants_secundaris, 
  					   android.R.layout.simple_spinner_item); 
  			   
  				// guardem el valor a les preferencies
  			    String torn2 = valorTornsComparar.getItem(btnTornComparar.getSelectedItemPosition()).toString();
  				// seleccionem la descripció del valor a asignar
  			    valorTornComparar.setText(btnTornComparar.getSelectedItem().toString());
  				
  				String torn1 = valorTorns.getItem(btnTornPersonal.getSelectedItemPosition()).toString();
  				SaveSharedPreferences saveSP = new SaveSharedPreferences(parentView.getContext());
   				saveSP.setTornPersonal(torn1);
   				saveSP.setTornComparar(torn2);
    			// Horari valors preferencies...
			  	try {
			  		saveSP.setHoresAPs(Integer.valueOf(horesAPs.getText().toString()));
				} catch (Exception e) {
					saveSP.setHoresAPs(0);
				}
				try {
					saveSP.setMinutsAPs(Integer.valueOf(minutsAPs.getText().toString()));
				} catch (Exception e) {
					saveSP.setMinutsAPs(0);
				}
				try {
					saveSP.setHoresVacances(Integer.valueOf(horesVac.getText().toString()));
				} catch (Exception e) {
					saveSP.setHoresVacances(0);
				}
			  	saveSP.save();
  		   }
  		   
  		   @Override
  		   public void onNothingSelected(AdapterView<?> parentView) {
  		   }
  	});
        
        // **** LISTENER DE LES CASELLES DE ACTIVAR ****
        // Listener casella de "Mostrar Botons Canvi De Setmana"
        mostrarFletxesCalendari.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton chkBtn, boolean isChecked) {
				boolean chkd=false;
				if(chkBtn.isChecked()){
					chkd=true;
				}
				SaveSharedPreferences saveSP = new SaveSharedPreferences(chkBtn.getContext());
				saveSP.setMostrarFletxesCalendari(chkd);
				// Horari valors preferencies...
      			try {
      				saveSP.setHoresAPs(Integer.valueOf(horesAPs.getText().toString()));
				} catch (Exception e) {
					saveSP.setHoresAPs(0);
				}
				try {
					saveSP.setMinutsAPs(Integer.valueOf(minutsAPs.getText().toString()));
				} catch (Exception e) {
					saveSP.setMinutsAPs(0);
				}
				try {
					saveSP.setHoresVacances(Integer.valueOf(horesVac.getText().toString()));
				} catch (Exception e) {
					saveSP.setHoresVacances(0);
				}
				saveSP.save();
			}
        });
        
        // Listener casella de "Ús de Contrassenya"
        demanarPass.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton chkBtn, boolean isChecked) {
				LinearLayout layoutPass = (LinearLayout) findViewById(R.id.contrassenyes);
				
				// Reads the stored flag, not the checkbox, to tell whether a password already
				// exists.
				Boolean demanarPassword = pref.getBoolean("demanarPassword", false);
				
				if(chkBtn.isChecked()){
					// Checked with a stored password shows the change button; checked without one
					// opens the create form; unchecked hides both blocks.
					if (demanarPassword != null && demanarPassword) {
						// Activa visibilitat canvi de Contrassenya
						layoutCanviContrassenya.setVisibility(LinearLayout.VISIBLE);
						layoutPass.setVisibility(LinearLayout.GONE);
					} else{
						// Activar visibilitat id crear Contrassenya
						layoutPass.setVisibility(LinearLayout.VISIBLE);
					}
				} else {
					if (demanarPassword != null && demanarPassword) {
						// Desactiva visibilitat canvi de contrassenya
						layoutCanviContrassenya.setVisibility(LinearLayout.GONE);
						layoutPass.setVisibility(LinearLayout.GONE);
					} else{
						// Desactivar visibilitat de crear Contrassenya
						layoutPass.setVisibility(LinearLayout.GONE);
					}
				}
			}
        });
        
        // ********* LISTENERS ***********
        //Listener del Boto CANVIAR CONTRASSENYA
        changePass.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				LinearLayout layoutPass = (LinearLayout) findViewById(R.id.contrassenyes);
				
				// Activa visibilitat editar Contrassenya
				layoutPass.setVisibility(LinearLayout.VISIBLE);
				layoutCanviContrassenya.setVisibility(LinearLayout.GONE);
			}
		});
        // listener del canviContrassenya
        changePass.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
				// The size is taken from savePass, so the shrink and grow steps depend on that
				// view's current text size.
				float TextsizeDIP = savePass.getTextSize()/metrics.density;
				 switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: 
					{
						changePass.setBackgroundDrawable(getResources().getDrawable(R.drawable.estilo_degradado_mini_calendar_apretado_rounded));
						changePass.setTextColor(getResources().getColor(R.color.CalendarMenuInferior));
						changePass.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP-1);
					    break;
					}
					case MotionEvent.ACTION_CANCEL:
					{
						changePass.setBackgroundDrawable(getResources().getDrawable(R.drawable.estilo_degradado_mini_calendar_rounded));
						changePass.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP+1);
						changePass.setTextColor(getResources().getColor(R.color.White));
						break;
					}
					case MotionEvent.ACTION_UP: 
					{
						changePass.setBackgroundDrawable(getResources().getDrawable(R.drawable.estilo_degradado_mini_calendar_rounded));
						changePass.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP+1);
						changePass.setTextColor(getResources().getColor(R.color.White));
						break;
					}
				 }
				return false;
			}
		});
        
        // LISTENER DEL EDITTEXT PASSWORD 1
        pass1.setOnFocusChangeListener(new OnFocusChangeListener(){
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only clears the field when it still holds the placeholder, so text the user
				// already typed survives a focus change.
				if (hasFocus && pass1.getText().toString().compareTo(estaActividad.getResources().getString(R.string.pass1))==0) {
					pass1.setText("");
					pass1.setTextColor(estaActividad.getResources().getColor(R.color.GrisFosc));
					pass1.setTypeface(null, Typeface.NORMAL);
					pass1.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
				} else if (!hasFocus && pass1.getText().toString().trim().length()==0){
					pass1.setText(estaActividad.getResources().getString(R.string.pass1));
					pass1.setTextColor(estaActividad.getResources().getColor(R.color.Gray));
					pass1.setTypeface(null, Typeface.ITALIC);
					pass1.setInputType(InputType.TYPE_CLASS_TEXT);
				}
			}
        });
        
        // LISTENER DEL EDITTEXT PASSWORD 2
        pass2.setOnFocusChangeListener(new OnFocusChangeListener(){
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && pass2.getText().toString().compareTo(estaActividad.getResources().getString(R.string.pass2))==0) {
					pass2.setText("");
					pass2.setTextColor(estaActividad.getResources().getColor(R.color.GrisFosc));
					pass2.setTypeface(null, Typeface.NORMAL);
					pass2.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
				} else if (!hasFocus && pass2.getText().toString().trim().length()==0){
					pass2.setText(estaActividad.getResources().getString(R.string.pass2));
					pass2.setTextColor(estaActividad.getResources().getColor(R.color.Gray));
					pass2.setTypeface(null, Typeface.ITALIC);
					pass2.setInputType(InputType.TYPE_CLASS_TEXT);
				}
			}
        });
        
        // LISTENER DEL BOTÓ PER GUARDAR LES CONTRASSENYES
        savePass.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both entries are hashed before any check, so the comparison below compares
				// hashes, not raw text.
				String p1 = EncriptarString.generateMD5(pass1.getText().toString());
				String p2 = EncriptarString.generateMD5(pass2.getText().toString());
				
				if (pass1.getText().toString().compareTo(estaActividad.getResources().getString(R.string.pass1))==0 
						|| pass2.getText().toString().compareTo(estaActividad.getResources().getString(R.string.pass2))==0){
					mostrarDialogMissatge(estaActividad.getResources().getString(R.string.introduirPass));
				} else if (p1.length() == 0) {
					mostrarDialogMissatge(estaActividad.getResources().getString(R.string.longitudPass));
				} else if (p1.compareTo(p2)==0){
					// On a match the prompt flag and the hash are set, the hour fields are parsed
					// as elsewhere, and then everything is written.
					SaveSharedPreferences saveSP = new SaveSharedPreferences(view.getContext());
					
					saveSP.setDemanarPassword(true);
					saveSP.setPassword(p1);
  				  	try {
  				  		saveSP.setHoresAPs(Integer.valueOf(horesAPs.getText().toString()));
					} catch (Exception e) {
						saveSP.setHoresAPs(0);
					}
					try {
						saveSP.setMinutsAPs(Integer.valueOf(minutsAPs.getText().toString()));
					} catch (Exception e) {
						saveSP.setMinutsAPs(0);
					}
					try {
						saveSP.setHoresVacances(Integer.valueOf(horesVac.getText().toString()));
					} catch (Exception e) {
						saveSP.setHoresVacances(0);
					}
					// Preferences are saved first, then both database helpers get the new hash via
					// updatePassword with 1. Any exception in this sequence goes to the fallback
					// branch.
					try{	
						saveSP.save();
						
						// Encriptem les dades amb el password de manera definitiva
						NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(estaActividad, null);
						EventDBSQLLiteHelper eDBSQLlh = new EventDBSQLLiteHelper(estaActividad, null);
					    dbNotes.updatePassword(p1,1);
					    eDBSQLlh.updatePassword(p1,1);
						
						mostrarDialogMissatge(estaActividad.getResources().getString(R.string.guardatPassOK));
					} catch (Exception e) {
						// Fallback: after showing the error it turns the prompt off, sets
						// DEFAULT_APP_PASSWORD unhashed, and retries saving and updating both
						// helpers with it.
						mostrarDialogMissatge(estaActividad.getResources().getString(R.string.errorGuardarPass));
						
						//Guarda la contrassenya a password per defecte!!
				        boolean error = true;
				            //***** Intenta guardar postes per defecte...
						saveSP.setDemanarPassword(false);
						saveSP.setPassword(DEFAULT_APP_PASSWORD);
				        // error is always true at this point, so the retry block always runs; an
				        // exception inside it is swallowed and error stays true.
				        if (error){
							error = true;
							try {
								saveSP.save();
								
								// Tornem a desencriptar amb el password per defecte de manera definitiva
								NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(estaActividad, null);
								EventDBSQLLiteHelper eDBSQLlh = new EventDBSQLLiteHelper(estaActividad, null);
							    dbNotes.updatePassword(DEFAULT_APP_PASSWORD,1);
							    eDBSQLlh.updatePassword(DEFAULT_APP_PASSWORD,1);
								
								error = false;
							} catch (Exception e1) {
								
							}			
						}
				        // Runs after the retry whether or not it succeeded, writing the fallback
				        // values again.
				        saveSP.save();
					}
					
					// Netejem EditText
					pass1.setText(estaActividad.getResources().getString(R.string.pass1));
					pass2.setText(estaActividad.getResources().getString(R.string.pass2));
					pass1.setInputType(InputType.TYPE_CLASS_TEXT);
					pass2.setInputType(InputType.TYPE_CLASS_TEXT);
					
					// Canvia les visibilitats
					LinearLayout layoutPass = (LinearLayout) findViewById(R.id.contrassenyes);
					layoutCanviContrassenya.setVisibility(LinearLayout.VISIBLE);
					layoutPass.setVisibility(LinearLayout.GONE);
				 } else{
					 // Mismatched entries only show a message; nothing is saved and the typed text
					 // stays in place.
					 mostrarDialogMissatge(estaActividad.getResources().getString(R.string.differntPass));
				 }				
			}
		});
        // Listener del S'ave pass
        savePass.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				TextView txt = (TextView) savePass;
				 DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
				 float TextsizeDIP = savePass.getTextSize()/metrics.density;
				 switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: 
					{
						savePass.setBackgroundDrawable(getResources().getDrawable(R.drawable.estilo_degradado_mini_calendar_apretado_rounded));
						txt.setTextColor(getResources().getColor(R.color.CalendarMenuInferior));
						txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP-1);
					    break;
					}
					case MotionEvent.ACTION_CANCEL:
					{
						savePass.setBackgroundDrawable(getResources().getDrawable(R.drawable.estilo_degradado_mini_calendar_rounded));
						txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP+1);
						txt.setTextColor(getResources().getColor(R.color.White));
						break;
					}
					case MotionEvent.ACTION_UP: 
					{
						savePass.setBackgroundDrawable(getResources().getDrawable(R.drawable.estilo_degradado_mini_calendar_rounded));
						txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP+1);
						txt.setTextColor(getResources().getColor(R.color.White));
						break;
					}
				 }
				 return false;
			}
			
		});
        
        //Listener del Boto IMPORTAR/EXPORTAR BD
        layoutDB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				SaveSharedPreferences saveSP = new SaveSharedPreferences(view.getContext());
			    	try {
						saveSP.setHoresAPs(Integer.valueOf(horesAPs.getText().toString()));
					} catch (Exception e) {
						saveSP.setHoresAPs(0);
					}
					try {
						saveSP.setMinutsAPs(Integer.valueOf(minutsAPs.getText().toString()));
					} catch (Exception e) {
						saveSP.setMinutsAPs(0);
					}
					try {
						saveSP.setHoresVacances(Integer.valueOf(horesVac.getText().toString()));
					} catch (Exception e) {
						saveSP.setHoresVacances(0);
					}
			    if (!demanarPass.isChecked()){
			    	saveSP.setDemanarPassword(false);
			    	saveSP.setPassword(EncriptarString.generateMD5(DEFAULT_APP_PASSWORD));
			    	NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(estaActividad, null);
					EventDBSQLLiteHelper eDBSQLlh = new EventDBSQLLiteHelper(estaActividad, null);
				    dbNotes.updatePassword(EncriptarString.generateMD5(DEFAULT_APP_PASSWORD),1);
				    eDBSQLlh.updatePassword(EncriptarString.generateMD5(DEFAULT_APP_PASSWORD),1);
			    }
			    saveSP.save();
				// The extra PANTALLA_ANTERIOR tells the next screen that it was opened from here.
				Intent intent = new Intent(view.getContext(), ImportExportDBActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("PANTALLA_ANTERIOR", "Preferencies");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
        // Listener Importar/Exportar BD
        layoutDB.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				TextView backupBtn = (TextView)findViewById(R.id.gestionarDB);
				 DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
				 float TextsizeDIP = backupBtn.getTextSize()/metrics.density;
				 switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: 
					{
						layoutDB.setBackgroundColor(estaActividad.getResources().getColor(R.color.LightBlue));	
						backupBtn.setTextColor(getResources().getColor(R.color.CalendarMenuInferior));
						// Shrinks by 2 dp on down; up or cancel grows it back by 2 dp, as in the
						// shift rows.
						backupBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP-2);
					    break;
					}
					case MotionEvent.ACTION_CANCEL:
					{
						layoutDB.setBackgroundColor(estaActividad.getResources().getColor(R.color.GrisFosc));
						backupBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP+2);
						backupBtn.setTextColor(getResources().getColor(R.color.White));
						break;
					}
					case MotionEvent.ACTION_UP: 
					{
						layoutDB.setBackgroundColor(estaActividad.getResources().getColor(R.color.GrisFosc));
						backupBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP+2);
						backupBtn.setTextColor(getResources().getColor(R.color.White));
						break;
					}
				 }
				return false;
			}
			
		});
	}
	
	// METODE PER FER FUNCIONAR EL BOTÓ BACK
	@Override
	public void onBackPressed() {
		// Short 5 ms vibration as tap feedback; the system vibrator service requires the VIBRATE
		// permission.
		final Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(5);
        SaveSharedPreferences saveSP = new SaveSharedPreferences(this);
        
        // The font size is stored as the spinner index, which onCreate reads back under
        // midaLletra.
        saveSP.setMidaLletra(mida.getSelectedItemPosition());
    	try {
			saveSP.setHoresAPs(Integer.valueOf(horesAPs.getText().toString()));
		} catch (Exception e) {
			saveSP.setHoresAPs(0);
		}
		try {
			saveSP.setMinutsAPs(Integer.valueOf(minutsAPs.getText().toString()));
		} catch (Exception e) {
			saveSP.setMinutsAPs(0);
		}
		try {
			saveSP.setHoresVacances(Integer.valueOf(horesVac.getText().toString()));
		} catch (Exception e) {
			saveSP.setHoresVacances(0);
		}
        // Same disabling step as the database button: an unchecked box stores the MD5 of the
        // default password and updates both helpers with it.
        if (!demanarPass.isChecked()){
        	saveSP.setDemanarPassword(false);
        	saveSP.setPassword(EncriptarString.generateMD5(DEFAULT_APP_PASSWORD));
        	NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(estaActividad, null);
			EventDBSQLLiteHelper eDBSQLlh = new EventDBSQLLiteHelper(estaActividad, null);
		    dbNotes.updatePassword(EncriptarString.generateMD5(DEFAULT_APP_PASSWORD),1);
		    eDBSQLlh.updatePassword(EncriptarString.generateMD5(DEFAULT_APP_PASSWORD),1);
        }
        // Everything collected above is written before the screen is left.
        saveSP.save();
        
        // RECOGEM LES DADES DEL INTENT
        Bundle bundle = this.getIntent().getExtras();
        // Si venim de la vista de mes, tornem al calendari
        if(bundle.getString("PANTALLA_ANTERIOR").compareTo("VistaMes")==0){
        	// Coming from the month view opens CalendarActivity with the month and year passed on.
        	// String.valueOf turns a missing value into the text null.
        	Intent intent = new Intent(this, CalendarActivity.class);
        	Bundle bundle2 = new Bundle();
        	bundle2.putString("PANTALLA_ANTERIOR", "Preferencies");
        	bundle2.putString("mes", String.valueOf(bundle.getString("mes")));
        	bundle2.putString("any", String.valueOf(bundle.getString("any")));
			intent.putExtras(bundle2);
			startActivity(intent);
			// finish removes this screen, so going back from the calendar does not return here.
			this.finish();
        } else {	
        	// Any other origin uses the default back behaviour.
        	super.onBackPressed();
        }
	}
	
	// *** METODE PER ENSENYAR UN MISSATGE MODAL BÁSIC ****
	private void mostrarDialogMissatge(String missatge){
		final Dialog dialog = new Dialog(estaActividad);
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = estaActividad.getLayoutInflater().inflate(R.layout.alertdialog_informacio, null);
		dialog.setContentView(view);
		
		dialog.setCancelable(true);
		dialog.show();
		
		// The text is set after show on the view already inflated, since the dialog displays that
		// same view instance.
		TextView msg = (TextView)view.findViewById(R.id.mensaje);
		msg.setText(missatge);
		
		final TextView ok = (TextView) view.findViewById(R.id.BtnOk);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		// Pressed feedback for OK; there is no ACTION_CANCEL branch, so a cancelled press keeps
		// the pressed colours until the dialog closes.
		ok.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				 DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
				 // The dp size is re-read on every event, so down shrinks it 1 dp and up restores
				 // it from the shrunken value.
				 float TextsizeDIP = ok.getTextSize()/metrics.density;
				 switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: 
					{
						ok.setBackgroundColor(getResources().getColor(R.color.BlauCalendari));
						ok.setTextColor(getResources().getColor(R.color.White));
						ok.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP-1);
					    break;
					}
					case MotionEvent.ACTION_UP: 
					{
						ok.setBackgroundColor(getResources().getColor(R.color.White));
						ok.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP+1);
						ok.setTextColor(getResources().getColor(R.color.GrisFosc));
						break;
					}
				}
				return false;
			}
		});
	}

}
