/*
 * Gives three squads their weekly shift codes on a three-week C, L, F loop, and totals one squad's
 * working time over a year that runs from 1 February to 31 January. calcularQuadrant takes the
 * week number of the month's first day. calcularQuadrantMes counts the weeks since 2012, takes the
 * count modulo 3, and has reorganitzarTorns expand that week's code into six weeks.
 * calcularHoresTreball walks the year day by day, takes each day's week code from
 * calcularQuadrantMes, and adds the milliseconds that calcularHoresQuadrant assigns for that code
 * and weekday.
 */
package cat.delatoga.mossosnotes.core.quadrants;

import cat.delatoga.mossosnotes.core.Utils;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class QuadrantQ3 
{	
	/**
	 * Base cycles for Q3E1, Q3E2 and Q3E3. Each repeats its three-week rotation of C, L, F twice,
	 * and the modulo-3 lookup only ever reads indices 0 to 2.
	 */
	private static String[] any2012E1 = new String[]{"C","L","F","C","L","F"};
	private static String[] any2012E2 = new String[]{"L","F","C","L","F","C"};
	private static String[] any2012E3 = new String[]{"F","C","L","F","C","L"};
	
	/**
	 * Weekday working time for both C and L weeks, turned into milliseconds in
	 * calcularHoresQuadrant: 8 h and 0 min give 28800000.
	 */
	private static int hores = 8;
	private static int minuts = 0;
	
	/**
	 * The result depends only on the current code, and tornAnterior is never read because each
	 * code appears once in the loop. Any code other than F or C, including the dash of an unknown
	 * squad, gets the L sequence.
	 */
	private String[] reorganitzarTorns(String tornAnterior, String torn, String[] ordreTorns)
	{
		if (torn.compareTo("F")==0)
			ordreTorns = new String[]{"F","C","L","F","C","L"};
		else if (torn.compareTo("C")==0)
			ordreTorns = new String[]{"C","L","F","C","L","F"};
		else
			ordreTorns = new String[]{"L","F","C","L","F","C"};
		
		return ordreTorns;
	}
	
	
	//any -> Any en format gregorià. Mes: 0 a 11 (això és un puto hack per ser compatible amb la problemàtica del anys)
	public String[] calcularQuadrantMes(int numSetmana, int any, int mes, String escamot)
	{
		String[] ordreTorns = new String[] {"-","-","-","-","-","-"};
		if (escamot.compareTo("Q3E1")==0)
			ordreTorns = any2012E1; 
		else if (escamot.compareTo("Q3E2")==0)
			ordreTorns = any2012E2; 
		else if (escamot.compareTo("Q3E3")==0)
			ordreTorns = any2012E3; 
		
		// Elapsed weeks: the week number alone for 2012; otherwise the weeks of 2012, plus every
		// full year after it, plus the week number in the target year.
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
			// A January week numbered 52 or more belongs to the previous year, so the run is taken
			// from December of that year. That call cannot recurse again.
			ordreTorns=calcularQuadrantMes(numSetmana, any-1, Calendar.DECEMBER,escamot);
		}
		else
		{
			// January 2012 has no earlier year, so this returns a fresh six-entry copy of the
			// squad's cycle, or six blanks for an unknown squad.
			if (numSetmana>=52 && mes==Calendar.JANUARY && any==2012)
			{
				if (escamot.compareTo("Q3E1")==0)
					ordreTorns = new String[]{"C","L","F","C","L","F"}; 
				else if (escamot.compareTo("Q3E2")==0)
					ordreTorns = new String[]{"L","F","C","L","F","C"}; 
				else if (escamot.compareTo("Q3E3")==0)
					ordreTorns = new String[]{"F","C","L","F","C","L"}; 
				else
					ordreTorns = new String[] {" "," "," "," "," "," "};
			}
			else
			{
				// Example: Q3E1 with 4 elapsed weeks gives remainder 1 and code L, so the run is
				// L,F,C,L,F,C.
				int reste = numSetmanesTotals%3;
				String torn = ordreTorns[reste];
				String tornAnterior="";
				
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
	 * Both limits are set on the same calendar, which keeps the time of day it was created with,
	 * so the inclusive comparison counts 31 January of the following year as well.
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
			// Each day is resolved with its own year and month, so a January day in week 52 or 53
			// takes the December fallback in calcularQuadrantMes.
			int numSetmana = cal.get(Calendar.WEEK_OF_YEAR);
			String[] ordreTorns = calcularQuadrantMes(numSetmana, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),escamot);
			int dia = cal.get(Calendar.DAY_OF_WEEK);
			
			// A late-December day already numbered week 1 belongs to the next year's first week.
			// Asking for January of the next year with week 1 gets that week and avoids the
			// 52-or-more fallback.
			if (numSetmana==1 && cal.get(Calendar.MONTH)==Calendar.DECEMBER)
				ordreTorns = calcularQuadrantMes(numSetmana, cal.get(Calendar.YEAR)+1, Calendar.JANUARY,escamot);
			
			// Entry 0 is the week that contains this day.
			long horesDia = calcularHoresQuadrant(ordreTorns[0],dia);
			horesTotals+=horesDia;
			System.out.println(" ---------- Data: "+cal.get(Calendar.DAY_OF_MONTH)+"-"+cal.get(Calendar.MONTH)+"-"+cal.get(Calendar.YEAR)+" -------> "+ordreTorns[0]+" --- "+cal.get(Calendar.DAY_OF_WEEK)+" --- HORES: "+ Utils.getDurationString(horesDia)  );
			
			cal.add(Calendar.DAY_OF_MONTH, 1);
			data =  cal.getTimeInMillis();
		}
		System.out.println( " --- HORES TOTAAAAALS Q3: "+Utils.getDurationString(horesTotals) );
		return horesTotals;
	}
	
	/**
	 * Returns the milliseconds for one day. A C week gives 28800000 on weekdays and 0 at weekends.
	 * An L week gives the same weekday time plus 43200000 on Saturday and on Sunday. F and any
	 * other code give 0. Example: a C week adds 5 × 28800000 = 144000000.
	 */
	private long calcularHoresQuadrant(String torn, int dia)
	{
		long durada = 0;
		
		if (torn.compareTo("C")==0)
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
					durada = hores*1000*60*60 + minuts*1000*60;
					break;
				}
			}
		}
		else if (torn.compareTo("L")==0)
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
					durada = hores*1000*60*60 + minuts*1000*60;
					break;
				}
			}
		}
		return durada;
	}
}
