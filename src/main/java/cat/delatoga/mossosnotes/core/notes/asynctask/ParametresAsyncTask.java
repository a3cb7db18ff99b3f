/*
 * Holds the inputs of one copy task: the owning screen, the progress dialog and bar, a source and
 * a destination. Each constructor fills only its own activity and source fields and leaves the
 * other pair null. The constructor chosen therefore decides which copy task can use the object.
 */
package cat.delatoga.mossosnotes.core.notes.asynctask;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;

import cat.delatoga.mossosnotes.activity.notes.CrearNotaActivity;
import cat.delatoga.mossosnotes.personallayouts.TextProgressBar;

import java.io.File;

/**
 * Clase Javabean amb els parametres per a les classes AsyncTask de copia de fitxers
 */
public class ParametresAsyncTask {

    /**
     * Set only by the Uri constructor. The Uri copy task uses it to open the Uri, read the colour
     * resource and register the copied file.
     */
    private CrearNotaActivity crearNotaActivity;
    /**
     * Set only by the File constructor. The file-to-file task reads colour resources through it.
     */
    private Activity activity;
    private Dialog dialog;
    private Uri fitxerOrigen;
    /**
     * The only field besides the dialog and bar that both constructors set. Both tasks write to
     * it, and the Uri task also takes its name and absolute path for the note.
     */
    private File arxiuDesti;
    private File arxiuOrigen;
    private TextProgressBar progresBar;

    /**
     * For a content Uri source; pairs with CopiarFitxerAsyncTask.
     */
    public ParametresAsyncTask(CrearNotaActivity pCrearNotaActivity, Dialog pDialog, TextProgressBar pProgressBar,
                               Uri pFitxerOrigen, File pArxiuDesti) {

        this.crearNotaActivity = pCrearNotaActivity;
        this.dialog = pDialog;
        this.progresBar = pProgressBar;
        this.fitxerOrigen = pFitxerOrigen;
        this.arxiuDesti = pArxiuDesti;
    }

    /**
     * For a File source; pairs with CopiarFitxersFromFileAsyncTask. Despite its name,
     * pFitxerOrigen is stored in arxiuOrigen, so getFitxerOrigen stays null for objects built
     * here.
     */
    public ParametresAsyncTask(Activity pActivity, Dialog pDialog, TextProgressBar pProgressBar,
                               File pFitxerOrigen, File pArxiuDesti) {

        this.activity = pActivity;
        this.dialog = pDialog;
        this.progresBar = pProgressBar;
        this.arxiuOrigen = pFitxerOrigen;
        this.arxiuDesti = pArxiuDesti;
    }

    /**
     * @return the activity
     */
    public CrearNotaActivity getCrearNotaActivity() {
        return crearNotaActivity;
    }

    /**
     * @return the activity
     */
    public Activity getActivity() {
        return activity;
    }

    /**
     * @return the dialog
     */
    public Dialog getDialog() {
        return dialog;
    }

    /**
     * @return the progresBar
     */
    public TextProgressBar getProgressBar() {
        return progresBar;
    }

    /**
     * @return the fitxerOrigen
     */
    public Uri getFitxerOrigen() {
        return fitxerOrigen;
    }

    /**
     * @return the arxiuDesti
     */
    public File getArxiuDesti() {
        return arxiuDesti;
    }

    /**
     * @return the arxiuOrigen
     */
    public File getArxiuOrigen() {
        return arxiuOrigen;
    }
}// End of the class
