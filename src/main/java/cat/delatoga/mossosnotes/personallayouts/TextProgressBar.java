/*
 * A ProgressBar that draws a text string centred over the bar on every draw. The setters may run
 * off the UI thread: they write volatile fields and request a redraw with postInvalidate, and
 * onDraw reads those fields the next time it runs.
 */
package cat.delatoga.mossosnotes.personallayouts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * Barra de progres amb un text centrat a sobre (p.ex. "50%").
 * Els setters es criden des de fils de fons, per aixo nomes guarden el valor i fan postInvalidate().
 */
public class TextProgressBar extends ProgressBar {

    private volatile String text = "";
    private volatile int textSize = 15;
    private volatile int textColor = Color.BLACK;
    /**
     * The Paint and the Rect are reused on every draw rather than allocated per frame.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect limits = new Rect();

    public TextProgressBar(Context context) {
        super(context);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Read once, so the bounds and the drawing use the same text even if setText runs in the
        // meantime.
        String textActual = text;
        paint.setColor(textColor);
        //La mida es en sp, com a TextView.setTextSize
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                getResources().getDisplayMetrics()));
        paint.getTextBounds(textActual, 0, textActual.length(), limits);
        // The bounds are relative to the baseline origin, so subtracting their centre centres the
        // glyphs. Width 200 with bounds 0..40 gives x 80, and height 50 with bounds -20..0 gives
        // baseline y 35.
        float x = getWidth() / 2f - limits.centerX();
        float y = getHeight() / 2f - limits.centerY();
        canvas.drawText(textActual, x, y, paint);
    }

    public void setText(String text) {
        this.text = text;
        postInvalidate();
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        postInvalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        postInvalidate();
    }
}
