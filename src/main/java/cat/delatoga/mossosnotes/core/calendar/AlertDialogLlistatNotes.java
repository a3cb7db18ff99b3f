/*
 * Shows a dialog over EventActivity for browsing the notes database by level: categories plus
 * general notes, then subcategories plus a category's notes, then a subcategory's notes, and
 * finally one note with its attachments. crearDialogLlistatCategories must run first, because it
 * creates the shared dialog and the inflated layout that every other method reads. The list
 * methods rebuild the field llista and set a new adapter on the same ListView, and each adapter is
 * given this instance. The single-note view swaps the dialog content to another layout, and its
 * Back button re-inflates the list layout before returning to a level. Selecting a note records
 * its id in the activity's note list and adds a removable row to the activity's llistaNotes
 * layout.
 */
package cat.delatoga.mossosnotes.core.calendar;

import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cat.delatoga.mossosnotes.R;
import cat.delatoga.mossosnotes.activity.calendar.EventActivity;
import cat.delatoga.mossosnotes.core.Utils;
import cat.delatoga.mossosnotes.core.llistaevents.adapters.AlertDialogLlistaCategoriesAdapter;
import cat.delatoga.mossosnotes.core.llistaevents.adapters.AlertDialogLlistaNotesAdapter;
import cat.delatoga.mossosnotes.core.llistaevents.adapters.AlertDialogLlistaSubCategoriesAdapter;
import cat.delatoga.mossosnotes.core.notes.items.AdjuntNota;
import cat.delatoga.mossosnotes.core.notes.items.Categoria;
import cat.delatoga.mossosnotes.core.notes.items.ItemLListatNotes;
import cat.delatoga.mossosnotes.core.notes.items.Nota;
import cat.delatoga.mossosnotes.core.notes.items.SubCategoria;
import cat.delatoga.mossosnotes.database.NotesDBSQLLiteHelper;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

public class AlertDialogLlistatNotes {

	/**
	 * Supplies the layout inflater and resources, the event's list of note ids and the llistaNotes
	 * container that selected notes are added to.
	 */
	private EventActivity eventActivity;
	/**
	 * Stays null until the first crearDialogLlistatCategories call builds and shows it; every
	 * later call reuses it and only replaces its content or its list.
	 */
	private Dialog dialog;
	/**
	 * Always the layout currently set as the dialog's content. It is replaced when a note is shown
	 * and again when Back leaves the note, so each findViewById acts on whichever layout is
	 * current.
	 */
	private View inflatedView;
	/**
	 * Set when the top level has rows to show and by the note view's Back handler; the subcategory
	 * and notes listings put their adapters on it without looking it up again.
	 */
	private ListView vistaLlistat;
	/**
	 * Rebuilt from the cursors on each category or subcategory listing; the notes listing uses a
	 * local list instead and leaves this field unchanged.
	 */
	private ArrayList<ItemLListatNotes> llista;

	/**
	 * The category whose subcategories were listed last, or -1 at the top level; the Back button
	 * of the notes listing reopens it.
	 */
	private int idCategoria;

	/**
	 * The dialog starts as null so that the first crearDialogLlistatCategories call creates it.
	 */
	public AlertDialogLlistatNotes(EventActivity eventActivity) {
		this.eventActivity = eventActivity;
		this.dialog = null;
	}

	/**
	 * Builds the top level: every category row, then one separator item, then the notes read with
	 * no category and no subcategory filter. It is also the target of Back from the subcategory
	 * level and from a general note.
	 */
	public void crearDialogLlistatCategories() {
		// Only the first call creates and shows the dialog. Later calls write into the existing
		// dialog and whichever inflatedView it currently holds.
		if (this.dialog == null) {
			dialog = new Dialog(this.eventActivity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			inflatedView = this.eventActivity.getLayoutInflater().inflate(
					R.layout.alertdialog_llistatnotes, null);

			dialog.setContentView(inflatedView);
			dialog.setCancelable(true);

			dialog.show();
		}
		// -1 marks the top level, because no category is open.
		this.idCategoria = -1;

		Cursor c = llegirCategoriesLlista();

		llista = new ArrayList<ItemLListatNotes>();

		// Each column is read as a string and parsed. Integer.valueOf throws NumberFormatException
		// on a non-numeric value, and Timestamp.valueOf needs the form yyyy-[m]m-[d]d
		// hh:mm:ss[.f...] or it throws IllegalArgumentException.
		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			do {
				ItemLListatNotes item = new ItemLListatNotes();
				item.setTipusCategoria();
				item.setId(Integer.valueOf(c.getString(c
						.getColumnIndex("_id"))));
				item.setNom(c.getString(c
						.getColumnIndex("nom")));
				item.setDataCreacio(Timestamp.valueOf(c
						.getString(c
								.getColumnIndex("data_creacio"))));
				item.setColor(Integer.valueOf(c
						.getString(c
								.getColumnIndex("color"))));
				item.setColorFons(Integer
						.valueOf(c
								.getString(c
										.getColumnIndex("color_fons")))

				);

				llista.add(item);
			} while (c.moveToNext());
			c.close();
		} else {
			if (c != null)
				c.close();
		}

		// The separator is always appended, so the list holds at least one element even when both
		// cursors are empty.
		ItemLListatNotes item = new ItemLListatNotes();
		item.setTipusCanviItem();
		llista.add(item);

		// Passing null for both the category and the subcategory asks llegirNotes for the notes
		// that are not filtered by either one.
		c = llegirNotesLlista(null, null);

		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			do {
				ItemLListatNotes itemNota = new ItemLListatNotes();
				itemNota.setTipusNota();
				itemNota.setId(Integer.valueOf(c.getString(c
						.getColumnIndex("_id"))));
				itemNota.setNom(c.getString(c
						.getColumnIndex("nom")));
				itemNota.setContingut(c.getString(c
						.getColumnIndex("contingut")));
				itemNota.setDataCreacio(Timestamp.valueOf(c
						.getString(c
								.getColumnIndex("data_creacio"))));
				itemNota.setColor(Integer
						.valueOf(c
								.getString(c
										.getColumnIndex("color"))));
				itemNota.setColorFons(Integer
						.valueOf(c
								.getString(c
										.getColumnIndex("color_fons"))));
				llista.add(itemNota);
			} while (c.moveToNext());
			c.close();
		}

