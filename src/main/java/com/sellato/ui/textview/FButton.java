/*
 * Builds the button's background in code from its colour, shadow, corner and stroke settings, and
 * rebuilds a three-state StateListDrawable on every refresh. The constructor reads the styled
 * attributes, stores the radii, records the padding the view has at that moment, and calls
 * refresh. Every setter that changes the look also calls refresh. refresh adds the shadow height
 * to the recorded bottom padding so the text stays above the shadow strip.
 */
package com.sellato.ui.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.sellato.ui.DrawableUtils;
import com.sellato.ui.R;

/**
 * 扁平按钮: a Button drawn as a solid rounded rectangle in buttonColor over an optional shadow
 * strip of shadowHeight in shadowColor. Pressed, the face sinks onto the shadow; disabled, it is
 * drawn half transparent. Attributes: R.styleable.FButton.
 */
public class FButton extends Button
{
	private static final int DEFAULT_BUTTON_COLOR = 0xFFE0413B;

	private boolean mShadowEnabled = true;

	private int mButtonColor = DEFAULT_BUTTON_COLOR;

	private int mShadowColor;

	/**
	 * Separates an explicit shadowColor, which may be 0, from no value at all. Without one, the
	 * shadow is the button colour with its brightness lowered by a fifth.
	 */
	private boolean mShadowColorSet;

	private int mShadowHeight;

	private int mStrokeColor;

	private int mStrokeWidth;

	/** Radii in the order top left, top right, bottom right, bottom left. */
	private final float[] mRadii = new float[8];

	/**
	 * Padding as it was at construction. refresh adds the shadow to this base rather than to the
	 * current padding, so repeated refreshes do not keep growing the bottom padding.
	 */
	private int mPaddingLeft;

	private int mPaddingTop;

	private int mPaddingRight;

	private int mPaddingBottom;

	public FButton(Context context)
	{
		this(context, null);
	}

