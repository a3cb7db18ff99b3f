/*
 * Backs a list of notes on an Android screen, builds one row per note, and handles what happens
 * when a row is tapped or long-pressed. A tap opens the note in a viewer screen. A long press
 * opens an options dialog with these actions: cancel, view, edit, delete with a confirmation,
 * copy, and cut. State passes from the row listeners to the dialog through the fields
 * idItemSeleccionat and info, so a long press must set both before the dialog reads them. Every
 * action that leaves the screen starts another activity with a Bundle of string extras, then
 * finishes the current activity.
 */
package cat.delatoga.mossosnotes.core.notes.llistats.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cat.delatoga.mossosnotes.R;
import cat.delatoga.mossosnotes.activity.notes.CrearNotaActivity;
import cat.delatoga.mossosnotes.activity.notes.LlistatNotesActivity;
import cat.delatoga.mossosnotes.activity.notes.VisualitzarNotaActivity;
import cat.delatoga.mossosnotes.activity.preferences.SaveSharedPreferences;
import cat.delatoga.mossosnotes.core.notes.items.Nota;
import cat.delatoga.mossosnotes.database.NotesDBSQLLiteHelper;

import java.util.ArrayList;

public class LlistaNotesAdapter extends BaseAdapter{


	private Activity			activity;
	private ArrayList<Nota> 	llista;
	/**
	 * Id of the most recently tapped or long-pressed note, stored as a string; the dialog handlers
	 * read this field when they are clicked, not when they are created.
	 */
	private String				idItemSeleccionat;
	private SharedPreferences pref;

	/**
	 * Shared scratch field that getView overwrites on every call; it is only valid during the call
	 * that set it.
	 */
	private ViewHolderNota holderNota;

	/**
	 * Text shown as the dialog header; the long-click listener sets it just before it opens the
	 * dialog.
	 */
	private String  info;


	/**
	 * Caches the row's child views so that a recycled row skips the findViewById lookups; it is
	 * stored in the row's tag.
	 */
	static class ViewHolderNota {
	    TextView 		 	id;
	    TextView 		 	colorNota;
	    TextView          	nom;
	    TextView        	data;
	    RelativeLayout		colorFons;
	    RelativeLayout		border;
	  }

	/**
	 * Keeps the caller's list itself, so the adapter sees later changes to it, and loads the
	 * default SharedPreferences once for the font size setting.
	 */
	public LlistaNotesAdapter(Activity activity, ArrayList<Nota> llistaNotes) {

		this.activity 	= activity;
		this.llista  	= llistaNotes;
		pref			= PreferenceManager.getDefaultSharedPreferences(activity);

	  }


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holderNota=null;
	    View item = convertView;
	   // A recycled view is reused only when its tag is a ViewHolderNota; any other view, or null,
	   // leads to a fresh inflate.
	   if (   item != null
				    && item.getTag() instanceof ViewHolderNota ){

	    	  holderNota = (ViewHolderNota)item.getTag();
	    }else {

			//Inflamos el layout para obtener un nuevo componente.
			LayoutInflater inflater = LayoutInflater.from(activity);
			item = inflater.inflate( R.layout.llistat_notes_apunts_item, parent, false );
	    	holderNota = new ViewHolderNota();
	    	holderNota.id			 	=   (TextView)item.findViewById(R.id.idNota);
	        holderNota.colorNota		=   (TextView)item.findViewById(R.id.colorNota);
	        holderNota.nom				= 	(TextView)item.findViewById(R.id.nom);
	        holderNota.data				= 	(TextView)item.findViewById(R.id.dataCreacio);
	        holderNota.colorFons		= 	(RelativeLayout)item.findViewById( R.id.filera );
	        holderNota.border			= 	(RelativeLayout)item.findViewById( R.id.mainItem );
			// Font size is applied only when a row is inflated, so recycled rows keep the size
			// they were given then. Values 0 to 3 map to 17, 18, 20 and 22 sp, and a missing key
			// counts as 1 (18 sp). Any other value leaves the size from the layout.
			int midaLletra = pref.getInt("midaLletra", 1);
			if (midaLletra == 0) {
				holderNota.nom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			}else if (midaLletra == 1) {
				holderNota.nom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			}else if (midaLletra == 2) {
				holderNota.nom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			}else if (midaLletra == 3) {
				holderNota.nom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			}


	    	// Storing the holder in the tag is what lets the reuse check above find it on the next
	    	// call.
	    	item.setTag( holderNota );
	}

