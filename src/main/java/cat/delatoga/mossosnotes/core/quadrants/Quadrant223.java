package cat.delatoga.mossosnotes.core.quadrants;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class Quadrant223 {
	
	/**
	 * Six-week base orders for 2012; the two escamots run opposite phases.
	 */
	private static String[] any2012E1A = {"F223", "Tr223", "F223", "Tr223", "F223", "Tr223"};
	private static String[] any2012E2B = {"Tr223", "F223", "Tr223", "F223", "Tr223", "F223"};

	/**
	 * Only torn matters: the result is the alternating order starting one step behind it.
	 * tornAnterior and ordreTorns are ignored.
	 */
	private String[] reorganitzarTorns(String tornAnterior, String torn, String[] ordreTorns) {
		String[] ordreNou;
				
		if (torn.compareTo("Tr223")==0) {
			ordreNou = new String[] {"F223", "Tr223", "F223", "Tr223", "F223", "Tr223"};
		} else {
			ordreNou = new String[] {"Tr223", "F223", "Tr223", "F223", "Tr223", "F223"};
		}
		
		return ordreNou;
	}
	
	public String[] calcularQuadrantMes(int numSetmana, int any, int mes, String escamot) {
		String[] ordreTorns = {"-","-","-","-","-","-"};

		if (escamot.compareTo("Q223E1A")==0) {
			ordreTorns = any2012E1A;
		} else if (escamot.compareTo("Q223E2B")==0) {
			ordreTorns = any2012E2B;
		}
		// If per calcular els dies que corresponen al mes dels seleccionats per l'usuari
		int numSetmanesTotals = numSetmana;

		String torn;
		String tornAnterior;

		// Counts weeks from the start of 2012 by adding each full year's week count, then the
		// current week number for the target year itself.
		if (any>2012) {
			// CALCULAR SETMANES DE DIFERENCIA 

			Calendar cal = new GregorianCalendar();
			cal.setFirstDayOfWeek(Calendar.MONDAY);
			cal.set(2012,0,1);
			numSetmanesTotals = cal.getActualMaximum(Calendar.WEEK_OF_YEAR);
			for(int i = 2013; i<=any; i++) {
				Calendar calAny = new GregorianCalendar();
				calAny.setFirstDayOfWeek(Calendar.MONDAY);
				calAny.set(i,0,1);
				if (i==any) {
					numSetmanesTotals = numSetmanesTotals + numSetmana;
				} else {
					numSetmanesTotals = numSetmanesTotals + calAny.getActualMaximum(Calendar.WEEK_OF_YEAR);
				}
			}
		}

		// A January 1st that falls in week 52 or 53 belongs to the previous December's cycle, so
		// the method recurses with month 11 of the prior year.
		if (numSetmana>=52 && mes==0 && any!=2012) {
			// Si pertany al primer mes del quadrant i nomes tenim una setmana en el mes actual, considerem la primera setmana per al mes december de l'any anterior
			ordreTorns = calcularQuadrantMes(numSetmana,any-1 , 11, escamot);
		} else if (numSetmana>=52 && mes==0 && any==2012){
			// Si pertany al primer mes del quadrant i nomes tenim una setmana en el mes actual, considerem la setmana inicial per al mes actual en concret

			if (escamot.compareTo("Q223E1A")==0) {
				ordreTorns = new String[] {"F223", "Tr223", "F223", "Tr223", "F223", "Tr223"};
			} else if (escamot.compareTo("Q223E2B")==0) {
				ordreTorns = new String[] {"Tr223", "F223", "Tr223", "F223", "Tr223", "F223"};
			} else {
				ordreTorns = new String[] {" "," "," "," "," "," "};
			}

		} else {


			// Reorganitzar torns si cal
			int reste = numSetmanesTotals%2;
			torn = ordreTorns[reste];

			// Torn anterior
			if (reste==0) {
				tornAnterior = ordreTorns[ordreTorns.length-1];
			} else {
				tornAnterior = ordreTorns[reste-1];
			}


			ordreTorns = reorganitzarTorns(tornAnterior, torn, ordreTorns);
		}

		return ordreTorns;
	}
	
	public String[] calcularQuadrant(int mes, int any, String escamot) {
		String[] resultat;
		if (any>=2012) {
			Calendar cal = new GregorianCalendar();
			cal.set(any,mes,1);
			cal.setFirstDayOfWeek(Calendar.MONDAY);
			int numSetmana = cal.get(Calendar.WEEK_OF_YEAR);	
			resultat = calcularQuadrantMes(numSetmana, any, mes, escamot);
			
		} else {
			String[] ordreTorns = {"-","-","-","-","-","-"};
			resultat =  ordreTorns;
		}
		
		return resultat;
	}

	/**
	 * Totals the working milliseconds from 1 February of the given year to 31 January of the next,
	 * one day per step.
	 */
	public long calcularHoresTreball(String escamot, int anyPolicialIncici) {
		Calendar cal = new GregorianCalendar();
		cal.set((anyPolicialIncici+1),0,31);
		Long dataFi = cal.getTimeInMillis();
		cal.set(anyPolicialIncici,1,1);
		Long data = cal.getTimeInMillis();
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		
		long horesTotals = 0;
		
		while (data<=dataFi) {
			int numSetmana = cal.get(Calendar.WEEK_OF_YEAR);
			String[] ordreTorns = calcularQuadrantMes(numSetmana,cal.get(Calendar.YEAR),cal.get(Calendar.MONTH), escamot);
			int dia = cal.get(Calendar.DAY_OF_WEEK);
			
			// Si els darrers dies de desembre ja son la setmana 1, considerem el quadrant del gener de l'any seguent
			if (numSetmana==1 && cal.get(Calendar.MONTH)==11) {
				ordreTorns = calcularQuadrantMes(numSetmana,cal.get(Calendar.YEAR)+1,0, escamot);
			}
			
			long horesDia = calcularHoresQuadrant(ordreTorns[0],dia);
			horesTotals += horesDia;
			
			cal.add(Calendar.DAY_OF_MONTH, 1);
			data = cal.getTimeInMillis();
		}
		
		return horesTotals;
	}
	
	/**
	 * Only Tr223 counts: 43200000 ms is 12 h on weekends and 30600000 ms is 8.5 h on other days.
	 * Any other code gives 0.
	 */
	private long calcularHoresQuadrant(String torn, int dia) {
		long longValue = 0;

		if (torn.compareTo("Tr223")==0) {
			switch (dia) {
			case Calendar.SATURDAY: 
				longValue = 43200000;	// 12h
				break;
			case Calendar.SUNDAY:
				longValue = 43200000;	// 12h
				break;
			default:
				longValue = 30600000;	// 8,5h
				break;
			}

		} else {
			longValue = 0;
		}
		return longValue;
	}
}
