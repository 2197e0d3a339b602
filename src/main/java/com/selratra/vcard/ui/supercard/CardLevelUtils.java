/*
 * Maps a card level to its name, icon and colour, clamping any level to 1..4, and blends one
 * level's colour toward the next for in-between states.
 */
package com.selratra.vcard.ui.supercard;

import android.graphics.Color;

import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;

/**
 * 新版卡页的等级（1 到 4）：名称、卡面颜色和图标
 */
public class CardLevelUtils {

	/**
	 * Index 0 to 3 holds levels 1 to 4 in both arrays.
	 */
	private static final int[] LEVEL_COLORS = {0xFF8A8F99, 0xFFA7B4C2, 0xFFD4A548, 0xFF4A4E8C};
	private static final int[] LEVEL_ICONS = {R.drawable.icon_card_level1, R.drawable.icon_card_level2,
			R.drawable.icon_card_level3, R.drawable.icon_card_level4};

	public static String getLevelName(int level) {
		return VCardAppcation.getContext().getResources().getStringArray(R.array.card_level_names)[index(level)];
	}

	public static int getLevelIcon(int level) {
		return LEVEL_ICONS[index(level)];
	}

	/** 等级 level 的颜色向下一等级过渡 offset（0 到 1）后的颜色 */
	public static int getLevelColor(int level, float offset) {
		int from = LEVEL_COLORS[index(level)];
		// At level 4, index(5) is still 3, so from and to match and the colour stays the same for
		// any offset.
		int to = LEVEL_COLORS[index(level + 1)];
		return Color.rgb(mix(Color.red(from), Color.red(to), offset), mix(Color.green(from), Color.green(to), offset),
				mix(Color.blue(from), Color.blue(to), offset));
	}

	private static int mix(int from, int to, float offset) {
		// Red from 0x8A (138) toward 0xA7 (167) at offset 0.5 gives 138 + 29 * 0.5 = 152.5, which
		// rounds to 153.
		return Math.round(from + (to - from) * offset);
	}

	private static int index(int level) {
		// Clamps first: level 0 or below maps to index 0, and level 7 maps to index 3.
		return Math.max(1, Math.min(level, 4)) - 1;
	}
}
