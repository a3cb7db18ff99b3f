/*
 * Rewrites stored colour values in the quadrant table so that old integer identifiers become ARGB
 * colour ints. actualitzarColorsDBVersionsSuperiors105 builds 36 UPDATE statements in a list, 18
 * for each of two lookup tables, and then runs them in list order on the given database before
 * closing it. Each statement takes its new value from transformarColorDBANouFormat_v1_0_4 or
 * transformarColorDBANouFormat_v1_0_5. Both map each known key to a parsed hex colour and fall
 * back to black otherwise. The class holds no state.
 */
package cat.delatoga.mossosnotes.core;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import cat.delatoga.mossosnotes.R;

import java.util.ArrayList;
import java.util.Iterator;

public class ValorsColorsQuadrantPersonalitzatDB {

	/**
	 * Runs the whole colour migration on bd. If bd is null, the statements are built but nothing
	 * runs and nothing is closed. Otherwise bd is closed on a normal return, so the caller must
	 * not use it afterwards.
	 */
	public static void actualitzarColorsDBVersionsSuperiors105(
			SQLiteDatabase bd) {
		/**
		 * programar les adaptacions de color per canviar els colors programats amb ID de colors.
		 */
		ArrayList<String> consultes = new ArrayList<String>();
		// Every new value is a colour parsed from six hex digits, so its alpha is 0xFF and the int
		// is negative. No WHERE literal below is negative, so no statement can match a row that an
		// earlier statement already rewrote. That is why the order of the list does not change the
		// outcome.
		String consulta;
		
		/** Version 1.0.4: identificadors de color guardats per versions anteriors */
		consulta = "UPDATE quadrant SET color = '" + transformarColorDBANouFormat_v1_0_4(2131034141) + "' WHERE color='2131034141'";
		consultes.add(consulta);
		consulta = "UPDATE quadrant SET color = '" + transformarColorDBANouFormat_v1_0_4(2131034158) + "' WHERE color='2131034158'";
		consultes.add(consulta);
			
		consulta = "UPDATE quadrant SET color = '" + transformarColorDBANouFormat_v1_0_4(2131034169) + "' WHERE color='2131034169'";
		consultes.add(consulta);

		consulta = "UPDATE quadrant SET color = '" + transformarColorDBANouFormat_v1_0_4(2131034291) + "' WHERE color='2131034291'";
		consultes.add(consulta);


		consulta = "UPDATE quadrant SET color = '" + transformarColorDBANouFormat_v1_0_4(2131034275) + "' WHERE color='2131034275'";
		consultes.add(consulta);

				
		consulta = "UPDATE quadrant SET color = '" + transformarColorDBANouFormat_v1_0_4(2131034198) + "' WHERE color='2131034198'";
		consultes.add(consulta);

		consulta = "UPDATE quadrant SET color = '" + transformarColorDBANouFormat_v1_0_4(2131034137) + "' WHERE color='2131034137'";
		consultes.add(consulta);


		consulta = "UPDATE quadrant SET color = '" + transformarColorDBANouFormat_v1_0_4(2131034235) + "' WHERE color='2131034235'";
		consultes.add(consulta);
		
		consulta = "UPDATE quadrant SET color = '" + transformarColorDBANouFormat_v1_0_4(2131034281) + "' WHERE color='2131034281'";
		consultes.add(consulta);

		// The background column color_fons is rewritten by its own statements. A row can therefore
		// match here without matching any color statement, or the other way round.
		consulta = "UPDATE quadrant SET color_fons = '" + transformarColorDBANouFormat_v1_0_4(2131034172) + "' WHERE color_fons='2131034172'";
		consultes.add(consulta);		

		consulta = "UPDATE quadrant SET color_fons = '" + transformarColorDBANouFormat_v1_0_4(2131034159) + "' WHERE color_fons='2131034159'";
		consultes.add(consulta);	

		consulta = "UPDATE quadrant SET color_fons = '" + transformarColorDBANouFormat_v1_0_4(2131034170) + "' WHERE color_fons='2131034170'";
		consultes.add(consulta);	
		
		consulta = "UPDATE quadrant SET color_fons = '" + transformarColorDBANouFormat_v1_0_4(2131034218) + "' WHERE color_fons='2131034218'";
		consultes.add(consulta);	
		
		consulta = "UPDATE quadrant SET color_fons = '" + transformarColorDBANouFormat_v1_0_4(2131034227) + "' WHERE color_fons='2131034227'";
		consultes.add(consulta);	
		
		consulta = "UPDATE quadrant SET color_fons = '" + transformarColorDBANouFormat_v1_0_4(2131034199) + "' WHERE color_fons='2131034199'";
		consultes.add(consulta);	
		
		consulta = "UPDATE quadrant SET color_fons = '" + transformarColorDBANouFormat_v1_0_4(2131034288) + "' WHERE color_fons='2131034288'";
		consultes.add(consulta);	
		
		consulta = "UPDATE quadrant SET color_fons = '" + transformarColorDBANouFormat_v1_0_4(2131034201) + "' WHERE color_fons='2131034201'";
		consultes.add(consulta);	
		
		consulta = "UPDATE quadrant SET color_fons = '" + transformarColorDBANouFormat_v1_0_4(2131034282) + "' WHERE color_fons='2131034282'";
		consultes.add(consulta);	
		
		/** Final version 1.0.4 */
		
		/** Version 1.0.5 */
		
		consulta = "UPDATE quadrant SET color = '" + transformarColorDBANouFormat_v1_0_5(R.color.LightYellow) + "' WHERE color='2131165217'";
		consultes.add(consulta);
		// In this block, the number looked up is an R.color constant, while the WHERE matches a
		// separate literal. The two are tied only by sitting in the same statement, so changing
		// one does not change the other.
		consulta = "UPDATE quadrant SET color = '" + transformarColorDBANouFormat_v1_0_5(R.color.Pink) + "' WHERE color='2131165234'";
		consultes.add(consulta);
			
		consulta = "UPDATE quadrant SET color = '" + transformarColorDBANouFormat_v1_0_5(R.color.Fuchsia) + "' WHERE color='2131165245'";
		consultes.add(consulta);

		consulta = "UPDATE quadrant SET color = '" + transformarColorDBANouFormat_v1_0_5(R.color.BlackGrey) + "' WHERE color='2131165367'";
		consultes.add(consulta);


		consulta = "UPDATE quadrant SET color = '" + transformarColorDBANouFormat_v1_0_5(R.color.DarkCyan) + "' WHERE color='2131165351'";
		consultes.add(consulta);

				
		consulta = "UPDATE quadrant SET color = '" + transformarColorDBANouFormat_v1_0_5(R.color.PaleVioletRed) + "' WHERE color='2131165274'";
		consultes.add(consulta);

		consulta = "UPDATE quadrant SET color = '" + transformarColorDBANouFormat_v1_0_5(R.color.CanviClar) + "' WHERE color='2131165213'";
		consultes.add(consulta);


		consulta = "UPDATE quadrant SET color = '" + transformarColorDBANouFormat_v1_0_5(R.color.LightSkyBlue) + "' WHERE color='2131165311'";
		consultes.add(consulta);
		
		consulta = "UPDATE quadrant SET color = '" + transformarColorDBANouFormat_v1_0_5(R.color.DarkBlue) + "' WHERE color='2131165357'";
		consultes.add(consulta);

		consulta = "UPDATE quadrant SET color_fons = '" + transformarColorDBANouFormat_v1_0_5(R.color.LightRed) + "' WHERE color_fons='2131165248'";
		consultes.add(consulta);		

		consulta = "UPDATE quadrant SET color_fons = '" + transformarColorDBANouFormat_v1_0_5(R.color.LightPink) + "' WHERE color_fons='2131165235'";
		consultes.add(consulta);	

		consulta = "UPDATE quadrant SET color_fons = '" + transformarColorDBANouFormat_v1_0_5(R.color.Magenta) + "' WHERE color_fons='2131165246'";
		consultes.add(consulta);	
		
		consulta = "UPDATE quadrant SET color_fons = '" + transformarColorDBANouFormat_v1_0_5(R.color.PaleTurquoise) + "' WHERE color_fons='2131165294'";
		consultes.add(consulta);	
		
		consulta = "UPDATE quadrant SET color_fons = '" + transformarColorDBANouFormat_v1_0_5(R.color.DarkViolet) + "' WHERE color_fons='2131165303'";
		consultes.add(consulta);	
		
		consulta = "UPDATE quadrant SET color_fons = '" + transformarColorDBANouFormat_v1_0_5(R.color.Goldenrod) + "' WHERE color_fons='2131165275'";
		consultes.add(consulta);	
		
		consulta = "UPDATE quadrant SET color_fons = '" + transformarColorDBANouFormat_v1_0_5(R.color.CalendarMenuInferior) + "' WHERE color_fons='2131165364'";
		consultes.add(consulta);	
		
		consulta = "UPDATE quadrant SET color_fons = '" + transformarColorDBANouFormat_v1_0_5(R.color.LightOrchid) + "' WHERE color_fons='2131165277'";
		consultes.add(consulta);	
		
		consulta = "UPDATE quadrant SET color_fons = '" + transformarColorDBANouFormat_v1_0_5(R.color.Navy) + "' WHERE color_fons='2131165358'";
		consultes.add(consulta);	
		
		/** Final version 1.0.5 */
		
		if (null != bd) {
			// Each statement runs on its own with execSQL and no surrounding transaction. If one
			// throws, the statements already executed stay applied, the rest are skipped, and
			// close below is not reached.
			Iterator<String> it = consultes.iterator();
			while (it.hasNext()) {
				bd.execSQL(it.next());
			} 			
			// The database handle is owned by the caller but is closed here.
			bd.close();
		}
	}
	
