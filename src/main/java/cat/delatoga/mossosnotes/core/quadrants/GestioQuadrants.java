/*
 * Turns a quadrant code into a shift ordering, and a shift code into a day letter.
 * calcularQuadrant upper-cases the code, builds a fresh instance of the matching quadrant class
 * and returns what its calcularQuadrant(mes, any, escamot) gives; no state is kept between calls.
 * calcularLletraQuadrant does not depend on it: it maps a shift code plus a day position to the
 * letter shown for that day, using the position modulo 7.
 */
package cat.delatoga.mossosnotes.core.quadrants;

public class GestioQuadrants {
	
	/**
	 * Calcula el quadrant del mes solicitat per a l'escamot indicat
	 * @param quadrant
	 * @param mes
	 * @param any
	 * @param escamot
	 * @return
	 */

	public static String[] calcularQuadrant(String quadrant, int mes, int any, String escamot) {
		String[] resultat = null;

		// Each branch upper-cases the code again, so q5m and Q5M match the same class; a null code
		// throws NullPointerException here. Every test is an exact match, so Q10 never catches
		// Q102016.
		if (quadrant.toUpperCase().compareTo("Q5")==0) {
			// Resultat segons quadrant de 5
			QuadrantQ5 quadrantQ5 = new QuadrantQ5();
			resultat = quadrantQ5.calcularQuadrant(mes, any, escamot);

		} else if (quadrant.toUpperCase().compareTo("Q52016")==0) {
			// Resultat segons quadrant de 5 - 2016
			QuadrantQ5_2016 quadrantQ5_2016 = new QuadrantQ5_2016();
			resultat = quadrantQ5_2016.calcularQuadrant(mes, any, escamot);

		} else if (quadrant.toUpperCase().compareTo("Q58H")==0) {
			// Resultat segons quadrant de 5 - 8H
			QuadrantQ5_8h quadrantQ5_8h = new QuadrantQ5_8h();
			resultat = quadrantQ5_8h.calcularQuadrant(mes, any, escamot);

		} else if (quadrant.toUpperCase().compareTo("Q58H2016")==0) {
			// Resultat segons quadrant de 5 - 8H - 2016
			QuadrantQ5_8h_2016 quadrantQ5_8h = new QuadrantQ5_8h_2016();
			resultat = quadrantQ5_8h.calcularQuadrant(mes, any, escamot);

		} else if (quadrant.toUpperCase().compareTo("Q5M")==0) {
			// Resultat segons quadrant Q5M
			QuadrantQ5M quadrantQ5M = new QuadrantQ5M();
			resultat = quadrantQ5M.calcularQuadrant(mes, any, escamot);

		} else if (quadrant.toUpperCase().compareTo("Q5PROX")==0) {
			// Resultat segons quadrant Q5 Proxi
			QuadrantQ5Proxi quadrantQ5Proxi = new QuadrantQ5Proxi();
			resultat = quadrantQ5Proxi.calcularQuadrant(mes, any, escamot);

		} else if (quadrant.toUpperCase().compareTo("Q223")==0) {
			// Resultat segons quadrant de 2-2-3
			Quadrant223 quadrant223 = new Quadrant223();
			resultat = quadrant223.calcularQuadrant(mes, any, escamot);

		} else if (quadrant.toUpperCase().compareTo("Q2")==0) {
			// Resultat segons quadrant Q2
			QuadrantQ2 quadrantQ2 = new QuadrantQ2();
			resultat = quadrantQ2.calcularQuadrant(mes, any, escamot);

		} else if (quadrant.toUpperCase().compareTo("Q3")==0) {
			// Resultat segons quadrant Q3
			QuadrantQ3 quadrantQ3 = new QuadrantQ3();
			resultat = quadrantQ3.calcularQuadrant(mes, any, escamot);

		} else if (quadrant.toUpperCase().compareTo("Q102016")==0) {
			// Resultat segons quadrant de 10 * Transit - 2016
			QuadrantQ10_2016Transit quadrantQ10_2016Transit = new QuadrantQ10_2016Transit();
			resultat = quadrantQ10_2016Transit.calcularQuadrant(mes, any, escamot);

		} else if (quadrant.toUpperCase().compareTo("Q10")==0) {
			// Resultat segons quadrant de 10 * Transit
			QuadrantQ10Transit quadrantQ10Transit = new QuadrantQ10Transit();
			resultat = quadrantQ10Transit.calcularQuadrant(mes, any, escamot);
			
		} else {
			// An unknown code gets six single-space entries instead of null.
			String[] ordreTorns = {" "," "," "," "," "," "};
			resultat = ordreTorns;
		}


		return resultat;
	}


