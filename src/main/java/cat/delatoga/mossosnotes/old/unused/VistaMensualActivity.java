/*
 * Shows one month of shift data as a grid, with the user's personal and comparison shifts and each
 * day's first stored event laid over each cell. onCreate reads the month (0-based) and year from
 * the intent extras, fills the shared dades array through VistaMesCalendariGridView.omplirDadesMes
 * and binds a fresh ItemCalendario adapter; swipes, the date pickers and the today button repeat
 * that same reload sequence. The adapter's getView keeps a small state machine in the activity
 * fields canviColor, color and contadorCanviColor, so each reload resets them before the new
 * adapter draws. Taps on cells, the add button and the menu options open other activities, passing
 * month, year and a previous-screen name as string extras, and most of them finish this one.
 */
package cat.delatoga.mossosnotes.old.unused;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cat.delatoga.mossosnotes.R;
import cat.delatoga.mossosnotes.activity.MenuPrincipalActivity;
import cat.delatoga.mossosnotes.activity.calendar.EventActivity;
import cat.delatoga.mossosnotes.activity.calendar.LlistaEventsDiaActivity;
import cat.delatoga.mossosnotes.activity.preferences.PreferenciesAppActivity;
import cat.delatoga.mossosnotes.core.calendar.GestioCalendari;
import cat.delatoga.mossosnotes.core.calendar.ItemCalendari;
import cat.delatoga.mossosnotes.core.eventspantalla.MyGestureDetector;
import cat.delatoga.mossosnotes.database.EventDBSQLLiteHelper;

import java.util.Date;

public class VistaMensualActivity<LoginDialogFragment> extends Activity implements View.OnClickListener, OnTouchListener {
	/**
	 * Placeholder of one entry; onCreate replaces it before any adapter is built. getView indexes
	 * this field directly, while the adapter's item count comes from whichever array was current
	 * when that adapter was constructed.
	 */
	private ItemCalendari  dades[] = new ItemCalendari[] {
			new ItemCalendari("a1", "M","F")
	};

	/**
	 * Set by getView when it reaches a cell whose day is 1 and cleared again within the same call;
	 * it marks that the cell starts a new month.
	 */
	private boolean canviColor = false;
	/**
	 * Phase of the rendering pass: "Gray" for days outside the shown month, "Black" for days
	 * inside it. Each reload resets it to "Gray" because the grid begins with leading days of the
	 * previous month.
	 */
	private String color = "Gray";
	/**
	 * Screen size in pixels, read in onCreate; only the height is used, to choose font sizes in
	 * getView.
	 */
	private int anchuraPantalla = 0;
	private int alturaPantalla = 0;
	/**
	 * Number of day-1 cells met in the current pass: 0 or 1 means gray cells belong to the
	 * previous month, 2 means they belong to the next month.
	 */
	private int contadorCanviColor = 0;
	private GestureDetector gestureDetector;
	OnTouchListener gestureListener;
	private GridView grid2;
	/**
	 * Shown month, 0-based like Date.getMonth and DatePicker (0 to 11), and the full year.
	 */
	private int mes,any;
	private Activity estaActividad;
	/**
	 * Rebuilt on every month change rather than only notified, because the ArrayAdapter keeps the
	 * array it was given at construction and would not see a newly assigned dades array.
	 */
	private ItemCalendario adaptador;

	/*SUBMENU */
	//----------------------------------------------//
	//Aqui se definen las Constantes del Menu
	private static final int MNU_EXIT=1;
	private static final int MNU_PREFERENCES=2;
	private static final int MNU_ABOUT=3;
	private static ProgressDialog pd;	
	//-----------------------------------------------//



	@Override 
	public void onBackPressed(){
		// Back always launches the main menu and finishes this screen, instead of popping the back
		// stack.
		Intent intent = new Intent(this, MenuPrincipalActivity.class);
		startActivity(intent);
		finish();
	}


	/**
	 * The search key opens a date picker; choosing a date reloads the grid for that month and
	 * ignores the chosen day.
	 */
	@Override
	public boolean onSearchRequested() {
		/* DatePicker */
		OnDateSetListener listenerFecha = new DatePickerDialog.OnDateSetListener() {
			 @Override 
			 public void onDateSet(DatePicker view, int anyEscollit, int mesEscollit, int diaEscollit) {
				 
				 // Fields are updated before the reload so getView labels cells with the chosen
				 // month and year; color and the counter must be back at their start values before
				 // the adapter is created, since getView begins from them.
				 any = anyEscollit;
				 mes = mesEscollit;
				 dades = VistaMesCalendariGridView.omplirDadesMes(mesEscollit,anyEscollit, estaActividad);
				 color = "Gray"; 
				 contadorCanviColor = 0;
				 adaptador = new ItemCalendario(estaActividad);
				 adaptador.notifyDataSetChanged();
				 grid2.setAdapter(adaptador);
			 }
		}; 

		// Opens on day 1 of the shown month; the month is passed 0-based, as the dialog expects.
		DatePickerDialog dp = new DatePickerDialog(this, listenerFecha, any, mes, 1);
		dp.show();

		// Returning false reports that no search was started; the picker is already showing.
		return false;    
	}




