package cat.delatoga.mossosnotes.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cat.delatoga.mossosnotes.R;

/**
 * Avisa que les dades de login guardades no son coherents.
 * Enrere surt a la pantalla d'inici, no al login (que tornaria a portar aqui).
 */
public class ErrorLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.error_login);
    }

    @Override
    public void onBackPressed() {
        // Builds a launcher intent instead of calling super, so Back never returns to the previous
        // screen; finish() keeps this one from staying in the stack.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        finish();
        startActivity(i);
    }
}
