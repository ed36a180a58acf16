package com.km.movinggrids.utility;

/**
 * Reports which item of a strip (a grid layout, a sticker) the user picked.
 */
public interface EffectSelectListener {

	void onStickerSelect(int index);
}
