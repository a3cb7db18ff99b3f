/*
 * Wraps java.util.Calendar for the calendar screens. Instance methods read the current date or
 * compute, for a given month and year, the day count, the weekday of day 1, the week of the year
 * and the seven day-of-month numbers of a week; each builds a fresh calendar at the current time.
 * Static helpers turn day and month numbers into names from string resources and format a time as
 * HH:MM. No state is kept between calls.
 */
package cat.delatoga.mossosnotes.core.calendar;

import android.content.Context;

import cat.delatoga.mossosnotes.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class GestioCalendari {

	public Date getAvui() {
		return new Date(System.currentTimeMillis());
	}

	/**
	 * Returns Calendar.DAY_OF_WEEK for today, which numbers Sunday 1 through Saturday 7;
	 * setFirstDayOfWeek affects only week-of-year fields and does not change this value.
	 */
	public int getDiaSemana() {
		Calendar cal = new GregorianCalendar();
		int diaSemana;

		cal.setFirstDayOfWeek(GregorianCalendar.MONDAY);

		diaSemana = cal.get(GregorianCalendar.DAY_OF_WEEK);

		return diaSemana;
	}

	/**
	 * Zero-based like Calendar.MONTH (January is 0), the same numbering getMes(int, Context)
	 * expects.
	 */
	public int getMes() {
		Calendar cal = new GregorianCalendar();
		return cal.get(GregorianCalendar.MONTH);
	}

	public int getAny() {
		Calendar cal = new GregorianCalendar();
		return cal.get(GregorianCalendar.YEAR);
	}

	/**
	 * mes is zero-based; setting day 1 together with the month keeps today's day from rolling into
	 * the next month before getActualMaximum reads the length, e.g. February of a leap year gives
	 * 29.
	 */
	public int getDiesMes(int mes, int any) {
		Calendar cal = new GregorianCalendar();
		int dies;

		cal.set(any, mes, 1);
		cal.setFirstDayOfWeek(GregorianCalendar.MONDAY);

		dies = cal.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);

		return dies;

	}

	/**
	 * Returns the weekday of day 1 of month mes in year any, in Calendar.DAY_OF_WEEK numbering
	 * (Sunday is 1).
	 */
	public int getPrimerDiaMes(int mes, int any) {
		Calendar cal = Calendar.getInstance();
		int diaSemana;

		// Resets hour, minute and second to their minimums; the next set changes only year, month
		// and day, so the calendar ends at the start of day 1 of the requested month.
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.getActualMinimum(Calendar.DATE), cal.getMinimum(Calendar.HOUR_OF_DAY), cal.getMinimum(Calendar.MINUTE), cal.getMinimum(Calendar.SECOND));
		cal.set(any, mes, 1);

		cal.setFirstDayOfWeek(Calendar.MONDAY);

		diaSemana = cal.get(Calendar.DAY_OF_WEEK);

		return diaSemana;
	}

	/**
	 * Week of the year that contains day 1 of month mes, with weeks starting on Monday; the
	 * remaining week rules come from the default locale.
	 */
	public int getSetmanaAny(int mes, int any) {
		Calendar cal = new GregorianCalendar();
		int semana;

		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.MONTH, mes);
		cal.set(Calendar.YEAR, any);

		cal.setFirstDayOfWeek(Calendar.MONDAY);

		semana = cal.get(Calendar.WEEK_OF_YEAR);

		return semana;
	}

	/**
	 * Resolves the Monday of week numeroSetmana in year any and returns the day-of-month numbers
	 * from Monday to Sunday. The lenient calendar rolls day+1 past the month end into the next
	 * month, so a week starting on the 29th of a 30-day month gives {29, 30, 1, 2, 3, 4, 5}.
	 */
	public int[] getDiesSetmanaAny(int numeroSetmana, int any) {
		Calendar cal = new GregorianCalendar();
		int[] dies = new int[7];

		cal.set(GregorianCalendar.DAY_OF_WEEK, GregorianCalendar.MONDAY);
		cal.set(GregorianCalendar.WEEK_OF_YEAR, numeroSetmana);
		cal.set(GregorianCalendar.YEAR, any);

		cal.setFirstDayOfWeek(Calendar.MONDAY);

		for (int i = 1; i <= 7; i++) {

			dies[i - 1] = cal.get(GregorianCalendar.DAY_OF_MONTH);

			cal.set(GregorianCalendar.DAY_OF_MONTH, cal.get(GregorianCalendar.DAY_OF_MONTH) + 1);

		}

		return dies;
	}

	/**
	 * Values 1 to 6 map in order to R.string.lun through R.string.sab; any other value, including
	 * 0 and 7, gives R.string.dom.
	 */
	public static String getDiaSetmanaNomCurt(int diaSetmana, Context c) {
		String dia;

		switch (diaSetmana) {
		case 1:
			dia = c.getString(R.string.lun);
			break;

		case 2:
			dia = c.getString(R.string.mar);
			break;

		case 3:
			dia = c.getString(R.string.mie);
			break;

		case 4:
			dia = c.getString(R.string.jue);
			break;

		case 5:
			dia = c.getString(R.string.vie);
			break;

		case 6:
			dia = c.getString(R.string.sab);
			break;

		default:
			dia = c.getString(R.string.dom);
		}

		return dia;

	}

	/**
	 * Same numbering as getDiaSetmanaNomCurt, using the long-name resources.
	 */
	public static String getDiaSetmanaNomLlarg(int diaSetmana, Context c) {
		String dia;

		switch (diaSetmana) {
		case 1:
			dia = c.getString(R.string.lunesLargo);
			break;

		case 2:
			dia = c.getString(R.string.martesLargo);
			break;

		case 3:
			dia = c.getString(R.string.miercolesLargo);
			break;

		case 4:
			dia = c.getString(R.string.juevesLargo);
			break;

		case 5:
			dia = c.getString(R.string.viernesLargo);
			break;

		case 6:
			dia = c.getString(R.string.sabadoLargo);
			break;

		default:
			dia = c.getString(R.string.domingoLargo);
		}

		return dia;

	}

	/**
	 * mes is zero-based like Calendar.MONTH (0 gives R.string.ene, 11 gives R.string.dic); any
	 * value outside 0 to 11 returns "?".
	 */
	public static String getMes(int mes, Context context) {
		String nomMes;

		switch (mes) {
		case 0:
			nomMes = context.getString(R.string.ene);
			break;

		case 1:
			nomMes = context.getString(R.string.feb);
			break;

		case 2:
			nomMes = context.getString(R.string.marc);
			break;

		case 3:
			nomMes = context.getString(R.string.abr);
			break;

		case 4:
			nomMes = context.getString(R.string.may);
			break;

		case 5:
			nomMes = context.getString(R.string.jun);
			break;

		case 6:
			nomMes = context.getString(R.string.jul);
			break;

		case 7:
			nomMes = context.getString(R.string.ago);
			break;

		case 8:
			nomMes = context.getString(R.string.sep);
			break;
		case 9:
			nomMes = context.getString(R.string.oct);
			break;

		case 10:
			nomMes = context.getString(R.string.nov);
			break;

		case 11:
			nomMes = context.getString(R.string.dic);
			break;

		default:
			nomMes = "?";

		}

		return nomMes;
	}

	/**
	 * Pads each value below 10 with a leading zero, so (9, 5) gives "09:05" and (14, 30) gives
	 * "14:30"; neither value is range-checked.
	 */
	public static String getHora(int hora, int minuts) {

		String time = "";

		if (hora < 10)
			time += "0" + hora + ":";
		else
			time += hora + ":";

		if (minuts < 10)
			time += "0" + minuts;
		else
			time += minuts;

		return time;

	}

}
