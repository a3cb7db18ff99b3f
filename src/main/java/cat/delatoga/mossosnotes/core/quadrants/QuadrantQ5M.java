package cat.delatoga.mossosnotes.core.quadrants;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Five-week rotation for the Q5M teams (escamot Q5ME1 to Q5ME5). The arrays are shared static
 * state, and each ends with the same shift it starts with.
 */
public class QuadrantQ5M {
	private static String[] any2012E1 = {"N","F","T","M","R","N"}; //Nit
	private static String[] any2012E2 = {"R","N","F","T","M","R"}; //Descans
	private static String[] any2012E3 = {"M","R","N","F","T","M"}; //Mati
	private static String[] any2012E4 = {"T","M","R","N","F","T"}; //Tarda
	private static String[] any2012E5 = {"F","T","M","R","N","F"}; //Festiu

	/**
	 * Reorganitza l'ordre dels torns depenent del torn actual i del torn anterior.
	 * @param tornAnterior	Torn de la setmana anterior.
	 * @param torn	Torn de la setmana actual.
	 * @param ordreTorns	Quadrant actual.
	 * @return
	 */	
	private String[] reorganitzarTorns(String tornAnterior, String torn,String[] ordreTorns){
		// The result always starts with the current week's shift, so element 0 is this week's
		// shift. The rest follows the fixed cycle T, M, R, N, F.
		if (torn.compareTo("T")==0){
			ordreTorns = new String[]{"T","M","R","N","F","T"};
		}else if (torn.compareTo("M")==0){
			ordreTorns = new String[]{"M","R","N","F","T","M"};
		}else if (torn.compareTo("N")==0){
			ordreTorns = new String[]{"N","F","T","M","R","N"};
		}else if (torn.compareTo("F")==0){
			// F and R can each come after either M or N, so the previous week's shift picks which
			// sequence applies. Any other previous shift leaves ordreTorns unchanged.
			if (tornAnterior.compareTo("M")==0){
				ordreTorns = new String[]{"R","N","F","T","M","R"};
			}else if (tornAnterior.compareTo("N")==0){
				ordreTorns = new String[]{"F","T","M","R","N","F"};
			}
		}else if (torn=="R"){
			if (tornAnterior=="M"){
				ordreTorns = new String[]{"R","N","F","T","M","R"};
			}else if (tornAnterior=="N"){
				ordreTorns = new String[]{"F","T","M","R","N","F"};
			}
		}
		return ordreTorns;
	}
	
