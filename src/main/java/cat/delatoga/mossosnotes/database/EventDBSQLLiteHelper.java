package cat.delatoga.mossosnotes.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cat.delatoga.mossosnotes.core.EncriptarString;
import cat.delatoga.mossosnotes.core.Utils;

import java.sql.Timestamp;

/*
 * Classe que s'encarrega de tota la comunicacio que es efectua amb la Base de Dades.
 */
public class EventDBSQLLiteHelper extends ItemGeneralDBSQLiteHelper {

    /**
     * Raising this value makes onUpgrade run on existing databases. onUpgrade only handles the
     * step from 1 to 2.
     */
    static private int DB_VERSION = 2;

    static String sqlCreate = "CREATE TABLE Events (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            "nom TEXT, " +
            "data_inici TIMESTAMP NOT NULL DEFAULT current_timestamp, " +
            "data_fi TIMESTAMP NOT NULL DEFAULT current_timestamp, " +
            "tipus TEXT, " +
            "lloc TEXT, " +
            "descripcio TEXT, " +
            "alarma BOOLEAN, " +
            "index_spinner_alarma INTEGER, " +
            "data_alarma TIMESTAMP);";

    static String sqlCreateLogin = "CREATE TABLE login (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            "data TIMESTAMP NOT NULL DEFAULT current_timestamp, " +
            "pass TEXT NOT NULL);";

    static String sqlNotesEvent = "CREATE TABLE nota_event (" +
            "id_event INTEGER NOT NULL, " +
            "id_nota INTEGER NOT NULL, " +
            "PRIMARY KEY (id_event,id_nota), " +
            "FOREIGN KEY(id_event) REFERENCES Events(_id));";

    static String DEFAULT_APP_PASSWORD = Utils.DEFAULT_APP_PASSWORD;

    static String nomDB = "DBEvents";

    Integer _id;
    String nom;
    /**
     * Defaults to construction time until a setter or a read replaces it.
     */
    Timestamp dataInici = new Timestamp(System.currentTimeMillis());
    Timestamp dataFi = new Timestamp(System.currentTimeMillis());
    String tipus;
    String lloc;
    String descripcio;
    boolean alarma;
    Integer indexSpinner;
    Timestamp dataAlarma;

    public EventDBSQLLiteHelper(Context contexto, SQLiteDatabase.CursorFactory factory) {
        super(contexto, nomDB, factory, DB_VERSION, sqlCreate);
    }

    //Executar una SQLQuery d'escriptura amb els valors enllacats com a parametres
    private void sqlQueryEscriptura(String sqlQuery, Object[] valors) {
        // Closes the database after every write. The next call reopens it.
        SQLiteDatabase escribir = this.getWritableDatabase();
        if (escribir != null) {
            escribir.execSQL(sqlQuery, valors);
            escribir.close();
        }
    }

    //FER SELECT amb els valors enllacats com a parametres
    private Cursor sqlQueryLectura(String sqlQuery, String[] valors) {
        Cursor c = null;
        // The database stays open because the returned cursor reads from it. The caller must close
        // the cursor.
        SQLiteDatabase leer = this.getReadableDatabase();
        if (leer != null) {
            c = leer.rawQuery(sqlQuery, valors);
            c.moveToFirst();
        }
        return c;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Replaces the base onCreate entirely, so it repeats the android_metadata steps and also
        // adds nota_event and the login table.
        db.execSQL(sqlCreate);
        db.execSQL(sqlNotesEvent);
        //TABLA ANDROID_METADATA
        db.execSQL("DROP TABLE IF EXISTS android_metadata");
        db.execSQL("CREATE TABLE \"android_metadata\" (\"locale\" TEXT DEFAULT 'es_ES')");
        db.execSQL("INSERT INTO android_metadata DEFAULT VALUES");
        //TABLA LOGIN
        db.execSQL(sqlCreateLogin);
        // Seeds the login table with the MD5 of the default password. As the first row of a fresh
        // AUTOINCREMENT table it gets _id 1, which is the row llegirPasswordUsuariEncriptat reads.
        db.execSQL("INSERT INTO login (data,pass) VALUES (current_timestamp,'" + EncriptarString.generateMD5(DEFAULT_APP_PASSWORD) + "');");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int versionActual, int versionAConvertir) {

        // IMPORTANTE: En caso de que se realice un cambio en alguna de les taules, forcar el canvi de la version de la taula
        //i modificar aquest metode per convertir la versio vella a la nova

        if (versionActual == 1 && versionAConvertir == 2) {
            System.out.println ("-------------> Convirtiendo Base de datos de la versi\ufffdn " + versionActual + " a la versi\ufffdn " + versionAConvertir );
            // Databases at version 1 have no nota_event table. This is the only migration, so any
            // other version pair leaves the schema as it is.
            db.execSQL(sqlNotesEvent);
        }
    }

