package cat.delatoga.mossosnotes.core.notes.items;

import java.sql.Timestamp;

/**
 * Clase amb els atributs de la nota
 */
public class Nota {

    private Integer id;
    private String nom;
    private String contingut;
    private Timestamp dataCreacio;
    private Timestamp dataActualitzacio;
    private Integer color;
    private Integer colorFons;

    private Categoria categoria;
    private SubCategoria subcategoria;

    public Nota() {

    }

    /**
     * pContingut is stored last but maps to contingut; pColorBackground goes to colorFons.
     */
    public Nota(Integer id, String nom, String pContingut,
                Timestamp dataCreacio, Timestamp dataActualitzacio, Integer pColor, Integer pColorBackground,
                Categoria categoria, SubCategoria subcategoria) {
        this.id = id;
        this.nom = nom;
        this.dataCreacio = dataCreacio;
        this.dataActualitzacio = dataActualitzacio;
        this.color = pColor;
        this.colorFons = pColorBackground;
        this.categoria = categoria;
        this.subcategoria = subcategoria;
        this.contingut = pContingut;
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
     * @return the contingut
     */
    public String getContingut() {
        return contingut;
    }

    /**
     * @return the dataActualitzacio
     */
    public Timestamp getDataActualitzacio() {
        return dataActualitzacio;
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
     * @return the categoria
     */
    public Categoria getCategoria() {
        return categoria;
    }

    /**
     * @return the subCategoria
     */
    public SubCategoria getSubCategoria() {
        return subcategoria;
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
     * @param contingut the contingut to set
     */
    public void setContingut(String contingut) {
        this.contingut = contingut;
    }

    /**
     * @param dataCreacio the dataCreacio to set
     */
    public void setDataCreacio(Timestamp dataCreacio) {
        this.dataCreacio = dataCreacio;
    }

    /**
     * @param dataActualitzacio the dataActualitzacio to set
     */
    public void setDataActualitzacio(Timestamp dataActualitzacio) {
        this.dataActualitzacio = dataActualitzacio;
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

    /**
     * @param categoria the categoria to set
     */
    public void setCategoria(Categoria categoria) {
        this.categoria = categoria;
    }

    /**
     * @param subcategoria the subcategoria to set
     */
    public void setSubCategoria(SubCategoria subcategoria) {
        this.subcategoria = subcategoria;
    }

}// End of the class
