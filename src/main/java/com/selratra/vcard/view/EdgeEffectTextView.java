/*
 * A TextView aligned right and centred vertically that paints a filled, half-transparent curve
 * along its right edge. The curve bulges inward by an amount set through edgeEffectWidth, which
 * ViewPagerEx drives during a drag. setTipText stacks the tip text vertically, one character per
 * line.
 */
package com.selratra.vcard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class EdgeEffectTextView extends TextView {
    private int edgeEffectWidth;
    private Path edgePath;
    private Paint edgePaint;

    public EdgeEffectTextView(Context context) {
        super(context);
        init();
    }

    public EdgeEffectTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EdgeEffectTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        // Ensures onDraw runs so the curve gets painted.
        setWillNotDraw(false);
        edgePath = new Path();
        edgePaint = new Paint();
        edgePaint.setAntiAlias(true);
        edgePaint.setColor(getContext().getResources().getColor(android.R.color.darker_gray));
        // Alpha 128 makes the default gray half-transparent. setEdgeEffectColor replaces the whole
        // color, alpha included, and does not redraw.
        edgePaint.setAlpha(128);
    }

    public void setEdgeEffectWidth(int edgeEffectWidth) {
        // Redraws because the curve depends on this value. This setter is also what the
        // ObjectAnimator property "edgeEffectWidth" calls.
        this.edgeEffectWidth = edgeEffectWidth;
        invalidate();
    }

    public int getEdgeEffectWidth() {
        return edgeEffectWidth;
    }

    public void setTipText(String tipText) {
        StringBuilder sb = new StringBuilder();
        // Inserts a newline between characters, so "ab" becomes "a\nb". An empty string clears the
        // text.
        for (int i = 0, len = tipText.length(); i < len; i++) {
            sb.append(tipText.charAt(i));
            if (i != tipText.length() - 1) {
                sb.append("\n");
            }

        }
        setText(sb.toString());
    }

    public void setEdgeEffectColor(int edgeEffectColor) {
        edgePaint.setColor(edgeEffectColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getMeasuredHeight();
        int w = getMeasuredWidth();
        edgePath.reset();
        edgePath.moveTo(w, 0);
        // The quadratic curve runs from the top-right to the bottom-right corner, with its control
        // point 1.5×width inside at mid-height. Its deepest point is half that offset, so a width
        // of 80 bulges 60px inward.
        edgePath.quadTo(w - 1.5f*edgeEffectWidth, h / 2f, w, h);
        canvas.drawPath(edgePath, edgePaint);
    }
}
