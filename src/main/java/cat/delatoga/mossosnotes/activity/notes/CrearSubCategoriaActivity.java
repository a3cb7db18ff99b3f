/*
 * Lets the user create or edit a subcategory inside a category chosen earlier, then save it to the
 * SQLite notes database. onCreate reads the category id, and optionally a subcategory id, from the
 * intent extras and loads both through NotesDBSQLLiteHelper. The colour dialog writes the chosen
 * pair of colours into the shared fields colorNota and colorFons, which the save handler later
 * copies into the stored subcategory. Save, cancel and the hardware back button each finish this
 * screen and open LlistatSubCategoriesActivity with the parent category id, so the list shows the
 * result.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cat.delatoga.mossosnotes.R;
import cat.delatoga.mossosnotes.core.notes.ColorsGridAdapter;
import cat.delatoga.mossosnotes.core.notes.ItemColorGrid;
import cat.delatoga.mossosnotes.core.notes.items.Categoria;
import cat.delatoga.mossosnotes.core.notes.items.SubCategoria;
import cat.delatoga.mossosnotes.database.NotesDBSQLLiteHelper;

import java.sql.Timestamp;
import java.util.ArrayList;

public class CrearSubCategoriaActivity extends Activity
{
	/***********************************************************************************
	 * Atributs
	 **********************************************************************************/
	private Activity estaActividad = this;
	/**
	 * Current accent colour of the subcategory, shared by onCreate, the colour dialog and the save
	 * handler; what it holds when Guardar is pressed is what gets stored.
	 */
	private int colorNota;
	/**
	 * Current background colour, paired with colorNota; the two always change together.
	 */
	private int colorFons;
	/**
	 * Parent category, loaded once in onCreate; save, cancel and back all need it non-null to send
	 * its id back to the list screen.
	 */
	Categoria categoria;
	private TextView txtGuardar, txtCancelar;
	
	
	/***********************************************************************************
	 * Crea les nostres classes Database i retorna el OBJECTE desitjat
	 **********************************************************************************/
	private Categoria llegirCategoria(Integer id)
	{
		// Each read builds a fresh helper with null as its second argument, so no helper instance
		// is kept between calls.
		NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(this, null);
		return dbNotes.retrieveCategoria(id);
	}
	private SubCategoria llegirSubCategoria(Integer id)
	{
		NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(this, null);
		return dbNotes.retrieveSubCategoria(id);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crear_notes_subcategoria);
		// Precondition: the extras must include ID_CATEGORIA as a decimal string, otherwise
		// parsing it below fails before the screen is usable.
		Bundle bundle = getIntent().getExtras();

		
		//Recupero el id_categoria i llegeixo l'objecte de la base de dades
		Integer idCategoria = Integer.valueOf(bundle.getString("ID_CATEGORIA"));
		categoria = llegirCategoria(idCategoria);
		//Pongo el color a la categoria
		TextView cat1 = (TextView) findViewById(R.id.txtCategoria);
		// The category label is drawn in the category's own colour so the user sees which parent
		// the subcategory belongs to.
		cat1.setTextColor(categoria.getColor());
		cat1.setText(categoria.getNom());
		
		//Declaro i obtinc els buttons de la pantalla
		ImageButton btnGuardar = (ImageButton) findViewById(R.id.Guardar);
		ImageButton btnCancelar = (ImageButton) findViewById(R.id.Cancelar);  
		RelativeLayout btnColors = (RelativeLayout) findViewById(R.id.escollirColor);
		final TextView nom = (TextView) findViewById(R.id.nomCat);
		txtGuardar = (TextView) findViewById(R.id.txtGuardar);
		txtCancelar = (TextView) findViewById(R.id.txtCancelar);
		
		//Colors per defecte de la subcategoria
		colorNota = Color.parseColor("#FFD800");
		// These defaults match the first palette entry and the dialog's default case, so a new
		// subcategory starts with that pair.
		colorFons = Color.parseColor("#FAFAD2");	
		
		//Si rebem una subcategoria llegeixo les seves dades per mostrarles en pantalla
		if(bundle.getString("ID_SUBCATEGORIA") != null)
		{
			// Edit mode: the stored colours overwrite the defaults, so pressing Guardar without
			// opening the dialog keeps the existing colours.
			Integer idSubCategoria = Integer.valueOf(bundle.getString("ID_SUBCATEGORIA"));
			SubCategoria subcat = llegirSubCategoria(idSubCategoria);
			nom.setText(subcat.getNom());
			colorNota = subcat.getColor();
			colorFons = subcat.getColorFons();
			// Preview the loaded colours on the screen background and on the colour square, as the
			// dialog does after a pick.
			RelativeLayout fonsNota = (RelativeLayout) estaActividad.findViewById(R.id.MainCategoria);
			fonsNota.setBackgroundColor(subcat.getColorFons());
			TextView cuadroColor = (TextView) estaActividad.findViewById(R.id.ColorCat);
			cuadroColor.setBackgroundColor(subcat.getColor());
		}
		
		
		
		//Boto COLORS
		btnColors.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
            	crearDialogMenuColors();
            }
        });
        // Pressed-state feedback only: returning false leaves the event unconsumed, so the click
        // listener above still opens the dialog.
        btnColors.setOnTouchListener(new View.OnTouchListener() {
        	   public boolean onTouch(View v, MotionEvent event)
        	   {
        		   TextView colorPosterior = (TextView) estaActividad.findViewById(R.id.col);
        	      switch (event.getAction())
        	      {        	        
        	        case MotionEvent.ACTION_DOWN:
        	        	colorPosterior.setBackgroundColor(estaActividad.getResources().getColor(R.color.BlauCalendari));
        	           break;
        	        case MotionEvent.ACTION_UP:
        	        	colorPosterior.setBackgroundColor(estaActividad.getResources().getColor(R.color.Chocolate));
        	           break;
        	      }
        	      return false;
        	   }
        });
		
		//Boto Guardar		
        btnGuardar.setOnClickListener(new View.OnClickListener() {
            // Builds a full subcategory for insertion, then decides between update and insert from
            // the ACCIO extra.
            public void onClick(View v) 
            {            	
            	//Preparo la subcategoria per guardarla a la Base de dades 
            	SubCategoria subcat = new SubCategoria();
            	// The name is stored as typed: the database helper binds it as an SQL parameter.
            	subcat.setNom(nom.getText().toString());
            	// The creation time and parent category are set here but used only on the insert
            	// path.
            	subcat.setDataCreacio(new Timestamp(System.currentTimeMillis()));
            	subcat.setColor(colorNota);
            	subcat.setColorFons(colorFons);
            	subcat.setCategoria(categoria);
            	
                //Guardo a la Base de dades                 
                NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(estaActividad, null);
                
                
                Bundle bundle = getIntent().getExtras();
                //Si estem en el cas d'update reemplazem l'existent
                if(bundle.getString("ACCIO") != null && bundle.getString("ACCIO").compareTo("UPDATE") == 0)
                {
                	if(bundle.getString("ID_SUBCATEGORIA") != null)
                	{
                		// The update object carries only id, name and the two colours, so category
                		// and creation date are not sent; with ACCIO UPDATE but no id, nothing is
                		// written, yet the screen still navigates back.
                		SubCategoria subc = new SubCategoria();
                		subc.setId(Integer.valueOf(bundle.getString("ID_SUBCATEGORIA")));
                		subc.setNom(nom.getText().toString());
                		subc.setColor(colorNota);
                		subc.setColorFons(colorFons);
                		dbNotes.updateSubCategoria(subc);
                	}
                }
                //Insereixo la nova subcategoria
                else
                {
                	dbNotes.insertSubCategoria(subcat);
                }
                
                //Retrocedim a l'anterior activity on podrem veure les subcategories
                Intent intent = new Intent(estaActividad, LlistatSubCategoriesActivity.class);
                Bundle bun = new Bundle();
                bun.putString("PANTALLA_ANTERIOR", "AfegirSubCategoria");
                bun.putString("ID_CATEGORIA", categoria.getId().toString());
                intent.putExtras(bun);
                startActivity(intent);
                // finish removes this screen, so back from the list does not return to the form.
                finish(); 
            }
        });	
        //Boto Guardar ONTOUCH  
        btnGuardar.setOnTouchListener(new View.OnTouchListener() {
     	   public boolean onTouch(View v, MotionEvent event)
     	   {
     		   //Obtinc la mida del textview
     		   DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics(); 
     	       // getTextSize returns pixels; dividing by density gives dp, e.g. 32 px at density
     	       // 2.0 is 16 dp, shrunk to 14 dp on press and, recomputed from 14, grown back to 16
     	       // dp on release.
     	       float TextsizeDIP = txtGuardar.getTextSize()/metrics.density;
     	       
     	      switch (event.getAction())
     	      {
     	        case MotionEvent.ACTION_DOWN:
     	        	 txtGuardar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP-2);
                 	 txtGuardar.setTextColor(getResources().getColor(R.color.CalendarMenuInferior));
     	           break;
     	        case MotionEvent.ACTION_UP:
     	        	 txtGuardar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP+2);
                 	 txtGuardar.setTextColor(getResources().getColor(R.color.White));
     	           break;
     	      }
     	      // Returning false lets the click listener still fire after this visual feedback.
     	      return false;
     	   }
       });
        
        //Boto Cancelar
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) 
            {
            	//Retrocedim a l'anterior activity on podrem veure les subcategories
                Intent intent = new Intent(estaActividad, LlistatSubCategoriesActivity.class);
                Bundle bundle = new Bundle();
                // Cancel sends the same extras as save, but with PANTALLA_ANTERIOR set to
                // "AfegirCategoria", and nothing is written to the database.
                bundle.putString("PANTALLA_ANTERIOR", "AfegirCategoria");
                bundle.putString("ID_CATEGORIA", categoria.getId().toString());
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });		
        //Boto Cancelar ONTOUCH
        btnCancelar.setOnTouchListener(new View.OnTouchListener() {
     	   public boolean onTouch(View v, MotionEvent event)
     	   {
     		   //Obtinc la mida del textview
     		   DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics(); 
     	       // Same dp conversion and press/release resizing as for the save label.
     	       float TextsizeDIP = txtCancelar.getTextSize()/metrics.density;
     	       
     	      switch (event.getAction())
     	      {
     	        case MotionEvent.ACTION_DOWN:
     	        	 txtCancelar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP-2);
                 	 txtCancelar.setTextColor(getResources().getColor(R.color.CalendarMenuInferior));
     	           break;
     	        case MotionEvent.ACTION_UP:
     	        	 txtCancelar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP+2);
                 	 txtCancelar.setTextColor(getResources().getColor(R.color.White));
     	           break;
     	      }
     	      return false;
     	   }
       });
	}
	
	private void crearDialogMenuColors()
	{
		//Es crea el dialog 
		final Dialog dialog = new Dialog(this);
		// The title bar is removed because the inflated layout supplies its own title view, set
		// just below.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 //Inflo la vista del dialog
        View view = getLayoutInflater().inflate(R.layout.alertdialog_notes_colors, null);
		dialog.setContentView(view);		
		dialog.setCancelable(true);
		dialog.show();
	    //Seteo el Titol del dialog
		TextView titol = (TextView) view.findViewById(R.id.titol);
		titol.setText(getResources().getString(R.string.escollirColorSubCat));
		
		//Inicialitzo el grid i la seva llista d'items
        ItemColorGrid item;
        // The grid needs nine items, one per palette case in the click handler; all are built with
        // the same string, so the colours come from the adapter and layout, not from the items.
        ArrayList<ItemColorGrid> llista = new ArrayList<ItemColorGrid>();
        //Li afegeixo els items
        for(int i = 0; i<9; i++)
        {
        	item = new ItemColorGrid("blau");
        	llista.add(item);
        }
        //Declaro el grid de colors
        GridView gridColors = (GridView)view.findViewById(R.id.gridColors);
        //Declaro i inicialitzo l'adaptador
        ColorsGridAdapter adaptador = new ColorsGridAdapter(this, llista);
        // The order of cells in the adapter defines the position numbers the click handler maps to
        // colours.
        gridColors.setAdapter(adaptador);
        
        gridColors.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {           
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        	{
                // Each position from 0 to 8 sets a fixed accent/background pair; e.g. tapping the
                // fourth cell gives position 3 and its pair.
                switch (position)
                {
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
                // With nine items this case is not reached; it falls back to the same pair as
                // position 0.
                default:
                	colorNota = Color.parseColor("#FFD800");
                	colorFons = Color.parseColor("#FAFAD2");
                    break;
                }  
                
                //Canvio el color de fons
                RelativeLayout fonsNota = (RelativeLayout) estaActividad.findViewById(R.id.MainCategoria);
                // Refresh the preview right away; the choice is only stored when Guardar is
                // pressed.
                fonsNota.setBackgroundColor(colorFons);
                TextView cuadroColor = (TextView) estaActividad.findViewById(R.id.ColorCat);
                cuadroColor.setBackgroundColor(colorNota);
                // Closing the dialog after one pick; cancelling it with back leaves the previous
                // colours unchanged.
                dialog.dismiss();
            }
        });
	}
	
	
	@Override
	public void onBackPressed()
	{
		//Accio del boto Back del mobil
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// A 5 ms vibration as tactile feedback before leaving.
		v.vibrate(5);
		
		// Back behaves like Cancelar: it opens the list with the category id and the same
		// "AfegirCategoria" marker, and saves nothing.
		Intent intent = new Intent(this, LlistatSubCategoriesActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("PANTALLA_ANTERIOR", "AfegirCategoria");
		bundle.putString("ID_CATEGORIA", categoria.getId().toString());
        intent.putExtras(bundle);
        startActivity(intent);
        finish(); 
	}
	
}
