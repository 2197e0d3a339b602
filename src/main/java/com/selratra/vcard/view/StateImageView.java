/*
 * Image view that tints itself by state, choosing one color filter each time its drawable state
 * changes. Disabled or darkened is checked first and shows a fully desaturated grey; pressed comes
 * next and dims the image, then activated brightens it, and otherwise the filter is cleared. The
 * darkened flag is kept in mFlags, and changing it refreshes the drawable state, which runs the
 * same choice again. The filter goes on the background drawable when there is one, and otherwise
 * on the image itself.
 */
package com.selratra.vcard.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按状态（按下、激活、禁用或变暗）显示不同颜色滤镜的ImageView
 *
 */
public class StateImageView extends ImageView {

    /*
	 * 当前处于darkenState flag
     */
    private static final int PFLAG_DARK = 1;

    /**
     * Bit field holding PFLAG_DARK; setDarken leaves all other bits unchanged.
     */
    private int mFlags = 0;


    public StateImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StateImageView(Context context) {
        this(context, null);
    }

    public StateImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        boolean isPressed = isPressed();
        boolean inEnable = isEnabled();
        boolean isActivated = isActivated();
        boolean isDarken = isDarken();

        if (!inEnable || isDarken) {
            // A saturation of 0 turns the image grey.
            updateView(getColorMatrixColorFilter(0));
        } else if (isPressed ){
            updateView(getDarkenColorFilter());
        } else if (isActivated) {
            updateView(getLightingColorFilter());
        } else {
            updateView(null);
        }
    }

    public void setDarken(boolean darken) {
        if (((mFlags & PFLAG_DARK) != 0) != darken) {
            // Clears the bit, then sets it again only when darken is true; for example, flags 1
            // with darken false become 0. The check above skips the refresh when nothing changes.
            mFlags = (mFlags & ~PFLAG_DARK) | (darken ? PFLAG_DARK : 0);
            refreshDrawableState();
        }
    }

    public boolean isDarken() {
        return (mFlags & PFLAG_DARK) != 0;
    }

    private ColorFilter getColorMatrixColorFilter(float sat) {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(sat);
        return new ColorMatrixColorFilter(colorMatrix);
    }

    private ColorFilter getLightingColorFilter() {
        // Multiplies each channel by 1 and adds 0x33, so a channel of 0x80 becomes 0xB3, and
        // values clip at 0xFF.
        return new LightingColorFilter(0xFFFFFFFF, 0xFF333333);
    }

    private ColorFilter getDarkenColorFilter() {
        // Scales each channel by 0xAA/0xFF, about two thirds, and adds nothing, so 0xFF becomes
        // 0xAA.
        return new LightingColorFilter(0xFFAAAAAA, 0xFF000000);
    }

    private void updateView(ColorFilter cf) {
        Drawable db = getBackground();
        if (cf == null) {
            if (db != null) {
                db.clearColorFilter();
            } else {
                clearColorFilter();
            }
        } else {
            if (db != null) {
                db.setColorFilter(cf);
            } else {
                setColorFilter(cf);
            }
        }
    }
}
