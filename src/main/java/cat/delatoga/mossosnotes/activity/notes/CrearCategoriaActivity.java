/*
 * Shows a form for creating or editing a note category with a name and a pair of colours, saves it
 * through NotesDBSQLLiteHelper and returns to LlistatCategoriesActivity. onCreate reads the intent
 * extras: an ID_CATEGORIA extra loads an existing category to prefill the form, and an ACCIO extra
 * equal to UPDATE makes the save button update rather than insert. The fields colorNota and
 * colorFons carry the chosen colours from the prefill, through the colour dialog, to the save
 * handler. Touch listeners only restyle the buttons while they are pressed, and they return false
 * so the click listeners still run.
 */
package cat.delatoga.mossosnotes.activity.notes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cat.delatoga.mossosnotes.R;
import cat.delatoga.mossosnotes.core.notes.ColorsGridAdapter;
import cat.delatoga.mossosnotes.core.notes.ItemColorGrid;
import cat.delatoga.mossosnotes.core.notes.items.Categoria;
import cat.delatoga.mossosnotes.database.NotesDBSQLLiteHelper;

import java.sql.Timestamp;
import java.util.ArrayList;

public class CrearCategoriaActivity extends Activity {

    /**
     * Set to this in onCreate so the anonymous listeners below can pass the activity as a Context
     * and look up its views.
     */
    private Activity estaActividad;

    /**
     * Current accent and background colours as ARGB ints. They start as the yellow pair in
     * onCreate, are replaced by a loaded category, and are replaced again by each pick in the
     * colour dialog. The save handler reads whatever value they hold at that moment.
     */
    private int colorNota;
    private int colorFons;

    /**
     * Labels under the save and cancel buttons. They are kept as fields so their touch listeners
     * can resize and recolour them.
     */
    private TextView txtGuardar;
    private TextView txtCancelar;

    /**
     * Opens a new helper on each call and returns whatever retrieveCategoria gives for the id,
     * with no check of its own.
     */
    private Categoria llegirCategoria(Integer id) {
        NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(this, null);
        Categoria cat = dbNotes.retrieveCategoria(id);
        return cat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.crear_notes_categoria);
        this.estaActividad = this;

        // Objectes
        final ImageButton btnGuardar = (ImageButton) findViewById(R.id.Guardar);
        ImageButton btnCancelar = (ImageButton) findViewById(R.id.Cancelar);
        RelativeLayout btnColors = (RelativeLayout) findViewById(R.id.escollirColor);
        final TextView nom = (TextView) findViewById(R.id.nomCat);
        txtGuardar = (TextView) findViewById(R.id.txtGuardar);
        txtCancelar = (TextView) findViewById(R.id.txtCancelar);

        // These defaults match case 0 of the colour dialog, so a new category is saved as yellow
        // unless another colour is picked.
        colorNota = Color.parseColor("#FFD800");
        colorFons = Color.parseColor("#FAFAD2");

        // Recullo la informació de l'intent
        Bundle bundle = this.getIntent().getExtras();

        // Edit mode. The id is stored as a String extra, and Integer.valueOf needs it to be a
        // decimal integer, otherwise it throws NumberFormatException.
        if (bundle.getString("ID_CATEGORIA") != null) {
            Integer idCategoria = Integer.valueOf(bundle.getString("ID_CATEGORIA"));
            Categoria categoria = llegirCategoria(idCategoria);

            nom.setText(categoria.getNom());
            colorNota = categoria.getColor();
            colorFons = categoria.getColorFons();

            // Paints the preview with the loaded colours so the screen shows the stored category
            // before any new pick.
            RelativeLayout fonsNota = (RelativeLayout) estaActividad.findViewById(R.id.MainCategoria);
            fonsNota.setBackgroundColor(categoria.getColorFons());
            TextView cuadroColor = (TextView) estaActividad.findViewById(R.id.ColorCat);
            cuadroColor.setBackgroundColor(categoria.getColor());
        }

