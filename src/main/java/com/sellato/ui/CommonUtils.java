/*
 * Flags a call as a fast repeat if it comes under 800 ms after the last accepted call; only
 * accepted calls reset the timer.
 */
package com.sellato.ui;

public class CommonUtils
{
	private static long lastClickTime;
	private static long CLICK_DURTION = 800 ;

	
	public static boolean isFastDoubleClick()
	{
		boolean result = false ;
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < CLICK_DURTION)
		{
			result = true ;
		}
		else
		{
			lastClickTime = time;
		}
		return result;
	}
}
