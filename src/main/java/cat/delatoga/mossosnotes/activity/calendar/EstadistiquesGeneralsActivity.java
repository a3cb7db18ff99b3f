/*
 * Shows statistics for a date range received in the launching intent: four event counts, and
 * summed durations for seven other event kinds, all read from EstadistiquesEventsDBSQLLiteHelper.
 * When the screen is opened from either statistics widget, it first broadcasts update intents so
 * both widget types redraw. onCreate fills the header dates, runs every query in sequence, and
 * stores the totals in fields. Each row then gets a click listener, which reads those fields to
 * decide whether to open LlistaEventsCercatsActivity for that event type and range. Each row also
 * gets a touch listener that only tints the row while it is pressed. getDurationString turns each
 * millisecond total into the text shown under its row.
 */
package cat.delatoga.mossosnotes.activity.calendar;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import cat.delatoga.mossosnotes.R;
import cat.delatoga.mossosnotes.core.Utils;
import cat.delatoga.mossosnotes.core.calendar.GestioCalendari;
import cat.delatoga.mossosnotes.database.EstadistiquesEventsDBSQLLiteHelper;
import cat.delatoga.mossosnotes.wigdet.EstadistiquesFullWidget;
import cat.delatoga.mossosnotes.wigdet.EstadistiquesMiniWidget;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.sql.Timestamp;

public class EstadistiquesGeneralsActivity extends Activity{

	/**
	 * Held as a field so the anonymous listeners below can use the activity as a Context and read
	 * its resources; inside them, this refers to the listener instead.
	 */
	private Activity estaActividad = this;
	/**
	 * Ad unit identifier copied from Utils and passed to the AdView built in onCreate.
	 */
	private String ID_APP_GOOGLE_ADMOB = Utils.ID_APP_GOOGLE_ADMOB;
	
	/**
	 * Event counts filled once in onCreate from the database. The click listeners read them later
	 * to decide whether a row opens the event list, so a count of zero makes its row inert.
	 */
	private int numIndisp; 
	private int numBaixes;
	private int numJudicis;
	private int numDetencions;
	
