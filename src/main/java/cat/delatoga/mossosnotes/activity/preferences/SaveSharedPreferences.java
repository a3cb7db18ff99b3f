/*
 * Gathers writes to the default shared preferences in one editor created by the constructor. Each
 * setter only stages a value, and nothing is stored until save() commits the batch. Integer
 * settings are stored as text through String.valueOf while the font size uses putInt, so each
 * reader must use the getter that matches its key.
 */
package cat.delatoga.mossosnotes.activity.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Escriu les preferencies de l'usuari a les SharedPreferences per defecte.
 * Els valors enters que es llegeixen amb getString es guarden com a text.
 */
public class SaveSharedPreferences {

    /**
     * Shared by all setters, so every call made on one instance is committed together by a single
     * save().
     */
    private SharedPreferences.Editor editor;

    public SaveSharedPreferences(Context context) {
        editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    }

    public void setAlturaPantalla(int altura) {
        // For example, altura 1280 is stored as the string "1280", not as an int.
        editor.putString("alturaPantalla", String.valueOf(altura));
    }

    public void setAmpladaPantalla(int amplada) {
        editor.putString("ampladaPantalla", String.valueOf(amplada));
    }

    public void setTornPersonal(String torn) {
        editor.putString("tornPersonal", torn);
    }

    public void setTornComparar(String torn) {
        editor.putString("tornComparar", torn);
    }

    public void setCreditsLlegits(boolean llegits) {
        editor.putBoolean("creditsLlegits", llegits);
    }

    public void setSessioIniciada(boolean iniciada) {
        editor.putBoolean("sessioIniciada", iniciada);
    }

    //Treu l'accio pendent de copiar/tallar una nota
    public void removeAccioNota() {
        // Both keys are removed in the same batch, so after save() neither the action nor its note
        // id remains.
        editor.remove("ACCIO_NOTA");
        editor.remove("ID_NOTA");
    }

    public void setAccioNota(String accio) {
        editor.putString("ACCIO_NOTA", accio);
    }

    public void setIdNota(String idNota) {
        editor.putString("ID_NOTA", idNota);
    }

    public void setUltimaVersioInstalada(int versio) {
        editor.putString("UltimaVersioInstalada", String.valueOf(versio));
    }

    public void setDemanarPassword(boolean demanar) {
        editor.putBoolean("demanarPassword", demanar);
    }

    //Rep la contrasenya ja encriptada
    public void setPassword(String passwordMD5) {
        editor.putString("password", passwordMD5);
    }

    public void setHoresAPs(int hores) {
        editor.putString("horesAPs", String.valueOf(hores));
    }

    public void setMinutsAPs(int minuts) {
        editor.putString("minutsAPs", String.valueOf(minuts));
    }

    public void setHoresVacances(int hores) {
        editor.putString("horesVac", String.valueOf(hores));
    }

    public void setMidaLletra(int mida) {
        // Stored as an int, unlike the hour fields; PreferencesTest reads it back with getInt.
        editor.putInt("midaLletra", mida);
    }

    public void setMostrarFletxesCalendari(boolean mostrar) {
        editor.putBoolean("mostrarFletxesCalendari", mostrar);
    }

    public void save() {
        editor.commit();
    }
}
