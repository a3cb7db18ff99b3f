/*
 * Copies a picked content Uri into a destination File on a background thread for the note-creation
 * screen. doInBackground streams the bytes in 32 KiB chunks and pushes a percentage to the
 * TextProgressBar after each chunk. onPostExecute then runs on the UI thread, closes the dialog,
 * and either registers the new file with the activity or shows an error. The ParametresAsyncTask
 * passed to execute must come from its Uri constructor, because only that constructor fills
 * getCrearNotaActivity and getFitxerOrigen.
 */
package cat.delatoga.mossosnotes.core.notes.asynctask;

import android.app.Dialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import cat.delatoga.mossosnotes.R;
import cat.delatoga.mossosnotes.activity.notes.CrearNotaActivity;
import cat.delatoga.mossosnotes.core.Utils;
import cat.delatoga.mossosnotes.personallayouts.TextProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Copies the content behind a Uri into a destination file in the background; returns 0
 * on success and 1 on any exception.
 */
public class CopiarFitxerAsyncTask extends AsyncTask<ParametresAsyncTask, Integer, Integer> {

    /**
     * Saved during doInBackground so that onPostExecute, which gets only the result, can still
     * reach the activity, dialog and destination file.
     */
    private ParametresAsyncTask parametres;

    @Override
    protected Integer doInBackground(ParametresAsyncTask... params) {
        CrearNotaActivity activity = params[0].getCrearNotaActivity();
        TextProgressBar progressBar = params[0].getProgressBar();
        Uri fitxer = params[0].getFitxerOrigen();
        File arxiu = params[0].getArxiuDesti();

        this.parametres = params[0];

        try {

			/* Creem els streams de lectura i escritura */
            InputStream inputStream = activity.getContentResolver().openInputStream(fitxer);
            FileOutputStream fOutputStream = new FileOutputStream(arxiu.getAbsolutePath());


			/* Declaracio de variables per a la comprobacio de l'exit del proces */
            long bytesCopied = 0;
            long bytesTotal = inputStream.available();
            int bytesRead = 0;


			/* Buffer per a l'escriptura */
            byte[] buffer = new byte[32 * 1024];


			/* Bucle per a copiar el contingut del fitxer origen al fitxer desti */
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                // On cancel the loop stops before writing the chunk it just read. The streams are
                // still flushed and closed, and 0 is returned, but AsyncTask then calls
                // onCancelled instead of onPostExecute.
                if (isCancelled()) {
                    break;
                }
                fOutputStream.write(buffer, 0, bytesRead);


                bytesCopied += bytesRead;

                // Multiplying before dividing keeps the long arithmetic exact. For example, with
                // bytesTotal 65536 and 32768 bytes copied, 32768*100/65536 gives 50.
                int porcentatge = (int) (bytesCopied * 100 / bytesTotal);
                progressBar.setProgress(porcentatge);
                progressBar.setText(String.valueOf(porcentatge) + "%");
                progressBar.setTextSize(20);
                progressBar.setTextColor(activity.getResources().getColor(R.color.BlauCalendari));
                publishProgress(porcentatge);
            }

            fOutputStream.flush();
            fOutputStream.close();
            inputStream.close();

        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception, from opening the Uri to closing the streams, becomes result 1, which
            // onPostExecute turns into the error dialog.
            return 1;
        }

        return 0;

    }

    @Override
    protected void onPostExecute(Integer result) {

        CrearNotaActivity activity = parametres.getCrearNotaActivity();
        Dialog dialog = parametres.getDialog();
        File arxiu = parametres.getArxiuDesti();
        String nomfitxer = arxiu.getName();

        // The dialog is dismissed for both outcomes, before any message appears.
        dialog.dismiss();

        if (result == 0) {
            // Success hands the copy to the activity in two calls: first with its name and path,
            // then with the path alone.
            activity.insertarFitxerAlLlistat(nomfitxer, arxiu.getAbsolutePath());
            activity.insertLlistaFitxers(arxiu.getAbsolutePath());
            Toast.makeText(activity, activity.getResources()
                    .getString(R.string.msgVinculat), Toast.LENGTH_SHORT).show();
        } else {
            Utils.mostrarDialogInformacio(activity.getResources()
                    .getString(R.string.errorCopiantFitxer), activity);
        }
    }
}
