/*
 * Holds one day of a quadrant as a plain mutable record: an id, a shift label, a date, text and
 * background colours, the quadrant number and an hours and minutes pair. Nothing is validated or
 * derived, and each getter returns its field as last set.
 */
package cat.delatoga.mossosnotes.core.quadrants;

import java.sql.Date;

public class DiaQuadrantPersonal {
	
	public static Integer QUADRANT_PERSONAL = 1;
	public static Integer QUADRANT_SECUNDARI = 2;
	
	private Integer id;
	private String torn;
	private Date data;
	private Integer color;
	private Integer colorFons;
	private Integer numQuadrant;
	
	private Integer hores;
	private Integer minuts;
	
	
	/**
	 * Sets only the quadrant number. Every other field, hours and minutes included, stays null
	 * until a setter fills it, so unboxing one of those getter results throws
	 * NullPointerException.
	 */
	public DiaQuadrantPersonal(Integer numQuadrant) {
		super();
		this.numQuadrant = numQuadrant;
	}
	
	public DiaQuadrantPersonal(Integer id, String torn, Date data, Integer color, Integer colorFons, Integer numQuadrant, int hores, int minuts) {
		super();
		this.id = id;
		this.torn = torn;
		this.data = data;
		this.color = color;
		this.colorFons = colorFons;
		this.numQuadrant = numQuadrant;
		this.hores = hores;
		this.minuts = minuts;
	}


	public Integer getId() {
		return id;
	}
	
	public String getTorn() {
		return torn;
	}
	
	public Date getData() {
		return data;
	}
	
	/**
	 * Returns the field named color; setColorLletra writes the same field.
	 */
	public Integer getColorLletra() {
		return color;
	}
	
	public Integer getColorFons() {
		return colorFons;
	}
	
	public Integer getNumeroQuadrant() {
		return numQuadrant;
	}
	
	public Integer getHores() {
		return hores;
	}


	public Integer getMinuts() {
		return minuts;
	}


	public void setId(Integer id) {
		this.id = id;
	}
	
	public void setTorn(String torn) {
		this.torn = torn;
	}
	
	public void setData(Date data) {
		this.data = data;
	}
	
	public void setColorLletra(Integer color) {
		this.color = color;
	}
	
	public void setColorFons(Integer colorFons) {
		this.colorFons = colorFons;
	}
	
	public void setNumeroQuadrant(Integer numQuadrant) {
		this.numQuadrant = numQuadrant;
	}
	
	public void setHores(Integer hores) {
		this.hores = hores;
	}


	public void setMinuts(Integer minuts) {
		this.minuts = minuts;
	}

}
