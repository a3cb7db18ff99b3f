/*
 * Keeps an SQLite database of categories, subcategories under them, notes filed under either,
 * image file paths attached to notes, and a login password row. onCreate builds the five tables
 * and seeds one login row. Every write builds a statement and hands it to sqlQueryEscriptura,
 * which opens a writable handle, runs the statement and closes the handle. Every read goes through
 * sqlQueryLectura, and its result is either turned into a domain object from the first row or
 * returned to the caller as an open Cursor. Names, contents, paths and passwords are bound to '?'
 * placeholders, while ids, colours and timestamps are concatenated into the SQL text. A note
 * without a category or subcategory holds the text 'null' in those columns, and the list and count
 * queries match that same text.
 */
package cat.delatoga.mossosnotes.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cat.delatoga.mossosnotes.core.EncriptarString;
import cat.delatoga.mossosnotes.core.Utils;
import cat.delatoga.mossosnotes.core.notes.items.AdjuntNota;
import cat.delatoga.mossosnotes.core.notes.items.Categoria;
import cat.delatoga.mossosnotes.core.notes.items.Nota;
import cat.delatoga.mossosnotes.core.notes.items.SubCategoria;

import java.io.File;
import java.sql.Timestamp;

public class NotesDBSQLLiteHelper extends SQLiteOpenHelper {

	/**
	 * Passed to SQLiteOpenHelper as the schema version. onUpgrade is empty, so raising this number
	 * runs no migration and leaves the existing tables as they are.
	 */
	private static int DB_VERSION = 1;
	
	/**
	 * data_creacio has a default, but insertCategoria always supplies its own value, so the
	 * default only applies to inserts made elsewhere.
	 */
	static String sqlCreateCategories=
			"CREATE TABLE categoria (" + 
			"_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + 
 			"nom TEXT, " + 
 			"data_creacio TIMESTAMP NOT NULL DEFAULT current_timestamp, " + 
			"color INTEGER NOT NULL, " + 
			"color_fons INTEGER NOT NULL);";

  	/**
  	 * Each subcategory points to its parent through id_categoria. deleteCategoria relies on this
  	 * link to find and remove the subcategories of a category.
  	 */
  	static String sqlCreateSubCategories=
  			"CREATE TABLE subcategoria (" + 
  			"_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + 
  			"id_categoria INTEGER, " + 
   			"nom TEXT, " + 
   			"data_creacio TIMESTAMP NOT NULL DEFAULT current_timestamp, " +  
			"color INTEGER NOT NULL, " + 
			"color_fons INTEGER NOT NULL, " + 
 		 	"FOREIGN KEY(id_categoria) REFERENCES categoria(_id));"; 		 
	
  	/**
  	 * A note carries both a category id and a subcategory id. llegirNotes and
  	 * retrieveNotaSubcategoria expect both to be set when a subcategory is used.
  	 */
  	static String sqlCreateNotes=
  			"CREATE TABLE nota (" + 
   			"_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
  			"id_categoria INTEGER, " +
  			"id_subcategoria INTEGER, " + 
   			"nom TEXT, " + 
       		"contingut TEXT, " +
   			"data_creacio TIMESTAMP NOT NULL DEFAULT current_timestamp, " +  
   	 		"data_actualitzacio TIMESTAMP NOT NULL DEFAULT current_timestamp, " +  
			"color INTEGER NOT NULL, " + 
			"color_fons INTEGER NOT NULL, " + 		 	
 		 	"FOREIGN KEY(id_categoria) REFERENCES categoria(_id)," +
 		 	"FOREIGN KEY(id_subcategoria) REFERENCES subcategoria(_id));";


  	/**
  	 * There is no _id column. A row is identified by note id plus the data timestamp, so adding a
  	 * second image to the same note with an identical data value breaks the primary key, and
  	 * execSQL throws.
  	 */
  	static String sqlCreateImatges=
  			"CREATE TABLE imatge (" + 
  			"id_nota INTEGER, " +   
   			"ruta TEXT NOT NULL, " +  
   	 		"data TIMESTAMP NOT NULL DEFAULT current_timestamp, " +  
    		"PRIMARY KEY (id_nota, data), " +
   		 	"FOREIGN KEY(id_nota) REFERENCES nota(_id));";

  	/**
  	 * Only the row with _id 1 is ever read back, by llegirPasswordUsuariEncriptat.
  	 */
  	static String sqlCreateLogin=
  			"CREATE TABLE login (" + 
   			"_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +    
   			"data TIMESTAMP NOT NULL DEFAULT current_timestamp, " + 
			"pass TEXT NOT NULL);";

  	/**
  	 * Copied from Utils when the class loads. It is used only to seed the first login row in
  	 * onCreate.
  	 */
  	static String DEFAULT_APP_PASSWORD = Utils.DEFAULT_APP_PASSWORD;
 		
	/**
	 * Kept so that deleteDB can ask the context where the database file lives.
	 */
	private Context contexto;
	
 	static String nomDB = "DBNotes";
   
	public NotesDBSQLLiteHelper(Context contexto, SQLiteDatabase.CursorFactory factory) {
		// SQLiteOpenHelper does not open the file here. The first getWritableDatabase or
		// getReadableDatabase call opens it, and runs onCreate if the file does not exist yet.
		super(contexto, nomDB, factory, DB_VERSION);
 		this.contexto = contexto;
  	}
	
