package cat.delatoga.mossosnotes.core.quadrants;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Classe que controla el quadrant corresponent al calendari Q5,8H a partir de l'any 2012
 * El Any cronológic que parteix, o sigui el de la data del 1 de Gener és el 2012, el qual
 * obtenia la següent rotació de torns:
 * Escamot1: [M] [F] [T] [N] [F] [M] (...)
 * Escamot2: [F] [M] [F] [T] [N] [F] (...)
 * Escamot3: [N] [F] [M] [F] [T] [N] (...)
 * Escamot4: [T] [N] [F] [M] [F] [T] (...)
 * Escamot5: [F] [T] [N] [F] [M] [F] (...)
 */
public class QuadrantQ5_8h_2016 {
	
	/**
	 * Each squad's five-week cycle as it stood in the week of 1 January 2012; index 0 is that
	 * week's shift.
	 */
	private static String[] any2012E1 = {"M", "F", "T", "N", "F"};
	private static String[] any2012E2 = {"F", "M", "F", "T", "N"};
	private static String[] any2012E3 = {"N", "F", "M", "F", "T"};
	private static String[] any2012E4 = {"T", "N", "F", "M", "F"};
	private static String[] any2012E5 = {"F", "T", "N", "F", "M"};


	/**
	 * La funció reorganitza els torns a partir del torn actual i del torn anterior, per exemple, Escamot1: [M] [F] [T] [N] [F] [M] (...)
	 * */
	private String[] reorganitzarTorns(String tornAnterior, String torn, String[] ordreTorns) {
		//Depenent del torn, la distribució d'aquests és un o altre, i d'això depén l'array
		if (torn.compareTo("T") == 0) {
			ordreTorns = new String[] {"T", "N", "F", "M", "F", "T"};
		} else {
			if (torn.compareTo("N") == 0) {
				ordreTorns = new String[] {"N", "F", "M", "F", "T", "N"};
			} else {
				if (torn.compareTo("M") == 0) {
					ordreTorns = new String[] {"M", "F", "T", "N", "F", "M"};
				} else {
					if (torn.compareTo("F") == 0) {
						// "F" after "N" is the rest week followed by "M"; "F" after "M" is the one
						// followed by "T".
						if (tornAnterior.compareTo("N") == 0) {
							ordreTorns = new String[] {"F", "M", "F", "T", "N", "F"};
						} else {
							if (tornAnterior.compareTo("M") == 0) {
								ordreTorns = new String[] {"F", "T", "N", "F", "M", "F"};
							} 
						}
					} 
				}
			}
		}
		// If "F" follows neither "N" nor "M", or the shift is unknown, the array comes back
		// unchanged as received.
		return ordreTorns;
	}

