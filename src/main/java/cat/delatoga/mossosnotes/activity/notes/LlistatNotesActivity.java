/*
 * Shows one page of notes at a time for a subcategory, whose id arrives as a string extra, and
 * loads more pages as the user scrolls to the bottom. onCreate reads the first page from the notes
 * database, builds the header, footer and adapter, and wires the paste menu, the new-note button
 * and the home logo. The scroll listener and the ActualitzarLlistatNotes task share llista,
 * paginaLlistatNotes and carregantDades, so that only one page load runs at a time and each page
 * is appended in order. Pasting a cut or copied note writes to the database and then restarts this
 * activity so the list is read again from the first page.
 */
package cat.delatoga.mossosnotes.activity.notes;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cat.delatoga.mossosnotes.R;
import cat.delatoga.mossosnotes.activity.MenuPrincipalActivity;
import cat.delatoga.mossosnotes.activity.preferences.SaveSharedPreferences;
import cat.delatoga.mossosnotes.core.Utils;
import cat.delatoga.mossosnotes.core.notes.asynctask.CopiarFitxersFromFileAsyncTask;
import cat.delatoga.mossosnotes.core.notes.asynctask.ParametresAsyncTask;
import cat.delatoga.mossosnotes.core.notes.items.AdjuntNota;
import cat.delatoga.mossosnotes.core.notes.items.Nota;
import cat.delatoga.mossosnotes.core.notes.items.SubCategoria;
import cat.delatoga.mossosnotes.core.notes.llistats.adapters.LlistaNotesAdapter;
import cat.delatoga.mossosnotes.database.NotesDBSQLLiteHelper;
import cat.delatoga.mossosnotes.personallayouts.TextProgressBar;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * The list itself belongs to ListActivity, so the layout set in onCreate must contain the standard
 * list view that getListView() looks up.
 */
public class LlistatNotesActivity extends ListActivity {

	private LlistaNotesAdapter adapter;
	private SubCategoria subcategoria;
	private ArrayList<Nota> llista;
	private View footerView;
	private String ID_APP_GOOGLE_ADMOB = Utils.ID_APP_GOOGLE_ADMOB;
	/**
	 * Holds this activity for the anonymous listeners, where a bare this would refer to the
	 * listener object.
	 */
	private Activity estaActividad = this;
	/**
	 * Page size handed to the database helper for every page read, both in onCreate and in the
	 * background task.
	 */
	private static int ITEMS_PER_PAGINA = 50;
	/**
	 * Page number passed to the helper. It starts at 0 for the first read and is raised by one in
	 * the scroll listener just before each further load starts.
	 */
	private int paginaLlistatNotes = 0;
	/**
	 * True while a background page load is in flight, which stops the scroll listener from
	 * starting a second load for the same page.
	 */
	private boolean carregantDades = false;

	private Integer idSubCategoria;

	/**
	 * Opens a new helper on each call and returns its cursor unread; callers must close it, and
	 * both callers do so on every branch.
	 */
	private Cursor llegirItemsLlista(SubCategoria sub, int pagina) {
		NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(this, null);
		return dbNotes.llegirNotes(sub.getCategoria(), sub, pagina,
				ITEMS_PER_PAGINA);
	}

	/**
	 * Returns the total number of notes in the subcategory, not the number loaded so far. The
	 * header and the paging check both rely on this.
	 */
	private Integer llegirNumeroItemsLlista(SubCategoria sub) {
		NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(this, null);
		return dbNotes.llegirNumerodeNotes(sub.getCategoria(), sub);
	}

	private SubCategoria llegirSubCategoria(Integer id) {
		NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(this, null);
		return dbNotes.retrieveSubCategoria(id);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.llistat_notes_apunts);

		// LLANÇAR PUBLICIDAD ADMOB
		AdView adView = new AdView(this, AdSize.SMART_BANNER,
				ID_APP_GOOGLE_ADMOB);
		LinearLayout layout = (LinearLayout) findViewById(R.id.publiAdMob);
		layout.addView(adView);
		adView.bringToFront();
		adView.loadAd(new AdRequest());

		Bundle bundle = this.getIntent().getExtras();
		// The id is passed as a string extra and parsed here. A missing extra or non-numeric text
		// fails with an exception before anything is shown.
		idSubCategoria = Integer.valueOf(bundle.getString("ID_SUBCATEGORIA"));
		subcategoria = llegirSubCategoria(idSubCategoria);

