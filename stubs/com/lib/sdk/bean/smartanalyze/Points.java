// Stands in for a data class of the device SDK (Points), written from its callers.
package com.lib.sdk.bean.smartanalyze;


public class Points {
    private int x;
    private int y;

    public Points() {
    }

    public Points(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** From a float point on a view; the fractions are dropped. */
    public Points(float x, float y) {
        this((int) x, (int) y);
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
