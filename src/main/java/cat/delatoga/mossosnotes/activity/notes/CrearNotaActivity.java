package cat.delatoga.mossosnotes.activity.notes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cat.delatoga.mossosnotes.R;
import cat.delatoga.mossosnotes.core.Utils;
import cat.delatoga.mossosnotes.core.notes.ColorsGridAdapter;
import cat.delatoga.mossosnotes.core.notes.ItemColorGrid;
import cat.delatoga.mossosnotes.core.notes.asynctask.CopiarFitxerAsyncTask;
import cat.delatoga.mossosnotes.core.notes.asynctask.ParametresAsyncTask;
import cat.delatoga.mossosnotes.core.notes.items.AdjuntNota;
import cat.delatoga.mossosnotes.core.notes.items.Categoria;
import cat.delatoga.mossosnotes.core.notes.items.Nota;
import cat.delatoga.mossosnotes.core.notes.items.SubCategoria;
import cat.delatoga.mossosnotes.database.NotesDBSQLLiteHelper;
import cat.delatoga.mossosnotes.personallayouts.TextProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Activity Crear Apunts
 *
 */
public class CrearNotaActivity extends Activity {
	/**
	 * This reference is kept so the anonymous listeners can reach this activity as a Context.
	 */
	private Activity estaActividad;					//Referencia a aquesta mateixa Activity

	private SubCategoria subcategoria = null;		// SubCategoria a la que pertany la nota (null si la nota es General)
	private Categoria categoria = null;				// Categoria a la que pertany la nota (null si la nota es General)
	private Integer idNota; 						// ID de la Nota passada per parametre a l'Activity
	private int colorNota, colorFons; 				// Color i colorFons que te la Nota
	private TextView txtGuardar, txtCancelar;		// Referencies als TextView Guardar i Cancelar, que es crearan en l'Activity

	// Codis de peticio que serviran per saber el tipus d'adjunt 
	// (imatge galeria, imatge presa amb la camara, o fitxer llegit des del gestor de fitxers)
	private static int SELECT_PICTURE = 1, TAKE_PICTURE = 2, SELECT_FILE = 3;	

	//Llistes per guardar les rutes de les imatges i fitxers
	//Si els usuaris no guarden la nota, aquests fitxers no es mouran als directoris
	// data/imatges - data/fitxers de l'aplicacio i s' esborraran
	private ArrayList<String> llistaImatges = new ArrayList<String>();		
	/**
	 * llistaFitxers holds temp paths of attached files until guardarNota moves them to
	 * data/fitxers.
	 */
	private ArrayList<String> llistaFitxers = new ArrayList<String>();			

	/**
	 * Mmetode per insertar una ruta en la variable llistaFitxers
	 * @param ruta - Ruta sencera a insertar
	 */
	public void insertLlistaFitxers(String ruta){
		// This method is public so that code outside this class can register a copied file. Files
		// that are not registered here are not saved with the note.
		llistaFitxers.add(ruta);
	}

	/**
	 * Variable String utilitzada per guardar el Nom de l'Activity anterior
	 * Utilitzada per saber si s'ha de tancar/sortir de l'aplicacio o tornar a LlistatSubCategoriesActivity,
	 * si l'Activity anterior es LlistatSubCategoriesActiviy
	 */
	private String pantallaAnterior = "";	

	private String PACKAGE_NAME = "cat.delatoga.mossosnotes";							//  Nom del paquet de l'aplicacio
	/**
	 * The camera writes to this single fixed path, so each capture replaces the previous one until
	 * it is decoded and deleted.
	 */
	private String pathTemporalFotoCapturada =											// Path temporal on es guardara la foto
			Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + 
			"data" + File.separator + PACKAGE_NAME + File.separator + "data" + File.separator + "temp" + File.separator + "fotoCapturada.jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crear_notes_apunt);

		// The field starts as the literal package name and is replaced by the runtime package name
		// here. pathTemporalFotoCapturada was already built from the literal when the field was
		// initialised.
		PACKAGE_NAME = getApplicationContext().getPackageName();

		estaActividad = this;
		ImageButton btnGuardar = (ImageButton) findViewById(R.id.Guardar);							// Referencia al boto Guardar
		ImageButton btnCancelar = (ImageButton) findViewById(R.id.Cancelar);						// Referencia al boto Cancelar
		RelativeLayout btnColors = (RelativeLayout) findViewById(R.id.escollirColor);				// Referencia al element per a escullir color
		RelativeLayout dadesNota = (RelativeLayout) findViewById(R.id.dadesNota);					// Referencia al layout de les dades de la nota
		LinearLayout topMenu = (LinearLayout) findViewById(R.id.topMenu); 							// Referencia al menu superior de l'Activity
		TextView nom = (TextView) findViewById(R.id.nomCat); 										// Referencia a l'editText del nom.
		final EditText contingutNota = (EditText) findViewById(R.id.contingutNota); 				// Referencia a l'editText de la nota
		LinearLayout editat = (LinearLayout) findViewById(R.id.editat);								// Referencia al element editat
		TextView dataEdicio = (TextView) findViewById(R.id.dataEdicio); 							// Referencia a la data d'edicio 
		ImageView clip = (ImageView) findViewById(R.id.clip);										// Referencia a la img d'adjuntar
		txtGuardar = (TextView) findViewById(R.id.txtGuardar);										// Referencia a l'etiqueta guardar	
		txtCancelar = (TextView) findViewById(R.id.txtCancelar);									// Referencia a l'etiqueta cancelar
		colorNota = Color.parseColor("#FFD800");												 	// Inicialitzacio del color de la nota
		colorFons = Color.parseColor("#FAFAD2");													// Inicialitzacio del color de fons de la nota

		// Inicialitzar les referencies a camara, galeria i gestor de fitxers de l'Activity
		LinearLayout galeria = (LinearLayout) findViewById(R.id.galeria);
		LinearLayout camara = (LinearLayout) findViewById(R.id.camara);
		LinearLayout fitxer = (LinearLayout) findViewById(R.id.fitxer);

		// Rebre els parametres en el Bundle
		Bundle bundle = getIntent().getExtras();

		// Actulitzar la variable pantallaAnterior, segons el valor de bundle que li s' hagi passat desde l'Activity anterior
		this.pantallaAnterior = bundle.getString("PANTALLA_ANTERIOR");

		// Si s' ha passat el ID de la nota (en cas de llegir / modificar / esborrar una nota), s'inicialitza el valor de la variable idNota
		if(bundle.getString("ID_NOTA") != null){
			// ID_NOTA arrives as a String and must be numeric, or valueOf throws.
			this.idNota = Integer.valueOf(bundle.getString("ID_NOTA"));
		}

		Nota nota = null;

		// Si ID_SUBCATEGORIA i ID_CATEGORIA del bundle son null (no s' ha pasat cap ID), es tracta d'una nota General / sense categoria
		if (bundle.getString("ID_SUBCATEGORIA") == null && bundle.getString("ID_CATEGORIA") == null){
			topMenu.setVisibility(View.GONE);
			// Com no hi ha ID de categoria/subcategoria a la que pertany la nota, es tracta d'una nota general i cal carregarla
			nota = llegirNotaGeneral(idNota);
			// Si el ID_CATEGORIA != null es perque la nota pertany a la categoria passada per parametre
		} else if( bundle.getString("ID_CATEGORIA") != null){
			Integer idCategoria  = Integer.valueOf(bundle.getString("ID_CATEGORIA"));
			categoria = llegirCategoria(idCategoria);
			// Obtenir la referencia a la descripcio, per mostrar-hi el nom de la categoria
			TextView descripcio = (TextView) findViewById(R.id.descripcio);		
			descripcio.setText(categoria.getNom());												// Obtenir nom de la categoria i desar-lo al TextView descripcio
			nota = llegirNotaCategoria(idNota);
		} else if(bundle.getString("ID_SUBCATEGORIA") != null){
			Integer idSubCategoria  = Integer.valueOf(bundle.getString("ID_SUBCATEGORIA"));
			subcategoria = llegirSubCategoria(idSubCategoria);
			// Obtenir la referencia a la descripcio, per mostrar-hi el nom de la categoria i de la subcategoria
			TextView descripcio = (TextView) findViewById(R.id.descripcio);		
			descripcio.setText(subcategoria.getCategoria().getNom() + " - " + subcategoria.getNom());				// Obtenir nom de la subcategoria i desar-lo al TextView descripcio
			nota = llegirNotaSubcategoria(idNota);
		}

