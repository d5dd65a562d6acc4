package com.alterel.android.opensea.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils
{
	/**
	 * Builds an ARGB bitmap from an opaque picture (JPEG) and an alpha-mask picture of the same
	 * size: each pixel keeps the picture's colour and takes the mask's brightness (its red
	 * channel, times its own alpha) as alpha, white opaque, black transparent.
	 */
	public static Bitmap mergeJpegAndAlpha(Context context, int jpegResId, int alphaResId)
	{
		Resources res = context.getResources();
		Bitmap picture = BitmapFactory.decodeResource(res, jpegResId);
		Bitmap mask = BitmapFactory.decodeResource(res, alphaResId);

		int width = picture.getWidth();
		int height = picture.getHeight();
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		// Row by row, to keep the pixel buffers small
		int[] colors = new int[width];
		int[] alphas = new int[width];
		for (int y = 0; y < height; y++)
		{
			picture.getPixels(colors, 0, width, 0, y, width, 1);
			mask.getPixels(alphas, 0, width, 0, y, width, 1);
			for (int x = 0; x < width; x++)
			{
				int m = alphas[x];
				int alpha = ((m >> 16) & 0xff) * (m >>> 24) / 255;
				colors[x] = (alpha << 24) | (colors[x] & 0x00ffffff);
			}
			result.setPixels(colors, 0, width, 0, y, width, 1);
		}

		picture.recycle();
		mask.recycle();
		return result;
	}
}
