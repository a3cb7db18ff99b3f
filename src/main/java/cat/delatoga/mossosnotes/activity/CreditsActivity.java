/*
 * Shows the credits layout with a banner ad and one button that goes back to the previous screen.
 * The button has two listeners. A click listener calls onBackPressed. A touch listener restyles
 * the button while it is pressed and returns false, so the click still fires. onBackPressed adds a
 * short vibration before the default back behaviour.
 */
package cat.delatoga.mossosnotes.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import cat.delatoga.mossosnotes.R;
import cat.delatoga.mossosnotes.core.Utils;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class CreditsActivity extends Activity {
	
	/**
	 * Ad unit id handed to the AdView, taken from Utils when the activity is constructed.
	 */
	private String ID_APP_GOOGLE_ADMOB = Utils.ID_APP_GOOGLE_ADMOB;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credits_app);
        
        /******************************************************************************************/
        /***************************************** Publicidad *************************************/
        //-------- Google AdMob -----//
        AdView adView = new AdView(this, AdSize.SMART_BANNER, ID_APP_GOOGLE_ADMOB);
        // The banner goes into the publiAdMob container of credits_app and is brought to the front
        // before its request is loaded.
        LinearLayout layout = (LinearLayout)findViewById(R.id.publiAdMob);
		layout.addView(adView);
        adView.bringToFront();
        AdRequest request = new AdRequest();
        adView.loadAd(request);
        /******************************************************************************************/
        
        
        final TextView btnAccepta = (TextView) this.findViewById(R.id.continua);
        // Alpha 200 of 255 leaves the button background slightly see-through. The touch listener
        // reapplies it after each setBackgroundDrawable, because that call swaps in a new
        // drawable.
        btnAccepta.getBackground().setAlpha(200);
        btnAccepta.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
        btnAccepta.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				final Context contextApp = getApplicationContext();
				DisplayMetrics metrics = contextApp.getResources().getDisplayMetrics();
	            // getTextSize gives pixels, so the size is turned back into dip before being set
	            // again in dip. Example: 30 px at density 2.0 is 15 dip, and a press sets 14. On
	            // release 28 px reads as 14 dip, and the +1 brings it back to 15.
	            float TextsizeDIP = (btnAccepta.getTextSize() / metrics.density);
	            
				
				switch(event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						
						btnAccepta.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.estilo_degradado_mini_calendar_apretado_rounded));
						btnAccepta.setTextColor(getResources().getColor(R.color.Black));
						btnAccepta.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP - 1);
						break;
					case MotionEvent.ACTION_UP:
						
						btnAccepta.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.estilo_degradado_mini_calendar_rounded));
						btnAccepta.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);
						btnAccepta.setTextColor(getResources().getColor(R.color.White));
						break;
					// A cancelled gesture gets the same restore as a release, so the button does
					// not stay shrunk and dark.
					case MotionEvent.ACTION_CANCEL:
						
						btnAccepta.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.estilo_degradado_mini_calendar_rounded));
						btnAccepta.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextsizeDIP + 1);
						btnAccepta.setTextColor(getResources().getColor(R.color.White));
						break;
				}
				btnAccepta.getBackground().setAlpha(200);
				// Returning false leaves the event unconsumed, so the click listener still runs
				// after the restyling.
				return false;
			}
		});
    }
    
    @Override
	public void onBackPressed() {
		Vibrator vb = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// A 5 ms buzz as feedback, then the default back handling closes this screen.
		vb.vibrate(5);
		super.onBackPressed();
	}

}
