/*
 * Activity that runs the standard creation step and then reads the extras bundle of the launching
 * intent without storing it.
 */
package cat.delatoga.mossosnotes.old.unused;

import android.app.Activity;
import android.os.Bundle;

public class FrMensaje extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getIntent().getExtras();

    }
}
