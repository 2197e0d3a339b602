/*
 * Implements a 3x3 pattern lock as a single custom view. It lays out nine circles centred in its
 * content area, hit-tests touches against them and records the cells in order, filling in any cell
 * jumped over in a straight line. Each change is reported to the listener with a copy of the
 * pattern. Finger-up reports the pattern and schedules clearPattern after a short delay; a new
 * touch, a cancel or detaching the view stops that pending task.
 */
package com.selratra.vcard.view.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码九宫格: nine circles drawn in code; the finger joins them into a pattern. The listener
 * hears the start, each added cell, the finished pattern and the clearing. A finished pattern
 * stays on screen for a moment and is then cleared. pattenToReadableString turns a pattern into
 * the code the app sends and compares: the cell numbers 1 to 9 (row by row) in drawing order.
 */
public class LockPatternView extends View {

    /** One cell of the 3x3 grid. */
    public static class Cell {
        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        /** 1 to 9, row by row. */
        public int getIndex() {
            // Row 1, column 2 gives 1 * 3 + 2 + 1 = 6.
            return row * 3 + column + 1;
        }

        @Override
        public String toString() {
            return "(row=" + row + ",clmn=" + column + ")";
        }
    }

    public interface GestureInputCallback {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * Cell's constructor is private, so these nine are the only cells that exist, and entries can
     * be compared by identity.
     */
    private static final Cell[][] CELLS = new Cell[3][3];

