/*
 * Builds the rows of a list that mixes sub-category rows, note rows and a note-count bar, and
 * turns taps on them into navigation or actions. getView reads each ItemLListatNotes entry's type
 * and picks one of three layouts, reusing a recycled view only when its tag holds the matching
 * ViewHolder. A tap opens the matching screen and finishes the host activity. A long press first
 * stores the item's id and label in the shared fields idItemSeleccionat and info, then opens an
 * options dialog whose handlers read those fields when a choice is tapped. The dialog choices
 * view, edit, delete after a confirmation dialog, or, for notes, copy or cut. Copy and cut save
 * the choice through SaveSharedPreferences and show the host's paste bar.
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
import cat.delatoga.mossosnotes.activity.notes.CrearNotaActivity;
import cat.delatoga.mossosnotes.activity.notes.CrearSubCategoriaActivity;
import cat.delatoga.mossosnotes.activity.notes.LlistatNotesActivity;
import cat.delatoga.mossosnotes.activity.notes.LlistatSubCategoriesActivity;
import cat.delatoga.mossosnotes.activity.notes.VisualitzarNotaActivity;
import cat.delatoga.mossosnotes.activity.preferences.SaveSharedPreferences;
import cat.delatoga.mossosnotes.core.notes.items.ItemLListatNotes;
import cat.delatoga.mossosnotes.core.notes.items.Nota;
import cat.delatoga.mossosnotes.core.notes.items.SubCategoria;
import cat.delatoga.mossosnotes.database.NotesDBSQLLiteHelper;

import java.util.ArrayList;

/**
 * Aquesta és la classe Adapter en la què s'omplen les files corresponents al formulari de la
 * vista de la llistat subcategories. En aquesta activitat, hi les subcategories amb les que conté
 * i també les notes que té la subcategoria.
 * */
public class LlistaSubCategoriesAdapter extends BaseAdapter {

	/**
	 * Besides inflating and resolving resources, the host activity supplies the intent extras the
	 * dialogs read, such as ID_CATEGORIA. It is also finished after every navigation started here.
	 */
	private Activity activity; //- contexte de l'activitat
    /**
     * Read only when a row view is first inflated, for the "midaLletra" text-size setting. Views
     * that are recycled keep the size they were given when they were created.
     */
    private SharedPreferences pref;     //- preferències de l'aplicació.

	//Llistat dels items que han de ser llistats
    private ArrayList<ItemLListatNotes> llista;

    //ViewHolder que correspon a una SubCategoria a llistar.
    private ViewHolderSubCategoria holderSubCat;

    //ViewHolder que correspon a una Nota a llistar.
    private ViewHolderNota holderNota;

    //Nom que es guarda del Item, per guardar el nom que es mostrarà en el Menú quan es mantingui
    //premuda una fila.
    private String info;

    //id de l'element seleccionat, tant si és Nota o subcategoria.
    private String idItemSeleccionat;

    //id de la categoria (que actua com a subcategoria) en la que s'ha entrat
    private Integer idCategoria;

	/**
	 * Keeps the caller's list itself rather than a copy. getCount, getItem and getView all read it
	 * directly on each call.
	 */
	public LlistaSubCategoriesAdapter(Activity activity, ArrayList<ItemLListatNotes> llista) {
		super();
		this.activity = activity;
		this.llista = llista;
        pref = PreferenceManager.getDefaultSharedPreferences(activity);
	}

