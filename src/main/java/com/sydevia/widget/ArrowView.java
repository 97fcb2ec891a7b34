/*
 * setDirection stores the direction and asks for a redraw. onDraw rebuilds one filled triangle in
 * the reused path, with its tip at the middle of the chosen edge and its size scaled to the
 * shorter side of the view.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * An arrow at the edge of the video that shows which way the camera can still be turned (fisheye
 * view); NONE shows nothing.
 */
public class ArrowView extends View {

    public enum Direction {
        NONE, LEFT, TOP, RIGHT, BOTTOM
    }

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    public Direction direction = Direction.NONE;

    public ArrowView(Context context) {
        this(context, null);
    }

    public ArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setDirection(Direction direction) {
        // null is stored as NONE, so the switch in onDraw never sees null, which would throw
        // there.
        this.direction = direction == null ? Direction.NONE : direction;
        invalidate();
    }

    public Direction getDirection() {
        return direction;
    }

    @Override
    public void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The triangle reaches s inward and spans 2s along the edge: in a 200 by 100 view s is 10,
        // so the LEFT arrow runs from x 0 to 10 and from y 40 to 60.
        float s = Math.min(w, h) / 10f;
        // The path object is reused on every frame, so the points from the last frame are cleared
        // first.
        path.reset();
        switch (direction) {
            case LEFT:
                path.moveTo(0, h / 2);
                path.lineTo(s, h / 2 - s);
                path.lineTo(s, h / 2 + s);
                break;
            case TOP:
                path.moveTo(w / 2, 0);
                path.lineTo(w / 2 - s, s);
                path.lineTo(w / 2 + s, s);
                break;
            case RIGHT:
                path.moveTo(w, h / 2);
                path.lineTo(w - s, h / 2 - s);
                path.lineTo(w - s, h / 2 + s);
                break;
            case BOTTOM:
                path.moveTo(w / 2, h);
                path.lineTo(w / 2 - s, h - s);
                path.lineTo(w / 2 + s, h - s);
                break;
            default:
                // NONE returns before any drawing, which leaves the view empty.
                return;
        }
        // close joins the last corner back to the tip; with the paint's default fill style this
        // gives a solid triangle.
        path.close();
        canvas.drawPath(path, paint);
    }
}
