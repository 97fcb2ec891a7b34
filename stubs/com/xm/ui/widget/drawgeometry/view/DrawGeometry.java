// Stands in for the maker UI library's DrawGeometry, the view on which the user draws an alarm area
// or line over the video: here a plain view that keeps the geometry type and direction and draws
// nothing but its frame.
package com.xm.ui.widget.drawgeometry.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import geometry.FloatPoint;
import shape.FlagListener;
import shape.Shape;

public class DrawGeometry extends View implements Shape {
    private final List<FloatPoint> vertex = new ArrayList<>();
    private int geometryType;
    private int direction;
    private FlagListener revokeStateListener;

    public DrawGeometry(Context context) {
        super(context);
    }

    public DrawGeometry(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGeometryType(int type) {
        geometryType = type;
        invalidate();
    }

    public void setDirection(int direction) {
        this.direction = direction;
        invalidate();
    }

    public void changeDirection(int direction) {
        setDirection(direction);
    }

    /** Told whether there is a drawn step that can be taken back. */
    public void setOnRevokeStateListener(FlagListener listener) {
        revokeStateListener = listener;
    }

    /** The corners of the drawn shape, in view coordinates. */
    @Override
    public List<FloatPoint> getVertex() {
        return vertex;
    }

    @Override
    public void setGeometryPoints(FloatPoint[] points) {
        vertex.clear();
        vertex.addAll(Arrays.asList(points));
        invalidate();
    }

    public void clear() {
        vertex.clear();
        invalidate();
        if (revokeStateListener != null) {
            revokeStateListener.onFlagChanged(false);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}