	/**
	 * Millisecond totals built by summing data_fi minus data_inici over every matching row. They
	 * start at 0, so an empty or null cursor leaves the total at 0, which displays as "-" and
	 * disables the row's click.
	 */
	private long tempsRomanent = 0L;
	private long tempsPerllongament = 0L;
	private long tempsHoresAcum = 0L;
	private long tempsAPs = 0L;
	private long tempsTir = 0L;
	private long tempsFormacio = 0L;
	private long tempsHoresExtra = 0L;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must run before any findViewById below, or every lookup returns null.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.estadistiques_generals);
		// A smart-banner ad is created in code and added to the publiAdMob container. bringToFront
		// keeps it above its siblings in that layout before the request is sent.
		AdView adView = new AdView(this, AdSize.SMART_BANNER, ID_APP_GOOGLE_ADMOB);
        LinearLayout layout = (LinearLayout)findViewById(R.id.publiAdMob);
        layout.addView(adView);
        adView.bringToFront();
        adView.loadAd(new AdRequest());		
		//Carreguem el bundle de la activity
		Bundle bundle = getIntent().getExtras();
		// Precondition: the intent must carry extras with dataInici and dataFi. The date parsing
		// below reads fixed character positions, so both strings need at least ten characters in a
		// year-month-day layout. The listeners capture these finals and pass them on unchanged.
		final String dataInici = bundle.getString("dataInici");
		final String dataFi = bundle.getString("dataFi");
		
		// Only a PANTALLA_ANTERIOR value equal to one of the two widget names triggers the
		// refresh. A missing value is caught by the null check before compareTo is called.
		if (bundle.getString("PANTALLA_ANTERIOR") != null &&
				((bundle.getString("PANTALLA_ANTERIOR").compareTo("EstadistiquesMiniWidget") == 0) ||
						(bundle.getString("PANTALLA_ANTERIOR").compareTo("EstadistiquesFullWidget") == 0)) ) {
			//Hem de cridar explicitament al widget per a que es torni a dibuixar amb els nous events, si en hi ha
			@SuppressWarnings("rawtypes")
			Class clazz = EstadistiquesMiniWidget.class;
			// The explicit intent is addressed to the widget provider class with
			// ACTION_APPWIDGET_UPDATE. The ids of every placed instance of that provider go in
			// EXTRA_APPWIDGET_IDS, so the provider's update handling runs for all of them.
			Intent intent = new Intent(this, clazz);
			intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			AppWidgetManager widgetManager = AppWidgetManager.getInstance(getApplication());
			int[] ids = widgetManager.getAppWidgetIds(new ComponentName(getApplication(), EstadistiquesMiniWidget.class));
		    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		    this.sendBroadcast(intent);
		    
		    @SuppressWarnings("rawtypes")
			Class clazz2 = EstadistiquesFullWidget.class;
			// Same broadcast for the full-size widget, so both widget kinds redraw, not just the
			// one that launched this screen.
			Intent intent2 = new Intent(this, clazz2);
			intent2.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			AppWidgetManager widgetManager2 = AppWidgetManager.getInstance(getApplication());
			int[] ids2 = widgetManager2.getAppWidgetIds(new ComponentName(getApplication(), EstadistiquesFullWidget.class));
		    intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids2);
		    this.sendBroadcast(intent2);
		}
		
		//Carreguem els textos de la cantonada superior dreta
		TextView desde = (TextView) findViewById(R.id.desde);
		// These text views receive the formatted values below. Each one is paired with the row
		// layout of the same event further down.
		TextView fins = (TextView) findViewById(R.id.fins);		
		TextView romanent = (TextView) findViewById(R.id.romanent);
		TextView perllong = (TextView) findViewById(R.id.perllong);
		TextView aps = (TextView) findViewById(R.id.aps);
		TextView horesAcumulades = (TextView) findViewById(R.id.permisAcumulades);
		TextView tir = (TextView) findViewById(R.id.tir);
		TextView formacio = (TextView) findViewById(R.id.formacio);
		TextView hextra = (TextView) findViewById(R.id.hextra);
		TextView indisp = (TextView) findViewById(R.id.indisp);
		TextView baixes = (TextView) findViewById(R.id.baixes);
		TextView detencions = (TextView) findViewById(R.id.detencions);
		TextView judicis = (TextView) findViewById(R.id.judicis);
		
		//Carreguem els laouts de cada esdeveniment
		final LinearLayout lRomanent = (LinearLayout) findViewById(R.id.layoutRomanent);
		// Row containers are final because the anonymous touch listeners below capture them to
		// change their background.
		final LinearLayout lPerllong = (LinearLayout) findViewById(R.id.layoutPerllong);
		final LinearLayout lHoresAcumulades = (LinearLayout) findViewById(R.id.layoutHoresAcum);
		final LinearLayout lAps = (LinearLayout) findViewById(R.id.layoutAps);
		final LinearLayout lTir = (LinearLayout) findViewById(R.id.layoutTir);
		final LinearLayout lFormacio = (LinearLayout) findViewById(R.id.layoutFormacio);
		final LinearLayout lHextra = (LinearLayout) findViewById(R.id.layoutHextra);
		final LinearLayout lIndisp = (LinearLayout) findViewById(R.id.layoutIndisp);
		final LinearLayout lBaixes = (LinearLayout) findViewById(R.id.layoutBaixes);
		final LinearLayout lDetencions = (LinearLayout) findViewById(R.id.layoutDetencions);
		final LinearLayout lJudicis = (LinearLayout) findViewById(R.id.layoutJudicis);

		//Omplim els textos de la cantonada superior dreta amb les dates
		Integer dia;
		Integer any;
		String nomMes;
		Integer n_mes;
		// Fixed offsets read the date parts: chars 0 to 3 are the year, 5 and 6 the month, 8 and 9
		// the day. Integer.valueOf drops leading zeros, so a day field of "07" prints as 7.
		dia = Integer.valueOf(dataInici.substring(8, 10));
		any = Integer.valueOf(dataInici.substring(0, 4));
		n_mes = Integer.valueOf(dataInici.substring(5, 7)) - 1;
		// The month is converted to zero-based before lookup: month digits "04" give n_mes 3.
		// Every "d'" and "de " is then removed from the text getMes returns, because the label
		// already inserts R.string.de between month and year.
		nomMes = GestioCalendari.getMes(n_mes, this).replace("d'", "").replace("de ", "");
		desde.setText("" + dia + " " + nomMes + " " + getString(R.string.de) + " " + any);
		// The end date is parsed the same way, reusing the same local variables for the fins
		// label.
		dia = Integer.valueOf(dataFi.substring(8, 10));
		any = Integer.valueOf(dataFi.substring(0, 4));
		n_mes = Integer.valueOf(dataFi.substring(5, 7)) - 1;
		nomMes = GestioCalendari.getMes(n_mes, this).replace("d'", "").replace("de ", "");
		fins.setText("" + dia + " " + nomMes + " " + getString(R.string.de) + " " + any);

		//En primer lloc recuperem els parametres que no siguin de temps, perque son mes senzills
		EstadistiquesEventsDBSQLLiteHelper estadistiquesDB = new EstadistiquesEventsDBSQLLiteHelper(this, null);
		// Each count comes back from the helper as an int and is stored in its field, so the click
		// listeners can test it after onCreate returns.
		numIndisp = estadistiquesDB.llegirIndisposicions(dataInici,dataFi);
		numBaixes = estadistiquesDB.llegirBaixes(dataInici,dataFi);
		numJudicis = estadistiquesDB.llegirJudicis(dataInici,dataFi);
		numDetencions = estadistiquesDB.llegirDetencions(dataInici,dataFi);
		//Els posem a sota de l'esdeveniment
		indisp.setText(String.valueOf(numIndisp));
		baixes.setText(String.valueOf(numBaixes));
		judicis.setText(String.valueOf(numJudicis));
		detencions.setText(String.valueOf(numDetencions));
		
		//Calculem el temps de cadascu dels esdeveniments i el posem també a sota
		//El romanent
		Cursor c = estadistiquesDB.llegirRomanent(dataInici,dataFi);
		// A row's duration is added only when the cursor is non-null, has rows and can move to its
		// first row. Otherwise the else branch still closes a non-null cursor, so the cursor is
		// released on both paths.
		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			do {
				// Timestamp.valueOf expects the JDBC escape form yyyy-[m]m-[d]d hh:mm:ss[.f...]. A
				// stored value in any other form throws IllegalArgumentException and aborts
				// onCreate.
				long iniciEvent = Timestamp.valueOf(c.getString(c.getColumnIndex("data_inici"))).getTime();
				long fiEvent = Timestamp.valueOf(c.getString(c.getColumnIndex("data_fi"))).getTime();
				// Each row adds its end minus its start in milliseconds. For example, rows lasting
				// 2 h and 30 min add 7,200,000 and 1,800,000 for a total of 9,000,000, shown as
				// "2h i 30m".
				tempsRomanent = tempsRomanent + (fiEvent - iniciEvent);
			} while (c.moveToNext());
			c.close();
		} else {
			// This branch covers an empty result: it still closes the cursor when one was
			// returned.
			if (c != null) {
				c.close();
			}
		}
		// The total is formatted only after the loop ends. getDurationString throws if the sum is
		// negative, which happens when rows end before they start by more than they add elsewhere.
		romanent.setText(getDurationString(tempsRomanent));
		
		//perllong
		c = estadistiquesDB.llegirPerllongament(dataInici,dataFi);
		// Same read-sum-close pattern as for romanent, applied to the prolongation query and its
		// own field.
		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			do {
				long iniciEvent = Timestamp.valueOf(c.getString(c.getColumnIndex("data_inici"))).getTime();
				long fiEvent = Timestamp.valueOf(c.getString(c.getColumnIndex("data_fi"))).getTime();
				tempsPerllongament = tempsPerllongament + (fiEvent - iniciEvent);
			} while (c.moveToNext());
			c.close();
		} else {
			if (c != null) {
				c.close();
			}
		}
		perllong.setText(getDurationString(tempsPerllongament));
		
		//Permis hores acumulades
		c = estadistiquesDB.llegirPermisHoresAcumulades(dataInici,dataFi);
		// Same pattern for accumulated-hours leave. The result lands in tempsHoresAcum, which the
		// permisAcumulades text view displays.
		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			do {
				long iniciEvent = Timestamp.valueOf(c.getString(c.getColumnIndex("data_inici"))).getTime();
				long fiEvent = Timestamp.valueOf(c.getString(c.getColumnIndex("data_fi"))).getTime();
				tempsHoresAcum = tempsHoresAcum + (fiEvent - iniciEvent);
			} while (c.moveToNext());
			c.close();
		} else {
			if (c != null) {
				c.close();
			}
		}
		horesAcumulades.setText(getDurationString(tempsHoresAcum));
		
		//APs
		tempsAPs = 0L;
		// Same pattern for the APs query; tempsAPs is set back to 0 on the line just before it.
		c = estadistiquesDB.llegirAPs(dataInici,dataFi);
		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			do {
				long iniciEvent = Timestamp.valueOf(c.getString(c.getColumnIndex("data_inici"))).getTime();
				long fiEvent = Timestamp.valueOf(c.getString(c.getColumnIndex("data_fi"))).getTime();
				tempsAPs = tempsAPs + (fiEvent - iniciEvent);
			} while (c.moveToNext());
			c.close();
		} else {
			if (c != null) {
				c.close();
			}
		}
		aps.setText(getDurationString(tempsAPs));
		
		//Tir
		c = estadistiquesDB.llegirTir(dataInici,dataFi);
		// Same pattern for the tir query, summed into tempsTir.
		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			do {
				long iniciEvent = Timestamp.valueOf(c.getString(c.getColumnIndex("data_inici"))).getTime();
				long fiEvent = Timestamp.valueOf(c.getString(c.getColumnIndex("data_fi"))).getTime();
				tempsTir = tempsTir + (fiEvent - iniciEvent);
			} while (c.moveToNext());
			c.close();
		} else {
			if (c != null) {
				c.close();
			}
		}
		tir.setText(getDurationString(tempsTir));
		
		//Formacio
		c = estadistiquesDB.llegirFormacio(dataInici,dataFi);
		// Same pattern for the formacio query, summed into tempsFormacio.
		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			do {
				long iniciEvent = Timestamp.valueOf(c.getString(c.getColumnIndex("data_inici"))).getTime();
				long fiEvent = Timestamp.valueOf(c.getString(c.getColumnIndex("data_fi"))).getTime();
				tempsFormacio = tempsFormacio + (fiEvent - iniciEvent);
			} while (c.moveToNext());
			c.close();
		} else {
			if (c != null) {
				c.close();
			}
		}
		formacio.setText(getDurationString(tempsFormacio));
		
		//Hores extres
		c = estadistiquesDB.llegirHoresExtra(dataInici,dataFi);
		// Same pattern for the overtime query, summed into tempsHoresExtra. This is the last
		// database read before the listeners are wired.
		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			do {
				long iniciEvent = Timestamp.valueOf(c.getString(c.getColumnIndex("data_inici"))).getTime();
				long fiEvent = Timestamp.valueOf(c.getString(c.getColumnIndex("data_fi"))).getTime();
				tempsHoresExtra = tempsHoresExtra + (fiEvent - iniciEvent);
			} while (c.moveToNext());
			c.close();
		} else {
			if (c != null) {
				c.close();
			}
		}
		hextra.setText(getDurationString(tempsHoresExtra));

		
		//Defineixo els onClicks
		lRomanent.setOnClickListener(new OnClickListener() {
            // The listener runs after onCreate returns, so it reads the tempsRomanent field as it
            // stands at tap time. It opens the search list with the range and a type label from
            // resources.
            public void onClick(View v) {
        		// A zero total means no matching time in the range, so the tap does nothing rather
        		// than opening an empty list.
        		if (tempsRomanent > 0) {
		        	Intent intent = new Intent(estaActividad,LlistaEventsCercatsActivity.class);
		     		//Creem el bundle i l'afegim a l'intent
		     		Bundle bundle = new Bundle();
		     		// The receiving activity is told it was opened from this statistics screen.
		     		// tipus carries the localized event-type name from resources, not an id.
		     		bundle.putString("PANTALLA_ANTERIOR", "VisualitzarEstadistiques");
		     		bundle.putString("dataInici", dataInici);
		     		bundle.putString("dataFi", dataFi);
		     		bundle.putString("tipus", estaActividad.getResources().getString(R.string.Romanent));
		    		intent.putExtras(bundle);
		    		startActivity(intent);
        		}
            }
        });
		
		// While a finger is down the row turns AliceBlue. Any other action (move, up or cancel)
		// sets it back to transparent, so the tint lasts until the first movement or release.
		lRomanent.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:
						lRomanent.setBackgroundColor(estaActividad.getResources().getColor(R.color.AliceBlue));
					break;
					default:
						lRomanent.setBackgroundColor(estaActividad.getResources().getColor(R.color.transparent));
					break;
				}
				// Returning false leaves the event unconsumed, so the view's own handling still
				// runs and the click listener still fires on release.
				return false;
			}
        });

		lPerllong.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	// The same guard applies to every time-based row: the list opens only if the
            	// summed milliseconds are above zero.
            	if (tempsPerllongament > 0) {
		        	Intent intent = new Intent(estaActividad,LlistaEventsCercatsActivity.class);
		     		//Creem el bundle i l'afegim a l'intent
		     		Bundle bundle = new Bundle();
		     		bundle.putString("PANTALLA_ANTERIOR", "VisualitzarEstadistiques");
		     		bundle.putString("dataInici", dataInici);
		     		bundle.putString("dataFi", dataFi);
		     		bundle.putString("tipus", estaActividad.getResources().getString(R.string.Perllongament));
		    		intent.putExtras(bundle);
		    		startActivity(intent);
            	}
            }
        });
		
		lPerllong.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:
						lPerllong.setBackgroundColor(estaActividad.getResources().getColor(R.color.AliceBlue));
					break;
					default:
						lPerllong.setBackgroundColor(estaActividad.getResources().getColor(R.color.transparent));
					break;
				}
				return false;
			}
        });
		
		lHoresAcumulades.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	if (tempsHoresAcum > 0) {
		        	Intent intent = new Intent(estaActividad,LlistaEventsCercatsActivity.class);
		     		//Creem el bundle i l'afegim a l'intent
		     		Bundle bundle = new Bundle();
		     		bundle.putString("PANTALLA_ANTERIOR", "VisualitzarEstadistiques");
		     		bundle.putString("dataInici", dataInici);
		     		bundle.putString("dataFi", dataFi);
		     		// The type string for this row is PermisHoresAcum, while its layout and total
		     		// use the HoresAcum names.
		     		bundle.putString("tipus", estaActividad.getResources().getString(R.string.PermisHoresAcum));
		    		intent.putExtras(bundle);
		    		startActivity(intent);
            	}
            }
        });
		
		lHoresAcumulades.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:
						lHoresAcumulades.setBackgroundColor(estaActividad.getResources().getColor(R.color.AliceBlue));
					break;
					default:
						lHoresAcumulades.setBackgroundColor(estaActividad.getResources().getColor(R.color.transparent));
					break;
				}
				return false;
			}
        });
		
		lAps.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	if (tempsAPs > 0) {
		        	Intent intent = new Intent(estaActividad,LlistaEventsCercatsActivity.class);
		     		//Creem el bundle i l'afegim a l'intent
		     		Bundle bundle = new Bundle();
		     		bundle.putString("PANTALLA_ANTERIOR", "VisualitzarEstadistiques");
		     		bundle.putString("dataInici", dataInici);
		     		bundle.putString("dataFi", dataFi);
		     		// For the APs row, tipus is taken from R.string.PermisAP.
		     		bundle.putString("tipus", estaActividad.getResources().getString(R.string.PermisAP));
		    		intent.putExtras(bundle);
		    		startActivity(intent);
            	}
            }
        });
		
		lAps.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:
						lAps.setBackgroundColor(estaActividad.getResources().getColor(R.color.AliceBlue));
					break;
					default:
						lAps.setBackgroundColor(estaActividad.getResources().getColor(R.color.transparent));
					break;
				}
				return false;
			}
        });
		
		lTir.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	if (tempsTir > 0) {
		        	Intent intent = new Intent(estaActividad,LlistaEventsCercatsActivity.class);
		     		//Creem el bundle i l'afegim a l'intent
		     		Bundle bundle = new Bundle();
		     		bundle.putString("PANTALLA_ANTERIOR", "VisualitzarEstadistiques");
		     		bundle.putString("dataInici", dataInici);
		     		bundle.putString("dataFi", dataFi);
		     		bundle.putString("tipus", estaActividad.getResources().getString(R.string.Tir));
		    		intent.putExtras(bundle);
		    		startActivity(intent);
            	}
	          }
        });
		
		lTir.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:
						lTir.setBackgroundColor(estaActividad.getResources().getColor(R.color.AliceBlue));
					break;
					default:
						lTir.setBackgroundColor(estaActividad.getResources().getColor(R.color.transparent));
					break;
				}
				return false;
			}
        });
		
		lFormacio.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	if (tempsFormacio > 0) {
		        	Intent intent = new Intent(estaActividad,LlistaEventsCercatsActivity.class);
		     		//Creem el bundle i l'afegim a l'intent
		     		Bundle bundle = new Bundle();
		     		bundle.putString("PANTALLA_ANTERIOR", "VisualitzarEstadistiques");
		     		bundle.putString("dataInici", dataInici);
		     		bundle.putString("dataFi", dataFi);
		     		bundle.putString("tipus", estaActividad.getResources().getString(R.string.Formacio));
		    		intent.putExtras(bundle);
		    		startActivity(intent);
            	}
	          }
        });
		
		lFormacio.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:
						lFormacio.setBackgroundColor(estaActividad.getResources().getColor(R.color.AliceBlue));
					break;
					default:
						lFormacio.setBackgroundColor(estaActividad.getResources().getColor(R.color.transparent));
					break;
				}
				return false;
			}
        });
		
		lHextra.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	if (tempsHoresExtra > 0) {
		        	Intent intent = new Intent(estaActividad,LlistaEventsCercatsActivity.class);
		     		//Creem el bundle i l'afegim a l'intent
		     		Bundle bundle = new Bundle();
		     		bundle.putString("PANTALLA_ANTERIOR", "VisualitzarEstadistiques");
		     		bundle.putString("dataInici", dataInici);
		     		bundle.putString("dataFi", dataFi);
		     		bundle.putString("tipus", estaActividad.getResources().getString(R.string.HoresExtra));
		    		intent.putExtras(bundle);
		    		startActivity(intent);
            	}
	          }
        });
		
		lHextra.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:
						lHextra.setBackgroundColor(estaActividad.getResources().getColor(R.color.AliceBlue));
					break;
					default:
						lHextra.setBackgroundColor(estaActividad.getResources().getColor(R.color.transparent));
					break;
				}
				return false;
			}
        });
		
		lIndisp.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	// Count-based rows test the stored count instead of a duration. A count of zero
            	// makes the row ignore taps.
            	if (numIndisp > 0) {
		        	Intent intent = new Intent(estaActividad,LlistaEventsCercatsActivity.class);
		     		//Creem el bundle i l'afegim a l'intent
		     		Bundle bundle = new Bundle();
		     		bundle.putString("PANTALLA_ANTERIOR", "VisualitzarEstadistiques");
		     		bundle.putString("dataInici", dataInici);
		     		bundle.putString("dataFi", dataFi);
		     		bundle.putString("tipus", estaActividad.getResources().getString(R.string.Indisposicio));
		    		intent.putExtras(bundle);
		    		startActivity(intent);	          }
            	}
        });
		
		lIndisp.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:
						lIndisp.setBackgroundColor(estaActividad.getResources().getColor(R.color.AliceBlue));
					break;
					default:
						lIndisp.setBackgroundColor(estaActividad.getResources().getColor(R.color.transparent));
					break;
				}
				return false;
			}
        });
		
		lBaixes.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	if (numBaixes > 0) {
		        	Intent intent = new Intent(estaActividad,LlistaEventsCercatsActivity.class);
		     		//Creem el bundle i l'afegim a l'intent
		     		Bundle bundle = new Bundle();
		     		bundle.putString("PANTALLA_ANTERIOR", "VisualitzarEstadistiques");
		     		bundle.putString("dataInici", dataInici);
		     		bundle.putString("dataFi", dataFi);
		     		// Each count row passes its singular type string (Baixa, Detencio, Judici,
		     		// Indisposicio) as tipus.
		     		bundle.putString("tipus", estaActividad.getResources().getString(R.string.Baixa));
		    		intent.putExtras(bundle);
		    		startActivity(intent);
            	}
            }
        });
		
		lBaixes.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:
						lBaixes.setBackgroundColor(estaActividad.getResources().getColor(R.color.AliceBlue));
					break;
					default:
						lBaixes.setBackgroundColor(estaActividad.getResources().getColor(R.color.transparent));
					break;
				}
				return false;
			}
        });
		
		lDetencions.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	if (numDetencions > 0) {
		        	Intent intent = new Intent(estaActividad,LlistaEventsCercatsActivity.class);
		     		//Creem el bundle i l'afegim a l'intent
		     		Bundle bundle = new Bundle();
		     		bundle.putString("PANTALLA_ANTERIOR", "VisualitzarEstadistiques");
		     		bundle.putString("dataInici", dataInici);
		     		bundle.putString("dataFi", dataFi);
		     		bundle.putString("tipus", estaActividad.getResources().getString(R.string.Detencio));
		    		intent.putExtras(bundle);
		    		startActivity(intent);
            	}
            }
        });
		
		lDetencions.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:
						lDetencions.setBackgroundColor(estaActividad.getResources().getColor(R.color.AliceBlue));
					break;
					default:
						lDetencions.setBackgroundColor(estaActividad.getResources().getColor(R.color.transparent));
					break;
				}
				return false;
			}
        });

		lJudicis.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	if (numJudicis > 0) {
		        	Intent intent = new Intent(estaActividad,LlistaEventsCercatsActivity.class);
		     		//Creem el bundle i l'afegim a l'intent
		     		Bundle bundle = new Bundle();
		     		bundle.putString("PANTALLA_ANTERIOR", "VisualitzarEstadistiques");
		     		bundle.putString("dataInici", dataInici);
		     		bundle.putString("dataFi", dataFi);
		     		bundle.putString("tipus", estaActividad.getResources().getString(R.string.Judici));
		    		intent.putExtras(bundle);
		    		startActivity(intent);
            	}
            }
        });
		
		lJudicis.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:
						lJudicis.setBackgroundColor(estaActividad.getResources().getColor(R.color.AliceBlue));
					break;
					default:
						lJudicis.setBackgroundColor(estaActividad.getResources().getColor(R.color.transparent));
					break;
				}
				return false;
			}
        });
		
	}
	
	/**
	 * Converts milliseconds to whole hours and leftover minutes by integer division. Seconds are
	 * dropped, so any total under 60,000 ms shows as "-".
	 */
	private String getDurationString(long millis) {
        // Only negative input is rejected; zero is allowed and falls through to the "-" case.
        if (millis < 0) {
            throw new IllegalArgumentException("Duration must be greater than zero!");
        }
 
        // Hours are not wrapped at 24. For example, 90,000,000 ms gives 90,000 s, and 90,000 /
        // 3600 = 25 hours.
        int hours = (int) ((millis / 1000)/3600);
        // Minutes are taken modulo 60 after dividing seconds by 60. For example, 5,400,000 ms
        // gives 5,400 s, then 90 minutes, and 90 % 60 = 30.
        int mins = (int) ((millis / 1000)/60 % 60);
        String resultat;
        
        // Four cases: nothing gives "-"; minutes only gives "30 " plus R.string.minuts; whole
        // hours gives the count plus R.string.hores; both give the compact form.
        if (hours == 0 && mins == 0) {
        	resultat = "-";
        } else if (hours == 0 && mins != 0) {
        	resultat = mins + " " + getResources().getString(R.string.minuts);
        } else if (hours != 0 && mins == 0) {
        	resultat = hours + " " + getResources().getString(R.string.hores);
        } else {
        	// The mixed case uses a fixed format rather than resource strings. 5,400,000 ms yields
        	// hours 1 and mins 30, so the text is "1h i 30m".
        	resultat = hours + "h i " + mins + "m";
        }
 
        return resultat;
    }
	
	/**
	 * On back press the device gives a 5 ms vibration pulse, then the activity finishes and the
	 * default back handling runs.
	 */
	public void onBackPressed() {
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
 	    v.vibrate(5);

		this.finish();
		super.onBackPressed();
	}
}
