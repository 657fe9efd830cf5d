/*
 * Holds the placement, texture and colour of one rectangle; the manager's Draw calls IsDisp and
 * Draw each frame. The middle point is drawn at the position, and rotation and scale pivot on it.
 */
package jp.ne.belvalor.library;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 画面中央を (0,0) とする座標に置く矩形。テクスチャページ -1 は色だけの矩形。
 * 色は ARGB、表示フラグは 0 で表示、1 で非表示。
 */
public class Sprite {
	IApliManager m_Manager;
	/**
	 * The fields are package-private so the manager, ButtonSprite and SpriteAnimation read them
	 * directly.
	 */
	int m_Priority;
	float m_PosX, m_PosY;
	float m_MiddleX, m_MiddleY;
	int m_Width, m_Height;
	float m_TexX, m_TexY;
	int m_TexPage = -1;
	/**
	 * -1 is 0xFFFFFFFF: opaque white, which Draw leaves untinted.
	 */
	int m_Color = -1;
	float m_ScaleX = 1.f, m_ScaleY = 1.f;
	float m_Rotate;
	int m_DispFlag;

	public void Set(int priority, float x, float y, int w, int h, float texX, float texY, int color) {
		m_Priority = priority;
		m_PosX = x;
		m_PosY = y;
		m_Width = w;
		m_Height = h;
		m_TexX = texX;
		m_TexY = texY;
		m_Color = color;
	}

	public void SetDispFlag(int flag) {
		m_DispFlag = flag;
	}

	public void SetPriority(int priority) {
		m_Priority = priority;
	}

	public void SetMiddlePosition(float x, float y) {
		m_MiddleX = x;
		m_MiddleY = y;
	}

	public void SetTexturePage(int page) {
		m_TexPage = page;
	}

	public void SetTexturePosition(float x, float y) {
		m_TexX = x;
		m_TexY = y;
	}

	public void SetWH(int w, int h) {
		m_Width = w;
		m_Height = h;
	}

	public void SetPosition(float x, float y) {
		m_PosX = x;
		m_PosY = y;
	}

	public void SetPositionY(float y) {
		m_PosY = y;
	}

	public void AddPosition(float x, float y) {
		m_PosX += x;
		m_PosY += y;
	}

	public float GetPositionX() {
		return m_PosX;
	}

	public float GetPositionY() {
		return m_PosY;
	}

	public void SetScale(float x, float y) {
		m_ScaleX = x;
		m_ScaleY = y;
	}

	public float GetScaleX() {
		return m_ScaleX;
	}

	public float GetScaleY() {
		return m_ScaleY;
	}

	public void SetRotate(float degree) {
		m_Rotate = degree;
	}

	public void SetColor(int color) {
		m_Color = color;
	}

	//色の A 成分を 0〜1 で書き換える
	public void SetAlpha(float alpha) {
		// Alpha is clamped and rounded, so 0.5 gives 127.5 + 0.5, which is 128.
		m_Color = (m_Color & 0x00FFFFFF) | ((int)(Math.max(0.f, Math.min(1.f, alpha)) * 255.f + 0.5f) << 24);
	}

	public void Release() {
		if (m_Manager != null) {
			m_Manager.release(this);
		}
	}

	boolean IsDisp() {
		// A colour with zero alpha is skipped even when the flag is 0; >>> reads the top byte
		// unsigned.
		return m_DispFlag == 0 && (m_Color >>> 24) != 0;
	}

	void Draw(Canvas canvas, Bitmap[] pages, Paint paint) {
		canvas.save();
		// Translate, rotate, scale, then shift by minus the middle: the middle lands on the
		// position and is the pivot, and a negative scale mirrors about it.
		canvas.translate(m_PosX, m_PosY);
		canvas.rotate(m_Rotate);
		canvas.scale(m_ScaleX, m_ScaleY);
		canvas.translate(-m_MiddleX, -m_MiddleY);
		// An out-of-range or unloaded page draws a solid colour rectangle.
		Bitmap page = m_TexPage >= 0 && m_TexPage < pages.length ? pages[m_TexPage] : null;
		RectF dst = new RectF(0, 0, m_Width, m_Height);
		if (page == null) {
			paint.setColor(m_Color);
			canvas.drawRect(dst, paint);
		} else {
			// Opaque black carries only the colour's alpha; LightingColorFilter multiplies RGB by
			// the tint and is skipped for white.
			paint.setColor(0xFF000000);
			paint.setAlpha(m_Color >>> 24);
			if ((m_Color & 0x00FFFFFF) != 0x00FFFFFF) {
				paint.setColorFilter(new LightingColorFilter(m_Color & 0x00FFFFFF, 0));
			}
			// The source is the same size as the destination, so texels map 1:1 before scaling;
			// texture positions are truncated to whole pixels.
			Rect src = new Rect((int)m_TexX, (int)m_TexY, (int)m_TexX + m_Width, (int)m_TexY + m_Height);
			canvas.drawBitmap(page, src, dst, paint);
			// The filter is cleared because one Paint is shared by every sprite in a Draw.
			paint.setColorFilter(null);
		}
		canvas.restore();
	}
}
