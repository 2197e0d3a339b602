/*
 * Turns touches on a list of GesturePoint nodes into an ordered selection, marks each touched node
 * as pressed, and draws lines between the selected centres plus a trailing line to the finger. On
 * finger-up or cancel it builds the code from the node numbers. Through the callback it either
 * compares that code with the stored password or passes it on. The caller then calls
 * clearDrawlineState, which keeps the result visible for a while, swallows touches meanwhile and
 * resets the nodes afterwards.
 */
package com.selratra.vcard.view.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势连线层: lies under GestureContentView's node images, follows the finger from node to node
 * and draws the connecting lines. On release the drawn code (the node numbers in order) is
 * either checked against the saved code (verify mode) or handed over as input.
 */
public class GestureDrawView extends View {

    public interface GestureCallBack {
        /** Setting mode: the code just drawn. */
        void onGestureCodeInput(String inputCode);

        /** Verify mode: the code matched. */
        void checkedSuccess();

        /** Verify mode: the code did not match. */
        void checkedFail();
    }

    private final List<GesturePoint> points;
    private final boolean isVerify;
    private final String passWord;
    private final GestureCallBack callBack;
    private final List<GesturePoint> selected = new ArrayList<GesturePoint>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private float lastX;
    private float lastY;
    private boolean tracking;
    private boolean locked;

    public GestureDrawView(Context context, List<GesturePoint> points, boolean isVerify,
            String passWord, int lineColor, GestureCallBack callBack) {
        super(context);
        this.points = points;
        this.isVerify = isVerify;
        this.passWord = passWord;
        this.callBack = callBack;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(5 * context.getResources().getDisplayMetrics().density);
        paint.setColor(lineColor);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a clear is pending, every touch is consumed and ignored, so the result on screen
        // cannot be overwritten.
        if (locked) {
            return true;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A new touch drops the previous selection and returns its nodes to the normal
                // state.
                resetPoints();
                tracking = true;
                addPointAt(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    addPointAt(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tracking) {
                    tracking = false;
                    finishInput();
                }
                break;
            default:
                break;
        }
        // The finger position is stored after the event is handled, so onDraw can draw the
        // trailing line to it.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    private void addPointAt(int x, int y) {
        for (GesturePoint p : points) {
            // At most one node is added per event, and a node already selected is skipped, so no
            // number repeats in the code.
            if (p.contains(x, y) && !selected.contains(p)) {
                p.setState(GesturePoint.STATE_PRESSED);
                selected.add(p);
                return;
            }
        }
    }

    private void finishInput() {
        if (selected.isEmpty()) {
            return;
        }
        StringBuilder code = new StringBuilder();
        for (GesturePoint p : selected) {
            code.append(p.getNum());
        }
        // Without a callback the code is built but nothing is done with it.
        if (callBack == null) {
            return;
        }
        if (isVerify) {
            // A null password never equals the code, so that check fails.
            if (code.toString().equals(passWord)) {
                callBack.checkedSuccess();
            } else {
                // Only a failed check switches the nodes to the wrong state; after a success they
                // stay pressed until cleared.
                for (GesturePoint p : selected) {
                    p.setState(GesturePoint.STATE_WRONG);
                }
                callBack.checkedFail();
            }
        } else {
            callBack.onGestureCodeInput(code.toString());
        }
    }

    /**
     * Keeps the drawn lines for delayTime ms (no input meanwhile), then clears them.
     */
    public void clearDrawlineState(long delayTime) {
        // A delay of 0 leaves input unlocked, but the reset is still posted and runs on a later
        // pass of the main loop.
        locked = delayTime > 0;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resetPoints();
                locked = false;
                invalidate();
            }
        }, delayTime);
    }

    private void resetPoints() {
        for (GesturePoint p : selected) {
            p.setState(GesturePoint.STATE_NORMAL);
        }
        selected.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each pair of consecutive selected nodes gets one segment; with a single node no segment
        // is drawn.
        for (int i = 1; i < selected.size(); i++) {
            GesturePoint a = selected.get(i - 1);
            GesturePoint b = selected.get(i);
            canvas.drawLine(a.getCenterX(), a.getCenterY(), b.getCenterX(), b.getCenterY(), paint);
        }
        if (tracking && !selected.isEmpty()) {
            GesturePoint last = selected.get(selected.size() - 1);
            canvas.drawLine(last.getCenterX(), last.getCenterY(), lastX, lastY, paint);
        }
    }
}
