/*
 * Shows one stored note read from the SQLite helper: its name, content, last-edit time and
 * background colour, its attached images and files, and a banner ad. onCreate reads the launching
 * extras: ID_NOTA, PANTALLA_ANTERIOR and, optionally, ID_CATEGORIA or ID_SUBCATEGORIA. Which of
 * those two is present picks the lookup query and the header text. Each attachment row is sorted
 * by its parent directory into either a file link or an image thumbnail, built from hidden
 * template views. The category ids kept in fields are later forwarded by the edit button and by
 * back navigation, whose target depends on the calling screen name.
 */
package cat.delatoga.mossosnotes.activity.notes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cat.delatoga.mossosnotes.R;
import cat.delatoga.mossosnotes.activity.calendar.alarma.VisionarNotificacioActivity;
import cat.delatoga.mossosnotes.core.Utils;
import cat.delatoga.mossosnotes.core.notes.items.AdjuntNota;
import cat.delatoga.mossosnotes.core.notes.items.Categoria;
import cat.delatoga.mossosnotes.core.notes.items.Nota;
import cat.delatoga.mossosnotes.core.notes.items.SubCategoria;
import cat.delatoga.mossosnotes.database.NotesDBSQLLiteHelper;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Timestamp;
import java.util.StringTokenizer;

public class VisualitzarNotaActivity extends Activity {
    /**
     * Ad unit id passed to the AdView built in onCreate.
     */
    private String ID_APP_GOOGLE_ADMOB = Utils.ID_APP_GOOGLE_ADMOB;
    /**
     * idCategoria and idSubCategoria stay null unless the matching extra was supplied; the edit
     * and back handlers forward only the non-null ones. At most one is set, because onCreate tests
     * them with else-if.
     */
    private Integer idNota;
    private Integer idCategoria;
    private Integer idSubCategoria;
    /**
     * Lets the anonymous listeners refer to the activity, since inside them this means the
     * listener.
     */
    private Activity estaActividad = this;
    /**
     * Calling screen name, replaced in onCreate by the PANTALLA_ANTERIOR extra and compared
     * against fixed names to hide the header and choose where back goes.
     */
    private String pantallaAnterior = "";
    private int colorNota;
    /**
     * colorFons is painted behind both the edit-date row and the MainCategoria layout.
     */
    private int colorFons;

    /**
     * Each reader builds its own NotesDBSQLLiteHelper and returns one record. The three note
     * readers differ only in which helper query runs, and onCreate chooses among them by the
     * extras present.
     */
    private Categoria llegirCategoria(Integer idCategoria) {
        NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(this, null);
        return dbNotes.retrieveCategoria(idCategoria);
    }

    private SubCategoria llegirSubCategoria(Integer idSubCategoria) {
        NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(this, null);
        return dbNotes.retrieveSubCategoria(idSubCategoria);
    }

    private Nota llegirNotaGeneral(Integer idNota) {
        NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(this, null);
        return dbNotes.retrieveNota(idNota);
    }

    private Nota llegirNotaSubcategoria(Integer idNota) {
        NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(this, null);
        return dbNotes.retrieveNotaSubcategoria(idNota);
    }

    private Nota llegirNotaCategoria(Integer idNota) {
        NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(this, null);
        return dbNotes.retrieveNotaCategoria(idNota);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visualitzar_nota_apunt);

        // ADMOB
        AdView adView = new AdView(this, AdSize.SMART_BANNER, ID_APP_GOOGLE_ADMOB);
        LinearLayout layout = (LinearLayout) this.findViewById(R.id.publiAdMob);
        layout.addView(adView);
        adView.bringToFront();
        // Iniciem la Petició per a la publi...
        adView.loadAd(new AdRequest());