	/**
	 * Looks up a colour by a raw integer key. Every one of the 18 keys passed from the 1.0.4 block
	 * has its own case, so the default is not reached from this file.
	 */
	public static int transformarColorDBANouFormat_v1_0_4(int colorIDDeLaDB) {
		int color;
		// Each case parses a "#RRGGBB" string. Color.parseColor gives such strings full opacity,
		// so every result has its top byte set to 0xFF.
		switch (colorIDDeLaDB) {
			case 2131034137: color = Color.parseColor("#FFFFFF");
				break;
			case 2131034141: color = Color.parseColor("#FFD800");
				break;
			case 2131034158: color = Color.parseColor("#FFA500");
				break;
			case 2131034159: color = Color.parseColor("#FCE2B5");
				break;
			case 2131034169: color = Color.parseColor("#FF0000");
				break;
			case 2131034170: color = Color.parseColor("#FCD1D1");
				break;
			case 2131034172: color = Color.parseColor("#FAFAD2");
				break;
			case 2131034198: color = Color.parseColor("#DA70D6");
				break;
			case 2131034199: color = Color.parseColor("#EFDEEE");
				break;
			case 2131034201: color = Color.parseColor("#E2DEDE");
				break;
			case 2131034218: color = Color.parseColor("#D5E7ED");
				break;
			case 2131034227: color = Color.parseColor("#D4F7D4");
				break;
			case 2131034235: color = Color.parseColor("#808080");
				break;
			case 2131034275: color = Color.parseColor("#008000");
				break;
			case 2131034281: color = Color.parseColor("#000000");
				break;
			case 2131034282: color = Color.parseColor("#BFBFBF");
				break;
			case 2131034288: color = Color.parseColor("#EAE8E3");
				break;
			case 2131034291: color = Color.parseColor("#4682B4");
				break;
				
				
				// An unknown key yields black, parseColor("#000000") = 0xFF000000 = -16777216. The
				// key 2131034281 also yields this value, so a black result cannot tell a match
				// from the fallback.
				default:	color = Color.parseColor("#000000");	//posarem negre per defecte
						break;
		}
				return color;		
	}
	
