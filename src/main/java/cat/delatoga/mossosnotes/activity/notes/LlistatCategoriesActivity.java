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
import cat.delatoga.mossosnotes.core.notes.items.Categoria;
import cat.delatoga.mossosnotes.core.notes.items.ItemLListatNotes;
import cat.delatoga.mossosnotes.core.notes.items.Nota;
import cat.delatoga.mossosnotes.core.notes.items.SubCategoria;
import cat.delatoga.mossosnotes.core.notes.llistats.adapters.LlistaCategoriesAdapter;
import cat.delatoga.mossosnotes.database.NotesDBSQLLiteHelper;
import cat.delatoga.mossosnotes.personallayouts.TextProgressBar;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class LlistatCategoriesActivity extends ListActivity{

	
	/**
	 * This is the ad unit id passed to the AdMob banner that is built in onCreate.
	 */
	private String                     ID_APP_GOOGLE_ADMOB  =  Utils.ID_APP_GOOGLE_ADMOB;
	private Activity 		           estaActividad 		= this;

	private ArrayList<ItemLListatNotes> llista ;
	private LlistaCategoriesAdapter 	adapter;
	/**
	 * This is the number of notes per page, used both for the first load and for each later scroll
	 * load.
	 */
	private static int	 				ITEMS_PER_PAGINA 	= 50;

	private int 						paginaLlistatNotes     = 0;

	private int 						lastItemInList          = 0;
	private boolean  					carregantDades       = false;
	private View 						footerView;

	
	
	/*
	 * recuperar totes les categories de la base de dades
	 */
	private Cursor llegirCategoriesLlista() {
		
		NotesDBSQLLiteHelper dbNotes	=	new NotesDBSQLLiteHelper(this, null);
		
		Cursor cursor					=   dbNotes.llegirCategories();
		
		return cursor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

	    super.onCreate(savedInstanceState);

		setContentView(R.layout.llistat_notes_categories); 

		//crear espai per a publicitat de la xarxa adMob de googleADS 
		AdView adView = new AdView(this, AdSize.SMART_BANNER, ID_APP_GOOGLE_ADMOB);
		LinearLayout layout = (LinearLayout) findViewById(R.id.publiAdMob);
		layout.addView(adView);
		adView.bringToFront();
		adView.loadAd(new AdRequest());
			
		//imprimir informacio de la capçalera "NOTES"
		TextView tipus				=  	(TextView) findViewById(R.id.textInfo); 
		tipus.setText(getResources().getString(R.string.LlistaCategoria));
		
		Cursor c;
		
		c	=	llegirCategoriesLlista();
			
		llista		=	new ArrayList<ItemLListatNotes>();
					
		// Category rows come first in llista, then a single separator item, then the notes. The
		// adapter and the empty check below rely on this order.
		if (c != null && c.getCount()>0 && c.moveToFirst()){
	              
	            	do {
	            		
	            		ItemLListatNotes item     	= new ItemLListatNotes();
	            		
						item.setTipusCategoria();
						// Numeric columns are read as strings and parsed. A null or non-numeric
						// value throws here.
						item.setId(Integer.valueOf(c.getString(c.getColumnIndex("_id"))));
						item.setNom(c.getString(c.getColumnIndex("nom")));
						
						// Timestamp.valueOf needs the "yyyy-mm-dd hh:mm:ss[.f...]" form, and any
						// other stored format throws.
						item.setDataCreacio(Timestamp.valueOf(c.getString(c.getColumnIndex("data_creacio")))); //data creacio unformat "2007-05-07 13:12:01.010"
						item.setColor(Integer.valueOf(c.getString(c.getColumnIndex("color"))));
						item.setColorFons(Integer.valueOf(c.getString(c.getColumnIndex("color_fons"))));
						
						llista.add(item);
				    } while (c.moveToNext());
	            	
	    			c.close();
		} else {
			if (c!=null)
				c.close();
		}
		
		if (llista.isEmpty()==false){
			//obtenir la mida de l'array/categories trobat per fer-hi l'offset posterior
			llista.size();
		}
			
		//crear objecte per separar les categories de les notes
		ItemLListatNotes item     	= new ItemLListatNotes();
		item.setTipusCanviItem();
		llista.add(item);
						
		c	=	llegirNotesLlista(null, null, paginaLlistatNotes);
		
		
		if (c != null && c.getCount()>0 && c.moveToFirst()){
	              
	            	do {
	            		
	    				ItemLListatNotes item1     	= new ItemLListatNotes();
	    				
	    				item1.setTipusNota();
	    				item1.setId(Integer.valueOf(c.getString(c.getColumnIndex("_id"))));
	    				item1.setNom(c.getString(c.getColumnIndex("nom")));
	    				item1.setContingut(c.getString(c.getColumnIndex("contingut")));
	    				
	    				item1.setDataCreacio(Timestamp.valueOf(c.getString(c.getColumnIndex("data_creacio")))); //data creacio unformat "2007-05-07 13:12:01.010"
	    				item1.setColor(Integer.valueOf(c.getString(c.getColumnIndex("color"))));
	    				item1.setColorFons(Integer.valueOf(c.getString(c.getColumnIndex("color_fons"))));
	    				
	    				llista.add(item1);	            		
	            		
	    				
	            	} while (c.moveToNext());
	            	
	            	c.close();
		} else {
			c.close();
		}
			
		/* 
		 * la llista nomes conte el separador: no hi ha ni categories ni notes
		*/
		if (llista.size() <= 1){
			
			
			TextView t				=   (TextView)findViewById(R.id.mensaje);
			
			t.setText(getResources().getString(R.string.missatgeNOcategories));
			
		} else {
			
			footerView 		= 	getLayoutInflater().inflate(R.layout.llistat_footer, null, false);
			getListView().addFooterView(footerView);
			
			adapter 		= new LlistaCategoriesAdapter(this, llista);
			
			setListAdapter(adapter);
			
		}		
			
			
		/*
		 * Si anem a modificar o a crear una nota hi ha la opcio de pegar-la al directori arrel
		 * per aixo volem que el layout "menuEnganxar" estigui visible
		 */
		SharedPreferences pref 		= PreferenceManager.getDefaultSharedPreferences(this);
			
		LinearLayout enganxarLayout	=	(LinearLayout)findViewById(R.id.menuEnganxar);
			
		// The paste bar is shown only when both a stored action and a note id exist. The click
		// handler depends on this, because it parses ID_NOTA with no null check.
		if ((pref.getString("ACCIO_NOTA", null) != null) && (pref.getString("ID_NOTA", null) != null)){
			//mostrar el layout per fer-hi un "enganxar"
			enganxarLayout.setVisibility(View.VISIBLE);
		} else {
			enganxarLayout.setVisibility(View.GONE); // ocultar-lo
		}
	
		/*
		 * Funcio per enganxar una nota quan es vol crear o editar
		 */
		enganxarLayout.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View arg0) {
	        	 
	    		//obtenir informacio de lid i l'accio
	    		String accio				=	pref.getString("ACCIO_NOTA", null);
	    		Integer idNotaOrigen		=	Integer.valueOf(pref.getString("ID_NOTA", null));

	    		NotesDBSQLLiteHelper dbNotes	=	new NotesDBSQLLiteHelper(estaActividad, null);
	    		
	    		Nota n						=	dbNotes.retrieveNota(idNotaOrigen);
	    		
				//determinar si la accio ha sigut TALLAR o COPIAR
	    		if (accio.toLowerCase().compareTo("tallar")==0){
	    			
	    			//update nota, posar a null el camp "categoria_id"
	    			
		    		n.setCategoria(null);
		    		n.setSubCategoria(null);
		    		
					dbNotes.updateCategoriesISubcategoriesNota(n);

					enganxarLayout.setVisibility(View.GONE);
	    			
					//reiniciar parametres
					SaveSharedPreferences saveSP  = new SaveSharedPreferences(arg0.getContext());
					
					saveSP.removeAccioNota();
					saveSP.save();

	    		} else if (accio.toLowerCase().compareTo("copiar")==0){
	    			
					/*
					 * copiar la nota a la nova ubicacio, copiar-la a la base de dades, i copiar les imatges o fitxers associats
					 * a una nova carpeta 
					 * 
					 */
	    			
		    		Timestamp ara 	= 	new Timestamp(System.currentTimeMillis());
		    		
					Nota copia 		=	new Nota();
					
					copia.setCategoria(null); 				//posar a null pq destinacio és la carpeta arrel
					copia.setSubCategoria(null); 			//posar a null pq destinacio és la carpeta arrel
					copia.setColor(n.getColor());
					copia.setColorFons(n.getColorFons());
					copia.setContingut(n.getContingut());
					copia.setDataCreacio(ara);				//s'actualitza la data de creacio
					copia.setDataActualitzacio(ara);		//s'actualitza la data de modificacio
					copia.setNom(n.getNom());
					
					//inserir-la a la base de dades
					dbNotes.insertNota(copia);
					
					//recuperar la nota insertada amb el nou ID creat de la DB d'SQLITE
					Integer idNotaCreada	=	dbNotes.retrieveIdNota(copia);
					
					//assignar l'ID a l'objecte que hem de copiar
					copia.setId(idNotaCreada);
					
					//copiar els fitxers i les imatges i registrar-los a la taula "tAdjuntNotes" de la base de dades
					System.out.println("copiant notaaa amb id "+idNotaOrigen+"..... RESULTAT NOTA AMB ID:"+idNotaCreada);
					
					Cursor c =	dbNotes.llegirImatgesNota(idNotaOrigen);
					
					if (c != null && c.getCount()>0 && c.moveToFirst()){
			              
			            	do {
			            		
					    		// Each attachment takes its own timestamp, so two files copied in
					    		// the same note get different time-based names unless they are
					    		// copied within the same clock tick.
					    		Timestamp ara1 	= 	new Timestamp(System.currentTimeMillis());
			            		
			            		AdjuntNota in = new AdjuntNota();
			            		
			            		in.setNota(copia);
			            		in.setData(ara1);
			            		
			            	 	try {

									//copiar aqui el fitxer o la imatge
									File origen 	= new File(c.getString(c.getColumnIndex("ruta")));
									
									// The source path is split on the separator so that the folder
									// holding the file, its parent folder name and the file name
									// can be taken apart. For "/a/imatges/x.jpg" the tokens are a,
									// imatges, x.jpg: totalTokens is 3, so the second token gives
									// tipusFitxer and the third gives nomFitxer.
									StringTokenizer splitDir 		= new StringTokenizer(origen.getAbsolutePath(), File.separator);
									
									int totalTokens  				= splitDir.countTokens();
					    	 		int intexTipusFitxer = totalTokens-1;
					    	 		
					    	 		int count = 0;
					    	 		String tipusFitxer="";
					    	 		String nomFitxer="";
					    	 		String rutaDesti = "";
					    	 		
					    	 		while (splitDir.hasMoreTokens()){
					    	 			count 	= count	+1;
					    	 			String paraula 	=	splitDir.nextToken();
					    	 			
					    	 			if (count==intexTipusFitxer){
					    	 				
					    	 				tipusFitxer = paraula;
					    	 				
					    	 			} else if (count==totalTokens) {
					    	 				
					    	 				nomFitxer = paraula;
					    	 			}
					    	 			
					    	 			// Every token except the last is added back, so rutaDesti
					    	 			// is the source folder and the copy is written beside the
					    	 			// original. For "/a/imatges/x.jpg" rutaDesti becomes
					    	 			// "/a/imatges".
					    	 			if (count!=totalTokens){
					    	 				rutaDesti=rutaDesti+File.separator+paraula;
					    	 			}
					    	 		} 	
					    	 		
									//recuperar el nom formatejat de per a desar al directori corresponent
					    	 		
									String avui 		= 	String.format("%-23s", ara1).replace('.', '_');		//no accepta punts
									avui 				=	avui.replace(' ', '_');			//no accepta espais en blanc
									avui 				= 	avui.replace(':', '_');					//no accepta dos punts en versions anteriors al 3.0	
					    	 
					    	 		String nomFitxerDesti = "";
					    	 		
					    	 		// Files in the "imatges" folder get a new name built only from
					    	 		// the time. Other files keep their own name with the leading
					    	 		// time text swapped for the new one.
					    	 		if (tipusFitxer.compareTo("imatges")==0){
					    	 			
									    nomFitxerDesti = "image_"+avui+".jpg";
									    
					    	 		} else {
					    	 		
					    	 			//treure la fecha del nom del fitxer, ja que per desar-la en un DIR diferent  JA NO HI HAN REPETITS
					    	 			nomFitxerDesti = nomFitxer.substring(23, nomFitxer.length());
					    	 			
					    	 			if (nomFitxerDesti.charAt(0)==' ')
					    	 				nomFitxerDesti = nomFitxerDesti.substring(1, nomFitxerDesti.length());
						    	 		
										nomFitxerDesti   = avui+" "+nomFitxerDesti;
									    
					    	 		}
					    	 		
					    	 		
					    	 		File desti			= new File(rutaDesti+File.separator+
																   nomFitxerDesti);

					    	 		
									//create a customize dialog box with the different progress bar styles
									final Dialog dialog   				= new Dialog(estaActividad);
						
									dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
									
									LayoutInflater inflater 	= estaActividad.getLayoutInflater();
									View view1 					= inflater.inflate(R.layout.alertdialog_progressbar, null);
																	
									TextProgressBar progressBar = (TextProgressBar) view1.findViewById(R.id.progressbar_Horizontal);
									
									//boto de "CANCELAR"
									TextView btCancelarbarra 	= (TextView) view1.findViewById(R.id.BtnCancel);
									btCancelarbarra.setVisibility(View.GONE);

									
									dialog.setContentView(view1);

	
									dialog.setCancelable(true);
									dialog.setCanceledOnTouchOutside(false);
									
									dialog.show();


									//setup the input parameters in imutable object
									ParametresAsyncTask params =  new ParametresAsyncTask(estaActividad, dialog, (TextProgressBar) progressBar, origen, desti);
									
									//Call asynchronous task to really make the pop-up windows process files
									CopiarFitxersFromFileAsyncTask tascaAsincrona 		=  new CopiarFitxersFromFileAsyncTask();
									
									// get() waits until the copy task finishes, so the attachment
									// row below is only inserted after the copy has run.
									tascaAsincrona.execute(params).get();
									
									//registrar-la a la base de dades tAdjuntNotes		
									in.setRuta(desti.getAbsolutePath());
									
									// This point is reached only if nothing above threw. A file
									// that fails shows the toast and gets no tAdjuntNotes row, and
									// the loop moves on to the next attachment.
									dbNotes.insertAdjuntNota(in);
									
								} catch (Exception e) {
									Toast.makeText(estaActividad, "ERROR, CAN'T COPY FILE TO /imatges", Toast.LENGTH_SHORT).show();
									
									e.printStackTrace();
								}
								
			            	} while (c.moveToNext());
			            	
			    			c.close();
					} else {
						if (c!=null)
							c.close();
					}
	    		}
	    		
				// The screen is started again so that the list is read back from the database with
				// the pasted note in it. NO_HISTORY keeps this new instance off the back stack.
				Intent intent 	= new Intent(estaActividad, LlistatCategoriesActivity.class);
			    
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				
				Bundle bundle 	= new Bundle();
				
				bundle.putString("PANTALLA_ANTERIOR", "LlistatCategories");
				
				intent.putExtras(bundle);
						
			    startActivity(intent);
			    
			    finish();
	    		
	    	}
	    });
			
			
		enganxarLayout.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View arg0, MotionEvent arg1) {
				
				int accio 	= arg1.getAction();
				
				TextView t				=   (TextView)estaActividad.findViewById(R.id.TxTmenuEnganxar);
				
		        /**
		         * Track Metrics to convert from px to dp
		         */
				DisplayMetrics metrics 	= estaActividad.getResources().getDisplayMetrics();
		        
				// The text size is turned from pixels to dp so that it can be set back in dp. For
				// example 30px at a density of 2.0 gives 15dp, which becomes 14dp on press.
				float TextsizeDIP 		= t.getTextSize() / metrics.density;

				
				switch(accio){
				    case(MotionEvent.ACTION_DOWN):{
				    	
				    	t.setBackgroundDrawable(getResources().getDrawable(R.drawable.estilo_degradado_mini_calendar_apretado));

						t.setTextColor(estaActividad.getResources().getColor(R.color.CalendarMenuInferior));
						
						// Each press shrinks the text by 1dp and each release grows it by 1dp. A
						// cancelled gesture with no ACTION_UP leaves the text 1dp smaller.
						t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP -1f);
				        
						break;
				    }
				    	
				    case(MotionEvent.ACTION_UP):{
				    	
				    	t.setBackgroundDrawable(getResources().getDrawable(R.drawable.estilo_degradado_notes_pegar_button));
				    	
				    	t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP +1);
				    	
				    	t.setTextColor(estaActividad.getResources().getColor(R.color.White));
						
						break;
				    }
				}
				// Returning false lets the click listener still receive the tap after this
				// styling.
				return false;
			}
		});	
		
	    //Descarregar mes dades quan s'hagi realitzat el scroll vertical tota la llista fins avall de tot
		if (getListView() != null){
			getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
	
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
					// This is the index one past the last visible row. When it equals
					// totalItemCount, the list is scrolled to the bottom, footer included.
					lastItemInList = (firstVisibleItem + visibleItemCount);
					
					//obtenir el numero de registres per a saber si hem d'actualitzar o no la variable PAGINACIO
					NotesDBSQLLiteHelper dbNotes	=	new NotesDBSQLLiteHelper(estaActividad, null);
					int numeroNotes					=	dbNotes.llegirNumerodeNotes(null, null);	//nota retornada
					int numeroCategories			=	dbNotes.llegirNumerodeCategories();			//categoria retornada
					
					int totalItems 					=	numeroNotes + numeroCategories + 2;	//separador i peu de llista
					
					//check del darrer item visible i el nombre total d'items, si ja es mostren tots no cal paginar mes 
					if(lastItemInList==totalItemCount){   
				
						
						// carregantDades blocks a second page load while one is still running. The
						// check lastItemInList > 0 skips the first callback before any rows are
						// laid out.
						if (carregantDades==false && totalItems>lastItemInList && lastItemInList >0){	
							//carregar la pagina seguent de notes
		
							paginaLlistatNotes=paginaLlistatNotes+1;
		
							// footerView is created only when the list has more than the
							// separator. The loading check above assumes it exists.
							footerView.setVisibility(View.VISIBLE);
		
							new ActualitzarLlistatNotes().execute();   
							
						}
					}
				}
		
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {}
			});
		}
		
		/*
		 * crear una categoria nova
		 */
	    TextView btnCrearCat	=	(TextView)findViewById(R.id.afegir);
    	
		//redirigir al formulari de crear una nova categoria
    	btnCrearCat.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View arg0) {
        		
        		
    			//l'intent es per a redirigir cap a una altre activitat.
    			Intent intent = new Intent(estaActividad, CrearCategoriaActivity.class);
    			
	    		Bundle bundle = new Bundle();
	    		
	    		bundle.putString("PANTALLA_ANTERIOR", "LlistatCategories");
	    		
	    		intent.putExtras(bundle);
    				    
	    		startActivity(intent);
	    		
	    		finish();
	    		
	    		//fi redireccio a creacio de categoria
		      
        	}
        });
    	
    	
	    btnCrearCat.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View arg0, MotionEvent arg1) {
				
				int accio 	= arg1.getAction();
				
		        /**
		         * Track Metrics to convert from px to dp
		         */
				DisplayMetrics metrics 	= getApplicationContext().getResources().getDisplayMetrics();
		        
				float TextsizeDIP 		= btnCrearCat.getTextSize() / metrics.density;

				
				switch(accio){
				    case(MotionEvent.ACTION_DOWN):{
				    	
	
					        
				    	btnCrearCat.setBackgroundDrawable(getResources().getDrawable(R.drawable.estilo_degradado_mini_calendar_apretado));
				    	
				    	btnCrearCat.setTextColor(getResources().getColor(R.color.CalendarMenuInferior));

				    	btnCrearCat.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP -1f);
				        
						break;
				    }
				    	
				    case(MotionEvent.ACTION_UP):{
				    	
				    	btnCrearCat.setBackgroundDrawable(getResources().getDrawable(R.drawable.estilo_degradado_notes_menu_button));
				    	
				    	btnCrearCat.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP +1);
				    	
				    	btnCrearCat.setTextColor(getResources().getColor(R.color.White));
						
						break;
				    }
				}
				return false;
			}
		});	
	    
    	/*
    	 * crear una nota nova
    	 */
    	
	    TextView btnCrearNota	=	(TextView)findViewById(R.id.crearNota);
    	
		//redirigir al formulari de crear una nova nota
    	btnCrearNota.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View arg0) {
        		
        		
    			//l'intent es per a redirigir cap a una altre activitat.
    			Intent intent = new Intent(estaActividad, CrearNotaActivity.class);
    			
	    		Bundle bundle = new Bundle();
	    		
	    		bundle.putString("PANTALLA_ANTERIOR", "LlistatCategories");
	    		
	    		intent.putExtras(bundle);
    				    
	    		startActivity(intent);
	    		
	    		finish();
	    		
	    		//fi redireccio a creacio de nota
		      
        	}
        });
    	
    	
	    btnCrearNota.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View arg0, MotionEvent arg1) {
				
				int accio 	= arg1.getAction();
				
		        /**
		         * Track Metrics to convert from px to dp
		         */
				DisplayMetrics metrics 	= getApplicationContext().getResources().getDisplayMetrics();
		        
				float TextsizeDIP 		= btnCrearNota.getTextSize() / metrics.density;

				
				switch(accio){
				    case(MotionEvent.ACTION_DOWN):{
				    	
	
					        
				    	btnCrearNota.setBackgroundDrawable(getResources().getDrawable(R.drawable.estilo_degradado_mini_calendar_apretado));
				    	
				    	btnCrearNota.setTextColor(getResources().getColor(R.color.CalendarMenuInferior));

				    	btnCrearNota.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP -1f);
				        
						break;
				    }
				    	
				    case(MotionEvent.ACTION_UP):{
				    	
				    	btnCrearNota.setBackgroundDrawable(getResources().getDrawable(R.drawable.estilo_degradado_notes_menu_button));
				    	
				    	btnCrearNota.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP +1);
				    	
				    	btnCrearNota.setTextColor(getResources().getColor(R.color.White));
						
						break;
				    }
				}
				return false;
			}
		});	    	
	    
		/**
		 * imatge de retornar a la pantalla inicial
		 */
	
		RelativeLayout btnHome	=	(RelativeLayout)findViewById(R.id.logoImg);
	    
		//redireccionar tot clicant l'imatge 
	    btnHome.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {	    	
	 	    	
				Intent intent = new Intent(estaActividad, MenuPrincipalActivity.class);

			    startActivity(intent);
			    
			    finish();		
	    	}
	    });
    	
	    btnHome.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View arg0, MotionEvent arg1) {
				
				int accio 	= arg1.getAction();
				
				switch(accio){
				    case(MotionEvent.ACTION_DOWN):{
				    	
				    	btnHome.setBackgroundColor(getResources().getColor(R.color.CalendarMenuInferior));
						
						break;
				    }
				    	
				    case(MotionEvent.ACTION_UP):{
				    	
				    	btnHome.setBackgroundColor(getResources().getColor(R.color.Black));
						
						break;
				    }
				}
				return false;
			}
	    });
		
	}
	
		// recuperar l'informacio de les notes
		private Cursor llegirNotesLlista(Categoria cat, SubCategoria sub, int pagina) {
		
			// Each call opens a new helper. The returned cursor is closed by the caller.
			NotesDBSQLLiteHelper dbNotes	=	new NotesDBSQLLiteHelper(this, null);
			
			Cursor cursor					=   dbNotes.llegirNotes(cat, sub, pagina, ITEMS_PER_PAGINA);
			
			return cursor;
		
	}
	 
	@Override
	public void onBackPressed() {

		//vibrar el dispositiu
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		vibrator.vibrate(5L);
		
		Intent intent = new Intent(this, MenuPrincipalActivity.class);

		// CLEAR_TOP takes the user back to the existing main menu instance, if there is one,
		// instead of stacking another.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		startActivity(intent);

		finish();

		return;	
	}	
	
	
	/**
	 * Background Async Task to get the next page of notes from the DB
	 **/
	private class ActualitzarLlistatNotes extends AsyncTask<Void, Void, Boolean> {
	
		 ArrayList<ItemLListatNotes> llistaActualitzada;
		 
	       /**
		 * Before starting background thread
		 * mark that data is being loaded
		 * */
		@Override
		protected void onPreExecute() {

			// This runs on the UI thread before the background work starts, so the flag is set
			// before any further scroll callback can start another load.
			carregantDades 	    = true;
			
		}
	
		/**
		 * Getting information from DB
		 * */
		protected Boolean doInBackground(Void ... params) {
	
			//obtenir llista d'items per a la llista
			Cursor c =	llegirNotesLlista(null, null, paginaLlistatNotes);
			
			llistaActualitzada	=	new ArrayList<ItemLListatNotes>();
			
			if (c != null && c.getCount()>0 && c.moveToFirst()){
		              
		            	do {
		            		
		    				ItemLListatNotes item     	= new ItemLListatNotes();
		    				
		    				item.setTipusNota();
		    				item.setId(Integer.valueOf(c.getString(c.getColumnIndex("_id"))));
		    				item.setNom(c.getString(c.getColumnIndex("nom")));
		    				item.setContingut(c.getString(c.getColumnIndex("contingut")));
		    				
		    				item.setDataCreacio(Timestamp.valueOf(c.getString(c.getColumnIndex("data_creacio")))); //data creacio unformat "2007-05-07 13:12:01.010"
		    				item.setColor(Integer.valueOf(c.getString(c.getColumnIndex("color"))));
		    				item.setColorFons(Integer.valueOf(c.getString(c.getColumnIndex("color_fons"))));
		    				
		    				llistaActualitzada.add(item);	            		
		            		
		    				
		            	} while (c.moveToNext());
		            	
		            	c.close();
			} else {
				if (c!=null)
					c.close();
			}
			
			// This always returns true. An empty page only adds nothing to the list.
			return true;
		}
	/**
	 * After completing background task add the new notes to the list,
	 * refresh the adapter and hide the footer
	 * **/
		protected void onPostExecute(Boolean allOK) {

			if (allOK == true) {
				
				// The new items are added to the same list the adapter holds, so
				// notifyDataSetChanged is enough to show them. This runs on the UI thread.
				llista.addAll(llistaActualitzada);
				
				adapter.notifyDataSetChanged();
				
				llistaActualitzada = null;
				
				// The flag is cleared only in the success branch. The next page can load once this
				// one is appended.
				carregantDades = false;
				
				footerView.setVisibility(View.INVISIBLE);
			}
		}
	}

}
