/*
 * Robolectric UI tests for the notes screens: category, subcategory and note lists, their editors,
 * the note viewer and linking notes to a calendar event. Each test seeds rows through the database
 * helpers, starts an activity from an intent, clicks views and follows the intent each click
 * starts, then checks the SQLite tables with raw queries and checks attachment files on external
 * storage. Every interaction idles the main looper so posted UI work runs before the next
 * assertion. Because getNextStartedActivity consumes the intent it returns, each navigation is
 * read exactly once, by clickAndFollow or by an explicit shadow call.
 */
package cat.delatoga.mossosnotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.ImageView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cat.delatoga.mossosnotes.activity.calendar.EventActivity;
import cat.delatoga.mossosnotes.activity.calendar.EventActivitySolTexte;
import cat.delatoga.mossosnotes.activity.notes.CrearCategoriaActivity;
import cat.delatoga.mossosnotes.activity.notes.CrearNotaActivity;
import cat.delatoga.mossosnotes.activity.notes.LlistatCategoriesActivity;
import cat.delatoga.mossosnotes.activity.notes.VisualitzarNotaActivity;
import cat.delatoga.mossosnotes.core.notes.items.AdjuntNota;
import cat.delatoga.mossosnotes.core.notes.items.Categoria;
import cat.delatoga.mossosnotes.core.notes.items.Nota;
import cat.delatoga.mossosnotes.core.notes.items.SubCategoria;
import cat.delatoga.mossosnotes.database.EventDBSQLLiteHelper;
import cat.delatoga.mossosnotes.database.NotesDBSQLLiteHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode makes Bitmap operations such as the compress in jpeg run real drawing code
 * rather than stubs, so the image files the tests write hold real JPEG data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotesTest {

    /**
     * The application context, used for strings, both database helpers, the package manager and
     * the content resolver in every test.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    // ---------- jobs ----------

    @Test
    public void categories() {
        // The test expects no categories at the start, so the list shows only the no-categories
        // message.
        Activity lc = notesFromMenu();
        assertEquals(ctx.getString(R.string.missatgeNOcategories), text(lc, R.id.mensaje));

        Activity cc = clickAndFollow(lc, R.id.afegir);
        assertTrue(cc instanceof CrearCategoriaActivity);
        type(cc, R.id.nomCat, "Feina");
        // Colour grid position 3 is the one the assertion below expects to store the colour
        // #4682B4 with the background #D5E7ED.
        pickColour(cc, 3);
        lc = clickAndFollow(cc, R.id.Guardar);
        assertEquals("Feina|" + Color.parseColor("#4682B4") + "|" + Color.parseColor("#D5E7ED"),
                one("SELECT nom||'|'||color||'|'||color_fons FROM categoria"));

        // A real touch held past the long-press timeout must open the options dialog rather than
        // start an activity, so nothing may have been started yet.
        press(row(lc, "Feina"));
        assertNull(shadowOf(lc).getNextStartedActivity());
        cc = clickAndFollow(lc, dialogView(R.id.editar));
        assertEquals("Feina", text(cc, R.id.nomCat));
        type(cc, R.id.nomCat, "Servei");
        lc = clickAndFollow(cc, R.id.Guardar);
        assertNotNull(row(lc, "Servei"));
        // Only the name changed in this edit, so the colour chosen at creation must still be
        // stored.
        assertEquals("Servei|" + Color.parseColor("#4682B4"), one("SELECT nom||'|'||color FROM categoria"));

        // esborrar: the category goes with its subcategories, their notes and attachment files
        int c = Integer.parseInt(one("SELECT _id FROM categoria"));
        // The seeded data covers both delete paths: a note under a subcategory with an attachment
        // file, and a note placed directly in the category.
        int s = sub(c, "Torns");
        File f = attachment("fitxers", "2024-01-01_10_00_00_123 informe.txt");
        nota(c, s, "Apunt", f);
        nota(c, null, "Directa");
        longClick(row(lc, "Servei"));
        click(dialogView(R.id.esborrar));
        // Confirming the dialog deletes the category and starts the category list again, which
        // clickAndFollow builds afresh.
        lc = clickAndFollow(lc, dialogView(R.id.BtnOk));
        // The four counts are concatenated into one value so that one() sees a single row;
        // "0|0|0|0" means no categories, subcategories, notes or attachment rows are left.
        assertEquals("0|0|0|0", one("SELECT (SELECT count(*) FROM categoria)||'|'||(SELECT count(*) FROM subcategoria)"
                + "||'|'||(SELECT count(*) FROM nota)||'|'||(SELECT count(*) FROM imatge)"));
        // The attachment's file on disk must be deleted as well as its row.
        assertFalse(f.exists());
        assertEquals(ctx.getString(R.string.missatgeNOcategories), text(lc, R.id.mensaje));
    }

    @Test
    public void subcategories() {
        // The category is inserted straight into the database, so the list shows it without going
        // through the editor.
        int c = cat("Feina");
        Activity lc = notesFromMenu();
        // Tapping a category opens its subcategory list, which shows the category's name in its
        // header.
        Activity ls = clickAndFollow(lc, row(lc, "Feina"));
        assertEquals("Feina", text(ls, R.id.textInfo));

        Activity cs = clickAndFollow(ls, R.id.afegir);
        assertEquals("Feina", text(cs, R.id.txtCategoria));
        type(cs, R.id.nomCat, "Torns");
        pickColour(cs, 4);
        ls = clickAndFollow(cs, R.id.Guardar);
        // The new subcategory row must point at category c and hold the colour of grid position 4.
        assertEquals(c + "|Torns|" + Color.parseColor("#008000"), one("SELECT id_categoria||'|'||nom||'|'||color FROM subcategoria"));

        longClick(row(ls, "Torns"));
        cs = clickAndFollow(ls, dialogView(R.id.editar));
        type(cs, R.id.nomCat, "Torns 2024");
        ls = clickAndFollow(cs, R.id.Guardar);
        assertNotNull(row(ls, "Torns 2024"));

        int s = Integer.parseInt(one("SELECT _id FROM subcategoria"));
        // This attachment lives in the imatges folder, unlike the fitxers one in categories, so
        // both deletion paths are exercised.
        File f = attachment("imatges", "image_1.jpg");
        nota(c, s, "Apunt", f);
        longClick(row(ls, "Torns 2024"));
        click(dialogView(R.id.esborrar));
        // After the delete, the subcategory list is started again and still belongs to the same
        // category.
        ls = clickAndFollow(ls, dialogView(R.id.BtnOk));
        assertEquals("Feina", text(ls, R.id.textInfo));
        assertEquals("0|0|0", one("SELECT (SELECT count(*) FROM subcategoria)||'|'||(SELECT count(*) FROM nota)"
                + "||'|'||(SELECT count(*) FROM imatge)"));
        assertFalse(f.exists());
    }

    @Test
    public void notes() {
        int c = cat("Feina");
        int s = sub(c, "Torns");
        Activity lc = notesFromMenu();
        // A note created from the category list without opening a category is stored with no
        // category or subcategory.
        Activity cn = clickAndFollow(lc, R.id.crearNota);
        type(cn, R.id.nomCat, "General");
        type(cn, R.id.contingutNota, "text general");
        lc = clickAndFollow(cn, R.id.Guardar);
        assertNotNull(row(lc, "General"));

        Activity ls = clickAndFollow(lc, row(lc, "Feina"));
        cn = clickAndFollow(ls, R.id.crearNota);
        assertEquals("Feina", text(cn, R.id.descripcio));
        type(cn, R.id.nomCat, "De categoria");
        // Only this note gets a colour (position 2, the red pair); the two notes saved without
        // picking a colour are expected to hold the pair #FFD800/#FAFAD2.
        pickColour(cn, 2);
        ls = clickAndFollow(cn, R.id.Guardar);
        assertNotNull(row(ls, "De categoria"));

        Activity ln = clickAndFollow(ls, row(ls, "Torns"));
        cn = clickAndFollow(ln, R.id.afegir);
        assertEquals("Feina - Torns", text(cn, R.id.descripcio));
        type(cn, R.id.nomCat, "De subcategoria");
        type(cn, R.id.contingutNota, "primer");
        ln = clickAndFollow(cn, R.id.Guardar);
        assertNotNull(row(ln, "De subcategoria"));
        // The expected string has the text null where a note has no category or subcategory, and
        // an empty contingut for the note saved without content.
        assertEquals("[General|text general|null|null|" + Color.parseColor("#FFD800") + "|" + Color.parseColor("#FAFAD2")
                + ", De categoria||" + c + "|null|" + Color.parseColor("#FF0000") + "|" + Color.parseColor("#FCD1D1")
                + ", De subcategoria|primer|" + c + "|" + s + "|" + Color.parseColor("#FFD800") + "|" + Color.parseColor("#FAFAD2") + "]",
                rows("SELECT nom||'|'||contingut||'|'||id_categoria||'|'||id_subcategoria||'|'||color||'|'||color_fons FROM nota ORDER BY _id").toString());

        // editar: the editor shows the note with its last edit date and saves the change
        longClick(row(ln, "De subcategoria"));
        // Editing an existing note shows the editat section with its last edit date.
        cn = clickAndFollow(ln, dialogView(R.id.editar));
        assertEquals(View.VISIBLE, cn.findViewById(R.id.editat).getVisibility());
        // The date has the form dd-MM-yyyy, two spaces, then HH:mm.
        assertTrue(text(cn, R.id.dataEdicio).matches("\\d\\d-\\d\\d-\\d{4}  \\d\\d:\\d\\d"));
        assertEquals("primer", text(cn, R.id.contingutNota));
        type(cn, R.id.contingutNota, "segon");
        ln = clickAndFollow(cn, R.id.Guardar);
        // The comparison yields 1 only if saving moved data_actualitzacio past data_creacio.
        assertEquals("segon|1", one("SELECT contingut||'|'||(data_actualitzacio>data_creacio) FROM nota WHERE nom='De subcategoria'"));

        // esborrar: the note goes with its attachments
        int n = Integer.parseInt(one("SELECT _id FROM nota WHERE nom='De subcategoria'"));
        File f = attachment("fitxers", "2024-01-01_10_00_00_123 informe.txt");
        // The attachment row is seeded directly for note n, without using the editor.
        adjunt(n, f);
        longClick(row(ln, "De subcategoria"));
        click(dialogView(R.id.esborrar));
        ln = clickAndFollow(ln, dialogView(R.id.BtnOk));
        assertEquals("Torns", text(ln, R.id.textInfo));
        // "2|0" means General and De categoria remain and no attachment rows are left.
        assertEquals("2|0", one("SELECT (SELECT count(*) FROM nota)||'|'||(SELECT count(*) FROM imatge)"));
        assertFalse(f.exists());

        // a general note is deleted from the category list reached with Back (no extras)
        ls.onBackPressed();
        Intent back = shadowOf(ls).getNextStartedActivity();
        assertNull(back.getExtras());
        lc = start(back);
        longClick(row(lc, "General"));
        click(dialogView(R.id.esborrar));
        lc = clickAndFollow(lc, dialogView(R.id.BtnOk));
        // With General deleted, De categoria is the only note left.
        assertEquals("De categoria", one("SELECT nom FROM nota"));

        // back first closes an open attach menu; then it saves and goes back once
        cn = clickAndFollow(lc, R.id.crearNota);
        type(cn, R.id.nomCat, "Enrere");
        // The clip button opens the adjuntar attach menu; the first back must only hide it,
        // without finishing or starting anything.
        click(cn.findViewById(R.id.clip));
        cn.onBackPressed();
        assertEquals(View.GONE, cn.findViewById(R.id.adjuntar).getVisibility());
        assertFalse(cn.isFinishing());
        assertNull(shadowOf(cn).getNextStartedActivity());
        cn.onBackPressed();
        // The second back saves and starts the category list; the following null check proves it
        // was started only once.
        assertEquals(LlistatCategoriesActivity.class.getName(), shadowOf(cn).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(cn).getNextStartedActivity());
        // The highest id is the note just saved by the back press.
        assertEquals("Enrere", one("SELECT nom FROM nota WHERE _id=(SELECT max(_id) FROM nota)"));
    }

    @Test
    public void attachments() throws Exception {
        // Mounted external storage lets the editor copy attachments under the external storage
        // folder checked at the end of this test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity lc = notesFromMenu();
        CrearNotaActivity cn = (CrearNotaActivity) clickAndFollow(lc, R.id.crearNota);
        type(cn, R.id.nomCat, "Adjunts");

        // gallery: the picker answers with the Uri of a picture
        File foto = jpeg(new File(ctx.getCacheDir(), "galeria.jpg"));
        attachMenu(cn, R.id.galeria);
        ShadowActivity.IntentForResult pick = shadowOf(cn).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        shadowOf(cn).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(foto)));
        idle();

        // camera: it writes the photo where EXTRA_OUTPUT says (Android has the device's media
        // provider scan that file first; a provider answering with the file's own Uri plays it)
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        attachMenu(cn, R.id.camara);
        ShadowActivity.IntentForResult cam = shadowOf(cn).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
        // The test plays the camera: it writes a real JPEG at the EXTRA_OUTPUT path, then returns
        // RESULT_OK with no data.
        jpeg(new File(((Uri) cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(cn).receiveResult(cam.intent, Activity.RESULT_OK, null);
        idle();

        // file: an installed file explorer answers with a file
        Intent get = new Intent(Intent.ACTION_GET_CONTENT).setType("file/*");
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.explorador";
        ri.activityInfo.name = "Explorador";
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(get, ri);
        File doc = new File(ctx.getCacheDir(), "informe.txt");
        Files.write(doc.toPath(), "contingut".getBytes());
        attachMenu(cn, R.id.fitxer);
        ShadowActivity.IntentForResult file = shadowOf(cn).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, file.intent.getAction());
        shadowOf(cn).receiveResult(file.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
        ViewGroup arxius = cn.findViewById(R.id.llistatArxius);
        // The file row appears asynchronously, so the loop polls up to 200 times, 10 ms each
        // (about 2 s), idling each time so posted UI work runs.
        for (int i = 0; i < 200 && arxius.getChildCount() == 0; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals("informe.txt", ((TextView) arxius.getChildAt(0)).getText().toString());
        // A toast with msgVinculat confirms the file was attached.
        assertEquals(ctx.getString(R.string.msgVinculat), ShadowToast.getTextOfLatestToast());

        // file: a document picker answers with a content Uri
        Uri acta = Uri.parse("content://com.documents/document/acta.txt");
        // The shadow resolver returns the bytes "acta" for this content Uri, the content checked
        // after saving.
        shadowOf(ctx.getContentResolver()).registerInputStream(acta, new ByteArrayInputStream("acta".getBytes()));
        attachMenu(cn, R.id.fitxer);
        file = shadowOf(cn).getNextStartedActivityForResult();
        shadowOf(cn).receiveResult(file.intent, Activity.RESULT_OK, new Intent().setData(acta));
        for (int i = 0; i < 200 && arxius.getChildCount() < 2; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals("acta.txt", ((TextView) arxius.getChildAt(1)).getText().toString());

        // two thumbnails (each landscape one followed by its separator)
        ViewGroup strip = cn.findViewById(R.id.imatgesHoritzontal);
        // Both images are 800x600, so each is landscape and followed by a separator: 2 images × 2
        // views = 4 children.
        assertEquals(4, strip.getChildCount());
        assertTrue(strip.getChildAt(0) instanceof ImageView);

        // long-press a thumbnail: visualitzar starts the viewer, esborrar removes it
        longClick(strip.getChildAt(0));
        click(dialogView(R.id.visualitzar));
        Intent view = shadowOf(cn).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        longClick(strip.getChildAt(0));
        click(dialogView(R.id.esborrar));
        click(dialogView(R.id.BtnOk));
        // Deleting the first thumbnail also removes its separator, leaving 4 - 2 = 2 children.
        assertEquals(2, strip.getChildCount());

        // Saving starts another screen; only the stored rows and files matter here.
        clickAndFollow(cn, R.id.Guardar);
        String base = Environment.getExternalStorageDirectory() + "/data/cat.delatoga.mossosnotes/data/";
        List<String> rutes = rows("SELECT ruta FROM imatge ORDER BY ruta");
        // ORDER BY ruta sorts both fitxers paths before the imatges path; informe, attached first,
        // is expected before acta.
        assertEquals(3, rutes.size());
        assertTrue(rutes.get(0), rutes.get(0).startsWith(base + "fitxers/") && rutes.get(0).endsWith(" informe.txt"));
        assertTrue(rutes.get(1), rutes.get(1).startsWith(base + "fitxers/") && rutes.get(1).endsWith(" acta.txt"));
        assertTrue(rutes.get(2), rutes.get(2).startsWith(base + "imatges/image_"));
        // The attachments must be copies inside the app's folder: informe keeps its text
        // "contingut" and acta gets the resolver's bytes.
        assertTrue(new File(rutes.get(0)).exists() && new File(rutes.get(2)).exists());
        assertEquals("contingut", new String(Files.readAllBytes(new File(rutes.get(0)).toPath())));
        assertEquals("acta", new String(Files.readAllBytes(new File(rutes.get(1)).toPath())));
        // DISTINCT returns a single row only if every attachment belongs to the saved note.
        assertEquals(one("SELECT _id FROM nota WHERE nom='Adjunts'"), one("SELECT DISTINCT id_nota FROM imatge"));
    }

    @Test
    public void viewNote() throws Exception {
        int c = cat("Feina");
        int s = sub(c, "Torns");
        // Writing the JPEG over the seeded file turns the text attachment into a real image that
        // can be shown as a thumbnail.
        File img = jpeg(attachment("imatges", "image_1.jpg"));
        File f = attachment("fitxers", "2024-01-01_10_00_00_123 informe.txt");
        nota(c, s, "Vista", img, f);
        Activity lc = notesFromMenu();
        Activity ls = clickAndFollow(lc, row(lc, "Feina"));
        Activity ln = clickAndFollow(ls, row(ls, "Torns"));
        Activity vn = clickAndFollow(ln, row(ln, "Vista"));
        assertEquals("Feina - Torns", text(vn, R.id.msg));
        assertEquals("Vista", text(vn, R.id.nom));
        assertEquals("el text", text(vn, R.id.contingut));
        // The date comes from nota(), which sets the last edit to 2024-03-02 10:15.
        assertEquals("02-03-2024  10:15", text(vn, R.id.dataEdicio));
        // The header background is the note's background colour, the second colour of the red pair
        // set by nota().
        assertEquals(Color.parseColor("#FCD1D1"), ((ColorDrawable) vn.findViewById(R.id.MainCategoria).getBackground()).getColor());
        assertTrue(((ViewGroup) vn.findViewById(R.id.imatgesHoritzontal)).getChildAt(0) instanceof ImageView);
        assertEquals("informe.txt", ((TextView) ((ViewGroup) vn.findViewById(R.id.llistatArxius)).getChildAt(0)).getText().toString());

        // The viewer's edit button opens the editor on the same note, including its category path.
        Activity cn = clickAndFollow(vn, R.id.editar);
        assertTrue(cn instanceof CrearNotaActivity);
        assertEquals("Vista", text(cn, R.id.nomCat));
        assertEquals("Feina - Torns", text(cn, R.id.descripcio));
    }

    @Test
    public void copyCutPaste() throws Exception {
        // Mounted storage lets pasting create a copy of the attachment file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        int c = cat("Feina");
        File f = attachment("fitxers", "2024-01-01_10_00_00_123 informe.txt");
        // n is a general note with one attachment file f.
        int n = nota(null, null, "Original", f);
        Activity lc = notesFromMenu();
        // The paste bar stays hidden until a note is copied or cut.
        assertEquals(View.GONE, lc.findViewById(R.id.menuEnganxar).getVisibility());

        longClick(row(lc, "Original"));
        click(dialogView(R.id.copiar));
        assertEquals(View.VISIBLE, lc.findViewById(R.id.menuEnganxar).getVisibility());
        Activity ls = clickAndFollow(lc, row(lc, "Feina"));
        // The copied note is still pasteable after opening another activity; pasting into the
        // category starts the list again.
        ls = clickAndFollow(ls, R.id.menuEnganxar);
        assertNotNull(row(ls, "Original"));
        assertEquals("[Original|null|null, Original|" + c + "|null]",
                rows("SELECT nom||'|'||id_categoria||'|'||id_subcategoria FROM nota ORDER BY _id").toString());
        // The copy's attachment is a new file with the same name suffix and the same content; the
        // original file is kept.
        String copia = one("SELECT ruta FROM imatge WHERE id_nota<>" + n);
        assertTrue(copia, copia.endsWith(" informe.txt") && !copia.equals(f.getPath()));
        assertEquals("contingut", new String(Files.readAllBytes(new File(copia).toPath())));
        assertTrue(f.exists());
        assertEquals(View.VISIBLE, ls.findViewById(R.id.menuEnganxar).getVisibility()); // a copy can be pasted again

        // cortar: the original moves into the category and the paste bar goes
        lc = start(new Intent(ctx, LlistatCategoriesActivity.class).putExtra("PANTALLA_ANTERIOR", "Main"));
        longClick(row(lc, "Original"));
        click(dialogView(R.id.cortar));
        ls = clickAndFollow(lc, row(lc, "Feina"));
        ls = clickAndFollow(ls, R.id.menuEnganxar);
        // Cutting keeps the same row id n and only moves it; with the earlier copy, category c now
        // holds 2 notes.
        assertEquals(c + "|null", one("SELECT id_categoria||'|'||id_subcategoria FROM nota WHERE _id=" + n));
        assertEquals("2", one("SELECT count(*) FROM nota WHERE id_categoria=" + c));
        // Unlike a copy, a cut note can be pasted only once, so the bar is hidden afterwards.
        assertEquals(View.GONE, ls.findViewById(R.id.menuEnganxar).getVisibility());
    }

    /** Needs EventActivity's and EventActivitySolTexte's layouts (crear_event_calendari, event_calendari_sol_texte). */
    @Test
    public void linkNotesToEvent() {
        // One note under the subcategory to link, plus a general note the dialog offers alongside.
        int c = cat("Feina");
        int s = sub(c, "Torns");
        int n = nota(c, s, "Per al judici");
        nota(null, null, "General");
        Intent i = new Intent(ctx, EventActivity.class);
        // Day, month and year are passed as strings.
        i.putExtra("dia", "15").putExtra("mes", "2").putExtra("any", "2024").putExtra("PANTALLA_ANTERIOR", "LlistatEventsDia");
        Activity ev = start(i);
        type(ev, R.id.nomEvent, "Judici");

        // The link dialog drills down within its single llistaNotes list: category, then
        // subcategory, then note; it then shows the chosen note's name.
        click(ev.findViewById(R.id.vincular));
        click(dialogRow("Feina"));
        click(dialogRow("Torns"));
        click(dialogRow("Per al judici"));
        assertEquals("Per al judici", ((TextView) dialogView(R.id.nom)).getText().toString());
        // Confirming adds the note to the event's own llistaNotes list.
        click(dialogView(R.id.BtnSelecciona));
        assertTrue(hasText(ev.findViewById(R.id.llistaNotes), "Per al judici"));

        clickAndFollow(ev, R.id.GuardarEvent);
        // The event database must hold exactly one link between the saved event and note n; the
        // event id is read as a string for the ID_EVENT extra below.
        SQLiteDatabase db = new EventDBSQLLiteHelper(ctx, null).getReadableDatabase();
        String idEvent;
        try (Cursor cur = db.rawQuery("SELECT id_event, id_nota FROM nota_event", null)) {
            assertEquals(1, cur.getCount());
            cur.moveToFirst();
            assertEquals(n, cur.getInt(1));
            idEvent = cur.getString(0);
        }
        db.close();

        // the event's view lists the note and a tap opens it
        Intent v = new Intent(ctx, EventActivitySolTexte.class);
        v.putExtra("PANTALLA_ANTERIOR", "LlistatEventsDia").putExtra("ID_EVENT", idEvent)
                .putExtra("dia", "15").putExtra("mes", "2").putExtra("any", "2024");
        Activity sol = start(v);
        // Each note row in the event view is a ViewGroup whose first child is the note's name;
        // tapping it opens the viewer with the topData section hidden.
        ViewGroup row = (ViewGroup) ((ViewGroup) sol.findViewById(R.id.llistaNotes)).getChildAt(0);
        assertEquals("Per al judici", ((TextView) row.getChildAt(0)).getText().toString());
        Activity vn = clickAndFollow(sol, row.getChildAt(0));
        assertTrue(vn instanceof VisualitzarNotaActivity);
        assertEquals("Per al judici", text(vn, R.id.nom));
        assertEquals(View.GONE, vn.findViewById(R.id.topData).getVisibility());
    }

    // ---------- rules the jobs rest on ----------

    /** Apostrophes are stored and shown as typed, and stay so after each save. */
    @Test
    public void apostrophesStoredAsTyped() {
        // Apostrophes are typed into all three editors, then the note and the subcategory are
        // opened and saved again to check they survive a second save.
        Activity lc = notesFromMenu();
        Activity cc = clickAndFollow(lc, R.id.afegir);
        type(cc, R.id.nomCat, "L'oficina");
        lc = clickAndFollow(cc, R.id.Guardar);
        Activity ls = clickAndFollow(lc, row(lc, "L'oficina"));
        Activity cs = clickAndFollow(ls, R.id.afegir);
        type(cs, R.id.nomCat, "D'Esquadra");
        ls = clickAndFollow(cs, R.id.Guardar);
        Activity cn = clickAndFollow(ls, R.id.crearNota);
        type(cn, R.id.nomCat, "l'apunt");
        type(cn, R.id.contingutNota, "d'on ve");
        ls = clickAndFollow(cn, R.id.Guardar);
        longClick(row(ls, "l'apunt"));
        cn = clickAndFollow(ls, dialogView(R.id.editar));
        assertEquals("l'apunt", text(cn, R.id.nomCat));
        ls = clickAndFollow(cn, R.id.Guardar);
        longClick(row(ls, "D'Esquadra"));
        cs = clickAndFollow(ls, dialogView(R.id.editar));
        ls = clickAndFollow(cs, R.id.Guardar);
        assertNotNull(row(ls, "l'apunt"));
        assertEquals("L'oficina|D'Esquadra|l'apunt|d'on ve", one("SELECT (SELECT nom FROM categoria)||'|'||(SELECT nom FROM subcategoria)"
                + "||'|'||nom||'|'||contingut FROM nota"));
    }

    /** Scrolled to the end, each list loads the notes past its first page of 50, down to the last one. */
    @Test
    public void listsLoadTheirLastNotes() throws Exception {
        // 51 notes of each kind is one more than a page of 50, so the last note appears only if a
        // second page loads.
        int c = cat("Feina");
        int s = sub(c, "Torns");
        for (int i = 0; i < 51; i++) {
            nota(null, null, "General " + i);
            nota(c, null, "De categoria " + i);
            nota(c, s, "De subcategoria " + i);
        }
        // lc stays unscrolled so its Feina row is still laid out for row(); scrolling uses
        // separate instances of the lists.
        Activity lc = notesFromMenu();
        // The counts are one header, the list's single category or subcategory row, the 51 notes
        // and one footer; the subcategory's note list has no such extra row.
        assertEquals(1 + 1 + 51 + 1, scrollToEnd(notesFromMenu()));
        assertEquals(1 + 1 + 51 + 1, scrollToEnd(clickAndFollow(lc, row(lc, "Feina"))));
        Activity ls = clickAndFollow(lc, row(lc, "Feina"));
        assertEquals(1 + 51 + 1, scrollToEnd(clickAndFollow(ls, row(ls, "Torns"))));
    }

    /** In the editor: no file explorer shows errorExplorador; removing an attachment of a saved note drops its row and file at once. */
    @Test
    public void editorAttachmentBranches() throws Exception {
        // The saved note's image must exist in the app's imatges folder so the editor shows its
        // thumbnail.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File img = jpeg(attachment("imatges", "image_1.jpg"));
        nota(null, null, "Amb foto", img);
        Activity lc = notesFromMenu();
        longClick(row(lc, "Amb foto"));
        Activity cn = clickAndFollow(lc, dialogView(R.id.editar));

        // No explorer is registered for the file picker in this test, so the editor shows the
        // errorExplorador dialog instead of starting one.
        attachMenu(cn, R.id.fitxer);
        assertEquals(ctx.getString(R.string.errorExplorador), ((TextView) dialogView(R.id.mensaje)).getText().toString());
        click(dialogView(R.id.BtnOk));

        ViewGroup strip = cn.findViewById(R.id.imatgesHoritzontal);
        // For a note already saved, removing a thumbnail deletes its row and file right away,
        // before any save, and hides llistaImatges when no thumbnail is left.
        longClick(strip.getChildAt(0));
        click(dialogView(R.id.esborrar));
        click(dialogView(R.id.BtnOk));
        assertEquals(0, strip.getChildCount());
        assertEquals(View.GONE, cn.findViewById(R.id.llistaImatges).getVisibility());
        assertEquals("0", one("SELECT count(*) FROM imatge"));
        assertFalse(img.exists());
    }

    // ---------- helpers ----------

    public static class MediaProvider extends ContentProvider {
        /**
         * Stands in for the media provider the editor calls after a photo: it answers any call
         * with EXTRA_STREAM set to the file Uri of the path in arg; its other operations return
         * null, 0 or true.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle b = new Bundle();
            b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return b;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Opens the category list as if from the main screen, the entry point that every list test
     * starts from.
     */
    private Activity notesFromMenu() {
        Intent i = new Intent(ctx, LlistatCategoriesActivity.class);
        i.putExtra("PANTALLA_ANTERIOR", "Main");
        return start(i);
    }

    /**
     * Builds the activity named by the intent's component, so the intent must be explicit; setup()
     * takes it to a resumed, visible state and idle lets its posted loading run.
     */
    private Activity start(Intent i) {
        try {
            Class<? extends Activity> cls = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
            Activity a = Robolectric.buildActivity(cls, i).setup().get();
            idle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs every main-looper task due within the next 100 ms of the paused clock, including
     * delayed posts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /**
     * The view is looked up in the activity's own layout, not in a dialog.
     */
    private Activity clickAndFollow(Activity a, int id) {
        return clickAndFollow(a, a.findViewById(id));
    }

    /**
     * Fails if the click starts nothing; the returned intent is consumed, so a second call for the
     * same click would see nothing.
     */
    private Activity clickAndFollow(Activity a, View v) {
        click(v);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started", next);
        return start(next);
    }

    /**
     * performClick returns true only if a click listener is set, so this also fails on views that
     * do nothing when tapped.
     */
    private static void click(View v) {
        assertTrue(v.performClick());
        idle();
    }

    /** A finger held on the view past the long-press timeout, then lifted. */
    private static void press(View v) {
        // The down and up events share the down time t; idling past the long-press timeout lets
        // the view's pending long-press fire before the finger lifts.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** Rows (header, items and footer) once the list has been scrolled to its end a while, its pages loading in the background. */
    private static int scrollToEnd(Activity a) throws InterruptedException {
        // Each of the 50 rounds selects the current last row, idles and sleeps 5 ms, so background
        // page loads can finish and grow the count before the next round.
        ListView l = a.findViewById(android.R.id.list);
        for (int i = 0; i < 50; i++) {
            l.setSelection(l.getCount() - 1);
            idle();
            Thread.sleep(5);
        }
        return l.getCount();
    }

    /**
     * Unlike click, the result of performLongClick is not asserted; the following dialogView call
     * fails if no dialog appeared.
     */
    private static void longClick(View v) {
        v.performLongClick();
        idle();
    }

    /**
     * Only the latest dialog is searched and it must be showing; an id missing from it yields
     * null.
     */
    private static View dialogView(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d.findViewById(id);
    }

    /**
     * Only rows currently laid out as children of the dialog's list are searched.
     */
    private static View dialogRow(String s) {
        ListView l = (ListView) dialogView(R.id.llistaNotes);
        for (int i = 0; i < l.getChildCount(); i++) {
            if (hasText(l.getChildAt(i), s)) {
                return l.getChildAt(i);
            }
        }
        throw new AssertionError("no dialog row " + s);
    }

    /**
     * The view with this id must be a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Focus first, then setText, so any text watchers on the field run as they would while typing.
     */
    private static void type(Activity a, int id, String s) {
        TextView t = a.findViewById(id);
        t.requestFocus();
        t.setText(s);
    }

    /**
     * Opens the colour dialog and taps grid cell pos, using pos both as its position and as its
     * id.
     */
    private void pickColour(Activity a, int pos) {
        click(a.findViewById(R.id.escollirColor));
        AdapterView<?> grid = (AdapterView<?>) dialogView(R.id.gridColors);
        grid.performItemClick(grid.getChildAt(pos), pos, pos);
        idle();
    }

    /** The list row (a child of the ListView) holding a TextView with this text. */
    private static View row(Activity a, String s) {
        // Only laid-out children are searched, so the row must be on screen.
        ListView l = a.findViewById(android.R.id.list);
        for (int i = 0; i < l.getChildCount(); i++) {
            if (hasText(l.getChildAt(i), s)) {
                return l.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + s);
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals s exactly.
     */
    private static boolean hasText(View v, String s) {
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), s)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Opens a new helper for each query, collects column 0 of every row as a string and closes the
     * database.
     */
    private List<String> rows(String sql) {
        SQLiteDatabase db = new NotesDBSQLLiteHelper(ctx, null).getReadableDatabase();
        List<String> r = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                r.add(c.getString(0));
            }
        }
        db.close();
        return r;
    }

    /**
     * Fails unless the query returns exactly one row, printing the rows it did get.
     */
    private String one(String sql) {
        List<String> r = rows(sql);
        assertEquals(r.toString(), 1, r.size());
        return r.get(0);
    }

    /**
     * The clip button must open the adjuntar menu before the option with this id can be tapped.
     */
    private void attachMenu(Activity cn, int id) {
        click(cn.findViewById(R.id.clip));
        assertEquals(View.VISIBLE, cn.findViewById(R.id.adjuntar).getVisibility());
        click(cn.findViewById(id));
    }

    /**
     * An 800x600 solid blue image, wider than tall, saved at quality 90 over any existing file;
     * parent folders are created first.
     */
    private static File jpeg(File f) throws Exception {
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        return f;
    }

    /** A file already stored as an attachment: <ext>/data/<pkg>/data/<dir>/<name>. */
    private static File attachment(String dir, String name) {
        // The body "contingut" is the content later checked in pasted copies.
        File f = new File(Environment.getExternalStorageDirectory(), "data/cat.delatoga.mossosnotes/data/" + dir + "/" + name);
        f.getParentFile().mkdirs();
        try {
            Files.write(f.toPath(), "contingut".getBytes());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return f;
    }

    /**
     * A new helper on each call, used for seeding; it is not closed here.
     */
    private NotesDBSQLLiteHelper db() {
        return new NotesDBSQLLiteHelper(ctx, null);
    }

    /**
     * Seeds a category with the blue colour pair and returns its id, read back as the highest _id.
     */
    private int cat(String nom) {
        Categoria c = new Categoria();
        c.setNom(nom);
        c.setDataCreacio(new Timestamp(System.currentTimeMillis()));
        c.setColor(Color.parseColor("#4682B4"));
        c.setColorFons(Color.parseColor("#D5E7ED"));
        db().insertCategoria(c);
        return Integer.parseInt(one("SELECT max(_id) FROM categoria"));
    }

    /**
     * The parent category is loaded by id before insertion; the green pair is the one pickColour
     * position 4 is expected to store.
     */
    private int sub(int cat, String nom) {
        SubCategoria s = new SubCategoria();
        s.setCategoria(db().retrieveCategoria(cat));
        s.setNom(nom);
        s.setDataCreacio(new Timestamp(System.currentTimeMillis()));
        s.setColor(Color.parseColor("#008000"));
        s.setColorFons(Color.parseColor("#D4F7D4"));
        db().insertSubCategoria(s);
        return Integer.parseInt(one("SELECT max(_id) FROM subcategoria"));
    }

    /** A note (red pair) made on 01-03-2024, last edited 02-03-2024 10:15, with these attachments. */
    private int nota(Integer cat, Integer sub, String nom, File... adjunts) {
        // Null arguments leave the category or subcategory unset, which makes a general note or a
        // note placed directly in a category.
        Nota n = new Nota();
        n.setCategoria(cat == null ? null : db().retrieveCategoria(cat));
        n.setSubCategoria(sub == null ? null : db().retrieveSubCategoria(sub));
        n.setNom(nom);
        n.setContingut("el text");
        n.setDataCreacio(Timestamp.valueOf("2024-03-01 09:00:00"));
        n.setDataActualitzacio(Timestamp.valueOf("2024-03-02 10:15:00"));
        n.setColor(Color.parseColor("#FF0000"));
        n.setColorFons(Color.parseColor("#FCD1D1"));
        db().insertNota(n);
        int id = Integer.parseInt(one("SELECT max(_id) FROM nota"));
        for (File f : adjunts) {
            adjunt(id, f);
        }
        return id;
    }

    /**
     * Only the id of the note is set, enough to link the attachment row.
     */
    private void adjunt(int nota, File f) {
        Nota n = new Nota();
        n.setId(nota);
        AdjuntNota a = new AdjuntNota();
        a.setNota(n);
        a.setRuta(f.getAbsolutePath());
        // Adding the count of existing attachment rows in ms gives each attachment a distinct date
        // even when several are made in the same millisecond.
        a.setData(new Timestamp(System.currentTimeMillis() + rows("SELECT 1 FROM imatge").size()));
        db().insertAdjuntNota(a);
    }
}