    static {
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                CELLS[r][c] = new Cell(r, c);
            }
        }
    }

    /**
     * How long a finished pattern stays visible before mClearTask clears it.
     */
    private static final long CLEAR_DELAY_MS = 800;
    private static final int COLOR_NORMAL = 0xFFCCCCCC;
    private static final int COLOR_ACTIVE = 0xFFFF8A00;

    /**
     * Never holds more than 9 cells, because mDrawn stops any cell from being added twice.
     */
    private final List<Cell> mPattern = new ArrayList<Cell>(9);
    /**
     * Marks the cells already in mPattern, giving constant-time duplicate checks and each circle's
     * colour.
     */
    private final boolean[][] mDrawn = new boolean[3][3];
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GestureInputCallback mListener;
    private boolean mInProgress;
    private float mTouchX;
    private float mTouchY;

    private final Runnable mClearTask = new Runnable() {
        @Override
        public void run() {
            clearPattern();
        }
    };

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(2 * density);
        mDotPaint.setStyle(Paint.Style.FILL);
        mDotPaint.setColor(COLOR_ACTIVE);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(4 * density);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mLinePaint.setColor(COLOR_ACTIVE);
        // The alpha is set after the colour because setColor replaces the alpha too; in the
        // reverse order the line would be fully opaque.
        mLinePaint.setAlpha(160);
    }

    public void setOnPatternListener(GestureInputCallback listener) {
        mListener = listener;
    }

    /**
     * The pattern as its cell numbers, e.g. top row left to right then centre: "1235".
     */
    public static String pattenToReadableString(List<Cell> pattern) {
        // A null or empty pattern gives an empty string.
        if (pattern == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(pattern.size());
        for (Cell cell : pattern) {
            sb.append(cell.getIndex());
        }
        return sb.toString();
    }

    public void clearPattern() {
        // Removing a pending clear stops it from firing later on a new pattern.
        removeCallbacks(mClearTask);
        mPattern.clear();
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                mDrawn[r][c] = false;
            }
        }
        mInProgress = false;
        invalidate();
        if (mListener != null) {
            // The listener hears onPatternCleared on every call, including the delayed one and the
            // one at the start of a new touch.
            mListener.onPatternCleared();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square: as wide as allowed, and as high as wide when the height is free.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // When the height is not exact (wrap content or unspecified), the view is made as tall as
        // it is wide; an exact height is kept as given.
        int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? Math.min(width, height) : width;
        setMeasuredDimension(width, MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? height : size);
    }

    private float cellSize() {
        // The grid is a square of three cells fitted to the smaller inner side, e.g. 900 by 1200
        // px with no padding gives cells of 300 px.
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float left() {
        return getPaddingLeft()
                + (getWidth() - getPaddingLeft() - getPaddingRight() - 3 * cellSize()) / 2f;
    }

    private float top() {
        // Leftover height is split evenly above and below, so in that example the grid starts 150
        // px down.
        return getPaddingTop()
                + (getHeight() - getPaddingTop() - getPaddingBottom() - 3 * cellSize()) / 2f;
    }

    private float centerX(int column) {
        // In the same example, column 1 is centred at 0 + 300 * 1.5 = 450 px.
        return left() + cellSize() * (column + 0.5f);
    }

    private float centerY(int row) {
        return top() + cellSize() * (row + 0.5f);
    }

    /** The cell whose circle (radius a third of the cell) holds the point, or null. */
    private Cell hitCell(float x, float y) {
        float size = cellSize();
        // Touches in the gaps between circles hit nothing: with 300 px cells the radius is 100, so
        // a touch 120 px from every centre misses.
        float radius = size / 3f;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                float dx = x - centerX(c);
                float dy = y - centerY(r);
                if (dx * dx + dy * dy <= radius * radius) {
                    return CELLS[r][c];
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        if (mDrawn[cell.row][cell.column]) {
            return;
        }
        // A cell skipped over in a straight line (e.g. the centre between two corners) is taken
        // too, if not yet drawn.
        if (!mPattern.isEmpty()) {
            Cell last = mPattern.get(mPattern.size() - 1);
            int dr = cell.row - last.row;
            int dc = cell.column - last.column;
            if ((Math.abs(dr) == 2 || dr == 0) && (Math.abs(dc) == 2 || dc == 0)) {
                // Going from (0,0) to (0,2) gives dr 0, dc 2 and the middle cell (0,1); (0,0) to
                // (2,2) gives (1,1); a move such as (0,0) to (1,2) has no middle cell.
                Cell middle = CELLS[last.row + dr / 2][last.column + dc / 2];
                // A middle cell that is already drawn is not repeated; the line just passes over
                // it.
                if (!mDrawn[middle.row][middle.column]) {
                    appendCell(middle);
                }
            }
        }
        appendCell(cell);
    }

    private void appendCell(Cell cell) {
        mDrawn[cell.row][cell.column] = true;
        mPattern.add(cell);
        if (mListener != null) {
            // The listener gets a copy, so keeping or changing it leaves mPattern alone; this can
            // fire twice in one addCell when a middle cell is filled in.
            mListener.onPatternCellAdded(new ArrayList<Cell>(mPattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled view returns false, so the touch is left for the parent to handle.
            return false;
        }
        mTouchX = event.getX();
        mTouchY = event.getY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                removeCallbacks(mClearTask);
                // A pattern still showing from the previous gesture is cleared first, so the
                // listener hears cleared and then start.
                if (!mPattern.isEmpty()) {
                    clearPattern();
                }
                mInProgress = true;
                if (mListener != null) {
                    mListener.onPatternStart();
                }
                Cell cell = hitCell(mTouchX, mTouchY);
                if (cell != null) {
                    addCell(cell);
                }
                // Stops a scrolling parent from taking over the gesture once the finger moves.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mInProgress) {
                    Cell cell = hitCell(mTouchX, mTouchY);
                    if (cell != null) {
                        addCell(cell);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (mInProgress) {
                    mInProgress = false;
                    // A gesture that never touched a circle is not reported and leaves nothing to
                    // clear.
                    if (!mPattern.isEmpty()) {
                        if (mListener != null) {
                            mListener.onPatternDetected(new ArrayList<Cell>(mPattern));
                        }
                        postDelayed(mClearTask, CLEAR_DELAY_MS);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mInProgress) {
                    // A cancelled gesture is cleared at once and is never reported as detected.
                    clearPattern();
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the pending clear here keeps it from running on a view that is no longer shown.
        removeCallbacks(mClearTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = cellSize();
        if (size <= 0) {
            return;
        }
        float radius = size / 3f;
        // lines first, so the circles lie on top
        for (int i = 1; i < mPattern.size(); i++) {
            Cell a = mPattern.get(i - 1);
            Cell b = mPattern.get(i);
            canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row),
                    mLinePaint);
        }
        // While the finger is down, one more line trails from the last cell to the touch point.
        if (mInProgress && !mPattern.isEmpty()) {
            Cell last = mPattern.get(mPattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), mTouchX, mTouchY, mLinePaint);
        }
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                boolean drawn = mDrawn[r][c];
                mCirclePaint.setColor(drawn ? COLOR_ACTIVE : COLOR_NORMAL);
                canvas.drawCircle(centerX(c), centerY(r), radius, mCirclePaint);
                if (drawn) {
                    // Drawn cells also get a filled dot one third of the circle's radius.
                    canvas.drawCircle(centerX(c), centerY(r), radius / 3f, mDotPaint);
                }
            }
        }
    }
}
