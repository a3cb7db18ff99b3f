package cat.delatoga.mossosnotes.core;

import android.content.Context;

/**
 * Guarda el context de l'aplicacio per a classes que no en reben cap.
 */
public class ApplicationContext {

    private static Context context;

    public static void setContext(Context ctx) {
        // Keeps the application context, not the caller, so no activity is held in a static;
        // returns null until this runs.
        context = ctx.getApplicationContext();
    }

    public static Context getCustomAppContext() {
        return context;
    }
}
