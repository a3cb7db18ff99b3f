/*
 * Lists the events found between two dates for one type, reading them from the database fifty at a
 * time as the user scrolls to the end of the list. onCreate reads dataInici, dataFi and tipus from
 * the launching intent, fills the shared llista with page 0 and binds it to the adapter. The
 * scroll listener then advances paginaLlistatRecordatoris and starts ActualitzarLlistatCerca,
 * which appends the next page on the UI thread and clears the carregantDades flag that blocks
 * overlapping loads. A tap opens the event's text view, while a long press loads the event into
 * eDBSQLlh and opens a menu to view, edit or delete it. Back navigation depends on the
 * PANTALLA_ANTERIOR extra.
 */
package cat.delatoga.mossosnotes.activity.calendar;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cat.delatoga.mossosnotes.R;
import cat.delatoga.mossosnotes.activity.MenuPrincipalActivity;
import cat.delatoga.mossosnotes.core.Utils;
import cat.delatoga.mossosnotes.core.alarmservice.MyAlarmReceiver;
import cat.delatoga.mossosnotes.core.calendar.GestioCalendari;
import cat.delatoga.mossosnotes.core.llistaevents.adapters.ItemLlistatEvents;
import cat.delatoga.mossosnotes.core.llistaevents.adapters.LlistaEventsCercatsAdapter;
import cat.delatoga.mossosnotes.database.EventDBSQLLiteHelper;
import cat.delatoga.mossosnotes.wigdet.CalendariMiniWidget;
import cat.delatoga.mossosnotes.wigdet.EstadistiquesFullWidget;
import cat.delatoga.mossosnotes.wigdet.EstadistiquesMiniWidget;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.Date;

public class LlistaEventsCercatsActivity extends ListActivity implements OnTouchListener{
	
	/**
	 * Built in onCreate over llista, so any change to llista shows only after
	 * notifyDataSetChanged.
	 */
	private LlistaEventsCercatsAdapter adapter = null;
	/**
	 * Id of the last tapped or long-pressed row, read from its hidden idEvent view; the delete
	 * step reuses it both to reload the event and as the alarm request code.
	 */
	private String idItemSeleccionat = null;
	/**
	 * Holds the event last loaded by a click or long press; the options dialog reads its id and
	 * start date, so it must be loaded before crearDialogMenuOpcionsItemLlista runs.
	 */
	private EventDBSQLLiteHelper eDBSQLlh = null;
	private String ID_APP_GOOGLE_ADMOB = Utils.ID_APP_GOOGLE_ADMOB;
	/**
	 * Backing list shared with the adapter; page 0 is added in onCreate and later pages are
	 * appended by ActualitzarLlistatCerca.
	 */
	ArrayList<ItemLlistatEvents> llista = null;
	/**
	 * Loading indicator added as a list footer; it is made visible when a page load starts and
	 * hidden when that load ends.
	 */
	private View footerView;
	/**
	 * True from onPreExecute until onPostExecute of a page load, so onScroll does not start a
	 * second load for the same end of list.
	 */
	private boolean carregantDades = false;
	/**
	 * Zero-based page index passed to the database query; onScroll increments it before each
	 * background load, so the task reads the new page.
	 */
	private int paginaLlistatRecordatoris = 0;
	/**
	 * Page size passed to both the search query and, through the page index, to the paging of the
	 * results.
	 */
	private static int ITEMS_PER_PAGINA = 50;

	/**
	 * Set to this in onCreate; the two query helpers and the dialog handlers use it as their
	 * Context, so they must not run before that assignment.
	 */
	private Activity estaActividad=null;
	/**
	 * Search range and type, copied from the launching intent's extras and passed on to every
	 * activity opened from here so it can rebuild this search.
	 */
	private String dataInici = null;
	private String dataFi = null;
	private String tipus = null;
	
	// Cercar els recordatoris
	private Cursor cercarRecordatoris(String tipus, int paginaLlistatRecordatoris){
		
		// Returns a cursor over one page of matches; the caller must close it. When tipus equals
		// the codigEventsTots resource, "0" is passed as the type instead of the code itself.
		Cursor c= null;
		
		// A local helper shadows the field, so running a search never replaces the event the
		// dialog loaded into eDBSQLlh.
		EventDBSQLLiteHelper eDBSQLlh = new EventDBSQLLiteHelper(estaActividad,null);
		if ((tipus.compareTo(estaActividad.getResources().getString(R.string.codigEventsTots)))==0){
			c = eDBSQLlh.cercarEventsXDataITipus(dataInici,dataFi,"0",paginaLlistatRecordatoris,ITEMS_PER_PAGINA);	
		}else{
			c = eDBSQLlh.cercarEventsXDataITipus(dataInici,dataFi,tipus,paginaLlistatRecordatoris,ITEMS_PER_PAGINA);
		}
		return c;
	}
	

