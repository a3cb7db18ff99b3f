/*
 * Turns a fling gesture into one of four direction strings, which the caller reads back through
 * getAccion after the gesture detector has delivered the event. The vertical tests run first, so a
 * diagonal fling that passes both a vertical and a horizontal test is recorded as up or down.
 */
package cat.delatoga.mossosnotes.core.eventspantalla;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {


    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    /**
     * Holds the last recognised direction. A fling that matches no direction leaves the previous
     * value in place.
     */
    String accion = "";

    public MyGestureDetector() {
        super();
    }

    public String getAccion(){
    	return accion;
    }
    
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    	
        try {
            // detectamos hacia donde es el swap
            if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
            	accion = "swipe_arriba";
            } else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
            	accion = "swipe_abajo";
            } else if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            	accion = "swipe_izquierda";
            } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            	accion = "swipe_derecha";
            }else{
            	return false;
            }
        } catch (Exception e) {
        }
        return true;
    }

}
