/*
 * Walks the app's real launch path on a Robolectric device. Each pass builds the activity its
 * intent names, runs the main looper, and prints the texts of the window and of any dialog still
 * showing. It then saves a screenshot and takes the activity that screen started as the next
 * intent.
 */
package cat.delatoga.mossosnotes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (mvn test -Dtest=Start): Robolectric plays the device. It launches the activity that the manifest
 * marks MAIN/LAUNCHER, as on a fresh install, and follows each activity the app starts until a
 * screen waits for the user, printing each screen's texts and writing its PNG under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Null when the manifest declares no launcher activity, and then the loop never runs.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        int screen = 0;
        while (intent != null) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and visible, so layouts and
            // listeners exist before anything is read.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Runs work the activity posted to the main thread, such as a redirect, before its
            // screen is read or its next intent is taken.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + cls.getSimpleName());
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            // The latest dialog may belong to an earlier screen, so it is printed only while still
            // showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("  [dialog]");
                printTexts(dialog.getWindow().getDecorView());
            }
            screen++;
            writePng(root, new File("target", "screen-" + screen + "-" + cls.getSimpleName() + ".png"));
            // Null when the screen started nothing, which ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void printTexts(View view) {
        // An invisible or gone view hides its whole subtree, so none of its texts are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void writePng(View root, File file) throws Exception {
        // A window that was never laid out reports 0, and createBitmap rejects a zero size, so 480
        // by 800 is used instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  -> " + file);
    }
}
