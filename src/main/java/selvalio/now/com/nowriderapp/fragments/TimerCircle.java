/*
 * A custom view that paints a full light-grey ring and, over it, a green arc that starts at the
 * top and sweeps clockwise by the stored number of degrees. Setting the value triggers a redraw.
 */
package selvalio.now.com.nowriderapp.fragments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The offer countdown ring: draws a grey ring with degreesUpTillPreFill degrees of it filled.
 */
public class TimerCircle extends View {
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float degreesUpTillPreFill;

    public TimerCircle(Context context) {
        this(context, null);
    }

    public TimerCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(12);
        ring.setColor(Color.LTGRAY);
        // fill copies ring's style and 12-pixel stroke and then changes only the colour, so the
        // two strokes line up exactly.
        fill.set(ring);
        fill.setColor(Color.rgb(46, 125, 50));
    }

    public float getDegreesUpTillPreFill() {
        return degreesUpTillPreFill;
    }

    public void setDegreesUpTillPreFill(float degreesUpTillPreFill) {
        this.degreesUpTillPreFill = degreesUpTillPreFill;
        // invalidate asks for onDraw, so each new value is painted on the next frame.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by the stroke width so the stroke, centred on the oval's edge, is not clipped; in
        // a 100x100 view the oval spans 12 to 88.
        float inset = ring.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, ring);
        // -90 starts the arc at twelve o'clock; 90 fills a quarter clockwise and 360 the whole
        // ring. The value is not clamped here.
        canvas.drawArc(bounds, -90, degreesUpTillPreFill, false, fill);
    }
}
