package cat.delatoga.mossosnotes.core.quadrants;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Five-week rotation with 8.5-hour weekday shifts. Each 2012 sequence has five elements with two
 * rest weeks (F).
 */
public class QuadrantQ5_2016 {
	private static String[] any2012E1 = {"M","F","T","N","F"}; //Mati
	private static String[] any2012E2 = {"F","M","F","T","N"}; //Festiu
	private static String[] any2012E3 = {"N","F","M","F","T"}; //Nit
	private static String[] any2012E4 = {"T","N","F","M","F"}; //Tarda
	private static String[] any2012E5 = {"F","T","N","F","M"}; //Festiu

	/**
	 * Reorganitza l'ordre dels torns depenent del torn actual i del torn anterior.
	 * @param tornAnterior	Torn de la setmana anterior.
	 * @param torn	Torn de la setmana actual.
	 * @param ordreTorns	Quadrant actual.
	 * @return
	 */	
	private String[] reorganitzarTorns(String tornAnterior, String torn,String[] ordreTorns){
		// Element 0 of the returned array is the current week's shift. calcularHoresTreball relies
		// on this.
		if (torn.compareTo("T")==0){
			ordreTorns = new String[]{"T","N","F","M","F","T"};
		}else if (torn.compareTo("N")==0){
			ordreTorns = new String[]{"N","F","M","F","T","N"};
		}else if (torn.compareTo("M")==0){
			ordreTorns = new String[]{"M","F","T","N","F","M"};
		}else if (torn.compareTo("F")==0){
			// F appears twice in the cycle, once after N and once after M. The previous week's
			// shift tells the two apart, and any other value leaves ordreTorns unchanged.
			if (tornAnterior.compareTo("N")==0){
				ordreTorns = new String[]{"F","M","F","T","N","F"};
			}else if (tornAnterior.compareTo("M")==0){
				ordreTorns = new String[]{"F","T","N","F","M","F"};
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
		// Selects the 2012 starting sequence for the escamot. An unknown code keeps the "-" array.
		if (escamot.compareTo("Q52016E1")==0){
			ordreTorns = any2012E1;
		}else if (escamot.compareTo("Q52016E2")==0){
			ordreTorns = any2012E2;
		}else if (escamot.compareTo("Q52016E3")==0){
			ordreTorns = any2012E3;
		}else if (escamot.compareTo("Q52016E4")==0){
			ordreTorns = any2012E4;
		}else if (escamot.compareTo("Q52016E5")==0){
			ordreTorns = any2012E5;
		}
		//Comptem les setmanes acumulades des de 2012
		int numSetmanesTotals=numSetmana;
		// Cumulative weeks since 2012. For example, any=2014 with numSetmana=10 gives weeks(2012)
		// + weeks(2013) + 10.
		if(any>2012){
			//Incrementem el nº setmanes degut als anys anteriors
			Calendar calAny2012 = new GregorianCalendar();
			calAny2012.setFirstDayOfWeek(Calendar.MONDAY); //Dilluns primer dia de la settmana
			calAny2012.set(2012,0,1);
			// This overwrites numSetmana. It is added back in the loop's final iteration.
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
				if (escamot.compareTo("Q52016E1")==0){
					ordreTorns = new String[]{"M","F","T","N","F","M"};
				}else if (escamot.compareTo("Q52016E2")==0){
					ordreTorns = new String[]{"F","M","F","T","N","F"};
				}else if (escamot.compareTo("Q52016E3")==0){
					ordreTorns = new String[]{"N","F","M","F","T","N"};
				}else if (escamot.compareTo("Q52016E4")==0){
					ordreTorns = new String[]{"T","N","F","M","F","T"};
				}else if (escamot.compareTo("Q52016E5")==0){
					ordreTorns = new String[]{"F","T","N","F","M","F"};
				}else {
					ordreTorns = new String[]{" "," "," "," "," "};
				}
			}else{
				//Calculem el torn actual pels dies del mes especificat en el paràmetre
				int reste = numSetmanesTotals%5; //posició de 0 a 4 dins el cicle de l'escamot triat
				String torn = ordreTorns[reste]; //tiem el torn que va releativament a l'escamot de la nova setmana
				//guardem el torn de la setmana anterior
				String tornAnterior;
				// With five-element arrays, length-1 is 4, so position 0 wraps to the last week of
				// the cycle.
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
			cal.set(any,mes,1);
			cal.setFirstDayOfWeek(Calendar.MONDAY); //Dilluns primer dia de la settmana
			int numSetmana = cal.get(Calendar.WEEK_OF_YEAR);
			quadrant=calcularQuadrantMes(numSetmana,any,mes,escamot);
		}else{
			//quadrant per posar buit ("-") en tots els dies ( en cas de voler visualitzar anys < 2012 posar -)
			quadrant= new String[]{"-","-","-","-","-","-"};
		}
		return quadrant;
	}

	/** Càlcula les hores que s'han de treballar depenent del quadrant. 
	 * @param escamot
	 * @param anyPolicialIncici
	 * @return
	 */
	public long calcularHoresTreball(String escamot, int anyPolicialIncici) {
		//Establim les dates d'inici i fi de l'acord
		Calendar cal = new GregorianCalendar();
		// The period runs from February 1 of anyPolicialIncici to January 31 of the following
		// year, inclusive. Both dates keep the same time of day, so the <= comparison includes the
		// final day.
		cal.set(anyPolicialIncici+1,0,31);	
		Long dataFi = cal.getTimeInMillis();
		cal.set(anyPolicialIncici,1,1);	
		Long data = cal.getTimeInMillis();
		// Monday must be set as the first day before WEEK_OF_YEAR is read in the loop.
		cal.setFirstDayOfWeek(Calendar.MONDAY); //Dilluns primer dia de la settmana		
		long horesTotals = 0;
		//Calculem les hores del Quadrant
		while(data <= dataFi){
			//quadrant especificat
			int numSetmana = cal.get(Calendar.WEEK_OF_YEAR);
			// The calculation runs once per day, using the calendar's own year and month, so the
			// January correction in calcularQuadrantMes applies.
			String[] ordreTorns = calcularQuadrantMes(numSetmana,cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),escamot);

			//dia a dia torn realitzat
			int dia = cal.get(Calendar.DAY_OF_WEEK);
			//Si la setmana 1 cau al desembre, calculem el torn amb l'any següent
			if (numSetmana==1 && cal.get(Calendar.MONTH)==11 ){
				ordreTorns= calcularQuadrantMes(numSetmana,cal.get(Calendar.YEAR)+1,0,escamot);
			}
			//Afegim els mil·lisegons del torn
			long horesDia = calcularHoresQuadrant(ordreTorns[0], dia);
			horesTotals = horesTotals + horesDia;
			//Afegim un dia al calendar i recalculem l'altre el data.
			cal.add(Calendar.DATE, 1);
			data = cal.getTimeInMillis();
		}
		
		// The total is the sum of daily milliseconds. For example, 1 weekday of T plus 1 Saturday
		// of M gives 30600000 + 43200000 = 73800000.
		return horesTotals;
	}

	/** Obté els mil·lisegons que es realitza un torn 
	 * @param torn
	 * @param dia
	 * @return
	 */
	private long calcularHoresQuadrant(String torn, int dia) {
		long hores =0;
		if (torn.compareTo("T")==0){ // Torn tarda
			// The day values follow Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday. T
			// counts no time on weekends.
			switch (dia) {
			case 1:	//diumenge
				break;
			case 7: //dissabte
				break;
			default:
				// 8.5 h × 3,600,000 ms = 30,600,000 ms.
				hores =  30600000; //8,5 hores en mil·lisegons
				break;
			}
		}else if (torn.compareTo("M")==0){ // Torn mati			
			switch (dia) {
			case 1:	//diumenge
				// 12 × 3600 × 1000 = 43,200,000. This fits in an int before being widened to long.
				hores = 12*3600*1000; //12 hores en mil·lisegons
				break;
			case 7: //dissabte
				hores = 12*3600*1000;
				break;
			default:
				hores =  30600000;
				break;
			}
		}else if (torn.compareTo("N")==0){ // Torn nit
			switch (dia) {
			case 1:	//diumenge
				hores =  12*3600*1000;
				break;
			case 7: //dissabte
				hores =  12*3600*1000;
				break;
			default:
				hores =  30600000;
				break;
			}
		}
		// F or any unknown shift counts 0 ms.
		return hores;
	}

}
