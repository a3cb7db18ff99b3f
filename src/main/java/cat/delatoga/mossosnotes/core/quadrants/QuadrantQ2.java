package cat.delatoga.mossosnotes.core.quadrants;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Two-week alternation of "Tr" and "F" between squads A and B, anchored on 2012.
 */
public class QuadrantQ2 
{	
	private static String[] any2012E1A = new String[]{"Tr","F","Tr","F","Tr","F"};
	private static String[] any2012E2B = new String[]{"F","Tr","F","Tr","F","Tr"};
	
	/**
	 * Only the current shift matters: after "Tr" the next six weeks start with "F", otherwise with
	 * "Tr".
	 */
	private String[] reorganitzarTorns(String tornAnterior, String torn, String[] ordreTorns)
	{
		if (torn.compareTo("Tr")==0)
			ordreTorns = new String[]{"F","Tr","F","Tr","F","Tr"};
		else
			ordreTorns = new String[]{"Tr","F","Tr","F","Tr","F"};
		
		return ordreTorns;
	}
	
	
	//any -> Any en format gregorià. Mes: 0 a 11 (això és un puto hack per ser compatible amb la problemàtica del anys)
	public String[] calcularQuadrantMes(int numSetmana, int any, int mes, String escamot)
	{
		// An unknown squad keeps six dashes, which are neither "Tr" nor "F" and so fall into the
		// "Tr"-first branch.
		String[] ordreTorns = new String[] {"-","-","-","-","-","-"};
		if (escamot.compareTo("Q2E1A")==0)
			ordreTorns = any2012E1A; 
		else if (escamot.compareTo("Q2E2B")==0)
			ordreTorns = any2012E2B;
		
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
			// Week 52 or later in January belongs to the previous year's December, so the
			// calculation is redone there.
			ordreTorns=calcularQuadrantMes(numSetmana, any-1, Calendar.DECEMBER,escamot);
		}
		else
		{
			if (numSetmana>=52 && mes==Calendar.JANUARY && any==2012)
			{
				if (escamot.compareTo("Q2E1A")==0)
					ordreTorns = new String[]{"Tr","F","Tr","F","Tr","F"}; 
				else if (escamot.compareTo("Q2E2B")==0)
					ordreTorns = new String[]{"F","Tr","F","Tr","F","Tr"}; 
				else
					ordreTorns = new String[] {" "," "," "," "," "," "};
			}
			else
			{
				// Parity of the weeks elapsed since 2012 selects the element of the two-week
				// cycle.
				int reste = numSetmanesTotals%2;
				String torn = ordreTorns[reste];
				String tornAnterior="";
				
				// The previous shift is computed but reorganitzarTorns here does not read it.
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
}
