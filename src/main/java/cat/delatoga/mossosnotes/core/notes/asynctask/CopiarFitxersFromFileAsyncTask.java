/*
 * Copies one local File to another in the background for callers that hold a plain Activity, using
 * the same chunked loop and percentage updates as the Uri-based copy. Its ParametresAsyncTask must
 * come from the File constructor, because this task reads getActivity and getArxiuOrigen. The 0 or
 * 1 result is never read afterwards: onPostExecute only closes the dialog, so success and failure
 * look the same to the user.
 */
package cat.delatoga.mossosnotes.core.notes.asynctask;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;

import cat.delatoga.mossosnotes.R;
import cat.delatoga.mossosnotes.personallayouts.TextProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CopiarFitxersFromFileAsyncTask extends AsyncTask<ParametresAsyncTask, Integer, Integer> {
    /**
     * Kept so onPostExecute can find the dialog to close.
     */
    private ParametresAsyncTask parametres;

    @Override
    protected Integer doInBackground(ParametresAsyncTask... params) {
        Activity activity = params[0].getActivity();
        TextProgressBar progressBar = params[0].getProgressBar();
        File origen = params[0].getArxiuOrigen();
        File desti = params[0].getArxiuDesti();

        this.parametres = params[0];

        try {

			/* Creem els streams de lectura i escritura */
            InputStream inputStream = new FileInputStream(origen.getPath());
            FileOutputStream fOutputStream = new FileOutputStream(desti.getAbsolutePath());


			/* Declaracio de variables per a la comprobacio de l'exit del proces */
            long bytesCopied = 0;
            long bytesTotal = inputStream.available();
            int bytesRead = 0;


			/* Buffer per a l'escriptura */
            byte[] buffer = new byte[32 * 1024];


			/* Bucle per a copiar el contingut del fitxer origen al fitxer desti */
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                // A cancelled copy leaves the destination holding only the chunks written so far.
                if (isCancelled()) {
                    break;
                }
                fOutputStream.write(buffer, 0, bytesRead);


                bytesCopied += bytesRead;

                // For example, 98304 bytes copied of 131072 gives 98304*100/131072 = 75.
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
            return 1;
        }

        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {

        Dialog dialog = parametres.getDialog();

        // Closes the progress dialog without checking result.
        dialog.dismiss();
    }
}