	@Override
	public void onCreate(SQLiteDatabase db) { 
 		
 		// Tables are created in this order so that each table a FOREIGN KEY names (categoria,
 		// subcategoria, nota) already exists before the table that references it.
 		db.execSQL(sqlCreateCategories);
 		db.execSQL(sqlCreateSubCategories);
 		db.execSQL(sqlCreateNotes);
 		db.execSQL(sqlCreateImatges);
 		db.execSQL(sqlCreateLogin);

  		// On an empty table AUTOINCREMENT gives this seeded row _id 1, which is the row
  		// llegirPasswordUsuariEncriptat reads. The stored value is whatever
  		// EncriptarString.generateMD5 returns for the default password.
  		db.execSQL("INSERT INTO login (data,pass) "
				+ "VALUES "
				+ "(current_timestamp,'" +EncriptarString.generateMD5(DEFAULT_APP_PASSWORD)+ "');");
 
 		// Drops the android_metadata table and recreates it with a locale column defaulting to
 		// 'es_ES'. The DEFAULT VALUES insert then gives it exactly one row holding that default.
 		db.execSQL("DROP TABLE IF EXISTS android_metadata");
 		db.execSQL("CREATE TABLE 'android_metadata' ('locale' TEXT DEFAULT 'es_ES')");
 		db.execSQL("INSERT INTO android_metadata DEFAULT VALUES");
	}

	 
	/**
	 * Does nothing, so a version bump keeps the existing schema and data unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { 
 
	}
	  
	public void deleteDB(){ 
 		// Appending an empty child name resolves to the same path that getDatabasePath returns, so
 		// the database file itself is deleted, not a directory.
 		File dbFile = new File(contexto.getDatabasePath(nomDB), "");
 		if(dbFile!=null){dbFile.delete();} 		 
	}
	

	
	/******************************************************************************
	 *                                                                            *
	 *                             WRITE                                          *
	 * 
	 * ****************************************************************************/
	
	 
	public void insertCategoria(Categoria c){
		 // Only the name is bound. Creation date and colours are pasted in as quoted literals, so
		 // the date column receives the string form of c.getDataCreacio().
		 String sqlQuery="INSERT INTO categoria"
				 	+ " (nom,data_creacio,color,color_fons) "
					+ "VALUES "
					+ "(?,'"+c.getDataCreacio()+"','"+c.getColor()+"','"+c.getColorFons()+"');";
		 
	 	 // String.valueOf on a null name returns the text "null", so a category with no name is
	 	 // stored with that text rather than SQL NULL.
	 	 sqlQueryEscriptura(sqlQuery, String.valueOf(c.getNom()));

	}
	
	public void insertSubCategoria(SubCategoria s){
		 // s.getCategoria() must be non-null, because its id is read to fill id_categoria.
		 String sqlQuery="INSERT INTO subcategoria"
				 	+ " (id_categoria,nom,data_creacio,color,color_fons) "
					+ "VALUES "
					+ "('"+s.getCategoria().getId()+"',?,'"+s.getDataCreacio()+"','"+s.getColor()+"','"+s.getColorFons()+"');";
 		 
	 	 sqlQueryEscriptura(sqlQuery, String.valueOf(s.getNom()));

	}
	
	
	
	public void insertNota(Nota n){

		// These stay null when the note has no category or subcategory. That is the case that
		// writes the 'null' marker below.
		Integer idCat=null;
		Integer idSubCat=null;
		if(n.getCategoria()!=null) idCat=n.getCategoria().getId(); 
		if(n.getSubCategoria()!=null) idSubCat=n.getSubCategoria().getId(); 

		
	    // Concatenating a null Integer produces the word null, and the quotes around it make the
	    // column hold the text 'null'. llegirNotes and llegirNumerodeNotes look for that exact
	    // text to find uncategorised notes.
	    String sqlQuery="INSERT INTO nota" 
				 	+ " (id_categoria,id_subcategoria,nom,contingut,data_creacio"
				 		+",data_actualitzacio,color,color_fons) "
					+ "VALUES "
					+ "('"+idCat+"','"+idSubCat+"',?,?,'"
						+n.getDataCreacio()+"','"+n.getDataActualitzacio()+"','"+n.getColor()+ "','"+n.getColorFons()+"');";
 

	 	// Arguments bind in order: the name to the first '?' and the contents to the second.
	 	sqlQueryEscriptura(sqlQuery, String.valueOf(n.getNom()), String.valueOf(n.getContingut()));
	}
	
	 
	public void insertAdjuntNota(AdjuntNota in){
   	    // in.getNota() must be non-null, since its id fills id_nota. The path is bound, while the
   	    // date is concatenated.
   	    String sqlQuery="INSERT INTO imatge"
	 			+ " (id_nota,ruta,data) "
				+ "VALUES "
				+ "('"+in.getNota().getId()+"',?,'"+in.getData()+"');";

 	    sqlQueryEscriptura(sqlQuery, String.valueOf(in.getRuta()));
 	    
	}
	
