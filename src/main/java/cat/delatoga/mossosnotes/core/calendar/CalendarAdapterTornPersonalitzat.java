package cat.delatoga.mossosnotes.core.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cat.delatoga.mossosnotes.R;
import cat.delatoga.mossosnotes.core.quadrants.DiaQuadrantPersonal;
import cat.delatoga.mossosnotes.core.quadrants.GestioQuadrants;
import cat.delatoga.mossosnotes.database.EventDBSQLLiteHelper;
import cat.delatoga.mossosnotes.database.QuadrantPersonalitzatDBSQLLiteHelper;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;

/**-------------------------------------------------------------------------------------------------+
 * |                                CLASSE ADAPTADOR PER CALENDARI                                   |
 * +-------------------------------------------------------------------------------------------------+
 *
 */
public class CalendarAdapterTornPersonalitzat  extends BaseAdapter
{
	private Activity activity;
	// Nombre de fileres de la GridView del calendari...
	private int NUMERO_FILERES_GRID = 6;
	private ArrayList<ItemCalendari> llista;
	private int mes;
	private int any;
	private int xmlToParseTornPersonalitzat;
	private Timestamp avui;
	
	private boolean canviColor;
	private int contadorCanviColor;
	private String color;
	
	private int colorTexteOff;
	private int colorTexteOn;
	private int backgroundColor;
	//----------------------------------------------------------------------------------------------+
	//                                          CONSTRUCTOR                                         |
	//----------------------------------------------------------------------------------------------+
	public CalendarAdapterTornPersonalitzat(Activity activity, ArrayList<ItemCalendari> llista,int mesIniciGridView, int anyIniciGridView, int xmlToParseTornPersonalitzat) 
	{
		avui = new Timestamp(System.currentTimeMillis());
		this.activity = activity;
		this.llista = llista;
		
		// Al crear l'adaptador, les primeres caselles (dies del mes anterior) es pinten en gris...
		canviColor = false;
		contadorCanviColor = 0;
		color = "Gray";
		
		// S'estableixen els colors amb els que es tractaran els diferents estats
		// dels dies (activàts dels dies corresponents al mes i dies de l'altre mes)...
		this.colorTexteOff = Color.parseColor("#E2DEDE");
		this.colorTexteOn = Color.parseColor("#000000");
		this.backgroundColor = Color.parseColor("#F6F6F6");
		
		this.mes = mesIniciGridView;
		this.any = anyIniciGridView;
		this.xmlToParseTornPersonalitzat = xmlToParseTornPersonalitzat;	
	}
	//----------------------------------------------------------------------------------------------+
	//                                      GETVIEW (OVERRIDE)                                      |
	//----------------------------------------------------------------------------------------------+
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
	    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
	    String tornUs = pref.getString("tornPersonal","CAP");
	    String tornSec = pref.getString("tornComparar","CAP");
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View item;
		// With a comparison shift set, the general layout is used instead of the one passed in.
		if (tornSec.compareTo("CAP") != 0)
			item = inflater.inflate(R.layout.calendar_activity_item_pantalla_general, parent,false);
		else
			item = inflater.inflate(this.xmlToParseTornPersonalitzat, parent,false);
			
		TextView dia = (TextView)item.findViewById(R.id.dia);
		dia.setText(llista.get(position).getDia());

		TextView tornPersonal = (TextView) item.findViewById(R.id.tornPersonal);
		TextView tornSecundari = (TextView)item.findViewById(R.id.tornSecundari);
		TextView horesTreballades = (TextView) item.findViewById(R.id.horesTreballades);
		
		TextView mesView = (TextView)item.findViewById(R.id.mes);
		TextView anyView = (TextView)item.findViewById(R.id.any);	
		
		// S'estableixen les mides de lletra...
		int midaLletra = pref.getInt("midaLletra", 1);
		// Si només hi ha un torn disponible (sense cap de comparar),
		// es comprova la mida de la tipografia especificada per l'usuari...
		
