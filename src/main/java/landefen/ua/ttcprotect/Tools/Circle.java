/*
 * Draws a white anti-aliased arc inset in the view, starting at the top and sweeping clockwise by
 * the stored angle. setAngle stores a new sweep and invalidates the view, so the next onDraw uses
 * it.
 */
package landefen.ua.ttcprotect.Tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress ring: draws an arc, clockwise from the top, of the angle that setAngle gives it.
 */
public class Circle extends View {
    /**
     * Canvas angles start at three o'clock and grow clockwise, so 270 is the top.
     */
    private static final int START_ANGLE_POINT = 270;
    private static final int STROKE_WIDTH = 12;

    private final Paint paint;
    private final RectF rect = new RectF();
    private float angle;

    public Circle(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(STROKE_WIDTH);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by the stroke width keeps the stroke, which is centred on the oval's edge,
        // inside the view: a 100 px view gets the oval from 12 to 88.
        rect.set(STROKE_WIDTH, STROKE_WIDTH, getWidth() - STROKE_WIDTH, getHeight() - STROKE_WIDTH);
        canvas.drawArc(rect, START_ANGLE_POINT, angle, false, paint);
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
        invalidate();
    }
}
