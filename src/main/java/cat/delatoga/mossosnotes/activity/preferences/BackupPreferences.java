/*
 * Copies the app's default shared-preferences XML file into a chosen directory, and rebuilds the
 * default preferences from such a copy. The backup is a plain byte copy of the file. The restore
 * parses the copy with a pull parser and keeps the typed values in an insertion-ordered map. Only
 * after the whole file has parsed does it clear the preferences and write every value in one
 * commit, so a parse error or an unreadable file leaves the current preferences as they were.
 */
package cat.delatoga.mossosnotes.activity.preferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Xml;

/**
 * Copia de seguretat de les preferencies per defecte (<paquet>_preferences.xml).
 */
public class BackupPreferences {

    public BackupPreferences() {
    }

    //Copia el fitxer de preferencies a dir/fileName
    public boolean backupPreferencesFile(String packageName, String dir, String fileName) {
        // The source path is built from the platform data directory. For example, package p gives
        // <data>/data/p/shared_prefs/p_preferences.xml, the file behind PreferenceManager's
        // default preferences.
        File prefsFile = new File(Environment.getDataDirectory() + "/data/" + packageName +
                "/shared_prefs/" + packageName + "_preferences.xml");
        // The export directory is created before the source is checked, so it can exist even when
        // the method returns false.
        File exportDir = new File(dir);
        if (!exportDir.exists()) {
            exportDir.mkdirs();
        }
        if (!prefsFile.exists()) {
            return false;
        }
        try {
            FileInputStream fis = new FileInputStream(prefsFile);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(new File(exportDir, fileName));
                FileChannel inChannel = fis.getChannel();
                // Copies from offset 0 for the size the input channel reports. Both streams are
                // closed in the finally block whether or not the transfer throws, and an
                // IOException then gives a false result.
                inChannel.transferTo(0, inChannel.size(), fos.getChannel());
            } finally {
                fis.close();
                if (fos != null) {
                    fos.close();
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    //Llegeix la copia i n'escriu tots els valors a les preferencies per defecte
    public boolean restoreUserPrefs(Context context, String filePath) {
        Map<String, Object> valors = new LinkedHashMap<String, Object>();
        InputStream is = null;
        try {
            is = new FileInputStream(filePath);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                //Nomes els elements fills directes de <map>
                if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
                    // The tag name is the value's type, as in <int name="k" value="3" />. A string
                    // keeps its value as element text, which nextText reads, while the other types
                    // carry it in the value attribute. Tags with other names, or without a name
                    // attribute, are skipped.
                    String tipus = parser.getName();
                    String nom = parser.getAttributeValue(null, "name");
                    String valor = parser.getAttributeValue(null, "value");
                    if (nom != null) {
                        if (tipus.equals("string")) {
                            valors.put(nom, parser.nextText());
                        } else if (tipus.equals("boolean")) {
                            valors.put(nom, Boolean.valueOf(valor));
                        } else if (tipus.equals("int")) {
                            // A missing or malformed value attribute makes valueOf throw, and the
                            // catch below returns false before any preference is changed.
                            valors.put(nom, Integer.valueOf(valor));
                        } else if (tipus.equals("long")) {
                            valors.put(nom, Long.valueOf(valor));
                        } else if (tipus.equals("float")) {
                            valors.put(nom, Float.valueOf(valor));
                        }
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // On commit, clear() is applied before the puts whatever the call order, so the result
        // holds exactly the keys read from the copy.
        editor.clear();
        for (Map.Entry<String, Object> entrada : valors.entrySet()) {
            Object valor = entrada.getValue();
            if (valor instanceof String) {
                editor.putString(entrada.getKey(), (String) valor);
            } else if (valor instanceof Boolean) {
                editor.putBoolean(entrada.getKey(), (Boolean) valor);
            } else if (valor instanceof Integer) {
                editor.putInt(entrada.getKey(), (Integer) valor);
            } else if (valor instanceof Long) {
                editor.putLong(entrada.getKey(), (Long) valor);
            } else if (valor instanceof Float) {
                editor.putFloat(entrada.getKey(), (Float) valor);
            }
        }
        return editor.commit();
    }
}