	/***** UPDATE *****/
	public void updateCategoria(Categoria c){
 	    // Only the name and colours change. The creation date is left as it is.
 	    String sqlQuery="UPDATE categoria"
 	    		+ " SET nom = ? ,"
	 				+ "color = '"+c.getColor()+"' ,"
	 				+ "color_fons = '"+c.getColorFons()+"'";
 
 	    // The id is appended without quotes. If c.getId() is null the clause becomes "_id=null",
 	    // which matches no row, so nothing is updated.
 	    sqlQuery += " WHERE _id="+c.getId();
 

 	    sqlQueryEscriptura(sqlQuery, String.valueOf(c.getNom()));
 	    
	}
	 

	
	public void updateSubCategoria(SubCategoria s){
 	    String sqlQuery="UPDATE subcategoria"
 	    		+ " SET nom = ? ,"
	 				+ "color = '"+s.getColor()+"' ,"
	 				+ "color_fons = '"+s.getColorFons()+"'";
 
 	    sqlQuery += " WHERE _id="+s.getId();
 

 	    sqlQueryEscriptura(sqlQuery, String.valueOf(s.getNom()));
 	    
	}

	public void updateNota(Nota n){
 	   
    // Updates text, update time and colours only. Category links change only through
    // updateCategoriesISubcategoriesNota, and data_creacio is never rewritten.
    String sqlQuery="UPDATE nota"
	    		+ " SET nom = ? ,"
 	    		+ "contingut = ? ,"
				+ "data_actualitzacio = '"+n.getDataActualitzacio()+"' ,"
	 				+ "color = '"+n.getColor()+"' ,"
	 				+ "color_fons = '"+n.getColorFons()+"'";
 
	    sqlQuery += " WHERE _id="+n.getId();
 

	    sqlQueryEscriptura(sqlQuery, String.valueOf(n.getNom()), String.valueOf(n.getContingut()));
	    
	}
	
	public void updateCategoriesISubcategoriesNota(Nota n){
 	   
     String sqlQuery;
     // The three branches write 'null' text for whichever link is missing, which keeps the same
     // marker that insertNota uses.
     if(n.getCategoria()==null && n.getSubCategoria()==null){
    	 sqlQuery="UPDATE nota"
   	    		+ " SET id_categoria = 'null' ,id_subcategoria = 'null'"; 
   	    }else if(n.getSubCategoria()==null){
       	 sqlQuery="UPDATE nota"
      	    		+ " SET  id_categoria = '"+n.getCategoria().getId()+"' ,id_subcategoria = 'null'"; 
   	    	
   	    }else{
      	 // Reaching this branch means a subcategory is set, and n.getCategoria().getId() is read
      	 // here, so a note with a subcategory must also carry its category.
      	 sqlQuery="UPDATE nota"
   	    		+ " SET id_categoria = '"+n.getCategoria().getId()+"' ,id_subcategoria = '"+n.getSubCategoria().getId()+"'";
     	    	
   	    }

 
	    sqlQuery += " WHERE _id="+n.getId();
 

	    // No placeholders are left, so no arguments are passed.
	    sqlQueryEscriptura(sqlQuery);
	    
	}
	

	
	/***** DELETE *****/

	public void deleteCategoria(Integer id){

		 // Selects images of notes that sit either directly in the category, with the id bound to
		 // '?', or in any of its subcategories. These rows must be read before the note rows are
		 // deleted, because the query reaches images through nota.
		 String sqlQuery="SELECT * FROM imatge WHERE id_nota IN ( SELECT _id FROM nota WHERE "+
				 "nota.id_categoria=? OR nota.id_subcategoria IN (SELECT _id FROM subcategoria WHERE id_categoria="+id.toString()+"))";
		
		 Cursor c=sqlQueryLectura(sqlQuery, id.toString());
		 // Deletes each listed file from disk, skipping any path that no longer exists. Files go
		 // first so their paths are still known.
		 if (c != null && c.getCount() > 0) {
 	            if (c.moveToFirst()) {
 	                do {
 	                    File imatge = new File(c.getString(c.getColumnIndex("ruta")));
 	                    if(imatge.exists()){imatge.delete();} 
 	                   
 	                } while (c.moveToNext());
 	            	c.close();
 	            } else {
 	            	c.close();
 	            }
 	        } else {
 	        	if (c != null){ c.close();}
 	        }
 		 
		 // The same note selection as the SELECT above, now removing the image rows themselves.
		 sqlQuery="DELETE FROM imatge WHERE id_nota IN ( SELECT _id FROM nota WHERE "+
 				 "nota.id_categoria=? OR nota.id_subcategoria IN (SELECT _id FROM subcategoria WHERE id_categoria="+id.toString()+"))";
 		  	    	    
 		 // The Integer is bound as an object argument to execSQL.
 		 sqlQueryEscriptura(sqlQuery, id);
 	    	    
		 // Note rows are removed before subcategories because the subquery needs the subcategory
		 // rows to find notes held under them.
		 sqlQuery="DELETE FROM nota WHERE nota.id_categoria=? OR nota.id_subcategoria"
 	    				+ " IN (SELECT _id FROM subcategoria WHERE id_categoria="+id.toString()+")";
  
	 	 sqlQueryEscriptura(sqlQuery, id);
	 	    	    
		 // Subcategories go next, then the category last, so no remaining row points at a removed
		 // parent.
		 sqlQuery="DELETE FROM subcategoria WHERE id_categoria" 
 	    				+ "="+id.toString();
  
	 	 sqlQueryEscriptura(sqlQuery);
	 	 
	 	  sqlQuery="DELETE FROM categoria WHERE _id" 
 	    				+ "="+id.toString();
 
	 	  sqlQueryEscriptura(sqlQuery);
	}
	
