package cat.delatoga.mossosnotes.core.notes.items;

import java.sql.Timestamp;

/**
 * Clase amb els atributs que representa tant una categoria, una subcategoria o una nota
 */
public class ItemLListatNotes {

    /**
     * These constants are public and not final, so any code can reassign them; tipus values
     * compared against them would then stop matching.
     */
    public static String TIPUS_CATEGORIA = "categoria";
    public static String TIPUS_SUBCATEGORIA = "subcategoria";
    public static String TIPUS_CANVI_ITEM = "canvi";
    public static String TIPUS_NOTA = "nota";
    private Integer id;
    private String nom;
    private String contingut;
    private Timestamp dataCreacio;
    private Integer color;
    private Integer colorFons;
    private String tipus;
    /**
     * Public as well as having a getter and setter, so it can change without going through
     * setCanviTipusObjecte.
     */
    public boolean canviTipusObjecte;
    private Categoria categoriaAssociada;

    public ItemLListatNotes() {

    }

    /**
     * No constructor check ties tipus to the TIPUS_* values; any string is accepted.
     */
    public ItemLListatNotes(Integer id, String nom, String pContingut, Categoria pCategoriaAssociada,
                            Timestamp dataCreacio, Integer pColor, Integer pColorBackground,
                            String tipus, boolean canviTipusObjecte) {
        this.id = id;
        this.nom = nom;
        this.dataCreacio = dataCreacio;
        this.color = pColor;
        this.colorFons = pColorBackground;
        this.tipus = tipus;
        this.canviTipusObjecte = canviTipusObjecte;
        this.contingut = pContingut;
        this.categoriaAssociada = pCategoriaAssociada;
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
     * @return the categoriaAssociada
     */
    public Categoria getCategoriaAssociada() {
        return categoriaAssociada;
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
     * @return the tipus
     */
    public String getTipus() {
        return tipus;
    }

    public boolean getCanviTipusObjecte() {
        return canviTipusObjecte;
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
     * @param categoriaAssociada the categoriaAssociada to set
     */
    public void setCategoriaAssociada(Categoria categoriaAssociada) {
        this.categoriaAssociada = categoriaAssociada;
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

    /**
     * These setters are the only places that set tipus to a TIPUS_* constant.
     */
    public void setTipusNota() {
        this.tipus = TIPUS_NOTA;
    }

    public void setTipusCategoria() {
        this.tipus = TIPUS_CATEGORIA;
    }

    public void setTipusSubCategoria() {
        this.tipus = TIPUS_SUBCATEGORIA;
    }

    public void setTipusCanviItem() {
        this.tipus = TIPUS_CANVI_ITEM;
    }

    public void setCanviTipusObjecte(boolean canviTipusObjecte) {
        this.canviTipusObjecte = canviTipusObjecte;
    }

}// End of the class
