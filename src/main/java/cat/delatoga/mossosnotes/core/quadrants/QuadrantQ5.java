/*
 * Gives five squads their weekly shift codes on a five-week N, F, T, M, F loop, and totals one
 * squad's working time from 1 February to 31 January of the next year. calcularQuadrant takes the
 * week number of the month's first day. calcularQuadrantMes counts the weeks since the start of
 * 2012, indexes the squad's cycle by that count modulo 5, and has reorganitzarTorns expand the
 * week's code into six weeks. calcularHoresTreball steps through the days, takes entry 0 of each
 * day's run as that week's code, and sums the milliseconds that calcularHoresQuadrant gives for
 * the code and weekday.
 */
package cat.delatoga.mossosnotes.core.quadrants;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class QuadrantQ5 
{	
	/**
	 * Five-entry cycles for Q5E1 to Q5E5, each a rotation of N,F,T,M,F. The length has to stay 5,
	 * because at remainder 0 the code reads the last entry as the previous week.
	 */
	private static String[] any2012E1 = new String[]{"N","F","T","M","F"};
	private static String[] any2012E2 = new String[]{"F","N","F","T","M"};
	private static String[] any2012E3 = new String[]{"M","F","N","F","T"};
	private static String[] any2012E4 = new String[]{"T","M","F","N","F"};
	private static String[] any2012E5 = new String[]{"F","T","M","F","N"};
	
	/**
	 * Builds six weeks by continuing the loop from the current code. The loop has two F weeks,
	 * told apart by the code before them: N or M. When no branch matches, as with the dash of an
	 * unknown squad, the array passed in comes back unchanged. Example: an F after M gives
	 * F,N,F,T,M,F.
	 */
	private String[] reorganitzarTorns(String tornAnterior, String torn, String[] ordreTorns)
	{
		if (torn.compareTo("T")==0)
			ordreTorns = new String[]{"T","M","F","N","F","T"};
		else if (torn.compareTo("M")==0)
			ordreTorns = new String[]{"M","F","N","F","T","M"};
		else if (torn.compareTo("N")==0)
			ordreTorns = new String[]{"N","F","T","M","F","N"};
		else if (torn.compareTo("F")==0)
		{
			if (tornAnterior.compareTo("M")==0)
				ordreTorns = new String[]{"F","N","F","T","M","F"};
			else if (tornAnterior.compareTo("N")==0)
				ordreTorns = new String[]{"F","T","M","F","N","F"};
		}
		
		return ordreTorns;
	}
	
	
	//any -> Any en format gregorià. Mes: 0 a 11 (això és un puto hack per ser compatible amb la problemàtica del anys)
	public String[] calcularQuadrantMes(int numSetmana, int any, int mes, String escamot)
	{
		// For an unknown squad these dashes match no branch in reorganitzarTorns, so they come
		// back as the result.
		String[] ordreTorns = new String[] {"-","-","-","-","-","-"};
		if (escamot.compareTo("Q5E1")==0)
			ordreTorns = any2012E1; 
		else if (escamot.compareTo("Q5E2")==0)
			ordreTorns = any2012E2;
		else if (escamot.compareTo("Q5E3")==0)
			ordreTorns = any2012E3;
		else if (escamot.compareTo("Q5E4")==0)
			ordreTorns = any2012E4;
		else if (escamot.compareTo("Q5E5")==0)
			ordreTorns = any2012E5;
		
		// Elapsed weeks: the week number alone for 2012; otherwise the weeks of 2012, plus every
		// full later year, plus the week number in the target year.
		int numSetmanesTotals = numSetmana;
		if (any > 2012)
		{
			// 1. Setmanes totals de l'any 2012.
			Calendar cal = new GregorianCalendar();
			int inici = Calendar.MONDAY; 
			cal.setFirstDayOfWeek(inici);
			cal.set(2012, Calendar.JANUARY, 1);
			numSetmanesTotals = cal.getActualMaximum(Calendar.WEEK_OF_YEAR);
			
			// 2. La suma de les setmanes que queden.
			for (int i=2013;i<=any;i++)
			{
				Calendar calAny = new GregorianCalendar();
				calAny.setFirstDayOfWeek(inici);
				calAny.set(i, Calendar.JANUARY, 1);
				if (i==any)
					numSetmanesTotals += numSetmana;
				else
					numSetmanesTotals += calAny.getActualMaximum(Calendar.WEEK_OF_YEAR);
			}
		}
		
		//hack per quan la primera setmana de l'any comença el mes anterior, el quadrant serà en les fases finals al mes de decembre de l'any anterior.
		if (numSetmana>=52 && mes==Calendar.JANUARY && any!=2012)
		{
			// A January week numbered 52 or more is computed as December of the previous year with
			// the same week number. That call cannot recurse again.
			ordreTorns=calcularQuadrantMes(numSetmana, any-1, Calendar.DECEMBER,escamot);
		}
		else
		{
			// January 2012 returns a fresh six-entry run for each squad, in which the five-week
			// loop is followed by a repeat of its first code. An unknown squad gets five blanks.
			if (numSetmana>=52 && mes==Calendar.JANUARY && any==2012)
			{
				if (escamot.compareTo("Q5E1")==0)
					ordreTorns = new String[]{"N","F","T","M","F","N"};
				else if (escamot.compareTo("Q5E2")==0)
					ordreTorns = new String[]{"F","N","F","T","M","F"};
				else if (escamot.compareTo("Q5E3")==0)
					ordreTorns = new String[]{"M","F","N","F","T","M"};
				else if (escamot.compareTo("Q5E4")==0)
					ordreTorns = new String[]{"T","M","F","N","F","T"}; 
				else if (escamot.compareTo("Q5E5")==0)
					ordreTorns = new String[]{"F","T","M","F","N","F"}; 
				else
					ordreTorns = new String[] {" "," "," "," "," "};
			}
			else
			{
				// Example: Q5E1 with 6 elapsed weeks gives remainder 1, code F preceded by N, so
				// the run is F,T,M,F,N,F.
				int reste = numSetmanesTotals%5;
				String torn = ordreTorns[reste];
				String tornAnterior="";
				
				// The wrap matters for Q5E2: remainder 0 gives F with previous M at index 4, which
				// produces F,N,F,T,M,F.
				if (reste==0)
					tornAnterior = ordreTorns[ordreTorns.length-1];
				else
					tornAnterior = ordreTorns[reste-1];
				
				ordreTorns = reorganitzarTorns(tornAnterior,torn,ordreTorns);
			}
		}
		return ordreTorns;
	}
	
	public String[] calcularQuadrant(int mes, int any, String escamot)
	{
		String[] torns;
		if (any>=2012)
		{
			Calendar cal = new GregorianCalendar();
			cal.set(any, mes, 1);
			cal.setFirstDayOfWeek(Calendar.MONDAY);
			int numSetmana = cal.get(Calendar.WEEK_OF_YEAR);
			
			torns = calcularQuadrantMes(numSetmana, any, mes,escamot);
		}
		else
			torns = new String[] {"-","-","-","-","-","-"};
		return torns;
	}
	
	/**
	 * The start and end dates share the time of day the calendar was created with, so the loop
	 * includes 31 January. Monday is set as the first day of the week before any week number is
	 * read.
	 */
	public long calcularHoresTreball(String escamot, int anyPolicialIncici)
	{
		Calendar cal = new GregorianCalendar();
		int any = anyPolicialIncici;
		cal.set(any+1, Calendar.JANUARY, 31);
		Long dataFi =  cal.getTimeInMillis();
		cal.set(any, Calendar.FEBRUARY, 1);
		Long data =  cal.getTimeInMillis();
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		
		long horesTotals = 0l;		
		
		while (data<=dataFi)
		{
			int numSetmana = cal.get(Calendar.WEEK_OF_YEAR);
			String[] ordreTorns = calcularQuadrantMes(numSetmana, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),escamot);
			int dia = cal.get(Calendar.DAY_OF_WEEK);
			
			if (numSetmana==1 && cal.get(Calendar.MONTH)==Calendar.DECEMBER)
				ordreTorns = calcularQuadrantMes(numSetmana, cal.get(Calendar.YEAR)+1, Calendar.JANUARY,escamot);
			
			long horesDia = calcularHoresQuadrant(ordreTorns[0],dia);
			horesTotals+=horesDia;
			
			cal.add(Calendar.DAY_OF_MONTH, 1);
			data =  cal.getTimeInMillis();
		}
		return horesTotals;
	}
	
	/**
	 * Returns the milliseconds for one day. A T week gives 30600000 on weekdays and 0 at weekends.
	 * M and N weeks give 30600000 on weekdays and 43200000 on Saturday and Sunday. F and any other
	 * code give 0. Example: an M week sums to 5 × 30600000 + 2 × 43200000 = 239400000.
	 */
	private long calcularHoresQuadrant(String torn, int dia)
	{
		long durada = 0;
		
		if (torn.compareTo("T")==0)
		{
			switch(dia)
			{
				case Calendar.SUNDAY:
				case Calendar.SATURDAY:
				{
					durada = 0;
					break;
				}
				default:
				{
					durada = 30600000;
					break;
				}
			}
		}
		else if (torn.compareTo("M")==0)
		{
			switch(dia)
			{
				case Calendar.SUNDAY:
				{
					durada = 43200000;
					break;
				}
				case Calendar.SATURDAY:
				{
					durada = 43200000;
					break;
				}
				default:
				{
					durada = 30600000;
					break;
				}
			}
		}
		else  if (torn.compareTo("N")==0)
		{
			switch(dia)
			{
				case Calendar.SUNDAY:
				{
					durada = 43200000;
					break;
				}
				case Calendar.SATURDAY:
				{
					durada = 43200000;
					break;
				}
				default:
				{
					durada = 30600000;
					break;
				}
			}
		}
		return durada;
	}
}
