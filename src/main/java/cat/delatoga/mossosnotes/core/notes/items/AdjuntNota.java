package cat.delatoga.mossosnotes.core.notes.items;

import java.sql.Timestamp;

/**
 * Clase amb els atributs de la nota que incloguin algun fitxer adjunt
 */
public class AdjuntNota {

    private Nota nota;
    private String ruta;
    private Timestamp data;

    /**
     * Leaves all fields null until the setters are called.
     */
    public AdjuntNota() {

    }

    /**
     * Constructor amb parametres
     */
    public AdjuntNota(Nota pNota, String pRuta, Timestamp pData) {

        this.nota = pNota;
        this.ruta = pRuta;
        this.data = pData;
    }

    /**
     * @return the nota
     */
    public Nota getNota() {
        return nota;
    }

    /**
     * @return the ruta
     */
    public String getRuta() {
        return ruta;
    }

    /**
     * @return the data
     */
    public Timestamp getData() {
        return data;
    }

    /**
     * @param nota the nota to set
     */
    public void setNota(Nota nota) {
        this.nota = nota;
    }

    /**
     * @param ruta the ruta to set
     */
    public void setRuta(String ruta) {
        this.ruta = ruta;
    }

    /**
     * @param data the data to set
     */
    public void setData(Timestamp data) {
        this.data = data;
    }
}// End of the class
