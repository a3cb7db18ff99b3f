/*
 * Holds one calendar entry's day text plus a personal and a secondary torn value, set once by the
 * constructor and read through getters.
 */
package cat.delatoga.mossosnotes.core.calendar;

public class ItemCalendari {
	
	private String dia;
	private String mes;
	private String any;
	private String tornPersonal;
	private String tornSecundari;
	
	public ItemCalendari (String dia, String tornPersonal, String tornSecundari) {
		this.dia = dia;
		this.tornPersonal=tornPersonal;
		this.tornSecundari=tornSecundari;
	}

	public String getDia() {
		return dia;
	}

	public String getMes() {
		return mes;
	}

	public String getAny() {
		return any;
	}

	public String getTornPersonal() {
		return tornPersonal;
	}

	public String getTornSecundari() {
		return tornSecundari;
	}

}