	/**
	 * Returns the letter for shift code torn at the given position; codes not listed come back
	 * unchanged. The remainder position%7 picks the case: T at position 12 gives 12%7 = 5 and
	 * becomes F, while T at position 9 gives 2 and stays T. A negative position yields a negative
	 * remainder and lands on the default branch. A null torn throws NullPointerException.
	 */
	public static String calcularLletraQuadrant(String torn, int position) {
		
		if (torn.compareTo("T")==0) {

			int pos = position%7;
			switch (pos) {
			case 5:
				torn = "F";
				break;
			case 6:
				torn = "F";
				break;
			default:
				torn = "T";
			}

		} else if (torn.compareTo("M")==0) {

			int pos = position%7;
			switch (pos) {
			case 5:
				torn = "MT";
				break;
			case 6:
				torn = "MT";
				break;
			default:
				torn = "M";
			}

		} else if (torn.compareTo("N")==0) {

			int pos = position%7;
			switch (pos) {
			case 5:
				torn = "TN";
				break;
			case 6:
				torn = "TN";
				break;
			default:
				torn = "N";
			}

		} else if (torn.compareTo("R")==0) {

			// R works the other way round: remainders 3, 4 and 5 give Rf, and all other remainders
			// give F.
			int pos = position%7;
			switch (pos) {
			case 3:
				torn = "Rf";
				break;
			case 4:
				torn = "Rf";
				break;
			case 5:
				torn = "Rf";
				break;
			default:
				torn = "F";
			}

		} else if (torn.compareTo("C")==0) {

			int pos = position%7;
			switch (pos) {
			case 5:
				torn = "F";
				break;
			case 6:
				torn = "F";
				break;
			default:
				torn = "Tr";
			}

		} else if (torn.compareTo("L")==0) {

			// L, and 7 further down, ignore the position and always give Tr.
			torn = "Tr";

		} else if (torn.compareTo("4")==0) {
			// Code 4 gives F on remainders 0, 5 and 6, code 5 only on 5 and 6, and code 6 only on
			// 6. Every other remainder gives Tr.
			int pos = position%7;
			switch (pos) {
			case 0:
				torn = "F";
				break;
			case 5:
				torn = "F";
				break;
			case 6:
				torn = "F";
				break;
			default:
				torn = "Tr";
			}

		} else if (torn.compareTo("5")==0) {
			int pos = position%7;
			switch (pos) {
			case 5:
				torn = "F";
				break;
			case 6:
				torn = "F";
				break;
			default:
				torn = "Tr";
			}

		} else if (torn.compareTo("6")==0) {
			int pos = position%7;
			switch (pos) {
			case 6:
				torn = "F";
				break;
			default:
				torn = "Tr";
			}

		} else if (torn.compareTo("7")==0) {

			torn = "Tr";

		} else if (torn.compareTo("R3")==0) {

			// R3 keeps its own label on remainders 4 to 6 and is F elsewhere.
			int pos = position%7;
			switch (pos) {
			case 4:
				torn = "R3";
				break;
			case 5:
				torn = "R3";
				break;
			case 6:
				torn = "R3";
				break;
			default:
				torn = "F";
			}

		} else if (torn.compareTo("Tr223")==0) {

			// Tr223 and F223 are complements over remainders 0 to 6: Tr223 is Tr except at 2 and
			// 3, while F223 is Tr only at 2 and 3. Their default branches are reached only by
			// negative positions, and both map those to F.
			int pos = position%7;
			switch (pos) {
			case 0:
				torn = "Tr";
				break;
			case 1:
				torn = "Tr";
				break;
			case 2:
				torn = "F";
				break;
			case 3:
				torn = "F";
				break;
			case 4:
				torn = "Tr";
				break;
			case 5:
				torn = "Tr";
				break;
			case 6:
				torn = "Tr";
				break;
			default:
				torn = "F";
			}

		} else if (torn.compareTo("F223")==0) {

			int pos = position%7;
			switch (pos) {
			case 0:
				torn = "F";
				break;
			case 1:
				torn = "F";
				break;
			case 2:
				torn = "Tr";
				break;
			case 3:
				torn = "Tr";
				break;
			case 4:
				torn = "F";
				break;
			case 5:
				torn = "F";
				break;
			case 6:
				torn = "F";
				break;
			default:
				torn = "F";
			}

		}


		return torn;
	}
}
