/*
 * Keeps a grid of chip numbers (layers by height by width), filled with Empty at first, plus a
 * scroll position. Draw blits every non-empty chip of every layer from one texture page and limits
 * the columns to those the screen can show.
 */
package jp.ne.belvalor.library;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * レイヤーごとのマップチップとスクロール位置。チップ番号 n はテクスチャの
 * (n%16, n/16) 番目の升、255 は空き。マップ座標 (0,0) はスクロール 0 の時の画面左上。
 */
public class TileSprite extends Sprite {
	public static final int Empty = 255;

	private final int[][][] m_Chips;
	private final int m_ChipSize;
	private float m_MapX, m_MapY;

	public TileSprite(int layers, int width, int height, int chipSize) {
		m_Chips = new int[layers][height][width];
		for (int[][] layer : m_Chips) {
			for (int[] row : layer) {
				java.util.Arrays.fill(row, Empty);
			}
		}
		m_ChipSize = chipSize;
	}

	public int GetWidth() {
		// Width and height are read from layer 0, so the grid needs at least one layer.
		return m_Chips[0][0].length;
	}

	public int GetHeight() {
		return m_Chips[0].length;
	}

	//attr は描画に使わない属性
	public void SetMapChipNo(int x, int y, int layer, int no, int attr) {
		// Coordinates outside the map are ignored silently; layer is not range-checked.
		if (x >= 0 && y >= 0 && x < GetWidth() && y < GetHeight()) {
			m_Chips[layer][y][x] = no;
		}
	}

	//マップの外は空き
	public int GetMapChipNo(int x, int y, int layer) {
		if (x < 0 || y < 0 || x >= GetWidth() || y >= GetHeight()) {
			return Empty;
		}
		return m_Chips[layer][y][x];
	}

	public void SetMapPosition(float x, float y) {
		m_MapX = x;
		m_MapY = y;
	}

	public float GetMapPositionX() {
		return m_MapX;
	}

	public float GetMapPositionY() {
		return m_MapY;
	}

	@Override
	void Draw(Canvas canvas, Bitmap[] pages, Paint paint) {
		Bitmap page = pages[m_TexPage];
		// The paint is passed in, so its alpha is reset to draw tiles opaque whatever an earlier
		// sprite left in it.
		paint.setAlpha(255);
		int x0 = (int)(m_MapX / m_ChipSize);
		// Scroll 100, chip 64 and a 1136-wide screen give x0 1 and x1 20, so columns 1 through 19;
		// rows are not clipped.
		int x1 = Math.min(GetWidth(), (int)((m_MapX + IApliManager.ScreenWidth) / m_ChipSize) + 1);
		for (int[][] layer : m_Chips) {
			for (int y = 0; y < GetHeight(); y++) {
				for (int x = x0; x < x1; x++) {
					int no = layer[y][x];
					if (no == Empty) {
						continue;
					}
					// Chip 35 with size 32 is column 3, row 2 of the sheet: source
					// (96,64)-(128,96).
					Rect src = new Rect((no % 16) * m_ChipSize, (no / 16) * m_ChipSize, (no % 16 + 1) * m_ChipSize, (no / 16 + 1) * m_ChipSize);
					float left = x * m_ChipSize - m_MapX - IApliManager.ScreenWidth / 2;
					float top = y * m_ChipSize - m_MapY - IApliManager.ScreenHeight / 2;
					canvas.drawBitmap(page, src, new Rect((int)left, (int)top, (int)left + m_ChipSize, (int)top + m_ChipSize), paint);
				}
			}
		}
	}
}
