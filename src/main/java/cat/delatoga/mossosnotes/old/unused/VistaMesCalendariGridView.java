/*
 * Builds the data for a month calendar grid of 6 week rows by 7 day columns, and also styles the
 * activity's header views. Screen height picks the font sizes for the month title and the two
 * quadrant labels, and the title gets the month name and the year. Two preference codes,
 * "tornPersonal" and "tornComparar", each choose a quadrant calculator that returns one code per
 * week row. Each grid cell then gets the day number, plus a personal label and a comparison label
 * derived from that row's code and the column index. The activity's layout must already contain
 * the views dataCal, TxtQuadrant1 and TxtQuadrant2, because their text size is set with no null
 * check.
 */
package cat.delatoga.mossosnotes.old.unused;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Display;
import android.widget.GridView;
import android.widget.TextView;

import cat.delatoga.mossosnotes.R;
import cat.delatoga.mossosnotes.core.calendar.GestioCalendari;
import cat.delatoga.mossosnotes.core.calendar.ItemCalendari;
import cat.delatoga.mossosnotes.core.quadrants.Quadrant223;
import cat.delatoga.mossosnotes.core.quadrants.QuadrantQ10Transit;
import cat.delatoga.mossosnotes.core.quadrants.QuadrantQ2;
import cat.delatoga.mossosnotes.core.quadrants.QuadrantQ3;
import cat.delatoga.mossosnotes.core.quadrants.QuadrantQ5;
import cat.delatoga.mossosnotes.core.quadrants.QuadrantQ5M;
import cat.delatoga.mossosnotes.core.quadrants.QuadrantQ5Proxi;

public class VistaMesCalendariGridView {
     /**
      * Pixel size of the default display, overwritten on every call and shared by all callers;
      * only the height is read when choosing font sizes.
      */
     private static int anchuraPantalla=0;
	 private static int alturaPantalla=0;
	
    /**
     * mes is 0-based (0 to 11) and any is the year; the result holds 42 cells in row-major order,
     * row j and column i at index j*7+i.
     */
    public static ItemCalendari[] omplirDadesMes(int mes, int any,final Activity act){
    	//Determinamos el tamaño de la pantalla
		Display display = act.getWindowManager().getDefaultDisplay();
		anchuraPantalla = display.getWidth();
		alturaPantalla = display.getHeight();
				
    	// Defaults are 15 for the title and 13 for the quadrant labels. Both bounds below are
    	// strict: a height of 900 gives 18/14 and 1280 gives 29/15, but exactly 1000, or 850 and
    	// below, keeps 15/13.
    	int midaLletra = 15;
    	int midaLletraQuadrant=13;
    	if (alturaPantalla>850 && alturaPantalla<1000){
    		midaLletra = 18;
    		midaLletraQuadrant=14;
    	}else if (alturaPantalla>1000){
    		midaLletra = 29;
    		midaLletraQuadrant=15;
    	}
    	// Supplies the starting week number of the month and the day numbers of each week for the
    	// grid rows.
    	GestioCalendari cal = new GestioCalendari();
    		
    	
    	//Indiquem el mes i l'any (agafem el nom del mes dels recursos de text)
    	TextView txtMensaje = (TextView) act.findViewById(R.id.dataCal);
    	// The size is given in scale-independent pixels, so the user's font scaling still applies.
    	txtMensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP,midaLletra);
    	// Stays empty when mes is outside 0 to 11, so the title then shows only a space and the
    	// year.
    	String nomMes="";
    	if (mes==0) {nomMes=act.getString(R.string.enero);}
    	else if (mes==1) {nomMes=act.getString(R.string.febrero);}
    	else if (mes==2) {nomMes=act.getString(R.string.marzo);}
    	else if (mes==3) {nomMes=act.getString(R.string.abril);}
    	else if (mes==4) {nomMes=act.getString(R.string.mayo);}
    	else if (mes==5) {nomMes=act.getString(R.string.junio);}
    	else if (mes==6) {nomMes=act.getString(R.string.julio);}
    	else if (mes==7) {nomMes=act.getString(R.string.agosto);}
    	else if (mes==8) {nomMes=act.getString(R.string.septiembre);}
    	else if (mes==9) {nomMes=act.getString(R.string.octubre);}
    	else if (mes==10) {nomMes=act.getString(R.string.noviembre);}
    	else if (mes==11) {nomMes=act.getString(R.string.diciembre);}
    	txtMensaje.setText(nomMes+" "+any);
    	
