package cat.delatoga.mossosnotes.core.quadrants;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Five-week rotation for the Q5PROX teams. The shift codes are F, 4, 5, 6 and 7.
 */
public class QuadrantQ5Proxi {
	private static String[] any2012E1 = {"6","4","7","F","5","6"};
	private static String[] any2012E2 = {"5","6","4","7","F","5"};
	private static String[] any2012E3 = {"F","5","6","4","7","F"};
	private static String[] any2012E4 = {"7","F","5","6","4","7"};
	/**
	 * E5 starts with the shift 4 sequence.
	 */
	private static String[] any2012E5 = {"4","7","F","5","6","4"};

	/**
	 * Reorganitza l'ordre dels torns depenent del torn actual.
	 * @param tornAnterior	Torn de la setmana anterior.
	 * @param torn	Torn de la setmana actual.
	 * @param ordreTorns	Quadrant actual.
	 * @return
	 */	
	private String[] reorganitzarTorns(String tornAnterior, String torn,String[] ordreTorns){
		// The previous shift is not used here. Each shift maps to exactly one sequence starting
		// with it, and an unknown code returns ordreTorns unchanged.
		if (torn.compareTo("F")==0){
			ordreTorns = new String[]{"F","5","6","4","7","F"};
		}else if (torn.compareTo("4")==0){
			ordreTorns = new String[]{"4","7","F","5","6","4"};
		}else if (torn.compareTo("5")==0){
			ordreTorns = new String[]{"5","6","4","7","F","5"};
		}else if (torn.compareTo("6")==0){
			ordreTorns = new String[]{"6","4","7","F","5","6"};
		}else if (torn.compareTo("7")==0){
			ordreTorns = new String[]{"7","F","5","6","4","7"};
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
		// These are the 2012 starting sequences for Q5PROXE1 to E5. An unknown escamot keeps the
		// "-" array.
		if (escamot.compareTo("Q5PROXE1")==0){
			ordreTorns = any2012E1;
		}else if (escamot.compareTo("Q5PROXE2")==0){
			ordreTorns = any2012E2;
		}else if (escamot.compareTo("Q5PROXE3")==0){
			ordreTorns = any2012E3;
		}else if (escamot.compareTo("Q5PROXE4")==0){
			ordreTorns = any2012E4;
		}else if (escamot.compareTo("Q5PROXE5")==0){
			ordreTorns = any2012E5;
		}
		//Comptem les setmanes acumulades des de 2012
		int numSetmanesTotals=numSetmana;
		// Weeks are counted cumulatively since 2012, in the same way as the other quadrants. For
		// example, any=2013 gives weeks(2012) + numSetmana.
		if(any>2012){
			//Incrementem el nº setmanes degut als anys anteriors
			Calendar calAny2012 = new GregorianCalendar();
			calAny2012.setFirstDayOfWeek(Calendar.MONDAY); //Dilluns primer dia de la settmana
			calAny2012.set(2012,0,1);
			// This overwrites numSetmana. The loop adds it back only for the target year.
			numSetmanesTotals=calAny2012.getActualMaximum(Calendar.WEEK_OF_YEAR);//Setmanes totals de 2012
			//Recorrem els anys següents fins l'any passat per parametre i acumulem les setmanes que tenen cada un.
			for(int anyActual=2013;anyActual<=any;anyActual++){
				Calendar calAux = new GregorianCalendar();
				calAux.setFirstDayOfWeek(Calendar.MONDAY);
				calAux.set(anyActual,0,1);	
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
				if (escamot.compareTo("Q5PROXE1")==0){
					ordreTorns = new String[]{"6","4","7","F","5","6"};
				}else if (escamot.compareTo("Q5PROXE2")==0){
					ordreTorns = new String[]{"5","6","4","7","F","5"};
				}else if (escamot.compareTo("Q5PROXE3")==0){
					ordreTorns = new String[]{"F","5","6","4","7","F"};
				}else if (escamot.compareTo("Q5PROXE4")==0){
					ordreTorns = new String[]{"7","F","5","6","4","7"};
				}else if (escamot.compareTo("Q5PROXE5")==0){
					ordreTorns = new String[]{"4","7","F","5","6","4"};
				}else {
					ordreTorns = new String[]{" "," "," "," "," "};
				}
			}else{
				//Calculem el torn actual pels dies del mes especificat en el paràmetre
				int reste = numSetmanesTotals%5; //posició de 0 a 4 dins el cicle de l'escamot triat
				String torn = ordreTorns[reste]; //tiem el torn que va releativament a l'escamot de la nova setmana
				//guardem el torn de la setmana anterior
				String tornAnterior;
				// Position 0 wraps to the last element to find the previous week's shift.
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
			// The week number is read after Monday is set as the first day, so it matches the
			// counting in calcularQuadrantMes.
			cal.set(any,mes,1);
			cal.setFirstDayOfWeek(Calendar.MONDAY);
			int numSetmana = cal.get(Calendar.WEEK_OF_YEAR);
			quadrant=calcularQuadrantMes(numSetmana,any,mes,escamot);
		}else{
			//quadrant per posar buit ("-") en tots els dies ( en cas de voler visualitzar anys < 2012 posar -)
			quadrant= new String[]{"-","-","-","-","-","-"};
		}
		return quadrant;
	}

}