        Bundle bundle = getIntent().getExtras();
        // The note id travels as a String extra and is parsed here, so a non-numeric value throws
        // NumberFormatException.
        idNota = Integer.valueOf(bundle.getString("ID_NOTA"));
        pantallaAnterior = bundle.getString("PANTALLA_ANTERIOR");
        Nota nota;
        // A category id wins over a subcategory id. The msg header then shows either the category
        // name alone or "Category - Subcategory".
        if (bundle.getString("ID_CATEGORIA") != null) {
            idCategoria = Integer.valueOf(bundle.getString("ID_CATEGORIA"));
            TextView msg = (TextView) findViewById(R.id.msg);
            Categoria c = llegirCategoria(idCategoria);
            msg.setText(c.getNom());
            nota = llegirNotaCategoria(idNota);
        } else if (bundle.getString("ID_SUBCATEGORIA") != null) {
            idSubCategoria = Integer.valueOf(bundle.getString("ID_SUBCATEGORIA"));
            TextView msg = (TextView) findViewById(R.id.msg);
            SubCategoria s = llegirSubCategoria(idSubCategoria);
            msg.setText(s.getCategoria().getNom() + " - " + s.getNom());
            nota = llegirNotaSubcategoria(idNota);
        } else {
            nota = llegirNotaGeneral(idNota);
        }
        // When the note is opened from the event or notification screen, the topData header is
        // hidden.
        if (pantallaAnterior.compareTo("VisualitzarEvent") == 0 || pantallaAnterior.compareTo("VisualitzarNotificacio") == 0) {
            findViewById(R.id.topData).setVisibility(View.GONE);
        }

        TextView nom = (TextView) findViewById(R.id.nom);
        nom.setText(nota.getNom());
        TextView contingutNota =
                (TextView) findViewById(R.id.contingut);
        contingutNota.setText(nota.getContingut());
        colorNota = nota.getColor();
        colorFons = nota.getColorFons();
        // Timestamp.toString yields "yyyy-mm-dd hh:mm:ss.f…". The substrings take the day at 8–10,
        // month at 5–7, year at 0–4, hour at 11–13 and minute at 14–16, giving "dd-mm-yyyy  hh:mm"
        // with two spaces before the time.
        String data = nota.getDataActualitzacio().toString().substring(8, 10)
                + "-" + nota.getDataActualitzacio().toString().substring(5, 7)
                + "-" + nota.getDataActualitzacio().toString().substring(0, 4)
                + "  " + nota.getDataActualitzacio().toString().substring(11, 13)
                + ":" + nota.getDataActualitzacio().toString().substring(14, 16);
        LinearLayout editat = (LinearLayout) findViewById(R.id.editat);
        TextView dataEdicio = (TextView) findViewById(R.id.dataEdicio);
        dataEdicio.setText(data);
        editat.setVisibility(View.VISIBLE);
        editat.setBackgroundColor(colorFons);

        RelativeLayout r = (RelativeLayout) findViewById(R.id.MainCategoria);
        r.setBackgroundColor(colorFons);

