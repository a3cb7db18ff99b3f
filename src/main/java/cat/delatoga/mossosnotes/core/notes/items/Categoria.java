package cat.delatoga.mossosnotes.core.notes.items;

import java.sql.Timestamp;

/**
 * Clase amb els atributs de la categoria
 */
public class Categoria {

    private Integer id;
    private String nom;
    private Timestamp dataCreacio;
    private Integer color;
    private Integer colorFons;

    /**
     * Leaves every field null, including id.
     */
    public Categoria() {

    }

    /**
     * pColorBackground is stored as colorFons.
     */
    public Categoria(Integer id, String nom, Timestamp dataCreacio,
                     Integer pColor, Integer pColorBackground) {
        this.id = id;
        this.nom = nom;
        this.dataCreacio = dataCreacio;
        this.color = pColor;
        this.colorFons = pColorBackground;
    }

    /**
     * @return the id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @return the nom
     */
    public String getNom() {
        return nom;
    }

    /**
     * @return the dataCreacio
     */
    public Timestamp getDataCreacio() {
        return dataCreacio;
    }

    /**
     * @return the color
     */
    public Integer getColor() {
        return color;
    }

    /**
     * @return the colorFons
     */
    public Integer getColorFons() {
        return colorFons;
    }

    /**
     * @param id the id to set
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * @param nom the nom to set
     */
    public void setNom(String nom) {
        this.nom = nom;
    }

    /**
     * @param dataCreacio the dataCreacio to set
     */
    public void setDataCreacio(Timestamp dataCreacio) {
        this.dataCreacio = dataCreacio;
    }

    /**
     * @param color the color to set
     */
    public void setColor(Integer color) {
        this.color = color;
    }

    /**
     * @param colorFons the colorFons to set
     */
    public void setColorFons(Integer colorFons) {
        this.colorFons = colorFons;
    }
}// End of the class
