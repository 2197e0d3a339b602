package com.selratra.vcard.barcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * 把文字编码成二维码（或其他条码）图片，黑色模块、白色底
 */
public class BarcodeEncoder {

	private static final int BLACK = 0xFF000000;
	private static final int WHITE = 0xFFFFFFFF;

	private final String contents;
	private final int width;
	private final int height;
	private final BarcodeFormat format;

	/**
	 * A square code of dimension x dimension pixels.
	 */
	public BarcodeEncoder(String contents, int dimension, BarcodeFormat format) {
		this(contents, dimension, dimension, format);
	}

	public BarcodeEncoder(String contents, int width, int height, BarcodeFormat format) {
		this.contents = contents;
		this.width = width;
		this.height = height;
		this.format = format;
	}

	/**
	 * Encodes the contents as UTF-8, so Chinese text and URLs both work, with a one-module quiet
	 * zone. A size of 0 or less (a view not laid out yet) lets ZXing use its minimum size.
	 * Empty contents throw WriterException, like any other encoding failure.
	 */
	public Bitmap encodeAsBitmap() throws WriterException {
		if (contents == null || contents.length() == 0) {
			throw new WriterException("Nothing to encode");
		}
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix;
		try {
			matrix = new MultiFormatWriter().encode(contents, format,
					Math.max(width, 0), Math.max(height, 0), hints);
		} catch (IllegalArgumentException e) {
			// Unsupported format or contents the format cannot hold.
			throw new WriterException(e);
		}
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			int offset = y * w;
			for (int x = 0; x < w; x++) {
				pixels[offset + x] = matrix.get(x, y) ? BLACK : WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}
}
