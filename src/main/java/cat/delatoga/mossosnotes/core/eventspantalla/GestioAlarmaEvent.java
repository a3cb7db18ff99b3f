/*
 * Shifts a Timestamp by a signed number of calendar units, and turns an alarm option index into
 * the moment an alarm should fire before an event starts. Each public suma* method only picks a
 * Calendar field and hands off to sumaTiempo, which does the arithmetic on a fresh calendar.
 * tractarSpinnerAlarma picks one of those helpers and passes it a negative amount. All methods are
 * static and share no state.
 */
package cat.delatoga.mossosnotes.core.eventspantalla;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class GestioAlarmaEvent {
	public static Timestamp sumaMilisegundos(Timestamp fechaOriginal, int milisegundos) {
		return sumaTiempo(fechaOriginal, Calendar.MILLISECOND, milisegundos);
	}
	public static Timestamp sumaSegundos(Timestamp fechaOriginal, int segundos) {
		return sumaTiempo(fechaOriginal, Calendar.SECOND, segundos);
	}
	public static Timestamp sumaHoras(Timestamp fechaOriginal, int horas) {
		return sumaTiempo(fechaOriginal, Calendar.HOUR_OF_DAY, horas);
	}
	public static Timestamp sumaMinutos(Timestamp fechaOriginal, int minutos) {
		return sumaTiempo(fechaOriginal, Calendar.MINUTE, minutos);
	}
	public static Timestamp sumaDias(Timestamp fechaOriginal, int dias) {
		return sumaTiempo(fechaOriginal, Calendar.DAY_OF_MONTH, dias);
	}
	public static Timestamp sumaSemanas(Timestamp fechaOriginal, int semanas) {
		// Calendar.add on WEEK_OF_MONTH moves the date by seven days per unit, so -1 means exactly
		// one week earlier.
		return sumaTiempo(fechaOriginal, Calendar.WEEK_OF_MONTH, semanas);
	}
	public static Timestamp sumaMeses(Timestamp fechaOriginal, int meses) {
		return sumaTiempo(fechaOriginal, Calendar.MONTH, meses);
	}
	public static Timestamp sumaAnyos(Timestamp fechaOriginal, int anyos) {
		return sumaTiempo(fechaOriginal, Calendar.YEAR, anyos);
	}
	/**
	 * A GregorianCalendar in the default time zone does the addition, so overflow carries into
	 * larger fields: for example 00:10 minus 15 minutes gives 23:55 on the previous day. The
	 * result is a new Timestamp built from milliseconds, so any sub-millisecond nanos of the input
	 * are dropped. A null fechaOriginal throws NullPointerException.
	 */
	private static Timestamp sumaTiempo(Timestamp fechaOriginal, int field, int amount) {
		Calendar calendario = new GregorianCalendar();
		calendario.setTimeInMillis(fechaOriginal.getTime());
		calendario.add(field, amount);
		Timestamp fechaResultante = new Timestamp(calendario.getTimeInMillis());
		return fechaResultante;
	}

	/**
	 * Option 1 fires at the start itself. Options 2 to 9 fire 1 to 45 minutes before, 10 to 15
	 * fire 1 to 24 hours before, 16 and 17 fire two or three days before, and 18 and 19 fire one
	 * or two weeks before. For example, option 5 with a start of 10:00 gives 09:45. Any other
	 * index, including 0, reaches default and returns the current time set at the top. Option 1
	 * returns the very Timestamp object passed in, not a copy.
	 */
	public static Timestamp tractarSpinnerAlarma(int alarma, Timestamp dataInici) {
		Timestamp dataAlarma = new Timestamp(System.currentTimeMillis());
		switch (alarma) {
		case 1:
			dataAlarma = dataInici;
			break;
		case 2:
			dataAlarma = GestioAlarmaEvent.sumaMinutos(dataInici,-1);
			break;
		case 3:
			dataAlarma = GestioAlarmaEvent.sumaMinutos(dataInici,-5);
			break;
		case 4:
			dataAlarma = GestioAlarmaEvent.sumaMinutos(dataInici,-10);
			break;
		case 5:
			dataAlarma = GestioAlarmaEvent.sumaMinutos(dataInici,-15);
			break;
		case 6:
			dataAlarma = GestioAlarmaEvent.sumaMinutos(dataInici,-20);
			break;
		case 7:
			dataAlarma = GestioAlarmaEvent.sumaMinutos(dataInici,-25);
			break;
		case 8:
			dataAlarma = GestioAlarmaEvent.sumaMinutos(dataInici,-30);
			break;
		case 9:
			dataAlarma = GestioAlarmaEvent.sumaMinutos(dataInici,-45);
			break;
		case 10:
			dataAlarma = GestioAlarmaEvent.sumaHoras(dataInici,-1);
			break;
		case 11:
			dataAlarma = GestioAlarmaEvent.sumaHoras(dataInici,-2);
			break;
		case 12:
			dataAlarma = GestioAlarmaEvent.sumaHoras(dataInici,-3);
			break;
		case 13:
			dataAlarma = GestioAlarmaEvent.sumaHoras(dataInici,-6);
			break;
		case 14:
			dataAlarma = GestioAlarmaEvent.sumaHoras(dataInici,-12);
			break;
		case 15:
			dataAlarma = GestioAlarmaEvent.sumaHoras(dataInici,-24);
			break;
		case 16:
			dataAlarma = GestioAlarmaEvent.sumaDias(dataInici,-2);
			break;
		case 17:
			dataAlarma = GestioAlarmaEvent.sumaDias(dataInici,-3);
			break;
		case 18:
			dataAlarma = GestioAlarmaEvent.sumaSemanas(dataInici,-1);
			break;
		case 19:
			dataAlarma = GestioAlarmaEvent.sumaSemanas(dataInici,-2);
			break;

		default:
			break;
		}
		return dataAlarma;
	}

}
