package cat.delatoga.mossosnotes.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cat.delatoga.mossosnotes.core.ApplicationContext;

import java.io.File;

/*
 * Classe que hereda de SQLiteOpenHelper i es encarrega de tota la comunicacio amb la
 * Base de Dades SQLLite, intentant cada hereu de la classe implementar o sobreescriure els metodes
 * necessaris per a la comunicacio amb la base de dades.
 */
public abstract class ItemGeneralDBSQLiteHelper extends SQLiteOpenHelper {

    String sqlCreate;
    String nombreDB;

    //Constructor
    public ItemGeneralDBSQLiteHelper(Context contexto, String nombre, SQLiteDatabase.CursorFactory factory, int version, String sqlCreate) {
        super(contexto, nombre, factory, version);
        this.sqlCreate = sqlCreate;
        // Kept so deleteDB can locate the file.
        this.nombreDB = nombre;
    }

    //Nomes s'executa quan es crea la base de dades per primera vegada
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Runs only when the database file does not exist yet. A subclass that overrides onCreate
        // must repeat these steps.
        db.execSQL(sqlCreate);
        //TABLA ANDROID_METADATA
        db.execSQL("DROP TABLE IF EXISTS android_metadata");
        // The DROP before it lets this CREATE succeed even when the table already exists. Its
        // single row gets the locale es_ES.
        db.execSQL("CREATE TABLE \"android_metadata\" (\"locale\" TEXT DEFAULT 'es_ES')");
        db.execSQL("INSERT INTO android_metadata DEFAULT VALUES");

    }

    /**
     * Does nothing, so a version bump in a subclass that does not override this leaves the schema
     * unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int versionAnterior, int versionNueva) {
        // Cada subclasse implementa la seva propia conversio entre versions
    }

    //Esborrar el fitxer de la base de dades
    public void deleteDB() {

        //Ens busquem el directori de la base de dades

        File dbFile = new File(ApplicationContext.getCustomAppContext().getDatabasePath(nombreDB), "");

        // Deletes the file named nombreDB. The next open creates it again and runs onCreate.
        if (dbFile != null) {
            //Borrem la base de dades
            dbFile.delete();
        }

    }

    //UPDATE del objecte NOTA en la base de dades
    abstract public void update();

    //INSERT del objecte NOTA en la base de dades
    abstract public void insert();

    //DELETE del objecte EVENT en la base de dades, mitjançant el _id es fa screu amb el registre
    abstract public void delete();

    //FER SELECT de la basedades amb els camps de l'objecte actual
    abstract public void retreiveObject(Object _id);

    //Executar una SQLQuery d'escriptura a la base de dades
    public void sqlQueryEscriptura(String sqlQuery) {

        //Base de dades
        SQLiteDatabase escribir = this.getWritableDatabase();

        // Closes the database after each write.
        if (escribir != null) {
            //Executem la query
            escribir.execSQL(sqlQuery);
            //Tanquem la base de dades
            escribir.close();
        }
    }

    //FER SELECT de la basedades mitjacant un SQLQuery donada
    public Cursor sqlQueryLectura(String sqlQuery) {

        Cursor c = null;

        SQLiteDatabase Leer = this.getReadableDatabase();
        if (Leer != null) {
            // The database is left open for the cursor, and closing the cursor is up to the
            // caller. moveToFirst leaves it on the first row, so a caller can read without moving
            // it.
            c = Leer.rawQuery(sqlQuery, null);
            c.moveToFirst();
        }
        // Null only when getReadableDatabase returned null.
        return c;

    }


}