 		// Binding runs for both new and recycled rows, so every field must be reset here or stale
 		// values from another note would remain.
 		holderNota.id.setText(llista.get(position).getId().toString());
 		holderNota.colorNota.setBackgroundColor(llista.get(position).getColor());
 		// A title that is empty or only whitespace falls back to the note's content, so the row
 		// never shows a blank title.
 		if (llista.get(position).getNom().trim().length() !=0){
 			holderNota.nom.setText(llista.get(position).getNom());
 		}else{
 			holderNota.nom.setText(llista.get(position).getContingut());
 		}

 		// Reads the creation date's string form by character position: 0–3 is the year, 5–6 the
 		// month, 8–9 the day. It shows them as day-month-year. The string needs at least 10
 		// characters, otherwise substring throws.
 		String dataInici = llista.get(position).getDataCreacio().toString();
 		 holderNota.data.setText(
        					  new StringBuilder(dataInici.substring(8, 10)).append("-")
        					  .append(dataInici.substring(5, 7)).append("-").append(dataInici.substring(0, 4)).toString());

 		 // Both the row and its border get the background colour, so the border only stands out
 		 // once a click or long press recolours it.
 		 holderNota.colorFons.setBackgroundColor(llista.get(position).getColorFons());
		 holderNota.border.setBackgroundColor(llista.get(position).getColorFons());