		TextView categoriaView = (TextView) findViewById(R.id.categoria);
		categoriaView.setText(subcategoria.getCategoria().getNom());

		TextView infoView = (TextView) findViewById(R.id.textInfo);
		infoView.setText(subcategoria.getNom());

		// Each row becomes a Nota. Integer.valueOf needs numeric text in the id and colour
		// columns, and Timestamp.valueOf needs the yyyy-mm-dd hh:mm:ss[.f] form in data_creacio,
		// or the screen fails to open.
		Cursor c = llegirItemsLlista(subcategoria, paginaLlistatNotes);
		llista = new ArrayList<Nota>();
		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			do {

				Nota item = new Nota();
				item.setId(Integer.valueOf(c.getString(c
						.getColumnIndex("_id"))));
				item.setNom(c.getString(c
						.getColumnIndex("nom")));
				item.setContingut(c.getString(c
						.getColumnIndex("contingut")));
				item.setDataCreacio(Timestamp.valueOf(c.getString(c
						.getColumnIndex("data_creacio"))));
				item.setColor(Integer.valueOf(c.getString(c
						.getColumnIndex("color"))));
				item.setColorFons(Integer.valueOf(c.getString(c
						.getColumnIndex("color_fons"))));
				this.llista.add(item);

			} while (c.moveToNext());

