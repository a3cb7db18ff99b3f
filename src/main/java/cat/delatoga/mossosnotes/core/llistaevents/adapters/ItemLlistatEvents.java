/*
 * Holds one event row as plain strings (start date, hour, name, type and event id) that the event
 * list adapters read through the getters. The search adapter slices dataInici at fixed character
 * positions, so year, month, day and time must sit at those offsets.
 */
package cat.delatoga.mossosnotes.core.llistaevents.adapters;

/**
 * Modela cada element de la llista Adaptada de events
 */
public class ItemLlistatEvents {

    private String hora;
    private String nom;
    private String tipus;
    private String idEvent;
    private String dataInici;

    /**
     * The arguments come in the order dataInici, hora, nom, tipus, idEvent, which differs from the
     * field order, so positional callers must match this signature.
     */
    public ItemLlistatEvents(String dataInici,String hora,String nom,String tipus,String idEvent){

        this.hora = hora;
        this.nom = nom;
        this.tipus = tipus;
        this.idEvent = idEvent;
        this.dataInici = dataInici;

    }

    /**
     * All fields stay null until set; the search adapter calls substring on dataInici, so that
     * field must be filled before the row is shown.
     */
    public ItemLlistatEvents() {
    }



    public String getIdEvent() {
        return idEvent;
    }

    public String getDataInici() {
        return dataInici;
    }

    public String getHora() {
        return hora;
    }

    public String getNom() {
        return nom;
    }

    public String getTipus() {
        return tipus;
    }

    public void setIdEvent(String idEvent) {
        this.idEvent = idEvent;
    }

    public void setDataInici(String dataInici) {
        this.dataInici = dataInici;
    }

    public void setHora(String hora) {
        this.hora = hora;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public void setTipus(String tipus) {
        this.tipus = tipus;
    }
}
