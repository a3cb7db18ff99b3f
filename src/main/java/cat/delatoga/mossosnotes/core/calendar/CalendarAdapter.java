package cat.delatoga.mossosnotes.core.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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
import cat.delatoga.mossosnotes.core.quadrants.GestioQuadrants;
import cat.delatoga.mossosnotes.database.EventDBSQLLiteHelper;

import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * 
 * Adaptador del CALENDARI, que s'encarrega de mostrar els valors de la llista a la "Gridview" 
 * i de calcular els colors per els torns.
 * 
 */


public class CalendarAdapter extends BaseAdapter {

  /**
   * The colour and counter are worked out again on each getView call from the cells before it, so
   * cells can be drawn in any order.
   */
  private Activity activity;
  private ArrayList<ItemCalendari> llista;
  private boolean canviColor;
  private int contadorCanviColor;
  private String color;
  private int colorTexteOff;
  private int colorTexteOn;
  private int backgroundColor;
  private int mes;
  private int any;
  private int xmlToParseTorn;
  
  /**
   * The grid is taken as 6 rows tall; every cell height is derived from it.
   */
  private int NUMERO_FILERES_GRID = 6; // Fileres del calendari.
  
  /**
   * Fixed when the adapter is built, so "today" does not move on past midnight while the adapter
   * lives.
   */
  private Timestamp avui = new Timestamp(System.currentTimeMillis());

  public CalendarAdapter(Activity activity, ArrayList<ItemCalendari> llista, int mes, int any,int xmlToParseTorn) {
    this.activity = activity;
    this.llista = llista;
    this.canviColor = false;
    this.contadorCanviColor = 0;
    // Starts as "Gray" because the grid opens with trailing days of the previous month.
    this.color = "Gray";
    this.colorTexteOff = R.color.LightGrey;
    this.colorTexteOn = R.color.Black;
    this.backgroundColor = R.color.GreyWhite;
    this.mes = mes;
    this.any = any;
    this.xmlToParseTorn = xmlToParseTorn;
  }

  @Override
  public int getCount() {
    return llista.size();
  }