		// The top level has no parent, so the Back button and the separator next to it are hidden.
		inflatedView.findViewById(R.id.BtnEnrere).setVisibility(View.GONE);
		inflatedView.findViewById(R.id.BtnSeparator).setVisibility(View.GONE);

		// A size of 0 or 1 can only mean the lone separator: with zero categories and zero general
		// notes the size is 1, so the message is shown and no adapter is set.
		if (llista.size() <= 1) {
			// No hi ha categories
			TextView msg = (TextView) inflatedView.findViewById(R.id.mensaje);
			msg.setVisibility(View.VISIBLE);
			msg.setText(this.eventActivity.getResources().getString(
					R.string.missatgeNOcategories));
		} else {
			// Carrega la llista de categories
			this.vistaLlistat = (ListView) inflatedView
					.findViewById(R.id.llistaNotes);
			// A new footer view is added each time this branch runs, before the adapter is
			// attached.
			View footerView = this.eventActivity.getLayoutInflater().inflate(
					R.layout.llistat_footer, null, false);
			this.vistaLlistat.addFooterView(footerView);

			AlertDialogLlistaCategoriesAdapter adapter = new AlertDialogLlistaCategoriesAdapter(
					this.eventActivity, llista, this);
			this.vistaLlistat.setAdapter(adapter);
		}

		final TextView cancel = (TextView) inflatedView
				.findViewById(R.id.BtnCancel);

