package cat.delatoga.mossosnotes.activity.calendar;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cat.delatoga.mossosnotes.R;
import cat.delatoga.mossosnotes.activity.MenuPrincipalActivity;
import cat.delatoga.mossosnotes.activity.preferences.PreferenciesAppActivity;
import cat.delatoga.mossosnotes.core.Utils;
import cat.delatoga.mossosnotes.core.calendar.CalendarAdapter;
import cat.delatoga.mossosnotes.core.calendar.CalendarAdapterTornPersonalitzat;
import cat.delatoga.mossosnotes.core.calendar.GestioCalendari;
import cat.delatoga.mossosnotes.core.calendar.ItemCalendari;
import cat.delatoga.mossosnotes.core.eventspantalla.MyGestureDetector;
import cat.delatoga.mossosnotes.core.quadrants.DiaQuadrantPersonal;
import cat.delatoga.mossosnotes.core.quadrants.GestioQuadrants;
import cat.delatoga.mossosnotes.database.EventDBSQLLiteHelper;
import cat.delatoga.mossosnotes.database.QuadrantPersonalitzatDBSQLLiteHelper;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * 
 * Classe que permet generar la pantalla del calendari mensual.
 *
 */
public class CalendarActivity extends Activity implements OnClickListener {

    private GridView grid = null;
    private CalendarAdapter adaptador = null;
    /**
     * mes is zero-based (0 is January). mes and any are changed by navigation and always change
     * together when the year rolls over.
     */
    private Integer mes = 0;
    private Integer any = 2012;
    private ArrayList<ItemCalendari> llista = null;
    private int xmlToParseTorn = R.layout.calendar_activity_item_unic_torn_pantalla_general;
    /**
     * Inside the anonymous listeners, this refers to the listener, so the activity is reached
     * through this field.
     */
    private Activity estaActividad = this;
    private String ID_APP_GOOGLE_ADMOB = Utils.ID_APP_GOOGLE_ADMOB;
    
    /**
     * Mètode que retorna el número de recordatoris que té un mes donat.
     * @param mes mes del que es volen comptar els recordatoris.
     * @return número de recordatoris.
     */
    private int contarRecordatorisMes(String mes) {
		// The helper is created for each count call.
		EventDBSQLLiteHelper eDBSQLlh = new EventDBSQLLiteHelper(estaActividad, null);
    	//Obtenir el número de recordatoris del mes donat.
		int ntotal = eDBSQLlh.llegirNumerodeRecordatorisMes(mes); 
		return ntotal;
    }

    /**
     * Mètode que retorna el nom del mes que toca a la pantalla i genera la llista del calendari. Aquesta llista
     * serà des de l'inici de la primera setmana del mes actual fins al final de la última setmana del mes.
     * @param idMesiAny view amb identificador que contindrà el nom del mes i l'any que s'està mostrant a la pantalla.
     * @param quadrant1 view amb identificador que contindrà el nom del quadrant que s'està utilitzant a la pantalla. Hi
     * poden haver 2 views diferents d'aquesta pràctica.
     * @param quadrant2 viewamb identificador que contindrà el nom del quadrant que s'està utilitzant a la pantalla. Hi 
     * poden haver 2 views diferents d'aquesta pràctica.
     */
    private void actualitzarLlistaItemsCalendari(int idMesiAny, int quadrant1, int quadrant2) {
        // Formatejar la data de sistema i mostra la data a la part superior - esquerra de la pantalla.
        String nomMes = "";
        // mes is zero-based (0 is January, 11 is December). Any other value leaves the month name
        // empty.
        if (mes == 0)
            nomMes = getString(R.string.enero);
        else if (mes == 1)
            nomMes = getString(R.string.febrero);
        else if (mes == 2)
            nomMes = getString(R.string.marzo);
        else if (mes == 3)
            nomMes = getString(R.string.abril);
        else if (mes == 4)
            nomMes = getString(R.string.mayo);
        else if (mes == 5)
            nomMes = getString(R.string.junio);
        else if (mes == 6)
            nomMes = getString(R.string.julio);
        else if (mes == 7)
            nomMes = getString(R.string.agosto);
        else if (mes == 8)
            nomMes = getString(R.string.septiembre);
        else if (mes == 9)
            nomMes = getString(R.string.octubre);
        else if (mes == 10)
            nomMes = getString(R.string.noviembre);
        else if (mes == 11)
            nomMes = getString(R.string.diciembre);

        TextView txtMensaje = (TextView) findViewById(idMesiAny);
        // The heading shows the name of the month on screen and the field any, not today's date.
        txtMensaje.setText(nomMes + " " + any);

        // Classe de Gestió de calendari que conté les funcions d'obtençó d'alguns paràmetres del calendari de forma
        // eficient. Com, per exemple, la funció que retorna l'any actual, la funció de retorn de la setmana de l'any 
        // o la funció que retorna el número de dies que conté el mes.
        GestioCalendari gesCal = new GestioCalendari();
        
        // Torns de l'usuari triats a la pantalla de Preferències. Si el torn és "CAP" no es mostrarà en el
        // calendari.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        String tornUsuari = pref.getString("tornPersonal", "CAP");
        String tornSecundari = pref.getString("tornComparar", "CAP");

        // By default every row has a blank shift, so a preference of "CAP" draws cells with no
        // shift text.
        String[] ordreTornsPersonal = { " ", " ", " ", " ", " ", " " };
        String[] ordreTornsSecundari = { " ", " ", " ", " ", " ", " " };
        
        // Si el torn no és CAP ni QPersonalitzat s'omple la taula ordreTornsPersonal
        // amb els torns corresponents.
        if (tornUsuari.compareTo("CAP") != 0 && tornUsuari.compareTo("QPersonalitzat") != 0) {
        	// Carregar a la variable txtMensaje el nom del quadrant corresponent i mostrar-ho a la pantalla.
            TextView txtMensaje1 = (TextView) findViewById(quadrant1);
            txtMensaje1.setText(tornUsuari);
            
            // Obtenir el codi del quadrant (p.ex. AE1) i calcular l'ordre de torns corresponent.
            StringTokenizer quadrantTokened = new StringTokenizer(tornUsuari, "E");
            String quadrant = "";
            if (quadrantTokened.hasMoreTokens())
            	quadrant = quadrantTokened.nextToken();
            // The full preference text is passed along with the code, so the calculation can tell
            // apart quadrants that share a code.
            ordreTornsPersonal = GestioQuadrants.calcularQuadrant(quadrant, mes, any, tornUsuari);
            System.out.println("------->"+quadrant+" - "+ordreTornsPersonal.toString() + " --- TORN USUARI: "+tornUsuari);
		}

        // Si el torn no és CAP s'omple la taula ordreTornsSecundari
        // amb els torns corresponents.
        if (tornSecundari.compareTo("CAP") != 0) {
        	// Carregar a la variable txtMensaje el nom del quadrant corresponent i mostrar-ho a la pantalla.
            TextView txtMensaje1 = (TextView) findViewById(quadrant2);
            txtMensaje1.setText(tornSecundari);
            
            // Obtenir el codi del quadrant (p.ex. AE1) i calcular l'ordre de torns corresponent.
            StringTokenizer quadrantTokened = new StringTokenizer(tornSecundari, "E");
            String quadrant = "";
            if (quadrantTokened.hasMoreTokens())
            	quadrant = quadrantTokened.nextToken();
            ordreTornsSecundari = GestioQuadrants.calcularQuadrant(quadrant, mes, any, tornSecundari);
		}
        
        // Crear la llista que s'usarà per emplenar el grid v del calendari.
        GestioCalendari cal = new GestioCalendari();
        // A new list is built each time, and the adapter set afterwards must receive it. This is
        // why every caller sets a new adapter after this method runs.
        llista = new ArrayList<ItemCalendari>();
        
        // Generem un mes de 6 setmanes complertes a partir de la primera setmana del mes.
        int i = 0;
        // The grid always has 6 rows of 7 cells, which is 42 items. Row j takes entry j of the two
        // shift tables, so each table must have at least 6 entries.
        for (int j = 0; j < 6; j++) {
        	// The first week of the year that contains day 1 of the month being shown.
        	int numeroSetmana = gesCal.getSetmanaAny(mes, any);
        	// Si el mes de gener comença amb una setmana de l'any anterior (la 52 o posterior), posarem
        	// aquesta setmana el número 0 per a que el resultat sigui l'adequat.
        	if (numeroSetmana >= 52 && mes == 0) {
        		numeroSetmana = 0;
			}
        	// Número de la setmana de l'any que correspon a aquesta fila del calendari.
        	i = numeroSetmana + j;
        	// Obtenir cada grup de 7 caselles que formen una setmana del mes.
            int[] diesSetmana =  cal.getDiesSetmanaAny(i,any);
            // El dia 0 es corresponarà a la casella del dilluns i el dia 6 a la casella del diumenge.
			for (int i1 = 0; i1 < 7; i1++) {
				// Crear una casella del grid amb el número corresponent al dia, el torn que et el dia i posar a la
				// llista.
				ItemCalendari item = new ItemCalendari(String.valueOf(diesSetmana[i1]), 
						ordreTornsPersonal[j] ,ordreTornsSecundari[j]);
				llista.add(item);
			}
        }
    }