    //Segons el tipus que sigui l'element sobre el que s'està iterant, omple una de les 2 classes
    //ViewHolder (o bé la de SubCategoria o bé la de Nota), o bé crea la barra amb el nombre de notes,
    //i retorna la fila completa que mostrarà el ListView.
    //La "filera" de la classe ViewHolderSubCategoria conté el RelativeLayout de la subcategoria,
    //al qual se li assigna el color de fons.
	public View getView(final int position, View convertView, ViewGroup parent) {

        // Starts as the recycled view. Each branch below either reuses it or replaces it with a
        // freshly inflated one.
        View vi;
        vi=convertView;

		// The item's type decides the layout: sub-category row, note-count bar or note row.
		// compareTo returning 0 means the type equals that constant. Any other type falls through
		// to the final else.
		if(llista.get(position).getTipus().compareTo(ItemLListatNotes.TIPUS_SUBCATEGORIA)==0){

			// This holder is a field shared by every getView call, so it only describes the
			// current row until the next call overwrites it.
			holderSubCat = null;

			// The recycled view is reused only if its tag is a sub-category holder. A recycled
			// note row, or a count bar (this adapter never sets a tag on it), is replaced by a new
			// inflation.
			if(vi == null || !(vi.getTag() instanceof ViewHolderSubCategoria)){
				vi = LayoutInflater.from(activity).inflate(R.layout.llistat_notes_subcategories_item, parent,false);

				holderSubCat = new ViewHolderSubCategoria();

				holderSubCat.id = (TextView)vi.findViewById(R.id.idSubCategoria);
				holderSubCat.nom = (TextView)vi.findViewById(R.id.nom);
                holderSubCat.colorFons = (RelativeLayout)vi.findViewById(R.id.filera);
                holderSubCat.mesInfo = (TextView)vi.findViewById(R.id.mesInfo);

                // Maps the preference to a name size in sp: 0 gives 17, 1 gives 18 (also the
                // default when the key is absent), 2 gives 20 and 3 gives 22. Any other value
                // leaves the size set by the layout. This runs only on inflation, so a recycled
                // row keeps its earlier size.
                int midaLletra = pref.getInt("midaLletra", 1);

                if(midaLletra==0){
                    holderSubCat.nom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                }
                else if(midaLletra==1){
                    holderSubCat.nom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                }
                else if(midaLletra==2){
                    holderSubCat.nom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                }
                else if(midaLletra==3){
                    holderSubCat.nom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                }

				// Storing the holder in the tag lets a later getView with this view skip the
				// findViewById calls.
				vi.setTag(holderSubCat);
			}
			else{

				holderSubCat = (ViewHolderSubCategoria)vi.getTag();
			}

			// Binding runs for both new and recycled views, so every visible value is overwritten
			// here. A recycled row never shows the previous item's data.
			holderSubCat.id.setText(llista.get(position).getId().toString());
			holderSubCat.nom.setText(llista.get(position).getNom());
            holderSubCat.mesInfo.setTextColor(llista.get(position).getColor());

            // mutate() gives this row its own drawable state. Without it, rows sharing the same
            // background resource could share the stroke and colour changes made below.
            final GradientDrawable colorFonsDrawable =  (GradientDrawable) holderSubCat.colorFons.getBackground().mutate();

            // Resets the border to a thin 2-pixel grey stroke on every bind. A recycled row that
            // was left with the thick selection stroke therefore returns to normal.
            colorFonsDrawable.setStroke(2, activity.getResources().getColor(R.color.GreyWhite));
            colorFonsDrawable.setColor(llista.get(position).getColorFons());

			// The listener captures the final position and this row's drawable. At click time it
			// reads the list entry at that position as it is then.
			vi.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
                    // Visual press feedback: a thick black border and a name one dip smaller,
                    // shown just before the screen changes.
                    colorFonsDrawable.setStroke(8, activity.getResources().getColor(R.color.Black));
                    DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

                    TextView nom = (TextView)v.findViewById(R.id.nom);

                    // getTextSize returns pixels, so dividing by density gives dip. For example,
                    // 36 px at density 2.0 is 18 dip, and the next line sets 17.
                    float TextsizeDIP = nom.getTextSize()/metrics.density;

                    nom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP-1);
					Intent nota = new Intent(activity, LlistatNotesActivity.class);
					// NO_HISTORY keeps the notes list out of the back stack once the user leaves
					// it. The current screen is finished too, so Back does not return here.
					nota.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					Bundle b = new Bundle();
					b.putString("PANTALLA_ANTERIOR", "LlistatSubCategories");
					b.putString("ID_SUBCATEGORIA", llista.get(position).getId().toString());
					nota.putExtras(b);
					activity.startActivity(nota);
					activity.finish();
				}
			});

			// A long press selects the sub-category and shows its options dialog instead of
			// navigating.
			vi.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// These fields must be set before the dialog is created, because the dialog
					// shows info as its title and its handlers later read idItemSeleccionat.
					idItemSeleccionat = llista.get(position).getId().toString();
					info=llista.get(position).getNom();

                    colorFonsDrawable.setStroke(8, activity.getResources().getColor(R.color.Black));
					// The row's drawable is passed along so the dialog's cancel entry can put the
					// thin grey border back.
					crearDialogMenuOpcionsSubcategoria(colorFonsDrawable, llista.get(position).getColorFons());
					// Returning true marks the long press as consumed.
					return true;
				}
			});
		}
        else if(llista.get(position).getTipus().compareTo(ItemLListatNotes.TIPUS_CANVI_ITEM)==0){

            // Count bar. This branch always inflates a new view and never reuses convertView, and
            // the count is read from the database on every bind.
            NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(activity, null);

            // Counts the notes of the item's associated category. The second argument is passed as
            // null.
            int numeroNotes = dbNotes.llegirNumerodeNotes(llista.get(position).getCategoriaAssociada(), null);

            TextView num;

            LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The first row uses a layout without a top margin. A bar further down the list uses
            // the variant with a margin, which separates it from the rows above.
            if(position==0){
                vi = inflater.inflate(R.layout.llistat_notes_barra_num_notes_inflater, parent,false);
            }
            else {
                vi = inflater.inflate(R.layout.llistat_notes_barra_num_notes_inflater_ambmarge, parent,false);
            }

            num=(TextView)vi.findViewById(R.id.numNotes);

            // Text is the count, a localized label and the category name, separated by spaces. For
            // example, 5 notes in a category named X gives "5 <label> X".
            num.setText(numeroNotes+" "+activity.getResources().getString(R.string.numNotesLlistaSubCategoria)+" "+llista.get(position).getCategoriaAssociada().getNom());
        }
		else if(llista.get(position).getTipus().compareTo(ItemLListatNotes.TIPUS_NOTA)==0){

			// Note row, built with the same reuse pattern as sub-category rows but with its own
			// holder type.
			holderNota = null;

			if(vi == null || !(vi.getTag() instanceof ViewHolderNota)){

				//Es crea el LayoutInflater de l'ítem de la llista d'apunts, o notes.
				vi = LayoutInflater.from(activity).inflate(R.layout.llistat_notes_apunts_item, parent,false);

				holderNota = new ViewHolderNota();

				//S'agafen tots els TextView (o RelativeLayout) corresponents.
				holderNota.id = (TextView)vi.findViewById(R.id.idNota);
				holderNota.colorNota = (TextView)vi.findViewById(R.id.colorNota);
				holderNota.nom = (TextView)vi.findViewById(R.id.nom);
				holderNota.data = (TextView)vi.findViewById(R.id.dataCreacio);
				holderNota.colorFons = (RelativeLayout)vi.findViewById(R.id.filera);
                // The mainItem layout is the note's frame. Its background is recoloured to show
                // the row is selected.
                holderNota.border = (RelativeLayout)vi.findViewById(R.id.mainItem);

                // Same preference-to-size mapping as for sub-category rows: 17, 18, 20 or 22 sp,
                // with 18 as the default.
                int midaLletra = pref.getInt("midaLletra", 1);

                if(midaLletra==0){
                    holderNota.nom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                }
                else if(midaLletra==1){
                    holderNota.nom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                }
                else if(midaLletra==2){
                    holderNota.nom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                }
                else if(midaLletra==3){
                    holderNota.nom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                }

                //El Tag d'aquest item de la llista conté tots els elements de la fila.
				vi.setTag(holderNota);
			}
			else{
				holderNota = (ViewHolderNota)vi.getTag();
			}

			//Posar-li tots els valors corresponents.
			holderNota.id.setText(llista.get(position).getId().toString());
			// The colorNota view works as a colour strip. Only its background is set, to the
			// item's colour.
			holderNota.colorNota.setBackgroundColor(llista.get(position).getColor());
			// When the name is blank after trimming, the note's content is shown instead. The row
			// is then never left without a label.
			if(llista.get(position).getNom().trim().length()!=0){
				holderNota.nom.setText(llista.get(position).getNom());
			}
			else{
				holderNota.nom.setText(llista.get(position).getContingut());
			}

			// The creation date's string form must be at least 10 characters, with the year in
			// 0–3, the month in 5–6 and the day in 8–9. A shorter string makes substring throw.
			String dataInici = llista.get(position).getDataCreacio().toString();

			// Reorders a YYYY-MM-DD prefix into DD-MM-YYYY for display.
			holderNota.data.setText(dataInici.substring(8,10)+"-"+dataInici.substring(5,7)+"-"+dataInici.substring(0,4));
			// Both the row and its frame get the item's background colour. This clears any
			// selection colour left on a recycled view.
			holderNota.colorFons.setBackgroundColor(llista.get(position).getColorFons());
            holderNota.border.setBackgroundColor(llista.get(position).getColorFons());

			//En clicar sobre l'ítem, dirigir-te a la VisualitzaciódeNota
			vi.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
                    // Views are looked up from the clicked v rather than the holderNota field.
                    // That field is overwritten by later getView calls and may describe another
                    // row by now.
                    RelativeLayout border = (RelativeLayout)v.findViewById(R.id.mainItem);

                    TextView nom = (TextView)v.findViewById(R.id.nom);
                    TextView data = (TextView)v.findViewById(R.id.dataCreacio);

                    // The frame takes the note's own colour as selection feedback before leaving
                    // the screen.
                    border.setBackgroundColor(llista.get(position).getColor());


                    DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

                    float TextsizeDIP = nom.getTextSize()/metrics.density;
                    float TextsizeDIPData = data.getTextSize()/metrics.density;

                    nom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP-1);
                    // The date shrinks by 2 dip and the name by 1 dip, each computed from its
                    // current pixel size over the density.
                    data.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIPData-2);

					Bundle extras = activity.getIntent().getExtras();
					// The selected id is stored in the shared field and also passed as ID_NOTA to
					// the note viewer.
					idItemSeleccionat = llista.get(position).getId().toString();
					Intent n = new Intent(activity, VisualitzarNotaActivity.class);
					Bundle b = new Bundle();
					b.putString("PANTALLA_ANTERIOR", "LlistatSubCategories");
					// The category id sent here comes from the item's associated category. The
					// dialog path takes it from the activity's extras instead.
					b.putString("ID_CATEGORIA", llista.get(position).getCategoriaAssociada().getId().toString());
					b.putString("ID_NOTA", idItemSeleccionat);
					n.putExtras(b);
					activity.startActivity(n);
					// The current list is finished after starting the viewer, so Back from the
					// viewer does not return to this instance.
					activity.finish();
				}
			});

            vi.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // The shared fields are set first, because the dialog reads info for its title
                    // and the delete, copy and cut handlers read idItemSeleccionat.
                    idItemSeleccionat = llista.get(position).getId().toString();

                    // Same blank-name fallback to the content as the row label, so the dialog
                    // title matches what the row shows.
                    if(llista.get(position).getNom().trim().length()!=0){
                        info  = llista.get(position).getNom();
                    }
                    else{
                        info = llista.get(position).getContingut();
                    }

                    RelativeLayout border = (RelativeLayout)v.findViewById(R.id.mainItem);

                    border.setBackgroundColor(llista.get(position).getColor());

                    // The row's background colour is passed so the dialog's cancel, copy and cut
                    // entries can restore the frame after it is tinted here.
                    crearDialogMenuOpcionsNota(border, llista.get(position).getColorFons());
                    return true;
                }
            });
		}else{
            // Items of any other type produce no view.
            vi = null;
        }
	

		return vi;
	}

	/**
	 * One row per list entry; count bars are entries too.
	 */
	public int getCount() {
		return llista.size();
	}

	public Object getItem(int position) {
		return llista.get(position);
	}

	/**
	 * The row id is simply the position, not the item's stored id.
	 */
	public long getItemId(int id) {
		return id;
	}
	
	//ViewHolder de les SubCategories, que conté totes les dades d'una SubCategoria. En aquest cas, l'id, el color, el nom i el color de fons de la fila corresponent.
	class ViewHolderSubCategoria{
		TextView id;
		TextView nom;
        /**
         * This adapter only sets this view's text colour, to the item's colour; its text is never
         * set here.
         */
        TextView mesInfo;
        /**
         * The RelativeLayout whose background must be a GradientDrawable. getView casts it that
         * way to change its stroke and fill.
         */
        RelativeLayout colorFons;
	}
	
	//ViewHolder de les Notes, que conté totes les dades d'una nota. En aquest cas, l'id, color, nom, data i el color de fons de la fila corresponent.
	class ViewHolderNota{
		TextView id;
		/**
		 * Only its background colour is set, to the note's colour.
		 */
		TextView colorNota;
		TextView nom;
		TextView data;
		RelativeLayout colorFons;
        /**
         * The frame recoloured on tap and long press, and restored by the note dialog's cancel,
         * copy and cut entries.
         */
        RelativeLayout border;
	}

    /**
     * Shows the sub-category options dialog: cancel, view notes, edit and delete. It depends on
     * idItemSeleccionat and info having been set by the long-press handler first.
     */
    private void crearDialogMenuOpcionsSubcategoria(final GradientDrawable border, int colorFilera){

        Bundle extras = this.activity.getIntent().getExtras();
        // The host activity must have been started with ID_CATEGORIA as a numeric string.
        // Integer.valueOf throws on a missing or non-numeric value. The parsed id is kept in the
        // idCategoria field for the edit entry.
        idCategoria = Integer.valueOf(extras.getString("ID_CATEGORIA"));

        //Crear el nou dialog amb el fitxer XML del menú d'opcions
        final Dialog dialog = new Dialog(activity);
        // requestWindowFeature has to be called before setContentView, and here it removes the
        // dialog's title bar.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.alertdialog_menu_llistat_cites, null);
        TextView text = (TextView) view.findViewById(R.id.TextMenu);
        // Uses the name stored by the long press as the menu heading.
        text.setText(info);
        Vibrator v = (Vibrator) this.activity.getSystemService(Context.VIBRATOR_SERVICE);
        // A 40 ms vibration confirms the long press.
        v.vibrate(40);
        dialog.setContentView(view);
        // Cancelable, so Back or a tap outside closes the dialog.
        dialog.setCancelable(true);
        dialog.show();

        // The cancel entry closes the menu and returns the row border to the thin grey stroke used
        // by getView.
        final TextView t = (TextView) view.findViewById(R.id.cancel);
        t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                border.setStroke(2, activity.getResources().getColor(R.color.GreyWhite));
            }
        });
        // Press feedback: on ACTION_DOWN the entry turns blue with white text one dip smaller, and
        // on ACTION_UP it returns to white and black at the size it had. Other actions change
        // nothing.
        t.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

                // Pixel size over density gives dip. At density 3.0 a 54 px text is 18 dip, so
                // down sets 17 and the following up adds 1 to the then-current size.
                float TextsizeDIP = t.getTextSize()/metrics.density;

                switch(event.getAction())
                {
                    case MotionEvent.ACTION_DOWN: t.setBackgroundColor(activity.getResources().getColor(R.color.BlauCalendari));
                        t.setTextColor(activity.getResources().getColor(R.color.White));
                        t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP-1);
                        break;
                    case MotionEvent.ACTION_UP: t.setBackgroundColor(activity.getResources().getColor(R.color.White));
                        t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP+1);
                        t.setTextColor(activity.getResources().getColor(R.color.Black));
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener still fires
                // after this feedback.
                return false;
            }
        });
        // The shared menu layout's view entry is relabelled here to refer to notes.
        final TextView t2 = (TextView) view.findViewById(R.id.visualitzar);
        t2.setText(activity.getResources().getString(R.string.VeureNotes));
        t2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent nota = new Intent(activity, LlistatNotesActivity.class);
                nota.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                Bundle b = new Bundle();
                b.putString("PANTALLA_ANTERIOR", "LlistatSubCategories");
                // idItemSeleccionat is read when the entry is tapped, so it is the id stored by
                // the latest long press.
                b.putString("ID_SUBCATEGORIA", idItemSeleccionat);
                nota.putExtras(b);
                activity.startActivity(nota);
                activity.finish();
            }
        });
        t2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

                float TextsizeDIP = t.getTextSize() / metrics.density;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        t2.setBackgroundColor(activity.getResources().getColor(R.color.BlauCalendari));
                        t2.setTextColor(activity.getResources().getColor(R.color.White));
                        t2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 1);
                        break;
                    case MotionEvent.ACTION_UP:
                        t2.setBackgroundColor(activity.getResources().getColor(R.color.White));
                        t2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);
                        t2.setTextColor(activity.getResources().getColor(R.color.Black));
                        break;
                }
                return false;
            }
        });
        // Opens the sub-category editor in update mode. It passes the parent category parsed above
        // and the selected sub-category's id.
        final TextView t3 = (TextView) view.findViewById(R.id.editar);
        t3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent nota = new Intent(activity, CrearSubCategoriaActivity.class);
                nota.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                Bundle b = new Bundle();
                b.putString("PANTALLA_ANTERIOR", "LlistatSubCategories");
                b.putString("ACCIO", "UPDATE");
                b.putString("ID_CATEGORIA", idCategoria.toString());
                b.putString("ID_SUBCATEGORIA", idItemSeleccionat);
                nota.putExtras(b);
                activity.startActivity(nota);
                activity.finish();
            }
        });
        t3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

                float TextsizeDIP = t.getTextSize() / metrics.density;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        t3.setBackgroundColor(activity.getResources().getColor(R.color.BlauCalendari));
                        t3.setTextColor(activity.getResources().getColor(R.color.White));
                        t3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 1);
                        break;
                    case MotionEvent.ACTION_UP:
                        t3.setBackgroundColor(activity.getResources().getColor(R.color.White));
                        t3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);
                        t3.setTextColor(activity.getResources().getColor(R.color.Black));
                        break;
                }
                return false;
            }
        });
        // Delete first closes the menu, then asks for confirmation in a second dialog.
        final TextView t4 = (TextView) view.findViewById(R.id.esborrar);
        t4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // This local dialog shadows the menu dialog. The OK and cancel handlers below
                // therefore close the confirmation dialog, not the already dismissed menu.
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LayoutInflater inflater = activity.getLayoutInflater();
                View view = inflater.inflate(R.layout.alertdialog_confirmacio, null);
                dialog.setContentView(view);
                dialog.setCancelable(true);
                dialog.show();

                TextView ok;
                TextView cancel;

                NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(activity, null);

                // Loads the selected sub-category from the database only to show its name in the
                // confirmation message.
                SubCategoria s = dbNotes.retrieveSubCategoria(Integer.valueOf(idItemSeleccionat));

                TextView msg = (TextView) view.findViewById(R.id.mensaje);

                // The message is the delete prompt, the name and a question mark, then a platform
                // line separator and a second explanatory string.
                msg.setText(activity.getResources().getString(R.string.EsborrarItem)+" "+s.getNom()+ "?"+ System.getProperty("line.separator")+activity.getResources().getString(R.string.EsborrarSubcatPart2));

                ok = (TextView) view.findViewById(R.id.BtnOk);
                // OK deletes the sub-category and then reopens the sub-category list, finishing
                // this screen, so the list is rebuilt without it.
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(activity, null);

                        dbNotes.deleteSubCategoria(Integer.valueOf(idItemSeleccionat));
                        Intent nota = new Intent(activity, LlistatSubCategoriesActivity.class);
                        nota.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        // The relaunch reuses the current intent's extras, such as ID_CATEGORIA.
                        // Only the PANTALLA_ANTERIOR entry is replaced.
                        Bundle b = activity.getIntent().getExtras();
                        b.remove("PANTALLA_ANTERIOR");
                        b.putString("PANTALLA_ANTERIOR", "LlistatSubCategories");
                        nota.putExtras(b);
                        activity.startActivity(nota);
                        activity.finish();
                    }
                });
                ok.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

                        float TextsizeDIP = ok.getTextSize() / metrics.density;

                        switch (event.getAction()) {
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
                // Cancel only closes the confirmation dialog.
                cancel = (TextView) view.findViewById(R.id.BtnCancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                cancel.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

                        float TextsizeDIP = cancel.getTextSize() / metrics.density;

                        switch (event.getAction()) {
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

        // Same press feedback as the other menu entries.
        t4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

                float TextsizeDIP = t.getTextSize() / metrics.density;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        t4.setBackgroundColor(activity.getResources().getColor(R.color.BlauCalendari));
                        t4.setTextColor(activity.getResources().getColor(R.color.White));
                        t4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 1);
                        break;
                    case MotionEvent.ACTION_UP:
                        t4.setBackgroundColor(activity.getResources().getColor(R.color.White));
                        t4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);
                        t4.setTextColor(activity.getResources().getColor(R.color.Black));
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Shows the note options dialog: cancel, view, edit, delete, copy and cut. It depends on
     * idItemSeleccionat and info having been set by the note long-press handler.
     */
    private void crearDialogMenuOpcionsNota(final RelativeLayout border, int colorFilera){

        Bundle extras = this.activity.getIntent().getExtras();
        // Parsed into a local final here rather than the idCategoria field, and captured by the
        // handlers below. The same rule applies: ID_CATEGORIA must be present and numeric.
        final Integer idCategoria = Integer.valueOf(extras.getString("ID_CATEGORIA"));

        //Crear el nou dialog amb el fitxer XML del menú d'opcions
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = this.activity.getLayoutInflater();
        // A different layout from the sub-category menu, one that also has the copy and cut
        // entries.
        View view = inflater.inflate(R.layout.alertdialog_menu_llistat_notes, null);
        TextView text = (TextView) view.findViewById(R.id.TextMenu);
        text.setText(info);
        Vibrator v = (Vibrator) this.activity.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(40);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();

        // Cancel closes the menu and returns the note frame to the row background colour passed in
        // by the long press.
        final TextView t = (TextView) view.findViewById(R.id.cancel);
        t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                border.setBackgroundColor(colorFilera);
            }
        });
        t.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

                float TextsizeDIP = t.getTextSize()/metrics.density;

                switch(event.getAction())
                {
                    case MotionEvent.ACTION_DOWN: t.setBackgroundColor(activity.getResources().getColor(R.color.BlauCalendari));
                        t.setTextColor(activity.getResources().getColor(R.color.White));
                        t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP-1);
                        break;
                    case MotionEvent.ACTION_UP: t.setBackgroundColor(activity.getResources().getColor(R.color.White));
                        t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP+1);
                        t.setTextColor(activity.getResources().getColor(R.color.Black));
                        break;
                }
                return false;
            }
        });
        final TextView t2 = (TextView) view.findViewById(R.id.visualitzar);
        t2.setText(activity.getResources().getString(R.string.VeureNotaApunt));
        t2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Opens the note viewer with NO_HISTORY, sending the selected note and the
                // activity's category id, then finishes this screen.
                Intent nota = new Intent(activity, VisualitzarNotaActivity.class);
                nota.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                Bundle b = new Bundle();
                b.putString("PANTALLA_ANTERIOR", "LlistatSubCategories");
                b.putString("ID_NOTA", idItemSeleccionat);
                b.putString("ID_CATEGORIA", idCategoria.toString());
                nota.putExtras(b);
                activity.startActivity(nota);
                activity.finish();
            }
        });
        t2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

                float TextsizeDIP = t.getTextSize() / metrics.density;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        t2.setBackgroundColor(activity.getResources().getColor(R.color.BlauCalendari));
                        t2.setTextColor(activity.getResources().getColor(R.color.White));
                        t2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 1);
                        break;
                    case MotionEvent.ACTION_UP:
                        t2.setBackgroundColor(activity.getResources().getColor(R.color.White));
                        t2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);
                        t2.setTextColor(activity.getResources().getColor(R.color.Black));
                        break;
                }
                return false;
            }
        });
        final TextView t3 = (TextView) view.findViewById(R.id.editar);
        t3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Opens the note editor in update mode. Unlike the other navigations in this
                // dialog, this intent sets no NO_HISTORY flag.
                Intent nota = new Intent(activity, CrearNotaActivity.class);
                Bundle b = new Bundle();
                b.putString("PANTALLA_ANTERIOR", "LlistatSubCategories");
                b.putString("ACCIO", "UPDATE");
                b.putString("ID_NOTA", idItemSeleccionat);
                b.putString("ID_CATEGORIA", idCategoria.toString());
                nota.putExtras(b);
                activity.startActivity(nota);
                activity.finish();
            }
        });
        t3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

                float TextsizeDIP = t.getTextSize() / metrics.density;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        t3.setBackgroundColor(activity.getResources().getColor(R.color.BlauCalendari));
                        t3.setTextColor(activity.getResources().getColor(R.color.White));
                        t3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 1);
                        break;
                    case MotionEvent.ACTION_UP:
                        t3.setBackgroundColor(activity.getResources().getColor(R.color.White));
                        t3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);
                        t3.setTextColor(activity.getResources().getColor(R.color.Black));
                        break;
                }
                return false;
            }
        });
        // Delete closes the menu and opens a confirmation dialog, shadowing the menu dialog just
        // as in the sub-category menu.
        final TextView t4 = (TextView) view.findViewById(R.id.esborrar);
        t4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LayoutInflater inflater = activity.getLayoutInflater();
                View view = inflater.inflate(R.layout.alertdialog_confirmacio, null);
                dialog.setContentView(view);
                dialog.setCancelable(true);
                dialog.show();

                TextView ok;
                TextView cancel;

                NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(activity, null);

                // Loads the note only to put its name into the confirmation message.
                Nota n = dbNotes.retrieveNota(Integer.valueOf(idItemSeleccionat));

                TextView msg = (TextView) view.findViewById(R.id.mensaje);

                msg.setText(activity.getResources().getString(R.string.EsborrarItem)+" "+n.getNom()+ "?");

                ok = (TextView) view.findViewById(R.id.BtnOk);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(activity, null);

                        // Removes the note, then relaunches the sub-category list with the current
                        // extras. PANTALLA_ANTERIOR is reset and ID_CATEGORIA is rewritten from
                        // the parsed id.
                        dbNotes.deleteNota(Integer.valueOf(idItemSeleccionat));
                        Intent nota = new Intent(activity, LlistatSubCategoriesActivity.class);
                        nota.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        Bundle b = activity.getIntent().getExtras();
                        b.remove("PANTALLA_ANTERIOR");
                        b.putString("PANTALLA_ANTERIOR", "LlistatSubCategories");
                        b.putString("ID_CATEGORIA", idCategoria.toString());
                        nota.putExtras(b);
                        activity.startActivity(nota);
                        activity.finish();
                    }
                });
                ok.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

                        float TextsizeDIP = ok.getTextSize() / metrics.density;

                        switch (event.getAction()) {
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
                cancel = (TextView) view.findViewById(R.id.BtnCancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                cancel.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

                        float TextsizeDIP = cancel.getTextSize() / metrics.density;

                        switch (event.getAction()) {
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

        t4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

                float TextsizeDIP = t.getTextSize() / metrics.density;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        t4.setBackgroundColor(activity.getResources().getColor(R.color.BlauCalendari));
                        t4.setTextColor(activity.getResources().getColor(R.color.White));
                        t4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 1);
                        break;
                    case MotionEvent.ACTION_UP:
                        t4.setBackgroundColor(activity.getResources().getColor(R.color.White));
                        t4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);
                        t4.setTextColor(activity.getResources().getColor(R.color.Black));
                        break;
                }
                return false;
            }
        });
        // Copy stores the action "copiar" and the note id through SaveSharedPreferences. It then
        // shows the host's paste bar and restores the row frame colour.
        final TextView t6 = (TextView) view.findViewById(R.id.copiar);
        t6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                SaveSharedPreferences saveSP = new SaveSharedPreferences(activity);
                saveSP.setAccioNota("copiar");
                saveSP.setIdNota(idItemSeleccionat);
                saveSP.save();
                // The host activity's layout must contain menuEnganxar as a LinearLayout.
                // Otherwise findViewById returns null and setVisibility throws.
                final LinearLayout linear = ((LinearLayout) activity.findViewById(R.id.menuEnganxar));
                linear.setVisibility(View.VISIBLE);
                border.setBackgroundColor(colorFilera);
            }
        });
        t6.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

                float TextsizeDIP = t6.getTextSize() / metrics.density;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        t6.setBackgroundColor(activity.getResources().getColor(R.color.BlauCalendari));
                        t6.setTextColor(activity.getResources().getColor(R.color.White));
                        t6.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 1);
                        break;
                    case MotionEvent.ACTION_UP:
                        t6.setBackgroundColor(activity.getResources().getColor(R.color.White));
                        t6.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);
                        t6.setTextColor(activity.getResources().getColor(R.color.Black));
                        break;
                }
                return false;
            }
        });
        // Cut follows the same steps as copy but stores the action "tallar", so the same paste bar
        // is shown with a different saved action.
        final TextView t5 = (TextView) view.findViewById(R.id.cortar);
        t5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SaveSharedPreferences saveSP = new SaveSharedPreferences(activity);
                saveSP.setAccioNota("tallar");
                saveSP.setIdNota(idItemSeleccionat);
                saveSP.save();
                final LinearLayout linear = ((LinearLayout) activity.findViewById(R.id.menuEnganxar));
                linear.setVisibility(View.VISIBLE);
                border.setBackgroundColor(colorFilera);
            }
        });
        t5.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

                float TextsizeDIP = t5.getTextSize() / metrics.density;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        t5.setBackgroundColor(activity.getResources().getColor(R.color.BlauCalendari));
                        t5.setTextColor(activity.getResources().getColor(R.color.White));
                        t5.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 1);
                        break;
                    case MotionEvent.ACTION_UP:
                        t5.setBackgroundColor(activity.getResources().getColor(R.color.White));
                        t5.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);
                        t5.setTextColor(activity.getResources().getColor(R.color.Black));
                        break;
                }
                return false;
            }
        });
    }

}