		// Cancel only dismisses the dialog. The dialog object and its fields stay as they are.
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Gives press feedback. The text size in pixels is divided by the density to get dp: 48 px
		// at density 3.0 is 16 dp, so ACTION_DOWN sets 15 dp. On ACTION_UP the size is read again
		// (15 dp) and set back to 16 dp. Returning false leaves the event unconsumed, so the click
		// listener still fires.
		cancel.setOnTouchListener(new OnTouchListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				DisplayMetrics metrics = AlertDialogLlistatNotes.this.eventActivity
						.getApplicationContext().getResources()
						.getDisplayMetrics();
				float TextsizeDIP = cancel.getTextSize() / metrics.density;

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					cancel.setBackgroundColor(AlertDialogLlistatNotes.this.eventActivity
							.getResources().getColor(R.color.BlauCalendari));
					cancel.setTextColor(AlertDialogLlistatNotes.this.eventActivity
							.getResources().getColor(R.color.White));
					cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							TextsizeDIP - 1);
					break;
				case MotionEvent.ACTION_UP:
					cancel.setBackgroundColor(AlertDialogLlistatNotes.this.eventActivity
							.getResources().getColor(R.color.White));
					cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							TextsizeDIP + 1);
					cancel.setTextColor(AlertDialogLlistatNotes.this.eventActivity
							.getResources().getColor(R.color.BlauCalendari));
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Opens one category: its subcategories, then a separator that carries the category, then the
	 * category's notes with no subcategory filter. Back returns to the top level.
	 */
	public void actualitzarDialogLlistatSubcategories(Integer idCategoria) {

		// Stored so that Back from a subcategory's notes can reopen this category.
		this.idCategoria = idCategoria;
		// The Categoria object is read once and shared by every item built below, so they all
		// refer to the same instance.
		Categoria categoria = llegirCategoria(idCategoria);
		Cursor c = llegirSubcategoriesLlista(categoria);

		llista = new ArrayList<ItemLListatNotes>();

		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			do {
				ItemLListatNotes item = new ItemLListatNotes();
				item.setTipusSubCategoria();
				item.setId(Integer.valueOf(c.getString(c
						.getColumnIndex("_id"))));
				item.setNom(c.getString(c
						.getColumnIndex("nom")));
				item.setDataCreacio(Timestamp.valueOf(c
						.getString(c
								.getColumnIndex("data_creacio"))));
				item.setColor(Integer.valueOf(c
						.getString(c
								.getColumnIndex("color"))));
				item.setColorFons(Integer
						.valueOf(c
								.getString(c
										.getColumnIndex("color_fons")))

				);
				// Each subcategory row keeps its parent category alongside its own id.
				item.setCategoriaAssociada(categoria);

				llista.add(item);
			} while (c.moveToNext());
			c.close();
		} else {
			if (c != null)
				c.close();
		}

		ItemLListatNotes item = new ItemLListatNotes();
		item.setTipusCanviItem();
		// The separator also carries the category, so it is tied to this level too.
		item.setCategoriaAssociada(categoria);
		llista.add(item);

		// A null subcategory limits the query to the category alone.
		c = llegirNotesCategoria(categoria, null);

		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			do {
				ItemLListatNotes itemNota = new ItemLListatNotes();
				itemNota.setTipusNota();
				itemNota.setId(Integer.valueOf(c.getString(c
						.getColumnIndex("_id"))));
				itemNota.setNom(c.getString(c
						.getColumnIndex("nom")));
				itemNota.setContingut(c.getString(c
						.getColumnIndex("contingut")));
				itemNota.setDataCreacio(Timestamp.valueOf(c
						.getString(c
								.getColumnIndex("data_creacio"))));
				itemNota.setColor(Integer
						.valueOf(c
								.getString(c
										.getColumnIndex("color"))));
				itemNota.setColorFons(Integer
						.valueOf(c
								.getString(c
										.getColumnIndex("color_fons"))));

				itemNota.setCategoriaAssociada(categoria);
				llista.add(itemNota);
			} while (c.moveToNext());
			c.close();
		} else {
			if (c != null)
				c.close();
		}

		// A parent level exists here, so the Back button and its separator are shown.
		inflatedView.findViewById(R.id.BtnEnrere).setVisibility(View.VISIBLE);
		inflatedView.findViewById(R.id.BtnSeparator).setVisibility(
				View.VISIBLE);

		// si la llista només conté l'element separador...
		if (llista.size() <= 1) {
			// No hi ha subcategories
			TextView msg = (TextView) inflatedView.findViewById(R.id.mensaje);
			// The message ends with the category's name, taken from the Categoria read above.
			msg.setVisibility(View.VISIBLE);
			msg.setText(this.eventActivity.getResources().getString(
					R.string.missatgeNOsubcategories)
					+ " " + categoria.getNom());

			// carrega la llista de subcategories buida
			llista = new ArrayList<ItemLListatNotes>();

			// An adapter over an empty list replaces the previous level's rows, so the old
			// categories do not stay visible under the message.
			AlertDialogLlistaSubCategoriesAdapter adapter = new AlertDialogLlistaSubCategoriesAdapter(
					this.eventActivity, llista, this);
			this.vistaLlistat.setAdapter(adapter);
		} else {
			// Carrega la llista de subcategories
			View footerView = this.eventActivity.getLayoutInflater().inflate(
					R.layout.llistat_footer, null, false);
			// As at the top level, a footer is added before the new adapter is attached.
			this.vistaLlistat.addFooterView(footerView);

			AlertDialogLlistaSubCategoriesAdapter adapter = new AlertDialogLlistaSubCategoriesAdapter(
					this.eventActivity, llista, this);
			this.vistaLlistat.setAdapter(adapter);
		}

		final TextView enrere = (TextView) inflatedView
				.findViewById(R.id.BtnEnrere);

		// Back rebuilds the top level in the same dialog and sets idCategoria back to -1.
		enrere.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				crearDialogLlistatCategories();
			}
		});

		enrere.setOnTouchListener(new OnTouchListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				DisplayMetrics metrics = AlertDialogLlistatNotes.this.eventActivity
						.getApplicationContext().getResources()
						.getDisplayMetrics();
				float TextsizeDIP = enrere.getTextSize() / metrics.density;

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					enrere.setBackgroundColor(AlertDialogLlistatNotes.this.eventActivity
							.getResources().getColor(R.color.BlauCalendari));
					enrere.setTextColor(AlertDialogLlistatNotes.this.eventActivity
							.getResources().getColor(R.color.White));
					enrere.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							TextsizeDIP - 1);
					break;
				case MotionEvent.ACTION_UP:
					enrere.setBackgroundColor(AlertDialogLlistatNotes.this.eventActivity
							.getResources().getColor(R.color.White));
					enrere.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							TextsizeDIP + 1);
					enrere.setTextColor(AlertDialogLlistatNotes.this.eventActivity
							.getResources().getColor(R.color.BlauCalendari));
					break;
				}
				return false;
			}
		});

		final TextView cancel = (TextView) inflatedView
				.findViewById(R.id.BtnCancel);

		// The Cancel listeners are set again here because this method can run without
		// crearDialogLlistatCategories having just run.
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		cancel.setOnTouchListener(new OnTouchListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				DisplayMetrics metrics = AlertDialogLlistatNotes.this.eventActivity
						.getApplicationContext().getResources()
						.getDisplayMetrics();
				float TextsizeDIP = cancel.getTextSize() / metrics.density;

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					cancel.setBackgroundColor(AlertDialogLlistatNotes.this.eventActivity
							.getResources().getColor(R.color.BlauCalendari));
					cancel.setTextColor(AlertDialogLlistatNotes.this.eventActivity
							.getResources().getColor(R.color.White));
					cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							TextsizeDIP - 1);
					break;
				case MotionEvent.ACTION_UP:
					cancel.setBackgroundColor(AlertDialogLlistatNotes.this.eventActivity
							.getResources().getColor(R.color.White));
					cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							TextsizeDIP + 1);
					cancel.setTextColor(AlertDialogLlistatNotes.this.eventActivity
							.getResources().getColor(R.color.BlauCalendari));
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Lists the notes of one subcategory, which is read by id. The rows are plain Nota objects in
	 * a local list that hides the field llista, so the field still holds the previous level's
	 * items.
	 */
	public void actualitzarDialogLlistatNotes(Integer idSubCategoria) {
		SubCategoria subcategoria = llegirSubCategoria(idSubCategoria);
		// llegirItemsLlista filters by both the subcategory's own category and the subcategory.
		Cursor c = llegirItemsLlista(subcategoria);
		ArrayList<Nota> llista = new ArrayList<Nota>();

		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			do {
				Nota item = new Nota();
				item.setId(Integer.valueOf(c.getString(c
						.getColumnIndex("_id"))));
				item.setNom(c.getString(c
						.getColumnIndex("nom")));
				item.setContingut(c.getString(c
						.getColumnIndex("contingut")));
				item.setDataCreacio(Timestamp.valueOf(c
						.getString(c
								.getColumnIndex("data_creacio"))));
				item.setColor(Integer.valueOf((c.getString(c
						.getColumnIndex("color")))));
				item.setColorFons(Integer.valueOf(c.getString(c
						.getColumnIndex("color_fons"))));
				llista.add(item);
			} while (c.moveToNext());
			c.close();
		} else {
			if (c != null)
				c.close();
		}

		inflatedView.findViewById(R.id.BtnEnrere).setVisibility(View.VISIBLE);
		inflatedView.findViewById(R.id.BtnSeparator).setVisibility(
				View.VISIBLE);

		// With no notes, the message names the subcategory and ends with a period. The empty
		// adapter clears the rows of the previous level.
		if (llista.isEmpty()) {
			// No hi ha notes
			TextView msg = (TextView) inflatedView.findViewById(R.id.mensaje);
			msg.setVisibility(View.VISIBLE);
			msg.setText(this.eventActivity.getResources().getString(
					R.string.missatgeNOnotes)
					+ " " + subcategoria.getNom() + ".");
			// carrega la llista de notes buida
			AlertDialogLlistaNotesAdapter adapter = new AlertDialogLlistaNotesAdapter(
					this.eventActivity, llista, this);
			this.vistaLlistat.setAdapter(adapter);
		} else {
			// Carrega la llista de notes
			View footerView = this.eventActivity.getLayoutInflater().inflate(
					R.layout.llistat_footer, null, false);
			this.vistaLlistat.addFooterView(footerView);

			AlertDialogLlistaNotesAdapter adapter = new AlertDialogLlistaNotesAdapter(
					this.eventActivity, llista, this);
			this.vistaLlistat.setAdapter(adapter);
		}

		final TextView enrere = (TextView) inflatedView
				.findViewById(R.id.BtnEnrere);

		// Back uses whatever idCategoria holds at the moment of the click, which is the value set
		// by the last subcategory listing, or -1 if the top level was the last listing.
		enrere.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				actualitzarDialogLlistatSubcategories(idCategoria);
			}
		});

		enrere.setOnTouchListener(new OnTouchListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				DisplayMetrics metrics = AlertDialogLlistatNotes.this.eventActivity
						.getApplicationContext().getResources()
						.getDisplayMetrics();
				float TextsizeDIP = enrere.getTextSize() / metrics.density;

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					enrere.setBackgroundColor(AlertDialogLlistatNotes.this.eventActivity
							.getResources().getColor(R.color.BlauCalendari));
					enrere.setTextColor(AlertDialogLlistatNotes.this.eventActivity
							.getResources().getColor(R.color.White));
					enrere.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							TextsizeDIP - 1);
					break;
				case MotionEvent.ACTION_UP:
					enrere.setBackgroundColor(AlertDialogLlistatNotes.this.eventActivity
							.getResources().getColor(R.color.White));
					enrere.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							TextsizeDIP + 1);
					enrere.setTextColor(AlertDialogLlistatNotes.this.eventActivity
							.getResources().getColor(R.color.BlauCalendari));
					break;
				}
				return false;
			}
		});

		final TextView cancel = (TextView) inflatedView
				.findViewById(R.id.BtnCancel);

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		cancel.setOnTouchListener(new OnTouchListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				DisplayMetrics metrics = AlertDialogLlistatNotes.this.eventActivity
						.getApplicationContext().getResources()
						.getDisplayMetrics();
				float TextsizeDIP = cancel.getTextSize() / metrics.density;

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					cancel.setBackgroundColor(AlertDialogLlistatNotes.this.eventActivity
							.getResources().getColor(R.color.BlauCalendari));
					cancel.setTextColor(AlertDialogLlistatNotes.this.eventActivity
							.getResources().getColor(R.color.White));
					cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							TextsizeDIP - 1);
					break;
				case MotionEvent.ACTION_UP:
					cancel.setBackgroundColor(AlertDialogLlistatNotes.this.eventActivity
							.getResources().getColor(R.color.White));
					cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							TextsizeDIP + 1);
					cancel.setTextColor(AlertDialogLlistatNotes.this.eventActivity
							.getResources().getColor(R.color.BlauCalendari));
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Shows one note: it replaces the dialog content with the viewer layout, reads the note by the
	 * method nivell selects, fills in the name, content and background, lists its attachments, and
	 * wires Select and Back. The dialog must already exist.
	 */
	public void actualitzarDialogContingutNota(Integer idNota, String nivell) {
		// carregar els valors de la nota i visualitzar-los als camps
		// corresponents...
		LayoutInflater inflater = this.eventActivity.getLayoutInflater();
		inflatedView = inflater.inflate(
				R.layout.alertdialog_llistatnotes_visualitzarnota, null);
		dialog.setContentView(inflatedView);

		Nota nota;
		// The match is exact and case-sensitive. "categoria" reads through retrieveNotaCategoria,
		// "subcategoria" through retrieveNotaSubcategoria, and null or any other string through
		// retrieveNota.
		if (nivell != null && nivell.compareTo("categoria") == 0) {
			nota = llegirNotaCategoria(idNota);
		} else {
			if (nivell != null && nivell.compareTo("subcategoria") == 0) {
				nota = llegirNotaSubcategoria(idNota);
			} else {
				nota = llegirNotaGeneral(idNota);
			}
		}

		TextView nom = (TextView) inflatedView.findViewById(R.id.nom);
		nom.setText(nota.getNom());
		TextView contingutNota = (TextView) inflatedView
				.findViewById(R.id.contingut);
		contingutNota.setText(nota.getContingut());
		int colorFons = nota.getColorFons();
		RelativeLayout fonsNota = (RelativeLayout) inflatedView
				.findViewById(R.id.MainCategoria);
		// The note's background colour fills the MainCategoria layout behind the name and content.
		fonsNota.setBackgroundColor(colorFons);

		// ara que ja s'ha carregat el títol i el contingut toca carregar les
		// imatges i fitxers de la nota en miniatures
		NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(
				this.eventActivity, null);
		// The attachments are read through a helper of their own. Each row gives a date and a path
		// that decide how the attachment is shown.
		Cursor c = dbNotes.llegirImatgesNota(idNota);
		// afegir-les recorrent el curs
		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			do {
				AdjuntNota item = new AdjuntNota();
				item.setNota(nota);

				item.setData(Timestamp.valueOf(c
						.getString(c
								.getColumnIndex("data"))));
				item.setRuta(c.getString(c
						.getColumnIndex("ruta")));
				// el penúltim directori de la ruta indica el tipus d'adjunt i
				// l'últim element és el nom del fitxer
				File f = new File(item.getRuta());
				String absolutePath = f.getAbsolutePath();
				StringTokenizer splitDir = new StringTokenizer(absolutePath,
						File.separator);

				int totalTokens = splitDir.countTokens();
				int intexTipusFitxer = totalTokens - 1;
				int count = 0;
				String tipusFitxer = "";
				String nomFitxer = "";

				while (splitDir.hasMoreTokens()) {
					count++;
					String token = splitDir.nextToken();
					if (count == intexTipusFitxer) {
						tipusFitxer = token;
					} else {
						if (count == totalTokens) {
							nomFitxer = token;
						}
					}
				}
				// Only a type directory spelled exactly "fitxers" is listed as a file. Every other
				// attachment, including one with an empty type, is decoded as an image.
				try {
					if (tipusFitxer.compareTo("fitxers") == 0) {
						// actualitzar llista de fitxers
						this.insertarFitxerAlLlistat(nomFitxer, item.getRuta());
					} else {
						// Actualitzar llista d'imatges
						FileInputStream fis = new FileInputStream(item.getRuta());
						if (fis != null) {
							// Redimensionar-la fins a un percentatge massa
							// petit que es pugui visualitzar be a la
							// pantalla i
							// no carregar tant.
							Bitmap bitmap = BitmapFactory.decodeStream(fis);
							bitmap = Utils.getBitmapReduitUnPercentatge(bitmap, 0.2F);
							insertarImatgeAlLlistat(bitmap, item.getRuta());
							fis.close();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} while (c.moveToNext());
			c.close();

			final ScrollView scroll = (ScrollView) inflatedView
					.findViewById(R.id.ScrollFitxers);
			// The scroll is posted so it runs after the new views have been laid out and getBottom
			// reflects them. It happens only when there was at least one attachment.
			scroll.post(new Runnable() {
				@Override
				public void run() {
					scroll.scrollTo(0, scroll.getBottom());
				}
			});
		} else {
			c.close();
		}

		final TextView selecciona = (TextView) inflatedView
				.findViewById(R.id.BtnSelecciona);

		// A final copy is needed so the anonymous listeners below can capture the note.
		final Nota notaFinal = nota;

		// Select scans the event's id list and adds the note only if its id is not already there,
		// so the same note is not added twice from here. The dialog closes in both cases.
		selecciona.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean exists = false;
				// comprovem si existeix a la llista...
				Iterator<Integer> it = eventActivity
						.getLlistaNotesEvent().iterator();
				while (it.hasNext()) {
					Integer next = it.next();
					if (notaFinal.getId().intValue() == next.intValue()) {
						exists = true;
						break;
					}
				}
				// si no existeix (found) l'afegirem
				if (!exists) {
					// afegir visualment la nota al llistat de notes de l'event
					afegirNotaVisualmentAlEvent(notaFinal);
				}

				dialog.dismiss();
			}
		});

		selecciona.setOnTouchListener(new OnTouchListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				DisplayMetrics metrics = eventActivity.getApplicationContext()
						.getResources().getDisplayMetrics();
				float TextsizeDIP = selecciona.getTextSize()
						/ metrics.density;

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					selecciona.setBackgroundColor(eventActivity
							.getResources().getColor(R.color.BlauCalendari));
					selecciona.setTextColor(eventActivity.getResources()
							.getColor(R.color.White));
					selecciona.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							TextsizeDIP - 1);
					break;
				case MotionEvent.ACTION_UP:
					selecciona.setBackgroundColor(eventActivity
							.getResources().getColor(R.color.White));
					selecciona.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							TextsizeDIP + 1);
					selecciona.setTextColor(eventActivity.getResources()
							.getColor(R.color.BlauCalendari));
					break;
				}
				return false;
			}
		});

		final TextView enrere = (TextView) inflatedView
				.findViewById(R.id.BtnEnrere);

		// The viewer layout replaced inflatedView, so the list layout and vistaLlistat are
		// restored before any listing method runs. The level comes from the note: neither a
		// category nor a subcategory goes to the top level, a category alone goes to that
		// category's subcategories, and otherwise it goes to the subcategory's notes.
		enrere.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// depenent de d'on venim l'enrere es un o un altre
				LayoutInflater inflater = eventActivity.getLayoutInflater();
				inflatedView = inflater.inflate(R.layout.alertdialog_llistatnotes,
						null);
				dialog.setContentView(inflatedView);
				vistaLlistat = (ListView) inflatedView.findViewById(R.id.llistaNotes);

				// ara a enrere hem de mirar d'on venim...
				if (notaFinal.getCategoria() == null
						&& notaFinal.getSubCategoria() == null) {

					// nota general: anem al llistat de categories
					crearDialogLlistatCategories();

				} else {
					// si no, mirem el objecte subcategoria, si es null anem a
					// la llista de subcategories de la categoria origen.
					if (notaFinal.getCategoria() != null
							&& notaFinal.getSubCategoria() == null) {

						// actualizar dialogo LLista subcategorias
						actualitzarDialogLlistatSubcategories(notaFinal
								.getCategoria().getId());
					} else {
						// tornem a la llista de notes de la subcategoria
						actualitzarDialogLlistatNotes(notaFinal
								.getSubCategoria().getId());
					}
				}
			}
		});

		enrere.setOnTouchListener(new OnTouchListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				DisplayMetrics metrics = eventActivity.getApplicationContext()
						.getResources().getDisplayMetrics();
				float TextsizeDIP = enrere.getTextSize() / metrics.density;

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					enrere.setBackgroundColor(eventActivity.getResources()
							.getColor(R.color.BlauCalendari));
					enrere.setTextColor(eventActivity.getResources().getColor(
							R.color.White));
					enrere.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							TextsizeDIP - 1);
					break;
				case MotionEvent.ACTION_UP:
					enrere.setBackgroundColor(eventActivity.getResources()
							.getColor(R.color.White));
					enrere.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							TextsizeDIP + 1);
					enrere.setTextColor(eventActivity.getResources().getColor(
							R.color.BlauCalendari));
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Records the note's id in the event's list and appends a row to the activity's llistaNotes
	 * layout. The row holds the name on the note's background colour, a strip in the note's
	 * colour, and a right-aligned "x" that removes it again.
	 */
	public void afegirNotaVisualmentAlEvent(Nota nota) {
		// Captured as an int so the delete listener compares against this note's id after the
		// method returns.
		final int idNota = nota.getId();
		this.eventActivity.getLlistaNotesEvent().add(nota.getId());
		// Visualment afegim la nota al llistat de notes...
		LinearLayout llistaNotes = (LinearLayout) this.eventActivity
				.findViewById(R.id.llistaNotes);

		final RelativeLayout rootChild = new RelativeLayout(this.eventActivity);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);

		rootChild.setLayoutParams(layoutParams);

		// setPadding takes pixels, so this spacing does not scale with screen density.
		rootChild.setPadding(15, 15, 15, 15);

		TextView childTextView = new TextView(this.eventActivity);
		childTextView.setText(nota.getNom());
		childTextView.setTextColor(this.eventActivity.getResources().getColor(
				R.color.Black));
		// The name is kept to one line and ends in an ellipsis when it is too long, so every row
		// keeps the same height.
		childTextView.setEllipsize(TextUtils.TruncateAt.END);
		childTextView.setMaxLines(1);
		childTextView.setSingleLine(true);
		childTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		childTextView.setBackgroundColor(nota.getColorFons());
		childTextView.setPadding(15, 15, 15, 15);

		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);

		childTextView.setLayoutParams(param);

		rootChild.addView(childTextView);

		llistaNotes.addView(rootChild);

		// The empty TextView has no RelativeLayout rule, so it sits at the top-left over the name,
		// and its 3-pixel side padding makes it a narrow bar in the note's colour.
		final TextView childTextViewColor = new TextView(this.eventActivity);
		childTextViewColor.setBackgroundColor(nota.getColor());
		childTextViewColor.setGravity(Gravity.CENTER_VERTICAL);
		childTextViewColor.setPadding(3, 15, 3, 15);

		LinearLayout.LayoutParams paramColor = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.FILL_PARENT);

		childTextViewColor.setLayoutParams(paramColor);

		rootChild.addView(childTextViewColor);

		TextView childTextViewEsborrar = new TextView(this.eventActivity);
		childTextViewEsborrar.setTextColor(nota.getColor());
		childTextViewEsborrar.setTypeface(null, Typeface.BOLD);
		// ALIGN_PARENT_RIGHT pins the "x" to the right edge of the row, and it is drawn in the
		// note's colour.
		childTextViewEsborrar.setGravity(Gravity.RIGHT);
		childTextViewEsborrar.setText("x");
		childTextViewEsborrar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
		childTextViewEsborrar.setPadding(0, 3, 8, 3);

		RelativeLayout.LayoutParams regla = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.FILL_PARENT);

		regla.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		childTextViewEsborrar.setLayoutParams(regla);

		rootChild.addView(childTextViewEsborrar);

		// Delete empties the row's children, while the empty padded layout stays in llistaNotes.
		// It then removes the first list entry equal to idNota by position and stops iterating at
		// once, which avoids changing the list while the iterator is still in use.
		childTextViewEsborrar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// esborrem el label de la nota del event.
				rootChild.removeAllViews();

				// Eliminar de l'array list la nota amb aquest id.
				int index = 0;
				Iterator<Integer> it = eventActivity
						.getLlistaNotesEvent().iterator();
				while (it.hasNext()) {
					Integer next = it.next();

					// Comparing the int with the Integer unboxes the Integer, so the values are
					// compared and not the references.
					if (idNota == next) {
						eventActivity
								.getLlistaNotesEvent().remove(index);
						break;
					}
					index++;
				}
			}
		});
	}

	/**
	 * Each read helper opens a new NotesDBSQLLiteHelper on the activity with null as its second
	 * argument. The cursors they return are closed by the calling methods once the rows are read.
	 */
	private Cursor llegirCategoriesLlista() {
		NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(
				this.eventActivity, null);
		return dbNotes.llegirCategories();
	}

	/**
	 * Used by the top level with both arguments null. It has the same body as
	 * llegirNotesCategoria.
	 */
	private Cursor llegirNotesLlista(Categoria categoria,
			SubCategoria subcategoria) {
		NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(
				this.eventActivity, null);
		return dbNotes.llegirNotes(categoria, subcategoria);
	}

	private Categoria llegirCategoria(Integer id) {
		NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(
				this.eventActivity, null);
		return dbNotes.retrieveCategoria(id);
	}

	private Cursor llegirSubcategoriesLlista(Categoria categoria) {
		NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(
				this.eventActivity, null);
		return dbNotes.llegirSubCategories(categoria);
	}

	/**
	 * Used by the category level with a null subcategory.
	 */
	private Cursor llegirNotesCategoria(Categoria categoria,
			SubCategoria subcategoria) {
		NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(
				this.eventActivity, null);
		return dbNotes.llegirNotes(categoria, subcategoria);
	}

	/**
	 * The subcategory must not be null, because its category is read to build the filter.
	 */
	private Cursor llegirItemsLlista(SubCategoria subcategoria) {
		NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(
				this.eventActivity, null);
		return dbNotes.llegirNotes(subcategoria.getCategoria(), subcategoria);
	}

	private SubCategoria llegirSubCategoria(Integer id) {
		NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(
				this.eventActivity, null);
		return dbNotes.retrieveSubCategoria(id);
	}

	private Nota llegirNotaGeneral(Integer id) {
		NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(
				this.eventActivity, null);
		return dbNotes.retrieveNota(id);
	}

	private Nota llegirNotaSubcategoria(Integer id) {
		NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(
				this.eventActivity, null);
		return dbNotes.retrieveNotaSubcategoria(id);
	}

	private Nota llegirNotaCategoria(Integer id) {
		NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(
				this.eventActivity, null);
		return dbNotes.retrieveNotaCategoria(id);
	}

	/**
	 * Makes the images section visible and adds an ImageView that uses the template imgToClone's
	 * LayoutParams object. Only a landscape bitmap gets a separator after it, using sepToClone's
	 * LayoutParams: 400x300 gets one, while 300x400 or a square does not.
	 */
	private void insertarImatgeAlLlistat(Bitmap bitmap, String path) {
		LinearLayout imatgesHor;
		LinearLayout llistaImatges;
		llistaImatges = (LinearLayout) inflatedView
				.findViewById(R.id.llistaImatges);
		llistaImatges.setVisibility(LinearLayout.VISIBLE);

		imatgesHor = (LinearLayout) inflatedView
				.findViewById(R.id.imatgesHoritzontal);

		ImageView originalView = (ImageView) inflatedView
				.findViewById(R.id.imgToClone);
		ImageView cloneView = new ImageView(eventActivity);
		LinearLayout.LayoutParams params = (LayoutParams) originalView
				.getLayoutParams();
		cloneView.setLayoutParams(params);
		cloneView.setImageBitmap(bitmap);
		imatgesHor.addView(cloneView);

		if (bitmap.getWidth() > bitmap.getHeight()) {
			// si la imatge és horitzontal s'afegeix un separador.
			View original = (View) inflatedView
					.findViewById(R.id.sepToClone);
			View separador = new View(eventActivity);

			LinearLayout.LayoutParams paramsSeparador = (LayoutParams) original
					.getLayoutParams();
			separador.setLayoutParams(paramsSeparador);
			// afegim el separador d'imatges al layout horitzontal
			imatgesHor.addView(separador);
		}
	}

	/**
	 * Makes the files section visible and adds a TextView to llistatArxius with the template
	 * txtToClone's LayoutParams, in the calendar blue colour.
	 */
	private void insertarFitxerAlLlistat(String nomFitxer, String path) {
		LinearLayout imatgesHor;
		LinearLayout llistaFitxers;
		llistaFitxers = (LinearLayout) inflatedView
				.findViewById(R.id.llistaFitxers);
		llistaFitxers.setVisibility(LinearLayout.VISIBLE);

		imatgesHor = (LinearLayout) inflatedView
				.findViewById(R.id.llistatArxius);

		TextView originalView = (TextView) inflatedView
				.findViewById(R.id.txtToClone);
		TextView cloneView = new TextView(eventActivity);
		LinearLayout.LayoutParams params = (LayoutParams) originalView
				.getLayoutParams();
		cloneView.setLayoutParams(params);
		// The first 23 characters are dropped, and then one leading space if there is one:
		// "xxxxxxxxxxxxxxxxxxxxxxx doc.pdf" becomes "doc.pdf". A name of 23 characters leaves an
		// empty string, so charAt(0) throws, and a shorter name throws in substring.
		String filename = nomFitxer.substring(23, nomFitxer.length());
		if (filename.charAt(0) == ' ') {
			filename = filename.substring(1, filename.length());
		}
		cloneView.setText(filename);
		cloneView.setTextColor(eventActivity.getResources().getColor(
				R.color.BlauCalendari));
		imatgesHor.addView(cloneView);
	}

}
