/*
 * Works out which six-week slice of a ten-week shift rotation applies to a month for one escamot
 * code. calcularQuadrant takes the week number of the first day of the month, with Monday as the
 * week start, and passes it to calcularQuadrantMes. That method counts weeks since 2012, uses the
 * count modulo 10 as an index into the escamot's row, and asks reorganitzarTorns for the six
 * shifts starting there. The ten static rows are shared by all calls, and several steps print
 * trace lines to standard output.
 */
package cat.delatoga.mossosnotes.core.quadrants;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class QuadrantQ10Transit {

	/**
	 * Each row is the cycle R1 F R2 R3 F M F N F T started at a different entry; for example, E2
	 * starts at the second entry and E4 at the fifth.
	 */
	private static String[] any2012E1 = {"R1","F", "R2", "R3", "F", "M", 		"F", "N", "F", "T"};
	private static String[] any2012E2 = {"F", "R2", "R3", "F", "M", "F", 		"N", "F", "T", "R1"};
	private static String[] any2012E3 = {"R2", "R3", "F", "M", "F", "N", 		"F", "T", "R1", "F"};
	private static String[] any2012E4 = {"F", "M", "F", "N", "F", "T", 			"R1", "F", "R2", "R3"};
	private static String[] any2012E5 = {"R3", "F", "M", "F", "N", "F", 		"T", "R1", "F", "R2"};
	private static String[] any2012E6 = {"N", "F", "T", "R1", "F", "R2", 		"R3", "F", "M", "F"};
	private static String[] any2012E7 = {"T", "R1", "F", "R2", "R3", "F", 		"M", "F", "N", "F"};
	private static String[] any2012E8 = {"M", "F", "N", "F", "T", "R1", 		"F", "R2", "R3", "F"};
	private static String[] any2012E9 = {"F", "T", "R1", "F", "R2", "R3", 		"F", "M", "F", "N"};
	private static String[] any2012E10 = {"F", "N", "F", "T", "R1", "F", 		"R2", "R3", "F", "M"};


	/**
	 * Returns the six shifts that follow torn in the cycle. F occurs four times in the cycle, so
	 * the shift before it (R1, R3, M or N) picks which run applies; any other previous shift
	 * leaves the ten-entry input unchanged. Codes outside the cycle, such as the dashes of an
	 * unknown escamot, give six asterisks.
	 */
	private String[] reorganitzarTorns(String tornAnterior, String torn, String[] ordreTorns) {
		
		System.out.println("******************** ---> Torn: "+torn+" - Torn anterior:"+ tornAnterior);
		if (torn.compareTo("R1")==0) {
			ordreTorns = new String[] {"R1", "F", "R2", "R3", "F", "M"};
		}
		else if (torn.compareTo("R2")==0) {
			ordreTorns = new String[] {"R2", "R3", "F", "M", "F", "N"};
		}
		else if (torn.compareTo("R3")==0) {
			ordreTorns = new String[] {"R3", "F", "M", "F", "N", "F"};
		}
		else if (torn.compareTo("M")==0) {
			ordreTorns = new String[] {"M", "F", "N", "F", "T", "R1"};
		}
		else if (torn.compareTo("N")==0) {
			ordreTorns = new String[] {"N", "F", "T", "R1", "F", "R2"};
		}
		else if (torn.compareTo("T")==0) {
			ordreTorns = new String[] {"T", "R1", "F", "R2", "R3", "F"};
		}
		else if (torn.compareTo("F")==0) {
			if (tornAnterior.compareTo("R1")==0) {
				ordreTorns = new String[] {"F", "R2", "R3", "F", "M", "F"};
			}
			else if (tornAnterior.compareTo("R3")==0) {
				ordreTorns = new String[] {"F", "M", "F", "N", "F", "T"};
			}
			else if (tornAnterior.compareTo("N")==0) {
				ordreTorns = new String[] {"F", "T", "R1", "F", "R2", "R3"};
			}
			else if (tornAnterior.compareTo("M")==0) {
				ordreTorns = new String[] {"F", "N", "F", "T", "R1", "F"};
			}
		} else {
			ordreTorns = new String[] {"*","*","*","*","*","*"};
		}

		return ordreTorns;
	}


	public String[] calcularQuadrantMes(int numSetmana, int any, int mes, String escamot) {

		// An unrecognised escamot keeps these dashes, one per week of the ten-week cycle, so the
		// later index %10 stays within them.
		String[] ordreTorns = {"-","-","-","-","-","-","-","-","-","-"};

		if (escamot.compareTo("Q10E1T")==0) {
			ordreTorns = any2012E1;
		} else if (escamot.compareTo("Q10E2T")==0) {
			ordreTorns = any2012E2;
		} else if (escamot.compareTo("Q10E3T")==0) {
			ordreTorns = any2012E3;
		} else if (escamot.compareTo("Q10E4T")==0) {
			ordreTorns = any2012E4;
		} else if (escamot.compareTo("Q10E5T")==0) {
			ordreTorns = any2012E5;
		} else if (escamot.compareTo("Q10E6T")==0) {
			ordreTorns = any2012E6;
		} else if (escamot.compareTo("Q10E7T")==0) {
			ordreTorns = any2012E7;
		} else if (escamot.compareTo("Q10E8T")==0) {
			ordreTorns = any2012E8;
		} else if (escamot.compareTo("Q10E9T")==0) {
			ordreTorns = any2012E9;
		} else if (escamot.compareTo("Q10E10T")==0) {
			ordreTorns = any2012E10;
		}

		// If per calcular els dies que corresponen al mes dels seleccionats per l'usuari
		int numSetmanesTotals = numSetmana;

		String torn;
		String tornAnterior;

		// From 2013 on, the week count runs from 2012: the weeks of 2012 and of each full year up
		// to any-1, each taken from getActualMaximum(WEEK_OF_YEAR), plus numSetmana for the year
		// itself. For 2012 the count is numSetmana alone.
		if (any>2012) {
			// CALCULAR SETMANES DE DIFERENCIA 

			Calendar cal = new GregorianCalendar();
			cal.setFirstDayOfWeek(Calendar.MONDAY);
			cal.set(2012,0,1);
			numSetmanesTotals = cal.getActualMaximum(Calendar.WEEK_OF_YEAR);
			for(int i = 2013; i<=any; i++) {
				System.out.println(" --> Any tractat: "+i);
				Calendar calAny = new GregorianCalendar();
				calAny.setFirstDayOfWeek(Calendar.MONDAY);
				calAny.set(i,0,1);
				if (i==any) {
					numSetmanesTotals = numSetmanesTotals + numSetmana;
				} else {
					numSetmanesTotals = numSetmanesTotals + calAny.getActualMaximum(Calendar.WEEK_OF_YEAR);
				}
				System.out.println("setmanes totals Any "+i+": "+calAny.getActualMaximum(Calendar.WEEK_OF_YEAR));
				System.out.println("setmanes totals: "+numSetmanesTotals);
			}
			
		}

		// A week number of 52 or more in January means the day counted still falls in the previous
		// year's last week. The call is therefore repeated for December of the previous year with
		// the same week number, and since mes is then 11, the recursion stops after one level.
		if (numSetmana>=52 && mes==0 && any!=2012) {
			// Si pertany al primer mes del quadrant i nomes tenim una setmana en el mes actual, considerem la primera setmana per al mes december de l'any anterior
			ordreTorns = calcularQuadrantMes(numSetmana,any-1 , 11, escamot);
		} else if (numSetmana>=52 && mes==0 && any==2012){
			// Si pertany al primer mes del quadrant i nomes tenim una setmana en el mes actual, considerem la setmana inicial per al mes actual en concret

			if (escamot.compareTo("Q10E1T")==0) {
				// In 2012 there is no earlier year, so the escamot's ten-entry row is returned as
				// stored, without rotation, and the caller receives the shared static array
				// itself.
				ordreTorns = any2012E1;
			} else if (escamot.compareTo("Q10E2T")==0) {
				ordreTorns = any2012E2;
			} else if (escamot.compareTo("Q10E3T")==0) {
				ordreTorns = any2012E3;
			} else if (escamot.compareTo("Q10E4T")==0) {
				ordreTorns = any2012E4;
			} else if (escamot.compareTo("Q10E5T")==0) {
				ordreTorns = any2012E5;
			} else if (escamot.compareTo("Q10E6T")==0) {
				ordreTorns = any2012E6;
			} else if (escamot.compareTo("Q10E7T")==0) {
				ordreTorns = any2012E7;
			} else if (escamot.compareTo("Q10E8T")==0) {
				ordreTorns = any2012E8;
			} else if (escamot.compareTo("Q10E9T")==0) {
				ordreTorns = any2012E9;
			} else if (escamot.compareTo("Q10E10T")==0) {
				ordreTorns = any2012E10;
			} else {
				ordreTorns = new String[] {" "," "," "," "," "," "};
			}


		} else {


			// Reorganitzar torns si cal
			
			int reste = numSetmanesTotals%10;
			// Worked example: in 2012 at week 14, 14 % 10 = 4, so for Q10E1T torn is F and the
			// previous entry is R3, which gives F M F N F T. At index 0 the previous shift wraps
			// round to the last entry.
			torn = ordreTorns[reste];

			// Torn anterior
			if (reste==0) {
				tornAnterior = ordreTorns[ordreTorns.length-1];
			} else {
				tornAnterior = ordreTorns[reste-1];
			}

			ordreTorns = reorganitzarTorns(tornAnterior, torn, ordreTorns);
			
			System.out.println("Torn setmana: "+torn+" -- Torn anterior: "+tornAnterior);
			// Only the first five of the six returned shifts are printed.
			for (int j=0; j<5; j++) {
				System.out.print(ordreTorns[j]+" , ");
			}
			System.out.println("");
		}




		return ordreTorns;
	}

	public String[] calcularQuadrant(int mes, int any, String escamot) {
		String[] resultat;
		// Years before 2012 get six dashes without the escamot being consulted.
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

}