		// Si la nota existeix i s'ha passat el seu ID (l'usuari vol mostrar una Nota)
		if (nota != null && bundle.getString("ID_NOTA") != null){
			// Actualitzar el nom, el contingut i el color nota i el colorFons de la nota
			nom.setText(nota.getNom());
			contingutNota.setText(nota.getContingut());
			this.colorNota = nota.getColor();
			this.colorFons = nota.getColorFons();
			contingutNota.setBackgroundColor(nota.getColorFons());
			// Obtenir l'ultima data d'edicio de la nota, per mostrarla en la seccio de data d'edicio
			String data = nota.getDataActualitzacio().toString().substring(8, 10) + "-" + nota.getDataActualitzacio().toString().substring(5, 7) + "-" +
					nota.getDataActualitzacio().toString().substring(0, 4) + "  " +  nota.getDataActualitzacio().toString().substring(11, 13) + ":" +
					nota.getDataActualitzacio().toString().substring(14, 16);
			editat.setBackgroundColor(nota.getColorFons());
			dataEdicio.setText(data);
			editat.setVisibility(View.VISIBLE);
			RelativeLayout fonsNota = (RelativeLayout) estaActividad.findViewById(R.id.MainCategoria);	// Obtenir layout principal de l'activity
			fonsNota.setBackgroundColor(nota.getColorFons());											// Actualitzar el color de fons de l'Activity
			TextView cuadroColor = (TextView) estaActividad.findViewById(R.id.ColorCat);				// Obtenir referencia al cuadrat del color que lligara amb la nota
			cuadroColor.setBackgroundColor(nota.getColor()); 											// Actualitzar el color de fons del cuadre
			contingutNota.setTextColor(estaActividad.getResources().getColor(R.color.Black));			// Actualitzar el color del text de l'editText
			contingutNota.setTypeface(null, Typeface.NORMAL);											// Actualitzar la tipografia de l'editText a NORMAL
			nom.setTextColor(estaActividad.getResources().getColor(R.color.Black));						// Actualitzar el color del text de l'editText
			nom.setTypeface(null, Typeface.NORMAL);														// Actualitzar la tipografia de l'editText a NORMAL

			// Obtenir les llistes de imatges i le fitxers de la nota
			NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(this,null);
			Cursor c = dbNotes.llegirImatgesNota(idNota);
			// The cursor is closed by the loop itself when moveToNext reaches the end.
			if(c != null && c.getCount() > 0 && c.moveToFirst() == true){
				do {
					AdjuntNota item = new AdjuntNota();
					item.setNota(nota);													// Desar la nota
					item.setData(Timestamp.valueOf(c.getString(c.getColumnIndex("data"))));		// Desar la data
					item.setRuta(c.getString(c.getColumnIndex("ruta")));						// Desar el path

					// Splits the stored absolute path into tokens so the folder holding the file
					// can be read. In ".../data/<pkg>/data/fitxers/x.pdf", the second-to-last
					// token is "fitxers" and the last is "x.pdf".
					StringTokenizer splitDir = new StringTokenizer(new File(item.getRuta()).getAbsolutePath(), File.separator);

					// El penultim element del directori es el tipus de fitxer (imatges / fitxers)
					int totalTokens = splitDir.countTokens();
					// This is the position, counted from 1, of the second-to-last token. A path
					// with a single token never matches it, so tipusFitxer stays empty.
					int intexTipusFitxer = totalTokens - 1;
					int count = 0;											// Comptador de la posicio del token actual
					String tipusFitxer = "";
					String nomFitxer = "";									// Nom del fitxer
					while(splitDir.hasMoreTokens()){
						count++;
						if (count == intexTipusFitxer)		tipusFitxer = splitDir.nextToken();	// Si count == intexTipusFitxer, obtindre el element de l'array i guardarlo al tipusFitxer
						else if(count == totalTokens)		nomFitxer = splitDir.nextToken();	// Si count == totalTokens, tenim el nom del fitxer
						else								splitDir.nextToken();
					}
					//Comprovar si s' esta obrint una imatge o un fitxer random per mostrarlo en el layout adient
					try{
						// Only the folder name "fitxers" is shown as a file row. Any other folder,
						// including "imatges", is decoded as a bitmap.
						if(tipusFitxer.compareTo("fitxers") == 0)  insertarFitxerAlLlistat(nomFitxer, item.getRuta()); // fitxer random, afegir el seu text al layout
						else {  
							// imatge, inseri la imatge al layout				                                    		
							FileInputStream fis = new FileInputStream(item.getRuta());
							if(fis!=null){
								Bitmap bitmap = BitmapFactory.decodeStream(fis);									
								// Thumbnails are shown at 20% of the decoded size. The file on
								// disk keeps its own size.
								float mult = 0.2f;// 20%
								bitmap = Utils.getBitmapReduitUnPercentatge(bitmap,mult); 			// Ajustar la mida de la imatge a una mida adient segons l'ampla i el llarg										
								insertarImatgeAlLlistat(bitmap, item.getRuta());
								fis.close();
							}
						}
			        } catch (Exception e) {
			        	// One file that cannot be shown reports an error and is skipped. The
			        	// remaining attachments still load.
			        	Toast.makeText(estaActividad, "ERROR SHOWING FILE: " + e.getLocalizedMessage() + " " , Toast.LENGTH_SHORT).show();
						e.printStackTrace();					}										
					// Passar al seguent element de l'array
					if (!c.moveToNext()){c.close(); break;}	
				} while (true);
			} else c.close();					
			
			final ScrollView scroll = (ScrollView)findViewById(R.id.ScrollFitxers);
			// The scroll is posted so it runs after layout. Before layout, getBottom does not yet
			// reflect the added rows.
			scroll.post(new Runnable() {
			    @Override
			    public void run() {
			    	scroll.scrollTo(0, scroll.getBottom());
			    }	
			});  
	    }		 
		//Listener galeria
		galeria.setOnClickListener(new View.OnClickListener() {
			public void onClick(View vista) {
				//Obtenir el layout del menu de botons i tornar a dibuixarlo com a invisible
				LinearLayout menu = (LinearLayout)findViewById(R.id.adjuntar);
				menu.setVisibility(View.GONE);
				Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

				startActivityForResult(intent, SELECT_PICTURE);  // Enviar la peticio 
			}    	
		});

		//Listener camara
		camara.setOnClickListener(new View.OnClickListener() {
			public void onClick(View vista) {
				//Obtenir el layout del menu de botons i tornar a dibuixarlo com a invisible
				LinearLayout menu = (LinearLayout)findViewById(R.id.adjuntar);
				menu.setVisibility(View.GONE);

				//Create temporal directory
				Utils.crearDirectoriTemporal(PACKAGE_NAME);

				//Ruta in the sd card of the phone on which the image will be saved.
				File pathFotoTemporal = new File(pathTemporalFotoCapturada);
				Uri mPhotoUri = Uri.fromFile(pathFotoTemporal);

				// Every photo intend need an intent either by gallery and camera
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
				startActivityForResult(intent, TAKE_PICTURE);
			}
		});

		//Listener fitxer
		fitxer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//Obtenir el layout del menu de botons i tornar a dibuixarlo com a invisible
				LinearLayout menu = (LinearLayout)findViewById(R.id.adjuntar);
				menu.setVisibility(View.GONE);

