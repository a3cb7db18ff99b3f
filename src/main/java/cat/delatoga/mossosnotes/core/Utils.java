/*
 * Static helpers used across the app: releasing drawables from a view tree, creating and deleting
 * a temp folder on external storage, scaling bitmaps, moving files, showing a one-button
 * information dialog and formatting durations. The two temp-folder methods build the same
 * <external>/data/<package>/data/temp path separately, so a change to one layout needs the same
 * change in the other. Apart from two constants, the class holds no state.
 */
package cat.delatoga.mossosnotes.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import cat.delatoga.mossosnotes.R;

/**
 * Funcions i constants compartides per tota l'aplicacio.
 */
public class Utils {

    //Contrasenya per defecte (sense demanar password), se'n guarda l'MD5 a les bases de dades
    public static final String DEFAULT_APP_PASSWORD = "mossosnotes";

    //Identificador dels anuncis (no s'utilitza: l'AdView no carrega res)
    public static final String ID_APP_GOOGLE_ADMOB = "ID_ADMOB_NO_CONFIGURAT";

    //Allibera els drawables d'un arbre de views
    public static void unbindDrawables(View view) {
        if (view == null) {
            return;
        }
        // Clearing the callback stops the background drawable from keeping a reference back to
        // this view.
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup grup = (ViewGroup) view;
            // Children are released first, recursively, before the group is emptied.
            for (int i = 0; i < grup.getChildCount(); i++) {
                unbindDrawables(grup.getChildAt(i));
            }
            // AdapterView does not support removeAllViews and throws, so its children are released
            // but left attached.
            if (!(view instanceof AdapterView)) {
                grup.removeAllViews();
            }
        }
    }

    //Ruta <ext>/data/<paquet>/data/temp
    private static String getDirectoriTemporal(String packageName) {
        File sdCardDirectory = Environment.getExternalStorageDirectory();
        // For example, external root /sdcard and package p give /sdcard/data/p/data/temp.
        return sdCardDirectory.getAbsolutePath() + File.separator + "data"
                + File.separator + packageName + File.separator + "data"
                + File.separator + "temp";
    }

    //Esborra el directori temporal i tot el seu contingut
    public static void esborrarDirectoriTemporal(String packageName) {
        esborrarFitxer(new File(getDirectoriTemporal(packageName)));
    }

    private static void esborrarFitxer(File fitxer) {
        // Contents are deleted depth-first, before the directory itself, because File.delete
        // removes only empty directories. listFiles returns null when the folder cannot be read,
        // and failed deletes are not reported.
        if (fitxer.isDirectory()) {
            File[] fills = fitxer.listFiles();
            if (fills != null) {
                for (File fill : fills) {
                    esborrarFitxer(fill);
                }
            }
        }
        fitxer.delete();
    }

    //Crea el directori temporal nivell a nivell
    public static void crearDirectoriTemporal(String packageName) {
        String directoriTreball = Environment.getExternalStorageDirectory().getAbsolutePath();
        String[] nivells = {"data", packageName, "data", "temp"};
        // Each level is made with mkdir, which needs its parent to exist, hence the walk from the
        // root down. Levels that already exist are left as they are.
        for (String nivell : nivells) {
            directoriTreball += File.separator + nivell;
            File dir = new File(directoriTreball);
            if (!dir.exists()) {
                dir.mkdir();
            }
        }
    }

    //Retorna el bitmap escalat pel factor indicat a cada costat (0.2f -> 20%)
    public static Bitmap getBitmapReduitUnPercentatge(Bitmap bitmap, float percentatge) {
        // For example, 1000x600 at 0.2f gives 200x120. Math.max keeps each side at least 1 pixel,
        // since a side of 3 at 0.1f would round to 0.
        int amplada = Math.max(1, Math.round(bitmap.getWidth() * percentatge));
        int altura = Math.max(1, Math.round(bitmap.getHeight() * percentatge));
        return Bitmap.createScaledBitmap(bitmap, amplada, altura, true);
    }

    public static boolean isExternalStoragePresent(Context context) {
        // Only MEDIA_MOUNTED counts; a card mounted read-only reports a different state and gives
        // false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    //Mou el fitxer (rename, o copia i esborrat); false si no s'ha pogut
    public static boolean moureFitxer(String origen, String desti) {
        File fitxerOrigen = new File(origen);
        File fitxerDesti = new File(desti);
        // renameTo fails, for example, across file systems, and the copy path below is used then.
        if (fitxerOrigen.renameTo(fitxerDesti)) {
            return true;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(fitxerOrigen);
            out = new FileOutputStream(fitxerDesti);
            // Copies in 8 KB chunks until read returns -1. An IOException returns false and leaves
            // the source file in place.
            byte[] buffer = new byte[8192];
            int llegits;
            while ((llegits = in.read(buffer)) != -1) {
                out.write(buffer, 0, llegits);
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The source is removed only after the whole copy has finished without an exception.
        fitxerOrigen.delete();
        return true;
    }

    /***************************
     * Funcio alertes emergent *
     ***************************/
    public static void mostrarDialogInformacio(String missatge, final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View dialogView = activity.getLayoutInflater().inflate(
                R.layout.alertdialog_informacio, null);
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);

        // The views are looked up in dialogView, which is the dialog's content, so setting the
        // text after show() still updates what is displayed.
        dialog.show();

        TextView msg = (TextView) dialogView.findViewById(R.id.mensaje);
        msg.setText(missatge);

        final TextView ok = (TextView) dialogView.findViewById(R.id.BtnOk);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Gives the OK text a pressed look. Returning false lets the touch go on to the click
        // listener, which dismisses the dialog.
        ok.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                final Context contextApp = activity.getApplicationContext();
                DisplayMetrics metrics = contextApp.getResources().getDisplayMetrics();
                // The size is read in pixels and converted to dip, so down and up each shift it by
                // one dip. At density 3, a 48 px text is 16 dip; down sets 15, then up reads 45
                // px, which is 15 dip, and sets 16 again.
                float TextsizeDIP = (ok.getTextSize() / metrics.density);

                switch(event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:

                        ok.setBackgroundColor(activity.getResources().getColor(R.color.BlauCalendari));
                        ok.setTextColor(activity.getResources().getColor(R.color.White));
                        ok.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 1);
                        break;
                    case MotionEvent.ACTION_UP:

                        ok.setBackgroundColor(activity.getResources().getColor(R.color.White));
                        ok.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);
                        ok.setTextColor(activity.getResources().getColor(R.color.Black));
                        break;
                }
                return false;
            }
        });
    }

    //Durada en mil.lisegons a text ("-", "N minuts", "N hores", "Hh i Mm")
    public static String getDurationString(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("Duration must be greater than zero!");
        }

        // For example, 5400000 ms is 5400 s, so hours is 1 and mins is 90 % 60 = 30, giving "1h i
        // 30m". 7200000 gives "2 hores", and anything under 60000 gives "-".
        int hours = (int) ((millis / 1000)/3600);
        int mins = (int) ((millis / 1000)/60 % 60);
        String resultat;

        if (hours == 0 && mins == 0) {
            resultat = "-";
        } else if (hours == 0 && mins != 0) {
            resultat = mins + " minuts";
        } else if (hours != 0 && mins == 0) {
            resultat = hours + " hores";
        } else {
            resultat = hours + "h i " + mins + "m";
        }

        return resultat;
    }
}