			c.close();
		} else {
			if (c != null)
				c.close();
		}

		// With no notes, only the message is set and no header, footer or adapter is attached. The
		// scroll listener below therefore never finds more notes than are loaded.
		if (llista.isEmpty()) {
			TextView msg = (TextView) findViewById(R.id.mensaje);
			msg.setText(getResources().getString(R.string.missatgeNOnotes)
					+ " " + subcategoria.getNom() + ".");
		} else {
			// The header shows the database total, so with 120 notes it reads 120 even though only
			// the first 50 are loaded.
			Integer numeroNotes = this.llegirNumeroItemsLlista(subcategoria);
			LinearLayout headerView = (LinearLayout) getLayoutInflater()
					.inflate(R.layout.llistat_header, null, false);
			TextView txt = (TextView) headerView.getChildAt(0);
			txt.setText(numeroNotes
					+ " "
					+ getResources().getString(
							R.string.numNotesLlistaSubCategoria) + " "
					+ subcategoria.getNom());
			// Header and footer are added before setListAdapter, because older platform ListView
			// versions reject header and footer views added after an adapter is set.
			getListView().addHeaderView(headerView);

			footerView = getLayoutInflater().inflate(R.layout.llistat_footer,
					null, false);
			getListView().addFooterView(footerView);
			adapter = new LlistaNotesAdapter(LlistatNotesActivity.this, llista);
			setListAdapter(adapter);
		}

		if (this.getListView() != null) {
			this.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// The sum is one past the last visible position, so it equals totalItemCount
					// only when the footer row is on screen. The database count is read again on
					// every scroll callback.
					int lastItemInList = firstVisibleItem + visibleItemCount;
					NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(
							estaActividad, null);
					int numeroNotes = dbNotes.llegirNumerodeNotes(
							subcategoria.getCategoria(), subcategoria);
					{
						// Loads the next page only when the last row is visible, no load is
						// running, and the database still holds more notes than the notes already
						// loaded. The lastItemInList > 0 check skips the call made before the list
						// is laid out. totalItemCount includes the header and footer, so the note
						// count is compared with the loaded notes rather than with the rows.
						if ((lastItemInList == totalItemCount)
								&& !carregantDades) {
							if (numeroNotes > llista.size()
									&& lastItemInList > 0) {
								paginaLlistatNotes = paginaLlistatNotes + 1;
								footerView.setVisibility(View.VISIBLE);
								new ActualitzarLlistatNotes().execute();
							}
						}
					}

				}
			});
		}

		// MENU ENGANXAR
		final SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);
		final LinearLayout enganxarLayout = (LinearLayout) findViewById(R.id.menuEnganxar);

		// si pot enganxar mostra el menu
		if (pref.getString("ACCIO_NOTA", null) != null
				&& pref.getString("ID_NOTA", null) != null) {
			// The paste bar appears only when both a pending action and a source note id are
			// saved, which lets the click handler below parse ID_NOTA without a null check.
			enganxarLayout.setVisibility(View.VISIBLE);
		} else {
			enganxarLayout.setVisibility(View.GONE);
		}
		// enganxar nota listener al menu
		enganxarLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String accio = pref.getString("ACCIO_NOTA", null);
				Integer idNotaOrigen = Integer.valueOf(pref.getString(
						"ID_NOTA", null));

				NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(
						estaActividad, null);
				// A cut moves the existing note row by rewriting its category and subcategory, so
				// its attachments stay with it. Only this branch clears the saved action, so after
				// a copy the paste bar shows again and the same note can be pasted again.
				Nota n = dbNotes.retrieveNota(idNotaOrigen);

				// opcion TALLAR nota
				if (accio.toLowerCase().compareTo("tallar") == 0) {
					n.setCategoria(subcategoria.getCategoria());
					n.setSubCategoria(subcategoria);
					dbNotes.updateCategoriesISubcategoriesNota(n);

					enganxarLayout.setVisibility(View.GONE);
					SaveSharedPreferences saveSP = new SaveSharedPreferences(
							arg0.getContext());
					saveSP.removeAccioNota();
					saveSP.save();
				}
				// opcion COPIAR nota
				else if (accio.toLowerCase().compareTo("copiar") == 0) {

					// A copy becomes a new row with fresh creation and update times. Its id is not
					// returned by insertNota, so it is looked up afterwards with retrieveNota by
					// the copy's contents.
					Timestamp ara = new Timestamp(System.currentTimeMillis());
					Nota copia = new Nota();

					copia.setCategoria(subcategoria.getCategoria());
					copia.setSubCategoria(subcategoria);
					copia.setColor(n.getColor());
					copia.setColorFons(n.getColorFons());
					copia.setContingut(n.getContingut());
					copia.setDataCreacio(ara);
					copia.setDataActualitzacio(ara);
					copia.setNom(n.getNom());
					dbNotes.insertNota(copia);
					Integer idNotaCreada = dbNotes.retrieveIdNota(copia);
					copia.setId(idNotaCreada);
					System.out
							.println("copiant notaaa amb id "
									+ idNotaOrigen
									+ "..... RESULTAT NOTA AMB ID:"
									+ idNotaCreada);

					// ACCIO copiar imagenes adjuntadas
					Cursor c = dbNotes.llegirImatgesNota(idNotaOrigen);
					// Each attachment of the source note is copied to a new file and recorded as a
					// new attachment row linked to the copy. A failure on one file shows a toast
					// and moves on to the next row.
					if (c != null && c.getCount() > 0 && c.moveToFirst()) {
						do {
							Timestamp ara1 = new Timestamp(
									System.currentTimeMillis());
							AdjuntNota in = new AdjuntNota();
							in.setNota(copia);
							in.setData(ara1);
							try {
								File origen = new File(
										c.getString(c
												.getColumnIndex("ruta")));

								// desar el fitxer copiat al mateix directori
								// que el fitxer d'origen
								StringTokenizer splitDir = new StringTokenizer(
										origen.getAbsolutePath(), File.separator);
								// Splits the absolute path on the separator. For
								// /a/b/imatges/x.jpg there are 4 tokens: token 3 gives tipusFitxer
								// "imatges", token 4 gives nomFitxer "x.jpg", and rutaDesti
								// becomes /a/b/imatges, so the copy lands beside the source.
								int totalTokens = splitDir.countTokens();
								int intexTipusFitxer = totalTokens - 1;
								int count = 0;
								String tipusFitxer = "";
								String nomFitxer = "";
								String rutaDesti = "";
								while (splitDir.hasMoreTokens() == true) {
									count = count + 1;
									String paraula = splitDir.nextToken();
									if (count == intexTipusFitxer) {
										tipusFitxer = paraula;
									} else if (count == totalTokens) {
										nomFitxer = paraula;
									}
									if (count != totalTokens) {
										rutaDesti = rutaDesti
												+ File.separator + paraula;
									}
								}

								// The timestamp becomes part of a file name, so dots, spaces and
								// colons are replaced and it is padded to 23 characters:
								// "2014-03-05 10:20:30.5" gives "2014-03-05_10_20_30_5__".
								String avui = String.format("%-23s", ara1).replace('.', '_')
										.replace(' ', '_').replace(':', '_');
								String nomFitxerDesti;
								// Files in an imatges folder get a new image_ name. Other files
								// keep their name with the leading timestamp replaced.
								if (tipusFitxer.compareTo("imatges") == 0) {
									nomFitxerDesti = "image_" + avui + ".jpg";
								} else {
									// Drops the first 23 characters, the width of the avui prefix
									// that this branch writes, and then one space if present. A
									// copy of a copy therefore carries one prefix, not two. A name
									// shorter than 23 characters throws here and ends in the catch
									// below.
									nomFitxerDesti = nomFitxer.substring(23,
											nomFitxer.length());
									if (nomFitxerDesti.charAt(0) == ' ') {
										nomFitxerDesti = nomFitxerDesti
												.substring(1,
														nomFitxerDesti.length());
									}
									nomFitxerDesti = avui + " " + nomFitxerDesti;
								}
								File desti = new File(rutaDesti
										+ File.separator + nomFitxerDesti);

								// PROGRESS DIALOG
								final Dialog dialog = new Dialog(estaActividad);
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								LayoutInflater inflater = estaActividad
										.getLayoutInflater();
								View view = inflater.inflate(
										R.layout.alertdialog_progressbar, null);
								TextProgressBar progressBar = ((TextProgressBar) view
										.findViewById(R.id.progressbar_Horizontal));
								((TextView) view.findViewById(R.id.BtnCancel))
										.setVisibility(View.GONE);
								dialog.setContentView(view);
								dialog.setCancelable(true);
								dialog.setCanceledOnTouchOutside(false);
								dialog.show();

								ParametresAsyncTask params = new ParametresAsyncTask(
										estaActividad, dialog, progressBar,
										origen, desti);

								CopiarFitxersFromFileAsyncTask tascaAsincrona = new CopiarFitxersFromFileAsyncTask();
								// get() makes this handler wait until the copy task finishes. The
								// attachment row is therefore inserted only after the copy has
								// run, and an exception from the task reaches the catch below.
								tascaAsincrona.execute(params).get();

								in.setRuta(desti.getAbsolutePath());
								dbNotes.insertAdjuntNota(in);
							} catch (Exception e) {
								Toast.makeText(estaActividad,
										"ERROR, CAN'T COPY FILE TO /imatges",
										Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}

						} while (c.moveToNext());

						c.close();
					} else {
						if (c != null)
							c.close();
					}

				}

				// The activity restarts itself with the same subcategory id, so the list is read
				// again from page 0 and shows the moved or copied note. NO_HISTORY keeps the
				// restarted screen out of the back stack.
				Intent intent = new Intent(estaActividad,
						LlistatNotesActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				Bundle bundle = new Bundle();
				bundle.putString("PANTALLA_ANTERIOR", "LlistatNotes");
				bundle.putString("ID_SUBCATEGORIA", idSubCategoria.toString());
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});
		// LISTENER CANVI GRAFIC MENU PEGAR VERD
		enganxarLayout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent arg1) {
				TextView t = (TextView) estaActividad
						.findViewById(R.id.TxTmenuEnganxar);
				DisplayMetrics metrics = estaActividad.getResources()
						.getDisplayMetrics();
				// Converts the current text size from pixels to dip. The press then shrinks it by
				// 1 and the release adds 1 back, so 16 becomes 15 and then 16 again.
				float TextsizeDIP = t.getTextSize() / metrics.density;
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:
					t.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.estilo_degradado_mini_calendar_apretado));
					t.setTextColor(estaActividad.getResources().getColor(
							R.color.CalendarMenuInferior));
					t.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							TextsizeDIP - 1);
					break;
				case MotionEvent.ACTION_UP:
					t.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.estilo_degradado_notes_pegar_button));
					t.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							TextsizeDIP + 1);
					t.setTextColor(estaActividad.getResources()
							.getColor(R.color.White));
					break;
				}
				// Returning false leaves the event unconsumed, so the click listener still runs
				// after this pressed-state styling.
				return false;
			}
		});

		final TextView btnCrearNota = (TextView) findViewById(R.id.afegir);
		btnCrearNota.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(estaActividad,
						CrearNotaActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("PANTALLA_ANTERIOR", "LlistatNotes");
				bundle.putString("ID_SUBCATEGORIA", subcategoria.getId()
						.toString());
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});
		btnCrearNota.setOnTouchListener(new View.OnTouchListener() {
			// Same pressed-state styling as the paste bar, with its own release drawable. It also
			// returns false so the click that opens CrearNotaActivity still fires.
			public boolean onTouch(View arg0, MotionEvent arg1) {
				DisplayMetrics metrics = getApplicationContext()
						.getResources().getDisplayMetrics();
				float TextsizeDIP = btnCrearNota.getTextSize()
						/ metrics.density;
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:
					btnCrearNota
							.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.estilo_degradado_mini_calendar_apretado));
					btnCrearNota.setTextColor(getResources().getColor(
							R.color.CalendarMenuInferior));
					btnCrearNota.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							TextsizeDIP - 1);
					break;
				case MotionEvent.ACTION_UP:
					btnCrearNota.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.estilo_degradado_notes_menu_button));
					btnCrearNota.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							TextsizeDIP + 1);
					btnCrearNota.setTextColor(getResources().getColor(
							R.color.White));
					break;
				}
				return false;
			}
		});

		// LOGO BOTO HOME
		final RelativeLayout btnHome = (RelativeLayout) findViewById(R.id.logoImg);
		// Opens the main menu and finishes this screen, without passing any extras.
		btnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(),
						MenuPrincipalActivity.class);
				startActivity(intent);
				finish();
			}
		});
		btnHome.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent arg1) {

				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:
					btnHome.setBackgroundColor(getResources().getColor(
							R.color.CalendarMenuInferior));
					break;
				case MotionEvent.ACTION_UP:
					btnHome.setBackgroundColor(getResources().getColor(
							R.color.Black));
					break;
				}
				return false;
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Gives a 5 ms vibration before leaving.
		Vibrator m_Vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		m_Vibrator.vibrate(5);

		Intent intent = new Intent(LlistatNotesActivity.this,
				LlistatSubCategoriesActivity.class);
		// CLEAR_TOP, together with both ids, sends the user back to the subcategory list for this
		// note's category instead of following the back stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle bundle = new Bundle();
		bundle.putString("ID_SUBCATEGORIA", subcategoria.getId().toString());
		bundle.putString("ID_CATEGORIA", subcategoria.getCategoria().getId()
				.toString());
		bundle.putString("PANTALLA_ANTERIOR", "LlistatNotes");
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	/**
	 * Loads the page held in paginaLlistatNotes off the UI thread and appends it to llista on the
	 * UI thread. The scroll listener must raise the page number before calling execute.
	 */
	private class ActualitzarLlistatNotes extends
			AsyncTask<Void, Void, Boolean> {

		ArrayList<Nota> llistaActualitzada;

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the background work starts, so the flag is already set
			// when the next scroll callback arrives.
			carregantDades = true;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Reads the page number at the moment the task runs and builds its own list, so llista
			// is touched only in onPostExecute on the UI thread.
			Cursor c = llegirItemsLlista(subcategoria, paginaLlistatNotes);
			this.llistaActualitzada = new ArrayList<Nota>();
			if (c != null && c.getCount() > 0 && c.moveToFirst()) {
				do {

					Nota item = new Nota();
					item.setId(Integer.valueOf(c.getString(c
							.getColumnIndex("_id"))));
					item.setNom(c.getString(c
							.getColumnIndex("nom")));
					item.setContingut(c.getString(c
							.getColumnIndex("contingut")));
					item.setDataCreacio(Timestamp
							.valueOf(c.getString(c
									.getColumnIndex("data_creacio"))));
					item.setColor(Integer.valueOf(c.getString(c
							.getColumnIndex("color"))));
					item.setColorFons(Integer.valueOf(c.getString(c
							.getColumnIndex("color_fons"))));
					this.llistaActualitzada.add(item);

				} while (c.moveToNext());

				c.close();
			} else {
				if (c != null)
					c.close();
			}
			// Returns true on every path, even when the page comes back empty, so onPostExecute
			// always clears the loading flag.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean allOK) {
			if (allOK) {
				// Appending keeps the page order. Only llista is changed, so the adapter must have
				// been built on this same list for notifyDataSetChanged to show the new rows.
				llista.addAll(llistaActualitzada);
				adapter.notifyDataSetChanged();
				llistaActualitzada = null;
				carregantDades = false;
				// INVISIBLE rather than GONE hides the loading footer but keeps its row in the
				// list. The last-row test in the scroll listener can then still reach it for the
				// next page.
				footerView.setVisibility(View.INVISIBLE);
			}
		}

	}
}
