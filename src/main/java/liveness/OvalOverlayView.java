/*
 * Draws a black overlay: it outlines the oval given by bounds, and fills the whole view when there
 * are no bounds.
 */
package liveness;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public final class OvalOverlayView extends OvalBaseView {
    public final Path path = new Path();
    public Paint fillPaint;
    public Paint strokePaint;

    public OvalOverlayView(Context context) {
        super(context);
        // initPaints already ran from the super constructor; this second call replaces both paints
        // with new ones.
        initPaints();
    }

    @Override
    public final void initPaints() {
        fillPaint = new Paint();
        fillPaint.setColor(Color.BLACK);
        // Alpha 0 makes anything drawn with fillPaint invisible.
        fillPaint.setAlpha(0x00);

        strokePaint = new Paint();
        strokePaint.setColor(Color.BLACK);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(1);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Null bounds, or bounds that are 0 wide and 0 high, paint the whole canvas black.
        if (bounds == null || (bounds.height() == 0 && bounds.width() == 0)) {
            canvas.drawColor(strokePaint.getColor());
            return;
        }

        canvas.drawOval(bounds, strokePaint);
        canvas.drawPath(path, fillPaint);
        // After clipping, drawColor covers only the area inside path.
        canvas.clipPath(path);
        canvas.drawColor(strokePaint.getColor());
    }
}
