/*
 * Feeds a list widget with three kinds of rows from one list of ItemLListatNotes: category rows,
 * note rows and a row showing the total note count, chosen per position by getTipus. getView
 * inflates or recycles each row, fills it and attaches click and long-click listeners. A click
 * opens the next screen directly. A long click first stores the item's id and label in the shared
 * fields idItemSeleccionat and info, then builds crearDialogMenuOpcionsCategoria or
 * crearDialogMenuOpcionsNota, whose buttons read those fields when tapped. Each navigation starts
 * an activity with a Bundle naming this list as the previous screen and then finishes the host;
 * deletes wait for a second confirmation dialog, and copy or cut store the note id in preferences
 * and show a paste bar in the host layout.
 */
package cat.delatoga.mossosnotes.core.notes.llistats.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cat.delatoga.mossosnotes.R;
import cat.delatoga.mossosnotes.activity.notes.CrearCategoriaActivity;
import cat.delatoga.mossosnotes.activity.notes.CrearNotaActivity;
import cat.delatoga.mossosnotes.activity.notes.LlistatCategoriesActivity;
import cat.delatoga.mossosnotes.activity.notes.LlistatSubCategoriesActivity;
import cat.delatoga.mossosnotes.activity.notes.VisualitzarNotaActivity;
import cat.delatoga.mossosnotes.activity.preferences.SaveSharedPreferences;
import cat.delatoga.mossosnotes.core.notes.items.Categoria;
import cat.delatoga.mossosnotes.core.notes.items.ItemLListatNotes;
import cat.delatoga.mossosnotes.core.notes.items.Nota;
import cat.delatoga.mossosnotes.database.NotesDBSQLLiteHelper;

import java.util.ArrayList;

/**
 * Keeps the caller's list reference as given and indexes it directly by position in every
 * override, so the list must not shrink while the widget is still asking for positions it was told
 * exist through getCount.
 */
public class LlistaCategoriesAdapter extends BaseAdapter{

	/**
	 * Host activity: the Context for inflating rows and dialogs, the source of resources and
	 * system services, the starting point of every Intent, and the activity finished after each
	 * navigation.
	 */
	private Activity activity;
	/**
	 * Rows in display order; each element's getTipus decides whether it becomes a category row, a
	 * note row or the note-count row.
	 */
	private ArrayList<ItemLListatNotes> llista;
	/**
	 * Default shared preferences, opened once here and read in getView for the midaLletra
	 * font-size setting.
	 */
	private SharedPreferences pref;


    /**
     * Holder of the category row currently being bound; being a field, it is overwritten by every
     * category bind and only means something during that getView call.
     */
    private ViewHolderCategoria holderCat;
    /**
     * Holder of the note row currently being bound, with the same per-call lifetime as holderCat.
     */
    private ViewHolderNota holderNota;
    /**
     * Id, as text, of the item last long-clicked or of the note last tapped. Dialog buttons read
     * it when pressed and parse it with Integer.valueOf, so it must hold a numeric string taken
     * from getId.
     */
    private String idItemSeleccionat;
    /**
     * Header text for the options dialog, written by the long-click listener just before the
     * dialog is built and read once when setting TextMenu.
     */
    private String info;
	
	/**
	 * Needs a non-null activity and list: the preference lookup here and getCount both dereference
	 * them.
	 */
	public LlistaCategoriesAdapter(Activity activity, ArrayList<ItemLListatNotes> llista){
		this.activity = activity;
		this.llista = llista;
		pref = PreferenceManager.getDefaultSharedPreferences(activity);
	}
	
	/**
	 * Row count is the list size; an empty list gives zero rows and getView is then never called.
	 */
	@Override
	public int getCount() {
		return this.llista.size();
	}

	@Override
	public Object getItem(int position) {
		return this.llista.get(position);
	}