	/**
	 * Calcula els torns pels dies de la setmana del mes actual
	 * Primer calculem des de l'any 2012 
	 * @param numSetmana
	 * @param any
	 * @param mes
	 * @param escamot
	 * @return
	 */
	public String[] calcularQuadrantMes(int numSetmana, int any,int mes, String escamot){
		// cas any 2012 (Anys anteriors no cal)
		String[] ordreTorns = {"-","-","-","-","-","-"} ; //Iniciem el quadrant
		// These are the 2012 starting sequences. An unknown escamot keeps the "-" placeholder
		// array.
		if (escamot.compareTo("Q5ME1")==0){
			ordreTorns = any2012E1;
		}else if (escamot.compareTo("Q5ME2")==0){
			ordreTorns = any2012E2;
		}else if (escamot.compareTo("Q5ME3")==0){
			ordreTorns = any2012E3;
		}else if (escamot.compareTo("Q5ME4")==0){
			ordreTorns = any2012E4;
		}else if (escamot.compareTo("Q5ME5")==0){
			ordreTorns = any2012E5;
		}
		//Comptem les setmanes acumulades des de 2012
		int numSetmanesTotals=numSetmana;
		// Weeks are counted from 2012. For example, with any=2014 the total is weeks(2012) +
		// weeks(2013) + numSetmana.
		if(any>2012){
			//Incrementem el nº setmanes degut als anys anteriors
			Calendar calAny2012 = new GregorianCalendar();
			// Monday must be set as the first day before asking for week counts, so that they
			// match the numSetmana computed by the caller.
			calAny2012.setFirstDayOfWeek(Calendar.MONDAY); //Dilluns primer dia de la settmana
			calAny2012.set(2012,0,1);
			// This replaces numSetmana rather than adding to it. The loop adds the current year's
			// numSetmana back on its last pass.
			numSetmanesTotals=calAny2012.getActualMaximum(Calendar.WEEK_OF_YEAR);//Setmanes totals de 2012
			//Recorrem els anys següents fins l'any passat per parametre i acumulem les setmanes que tenen cada un.
			for(int anyActual=2013;anyActual<=any;anyActual++){
				Calendar calAux = new GregorianCalendar();
				calAux.setFirstDayOfWeek(Calendar.MONDAY);
				calAux.set(anyActual,0,1);	
				// Only the target year adds its partial week number. Each year before it adds its
				// full number of weeks.
				if(anyActual==any){
					numSetmanesTotals=numSetmanesTotals+numSetmana;
				}else{
					//Sumem les setmanes del següent any
					numSetmanesTotals=numSetmanesTotals+calAux.getActualMaximum(Calendar.WEEK_OF_YEAR);
				}
				
			}
			
		}
		//Casuística de la setmana de gener que pertany a l'any anterior
		if (numSetmana>=52 && mes==0 && any!=2012 ){
			//Passem el mateix torn del últim mes del any anterior
			ordreTorns = calcularQuadrantMes(numSetmana,any-1,11,escamot);
		}else{
			//Cas que volem calcular el Calendari del 2012
			if (numSetmana>=52 && mes==0 && any==2012 ){
				//Aquí controlem els primers dies de gener de 2012, que pertanyen a l'última setmana de 2011
				if (escamot.compareTo("Q5ME1")==0){
					ordreTorns = new String[]{"N","F","T","M","R","N"};
				}else if (escamot.compareTo("Q5ME2")==0){
					ordreTorns = new String[]{"R","N","F","T","M","R"};
				}else if (escamot.compareTo("Q5ME3")==0){
					ordreTorns = new String[]{"M","R","N","F","T","M"};
				}else if (escamot.compareTo("Q5ME4")==0){
					ordreTorns = new String[]{"T","M","R","N","F","T"};
				}else if (escamot.compareTo("Q5ME5")==0){
					ordreTorns = new String[]{"F","T","M","R","N","F"};
				}else {
					ordreTorns = new String[]{" "," "," "," "," "," "};
				}
			}else{
				//Calculem el torn actual pels dies del mes especificat en el paràmetre
				int reste = numSetmanesTotals%5; //posició de 0 a 4 dins el cicle de l'escamot triat
				String torn = ordreTorns[reste]; //tiem el torn que va releativament a l'escamot de la nova setmana
				//guardem el torn de la setmana anterior
				String tornAnterior;
				// A position of 0 takes the last array element as the previous shift, wrapping
				// around the cycle.
				if (reste==0){
					tornAnterior=ordreTorns[ordreTorns.length-1];
				}else{
					tornAnterior = ordreTorns[reste-1];
				}
				//Realoquem el quadrant per a la setmana actual
				ordreTorns = reorganitzarTorns(tornAnterior, torn, ordreTorns);
			}
		}
		return ordreTorns;
	}
	
	/**
	 * Calcula els torns del mes actual de l'any i el mes indicat com a paràmetre
	 * Primer calculem la setmana de l'any
	 * Criteri funcionament calendar, nosaltres especifiquem el mes de 0 a 11 (0 Gener) i de 2000 ...
	 * @param mes
	 * @param any
	 * @param escamot
	 * @return
	 */
	public String[] calcularQuadrant(int mes,int any, String escamot){
		String[] quadrant;
		if(any>=2012){
			Calendar cal = new GregorianCalendar();
			// The year, month and day are set on a new calendar, so the hour stays at the current
			// time. Only the week field is used.
			cal.set(any,mes,1);
			cal.setFirstDayOfWeek(Calendar.MONDAY); //Dilluns primer dia de la settmana
			// A January 1 that falls in the last week of the previous year gives 52 or 53 here.
			// calcularQuadrantMes handles that case.
			int numSetmana = cal.get(Calendar.WEEK_OF_YEAR);
			quadrant=calcularQuadrantMes(numSetmana,any,mes,escamot);
		}else{
			//quadrant per posar buit ("-") en tots els dies ( en cas de voler visualitzar anys < 2012 posar -)
			quadrant= new String[]{"-","-","-","-","-","-"};
		}
		return quadrant;
	}

}
