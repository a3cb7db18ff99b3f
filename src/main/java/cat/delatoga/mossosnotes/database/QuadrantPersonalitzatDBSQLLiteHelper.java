/*
 * Stores per-day schedule entries in the quadrant table and worked-time records in the
 * hores_treball table of a SQLite database named DBQuadrant. Both tables are keyed by a date plus
 * numero_quadrant, and that pair is the only link between them; retrieveDiaIHoresQuadrant joins on
 * it. Each write opens the writable database, runs one statement and closes it. Each read gets a
 * cursor already on its first row, reads at most that row and closes the cursor. Worked time comes
 * back in milliseconds, and rows flagged restar are subtracted from the rest.
 */
package cat.delatoga.mossosnotes.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cat.delatoga.mossosnotes.core.quadrants.DiaQuadrantPersonal;
import cat.delatoga.mossosnotes.core.quadrants.HoresTreballQuadrantPersonal;

import java.io.File;
import java.sql.Date;

public class QuadrantPersonalitzatDBSQLLiteHelper extends SQLiteOpenHelper {

	static String sqlCreateQuadrant= "CREATE TABLE quadrant (" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
			"torn TEXT, " +
			"data DATE NOT NULL, " +
			"color INTEGER NOT NULL, " +
			"color_fons INTEGER NOT NULL, " +
			"numero_quadrant INTEGER NOT NULL);";

	/**
	 * Rows are written with restar as the text 'true' or 'false' (a Java boolean concatenated into
	 * the SQL), and the totals query filters on those exact strings.
	 */
	static String sqlCreateHoresTreball = "CREATE TABLE IF NOT EXISTS hores_treball (" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
			"data DATE NOT NULL, " +
			"hores INTEGER NOT NULL, " +
			"minuts INTEGER NOT NULL, " +
			"restar BOOLEAN DEFAULT false, "+
			"numero_quadrant INTEGER NOT NULL);";


	static String nomDB = "DBQuadrant";
	private Context contexto;

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored and new versions
	 * the next time the database is opened.
	 */
	private static int DB_VERSION = 2;