	public FButton(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.buttonStyle);
	}

	public FButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		// The defaults are a 3dp shadow and 4dp corners; at density 2 this gives 6 px and 8 px.
		mShadowHeight = Math.round(3 * density);
		int radius = Math.round(4 * density);
		int topLeft = radius, topRight = radius, bottomLeft = radius, bottomRight = radius;

		if (attrs != null)
		{
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FButton);
			mShadowEnabled = a.getBoolean(R.styleable.FButton_shadowEnabled, true);
			mButtonColor = a.getColor(R.styleable.FButton_buttonColor, DEFAULT_BUTTON_COLOR);
			mShadowColorSet = a.hasValue(R.styleable.FButton_shadowColor);
			mShadowColor = a.getColor(R.styleable.FButton_shadowColor, 0);
			mShadowHeight = a.getDimensionPixelSize(R.styleable.FButton_shadowHeight, mShadowHeight);
			// A per-corner attribute overrides cornerRadius, which in turn overrides the 4dp
			// default.
			radius = a.getDimensionPixelSize(R.styleable.FButton_cornerRadius, radius);
			topLeft = a.getDimensionPixelSize(R.styleable.FButton_cornerRadiusTopLeft, radius);
			topRight = a.getDimensionPixelSize(R.styleable.FButton_cornerRadiusTopRight, radius);
			bottomLeft = a.getDimensionPixelSize(R.styleable.FButton_cornerRadiusBottomLeft, radius);
			bottomRight = a.getDimensionPixelSize(R.styleable.FButton_cornerRadiusBottomRight, radius);
			mStrokeColor = a.getColor(R.styleable.FButton_btnStrokeColor, 0);
			mStrokeWidth = a.getDimensionPixelSize(R.styleable.FButton_btnStrokeWidth, 0);
			a.recycle();
		}
		setRadii(topLeft, topRight, bottomLeft, bottomRight);

		mPaddingLeft = getPaddingLeft();
		mPaddingTop = getPaddingTop();
		mPaddingRight = getPaddingRight();
		mPaddingBottom = getPaddingBottom();
		refresh();
	}

	public void setButtonColor(int buttonColor)
	{
		mButtonColor = buttonColor;
		refresh();
	}

	public int getButtonColor()
	{
		return mButtonColor;
	}

	public void setShadowEnabled(boolean shadowEnabled)
	{
		mShadowEnabled = shadowEnabled;
		refresh();
	}

	public boolean isShadowEnabled()
	{
		return mShadowEnabled;
	}

	/**
	 * Corner radii in px; a dialog button uses this to round only the corners it shares with the
	 * dialog.
	 */
	public void setCornerRadius(int topLeft, int topRight, int bottomLeft, int bottomRight)
	{
		setRadii(topLeft, topRight, bottomLeft, bottomRight);
		refresh();
	}

	private void setRadii(int topLeft, int topRight, int bottomLeft, int bottomRight)
	{
		// GradientDrawable takes an x and a y radius per corner in the order top left, top right,
		// bottom right, bottom left, so bottomRight is written before bottomLeft.
		mRadii[0] = mRadii[1] = topLeft;
		mRadii[2] = mRadii[3] = topRight;
		mRadii[4] = mRadii[5] = bottomRight;
		mRadii[6] = mRadii[7] = bottomLeft;
	}

	private int shadowColor()
	{
		return mShadowColorSet ? mShadowColor : DrawableUtils.getShadowColor(mButtonColor);
	}

	private void refresh()
	{
		// A disabled shadow counts as height 0. That removes the extra bottom padding and makes
		// layers draw a single rectangle.
		int shadow = mShadowEnabled ? mShadowHeight : 0;
		StateListDrawable states = new StateListDrawable();
		// StateListDrawable picks the first entry that matches, so a disabled button draws faded
		// even while pressed. The faded colour keeps the RGB and sets alpha to 0x80; for example,
		// 0xFFE0413B becomes 0x80E0413B.
		states.addState(new int[] { -android.R.attr.state_enabled },
				layers(mButtonColor & 0x00FFFFFF | 0x80000000, shadow, false));
		states.addState(new int[] { android.R.attr.state_pressed }, layers(mButtonColor, shadow, true));
		states.addState(new int[] {}, layers(mButtonColor, shadow, false));
		setBackgroundDrawable(states);
		// The shadow strip lies below the text area.
		setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom + shadow);
	}

	/**
	 * The face over the shadow. Without a shadow a pressed face is drawn in the darker shade
	 * instead of sinking.
	 */
	private Drawable layers(int faceColor, int shadow, boolean pressed)
	{
		if (shadow <= 0)
		{
			return rect(pressed ? DrawableUtils.getShadowColor(faceColor) : faceColor, true);
		}
		LayerDrawable layer = new LayerDrawable(new Drawable[] { rect(shadowColor(), false),
				rect(faceColor, true) });
		// When not pressed, the shadow fills the bounds and the face stops shadow px above the
		// bottom, leaving the strip visible. When pressed, both layers move down by shadow px and
		// the face covers the strip. With shadow 6 in a 100 px tall button, the face spans 0 to 94
		// normally and 6 to 100 when pressed.
		layer.setLayerInset(0, 0, pressed ? shadow : 0, 0, 0);
		layer.setLayerInset(1, 0, pressed ? shadow : 0, 0, pressed ? 0 : shadow);
		return layer;
	}

	private GradientDrawable rect(int color, boolean face)
	{
		GradientDrawable d = new GradientDrawable();
		d.setShape(GradientDrawable.RECTANGLE);
		// Each rectangle gets its own copy of the radii array instead of sharing mRadii.
		d.setCornerRadii(mRadii.clone());
		d.setColor(color);
		// Only the face gets the stroke; the shadow strip is drawn without one.
		if (face && mStrokeWidth > 0)
		{
			d.setStroke(mStrokeWidth, mStrokeColor);
		}
		return d;
	}
}