    /**
     * Mètode que s'executa al crear la vista del calendari.
     * @param savedInstanceState
     */
    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.calendar_activity);
        
        // Carregar els extres de la vista anterior
		Bundle bundle = getIntent().getExtras(); 
		
		// Llegir els extres del mes i any que s'ha de mostrar al calendari
		if (bundle.getString("mes") != null) {
			mes = Integer.valueOf(bundle.getString("mes"));
		}
		if (bundle.getString("any") != null) {
			any = Integer.valueOf(bundle.getString("any"));
		}
        
        // Carregar la publicitat mostrada en la part mitja de la pantalla del calendari.
        AdView adView =  new AdView(this, AdSize.SMART_BANNER, ID_APP_GOOGLE_ADMOB);
		LinearLayout layout = (LinearLayout) findViewById (R.id.publiAdMob);
		layout.addView(adView);
		adView.bringToFront();
		AdRequest a = new AdRequest();
		adView.loadAd(a);
        
		// Segons les preferencies de l'aplicació de l'usuari es mostren les fletxes per navegar entre mesos
		// o no.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		Boolean veureBotons = pref.getBoolean("mostrarFletxesCalendari", false);
        if (veureBotons != null && veureBotons) {
        	this.findViewById(R.id.barraLogoImg).setVisibility(View.GONE);
            this.findViewById(R.id.layoutLogoImg).setVisibility(View.GONE);
            this.findViewById(R.id.veureBotonsMes).setVisibility(View.VISIBLE);
        }
		
		// Obtenir l'alçada de la pantalla del dispositiu per fer servir un xml o altre.
		int heightScreen = Integer.valueOf(pref.getString("alturaPantalla", "0"));
		// Obtenir xml que s'ha d'usar en el nou objecte TornPersonalitzat.
		xmlToParseTorn = R.layout.calendar_activity_item_unic_torn_pantalla_general;
		// Bands by stored height: below 750 uses the general layout, 750 to 949 uses desde800, 950
		// to 1499 uses fins1500, and 1500 and above uses desde1500.
		if (heightScreen >= 750 && heightScreen <950) {
			xmlToParseTorn = R.layout.calendar_activity_item_unic_torn_pantalla_desde800;
		} else if (heightScreen >= 950  && heightScreen < 1500) {
			xmlToParseTorn = R.layout.calendar_activity_item_unic_torn_pantalla_fins1500;
		} else if (heightScreen >= 1500 ) {
			xmlToParseTorn = R.layout.calendar_activity_item_unic_torn_pantalla_desde1500;
		}
        

        // Carregar el dia actual de la pantalla.
        GestioCalendari cal = new GestioCalendari();
        // These are java.util.Date getters. getDate gives the day of the month, getDay gives the
        // weekday with 0 as Sunday, getMonth is zero-based, and getYear counts from 1900.
        Date avui = cal.getAvui();
        // Carrega el dia del mes actual a la pantalla del calendari mensual.
        TextView t = (TextView) findViewById(R.id.dataDia2);
        t.setText(String.valueOf(avui.getDate()));
        // Carrega el nom del dia actual a la pantalla del calendari mensual.
		TextView t1 = (TextView) findViewById(R.id.dataNomDia2);
		t1.setText(String.valueOf(GestioCalendari.getDiaSetmanaNomLlarg(avui.getDay(), this))
				.toUpperCase());
		// Carrega el nom del mes actual a la pantalla del calendari mensual.
		TextView t2 = (TextView) findViewById(R.id.dataMes2);
		// The words "d'" and "de " are taken out of the month name, so only the bare name is shown
		// in capitals.
		String nomMes = GestioCalendari.getMes(avui.getMonth(), this).replace("d'", "").replace("de ", "");
		t2.setText(nomMes.toUpperCase());
		// Carrega l'any actual a la pantalla del calendari mensual.
		TextView t3 = (TextView) findViewById(R.id.dataAny2);
		// getYear counts from 1900. For example, 113 gives 2013.
		t3.setText(String.valueOf(avui.getYear() + 1900));
        

		// Inicialitzar els valors dels dies de la setmana que es mostraran a dalt de la pantalla del uscari (Dluns,
		// dimarts, dimecres, etc.).
		String[] semana = new String[7];
		semana[0] = (getString(R.string.lunes));
		semana[1] = (getString(R.string.martes));
		semana[2] = (getString(R.string.miercoles));
		semana[3] = (getString(R.string.jueves));
		semana[4] = (getString(R.string.viernes));
		semana[5] = (getString(R.string.sabado));
		semana[6] = (getString(R.string.domingo));
		ArrayAdapter<String> adaptor = new ArrayAdapter<String>(this,
				R.layout.calendar_mes_cabecera, semana);
		
		GridView gridDies = (GridView) findViewById(R.id.DiasSemana);
		gridDies.setAdapter(adaptor);
        
        // Crear la llista del calendari que s'usarà per emplenar el multigrid del calendari.
		this.actualitzarLlistaItemsCalendari(R.id.dataCal, R.id.TxtQuadrant1, R.id.TxtQuadrant2);
        
        // Carregar els elemens de la vista a través del seu identificador.
        grid = (GridView) findViewById(R.id.calendar);
        
		// Comprovem el torn que el usuari esta usant per utilitzar un Adapter o altre (pels multiquadrants).
		if (pref.getString("tornPersonal", "CAP").compareTo("QPersonalitzat") == 0) {
			grid.setAdapter(new CalendarAdapterTornPersonalitzat(this, llista, this.mes, this.any, xmlToParseTorn));
		} else {
			// Actualitzar l'adaptador del grid amb el llistat de caselles del calendari
	        adaptador = new CalendarAdapter(this, llista, this.mes, this.any, xmlToParseTorn);
	        grid.setAdapter(adaptador);
		}
        
        // Capturar event de click sobre un dels dies del grid del calendari i obrir el menú d'opcions del dia.
        grid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// Each cell is built in a fixed order: child 0 holds the month, child 1 the
					// year, child 2 the box with the day number, and child 3 the box with the two
					// shift texts. The code here and in the dialog depends on that order.
					RelativeLayout child = (RelativeLayout) grid.getChildAt(position);
					// Carregar els valors del mes i any de la casella (pot ser que sigui del mes anterior o següent
					// però no és important).
					TextView mes = (TextView) child.getChildAt(0);
					TextView any = (TextView) child.getChildAt(1);
					
					// Carregar el dia del mes de la casella i el nom del dia de la casella. Aquests valors són 
					// necessaris per mostrar-los.
					RelativeLayout child1 = (RelativeLayout) child.getChildAt(2);
					TextView dia = (TextView) child1.getChildAt(0);
					
					// The grid columns run from Monday to Sunday. position % 7 gives the column,
					// and one is added before the weekday name is looked up. For example, position
					// 8 is column 1, which is passed as 2.
					String diaSetmana = GestioCalendari.getDiaSetmanaNomLlarg((position % 7) + 1, v.getContext());
					// The month text in the cell is the zero-based month of that cell, which may
					// be the month before or after the one shown.
					String nomMes = GestioCalendari.getMes(Integer.valueOf(mes.getText().toString()), v.getContext());
				
					// Obrir un menú context amb les opcions disponbles per cada dia del calendari.
					crearDialogMenuInsertarTornPersonal(diaSetmana + ", " + dia.getText() + " "
							+ nomMes + " " + any.getText(), dia.getText().toString(), mes.getText().toString(), 
							any.getText().toString(), position);

					// Carregar el torn del dia corresponent i canviar-li el color de fons.
					RelativeLayout child2 = (RelativeLayout) child.getChildAt(3);
					RelativeLayout relLayoutTornPersonal = (RelativeLayout) child2.getChildAt(0);
					TextView tornPersonal = (TextView) relLayoutTornPersonal.getChildAt(0);
					RelativeLayout relLayoutTornSecundari = (RelativeLayout) child2.getChildAt(1);
					TextView tornSecundari = (TextView) relLayoutTornSecundari.getChildAt(0);
					
					// The cell is highlighted before the dialog's buttons restore it. They restore
					// it from the colour saved in the day view's tag.
					child.setBackgroundColor(estaActividad.getResources().
							getColor(R.color.LightSalmon));
					dia.setBackgroundColor(estaActividad.getResources().
							getColor(R.color.LightSalmon));
					tornPersonal.setBackgroundColor(estaActividad.getResources().
							getColor(R.color.LightSalmon));
					tornSecundari.setBackgroundColor(estaActividad.getResources().
							getColor(R.color.LightSalmon));
			}
		});

		
		// mg keeps the direction of the last detected fling, so it is read only after onTouchEvent
		// reports a gesture.
		MyGestureDetector mg = new MyGestureDetector();
		// Crear el detector de gestos que identifica quin moviment de lliscament s'ha fet sobre la pantalla.
		final GestureDetector gestureDetector = new GestureDetector(this, mg);
		View.OnTouchListener gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The touch is consumed only when a gesture is recognised. Otherwise false is
				// returned, so taps still reach the grid's item clicks.
				boolean detected = gestureDetector.onTouchEvent(event);
				if (detected) {
					// Si s'ha fet el moviment cap a l'esquerra passar al mes següent.
					if(mg.getAccion().compareTo("swipe_izquierda") == 0) {
						// Incrementem el valor del mes.
						if (mes == 11) {
							mes = 0;
							any = any + 1;
						} else {
							mes = mes + 1;
						}
						// tornarem a carregar les dades del calendari del nou mes i mostrar-les a la pantalla.
						actualitzarLlistaItemsCalendari(R.id.dataCal, R.id.TxtQuadrant1, R.id.TxtQuadrant2);
						if (pref.getString("tornPersonal", "CAP").compareTo("QPersonalitzat") == 0) {
							// Carregar l'adapter amb el multiquadrant
							grid.setAdapter(new CalendarAdapterTornPersonalitzat(estaActividad, llista, mes, any, 
									xmlToParseTorn));
						} else {
							// Carregar l'adapter amb valors cercats a la base de dades
							adaptador = new CalendarAdapter(estaActividad, llista, mes, any, xmlToParseTorn);
							grid.setAdapter(adaptador);
						}
					// Si s'ha fet el moviment cap a la dreta tornar al mes anterior.
					} else if(mg.getAccion().compareTo("swipe_derecha") == 0) {
						// Decrementem el valor del mes.
						if (mes == 0) {
							mes = 11;
							any = any - 1;
						} else {
							mes = mes - 1;
						}
						// tornarem a carregar les dades del calendari del nou mes i mostrar-les a la pantalla.
						actualitzarLlistaItemsCalendari(R.id.dataCal, R.id.TxtQuadrant1, R.id.TxtQuadrant2);
						if (pref.getString("tornPersonal", "CAP").compareTo("QPersonalitzat") == 0){
							// Carregar l'adapter amb el multiquadrant
							grid.setAdapter(new CalendarAdapterTornPersonalitzat(estaActividad, llista, mes, any,
									xmlToParseTorn));
						} else {
							// Carregar l'adapter amb valors cercats a la base de dades
							adaptador = new CalendarAdapter(estaActividad, llista, mes, any, xmlToParseTorn);
							grid.setAdapter(adaptador);
						}
					}
				}
				// Action was consumed
				return detected;
			}
		};
		
		// Controlar la captura de l'event de lliscament sobre la view del layout
		// i del grid del calendari.
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.VistaMensualRelativeLayout);
		// The layout is registered as a click listener so it receives the touch sequence that the
		// gesture listener needs. The activity's own onClick does nothing.
		rl.setOnClickListener(this);
		rl.setOnTouchListener(gestureListener);
		// The grid gets the same listener because it covers most of the screen and would otherwise
		// take the swipes.
		grid.setOnTouchListener(gestureListener);
        
		
        // Presionar el botó "+ Event" del calendari del mes.
        final TextView btnAfegir = (TextView) findViewById(R.id.BtnAfegirEvent);
        btnAfegir.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(arg0.getContext(), EventActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("PANTALLA_ANTERIOR", "VistaMes");
				// "+ Event" always starts from today's date, not from the month on screen. The
				// month is sent zero-based and the year in full.
				GestioCalendari cal = new GestioCalendari();
				bundle.putString("dia", String.valueOf(cal.getAvui().getDate()));
				bundle.putString("mes", String.valueOf(cal.getAvui().getMonth()));
				bundle.putString("any", String.valueOf(cal.getAvui().getYear()+1900));
				i.putExtras(bundle);
		        startActivity(i);
						
			}
		});
        // Efecta el canvi de color de la view pulsada (degradat) quan es prem i es deixa de premer.
        btnAfegir.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent motionEvent) {
				TextView txt = btnAfegir;
				DisplayMetrics metrics = getApplicationContext().
						getResources().getDisplayMetrics();
				// getTextSize returns pixels, so it is divided by the screen density to get dip.
				// For example, 32 px at density 2 is 16 dip. Pressing shrinks the text by 1 dip
				// and releasing grows it back by 1.
				float TextsizeDIP = btnAfegir.getTextSize()/metrics.density;
				switch (motionEvent.getAction()) {
		            case MotionEvent.ACTION_DOWN:
		            	btnAfegir.setBackgroundDrawable(getResources().getDrawable(R.drawable.estilo_degradado_mini_calendar_apretado));
		            	txt.setTextColor(getResources().getColor(R.color.CalendarMenuInferior));
		            	txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 1);
		            	 break;
		        	case MotionEvent.ACTION_UP: 
		        		btnAfegir.setBackgroundDrawable(getResources().getDrawable(R.drawable.estilo_degradado_mini_calendar));
		        		txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);
		            	txt.setTextColor(getResources().getColor(R.color.White));
		        		break;
		        }
				// Returning false lets the click listener still run after the press effect.
				return false;
			}
		});
        
        
        // Presionar el botó "Avui" del calendari del mes.
        final RelativeLayout btnAvui = (RelativeLayout) findViewById(R.id.BtnVistaDia);
        btnAvui.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				GestioCalendari cal = new GestioCalendari();
		        // "Avui" brings the fields back to today, with the year in full and the month
		        // zero-based, and then rebuilds the grid.
		        any = cal.getAvui().getYear()+1900;
		        mes = cal.getAvui().getMonth();
		        
		        // tornarem a carregar les dades del calendari del nou mes i mostrar-les a la pantalla.
		        actualitzarLlistaItemsCalendari(R.id.dataCal, R.id.TxtQuadrant1, R.id.TxtQuadrant2);
		        
		        if (pref.getString("tornPersonal", "CAP").compareTo("QPersonalitzat") == 0) {
					// Carregar l'adapter amb el multiquadrant.
					grid.setAdapter(new CalendarAdapterTornPersonalitzat(estaActividad, llista, mes, any,
							xmlToParseTorn));
				} else {
					// Carregar l'adapter amb valors cercats a la base de dades.
					adaptador = new CalendarAdapter(estaActividad, llista, mes, any, xmlToParseTorn);
					grid.setAdapter(adaptador);
				}
			}
		});
        // Efecta el canvi de color de la view pulsada (degradat) quan es prem i es deixa de premer.
        btnAvui.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent motionEvent) {
				TextView nomDia = (TextView) arg0.findViewById(R.id.dataNomDia2);
				TextView dia = (TextView) arg0.findViewById(R.id.dataDia2);
				TextView mes = (TextView) arg0.findViewById(R.id.dataMes2);
				TextView any = (TextView) arg0.findViewById(R.id.dataAny2);
				DisplayMetrics metrics = getApplicationContext().
						getResources().getDisplayMetrics();
				float nomDiaTextsizeDIP = nomDia.getTextSize()/metrics.density;
				float diaTextsizeDIP = dia.getTextSize()/metrics.density;
				float mesTextsizeDIP = mes.getTextSize()/metrics.density;
				float anyTextsizeDIP = any.getTextSize()/metrics.density;
				
				switch (motionEvent.getAction()) {
		            case MotionEvent.ACTION_DOWN:
		            	nomDia.setTextColor(getResources().getColor(R.color.CalendarMenuInferior));
		            	dia.setTextColor(getResources().getColor(R.color.CalendarMenuInferior));
		            	mes.setTextColor(getResources().getColor(R.color.CalendarMenuInferior));
		            	any.setTextColor(getResources().getColor(R.color.CalendarMenuInferior));
		            	nomDia.setTextSize(TypedValue.COMPLEX_UNIT_DIP, nomDiaTextsizeDIP - 1);
		            	// The day number shrinks by 4 dip and the other texts by 1 dip. Releasing
		            	// adds back the same amounts, so the press and release must stay in pairs.
		            	dia.setTextSize(TypedValue.COMPLEX_UNIT_DIP, diaTextsizeDIP - 4);
		            	mes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mesTextsizeDIP - 1);
		            	any.setTextSize(TypedValue.COMPLEX_UNIT_DIP, anyTextsizeDIP - 1);
		            	break;
		        	case MotionEvent.ACTION_UP: 
		        		nomDia.setTextColor(getResources().getColor(R.color.White));
		            	dia.setTextColor(getResources().getColor(R.color.White));
		            	mes.setTextColor(getResources().getColor(R.color.White));
		            	any.setTextColor(getResources().getColor(R.color.White));
		        		nomDia.setTextSize(TypedValue.COMPLEX_UNIT_DIP, nomDiaTextsizeDIP + 1);
		        		dia.setTextSize(TypedValue.COMPLEX_UNIT_DIP, diaTextsizeDIP + 4);
		        		mes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mesTextsizeDIP + 1);
		        		any.setTextSize(TypedValue.COMPLEX_UNIT_DIP, anyTextsizeDIP + 1);
		            	break;
	        	}
				return false;
			}
		});
              
        
      //Boto de menus
        final TextView btnMenu = (TextView) findViewById(R.id.BtnMenu);
        btnMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				crearDialogMenuOpcions();				
			}
		});
      //Efecte botons
        btnMenu.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent motionEvent) {
				TextView txt = btnMenu;
				DisplayMetrics metrics = getApplicationContext().
						getResources().getDisplayMetrics();
				float TextsizeDIP = txt.getTextSize()/metrics.density;
				switch (motionEvent.getAction()) {
		            case MotionEvent.ACTION_DOWN:
		            	btnMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.estilo_degradado_mini_calendar_apretado));
		            	txt.setTextColor(getResources().getColor(R.color.CalendarMenuInferior));
		            	txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 1);
		            	 break;
		        	case MotionEvent.ACTION_UP: 
		        		btnMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.estilo_degradado_mini_calendar));
		        		txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);
		            	txt.setTextColor(getResources().getColor(R.color.White));
		        		break;
		        } 
				return false;
			}
		});
        
        
        // Presionar el botó del Logo de la Vista Mensual per anar a la pàgina principal.
        final RelativeLayout btnHome = (RelativeLayout) findViewById(R.id.layoutLogoImg);
        btnHome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Obrir la pantalla principal de l'aplicació
				Intent intent = new Intent(estaActividad, MenuPrincipalActivity.class);
		        startActivity(intent);
		        // The main screen is opened and this one is closed, so going back does not return
		        // to the calendar.
		        estaActividad.finish();
			}
		});
        // Efecta el canvi de color de la view pulsada (negre) quan es prem i es deixa de premer.
        btnHome.setOnTouchListener(new OnTouchListener() {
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
        
        
        // Presionar el botó del mes anterior.
        final LinearLayout btnMesAnterior = (LinearLayout) findViewById(R.id.BtnMesAtras);
        btnMesAnterior.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moving from January rolls back to December of the previous year.
				if (mes == 0) {
					mes = 11;
					any = any - 1;
				} else {
					mes = mes - 1;
				}
				// tornarem a carregar les dades del calendari del nou mes i mostrar-les a la pantalla.
				actualitzarLlistaItemsCalendari(R.id.dataCal, R.id.TxtQuadrant1, R.id.TxtQuadrant2);
				if (pref.getString("tornPersonal", "CAP").compareTo("QPersonalitzat") == 0) {
					// Carregar l'adapter amb el multiquadrant.
					grid.setAdapter(new CalendarAdapterTornPersonalitzat(estaActividad, llista, mes, any, 
							xmlToParseTorn));
				} else {
					// Carregar l'adapter amb valors cercats a la base de dades.
					adaptador = new CalendarAdapter(estaActividad, llista, mes, any, xmlToParseTorn);
					grid.setAdapter(adaptador);
				}
			}
		});
        // Efecta el canvi de color de la view pulsada (gris) quan es prem i es deixa de premer.
        btnMesAnterior.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
		            case MotionEvent.ACTION_DOWN:
		            	btnMesAnterior.setBackgroundDrawable(getResources().
		            			getDrawable(R.drawable.estilo_degradado_mini_calendar_apretado));
		            	 break;
		        	case MotionEvent.ACTION_UP: 
		        		btnMesAnterior.setBackgroundDrawable(getResources().
		        				getDrawable(R.drawable.estilo_degradado_notes_menu_button));
		        		break;
		        }
				return false;
			}
		});
        
        
     // Presionar el botó del mes seguent.
        final LinearLayout btnMesSeguent = (LinearLayout) findViewById(R.id.BtnMesAdelante);
        btnMesSeguent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moving from December rolls over to January of the next year.
				if (mes == 11) {
					mes = 0;
					any = any + 1;
				} else {
					mes = mes + 1;
				}
				// tornarem a carregar les dades del calendari del nou mes i mostrar-les a la pantalla.
				actualitzarLlistaItemsCalendari(R.id.dataCal, R.id.TxtQuadrant1, R.id.TxtQuadrant2);
				if (pref.getString("tornPersonal", "CAP").compareTo("QPersonalitzat") == 0){
					// Carregar l'adapter amb el multiquadrant.
					grid.setAdapter(new CalendarAdapterTornPersonalitzat(estaActividad, llista, mes, any, 
							xmlToParseTorn));
				} else {
					// Carregar l'adapter amb valors cercats a la base de dades.
					adaptador = new CalendarAdapter(estaActividad, llista, mes, any, xmlToParseTorn);
					grid.setAdapter(adaptador);
				}
			}
		});
        // Efecta el canvi de color de la view pulsada (gris) quan es prem i es deixa de premer.
        btnMesSeguent.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
		            case MotionEvent.ACTION_DOWN:
		            	btnMesSeguent.setBackgroundDrawable(getResources().
		            			getDrawable(R.drawable.estilo_degradado_mini_calendar_apretado));
		            	 break;
		        	case MotionEvent.ACTION_UP: 
		        		btnMesSeguent.setBackgroundDrawable(getResources().
		        				getDrawable(R.drawable.estilo_degradado_notes_menu_button));
		        		break;
		        }
				return false;
			}
		});

	}
	
	
	/**
     * Mètode que crea un diàleg amb les possibles opcions de menú sobre un dia de calendari:
     * 
     * 	- Crear un event del dia donat.
     * 	- Inserir o eliminar el torn del dia donat (només amb quadrant personalitzat).
     * 	- Eliminar diversos torns (només amb quadrant personalitzat).
     * 	- Veure els events del dia donat.
     * 
     */
    private void crearDialogMenuInsertarTornPersonal(
    		String data, final String dia, final String mes, final String any, final int position) {
    	// The dialog is shown first, and the option views are then shown or hidden. They belong to
    	// the view that is already set in the dialog.
    	final Dialog dialog = new Dialog(this);
    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater li = getLayoutInflater();
		View view1 = li.inflate(R.layout.alertdialog_menu_torn_personalitzat,
				null);
		
		// Canviar el text de la capçalera de l'alerta inferior amb la data abans de carregar en els 
		// botons.
		TextView titol = (TextView) view1.findViewById(R.id.TextMenu);
		titol.setText(data);
		
		dialog.setContentView(view1);
        dialog.setCancelable(true);
        // Mostrar el diàleg en pantalla.
        dialog.show();
        
        // Si el torn de l'usuari és QPersonalitzat es mostren les opcions de gestió manual dels torns. En cas
        // contrari s'amaguen.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        final String torn = pref.getString("tornPersonal", "CAP");
        // The options to insert or delete shifts are shown only in the personalised mode. This is
        // why the t3, t4 and t5 handlers use the tag colour directly.
        if (torn.compareTo("QPersonalitzat") == 0) {
        	view1.findViewById(R.id.insertarTorn).setVisibility(View.VISIBLE);
        	view1.findViewById(R.id.barraInsertarTorn).setVisibility(View.VISIBLE);
        	
        	view1.findViewById(R.id.eliminarTorn).setVisibility(View.VISIBLE);
        	view1.findViewById(R.id.barraEliminarTorn).setVisibility(View.VISIBLE);

            view1.findViewById(R.id.eliminarDiversosTorns).setVisibility(View.VISIBLE);
        	view1.findViewById(R.id.barraEliminarDiversosTorns).setVisibility(View.VISIBLE);
		} else {
			view1.findViewById(R.id.insertarTorn).setVisibility(View.GONE);
			view1.findViewById(R.id.barraInsertarTorn).setVisibility(View.GONE);
			
			view1.findViewById(R.id.eliminarTorn).setVisibility(View.GONE);
			view1.findViewById(R.id.barraEliminarTorn).setVisibility(View.GONE);

            view1.findViewById(R.id.eliminarDiversosTorns).setVisibility(View.GONE);
        	view1.findViewById(R.id.barraEliminarDiversosTorns).setVisibility(View.GONE);
		}
        
        // Carregar els valors del dia que s'ha clicat.
		final RelativeLayout casella = (RelativeLayout) grid.getChildAt(position);
		RelativeLayout child2 = (RelativeLayout) casella.getChildAt(2);
		final TextView diaCalendari = (TextView) child2.getChildAt(0);
		RelativeLayout child21 = (RelativeLayout) casella.getChildAt(3);
		RelativeLayout child3 = (RelativeLayout) child21.getChildAt(0);
		final TextView tornPersonal = (TextView) child3.getChildAt(0);
		RelativeLayout child31 = (RelativeLayout) child21.getChildAt(1);
		final TextView tornSecundari = (TextView) child31.getChildAt(0);
        
        // Opció de cancel·lar el menú context a la data d'avui.
        final TextView t = (TextView) view1.findViewById(R.id.cancel);
        t.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// Obtanir el color original del dia clicat i posar-li novament.
				Integer color = (Integer) diaCalendari.getTag();		
				if (torn.compareTo("QPersonalitzat") == 0) {
					casella.setBackgroundColor(color);
					diaCalendari.setBackgroundColor(color);
					tornPersonal.setBackgroundColor(color);
					tornSecundari.setBackgroundColor(color);
				} else {
					casella.setBackgroundColor(getResources().getColor(color));
					diaCalendari.setBackgroundColor(getResources().getColor(color));
					tornPersonal.setBackgroundColor(getResources().getColor(color));
					tornSecundari.setBackgroundColor(getResources().getColor(color));
				}
			}
		});
        // Efecta el canvi de color de la view pulsada (blau) quan es prem i es deixa de premer.
        t.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent motionEvent) {
				DisplayMetrics metrics = getApplicationContext().
						getResources().getDisplayMetrics();
				float TextsizeDIP = t.getTextSize()/metrics.density;
				
				switch (motionEvent.getAction()) {
		            case MotionEvent.ACTION_DOWN:
		            	t.setBackgroundColor(getResources().getColor(R.color.BlauCalendari));
		            	t.setTextColor(getResources().getColor(R.color.White));
		            	t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 1);
		            	 break;
		        	case MotionEvent.ACTION_UP:
		        		
		        		t.setBackgroundColor(getResources().getColor(R.color.White));
		        		t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);
		            	t.setTextColor(getResources().getColor(R.color.Black));
		            	 break;
		        }
				return false;
			}
		});
        
    	// Creació de l'event del dia donat.
		final TextView t2 = (TextView) view1.findViewById(R.id.crearEvent);
		t2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				dialog.dismiss();
				// Obtanir el color original del dia clicat i posar-li novament.
				Integer color = (Integer) diaCalendari.getTag();	
				if (torn.compareTo("QPersonalitzat") == 0) {	
					casella.setBackgroundColor(color);
					diaCalendari.setBackgroundColor(color);
					tornPersonal.setBackgroundColor(color);
					tornSecundari.setBackgroundColor(color);
				} else {
					casella.setBackgroundColor(getResources().getColor(color));
					diaCalendari.setBackgroundColor(getResources().getColor(color));
					tornPersonal.setBackgroundColor(getResources().getColor(color));
					tornSecundari.setBackgroundColor(getResources().getColor(color));
				}
				
				// Carregar valors del mes i any corresponents als de la casella clicada.
				RelativeLayout child3 = (RelativeLayout) grid.getChildAt(position);
				TextView mes = (TextView) child3.getChildAt(0);
				TextView any = (TextView) child3.getChildAt(1);

				// Cridar a l'activitat de generació de recordatoris a partir del dia de la casella clicada.
				Intent i = new Intent(arg0.getContext(),EventActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("PANTALLA_ANTERIOR", "VistaMes");
				// The month is passed zero-based, exactly as it is stored in the cell.
				bundle.putString("mes", mes.getText().toString());
				bundle.putString("any", any.getText().toString());
				bundle.putString("dia", diaCalendari.getText().toString());
				i.putExtras(bundle);
		        startActivity(i);
			}
		});
		 // Efecta el canvi de color de la view pulsada (Blau) quan es prem i es deixa de premer.		
		t2.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent motionEvent) {
				DisplayMetrics metrics = getApplicationContext().
						getResources().getDisplayMetrics();
				// The size is read from the cancel option t, not from t2. The options share the
				// same text size.
				float TextsizeDIP = t.getTextSize()/metrics.density;
				
				switch (motionEvent.getAction()) {
		            case MotionEvent.ACTION_DOWN:
		            	t2.setBackgroundColor(getResources().getColor(R.color.BlauCalendari));
		            	t2.setTextColor(getResources().getColor(R.color.White));
		            	t2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 1);
		            	 break;
		        	case MotionEvent.ACTION_UP:
		        		
		        		t2.setBackgroundColor(getResources().getColor(R.color.White));
		        		t2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);
		            	t2.setTextColor(getResources().getColor(R.color.Black));
		            	 break;
		        }
				return false;
			}
		});
		

    	// Inserció del torn de l'usuari de manera manual en un dia donat.
		final TextView t3 = (TextView) view1.findViewById(R.id.insertarTorn);
		t3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				dialog.dismiss();
				// Obtanir el color original del dia clicat i posar-li novament.
				Integer color = (Integer) diaCalendari.getTag();	
				casella.setBackgroundColor(color);
				diaCalendari.setBackgroundColor(color);
				tornPersonal.setBackgroundColor(color);
				tornSecundari.setBackgroundColor(color);
				
				// The selected day goes through as the dia, mes and any strings from the cell. mes
				// is zero-based.
				Intent i = new Intent(estaActividad, CrearTornActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("PANTALLA_ANTERIOR", "VistaMes");
				bundle.putString("dia", dia);
				bundle.putString("mes", mes);
				bundle.putString("any", any);
				i.putExtras(bundle);
		        startActivity(i);
			}
		});
		 // Efecta el canvi de color de la view pulsada (Blau) quan es prem i es deixa de premer.		
		t3.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent motionEvent) {
				DisplayMetrics metrics = getApplicationContext().
						getResources().getDisplayMetrics();
				float TextsizeDIP = t.getTextSize()/metrics.density;
				
				switch (motionEvent.getAction()) {
		            case MotionEvent.ACTION_DOWN:
		            	t3.setBackgroundColor(getResources().getColor(R.color.BlauCalendari));
		            	t3.setTextColor(getResources().getColor(R.color.White));
		            	t3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 1);
		            	 break;
		        	case MotionEvent.ACTION_UP:
		        		
		        		t3.setBackgroundColor(getResources().getColor(R.color.White));
		        		t3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);
		            	t3.setTextColor(getResources().getColor(R.color.Black));
		            	 break;
		        }
				return false;
			}
		});
		
		
    	// Eliminació del torn de l'usuari de manera manual en un dia donat.
		final TextView t4 = (TextView) view1.findViewById(R.id.eliminarTorn);
		t4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// Obtanir el color original del dia clicat i posar-li novament.
				Integer color = (Integer) diaCalendari.getTag();	
				casella.setBackgroundColor(color);
				diaCalendari.setBackgroundColor(color);
				tornPersonal.setBackgroundColor(color);
				tornSecundari.setBackgroundColor(color);
				
				// Esborrar el dia del calendari en la base de dades. Per a fer això només cal obtenir la data 
				// (cadena) amb el format any-mes-dia.
		        Integer mesCal = Integer.valueOf(mes) + 1;
		        String fecha = any + "-" + mesCal.toString() + "-" + dia;
		    	java.sql.Date data = java.sql.Date.valueOf(fecha);

		    	// Esborrar el dia i les hores treballades d'aquest dia.
		    	QuadrantPersonalitzatDBSQLLiteHelper qpDBSQLlh = 
            			new QuadrantPersonalitzatDBSQLLiteHelper(estaActividad, null);    	
            	// The day entry and its worked hours are both deleted with the same date and
            	// quadrant type, so the two tables stay in step for that day.
            	qpDBSQLlh.deleteDiaQuadrant(data, DiaQuadrantPersonal.QUADRANT_PERSONAL);
            	qpDBSQLlh.deleteHoresTreballades(data, DiaQuadrantPersonal.QUADRANT_PERSONAL);    	
            	
        		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(estaActividad);
        		// The grid is rebuilt with the month and year on screen, matching the list and
        		// heading, so the deleted shift disappears from the screen straight away.
        		if (pref.getString("tornPersonal", "CAP").compareTo("QPersonalitzat") == 0) {
            		// Carregar l'adapter amb el multiquadrant.
            		grid.setAdapter(new CalendarAdapterTornPersonalitzat(estaActividad, llista, CalendarActivity.this.mes,
            				CalendarActivity.this.any, xmlToParseTorn));
            	} else {
            		// Carregar l'adapter amb valors cercats a la base de dades.
            		adaptador = new CalendarAdapter(estaActividad, llista, CalendarActivity.this.mes, CalendarActivity.this.any, 
            				xmlToParseTorn);
        			grid.setAdapter(adaptador);
            	}
			}
		});
		 // Efecta el canvi de color de la view pulsada (Blau) quan es prem i es deixa de premer.		
		t4.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent motionEvent) {
				DisplayMetrics metrics = getApplicationContext().
						getResources().getDisplayMetrics();
				float TextsizeDIP = t.getTextSize()/metrics.density;
				
				switch (motionEvent.getAction()) {
		        
		            case MotionEvent.ACTION_DOWN:
		            	t4.setBackgroundColor(getResources().getColor(R.color.BlauCalendari));
		            	t4.setTextColor(getResources().getColor(R.color.White));
		            	t4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 1);
		            	 break;
		        	case MotionEvent.ACTION_UP:
		        		
		        		t4.setBackgroundColor(getResources().getColor(R.color.White));
		        		t4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);
		            	t4.setTextColor(getResources().getColor(R.color.Black));
		            	 break;
		        }
				return false;
			}
		});
		
		
    	// Esborrar els dies de torn d'un rang de dies de la base de dades.
		final TextView t5 = (TextView) view1.findViewById(R.id.eliminarDiversosTorns);
		t5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// Obtanir el color original del dia clicat i posar-li novament.
				Integer color = (Integer) diaCalendari.getTag();	
				casella.setBackgroundColor(color);
				diaCalendari.setBackgroundColor(color);
				tornPersonal.setBackgroundColor(color);
				tornSecundari.setBackgroundColor(color);
				
				// Obrir l'activitat que permet eliminar els torns d'un interval de dies.
				Intent i = new Intent(estaActividad, EsborrarTornActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("PANTALLA_ANTERIOR", "VistaMes");
				bundle.putString("dia", dia);
				bundle.putString("mes", mes);
				bundle.putString("any", any);
				i.putExtras(bundle);
		        startActivity(i);
			}
		});
		 // Efecta el canvi de color de la view pulsada (Blau) quan es prem i es deixa de premer.		
		t5.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent motionEvent) {
				DisplayMetrics metrics = getApplicationContext().
						getResources().getDisplayMetrics();
				float TextsizeDIP = t.getTextSize()/metrics.density;
				
				switch (motionEvent.getAction()) {
		        
		            case MotionEvent.ACTION_DOWN:
		            	t5.setBackgroundColor(getResources().getColor(R.color.BlauCalendari));
		            	t5.setTextColor(getResources().getColor(R.color.White));
		            	t5.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 1);
		            	 break;
		        	case MotionEvent.ACTION_UP:
		        		
		        		t5.setBackgroundColor(getResources().getColor(R.color.White));
		        		t5.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);
		            	t5.setTextColor(getResources().getColor(R.color.Black));
		            	 break;
		        }
				return false;
			}
		});
		

    	// Visualització dels events d'un dia donat.
		final TextView t6 = (TextView) view1.findViewById(R.id.veureEvents);
		t6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				
				// Carregar els valors del mes i any de la casella (pot ser que sigui del mes anterior o següent
				// però no és important).
				RelativeLayout child1 = (RelativeLayout) grid.getChildAt(position);
				TextView mes = (TextView) child1.getChildAt(0);
				TextView any = (TextView) child1.getChildAt(1);
				
				// Carregar el dia del mes de la casella i el nom del dia de la casella. Aquests valors són 
				// necessaris per mostrar-los.
				RelativeLayout child2 = (RelativeLayout) child1.getChildAt(2);
				TextView dia = (TextView) child2.getChildAt(0);
				
				// Carregar els valors del torn i ficar-los al quadrant corresponent.
				RelativeLayout child3 = (RelativeLayout) child1.getChildAt(3);
				RelativeLayout relLayoutTornPersonal = (RelativeLayout) child3.getChildAt(0);
				TextView tornPersonal = (TextView) relLayoutTornPersonal.getChildAt(0);
				RelativeLayout relLayoutTornSecundari = (RelativeLayout) child3.getChildAt(1);
				TextView tornSecundari = (TextView) relLayoutTornSecundari.getChildAt(0);
				
				// Menú pels events d'un dia donat en un calendari.
				Intent i = new Intent(estaActividad, LlistaEventsDiaActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("PANTALLA_ANTERIOR", "VistaMes");
				bundle.putString("mes", mes.getText().toString());
				bundle.putString("any", any.getText().toString());
				bundle.putString("dia", dia.getText().toString());
				i.putExtras(bundle);
				
				// Canviar el color de fons de la casella per distingir el dia seleccionat.
				child1.setBackgroundColor(estaActividad.getResources().
						getColor(R.color.LightSalmon));
				dia.setBackgroundColor(estaActividad.getResources().
						getColor(R.color.LightSalmon));
				tornPersonal.setBackgroundColor(estaActividad.getResources().
						getColor(R.color.LightSalmon));
				tornSecundari.setBackgroundColor(estaActividad.getResources().
						getColor(R.color.LightSalmon));
				
		        startActivity(i);
		        // The calendar closes after opening the day's events.
		        estaActividad.finish();
			}
		});
		 // Efecta el canvi de color de la view pulsada (Blau) quan es prem i es deixa de premer.		
		t6.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent motionEvent) {
				DisplayMetrics metrics = getApplicationContext().
						getResources().getDisplayMetrics();
				float TextsizeDIP = t.getTextSize()/metrics.density;
				
				switch (motionEvent.getAction()) {
		            case MotionEvent.ACTION_DOWN:
		            	t6.setBackgroundColor(getResources().getColor(R.color.BlauCalendari));
		            	t6.setTextColor(getResources().getColor(R.color.White));
		            	t6.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 1);
		            	 break;
		        	case MotionEvent.ACTION_UP:
		        		
		        		t6.setBackgroundColor(getResources().getColor(R.color.White));
		        		t6.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);
		            	t6.setTextColor(getResources().getColor(R.color.Black));
		            	 break;
		        }
				return false;
			}
		});
    }
       
    
    /**
     * Mètode que crea un menú de context amb les possibles accions que es poden realitzar:
     * 
     * 	- Preferències de l'aplicació.
     * 	- Cercar data.
     * 	- Cercar events.
     * 	- Veure recordatoris del mes.
     * 	- Veure estadístiques.
     * 	- Resum de l'any policial.
     * 
     */
    private void crearDialogMenuOpcions() {
    	final Dialog dialog = new Dialog(this);
    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater li = getLayoutInflater();
		View view1 = li.inflate(R.layout.alertdialog_menu_calendar,
				null);
		dialog.setContentView(view1);
        dialog.setCancelable(true);
        // Mostrar el diàleg en pantalla.
        dialog.show();

        
        // Opció de cancel·lar el menú context.
        final TextView t = (TextView) view1.findViewById(R.id.cancel);
        t.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
        // Efecta el canvi de color de la view pulsada (blau) quan es prem i es deixa de premer.
        t.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent motionEvent) {
				DisplayMetrics metrics = getApplicationContext().
						getResources().getDisplayMetrics();
				float TextsizeDIP = t.getTextSize()/metrics.density;
				
				switch (motionEvent.getAction()) {
		            case MotionEvent.ACTION_DOWN:
		            	 t.setBackgroundColor(getResources().getColor(R.color.BlauCalendari));
		            	 t.setTextColor(getResources().getColor(R.color.White));
		            	 t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 1);
		            	 break;
		        	case MotionEvent.ACTION_UP:
		        		 
		        		t.setBackgroundColor(getResources().getColor(R.color.White));
		        		t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);
		            	t.setTextColor(getResources().getColor(R.color.Black));
		            	 break;
		        }
				return false;
			}
		});
        
        
        // Obrir les preferències de l'aplicació
        final TextView t2 = (TextView) view1.findViewById(R.id.prefer);
        t2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
		        // Obrir la pantalla de preferències de l'aplicació.
		        Intent i = new Intent(arg0.getContext(),PreferenciesAppActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("PANTALLA_ANTERIOR", "VistaMes");
				// The month and year on screen are passed on so the calendar can reopen at the
				// same month. The calendar closes because it is started again with those extras.
				bundle.putString("mes", String.valueOf(mes));
				bundle.putString("any", String.valueOf(any));
				i.putExtras(bundle);
		        startActivity(i);
		        //tancar el menu calendari
				dialog.dismiss();
				//finalitzar l'activitat en segon pla
		        finish();
			}
		});
        // Efecta el canvi de color de la view pulsada (blau) quan es prem i es deixa de premer.
        t2.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent motionEvent) {
				DisplayMetrics metrics = getApplicationContext().
						getResources().getDisplayMetrics();
				float TextsizeDIP = t2.getTextSize()/metrics.density;
				
				switch (motionEvent.getAction()) {
		            case MotionEvent.ACTION_DOWN:
		            	t2.setBackgroundColor(getResources().getColor(R.color.BlauCalendari));
		            	t2.setTextColor(getResources().getColor(R.color.White));
		            	t2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 1);
		            	break;
		        	case MotionEvent.ACTION_UP:
		        		t2.setBackgroundColor(getResources().getColor(R.color.White));
		        		t2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);
		            	t2.setTextColor(getResources().getColor(R.color.Black));
		            	break;
		        }
				return false;
			}
		});
        
        
     // Buscar una data.
        final TextView t3 = (TextView) view1.findViewById(R.id.cercaData);
        t3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				DatePickerDialog dp = null;
				
				OnDateSetListener listenerFecha = new OnDateSetListener() {
	    			public void onDateSet(DatePicker view, int anyEscollit, int mesEscollit,
	    					int diaEscollit) {
	    				// Only the year and month of the picked date are used, because the grid
	    				// shows whole months. The picker's month is zero-based, like mes.
	    				any = anyEscollit;
	    				mes = mesEscollit;
	    				
	    				// tornarem a carregar les dades del calendari del nou mes i mostrar-les a la pantalla.
	                    actualitzarLlistaItemsCalendari(R.id.dataCal, R.id.TxtQuadrant1, R.id.TxtQuadrant2);	 
	            		
	            		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(estaActividad);
	            		
	            		if (pref.getString("tornPersonal", "CAP").compareTo("QPersonalitzat") == 0) {
	            			// Carregar l'adapter amb el multiquadrant.
	            			grid.setAdapter(new CalendarAdapterTornPersonalitzat(estaActividad, llista, mes, any
	            					, xmlToParseTorn));
	            		} else {
	            			// Carregar l'adapter amb valors cercats a la base de dades.
	            			adaptador = new CalendarAdapter(estaActividad, llista, mes, any, xmlToParseTorn);
	            			grid.setAdapter(adaptador);
	            		}
	    			}
	            };
	            
	            // The Holo dialog theme exists only from API 11, so older versions use the default
	            // dialog. The picker opens on day 1 of the month on screen.
	            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
	                dp = new DatePickerDialog(estaActividad, android.R.style.Theme_Holo_Light_Dialog_NoActionBar,
	                		listenerFecha,
	                		any, //any 
	                		mes, //mes
	                		1); //dia	
	                // The window background is made transparent so only the themed picker is
	                // drawn.
	                dp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				} else {
					dp = new DatePickerDialog(estaActividad,
		                    listenerFecha,
		                    any, //any
		                    mes, //mes
		                    1); // dia
				}
	            // The options menu is closed before the picker is shown, so only one dialog is on
	            // screen.
	            dialog.dismiss();
	            dp.show();
			}
		});
        // Efecta el canvi de color de la view pulsada (blau) quan es prem i es deixa de premer.
        t3.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent motionEvent) {
				DisplayMetrics metrics = getApplicationContext().
						getResources().getDisplayMetrics();
				float TextsizeDIP = t3.getTextSize()/metrics.density;
				
				switch (motionEvent.getAction()) {
		        
		            case MotionEvent.ACTION_DOWN:
		            	t3.setBackgroundColor(getResources().getColor(R.color.BlauCalendari));
		            	t3.setTextColor(getResources().getColor(R.color.White));
		            	t3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 1);
		            	 break;
		        	case MotionEvent.ACTION_UP:
		        		
		        		t3.setBackgroundColor(getResources().getColor(R.color.White));
		        		t3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);
		            	t3.setTextColor(getResources().getColor(R.color.Black));
		            	 break;
		        }
				return false;
			}
		});
        
        
     // Buscar un event.
        final TextView t4 = (TextView) view1.findViewById(R.id.cercaEvents);
        t4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				 	// The bundle used is the extras bundle that started this screen, with the
				 	// previous-screen key written into it. It must not be null.
				 	Bundle bundle = estaActividad.getIntent().getExtras();
					Intent i = new Intent(arg0.getContext(), CercarEventsActivity.class);
					bundle.putString("PANTALLA_ANTERIOR", "VistaMes");	
					i.putExtras(bundle);
					
					startActivity(i);
					dialog.dismiss();
			}
		});
        // Efecta el canvi de color de la view pulsada (blau) quan es prem i es deixa de premer.
        t4.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent motionEvent) {
				DisplayMetrics metrics = getApplicationContext().
						getResources().getDisplayMetrics();
				float TextsizeDIP = t4.getTextSize()/metrics.density;
				
				switch (motionEvent.getAction()) {
		        
		            case MotionEvent.ACTION_DOWN:
		            	t4.setBackgroundColor(getResources().getColor(R.color.BlauCalendari));
		            	t4.setTextColor(getResources().getColor(R.color.White));
		            	t4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 1);
		            	 break;
		        	case MotionEvent.ACTION_UP:
		        		
		        		t4.setBackgroundColor(getResources().getColor(R.color.White));
		        		t4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);
		            	t4.setTextColor(getResources().getColor(R.color.Black));
		            	 break;
		        }
				return false;
			}
		});
        
     // Buscar events del mes del calendari en curs.
        final TextView t5 = (TextView) view1.findViewById(R.id.eventsMes);
        t5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
					dialog.dismiss();
					// mes is zero-based, so one is added to get the month number used in the
					// database query. For example, mes 2 gives "3".
					String mesCerca = String.valueOf(mes+1);
					// Comprovar si hi ha algún event en el mes. Si no es 
					// troba, mostrar el missatge de que no hi han events.
					int numItems = contarRecordatorisMes(mesCerca);
					// No hi han resultats
					if (numItems == 0) {
						final Dialog dialog = new Dialog(estaActividad);
				    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						LayoutInflater li = estaActividad.getLayoutInflater();
						View view1 = li.inflate(R.layout.alertdialog_informacio,
								null);
						dialog.setContentView(view1);
				        dialog.setCancelable(true);
				        // Mostrar el diàleg en pantalla.
				        dialog.show();
				        
				        // Posar el missatge de que no s'han trobat recordatoris.
				        TextView msg = (TextView) view1.findViewById(R.id.mensaje);
						msg.setText(estaActividad.getResources().getString(
								R.string.resultat0cerques));
						
				        // Botó Ok.
				        final TextView t2 = (TextView) view1.findViewById(R.id.BtnOk);
				        
				        t2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								dialog.dismiss();
							}
						});
				     // Efecta el canvi de color de la view pulsada (blau) quan es prem i es deixa de premer.
				        t2.setOnTouchListener(new OnTouchListener() {
							public boolean onTouch(View arg0, MotionEvent motionEvent) {
								DisplayMetrics metrics = getApplicationContext().
										getResources().getDisplayMetrics();
								float TextsizeDIP = t2.getTextSize()/metrics.density;
								
								switch (motionEvent.getAction()) {
						            case MotionEvent.ACTION_DOWN:
						            	t2.setBackgroundColor(getResources().getColor(R.color.BlauCalendari));
						            	t2.setTextColor(getResources().getColor(R.color.White));
						            	t2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 1);
						            	 break;
						        	case MotionEvent.ACTION_UP:
						        		t2.setBackgroundColor(getResources().getColor(R.color.White));
						        		t2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);
						            	t2.setTextColor(getResources().getColor(R.color.Black));
						            	 break;
						        }
								return false;
							}
						});
						
					} else {
						Intent i = new Intent(estaActividad, LlistaEventsCercatsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("PANTALLA_ANTERIOR", "VistaMes");

						// Si el mes te només una xifra s'afegirà un 0 per davant a la cadena
						// que conté el mes, perquè la data tingui el format amb dos dígits (per exemple 03).
						if (mesCerca.toString().length() == 1) {
							mesCerca = "0" + mesCerca;
						}
						String dataInici = any.toString() + "-"
								+ mesCerca.toString() + "-" + "01 00:00:00";
						
						// Obtenir el darrer dia del mes en curs.
						GestioCalendari gest = new GestioCalendari();
						// getDiesMes takes the zero-based mes, so it is passed unchanged. The
						// result is the last day of the month used in dataFi, for example 31 for
						// March.
						String diesMes = String.valueOf(gest.getDiesMes(mes, 
								any));
						
						String dataFi = any.toString() + "-"
								+ mesCerca.toString() + "-" + diesMes + " 23:59:99";
						bundle.putString("dataInici", dataInici);
						bundle.putString("dataFi", dataFi);
						// Type "0" tells the results screen that the search covers a whole month.
						bundle.putString("tipus", "0"); // 0 vol dir que és del mes
						i.putExtras(bundle);
				        startActivity(i);
					}							
			}
		});
        // Efecta el canvi de color de la view pulsada (blau) quan es prem i es deixa de premer.
        t5.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent motionEvent) {
				DisplayMetrics metrics = getApplicationContext().
						getResources().getDisplayMetrics();
				float TextsizeDIP = t5.getTextSize()/metrics.density;
				
				switch (motionEvent.getAction()) {
		        
		            case MotionEvent.ACTION_DOWN:
		            	t5.setBackgroundColor(getResources().getColor(R.color.BlauCalendari));
		            	t5.setTextColor(getResources().getColor(R.color.White));
		            	t5.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 1);
		            	 break;
		        	case MotionEvent.ACTION_UP:
		        		t5.setBackgroundColor(getResources().getColor(R.color.White));
		        		t5.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);
		            	t5.setTextColor(getResources().getColor(R.color.Black));
		            	 break;
		        }
				return false;
			}
		});
        
        
      //veure estadistiques
        final TextView t6 = (TextView) view1.findViewById(R.id.estadistiques);
        t6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The extras bundle that started this screen is reused in the same way.
				Bundle bundle = getIntent().getExtras();
				Intent i = new Intent(arg0.getContext(), CercarEstadistiquesActivity.class);
				bundle.putString("PANTALLA_ANTERIOR", "VistaMes");
				i.putExtras(bundle);
				
				startActivity(i);
				dialog.dismiss();
			}
		});
        // Efecta el canvi de color de la view pulsada (blau) quan es prem i es deixa de premer.
        t6.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent motionEvent) {
				DisplayMetrics metrics = getApplicationContext().
						getResources().getDisplayMetrics();
				float TextsizeDIP = t6.getTextSize()/metrics.density;
				
				switch (motionEvent.getAction()) {
		        
		            case MotionEvent.ACTION_DOWN:
		            	t6.setBackgroundColor(getResources().getColor(R.color.BlauCalendari));
		            	t6.setTextColor(getResources().getColor(R.color.White));
		            	t6.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 1);
		            	 break;
		        	case MotionEvent.ACTION_UP:
		        		t6.setBackgroundColor(getResources().getColor(R.color.White));
		        		t6.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);
		            	t6.setTextColor(getResources().getColor(R.color.Black));
		            	 break;
		        }
				return false;
			}
		});
        
        
      //resum de l'any policial
        final TextView t7 = (TextView) view1.findViewById(R.id.resumAnyPolicial);
        t7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//obtenim el dia
				java.sql.Date ara = new java.sql.Date(System.currentTimeMillis());
				// The year comes from the first four characters of the yyyy-mm-dd text. This local
				// any shadows the field, so the period is always worked out from the system date,
				// not from the month on screen.
				int any = Integer.valueOf(ara.toString().substring(0, 4));
				//Comprovem que mes es l'actual.
				String dataInici = "";
				String dataFi = "";
				// The text form of a java.sql.Date is yyyy-mm-dd, so characters 5 to 7 are the
				// month from 01 to 12. The period always runs from 1 February to 31 January. In
				// January it is the period that ends this month: in January 2013 it runs from
				// 2012-02-01 to 2013-01-31. In any other month it is the period that started this
				// February: in March 2013 it runs from 2013-02-01 to 2014-01-31.
				if (Integer.valueOf(ara.toString().substring(5, 7)) == 1) {
					//Si el mes es gener agafem com a data d'inici lany actual menys un i com a data final es lany actual.
					dataInici = (any - 1) + "-02-01";
					dataFi = any + "-01-31 23:59:99";
				} else {
					dataInici = any + "-02-01";
					dataFi = (any + 1) + "-01-31 23:59:99";
				}
				
				Bundle bundle = getIntent().getExtras();
				//creem un intent que obrira l'activitat d'estadistiques d'hores treballades
				Intent i = new Intent(arg0.getContext(), EstadistiquesHoresTreballadesActivity.class);
				// The statistics screen is not kept in the back stack.
				i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);//perque l'activitat no quedi a l'historial
				//afegim la informacio al petit bundle
				bundle.putString("PANTALLA_ANTERIOR", "VistaMes");
				bundle.putString("dataInici", dataInici);
				bundle.putString("dataFi", dataFi);
				i.putExtras(bundle);

				startActivity(i);
				//tanquem el menu
				dialog.dismiss();
			}
		});
        // Efecta el canvi de color de la view pulsada (blau) quan es prem i es deixa de premer.
        t7.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent motionEvent) {
				DisplayMetrics metrics = getApplicationContext().
						getResources().getDisplayMetrics();
				float TextsizeDIP = t7.getTextSize()/metrics.density;
				
				switch (motionEvent.getAction()) {
		        
		            case MotionEvent.ACTION_DOWN:
		            	t7.setBackgroundColor(getResources().getColor(R.color.BlauCalendari));
		            	t7.setTextColor(getResources().getColor(R.color.White));
		            	t7.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 1);
		            	 break;
		        	case MotionEvent.ACTION_UP:
		        		
		        		t7.setBackgroundColor(getResources().getColor(R.color.White));
		        		t7.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);
		            	t7.setTextColor(getResources().getColor(R.color.Black));
		            	 break;
		        }
				return false;
			}
		});
      
    }
    
  //cercar una data
	@Override
	public boolean onSearchRequested() { 
		DatePickerDialog dp = null;
		
		OnDateSetListener listenerFecha = new OnDateSetListener() {
			public void onDateSet(DatePicker view, int anyEscollit, int mesEscollit,
					int diaEscollit) {
				any = anyEscollit;
				mes = mesEscollit;
				
				// tornarem a carregar les dades del calendari del nou mes i mostrar-les a la pantalla.
	            actualitzarLlistaItemsCalendari(R.id.dataCal, R.id.TxtQuadrant1, R.id.TxtQuadrant2);	 
        		
        		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(estaActividad);
        		
        		if (pref.getString("tornPersonal", "CAP").compareTo("QPersonalitzat") == 0) {
        			// Carregar l'adapter amb el multiquadrant.
        			grid.setAdapter(new CalendarAdapterTornPersonalitzat(estaActividad, llista, mes, any, 
        					xmlToParseTorn));
        		} else {
        			// Carregar l'adapter amb valors cercats a la base de dades.
        			adaptador = new CalendarAdapter(estaActividad, llista, mes, any, xmlToParseTorn);
        			grid.setAdapter(adaptador);
        		}
			}
        };
        
        // This uses the same picker setup as the menu's date search.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            dp = new DatePickerDialog(estaActividad, android.R.style.Theme_Holo_Light_Dialog_NoActionBar,
            		listenerFecha,
            		any, //any 
            		mes, //mes
            		1); //dia
            dp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    } else {
	    	dp = new DatePickerDialog(estaActividad,
                    listenerFecha,
                    any, //any
                    mes, //mes
                    1); // dia
	    }
		dp.show();
		// The search button opens the picker itself. Returning false means no search is started.
		return false;
	}
	
	//menu
	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
        switch(keycode) {
            // The menu key opens the custom options dialog and is consumed.
            case KeyEvent.KEYCODE_MENU:
            	crearDialogMenuOpcions();
                return true;
        }
        return super.onKeyDown(keycode, e);
    }
	
	//boton enrera
	@Override
	public void onBackPressed(){
		//fer vibrar el mobil
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	     // A short 5 ms vibration confirms the back press.
	     v.vibrate(5);
	     Intent intent = new Intent(this, MenuPrincipalActivity.class);
	     // CLEAR_TOP brings back the main screen if it is already in the stack, instead of
	     // stacking a new copy, and the calendar closes.
	     intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	     startActivity(intent);
	     finish();
	}
		
	/**
	 * This method is required by OnClickListener and does nothing.
	 */
	@Override
	public void onClick(View arg0) {
	}

}