	public void deleteSubCategoria(Integer id){
 		 // Only notes whose id_subcategoria equals this id are covered. The category itself and
 		 // its other notes are left untouched.
 		 String sqlQuery="SELECT * FROM imatge WHERE id_nota IN ( SELECT _id FROM nota WHERE nota.id_subcategoria"
 					+ "="+id.toString()+")";
 		
 		 Cursor c=sqlQueryLectura(sqlQuery);
 		 if (c != null && c.getCount() > 0) {
 	            if (c.moveToFirst()) {
 	                do {
 	                    File imatge = new File(c.getString(c.getColumnIndex("ruta")));
 	                    if(imatge.exists()){imatge.delete();} 
  	                } while (c.moveToNext());
 	            	c.close();
 	            } else {
 	            	c.close();
 	            }
 	        } else {
 	        	if (c != null){ c.close();}
 	        }
 		 

		 // The steps run in this order: files on disk, then image rows, then notes, then the
		 // subcategory, so every lookup still finds the rows it depends on.
		 sqlQuery="DELETE FROM imatge WHERE id_nota IN ( SELECT _id FROM nota WHERE nota.id_subcategoria"
 	    				+ "="+id.toString()+")";
  
 		 sqlQueryEscriptura(sqlQuery);
  
		 sqlQuery="DELETE FROM nota WHERE nota.id_subcategoria"
 	    				+ "="+id.toString();
  
		 sqlQueryEscriptura(sqlQuery);
 	    		 
		 sqlQuery="DELETE FROM subcategoria WHERE _id" 
 	    				+ "="+id.toString();

		 sqlQueryEscriptura(sqlQuery);
		 
	}
	
	
	public void deleteNota(Integer id){
   		// Reads the note's image paths before any rows are deleted, so the files can be found and
   		// removed.
   		String sqlQuery="SELECT * FROM imatge WHERE id_nota='"+id+"'";
   		
   		Cursor c=sqlQueryLectura(sqlQuery);
 		 if (c != null && c.getCount() > 0) {
	            if (c.moveToFirst()) {
	                do {
	                    File imatge = new File(c.getString(c.getColumnIndex("ruta")));
	                    if(imatge.exists()){imatge.delete();} 
 	                } while (c.moveToNext());
	            	c.close();
	            } else {
	            	c.close();
	            }
	        } else {
	        	if (c != null){ c.close();}
	        }
		 

		// Image rows are deleted before the note row they reference.
		sqlQuery="DELETE FROM imatge WHERE id_nota"
	    				+ "="+id.toString();
				
		sqlQueryEscriptura(sqlQuery);
	    
	    sqlQuery="DELETE FROM nota WHERE _id" 
	    				+ "="+id.toString();
	     
	    sqlQueryEscriptura(sqlQuery); 
	}
	
	
	public void deleteImatge(Integer idNota,String path){
	    // Removes only the image row whose path equals path exactly. The file is deleted
	    // afterwards, whether or not a row matched.
	    String sqlQuery="DELETE FROM imatge WHERE id_nota"
	    				+ "="+idNota.toString()+" AND ruta=?";
	    		 
	     sqlQueryEscriptura(sqlQuery, String.valueOf(path));
	     
	     File imatge = new File(path);
		 if(imatge.exists()){imatge.delete();} 
	}
	
	/******************************************************************************
	 *                                                                            *
	 *                             READ                                          *
	 * 
	 * ****************************************************************************/
	
	/* RETRIEVE  */
	