        // Assignar el listener al botonColors
        btnColors.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                crearDialogMenuColors();
            }
        });
        btnColors.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // The view is looked up on every touch event. It turns BlauCalendari on press and
                // Chocolate on release, and other actions leave it unchanged.
                TextView colorPosterior = (TextView) estaActividad.findViewById(R.id.col);

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        colorPosterior.setBackgroundColor(estaActividad.getResources().getColor(R.color.BlauCalendari));

                        break;

                    case MotionEvent.ACTION_UP:

                        colorPosterior.setBackgroundColor(estaActividad.getResources().getColor(R.color.Chocolate));

                        break;

                }
                // Returning false leaves the event unconsumed, so the view still handles it and
                // the click listener that opens the colour dialog fires.
                return false;
            }
        });
        btnGuardar.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Only the insert path uses this object, and only this object gets a creation
                // timestamp.
                Categoria cat = new Categoria();
                // The name is stored as typed: the database helper binds it as an SQL parameter.
                cat.setNom(nom.getText().toString());
                cat.setDataCreacio(new Timestamp(System.currentTimeMillis()));
                cat.setColor(colorNota);
                cat.setColorFons(colorFons);

                NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(estaActividad, null);

                // Miro si afegeixo o actualitzo
                Bundle bundle = getIntent().getExtras();

                // compareTo equal to zero means the extra is exactly UPDATE. If the extra is
                // missing or holds any other value, the category is inserted as new.
                if (bundle.getString("ACCIO") != null && bundle.getString("ACCIO").compareTo("UPDATE") == 0) {
                    // In UPDATE mode without an ID_CATEGORIA, nothing is written, but the screen
                    // still navigates back below.
                    if (bundle.getString("ID_CATEGORIA") != null) {
                        // The update object carries the id, name and colours but no dataCreacio,
                        // so the stored creation date is not taken from here.
                        Categoria c = new Categoria();
                        c.setId(Integer.valueOf(bundle.getString("ID_CATEGORIA")));
                        c.setNom(nom.getText().toString());
                        c.setColor(colorNota);
                        c.setColorFons(colorFons);

                        dbNotes.updateCategoria(c);
                    }
                } else {
                    dbNotes.insertCategoria(cat);
                }


                // Un cop guardades les dades torno a llistatCategories
                Intent intent = new Intent(estaActividad, LlistatCategoriesActivity.class);

                // Both save and cancel tag the list screen with this PANTALLA_ANTERIOR marker so
                // it can tell where it was opened from.
                Bundle bu = new Bundle();
                bu.putString("PANTALLA_ANTERIOR", "AfegirCategoria");

                intent.putExtras(bu);
                // finish() after startActivity removes this form from the back stack, so Back on
                // the list screen does not return here.
                startActivity(intent);

                // Finalitzo l'acivity
                finish();
            }
        });

        btnGuardar.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();

                // getTextSize returns pixels, so dividing by density gives dp. For example, 42px
                // at density 3.0 is 14dp. Press sets 12dp (36px), and release reads 12dp back and
                // restores 14dp.
                float TextsizeDIP = txtGuardar.getTextSize() / metrics.density;

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // Aqui muto el color del text cuando el boto es premut
                        txtGuardar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 2);
                        txtGuardar.setTextColor(getResources().getColor(R.color.CalendarMenuInferior));

                        break;

                    case MotionEvent.ACTION_UP:

                        // Aqui tiro endarrere el color del text al original
                        txtGuardar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 2);
                        txtGuardar.setTextColor(getResources().getColor(R.color.White));

                        break;

                }
                // Returns false for the same reason as the colour touch listener, so the save
                // click still fires after the press styling.
                return false;
            }
        });

        btnCancelar.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                //torno a llistatCategories
                Intent intent = new Intent(estaActividad, LlistatCategoriesActivity.class);

                // Cancel sends the same marker as save, so the list screen cannot tell the two
                // apart.
                Bundle bu = new Bundle();
                bu.putString("PANTALLA_ANTERIOR", "AfegirCategoria");

                intent.putExtras(bu);
                startActivity(intent);

                // Finalitzo l'acivity
                finish();
            }
        });

        // Mirrors the save button's press styling, with the same minus 2 and plus 2 dp arithmetic.
        btnCancelar.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();

                float TextsizeDIP = txtCancelar.getTextSize() / metrics.density;

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // Aqui muto el color del text cuando el boto es premut
                        txtCancelar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 2);
                        txtCancelar.setTextColor(getResources().getColor(R.color.CalendarMenuInferior));

                        break;

                    case MotionEvent.ACTION_UP:

                        // Aqui tiro endarrere el color del text al original
                        txtCancelar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 2);
                        txtCancelar.setTextColor(getResources().getColor(R.color.White));

                        break;

                }
                return false;
            }
        });
    }

    /**
     * Es mostra un dialog amb un grid amb els colors per a escollir
     */
    private void crearDialogMenuColors() {
        // A new untitled, cancelable dialog is built on every call. The local variable is captured
        // by the item listener so a pick can close it.
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = this.getLayoutInflater();
        View addView = inflater.inflate(R.layout.alertdialog_notes_colors, null);
        dialog.setContentView(addView);
        dialog.setCancelable(true);
        dialog.show();
        // Nine identical placeholder items. The count must stay in step with the positions 0 to 8
        // handled by the switch below, because the colours come from the position and not from the
        // item.
        ArrayList<ItemColorGrid> llista = new ArrayList<ItemColorGrid>();
        for (int i = 0; i < 9; i++) {
            ItemColorGrid item = new ItemColorGrid("blau");
            llista.add(item);
        }

        GridView gridColors = (GridView) addView.findViewById(R.id.gridColors);
        ColorsGridAdapter adaptador = new ColorsGridAdapter(this, llista);
        gridColors.setAdapter(adaptador);

        gridColors.setOnItemClickListener(new OnItemClickListener() {
            // Maps the tapped grid position to an accent and background pair. For example,
            // position 3 sets the pair under the Blau label.
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                switch (position) {
                    // GROC
                    case 0:
                        colorNota = Color.parseColor("#FFD800");
                        colorFons = Color.parseColor("#FAFAD2");
                        break;
                    // TARONJA
                    case 1:
                        colorNota = Color.parseColor("#FFA500");
                        colorFons = Color.parseColor("#FCE2B5");
                        break;
                    // Vermell
                    case 2:
                        colorNota = Color.parseColor("#FF0000");
                        colorFons = Color.parseColor("#FCD1D1");
                        break;
                    // Blau
                    case 3:
                        colorNota = Color.parseColor("#4682B4");
                        colorFons = Color.parseColor("#D5E7ED");
                        break;
                    // Verd
                    case 4:
                        colorNota = Color.parseColor("#008000");
                        colorFons = Color.parseColor("#D4F7D4");
                        break;
                    // LILA
                    case 5:
                        colorNota = Color.parseColor("#DA70D6");
                        colorFons = Color.parseColor("#EFDEEE");
                        break;
                    // BLANC
                    case 6:
                        colorNota = Color.parseColor("#FFFFFF");
                        colorFons = Color.parseColor("#EAE8E3");
                        break;
                    // GRIS
                    case 7:
                        colorNota = Color.parseColor("#808080");
                        colorFons = Color.parseColor("#E2DEDE");
                        break;
                    // NEGRE
                    case 8:
                        colorNota = Color.parseColor("#000000");
                        colorFons = Color.parseColor("#BFBFBF");
                        break;
                    // Any position outside 0 to 8 falls back to the same yellow pair used as the
                    // default.
                    default:
                        colorNota = Color.parseColor("#FFD800");
                        colorFons = Color.parseColor("#FAFAD2");
                        break;
                }
                // Repaints the form preview right away, then closes the dialog. Nothing is saved
                // until the save button is pressed.
                RelativeLayout fonsNota = (RelativeLayout) estaActividad.findViewById(R.id.MainCategoria);
                fonsNota.setBackgroundColor(colorFons);
                TextView cuadroColor = (TextView) estaActividad.findViewById(R.id.ColorCat);
                cuadroColor.setBackgroundColor(colorNota);
                dialog.dismiss();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Gives a 5 millisecond vibration as feedback before leaving, and discards any unsaved
        // changes.
        Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(5);

        // Unlike the buttons, Back sends no PANTALLA_ANTERIOR extra. FLAG_ACTIVITY_CLEAR_TOP
        // clears the activities above an existing list screen in the task instead of stacking
        // another one on top.
        Intent intent = new Intent(this, LlistatCategoriesActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        finish();
    }
}
