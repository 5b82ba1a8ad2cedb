/*
 * Decodes a whole GIF stream into full-canvas ARGB bitmaps, one per image block. read drives
 * readHeader and then readContents, which hands each image descriptor to readImage. readImage
 * LZW-decodes the colour indices with decodePixels, applies the previous frame's disposal to the
 * shared image canvas, paints the new pixels over it and stores a snapshot. A graphic control
 * extension only sets dispose, transparency and transIndex for the next image. Every byte goes
 * through read, so a truncated file ends with STATUS_FORMAT_ERROR and keeps the frames already
 * finished.
 */
package org.melnovio.imagemain;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * GIF 解码：read 读完整个 GIF，每帧按处置方式叠加在前面的画面上，得到完整的一张图。
 * 帧的播放时间由主题的 time 决定，这里不保存。
 */
public class GifDecoder {
	public static final int STATUS_OK = 0;
	public static final int STATUS_FORMAT_ERROR = 1;
	public static final int STATUS_OPEN_ERROR = 2;

	private InputStream in;
	private int status;
	private int width, height;
	private int[] gct; // 全局颜色表
	private int[] image; // 当前画面
	private int[] restore; // 处置方式 3 要恢复的画面
	private int dispose, lastDispose; // 图形控制扩展里的处置方式
	private boolean transparency;
	private int transIndex;
	private int lx, ly, lw, lh; // 上一帧的区域
	private byte[] block = new byte[256];
	private Vector<Bitmap> frames = new Vector<Bitmap>();