    	//Mida de lletra dels textos dels quadrants
    	TextView txtMensaje1 = (TextView) act.findViewById(R.id.TxtQuadrant1);
    	// Both quadrant labels share the smaller size chosen from the screen height.
    	txtMensaje1.setTextSize(TypedValue.COMPLEX_UNIT_SP,midaLletraQuadrant);
    	
    	TextView txtMensaje2 = (TextView) act.findViewById(R.id.TxtQuadrant2);
    	txtMensaje2.setTextSize(TypedValue.COMPLEX_UNIT_SP,midaLletraQuadrant);
    	
    	//Noms dels dies de la setmana i GridView de capçalera (no s'utilitzen)
        String[] dies = { act.getString(R.string.lunes),act.getString(R.string.martes), act.getString(R.string.miercoles), act.getString(R.string.jueves), act.getString(R.string.viernes), act.getString(R.string.sabado), act.getString(R.string.domingo) };
        GridView g = (GridView) act.findViewById(R.id.DiasSemana);
        
        
        //Valors inicials dels torns per si no hi ha cap quadrant assignat
        char[] ordreTornsPersonal = {'-','-','-','-','-'};
        char[] ordreTornsComparar = {'-','-','-','-','-'};
        // One "-" per grid row. These defaults are kept when a preference code matches none of the
        // branches below, such as the default "CAP".
        String[] ordreTornsPersonalString = {"-","-","-","-","-","-"};
        String[] ordreTornsCompararString = {"-","-","-","-","-","-"};
        
	    // If a key is missing its code is "CAP", which matches no calculator and no label rule, so
	    // every label for that side stays a single space.
	    SharedPreferences pref= PreferenceManager.getDefaultSharedPreferences(act);
	    String tornUsuari = pref.getString("tornPersonal","CAP");
	    String tornComparar = pref.getString("tornComparar","CAP");
		
		//Calcular l'array de torns personal segons el quadrant
    	if ((tornUsuari.compareTo("Q5E1")==0)||(tornUsuari.compareTo("Q5E2")==0)||(tornUsuari.compareTo("Q5E3")==0)||(tornUsuari.compareTo("Q5E4")==0)||(tornUsuari.compareTo("Q5E5")==0)){
			QuadrantQ5 quadrantQ5 = new QuadrantQ5();
			ordreTornsPersonalString = quadrantQ5.calcularQuadrant(mes, any, tornUsuari);
		} else if ((tornUsuari.compareTo("Q5ME1")==0)||(tornUsuari.compareTo("Q5ME2")==0)||(tornUsuari.compareTo("Q5ME3")==0)||(tornUsuari.compareTo("Q5ME4")==0)||(tornUsuari.compareTo("Q5ME5")==0)){
			QuadrantQ5M quadrantQ5M = new QuadrantQ5M();
			ordreTornsPersonalString = quadrantQ5M.calcularQuadrant(mes, any, tornUsuari);
		} else if ((tornUsuari.compareTo("Q5PROXE1")==0)||(tornUsuari.compareTo("Q5PROXE2")==0)||(tornUsuari.compareTo("Q5PROXE3")==0)||(tornUsuari.compareTo("Q5PROXE4")==0)||(tornUsuari.compareTo("Q5PROXE5")==0)){
			QuadrantQ5Proxi quadrantQ5Proxi = new QuadrantQ5Proxi();
			ordreTornsPersonalString = quadrantQ5Proxi.calcularQuadrant(mes, any, tornUsuari);
		} else if ((tornUsuari.compareTo("Q223E1A")==0)||(tornUsuari.compareTo("Q223E2B")==0)){
		    //Calcular array de torn personal Q223
			Quadrant223 quadrant223 = new Quadrant223();
			ordreTornsPersonalString = quadrant223.calcularQuadrant(mes, any, tornUsuari);
		} else if ((tornUsuari.compareTo("Q2E1A")==0)||(tornUsuari.compareTo("Q2E2B")==0)){
		    //Calcular array de torn personal Q2
			QuadrantQ2 quadrantQ2 = new QuadrantQ2();
			ordreTornsPersonalString = quadrantQ2.calcularQuadrant(mes, any, tornUsuari);
		} else if ((tornUsuari.compareTo("Q3E1")==0)||(tornUsuari.compareTo("Q3E2")==0)||(tornUsuari.compareTo("Q3E3")==0)){
		    //Calcular array de torn personal Q3
			QuadrantQ3 quadrantQ3 = new QuadrantQ3();
			ordreTornsPersonalString = quadrantQ3.calcularQuadrant(mes, any, tornUsuari);
		} else if ((tornUsuari.compareTo("Q10E1T")==0)||(tornUsuari.compareTo("Q10E2T")==0)||(tornUsuari.compareTo("Q10E3T")==0)||
				(tornUsuari.compareTo("Q10E4T")==0)||(tornUsuari.compareTo("Q10E5T")==0)||(tornUsuari.compareTo("Q10E6T")==0)||
				(tornUsuari.compareTo("Q10E7T")==0)||(tornUsuari.compareTo("Q10E8T")==0)||(tornUsuari.compareTo("Q10E9T")==0)||
				(tornUsuari.compareTo("Q10E10T")==0)){
			QuadrantQ10Transit quadrantQ10 = new QuadrantQ10Transit();
			ordreTornsPersonalString = quadrantQ10.calcularQuadrant(mes, any, tornUsuari);
		}
		
