/*
 * A view that paints a pie sector whose sweep is set by setAngle, redrawing on each change.
 */
package tap.lib.rateus.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled circle drawn as a sector of the given angle, so a rotation transition can sweep it in.
 */
public class Circle extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float angle = 360f;

    public Circle(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFC107);
    }

    public void setAngle(float angle) {
        this.angle = angle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        // The sweep starts at 12 o'clock (-90°) and runs clockwise: 90 fills the top right quarter
        // and 360 the whole. The bounds are the view's size, so a non-square view gives an
        // ellipse.
        canvas.drawArc(bounds, -90f, angle, true, paint);
    }
}