	/* SUBMENU */
	//SOBREESCRIBIR LOS METODOS DEL MENU PARA ANDROID	
	//----------------------------------------------------//

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Each item id here matches a case in onOptionsItemSelected.
		menu.add(Menu.NONE, MNU_EXIT, Menu.NONE, getString(R.string.salir))
		.setIcon(android.R.drawable.ic_lock_power_off);
		menu.add(Menu.NONE, MNU_PREFERENCES, Menu.NONE, getString(R.string.preferencias))
		.setIcon(android.R.drawable.ic_menu_preferences);

		menu.add(Menu.NONE, MNU_ABOUT, Menu.NONE, getString(R.string.info))
		.setIcon(android.R.drawable.ic_dialog_info);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch(item.getItemId()) {

		//En el Caso de la constante MNU_EXIT, llamara al metodo Finish,
		//para cerrar la app
		case MNU_EXIT:

			try {
				// Object.finalize is declared to throw Throwable, so the call needs this catch; a
				// failure there also skips the home launch and finish below.
				finalize();
				// Launches the home screen in a new task so the app goes to the background, then
				// finishes this activity.
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

				finish();

			} catch (Throwable e) {
				e.printStackTrace();
			}

			break;

		case MNU_PREFERENCES:

			// Month and year travel as strings, the same format onCreate parses, and
			// PANTALLA_ANTERIOR names this screen as the previous one.
			Intent intent = new Intent(this, PreferenciesAppActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("PANTALLA_ANTERIOR", "VistaMes");
			bundle.putString("mes", String.valueOf(mes));
			bundle.putString("any", String.valueOf(any));

			intent.putExtras(bundle);
			startActivity(intent);
			finish();

			break;

		case MNU_ABOUT:
			Toast.makeText(getApplicationContext(), "ABOUT" , 
					Toast.LENGTH_SHORT).show();
			break;

		default:
			// Unknown ids fall back to the framework's default handling and its result.
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	/* Fi SubMenú */



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; the framework rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calendar_activity);

		/** Obtenim el mes i l'any a mostrar **/
		Bundle bundle = getIntent().getExtras();
		// Requires extras "mes" and "any" as numeric strings; a missing bundle or a non-numeric
		// value throws here.
		mes = Integer.valueOf(bundle.getString("mes"));
		any = Integer.valueOf(bundle.getString("any"));
		Display display = getWindowManager().getDefaultDisplay(); 
		anchuraPantalla = display.getWidth();
		alturaPantalla = display.getHeight();
		GestioCalendari cal = new GestioCalendari();
		Date avui = cal.getAvui(); 
		/** Menu Inferior TextView dia actual **/
		TextView dataDia = (TextView) findViewById(R.id.dataDia2);
		// Date.getDate is the day of month, getDay the weekday index and getMonth the 0-based
		// month; getYear counts from 1900, hence the +1900 below.
		dataDia.setText(String.valueOf(avui.getDate()));
		TextView dataNomDia = (TextView) findViewById(R.id.dataNomDia2);
		dataNomDia.setText(String.valueOf(GestioCalendari.getDiaSetmanaNomLlarg(avui.getDay(), this)).toUpperCase());
		TextView dataMes = (TextView) findViewById(R.id.dataMes2);
		String nomMes = GestioCalendari.getMes(avui.getMonth(), this);
		// Strips the "d'" and "de " fragments the month name may carry, so only the bare name is
		// shown in upper case.
		nomMes = nomMes.replace("d'", "");
		nomMes = nomMes.replace("de ", "");
		dataMes.setText(nomMes.toUpperCase()); 
		TextView dataAny = (TextView) findViewById(R.id.dataAny2);
		dataAny.setText(String.valueOf((avui.getYear()+1900)));

		/** MENU SUPERIOR **/
		/** Comprobamos los turnos de las preferencias y los mostramos **/
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		
		// "CAP" is the default when a shift preference is unset, and each test below compares
		// against it.
		String tornUsuari = pref.getString("tornPersonal", "CAP");
		String tornComparar = pref.getString("tornComparar", "CAP");
		
		TextView quadrant = (TextView)findViewById(R.id.TxtQuadrant1);
		quadrant.setTextColor(getResources().getColor(R.color.Red));
		
		// Both shifts set: personal in the first slot in red, comparison in the second in orange.
		// With only one set, it is shown in the second slot in its own colour; with none, both
		// slots are blanked.
		if(tornUsuari.compareTo("CAP")!=0 && tornComparar.compareTo("CAP")!=0){
			
			quadrant.setText(tornUsuari);
			TextView quadrant1 = (TextView)findViewById(R.id.TxtQuadrant2);
			quadrant1.setTextColor(getResources().getColor(R.color.DarkOrange));
			quadrant1.setText(tornComparar);
			
		}
		else if(tornUsuari.compareTo("CAP")!=0 && tornComparar.compareTo("CAP")==0){
			
			TextView quadrant1 = (TextView)findViewById(R.id.TxtQuadrant2);
			quadrant1.setTextColor(getResources().getColor(R.color.Red));
			quadrant1.setText(tornUsuari);
		}
	
		else if(tornUsuari.compareTo("CAP")==0 && tornComparar.compareTo("CAP")!=0){
			quadrant = (TextView)findViewById(R.id.TxtQuadrant2);
			quadrant.setTextColor(getResources().getColor(R.color.DarkOrange));
			quadrant.setText(tornComparar);
		}
		
		else {
			quadrant.setText(" ");
			TextView quadrant1 = (TextView)findViewById(R.id.TxtQuadrant2);
			quadrant1.setText(" ");
			
		}
		 

		// Afegim el context
		dades = VistaMesCalendariGridView.omplirDadesMes(mes, any, this);
		color = "Gray";
		estaActividad = this;

		// estaActividad is already set here, before the listeners below can run, since they pass
		// it to omplirDadesMes and the adapter.
		grid2 = (GridView) findViewById(R.id.calendar);
		// Counter and phase must be at their start values when the adapter first draws, matching
		// the reload order used by every other month change.
		contadorCanviColor =0;
		adaptador = new ItemCalendario(estaActividad);

		adaptador.notifyDataSetChanged();
		grid2.setAdapter(adaptador);



		// Opens the day's event list for the tapped cell and finishes this screen. The date comes
		// from the cell's hidden month and year labels written by getView, so a gray cell sends
		// its adjacent month, still 0-based.
		grid2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
				//Correspon Element Child 2
				RelativeLayout child = (RelativeLayout) grid2.getChildAt(position);
				// Child indexes follow the order of views in the item layout: 0 month, 1 year, 2
				// day, 4 personal shift, 5 secondary shift.
				TextView dia = (TextView) child.getChildAt(2); 
				TextView mes_ = (TextView) child.getChildAt(0); 
				TextView any_ = (TextView) child.getChildAt(1); 
				TextView tornPersonal =(TextView) child.getChildAt(4);
				TextView tornSecundari = (TextView) child.getChildAt(5);
				dia.setBackgroundColor(getResources().getColor(R.color.CalendarMenuInferior));
				tornPersonal.setBackgroundColor(getResources().getColor(R.color.CalendarMenuInferior));
				tornSecundari.setBackgroundColor(getResources().getColor(R.color.CalendarMenuInferior));

				Intent intent = new Intent(VistaMensualActivity.this, LlistaEventsDiaActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("PANTALLA_ANTERIOR", "VistaMes");
				bundle.putString("mes", mes_.getText().toString());
				bundle.putString("any", any_.getText().toString());
				bundle.putString("dia", dia.getText().toString());
				intent.putExtras(bundle);

				startActivity(intent);
				finish();
			}
		});

		// One detector serves both the root layout and the grid; mg records which swipe was
		// recognised.
		MyGestureDetector mg = new MyGestureDetector();
		gestureDetector = new GestureDetector(this, mg);
		gestureListener = new OnTouchListener() {
 

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns the detector's result, so only recognised gestures are consumed and
				// plain taps still reach the grid's item click.
				boolean detected = gestureDetector.onTouchEvent(event);

				if(detected==true){
					if(mg.getAccion().compareTo("swipe_izquierda")==0){


						// Left swipe moves forward: month 11 wraps to 0 and the year rises by one,
						// e.g. mes 11 of year Y becomes mes 0 of Y+1.
						if(mes==11){

							mes = 0;

							any = any +1;

						}else{
							mes = mes + 1;

						}

						// Same reload order as elsewhere: new data, reset phase and counter, then
						// a new adapter.
						dades = VistaMesCalendariGridView.omplirDadesMes(mes,any, estaActividad);
						color = "Gray"; 
						contadorCanviColor = 0;
						adaptador = new ItemCalendario(estaActividad);
						adaptador.notifyDataSetChanged();
						grid2.setAdapter(adaptador);
					}
					else if (mg.getAccion().compareTo("swipe_derecha")==0){

						// Right swipe moves back: month 0 wraps to 11 and the year drops by one.
						if(mes==0){

							mes = 11;

							any = any -1;

						}else{
							mes = mes - 1;

						}
						dades = VistaMesCalendariGridView.omplirDadesMes(mes,any, estaActividad);
						color = "Gray"; 
						contadorCanviColor = 0;
						adaptador = new ItemCalendario(estaActividad);
						adaptador.notifyDataSetChanged();
						grid2.setAdapter(adaptador);
					}

				}

				return detected;
			}
		};
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.VistaMensualRelativeLayout);

		// The activity's own onClick is empty, so the root layout reacts only through the gesture
		// listener.
		rl.setOnClickListener(this);
		rl.setOnTouchListener(gestureListener);
		grid2.setOnTouchListener(gestureListener);

		/**Creacion de los Botones de la parte inferior y superior**/
		TextView btnAfegir = (TextView) findViewById(R.id.BtnAfegirEvent);
		// Opens a new event for today, not for the shown month; the month extra is 0-based,
		// straight from Date.getMonth.
		btnAfegir.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(VistaMensualActivity.this, EventActivity.class);
				// NO_HISTORY keeps the event screen off the back stack once the user leaves it.
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				Bundle bundle = new Bundle();
				bundle.putString("PANTALLA_ANTERIOR", "VistaMes");
				GestioCalendari cal = new GestioCalendari();
				bundle.putString("dia", String.valueOf(cal.getAvui().getDate()));
				bundle.putString("mes", String.valueOf(cal.getAvui().getMonth()));
				bundle.putString("any", String.valueOf((cal.getAvui().getYear()+1900)));
				intent.putExtras(bundle);
				
				startActivity(intent);
				finish();


			}

		});

		btnAfegir.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				TextView txt = btnAfegir; 
				DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();  
				// getTextSize returns pixels; dividing by the density gives dp so the size can be
				// set back in dp units.
				float TextsizeDIP = btnAfegir.getTextSize()/metrics.density; //mida del text en dp 

				// Press shrinks the label by 1dp and changes its colour, release grows it by 1dp
				// and restores white; each step reads the current size, so a press and release
				// cancel out.
				switch(arg1.getAction()){

				case MotionEvent.ACTION_DOWN:

					txt.setTextColor(getResources().getColor(R.color.CalendarMenuInferior));
					txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP-1f);
					break;
				case MotionEvent.ACTION_UP:

					txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP+1f);
					txt.setTextColor(getResources().getColor(R.color.White));
					break;
				}
				// Returning false leaves the event unconsumed so the click listener still fires.
				return false;
			}

		});

		/** Al apretar cambiamos a la vista del mes actual **/
		RelativeLayout btnAvui = (RelativeLayout) findViewById(R.id.BtnVistaDia);
		// Jumps back to the current month using today's date, with the usual reload order.
		btnAvui.setOnClickListener(new View.OnClickListener() {
			 @Override 
			 public void onClick(View view) {
				 GestioCalendari cal = new GestioCalendari();
				 any = cal.getAvui().getYear()+1900;
				 mes = cal.getAvui().getMonth();
				 dades = VistaMesCalendariGridView.omplirDadesMes(mes,any, estaActividad);
								
				 color = "Gray"; 
				 contadorCanviColor = 0;
				 adaptador = new ItemCalendario(estaActividad);
				 adaptador.notifyDataSetChanged();
				 grid2.setAdapter(adaptador);

			 }
		});
		/** Al cambiar cambiamos colores **/
		btnAvui.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Inside this listener mes and any are local TextViews that hide the activity
				// fields of the same names.
				TextView nomDia = (TextView) arg0.findViewById(R.id.dataNomDia2);
				TextView dia = (TextView) arg0.findViewById(R.id.dataDia2);
				TextView mes = (TextView) arg0.findViewById(R.id.dataMes2); 
				TextView any = (TextView) arg0.findViewById(R.id.dataAny2); 

				DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();  
				float nomDiaTextsizeDIP = nomDia.getTextSize()/metrics.density; //mida del text en dp 
				float diaTextsizeDIP = dia.getTextSize()/metrics.density; //mida del text en dp 
				float mesTextsizeDIP = mes.getTextSize()/metrics.density; //mida del text en dp 
				float anyTextsizeDIP = any.getTextSize()/metrics.density; //mida del text en dp 

				switch(arg1.getAction()){

				case MotionEvent.ACTION_DOWN:

					nomDia.setTextColor(getResources().getColor(R.color.CalendarMenuInferior));
					dia.setTextColor(getResources().getColor(R.color.CalendarMenuInferior));
					mes.setTextColor(getResources().getColor(R.color.CalendarMenuInferior));
					any.setTextColor(getResources().getColor(R.color.CalendarMenuInferior));
					nomDia.setTextSize(TypedValue.COMPLEX_UNIT_DIP, nomDiaTextsizeDIP-1f);
					// The day number shrinks by 4dp while the other labels shrink by 1dp; the
					// release case adds the same amounts back.
					dia.setTextSize(TypedValue.COMPLEX_UNIT_DIP, diaTextsizeDIP-4f);
					mes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mesTextsizeDIP-1f);
					any.setTextSize(TypedValue.COMPLEX_UNIT_DIP, anyTextsizeDIP-1f);
					break;
				case MotionEvent.ACTION_UP:

					nomDia.setTextColor(getResources().getColor(R.color.White));
					dia.setTextColor(getResources().getColor(R.color.White));
					mes.setTextColor(getResources().getColor(R.color.White));
					any.setTextColor(getResources().getColor(R.color.White));
					nomDia.setTextSize(TypedValue.COMPLEX_UNIT_DIP, nomDiaTextsizeDIP+1f);
					dia.setTextSize(TypedValue.COMPLEX_UNIT_DIP, diaTextsizeDIP+4f);
					mes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mesTextsizeDIP+1f);
					any.setTextSize(TypedValue.COMPLEX_UNIT_DIP, anyTextsizeDIP+1f);
					break;
				}
				return false;
			}
		});

		TextView btnMenu = (TextView) findViewById(R.id.BtnMenu);
		btnMenu.setOnClickListener(new View.OnClickListener() {

			 @Override 
			 public void onClick(View v) { 
				 // Shows the custom options dialog instead of the system menu.
				 crearDialogMenuOpcions(); 
			 }

		});

		btnMenu.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				TextView txt = btnMenu; 
				DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();  
				float TextsizeDIP = txt.getTextSize()/metrics.density; //mida del text en dp 

				switch(arg1.getAction()){

				case MotionEvent.ACTION_DOWN:

					txt.setTextColor(getResources().getColor(R.color.CalendarMenuInferior));
					txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP-1f);
					break;
				case MotionEvent.ACTION_UP:

					txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP+1f);
					txt.setTextColor(getResources().getColor(R.color.White));
					break;
				}
				return false;
			}

		});
	}

	 /** Para generar el cuador de dialogo cuando pulsan el boton "Menu"**/ 
	 private void crearDialogMenuOpcions() {



			 /** Generem l'Alert Dialog **/ 
			 AlertDialog.Builder builder = new AlertDialog.Builder(VistaMensualActivity.this);
			 LayoutInflater inflater = getLayoutInflater();
			 
			 
	
			 // Inflated with a null root because the dialog supplies its own container; the
			 // listeners below are bound on this view after show.
			 View view = inflater.inflate(R.layout.alertdialog_menu_calendar, null);
			 builder.setView(view);
			 final AlertDialog alert = builder.create(); 
			 alert.show(); 

			 
			 TextView cancel = (TextView) view.findViewById(R.id.cancel);
			 cancel.setOnClickListener(new View.OnClickListener() {
			     @Override
			     public void onClick(View view) {
			    	 System.out.println ("DISMISSSSSSSSSSSSSSSSS" );
			    	 // Closes the dialog without any other action.
			    	 alert.setCancelable(true);
			    	 alert.dismiss();
			    	 alert.cancel();
			    	 
			     }
			 });

			 TextView prefer = (TextView) view.findViewById(R.id.prefer);
			 prefer.setOnClickListener(new View.OnClickListener() {
			     @Override
			     public void onClick(View view) {
			    	 /**Abrimos Activity preferencias**/
						Intent intent = new Intent(view.getContext(), PreferenciesAppActivity.class);
						// Same preferences launch as the MNU_PREFERENCES menu item, carrying the
						// shown month and year.
						Bundle bundle = new Bundle();
						bundle.putString("PANTALLA_ANTERIOR", "VistaMes");
						bundle.putString("mes", String.valueOf(mes));
						bundle.putString("any", String.valueOf(any));

						intent.putExtras(bundle);
						startActivity(intent);
						finish();
						/**Fin apertura preferencias**/
			     }
			 });

			 TextView cercaData = (TextView) view.findViewById(R.id.cercaData);
			 cercaData.setOnClickListener(new View.OnClickListener() {
			     @Override
			     public void onClick(View view) {
			    	 /* DatePicker */
					 OnDateSetListener listenerFecha = new DatePickerDialog.OnDateSetListener() {
						 @Override 
						 public void onDateSet(DatePicker view, int anyEscollit, int mesEscollit, int diaEscollit) {
							 
							 any = anyEscollit;
							 mes = mesEscollit;
							 dades = VistaMesCalendariGridView.omplirDadesMes(mesEscollit,anyEscollit, estaActividad);
							 color = "Gray"; 
							 contadorCanviColor = 0;
							 adaptador = new ItemCalendario(estaActividad);
							 adaptador.notifyDataSetChanged();
							 grid2.setAdapter(adaptador);
						 }
					}; 

					// Same picker and reload as onSearchRequested, opened from the dialog view's
					// context.
					DatePickerDialog dp = new DatePickerDialog(view.getContext(), listenerFecha, any, mes, 1);
					dp.show();
			     }
			 });

	}
	/**
	 * Empty handlers for the interfaces the activity implements; onClick is registered on the root
	 * layout and does nothing.
	 */
	@Override
	public void onClick(View v) {

	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Draws each grid cell from dades. The phase fields it reads and changes belong to the
	 * activity, so cells are coloured as intended only when getView runs in ascending position
	 * order after a reset.
	 */
	public class ItemCalendario extends ArrayAdapter{


		Activity activity;

		ItemCalendario(Activity actividad) {
			// The item count is fixed by the dades array passed here; getView reads the field,
			// which must still be that same array.
			super(actividad, R.layout.calendar_activity_item_pantalla_general, dades); 
			activity = actividad;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater =
					(LayoutInflater) activity.getSystemService("layout_inflater");
			// A new view is inflated on every call; convertView is not reused.
			View item = inflater.inflate(
					R.layout.calendar_activity_item_pantalla_general, parent, false); 

			GestioCalendari cal = new GestioCalendari();
			Date avui = cal.getAvui();

			TextView dia = (TextView) item.findViewById(R.id.dia); 

			TextView mesView= (TextView) item.findViewById(R.id.mes); 
			TextView anyView = (TextView) item.findViewById(R.id.any); 

			TextView torn1 = (TextView) item.findViewById(R.id.tornPersonal); 
			TextView torn2 = (TextView) item.findViewById(R.id.tornSecundari); 


			// With no secondary shift, the second row is shrunk to 3 pixels high.
			if(dades[position].getTornSecundari()==null || dades[position].getTornSecundari().trim().length()==0){
				ViewGroup.LayoutParams p = torn2.getLayoutParams();
				p.height= 3;
				torn2.setLayoutParams(p);
			}

			int colorTexteOff = R.color.LightGrey;
			int colorTexteOn = R.color.Black;
			int backgroundColor = R.color.GreyWhite;

			// Default font sizes in dp; taller screens get larger ones. A height of exactly 1000
			// matches neither test below and keeps 16 and 10.
			int midaLletraDia = 16; 
			int midaLletraTorn = 10; 

			if(alturaPantalla>850 && alturaPantalla <1000){
				midaLletraDia = 20; 
				midaLletraTorn = 13;
			}else if(alturaPantalla > 1000 ){
				midaLletraDia = 20; 
				midaLletraTorn = 14; 
			}
			// Day strings must be numeric. Example pass: leading cells 28 to 31 stay Gray, day 1
			// sets counter 1 and turns Black, days 2 to 30 stay Black, the next day 1 sets counter
			// 2 and turns Gray, and trailing cells stay Gray.
			if(Integer.valueOf(dades[position].getDia())==1){

				canviColor = true;
				contadorCanviColor += 1;
			}
			// Gray phase with no switch: leading days of the previous month or trailing days of
			// the next. Hidden labels take the adjacent month, e.g. with mes 0 and year Y, leading
			// days get 11 and Y-1.
			if(canviColor==false && color.compareTo("Gray")==0){
				backgroundColor = R.color.GreyWhite2;
				dia.setTextColor(getResources().getColor(colorTexteOff)); 
				torn1.setTextColor(getResources().getColor(colorTexteOff)); 
				torn2.setTextColor(getResources().getColor(colorTexteOff)); 

				if(contadorCanviColor<=1){ 
					if (mes == 0){
						mesView.setText(String.valueOf(11));
						anyView.setText(String.valueOf(any-1));
					}else { 
						mesView.setText(String.valueOf(mes - 1));
						anyView.setText(String.valueOf(any));
					}
				} 
				else { 
					if (mes == 11){
						mesView.setText(String.valueOf(0));
						anyView.setText(String.valueOf(any+1));
					}else { 
						mesView.setText(String.valueOf(mes + 1));
						anyView.setText(String.valueOf(any));
					}
				}
			}
			else if (canviColor==false && color.compareTo("Black")==0){


				dia.setTextColor(getResources().getColor(colorTexteOn)); 
				if(mes == avui.getMonth() && any == avui.getYear()+1900 && 
						Integer.valueOf(dades[position].getDia()) == avui.getDate()){

				}
				// Inside the shown month a personal shift other than "F" is drawn red on a yellow
				// background, a secondary shift other than "F" orange, and the labels keep mes and
				// any unchanged.
				if(dades[position].getTornPersonal().compareTo("F") != 0 ){
					torn1.setTextColor(getResources().getColor(R.color.Red));
					backgroundColor =R.color.LightGoldenrodYellow;

				}
				if(dades[position].getTornSecundari().compareTo("F") != 0){
					torn2.setTextColor(getResources().getColor(R.color.DarkOrange));
					
				}
				mesView.setText(String.valueOf(mes));
				anyView.setText(String.valueOf(any));
			}
			else if (canviColor==true && color.compareTo("Gray")==0){ 


				// First day 1 of the pass: the phase switches to Black and this cell is drawn as a
				// normal day of the shown month.
				dia.setTextColor(getResources().getColor(colorTexteOn));
				color = "Black";
				canviColor=false;

				if(mes == avui.getMonth() && any == avui.getYear()+1900 && 
						Integer.valueOf(dades[position].getDia()) == avui.getDate()){

				}
				if(dades[position].getTornPersonal().compareTo("F") != 0 ){
					torn1.setTextColor(getResources().getColor(R.color.Red));
					backgroundColor = R.color.LightGoldenrodYellow;

				}

				if(dades[position].getTornSecundari().compareTo("F") != 0){
					torn2.setTextColor(getResources().getColor(R.color.DarkOrange));
					
				}
				
				mesView.setText(String.valueOf(mes));
				anyView.setText(String.valueOf(any));
			}

			else if (canviColor==true && color.compareTo("Black")==0){

				// Second day 1: the phase switches back to Gray and, with the counter now 2, this
				// and later cells are labelled as the next month.
				backgroundColor = R.color.GreyWhite2;
				dia.setTextColor(getResources().getColor(colorTexteOff)); 
				torn1.setTextColor(getResources().getColor(colorTexteOff));

				torn2.setTextColor(getResources().getColor(colorTexteOff));

				color = "Gray";
				canviColor=false;


				if(contadorCanviColor<=1){
					if (mes == 0){
						mesView.setText(String.valueOf(11));
						anyView.setText(String.valueOf(any-1));
					}
					else {
						mesView.setText(String.valueOf(mes - 1));
						anyView.setText(String.valueOf(any));

					}
				}
				else  {

					if (mes == 11){
						mesView.setText(String.valueOf(0));
						anyView.setText(String.valueOf(any+1));
					}else {
						mesView.setText(String.valueOf(mes + 1));
						anyView.setText(String.valueOf(any));

					}
				}


			}
			/** AQUI HAY QUE PINTAR LOS COLORES **/
			dia.setBackgroundColor(getResources().getColor(backgroundColor));
			torn1.setBackgroundColor(getResources().getColor(backgroundColor));
			torn2.setBackgroundColor(getResources().getColor(backgroundColor));



			dia.setTextSize(TypedValue.COMPLEX_UNIT_DIP, midaLletraDia);

			// TORN   
			torn1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, midaLletraTorn);

			torn2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, midaLletraTorn);

			dia.setTypeface(null, Typeface.BOLD);
			dia.setText(dades[position].getDia());
			torn1.setText(dades[position].getTornPersonal());
			torn2.setText(dades[position].getTornSecundari());


			// Looks up the first stored event for the cell's date; the helper keeps the result,
			// read back through getTipus, and a null type is treated as no event.
			EventDBSQLLiteHelper eDBSQLlh = new EventDBSQLLiteHelper(activity, null);
			String diaTractat  = dades[position].getDia();
			String mesTractat;
			// Day and month are zero-padded to two digits; the month label is 0-based, so 1 is
			// added. Example: day "5" with month label 2 gives "<year>-03-05 00:00:00.0".
			if(diaTractat.length()==1){
				diaTractat = "0"+diaTractat;
			}

			mesTractat = String.valueOf(Integer.valueOf(mesView.getText().toString())+1);
			if(mesTractat.length()==1){
				mesTractat = "0"+mesTractat;
			}
			// Year and month come from the hidden labels, so gray cells look up events in their
			// adjacent month.
			String data = anyView.getText().toString()+"-"+mesTractat+"-"+diaTractat+" 00:00:00.0";
			
			eDBSQLlh.llegirPrimerEventDia(data);
			String tipus = eDBSQLlh.getTipus();
			
			if (tipus != null) {

				// Outside the shown month only an abbreviation replaces the personal shift, with
				// no colour change.
				if (color.compareTo("Black") != 0) {
					// Ponemos que aparece el torn en el lado izquierdo

					if (tipus.trim().substring(0, 3).compareTo("Bai") == 0) {
						// The substring calls assume each type name is at least as long as the
						// prefix tested; Baixa types keep five characters, most others three.
						torn1.setText(tipus.substring(0, 5));
					} else if (tipus.trim().substring(0, 4).compareTo("Perm") == 0) {
						torn1.setText("AP");
					} else if (tipus.trim().substring(0, 3).compareTo("Hor") == 0) {
						torn1.setText("HE");
					} else {
						torn1.setText(tipus.substring(0, 3));
					}
				} else {

					// Si es Altres, ponemos Nom i color de Altres

					if (tipus.trim().substring(0, 3).compareTo("Alt") == 0) {
						// Inside the shown month each known type sets its abbreviation and colour;
						// a type matching none of the prefixes leaves the shift text as it was.
						torn1.setText(tipus.substring(0, 3));
						torn1.setTextColor(activity.getResources().getColor(
								R.color.Altres));

						// Si es Romanent, ponemos Nom i color de Romanent

					} else if (tipus.trim().substring(0, 3).compareTo("Rom") == 0) {
						torn1.setText(tipus.substring(0, 3));
						torn1.setTextColor(activity.getResources().getColor(
								R.color.Romanent));

						// Si es Judicial, ponemos Nom i color de Judici

					} else if (tipus.trim().substring(0, 3).compareTo("Jud") == 0) {
						torn1.setText(tipus.substring(0, 3));
						torn1.setTextColor(activity.getResources().getColor(
								R.color.Judici));

						// Si es Indisposicio, ponemos Nom i color de Indisposicio

					} else if (tipus.trim().substring(0, 3).compareTo("Ind") == 0) {
						torn1.setText(tipus.substring(0, 3));
						torn1.setTextColor(activity.getResources().getColor(
								R.color.Indisposicio));

						// Si es Baixa, ponemos Nom i color de Baixa

					} else if (tipus.trim().substring(0, 3).compareTo("Bai") == 0) {
						torn1.setText(tipus.substring(0, 5));
						torn1.setTextColor(activity.getResources().getColor(
								R.color.Baixa));

						// Si es Perllongament, ponemos Nom i color de Perllongament

					} else if (tipus.trim().substring(0, 5).compareTo("Perll") == 0) {
						torn1.setText(tipus.substring(0, 3));
						torn1.setTextColor(activity.getResources().getColor(
								R.color.Perllongament));

						// Si es Permís, ponemos Nom i color de Permís

					} else if (tipus.trim().substring(0, 4).compareTo("Perm") == 0) {
						torn1.setText("AP");
						torn1.setTextColor(activity.getResources().getColor(
								R.color.AP));

						// Permission days get the light green background only when the secondary
						// shift slot is empty.
						if (torn2.getText().toString().trim().length() == 0) {

							dia.setBackgroundColor(getResources().getColor(
									R.color.VerdeFlojo));
							torn1.setBackgroundColor(getResources().getColor(
									R.color.VerdeFlojo));
							torn2.setBackgroundColor(getResources().getColor(
									R.color.VerdeFlojo));



						}

						// Si es Horas Extra, ponemos Nom i color de Horas Extra

					} else if (tipus.trim().substring(0, 3).compareTo("Hor") == 0) {
						torn1.setText("HE");
						torn1.setTextColor(activity.getResources().getColor(
								R.color.HoresExtra));

						// Si es Vacances, ponemos Nom i color de Vaances

					} else if (tipus.trim().substring(0, 3).compareTo("Vac") == 0) {
						torn1.setText("VAC");
						torn1.setTextColor(activity.getResources().getColor(
								R.color.Vacances));

						if (torn2.getText().toString().trim().length() == 0) {

							dia.setBackgroundColor(getResources().getColor(
									R.color.VerdeFlojo));
							torn1.setBackgroundColor(getResources().getColor(
									R.color.VerdeFlojo));
							torn2.setBackgroundColor(getResources().getColor(
									R.color.VerdeFlojo));

						}

					}
					
				}
			}
			// && binds tighter than ||, so every clause needs the Black phase, which here reflects
			// the current cell after any switch above. The cell turns green for a free day: both
			// shifts "F", or AP or VAC with a secondary "F".
			if((torn1.getText().toString().compareTo(torn2.getText().toString())==0 && torn1.getText().toString().trim().compareTo("F") == 0) && color.compareTo("Black")==0 
					|| (torn1.getText().toString().trim().compareTo("AP")==0 && (torn2.getText().toString().trim().compareTo("F")==0)) && color.compareTo("Black")==0
					|| (torn1.getText().toString().toUpperCase().trim().compareTo("VAC")==0 && (torn2.getText().toString().trim().compareTo("F")==0)) && color.compareTo("Black")==0
					|| (torn1.getText().toString().toUpperCase().trim().compareTo("AP")==0 && (torn2.getText().toString().trim().compareTo("F")==0)) && color.compareTo("Black")==0
					){
				dia.setBackgroundColor(getResources().getColor(R.color.VerdeFlojo));
				torn1.setBackgroundColor(getResources().getColor(R.color.VerdeFlojo));
				torn2.setBackgroundColor(getResources().getColor(R.color.VerdeFlojo));
				//Le ponemos color a los variable de color Verde para indicar que tiene el día libre

				torn1.setTextColor(getResources().getColor(R.color.Green));
				torn2.setTextColor(getResources().getColor(R.color.Green));

			}

			return item;
		}
	}
}
