/*
 * Works out, for a squad code and a month, the six-week run of shift codes that starts at the week
 * holding the first of that month. calcularQuadrant turns the month into a week-of-year number and
 * passes it to calcularQuadrantMes. That method counts the weeks elapsed since the start of 2012
 * and uses the count modulo 10 to index the squad's ten-week base cycle. It then gives the week's
 * code and the code before it to reorganitzarTorns, which builds the six entries. A January week
 * numbered 52 or more is treated as part of the previous December by recursing one year back, and
 * debug lines go to standard output throughout.
 */
package cat.delatoga.mossosnotes.core.quadrants;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class QuadrantQ10_2016Transit
{	
	/**
	 * Ten-week base cycles, one per squad code Q102016E1T to Q102016E10T. Each is a different
	 * rotation of the same loop, and index i holds the shift of every week whose elapsed-week
	 * count leaves remainder i when divided by 10.
	 */
	private static String[] any2012E1 = new String[]{"N","F","R1","R3","F","R2","F","M","F","T"};
	private static String[] any2012E2 = new String[]{"F","R1","R3","F","R2","F","M","F","T","N"};
	private static String[] any2012E3 = new String[]{"R1","R3","F","R2","F","M","F","T","N","F"};
	private static String[] any2012E4 = new String[]{"F","R2","F","M","F","T","N","F","R1","R3"};
	private static String[] any2012E5 = new String[]{"R3","F","R2","F","M","F","T","N","F","R1"};
	private static String[] any2012E6 = new String[]{"M","F","T","N","F","R1","R3","F","R2","F"};
	private static String[] any2012E7 = new String[]{"T","N","F","R1","R3","F","R2","F","M","F"};
	private static String[] any2012E8 = new String[]{"R2","F","M","F","T","N","F","R1","R3","F"};
	private static String[] any2012E9 = new String[]{"F","T","N","F","R1","R3","F","R2","F","M"};
	private static String[] any2012E10 = new String[]{"F","M","F","T","N","F","R1","R3","F","R2"};
	
	/**
	 * Expands one week's code into six consecutive weekly codes that continue the ten-week loop,
	 * so the result equals six entries of the squad's cycle starting at that week. An F needs the
	 * previous week's code because the loop has four F weeks, preceded by R2, R3, N and M. The
	 * array passed in is returned unchanged only when an F follows some other code. Any code
	 * outside these cases, such as the dash of an unknown squad, gives six asterisks.
	 */
	private String[] reorganitzarTorns(String tornAnterior, String torn, String[] ordreTorns)
	{
		if (torn.compareTo("R1")==0)
			ordreTorns = new String[]{"R1","R3","F","R2","F","M"};
		else if (torn.compareTo("R2")==0)
			ordreTorns = new String[]{"R2","F","M","F","T","N"};
		else if (torn.compareTo("R3")==0)
			ordreTorns = new String[]{"R3","F","R2","F","M","F"};
		else if (torn.compareTo("M")==0)
			ordreTorns = new String[]{"M","F","T","N","F","R1"};
		else if (torn.compareTo("N")==0)
			ordreTorns = new String[]{"N","F","R1","R3","F","R2"};
		else if (torn.compareTo("T")==0)
			ordreTorns = new String[]{"T","N","F","R1","R3","F"};
		else if (torn.compareTo("F")==0)
		{
			// Example: E1 at remainder 1 gives F after N, so the run is F,R1,R3,F,R2,F, which
			// matches E1 read from index 1.
			if (tornAnterior.compareTo("R2")==0)
				ordreTorns = new String[]{"F","M","F","T","N","F"};
			else if (tornAnterior.compareTo("R3")==0)
				ordreTorns = new String[]{"F","R2","F","M","F","T"};
			else if (tornAnterior.compareTo("N")==0)
				ordreTorns = new String[]{"F","R1","R3","F","R2","F"};
			else if (tornAnterior.compareTo("M")==0)
				ordreTorns = new String[]{"F","T","N","F","R1","R3"};
		}
		else
			ordreTorns = new String[]{"*","*","*","*","*","*"};
		
		return ordreTorns;
	}
	
	
	//any -> Any en format gregorià. Mes: 0 a 11 (això és un puto hack per ser compatible amb la problemàtica del anys)
	public String[] calcularQuadrantMes(int numSetmana, int any, int mes, String escamot)
	{
		// An unknown squad keeps these dashes, one per week of the ten-week cycle, so the
		// modulo-10 lookup below stays within them.
		String[] ordreTorns = new String[] {"-","-","-","-","-","-","-","-","-","-"};
		if (escamot.compareTo("Q102016E1T")==0)
			ordreTorns = any2012E1; 
		else if (escamot.compareTo("Q102016E2T")==0)
			ordreTorns = any2012E2; 
		else if (escamot.compareTo("Q102016E3T")==0)
			ordreTorns = any2012E3; 
		else if (escamot.compareTo("Q102016E4T")==0)
			ordreTorns = any2012E4; 
		else if (escamot.compareTo("Q102016E5T")==0)
			ordreTorns = any2012E5; 
		else if (escamot.compareTo("Q102016E6T")==0)
			ordreTorns = any2012E6; 
		else if (escamot.compareTo("Q102016E7T")==0)
			ordreTorns = any2012E7; 
		else if (escamot.compareTo("Q102016E8T")==0)
			ordreTorns = any2012E8; 
		else if (escamot.compareTo("Q102016E9T")==0)
			ordreTorns = any2012E9; 
		else if (escamot.compareTo("Q102016E10T")==0)
			ordreTorns = any2012E10; 
		
		// For 2012 the elapsed count is just the week number. A later year starts from the number
		// of weeks in 2012 on a Monday-first calendar, adds each full year in between, and then
		// adds the week number within the target year. Example: 2014 week 10 gives weeks(2012) +
		// weeks(2013) + 10.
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
				System.out.println(" --> Any tractat: "+i);
				Calendar calAny = new GregorianCalendar();
				calAny.setFirstDayOfWeek(inici);
				calAny.set(i, Calendar.JANUARY, 1);
				// Only the target year adds its partial week count; every earlier year adds its
				// full count.
				if (i==any)
					numSetmanesTotals += numSetmana;
				else
					numSetmanesTotals += calAny.getActualMaximum(Calendar.WEEK_OF_YEAR);
				
				System.out.println("setmanes totals Any "+i+": "+calAny.getActualMaximum(Calendar.WEEK_OF_YEAR));
				System.out.println("setmanes totals: "+numSetmanesTotals);
			}
		}
		
		//hack per quan la primera setmana de l'any comença el mes anterior, el quadrant serà en les fases finals al mes de decembre de l'any anterior.
		if (numSetmana>=52 && mes==Calendar.JANUARY && any!=2012)
		{
			// The first of January still falls in the previous year's last week, so the run is
			// computed as for December of the year before with the same week number. That
			// recursive call has mes set to December, so it never recurses again.
			ordreTorns=calcularQuadrantMes(numSetmana, any-1, Calendar.DECEMBER,escamot);
		}
		else
		{
			// There is no year before 2012 to count from, so the squad's whole base cycle is
			// returned (ten entries, not six), or six blanks for an unknown squad.
			if (numSetmana>=52 && mes==Calendar.JANUARY && any==2012)
			{
				// These are the shared static arrays, not copies, so a caller that edits this
				// result changes every later lookup for that squad.
				if (escamot.compareTo("Q102016E1T")==0)
					ordreTorns = any2012E1; 
				else if (escamot.compareTo("Q102016E2T")==0)
					ordreTorns = any2012E2; 
				else if (escamot.compareTo("Q102016E3T")==0)
					ordreTorns = any2012E3; 
				else if (escamot.compareTo("Q102016E4T")==0)
					ordreTorns = any2012E4; 
				else if (escamot.compareTo("Q102016E5T")==0)
					ordreTorns = any2012E5; 
				else if (escamot.compareTo("Q102016E6T")==0)
					ordreTorns = any2012E6; 
				else if (escamot.compareTo("Q102016E7T")==0)
					ordreTorns = any2012E7; 
				else if (escamot.compareTo("Q102016E8T")==0)
					ordreTorns = any2012E8; 
				else if (escamot.compareTo("Q102016E9T")==0)
					ordreTorns = any2012E9; 
				else if (escamot.compareTo("Q102016E10T")==0)
					ordreTorns = any2012E10;
				else
					ordreTorns = new String[] {" "," "," "," "," "," "};
			}
			else
			{
				// Example: squad E1 with an elapsed count of 52 gives remainder 2, code R1 and
				// previous F, which produces R1,R3,F,R2,F,M.
				int reste = numSetmanesTotals%10;
				String torn = ordreTorns[reste];
				String tornAnterior="";
				
				// At remainder 0 the previous week wraps to the cycle's last entry, for example T
				// for E1.
				if (reste==0)
					tornAnterior = ordreTorns[ordreTorns.length-1];
				else
					tornAnterior = ordreTorns[reste-1];
				
				ordreTorns = reorganitzarTorns(tornAnterior,torn,ordreTorns);
				
				//PRINTERS
				System.out.println("Torn setmana: "+torn + " -- Torn anterior: "+tornAnterior);
				
				for (int j=0;j<5;j++)
					System.out.print(ordreTorns[j]+" , " );
				System.out.println("");
				
				
				return ordreTorns;
			}
		}
		return ordreTorns;
	}
	
	/**
	 * mes is 0-based, as in Calendar. The week number is read after the first day of the week is
	 * set to Monday, so that setting applies to the number. Years before 2012 get six dashes
	 * without looking at the squad.
	 */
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