  @Override
  public Object getItem(int position) {
    return llista.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

	// Obtenim els torns configurats a les preferències
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
    // "CAP" is the stored value for no shift selected.
    String tornUs = pref.getString("tornPersonal","CAP");
    String tornSec = pref.getString("tornComparar","CAP");	  
    
	// Inflem l'XLM de la casella
    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View item;
    
    // Depenent del valor del tornSec, carregarem el fitxer XML del layout amb la columna del tornPersonalò pantalla completa
    if (tornSec.compareTo("CAP")!=0) {
    	// When a second shift is compared, the general layout is used instead of the layout passed
    	// in.
    	item = inflater.inflate(R.layout.calendar_activity_item_pantalla_general, parent, false);	
    }
    else {
        item = inflater.inflate(this.xmlToParseTorn, parent, false); 
    }
    
    // Agafem els TextView de la casella.
    TextView dia = (TextView)item.findViewById(R.id.dia);
    dia.setText(llista.get(position).getDia());
    TextView tornPersonal = (TextView)item.findViewById(R.id.tornPersonal);
    TextView tornSecundari = (TextView)item.findViewById(R.id.tornSecundari);
    TextView mesView = (TextView)item.findViewById(R.id.mes);
    TextView anyView = (TextView)item.findViewById(R.id.any);
    
    // Mida de la lletra seleccionada a la configuració.
    int midaLletra = pref.getInt("midaLletra",1);

    	if (tornSec.compareTo("CAP")==0) {
	    	// Canviem la mida de la lletra depenent de la seleccionada prèviament a la configuració
	    	if (midaLletra==0)			{ tornPersonal.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);dia.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);	}
	    	else if (midaLletra==1)	{ tornPersonal.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);dia.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);	}
	    	else if (midaLletra==2)	{ tornPersonal.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);dia.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);	}
	    	else if (midaLletra==3)	{ tornPersonal.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);dia.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);	}
    	}
    
	// Programació per el canvi de color dels números del calendari depenent del mes
    
    // Obtenim l'alçada de la casella i la dividim en 3
    GridView grid = (GridView) activity.findViewById(R.id.calendar);
    
    // Calculem l'alçada de cada casella dividint l'altura del grid entre el número definit de filera que tenim.
    int alturaCasella = grid.getHeight()/NUMERO_FILERES_GRID;
    // Example: a 600 px grid gives cells of 100 px and three text rows of 33 px each; before the
    // grid is laid out its height is 0 and so are these.
    item.setMinimumHeight(alturaCasella);

    // Definim l'alçada de cada TextView dins de la Casella del GridView.
    int alturaItemCasella = alturaCasella/3;
    dia.setHeight(alturaItemCasella);
    tornPersonal.setHeight(alturaItemCasella);
    tornSecundari.setHeight(alturaItemCasella);
    
    // Color de la lletra del dia
    int colorLletra = 0;
    
    // Si és un nou mes actualitzem la variable
	// The state is rebuilt from the cells before this position, so the order of the calls does not matter.
	contadorCanviColor = 0;
	for (int i = 0; i < position; i++)
		if (Integer.valueOf(llista.get(i).getDia())==1)
			contadorCanviColor++;
	color = (contadorCanviColor % 2 == 0) ? "Gray" : "Black";
	canviColor = false;
	if (Integer.valueOf(llista.get(position).getDia())==1) {
		// Marks a month change on a day "1".
		canviColor = true;
		contadorCanviColor++;
	}	
	
	// Si el canviColor és false i el color és igual a "Black" és perque estàs pintant les caselles del mes parametritzat.
	if (canviColor==false && color.compareTo("Black")==0) {
		// Inside the shown month: dark text and the light background.
		colorLletra = colorTexteOn;
		backgroundColor = R.color.GreyWhite;
		mesView.setText(String.valueOf(mes));
		anyView.setText(String.valueOf(any));
	}
	// Si el canviColor == FALSE i el color és "Gray" estem pintant dies de fora del mes parametritzat.
	else if (canviColor==false && color.compareTo("Gray")==0) {
		backgroundColor = R.color.GreyWhite2;
		colorLletra = colorTexteOff;
		// Carreguem el valor del mes anterior o següent
		if (contadorCanviColor<=1) { if (mes==0) { mesView.setText(String.valueOf(11)); anyView.setText(String.valueOf(any-1)); } else { mesView.setText(String.valueOf(mes-1)); anyView.setText(String.valueOf(any));	} }
		else 					   { if (mes==11) {mesView.setText(String.valueOf(0)); anyView.setText(String.valueOf(any+1)); } else { mesView.setText(String.valueOf(mes+1)); anyView.setText(String.valueOf(any)); }	}
	}
	// Si el canviColor == TRUE i el color == "Black" ara l'hem de posar a color Gray ja que canviem de mes
	else if (canviColor==true && color.compareTo("Black")==0) {
		backgroundColor = R.color.GreyWhite2;
		colorLletra = colorTexteOff;
		color = "Gray";
		canviColor = false;
		
		// Carreguem el valor del mes anterior o següent
		if (contadorCanviColor<=1) { if (mes==0) { mesView.setText(String.valueOf(11)); anyView.setText(String.valueOf(any-1)); } else { mesView.setText(String.valueOf(mes-1)); anyView.setText(String.valueOf(any));	} }
		else 				   	   { if (mes==11) {mesView.setText(String.valueOf(0)); anyView.setText(String.valueOf(any+1)); }  else { mesView.setText(String.valueOf(mes+1)); anyView.setText(String.valueOf(any)); }	}
	}	
	// Si el canviColor == TRUE i el color és "Gray" comencen els dies del mes parametritzat.
	else if (canviColor==true && color.compareTo("Gray")==0) {
		colorLletra = colorTexteOn;
		backgroundColor = R.color.GreyWhite;
		color = "Black";
		canviColor = false;
		mesView.setText(String.valueOf(mes));
		anyView.setText(String.valueOf(any));
	}
	
	// I finalment posem el color a la lletra del dia
	dia.setTextColor(activity.getResources().getColor(colorLletra));
    
    // Exclusiu per el tornpersonal.
    if (tornUs.compareTo("CAP")!=0) {
    	
    	// Calculem la lletra del torn personal segons el quadrant.
    	String torn1 = GestioQuadrants.calcularLletraQuadrant(llista.get(position).getTornPersonal(), position);
    	
    	// Li donem el text del torn 1
    	tornPersonal.setText(torn1);
    	
    	// Personal
        if (tornPersonal.getText().toString().compareTo("F")==0 && colorLletra==colorTexteOn) { tornPersonal.setTextColor(activity.getResources().getColor(R.color.Green)); }
        // Si no tenim torn per comparar marquem també el fons del dia de treball.
        else if (tornSec.compareTo("CAP")==0 && colorLletra==colorTexteOn) {  tornPersonal.setTextColor(activity.getResources().getColor(R.color.Red)); backgroundColor = R.color.LightGoldenrodYellow; }
        else {
        	// Marquem els dies que no són de franc.
       		if (colorLletra==colorTexteOn) { tornPersonal.setTextColor(activity.getResources().getColor(R.color.Red)); }
        }

    }
    
    // Torn secundari
    if (tornSec.compareTo("CAP")!=0) {
    	
    	// Calculem el quadrant del torn secundari. 
    	String torn2 = GestioQuadrants.calcularLletraQuadrant(llista.get(position).getTornSecundari(), position);
    	
       	tornSecundari.setText(torn2);
       	
       	// Secundari
        if (tornSecundari.getText().toString().compareTo("F")==0 && colorLletra==colorTexteOn) { tornSecundari.setTextColor(activity.getResources().getColor(R.color.Green)); }
       	else { if (colorLletra==colorTexteOn) {tornSecundari.setTextColor(activity.getResources().getColor(R.color.DarkOrange)); } }
        
        // Tant el torn personal com el secundari son de franc
        if ( tornPersonal.getText().toString().compareTo(tornSecundari.getText().toString())==0 
        	 && tornSecundari.getText().toString().compareTo("F")==0  && colorLletra==colorTexteOn) {
        	// Both shifts have the same text and it is "F", so the day is marked as free for both.
        	backgroundColor = R.color.VerdeFlojo;
        } 
       
    }
    
    ((RelativeLayout)dia.getParent().getParent()).setBackgroundColor(item.getResources().getColor(backgroundColor));
    
    // Personalitzem el color pel dia actual.
    if (Integer.valueOf(llista.get(position).getDia())==avui.getDate() 
    	    			&& mes==avui.getMonth()
    	    			&& any==(avui.getYear()+1900)
    	    			&& colorLletra==colorTexteOn) {
    	// Today is highlighted only when it falls in the shown month and year; greyed days with
    	// the same number are left as they are.
    	dia.setTextColor(activity.getResources().getColor(R.color.BlauCalendari));
    	dia.setTypeface(null, Typeface.BOLD_ITALIC);
    	((RelativeLayout)dia.getParent().getParent()).setBackgroundColor(item.getResources().getColor(R.color.LightSteelBlue));
    	// Kept so the tag below carries the highlight colour too.
    	backgroundColor = R.color.LightSteelBlue; 
    }
    
    // Guardem el color de fons com a tag del dia.
    dia.setTag(backgroundColor);

    // One helper per cell; it holds the first event of the day after the read below.
    EventDBSQLLiteHelper eDBSQLlh = new EventDBSQLLiteHelper(activity, null);
    
    // Forcem el format a calendar per comparar-lo.
    
    String diaTractat = llista.get(position).getDia();
    
    // Si tenim un dia més petit que 10
    if (diaTractat.length()==1) {
    	diaTractat = "0"+diaTractat;
    }
    
    // The month cell text is zero-based; +1 and padding give the one-to-twelve form used in the
    // date key.
    String mesTractat = String.valueOf(Integer.valueOf(mesView.getText().toString())+1);

    if (mesTractat.length()==1) {
    	mesTractat = "0"+mesTractat;
    }
    
    // Example: day 5 of month index 2 in 2024 gives "2024-03-05 00:00:00.0". The year is the cell's
    // own, so greyed days of a neighbouring year are looked up in that year.
    String data = anyView.getText()+"-"+mesTractat+"-"+diaTractat+" 00:00:00.0";
        
    	// Llegim el primer event del dia.
        eDBSQLlh.llegirPrimerEventDia(data);
        
        // A null type means the day has no event and no label or triangle is added.
        String tipus = eDBSQLlh.getTipus();
        
    	if (tipus!=null) {
    		// Text amb el tipus d'event.
    		TextView t = new TextView(activity);
    		// A fixed id shared by every event label.
    		t.setId(1);
	    	
	    	/////////////////////////////
	    	// Posem el text del tipus // PER TIPUS
	    	////////////////////////
	    	
	    	t.setText(ColorsTipusEvents.llegirValorSpinnerEvent(activity,
					eDBSQLlh.getTipus()));
	    	
	    	// Types shorter than the prefix lengths below make substring throw; the catch keeps
	    	// the cell drawn with the label already set.
	    	try {
		    	
    			// Permisos
    			if ( tipus.trim().length()>7 && tipus.trim().substring(0,7).compareTo("Altre_P")==0) {
		    		// Types starting "Altre_P" show the generic permit label before the general
		    		// "Alt" rule can apply.
		    		t.setText(activity.getResources().getString(R.string.Permis));
		    	}	    		
		    	// Altres events: mostrem el nom de l'event.
		    	else if (tipus.trim().substring(0,3).compareTo("Alt")==0 && eDBSQLlh.getNom()!=null && eDBSQLlh.getNom().trim().length()>0) {
		    		String text = eDBSQLlh.getNom();
		    		t.setText(text);	    				
		    	}
		    	else if ((tipus.trim().substring(0,4).compareTo("Perm")==0 && tornSecundari.getText().toString().length()==0 ) || tipus.trim().substring(0,4).compareTo("Perm")==0 && tornSecundari.getText().toString().compareTo("F")==0) {
		    		// A permit on a day with no second shift or a free second shift shows "AP";
		    		// the light permit background is used only when a second shift is compared.
		    		t.setText("AP");
		    		if (colorLletra==colorTexteOn) {
		    			int color2 = backgroundColor;
		    			
		    			if (tornSec.compareTo("CAP") != 0) {
		    		    	((RelativeLayout)dia.getParent().getParent()).setBackgroundColor(item.getResources().getColor(R.color.APClar));
		    		    	color2 = R.color.APClar;
		    		    }
		    			
		    			tornPersonal.setTextColor(activity.getResources().getColor(R.color.Green));
		    			// The tag keeps the colour the cell ends up with, the base one when no
		    			// second shift is shown.
		    			dia.setTag(color2);
		    		}
		    	}
		    	else if (tipus.trim().substring(0,4).compareTo("Perm")==0) {
		    		t.setText("AP");
		    		tornPersonal.setTextColor(activity.getResources().getColor(R.color.Green));
		    	}
		    	
		    	else if ((tipus.trim().substring(0,3).compareTo("Vac")==0 && tornSecundari.getText().toString().length()==0 ) || tipus.trim().substring(0,3).compareTo("Vac")==0 && tornSecundari.getText().toString().compareTo("F")==0) {
		    		if (colorLletra==colorTexteOn) {
		    			
		    			int color2 = backgroundColor;
		    			if (tornSec.compareTo("CAP") != 0) {
		    				((RelativeLayout)dia.getParent().getParent()).setBackgroundColor(item.getResources().getColor(R.color.VacancesClar));
		    				color2 = R.color.VacancesClar;
		    		    }
		    			
		    			tornPersonal.setTextColor(activity.getResources().getColor(R.color.Green));
		    			dia.setTag(color2);
		    			
		    		}
		    	}
		    	else if (tipus.trim().substring(0,3).compareTo("Vac")==0) {
		    		tornPersonal.setTextColor(activity.getResources().getColor(R.color.Green));
		    	}
		    	
		    	// Els canvis es identificats amb el nom del canvi al costat del tipus de notificacio.
		    	else if (tipus.trim().substring(0,5).compareTo("Canvi")==0) {
		    		// A change event replaces the personal shift text with the event name.
		    		int color2 = R.color.LightGoldenrodYellow;
		    		t.setText("Canvi");
		    		tornPersonal.setTextColor(activity.getResources().getColor(R.color.Canvi));
		    		tornPersonal.setText(eDBSQLlh.getNom());
		    		((RelativeLayout)dia.getParent().getParent()).setBackgroundColor(item.getResources().getColor(color2));
		    		dia.setTag(color2);
		    	}
	    	}
	    	catch(Exception exc) {
	    		 System.out.println("!ERROR LLEU -----> CalendarAdapter.java" +exc.getLocalizedMessage());
	    	}
	    	
        	// Li donem la mida a la descripció de l'event.
	    	t.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
	    	// Cursiva -> 2
	    	t.setTypeface(null, Typeface.ITALIC);
	    	t.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
	    	t.setEllipsize(TextUtils.TruncateAt.END);
	    	// One line ending in an ellipsis so long names fit the small row.
	    	t.setMaxLines(1);
	    	t.setSingleLine(true);
	    	
	    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	    	// The label sits under the shift row inside the cell.
	    	params.addRule(RelativeLayout.BELOW,R.id.tornLayout);
	    	t.setLayoutParams(params);
	    	
	    	// Alçada del TextView del tipus d'event.
	    	t.setHeight(alturaItemCasella);
	    	
	    	ImageView im = new ImageView(activity);
	    	
	    	RelativeLayout.LayoutParams paramsIm = new RelativeLayout.LayoutParams( 
	    			android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	    	// The triangle sits at the right edge of the cell to flag that the day has an event.
	    	paramsIm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    	im.setLayoutParams(paramsIm);
	        
	    	if (colorLletra==colorTexteOn) {
	    		im.setImageResource(R.drawable.triangle_24x24);
	    		// Days in the shown month take the event's colour; other days stay greyed.
	    		t.setTextColor(ColorsTipusEvents.getColorRecordatori(tipus, activity));
	    	}
	    	else {
	    		im.setImageResource(R.drawable.triangle_off_24x24);
	    		t.setTextColor(activity.getResources().getColor(colorTexteOff));
	    	}
	    	
	    	// Afegim els elements al disseny.
	    	((ViewGroup) item).addView(im);
	    	((ViewGroup) item).addView(t);
    	}
    	
    	
    return item;
  }

}