    /**
     * Funció que calcula de forma automàtica el quadrant a partir d'una setmana i l'escamot que treballa.
     * @param numSetmana correspon al número de setmana de l'any.
     * @param any correspon a l'any sencer.
     * @param mes correspon al mes.
     * @param escamot correspon a l'identificador de l'escamot.
     * @return un array [String] amb la seqüència de torns de l'escamot, començant pel torn que li correspon a la setmana indicada.
     **/
	public String[] calcularQuadrantMes(int numSetmana, int any, int mes, String escamot) {
		//Variable que retornarà el quadrant en funció de la setmana i que correspon a un escamot (en aquest cas en tindrà 5)
		String[] ordreTorns = {"-","-","-","-","-","-"};
		// The running week count since the start of 2012, used to find the place in the five-week
		// cycle.
		int numSetmanesTotals = 0;
		if (escamot.compareTo("Q58H2016E1") == 0) {
			ordreTorns = any2012E1;
		} else {
			if (escamot.compareTo("Q58H2016E2") == 0) {
				ordreTorns = any2012E2;
			} else {
				if (escamot.compareTo("Q58H2016E3") == 0) {
					ordreTorns  = any2012E3;
				} else {
					if (escamot.compareTo("Q58H2016E4") == 0) {
						ordreTorns = any2012E4;
					} else {
						if (escamot.compareTo("Q58H2016E5") == 0) {
							ordreTorns = any2012E5;
						}
					}
				}
			}
		}

        numSetmanesTotals = numSetmana;

		// The 2012 total counts every week of that year, then adds each full year after it up to
		// the target year, plus the target year's week. For example, a target of week 3 of 2013
		// with 53 counted weeks in 2012 gives 56, and 56 % 5 = 1.
		if (any > 2012) {
            //Si es tracta d'un any superior al 2012, s'han de tenir en compte les setmanes dels anys anteriors
            Calendar cal = new GregorianCalendar();
            // Monday as the first day of the week has to be set before the maximum week count is
            // read, because it changes how weeks are counted.
            cal.setFirstDayOfWeek(Calendar.MONDAY);
            cal.set(2012, 0, 1);
			numSetmanesTotals = cal.getActualMaximum(Calendar.WEEK_OF_YEAR);
			for (int i = 2013; i <= any; i++) {
				Calendar calAny = new GregorianCalendar();
				calAny.setFirstDayOfWeek(Calendar.MONDAY);
				calAny.set(i, 0, 1);
				if (i == any) {
					numSetmanesTotals += numSetmana;
				} else {
					numSetmanesTotals += calAny.getActualMaximum(Calendar.WEEK_OF_YEAR);
				}
			}
		}

        // In January, a week number of 52 or more belongs to the previous year's last week, so the
        // calculation is repeated as December of the year before.
        if (numSetmana >= 52 && mes == 0 && any != 2012) {
			//Es tracta d'una setmana de gener que pertany a l'última setmana de l'any anterior
			ordreTorns = calcularQuadrantMes(numSetmana, any-1, 11, escamot);
		} else {
            // 2012 has no earlier year to recurse into, so its first week uses the starting cycles
            // directly.
            if (numSetmana >= 52 && mes == 0 && any == 2012) {
                //Es tracta d'una setmana de gener del 2012 que pertany a l'última setmana de l'any anterior
                if (escamot.compareTo("Q58H2016E1") == 0) {
                    ordreTorns = new String[] {"M", "F", "T", "N", "F", "M"};
                } else {
                    if (escamot.compareTo("Q58H2016E2") == 0) {
                        ordreTorns = new String[] {"F", "M", "F", "T", "N", "F"};
                    } else {
                        if (escamot.compareTo("Q58H2016E3") == 0) {
                            ordreTorns  = new String[] {"N", "F", "M", "F", "T", "N"};
                        } else {
                            if (escamot.compareTo("Q58H2016E4") == 0) {
                                ordreTorns = new String[] {"T", "N", "F", "M", "F", "T"};
                            } else {
                                if (escamot.compareTo("Q58H2016E5") == 0) {
                                    ordreTorns = new String[] {"F", "T", "N", "F", "M", "F"};
                                } else {
                                    // An unknown squad gets five blanks here, unlike the six "-"
                                    // entries used elsewhere.
                                    ordreTorns = new String[] {" ", " ", " ", " ", " "};
                                }
                            }
                        }
                    }
                }

            } else {
                //Ens assegurem que el mod del valor de la setmana de l'any correspon a la posició del Torn buscat
                int reste = numSetmanesTotals % 5;
                // For an unknown squad, ordreTorns is the six "-" entries and index reste is still
                // in range.
                String torn = ordreTorns[reste];

                //Necessitem també el torn anterior, ja que hi ha torns que depenen d'aquest
                //Si és 0 s'agafa l'últim element de l'array i no la posició [-1]
                String tornAnterior;
                // For the five-entry cycles, reste 0 wraps to index 4, the previous week in the
                // cycle.
                if (reste == 0) {
                    tornAnterior = ordreTorns[ordreTorns.length-1];
                } else {
                    tornAnterior = ordreTorns[reste-1];
                }

                //S'envien el torn anterior i el torn actual per la reorganització d'aquests
                ordreTorns = reorganitzarTorns(tornAnterior, torn, ordreTorns);
            }
		}
		return ordreTorns;
	}

    /**
     * Funció que calcula de forma automàtica el quadrant a partir d'un mes, un any i l'escamot que treballa.
     * @param mes correspon al mes.
     * @param any correspon a l'any sencer.
     * @param escamot correspon a l'identificador de l'escamot.
     * @return un array [String] amb la seqüència de torns de l'escamot a partir de la setmana del primer dia del mes.
     **/
	public String[] calcularQuadrant(int mes, int any, String escamot) {
		// Dates before 2012 fall outside the rotation and get the six "-" placeholder.
		if (any >= 2012) {
			Calendar cal = new GregorianCalendar();
			cal.set(any, mes, 1);
			// Setting Monday after set() still affects WEEK_OF_YEAR, because the calendar fields
			// are only computed on get().
			cal.setFirstDayOfWeek(Calendar.MONDAY);
			int numSetmana = cal.get(Calendar.WEEK_OF_YEAR);
			return calcularQuadrantMes(numSetmana, any, mes, escamot);
		} else {
			return new String[] {"-","-","-","-","-","-"};
		}
	}

