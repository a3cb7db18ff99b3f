package cat.delatoga.mossosnotes.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cat.delatoga.mossosnotes.R;

/**
 * Classe que consulta les estadístiques dels esdeveniments.
 * Aquesta classe hereda de la classe de control de la Base d'Esdeveniments.
 */
public class EstadistiquesEventsDBSQLLiteHelper extends EventDBSQLLiteHelper {

	/**
	 * This context is kept so the event type labels can be read from string resources.
	 */
	Context c = null;

    /**
     * En construir s'utilitza tant el context com la factoria de cursors.
     **/
	public EstadistiquesEventsDBSQLLiteHelper(Context contexto, SQLiteDatabase.CursorFactory factory) {
		super(contexto, factory);
		c = contexto;
	}

    /**
     * Retorna el número de indisposicions entre dues dates, inclosa la del inici i la de final.
     * @param dataInici La data de l'esdeveniment més antic que es vol acceptar.
     * @param dataFi La data de l'esdeveniment més recent que es vol acceptar.
     * @return Retorna el valor del número registres tipus Indisposició entre les dades indicades
     **/
	public int llegirIndisposicions (String dataInici, String dataFi) {
		// The event type is matched by its localized resource label, so the stored values must use
		// the same strings.
		String [] argumentosWhere = {c.getResources().getString(R.string.Indisposicio)};
		return llegirNumerodeRecordatoris(dataInici, dataFi, argumentosWhere[0]);
	}

    /**
     * Retorna el número de Baixes marcades entre dues dates, inclosa la del inici i la de final.
     * @param dataInici La data de l'esdeveniment més antic que es vol acceptar.
     * @param dataFi La data de l'esdeveniment més recent que es vol acceptar.
     * @return Retorna el valor del número registres tipus Baixa entre les dades indicades
     **/
	public int llegirBaixes(String dataInici, String dataFi) {
		return llegirNumerodeRecordatoris(dataInici, dataFi, c.getResources().getString(R.string.Baixa));
	}

    /**
     * Retorna el número de Judicis marcades entre dues dates, inclosa la del inici i la de final.
     * @param dataInici La data de l'esdeveniment més antic que es vol acceptar.
     * @param dataFi La data de l'esdeveniment més recent que es vol acceptar.
     * @return Retorna el valor del número registres tipus Judici entre les dades indicades
     **/
	public int llegirJudicis(String dataInici, String dataFi) {
		return llegirNumerodeRecordatoris(dataInici, dataFi, c.getResources().getString(R.string.Judici));
	}

    /**
     * Retorna el número de Detencions marcades entre dues dates, inclosa la del inici i la de final.
     * @param dataInici La data de l'esdeveniment més antic que es vol acceptar.
     * @param dataFi La data de l'esdeveniment més recent que es vol acceptar.
     * @return Retorna el valor del número registres tipus Detenció entre les dades indicades
     **/
	public int llegirDetencions(String dataInici, String dataFi) {
		return llegirNumerodeRecordatoris(dataInici, dataFi, c.getResources().getString(R.string.Detencio));
	}

    /**
     * Retorna el llistat de Romanents marcats entre dues dates, inclosa la del inici i la de final.
     * @param dataInici La data de l'esdeveniment més antic que es vol acceptar.
     * @param dataFi La data de l'esdeveniment més recent que es vol acceptar.
     * @return Retorna el Cursor amb els registres tipus Romanent entre les dades indicades
     **/
	public Cursor llegirRomanent(String dataInici, String dataFi) {
		// Both trailing zeros are passed to cercarEventsXDataITipus in the same way by every list
		// query here.
		return cercarEventsXDataITipus(dataInici, dataFi, c.getResources().getString(R.string.Romanent), 0, 0);
	}

    /**
     * Retorna el llistat de Perllongaments entre dues dates, inclosa la del inici i la de final.
     * @param dataInici La data de l'esdeveniment més antic que es vol acceptar.
     * @param dataFi La data de l'esdeveniment més recent que es vol acceptar.
     * @return Retorna el Cursor amb els registres tipus Perllongament entre les dades indicades
     **/
	public Cursor llegirPerllongament(String dataInici, String dataFi) {
		return cercarEventsXDataITipus(dataInici, dataFi, c.getResources().getString(R.string.Perllongament), 0, 0);
	}

