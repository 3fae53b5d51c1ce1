/*
 * Blurs a bitmap by running a horizontal box average over its pixel rows several times. Each pass
 * writes its result transposed, so a second pass over the transposed array blurs the original
 * columns and transposes back. The two int arrays swap roles within each iteration, which leaves
 * the final pixels in inPixels.
 */
package com.bm.unimpeded.helper;

import android.graphics.Bitmap;

/**
 * 图片处理
 */
public class ImageTool {

	private static final int RADIUS = 10;// 模糊半径
	private static final int ITERATIONS = 3;// 模糊次数

	/**
	 * 盒式模糊, 返回模糊后的新图片(原图不变)
	 */
	public static Bitmap BoxBlurFilter(Bitmap bmp) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int[] inPixels = new int[width * height];
		int[] outPixels = new int[width * height];
		bmp.getPixels(inPixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < ITERATIONS; i++) {
			// 每一遍横向模糊并转置, 两遍即横竖各一次
			blur(inPixels, outPixels, width, height, RADIUS);
			// Width and height are swapped here because outPixels holds the image transposed.
			blur(outPixels, inPixels, height, width, RADIUS);
		}
		return Bitmap.createBitmap(inPixels, width, height, Bitmap.Config.ARGB_8888);
	}

	/**
	 * 对每一行做半径为radius的均值模糊, 结果转置写入out
	 */
	private static void blur(int[] in, int[] out, int width, int height, int radius) {
		int widthMinus1 = width - 1;
		int tableSize = 2 * radius + 1;
		// Lookup for sum / (2·radius+1). With radius 10 the largest channel sum is 255·21 = 5355,
		// which stays below the table length 256·21.
		int[] divide = new int[256 * tableSize];
		for (int i = 0; i < divide.length; i++) {
			divide[i] = i / tableSize;
		}
		int inIndex = 0;
		for (int y = 0; y < height; y++) {
			int outIndex = y;
			int ta = 0, tr = 0, tg = 0, tb = 0;
			for (int i = -radius; i <= radius; i++) {
				// Indexes left of the row are clamped to its first pixel, so edge pixels repeat
				// rather than reading into the previous row.
				int rgb = in[inIndex + Math.min(Math.max(i, 0), widthMinus1)];
				ta += (rgb >> 24) & 0xff;
				tr += (rgb >> 16) & 0xff;
				tg += (rgb >> 8) & 0xff;
				tb += rgb & 0xff;
			}
			for (int x = 0; x < width; x++) {
				out[outIndex] = (divide[ta] << 24) | (divide[tr] << 16) | (divide[tg] << 8) | divide[tb];
				// Slides the window one pixel: the pixel entering on the right is added and the
				// one leaving on the left is subtracted, so each output costs a constant amount of
				// work.
				int i1 = Math.min(x + radius + 1, widthMinus1);
				int i2 = Math.max(x - radius, 0);
				int rgb1 = in[inIndex + i1];
				int rgb2 = in[inIndex + i2];
				ta += ((rgb1 >> 24) & 0xff) - ((rgb2 >> 24) & 0xff);
				tr += ((rgb1 >> 16) & 0xff) - ((rgb2 >> 16) & 0xff);
				tg += ((rgb1 >> 8) & 0xff) - ((rgb2 >> 8) & 0xff);
				tb += (rgb1 & 0xff) - (rgb2 & 0xff);
				// Steps down one column of the transposed output, whose rows are height pixels
				// long.
				outIndex += height;
			}
			inIndex += width;
		}
	}
}
