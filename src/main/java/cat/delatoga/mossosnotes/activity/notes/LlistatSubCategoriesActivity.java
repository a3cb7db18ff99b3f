package cat.delatoga.mossosnotes.activity.notes;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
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
import cat.delatoga.mossosnotes.core.notes.items.Categoria;
import cat.delatoga.mossosnotes.core.notes.items.ItemLListatNotes;
import cat.delatoga.mossosnotes.core.notes.items.Nota;
import cat.delatoga.mossosnotes.core.notes.items.SubCategoria;
import cat.delatoga.mossosnotes.core.notes.llistats.adapters.LlistaSubCategoriesAdapter;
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
 * Classe que controla la llista de sub-categories i notes d'una categoria
 */
public class LlistatSubCategoriesActivity extends ListActivity {



	/**
	 * Id de app de android del compte del google Admob
	 */
	private String ID_APP_GOOGLE_ADMOB = Utils.ID_APP_GOOGLE_ADMOB;


	/** Variable apuntant a la mateixa classe */
	private Activity estaActividad = this;


	/**
	 * Num de items a mostrar per pagina quan pugi s'activi l'scroll final
	 * */
	private static int ITEMS_PER_PAGINA = 50;

	/**
	 * El numero de la pagina del llistat de notes
	 * */
	private int paginaLlistatNotes=0;

	/**
	 * El numero d'ultim item que està en el Listview
	 * */
	private int lastItemInList=0;

	/**
	 * Llista amb els items per pintar
	 */
	private ArrayList<ItemLListatNotes> llista;

	/**
	 * L'adapter de la llista
	 */
	private LlistaSubCategoriesAdapter adapter;

	/**
	 * Variable amb la categoria
	 */
	private Categoria categoria;


	/**
	 * Id de la categoria
	 */
	private Integer idCategoria;



	/**
	 * Variable per saber si ja s'està carregant una altre pròxima página
	 * de la llista
	 * */
	private boolean carregantDades = false;


	/** Vista del footer de l'scroll vertical del llisat de dades*/
	private View footerView;


	/**
	 *  Funcio per llegir de la base de dades la categoria amb l'id indicat
	 */
	private Categoria llegirCategoria(Integer id) {

		NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(this,null);
		return dbNotes.retrieveCategoria(id);

	}

	/**
	 *  Funcio per llegir de la base de dades les sub-categories
	 * de la categoria indicada
	 */
	private Cursor llegirSubcategoriesLlista(Categoria cat) {

		NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(this,null);
		return dbNotes.llegirSubCategories(cat);

	}