		//Calcular l'array de torns secundari segons el quadrant
    	if ((tornComparar.compareTo("Q5E1")==0)||(tornComparar.compareTo("Q5E2")==0)||(tornComparar.compareTo("Q5E3")==0)||(tornComparar.compareTo("Q5E4")==0)||(tornComparar.compareTo("Q5E5")==0)){
			QuadrantQ5 quadrantQ5 = new QuadrantQ5();
			ordreTornsCompararString = quadrantQ5.calcularQuadrant(mes, any, tornComparar);
		} else if ((tornComparar.compareTo("Q5ME1")==0)||(tornComparar.compareTo("Q5ME2")==0)||(tornComparar.compareTo("Q5ME3")==0)||(tornComparar.compareTo("Q5ME4")==0)||(tornComparar.compareTo("Q5ME5")==0)){
			QuadrantQ5M quadrantQ5M = new QuadrantQ5M();
			ordreTornsCompararString = quadrantQ5M.calcularQuadrant(mes, any, tornComparar);
		} else if ((tornComparar.compareTo("Q5PROXE1")==0)||(tornComparar.compareTo("Q5PROXE2")==0)||(tornComparar.compareTo("Q5PROXE3")==0)||(tornComparar.compareTo("Q5PROXE4")==0)||(tornComparar.compareTo("Q5PROXE5")==0)){
			QuadrantQ5Proxi quadrantQ5Proxi = new QuadrantQ5Proxi();
			ordreTornsCompararString = quadrantQ5Proxi.calcularQuadrant(mes, any, tornComparar);
		} else if ((tornComparar.compareTo("Q223E1A")==0)||(tornComparar.compareTo("Q223E2B")==0)){
		    //Calcular array de torn secundari Q223
			Quadrant223 quadrant223 = new Quadrant223();
			ordreTornsCompararString = quadrant223.calcularQuadrant(mes, any, tornComparar);
		} else if ((tornComparar.compareTo("Q2E1A")==0)||(tornComparar.compareTo("Q2E2B")==0)){
		    //Calcular array de torn secundari Q2
			QuadrantQ2 quadrantQ2 = new QuadrantQ2();
			ordreTornsCompararString = quadrantQ2.calcularQuadrant(mes, any, tornComparar);
		} else if ((tornComparar.compareTo("Q3E1")==0)||(tornComparar.compareTo("Q3E2")==0)||(tornComparar.compareTo("Q3E3")==0)){
		    //Calcular array de torn secundari Q3
			QuadrantQ3 quadrantQ3 = new QuadrantQ3();
			ordreTornsCompararString = quadrantQ3.calcularQuadrant(mes, any, tornComparar);
		} else if ((tornComparar.compareTo("Q10E1T")==0)||(tornComparar.compareTo("Q10E2T")==0)||(tornComparar.compareTo("Q10E3T")==0)||
				(tornComparar.compareTo("Q10E4T")==0)||(tornComparar.compareTo("Q10E5T")==0)||(tornComparar.compareTo("Q10E6T")==0)||
				(tornComparar.compareTo("Q10E7T")==0)||(tornComparar.compareTo("Q10E8T")==0)||(tornComparar.compareTo("Q10E9T")==0)||
				(tornComparar.compareTo("Q10E10T")==0)){
			QuadrantQ10Transit quadrantQ10 = new QuadrantQ10Transit();
			ordreTornsCompararString = quadrantQ10.calcularQuadrant(mes, any, tornComparar);
		}
		
