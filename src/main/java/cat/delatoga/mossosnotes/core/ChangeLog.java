package cat.delatoga.mossosnotes.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import cat.delatoga.mossosnotes.R;

/**
 * Mostra els canvis de la versio instal.lada la primera vegada que s'obre despres
 * d'instal.lar-la o actualitzar-la.
 */
public class ChangeLog {

    //Clau de la darrera versio de la que s'ha mostrat el changelog
    private static final String VERSIO_KEY = "ChangeLogVersio";

    private Context context;
    private SharedPreferences pref;
    /**
     * Stays -1 if the package lookup fails.
     */
    private int versioActual = -1;

    public ChangeLog(Context context) {
        this.context = context;
        this.pref = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            versioActual = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    //Cert si la versio actual no es la darrera de la que s'ha mostrat el changelog
    public boolean firstRun() {
        // With nothing stored the default -1 makes this true, unless the version lookup failed
        // too.
        return pref.getInt(VERSIO_KEY, -1) != versioActual;
    }

    //Dialog amb el text de R.raw.changelog; guarda la versio actual
    public Dialog getLogDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.changelog_title));
        builder.setMessage(llegirChangeLog());
        builder.setCancelable(true);
        builder.setPositiveButton(context.getResources().getString(R.string.changelog_ok_button),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        // The version is saved when the dialog is built, not when it is shown or closed, so
        // firstRun() turns false even if the dialog never appears.
        pref.edit().putInt(VERSIO_KEY, versioActual).commit();
        return builder.create();
    }

    private String llegirChangeLog() {
        StringBuilder text = new StringBuilder();
        InputStream is = context.getResources().openRawResource(R.raw.changelog);
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String linia;
            while ((linia = br.readLine()) != null) {
                // Line breaks become \n; trim() then drops the last one and any blank edge lines.
                text.append(linia).append('\n');
            }
            br.close();
        } catch (IOException e) {
            // On a read error the text read so far is still returned.
            e.printStackTrace();
        }
        return text.toString().trim();
    }
}