	/**
	 * Works like the 1.0.4 lookup but is keyed by R.color constants. Switch labels must be
	 * compile-time constants, so the cases track whatever values the generated R class holds. All
	 * 18 constants passed from the 1.0.5 block have a case.
	 */
	public static int transformarColorDBANouFormat_v1_0_5(int colorIDDeLaDB) {
		int color;
		switch (colorIDDeLaDB) {
			case R.color.LightYellow: color = Color.parseColor("#FFD800");		//LightYellow
				break;	
			case R.color.Pink: color = Color.parseColor("#FFA500");		//Pink
				break;
			case R.color.Fuchsia: color = Color.parseColor("#FF0000");		//Fuchsia
				break;
			case R.color.BlackGrey: color = Color.parseColor("#4682B4");		//BlackGrey
				break;
			case R.color.Goldenrod: color = Color.parseColor("#EFDEEE");		//Goldenrod
				break;
			case R.color.DarkCyan: color = Color.parseColor("#008000");		//DarkCyan
				break;
			case R.color.LightPink: color = Color.parseColor("#FCE2B5");		//LightPink
				break;
			case R.color.Navy: color = Color.parseColor("#BFBFBF");		//Navy
				break;
			case R.color.PaleVioletRed: color = Color.parseColor("#DA70D6");		//PaleVioletRed
				break;
			case R.color.LightRed: color = Color.parseColor("#FAFAD2");		//LightRed
				break;
			case R.color.LightOrchid: color = Color.parseColor("#E2DEDE");		//LightOrchid
				break;
			case R.color.DarkBlue: color = Color.parseColor("#000000");			//DarkBlue
				break;
			case R.color.CalendarMenuInferior: color = Color.parseColor("#EAE8E3");		//CalendarMenuInferior
				break;
			case R.color.CanviClar: color = Color.parseColor("#FFFFFF");
				break;
			case R.color.PaleTurquoise: color = Color.parseColor("#D5E7ED");		//PaleTurquoise
				break;
			case R.color.DarkViolet: color = Color.parseColor("#D4F7D4");		//DarkViolet
				break;
			case R.color.LightSkyBlue: color = Color.parseColor("#808080");		//LightSkyBlue
				break;
			case R.color.Magenta: color = Color.parseColor("#FCD1D1");		//Magenta
				break;
			
				// Unmatched keys fall back to black here too, and R.color.DarkBlue produces the
				// same value.
				default:	color = Color.parseColor("#000000");	//posarem negre per defecte
						break;
		}
				// Returns a full ARGB int, not a resource identifier. The migration stores this
				// int as text in the column.
				return color;		
	}

}