	public Categoria retrieveCategoria(Integer id){
		 Categoria r;
 		 // Returns null when no row has this id. Otherwise the first row is copied into a new
 		 // Categoria.
 		 String sqlQuery="SELECT * FROM categoria WHERE _id ="+id;  
		 Cursor c=sqlQueryLectura(sqlQuery);

		 if (c != null && c.getCount() > 0) {
 	            if (c.moveToFirst()) {
 	            	r= new Categoria();
 	            	r.setId(Integer.valueOf(c.getString(c.getColumnIndex("_id"))));
 	            	r.setNom(c.getString(c.getColumnIndex("nom")));
 	            	// Timestamp.valueOf needs text in the form yyyy-mm-dd hh:mm:ss with optional
 	            	// fractional seconds. Both SQLite current_timestamp and Timestamp.toString
 	            	// produce that form, but any other stored text throws
 	            	// IllegalArgumentException.
 	            	r.setDataCreacio(Timestamp.valueOf(c.getString(c.getColumnIndex("data_creacio"))));
 	            	r.setColor(Integer.valueOf(c.getString(c.getColumnIndex("color"))));
 	            	r.setColorFons(Integer.valueOf(c.getString(c.getColumnIndex("color_fons"))));
 	            	c.close();
 	            } else {
 	            	c.close();
 	            	r = null;
 	            	}	      
 	        	}else {c.close();r = null;}
		 return r;
	} 
	
	
	public SubCategoria retrieveSubCategoria(Integer id){
		 SubCategoria r;
 		 // The columns are aliased because both tables have _id, nom, data_creacio, color and
 		 // color_fons. The INNER JOIN means a subcategory whose id_categoria matches no category
 		 // yields no row, and the method then returns null.
 		 String sqlQuery="SELECT subcategoria._id AS IDSUB, "
 				 + "subcategoria.nom AS NOMSUB, subcategoria.data_creacio AS SUBDATA, "
 				 + "subcategoria.color AS SUBCOLOR, subcategoria.color_fons AS SUBFONS, "
				 + " categoria._id AS IDCAT, categoria.nom AS NOMCAT, "
 				 + "categoria.data_creacio AS CATDATA, categoria.color AS CATCOLOR, "
 				 + "categoria.color_fons AS CATFONS "
				 + " FROM subcategoria INNER JOIN categoria "
 				 + " ON subcategoria.id_categoria=categoria._id"
 				 + " WHERE subcategoria._id ="+id;  
		 Cursor c=sqlQueryLectura(sqlQuery);

		 if (c != null && c.getCount() > 0) {
 	            if (c.moveToFirst()) {
 	            	r= new SubCategoria();
 	            	r.setId(Integer.valueOf(c.getString(c.getColumnIndex("IDSUB"))));
 	            	r.setNom(c.getString(c.getColumnIndex("NOMSUB")));
 	            	r.setDataCreacio(Timestamp.valueOf(c.getString(c.getColumnIndex("SUBDATA"))));
 	            	r.setColor(Integer.valueOf(c.getString(c.getColumnIndex("SUBCOLOR"))));
 	            	r.setColorFons(Integer.valueOf(c.getString(c.getColumnIndex("SUBFONS"))));

 	            	Categoria cat=new Categoria();
 	            	cat.setId(Integer.valueOf(c.getString(c.getColumnIndex("IDCAT")))); 
 	            	cat.setNom(c.getString(c.getColumnIndex("NOMCAT")));
 	            	cat.setDataCreacio(Timestamp.valueOf(c.getString(c.getColumnIndex("CATDATA"))));
 	            	cat.setColor(Integer.valueOf(c.getString(c.getColumnIndex("CATCOLOR"))));
 	            	cat.setColorFons(Integer.valueOf(c.getString(c.getColumnIndex("CATFONS"))));
 
 	            	r.setCategoria(cat);
 
 	            	c.close();
 	            } else {
 	            	c.close();
 	            	r = null;
 	            	}	      
 	        	}else {c.close();r = null;}
		 return r;
	} 
	