    //Esborrar la taula de la base de dades
    public void deleteTableFromDB() {
        //Base de datos
        SQLiteDatabase escribir = this.getWritableDatabase();
        // Drops only Events. The table is not recreated until onCreate runs on a new database
        // file, so Events queries fail until then.
        if (escribir != null) {
            //Esborrem la taula
            escribir.execSQL("DROP TABLE IF EXISTS Events");
            //Tanquem la base de dades
            escribir.close();
        }
    }

    //Getters de tot el objecte retreiveObject Event
    public Integer getId() {
        return _id;
    }

    public String getNom() {
        return nom;
    }

    public Timestamp getDataInici() {
        return dataInici;
    }

    public Timestamp getDataFi() {
        return dataFi;
    }

    public String getTipus() {
        return tipus;
    }

    public String getLloc() {
        return lloc;
    }

    public String getDescripcio() {
        return descripcio;
    }

    public boolean getAlarma() {
        return alarma;
    }

    public Timestamp getDataAlarma() {
        return dataAlarma;
    }

    public Integer getIndexSpinnerAlarma() {
        return indexSpinner;
    }

    //Setters de tot el objecte retreiveObject Event
    public void setId(Integer id) {
        _id = id;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public void setDataInici(Timestamp data) {
        this.dataInici = data;
    }

    public void setDataFi(Timestamp data) {
        this.dataFi = data;
    }

    public void setTipus(String tipus) {
        this.tipus = tipus;
    }

    public void setLloc(String lloc) {
        this.lloc = lloc;
    }

    public void setDescripcio(String descripcio) {
        this.descripcio = descripcio;
    }

    public void setAlarma(boolean alarma) {
        this.alarma = alarma;
    }

    public void setDataAlarma(Timestamp dataAlarma) {
        this.dataAlarma = dataAlarma;
    }

    public void setIndexSpinnerAlarma(Integer indexSpinner) {
        this.indexSpinner = indexSpinner;
    }

    //INSERT del objecte EVENT en la base de dades
    @Override
    public void insert() {

        // Leaves _id untouched. The new row id is only known after retreiveObjectId matches every
        // column against the current field values.
        String sqlQuery = "INSERT INTO Events (nom,data_inici,data_fi,tipus,lloc,descripcio,alarma,index_spinner_alarma,data_alarma) VALUES (?,?,?,?,?,?,?,?,?);";

        // Every value is bound as text through String.valueOf. A null field is therefore stored as
        // the four-letter string "null", a boolean as "true" or "false", and a Timestamp in its
        // toString form "yyyy-mm-dd hh:mm:ss.f". The reads and searches below depend on exactly
        // these forms.
        sqlQueryEscriptura(sqlQuery, new Object[]{
                String.valueOf(nom),
                String.valueOf(dataInici),
                String.valueOf(dataFi),
                String.valueOf(tipus),
                String.valueOf(lloc),
                String.valueOf(descripcio),
                String.valueOf(alarma),
                String.valueOf(indexSpinner),
                String.valueOf(dataAlarma)});
    }

    //Insertar nota a l'event
    public void insertNota(Integer idNota) {
        // The ids are concatenated as quoted text, and the INTEGER affinity of the columns stores
        // them as integers. Inserting the same pair twice violates the primary key, and execSQL
        // throws.
        String sqlQuery = "INSERT INTO nota_event (id_event,id_nota) VALUES ('"
                + _id + "','"
                + idNota + "');";
        sqlQueryEscriptura(sqlQuery);
    }

    //UPDATE del objecte EVENT en la base de dades
    @Override
    public void update() {
        // As in delete, a null _id updates nothing.
        String sqlQuery = "UPDATE Events SET nom = ?"
                + " ,data_inici = ?"
                + " ,data_fi = ?"
                + " ,tipus = ?"
                + " ,lloc = ?"
                + " ,descripcio = ?"
                + " ,alarma = ?"
                + " ,index_spinner_alarma = ?"
                + " ,data_alarma = ?"
                + " "
                + "WHERE _id=" + _id;

        sqlQueryEscriptura(sqlQuery, new Object[]{
                String.valueOf(nom),
                String.valueOf(dataInici),
                String.valueOf(dataFi),
                String.valueOf(tipus),
                String.valueOf(lloc),
                String.valueOf(descripcio),
                String.valueOf(alarma),
                String.valueOf(indexSpinner),
                String.valueOf(dataAlarma)});
    }

    //DELETE del objecte EVENT en la base de dades, mitjançant el _id es fa screu amb el registre
    @Override
    public void delete() {
        // With _id null the clause becomes _id=null, which matches no row.
        String sqlQuery = "DELETE FROM Events " +
                "WHERE _id=" + _id;

        sqlQueryEscriptura(sqlQuery);
    }

    //DELETE de les notes anexades al event
    public void deleteNotes() {
        // delete does not remove the link rows, so call this as well when an event goes away.
        String sqlQuery = "DELETE FROM nota_event " +
                "WHERE id_event=" + _id;
        sqlQueryEscriptura(sqlQuery);
    }

    //FER SELECT de la basedades amb els camps de l'objecte actual per obtenir la id del registre
    //Per posteriors canvis en el registre directe fent servir el metode update.
    public void retreiveObjectId() {

        //Query de recuperar la id sense necessitat de tenir el coneixament de la id
        String sqlQuery = "SELECT _id FROM Events " +
                "WHERE nom = ? " +
                "AND data_inici = ? " +
                "AND data_fi = ? " +
                "AND tipus = ? " +
                "AND lloc = ? " +
                "AND descripcio = ? " +
                "AND alarma = ? " +
                "AND index_spinner_alarma = ? " +
                "AND data_alarma = ? ";
        //Recuperem la informacio de la base de dades
        Cursor c = sqlQueryLectura(sqlQuery, new String[]{
                String.valueOf(nom),
                String.valueOf(dataInici),
                String.valueOf(dataFi),
                String.valueOf(tipus),
                String.valueOf(lloc),
                String.valueOf(descripcio),
                String.valueOf(alarma),
                String.valueOf(indexSpinner),
                String.valueOf(dataAlarma)});
        //Mentres existeixi la variable c fer lo seguent
        if (c != null && c.getCount() > 0) {
            //Anirem a la primera posicio del resultat
            if (c.moveToFirst()) {
                //Recorrem el cursor retornat
                do {
                    //Obtenir informacio de cada camp del cursor
                    _id = Integer.valueOf(c.getString(c.getColumnIndex("_id")));

                } while (c.moveToNext());
            }
        }
        //Tanquem el cursor
        c.close();

    }

    /**
     * Loads the row with this id into the fields. If no row matches, every field keeps its
     * previous value.
     */
    @Override
    public void retreiveObject(Object _id) {

        //Query de recuperar l'event per la seva id
        String sqlQuery = "SELECT * FROM Events " +
                "WHERE _id=" + (Integer) _id;

        //Recuperem la informacio de la base de dades
        Cursor c = sqlQueryLectura(sqlQuery);
        //Mentres existeixi la variable c fer lo seguent
        if (c != null && c.getCount() > 0) {
            //Anirem a la primera posicio del resultat
            if (c.moveToFirst()) {
                //Recorrem el cursor retornat
                do {
                    //Obtenir informacio de cada camp del cursor
                    this._id = Integer.valueOf(c.getString(c.getColumnIndex("_id")));
                    nom = c.getString(c.getColumnIndex("nom"));
                    // Timestamp.valueOf needs the "yyyy-mm-dd hh:mm:ss[.f]" form and throws
                    // IllegalArgumentException otherwise. Both the stored toString form and the
                    // current_timestamp default satisfy it.
                    dataInici = Timestamp.valueOf(c.getString(c.getColumnIndex("data_inici")));
                    dataFi = Timestamp.valueOf(c.getString(c.getColumnIndex("data_fi")));
                    tipus = c.getString(c.getColumnIndex("tipus"));
                    lloc = c.getString(c.getColumnIndex("lloc"));
                    descripcio = c.getString(c.getColumnIndex("descripcio"));
                    alarma = Boolean.valueOf(c.getString(c.getColumnIndex("alarma")));
                    // Compares against the text "null" because insert and update write a null
                    // field as that string. A missing spinner index reads back as 0 and a missing
                    // alarm date as null.
                    if (c.getString(c.getColumnIndex("index_spinner_alarma")).compareTo("null")!=0)
                        indexSpinner = Integer.valueOf(c.getString(c.getColumnIndex("index_spinner_alarma")));
                    else indexSpinner = 0;
                    if (c.getString(c.getColumnIndex("data_alarma")).compareTo("null")!=0)
                        dataAlarma = Timestamp.valueOf(c.getString(c.getColumnIndex("data_alarma")));
                    else dataAlarma = null;

                } while (c.moveToNext());
            }
        }
        //Tanquem el cursor
        c.close();
    }

    /**
     * True only when a row with this id exists. The cursor is closed on both paths.
     */
    public boolean existeixEvent(Object _id) {
        //Query de recuperar l'event per la seva id
        String sqlQuery = "SELECT * FROM Events " +
                "WHERE _id=" + (Integer) _id;
        //Recuperem la informacio de la base de dades
        Cursor c = sqlQueryLectura(sqlQuery);
        //Mentres existeixi la variable c fer lo seguent
        if (c != null && c.getCount() > 0) {
            //Anirem a la primera posicio del resultat
            if (c.moveToFirst()) {
                //Tanquem el cursor
                c.close();
                return true;
            }
        }
        c.close();
        return false;

    }

    //Llegir les notes associades a l'event
    public Cursor llegirNotesEvent() {
        String sqlQuery = "SELECT * FROM nota_event " +
                "WHERE id_event='" + _id +
                "' ORDER BY id_nota ASC ";

        Cursor c = sqlQueryLectura(sqlQuery);
        return c;
    }

    //Llegir tots els events d'un dia concret
    public Cursor llegirEventsDia(Timestamp data) {
        // Dates are compared as text, which only orders correctly because every stored timestamp
        // has the same fixed-width date prefix. The range starts at the given instant, not at
        // midnight, and ends at 23:59:59.9 of the same day. data must be at least 10 characters
        // long.
        String sqlQuery = "SELECT * FROM Events " +
                "WHERE data_inici BETWEEN ? AND ? ORDER BY data_inici ASC ";
        Cursor c = sqlQueryLectura(sqlQuery, new String[]{
                data.toString(),
                data.toString().substring(0, 10) + " 23:59:59.9"});
        return c;
    }

    //Llegir el primer event d'un dia concret
    public void llegirPrimerEventDia(String data) {
        // Uses the same day range as llegirEventsDia, but only the earliest row is loaded into the
        // fields. With no match the fields stay as they were.
        String sqlQuery = "SELECT * FROM Events " +
                "WHERE data_inici BETWEEN ? AND ? " +
                "ORDER BY data_inici ASC LIMIT 1";
        Cursor c = sqlQueryLectura(sqlQuery, new String[]{
                data.toString(),
                data.substring(0, 10) + " 23:59:59.9"});
        //Mentres existeixi la variable c fer lo seguent
        if (c != null && c.getCount() > 0) {
            //Anirem a la primera posicio del resultat
            if (c.moveToFirst()) {
                do {
                    //Obtenir informacio de cada camp del cursor
                    _id = Integer.valueOf(c.getString(c.getColumnIndex("_id")));
                    nom = c.getString(c.getColumnIndex("nom"));
                    dataInici = Timestamp.valueOf(c.getString(c.getColumnIndex("data_inici")));
                    dataFi = Timestamp.valueOf(c.getString(c.getColumnIndex("data_fi")));
                    tipus = c.getString(c.getColumnIndex("tipus"));
                    lloc = c.getString(c.getColumnIndex("lloc"));
                    descripcio = c.getString(c.getColumnIndex("descripcio"));
                    alarma = Boolean.valueOf(c.getString(c.getColumnIndex("alarma")));
                    if (c.getString(c.getColumnIndex("index_spinner_alarma")).compareTo("null")!=0)
                        indexSpinner = Integer.valueOf(c.getString(c.getColumnIndex("index_spinner_alarma")));
                    else indexSpinner = 0;
                    if (c.getString(c.getColumnIndex("data_alarma")).compareTo("null")!=0)
                        dataAlarma = Timestamp.valueOf(c.getString(c.getColumnIndex("data_alarma")));
                    else dataAlarma = null;
                } while (c.moveToNext());
            }
        }
        c.close();

    }

    //Llegir els events amb alarma activa posterior a una data
    public Cursor llegirEventsPosteriors(Timestamp data) {
        // alarma='true' matches the text written by String.valueOf(boolean). Rows are filtered on
        // data_alarma but ordered by data_inici.
        String sqlQuery = "SELECT _id,data_alarma FROM Events WHERE data_alarma" + " >= ? AND alarma='true' ORDER BY data_inici ASC ";
        Cursor c = sqlQueryLectura(sqlQuery, new String[]{data.toString()});
        return c;
    }

    //Llegir el primer event posterior a una data
    public boolean llegirPrimerEventPosterior(Timestamp data) {
        boolean trobat = true;

        // Matches strictly after data. Returns false and leaves the fields unchanged when no later
        // event exists.
        String sqlQuery = "SELECT * FROM Events WHERE data_inici > ? ORDER BY data_inici LIMIT 1";
        Cursor c = sqlQueryLectura(sqlQuery, new String[]{data.toString()});

        //Mentres existeixi la variable c fer lo seguent
        if (c != null && c.getCount() > 0) {
            //Anirem a la primera posicio del resultat
            if (c.moveToFirst()) {
                do {
                    //Obtenir informacio de cada camp del cursor
                    _id = Integer.valueOf(c.getString(c.getColumnIndex("_id")));
                    nom = c.getString(c.getColumnIndex("nom"));
                    dataInici = Timestamp.valueOf(c.getString(c.getColumnIndex("data_inici")));
                    dataFi = Timestamp.valueOf(c.getString(c.getColumnIndex("data_fi")));
                    tipus = c.getString(c.getColumnIndex("tipus"));
                    lloc = c.getString(c.getColumnIndex("lloc"));
                    descripcio = c.getString(c.getColumnIndex("descripcio"));
                    alarma = Boolean.valueOf(c.getString(c.getColumnIndex("alarma")));
                    if (c.getString(c.getColumnIndex("index_spinner_alarma")).compareTo("null")!=0)
                        indexSpinner = Integer.valueOf(c.getString(c.getColumnIndex("index_spinner_alarma")));
                    else indexSpinner = 0;
                    if (c.getString(c.getColumnIndex("data_alarma")).compareTo("null")!=0)
                        dataAlarma = Timestamp.valueOf(c.getString(c.getColumnIndex("data_alarma")));
                    else dataAlarma = null;

                } while (c.moveToNext());
            }
        } else trobat = false;

        c.close();

        return trobat;

    }


    //Cercar els esdeveniments segons la data.
    public Cursor cercarEventsXDataITipus(String dataInici, String dataFi, String tipus, int pagina, int limit) {

        // Offset in rows. With pagina 2 and limit 10 the clause is LIMIT 20,10, which returns the
        // 21st to 30th matches. A limit of 0 drops the clause and returns every match.
        int inici = pagina * limit;

        String limitarCerca = "";

        if (limit != 0)
            limitarCerca = " LIMIT " + inici + "," + limit;


        String sqlQuery = "";
        String[] valors;
        //En cas que la data inici i la data final sigui la mateixa voldra dir que la cerca la volem fer d'un dia especific
        if (dataInici.compareTo(dataFi) == 0) {
            // A tipus of "0" means no type filter.
            if (tipus.compareTo("0") == 0) {
                sqlQuery = "SELECT * FROM Events " +
                        "WHERE data_inici >= ? AND data_inici <= ? ORDER BY data_inici ASC " + limitarCerca;
                valors = new String[]{dataInici.substring(0, 10) + " 00:00:00", dataInici.substring(0, 10) + " 23:59:99"};
            } else {
                sqlQuery = "SELECT * FROM Events " +
                        "WHERE data_inici>= ? AND data_inici <= ? AND tipus = ? " +
                        "ORDER BY data_inici ASC " + limitarCerca;
                valors = new String[]{dataInici.substring(0, 10) + " 00:00:00", dataInici.substring(0, 10) + " 23:59:99", tipus};
            }

        } else {
            //------------------------------------------QUERYS AMB MES DE 1 DIA---------------------------------//
            //El menu d'events retornara una cerca desde el primer dia fins a l'ultim selecionat en el calendari
            if (tipus.compareTo("0") == 0) {
                sqlQuery = "SELECT * FROM Events " +
                        "WHERE data_inici >= ? AND data_inici <= ? " +
                        "ORDER BY data_inici ASC " + limitarCerca;
                // Over several days the bounds are used as given. A dataFi holding only the date
                // part excludes every event on that day, since a longer string with the same
                // prefix sorts after it.
                valors = new String[]{dataInici, dataFi};
            } else {
                sqlQuery = "SELECT * FROM Events " +
                        "WHERE data_inici >= ? AND data_inici <= ? " +
                        "AND tipus = ? " +
                        "ORDER BY data_inici ASC " + limitarCerca;
                valors = new String[]{dataInici, dataFi, tipus};
            }

        }


        Cursor c = sqlQueryLectura(sqlQuery, valors);

        return c;
    }


    //Cercar els esdeveniments segons el tipus.
    public Cursor cercarEventsXTipus(String tipus) {

        String sqlQuery = "";

        sqlQuery = "SELECT * FROM Events " +
                "WHERE tipus = ? " +
                "ORDER BY data_inici ASC ";
        // String.valueOf turns a null tipus into "null", which matches rows stored with a null
        // type.
        Cursor c = sqlQueryLectura(sqlQuery, new String[]{String.valueOf(tipus)});
        return c;
    }


    //Llegir el nombre dels esdeveniments segons data inici i data final
    public int llegirNumerodeRecordatoris(String dataInici, String dataFi, String tipus) {

        String sqlQuery = "";
        String[] valors;
        //En cas que la data inici i la data final sigui la mateixa voldra dir que la cerca la volem fer d'un dia especific
        if (dataInici.compareTo(dataFi) == 0) {
            if (tipus.compareTo("0") == 0) {
                sqlQuery = "SELECT COUNT (*) AS count FROM Events " +
                        "WHERE data_inici >= ? AND data_inici <= ?";
                valors = new String[]{dataInici.substring(0, 10) + " 00:00:00", dataInici.substring(0, 10) + " 23:59:99"};
            } else {
                sqlQuery = "SELECT COUNT (*) AS count FROM Events " +
                        "WHERE data_inici>= ? AND data_inici <= ? AND tipus = ?";
                valors = new String[]{dataInici.substring(0, 10) + " 00:00:00", dataInici.substring(0, 10) + " 23:59:99", tipus};
            }

        } else {
            //------------------------------------------QUERYS AMB MES DE 1 DIA---------------------------------//
            //El menu d'events retornara una cerca desde el primer dia fins a l'ultim selecionat en el calendari
            if (tipus.compareTo("0") == 0) {
                sqlQuery = "SELECT COUNT (*) AS count FROM Events " +
                        "WHERE data_inici >= ? AND data_inici <= ?";
                valors = new String[]{dataInici, dataFi};
            } else {
                sqlQuery = "SELECT COUNT (*) AS count FROM Events " +
                        "WHERE data_inici >= ? AND data_inici <= ? AND tipus = ?";
                valors = new String[]{dataInici, dataFi, tipus};
            }

        }

        Cursor c = sqlQueryLectura(sqlQuery, valors);
        int count = 0;
        //Mentres existeixi la variable c fer lo seguent
        if (c != null && c.getCount() > 0) {
            //Anirem a la primera posicio del resultat
            if (c.moveToFirst()) {
                count = Integer.valueOf(c.getString(c.getColumnIndex("count")));
            }
        }
        c.close();

        return count;
    }

    //Llegir el nombre d'esdeveniments segons un mes en especific
    public int llegirNumerodeRecordatorisMes(String mes) {

        String sqlQuery = "";

        //El mes s'ha de comparar amb dos digits
        if (mes.length() == 1) mes = "0" + mes;

        sqlQuery = "SELECT COUNT (*) AS count FROM Events " +
                "WHERE strftime('%m', data_inici) = ?";
        System.out.println(sqlQuery);

        Cursor c = sqlQueryLectura(sqlQuery, new String[]{mes});
        int count = 0;
        //Mentres existeixi la variable c fer lo seguent
        if (c != null && c.getCount() > 0) {
            //Anirem a la primera posicio del resultat
            if (c.moveToFirst()) {
                count = Integer.valueOf(c.getString(c.getColumnIndex("count")));
            }
        }

        c.close();
        return count;
    }

    //Inserta el password en la base de dades
    public void insertPassword(String pass) {

        // Stores the MD5 of pass in a new row with a higher _id. llegirPasswordUsuariEncriptat
        // reads only _id 1, so it does not return this row.
        String sqlQuery = "INSERT INTO login (data,pass) VALUES (current_timestamp,'" + EncriptarString.generateMD5(pass) + "');";
        sqlQueryEscriptura(sqlQuery);

    }

    //Actualitza el Password en la base de dades
    public void updatePassword(String pass, Integer id) {

        // pass is bound as given, without MD5 being applied here as insertPassword does, so the
        // caller decides the stored form.
        String sqlQuery = "UPDATE login SET  data = current_timestamp " +
                ",pass = ? " +
                "WHERE _id=" + id;

        sqlQueryEscriptura(sqlQuery, new Object[]{String.valueOf(pass)});


    }


    /**
     * Torna el password encriptat de l'usuari
     */
    public String llegirPasswordUsuariEncriptat() {
        String resultat = null;
        // Reads only the row with _id 1, the one seeded by onCreate. Returns null if that row is
        // absent.
        String sqlQuery = "SELECT pass FROM login " +
                "WHERE _id='1'";
        //Recuperem la informacio de la base de dades
        Cursor c = sqlQueryLectura(sqlQuery);
        //Mentres existeixi la variable c fer lo seguent
        if (c != null && c.getCount() > 0) {
            //Anirem a la primera posicio del resultat
            if (c.moveToFirst()) {
                //Recorrem el cursor retornat
                do {
                    //Obtenir informacio de cada camp del cursor
                    resultat = c.getString(c.getColumnIndex("pass"));
                } while (c.moveToNext());
            }
        }

        //Tanquem el curson
        c.close();

        return resultat;
    }


}
