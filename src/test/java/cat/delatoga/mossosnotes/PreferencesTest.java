/*
 * Robolectric tests that drive the app through its screens: launching it, opening preferences from
 * the menu, and tapping rows and buttons. They then check the shared preferences, both databases,
 * the dialogs shown and the intents started. Each test starts from a fresh app, and the first
 * openPreferences call walks the launch sequence and caches the menu activity for later calls.
 * Background tasks run synchronously because of setUp, while anything posted to the main looper
 * runs only when idle() is called, so a click that shows a result is followed by idle() before the
 * assertion.
 */
package cat.delatoga.mossosnotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import cat.delatoga.mossosnotes.activity.MenuPrincipalActivity;
import cat.delatoga.mossosnotes.activity.calendar.CalendarActivity;
import cat.delatoga.mossosnotes.activity.preferences.ImportExportDBActivity;
import cat.delatoga.mossosnotes.activity.preferences.PreferenciesAppActivity;
import cat.delatoga.mossosnotes.database.EventDBSQLLiteHelper;
import cat.delatoga.mossosnotes.database.NotesDBSQLLiteHelper;

/** Preferences, password login, backup and restore, used from the menu as a new user would. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    /**
     * The hash the tests expect to be stored after saving the password "clau"; they compare it
     * with both the preference and the databases' login rows.
     */
    private static final String MD5_CLAU = "7221a7ae112d4036da0e1c822544f83d";
    private static final String MD5_DEFAULT = "68b7ea56c6ab2f9b174070f41d54c7b5"; // Utils.DEFAULT_APP_PASSWORD
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Cached by openPreferences. JUnit builds a new instance for each test, so each test launches
     * the app again.
     */
    private Activity menu;

    @Before
    public void setUp() {
        // AsyncTasks (colour update, backup, restore) run to the end when started; their result waits for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    // ---- Jobs ----

    @Test
    public void preferencesAreSavedOnBackAndShownAgain() {
        PreferenciesAppActivity p = openPreferences();
        // Index 3 of the font-size list becomes midaLletra 3, shown later as "Molt gran";
        // position() turns quadrant codes into list indexes.
        choose(p, R.id.layoutMidaLletra, 3);
        choose(p, R.id.layoutPersonal, position(R.array.valor_quadrants, "Q5E1"));
        choose(p, R.id.layoutComparar, position(R.array.valor_quadrants_secundaris, "Q3E2"));
        // The checkbox starts unticked on a fresh install, so one click stores
        // mostrarFletxesCalendari as true.
        p.findViewById(R.id.chkBotons).performClick();
        ((EditText) p.findViewById(R.id.HoresAPs)).setText("150");
        ((EditText) p.findViewById(R.id.MinutsAPs)).setText("30");
        ((EditText) p.findViewById(R.id.HoresVac)).setText("200");
        // Back is what saves; idle() lets posted work finish before the preferences are read.
        p.onBackPressed();
        idle();
        assertTrue(p.isFinishing());

        SharedPreferences pref = prefs();
        assertEquals(3, pref.getInt("midaLletra", 1));
        assertEquals("Q5E1", pref.getString("tornPersonal", null));
        assertEquals("Q3E2", pref.getString("tornComparar", null));
        assertTrue(pref.getBoolean("mostrarFletxesCalendari", false));
        assertEquals("150", pref.getString("horesAPs", null));
        assertEquals("30", pref.getString("minutsAPs", null));
        assertEquals("200", pref.getString("horesVac", null));

        PreferenciesAppActivity again = openPreferences();
        assertEquals("Molt gran", text(again, R.id.valorMida));
        assertEquals("Q5 - Escamot 1", text(again, R.id.valorTornPersonal));
        assertEquals("Q3 - Escamot 2", text(again, R.id.valorTornSecundari));
        assertTrue(((CheckBox) again.findViewById(R.id.chkBotons)).isChecked());
        assertEquals("150", text(again, R.id.HoresAPs));
        assertEquals("30", text(again, R.id.MinutsAPs));
        assertEquals("200", text(again, R.id.HoresVac));
        // With Q5E1 as the personal quadrant, the yearly-vacation row stays visible, as
        // vacationRowShowsOnlyForQuadrantsWithYearlyVacation also shows.
        assertEquals(View.VISIBLE, again.findViewById(R.id.layoutVacancesAnuals).getVisibility());

        // From the calendar's menu, back returns to the calendar at the same month.
        Intent fromCalendar = new Intent(ctx, PreferenciesAppActivity.class)
                .putExtra("PANTALLA_ANTERIOR", "VistaMes").putExtra("mes", "4").putExtra("any", "2024");
        // Opened the way the calendar does, with the screen name, month and year as string extras
        // that back hands back unchanged.
        Activity q = start(fromCalendar);
        q.onBackPressed();
        // Back from a screen opened by the calendar starts CalendarActivity rather than only
        // finishing, passing mes and any through so it reopens at month 4 of 2024.
        Intent back = next(q);
        assertEquals(CalendarActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("Preferencies", back.getStringExtra("PANTALLA_ANTERIOR"));
        assertEquals("4", back.getStringExtra("mes"));
        assertEquals("2024", back.getStringExtra("any"));
        assertTrue(q.isFinishing());
    }

    @Test
    public void savingAPasswordStoresItsMd5OnlyWhenBothEntriesAgree() {
        PreferenciesAppActivity p = openPreferences();
        p.findViewById(R.id.chkPass).performClick();
        assertEquals(View.VISIBLE, p.findViewById(R.id.contrassenyes).getVisibility());

        // With both fields empty, the first check asks for a password.
        p.findViewById(R.id.savePass).performClick();
        assertEquals(str(R.string.introduirPass), shownMessage());
        type(p, R.id.pass1, "clau");
        type(p, R.id.pass2, "clav");
        p.findViewById(R.id.savePass).performClick();
        assertEquals(str(R.string.differntPass), shownMessage());
        // An empty first entry beside a filled second one gives the length message, not the
        // mismatch one.
        type(p, R.id.pass1, "");
        p.findViewById(R.id.savePass).performClick();
        assertEquals(str(R.string.longitudPass), shownMessage());
        // None of the failed attempts stores anything: there is no flag, no password key, and the
        // default hash is still in both databases.
        assertFalse(prefs().getBoolean("demanarPassword", false));
        assertFalse(prefs().contains("password"));
        assertLoginRows(MD5_DEFAULT);

        savePassword(p, "clau");
        assertEquals(str(R.string.guardatPassOK), shownMessage());
        assertTrue(prefs().getBoolean("demanarPassword", false));
        assertEquals(MD5_CLAU, prefs().getString("password", null));
        assertLoginRows(MD5_CLAU);
        // A successful save hides the entry fields and shows the change-password row instead.
        assertEquals(View.GONE, p.findViewById(R.id.contrassenyes).getVisibility());
        assertEquals(View.VISIBLE, p.findViewById(R.id.canviContrassenya).getVisibility());
    }

    @Test
    public void withAPasswordTheNextStartAsksForIt() {
        savePassword(openPreferences(), "clau");
        // With demanarPassword set, the start stays on the login screen and starts nothing.
        Activity login = launch();
        assertNull(next(login));

        EditText pass = login.findViewById(R.id.pass);
        pass.setText("clav");
        login.findViewById(R.id.btnLogin).performClick();
        idle();
        assertEquals(str(R.string.incorrectLogin), shownMessage());
        // A wrong password empties the field, shows the error and still starts nothing.
        assertEquals("", pass.getText().toString());
        assertNull(next(login));

        pass.setText("clau");
        login.findViewById(R.id.btnLogin).performClick();
        idle();
        assertEquals(MenuPrincipalActivity.class.getName(), next(login).getComponent().getClassName());
        assertEquals("Login OK ...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void untickingThePasswordLetsTheNextStartInWithoutIt() {
        PreferenciesAppActivity p = openPreferences();
        savePassword(p, "clau");
        p.onBackPressed();

        PreferenciesAppActivity again = openPreferences();
        CheckBox chkPass = again.findViewById(R.id.chkPass);
        assertTrue(chkPass.isChecked());
        // Unticking and then going back turns the flag off and writes the default hash both to the
        // preference and to the database login rows.
        chkPass.performClick();
        again.onBackPressed();
        assertFalse(prefs().getBoolean("demanarPassword", true));
        assertEquals(MD5_DEFAULT, prefs().getString("password", null));
        assertLoginRows(MD5_DEFAULT);

        // The next launch goes straight to the menu.
        assertEquals(MenuPrincipalActivity.class.getName(), next(launch()).getComponent().getClassName());
    }

    @Test
    public void backupWritesTheDatabasesAndPreferencesToExternalStorage() throws Exception {
        Activity io = openBackup();
        io.findViewById(R.id.crearCopia).performClick();
        idle();
        assertEquals(str(R.string.okBackup), shownMessage());
        // The three database copies and a file named backup; each is checked non-empty, and
        // length() is 0 for a missing file.
        for (String name : new String[] {"backupEventsDB.db", "backupNotesDB.db", "backupQuadrantDB.db", "backup"}) {
            assertTrue(name, new File(backupDir(), name).length() > 0);
        }
    }

    @Test
    public void restorePutsBackTheBackedUpDataAndRelaunchesTheApp() throws Exception {
        Activity io = openBackup();
        // Known rows and preferences are written before the backup, so the restore can undo their
        // later change.
        sql(new EventDBSQLLiteHelper(ctx, null), "INSERT INTO Events (nom, data_inici, data_fi, tipus) VALUES ('Judici', '2024-05-02 09:00:00', '2024-05-02 10:00:00', 'Judici')");
        sql(new NotesDBSQLLiteHelper(ctx, null), "INSERT INTO nota (nom, contingut, data_creacio, data_actualitzacio, color, color_fons) VALUES ('Nota', 'text', '2024-05-02 09:00:00', '2024-05-02 09:00:00', 0, 0)");
        prefs().edit().putString("tornPersonal", "Q5E1").putInt("midaLletra", 3).commit();
        io.findViewById(R.id.crearCopia).performClick();
        idle();
        assertEquals(str(R.string.okBackup), shownMessage());

        // Everything is changed after the backup; the restore must bring back Judici, Nota, Q5E1
        // and 3.
        sql(new EventDBSQLLiteHelper(ctx, null), "UPDATE Events SET nom = 'Canviat'");
        sql(new NotesDBSQLLiteHelper(ctx, null), "UPDATE nota SET nom = 'Canviada'");
        prefs().edit().putString("tornPersonal", "CAP").putInt("midaLletra", 0).commit();

        io.findViewById(R.id.importarCopia).performClick();
        idle();
        assertEquals(str(R.string.msgRestaurarFixers), shownMessage());
        // Restore asks first, and OK on the confirmation dialog starts it.
        ShadowDialog.getLatestDialog().findViewById(R.id.BtnOk).performClick();
        idle();
        assertEquals(str(R.string.okRestore), shownMessage());
        assertEquals("Judici", query(new EventDBSQLLiteHelper(ctx, null), "SELECT nom FROM Events"));
        assertEquals("Nota", query(new NotesDBSQLLiteHelper(ctx, null), "SELECT nom FROM nota"));
        assertEquals("Q5E1", prefs().getString("tornPersonal", null));
        assertEquals(3, prefs().getInt("midaLletra", 0));

        // OK on the success dialog relaunches the app through the package's launch intent in a new
        // task and finishes this screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.BtnOk).performClick();
        Intent relaunch = next(io);
        assertEquals(ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName()).getComponent(), relaunch.getComponent());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(io.isFinishing());
    }

    // ---- Rules the jobs rest on ----

    @Test
    public void backSavesTheFontSizeInUseAndAClearedHoursFieldAsZero() {
        PreferenciesAppActivity p = openPreferences();
        assertEquals("Normal", text(p, R.id.valorMida)); // midaLletra 1, the calendar's and the lists' default
        ((EditText) p.findViewById(R.id.HoresAPs)).setText("");
        p.onBackPressed();
        assertEquals(1, prefs().getInt("midaLletra", -1));
        assertEquals("0", prefs().getString("horesAPs", null)); // statistics read it with Long.valueOf
    }

    @Test
    public void vacationRowShowsOnlyForQuadrantsWithYearlyVacation() {
        PreferenciesAppActivity p = openPreferences();
        View vacances = p.findViewById(R.id.layoutVacancesAnuals);
        // Hidden for a fresh install's default quadrant. Among the codes tried, Q223E1A and
        // QPersonalitzat show it and Q2E1A hides it again.
        assertEquals(View.GONE, vacances.getVisibility());
        choose(p, R.id.layoutPersonal, position(R.array.valor_quadrants, "Q223E1A"));
        assertEquals(View.VISIBLE, vacances.getVisibility());
        choose(p, R.id.layoutPersonal, position(R.array.valor_quadrants, "Q2E1A"));
        assertEquals(View.GONE, vacances.getVisibility());
        choose(p, R.id.layoutPersonal, position(R.array.valor_quadrants, "QPersonalitzat"));
        assertEquals(View.VISIBLE, vacances.getVisibility());
    }

    @Test
    public void withoutCardOrBackupNothingIsCopiedAndBackReturnsToPreferences() throws Exception {
        Activity io = openBackup();
        // Storage is unmounted after the screen opens, so the backup click must fail and write no
        // file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        io.findViewById(R.id.crearCopia).performClick();
        idle();
        assertEquals(str(R.string.errorBackup), shownMessage());
        assertFalse(new File(backupDir(), "backupEventsDB.db").exists());

        io.findViewById(R.id.importarCopia).performClick();
        // With no backup to read, confirming the restore ends in the restore error, and dismissing
        // it neither relaunches the app nor finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.BtnOk).performClick();
        idle();
        assertEquals(str(R.string.errorRestore), shownMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.BtnOk).performClick();
        assertNull(next(io));
        assertFalse(io.isFinishing());

        io.onBackPressed();
        // Back from this screen returns to preferences, tagging itself as BackupDB.
        Intent back = next(io);
        assertEquals(PreferenciesAppActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("BackupDB", back.getStringExtra("PANTALLA_ANTERIOR"));
    }

    // ---- Helpers ----

    private static void idle() {
        // Runs every task queued on the main looper, such as dialogs and results posted by the
        // AsyncTasks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    private String str(int id) {
        return ctx.getString(id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity a) {
        // Takes the next intent the activity started that has not yet been read, or null if there
        // is none; reading it consumes it.
        return shadowOf(a).getNextStartedActivity();
    }

    private static Activity start(Intent intent) {
        try {
            // The activity class comes from the intent's component, and setup() takes it through
            // create, start and resume to a visible state.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity a = Robolectric.buildActivity(cls, intent).setup().get();
            idle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the app as the home screen does. */
    private Activity launch() {
        return start(ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName()));
    }

    /** Menu's Preferencies button; on a fresh install the first start shows the credits and the second the menu. */
    private PreferenciesAppActivity openPreferences() {
        if (menu == null) {
            // Two launches are needed: the first start's intent is read and discarded, and the
            // second's is started and cached in menu.
            next(launch());
            menu = start(next(launch()));
        }
        menu.findViewById(R.id.BtnPreferencies).performClick();
        return (PreferenciesAppActivity) start(next(menu));
    }

    /** Preferences' layoutDB, with the card mounted and <data dir>/data/<package> leading to the app's data dir. */
    private Activity openBackup() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // BackupPreferences builds its source path from
        // Environment.getDataDirectory()/data/<package>, so this link makes that path reach the
        // real data dir, where shared_prefs lives.
        Path link = Paths.get(Environment.getDataDirectory().getPath(), "data", ctx.getPackageName());
        Files.createDirectories(link.getParent());
        // Removed first because createSymbolicLink throws if the link already exists.
        Files.deleteIfExists(link);
        Files.createSymbolicLink(link, Paths.get(ctx.getApplicationInfo().dataDir));
        PreferenciesAppActivity p = openPreferences();
        p.findViewById(R.id.layoutDB).performClick();
        Intent intent = next(p);
        assertEquals(ImportExportDBActivity.class.getName(), intent.getComponent().getClassName());
        return start(intent);
    }

    private File backupDir() {
        return new File(Environment.getExternalStorageDirectory(), "data/" + ctx.getPackageName() + "/data/backup");
    }

    private int position(int valuesArray, String value) {
        // Gives -1 when the value is not in the array, and choose() would then pass that on as the
        // position.
        return Arrays.asList(ctx.getResources().getStringArray(valuesArray)).indexOf(value);
    }

    /** Taps a preference row and picks an item of the list its spinner opens. */
    private static void choose(Activity a, int rowId, int position) {
        a.findViewById(rowId).performClick();
        idle();
        // The row click opens an AlertDialog list, and the latest dialog is that list.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(null, position, position);
        idle();
    }

    /** Focuses a field (its placeholder clears) and types. */
    private static void type(Activity a, int id, String text) {
        EditText field = a.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    private static void savePassword(Activity p, String password) {
        // Ticked only when unticked, because each click toggles the box; on a screen already
        // ticked, another click would untick it.
        if (!((CheckBox) p.findViewById(R.id.chkPass)).isChecked()) {
            p.findViewById(R.id.chkPass).performClick();
        }
        type(p, R.id.pass1, password);
        type(p, R.id.pass2, password);
        p.findViewById(R.id.savePass).performClick();
        idle();
    }

    private static String shownMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checked as showing, so an earlier dismissed dialog cannot pass as the current message.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.mensaje)).getText().toString();
    }

    private void assertLoginRows(String md5) {
        // The events and notes databases each keep their own copy of the login hash, and both must
        // match.
        assertEquals(md5, new EventDBSQLLiteHelper(ctx, null).llegirPasswordUsuariEncriptat());
        assertEquals(md5, new NotesDBSQLLiteHelper(ctx, null).llegirPasswordUsuariEncriptat());
    }

    private static void sql(android.database.sqlite.SQLiteOpenHelper helper, String sql) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL(sql);
        db.close();
    }

    private static String query(android.database.sqlite.SQLiteOpenHelper helper, String sql) {
        SQLiteDatabase db = helper.getReadableDatabase();
        try (android.database.Cursor c = db.rawQuery(sql, null)) {
            // Returns the first column of the first row, or null when the query returns no rows;
            // the cursor closes before the database.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            db.close();
        }
    }
}