	public Nota retrieveNota(Integer id){
		Nota r;
		 // Loads only the note's own columns. The category is set to null and the subcategory is
		 // not filled in, even if the row has them.
		 String sqlQuery="SELECT * FROM nota WHERE _id='"+id+"'";
		 Cursor c=sqlQueryLectura(sqlQuery);
		 
		 if (c != null && c.getCount() > 0) {
 	            if (c.moveToFirst()) {
 	            	r= new Nota();
 	            	r.setId(Integer.valueOf(c.getString(c.getColumnIndex("_id"))));
 	                r.setNom( c.getString(c.getColumnIndex("nom"))); 
 	            	r.setContingut(c.getString(c.getColumnIndex("contingut")));
 	            	r.setDataCreacio(Timestamp.valueOf(c.getString(c.getColumnIndex("data_creacio"))));
 	                r.setDataActualitzacio(Timestamp.valueOf(c.getString(c.getColumnIndex("data_actualitzacio"))));

 	            	r.setColor(Integer.valueOf(c.getString(c.getColumnIndex("color"))));
 	            	r.setColorFons(Integer.valueOf(c.getString(c.getColumnIndex("color_fons"))));

 	            	r.setCategoria(null);
  	            	c.close();
 	            } else {
 	            	c.close();
 	            	r = null;
 	            	}	      
 	        	}else {c.close();r = null;}
		 
		 return r;
	}
	
	
	public Nota retrieveNotaCategoria(Integer id){//NOTA AMB CATEGORIA
		Nota r;
 		 // The INNER JOIN on id_categoria means a note holding the 'null' text there matches no
 		 // category row, so the method returns null for uncategorised notes.
 		 String sqlQuery="SELECT categoria._id AS IDCAT, categoria.nom AS NOMCAT, "
 				 + "categoria.data_creacio AS CATDATA, categoria.color AS CATCOLOR, "
 				 + "categoria.color_fons AS CATFONS, "
 				 + " nota._id AS IDNOTA, nota.nom AS NOMNOTA, nota.contingut AS CONTINGUTNOTA, "
 				 + "nota.data_creacio AS NOTADATA, nota.data_actualitzacio AS NOTADATAACT, "
 				 + "nota.color AS NOTACOLOR, nota.color_fons AS NOTAFONS "
				 + " FROM categoria INNER JOIN nota"
 				 + " ON nota.id_categoria=categoria._id"
 				 + " WHERE nota._id ="+id;  
		 Cursor c=sqlQueryLectura(sqlQuery);

		 if (c != null && c.getCount() > 0) {
 	            if (c.moveToFirst()) {
 	            	r= new Nota();
 	            	r.setId(Integer.valueOf(c.getString(c.getColumnIndex("IDNOTA"))));
 	            	r.setNom(c.getString(c.getColumnIndex("NOMNOTA")));
 	            	r.setContingut(c.getString(c.getColumnIndex("CONTINGUTNOTA")));
 	            	r.setDataCreacio(Timestamp.valueOf(c.getString(c.getColumnIndex("NOTADATA"))));
 	            	r.setDataActualitzacio(Timestamp.valueOf(c.getString(c.getColumnIndex("NOTADATAACT"))));
 	            	r.setColor(Integer.valueOf(c.getString(c.getColumnIndex("NOTACOLOR"))));
 	            	r.setColorFons(Integer.valueOf(c.getString(c.getColumnIndex("NOTAFONS"))));

 	            	Categoria cat=new Categoria();
 	            	cat.setId(Integer.valueOf(c.getString(c.getColumnIndex("IDCAT")))); 
 	            	cat.setNom(c.getString(c.getColumnIndex("NOMCAT")));
 	            	cat.setDataCreacio(Timestamp.valueOf(c.getString(c.getColumnIndex("CATDATA")))); 	            	
 	            	cat.setColor(Integer.valueOf(c.getString(c.getColumnIndex("CATCOLOR"))));
 	            	cat.setColorFons(Integer.valueOf(c.getString(c.getColumnIndex("CATFONS"))));
 
 	            	r.setCategoria(cat);
 
 	            	c.close();
 	            } else {
 	            	c.close();
 	            	r = null;
 	            	}	      
 	        	}else {c.close();r = null;}
		 
		 return r;
	}
	
	
	public Nota retrieveNotaSubcategoria(Integer id){ // NOTA AMB SUBCATEGORIA
		 Nota r;
 		 // Both joins must match, so a note without a subcategory, or whose subcategory's category
 		 // is missing, gives no row and the method returns null. The subcategory and category are
 		 // attached to the note as separate objects.
 		 String sqlQuery="SELECT subcategoria._id AS IDSUB, "
 				 + "subcategoria.nom AS NOMSUB, subcategoria.data_creacio AS SUBDATA, "
 				 + "subcategoria.color AS SUBCOLOR, subcategoria.color_fons AS SUBFONS, "
				 + " categoria._id AS IDCAT, categoria.nom AS NOMCAT, "
 				 + "categoria.data_creacio AS CATDATA, categoria.color AS CATCOLOR, "
 				 + "categoria.color_fons AS CATFONS, "
 				 + " nota._id AS IDNOTA, nota.nom AS NOMNOTA, nota.contingut AS CONTINGUTNOTA, "
 				 + "nota.data_creacio AS NOTADATA, nota.data_actualitzacio AS NOTADATAACT, "
 				 + "nota.color AS NOTACOLOR, nota.color_fons AS NOTAFONS "
				 + " FROM subcategoria INNER JOIN categoria INNER JOIN nota"
 				 + " ON subcategoria.id_categoria=categoria._id"
 				 + " AND nota.id_subcategoria=subcategoria._id"
 				 + " WHERE nota._id ="+id;  
		 Cursor c=sqlQueryLectura(sqlQuery);

		 if (c != null && c.getCount() > 0) {
 	            if (c.moveToFirst()) {
 	            	r= new Nota();
 	            	 
	 	            	r.setId(Integer.valueOf(c.getString(c.getColumnIndex("IDNOTA"))));
	 	            	r.setNom(c.getString(c.getColumnIndex("NOMNOTA")));
	 	            	r.setContingut(c.getString(c.getColumnIndex("CONTINGUTNOTA")));
	 	            	r.setDataCreacio(Timestamp.valueOf(c.getString(c.getColumnIndex("NOTADATA"))));
	 	            	r.setDataActualitzacio(Timestamp.valueOf(c.getString(c.getColumnIndex("NOTADATAACT"))));
	 	            	r.setColor(Integer.valueOf(c.getString(c.getColumnIndex("NOTACOLOR"))));
	 	            	r.setColorFons(Integer.valueOf(c.getString(c.getColumnIndex("NOTAFONS"))));
	
	 	            	SubCategoria sub=new SubCategoria();
	 	                	sub.setId(Integer.valueOf(c.getString(c.getColumnIndex("IDSUB")))); 
	 	                	sub.setNom(c.getString(c.getColumnIndex("NOMSUB")));
	 	                	sub.setDataCreacio(Timestamp.valueOf(c.getString(c.getColumnIndex("SUBDATA"))));
	 	                	sub.setColor(Integer.valueOf(c.getString(c.getColumnIndex("SUBCOLOR"))));
	 	                	sub.setColorFons(Integer.valueOf(c.getString(c.getColumnIndex("SUBFONS"))));
	 
	 	                r.setSubCategoria(sub);
	
	 	            	Categoria cat=new Categoria();
	 	                	cat.setId(Integer.valueOf(c.getString(c.getColumnIndex("IDCAT")))); 
	 	                	cat.setNom(c.getString(c.getColumnIndex("NOMCAT")));
	 	                	cat.setDataCreacio(Timestamp.valueOf(c.getString(c.getColumnIndex("CATDATA"))));
	 	                	cat.setColor(Integer.valueOf(c.getString(c.getColumnIndex("CATCOLOR"))));
	 	                	cat.setColorFons(Integer.valueOf(c.getString(c.getColumnIndex("CATFONS"))));
	 
	 	                r.setCategoria(cat);

	 	            	c.close();
	 	                   	            
 	            } else {
 	            	c.close();
 	            	r = null;
 	            	}	      
 	        	}else {c.close();r = null;}
		 return r;
	} 
	
	
 	public Integer retrieveIdNota(Nota n){  
 		Integer id=null;
 		
 		// Finds a note by comparing name, contents, creation date text and colours with n. A match
 		// needs data_creacio stored in the same string form that n.getDataCreacio() produces. If
 		// several rows match, the id of the first row the cursor returns is used.
 		String sqlQuery="SELECT _id FROM nota";
 			   sqlQuery+=" WHERE nom = ? AND ";
 			   sqlQuery+="contingut = ? AND ";
 			   sqlQuery+="data_creacio = '"+n.getDataCreacio()+"' AND ";
 			   sqlQuery+="color = '"+n.getColor()+"' AND ";
 			   sqlQuery+="color_fons = '"+n.getColorFons()+"' ";


 		 Cursor c=sqlQueryLectura(sqlQuery, String.valueOf(n.getNom()), String.valueOf(n.getContingut()));

		 if (c != null && c.getCount() > 0) {
 	            if (c.moveToFirst()) {
	            	id = Integer.valueOf(c.getString(c.getColumnIndex("_id"))); 
	 	            c.close();
 	            } else {
 	            	c.close();
 	            	id=null;
 	            	}	      
 	        	}else {c.close();id=null;}
		 return id;
	} 
	
