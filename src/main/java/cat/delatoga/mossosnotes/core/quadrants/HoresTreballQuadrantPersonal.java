/*
 * Holds one worked-time entry for a date in a quadrant: an id, hours, minutes, a restar flag and
 * the quadrant number. It is a mutable record with no checks. getHoresTreballades,
 * getMinutsTreballats and getRestarHores return the fields hores, minuts and restar.
 */
package cat.delatoga.mossosnotes.core.quadrants;

import java.sql.Date;

public class HoresTreballQuadrantPersonal {
	private Integer id;
	private Date data;

	private Integer hores;
	private Integer minuts;
	private Boolean restar;

	private Integer numQuadrant;
	
	/**
	 * Only the quadrant number is set. The other fields, restar included, stay null until set, so
	 * unboxing restar or the time values throws NullPointerException.
	 */
	public HoresTreballQuadrantPersonal(Integer numQuadrant) {
		super();
		this.numQuadrant = numQuadrant;
	}
	
	


	public HoresTreballQuadrantPersonal(Integer id, Date data, Integer hores, Integer minuts,
			Boolean restar, Integer numQuadrant) {
		super();
		this.id = id;
		this.data = data;
		this.hores = hores;
		this.minuts = minuts;
		this.restar = restar;
		this.numQuadrant = numQuadrant;
	}




	public Integer getId() {
		return id;
	}




	public Date getData() {
		return data;
	}




	public Integer getHoresTreballades() {
		return hores;
	}




	public Integer getMinutsTreballats() {
		return minuts;
	}




	public Boolean getRestarHores() {
		return restar;
	}




	public Integer getNumeroQuadrant() {
		return numQuadrant;
	}




	public void setId(Integer id) {
		this.id = id;
	}




	public void setData(Date data) {
		this.data = data;
	}




	public void setHoresTreballades(Integer hores) {
		this.hores = hores;
	}




	public void setMinutsTreballats(Integer minuts) {
		this.minuts = minuts;
	}




	public void setRestarHores(Boolean restar) {
		this.restar = restar;
	}




	public void setNumeroQuadrant(Integer numQuadrant) {
		this.numQuadrant = numQuadrant;
	}




}
