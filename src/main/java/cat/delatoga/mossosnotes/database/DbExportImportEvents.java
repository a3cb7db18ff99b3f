package cat.delatoga.mossosnotes.database;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Aquesta classe controla les funcions per crear una còpia o restaurar-la per tractar-se d'una base
 * de dades SQLite emmagatzemada al dispositiu.
 * A partir del nom del paquet que conté la base de dades, el nom d'aquesta i la taula, es pot fer servir qualsevol DB.
 * En el cas de aquesta DB es fa servir com export i import dels events.
 */
public class DbExportImportEvents {

	public String PACKAGE_NAME;
	//Indica el nom de la base de dades que utilitza l'aplicació
	public String DATABASE_NAME;
	//Indica la taula principal de l'aplicació
	public String DATABASE_TABLE;
	protected static File DATABASE_DIRECTORY;
	//Directori de la base de dades que es vol exportar
	private File DATA_DIRECTORY_DATABASE;
	//Etiqueta de referències al Log de les aplicacions
	public static final String TAG = DbExportImportEvents.class.getName ();

    /**
     * Constructor establert
     **/
	public DbExportImportEvents(String PACKAGE_NAME, String DATABASE_NAME, String DATABASE_TABLE){
		this.PACKAGE_NAME = PACKAGE_NAME;
		this.DATABASE_NAME = DATABASE_NAME;
		this.DATABASE_TABLE = DATABASE_TABLE;
		// The path is built by hand as <data dir>/data/<package>/databases/<name>.
		DATA_DIRECTORY_DATABASE = new File(Environment.getDataDirectory() + "/data/" + PACKAGE_NAME +
					"/databases/" + DATABASE_NAME);
	}

	/**
	 * Exporta la base de dades actual a un arxiu.
	 *
	 * @param exportDirectory El directori on es vol guardar l'export.
	 * @param destinationFilename El nom de l'arxiu de l'export.
	 */
	public boolean exportDb(String exportDirectory, String destinationFilename) {
		// Both export and restore refuse to run unless external storage reports MEDIA_MOUNTED.
		if (SdIsPresent()) {
			File dbFile = DATA_DIRECTORY_DATABASE;
			File exportDir = new File(exportDirectory);
			File file = new File(exportDir, destinationFilename);
	
			if (!exportDir.exists()) {
				exportDir.mkdirs();
			}
	
			if (dbFile.exists()) {
				try {
					file.createNewFile();
					copyFile(dbFile, file);
					return true;
				} catch (IOException e) {
					e.printStackTrace();
				}
				return false;
			} else {
				// A missing database counts as a successful export and writes no file.
				return true;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Importa la base de dades d'un arxiu de l'aplicació.
	 *
	 * @param originPathFile Ruta de l'Arxiu de restauració
	 */
	public boolean restoreDb(String originPathFile) {
		if (SdIsPresent()) {
			File exportFile = DATA_DIRECTORY_DATABASE;
			File importFile = new File(originPathFile);
			
			if (!importFile.exists()) {
				Log.d(TAG, "File does not exist");
			} else {
				try {
					// The existing database file is overwritten in place by the copy.
					exportFile.createNewFile();
					copyFile(importFile, exportFile);
					return true;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}
	
	/**
	 * Borra la base de dades si existeix al directori per defecte del Android.
	 */
	public boolean deleteDb() {
		File dbFile = DATA_DIRECTORY_DATABASE;
		if (dbFile.exists()) {
			// This returns true even if delete() fails; the result of delete() is not checked.
			dbFile.delete();
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * This copies the whole source with a single channel transfer, and the finally block closes
	 * both channels.
	 */
	private static void copyFile(File src, File dst) throws IOException {
		FileInputStream fis = new FileInputStream(src);
		FileChannel inChannel = fis.getChannel();
		FileOutputStream fos = new FileOutputStream(dst);
		FileChannel outChannel = fos.getChannel();
	
		try {
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} finally {
			if (inChannel != null) {
				inChannel.close();
			}
			if (outChannel != null) {
				outChannel.close();
			}
		}
	}
	
	/**
	 * Detecta el estat de la SD d'emmagatzematge.
	 *
	 * @return Si és true s'ha detectat la SD d'emmagatzematge, si en canvi és false no s'ha trobat.
	 */
	private static boolean SdIsPresent() {
		String estado = Environment.getExternalStorageState();
		if (estado.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
}