	// Contar el nombre de recordatoris
	private int contarRecordatoris(String tipus){
		
		// Counts all matches for the same range and type, applying the same codigEventsTots to "0"
		// substitution as cercarRecordatoris so both agree on the total.
		int r=0;
		
		EventDBSQLLiteHelper eDBSQLlh = new EventDBSQLLiteHelper(estaActividad,null);
		if ((tipus.compareTo(estaActividad.getResources().getString(R.string.codigEventsTots)))==0){
			r = eDBSQLlh.llegirNumerodeRecordatoris(dataInici,dataFi,"0");	
		}else{
			r = eDBSQLlh.llegirNumerodeRecordatoris(dataInici,dataFi,tipus);
		}
		return r;
	}
		
		
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	
    	// Sets up the banner, today's date header, the first page of results and all list and
    	// button listeners.
    	Cursor c= null;
    	
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.llista_events_cercats); 
		
		// Must be set before cercarRecordatoris below, which uses it as its Context.
		estaActividad = this;
		
		// Vista de AdMob
		AdView adView = new AdView(this, AdSize.SMART_BANNER, ID_APP_GOOGLE_ADMOB);  
		
		// The banner is created in code and placed inside the publiAdMob container from the
		// layout.
		LinearLayout layout = (LinearLayout) findViewById(R.id.publiAdMob); 
        
		layout.addView(adView);  
		
		adView.bringToFront(); 
		
		AdRequest request = new AdRequest();                                          
		adView.loadAd(request);  
		
		
		// Posem la data
		GestioCalendari cal = new GestioCalendari();
		// Header fields come from the deprecated Date getters: getMonth is zero-based and getYear
		// counts from 1900, hence the +1900 below.
		Date avui = cal.getAvui();
		TextView t = (TextView)findViewById(R.id.dataDia2);
		t.setText(String.valueOf(avui.getDate()));
		TextView t1 = (TextView)findViewById(R.id.dataNomDia2);
		t1.setText((String.valueOf(cal.getDiaSetmanaNomLlarg(avui.getDay(), this))).toUpperCase());
		TextView t2 = (TextView)findViewById(R.id.dataMes2);
		String nomMes = cal.getMes(avui.getMonth(), this);
		// Hem d'eliminar alguns texts que no ens interessen
		nomMes = nomMes.replace("d'", "");
		// Strips the Catalan "d'" and "de " prefixes so only the bare month name is shown in upper
		// case.
		nomMes = nomMes.replace("de ", "");
		t2.setText(nomMes.toUpperCase());  //.toUpperCase() <- es el que fa significar que tot surti en majuscula
		TextView t3 = (TextView)findViewById(R.id.dataAny2);
		t3.setText(String.valueOf(avui.getYear()+1900));
		
		
		// No null check: the launching intent is expected to carry dataInici, dataFi and tipus
		// extras.
		Bundle bundle = getIntent().getExtras();
		
		dataInici = bundle.getString("dataInici");
		dataFi = bundle.getString("dataFi");
		tipus = bundle.getString("tipus");
		
		TextView msg = (TextView) findViewById(R.id.dataE);
		msg.setText(getResources().getString(R.string.resultat));
		
		// Loads page 0; later pages come only from the scroll listener.
		c = cercarRecordatoris(tipus,paginaLlistatRecordatoris);
			
		llista = new ArrayList<ItemLlistatEvents>();
		ItemLlistatEvents item;
		
		// The cursor is turned into items and closed in both branches, so no cursor outlives this
		// block.
		if ((c != null) && (c.getCount()>0) && (c.moveToFirst())){
			
			do{	
				item = new ItemLlistatEvents();
				
				// The code assumes data_inici keeps the hour and minute at characters 11 to 15, so
				// substring(11,16) yields the "HH:mm" part shown as the row time.
				item.setHora(c.getString(c.getColumnIndex("data_inici")).substring(11,16));
				item.setDataInici(c.getString(c.getColumnIndex("data_inici")));
				item.setNom(c.getString(c.getColumnIndex("nom")));
				item.setTipus(c.getString(c.getColumnIndex("tipus")));
				item.setIdEvent(c.getString(c.getColumnIndex("_id")));
				
				llista.add(item);	
				
			}while (c.moveToNext());
			
			c.close();
		}else{
			
			if (c!=null){
				c.close();
			}
			
		}
		
		// The footer is added before setListAdapter; older Android versions reject a footer added
		// to a ListView after its adapter is set.
		if(getListView()!=null){
			// Quan arribem al final de la llista carregarem mes recordatoris, per fer-ho utilitzarem un TextView
	        // que anira incorporat a un layout
			footerView = ((LayoutInflater)this.getLayoutInflater()).inflate(R.layout.llistat_footer, null, false);
			 if (getListView()!=null){
				 getListView().addFooterView(footerView);
			 }
			
			// Single choice mode lets the list keep one selected row.
			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

			
		}
	
		// The adapter wraps llista itself, so pages appended later reach the screen through
		// notifyDataSetChanged.
		adapter = new LlistaEventsCercatsAdapter(this,llista); 
		setListAdapter(adapter);
			
		if (getListView()!=null){
			
			// Long press: reads the event id from the row, loads the event, opens the options
			// dialog and tints the pressed row.
			getListView().setOnItemLongClickListener(new OnItemLongClickListener() {   
				
				// Això es el mètode de pulsació llarga sobre un item de la llista
		         public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {

		        	 	// Each row carries its event id as text in the idEvent view; both
		        	 	// listeners read the id from there, not from the id argument.
		        	 	TextView idEvent = (TextView)view.findViewById(R.id.idEvent);
		        	 	idItemSeleccionat = (String)idEvent.getText();
		        	 	
		        	 	// Recuperem l'item de la llista, aixi tindrem acces a totes les seves dades
		        	 	eDBSQLlh = new EventDBSQLLiteHelper(view.getContext(),null);
	        			// Fills eDBSQLlh with the event so the dialog handlers can read its id and
	        			// start date.
	        			eDBSQLlh.retreiveObject(Integer.valueOf(idItemSeleccionat));
		            	
		        	 	crearDialogMenuOpcionsItemLlista();

		        		// getChildAt indexes the views currently on screen; when the row is not
		        		// found it returns null and the tint is skipped.
		        		RelativeLayout rl = (RelativeLayout)getListView().getChildAt(position);
		        		if (rl!=null){
		        			LinearLayout LL = (LinearLayout)rl.getChildAt(0);
		        			if (LL != null){
		        				LL.setBackgroundColor(estaActividad.getResources().getColor(R.color.GreyWhite));	
		        			}
		        		}
		        	 
		        	// Returning true marks the long press as consumed.
		        	return true;
		         }

		       });
			
			
			// Tap: opens the event's text view with its id, its date split into dia, mes and any,
			// and the search parameters, then closes this screen.
			getListView().setOnItemClickListener(new OnItemClickListener(){  
		         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		        	 Intent intent = new Intent(parent.getContext(),EventActivitySolTexte.class);
		        	 Bundle bundle = new Bundle(); 
		        	 bundle.putString("PANTALLA_ANTERIOR", "LlistatEventsDiaCercats");
		        	 TextView idEvent = (TextView)view.findViewById(R.id.idEvent);
		        	 idItemSeleccionat = (String)idEvent.getText();
		        	 eDBSQLlh = new EventDBSQLLiteHelper(parent.getContext(),null);
		        	 eDBSQLlh.retreiveObject(Integer.valueOf(idItemSeleccionat));
		             // The event id is taken from the reloaded record, not from the row text.
		             bundle.putString("ID_EVENT", (eDBSQLlh.getId()).toString()); 

		             // Characters 5 and 6 of the start date are the month; one is subtracted to
		             // make it zero-based, so "05" becomes 4.
		             bundle.putString("mes", String.valueOf(Integer.valueOf(eDBSQLlh.getDataInici().toString().substring(5,7))-1)); 
		             bundle.putString("any", eDBSQLlh.getDataInici().toString().substring(0,4)); 
				     bundle.putString("dia", eDBSQLlh.getDataInici().toString().substring(8,10)); 
				     // Passing the search range and type lets the next screen rebuild this list
				     // when it comes back.
				     bundle.putString("dataInici", dataInici); 
				     bundle.putString("dataFi", dataFi); 
				     bundle.putString("tipus", tipus); 
		        	 intent.putExtras(bundle); 
		        	 startActivity(intent); 
		        	 finish();
		     		}
		     	});
			
    		// Triggers the next page load when the user reaches the end and repaints the visible
    		// rows.
    		getListView().setOnScrollListener(new AbsListView.OnScrollListener(){

    			@Override public void onScroll(AbsListView view, int firstVisibleItem,  
    				int visibleItemCount, int totalItemCount) {
    				
    		          // Runs a count query on every scroll callback, which fires often while the
    		          // list moves.
    		          int nombreRecordatoris = contarRecordatoris(tipus);
    		    		
					// Cal mirar si hem arribat al final de la llista
    			     int lastInScreen = firstVisibleItem + visibleItemCount;  
    			     // totalItemCount includes the footer, so with 50 rows loaded it is 51; the
    			     // load starts when the last visible position reaches 51 and more than 51
    			     // matches exist, e.g. a count of 120.
    			     if((lastInScreen == totalItemCount) && (!(carregantDades)) && (nombreRecordatoris > lastInScreen)){  
    			       // With nothing on screen lastInScreen is 0 and no load is started.
    			       if (lastInScreen>0){  
    			    	   // The page index is increased before the task starts, so doInBackground
    			    	   // queries the new page.
    			    	   paginaLlistatRecordatoris = paginaLlistatRecordatoris + 1;  
    			    	   footerView.setVisibility(View.VISIBLE);
    			           new ActualitzarLlistatCerca().execute();  
    			       }  
    			    }  
    			     
    			     // Pintem la llista bé
            	     for(int i=0; i<visibleItemCount; i++){	
            	    	// Each row is wrapped in its own try so a failure on one child, such as a
            	    	// null view, is only printed and the rest are still painted.
            	    	try{
	            	    	 // Only children whose class is exactly RelativeLayout are painted; a
	            	    	 // view of any other class, including a subclass, is left alone.
	            	    	 if(getListView().getChildAt(i).getClass() == android.widget.RelativeLayout.class){
	            	    		 		RelativeLayout rl = (RelativeLayout)getListView().getChildAt(i);
	            	    		 		if (rl!=null){
	            	    		 			LinearLayout ll = (LinearLayout)rl.getChildAt(0);
		           		        			if (ll != null){
		           		        				((LinearLayout)rl.getChildAt(0)).setBackgroundColor(estaActividad.getResources().getColor(R.color.GreyWhite));
		           		        			}
	            	    		 		}
	            	    		 }
            	    	}catch(Exception e){
  	  					  System.out.println(" ERROOOOOOOOR onScroll -->" + e.getLocalizedMessage());
  	  				  }
            	     }
    			     
    			}

    			@Override public void onScrollStateChanged(AbsListView view, int scrollState) {
    			      
    				// Visible child count derived from adapter positions, e.g. first 10 and last
    				// 17 give 8 children to repaint.
    				int visibleChildCount   = (getListView().getLastVisiblePosition() - getListView().  
    						    getFirstVisiblePosition()) + 1;  
    				for(int i=0; i<visibleChildCount; i++){	
    					try{
        	    	    if(getListView().getChildAt(i).getClass() == android.widget.RelativeLayout.class){
    	    		 		RelativeLayout rl = (RelativeLayout)getListView().getChildAt(i);
    	    		 		if (rl!=null){
    	    		 			LinearLayout ll = (LinearLayout)rl.getChildAt(0);
        		        			if (ll != null){
        		        				((LinearLayout)rl.getChildAt(0)).setBackgroundColor(estaActividad.getResources().getColor(R.color.GreyWhite));
        		        			}
    	    		 		}
        	    		}
        	    	}catch(Exception e){
	  					  System.out.println(" ERROOOOOOOOR onScrollStateChanged -->" + e.getLocalizedMessage());
	  				  }
        	    	}	    
    			}  
    		}); 
		}
		
		TextView btnTornar = (TextView)findViewById(R.id.BtnTornar);
		// Back button runs the same logic as the system back key.
		btnTornar.setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {
        	   onBackPressed();
			}});
       // Returns false so the click listener still fires after the pressed look is applied.
       btnTornar.setOnTouchListener(new OnTouchListener(){

	   	   @Override
	   	   public boolean onTouch(View v, MotionEvent event) {
		   		  
					DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
					float Textsize = btnTornar.getTextSize();
					// Text size is converted from pixels to dip so it can be set back in dip: 42px
					// at density 3 gives 14dip, shown as 13dip while pressed and 15dip set on
					// release.
					float TextsizeDIP = (float)(Textsize/metrics.density);
					switch(event.getAction()){
	
					case MotionEvent.ACTION_DOWN:
					   btnTornar.setBackgroundDrawable(getResources().getDrawable(R.drawable.estilo_degradado_mini_calendar_apretado));
					   btnTornar.setTextColor(getResources().getColor(R.color.CalendarMenuInferior));
					   btnTornar.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP-1);
					   break;
	
					case MotionEvent.ACTION_UP:
					   btnTornar.setBackgroundDrawable(getResources().getDrawable(R.drawable.estilo_degradado_mini_calendar));
					   btnTornar.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP+1);
					   btnTornar.setTextColor(getResources().getColor(R.color.White));
					   break;
					}
	   		  
		      return false;
		      }
		     });
       
		RelativeLayout btnHome = (RelativeLayout)findViewById(R.id.logoImg);
		btnHome.setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {
        	   // Home button opens the main menu and closes this screen.
        	   Intent intent = new Intent(LlistaEventsCercatsActivity.this.estaActividad,MenuPrincipalActivity.class);
        		   	startActivity(intent);
        		   	finish();
			}});
       // Only the background colour changes on press and release; returning false keeps the click
       // listener working.
       btnHome.setOnTouchListener(new OnTouchListener(){

	   	   @Override
	   	   public boolean onTouch(View v, MotionEvent event) {
		   		  
					switch(event.getAction()){
	
					case MotionEvent.ACTION_DOWN:
					   btnHome.setBackgroundColor(getResources().getColor(R.color.CalendarMenuInferior));
					   break;
	
					case MotionEvent.ACTION_UP:
					   btnHome.setBackgroundColor(getResources().getColor(R.color.Black));
					   break;
					}
	   		  
		      return false;
		      }
		     });
	}

	
	
	/**
	 * Builds the long-press options dialog; every action reads the event that the long-press
	 * handler loaded into eDBSQLlh just before this call.
	 */
	private void crearDialogMenuOpcionsItemLlista(){
		
		final Dialog dialog = new Dialog(this);
		
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
	    
		View v = getLayoutInflater().inflate(R.layout.alertdialog_menu_llistat_cites, null);

		// A 40 ms vibration marks that the long press opened the menu.
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
	    vibrator.vibrate(40);   
	    
	    dialog.setContentView(v);
		dialog.setCancelable(true);
		dialog.show();
		
		// Cancel·lar
		final TextView t = (TextView) v.findViewById(R.id.cancel);
		// Cancel just closes the menu without changing anything.
		t.setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {
			    dialog.dismiss();
			}   
		   });
       // The option touch handlers shrink the text by 1dip on press and restore it on release,
       // returning false so the click still runs.
       t.setOnTouchListener(new OnTouchListener(){

	   	   @Override
	   	   public boolean onTouch(View v, MotionEvent event) {
		   		  
				DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
				float Textsize = t.getTextSize();
				float TextsizeDIP = (float)(Textsize/metrics.density);
				switch(event.getAction()){
       			
				case MotionEvent.ACTION_DOWN:
				   t.setBackgroundColor(getResources().getColor(R.color.BlauCalendari));
				   t.setTextColor(getResources().getColor(R.color.White));
				   t.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP-1);
				   break;
       			
				case MotionEvent.ACTION_UP:
				   t.setBackgroundColor(getResources().getColor(R.color.White));
				   t.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP+1);
				   t.setTextColor(getResources().getColor(R.color.Black));
				   break;
				}
		      return false;
		      }
		     });
       
		// Visualitzar
		final TextView t2 = (TextView) v.findViewById(R.id.visualitzar);
		// View: opens the event's text screen with this activity's own extras plus the event id,
		// then closes this screen.
		t2.setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {
			    dialog.dismiss();
			    Intent intent = new Intent(estaActividad,EventActivitySolTexte.class);
				// Reusing this activity's extras carries dataInici, dataFi and tipus along, so the
				// next screen can come back to this same search.
				Bundle bundle = estaActividad.getIntent().getExtras(); 
				bundle.putString("PANTALLA_ANTERIOR", "LlistatEventsDiaCercats");
				bundle.putString("ID_EVENT", (eDBSQLlh.getId()).toString()); 
				intent.putExtras(bundle); 
				startActivity(intent);
				finish();
			}   
		   });
       t2.setOnTouchListener(new OnTouchListener(){

   	   @Override
   	   public boolean onTouch(View v, MotionEvent event) {
	   		  
				DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
				float Textsize = t.getTextSize();
				float TextsizeDIP = (float)(Textsize/metrics.density);
				switch(event.getAction()){
   			
				case MotionEvent.ACTION_DOWN:
				   t2.setBackgroundColor(getResources().getColor(R.color.BlauCalendari));
				   t2.setTextColor(getResources().getColor(R.color.White));
				   t2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP-1);
				   break;
   			
				case MotionEvent.ACTION_UP:
				   t2.setBackgroundColor(getResources().getColor(R.color.White));
				   t2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP+1);
				   t2.setTextColor(getResources().getColor(R.color.Black));
				   break;
				}
	      return false;
	      }
	     });
       
		// Editar
		final TextView t3 = (TextView) v.findViewById(R.id.editar);
		t3.setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {
			    dialog.dismiss();
			    Intent intent = new Intent(estaActividad,EventActivity.class);
			    // NO_HISTORY keeps the edit screen out of the back stack once the user leaves it.
			    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				Bundle bundle = estaActividad.getIntent().getExtras(); 
				bundle.putString("PANTALLA_ANTERIOR", "LlistatEventsDiaCercats");
				bundle.putString("ACCIO", "UPDATE_EVENT");
				bundle.putString("ID_EVENT", (eDBSQLlh.getId()).toString()); 
				// Unlike the tap handler, these values come from Date getters: mes is already
				// zero-based and the year needs +1900.
				bundle.putString("dia", String.valueOf(eDBSQLlh.getDataInici().getDate())); 
				bundle.putString("mes", String.valueOf(eDBSQLlh.getDataInici().getMonth())); 
				bundle.putString("any", String.valueOf(eDBSQLlh.getDataInici().getYear()+1900)); 
				intent.putExtras(bundle); 
				startActivity(intent);
				finish();
			}   
		   });
       t3.setOnTouchListener(new OnTouchListener(){

   	   @Override
   	   public boolean onTouch(View v, MotionEvent event) {
	   		  
				DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
				float Textsize = t.getTextSize();
				float TextsizeDIP = (float)(Textsize/metrics.density);
				switch(event.getAction()){
   			
				case MotionEvent.ACTION_DOWN:
				   t3.setBackgroundColor(getResources().getColor(R.color.BlauCalendari));
				   t3.setTextColor(getResources().getColor(R.color.White));
				   t3.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP-1);
				   break;
   			
				case MotionEvent.ACTION_UP:
				   t3.setBackgroundColor(getResources().getColor(R.color.White));
				   t3.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP+1);
				   t3.setTextColor(getResources().getColor(R.color.Black));
				   break;
				}
	      return false;
	      }
	     });
       
		// Esborrar
		final TextView t4 = (TextView) v.findViewById(R.id.esborrar);
		// Delete: closes the menu and asks for confirmation in a second dialog before anything is
		// removed.
		t4.setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {
        	   
        	   // Fins que no es CONFIRMI l'operació no s 'esborra l'event
        	   
 			    dialog.dismiss();
 			    
				final Dialog dialog1 = new Dialog(estaActividad);
			    dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE); 	
			    
				View view1 = estaActividad.getLayoutInflater().inflate(R.layout.alertdialog_confirmacio, null); 
			    dialog1.setContentView(view1);
				dialog1.setCancelable(true);
				dialog1.show();
				
				final TextView msg = (TextView) view1.findViewById(R.id.mensaje);
				msg.setText(estaActividad.getResources().getString(R.string.informacioEsborrar));
				
				final TextView t = (TextView) view1.findViewById(R.id.BtnOk);
				t.setOnClickListener(new View.OnClickListener() {
		           public void onClick(View v) {
		        	   
			    			// On confirm the event is reloaded by idItemSeleccionat and deleted,
			    			// then the widgets, the alarm and this list are refreshed.
			    			dialog1.dismiss();
				        	eDBSQLlh.retreiveObject(Integer.valueOf(idItemSeleccionat));
				            eDBSQLlh.delete();
				            
				            // Widget Calendari
			  		    	Intent intentUpdateWidget = new Intent(estaActividad,CalendariMiniWidget.class);
			  		    			// Each widget provider gets an update broadcast carrying the
			  		    			// ids of all its placed instances, so every copy redraws
			  		    			// without the deleted event.
			  		    			intentUpdateWidget.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			  		    			int[] ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), CalendariMiniWidget.class));
			  		    				intentUpdateWidget.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
			  		    								sendBroadcast(intentUpdateWidget);		            
				            
				           // Widget Estadístiques Mini
			  		    	Intent intentUpdateWidget3 = new Intent(estaActividad,EstadistiquesMiniWidget.class);
			  		    			intentUpdateWidget3.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			  		    			ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), EstadistiquesMiniWidget.class));
			  		    				intentUpdateWidget3.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
			  		    								sendBroadcast(intentUpdateWidget3);
			  		    								
				           // Widget Estadístiques complet
			  		    	Intent intentUpdateWidget6 = new Intent(estaActividad,EstadistiquesFullWidget.class);
			  		    			intentUpdateWidget6.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			  		    			ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), EstadistiquesFullWidget.class));
			  		    				intentUpdateWidget6.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
			  		    								sendBroadcast(intentUpdateWidget6);
			  		    				
				            // Esborrem l'alarma associada al recordatori
						    Intent myIntent = new Intent(estaActividad, MyAlarmReceiver.class);
						    // AlarmManager cancels an alarm only when the PendingIntent matches,
						    // so it is rebuilt with the same receiver intent and the event id as
						    // request code.
						    PendingIntent pendingIntent = PendingIntent.getBroadcast(estaActividad,  Integer.valueOf(idItemSeleccionat), myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						    AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);      
						    alarmManager.cancel(pendingIntent);  
						    
			            	// Restarts this activity with the same extras so the list reloads from
			            	// page 0 without the deleted row.
			            	Intent intent = new Intent(estaActividad,LlistaEventsCercatsActivity.class);
				        	intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				        	// PANTALLA_ANTERIOR is overwritten here, so back from the restarted
				        	// list opens CalendarActivity instead of the default back action.
				        	Bundle bundle = estaActividad.getIntent().getExtras(); 
				        	bundle.putString("PANTALLA_ANTERIOR", "LlistatEventsDiaCercats");
				    		intent.putExtras(bundle); 
				    		startActivity(intent);
				    		finish();
		           }
		      });
		      t.setOnTouchListener(new OnTouchListener(){

	   		   @Override
	   		   public boolean onTouch(View v, MotionEvent event) {
		   			  
					DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
					float Textsize = t.getTextSize();
					float TextsizeDIP = (float)(Textsize/metrics.density);
					switch(event.getAction()){
		   			
					case MotionEvent.ACTION_DOWN:
					   t.setBackgroundColor(getResources().getColor(R.color.BlauCalendari));
					   t.setTextColor(getResources().getColor(R.color.White));
					   t.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP-1);
					   break;
		   			
					case MotionEvent.ACTION_UP:
					   t.setBackgroundColor(getResources().getColor(R.color.White));
					   t.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP+1);
					   t.setTextColor(getResources().getColor(R.color.Black));
					   break;
					}
		      return false;
		      }
		     });
		
		      // Cancel in the confirmation dialog only closes it; the event stays untouched.
		      final TextView t5 = (TextView) view1.findViewById(R.id.BtnCancel);
		      t5.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v5) {
			        dialog1.dismiss();
				 }   
			   });
		      t5.setOnTouchListener(new OnTouchListener(){

		   		   @Override
		   		   public boolean onTouch(View v, MotionEvent event) {
			   			  
							DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
							float Textsize = t5.getTextSize();
							float TextsizeDIP = (float)(Textsize/metrics.density);
							switch(event.getAction()){
				   			
							case MotionEvent.ACTION_DOWN:
							   t5.setBackgroundColor(getResources().getColor(R.color.BlauCalendari));
							   t5.setTextColor(getResources().getColor(R.color.White));
							   t5.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP-1);
							   break;
				   			
							case MotionEvent.ACTION_UP:
							   t5.setBackgroundColor(getResources().getColor(R.color.White));
							   t5.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP+1);
							   t5.setTextColor(getResources().getColor(R.color.Black));
							   break;
							}
		      return false;
		      }
		     });
			}   
		   });
       t4.setOnTouchListener(new OnTouchListener(){
   	   @Override
   	   public boolean onTouch(View v, MotionEvent event) {
	   		  
				DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
				float Textsize = t.getTextSize();
				float TextsizeDIP = (float)(Textsize/metrics.density);
				switch(event.getAction()){
   			
				case MotionEvent.ACTION_DOWN:
				   t4.setBackgroundColor(getResources().getColor(R.color.BlauCalendari));
				   t4.setTextColor(getResources().getColor(R.color.White));
				   t4.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP-1);
				   break;
   			
				case MotionEvent.ACTION_UP:
				   t4.setBackgroundColor(getResources().getColor(R.color.White));
				   t4.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP+1);
				   t4.setTextColor(getResources().getColor(R.color.Black));
				   break;
				}
	      return false;
	      }
	     });
		
		
}
	
	
	/**
	 * Short vibration, then either the normal back action or a jump to the calendar for the
	 * current month, depending on where this screen was opened from.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onBackPressed() {
		
	      Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
	      vibrator.vibrate(5);
	      
		  Bundle bundle = (Bundle) getIntent().getExtras();
    
		  // Only VistaMes, VisualitzarEstadistiques and CercarEvents as the previous screen lead
		  // to the default back action; any other or missing value goes to CalendarActivity.
		  if ((bundle.getString("PANTALLA_ANTERIOR")!=null) &&
				  ((bundle.getString("PANTALLA_ANTERIOR").compareTo("VistaMes")==0) || 
	    			  (bundle.getString("PANTALLA_ANTERIOR").compareTo("VisualitzarEstadistiques")==0) ||
		    			  (bundle.getString("PANTALLA_ANTERIOR").compareTo("CercarEvents")==0))){
        	
	    		  super.onBackPressed();
        	
		  }else{
               // NO_HISTORY keeps the calendar opened here out of the back stack once the user
               // leaves it.
               Intent intent = new Intent(this, CalendarActivity.class); 
               intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
               GestioCalendari cal = new GestioCalendari();
               Date avui = cal.getAvui();
               // The calendar gets this activity's extras with PANTALLA_ANTERIOR set to
               // CercarEvents, plus the current zero-based month and the full year.
               bundle.putString("PANTALLA_ANTERIOR", "CercarEvents");
               bundle.putString("mes", String.valueOf(avui.getMonth()));   
               bundle.putString("any", String.valueOf(avui.getYear()+1900));      	     
               intent.putExtras(bundle);
               startActivity(intent);
               finish();
		  }		
	}

	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
	return false;
	}
	
	
	// AsyncTask - Per recarregar la llista
		
		private class ActualitzarLlistatCerca extends AsyncTask<Void, Void, Boolean>{    
			
			/**
			 * Loads the page in paginaLlistatRecordatoris off the UI thread into its own list, and
			 * merges it into llista only in onPostExecute on the UI thread.
			 */
			ArrayList<ItemLlistatEvents> llistaActualitzada;
		        /**
		         * Runs on the UI thread before the query, so the flag is set before onScroll can
		         * check it again.
		         */
		        @Override  protected void onPreExecute() {  
		          carregantDades = true;  
		        } 
		        @SuppressWarnings("deprecation")
				@Override  protected Boolean doInBackground(Void... params) {  
		        
		          // En aquest punt recarreguem amb els elements de la pagina actual
		          
		          Cursor c= null;
			  		  
		    	  // Reads tipus and the page index the scroll listener has just increased, and
		    	  // builds items the same way as onCreate.
		    	  c = cercarRecordatoris(tipus,paginaLlistatRecordatoris);
			
		  		  llistaActualitzada = new ArrayList<ItemLlistatEvents>();
		  		  ItemLlistatEvents item;
		  		
		  			if ((c != null) && (c.getCount()>0) && (c.moveToFirst())){
		  			
		  				do{	
		  					item = new ItemLlistatEvents();
		  				
		  					item.setHora(c.getString(c.getColumnIndex("data_inici")).substring(11,16));
		  					item.setDataInici(c.getString(c.getColumnIndex("data_inici")));
		  					item.setNom(c.getString(c.getColumnIndex("nom")));
		  					item.setTipus(c.getString(c.getColumnIndex("tipus")));
		  					item.setIdEvent(c.getString(c.getColumnIndex("_id")));
		  				
		  					llistaActualitzada.add(item);	
		  				
		  				}while (c.moveToNext());
		  			
		  				c.close();
		  			}else{
			  			
		  				if (c!=null){
		  					c.close();
		  				}
			  			
		  			}
		          
		          // Always reports success, including when the page came back empty.
		          return true;  
		          
		        }    
		        @Override  protected void onPostExecute(Boolean allOK) {    
		        
		        	if (allOK){   
			        	   
			        	   // Appending on the UI thread keeps llista and the adapter in step;
			        	   // notifyDataSetChanged then draws the new rows.
			        	   llista.addAll(llistaActualitzada); 
			        	        				       
				           adapter.notifyDataSetChanged(); //notification de UI thread  
				           
				           llistaActualitzada = null;
				           
				           // Clearing the flag here lets the next end-of-list scroll start another
				           // page load.
				           carregantDades = false;
				           
				           footerView.setVisibility(View.INVISIBLE); //amaguem el footer  
		         }  
		       }  
		     };  
		

}
