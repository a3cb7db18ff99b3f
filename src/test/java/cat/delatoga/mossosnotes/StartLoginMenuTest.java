/*
 * Drives the start, login and main-menu screens through Robolectric the way a user would, using
 * the launcher intent, clicks and back presses. It checks each screen change by the next started
 * activity and checks the effects on the default shared preferences and on the login tables of
 * both databases. The helpers open an activity and idle the main looper, so posted redirects have
 * already run when a test reads the next intent. Robolectric gives each test a fresh application,
 * so every test starts as a first install unless it writes preferences or rows first.
 */
package cat.delatoga.mossosnotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cat.delatoga.mossosnotes.activity.CreditsActivity;
import cat.delatoga.mossosnotes.activity.CreditsPrimerCopObresAppActivity;
import cat.delatoga.mossosnotes.activity.ErrorLoginActivity;
import cat.delatoga.mossosnotes.activity.LoginActivity;
import cat.delatoga.mossosnotes.activity.MenuPrincipalActivity;
import cat.delatoga.mossosnotes.activity.calendar.CalendarActivity;
import cat.delatoga.mossosnotes.activity.notes.LlistatCategoriesActivity;
import cat.delatoga.mossosnotes.activity.preferences.PreferenciesAppActivity;
import cat.delatoga.mossosnotes.activity.preferences.SaveSharedPreferences;
import cat.delatoga.mossosnotes.core.EncriptarString;
import cat.delatoga.mossosnotes.core.Utils;
import cat.delatoga.mossosnotes.database.EventDBSQLLiteHelper;
import cat.delatoga.mossosnotes.database.NotesDBSQLLiteHelper;