	/**
	 *  Funcio per llegir de la base de dades una pàgina de
	 * notes de la categoria i sub-categoria indicades
	 */
	private Cursor llegirNotesCategoria(Categoria cat,SubCategoria sub,int pagina) {

		NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(this,null);
		return dbNotes.llegirNotes(cat,sub,pagina,ITEMS_PER_PAGINA);

	}








	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.llistat_notes_subcategories);


		// Create the adView
		AdView adView = new AdView(this, AdSize.SMART_BANNER, ID_APP_GOOGLE_ADMOB);
		// Lookup the LinearLayout that holds the ad
        LinearLayout layout = (LinearLayout)findViewById(R.id.publiAdMob);
        // Add the adView to it
        layout.addView(adView);
        adView.bringToFront();
        // Initiate a generic request to load it with an ad
        adView.loadAd(new AdRequest());





		Bundle bundle = getIntent().getExtras();
		idCategoria = Integer.valueOf(bundle.getString("ID_CATEGORIA"));


		categoria = llegirCategoria(idCategoria);

		//Establim el tipus de la categoria al layout
		TextView tipus = (TextView)findViewById(R.id.textInfo);
		tipus.setText(categoria.getNom());



		Cursor c = llegirSubcategoriesLlista(categoria);
		llista = new ArrayList<ItemLListatNotes>();

		//Esborro l'objecte cursor de memòria si tenim resultats
		if (c != null && c.getCount()>0 && c.moveToFirst()) {
			do {
				ItemLListatNotes item = new ItemLListatNotes();
				item.setTipusSubCategoria();
				item.setId(Integer.valueOf(c.getString(c.getColumnIndex("_id"))));
				item.setNom(c.getString(c.getColumnIndex("nom")));
				item.setDataCreacio(Timestamp.valueOf(c.getString(c.getColumnIndex("data_creacio"))));
				item.setColor(Integer.valueOf(c.getString(c.getColumnIndex("color"))));
				item.setColorFons(Integer.valueOf(c.getString(c.getColumnIndex("color_fons"))));
				item.setCategoriaAssociada(categoria);


				llista.add(item);
			} while (c.moveToNext());
			c.close();
		}

		else if (c != null) {
			c.close();
		}

		if (!llista.isEmpty()) {
			int posicio = llista.size();
		}

		//Separador entre les sub-categories i les notes
		ItemLListatNotes item = new ItemLListatNotes();
		item.setTipusCanviItem();
		item.setCategoriaAssociada(categoria);
		llista.add(item);


		// Notes are read starting at page 0 with ITEMS_PER_PAGINA rows; later pages are appended
		// by ActualitzarLlistatNotes as the user scrolls to the end of the list.
		c = llegirNotesCategoria(categoria,null,paginaLlistatNotes);


		//Esborro l'objecte cursor de memòria si tenim resultats
		if (c != null && c.getCount()>0 && c.moveToFirst()) {
			do {
				ItemLListatNotes item1 = new ItemLListatNotes();
				item1.setTipusNota();
				item1.setId(Integer.valueOf(c.getString(c.getColumnIndex("_id"))));
				item1.setNom(c.getString(c.getColumnIndex("nom")));
				item1.setContingut(c.getString(c.getColumnIndex("contingut")));
				item1.setDataCreacio(Timestamp.valueOf(c.getString(c.getColumnIndex("data_creacio"))));
				item1.setColor(Integer.valueOf(c.getString(c.getColumnIndex("color"))));
				item1.setColorFons(Integer.valueOf(c.getString(c.getColumnIndex("color_fons"))));
				item1.setCategoriaAssociada(categoria);


				llista.add(item1);
			} while (c.moveToNext());
			c.close();
		}

		else if (c != null) {
			c.close();
		}

		// A size of 1 or less means only the separator is present: no sub-categories and no notes
		// on the first page. In that case no footer or adapter is installed, so the scroll
		// listener and ActualitzarLlistatNotes must not rely on footerView or adapter existing.
		if (llista.size() <= 1) {
			TextView msg = (TextView)findViewById(R.id.mensaje);
			msg.setText(getResources().getString(R.string.missatgeNOsubcategories)+" "+categoria.getNom());
		}
		else{
			//Instancio el footer de l'scroll vertical per posar la barra de progrés
			//quan l'scroll estigui carregant dades
			footerView = getLayoutInflater().inflate(R.layout.llistat_footer,null,false);


			//Afegim l'objecte "footer" a la final de la llita de categories
			//el qual mostrarà una barra de progrès quant l'scroll estigui
			//carregant dades
			getListView().addFooterView(footerView);

			adapter= new LlistaSubCategoriesAdapter(this, llista);
	        setListAdapter(adapter);
		}

		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);


		final LinearLayout enganxarLayout = (LinearLayout) findViewById(R.id.menuEnganxar);

		String accioGuardadaAmi = pref.getString("ACCIO_NOTA", null);
		String IDNotaGuardada =  pref.getString("ID_NOTA", null);
		// The paste menu is shown only when both a pending action and a note id were saved by
		// another screen; either one missing hides it.
		if (accioGuardadaAmi != null && IDNotaGuardada != null) {
			//Fem aparèixer el menú
			enganxarLayout.setVisibility(View.VISIBLE);
		}
		else{
			enganxarLayout.setVisibility(View.GONE);
		}



		enganxarLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The preferences are read again at click time, not taken from the values read in
				// onCreate, so the click acts on whatever is stored when it happens.
				String accioGuardadaAmi = pref.getString("ACCIO_NOTA", null);
				String IDNotaGuardada =  pref.getString("ID_NOTA", null);
				Integer IDNotaAcopiar = Integer.valueOf(IDNotaGuardada);


				NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(estaActividad,null);
				Nota n = dbNotes.retrieveNota(IDNotaAcopiar);

				//SI L'OPCIÓ ÉS TALLAR..
				if (accioGuardadaAmi.toLowerCase().compareTo("tallar") == 0) {

					//Enganxem la nota i traiem el sharedPreferences


					n.setCategoria(categoria);
					// Pasting always places the note directly in this category with no
					// sub-category.
					n.setSubCategoria(null);
					dbNotes.updateCategoriesISubcategoriesNota(n);

					SaveSharedPreferences saveSP = new SaveSharedPreferences(v.getContext());
					// Only a cut clears the saved action, so a copied note can be pasted again
					// into other places.
					saveSP.removeAccioNota();
					saveSP.save();
				}

				//SI L'OPCIÓ ÉS COPIAR..
				else if (accioGuardadaAmi.toLowerCase().compareTo("copiar") == 0){

					//Creo sempre una nota nova amb una data diferent
					Timestamp ara = new Timestamp(System.currentTimeMillis());
					Nota copia = new Nota();
					copia.setCategoria(categoria);
					copia.setSubCategoria(null);
					copia.setColor(n.getColor());
					copia.setColorFons(n.getColorFons());
					copia.setContingut(n.getContingut());
					copia.setDataCreacio(ara);
					copia.setDataActualitzacio(ara);
					copia.setNom(n.getNom());
					dbNotes.insertNota(copia);




					Integer idNotaCreada = dbNotes.retrieveIdNota(copia);
					copia.setId(idNotaCreada);

					//Copiem les imatges a la carpeta imatges i les creo a la BBDD si tenen imatges la nota
					//primer consulto el llistat de les imatges
					System.out.println("copiant notaaa amb id "+IDNotaAcopiar + "..... RESULTAT NOTA AMB ID:"+idNotaCreada);
					Cursor c = dbNotes.llegirImatgesNota(IDNotaAcopiar);
					//Esborro l'objecte cursor de memòria si tenim resultats
					if (c != null && c.getCount()>0 && c.moveToFirst()) {
						do {
							//Copiar el fitxer d'imatge a la nova carpeta /imatges
							Timestamp ara1 = new Timestamp(System.currentTimeMillis());
							AdjuntNota in = new AdjuntNota();
							in.setNota(copia);
							in.setData(ara1);

							try {

								// Each attachment path is split on the separator. The next-to-last
								// token is the folder name, which decides the file type, and the
								// last token is the file name. The destination folder is rebuilt
								// from every token except the last. Example: "/x/imatges/a.jpg"
								// has 3 tokens, giving type "imatges", name "a.jpg" and
								// destination folder "/x/imatges".
								File origen = new File(c.getString(c.getColumnIndex("ruta")));

								String rutaDesti = "";

								//Obtenim el directori on ha d'anar el fitxer
								StringTokenizer splitDir = new StringTokenizer(origen.getAbsolutePath(),File.separator);

								int totalTokens = splitDir.countTokens();
								int intexTipusFitxer = totalTokens-1;
								int count = 0;
								String tipusFitxer = "";
								String nomFitxer = "";

								while (splitDir.hasMoreTokens()) {

									count++;

									String paraula = splitDir.nextToken();
									if (count == intexTipusFitxer) {
										tipusFitxer = paraula;
									}
									else if (count == totalTokens) {
										nomFitxer = paraula;
									}

									if (count != totalTokens) {
										rutaDesti += File.separator+paraula;
									}
								}

								//SI el fitxer és una imatge li puc posar nom nou pel que
								//has de renombrarlo i posarli una data al principi del fitxer
								String nomFitxerDesti = "";
								// The timestamp text has '.', ' ' and ':' turned into '_' so it
								// can be used in a file name, padded to 23 characters. Example:
								// "2000-01-01 10:20:30.5" becomes "2000-01-01_10_20_30_5__".
								String avui = String.format("%-23s", ara1).replace('.','_').replace(' ', '_').replace(':','_');
								if (tipusFitxer.compareTo("imatges") == 0) {
									nomFitxerDesti = "image_"+avui+".jpg";
								}

								//SI el fitxer és un àudio no puc canviar el nom del directori pel que el que
								//vull és llevarli el prefix que no serveix i posarli una data al principi del nom
								else{
									// Names outside "imatges" keep their folder. The first 23
									// characters of the old name are dropped, a single leading
									// space is removed, and the new timestamp is put in front. A
									// name shorter than 23 characters throws here, and that
									// attachment is skipped by the catch below.
									nomFitxerDesti = nomFitxer.substring(23,nomFitxer.length());
									if (nomFitxerDesti.charAt(0) == ' ') {
										nomFitxerDesti = nomFitxerDesti.substring(1,nomFitxerDesti.length());
									}
									nomFitxerDesti = avui+" "+ nomFitxerDesti;
								}

								File desti = new File(rutaDesti+File.separator+nomFitxerDesti);


								//INVOCAR AL SERVEI DE COPIAR FITXERS
								/**Fem aparèixer el dialeg de progressbar*/
								Dialog dialog = new Dialog(estaActividad);
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

								LayoutInflater inflater = estaActividad.getLayoutInflater();
								View view = inflater.inflate(R.layout.alertdialog_progressbar, null);
								TextView BtnCancel =(TextView)view.findViewById(R.id.BtnCancel);

								TextProgressBar progressBarHorizontal = (TextProgressBar)view.findViewById(R.id.progressbar_Horizontal);
								BtnCancel.setVisibility(View.GONE);


								// Ask the Dialog to show the custom view
								dialog.setContentView(view);
								dialog.setCancelable(true);
								dialog.setCanceledOnTouchOutside(false);
								dialog.show();

								ParametresAsyncTask params = new ParametresAsyncTask(estaActividad,dialog,progressBarHorizontal,origen,desti);
								CopiarFitxersFromFileAsyncTask tascaAsincrona = new CopiarFitxersFromFileAsyncTask();
								// get() blocks until the copy finishes, so the attachment row is
								// inserted only after its file exists. This wait runs on the UI
								// thread.
								tascaAsincrona.execute(params).get();





								//Inserto el l'imatge a la BBDD
								in.setRuta(desti.getAbsolutePath());
								dbNotes.insertAdjuntNota(in);
							}
							catch (Exception e) {
								 Toast.makeText(estaActividad,
										"ERROR, CAN'T COPY FILE TO /imatges",
										Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}


						} while (c.moveToNext());
						c.close();
					}

					else if (c != null) {
						c.close();
					}




				}

				Intent intent = new Intent(estaActividad,LlistatSubCategoriesActivity.class);
		        // The screen is reloaded as a fresh instance that stays out of the back stack, and
		        // this instance is finished, so the pasted note appears in the list.
		        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				Bundle bundle = new Bundle();
				//Informem de quina pantalla veniem
				bundle.putString("PANTALLA_ANTERIOR", "LlistatSubCategories");
				///Informem de l'id de la categoria
				bundle.putString("ID_CATEGORIA", idCategoria.toString());

				intent.putExtras(bundle);

				startActivity(intent);

				//destrueixo l'activity
				finish();

			}


		});

		enganxarLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				TextView t = (TextView)estaActividad.findViewById(R.id.TxTmenuEnganxar);

				// I get the real pixels first
                DisplayMetrics metrics =
                        estaActividad.getResources().getDisplayMetrics();

                // Calculate the visible-size font
                float TextsizeDIP = t.getTextSize() / metrics.density;


				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					t.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.estilo_degradado_mini_calendar_apretado));
					t.setTextColor(
							estaActividad.getResources().
						getColor(R.color.CalendarMenuInferior));
					t.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP-1.0f);
					break;
				}
				case MotionEvent.ACTION_UP: {
					t.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.estilo_degradado_notes_pegar_button));
					t.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP+1.0f);
					t.setTextColor(
							estaActividad.getResources().
						getColor(R.color.White));
					break;
				}

				}

				// Returning false lets the click listener still receive the tap after the pressed
				// look is applied.
				return false;
			}
		});




		//Fem un sistema per afegir noves entrades a l'scroll vertical
		if (getListView() != null) {
			getListView().setOnScrollListener(new AbsListView.OnScrollListener() {


				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

					//Fem un control per saber quina pàgina del llistat de dades està posicionada
					lastItemInList = firstVisibleItem + visibleItemCount;


					// This runs on every scroll event and queries the database twice each time, on
					// the UI thread.
					NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(estaActividad,null);
					int numeroNotes = dbNotes.llegirNumerodeNotes(categoria,null);
					int numeroSubCategories = dbNotes.llegirNumerodeSubCategories(categoria);
					int totalItems = numeroNotes+numeroSubCategories+2;

					//Si l'item actual de la llista és el ultim de tota la llista:
					//"lastItemInList" és l'ultim item visible de la llista de l'scrollview
					//"totalItemCount" és el total de files que té l'scrollView
					//"!carregantDades" vol dir que no estigui carregan dades y per tant que no
					//hagi entrat ja varies vegades en la mateixa funció per no fer varies crides.
					//"totalItems" és el total de NOTES + SUBCATEGORIES de la categoria, més el separador i el footer.
					//Es comprov que el total d'items sigui mayor als item actuals de la llista,
					//si les notes són menors o iguals a lastItemInList vol dir que no hi han mes dades
					//"lastItemInList > 0" és normal per control d'errors, per que totalment mai pot ser a 0.

					if((lastItemInList == totalItemCount) && (!carregantDades)
							&& (totalItems>lastItemInList) && (lastItemInList > 0)){
						// The page number is advanced before the task starts, because
						// doInBackground reads paginaLlistatNotes to choose which page to load.
						paginaLlistatNotes++;
						//Deim que mostri el footer
						footerView.setVisibility(View.VISIBLE);
						new ActualitzarLlistatNotes().execute();
					}


				}

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

				}

			});

		}


		TextView btnCrearCat = (TextView)findViewById(R.id.afegir);
		btnCrearCat.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {

				Intent intent = new Intent(estaActividad,CrearSubCategoriaActivity.class);

				Bundle bundle = new Bundle();
				//Informem de quina pantalla veniem
				bundle.putString("PANTALLA_ANTERIOR", "LlistatSubCategories");
				///Informem de l'id de la categoria
				bundle.putString("ID_CATEGORIA", categoria.getId().toString());

				intent.putExtras(bundle);

				startActivity(intent);

				//destrueixo l'activity
				finish();

			}
		});


		btnCrearCat.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

                DisplayMetrics metrics =
                        getApplicationContext().getResources().getDisplayMetrics();

                // Calculate the visible-size font
                float TextsizeDIP = btnCrearCat.getTextSize() / metrics.density;


				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					btnCrearCat.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.estilo_degradado_mini_calendar_apretado));
					btnCrearCat.setTextColor(getResources().getColor(R.color.CalendarMenuInferior));
					btnCrearCat.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP-1.0f);
					break;
				}
				case MotionEvent.ACTION_UP: {
					btnCrearCat.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.estilo_degradado_notes_menu_button));
					btnCrearCat.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP+1.0f);
					btnCrearCat.setTextColor(getResources().getColor(R.color.White));
					break;
				}

				}

				return false;
			}
		});

		TextView btnCrearNota = (TextView)findViewById(R.id.crearNota);
		btnCrearNota.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {

				Intent intent = new Intent(estaActividad,CrearNotaActivity.class);

				Bundle bundle = new Bundle();
				//Informem de quina pantalla veniem
				bundle.putString("PANTALLA_ANTERIOR", "LlistatSubCategories");
				///Informem de l'id de la categoria
				bundle.putString("ID_CATEGORIA", categoria.getId().toString());

				intent.putExtras(bundle);

				startActivity(intent);

				//destrueixo l'activity
				finish();

			}
		});


		btnCrearNota.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

                DisplayMetrics metrics =
                        getApplicationContext().getResources().getDisplayMetrics();

                // Calculate the visible-size font
                float TextsizeDIP = btnCrearNota.getTextSize() / metrics.density;


				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					btnCrearNota.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.estilo_degradado_mini_calendar_apretado));
					btnCrearNota.setTextColor(getResources().getColor(R.color.CalendarMenuInferior));
					btnCrearNota.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP-1.0f);
					break;
				}
				case MotionEvent.ACTION_UP: {
					btnCrearNota.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.estilo_degradado_notes_menu_button));
					btnCrearNota.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP+1.0f);
					btnCrearNota.setTextColor(getResources().getColor(R.color.White));
					break;
				}

				}

				return false;
			}
		});
		


		//El logo de home serveix per retornar a la pantalla principal
		RelativeLayout btnHome = (RelativeLayout)findViewById(R.id.logoImg);

		btnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(estaActividad,MenuPrincipalActivity.class);

				startActivity(intent);

				//destrueixo l'activity
				finish();

			}
		});

		btnHome.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					btnHome.setBackgroundColor(getResources()
							.getColor(R.color.CalendarMenuInferior));
					break;
				}
				case MotionEvent.ACTION_UP: {
					btnHome.setBackgroundColor(getResources()
						.getColor(R.color.Black));


					break;
				}

				}

				return false;
			}
		});


		
	}

	/**Funció executada quan l'usuari li dona a botó de back*/
	@Override
	public void onBackPressed() {


		// Vibrate for 5 milliseconds
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// The device gives a 5 millisecond vibration as touch feedback.
		v.vibrate(5L);



		//Tornem al llistat de categories
		Intent intent = new Intent(this,LlistatCategoriesActivity.class);
		  // using flags will force that particular activity to be opened above all of the existing activities in
		  // that applications activity stack.
		  intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		  startActivity(intent);
		  finish();

	}








	/**
	 * Classe que s'encarrega de llegir de la base de dades les dades per actualitzar
	 * el llistat de notes
	 */
		private class ActualitzarLlistatNotes extends AsyncTask<Void, Void, Boolean> {


			/**
			 * Llista amb els items per pintar
			 */
			private ArrayList<ItemLListatNotes> llistaActualitzada;

	        @Override
	        protected void onPreExecute() {

	        	carregantDades = true;
	        }

	        @Override
	        protected Boolean doInBackground(Void... params)
	        {

	        	Cursor c = llegirNotesCategoria(categoria,null,paginaLlistatNotes);
	    		llistaActualitzada = new ArrayList<ItemLListatNotes>();

	    		//Esborro l'objecte cursor de memòria si tenim resultats
	    		if (c != null && c.getCount()>0 && c.moveToFirst()) {
	    			do {
	    				ItemLListatNotes item = new ItemLListatNotes();
	    				item.setTipusNota();
	    				item.setId(Integer.valueOf(c.getString(c.getColumnIndex("_id"))));
	    				item.setNom(c.getString(c.getColumnIndex("nom")));
	    				item.setContingut(c.getString(c.getColumnIndex("contingut")));
	    				item.setDataCreacio(Timestamp.valueOf(c.getString(c.getColumnIndex("data_creacio"))));
	    				item.setColor(Integer.valueOf(c.getString(c.getColumnIndex("color"))));
	    				item.setColorFons(Integer.valueOf(c.getString(c.getColumnIndex("color_fons"))));
	    				item.setCategoriaAssociada(categoria);


	    				llistaActualitzada.add(item);
	    			} while (c.moveToNext());
	    			c.close();
	    		}

	    		else if (c != null) {
	    			c.close();
	    		}



	            return true;
	        }




	        @Override
	        protected void onPostExecute(Boolean allOK)
	        {
	        	if (allOK) {

	        		// The new page is appended to the same list object the adapter holds, so
	        		// notifyDataSetChanged is enough to show it without building a new adapter.
	        		llista.addAll(llistaActualitzada);
	        		adapter.notifyDataSetChanged();
	        		llistaActualitzada = null;
	        		// Clearing the flag only here means a page that adds no rows still ends the
	        		// loading state, and the next scroll to the end can try again.
	        		carregantDades = false;
	        		footerView.setVisibility(View.INVISIBLE);

				}

	        }

	    }

}