				PackageManager packageManager = getPackageManager();
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("file/*");
				List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
				//Si te aplicacions per aconseguir fitxers -> permetre al usuari escollir una
				if(list.size() > 0){
					startActivityForResult(intent, SELECT_FILE);
				} else {		//si no -> advertir que no hi ha aplicacions
					final Dialog dialog = new Dialog(estaActividad);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					// Obtenir el layout que s' utilitzara com a layout del Dialog (el trobem en /layout del nostre projecte)
					LayoutInflater inflater = estaActividad.getLayoutInflater();
					// Obtenir el view a partir del layout
					final View view =  inflater.inflate(R.layout.alertdialog_informacio , null);
					dialog.setContentView(view);
					dialog.setCancelable(true);
					dialog.show();

					TextView msg = (TextView) view.findViewById(R.id.mensaje);
					msg.setText(estaActividad.getResources().getString(R.string.errorExplorador));

					final TextView ok =  (TextView) view.findViewById(R.id.BtnOk);
					ok.setOnClickListener(new View.OnClickListener() {                  
						public void onClick(View vista) {
							dialog.dismiss();                    
						}           
					});  
					ok.setOnTouchListener(new View.OnTouchListener() {						
						public boolean onTouch(View view, MotionEvent event) {
							// Calcular la mida de grandaria del text de l'etiqueta que s'utilitza
							// per poder-li ampliar la fontsize quan s'hi clica i tornar-la a la normal
							// al alçar el dit de la pantalla
							DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
							// The size is converted from pixels to dip so it can be set back in
							// dip units. It shrinks by 1 on press and grows by 1 on release.
							float TextsizeDIP = (float) ok.getTextSize() / metrics.density;
							switch (event.getAction()) {
							    case MotionEvent.ACTION_DOWN : 
							    	ok.setBackgroundColor(getResources().getColor(R.color.BlauCalendari));		// Posar com a color de fons el BlauCalendari
							    	ok.setTextColor(getResources().getColor(R.color.White));			// Posar com a color del text el blanc
							    	ok.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP -1);		// Disminuir la grandaria del text en una unitat
							        break;
							    case MotionEvent.ACTION_UP : 
							        ok.setBackgroundColor(getResources().getColor(R.color.White));		// Posar com a color de fons el blanc
							        ok.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);		// Augmentar la grandaria del text en una unitat
							        ok.setTextColor(getResources().getColor(R.color.Black));			// Posar com a color del text el negre
							        break;
							}
							// Returning false lets the click listener still receive the tap after
							// the touch feedback.
							return false;
						}
					});
				}
			}
		});	
		// Canviar el color de l'etiqueta de galeria mentre es prem
		galeria.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				TextView colorText = (TextView) estaActividad.findViewById(R.id.gal);		// Obtenir referencies als textView de galeria
				switch (event.getAction()) {
				    case MotionEvent.ACTION_DOWN : 
				    	colorText.setTextColor(estaActividad.getResources().getColor(R.color.Orange));			// Canviar de color el textView
				        break;
				    case MotionEvent.ACTION_UP : 
				        colorText.setTextColor(estaActividad.getResources().getColor(R.color.White));			// Tornar a ponre el textView amb el seu color inicial
				        break;
				}
				// The touch handler returns false so the gallery click listener still fires.
				return false;
			}
		});	

		// Realitzar el mateix proces que amt l'anterior layoutGaleria (canviar el color de l'etiqueta)
		camara.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				TextView colorText = (TextView) estaActividad.findViewById(R.id.cam);
				switch (event.getAction()) {
				    case MotionEvent.ACTION_DOWN : 
				    	colorText.setTextColor(estaActividad.getResources().getColor(R.color.Orange));
				        break;
				    case MotionEvent.ACTION_UP : 
				        colorText.setTextColor(estaActividad.getResources().getColor(R.color.White));
				        break;
				}
				return false;
			}
		});
		// Realitzar el mateix proces que amb l'anterior layoutGaleria (canviar el color de l'etiqueta)
		fitxer.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				TextView colorText = (TextView) estaActividad.findViewById(R.id.file);
				switch (event.getAction()) {
				    case MotionEvent.ACTION_DOWN : 
				    	colorText.setTextColor(estaActividad.getResources().getColor(R.color.Orange));
				        break;
				    case MotionEvent.ACTION_UP : 
				        colorText.setTextColor(estaActividad.getResources().getColor(R.color.White));
				        break;
				}
				return false;

			}
		});
		//Si es fa focus en l'editText del contingutNota, fer desaparerixer el menu adjuntar si es visible
		contingutNota.setOnFocusChangeListener(new View.OnFocusChangeListener() {			
			public void onFocusChange(View vista, boolean hiHaFocus) {
				LinearLayout menuAdjuntar =  (LinearLayout) findViewById(R.id.adjuntar);	// Obtenir menu Adjuntar
				// Si menuAdjuntar es visible, amagar-lo
				if (menuAdjuntar.getVisibility() == View.VISIBLE) menuAdjuntar.setVisibility(View.GONE);				

				// Si l'editText conté el String afegirTextNota
				// (text per defecte que indica al user que introdueixi el text de la nota),
				// esborrar l'String afegirTextNota de l'editText
				if (hiHaFocus == true && 
						contingutNota.getText().toString().compareTo(estaActividad.getResources().getString(R.string.afegirTextNota)) == 0){

					contingutNota.setText("");												// Esborrar text per defecte
					contingutNota.setTextColor(estaActividad.getResources().getColor(R.color.Black));	// Posar color de text negre          
					contingutNota.setTypeface(null, Typeface.NORMAL);					    // Posar el text in normal
				} // Si no hi ha focus i la nota a editText es esta en blanc, tornar a possar el text per defecte
				else if(hiHaFocus == false && contingutNota.getText().toString().trim().length() == 0 ){
					contingutNota.setText(estaActividad.getResources().getString(R.string.afegirTextNota));	// Tornar a afegir el missatge per defecte
					contingutNota.setTextColor(estaActividad.getResources().getColor(R.color.Gray));			// Posar color gris a la nota
					contingutNota.setTypeface(null, Typeface.ITALIC);						// Posar itàlica el text
				}
			}
		});

		// Si es clica en el layout del titol de l'Activity, 
		// desaparerixer el menu adjuntar si es visible
		topMenu.setOnClickListener(new View.OnClickListener() {					
			public void onClick(View vista) {
				LinearLayout menuAdjuntar =  (LinearLayout) findViewById(R.id.adjuntar);		// Obtenir menu Adjuntar
				// Si menuAdjuntar es visible 
				// es visible, tornar a fer-lo invisible
				if (menuAdjuntar.getVisibility() == View.VISIBLE)  menuAdjuntar.setVisibility(View.GONE);					
			}
		});
		// Si es clica en el layout de les dades de la nota,
		// desaparerixer el menu adjuntar si es visible
		dadesNota.setOnClickListener(new View.OnClickListener() {					
			public void onClick(View vista) {
				LinearLayout menuAdjuntar =  (LinearLayout) findViewById(R.id.adjuntar);		// Obtenir menu Adjuntar
				// Si menuAdjuntar es visible
				if (menuAdjuntar.getVisibility() == View.VISIBLE) menuAdjuntar.setVisibility(View.GONE);					
			}			
		});
		// Si es clica en el layout d'Editat,
		// desaparerixer el menu adjuntar si es visible
		editat.setOnClickListener(new View.OnClickListener() {					
			public void onClick(View vista) {
				LinearLayout menuAdjuntar =  (LinearLayout) findViewById(R.id.adjuntar);		// Obtenir menu Adjuntar
				// Si menuAdjuntar es visible 
				// es visible, tornar a fer-lo invisible
				if (menuAdjuntar.getVisibility() == View.VISIBLE)   menuAdjuntar.setVisibility(View.GONE);					
			}
		});
		
		//Si es fa focus en l'editText del nom de la nota, fer desaparerixer el menu adjuntar si es visible
		nom.setOnFocusChangeListener(new View.OnFocusChangeListener() {			
			public void onFocusChange(View vista, boolean hiHaFocus) {
				LinearLayout menuAdjuntar =  (LinearLayout) findViewById(R.id.adjuntar);	// Obtenir menu Adjuntar
				// Si menuAdjuntar es visible, amagar-lo
				if (menuAdjuntar.getVisibility() == View.VISIBLE) menuAdjuntar.setVisibility(View.GONE);				

				// Si l'editText conté el String afegirNomNota
				// (text per defecte que indica al user que introdueixi el nom de la nota),
				// esborrar l'String afegirNomNota de l'editText
				if (hiHaFocus == true && 
						nom.getText().toString().compareTo(estaActividad.getResources().getString(R.string.afegirNomNota)) == 0){

					nom.setText("");												// Esborrar text per defecte
					nom.setTextColor(estaActividad.getResources().getColor(R.color.Black));	// Posar color de text negre          
					nom.setTypeface(null, Typeface.NORMAL);					    // Posar el text in normal
				} // Si no hi ha focus i la nota a editText es esta en blanc, tornar a possar el text per defecte
				else if(hiHaFocus == false && nom.getText().toString().trim().length() == 0 ){
					nom.setText(estaActividad.getResources().getString(R.string.afegirNomNota));	// Tornar a afegir el missatge per defecte
					nom.setTextColor(estaActividad.getResources().getColor(R.color.Gray));			// Posar color gris a la nota
					nom.setTypeface(null, Typeface.ITALIC);						// Posar itàlica el text
				}
			}
		});

		//Listener boto clip
		clip.setOnClickListener(new View.OnClickListener() {
			public void onClick(View vista) {
				LinearLayout menu =(LinearLayout) findViewById(R.id.adjuntar); 						// Obtenir el layout del menu d'adjuntar

				// The clip button toggles the attach menu between GONE and VISIBLE. An INVISIBLE
				// menu is left unchanged.
				if(menu.getVisibility() == View.GONE)menu.setVisibility(View.VISIBLE);
				else if (menu.getVisibility() == View.VISIBLE) menu.setVisibility(View.GONE);
			}
		});

		//Listener boto colors
		btnColors.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LinearLayout menu =(LinearLayout) findViewById(R.id.adjuntar); // Obtenir el layout del menu d'adjuntar

				// A tap here while the attach menu is open only closes the menu and does not open
				// the colour dialog.
				if (menu.getVisibility() == View.VISIBLE) menu.setVisibility(View.GONE);

				else crearDialogMenuColors();				
			}
		});

		//Listener per canviar colors del boto colors
		btnColors.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				TextView colorPosterior = (TextView) estaActividad.findViewById(R.id.col);
				switch (event.getAction()) {
				    case MotionEvent.ACTION_DOWN :
				    	colorPosterior.setBackgroundColor(estaActividad.getResources().getColor(R.color.BlauCalendari));
				        break;
				    case MotionEvent.ACTION_UP :
				    	colorPosterior.setBackgroundColor(estaActividad.getResources().getColor(R.color.Chocolate));				        
				        break;
				}
				return false;
			}
		});

		btnGuardar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View vista) {
				guardarNota();
			}
		});

		btnGuardar.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				// Calcular la mida de grandaria del text de l'etiqueta que s'utilitza
				// per poder-li ampliar la fontsize quan s'hi clica i tornar-la a la normal
				// al alçar el dit de la pantalla
				DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
				float TextsizeDIP = (float) txtGuardar.getTextSize() / metrics.density;
				switch (event.getAction()) {
				    case MotionEvent.ACTION_DOWN : 
				    	// The label shrinks by 2 dip while pressed and grows back by 2 on release.
				    	// A press with no ACTION_UP leaves it smaller.
				    	txtGuardar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP -2);		// Disminuir la grandaria del text en dues unitats
				    	txtGuardar.setTextColor(getResources().getColor(R.color.CalendarMenuInferior));				// Canviar de color el textView

				        break;
				    case MotionEvent.ACTION_UP : 
				        txtGuardar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 2);		// Augmentar la grandaria del text en dues unitats
				        txtGuardar.setTextColor(getResources().getColor(R.color.White));			// Tornar a ponre el textView amb el seu color inicial
				        break;
				}
				return false;
			}
		});

		btnCancelar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View vista) {

				// Obtenir menu Adjuntar
				LinearLayout menuAdjuntar =  (LinearLayout) findViewById(R.id.adjuntar);
				// Si menuAdjuntar es visible l'ocultem per tornar a veure la pantalla principal
				if (menuAdjuntar.getVisibility() == View.VISIBLE) { 
					menuAdjuntar.setVisibility(View.GONE);
				} else {
					// Inicialitzar Intent 
					Intent intent = null;
					Bundle bundle = new Bundle();					
					// pantallaAnterior must not be null here, otherwise compareTo throws. It comes
					// from the PANTALLA_ANTERIOR extra.
					if(pantallaAnterior.compareTo("LlistatCategories") == 0){
						intent = new Intent(estaActividad, LlistatCategoriesActivity.class);
					} else if(pantallaAnterior.compareTo("LlistatSubCategories") == 0){
						intent = new Intent(estaActividad, LlistatSubCategoriesActivity.class);
						if(categoria != null) {
							// si pantallaAnterior == LlistatSubCategoriesActiviy i el valor de categoria no es null
							// aleshores desem el ID de la categoria en el bundle
							bundle.putString("ID_CATEGORIA", categoria.getId().toString());
						}
					} else if(pantallaAnterior.compareTo("VisualitzarNota") == 0){
						intent = new Intent(estaActividad, VisualitzarNotaActivity.class);
						// si pantallaAnterior == VisualitzarNotaActivity
						// aleshores desem el ID de la nota en el bundle
						if(idNota != null) bundle.putString("ID_NOTA", idNota.toString());						
					} else {
						intent = new Intent(estaActividad, LlistatNotesActivity.class);
					}

					// The tag "AfegiNota" is what the next screen receives as PANTALLA_ANTERIOR.
					bundle.putString("PANTALLA_ANTERIOR", "AfegiNota");								// Actualitzar el valor de "PANTALLA_ANTERIOR" del Bundle
					if(subcategoria != null) bundle.putString("ID_SUBCATEGORIA", subcategoria.getId().toString());	// Desar en el bundle el valor de ID_SUBCATEGORIA
					intent.putExtras(bundle);
					
					// The next screen is started before the temp folder is cleared in the
					// background and the activity finishes. Attachments that were not saved are
					// dropped with the temp folder.
					startActivity(intent);
					
					new Thread(new Runnable() {													
						public void run() {
							Utils.esborrarDirectoriTemporal(PACKAGE_NAME);							
						}
					}).start();
					
					finish();
				}			
			}
		});

		btnCancelar.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				// Calcular la mida de grandaria del text de l'etiqueta que s'utilitza
				// per poder-li ampliar la fontsize quan s'hi clica i tornar-la a la normal
				// al alçar el dit de la pantalla
				DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
				float TextsizeDIP = (float) txtCancelar.getTextSize() / metrics.density;
				switch (event.getAction()) {
				    case MotionEvent.ACTION_DOWN : 
				    	txtCancelar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP -2);		// Disminuir la grandaria del text en dues unitats
				    	txtCancelar.setTextColor(getResources().getColor(R.color.CalendarMenuInferior));				// Canviar de color el textView

				        break;
				    case MotionEvent.ACTION_UP : 
				        txtCancelar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 2);		// Augmentar la grandaria del text en dues unitats
				        txtCancelar.setTextColor(getResources().getColor(R.color.White));			// Tornar a ponre el textView amb el seu color inicial
				        break;
				}
				return false;
			}
		});
	}

	/**
	 * Metode que crea el dialog que mostrara les opcions de l'aplicacio per a 
	 * escollir el color de la nota i el color del fons de la nota
	 */
	private void crearDialogMenuColors() {
		// Crear un dialog
		final Dialog dialog = new Dialog(this);

		// S'especifica que el Dialog no tindra el titol per defecte
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Obtenir el layout que s' utilitzara com a layout del Dialog (el trobem en /layout del nostre projecte)
		LayoutInflater inflater = getLayoutInflater();

		// Obtenir el view a partir del layout
		final View view =  inflater.inflate(R.layout.alertdialog_notes_colors, null);

		// Assignar el view al dialog
		dialog.setContentView(view);

		// Especificar que el dialog podra ser cancelat
		dialog.setCancelable(true);

		// Mostrar el dialog
		dialog.show();

		TextView titol = (TextView) view.findViewById(R.id.titol);
		titol.setText(getResources().getString(R.string.escollirColorNota));

		ArrayList<ItemColorGrid> llista = new ArrayList<ItemColorGrid>();

		// Afegir 9 items al llistat
		for(int i = 0; i<9; i++){ 
			ItemColorGrid item = new ItemColorGrid("blau");
			llista.add(item);
		}

		// Obtenir referencia al gridView on s'hi afegiran els diversos colors
		GridView gridColors = (GridView) view.findViewById(R.id.gridColors);
		ColorsGridAdapter adaptador = new ColorsGridAdapter(this, llista);
		gridColors.setAdapter(adaptador);
		gridColors.setOnItemClickListener(new AdapterView.OnItemClickListener() {                  
			public void onItemClick(AdapterView<?> adapterView, View vistaItem, int position, long idItem) {
				// Each position sets a note colour and a matching lighter background. Any other
				// position falls back to yellow, the same as the initial values in onCreate.
				switch(position){
				// si es clica la posicio 0 del grid, posar un color groc
				case 0:
					colorNota = Color.parseColor("#FFD800");
					colorFons = Color.parseColor("#FAFAD2");
					break;
				case 1:
					colorNota = Color.parseColor("#FFA500");
					colorFons = Color.parseColor("#FCE2B5");
					break;
				case 2:
					colorNota = Color.parseColor("#FF0000");
					colorFons = Color.parseColor("#FCD1D1");
					break;
				case 3:
					colorNota = Color.parseColor("#4682B4");
					colorFons = Color.parseColor("#D5E7ED");
					break;
				case 4:
					colorNota = Color.parseColor("#008000");
					colorFons = Color.parseColor("#D4F7D4");
					break;
				case 5:
					colorNota = Color.parseColor("#DA70D6");
					colorFons = Color.parseColor("#EFDEEE");
					break;
				case 6:
					colorNota = Color.parseColor("#FFFFFF");
					colorFons = Color.parseColor("#EAE8E3");
					break;
				case 7:
					colorNota = Color.parseColor("#808080");
					colorFons = Color.parseColor("#E2DEDE");
					break;
				case 8:
					colorNota = Color.parseColor("#000000");
					colorFons = Color.parseColor("#BFBFBF");
					break;				
				// Establir groc per defecte
				default:
					colorNota = Color.parseColor("#FFD800");
					colorFons = Color.parseColor("#FAFAD2");
					break;
				}
				RelativeLayout fonsNota = (RelativeLayout) estaActividad.findViewById(R.id.MainCategoria);	// Obtenir layout Main de l'activity
				fonsNota.setBackgroundColor(colorFons);														// Pintar el fons segons el colorFons escollit
				EditText contingut = (EditText) estaActividad.findViewById(R.id.contingutNota); 			// Obtenir editText on s' hi insereix el contingut de la nota
				contingut.setBackgroundColor(colorFons);
				LinearLayout editat = (LinearLayout) findViewById(R.id.editat);								// Obtenir layout que conté la data d'edicio
				editat.setBackgroundColor(colorFons);
				TextView cuadroColor = (TextView) estaActividad.findViewById(R.id.ColorCat);				// Obtenir referencia al cuadrat del color que lligara amb la nota
				cuadroColor.setBackgroundColor(colorNota); 													// Actualitzar el color de fons del cuadre
				// The colours are only kept in fields here. They reach the database when the note
				// is saved.
				dialog.dismiss();																			// Tancar el dialog
			}
		});
	}

	@Override
	public void onBackPressed() {     
		// Fer vibrar el telefon al sortir de l'aplicacio
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// The vibration lasts 5 ms, as a short tap on back.
		v.vibrate(5);

		// Desar la nota abans de sortir. Amb el menu Adjuntar obert, guardarNota nomes l'amaga; si no,
		// desa la nota, torna a la pantalla anterior i tanca aquesta
		guardarNota();
	}

	@Override 
	// resultCode == -1 -> seleccio ok; == 0 -> seleccio cancelada
	protected void onActivityResult(int requestCode, int resultCode,  Intent data) {
		// Images larger than 768 wide or 576 high are scaled before being written.
		final int MAXHEIGHT = 576, MAXWIDTH = 768; 	// Mides maximes que pot tenir la imatge	
		Bitmap bitmap = null;						// si la peticio es retorna amb exit
		boolean endavant = false;
		boolean memoryError = false;				// Variable booleana per gestionar OutOfMemoryErrors

		// When there is no external storage, every result is ignored and nothing is copied or
		// shown.
		if(Utils.isExternalStoragePresent(this)){ 	// Detectar si es pot escriure en un sistema de directoris
			// A null data means the picker was cancelled, and the branch is skipped.
			if(requestCode == SELECT_FILE && data != null) { 		// En cas d'escollir fitxer

				Uri fitxer = data.getData();
				// Obtenir el timestamp per posar-lo com a nom del fitxer
				Timestamp avui = new Timestamp(System.currentTimeMillis());
				File sdCardDirectory = Environment.getExternalStorageDirectory();
				String directoriTreball = sdCardDirectory.getAbsolutePath() + File.separator + "data"
						;
				File dir = new File(directoriTreball);
				if (!dir.exists()) { 				// if directory not exists creates new directory with path mentioned.
					dir.mkdir();
				}
				directoriTreball += File.separator + PACKAGE_NAME ;
				dir = new File(directoriTreball);
				if (!dir.exists()) { 				// if directory not exists creates new directory with path mentioned.
					dir.mkdir();
				}
				directoriTreball += File.separator + "data";
				dir = new File(directoriTreball);
				if (!dir.exists()) { 				// if directory not exists creates new directory with path mentioned.
					dir.mkdir();
				}
				directoriTreball += File.separator + "temp";
				dir = new File(directoriTreball);
				if (!dir.exists()) { 				// if directory not exists creates new directory with path mentioned.
					dir.mkdir();
				}

				//Create temporal file
				String ara = String.format("%-23s", avui).replace('.', '_').replace(' ', '_').replace(':', '_');
				// The target name is the sanitised timestamp, padded to 23 characters, a space, and
				// the source URI's last path segment. insertarFitxerAlLlistat later strips this prefix to show the name.
				String nomFitxer = ara + " " + fitxer.getLastPathSegment();
				// The copy lands in the temp folder, which esborrarDirectoriTemporal clears on
				// cancel and after a save.
				File arxiu = new File(directoriTreball + File.separator, nomFitxer);		

				// Crear un dialog de progres
				final Dialog dialog = new Dialog(this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				// Obtenir el layout que s' utilitzara com a layout del dialog (el trobem en /layout del nostre projecte)
				LayoutInflater inflater = getLayoutInflater();

				// Obtenir el view a partir del layout
				final View view =  inflater.inflate(R.layout.alertdialog_progressbar , null);
				final TextProgressBar progressBar = (TextProgressBar) view.findViewById(R.id.progressbar_Horizontal);
				final TextView cancel =  (TextView) view.findViewById(R.id.BtnCancel);

				// Assignar el view al dialog
				dialog.setContentView(view);

				// Especificar que el dialog podra ser cancelat amb el boto enrere
				dialog.setCancelable(true);

				// Especificar que el dialog no podra ser cancelat si es fa clic fora d'aquest
				// ( no podrà ser tancat fins que la tasca asincrona hagui acabat o s'hagi clicat el boto cancelar del dialog )
				dialog.setCanceledOnTouchOutside(false);

				// Mostrar el dialog
				dialog.show();

				//Crear tasca asincrona amb els parametres (context, dialog, progressBar, uriOrigen, fitxerDesti)
				ParametresAsyncTask params = new ParametresAsyncTask(this, dialog, progressBar, fitxer, arxiu);

				final CopiarFitxerAsyncTask tascaAsincrona= new CopiarFitxerAsyncTask();
				tascaAsincrona.execute(params);

				cancel.setOnClickListener(new View.OnClickListener() {                  
					public void onClick(View vista) {
						dialog.dismiss();         
						// Si la Tasca en segon pla (AsyncTask) no ha estat interrompuda (es en l'estat d'execucio o pending)
						if(!tascaAsincrona.isCancelled()){
							//Interrompre Tasca en segon pla
							tascaAsincrona.cancel(true);
						}
					}           
				});	    		    
				cancel.setOnTouchListener(new View.OnTouchListener() {                  
					public boolean onTouch(View view, MotionEvent event) {
						// Calcular la mida de grandaria del text de l'etiqueta que s'utilitza
						// per poder-li ampliar la fontsize quan s'hi clica i tornar-la a la normal
						// al alçar el dit de la pantalla
						DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
						float TextsizeDIP = (float) cancel.getTextSize() / metrics.density;
						switch (event.getAction()) {
						    case MotionEvent.ACTION_DOWN : 
						    	cancel.setBackgroundColor(getResources().getColor(R.color.BlauCalendari));		// Posar com a color de fons el BlauCalendari
						    	cancel.setTextColor(getResources().getColor(R.color.White));			// Posar com a color del text el blanc
						    	cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP -1);		// Disminuir la grandaria del text en una unitat
						        break;
						    case MotionEvent.ACTION_UP : 
						        cancel.setBackgroundColor(getResources().getColor(R.color.White));		// Posar com a color de fons el blanc
						        cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);		// Augmentar la grandaria del text en una unitat
						        cancel.setTextColor(getResources().getColor(R.color.Black));			// Posar com a color del text el negre
						        break;
						}
						return false;
					}
				});
			} else if (requestCode == SELECT_PICTURE || requestCode == TAKE_PICTURE) {
				// Si la peticio s'ha cridat des de Galeria o des de Camara
				if (requestCode == TAKE_PICTURE) { // S' ha utilitzat la camara
					if(resultCode == Activity.RESULT_OK){
						//Imagen seleccionada correctamente
						try {
							bitmap = BitmapFactory.decodeFile(pathTemporalFotoCapturada);
						} catch (OutOfMemoryError e) {
							memoryError = true;		// Si es produeix un OutOfMemoryError, posar la variable memoryError a true
						}

						// Reduir la imatge amb un factor cada cop mes gran fins que no hi hagi OutOfMemoryError
						int sizeResize = 2;
						while(memoryError == true){
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inSampleSize = sizeResize;
							// Re-arms the flag so that a decode that throws leaves the loop
							// running. Only a successful decode sets it to false.
							memoryError=true; // El valor per defecte de memoryError es sempre true
							try {
								bitmap = BitmapFactory.decodeFile(pathTemporalFotoCapturada, options);
								memoryError=false; // si decodeFile no ha tret cap OutOfMemoryError, la variable es tornara a false
							} catch (OutOfMemoryError e) {
								sizeResize++;	// Augmentar el valor per dividir la imatge
							}
						}
						endavant = true;		// Realitzar les operacions necessaries sobre la imatge escollida
					}
					//Esborrar la fotografia del path temporal
					File photo = new File(pathTemporalFotoCapturada);
					if(photo.exists()) {
						photo.delete();
					}
				} else if (requestCode == SELECT_PICTURE && data != null){ // S' ha utilitzat la galeria
					Uri selectedImage = data.getData();
					try {
						InputStream stream = getContentResolver().openInputStream(data.getData());					
						try {
							bitmap = BitmapFactory.decodeStream(stream);
						} catch (OutOfMemoryError e) {
							memoryError = true;			// Si es produeix un OutOfMemoryError, posar la variable memoryError a true
						}
						// Reduir la imatge amb un factor cada cop mes gran fins que no hi hagi OutOfMemoryError
						int sizeResize = 2;
						while(memoryError == true){
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inSampleSize = sizeResize;
							memoryError=true; 	// El valor per defecte de memoryError es sempre true
							try {
								// A new stream is opened on each retry because the previous decode
								// already consumed its stream.
								InputStream is = 
										getContentResolver().openInputStream(selectedImage);
								bitmap = BitmapFactory.decodeStream(is, null, options);
								memoryError=false; // si decodeStream no ha tret cap OutOfMemoryError, la variable es tornara a false
							}  catch (OutOfMemoryError e) {
								sizeResize++;	// Augmentar el valor per dividir la imatge
							}
						}
						endavant = true;		// Realitzar les operacions necessaries sobre la imatge escollida
					} catch (Exception e) {
						Toast.makeText(estaActividad, "ERROR: " + e.getLocalizedMessage() + " " , Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}
				// endavant is true only when a camera or gallery decode path finished. When bitmap
				// is null but endavant is true, the else branch reports a decoding error rather
				// than an abort.
				if(bitmap != null && endavant == true){
					try {
						// Obtenir el timestamp per posar-lo com a nom del fitxer
						Timestamp avui = new Timestamp(System.currentTimeMillis());
						File sdCardDirectory = Environment.getExternalStorageDirectory();
						String directoriTreball = sdCardDirectory.getAbsolutePath() + File.separator + "data";
						File dir = new File(directoriTreball);
						if (!dir.exists()) { 				// if directory not exists creates new directory with path mentioned.
							dir.mkdir();
						}
						directoriTreball += File.separator + PACKAGE_NAME ;
						dir = new File(directoriTreball);
						if (!dir.exists()) { 				// if directory not exists creates new directory with path mentioned.
							dir.mkdir();
						}
						directoriTreball += File.separator + "data";
						dir = new File(directoriTreball);
						if (!dir.exists()) { 				// if directory not exists creates new directory with path mentioned.
							dir.mkdir();
						}
						directoriTreball += File.separator + "temp";
						dir = new File(directoriTreball);
						if (!dir.exists()) { 				// if directory not exists creates new directory with path mentioned.
							dir.mkdir();
						}
						// Create .nomedia file, which hides the contents of the folder
						File nomedia = new File(directoriTreball ,".nomedia");
						if(!nomedia.exists()){
							nomedia.createNewFile();
						}

						String ara = avui.toString().replace('.', '_').replace(' ', '_').replace(':', '_');
						// The name takes the form "image_" plus the timestamp with '.', ' ' and
						// ':' turned into '_', so two captures within the same timestamp value
						// would share a name.
						String nomFitxer = "image_" + ara + ".jpg";
						File imatge = new File(directoriTreball + File.separator, nomFitxer);

						// Si la mida de la imatge es superior a la desitjada, escalar-la
						if(bitmap.getHeight() > MAXHEIGHT || bitmap.getWidth() > MAXWIDTH){
							// The width is always set to MAXWIDTH, even when only the height went
							// over MAXHEIGHT. The height is then derived from it.
							int width = MAXWIDTH;

							// Mantenir la proporcio: alçadaNova = alçadaVella * (MAXWIDTH * 100 / ampleVell) / 100
							int noHeight = 76800;
							int oldWidth = bitmap.getWidth();			// Obtenir ample de la imatge original
							float percent = ((float) noHeight / oldWidth); 		// Fer el factor de multiplicacio
							percent /= 100;
							int height = (int) (bitmap.getHeight() * percent);	

							bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
						}

						FileOutputStream fos = new FileOutputStream(imatge);
						// The JPEG is written at quality 90 from the scaled bitmap. Only after
						// that is the in-memory copy reduced to a thumbnail, so the saved file is
						// not the thumbnail.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
						fos.flush();
						fos.close();
						float mult = 0.2f;// 20%
						bitmap = Utils.getBitmapReduitUnPercentatge(bitmap,mult); 			// Ajustar la mida de la imatge a una mida adient segons l'ampla i el llarg										
						insertarImatgeAlLlistat(bitmap, imatge.getAbsolutePath());
						// Images stay registered in llistaImatges under their temporary path.
						// guardarNota moves them to data/imatges only when the note is saved.
						llistaImatges.add(imatge.getAbsolutePath());
					} catch (Exception e) {
						Toast.makeText(estaActividad, "ERROR: " + e.getLocalizedMessage() + " " , Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				} else {
					if(endavant == false) Toast.makeText(estaActividad, "ACTION ABORTED ..." , Toast.LENGTH_SHORT).show();
					else Toast.makeText(estaActividad, "ERROR, BITMAP IS NULL" , Toast.LENGTH_SHORT).show();
				}	
			}			
		}
	}

	//Metode per a insertar una imatge que ja se ha agregat a la nota en el layout de LLista d'imatges de la nota
	private void insertarImatgeAlLlistat(final Bitmap bitmap, final String path){
		// Fer visible la llista d'imatges de la nota en si no ho estava ja
		((LinearLayout)findViewById(R.id.llistaImatges)).setVisibility(View.VISIBLE);

		// Obtenir el layout que conté les imatges de l'activity
		LinearLayout imatgesHor = (LinearLayout)findViewById(R.id.imatgesHoritzontal);

		//Obtenir la imatge a clonar
		ImageView originalView = (ImageView)findViewById(R.id.imgToClone);
		//Crear una nova imageView on posarem la imatge seleccionada amb els parametres de imgToClone
		ImageView cloneView = new ImageView(this);
		// The clone shares the layout params of the hidden template view, so every thumbnail gets
		// the template's size.
		ViewGroup.LayoutParams params = originalView.getLayoutParams();
		cloneView.setLayoutParams(params);
		cloneView.setImageBitmap(bitmap);		
		imatgesHor.addView(cloneView);

		View v = null;					// barraLateral
		// Si la imatge es apaisada, afegir-hi un separador clonat de sepToClone
		if(bitmap.getWidth() > bitmap.getHeight()){
			View original = (View)findViewById(R.id.sepToClone);
			v = new View(this);
			params = original.getLayoutParams();
			v.setLayoutParams(params);
			imatgesHor.addView(v);
		}

		// Llençar el visor d'imatges si es fa clic sobre alguna de les imatges que hi ha
		cloneView.setOnClickListener(new View.OnClickListener() {                  
			public void onClick(View vista) {
				Intent i = new Intent();
				i.setAction(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.parse("file:///" + path), "image/*"); 
				startActivity(i); 
			}
		});

		final View fbarraLateral = v;

		cloneView.setOnLongClickListener(new View.OnLongClickListener() {							
			public boolean onLongClick(View v) {
				crearDialogMenuOpcionsImatge(path, v, fbarraLateral);
				return true;
			}
		});
		// The size logged here only counts images added in this session, not ones loaded from the
		// database.
		System.out.println("NUMIMATGES = " + llistaImatges.size());
	}

	// Metode per a insertar un fitxer adjuntat a la nota en el layout de la llista de fitxers de la nota
	public void insertarFitxerAlLlistat(String nomFitxer, final String path){
		final String fnomFitxer = nomFitxer;
		// Fer visible la llista de fitxers de la nota si no ho era ja
		((LinearLayout)findViewById(R.id.llistaFitxers)).setVisibility(View.VISIBLE);
		//Obtenir el layout que contindra el llistat de fitxers de la nota
		LinearLayout imatgesHor = (LinearLayout)findViewById(R.id.llistatArxius);
		//Obtenir el textView a clonar
		TextView originalView = (TextView)findViewById(R.id.txtToClone);
		//Crear un nou textView on posarem el nom del fitxer seleccionat amb els parametres de txtToClone
		TextView cloneView = new TextView(this);
		ViewGroup.LayoutParams params = originalView.getLayoutParams();
		cloneView.setLayoutParams(params);
		// Drops the first 23 characters, the timestamp prefix built in onActivityResult, which is
		// padded to 23 characters even when Timestamp.toString trims trailing fraction zeros.
		nomFitxer = nomFitxer.substring(23, nomFitxer.length());
		// Removes the separating space that remains when the timestamp prefix was exactly 23
		// characters long. An empty remainder would throw here.
		if(nomFitxer.charAt(0) == ' ') nomFitxer = nomFitxer.substring(1, nomFitxer.length());
		cloneView.setText(nomFitxer);
		cloneView.setTextColor(getResources().getColor(R.color.BlauCalendari));
		cloneView.setEllipsize(TextUtils.TruncateAt.END);
		cloneView.setMaxLines(1);
		cloneView.setSingleLine(true);

		imatgesHor.addView(cloneView);

		// Si es fa clic en el titol del fitxer seleccionat, obrira el fitxer amb l'aplicacio que estigui assignada al seu format
		cloneView.setOnClickListener(new View.OnClickListener() {                  
			public void onClick(View vista) {
				try{
					// Obrir el fitxer a partir del path
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					File file = new File(path);
					// The extension is taken as the text after the last dot. A name with no dot
					// uses the whole name, which usually yields a null MIME type.
					StringTokenizer tokens = new StringTokenizer (fnomFitxer, ".");
					String extensio = null;
					while(tokens.hasMoreTokens()){
						extensio = tokens.nextToken();  
					}
					// Obtenir el tipus MIME a partir de la extensio del fitxer
					MimeTypeMap  myMime = MimeTypeMap .getSingleton();
					String type = myMime.getMimeTypeFromExtension(extensio);
					intent.setDataAndType(Uri.fromFile(file),type);
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(estaActividad, "ERROR: " + estaActividad.getResources().getString(R.string.errorObrintFitxer), Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		});	

		cloneView.setOnLongClickListener(new View.OnLongClickListener() {							
			public boolean onLongClick(View v) {
				crearDialogMenuOpcionsFitxer(fnomFitxer, path, v);
				return true;
			}
		});

		//Obtenir el Scroll View amb la referencia d'ScrollFitxers
		final ScrollView scroll = (ScrollView)findViewById(R.id.ScrollFitxers);
		scroll.post(new Runnable() {
		    @Override
		    public void run() {
		    	scroll.scrollTo(0, scroll.getBottom());
		    }	
		});
	}

	//Metode que mou la imatge indicada pel path al directori data/imatges de l'aplicacio
	// Retorna la ruta apuntant al fitxer ja en /data/imatges
	private String moureImatgeAlDirectori(String path) throws IOException{
		//Obtenir el nom del fitxer amb l'ajuda d'un File
		File fileToMove = new File(path);

		File sdCardDirectory = Environment.getExternalStorageDirectory();
		String directoriTreball = sdCardDirectory.getAbsolutePath() + File.separator + "data";
		File dir = new File(directoriTreball);
		if (!dir.exists()) { 				// if directory not exists creates new directory with path mentioned.
			dir.mkdir();
		}
		directoriTreball += File.separator + PACKAGE_NAME ;
		dir = new File(directoriTreball);
		if (!dir.exists()) { 				// if directory not exists creates new directory with path mentioned.
			dir.mkdir();
		}
		directoriTreball += File.separator + "data";
		dir = new File(directoriTreball);
		if (!dir.exists()) { 				// if directory not exists creates new directory with path mentioned.
			dir.mkdir();
		}
		directoriTreball += File.separator + "imatges";
		dir = new File(directoriTreball);
		if (!dir.exists()) { 				// if directory not exists creates new directory with path mentioned.
			dir.mkdir();
		}
		// Create .nomedia file, which hides the contents of the folder
		File nomedia = new File(directoriTreball , ".nomedia");
		if(!nomedia.exists()){
			nomedia.createNewFile();
		}
		// The destination path is returned even when the move failed. The caller then stores it
		// alongside the error toast.
		boolean ok = Utils.moureFitxer(path, directoriTreball + File.separator + fileToMove.getName());
		if(ok == false) Toast.makeText(estaActividad, "ERROR! - " + estaActividad.getResources().getString(R.string.errorMoventFitxer) , Toast.LENGTH_SHORT).show();
		return directoriTreball + File.separator + fileToMove.getName();
	}

	//Metode que mou el fitxer indicat pel path al directori data/fitxers de l'aplicacio
	// Retorna la ruta apuntant al fitxer ja en /data/fitxers
	private String moureFitxerAlDirectori(String path) throws IOException{
		//Obtenir el nom del fitxer amb l'ajuda d'un File
		File fileToMove = new File(path);
		File sdCardDirectory = Environment.getExternalStorageDirectory();
		String directoriTreball = sdCardDirectory.getAbsolutePath() + File.separator + "data";
		File dir = new File(directoriTreball);
		if (!dir.exists()) { 				// if directory not exists creates new directory with path mentioned.
			dir.mkdir();
		}
		directoriTreball += File.separator + PACKAGE_NAME ;
		dir = new File(directoriTreball);
		if (!dir.exists()) { 				// if directory not exists creates new directory with path mentioned.
			dir.mkdir();
		}
		directoriTreball += File.separator + "data";
		dir = new File(directoriTreball);
		if (!dir.exists()) { 				// if directory not exists creates new directory with path mentioned.
			dir.mkdir();
		}
		directoriTreball += File.separator + "fitxers";
		dir = new File(directoriTreball);
		if (!dir.exists()) { 				// if directory not exists creates new directory with path mentioned.
			dir.mkdir();
		}
		boolean ok = Utils.moureFitxer(path, directoriTreball + File.separator + fileToMove.getName());
		if(ok == false) Toast.makeText(estaActividad, "ERROR! - " + estaActividad.getResources().getString(R.string.errorMoventFitxer) , Toast.LENGTH_SHORT).show();
		return directoriTreball + File.separator + fileToMove.getName();
	}

	/**
	 * Crear el DialogMenuOpcionsImatge que permetra veure les opcions que hi ha quan una imatge esta posada en un apunt
	 * @param path - Ruta absoluta de la img en el sys
	 * @param imageView - View que conté la imatge
	 * @param barraLateral - Separador afegit despres de la imatge (pot ser null)
	 */
	private void crearDialogMenuOpcionsImatge(final String path, final View imageView, final View barraLateral) {
		// Crear un nou dialog
		Dialog dialog = new Dialog(this);

		// S'especifica que el dialog no tindra el titol per defecte
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Obtenir el layout que s' utilitzara com a layout del dialog (el trobem en /layout del nostre projecte)
		LayoutInflater inflater = getLayoutInflater();

		// Obtenir el view a partir del layout
		final View view =  inflater.inflate(R.layout.alertdialog_menu_imatges_notes , null);

		// Fer vibrar el telefon
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(40);

		// Assignar el view al dialog
		dialog.setContentView(view);

		// Especificar que el dialog podra ser cancelat
		dialog.setCancelable(true);

		// Mostrar el dialog
		dialog.show();

		TextView botoCancelar = (TextView) view.findViewById(R.id.cancel);
		botoCancelar.setOnClickListener(new View.OnClickListener() {					
			public void onClick(View vista) {
				dialog.dismiss();				
			}
		});
		botoCancelar.setOnTouchListener(new View.OnTouchListener() {					
			public boolean onTouch(View view, MotionEvent event) {
				// Calcular la mida de grandaria del text de l'etiqueta que s'utilitza
				// per poder-li ampliar la fontsize quan s'hi clica i tornar-la a la normal
				// al alçar el dit de la pantalla
				DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
				float TextsizeDIP = (float) botoCancelar.getTextSize() / metrics.density;
				switch (event.getAction()) {
				    case MotionEvent.ACTION_DOWN : 
				    	botoCancelar.setBackgroundColor(getResources().getColor(R.color.BlauCalendari));			// Posar color BlauCalendari com a fons
				    	botoCancelar.setTextColor(getResources().getColor(R.color.White));			// Posar color blanc com a text
				    	botoCancelar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP -1);		// Disminuir la grandaria del text en una unitat
				        break;
				    case MotionEvent.ACTION_UP : 
				        botoCancelar.setBackgroundColor(getResources().getColor(R.color.White));					// Posar color blanc com a fons
				        botoCancelar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);		// Augmentar la grandaria del text en una unitat
				        botoCancelar.setTextColor(getResources().getColor(R.color.Black));		// Posar color negre com a text
				        break;
				}
				return false;
			}
		});
		TextView botoVisualitzar = (TextView) view.findViewById(R.id.visualitzar);
		botoVisualitzar.setOnClickListener(new View.OnClickListener() {					
			public void onClick(View vista) {
				dialog.dismiss();

				// Llencar intent de visualització
				Intent i = new Intent();
				i.setAction(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.parse("file:///" + path), "image/*"); 
				startActivity(i);
			}
		});
		botoVisualitzar.setOnTouchListener(new View.OnTouchListener() {					
			public boolean onTouch(View view, MotionEvent event) {
				// Calcular la mida de grandaria del text de l'etiqueta que s'utilitza
				// per poder-li ampliar la fontsize quan s'hi clica i tornar-la a la normal
				// al alçar el dit de la pantalla
				DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
				float TextsizeDIP = (float) botoCancelar.getTextSize() / metrics.density;
				switch (event.getAction()) {
				    case MotionEvent.ACTION_DOWN : 
				    	botoVisualitzar.setBackgroundColor(getResources().getColor(R.color.BlauCalendari));			// Posar color BlauCalendari com a fons
				    	botoVisualitzar.setTextColor(getResources().getColor(R.color.White));			// Posar color blanc com a text
				    	botoVisualitzar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP -1);		// Disminuir la grandaria del text en una unitat
				        break;
				    case MotionEvent.ACTION_UP : 
				        botoVisualitzar.setBackgroundColor(getResources().getColor(R.color.White));					// Posar color blanc com a fons
				        botoVisualitzar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);		// Augmentar la grandaria del text en una unitat
				        botoVisualitzar.setTextColor(getResources().getColor(R.color.Black));		// Posar color negre com a text
				        break;
				}
				return false;
			}
		});
		TextView botoEsborrar = (TextView) view.findViewById(R.id.esborrar);
		botoEsborrar.setOnClickListener(new View.OnClickListener() {						
			public void onClick(View vista) {
				dialog.dismiss();

				final Dialog dialog1 = new Dialog(estaActividad);
				dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
				// Obtenir el layout que s' utilitzara com a layout del dialog (el trobem en /layout del nostre projecte)
				LayoutInflater inflater = estaActividad.getLayoutInflater();
				// Obtenir el view a partir del layout
				final View view =  inflater.inflate(R.layout.alertdialog_confirmacio , null);
				dialog1.setContentView(view);
				dialog1.setCancelable(true);
				dialog1.show();

				TextView msg = (TextView) view.findViewById(R.id.mensaje);
				msg.setText(estaActividad.getResources().getString(R.string.esborrarImatge));

				final TextView ok =  (TextView) view.findViewById(R.id.BtnOk);
				ok.setOnClickListener(new View.OnClickListener() {                  
					public void onClick(View vista) {
						dialog1.dismiss();
						LinearLayout imatgesHor = (LinearLayout)findViewById(R.id.imatgesHoritzontal);
						if (imageView != null) imatgesHor.removeView(imageView);
						if (barraLateral != null) imatgesHor.removeView(barraLateral);
						// The child count also includes separator views, so the list is hidden
						// only when no images or separators remain.
						if(imatgesHor.getChildCount() <= 0){
							//Ja no hi ha mes imatges: amagar la llista d'imatges del layout.
							((LinearLayout)findViewById(R.id.llistaImatges)).setVisibility(View.GONE);
						}
						int index = 0;
						// Only the first matching path is removed. Breaking out straight after
						// remove avoids continuing to iterate a list that was just changed.
						for(String pathNota : llistaImatges){
							if(pathNota.compareTo(path) == 0){
								llistaImatges.remove(index);
								break;
							}
							index++;
						}

						// For an existing note, only the database row is deleted and the file on
						// disk is kept. For a new note, the temp file is deleted instead.
						if(idNota != null){
							// S' ha entrat des d'una nota. Esborrar el path de la imatge de la DB.
							NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(estaActividad,null);
							dbNotes.deleteImatge(idNota, path);
						} else {
							//Esborrar imatge del sys de fitxers
							File imatge = new File(path);
							if (imatge.exists()) imatge.delete();
						}
					}           
				});  
				ok.setOnTouchListener(new View.OnTouchListener() {	                  
					public boolean onTouch(View view, MotionEvent event) {
						// Calcular la mida de grandaria del text de l'etiqueta que s'utilitza
						// per poder-li ampliar la fontsize quan s'hi clica i tornar-la a la normal
						// al alçar el dit de la pantalla
						DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
						float TextsizeDIP = (float) ok.getTextSize() / metrics.density;
						switch (event.getAction()) {
						    case MotionEvent.ACTION_DOWN : 
						    	ok.setBackgroundColor(getResources().getColor(R.color.BlauCalendari));			// Posar color BlauCalendari com a fons
						    	ok.setTextColor(getResources().getColor(R.color.White));			// Posar color blanc com a text
						    	ok.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP -1);		// Disminuir la grandaria del text en una unitat
						        break;
						    case MotionEvent.ACTION_UP : 
						    	ok.setBackgroundColor(getResources().getColor(R.color.White));					// Posar color blanc com a fons
						    	ok.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);		// Augmentar la grandaria del text en una unitat
						    	ok.setTextColor(getResources().getColor(R.color.Black));		// Posar color negre com a text
						        break;
						}
						return false;
					}
				});
				TextView cancel =  (TextView) view.findViewById(R.id.BtnCancel);
				cancel.setOnClickListener(new View.OnClickListener() {                  
					public void onClick(View vista) {
						dialog1.dismiss();       	
					}           
				});
				cancel.setOnTouchListener(new View.OnTouchListener() {	                  
					public boolean onTouch(View view, MotionEvent event) {
						// Calcular la mida de grandaria del text de l'etiqueta que s'utilitza
						// per poder-li ampliar la fontsize quan s'hi clica i tornar-la a la normal
						// al alçar el dit de la pantalla
						DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
						float TextsizeDIP = (float) cancel.getTextSize() / metrics.density;
						switch (event.getAction()) {
						    case MotionEvent.ACTION_DOWN : 
						    	cancel.setBackgroundColor(getResources().getColor(R.color.BlauCalendari));			// Posar color BlauCalendari com a fons
						    	cancel.setTextColor(getResources().getColor(R.color.White));			// Posar color blanc com a text
						    	cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP -1);		// Disminuir la grandaria del text en una unitat
						        break;
						    case MotionEvent.ACTION_UP : 
						    	cancel.setBackgroundColor(getResources().getColor(R.color.White));					// Posar color blanc com a fons
						    	cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);		// Augmentar la grandaria del text en una unitat
						    	cancel.setTextColor(getResources().getColor(R.color.Black));		// Posar color negre com a text
						        break;
						}
						return false;
					}
				});
			}			
		});
		botoEsborrar.setOnTouchListener(new View.OnTouchListener() {					
			public boolean onTouch(View view, MotionEvent event) {
				// Calcular la mida de grandaria del text de l'etiqueta que s'utilitza
				// per poder-li ampliar la fontsize quan s'hi clica i tornar-la a la normal
				// al alçar el dit de la pantalla
				DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
				// The size is read from the cancel button, so all three option buttons scale from
				// the same text size.
				float TextsizeDIP = (float) botoCancelar.getTextSize() / metrics.density;
				switch (event.getAction()) {
				    case MotionEvent.ACTION_DOWN : 
				    	botoEsborrar.setBackgroundColor(getResources().getColor(R.color.BlauCalendari));			// Posar color BlauCalendari com a fons
				    	botoEsborrar.setTextColor(getResources().getColor(R.color.White));			// Posar color blanc com a text
				    	botoEsborrar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP -1);		// Disminuir la grandaria del text en una unitat
				        break;
				    case MotionEvent.ACTION_UP : 
				        botoEsborrar.setBackgroundColor(getResources().getColor(R.color.White));					// Posar color blanc com a fons
				        botoEsborrar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);		// Augmentar la grandaria del text en una unitat
				        botoEsborrar.setTextColor(getResources().getColor(R.color.Black));		// Posar color negre com a text
				        break;
				}
				return false;
			}
		});
	}

	// Metode utiltizat per crear un dialeg amb les opcions d'un fitxer adjuntat a la nota (visualitzar o esborrar)
	// @param nomFitxer - Nom del fitxer, del qual s'obte l'extensio
	// @param path - Ruta absoluta en la que es troba el fitxer
	// @param fitxerSeleccionat - Referencia a la vista on esta el fitxer, que es eliminada si es clica en esborrar en el dialog
	private void crearDialogMenuOpcionsFitxer(String nomFitxer, final String path, final View fitxerSeleccionat) {
		// Crear un nou dialog
		Dialog dialog = new Dialog(this);
		// S'especifica que el dialog no tindra el titol per defecte
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Obtenir el layout que s' utilitzara com a layout del dialog (el trobem en /layout del nostre projecte)
		LayoutInflater inflater = getLayoutInflater();

		// Obtenir el view a partir del layout
		final View view =  inflater.inflate(R.layout.alertdialog_menu_fitxers_notes , null);

		// Fer vibrar el telefon
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(40);

		// Assignar el view al dialog
		dialog.setContentView(view);						
		dialog.setCancelable(true);												// Especificar que el dialog podra ser cancelat
		dialog.show();															// Mostrar el dialog

		TextView botoCancelar = (TextView) view.findViewById(R.id.cancel);
		botoCancelar.setOnClickListener(new View.OnClickListener() {					// Ocultar el dialog si es fa clic sobre cancel·lar
			public void onClick(View arg0) {
				dialog.dismiss();				
			}
		});
		botoCancelar.setOnTouchListener(new View.OnTouchListener() {					
			public boolean onTouch(View view, MotionEvent event) {	
				// Calcular la mida de grandaria del text de l'etiqueta que s'utilitza
				// per poder-li ampliar la fontsize quan s'hi clica i tornar-la a la normal
				// al alçar el dit de la pantalla
				DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
				float TextsizeDIP = (float) botoCancelar.getTextSize() / metrics.density;
				switch (event.getAction()) {
				    case MotionEvent.ACTION_DOWN : 
				    	botoCancelar.setBackgroundColor(getResources().getColor(R.color.BlauCalendari));			// Posar color BlauCalendari com a fons
				    	botoCancelar.setTextColor(getResources().getColor(R.color.White));			// Posar color blanc com a text
				    	botoCancelar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP -1);		// Disminuir la grandaria del text en una unitat
				        break;
				    case MotionEvent.ACTION_UP : 
				        botoCancelar.setBackgroundColor(getResources().getColor(R.color.White));					// Posar color blanc com a fons
				        botoCancelar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);		// Augmentar la grandaria del text en una unitat
				        botoCancelar.setTextColor(getResources().getColor(R.color.Black));		// Posar color negre com a text
				        break;
				}
				return false;
			}
		});
		TextView botoVisualitzar = (TextView) view.findViewById(R.id.visualitzar);
		botoVisualitzar.setOnClickListener(new View.OnClickListener() {					// Visualitzar el fitxer i ocultar el dialog si es fa clic sobre visualitzar
			public void onClick(View arg0) {
				dialog.dismiss();
				try{
					// Obrir el fitxer a partir del path
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					File file = new File(path);
					StringTokenizer tokens = new StringTokenizer (nomFitxer, ".");
					String extensio = null;
					while(tokens.hasMoreTokens()){
						extensio = tokens.nextToken();  
					}
					// Obtenir el tipus MIME a partir de la extensio del fitxer
					MimeTypeMap  myMime = MimeTypeMap .getSingleton();
					String type = myMime.getMimeTypeFromExtension(extensio);
					intent.setDataAndType(Uri.fromFile(file),type);
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(estaActividad, "ERROR: " + estaActividad.getResources().getString(R.string.errorObrintFitxer), Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		});
		botoVisualitzar.setOnTouchListener(new View.OnTouchListener() {					
			public boolean onTouch(View view, MotionEvent event) {	
				// Calcular la mida de grandaria del text de l'etiqueta que s'utilitza
				// per poder-li ampliar la fontsize quan s'hi clica i tornar-la a la normal
				// al alçar el dit de la pantalla
				DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
				float TextsizeDIP = (float) botoCancelar.getTextSize() / metrics.density;
				switch (event.getAction()) {
				    case MotionEvent.ACTION_DOWN : 
				    	botoVisualitzar.setBackgroundColor(getResources().getColor(R.color.BlauCalendari));			// Posar color BlauCalendari com a fons
				    	botoVisualitzar.setTextColor(getResources().getColor(R.color.White));			// Posar color blanc com a text
				    	botoVisualitzar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP -1);		// Disminuir la grandaria del text en una unitat
				        break;
				    case MotionEvent.ACTION_UP : 
				        botoVisualitzar.setBackgroundColor(getResources().getColor(R.color.White));					// Posar color blanc com a fons
				        botoVisualitzar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);		// Augmentar la grandaria del text en una unitat
				        botoVisualitzar.setTextColor(getResources().getColor(R.color.Black));		// Posar color negre com a text
				        break;
				}
				return false;
			}
		});
		TextView botoEsborrar = (TextView) view.findViewById(R.id.esborrar);
		botoEsborrar.setOnClickListener(new View.OnClickListener() {						// Demanar confirmacio per esborrar el fitxer i ocultar el dialog si es fa clic sobre esborrar
			public void onClick(View arg0) {
				dialog.dismiss();
				final Dialog confirmarDialog = new Dialog(estaActividad);
				confirmarDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				// Obtenir el layout que s' utilitzara com a layout del dialog (el trobem en /layout del nostre projecte)
				LayoutInflater inflater = estaActividad.getLayoutInflater();
				// Obtenir el view a partir del layout
				final View view =  inflater.inflate(R.layout.alertdialog_confirmacio , null);
				confirmarDialog.setContentView(view);
				confirmarDialog.setCancelable(true);
				confirmarDialog.show();

				TextView msg = (TextView) view.findViewById(R.id.mensaje);
				msg.setText(estaActividad.getResources().getString(R.string.esborrarFitxer));

				// Si s'ha clicat sobre esborrarFitxer, esborrar el fitxer i ocultar el dialog
				final TextView ok =  (TextView) view.findViewById(R.id.BtnOk);
				ok.setOnClickListener(new View.OnClickListener() {                  
					public void onClick(View vista) {
						confirmarDialog.dismiss();
						LinearLayout fitxers = (LinearLayout)findViewById(R.id.llistatArxius);
						if (fitxerSeleccionat != null) fitxers.removeView(fitxerSeleccionat);
						if(fitxers.getChildCount() <= 0){
							// No hi ha mes fitxers per esborrar, per tant ocultar la llista de fitxers del layout
							((LinearLayout)findViewById(R.id.llistaFitxers)).setVisibility(View.GONE);
						}
						int index = 0;
						for(String pathFitxer : llistaFitxers){
							if(pathFitxer.compareTo(path) == 0){
								llistaFitxers.remove(index);
								break;
							}
							index++;
						}
						if(idNota != null){
							// S' ha entrat des d'una nota
							// Esborrar el path del fitxer de la DB
							NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(estaActividad,null);
							// File attachments are removed through deleteImatge as well, matched
							// by note id and path.
							dbNotes.deleteImatge(idNota, path);
						} else {
							// S' ha afegit un nou fitxer al layout, i s'ha canviat d'opinio: esborrar el fitxer del sys
							File imatge = new File(path);
							if (imatge.exists()) imatge.delete();
						}
					}
				});
				ok.setOnTouchListener(new View.OnTouchListener() {	                  
					public boolean onTouch(View view, MotionEvent event) {
						// Calcular la mida de grandaria del text de l'etiqueta que s'utilitza
						// per poder-li ampliar la fontsize quan s'hi clica i tornar-la a la normal
						// al alçar el dit de la pantalla
						DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
						float TextsizeDIP = (float) ok.getTextSize() / metrics.density;
						switch (event.getAction()) {
						    case MotionEvent.ACTION_DOWN : 
						    	ok.setBackgroundColor(getResources().getColor(R.color.BlauCalendari));			// Posar color BlauCalendari com a fons
						    	ok.setTextColor(getResources().getColor(R.color.White));			// Posar color blanc com a text
						    	ok.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP -1);		// Disminuir la grandaria del text en una unitat
						        break;
						    case MotionEvent.ACTION_UP : 
						    	ok.setBackgroundColor(getResources().getColor(R.color.White));					// Posar color blanc com a fons
						    	ok.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);		// Augmentar la grandaria del text en una unitat
						    	ok.setTextColor(getResources().getColor(R.color.Black));		// Posar color negre com a text
						        break;
						}
						return false;
					}
				});
				TextView cancel =  (TextView) view.findViewById(R.id.BtnCancel);
				cancel.setOnClickListener(new View.OnClickListener() {                  
					public void onClick(View vista) {
						confirmarDialog.dismiss();       	
					}           
				});
				cancel.setOnTouchListener(new View.OnTouchListener() {	                  
					public boolean onTouch(View view, MotionEvent event) {
						// Calcular la mida de grandaria del text de l'etiqueta que s'utilitza
						// per poder-li ampliar la fontsize quan s'hi clica i tornar-la a la normal
						// al alçar el dit de la pantalla
						DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
						float TextsizeDIP = (float) cancel.getTextSize() / metrics.density;
						switch (event.getAction()) {
						    case MotionEvent.ACTION_DOWN : 
						    	cancel.setBackgroundColor(getResources().getColor(R.color.BlauCalendari));			// Posar color BlauCalendari com a fons
						    	cancel.setTextColor(getResources().getColor(R.color.White));			// Posar color blanc com a text
						    	cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP -1);		// Disminuir la grandaria del text en una unitat
						        break;
						    case MotionEvent.ACTION_UP : 
						    	cancel.setBackgroundColor(getResources().getColor(R.color.White));					// Posar color blanc com a fons
						    	cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);		// Augmentar la grandaria del text en una unitat
						    	cancel.setTextColor(getResources().getColor(R.color.Black));		// Posar color negre com a text
						        break;
						}
						return false;
					}
				});
			}
		});
		botoEsborrar.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {		// Establir com a color del boto el BlauCalendari, quan s' hi clica
				// Calcular la mida de grandaria del text de l'etiqueta que s'utilitza
				// per poder-li ampliar la fontsize quan s'hi clica i tornar-la a la normal
				// al alçar el dit de la pantalla
				DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
				float TextsizeDIP = (float) botoCancelar.getTextSize() / metrics.density;
				switch (event.getAction()) {
				    case MotionEvent.ACTION_DOWN : 
				    	botoEsborrar.setBackgroundColor(getResources().getColor(R.color.BlauCalendari));			// Posar color BlauCalendari com a fons
				    	botoEsborrar.setTextColor(getResources().getColor(R.color.White));			// Posar color blanc com a text
				    	botoEsborrar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP -1);		// Disminuir la grandaria del text en una unitat
				        break;
				    case MotionEvent.ACTION_UP : 
				        botoEsborrar.setBackgroundColor(getResources().getColor(R.color.White));					// Posar color blanc com a fons
				        botoEsborrar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);		// Augmentar la grandaria del text en una unitat
				        botoEsborrar.setTextColor(getResources().getColor(R.color.Black));		// Posar color negre com a text
				        break;
				}
				return false;
			}
		});
	}

	// Metode que retorna la categoria a partir del seu ID
	private Categoria llegirCategoria(Integer idCategoria){
		// Obtenir referencia a la BD
		NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(this, null);
		// Returns whatever the helper gives for this id. onCreate uses the result directly, so an
		// unknown id fails there.
		return dbNotes.retrieveCategoria(idCategoria);
	}

	// Metode que retorna la subcategoria a partir del seu ID
	private SubCategoria llegirSubCategoria(Integer idSubCategoria){
		// Obtenir referencia a la BD
		NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(this, null);
		return dbNotes.retrieveSubCategoria(idSubCategoria);
	}

	// Metode que retorna la nota general a partir de la seva ID
	private Nota llegirNotaGeneral(Integer idNota){
		// Obtenir referencia a la BD
		NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(this, null);
		return dbNotes.retrieveNota(idNota);
	}

	// Metode que retorna la nota d'una categoria a partir de la seva ID
	private Nota llegirNotaCategoria(Integer idNota){
		// Obtenir referencia a la BD
		NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(this, null);
		return dbNotes.retrieveNotaCategoria(idNota);
	}

	// Metode que retorna la nota d'una subcategoria a partir de la seva ID
	private Nota llegirNotaSubcategoria(Integer idNota){
		// Obtenir referencia a la BD
		NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(this, null);
		return dbNotes.retrieveNotaSubcategoria(idNota);
	}

	/**
	 * Metode utilitzat per insertar una nota a la Base de Dades o actualitzar-la depenent de variables com:
	 * ID de la Categoria, ID de la SubCategoria i l'accio passada en el bundle
	 * El valor de l'accio sera null si es tracta d'una nota nova
	 */
	private void guardarNota(){
		TextView nom = (TextView) findViewById(R.id.nomCat); 										// Referencia a l'editText del nom.
		EditText contingutNota = (EditText) findViewById(R.id.contingutNota); 						// Referencia a l'editText de la nota

		// Obtenir menu Adjuntar
		LinearLayout menuAdjuntar =  (LinearLayout) findViewById(R.id.adjuntar);
		// Si el visibility de menuAdjuntar es visible (es volia afegir un element mes pero no s'ha fet...)
		// tornar a amagar el menu
		if (menuAdjuntar.getVisibility() == View.VISIBLE) { menuAdjuntar.setVisibility(View.GONE);
		} else {
			//Obtenir referencia a la BD
			NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(estaActividad, null);
			//Carregar el bundle d'aquesta activity
			Bundle bundle = getIntent().getExtras();

			// Si el parametre ACCIO del Bundle  es UPDATE es que la nota ja s'ha creat, i el que volem es canviar el contingut
			if(bundle.getString("ACCIO") == null || bundle.getString("ACCIO").compareTo("UPDATE") != 0){

				Nota nota = new Nota();													// Crear una nota
				Timestamp ara = new Timestamp(System.currentTimeMillis());		// Obtenir la data actual del sys
				nota.setDataCreacio(ara);												// Establir la data de creacio a ara
				nota.setDataActualitzacio(ara);											// Establir la data d'actualitzacio a ara
				nota.setColor(colorNota);												// Establir el color de la nota
				nota.setColorFons(colorFons);											// Establir el color de fons de la nota
				// Si el contingut del TextView "nom" es igual al text per defecte (s'utilitza si no s' ha afegit un nom)
				// insertar a la variable "nota" un String buit (ja que el nom per defecte no el guardem)
				if(nom.getText().toString().compareTo(estaActividad.getResources().getString(R.string.afegirNomNota)) == 0){
					nota.setNom("");
				} else {
					nota.setNom(nom.getText().toString());		// Desem com a nom de la nota el contingut del TexView Nom (el helper el passa com a parametre SQL)
				}

				// Si el contingut del TextView "contingutNota" es igual al text per defecte (s'utilitza si no s' ha afegit cap text a la nota)
				// insertar a la variable "nota" un String buit (ja que el contingut per defecte no el guardem)
				if(contingutNota.getText().toString().compareTo(estaActividad.getResources().getString(R.string.afegirTextNota)) == 0){
					nota.setContingut("");
				} else {
					// The placeholder text is stored as an empty string rather than as real content.
					nota.setContingut(contingutNota.getText().toString());		// Desem com a contingut de la nota el contingut de l'editText contingutNota
				}

				// Si ID_SUBCATEGORIA i ID_CATEGORIA de bundle son null és que es tracta d'una nota General, no pertany a cap categoria ni subcategoria
				if(bundle.getString("ID_SUBCATEGORIA") == null && bundle.getString("ID_CATEGORIA") == null){
					nota.setSubCategoria(null);
					nota.setCategoria(null);
				} else if(bundle.getString("ID_SUBCATEGORIA") != null){
					// Si el valor de bundle amb la clau ID_SUBCATEGORIA no es null la nota pertanyera a la subcategoria i la seva categoria
					nota.setSubCategoria(subcategoria);
					// A subcategory note also stores the parent category, taken from the
					// subcategory itself.
					nota.setCategoria(subcategoria.getCategoria());
				} else if(bundle.getString("ID_CATEGORIA") != null){
					// Si el valor de bundle amb la clau ID_CATEGORIA no es null la nota pertanyera a la categoria i no te subcategoria
					nota.setSubCategoria(null);
					nota.setCategoria(categoria);
				}

				// Insertar la nova nota en la base de dades amb els valors que hem actualitzat
				dbNotes.insertNota(nota);															

				// Obtenir l'ID assignat a la nota inserida
				Integer idNota = dbNotes.retrieveIdNota(nota);
				nota.setId(idNota);

				//Recorrer la llista d'imatges que s'hi ha guardat (que pot estar buida) per guardar els seus paths a la DB
				Iterator<String> it = llistaImatges.iterator();
				AdjuntNota in;
				while(it.hasNext()) {
					in = new AdjuntNota();
					in.setNota(nota);
					in.setData(new Timestamp(System.currentTimeMillis()));
					try {
						// The image is moved out of the temp folder first, and its final path is
						// what gets stored. If the move throws, that attachment is skipped and the
						// loop carries on.
						in.setRuta(moureImatgeAlDirectori(it.next()));
						dbNotes.insertAdjuntNota(in);		
					} catch (Exception e) {
						Toast.makeText(estaActividad, "ERROR, CAN'T COPY FILE TO /imatges", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}

				}

				//Recorrer la llista de fitxers que s'hi ha guardat (que pot estar buida) per guardar els seus paths a la DB
				it = llistaFitxers.iterator();
				while(it.hasNext()) {
					in = new AdjuntNota();
					in.setNota(nota);
					in.setData(new Timestamp(System.currentTimeMillis()));
					try {
						// Files are moved to data/fitxers, not data/imatges, although the error
						// text names /imatges.
						in.setRuta(moureFitxerAlDirectori(it.next()));
						dbNotes.insertAdjuntNota(in);		
					} catch (Exception e) {
						Toast.makeText(estaActividad, "ERROR, CAN'T COPY FILE TO /imatges", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}
			} else if(bundle.getString("ID_NOTA") != null){
				Nota nota = new Nota();														// Crear un objecte nota
				nota.setId(Integer.valueOf(bundle.getString("ID_NOTA")));					// Establir el ID de la nota (pel update), que el bundle desa com a String
				nota.setColor(colorNota);													// Establir el color de la nota
				nota.setColorFons(colorFons);												// Establir el color de fons de la nota
				nota.setDataActualitzacio(new Timestamp(System.currentTimeMillis()));		// Establir la data d'actualitzacio a ara

				// Si el contingut del TextView "nom" es igual al text per defecte (s'utilitza si no s' ha afegit un nom)
				// insertar a la variable "nota" un String buit (ja que el nom per defecte no el guardem)
				if(nom.getText().toString().compareTo(estaActividad.getResources().getString(R.string.afegirNomNota)) == 0){
					nota.setNom("");
				} else {
					nota.setNom(nom.getText().toString());		// Desem com a nom de la nota el contingut del TexView Nom (el helper el passa com a parametre SQL)
				}

				// Si el contingut del TextView "contingutNota" es igual al text per defecte (s'utilitza si no s' ha afegit cap text a la nota)
				// insertar a la variable "nota" un String buit (ja que el contingut per defecte no el guardem)
				if(contingutNota.getText().toString().compareTo(estaActividad.getResources().getString(R.string.afegirTextNota)) == 0){
					nota.setContingut("");
				} else {
					nota.setContingut(contingutNota.getText().toString());		// Desem com a contingut de la nota el contingut de l'editText contingutNota
				}

				dbNotes.updateNota(nota);

				//Recorrer la llista d'imatges que s'hi ha guardat (que pot estar buida) per guardar els seus paths a la DB
				Iterator<String> it = llistaImatges.iterator();
				AdjuntNota in;
				while(it.hasNext()) {
					in = new AdjuntNota();
					in.setNota(nota);
					in.setData(new Timestamp(System.currentTimeMillis()));
					try {
						in.setRuta(moureImatgeAlDirectori(it.next()));
						dbNotes.insertAdjuntNota(in);		
					} catch (Exception e) {
						Toast.makeText(estaActividad, "ERROR, CAN'T COPY FILE TO /imatges", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}

				}

				//Recorrer la llista de fitxers que s'hi ha guardat (que pot estar buida) per guardar els seus paths a la DB
				it = llistaFitxers.iterator();
				while(it.hasNext()) {
					in = new AdjuntNota();
					in.setNota(nota);
					in.setData(new Timestamp(System.currentTimeMillis()));
					try {
						in.setRuta(moureFitxerAlDirectori(it.next()));
						dbNotes.insertAdjuntNota(in);		
					} catch (Exception e) {
						Toast.makeText(estaActividad, "ERROR, CAN'T COPY FILE TO /imatges", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}		
			}		
			
			// The temp folder is cleared only after both loops have moved the attachments out of
			// it. Running this earlier would delete files before they are moved.
			new Thread(new Runnable() {													
				public void run() {
					Utils.esborrarDirectoriTemporal(PACKAGE_NAME);							
				}
			}).start();
			
			// Only "LlistatNotes", "LlistatCategories" and "LlistatSubCategories" map to a
			// destination activity here.
			String pantallaAnterior = bundle.getString("PANTALLA_ANTERIOR");		// Obtenir el nom de la classe de l'activity anterior
			Intent intent = null;													// Declarar i inicialitzar a null la variable Intent

			bundle = new Bundle();
			bundle.putString("PANTALLA_ANTERIOR", "AfegirNota");
			
			if(pantallaAnterior.compareTo("LlistatNotes") == 0){
				// Si l'activity anterior a CrearNota es LlistatNotes, tornar a aquesta i desar el valor de subcategoria, si aquest no es null
				intent = new Intent(estaActividad, LlistatNotesActivity.class);
				if(subcategoria != null){
					bundle.putString("ID_SUBCATEGORIA", subcategoria.getId().toString());
				}
			} else if(pantallaAnterior.compareTo("LlistatCategories") == 0){
				// Si l'activity anterior a CrearNota es LlistatCategories, tornar a aquesta
				intent = new Intent(estaActividad, LlistatCategoriesActivity.class);
			} else if(pantallaAnterior.compareTo("LlistatSubCategories") == 0){
				// Si l'activity anterior a CrearNota es LlistatSubCategories, tornar a aquesta i desar el valor de categoria, si aquest no es null
				intent = new Intent(estaActividad, LlistatSubCategoriesActivity.class);
				if(categoria != null){
					bundle.putString("ID_CATEGORIA", categoria.getId().toString());
				}
			}
			intent.putExtras(bundle);		
			startActivity(intent);	
			finish();
		}
	}
}