	public QuadrantPersonalitzatDBSQLLiteHelper(Context contexto,
			SQLiteDatabase.CursorFactory factory) {
		// The database file is not touched here; SQLiteOpenHelper creates or opens it on the first
		// getWritableDatabase or getReadableDatabase call.
		super(contexto, nomDB, factory, DB_VERSION);
		this.contexto = contexto;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(sqlCreateQuadrant);
		db.execSQL(sqlCreateHoresTreball);
		// Replaces android_metadata with a table whose locale column defaults to 'es_ES', then
		// inserts one row holding that default.
		db.execSQL("DROP TABLE IF EXISTS android_metadata");
		db.execSQL("CREATE TABLE 'android_metadata' ('locale' TEXT DEFAULT 'es_ES')");
		db.execSQL("INSERT INTO android_metadata DEFAULT VALUES");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int versionActual,
			int versionAConvertir) {

		// Only the exact 1 to 2 step is handled; any other version pair leaves the schema
		// unchanged.
		if (versionActual == 1 && versionAConvertir == 2) {
			System.out
					.println("-------------> Convirtiendo Base de datos de la versi\ufffdn "
							+ versionActual
							+ " a la versi\ufffdn "
							+ versionAConvertir);

			// The hours table is rebuilt empty and then seeded with one zero-time row per existing
			// quadrant row, so every day already stored has a partner row for the join in
			// retrieveDiaIHoresQuadrant.
			db.execSQL("DROP TABLE IF EXISTS hores_treball");
			db.execSQL(sqlCreateHoresTreball);
			
			Cursor c = db.rawQuery("SELECT * FROM quadrant", null);

			if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			
				do {
					HoresTreballQuadrantPersonal htqp = new HoresTreballQuadrantPersonal(Integer.valueOf(c.getString(c.getColumnIndex("numero_quadrant"))));
					htqp.setData(Date.valueOf(c.getString(c.getColumnIndex("data"))));
					//El temps de jornadas y descansos está al 0
					htqp.setHoresTreballades(0);
					htqp.setMinutsTreballats(0);
					htqp.setRestarHores(false);
					// Uses the db handed to onUpgrade rather than insertHoresdeTreball, because
					// SQLiteOpenHelper rejects a getWritableDatabase call made from inside
					// onUpgrade as recursive.
					String sqlQuery = "INSERT INTO hores_treball (data,hores,minuts,restar,numero_quadrant) "
							+ "VALUES ('"
							+ htqp.getData()
							+ "','"
							+ htqp.getHoresTreballades()
							+ "','"
							+ htqp.getMinutsTreballats()
							+ "','"
							+ htqp.getRestarHores()+
							"','"
							+htqp.getNumeroQuadrant()+"');";
					

					db.execSQL(sqlQuery);
					
				} while (c.moveToNext());
				
				c.close();
			} else {
				c.close();
			}

					
		}
	}

	public void deleteDB() {
		// Points at the file stored under the DBQuadrant name in the app's database directory.
		File dbFile = new File(contexto.getDatabasePath(nomDB), "");
		if (dbFile != null) {
			dbFile.delete();
		}
	}
	public void insertDiaQuadrant(DiaQuadrantPersonal d) {

		// Values are bound as strings, and SQLite's INTEGER column affinity stores the numeric
		// ones as integers.
		String sqlQuery = "INSERT INTO quadrant (torn,data,color,color_fons,numero_quadrant) VALUES "
				+ "(?,?,?,?,?);";

		sqlQueryEscriptura(sqlQuery, new Object[] {
				String.valueOf(d.getTorn()),
				String.valueOf(d.getData()),
				String.valueOf(d.getColorLletra()),
				String.valueOf(d.getColorFons()),
				String.valueOf(d.getNumeroQuadrant()) });
	
	}
	
	public void insertHoresdeTreball(HoresTreballQuadrantPersonal h){
		
		String sqlQuery = "INSERT INTO hores_treball (data,hores,minuts,restar,numero_quadrant) "
				+ "VALUES ('"
				+ h.getData()
				+ "','"
				+ h.getHoresTreballades()
				+ "','"
				+ h.getMinutsTreballats()
				+ "','"
				+ h.getRestarHores()+
				"','"
				+h.getNumeroQuadrant()+"');";
		
		sqlQueryEscriptura(sqlQuery);
		
	}

	public void updateDiaQuadrant(DiaQuadrantPersonal d) {

		// Picks the row by _id and leaves data unchanged.
		String sqlQuery = "UPDATE quadrant SET " + "torn = ?" + " ,"
				+ "color = ?" + " ,"
				+ "color_fons = ?" + " ,"
				+ "numero_quadrant = ?"
				+ " WHERE _id=" + d.getId();

		sqlQueryEscriptura(sqlQuery, new Object[] {
				String.valueOf(d.getTorn()),
				String.valueOf(d.getColorLletra()),
				String.valueOf(d.getColorFons()),
				String.valueOf(d.getNumeroQuadrant()) });
	}

	public void deleteDiaQuadrant(Integer id) {

		String sqlQuery = "DELETE FROM quadrant WHERE _id=" + id;
		sqlQueryEscriptura(sqlQuery);
	}
	
	/**
	 * Removes every quadrant row with this date and quadrant number, not just one.
	 * java.sql.Date.toString gives yyyy-mm-dd, the same text form used when rows are written and
	 * read back.
	 */
	public void deleteDiaQuadrant(Date data, Integer numeroQuadrant){
		
		String sqlQuery = "DELETE FROM quadrant WHERE data='"+data.toString()+"' AND numero_quadrant='"+numeroQuadrant+"'";
		sqlQueryEscriptura(sqlQuery);
	}

	public void ddeleteHoresTreballades(Integer id){
		String sqlQuery = "DELETE FROM hores_treball WHERE _id=" + id;
		sqlQueryEscriptura(sqlQuery);
	}
	