	/**
	 * Returns the position itself as the row id; the item's database id is only reachable through
	 * getItem.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds the row for llista.get(position). Category and note rows use the view-holder pattern
	 * and reuse convertView only when its tag is the matching holder type, so a category layout is
	 * never filled as a note or the other way round. The count row is inflated fresh on every
	 * call. An item whose type matches none of the three constants yields null.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;

        // compareTo returning 0 means the item's type equals the constant; each later branch reads
        // getTipus again for its own test.
        if (llista.get(position).getTipus().compareTo(ItemLListatNotes.TIPUS_CATEGORIA) == 0){

            holderCat = null;

            // A recycled view may come from any row type; only one tagged with a category holder
            // already has the category layout and cached child references.
            if (view != null && view.getTag() instanceof ViewHolderCategoria){
                holderCat= (ViewHolderCategoria)view.getTag();
            }else{
                // attachToRoot is false because the list widget adds the row itself; passing
                // parent still lets the row's XML layout params apply.
                view = LayoutInflater.from(activity).inflate(R.layout.llistat_notes_categories_item, parent, false);

                holderCat= new ViewHolderCategoria();

                holderCat.id = (TextView)view.findViewById(R.id.idCategoria);
                holderCat.nom = (TextView)view.findViewById(R.id.nom);
                holderCat.colorFons = (RelativeLayout) view.findViewById(R.id.filera);
                holderCat.mesInfo = (TextView)view.findViewById(R.id.mesInfo);

                // Font-size preference: 0 gives 17sp, 1 gives 18sp, 2 gives 20sp, 3 gives 22sp; a
                // missing key defaults to 1, so 18sp, and any other value keeps the layout's size.
                // It is applied only when a row is inflated, so a recycled row keeps the size it
                // was created with.
                int midaLletra = pref.getInt("midaLletra", 1);
                if (midaLletra == 0) {
                    holderCat.nom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                } else if (midaLletra == 1) {
                    holderCat.nom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                } else if (midaLletra == 2) {
                    holderCat.nom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                } else if (midaLletra == 3) {
                    holderCat.nom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                }

                // Storing the holder as the tag is what lets the instanceof test above recognise
                // this view when it comes back for reuse.
                view.setTag(holderCat);
            }

            // Every field is rebound on each call, since a recycled view still shows the values of
            // the row it last displayed.
            holderCat.id.setText(llista.get(position).getId().toString());
            holderCat.nom.setText(llista.get(position).getNom());
            // The item's color is applied only as mesInfo's text color; its text comes from the
            // layout.
            holderCat.mesInfo.setTextColor(llista.get(position).getColor());

            // mutate gives this row's background its own drawable state, so changing stroke or
            // fill here does not alter other rows inflated from the same resource. The background
            // must be a GradientDrawable or the cast throws.
            final GradientDrawable colorFonsDrawable = (GradientDrawable)holderCat.colorFons.getBackground().mutate();
            // Resting look: a 2 px GreyWhite stroke and the item's fill; click and long click
            // widen the stroke to 8 px Black to mark the row.
            colorFonsDrawable.setStroke(2, activity.getResources().getColor(R.color.GreyWhite));
            colorFonsDrawable.setColor(llista.get(position).getColorFons());

            //Preparem listeners
            view.setOnClickListener(new OnClickListener() {

                // Listeners are replaced on each bind and capture this bind's final position and
                // drawable, so a recycled view always acts on the item it now shows.
                @Override
                public void onClick(View v) {

                    // The selection stroke is not undone on this path, because the host activity
                    // is finished below.
                    colorFonsDrawable.setStroke(8, activity.getResources().getColor(R.color.Black));

                    //Fem l'efecte al nom de la categoria

                    DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

                    TextView nom = (TextView)v.findViewById(R.id.nom);

                    float sizeTitol = nom.getTextSize();
                    float TextsizeDIP;
                    // getTextSize returns pixels; dividing by density gives dp. Example: 36 px at
                    // density 2.0 is 18 dp, which is set back as 17 dp, drawn as 34 px, for a
                    // pressed effect.
                    TextsizeDIP = sizeTitol / metrics.density;
                    nom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 1);

                    Intent intent = new Intent(activity, LlistatSubCategoriesActivity.class);

                    // FLAG_ACTIVITY_NO_HISTORY keeps the subcategory screen out of the activity
                    // stack once the user leaves it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);


                    //Empaquetem la info
                    Bundle bundle = new Bundle();
                    // PANTALLA_ANTERIOR names this list as the screen the next one came from;
                    // ID_CATEGORIA is read from the captured position, not from idItemSeleccionat.
                    bundle.putString("PANTALLA_ANTERIOR", "LlistatCategories");
                    bundle.putString("ID_CATEGORIA", llista.get(position).getId().toString());

                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    // Finishing the host after starting the next screen means this list is not
                    // kept underneath it.
                    activity.finish();
                }
            });

            view.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {

                    // Id and name go into the shared fields before the dialog is built, because
                    // the dialog header and every dialog button read them from there.
                    idItemSeleccionat = llista.get(position).getId().toString();
                    info = llista.get(position).getNom();

                    colorFonsDrawable.setStroke(8, activity.getResources().getColor(R.color.Black));

                    // Passes the mutated drawable so the dialog's cancel button can put the
                    // resting stroke back.
                    crearDialogMenuOpcionsCategoria(colorFonsDrawable, llista.get(position).getColorFons());

                    // Returning true consumes the long press, so the plain click listener does not
                    // also fire.
                    return true;
                }
            });

        } else if (llista.get(position).getTipus().compareTo(ItemLListatNotes.TIPUS_CANVI_ITEM) == 0){


            // The count row creates a new database helper on every bind and takes the number from
            // llegirNumerodeNotes called with two null arguments; this runs on the UI thread each
            // time the row is shown.
            NotesDBSQLLiteHelper dbNotes;
            dbNotes = new NotesDBSQLLiteHelper(activity, null);
            int numNotes = dbNotes.llegirNumerodeNotes(null, null);

            //Cal recrear la view.
            LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Position 0 gets the layout without margin and any later position the _ambmarge
            // variant. No tag is set, so this view never passes either holder test and is always
            // re-inflated if it comes back as convertView.
            if (position == 0) {
                view = li.inflate(R.layout.llistat_notes_barra_num_notes_inflater, parent,false);
            } else {
                view = li.inflate(R.layout.llistat_notes_barra_num_notes_inflater_ambmarge, parent,false);
            }

            TextView num = (TextView) view.findViewById(R.id.numNotes);
            // Text is the count, a space, then the numNotesLlistaCategoria string.
            num.setText(numNotes + " " + activity.getResources().getString(R.string.numNotesLlistaCategoria));

        } else if (llista.get(position).getTipus().compareTo(ItemLListatNotes.TIPUS_NOTA) == 0) {

            holderNota = null;

            // Same recycling rule as for categories, keyed on ViewHolderNota.
            if (view != null && view.getTag() instanceof ViewHolderNota){
                holderNota= (ViewHolderNota) view.getTag();
            }else{
                view = LayoutInflater.from(activity).inflate(R.layout.llistat_notes_apunts_item, parent, false);

                holderNota= new ViewHolderNota();

                holderNota.id = (TextView)view.findViewById(R.id.idNota);
                holderNota.colorNota = (TextView)view.findViewById(R.id.colorNota);
                holderNota.nom= (TextView)view.findViewById(R.id.nom);
                holderNota.data = (TextView)view.findViewById(R.id.dataCreacio);
                holderNota.colorFons = (RelativeLayout) view.findViewById(R.id.filera);
                // colorFons and border point at the filera and mainItem layouts; both take the
                // fill color, and only border is repainted by the listeners to highlight the row.
                holderNota.border = (RelativeLayout) view.findViewById(R.id.mainItem);

                //Ajustment de la mida del text segons preferencies de l'usuari
                int midaLletra = pref.getInt("midaLletra", 1);
                // Same size table as for category names; the two tables must be changed together
                // to keep both row types alike.
                if (midaLletra == 0) {
                    holderNota.nom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                } else if (midaLletra == 1) {
                    holderNota.nom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                } else if (midaLletra == 2) {
                    holderNota.nom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                } else if (midaLletra == 3) {
                    holderNota.nom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                }

                view.setTag(holderNota);
            }

            // colorNota shows the item's color as a background strip, not as text.
            holderNota.id.setText(llista.get(position).getId().toString());
            holderNota.colorNota.setBackgroundColor(llista.get(position).getColor());

            // A name that is empty or only whitespace falls back to the note's content, so
            // untitled notes still show text.
            if (llista.get(position).getNom().trim().length() != 0) {
                holderNota.nom.setText(llista.get(position).getNom());
            } else {
                holderNota.nom.setText(llista.get(position).getContingut());
            }

            // Reorders the date's text as characters 8-9, 5-6 and 0-3: a string shaped
            // yyyy-MM-dd... becomes dd-MM-yyyy. The string needs at least 10 characters or
            // substring throws.
            String dataInici = llista.get(position).getDataCreacio().toString();
            holderNota.data.setText(dataInici.substring(8, 10) + "-" + dataInici.substring(5, 7) + "-"+ dataInici.substring(0, 4));

            holderNota.colorFons.setBackgroundColor(llista.get(position).getColorFons());
            holderNota.border.setBackgroundColor(llista.get(position).getColorFons());

            //Afegim els listeners

            //Seleccionem l'ícona de visualitzar nota
            view.setOnClickListener(new OnClickListener() {

                // A tap highlights the row with the item's color, shrinks the name and date text,
                // and opens the note viewer.
                @Override
                public void onClick(View v) {


                    RelativeLayout border = (RelativeLayout)v.findViewById(R.id.mainItem);

                    TextView nom = (TextView)v.findViewById(R.id.nom);
                    TextView data = (TextView)v.findViewById(R.id.dataCreacio);


                    // The highlight is looked up from the clicked view rather than the holder
                    // field, which may already belong to a different row.
                    border.setBackgroundColor(llista.get(position).getColor());

                    //Fem l'efecte al nom de la nota
                    DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

                    // Name shrinks by 1 dp and date by 2 dp, each from its current pixel size
                    // divided by density; at density 2.0, a 28 px date is 14 dp and is set to 12
                    // dp.
                    float TextsizeDIP = nom.getTextSize() / metrics.density;
                    float TextsizeDIPData = data.getTextSize() / metrics.density;

                    nom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 1);
                    data.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIPData - 2);

                    activity.getIntent().getExtras();
                    // Also set on a plain tap, so the field names the last note touched by either
                    // gesture.
                    idItemSeleccionat = llista.get(position).getId().toString();


                    // This intent carries no flags; the host is still finished after starting it.
                    Intent intent = new Intent(activity, VisualitzarNotaActivity.class);

                    //Empaquetem la info
                    Bundle bundle = new Bundle();
                    // ID_NOTA carries the note's id to VisualitzarNotaActivity.
                    bundle.putString("PANTALLA_ANTERIOR", "LlistatCategories");
                    bundle.putString("ID_NOTA", idItemSeleccionat);

                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    activity.finish();
                }
            });

            //Per implementar l'esborrar o editar nota una peça fonamental es tenir l'id dinamicament en una variable

            view.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {

                    // Stored before the dialog opens, since every dialog action reads this field
                    // rather than the position.
                    idItemSeleccionat = llista.get(position).getId().toString();


                    //S'escriu a la capçalera el nom de la nota o, si no en té, el seu contingut
                    if (llista.get(position).getNom().trim().length() != 0){
                        // Header follows the same name-or-content rule as the row text.
                        info = llista.get(position).getNom();
                    }else {
                        info = llista.get(position).getContingut();
                    }

                    RelativeLayout border = (RelativeLayout)v.findViewById(R.id.mainItem);
                    // Highlights with the item color; the dialog's cancel, copy and cut actions
                    // paint the row back with colorFons, passed next.
                    border.setBackgroundColor(llista.get(position).getColor());

                    crearDialogMenuOpcionsNota(border, llista.get(position).getColorFons());

                    return true;
                }
            });
        } else {
            // Items of an unknown type get no view.
            view = null;
        }



        return view;
	}
	
	/**
	 * Long-press menu for a category: a title-less dialog showing info, a short vibration, and
	 * four buttons, namely cancel, view subcategories, edit and delete. Each button also gets a
	 * touch listener that restyles it while pressed. border is the row's mutated drawable, whose
	 * stroke cancel restores.
	 */
	private void crearDialogMenuOpcionsCategoria(final GradientDrawable border, final int colorFilera) {
        final Dialog dialog = new Dialog(activity);

        // requestWindowFeature has to come before setContentView; the platform rejects it once
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = activity.getLayoutInflater();
        // Null parent because setContentView attaches the view to the dialog; this layout is
        // shared with another list, and the view button is relabelled below.
        View view = inflater.inflate(R.layout.alertdialog_menu_llistat_cites, null);


        TextView text = (TextView)view.findViewById(R.id.TextMenu);

        text.setText(info);
        //Fem vibrar el dispositiu
        Vibrator v = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
        // 40 ms buzz to confirm the long press; vibrating needs the VIBRATE permission declared by
        // the app.
        v.vibrate(40);

        dialog.setContentView(view);
        // Back cancels the dialog without running the cancel button's handler, so in that case the
        // row keeps its 8 px Black stroke.
        dialog.setCancelable(true);

        // Showing before wiring the buttons is fine: touch events reach these views on this same
        // thread only after this method returns.
        dialog.show();

        // set the custom dialog components - text, image and button
        final TextView btnCancel = (TextView) view.findViewById(R.id.cancel);
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                    // Closes the menu and restores the resting 2 px GreyWhite stroke on the row.
                    dialog.dismiss();
                    border.setStroke(2, activity.getResources().getColor(R.color.GreyWhite));
            }
        });
        // Press feedback: ACTION_DOWN turns the button BlauCalendari with White text and 1 dp
        // smaller; ACTION_UP sets White with Black text and 1 dp larger. Both start from the
        // current size, so a down then an up leaves it unchanged; other actions are ignored.
        btnCancel.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                float sizeTitol = btnCancel.getTextSize();
                float TextsizeDIP;
                TextsizeDIP = sizeTitol / metrics.density;

                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        btnCancel.setBackgroundColor(activity.getResources().getColor(R.color.BlauCalendari));
                        btnCancel.setTextColor(activity.getResources().getColor(R.color.White));
                        btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 1);
                        break;
                    case MotionEvent.ACTION_UP:
                        btnCancel.setBackgroundColor(activity.getResources().getColor(R.color.White));
                        btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);
                        btnCancel.setTextColor(activity.getResources().getColor(R.color.Black));
                        break;
                }
                // Returning false lets the event continue to the view's own handling, so the click
                // listener still fires on release.
                return false;
            }
        });

        // Shared layout's view entry is given the category label VeureSubcategories.
        final TextView btnVisualitzar = (TextView) view.findViewById(R.id.visualitzar);
        //Personalitzem el text que és diferent per aquest llistat
        btnVisualitzar.setText(activity.getResources().getString(R.string.VeureSubcategories));
        btnVisualitzar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The dialog is dismissed before the activity that owns it is finished.
                dialog.dismiss();

                Intent intent = new Intent(activity, LlistatSubCategoriesActivity.class);
                //Amb aquesta linia fem que la nova activity no s'afegeixi a la pila d'activitats.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                //Empaquetem la info
                Bundle bundle = new Bundle();
                bundle.putString("PANTALLA_ANTERIOR", "LlistatCategories");
                // Uses the stored idItemSeleccionat, since the dialog holds no position of its
                // own.
                bundle.putString("ID_CATEGORIA", idItemSeleccionat);

                intent.putExtras(bundle);
                activity.startActivity(intent);
                activity.finish();
            }
        });
        // Same press feedback as the cancel button.
        btnVisualitzar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                float sizeTitol = btnVisualitzar.getTextSize();
                float TextsizeDIP;
                TextsizeDIP = sizeTitol / metrics.density;

                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        btnVisualitzar.setBackgroundColor(activity.getResources().getColor(R.color.BlauCalendari));
                        btnVisualitzar.setTextColor(activity.getResources().getColor(R.color.White));
                        btnVisualitzar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 1);
                        break;
                    case MotionEvent.ACTION_UP:
                        btnVisualitzar.setBackgroundColor(activity.getResources().getColor(R.color.White));
                        btnVisualitzar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);
                        btnVisualitzar.setTextColor(activity.getResources().getColor(R.color.Black));
                        break;
                }
                return false;
            }
        });


        final TextView btnEditar = (TextView) view.findViewById(R.id.editar);
        btnEditar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();

                // Sends ACCIO=UPDATE with ID_CATEGORIA to CrearCategoriaActivity, out of the stack
                // through NO_HISTORY, then finishes the list.
                Intent intent = new Intent(activity, CrearCategoriaActivity.class);
                //Amb aquesta linia fem que la nova activity no s'afegeixi a la pila d'activitats.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                //Empaquetem la info
                Bundle bundle = new Bundle();
                bundle.putString("PANTALLA_ANTERIOR", "LlistatCategories");
                bundle.putString("ACCIO", "UPDATE");
                bundle.putString("ID_CATEGORIA", idItemSeleccionat);

                intent.putExtras(bundle);
                activity.startActivity(intent);
                activity.finish();
            }
        });
        // Same press feedback as the other menu buttons.
        btnEditar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                float sizeTitol = btnEditar.getTextSize();
                float TextsizeDIP;
                TextsizeDIP = sizeTitol / metrics.density;

                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        btnEditar.setBackgroundColor(activity.getResources().getColor(R.color.BlauCalendari));
                        btnEditar.setTextColor(activity.getResources().getColor(R.color.White));
                        btnEditar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 1);
                        break;
                    case MotionEvent.ACTION_UP:
                        btnEditar.setBackgroundColor(activity.getResources().getColor(R.color.White));
                        btnEditar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);
                        btnEditar.setTextColor(activity.getResources().getColor(R.color.Black));
                        break;
                }
                return false;
            }
        });


        final TextView btnEsborrar = (TextView) view.findViewById(R.id.esborrar);
        // Delete takes two steps: the menu closes and a confirmation dialog opens; nothing is
        // removed until its OK button is pressed.
        btnEsborrar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();


                // custom dialog
                final Dialog dialog2 = new Dialog(activity);

                // Same ordering rule as the menu: the title feature is requested before the
                // content is set.
                dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);

                LayoutInflater inflater = activity.getLayoutInflater();
                View view = inflater.inflate(R.layout.alertdialog_confirmacio, null);

                dialog2.setContentView(view);
                dialog2.setCancelable(true);

                dialog2.show();

                // Loads the category only to show its name; the result of retrieveCategoria is
                // dereferenced directly, so the id must still exist in the database.
                NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(activity, null);
                Categoria c = dbNotes.retrieveCategoria(Integer.valueOf((idItemSeleccionat)));


                TextView msg;
                msg = (TextView) view.findViewById(R.id.mensaje);

                // Prompt is EsborrarItem, a space, the name, the platform line separator, then
                // EsborrarCatPart2.
                msg.setText(activity.getResources().getString(R.string.EsborrarItem) + " " + c.getNom() + System.getProperty("line.separator") + activity.getResources().getString(R.string.EsborrarCatPart2));



                //Seleccionem l'ícona d'acceptar
                final TextView ok = (TextView) view.findViewById(R.id.BtnOk);
                // OK deletes by the stored id with a fresh helper and then restarts
                // LlistatCategoriesActivity, so the list is rebuilt from the database rather than
                // by editing this adapter's list.
                ok.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        dialog2.dismiss();

                        //Esborrem la categoria

                        NotesDBSQLLiteHelper dbCategories = new NotesDBSQLLiteHelper(activity, null);
                        dbCategories.deleteCategoria(Integer.valueOf((idItemSeleccionat)));

                        // The restarted list gets only PANTALLA_ANTERIOR and no id.
                        Intent intent = new Intent(activity, LlistatCategoriesActivity.class);
                        //Amb aquesta linia fem que la nova activity no s'afegeixi a la pila d'activitats.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                        //Empaquetem la info
                        Bundle bundle = new Bundle();
                        bundle.putString("PANTALLA_ANTERIOR", "LlistatCategories");


                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                });
                // Same press feedback for the confirmation's OK button.
                ok.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                        float sizeTitol = ok.getTextSize();
                        float TextsizeDIP;
                        TextsizeDIP = sizeTitol / metrics.density;

                        switch (event.getAction())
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

                //Seleccionem l'ícona de cancel·lar
                final TextView cancel = (TextView) view.findViewById(R.id.BtnCancel);
                cancel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Cancelling only closes the confirmation; the menu is already gone and
                        // the row keeps its selection stroke.
                        dialog2.dismiss();
                    }
                });
                // Same press feedback for the confirmation's cancel button.
                cancel.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                        float sizeTitol = cancel.getTextSize();
                        float TextsizeDIP;
                        TextsizeDIP = sizeTitol / metrics.density;

                        switch (event.getAction())
                        {
                            case MotionEvent.ACTION_DOWN:
                                cancel.setBackgroundColor(activity.getResources().getColor(R.color.BlauCalendari));
                                cancel.setTextColor(activity.getResources().getColor(R.color.White));
                                cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 1);
                                break;
                            case MotionEvent.ACTION_UP:
                                cancel.setBackgroundColor(activity.getResources().getColor(R.color.White));
                                cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);
                                cancel.setTextColor(activity.getResources().getColor(R.color.Black));
                                break;
                        }
                        return false;
                    }
                });
            }
        });
        // Same press feedback for the delete entry.
        btnEsborrar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                float sizeTitol = btnEsborrar.getTextSize();
                float TextsizeDIP;
                TextsizeDIP = sizeTitol / metrics.density;

                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        btnEsborrar.setBackgroundColor(activity.getResources().getColor(R.color.BlauCalendari));
                        btnEsborrar.setTextColor(activity.getResources().getColor(R.color.White));
                        btnEsborrar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 1);
                        break;
                    case MotionEvent.ACTION_UP:
                        btnEsborrar.setBackgroundColor(activity.getResources().getColor(R.color.White));
                        btnEsborrar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);
                        btnEsborrar.setTextColor(activity.getResources().getColor(R.color.Black));
                        break;
                }
                return false;
            }
        });
    }
	

    /**
     * Long-press menu for a note, built like the category menu but with six buttons: cancel, view,
     * edit, delete with confirmation, copy and cut. border is the row layout highlighted by the
     * long press and colorFilera the fill it had before; cancel, copy and cut paint it back.
     */
    private void crearDialogMenuOpcionsNota(final RelativeLayout border, final int colorFilera){

        //Obtenim el bundle que conté els extres
        Bundle extras = activity.getIntent().getExtras();

        // custom dialog
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = activity.getLayoutInflater();
        // This layout has to contain copiar and cortar views as well as the four entries also used
        // by the category menu, since all six are looked up below.
        View view = inflater.inflate(R.layout.alertdialog_menu_llistat_notes, null);


        TextView text = (TextView)view.findViewById(R.id.TextMenu);

        text.setText(info);
        //Fem vibrar el dispositiu
        Vibrator v = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Same 40 ms confirmation buzz as the category menu.
        v.vibrate(40);

        dialog.setContentView(view);
        dialog.setCancelable(true);

        dialog.show();

        // set the custom dialog components - text, image and button
        final TextView btnCancel = (TextView) view.findViewById(R.id.cancel);
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                // Restores the fill the row had before the long press; closing the dialog with
                // Back skips this, as with categories.
                border.setBackgroundColor(colorFilera);
            }
        });
        // Same press feedback as the category menu's buttons.
        btnCancel.setOnTouchListener(new View.OnTouchListener() {
            //Changing alertdialog_setting properties
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                float sizeTitol = btnCancel.getTextSize();
                float TextsizeDIP;
                TextsizeDIP = sizeTitol / metrics.density;

                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        btnCancel.setBackgroundColor(activity.getResources().getColor(R.color.BlauCalendari));
                        btnCancel.setTextColor(activity.getResources().getColor(R.color.White));
                        btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 1);
                        break;
                    case MotionEvent.ACTION_UP:
                        btnCancel.setBackgroundColor(activity.getResources().getColor(R.color.White));
                        btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);
                        btnCancel.setTextColor(activity.getResources().getColor(R.color.Black));
                        break;
                }
                return false;
            }
        });


        // View entry is relabelled with VeureNotaApunt for notes.
        final TextView btnVisualitzar = (TextView) view.findViewById(R.id.visualitzar);
        //Personalitzem el text
        btnVisualitzar.setText(activity.getResources().getString(R.string.VeureNotaApunt));
        btnVisualitzar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();

                // Opens the viewer with NO_HISTORY and then finishes the list, as the category
                // view action does.
                Intent intent = new Intent(activity, VisualitzarNotaActivity.class);
                //Amb aquesta linia fem que la nova activity no s'afegeixi a la pila d'activitats.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                //Empaquetem la info
                Bundle bundle = new Bundle();
                bundle.putString("PANTALLA_ANTERIOR", "LlistatCategories");
                bundle.putString("ID_NOTA", idItemSeleccionat);

                intent.putExtras(bundle);
                activity.startActivity(intent);
                activity.finish();
            }
        });
        btnVisualitzar.setOnTouchListener(new View.OnTouchListener() {
            //Changing alertdialog_setting properties
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                float sizeTitol = btnVisualitzar.getTextSize();
                float TextsizeDIP;
                TextsizeDIP = sizeTitol / metrics.density;

                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        btnVisualitzar.setBackgroundColor(activity.getResources().getColor(R.color.BlauCalendari));
                        btnVisualitzar.setTextColor(activity.getResources().getColor(R.color.White));
                        btnVisualitzar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 1);
                        break;
                    case MotionEvent.ACTION_UP:
                        btnVisualitzar.setBackgroundColor(activity.getResources().getColor(R.color.White));
                        btnVisualitzar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);
                        btnVisualitzar.setTextColor(activity.getResources().getColor(R.color.Black));
                        break;
                }
                return false;
            }
        });


        // Edit opens CrearNotaActivity with ACCIO=UPDATE and the note id; unlike the view action,
        // no flags are set on this intent.
        final TextView btnEditar = (TextView) view.findViewById(R.id.editar);
        btnEditar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();

                Intent intent = new Intent(activity, CrearNotaActivity.class);

                //Empaquetem la info
                Bundle bundle = new Bundle();
                bundle.putString("PANTALLA_ANTERIOR", "LlistatCategories");
                bundle.putString("ACCIO", "UPDATE");
                bundle.putString("ID_NOTA", idItemSeleccionat);

                intent.putExtras(bundle);
                activity.startActivity(intent);
                activity.finish();
            }
        });
        // Same press feedback for the edit entry.
        btnEditar.setOnTouchListener(new View.OnTouchListener() {
            //L'usuari deixa premut el texte...
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                float sizeTitol = btnEditar.getTextSize();
                float TextsizeDIP;
                TextsizeDIP = sizeTitol / metrics.density;

                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        btnEditar.setBackgroundColor(activity.getResources().getColor(R.color.BlauCalendari));
                        btnEditar.setTextColor(activity.getResources().getColor(R.color.White));
                        btnEditar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 1);
                        break;
                    case MotionEvent.ACTION_UP:
                        btnEditar.setBackgroundColor(activity.getResources().getColor(R.color.White));
                        btnEditar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);
                        btnEditar.setTextColor(activity.getResources().getColor(R.color.Black));
                        break;
                }
                return false;
            }
        });


        final TextView btnEsborrar = (TextView) view.findViewById(R.id.esborrar);
        // Same two-step delete as for categories: the menu closes and a confirmation dialog opens.
        btnEsborrar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();


                // custom dialog
                final Dialog dialog2 = new Dialog(activity);

                // Title feature requested before setContentView, as the platform requires.
                dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);

                LayoutInflater inflater = activity.getLayoutInflater();
                View view = inflater.inflate(R.layout.alertdialog_confirmacio, null);

                dialog2.setContentView(view);
                dialog2.setCancelable(true);

                dialog2.show();

                NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(activity, null);
                // The result of retrieveNota is used without a check, so the note must still exist
                // under the stored id.
                Nota nota = dbNotes.retrieveNota(Integer.valueOf((idItemSeleccionat)));

                TextView msg;
                msg = (TextView) view.findViewById(R.id.mensaje);

                // Prompt is EsborrarItem, the note name from the database record and a question
                // mark; the row's name-or-content fallback is not applied here.
                msg.setText(activity.getResources().getString(R.string.EsborrarItem) + " " + nota.getNom() + "?");



                //Seleccionem l'ícona d'acceptar
                final TextView ok = (TextView) view.findViewById(R.id.BtnOk);
                // OK deletes the note and restarts the category list, which reloads rows and the
                // note count.
                ok.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        dialog2.dismiss();

                        //Esborrem la nota

                        NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(activity, null);
                        dbNotes.deleteNota(Integer.valueOf((idItemSeleccionat)));

                        Intent intent = new Intent(activity, LlistatCategoriesActivity.class);
                        //Amb aquesta linia fem que la nova activity no s'afegeixi a la pila d'activitats.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                        //Empaquetem la info
                        Bundle bundle = new Bundle();
                        bundle.putString("PANTALLA_ANTERIOR", "LlistatCategories");

                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                });
                // Same press feedback for the confirmation's OK button.
                ok.setOnTouchListener(new View.OnTouchListener() {
                    //Changing alertdialog_setting properties
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                        float sizeTitol = ok.getTextSize();
                        float TextsizeDIP;
                        TextsizeDIP = sizeTitol / metrics.density;

                        switch (event.getAction())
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

                //Seleccionem l'ícona de cancel·lar
                final TextView cancel = (TextView) view.findViewById(R.id.BtnCancel);
                cancel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Only closes the confirmation; the row keeps the highlight set by the
                        // long press.
                        dialog2.dismiss();
                    }
                });
                // Same press feedback for the confirmation's cancel button.
                cancel.setOnTouchListener(new View.OnTouchListener() {
                    //Changing alertdialog_setting properties
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                        float sizeTitol = cancel.getTextSize();
                        float TextsizeDIP;
                        TextsizeDIP = sizeTitol / metrics.density;

                        switch (event.getAction())
                        {
                            case MotionEvent.ACTION_DOWN:
                                cancel.setBackgroundColor(activity.getResources().getColor(R.color.BlauCalendari));
                                cancel.setTextColor(activity.getResources().getColor(R.color.White));
                                cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 1);
                                break;
                            case MotionEvent.ACTION_UP:
                                cancel.setBackgroundColor(activity.getResources().getColor(R.color.White));
                                cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);
                                cancel.setTextColor(activity.getResources().getColor(R.color.Black));
                                break;
                        }
                        return false;
                    }
                });
            }
        });
        // Same press feedback for the delete entry.
        btnEsborrar.setOnTouchListener(new View.OnTouchListener() {
            //Changing alertdialog_setting properties
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                float sizeTitol = btnEsborrar.getTextSize();
                float TextsizeDIP;
                TextsizeDIP = sizeTitol / metrics.density;

                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        btnEsborrar.setBackgroundColor(activity.getResources().getColor(R.color.BlauCalendari));
                        btnEsborrar.setTextColor(activity.getResources().getColor(R.color.White));
                        btnEsborrar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 1);
                        break;
                    case MotionEvent.ACTION_UP:
                        btnEsborrar.setBackgroundColor(activity.getResources().getColor(R.color.White));
                        btnEsborrar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);
                        btnEsborrar.setTextColor(activity.getResources().getColor(R.color.Black));
                        break;
                }
                return false;
            }
        });


        // Copy only records the request: the action and note id go to preferences and the paste
        // bar becomes visible; no note is duplicated here.
        final TextView btnCopiar = (TextView) view.findViewById(R.id.copiar);
        btnCopiar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();


                // Stores action copiar with the note id through SaveSharedPreferences; save is
                // called after both setters.
                SaveSharedPreferences saveSP = new SaveSharedPreferences(activity);
                saveSP.setAccioNota("copiar");
                saveSP.setIdNota(idItemSeleccionat);
                saveSP.save();


                LinearLayout botoActivitat;
                // Looked up in the host activity's layout, not the dialog's; if the host has no
                // menuEnganxar view the lookup gives null and setVisibility throws.
                botoActivitat =(LinearLayout) activity.findViewById(R.id.menuEnganxar);
                botoActivitat.setVisibility(LinearLayout.VISIBLE);


                // This action stays on the list, so the highlight is removed here instead of by
                // leaving the screen.
                border.setBackgroundColor(colorFilera);
            }
        });
        // Same press feedback for the copy entry.
        btnCopiar.setOnTouchListener(new View.OnTouchListener() {
            //L'usuari deixa premut el texte...
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                float sizeTitol = btnCopiar.getTextSize();
                float TextsizeDIP;
                TextsizeDIP = sizeTitol / metrics.density;

                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        btnCopiar.setBackgroundColor(activity.getResources().getColor(R.color.BlauCalendari));
                        btnCopiar.setTextColor(activity.getResources().getColor(R.color.White));
                        btnCopiar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 1);
                        break;
                    case MotionEvent.ACTION_UP:
                        btnCopiar.setBackgroundColor(activity.getResources().getColor(R.color.White));
                        btnCopiar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);
                        btnCopiar.setTextColor(activity.getResources().getColor(R.color.Black));
                        break;
                }
                return false;
            }
        });


        // Cut follows the copy path exactly except for the stored action word.
        final TextView btnCortar = (TextView) view.findViewById(R.id.cortar);
        btnCortar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();


                SaveSharedPreferences saveSP = new SaveSharedPreferences(activity);
                // Action tallar distinguishes a cut from a copy for whichever code reads these
                // preferences.
                saveSP.setAccioNota("tallar");
                saveSP.setIdNota(idItemSeleccionat);
                saveSP.save();


                LinearLayout botoActivitat;
                botoActivitat =(LinearLayout) activity.findViewById(R.id.menuEnganxar);
                botoActivitat.setVisibility(LinearLayout.VISIBLE);

                // Removes the highlight, as copy does, since the list stays on screen.
                border.setBackgroundColor(colorFilera);
            }
        });
        // Same press feedback for the cut entry.
        btnCortar.setOnTouchListener(new View.OnTouchListener() {
            //L'usuari deixa premut el texte...
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                float sizeTitol = btnCortar.getTextSize();
                float TextsizeDIP;
                TextsizeDIP = sizeTitol / metrics.density;

                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        btnCortar.setBackgroundColor(activity.getResources().getColor(R.color.BlauCalendari));
                        btnCortar.setTextColor(activity.getResources().getColor(R.color.White));
                        btnCortar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 1);
                        break;
                    case MotionEvent.ACTION_UP:
                        btnCortar.setBackgroundColor(activity.getResources().getColor(R.color.White));
                        btnCortar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);
                        btnCortar.setTextColor(activity.getResources().getColor(R.color.Black));
                        break;
                }
                return false;
            }
        });
    }


    /**
     * Cached child views of a category row, stored as that row's tag so recycling skips the
     * findViewById lookups.
     */
    class ViewHolderCategoria{

        /**
         * Shows the category id as text.
         */
        TextView id;
        /**
         * Only its text color is set, from the item's color.
         */
        TextView mesInfo;
        TextView nom;
        /**
         * Row container whose GradientDrawable background takes the fill color and the selection
         * stroke.
         */
        RelativeLayout colorFons;

    }


    /**
     * Cached child views of a note row, stored as that row's tag.
     */
    class ViewHolderNota{

        TextView id;
        /**
         * Carries the note's color as its background, not as text.
         */
        TextView colorNota;
        /**
         * Shows the creation date reordered to day-month-year.
         */
        TextView data;
        TextView nom;
        /**
         * Both layouts take the fill color; border, the mainItem view, is the one repainted with
         * the item's color to highlight the row.
         */
        RelativeLayout colorFons;
        RelativeLayout border;
    }
}