		//Creem un array de 42 elements (cada element ha de contenir el dia, torn personal i torn secundari) per parametritzar l'adaptador del GridView de l'activity
		final ItemCalendari[] dadesGridView = new ItemCalendari[42];
	        
		//Valors inicials de les 42 cel·les
		for  (int i = 0;i<42;i++){
			dadesGridView[i]=new ItemCalendari("-","-","-");
	    }
		//Generar les dades per parametritzar els elements de l'adaptador del GridView
		for (int j = 0; j < 6; j++){
			int diesSetmana[];
			int dia = 0;
			
			//Al gener, si la setmana del mes és la 52 o posterior (de l'any anterior), comencem per la setmana 0
			int numeroSetmana = cal.getSetmanaAny(mes, any);
			// Without this reset, a January starting in week 52 or later would request weeks 52 to
			// 57 of the current year instead of its opening weeks.
			if (numeroSetmana>=52 && mes==0){numeroSetmana=0;}
			//Llegim els dies de la setmana segons el numero de la setmana en aquesta iteració i l'any en curs
			diesSetmana = cal.getDiesSetmanaAny(numeroSetmana + j,any);

			// i is the column; getDiesSetmanaAny must return at least seven day numbers for the
			// week.
			for (int i = 0; i < 7; i++){
				// Stays a single space when no family below matches the personal code.
				String tornLi = " ";
				// Must come before the generic "Q5" test, since "Q5PROX..." codes also start with
				// "Q5". The week code gives how many columns are "Tr": "4" covers columns 1 to 4,
				// "5" covers 0 to 4, "6" covers 0 to 5 and "7" covers all seven. Any other code
				// marks the whole row "F". Example: "5" gives Tr for i=0..4 and F for i=5 and 6.
				if ((tornUsuari.length()>6) && (tornUsuari != null) && (tornUsuari.compareTo("CAP") != 0) && (tornUsuari.substring(0,6).compareTo("Q5PROX") == 0)){
					if ((j<6) && (ordreTornsPersonalString[j].compareTo("4")==0)){
						if ((i==1)||(i==2)||(i==3)||(i==4)){
							tornLi = "Tr";
						}else{
							tornLi = "F";
						}
					}else if ((j<6) && (ordreTornsPersonalString[j].compareTo("5")==0)){
						if ((i==0)||(i==1)||(i==2)||(i==3)||(i==4)){
							tornLi = "Tr";
						}else{
							tornLi = "F";
						}
					}else if ((j<6) && (ordreTornsPersonalString[j].compareTo("6")==0)){
						if ((i==0)||(i==1)||(i==2)||(i==3)||(i==4)||(i==5)){
							tornLi = "Tr";
						}else{
							tornLi = "F";
						}
					}else if ((j<6) && (ordreTornsPersonalString[j].compareTo("7")==0)){
						tornLi = "Tr";
					}else{
						tornLi = "F";
					}
				}else if ((tornUsuari != null) && (tornUsuari.compareTo("CAP") != 0) && (tornUsuari.substring(0,2).compareTo("Q5") == 0)){
					if ((j<6) && (ordreTornsPersonalString[j].compareTo("T")==0)){
						if (i<5){
							tornLi = "T";
						}else{
							tornLi = "F";
						}
					}else if ((j<6) && (ordreTornsPersonalString[j].compareTo("N")==0)){
						if (i<5){
							tornLi = "N";
						}else{
							tornLi = "TN";
						}
					}else if ((j<6) && (ordreTornsPersonalString[j].compareTo("M")==0)){
						if (i<5){
							tornLi = "M";
						}else{
							tornLi = "MT";
						}
					}else if ((j<6) && (ordreTornsPersonalString[j].compareTo("R")==0)){
						if ((i==3)||(i==4)||(i==5)){
							tornLi = "Rf";
						}else{
							tornLi = "F";
						}
					}else{
						tornLi=String.valueOf(ordreTornsPersonalString[j]);
					}
				}else if ((tornUsuari.length()>5) && (tornUsuari != null) && (tornUsuari.compareTo("CAP") != 0) && (tornUsuari.substring(0,5).compareTo("Q223E") == 0)){
					if ((j<6) && (ordreTornsPersonalString[j].compareTo("Tr")==0)){
						if ((i==0)||(i==1)||(i==4)||(i==5)||(i==6)){
							tornLi = "Tr";
						}else{
							tornLi = "F";
						}
					}else{
						if ((i==0)||(i==1)||(i==4)||(i==5)||(i==6)){
							tornLi = "F";
						}else{
							tornLi = "Tr";
						}
					}
				}else if ((tornUsuari != null) && (tornUsuari.compareTo("CAP") != 0) && (tornUsuari.substring(0,2).compareTo("Q2") == 0)){
					tornLi=String.valueOf(ordreTornsPersonalString[j]);
				}else if ((tornUsuari != null) && (tornUsuari.compareTo("CAP") != 0) && (tornUsuari.substring(0,2).compareTo("Q3") == 0)){
					if ((j<6) && (ordreTornsPersonalString[j].compareTo("C")==0)){
						if (i<5){
							tornLi = "Tr";
						}else{
							tornLi = "F";
						}
					}else if ((j<6) && (ordreTornsPersonalString[j].compareTo("L")==0)){
						tornLi = "Tr";
					}else{
						tornLi=String.valueOf(ordreTornsPersonalString[j]);
					}
				} else if ((tornUsuari != null) && (tornUsuari.compareTo("CAP") != 0) && (tornUsuari.substring(0,3).compareTo("Q10") == 0)){
					if ((j<6) && (ordreTornsPersonalString[j].compareTo("R3")==0)){
						if ((i==4)||(i==5)||(i==6)){
							tornLi = "R3";
						}else{
							tornLi = "F";
						}
					}else if ((j<6) && (ordreTornsPersonalString[j].compareTo("T")==0)){
						if (i<5){
							tornLi = "T";
						}else{
							tornLi = "F";
						}
					}else{
						tornLi=String.valueOf(ordreTornsPersonalString[j]);
					}
				}

				// The comparison label follows the same family rules as the personal label, but
				// reads tornComparar and ordreTornsCompararString, so the two labels in a cell are
				// computed independently.
				String tornLiComparar = " ";
				// As on the personal side, the "Q5PROX" test has to come before the plain "Q5"
				// test.
				if ((tornComparar.length()>6) && (tornComparar != null) && (tornComparar.compareTo("CAP") != 0) && (tornComparar.substring(0,6).compareTo("Q5PROX") == 0)){
					if ((j<6) && (ordreTornsCompararString[j].compareTo("4")==0)){
						if ((i==1)||(i==2)||(i==3)||(i==4)){
							tornLiComparar = "Tr";
						}else{
							tornLiComparar = "F";
						}
					}else if ((j<6) && (ordreTornsCompararString[j].compareTo("5")==0)){
						if ((i==0)||(i==1)||(i==2)||(i==3)||(i==4)){
							tornLiComparar = "Tr";
						}else{
							tornLiComparar = "F";
						}
					}else if ((j<6) && (ordreTornsCompararString[j].compareTo("6")==0)){
						if ((i==0)||(i==1)||(i==2)||(i==3)||(i==4)||(i==5)){
							tornLiComparar = "Tr";
						}else{
							tornLiComparar = "F";
						}
					}else if ((j<6) && (ordreTornsCompararString[j].compareTo("7")==0)){
						tornLiComparar = "Tr";
					}else{
						tornLiComparar = "F";
					}
				}else if ((tornComparar != null) && (tornComparar.compareTo("CAP") != 0) && (tornComparar.substring(0,2).compareTo("Q5") == 0)){
					if ((j<6) && (ordreTornsCompararString[j].compareTo("T")==0)){
						if (i<5){
							tornLiComparar = "T";
						}else{
							tornLiComparar = "F";
						}
					}else if ((j<6) && (ordreTornsCompararString[j].compareTo("N")==0)){
						if (i<5){
							tornLiComparar = "N";
						}else{
							tornLiComparar = "TN";
						}
					}else if ((j<6) && (ordreTornsCompararString[j].compareTo("M")==0)){
						if (i<5){
							tornLiComparar = "M";
						}else{
							tornLiComparar = "MT";
						}
					}else if ((j<6) && (ordreTornsCompararString[j].compareTo("R")==0)){
						if ((i==3)||(i==4)||(i==5)){
							tornLiComparar = "Rf";
						}else{
							tornLiComparar = "F";
						}
					}else{
						tornLiComparar=String.valueOf(ordreTornsCompararString[j]);
					}
				}else if ((tornComparar.length()>5) && (tornComparar != null) && (tornComparar.compareTo("CAP") != 0) && (tornComparar.substring(0,5).compareTo("Q223E") == 0)){
					if ((j<6) && (ordreTornsCompararString[j].compareTo("Tr")==0)){
						if ((i==0)||(i==1)||(i==4)||(i==5)||(i==6)){
							tornLiComparar = "Tr";
						}else{
							tornLiComparar = "F";
						}
					}else{
						if ((i==0)||(i==1)||(i==4)||(i==5)||(i==6)){
							tornLiComparar = "F";
						}else{
							tornLiComparar = "Tr";
						}
					}
				}else if ((tornComparar != null) && (tornComparar.compareTo("CAP") != 0) && (tornComparar.substring(0,2).compareTo("Q2") == 0)){
					tornLiComparar=String.valueOf(ordreTornsCompararString[j]);
				}else if ((tornComparar != null) && (tornComparar.compareTo("CAP") != 0) && (tornComparar.substring(0,2).compareTo("Q3") == 0)){
					if ((j<6) && (ordreTornsCompararString[j].compareTo("C")==0)){
						if (i<5){
							tornLiComparar = "Tr";
						}else{
							tornLiComparar = "F";
						}
					}else if ((j<6) && (ordreTornsCompararString[j].compareTo("L")==0)){
						tornLiComparar = "Tr";
					}else{
						tornLiComparar=String.valueOf(ordreTornsCompararString[j]);
					}
				} else if ((tornComparar != null) && (tornComparar.compareTo("CAP") != 0) && (tornComparar.substring(0,3).compareTo("Q10") == 0)){
					if ((j<6) && (ordreTornsCompararString[j].compareTo("R3")==0)){
						if ((i==4)||(i==5)||(i==6)){
							tornLiComparar = "R3";
						}else{
							tornLiComparar = "F";
						}
					}else if ((j<6) && (ordreTornsCompararString[j].compareTo("T")==0)){
						if (i<5){
							tornLiComparar = "T";
						}else{
							tornLiComparar = "F";
						}
					}else{
						tornLiComparar=String.valueOf(ordreTornsCompararString[j]);
					}
				}
				
			    // The cell text is the calendar day number from getDiesSetmanaAny, so leading and
			    // trailing cells can show days of the neighbouring months.
			    ItemCalendari item = new ItemCalendari(String.valueOf(diesSetmana[i]),tornLi,tornLiComparar);
                // Row-major placement: row 2, column 3 goes to index 2*7+3 = 17, and row 5, column
                // 6 fills the last index, 41.
                dadesGridView[j*7+i]= item;
            	dia++;
			}
	     }
	     // Every one of the 42 cells has been replaced by the loops above, ready for a grid
	     // adapter that reads them in index order.
	     return dadesGridView;		
    }
	
	
}
