/*
 * Holds one grid node's rectangle, number and ImageView, and swaps the image's background resource
 * to match its state; the drawing view takes the node's centre and hit test from here.
 */
package com.selratra.vcard.view.gesture;

import android.widget.ImageView;

/**
 * One node of the 3x3 gesture grid: its bounds, its number (1 to 9, row by row) and the image
 * that shows its state.
 */
public class GesturePoint {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_PRESSED = 1;
    public static final int STATE_WRONG = 2;

    private final int leftX;
    private final int rightX;
    private final int topY;
    private final int bottomY;
    private final ImageView image;
    private final int num;
    private int normalRes;
    private int pressedRes;
    private int wrongRes;
    private int state = STATE_NORMAL;

    public GesturePoint(int leftX, int rightX, int topY, int bottomY, ImageView image, int num) {
        this.leftX = leftX;
        this.rightX = rightX;
        this.topY = topY;
        this.bottomY = bottomY;
        this.image = image;
        this.num = num;
    }

    public void setResourceID(int normalRes, int pressedRes, int wrongRes) {
        this.normalRes = normalRes;
        this.pressedRes = pressedRes;
        this.wrongRes = wrongRes;
    }

    public int getNum() {
        return num;
    }

    public int getCenterX() {
        // Integer division rounds the centre down, e.g. 100 and 201 give 150.
        return (leftX + rightX) / 2;
    }

    public int getCenterY() {
        return (topY + bottomY) / 2;
    }

    public boolean contains(int x, int y) {
        // Bounds are half-open: a point exactly on the right or bottom edge is outside this node.
        return x >= leftX && x < rightX && y >= topY && y < bottomY;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        // Any state other than pressed or wrong uses the normal image; a resource of 0, as before
        // setResourceID is called, leaves the background unchanged while the state still updates.
        int res = state == STATE_PRESSED ? pressedRes : state == STATE_WRONG ? wrongRes : normalRes;
        if (image != null && res != 0) {
            image.setBackgroundResource(res);
        }
    }
}
