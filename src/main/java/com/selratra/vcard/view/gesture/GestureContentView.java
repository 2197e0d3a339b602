/*
 * Lays out a 3×3 grid of touch nodes and pairs it with a GestureDrawView that draws the lines
 * between them. initGesture works out the cell size from the screen width. It then creates nine
 * ImageViews, each wrapped in a GesturePoint that records its bounds. That same list of points is
 * passed to the GestureDrawView, so both views share the node objects. setParentView then adds
 * both views to a parent, and onLayout places the images at the bounds the points already hold.
 * initGesture must run before setParentView or layout.
 */
package com.selratra.vcard.view.gesture;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selratra.vcard.R;

import java.util.ArrayList;
import java.util.List;

public class GestureContentView extends ViewGroup {
    /**
     * Divisor for the inset: each node is shrunk by blockWidth / baseNum on every side of its
     * cell.
     */
    private int baseNum = 8;
    private GestureDrawView gestureDrawline;// 核心类,画图对象
    private int blockWidth;// 每个格子的宽度
    private List<GesturePoint> list;
    /**
     * Vertical offset added to every node's top and bottom; it stays 0 in this class.
     */
    private int mBlockTop = 0 ;
    private int mGestureNormal ;
    private int mGesturePressed ;
    private int mGestureWrong ;
    private DisplayMetrics mDisplayMetrics;
    private Context context;

    /**
     * This constructor and the next one do not call initGesture. Until it is called,
     * mDisplayMetrics and gestureDrawline are null and blockWidth is 0.
     */
    public GestureContentView(Context context) {
        super(context);
        this.context = context;
    }

    public GestureContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 直接new对象时调用
     * @param context
     * @param isVerify
     * @param pathName
     * @param callBack
     */
    public GestureContentView(Context context, boolean isVerify,String pathName, GestureDrawView.GestureCallBack callBack) {
        super(context);
        this.context = context;
        initGesture(isVerify, pathName, callBack);

    }

    /**
     * 初始化
     *
     * @param isVerify           是否是验证
     * @param pathName           保存的手势密码
     * @param gestureCallBack    回调函数
     */
    public void initGesture(boolean isVerify, String pathName,GestureDrawView.GestureCallBack gestureCallBack) {
        // Uses the pressed drawable for the wrong state too, and bg_orange as the line colour.
        initGesture(isVerify, pathName, gestureCallBack,
                R.drawable.gesture_node_normal, R.drawable.gesture_node_pressed , R.drawable.gesture_node_pressed, getResources().getColor(R.color.bg_orange));
    }

    /**
     * 初始化
     *
     * @param isVerify           是否是验证
     * @param pathName           保存的手势密码
     * @param gestureCallBack    回调函数
     * @param gestureNormal      正常状态下手势九宫格图
     * @param gesturePressed     手势按下状态下手势九宫格图
     * @param gestureWrong       手势错误状态下手势九宫格图
     * @param lineColor          画线颜色（颜色值）
     */
    public void initGesture(boolean isVerify, String pathName,GestureDrawView.GestureCallBack gestureCallBack, int gestureNormal, int gesturePressed, int gestureWrong ,
                            int lineColor) {

        mGestureNormal = gestureNormal;
        mGesturePressed = gesturePressed;
        mGestureWrong = gestureWrong;

        // Kept so that setParentView can size both views to the screen.
        mDisplayMetrics = getResources().getDisplayMetrics();
        Log.i("VolleyEx", "width = " + mDisplayMetrics.widthPixels + ", height = " + mDisplayMetrics.heightPixels);
        // Three cells span the screen width minus two corner_radius margins. For example, 1080 px
        // wide with a 30 px margin gives (1080 − 60) / 3 = 340 px per cell.
        blockWidth = (mDisplayMetrics.widthPixels - getResources().getDimensionPixelSize(R.dimen.corner_radius) * 2) / 3;
        list = new ArrayList<GesturePoint>();
        // Must come after blockWidth is set, because the node bounds are derived from it.
        addChild();

        // 初始化画线的视图
        gestureDrawline = new GestureDrawView(context, list, isVerify, pathName, lineColor, gestureCallBack);

    }

    /**
     * 添加九个子view以供触摸
     */
    private void addChild() {
        for (int i = 0; i < 9; i++) {
            ImageView image = new ImageView(context);
            image.setBackgroundResource(mGestureNormal);
            addView(image);
            invalidate();
            // Nodes are filled row by row, so i = 4 is row 1, column 1, and gets point number 5.
            int row_temp = i / 3;
            int col_temp = i % 3;

            // With a 340 px cell, the inset is 42 px. Node i = 4 then spans left 382, top 382,
            // right 638, bottom 638.
            int leftX = col_temp * blockWidth + blockWidth / baseNum;
            int topY = row_temp * blockWidth + blockWidth / baseNum + mBlockTop;
            int rigthX = col_temp * blockWidth + blockWidth - blockWidth
                    / baseNum;
            int bottomY = row_temp * blockWidth + blockWidth - blockWidth
                    / baseNum + mBlockTop;

            Log.d("[GestureContentView.addChild]", String.format("R=%d,C=%d, L=%d,T=%d,R=%d,B=%d", row_temp, col_temp, leftX, topY,
                    rigthX, bottomY));

            GesturePoint p = new GesturePoint(leftX, rigthX, topY, bottomY,
                    image, i + 1);
            p.setResourceID(mGestureNormal,mGesturePressed, mGestureWrong);
            list.add(p);
        }

    }

    /**
     * 添加到父组件
     *
     * @param layout
     */
    public void setParentView(ViewGroup layout) {

        // Both views get the full screen size so that the line view's coordinates match the
        // grid's.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels);
        this.setLayoutParams(params);
        gestureDrawline.setLayoutParams(params);

        // The line view is added first, so the grid is drawn on top of the lines.
        layout.addView(gestureDrawline);
        layout.addView(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int row = i / 3;
            int col = i % 3;
            View child = getChildAt(i);
            // Repeats the formula from addChild so that each child sits exactly at its
            // GesturePoint bounds.
            child.layout(col * blockWidth + blockWidth / baseNum, row
                            * blockWidth + blockWidth / baseNum + mBlockTop, col
                            * blockWidth + blockWidth - blockWidth / baseNum, row
                            * blockWidth + blockWidth - blockWidth / baseNum + mBlockTop);

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void clearDrawlineState(long delayTime) {
        gestureDrawline.clearDrawlineState(delayTime);
    }

}