public void deleteHoresTreballades(Date data, Integer numeroQuadrant){
		
		String sqlQuery = "DELETE FROM hores_treball WHERE data='"+data.toString()+"' AND numero_quadrant='"+numeroQuadrant+"'";
		sqlQueryEscriptura(sqlQuery);
	}

	/**
	 * Reads only the first matching row. Returns null when nothing matches, and leaves hores and
	 * minuts unset.
	 */
	public DiaQuadrantPersonal retrieveDiaQuadrant(Date data, Integer numeroQuadrant) {

		String sqlQuery = "SELECT * FROM quadrant WHERE data ='" + data + "' AND numero_quadrant='"+numeroQuadrant+"'";
		Cursor c = sqlQueryLectura(sqlQuery);

		DiaQuadrantPersonal item = null;

		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			item = new DiaQuadrantPersonal(Integer.valueOf(c.getString(c.getColumnIndex("numero_quadrant"))));
			item.setId(Integer.valueOf(c.getString(c.getColumnIndex("_id"))));
			item.setTorn(c.getString(c.getColumnIndex("torn")));
			item.setData(Date.valueOf(c.getString(c.getColumnIndex("data"))));
			item.setColorLletra(Integer.valueOf(c.getString(c
					.getColumnIndex("color"))));
			item.setColorFons(Integer.valueOf(c.getString(c
					.getColumnIndex("color_fons"))));
			
			c.close();
		} else {
			c.close();
		}
		return item;
	}
	
	public DiaQuadrantPersonal retrieveDiaIHoresQuadrant(Date data, Integer numeroQuadrant){
		
		
		// A JOIN whose conditions are in WHERE acts as an inner join. A day with no matching
		// hores_treball row therefore returns null, even when the quadrant row exists.
		String sqlQuery = "SELECT q.*, h.hores, h.minuts FROM quadrant q JOIN hores_treball h WHERE q.data ='" + data + "' AND q.numero_quadrant='"+numeroQuadrant+"'"+
							  " AND q.data = h.data AND q.numero_quadrant = h.numero_quadrant";
		Cursor c = sqlQueryLectura(sqlQuery);

		DiaQuadrantPersonal item = null;

		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			item = new DiaQuadrantPersonal(Integer.valueOf(c.getString(c.getColumnIndex("numero_quadrant"))));
			item.setId(Integer.valueOf(c.getString(c.getColumnIndex("_id"))));
			item.setTorn(c.getString(c.getColumnIndex("torn")));
			item.setData(Date.valueOf(c.getString(c.getColumnIndex("data"))));
			item.setColorLletra(Integer.valueOf(c.getString(c
					.getColumnIndex("color"))));
			item.setColorFons(Integer.valueOf(c.getString(c
					.getColumnIndex("color_fons"))));
			item.setHores(Integer.valueOf(c.getString(c
					.getColumnIndex("hores"))));
			item.setMinuts(Integer.valueOf(c.getString(c
					.getColumnIndex("minuts"))));
			
			c.close();
		} else {
			c.close();
		}
		return item;
	}

	public long retrieveHoresTreballadesDia(Date data,Integer numeroQuadrant) {

		String sqlQuery = "SELECT hores,minuts  FROM hores_treball WHERE data = '" + data +"' AND numero_quadrant='"+numeroQuadrant+"'";
		Cursor c = sqlQueryLectura(sqlQuery);

		int hores = 0;
		int minuts = 0;
		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			hores = Integer.valueOf(c.getString(c
					.getColumnIndex("hores")));
			minuts = Integer.valueOf(c.getString(c
					.getColumnIndex("minuts")));
			c.close();
		} else {
			c.close();
		}

		// Example: 7 h 30 min gives 7*3600000 + 30*60000 = 25,200,000 + 1,800,000 = 27,000,000 ms.
		// With no row, the result is 0.
		long milisegons = (hores * 3600000) + (minuts * 60000);
		return milisegons;
	}

	/**
	 * Runs four SUM queries over an inclusive date range. Dates are compared as yyyy-mm-dd text,
	 * so text order matches calendar order. SUM yields NULL when no row matches, and the null
	 * checks then keep that part at 0.
	 */
	public long retrieveHoresTreballadesQuadrant(Date dataInici, Date dataFi, Integer numeroQuadrant) {
		
		String sqlQuery =  "SELECT SUM(hores) AS hores FROM hores_treball WHERE data BETWEEN '"+dataInici+"' AND '"+dataFi+"' AND restar='false' AND numero_quadrant='"+numeroQuadrant+"'";
		Cursor c = sqlQueryLectura(sqlQuery);

		int hores = 0;
		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			String resultat = c.getString(c.getColumnIndex("hores"));
			
			if(resultat != null){
				hores = Integer.valueOf(resultat);
			}
			
			c.close();
		} else {
			c.close();
		}
		
		//Minutos
		sqlQuery =  "SELECT SUM(minuts) AS minuts FROM hores_treball WHERE data BETWEEN '"+dataInici+"' AND '"+dataFi+"' AND restar='false' AND numero_quadrant='"+numeroQuadrant+"'";
		c = sqlQueryLectura(sqlQuery);

		int minuts = 0;
		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			
			String resultat = c.getString(c.getColumnIndex("minuts"));
			
			if(resultat != null){
				minuts = Integer.valueOf(resultat);
			}
			
			c.close();
		} else {
			c.close();
		}
		
		//Restar
		sqlQuery =  "SELECT SUM(hores) AS horesResten FROM hores_treball WHERE data BETWEEN '"+dataInici+"' AND '"+dataFi+"' AND restar='true' AND numero_quadrant='"+numeroQuadrant+"'";
		c = sqlQueryLectura(sqlQuery);

		int horesResten = 0;
		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			
			String resultat = c.getString(c.getColumnIndex("horesResten"));
			
			if(resultat != null){
				horesResten = Integer.valueOf(resultat);
			}
			
			c.close();
		} else {
			c.close();
		}
		
		//MinutsResten
		sqlQuery =  "SELECT SUM(minuts) AS minutsResten FROM hores_treball WHERE data BETWEEN '"+dataInici+"' AND '"+dataFi+"' AND restar='true' AND numero_quadrant='"+numeroQuadrant+"'";
		c = sqlQueryLectura(sqlQuery);

		int minutsResten = 0;
		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			
			String resultat = c.getString(c.getColumnIndex("minutsResten"));
			
			if(resultat != null){
				minutsResten = Integer.valueOf(resultat);
			}
			
			c.close();
		} else {
			c.close();
		}

		
		
		// Long.valueOf widens each sum before the multiplication. Minute sums are not folded into
		// hours first; the millisecond conversion carries them. Example: adding rows total 10 h 90
		// min = 36,000,000 + 5,400,000 = 41,400,000 ms. Restar rows total 2 h = 7,200,000 ms. The
		// result is 34,200,000 ms, which is 9 h 30 min.
		long totalSumen = (Long.valueOf(hores) * 3600000)  + (Long.valueOf(minuts) * 60000) ;
		long totalresten = (Long.valueOf(horesResten) * 3600000)  + (Long.valueOf(minutsResten) * 60000) ;

		long milisegons = totalSumen - totalresten;
		return milisegons;
	}

	/**
	 * Opens and closes the database for each statement, so a series of writes is neither batched
	 * nor run in one transaction.
	 */
	private void sqlQueryEscriptura(String sqlQuery) {

		SQLiteDatabase db = getWritableDatabase();

		if (db != null) {
			db.execSQL(sqlQuery);
			db.close();
		}
	}

	private void sqlQueryEscriptura(String sqlQuery, Object[] args) {

		SQLiteDatabase db = getWritableDatabase();

		if (db != null) {
			db.execSQL(sqlQuery, args);
			db.close();
		}
	}

	/**
	 * Leaves the database open, so the caller can read the whole returned cursor and then close it.
	 */
	private Cursor sqlQueryLectura(String sqlQuery) {

		Cursor c = null;
		// The cursor is moved to its first row here. The callers' own moveToFirst calls repeat
		// that and return false on an empty result.
		SQLiteDatabase db = getReadableDatabase();

		if (db != null) {
			c = db.rawQuery(sqlQuery, null);
			c.moveToFirst();
		}
		return c;
	}

}