	/**
	 * Funció que calcula les hores treballades a partir de la rotació marcada per l'Escamot i l'any Policial Inici
	 * 	 * Exemple:
	 * 		Escamot1: [M] [F] [T] [N] [F] [M] (...)
	 *
	 * @param escamot L'escamot que representa la rotació que s'ha de seguir
	 * @param anyPolicialIncici L'any en què comença l'any policial
	 * @return retorna la quantitat de temps treballat, en mil·lisegons, des de l'1 de febrer fins el 31 de gener de l'any següent
	 */
	public long calcularHoresTreball(String escamot, int anyPolicialIncici) {
		// The total is in milliseconds, not hours.
		long horesTotals = 0L;
		Calendar cal = new GregorianCalendar();
        int any = anyPolicialIncici;

		//Obtenim el final de l'any policial (31 de gener de l'any següent)
		cal.set(any+1, 0, 31);
		Long dataFi = cal.getTimeInMillis();
		//Obtenim l'inici de l'any policial (1 de febrer)
		cal.set(any, 1, 1);
		Long data = cal.getTimeInMillis();
		//Ens recolzem en Dilluns com a primer dia de la setmana
		cal.setFirstDayOfWeek(Calendar.MONDAY);

		// The loop runs one day at a time from 1 February up to and including 31 January of the
		// next year.
		while (data <= dataFi) {
			int numSetmana = cal.get(Calendar.WEEK_OF_YEAR);
			String[] ordreTorns = calcularQuadrantMes(numSetmana, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), escamot);
			int dia = cal.get(Calendar.DAY_OF_WEEK);
			//La primera setmana de l'any que cau al desembre es calcula amb l'any següent
			if (numSetmana == 1 && cal.get(Calendar.MONTH) == 11) {
				ordreTorns = calcularQuadrantMes(numSetmana, cal.get(Calendar.YEAR)+1, 0, escamot);
			}
			// Only the first entry, the current week's shift, sets the hours for the day.
			long horesDia = calcularHoresQuadrant(ordreTorns[0], dia);
			horesTotals+= horesDia;
			cal.add(Calendar.DATE, 1);
			data = cal.getTimeInMillis();
		}
		return horesTotals;
	}

	/**
	 * Funció que calcula les Hores del dia a partir de les hores marcades amb el Torn en aquest mateix dia.
	 * @param torn El torn marcat en aquella setmana pel Escamot
	 * @param dia El dia de la setmana, necessari per saber si es tracta de cap de setmana o no.
	 * @return retorna segons el torn el temps que ha de treballar, en mil·lisegons.
	 */
	private long calcularHoresQuadrant (String torn, int dia) {
		long horesDia = 0L;
		if (torn.compareTo("T") == 0) {
			switch (dia) {
				case Calendar.SUNDAY:
					horesDia = 0L;
					break;
				case Calendar.SATURDAY:
					horesDia = 0L;
					break;
				default:
					// 28800000 ms is 8 h. A "T" week has no weekend work.
					horesDia = 28800000L;
					break;
			}
		} else {
			if (torn.compareTo("M") == 0) {
				switch (dia) {
					case Calendar.SUNDAY:
						// 43200000 ms is 12 h on weekend days. Any other shift, including "F",
						// gives 0.
						horesDia =  43200000L;
						break;
					case Calendar.SATURDAY:
						horesDia = 43200000L;
						break;
					default:
						horesDia =  28800000L;
						break;
				}
			} else {
				if (torn.compareTo("N") == 0) {
					switch (dia) {
						case Calendar.SUNDAY:
							horesDia =  43200000L;
							break;
						case Calendar.SATURDAY:
							horesDia = 43200000L;
							break;
						default:
							horesDia =  28800000L;
							break;
					}
				}
			}
		}
		return horesDia;
	}
}
