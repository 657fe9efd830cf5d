/*
 * Draws one text line with a Paint rebuilt on every Draw from the stored settings, then shifts the
 * anchor by the alignment bits. The constructor adds the sprite to IApliManager.GetRunning(), so a
 * manager must be running before one is created.
 */
package jp.ne.belvalor.library;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * 文字列のスプライト。作った時に動いているマネージャーに自分を登録する。
 * 位置は揃えの基準点。揃え 0 左、1 横中央、2 右、16 縦中央（無い時は上端）。
 */
public class TextSprite extends Sprite {
	private static final float BaseSize = 24.f;

	private String m_Text = "";
	private float m_TextScaleX = 1.f, m_TextScaleY = 1.f, m_Pitch = 1.f;
	private int m_Style;
	private boolean m_Shadow;
	private int m_Alignment;

	public TextSprite() {
		IApliManager.GetRunning().add(this);
	}

	//scaleX,scaleY は基本の大きさに対する倍率、pitch は字間の倍率、style は Typeface の形、shadow は影
	public void SetText(String text, float scaleX, float scaleY, float pitch, int style, boolean shadow) {
		m_Text = text;
		m_TextScaleX = scaleX;
		m_TextScaleY = scaleY;
		m_Pitch = pitch;
		m_Style = style;
		m_Shadow = shadow;
	}

	public void SetAlignment(int alignment) {
		m_Alignment = alignment;
	}

	@Override
	void Draw(Canvas canvas, Bitmap[] pages, Paint paint) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setTypeface(Typeface.defaultFromStyle(m_Style));
		p.setTextSize(BaseSize * m_TextScaleY);
		// Text size already carries scaleY, so dividing leaves a net width factor of scaleX:
		// scaleX 2 with scaleY 1 gives 2.
		p.setTextScaleX(m_TextScaleX / m_TextScaleY);
		// Letter spacing is in em, so pitch 1 adds nothing and pitch 1.2 adds 0.2 em.
		p.setLetterSpacing(m_Pitch - 1.f);
		p.setColor(m_Color);
		if (m_Shadow) {
			p.setShadowLayer(2.f, 2.f, 2.f, 0xFF000000);
		}
		float x = m_PosX;
		int h = m_Alignment & 0x0F;
		if (h == 1) {
			x -= p.measureText(m_Text) / 2.f;
		} else if (h == 2) {
			x -= p.measureText(m_Text);
		}
		Paint.FontMetrics fm = p.getFontMetrics();
		// Ascent is negative: with ascent -22 and descent 6, bit 0x10 puts the baseline at y+8 so
		// the glyphs centre on y; otherwise it goes at y+22 so their top sits at y.
		float y = (m_Alignment & 0x10) != 0 ? m_PosY - (fm.ascent + fm.descent) / 2.f : m_PosY - fm.ascent;
		canvas.drawText(m_Text, x, y, p);
	}
}