	public int read(InputStream is) {
		frames.clear();
		lastDispose = 0;
		if (is == null)
			return status = STATUS_OPEN_ERROR;
		status = STATUS_OK;
		in = new BufferedInputStream(is);
		try {
			readHeader();
			readContents();
		} catch (IOException e) {
			status = STATUS_FORMAT_ERROR;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
		return status;
	}

	public int getFrameCount() {
		return frames.size();
	}

	public Bitmap getFrame(int n) {
		if (n < 0 || n >= frames.size())
			return null;
		return frames.elementAt(n);
	}

	private void readHeader() throws IOException {
		if (read() != 'G' || read() != 'I' || read() != 'F')
			throw new IOException("not a GIF");
		skip(3); // 版本
		width = readShort();
		height = readShort();
		int packed = read();
		skip(2); // 背景色、宽高比
		if ((packed & 0x80) != 0)
			gct = readColorTable(2 << (packed & 7));
		image = new int[width * height];
	}

	private void readContents() throws IOException {
		// 0x2C starts an image and 0x21 an extension; any other byte, the 0x3B trailer included,
		// ends decoding with status OK.
		while (true) {
			int code = read();
			if (code == 0x2C) {
				readImage();
			} else if (code == 0x21) {
				if (read() == 0xF9) {
					read(); // 块大小 4
					int packed = read();
					// Disposal is bits 2 to 4, so a packed byte of 0x09 gives disposal 2 with
					// transparency on.
					dispose = (packed & 0x1c) >> 2;
					transparency = (packed & 1) != 0;
					skip(2); // 延时
					transIndex = read();
					read(); // 结束块
				} else {
					skipBlocks();
				}
			} else {
				return; // 0x3B 结束符
			}
		}
	}

	private void readImage() throws IOException {
		int ix = readShort(), iy = readShort(), iw = readShort(), ih = readShort();
		int packed = read();
		boolean interlace = (packed & 0x40) != 0;
		int[] act = gct;
		if ((packed & 0x80) != 0)
			act = readColorTable(2 << (packed & 7));
		if (act == null)
			throw new IOException("no color table");
		// The pixels are decoded before the canvas is touched, so a truncated frame throws and
		// leaves image unchanged.
		byte[] pixels = decodePixels(iw * ih);

		// 先处置上一帧：2 清空它的区域，3 恢复它之前的画面
		if (lastDispose == 2) {
			for (int y = ly; y < ly + lh && y < height; y++)
				for (int x = lx; x < lx + lw && x < width; x++)
					image[y * width + x] = 0;
		} else if (lastDispose == 3 && restore != null) {
			System.arraycopy(restore, 0, image, 0, image.length);
		}
		if (dispose == 3)
			restore = image.clone();

		// Interlaced rows come in four passes: every 8th row from 0, every 8th from 4, every 4th
		// from 2, then every 2nd from 1. For ih 10 the stored rows go 0, 8, 4, 2, 6, 1, 3, 5, 7,
		// 9.
		int pass = 1, inc = 8, line = 0;
		for (int i = 0; i < ih; i++) {
			int row = i;
			if (interlace) {
				// This is a loop, not an if, because a short image can leave passes empty: with ih
				// 2, passes 2 and 3 are both skipped and the second row is row 1.
				while (line >= ih) {
					pass++;
					line = pass == 2 ? 4 : pass == 3 ? 2 : 1;
					inc = pass == 2 ? 8 : pass == 3 ? 4 : 2;
				}
				row = line;
				line += inc;
			}
			int y = iy + row;
			if (y >= height)
				continue;
			for (int x = 0; x < iw && ix + x < width; x++) {
				int index = pixels[i * iw + x] & 0xff;
				if (!(transparency && index == transIndex))
					image[y * width + ix + x] = act[index];
			}
		}
		frames.add(Bitmap.createBitmap(image, width, height, Bitmap.Config.ARGB_8888));

		lastDispose = dispose;
		lx = ix;
		ly = iy;
		lw = iw;
		lh = ih;
		dispose = 0;
		transparency = false;
	}

	/**
	 * LZW 解压一帧的颜色索引。
	 */
	private byte[] decodePixels(int npix) throws IOException {
		// With minSize 2, clear is 4, end is 5, the first free code is 6, and codes start 3 bits
		// wide.
		int minSize = read();
		int clear = 1 << minSize, end = clear + 1;
		short[] prefix = new short[4096];
		byte[] suffix = new byte[4096];
		byte[] stack = new byte[4097];
		byte[] pixels = new byte[npix];
		for (int i = 0; i < clear; i++)
			suffix[i] = (byte) i;
		int codeSize = minSize + 1, mask = (1 << codeSize) - 1, avail = clear + 2;
		int old = -1, first = 0, datum = 0, bits = 0, count = 0, bi = 0, op = 0;
		boolean ended = false;
		while (op < npix) {
			while (bits < codeSize) {
				if (count == 0) {
					count = readBlock();
					bi = 0;
					if (count <= 0) {
						ended = true;
						break;
					}
				}
				datum |= (block[bi++] & 0xff) << bits;
				bits += 8;
				count--;
			}
			if (bits < codeSize)
				break;
			int code = datum & mask;
			datum >>= codeSize;
			bits -= codeSize;
			if (code == clear) {
				codeSize = minSize + 1;
				mask = (1 << codeSize) - 1;
				avail = clear + 2;
				old = -1;
				continue;
			}
			if (code == end)
				break;
			if (old == -1) {
				pixels[op++] = suffix[code];
				old = first = code;
				continue;
			}
			int inCode = code, sp = 0;
			// A code not yet in the table is the previous string plus its own first byte, so that
			// byte is pushed first and then old is expanded.
			if (code >= avail) {
				stack[sp++] = (byte) first;
				code = old;
			}
			while (code >= clear) {
				stack[sp++] = suffix[code];
				code = prefix[code];
			}
			first = suffix[code] & 0xff;
			stack[sp++] = (byte) first;
			if (avail < 4096) {
				prefix[avail] = (short) old;
				suffix[avail] = (byte) first;
				avail++;
				// Code width grows when avail reaches a power of two: mask 7 and avail 8 give
				// 4-bit codes and mask 15.
				if ((avail & mask) == 0 && avail < 4096) {
					codeSize++;
					mask += avail;
				}
			}
			old = inCode;
			while (sp > 0 && op < npix)
				pixels[op++] = stack[--sp];
		}
		if (!ended)
			skipBlocks();
		return pixels;
	}

	/**
	 * The table always has 256 entries, so any 8-bit index is in range; entries past n stay 0.
	 */
	private int[] readColorTable(int n) throws IOException {
		int[] table = new int[256];
		for (int i = 0; i < n; i++)
			table[i] = 0xff000000 | (read() << 16) | (read() << 8) | read();
		return table;
	}

	private int readBlock() throws IOException {
		int n = read();
		int got = 0;
		while (got < n) {
			int k = in.read(block, got, n - got);
			if (k < 0)
				throw new IOException("truncated GIF");
			got += k;
		}
		return n;
	}

	private void skipBlocks() throws IOException {
		while (readBlock() > 0)
			;
	}

	private void skip(int n) throws IOException {
		for (int i = 0; i < n; i++)
			read();
	}

	private int readShort() throws IOException {
		return read() | (read() << 8);
	}

	private int read() throws IOException {
		int b = in.read();
		if (b < 0)
			throw new IOException("truncated GIF");
		return b;
	}
}