        // Cursor amb les imatges...
        final NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(this, null);
        // Attachment rows for this note, each with a data timestamp and a ruta path; thumbnails
        // and file links are only built when at least one row exists.
        final Cursor c = dbNotes.llegirImatgesNota(idNota);
        if ((c != null) && (c.getCount() > 0) && (c.moveToFirst())) {
            do {
                AdjuntNota item = new AdjuntNota();
                item.setNota(nota);
                // Timestamp.valueOf needs the JDBC "yyyy-mm-dd hh:mm:ss" form; a malformed value
                // throws before the per-item try block.
                item.setData(Timestamp.valueOf(c.getString(c.getColumnIndex("data"))));
                item.setRuta(c.getString(c.getColumnIndex("ruta")));
                // Splits the absolute path on the separator, keeping the second-to-last token as
                // the folder name and the last as the file name. For /a/fitxers/x.pdf there are 3
                // tokens, so token 2 ("fitxers") and token 3 ("x.pdf") are kept. With one token
                // the target index is 0, never matched, so the folder stays empty and the item is
                // treated as an image.
                StringTokenizer splitDir = new StringTokenizer(new File(item.getRuta()).getAbsolutePath(), File.separator);
                int totalTokens = splitDir.countTokens();
                int intexTipusFitxer = totalTokens - 1;
                int count = 0;
                String tipusFitxer = "";
                String nomFitxer = "";
                while (splitDir.hasMoreTokens()) {
                    count++;
                    if (count == intexTipusFitxer) {
                        tipusFitxer = splitDir.nextToken();
                    } else if (count == totalTokens) {
                        nomFitxer = splitDir.nextToken();
                    } else {
                        splitDir.nextToken();
                    }
                }
                try {
                    // A parent folder named "fitxers" makes a clickable file entry; any other
                    // folder is decoded as an image.
                    if (tipusFitxer.compareTo("fitxers") == 0) {
                        insertarFitxerAlLlistat(nomFitxer, item.getRuta());
                    } else {
                        FileInputStream fis;
                        fis = new FileInputStream(item.getRuta());
                        if (fis != null) {
                            Bitmap bitmap = BitmapFactory.decodeStream(fis);
                            // The decoded bitmap goes through the Utils helper with a factor of
                            // 0.2 before being shown as a thumbnail.
                            bitmap = Utils.getBitmapReduitUnPercentatge(bitmap, 1 / 5f);
                            insertarImatgeAlLlistat(bitmap, item.getRuta());
                            fis.close();
                        }
                    }
                } catch (Exception e) {
                    // A failure on one attachment shows a toast with the exception message; the
                    // loop then moves on to the next row.
                    Toast.makeText(this, "ERROR: " + e.getLocalizedMessage() + " ", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } while (c.moveToNext());
            c.close();
            // Posting the scroll defers it until after layout, so getBottom is measured and the
            // attachment area ends up scrolled to its last entry.
            final ScrollView scroll = (ScrollView) findViewById(R.id.ScrollFitxers);
            scroll.post(new Runnable() {
                @Override
                public void run() {
                    scroll.scrollTo(0, scroll.getBottom());
                }
            });
        } else {
            // With no attachments the separator above the attachment area is hidden, and the
            // cursor is still closed if one was returned.
            findViewById(R.id.separator2).setVisibility(View.GONE);
            if (c != null) {
                c.close();
            }
        }

        /**
         *
         * Definim el botó editar...
         *
         */
        final TextView editarBtn = (TextView) findViewById(R.id.editar);

        // Opens CrearNotaActivity in UPDATE mode with the same note, category and calling-screen
        // extras. finish removes this view from the back stack.
        editarBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent intent = new Intent(estaActividad, CrearNotaActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("PANTALLA_ANTERIOR", pantallaAnterior);
                bundle.putString("ACCIO", "UPDATE");
                if (idCategoria != null) {
                    bundle.putString("ID_CATEGORIA", idCategoria.toString());
                }
                if (idSubCategoria != null) {
                    bundle.putString("ID_SUBCATEGORIA", idSubCategoria.toString());
                }
                bundle.putString("ID_NOTA", idNota.toString());
                intent.putExtras(bundle);
                startActivity(intent);

                finish();
            }
        });