	/* READ  */ 
		
	public Cursor llegirCategories(){
		 
 	   // The cursor is returned open and sorted by name, so the caller must close it.
 	   String sqlQuery="SELECT * FROM categoria ORDER BY nom ASC ";

	   Cursor c=	sqlQueryLectura(sqlQuery);
 	   return c;
 
	}
	
	public int llegirNumerodeCategories(){
		 
	 	   // COUNT always returns exactly one row, so on success the result comes from that row.
	 	   // The alias lets getColumnIndex find it by the name count.
	 	   String sqlQuery="SELECT COUNT (*) AS count FROM categoria";
		   Cursor c=	sqlQueryLectura(sqlQuery);
		   
		   int count=0;		   

 	        if (c != null && c.getCount() > 0) {
	            if (c.moveToFirst()) {
	            	int columnIndex=c.getColumnIndex("count");//COUNT (*)
	                count = Integer.valueOf(c.getString(columnIndex));
	            	c.close();
	            } else {
	            	c.close();
	            	}
	        	}else {c.close();}
 	        	     
	   return count;
	}
	
	public Cursor llegirSubCategories(Categoria cat1){
		  
		   // Lists subcategories of cat1 sorted by name. The caller owns and closes the returned
		   // cursor.
		   String sqlQuery="SELECT * FROM subcategoria WHERE id_categoria='"+cat1.getId()+"' ORDER BY nom ASC ";

		   Cursor c=	sqlQueryLectura(sqlQuery);
  
		return c;
	
	}
	
	public int llegirNumerodeSubCategories(Categoria cat1){
		 
 	   String sqlQuery="SELECT COUNT (*) AS count FROM subcategoria WHERE id_categoria='"+cat1.getId()+"'";
	   Cursor c=	sqlQueryLectura(sqlQuery);
 	   
	   int count=0;		   

        if (c != null && c.getCount() > 0) {
            if (c.moveToFirst()) {
            	int columnIndex=c.getColumnIndex("count");//COUNT (*)
                count = Integer.valueOf(c.getString(columnIndex));
            	c.close();
            } else {
            	c.close();
            	}
        	}else {c.close();}
	   return count;
	}
	
	public Cursor llegirNotes(Categoria cat1, SubCategoria sub){
		
		//categoria i subcategoria nul·les vol dir que volem les notes sense categoria ni asubcategoria
		 String sqlQuery;
		  // Uses the same three cases as the other note queries: both null means notes holding
		  // 'null' in both links, a category alone means notes with 'null' subcategory in that
		  // category, otherwise both ids must match. The third case reads cat1.getId(), so sub
		  // must not be given without cat1.
		  if(cat1==null && sub==null){ 
			  sqlQuery="SELECT * FROM nota WHERE id_subcategoria='null' AND id_categoria='null' ORDER BY data_creacio";
		  }else if(cat1!=null && sub==null){//subcategoria nul·la vol dir que volem les notes d'aquella categoria
			  sqlQuery="SELECT * FROM nota WHERE id_subcategoria='null' AND id_categoria='"+cat1.getId()+"' ORDER BY data_creacio";
		  }else{
			  sqlQuery="SELECT * FROM nota WHERE id_subcategoria='"+sub.getId()+"' AND id_categoria='"+cat1.getId()+"' ORDER BY data_creacio";
		  }
		  
		  Cursor c=	sqlQueryLectura(sqlQuery);
	  
		return c;
		
	}
	

	//limit & offset : page * limit, limit
  	public Cursor llegirNotes(Categoria cat1, SubCategoria sub, int pagina, int limit){
 		// Uses SQLite's LIMIT offset,count form. For example, pagina 2 with limit 10 gives inici
 		// 20, so LIMIT 20,10 skips 20 notes and returns the next 10, newest first. Page numbering
 		// starts at 0.
 		int inici =pagina*limit;
		 String sqlQuery;
		  if(cat1==null && sub==null){ 
			  sqlQuery="SELECT * FROM nota WHERE id_subcategoria='null' AND id_categoria='null' ORDER BY data_creacio DESC LIMIT "+inici+","+limit;
 		  }else if(cat1!=null && sub==null){//subcategoria nul·la vol dir que volem les notes d'aquella categoria
			  sqlQuery="SELECT * FROM nota WHERE id_subcategoria='null' AND id_categoria='"+cat1.getId()+"' ORDER BY data_creacio DESC LIMIT "+inici+","+limit;
 		  }else{
			  sqlQuery="SELECT * FROM nota WHERE id_subcategoria='"+sub.getId()+"' AND id_categoria='"+cat1.getId()+"' ORDER BY data_creacio DESC LIMIT "+inici+","+limit;
 		  }
 		  
 		  Cursor c=	sqlQueryLectura(sqlQuery);
		return c;
		
	}
	