    /**
     * Retorna el llistat de Permisos d'Hores Acumulades entre dues dates, inclosa la del inici i la de final.
     * @param dataInici La data de l'esdeveniment més antic que es vol acceptar.
     * @param dataFi La data de l'esdeveniment més recent que es vol acceptar.
     * @return Retorna el Cursor amb els registres tipus Permís per Hores Acumulades entre les dades indicades
     **/
	public Cursor llegirPermisHoresAcumulades(String dataInici, String dataFi) {
		return cercarEventsXDataITipus(dataInici, dataFi, c.getResources().getString(R.string.PermisHoresAcum), 0, 0);
	}

    /**
     * Retorna el llistat de Assumpte Propis / Agendes Personals entre dues dates, inclosa la del inici i la de final.
     * @param dataInici La data de l'esdeveniment més antic que es vol acceptar.
     * @param dataFi La data de l'esdeveniment més recent que es vol acceptar.
     * @return Retorna el Cursor amb els registres tipus Permís AP entre les dades indicades
     **/
	public Cursor llegirAPs(String dataInici, String dataFi) {
		return cercarEventsXDataITipus(dataInici, dataFi, c.getResources().getString(R.string.PermisAP), 0, 0);
	}

    /**
     * Retorna el llistat de Vacances Anuals entre dues dates, inclosa la del inici i la de final.
     * @param dataInici La data de l'esdeveniment més antic que es vol acceptar.
     * @param dataFi La data de l'esdeveniment més recent que es vol acceptar.
     * @return Retorna el Cursor amb els registres tipus Vacances entre les dades indicades
     **/
	public Cursor llegirVacances(String dataInici, String dataFi) {
		return cercarEventsXDataITipus(dataInici, dataFi, c.getResources().getString(R.string.Vacances), 0, 0);
	}

    /**
     * Retorna el llistat de Tiratge entre dues dates, inclosa la del inici i la de final.
     * @param dataInici La data de l'esdeveniment més antic que es vol acceptar.
     * @param dataFi La data de l'esdeveniment més recent que es vol acceptar.
     * @return Retorna el Cursor amb els registres tipus Tiratge entre les dades indicades
     **/
	public Cursor llegirTir(String dataInici, String dataFi) {
		return cercarEventsXDataITipus(dataInici, dataFi, c.getResources().getString(R.string.Tir), 0, 0);
	}

    /**
     * Retorna el llistat de Formació entre dues dates, inclosa la del inici i la de final.
     * @param dataInici La data de l'esdeveniment més antic que es vol acceptar.
     * @param dataFi La data de l'esdeveniment més recent que es vol acceptar.
     * @return Retorna el Cursor amb els registres tipus Formació entre les dades indicades
     **/
	public Cursor llegirFormacio(String dataInici, String dataFi) {
		return cercarEventsXDataITipus(dataInici, dataFi, c.getResources().getString(R.string.Formacio), 0, 0);
	}

    /**
     * Retorna el llistat de Hores Extraordinaries entre dues dates, inclosa la del inici i la de final.
     * @param dataInici La data de l'esdeveniment més antic que es vol acceptar.
     * @param dataFi La data de l'esdeveniment més recent que es vol acceptar.
     * @return Retorna el Cursor amb els registres tipus Hores Extraordinaries entre les dades indicades
     **/
	public Cursor llegirHoresExtra(String dataInici, String dataFi) {
		return cercarEventsXDataITipus(dataInici, dataFi, c.getResources().getString(R.string.HoresExtra), 0, 0);
	}

    /**
     * Retorna el llistat de totes les dades Perllongades
     * @return Retorna el Cursor amb el resultat de la cerca
     **/
	public Cursor llegirTotsElsPerllongaments() {
		return cercarEventsXTipus(c.getResources().getString(R.string.Perllongament));
	}

    /**
     * Retorna el llistat de tots el Permisos d'Hores Acumulades
     * @return Retorna el Cursor amb el resultat de la cerca
     **/
	public Cursor llegirTotsElsPermisosHoresAcumulades() {
		return cercarEventsXTipus(c.getResources().getString(R.string.PermisHoresAcum));
	}

}
