package com.sellato.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Helpers for building state backgrounds from plain drawables and colours.
 */
public final class DrawableUtils
{
	private DrawableUtils()
	{
	}

	/**
	 * A background that shows pressed while the view is pressed, focused or selected, and normal
	 * otherwise.
	 */
	public static StateListDrawable createStateDrawable(Drawable normal, Drawable pressed)
	{
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed }, pressed);
		states.addState(new int[] { android.R.attr.state_focused }, pressed);
		states.addState(new int[] { android.R.attr.state_selected }, pressed);
		states.addState(new int[] {}, normal);
		return states;
	}

	/**
	 * The same colour, darker: brightness is lowered by a fifth and alpha is kept. Used for
	 * pressed states and button shadows.
	 */
	public static int getShadowColor(int color)
	{
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		hsv[2] = hsv[2] * 0.8f;
		return Color.HSVToColor(Color.alpha(color), hsv);
	}
}