 		//Visualitzar
		item.setOnClickListener(new View.OnClickListener() {
				// Tap handler: highlights the row, shrinks its text as press feedback, then opens
				// the viewer for this note and closes the list.
				@Override
				public void onClick(View v) {

					RelativeLayout border =(RelativeLayout)v.findViewById(R.id.mainItem);
					TextView 	   nom	 	  =(TextView)v.findViewById(R.id.nom);
					TextView 	   data		  =(TextView)v.findViewById(R.id.dataCreacio);


					// Uses the note's main colour on the border to mark the row as selected.
					border.setBackgroundColor(llista.get(position).getColor());

			        // Get the scale factor of screen
				    DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
					// getTextSize returns pixels; dividing by density gives dip, which is the unit
					// passed back below. For example, 36 px at density 2.0 is 18 dip, which
					// becomes 17 dip.
					float TextsizeDIP = nom.getTextSize()/metrics.density;
					float TextsizeDIPData = data.getTextSize()/metrics.density;

					nom.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP-1.0f);
					data.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIPData-2.0f);

					// ID_SUBCATEGORIA must be present in the launching intent's extras as a
					// numeric string; Integer.valueOf throws if it is missing or not a number.
					Bundle bundle = activity.getIntent().getExtras();
					Integer idSubCategoria = Integer.valueOf(bundle.getString("ID_SUBCATEGORIA"));
					//guardem el id de la nota
					idItemSeleccionat = String.valueOf(llista.get(position).getId().toString());


					// The new screen receives the origin name, the subcategory and the note id,
					// all as strings.
					Intent intent = new Intent( activity, VisualitzarNotaActivity.class);


					bundle = new Bundle();
					bundle.putString("PANTALLA_ANTERIOR","LlistatNotes");
					bundle.putString("ID_SUBCATEGORIA", idSubCategoria.toString());
					bundle.putString("ID_NOTA", idItemSeleccionat);

					 intent.putExtras(bundle);
					 activity.startActivity(intent);

					// Finalitzem la activity
			        activity.finish();

				}
			 });

		//Menu opcions
		item.setOnLongClickListener (new View.OnLongClickListener() {

	    			// Long-press handler: records the note id and header text, highlights the
	    			// border, and opens the options dialog with the original background colour so
	    			// it can be restored later.
	    			@Override
	    			public boolean onLongClick(View v) {

	    		    	//guardem el id de la nota
	    				idItemSeleccionat = String.valueOf(llista.get(position).getId().toString());

	    				if (llista.get(position).getNom().trim().length() !=0){
	    		 			info = llista.get(position).getNom();
	    		 		}else{
	    		 			info = llista.get(position).getContingut();
	    		 		}
					// Looks up the border from the clicked view itself rather than the shared
					// holder field, which may belong to a different row by now.
					final RelativeLayout border =(RelativeLayout)v.findViewById(R.id.mainItem);
	    				border.setBackgroundColor(llista.get(position).getColor());
						// Passing the background colour lets the cancel, copy and cut options
						// clear the highlight.
						crearDialogMenuOpcionsItemLlista(border, llista.get(position).getColorFons());

	    		    // Returning true consumes the long press, so the tap handler does not also run
	    		    // and open the viewer.
	    		    return true;
	    		 }
	 		  });


	    return item;
	  }




	@Override
	public int getCount() {
	    return llista.size();
	  }




	@Override
	  public Object getItem(int position) {
	    return llista.get(position);
	  }




	/**
	 * The row position is the id, so ids are not stable if the list order changes.
	 */
	@Override
	  public long getItemId(int position) {
	    return position;
	  }


	/**
	 * Menu d'opcions de cada fila de la fresca
	 */

	private void crearDialogMenuOpcionsItemLlista( final RelativeLayout border , final int colorFilera) {

		// Parses the subcategory once when the dialog is built; the option handlers capture it as
		// a final value.
		Bundle bundle = activity.getIntent().getExtras();
		final Integer idSubCategoria = Integer.valueOf(bundle.getString("ID_SUBCATEGORIA"));


		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = activity.getLayoutInflater();
		View view = inflater.inflate(R.layout.alertdialog_menu_llistat_notes, null);

		TextView text = (TextView) view.findViewById(R.id.TextMenu);
		// Shows the header text the long-click listener stored in info.
		text.setText(info);


		//Vibració en seleccionar opció
		Vibrator v = (Vibrator) activity.getSystemService(activity.VIBRATOR_SERVICE);
		// A 40 ms vibration confirms that the menu opened.
		v.vibrate(40);

		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.show();





		// Cancel closes the dialog and restores the row's background colour on the border, which
		// removes the selection highlight.
		final TextView t = (TextView)view.findViewById(R.id.cancel );
			t.setOnClickListener(new View.OnClickListener() {
			   @Override
			   public void onClick(View view) {

				   dialog.dismiss();
				   //Volem que desapareixi el color de seleccionat
				   border.setBackgroundColor(colorFilera);
			   }
			  });
			// Press feedback: on DOWN the text turns white on blue and shrinks 1 dip; on UP it
			// turns black on white and grows 1 dip. The size is read fresh on each event, so 18
			// dip becomes 17 on DOWN and 18 again on UP.
			t.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

			        //Conseguim la mida del text en dips
				    DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
					float TextsizeDIP = t.getTextSize()/metrics.density;


					 switch ( event.getAction() )
					  {
						  case MotionEvent.ACTION_DOWN:
                              //Modifiquem el color del text
							  t.setBackgroundColor(activity.getResources().getColor(R.color.BlauCalendari));
							  t.setTextColor(activity.getResources().getColor(R.color.White));
							  t.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP-1.0f);

							  break;

						  case MotionEvent.ACTION_UP:
							//Canviem el color
								t.setBackgroundColor(activity.getResources().getColor(R.color.White));
								t.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP+1.0f);
								t.setTextColor(activity.getResources().getColor(R.color.Black));
					    	    break;

						 }

                     // Returning false leaves the event unconsumed, so the click listener still
                     // receives the tap.
                     return false;
                   }
                 });



		final TextView t2 = (TextView)view.findViewById(R.id.visualitzar);
		 t2.setText(activity.getResources().getString(R.string.VeureNotaApunt));
		 t2.setOnClickListener(new View.OnClickListener() {
		 @Override
		 public void onClick(View view) {

		 dialog.dismiss();
		 final Intent intent = new Intent( activity, VisualitzarNotaActivity.class);
		 // NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
		 intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		 Bundle bundle = new Bundle();
		 bundle.putString("PANTALLA_ANTERIOR","LlistatNotes");
		 bundle.putString("ID_SUBCATEGORIA", idSubCategoria.toString());
		 bundle.putString("ID_NOTA", idItemSeleccionat);
		 intent.putExtras(bundle);

		 activity.startActivity(intent);
		 // Finalitzem la activity
		 activity.finish();


		 }
		 });
		 t2.setOnTouchListener(new View.OnTouchListener() {
			 @Override
			 public boolean onTouch(View v, MotionEvent event) {

		        // Get the scale factor of screen
			    DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
				float TextsizeDIP = t.getTextSize()/metrics.density;


		    switch ( event.getAction() )
				  {
				  case MotionEvent.ACTION_DOWN:
				// Canviem el color
                	t2.setBackgroundColor(activity.getResources().getColor(R.color.BlauCalendari));
        		   	t2.setTextColor(activity.getResources().getColor(R.color.White));
        		   	t2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP-1.0f);

				  break;

				  case MotionEvent.ACTION_UP:

					//Canviem el color
				   		t2.setBackgroundColor(activity.getResources().getColor(R.color.White));
				    	t2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP+1.0f);
				  		t2.setTextColor(activity.getResources().getColor(R.color.Black));

				   break;



					 }


		   return false;
	    }
	 });

		// Edit reuses the note-creation screen; the ACCIO value UPDATE together with ID_NOTA tells
		// it which note to load.
		final TextView t3 = (TextView)view.findViewById(R.id.editar );
		t3.setOnClickListener(new View.OnClickListener() {
		 @Override
		 public void onClick(View view) {

			 dialog.dismiss();
			 Intent intent =null;
			 intent = new Intent( activity, CrearNotaActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("PANTALLA_ANTERIOR","LlistatNotes");
			bundle.putString("ACCIO", "UPDATE");
			bundle.putString("ID_SUBCATEGORIA", idSubCategoria.toString());
			bundle.putString("ID_NOTA", idItemSeleccionat);
			intent.putExtras(bundle);
			activity.startActivity(intent);
			// Finalitzem la activity
			activity.finish();


		  }
		});
		t3.setOnTouchListener(new View.OnTouchListener() {

			 @Override
			 public boolean onTouch(View v, MotionEvent event) {

		    DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
			float TextsizeDIP = t.getTextSize()/metrics.density;

		    switch ( event.getAction() )
				  {
				  case MotionEvent.ACTION_DOWN:
					  // Canviem el color
	                	t3.setBackgroundColor(activity.getResources().getColor(R.color.BlauCalendari));
			    	  	t3.setTextColor(activity.getResources().getColor(R.color.White));
			    	  	t3.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP-1.0f);

				  break;

				  case MotionEvent.ACTION_UP:

					  //Canviem el color
						t3.setBackgroundColor(activity.getResources().getColor(R.color.White));
					    t3.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP+1.0f);
				  		t3.setTextColor(activity.getResources().getColor(R.color.Black));
				   break;
				 }

		   return false;
	    }
	 });


	// Delete replaces the menu with a confirmation dialog. Nothing is removed until OK is pressed.
	final TextView t4 = (TextView)view.findViewById(R.id.esborrar );
		 t4.setOnClickListener(new View.OnClickListener() {

			 @Override
			 public void onClick(View view) {

            dialog.dismiss();
            final Dialog dialog1 = new Dialog(activity);
		    dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    LayoutInflater inflater1 = activity.getLayoutInflater();
		    View view1 = inflater1.inflate(R.layout.alertdialog_confirmacio, null);

		    dialog1.setContentView(view1);
		    dialog1.setCancelable(true);
		    dialog1.show();

		      NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(activity, null);

		      // Reads the note from the database only to put its title in the confirmation
		      // message.
		      Nota n = dbNotes.retrieveNota(Integer.valueOf(idItemSeleccionat));

            //Configurem el text del missatge
            TextView msg = (TextView)view1.findViewById(R.id.mensaje);
            // Builds the message as the localized prompt, a space, the note title, and a question
            // mark.
            msg.setText(new StringBuilder(activity.getResources().getString(R.string.EsborrarItem)).append(" ").append(n.getNom()).append("?").toString());




    				final TextView ok = (TextView)view1.findViewById(R.id.BtnOk );
    				ok.setOnClickListener(new View.OnClickListener() {

    					@Override
        				public void onClick(View view) {
    						dialog1.dismiss();
    	            		NotesDBSQLLiteHelper dbNotes = new NotesDBSQLLiteHelper(activity, null);
    	                	// Uses a new helper for the delete instead of the one above, then
    	                	// reloads the list screen so the removed note disappears.
    	                	dbNotes.deleteNota(Integer.valueOf(idItemSeleccionat));



    	                	//Tornem a la fresca general
    	            	 	Intent intent = new Intent( activity, LlistatNotesActivity.class);
    						intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);


    	                	//Recuperem el idSubCategoria de l'intent
    	             		Bundle bundle = activity.getIntent().getExtras();
    	             		// Starts from the current intent's extras and replaces the origin,
    	             		// subcategory and note id before relaunching the list.
    	             		bundle.remove("PANTALLA_ANTERIOR");
    	             		bundle.putString("PANTALLA_ANTERIOR","LlistatNotes");
    	             		bundle.putString("ID_SUBCATEGORIA", idSubCategoria.toString());
    	             		bundle.putString("ID_NOTA", idItemSeleccionat.toString());

    	             		intent.putExtras(bundle);
    						activity.startActivity(intent);
    						activity.finish();

        				}
    					});


						// Same press feedback as the menu options, sized from the OK button
						// itself.
						ok.setOnTouchListener(
						new View.OnTouchListener() {

								@Override
								public boolean onTouch(View v, MotionEvent event) {

							    DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
								float TextsizeDIP = ok.getTextSize()/metrics.density;


						    switch ( event.getAction() )
										  {
										  case MotionEvent.ACTION_DOWN:

											// Canviem el color
								        	ok.setBackgroundColor(activity.getResources().getColor(R.color.BlauCalendari));
						    			   	ok.setTextColor(activity.getResources().getColor(R.color.White));
						    			   	ok.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP-1.0f);

										  break;

										  case MotionEvent.ACTION_UP:

											// Canviem el color
												ok.setBackgroundColor(activity.getResources().getColor(R.color.White));
							    			    ok.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP+1.0f);
										  		ok.setTextColor(activity.getResources().getColor(R.color.Black));

										   break;
										 }




							   return false;
						    }
						 });
						// Cancelling the confirmation only closes it; the note and the list stay
						// as they are.
						final TextView cancel = (TextView)view1.findViewById(R.id.BtnCancel );
						cancel.setOnClickListener(new View.OnClickListener() {
							@Override
        					public void onClick(View view) {
								dialog1.dismiss();
        					}
        					});
						cancel.setOnTouchListener(
						 new View.OnTouchListener() {

							 @Override
							public boolean onTouch(View v, MotionEvent event) {

				          DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
						  float TextsizeDIP = cancel.getTextSize()/metrics.density;

						   switch ( event.getAction() )
										  {
										  case MotionEvent.ACTION_DOWN:

										// Canviem el color
											cancel.setBackgroundColor(activity.getResources().getColor(R.color.BlauCalendari));
							    		   	cancel.setTextColor(activity.getResources().getColor(R.color.White));
							    		   	cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP-1.0f);

										  break;

										  case MotionEvent.ACTION_UP:

											 //Canviem el color
												cancel.setBackgroundColor(activity.getResources().getColor(R.color.White));
								    		    cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP+1.0f);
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
					float TextsizeDIP = t.getTextSize()/metrics.density;

		    switch ( event.getAction() )
				  {
				  case MotionEvent.ACTION_DOWN:

					// Canviem el color
					t4.setBackgroundColor(activity.getResources().getColor(R.color.BlauCalendari));
			    	t4.setTextColor(activity.getResources().getColor(R.color.White));
			    	t4.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP-1.0f);


				  break;

				  case MotionEvent.ACTION_UP:

					//Canviem el color
						t4.setBackgroundColor(activity.getResources().getColor(R.color.White));
					    t4.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP+1.0f);
			    		t4.setTextColor(activity.getResources().getColor(R.color.Black));


				   break;



				 }

		   return false;
	      }
	    });


		// Copy and cut store the action ("copiar" or "tallar") and the note id in preferences. The
		// paste step elsewhere reads them, and they survive this dialog.
		final TextView t6 = (TextView)view.findViewById(R.id.copiar );
		 t6.setOnClickListener(new View.OnClickListener() {

			 @Override
			 public void onClick(View view) {

				 dialog.dismiss();

				 //Guardem que el item s'ha copiat com a preferencia
				 SaveSharedPreferences saveSP = new SaveSharedPreferences(activity);
				 saveSP.setAccioNota("copiar");
				 saveSP.setIdNota(idItemSeleccionat);
				 //Ho guardem
				 saveSP.save();

				 //Fem visible el botó d'enganxar
				 final LinearLayout btnEnganxar = (LinearLayout)activity.findViewById(R.id.menuEnganxar);
				 // Shows the paste button in the hosting activity's layout; the activity must
				 // contain a LinearLayout with id menuEnganxar.
				 btnEnganxar.setVisibility(View.VISIBLE);

				 //Volem que desapareixi el color de seleccionat
				 border.setBackgroundColor(colorFilera);


			  }
			});
		t6.setOnTouchListener(new View.OnTouchListener() {

				 @Override
				 public boolean onTouch(View v, MotionEvent event) {

			            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
						float TextsizeDIP = t6.getTextSize()/metrics.density;

			    switch ( event.getAction() )
					  {
						  case MotionEvent.ACTION_DOWN:

							// Canviem el color del text
							t6.setBackgroundColor(activity.getResources().getColor(R.color.BlauCalendari));
					    	t6.setTextColor(activity.getResources().getColor(R.color.White));
					    	t6.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP-1.0f);


						  break;

						  case MotionEvent.ACTION_UP:

							//Canviem el color del text
							t6.setBackgroundColor(activity.getResources().getColor(R.color.White));
						    t6.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP+1.0f);
						    t6.setTextColor(activity.getResources().getColor(R.color.Black));


					 		break;

					 }

			   return false;
		      }
		    });


		// Cut follows the same steps as copy except for the stored action value, so both must keep
		// the same keys for paste to work.
		final TextView t5 = (TextView)view.findViewById(R.id.cortar );
		t5.setOnClickListener(new View.OnClickListener() {

		 @Override
		 public void onClick(View view) {


			 dialog.dismiss();

			 //Guardem que el item s'ha cortat com a preferencia
			 SaveSharedPreferences saveSP = new SaveSharedPreferences(activity);
			 saveSP.setAccioNota("tallar");
			 saveSP.setIdNota(idItemSeleccionat);

			 //Ho guardem
			 saveSP.save();

			 //Fem visible el botó d'enganxar
			 final LinearLayout btnEnganxar = (LinearLayout)activity.findViewById(R.id.menuEnganxar);
			 btnEnganxar.setVisibility(View.VISIBLE);

			//Volem que desapareixi el color de seleccionat
			 border.setBackgroundColor(colorFilera);

			}
		});
		// Press feedback for cut, sized from its own text like copy.
		t5.setOnTouchListener(new View.OnTouchListener() {

			 @Override
			 public boolean onTouch(View v, MotionEvent event) {

		            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
					float TextsizeDIP = t5.getTextSize()/metrics.density;

		    switch ( event.getAction() )
				  {


				  case MotionEvent.ACTION_DOWN:

					// Canviem el color
					t5.setBackgroundColor(activity.getResources().getColor(R.color.BlauCalendari));
			    	t5.setTextColor(activity.getResources().getColor(R.color.White));
			    	t5.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP-1.0f);

				  break;

				  case MotionEvent.ACTION_UP:

					//Canviem el color
					t5.setBackgroundColor(activity.getResources().getColor(R.color.White));
				    t5.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextsizeDIP+1.0f);
				    t5.setTextColor(activity.getResources().getColor(R.color.Black));


				 break;

			   	}


		   return false;
	    }
	  });

	}



}