        // Gives pressed feedback. On down, the drawable and text colour change and the text
        // shrinks by 1 dip; on up, these are restored. The size in dip is pixels divided by
        // density: 42 px at density 3 is 14 dip, so it becomes 13 on down and 14 again on up.
        editarBtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent motionEvent) {
                DisplayMetrics metrics = getResources().getDisplayMetrics();

                float TextsizeDIP = editarBtn.getTextSize() / metrics.density;

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        editarBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.estilo_degradado_mini_calendar_apretado));
                        editarBtn.setTextColor(getResources().getColor(R.color.CalendarMenuInferior));
                        editarBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 1);

                        break;

                    case MotionEvent.ACTION_UP:

                        editarBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.estilo_degradado_notes_menu_button));

                        editarBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);

                        editarBtn.setTextColor(getResources().getColor(R.color.White));

                        break;
                }

                // Returning false leaves the event unconsumed, so the click listener above still
                // fires.
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        // Short 5 ms haptic tick on every back press.
        vibrator.vibrate(5);
        // From the notification screen, back reopens VisionarNotificacioActivity with the ID_EVENT
        // extra this activity received. From the event screen it falls back to the default back
        // behaviour.
        if (pantallaAnterior.compareTo("VisualitzarNotificacio") == 0) {
            String idEvent = getIntent().getExtras().getString("ID_EVENT");
            Intent intent = new Intent(this, VisionarNotificacioActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("PANTALLA_ANTERIOR", "VisualitzarNota");
            bundle.putString("ID_EVENT", idEvent);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } else if (pantallaAnterior.compareTo("VisualitzarEvent") == 0) {
            super.onBackPressed();
        } else {
            Intent intent;
            // Any other caller goes to the categories list, the subcategories list or, by default,
            // the notes list, carrying whichever category id was set.
            if (pantallaAnterior.compareTo("LlistatCategories") == 0) {
                intent = new Intent(this, LlistatCategoriesActivity.class);
            } else if (pantallaAnterior.compareTo("LlistatSubCategories") == 0) {
                intent = new Intent(this, LlistatSubCategoriesActivity.class);
            } else {
                intent = new Intent(this, LlistatNotesActivity.class);
            }
            Bundle bundle = new Bundle();
            bundle.putString("PANTALLA_ANTERIOR", "VisualitzarNota");
            if (idCategoria != null) {
                bundle.putString("ID_CATEGORIA", idCategoria.toString());
            }
            if (idSubCategoria != null) {
                bundle.putString("ID_SUBCATEGORIA", idSubCategoria.toString());
            }
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Reveals the image strip and appends an ImageView that reuses the LayoutParams of the hidden
     * imgToClone template.
     */
    private void insertarImatgeAlLlistat(Bitmap bitmap, final String path) {
        ((LinearLayout) findViewById(R.id.llistaImatges)).setVisibility(View.VISIBLE);
        LinearLayout imatgesHor = (LinearLayout) findViewById(R.id.imatgesHoritzontal);
        ImageView originalView = (ImageView) findViewById(R.id.imgToClone);
        ImageView cloneView = new ImageView(this);
        ViewGroup.LayoutParams params = originalView.getLayoutParams();
        cloneView.setLayoutParams(params);
        cloneView.setImageBitmap(bitmap);
        imatgesHor.addView(cloneView);
        // Only landscape bitmaps, width greater than height, are followed by a spacer cloned from
        // sepToClone.
        if (bitmap.getWidth() > bitmap.getHeight()) {
            View original = findViewById(R.id.sepToClone);
            View v = new View(this);
            params = original.getLayoutParams();
            v.setLayoutParams(params);
            imatgesHor.addView(v);
        }

        cloneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Obrim imatge clonada pel seu path. Deixem que sigui el
                // programa triat pel sistema operatiu que gestioni la imatge...
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse("file:///" + path), "image/*");
                startActivity(i);
            }
        });
    }

    /**
     * Reveals the file section and appends a text entry, laid out like the hidden txtToClone
     * template, that opens the file when clicked.
     */
    private void insertarFitxerAlLlistat(final String nomFitxer, final String path) {
        LinearLayout imatgesHor = (LinearLayout) findViewById(R.id.llistaFitxers);
        imatgesHor.setVisibility(View.VISIBLE);
        imatgesHor = (LinearLayout) findViewById(R.id.llistatArxius);
        TextView originalView = (TextView) findViewById(R.id.txtToClone);
        TextView cloneView = new TextView(this);
        ViewGroup.LayoutParams params = originalView.getLayoutParams();
        cloneView.setLayoutParams(params);
        // Drops the first 23 characters of the stored file name and then one leading space, if
        // present, to form the shown label. A name shorter than 23 characters throws
        // StringIndexOutOfBoundsException, and one of exactly 23 leaves an empty label whose
        // charAt(0) throws as well.
        String filename = nomFitxer.substring(23, nomFitxer.length());
        if (filename.charAt(0) == ' ') {
            filename = filename.substring(1, filename.length());
        }
        cloneView.setText(filename);
        cloneView.setTextColor(getResources().getColor(R.color.BlauCalendari));
        imatgesHor.addView(cloneView);
        cloneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    File file = new File(path);
                    // The extension is the last dot-separated token, so "x.tar.gz" gives "gz" and
                    // a name with no dot gives the whole name. The MIME lookup returns null for
                    // unknown extensions.
                    StringTokenizer tokens = new StringTokenizer(nomFitxer, ".");
                    String extensio = null;
                    while (tokens.hasMoreTokens()) {
                        extensio = tokens.nextToken();
                    }
                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    String type = mime.getMimeTypeFromExtension(extensio);
                    intent.setDataAndType(Uri.fromFile(file), type);
                    startActivity(intent);
                } catch (Exception e) {
                    // Any failure while resolving or starting the viewer, such as no app handling
                    // the intent, ends in a short error toast.
                    Toast.makeText(estaActividad, "ERROR: " +
                            estaActividad.getResources().getString(R.string.errorObrintFitxer), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
    }
}