@RunWith(RobolectricTestRunner.class)
public class StartLoginMenuTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);

    /**
     * Builds whatever activity class the intent's component names, so intents taken from next()
     * can be opened without knowing their type.
     */
    private static Activity open(Intent intent) throws Exception {
        Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        idle();
        return a;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent next(Activity a, Class<?> expected) {
        // Throws a NullPointerException on the next line when nothing was started, which fails the
        // test as surely as a wrong class.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static void back(Activity a) {
        // Sends a full press, key down then key up, so the activity sees one complete back press.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private static String texts(View v) {
        // Collects the text of every TextView, EditText included, depth first and one per line;
        // unlike Start, it does not skip hidden views.
        StringBuilder s = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    private Activity launch() throws Exception {
        return open(ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName()));
    }

    /** Not a first start any more: the launcher's login opens the menu. */
    private Activity menu() throws Exception {
        // Set before launching, so the launcher skips the first-start credits and its login goes
        // straight on to the menu.
        pref.edit().putBoolean("creditsLlegits", true).commit();
        return open(next(launch(), MenuPrincipalActivity.class));
    }

    /** What the preferences screen stores when the user sets a password. */
    private void setPassword(String pass) {
        String md5 = EncriptarString.generateMD5(pass);
        SaveSharedPreferences sp = new SaveSharedPreferences(ctx);
        sp.setCreditsLlegits(true);
        sp.setDemanarPassword(true);
        sp.setPassword(md5);
        sp.save();
        // Both login tables get the same hash in row 1; when the rows differ the launcher opens an
        // error screen instead.
        new NotesDBSQLLiteHelper(ctx, null).updatePassword(md5, 1);
        new EventDBSQLLiteHelper(ctx, null).updatePassword(md5, 1);
    }

    private void assertOneLoginRow(String db) {
        SQLiteDatabase d = SQLiteDatabase.openDatabase(ctx.getDatabasePath(db).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        // A first start leaves exactly one login row, holding the MD5 of the default app password.
        assertEquals(1, DatabaseUtils.longForQuery(d, "SELECT COUNT(*) FROM login", null));
        assertEquals(EncriptarString.generateMD5(Utils.DEFAULT_APP_PASSWORD),
                DatabaseUtils.stringForQuery(d, "SELECT pass FROM login", null));
        d.close();
    }

    private AlertDialog changeLog() {
        // Matches by title rather than by being the latest dialog, since other notices may be
        // shown after it; null when none is showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && ctx.getString(R.string.changelog_title)
                    .equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    @Test
    public void firstStartShowsCreditsThenLoginOpensMenuWithChangeLog() throws Exception {
        // With creditsLlegits unset, the launcher opens the first-start credits, whose continue
        // button leads to the login.
        Activity credits = open(next(launch(), CreditsPrimerCopObresAppActivity.class));
        click(credits, R.id.continua);
        Activity login = open(next(credits, LoginActivity.class));
        // Without a password set, the login opens the menu without waiting for input.
        open(next(login, MenuPrincipalActivity.class));

        assertOneLoginRow("DBEvents");
        assertOneLoginRow("DBNotes");
        assertTrue(pref.getBoolean("sessioIniciada", false));
        AlertDialog log = changeLog();
        assertNotNull(log);
        assertTrue(String.valueOf(shadowOf(log).getMessage()).startsWith("Versió"));
    }

    @Test
    public void menuButtonsOpenCalendarNotesAndPreferences() throws Exception {
        Activity menu = menu();
        // Sets a pending note action so the test can see that the notes button clears it.
        pref.edit().putString("ACCIO_NOTA", "copiar").putString("ID_NOTA", "3").commit();

        click(menu, R.id.BtnAgenda);
        Intent cal = next(menu, CalendarActivity.class);
        Calendar now = Calendar.getInstance();
        assertEquals("Main", cal.getStringExtra("PANTALLA_ANTERIOR"));
        // Calendar.MONTH is zero-based, and the calendar receives it as it is, as a string.
        assertEquals(String.valueOf(now.get(Calendar.MONTH)), cal.getStringExtra("mes"));
        assertEquals(String.valueOf(now.get(Calendar.YEAR)), cal.getStringExtra("any"));

        click(menu, R.id.BtnNotes);
        assertEquals("Main", next(menu, LlistatCategoriesActivity.class).getStringExtra("PANTALLA_ANTERIOR"));
        // Opening the notes list removes the pending note action that was set above.
        assertNull(pref.getString("ACCIO_NOTA", null));

        click(menu, R.id.BtnPreferencies);
        Intent prefs = next(menu, PreferenciesAppActivity.class);
        assertEquals("Main", prefs.getStringExtra("PANTALLA_ANTERIOR"));
        // The preferences screen is started with no history, so it does not remain in the back
        // stack.
        assertTrue((prefs.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesToHome() throws Exception {
        Activity menu = menu();
        // A first back press only shows the exit toast and starts nothing.
        back(menu);
        assertEquals(ctx.getString(R.string.sortirApp), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());

        // Waits past two seconds, so the next press counts as a first press again and shows a
        // second toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        back(menu);
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertEquals(2, ShadowToast.shownToastCount());

        // This press comes within two seconds of the last one, so it sends the user home and
        // finishes the menu.
        back(menu);
        Intent home = shadowOf(menu).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void creditsShowsTheCreditsAndItsButtonClosesIt() throws Exception {
        Activity credits = open(new Intent(ctx, CreditsActivity.class));
        assertTrue(texts(credits.getWindow().getDecorView()).contains(ctx.getString(R.string.infoCredits)));
        click(credits, R.id.continua);
        assertTrue(credits.isFinishing());
    }

    @Test
    public void differingLoginRowsOpenErrorScreenWhoseBackGoesHome() throws Exception {
        pref.edit().putBoolean("creditsLlegits", true).commit();
        // Only the events database gets a different hash.
        new EventDBSQLLiteHelper(ctx, null).updatePassword(EncriptarString.generateMD5("altra"), 1);
        // This read opens the notes database, so it keeps its own row and the two rows differ.
        new NotesDBSQLLiteHelper(ctx, null).llegirCategories().close();

        Activity error = open(next(launch(), ErrorLoginActivity.class));
        assertTrue(texts(error.getWindow().getDecorView()).contains(ctx.getString(R.string.errorLogin)));
        back(error);
        assertTrue(shadowOf(error).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void passwordLoginRefusesWrongPasswordAndOpensMenuWithRightOne() throws Exception {
        setPassword("1234");
        // the menu opened with no session only sends to the login, leaving its first-run change log for later
        next(open(new Intent(ctx, MenuPrincipalActivity.class)), LoginActivity.class);
        assertNull(changeLog());
        Activity login = launch();
        // With a password set, the login waits for input instead of moving on.
        assertNull(shadowOf(login).getNextStartedActivity());

        EditText pass = login.findViewById(R.id.pass);
        pass.setText("0000");
        click(login, R.id.btnLogin);
        // A wrong password shows a dialog with the refusal message, empties the field and opens
        // nothing.
        TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.mensaje);
        assertEquals(ctx.getString(R.string.incorrectLogin), msg.getText().toString());
        assertEquals("", pass.getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());

        pass.setText("1234");
        click(login, R.id.btnLogin);
        open(next(login, MenuPrincipalActivity.class));
        assertTrue(pref.getBoolean("sessioIniciada", false));
        assertNotNull(changeLog());
    }

    @Test
    public void leavingWithPasswordEndsSessionAndMenuThenAsksForLogin() throws Exception {
        setPassword("1234");
        // Simulates an open session with a pending cut action, both of which leaving should clear.
        pref.edit().putBoolean("sessioIniciada", true).putString("ACCIO_NOTA", "tallar").commit();
        Activity menu = open(new Intent(ctx, MenuPrincipalActivity.class));
        back(menu);
        back(menu);
        // Two back presses within two seconds leave the app; because a password is set, this also
        // ends the session.
        assertTrue(shadowOf(menu).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(pref.getBoolean("sessioIniciada", true));
        assertNull(pref.getString("ACCIO_NOTA", null));

        Activity again = open(new Intent(ctx, MenuPrincipalActivity.class));
        next(again, LoginActivity.class);
        // With no session, the menu redirects to the login and shows a toast that starts with the
        // must-log-in text.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(ctx.getString(R.string.mustLogin)));
    }

    @Test
    public void changeLogShowsOncePerVersion() throws Exception {
        menu();
        assertNotNull(changeLog());
        // The shown version code is stored as a string, and showing it again is skipped while the
        // two match.
        assertEquals(String.valueOf(ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode),
                pref.getString("UltimaVersioInstalada", null));
        // Clears the recorded dialogs, so the second check only sees what the second menu shows.
        ShadowDialog.reset();
        menu();
        assertNull(changeLog());
    }

    @Test
    public void retiredQuadrantIsResetWithOneNotice() throws Exception {
        // Both rota preferences hold retired values, yet the check expects a single notice for the
        // two of them.
        pref.edit().putString("tornPersonal", "Q6BE1").putString("tornComparar", "Q6BE2").commit();
        menu();
        assertEquals("CAP", pref.getString("tornPersonal", null));
        assertEquals("CAP", pref.getString("tornComparar", null));
        int notices = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView msg = d.findViewById(R.id.mensaje);
            // A notice is counted by its mensaje text, since the dialogs carry no title to tell
            // them apart.
            notices += msg != null && msg.getText().toString().contains("no es troba disponible") ? 1 : 0;
        }
        assertEquals(1, notices);
    }

    @Test
    public void md5IsLowerCaseHexAndEmptyForEmptyText() {
        // The known digest of "abc", which also shows the hex is lower case and zero-padded.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncriptarString.generateMD5("abc"));
        assertEquals("", EncriptarString.generateMD5(""));
    }

    @Test
    public void intPrefsReadWithGetStringAreStoredAsStrings() {
        pref.edit().putString("tornPersonal", "Q5E1").commit();
        SaveSharedPreferences sp = new SaveSharedPreferences(ctx);
        sp.setHoresAPs(25);
        sp.setMinutsAPs(30);
        sp.setHoresVacances(180);
        sp.setAlturaPantalla(800);
        sp.setMidaLletra(3);
        sp.save();
        assertEquals("25", pref.getString("horesAPs", null));
        assertEquals("30", pref.getString("minutsAPs", null));
        assertEquals("180", pref.getString("horesVac", null));
        assertEquals("800", pref.getString("alturaPantalla", null));
        // midaLletra is the only one of these stored as an int.
        assertEquals(3, pref.getInt("midaLletra", 0));
        // save() leaves the rota preference written earlier as it was.
        assertEquals("Q5E1", pref.getString("tornPersonal", null));
    }
}