		if (tornSec.compareTo("CAP") == 0)
		{
			// Font size levels run from 0 to 3; any other value leaves the layout's own sizes.
			if (midaLletra == 0) 
			{
				tornPersonal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				horesTreballades.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7);
				horesTreballades.setPadding(0, 5, 8, 0);
				dia.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			}
			else if (midaLletra == 1)
			{
				tornPersonal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				horesTreballades.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7);
				horesTreballades.setPadding(0, 7, 10, 0);
				dia.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			}
			else if (midaLletra == 2)
			{
				tornPersonal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
				horesTreballades.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
				horesTreballades.setPadding(0, 8, 15, 0);
				dia.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);				
			}
			else if (midaLletra == 3)
			{
				tornPersonal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
				horesTreballades.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
				horesTreballades.setPadding(0, 10, 18, 0);
				dia.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			}
		}
		// S'estableix un booléan per tractar les diferents presentacions 
		// de la informació als diferents escenaris...
		boolean compararTorns = false;
		if (tornSec.compareTo("CAP") != 0)
			compararTorns = true;
		else
			compararTorns = false;
		
		// S'estableix l'alçada depenent de les mides de la pantalla...
        GridView grid = (GridView) activity.findViewById(R.id.calendar);
        // The grid height is split into six rows; before the grid is laid out its height is 0,
        // giving a minimum height of 0.
        int alturaCasella = grid.getHeight()/NUMERO_FILERES_GRID;                
        item.setMinimumHeight(alturaCasella);
        
        // S'ajusta zona dels torns/lletres segons l'alçada de la cel·la...
		int alturaItemCasella = alturaCasella/3;
		dia.setHeight(alturaItemCasella);
		tornPersonal.setHeight(alturaItemCasella);
		tornSecundari.setHeight(alturaItemCasella);
		if (!compararTorns)
		{
			horesTreballades.setHeight(alturaItemCasella);
		}
		
		// S'estableix si cal canviar el color de la lletra...
		// The state is rebuilt from the cells before this position, so the order of the calls does not matter.
		contadorCanviColor = 0;
		for (int i = 0; i < position; i++)
			if (Integer.valueOf(llista.get(i).getDia()).intValue() == 1)
				contadorCanviColor++;
		this.color = (contadorCanviColor % 2 == 0) ? "Gray" : "Black";
		canviColor = false;
		if (Integer.valueOf(llista.get(position).getDia()).intValue() == 1)
		{
			canviColor = true;
			// Counts the day-1 cells seen so far. The first of them starts the shown month, so up
			// to 1 the grey cells are taken as the previous month and after that as the following
			// one.
			contadorCanviColor ++;
		}
		// S'estableix el color del text del dia a cada casella...
		int colorLletra = 0;
		// Four cases come from the flag and the current colour. Only the two with canviColor set
		// change this.color and clear the flag, so each day-1 cell causes exactly one switch.
		if (!canviColor && this.color.compareTo("Black") == 0)
		{
			colorLletra = colorTexteOn;
			backgroundColor = Color.parseColor("#F6F6F6");
			mesView.setText(String.valueOf(this.mes));
			anyView.setText(String.valueOf(this.any));
		}
		else if (!canviColor && this.color.compareTo("Gray") == 0)
		{
			backgroundColor = Color.parseColor("#EAE8E3");
			colorLletra = colorTexteOff;	
			// Months are 0-based, so the previous month of January (0) is December (11) of the
			// year before, and the month after December (11) is January (0) of the next year.
			if (contadorCanviColor <= 1)
			{	
				// Same month rollover as the grey branch, because a day-1 cell seen while black
				// begins the trailing grey days.
				if (this.mes == 0)
				{
					mesView.setText(String.valueOf(11));
					anyView.setText(String.valueOf(this.any-1));
				}
				else
				{
					mesView.setText(String.valueOf(this.mes-1));
					anyView.setText(String.valueOf(this.any));
				}
			}
			else
			{
				if (this.mes == 11)
				{
					mesView.setText(String.valueOf(0));
					anyView.setText(String.valueOf(this.any+1));
				}
				else
				{	
					mesView.setText(String.valueOf(this.mes+1));
					anyView.setText(String.valueOf(this.any));
				}
			}
		}
		else if (canviColor && this.color.compareTo("Black") == 0)
		{
			backgroundColor = Color.parseColor("#EAE8E3");
			colorLletra = colorTexteOff;
			this.color = "Gray";
			canviColor = false;
			// With the counter above 1 this day-1 cell is the first day of the following month.
			if (contadorCanviColor <= 1)
			{	
				if (this.mes == 0)
				{
					mesView.setText(String.valueOf(11));
					anyView.setText(String.valueOf(this.any-1));
				}
				else
				{
					mesView.setText(String.valueOf(this.mes-1));
					anyView.setText(String.valueOf(this.any));
				}
			}
			else
			{
				if (this.mes == 11)
				{
					mesView.setText(String.valueOf(0));
					anyView.setText(String.valueOf(this.any+1));
				}
				else
				{	
					mesView.setText(String.valueOf(this.mes+1));
					anyView.setText(String.valueOf(this.any));
				}
			}
		}
		else if (canviColor && this.color.compareTo("Gray") == 0)
		{
			// A day-1 cell seen while grey is the first day of the shown month, so from here on
			// the cells are black.
			colorLletra = colorTexteOn;
			backgroundColor = Color.parseColor("#F6F6F6");
			this.color = "Black";
			canviColor = false;
			mesView.setText(String.valueOf(this.mes));
			anyView.setText(String.valueOf(this.any));
		}
		dia.setTextColor(colorLletra);
		
		// Ara s'activa l'impressió de cada torn
		if (tornUs.compareTo("CAP") != 0)
		{
			// Es crea un objecte Date...
			// Es llegeix el dia del quadrant personal corresponent al mes anterior/actual/posterior.
			Integer mesCal = Integer.valueOf(mesView.getText().toString());
			// The hidden month view holds a 0-based month, and Date.valueOf needs it 1-based, as
			// in "2024-3-5" for mes 2.
			mesCal++;
			// Day and month are not padded with zeros here; Date.valueOf reads one- or two-digit
			// month and day values.
			String fecha = anyView.getText() + "-" + mesCal.toString() + "-" + llista.get(position).getDia();
			Date data = Date.valueOf(fecha);		
			QuadrantPersonalitzatDBSQLLiteHelper qpDBSQLlh = new QuadrantPersonalitzatDBSQLLiteHelper(activity, null);
			// The database is read once for every cell drawn, with a new helper object each time.
			DiaQuadrantPersonal dqp = qpDBSQLlh.retrieveDiaIHoresQuadrant(data, DiaQuadrantPersonal.QUADRANT_PERSONAL);
			if (dqp != null)
			{				
				// Torn personal de l'usuari...
				tornPersonal.setText(dqp.getTorn());
				
				// Hores treballades...
				if (!compararTorns && dqp.getHores() + dqp.getMinuts() > 0)
				{
					String minuts = dqp.getMinuts().toString();
					// Pads the minutes to two digits, so 7 hours and 5 minutes shows as "7:05".
					if (minuts.length() == 1)
						minuts = "0" + minuts;
					horesTreballades.setText(dqp.getHores() + ":" + minuts);
					horesTreballades.setVisibility(View.VISIBLE);
				}
					
				// El color de fons del text...
				if (colorLletra == colorTexteOn)
				{
					// Si l'usuari utilitza el quadrant personalitzat...
					if (tornUs.compareTo("QPersonalitzat") == 0)
					{
						// El color de lletra...
						tornPersonal.setTextColor(dqp.getColorLletra());
						if (!compararTorns)
							horesTreballades.setTextColor(dqp.getColorLletra());

						// Fem les modificacions necessàries sobre la cel·la...
						((RelativeLayout)dia.getParent().getParent()).setBackgroundColor(dqp.getColorFons());
					}	
					// Keeps the cell colour in the field, so the later setBackgroundColor and the
					// tag use the quadrant colour.
					backgroundColor = dqp.getColorFons();
				}
			}
			else
				((RelativeLayout)dia.getParent().getParent()).setBackgroundColor(backgroundColor);
		}
		// En cas que estigui 'activat' el torn a comparar...
		if (tornSec.compareTo("CAP") != 0)
		{

			// The comparison shift letter is worked out from the item's secondary shift value and
			// its grid position.
			String torn2 = GestioQuadrants.calcularLletraQuadrant(llista.get(position).getTornSecundari(), position);
			tornSecundari.setText(torn2);
			
			// Si el torn2 és F...
			if (tornSecundari.getText().toString().compareTo("F") == 0 && colorLletra == colorTexteOn)
				tornSecundari.setTextColor(activity.getResources().getColor(R.color.Green));
			else if (colorLletra == colorTexteOn)
				tornSecundari.setTextColor(activity.getResources().getColor(R.color.DarkOrange));
			
			// Si el dos torns coincideixen i el valor dels dos torns és F, ho destaquem color verd...
			if (tornPersonal.getText().toString().toUpperCase().compareTo(tornSecundari.getText().toString().toUpperCase()) == 0 
				&& tornSecundari.getText().toString().toUpperCase().compareTo("F") == 0 && colorLletra == colorTexteOn)			
				this.backgroundColor = Color.parseColor("#D2FCD1");
		}
		//-----------------------------------------------------------------  
		// S'estableix el color del fons...
		((RelativeLayout)dia.getParent().getParent()).setBackgroundColor(backgroundColor);
		// Es mira si és el dia actual del mes i anys actuals...
		// Si es dona el cas, establim color i fons corresponents...
		if (Integer.valueOf(llista.get(position).getDia()) == avui.getDate() && this.mes == avui.getMonth()
			&& this.any == avui.getYear()+1900 && colorLletra == colorTexteOn)
		{
			dia.setTextColor(activity.getResources().getColor(R.color.BlauCalendari));
			dia.setTypeface(null, Typeface.BOLD_ITALIC);
			// Modifiquem el background del dia actual...
			((RelativeLayout)dia.getParent().getParent()).setBackgroundColor(activity.getResources().getColor(R.color.LightSteelBlue));
			// Keeps the field in step with the today colour so the tag below holds it.
			backgroundColor = Color.parseColor("#B0C4DE");
		}
		// Assignem com a 'tag' de cada dia el seu color de fons...
		dia.setTag(backgroundColor);
		//---------------------------------------------------------------------------------------------------------
		/////////////// Ara fem una lectura a la DB dels esdeveniments que hi ha a dins del dia.
		//---------------------------------------------------------------------------------------------------------
		
		EventDBSQLLiteHelper eDBSQLlh = new EventDBSQLLiteHelper(activity, null);
		// Data (aaaa-mm-dd 00:00:00.0)
		String diaTractat = llista.get(position).getDia();
		// Events are looked up by a zero-padded timestamp text, for example "2024-03-05
		// 00:00:00.0", so day and month get a leading zero.
		if (diaTractat.length() == 1)
			diaTractat = "0" + diaTractat;
		// As above, the 0-based month from the view gets 1 added before padding.
		String mesTractat = String.valueOf(Integer.valueOf(mesView.getText().toString()) + 1);
		if (mesTractat.length() == 1)
			mesTractat = "0" + mesTractat;
		String data = anyView.getText() + "-" + mesTractat + "-" + diaTractat + " 00:00:00.0";
		eDBSQLlh.llegirPrimerEventDia(data);
		// Hem d'agafar el primer element de la primera fila.
		String tipus = eDBSQLlh.getTipus();
		// A null type means the day has no event, and no label or triangle is added.
		if (tipus != null)
		{
			TextView t = new TextView(activity);
			// The label gets a fixed id, so every event label has the same id.
			t.setId(1);
			t.setText(ColorsTipusEvents.llegirValorSpinnerEvent(activity, eDBSQLlh.getTipus()));
			
			// S'estableixen registres personalitzats per esdeveniments amb caràcters especials...
			try
			{
				// Order matters: "Altre_P" types are checked before the broader "Alt" prefix, and
				// "Perm" and "Vac" each have a case for an empty or "F" comparison shift before
				// their general case.
				if (tipus.trim().length() > 7 && tipus.trim().substring(0, 7).compareTo("Altre_P") == 0)
					t.setText(activity.getResources().getString(R.string.Permis));
				else if (tipus.trim().substring(0, 3).compareTo("Alt") == 0 && 
						 eDBSQLlh.getNom() != null && eDBSQLlh.getNom().trim().length() > 0)
					t.setText(eDBSQLlh.getNom());
				// Si es dona que tipus.substring(0, 4) == "Perm" i tornSecundari = VACIO
				// (tant sols ha d'haver AP i no F)... Ho deixem com està i només distingim els permisos...
				// O si es dona que tipus.substring(0, 4) == "Perm" i tornSecundari = F
				// (tant sols ha d'haver AP i no F)... Ho deixem com està i només distingim els permisos...
				else if(tipus.trim().length() > 4 && 
				   (tipus.trim().substring(0, 4).compareTo("Perm") == 0 && tornSecundari.getText().toString().length() == 0 ||
				    tipus.trim().substring(0, 4).compareTo("Perm") == 0 && tornSecundari.getText().toString().compareTo("F") == 0))
				{
					t.setText("AP");
					if (colorLletra == colorTexteOn)
					{
						int color = this.backgroundColor;
						// The light permit background is used only when a comparison shift is set;
						// otherwise the tag keeps the current background.
						if (tornSec.compareTo("CAP") != 0)
						{
							((RelativeLayout)dia.getParent().getParent()).setBackgroundColor(activity.getResources().getColor(R.color.APClar));
							color = Color.parseColor("#C7E8C2");
						}
						tornPersonal.setTextColor(activity.getResources().getColor(R.color.Green));
						if (!compararTorns)
							horesTreballades.setTextColor(activity.getResources().getColor(R.color.Green));
						dia.setTag(color);
					}
				}
				else if(tipus.trim().length() > 4 && tipus.trim().substring(0, 4).compareTo("Perm") == 0)
				{
					t.setText("AP");
					tornPersonal.setTextColor(activity.getResources().getColor(R.color.Green));
					if (!compararTorns)
						horesTreballades.setTextColor(activity.getResources().getColor(R.color.Green));
				}
				// Si es dona que tipus.substring(0, 3) == "Vac" i tornSecundari = VACIO
				// (tant sols ha d'haver F i no AP)... Ho deixem com està i només distingim la vacança...
				// O si es dona que tipus.substring(0, 3) == "Vac" i tornSecundari = F
				// (tant sols ha d'haver F i no AP)... Ho deixem com està i només distingim la vacança...
				else if(tipus.trim().length() > 3 && 
						(tipus.trim().substring(0, 3).compareTo("Vac") == 0 && tornSecundari.getText().toString().length() == 0 ||
						 tipus.trim().substring(0, 3).compareTo("Vac") == 0 && tornSecundari.getText().toString().compareTo("F") == 0))
				{
					if (colorLletra == colorTexteOn)
					{
						int color = this.backgroundColor;
						if (tornSec.compareTo("CAP") != 0)
						{
							((RelativeLayout)dia.getParent().getParent()).setBackgroundColor(activity.getResources().getColor(R.color.VacancesClar));
							color = Color.parseColor("#D2FCD1");
						}
						tornPersonal.setTextColor(activity.getResources().getColor(R.color.Green));
						if (!compararTorns)
							horesTreballades.setTextColor(activity.getResources().getColor(R.color.Green));
						dia.setTag(color);
					}
				}
				else if(tipus.trim().length() > 3 && tipus.trim().substring(0, 3).compareTo("Vac") == 0)
				{
					tornPersonal.setTextColor(activity.getResources().getColor(R.color.Green));
					if (!compararTorns)
						horesTreballades.setTextColor(activity.getResources().getColor(R.color.Green));
				}
				// Si es dona que tipus.substring(0, 5) == "Canvi"
				// Es canvia el color de la lletra i el color de la cel·la...
				else if(tipus.trim().length() == 5 && tipus.trim().substring(0, 5).compareTo("Canvi") == 0)
				{
					t.setText("Canvi");
					tornPersonal.setTextColor(activity.getResources().getColor(R.color.Canvi));
					tornPersonal.setText(eDBSQLlh.getNom());
					if (!compararTorns)
						horesTreballades.setTextColor(activity.getResources().getColor(R.color.Canvi));
					int color = Color.parseColor("#FAFAD2");
					((RelativeLayout)dia.getParent().getParent()).setBackgroundColor(color);
					dia.setTag(color);
				}
			} catch (Exception e) {
				// Any failure while setting the labels is only logged, and the cell is still drawn
				// with the spinner text.
				System.out.println("!ERROR LLEU -----> CalendarAdapterTornPersonalitzat.java");
				e.printStackTrace();
			}
			
			// S'estableix el SubTextView corresponent...
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			t.setTypeface(null, Typeface.ITALIC);
			// El text s'alinea en el centre del super TextView...
			t.setGravity(Gravity.CENTER);
			t.setEllipsize(TextUtils.TruncateAt.END);
			t.setMaxLines(1);
			t.setSingleLine(true);

			// Establim els atributs respecte el RelativeView del dia corresponent...
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.BELOW, R.id.tornLayout);
			t.setLayoutParams(params);
			// Takes a third of the cell height, like the other rows. For example, a 600 px grid
			// gives 100 px cells and 33 px rows.
			t.setHeight(alturaItemCasella);
			
			// Poso el triangle...
			ImageView triangle = new ImageView(activity);
			// Atributs de posicionament per albergar el triangle de l'esdeveniment...
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Establim a la dreta...
			params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// L'assignem al triangle...
			triangle.setLayoutParams(params1);
			
			// Imprimim el triangle...
			if (colorLletra == colorTexteOn)
			{
				triangle.setImageResource(R.drawable.triangle_24x24);
				t.setTextColor(ColorsTipusEvents.getColorRecordatori(tipus, activity));
			}
			else
			{
				triangle.setImageResource(R.drawable.triangle_off_24x24);
				t.setTextColor(colorTexteOff);
			}
			// L'afegim al fill de la vista del dia.
			((ViewGroup)item).addView(triangle);
			((ViewGroup)item).addView(t);
		}
		
		return item;
	}    
	// Mètodes necessaris...
	@Override
	public int getCount() 	{ return llista.size(); 	}
	@Override
	public Object getItem(int position) { return llista.get(position); }
	@Override
	public long getItemId(int position) { return position; }
}
