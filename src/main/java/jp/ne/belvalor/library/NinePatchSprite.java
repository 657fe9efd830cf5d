/*
 * Keeps nine sprites in row-major order, with index i at column i % 3 and row i / 3, and rebuilds
 * all of them in Layout whenever the base size, texture origin, size or position changes.
 * SetManager registers the sprites, so it must run before Release.
 */
package jp.ne.belvalor.library;

/**
 * 3x3 に分けた元画像から、角はそのまま、辺と中央は伸ばして 9 枚のスプライトで枠を作る。
 * 位置は枠の中心。
 */
public class NinePatchSprite {
	private IApliManager m_Manager;
	private final Sprite[] m_Sprites = new Sprite[9];
	private int m_BaseW, m_BaseH;
	private float m_TexX, m_TexY;
	private float m_PosX, m_PosY;
	private int m_Width, m_Height;

	public NinePatchSprite() {
		for (int i = 0; i < 9; i++) {
			m_Sprites[i] = new Sprite();
		}
	}

	public void SetManager(IApliManager mng) {
		m_Manager = mng;
		for (Sprite sprt : m_Sprites) {
			mng.add(sprt);
		}
	}

	public void SetBaseSize(int w, int h) {
		m_BaseW = w;
		m_BaseH = h;
		Layout();
	}

	public void SetPriority(int priority) {
		for (Sprite sprt : m_Sprites) {
			sprt.SetPriority(priority);
		}
	}

	public void SetTexturePage(int page) {
		for (Sprite sprt : m_Sprites) {
			sprt.SetTexturePage(page);
		}
	}

	public void SetTexturePosition(float x, float y) {
		m_TexX = x;
		m_TexY = y;
		Layout();
	}

	public void SetSize(int w, int h) {
		m_Width = w;
		m_Height = h;
		Layout();
	}

	public void SetPosition(float x, float y) {
		m_PosX = x;
		m_PosY = y;
		Layout();
	}

	public void SetDispFlag(int flag) {
		for (Sprite sprt : m_Sprites) {
			sprt.SetDispFlag(flag);
		}
	}

	public void Release() {
		for (Sprite sprt : m_Sprites) {
			m_Manager.release(sprt);
		}
	}

	private void Layout() {
		// Each cell is a third of the base size, and integer division drops the remainder, so a
		// base of 100 gives 33.
		int cw = m_BaseW / 3, ch = m_BaseH / 3;
		// Each sprite's middle stays 0, so these are top-left corners; width 200 at position 0
		// with cw 30 gives columns at -100, -70 and 70.
		float[] x = { m_PosX - m_Width / 2.f, m_PosX - m_Width / 2.f + cw, m_PosX + m_Width / 2.f - cw };
		float[] y = { m_PosY - m_Height / 2.f, m_PosY - m_Height / 2.f + ch, m_PosY + m_Height / 2.f - ch };
		// The middle scale stretches a cw-wide cell across the width minus both corners, (200 -
		// 60) / 30 ≈ 4.67; a frame narrower than two corners gets scale 0 and its corners overlap.
		float[] sx = { 1.f, Math.max(0, m_Width - cw * 2) / (float)cw, 1.f };
		float[] sy = { 1.f, Math.max(0, m_Height - ch * 2) / (float)ch, 1.f };
		for (int i = 0; i < 9; i++) {
			Sprite sprt = m_Sprites[i];
			sprt.SetWH(cw, ch);
			sprt.SetPosition(x[i % 3], y[i / 3]);
			sprt.SetScale(sx[i % 3], sy[i / 3]);
			// Texture cells use the same column and row as the screen cells.
			sprt.SetTexturePosition(m_TexX + cw * (i % 3), m_TexY + ch * (i / 3));
		}
	}
}