	public int llegirNumerodeNotes(Categoria cat1, SubCategoria sub){
   		 
		 String sqlQuery;
		  if(cat1==null && sub==null){	  
			  // The filters match llegirNotes, so the count agrees with the number of rows those
			  // queries list for the same cat1 and sub.
			  sqlQuery="SELECT COUNT (*) AS count FROM nota WHERE id_subcategoria='null' AND id_categoria='null'";
		  }else if(cat1!=null && sub==null){//subcategoria nul·la vol dir que volem les notes d'aquella categoria
			  sqlQuery="SELECT COUNT (*) AS count FROM nota WHERE id_subcategoria='null' AND id_categoria="+cat1.getId();
		  }else{
			  sqlQuery="SELECT COUNT (*) AS count FROM nota WHERE id_subcategoria='"+sub.getId()+"' AND id_categoria="+cat1.getId();
		  }
		  
 		  Cursor c=	sqlQueryLectura(sqlQuery);
		   
 		  int count=0;
 	       if (c != null && c.getCount() > 0) {
	            if (c.moveToFirst()) {
 	               	int columnIndex=c.getColumnIndex("count");//COUNT (*)
	                count = Integer.valueOf(c.getString(columnIndex));
	            	c.close();
	            } else {
	                c.close();
	            	}
	        	}else {c.close();}
		 
		   return count; 
	
	}
	
 	public Cursor llegirImatgesNota(Integer idNota){
 	 	
		   // Images come back oldest first, ordered by their data timestamp. The caller closes the
		   // cursor.
		   String sqlQuery="SELECT * FROM imatge WHERE id_nota='"+idNota+"' ORDER BY data ASC ";

		   Cursor c=	sqlQueryLectura(sqlQuery);
		   return c;
	}

 	
  	
	/******************************************************************************
	 *                                                                            *
	 *                          FUNCIONS OPERATIVES                               *
	 * 
	 * ****************************************************************************/

  	// The values in args are bound to the '?' placeholders of the statement
  	private void sqlQueryEscriptura(String sqlQuery, Object... args){
		 // The handle is closed after every single statement, so each write opens its own
		 // connection, and several writes are not grouped into one transaction.
		 SQLiteDatabase db = getWritableDatabase();

 	        if (db != null) {
 	        	db.execSQL(sqlQuery, args);
 	        	db.close();
 	        }
 	        
	}
 	
	
 	private Cursor sqlQueryLectura(String sqlQuery, String... args){
		   Cursor c = null; 
		   // The database is left open here, because the returned cursor reads from it.
		   SQLiteDatabase db = getReadableDatabase();

  	       if (db != null) {
  	            c = db.rawQuery(sqlQuery,args);
  	            // The cursor is already positioned on its first row, and callers call moveToFirst
  	            // again anyway. With no arguments the varargs array is empty, which rawQuery
  	            // accepts.
  	            c.moveToFirst();
  	        }
		   	  
		   return c;
		   	  
	}
 	
 
 	//******* LOGIN
 	
 	/** INSERT */
 	
 	public void insertPassword(String pass){
 		 
		 // Appends a new login row holding the generateMD5 result for pass. Only the row with _id
		 // 1 is read back, so rows added here are not returned by llegirPasswordUsuariEncriptat.
		 String sqlQuery="INSERT INTO login"
 				 	+ " (data,pass) "
 					+ "VALUES "
 					+ "(current_timestamp,'"+ EncriptarString.generateMD5(pass) + "');";

	    sqlQueryEscriptura(sqlQuery);
	    
	}
 	
 	
 	/** UPDATE */
 	
 	public void updatePassword(String passwordNova , Integer id){

 	    // Refreshes data and replaces pass in the row with this id. passwordNova is bound as
 	    // given, without the generateMD5 call that insertPassword applies.
 	    String sqlQuery="UPDATE login";
	    	    		sqlQuery += " SET  data = current_timestamp ,pass = ?";	    		
	 	    			sqlQuery += " WHERE _id="+id;
 		
		 sqlQueryEscriptura(sqlQuery, String.valueOf(passwordNova));
		 	    
	}
 	
	
 	/** READ */
 	
   	public String llegirPasswordUsuariEncriptat(){
 		
   		String resultat = null;
   		
		 // Reads only the first login row, the one seeded by onCreate.
		 String sqlQuery="SELECT pass FROM login WHERE _id='1'";	  
  		 Cursor c=	sqlQueryLectura(sqlQuery);

  		 	 if (c != null && c.getCount() > 0) {
 	            if (c.moveToFirst()) {
	 	            		               
        				// _id is the primary key, so at most one row can match, and this loop runs
        				// at most once. If no row matches, resultat stays null.
        				do{
 	            			resultat = c.getString(c.getColumnIndex("pass"));	 
            		   
        				}while(c.moveToNext());
	                }
	                
	        	}
	  		 	c.close();
				return resultat;
 	     
    }
}
