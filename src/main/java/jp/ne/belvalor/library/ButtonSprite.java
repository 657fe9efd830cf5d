/*
 * Used by polling Run once per frame, which reads the manager's touch flags and coordinates.
 * SetManager and Alloc must come before Set and Run, and each slot keeps its up and down texture
 * positions.
 */
package jp.ne.belvalor.library;

/**
 * スプライトをボタンにする。押した時は押下側のテクスチャ位置を見せ、同じボタンの上で
 * 離すとそのボタン番号に決まる。決まった結果は ResetResult まで保持する。
 */
public class ButtonSprite {
	private IApliManager m_Manager;
	private Sprite[] m_Sprites;
	private float[][] m_TexPos;
	private int m_Press = -1;
	private int m_Result = -1;

	public void SetManager(IApliManager mng) {
		m_Manager = mng;
	}

	public void Alloc(int num) {
		m_Sprites = new Sprite[num];
		m_TexPos = new float[num][];
	}

	public void Set(int id, Sprite sprt, float upX, float upY, float downX, float downY) {
		m_Sprites[id] = sprt;
		m_TexPos[id] = new float[]{ upX, upY, downX, downY };
	}

	/**
	 * The hit box starts at the position minus middle times scale; position 100, middle 50, width
	 * 100 and scale 1 cover 50 to 150. abs lets mirrored sprites still hit, and hidden sprites
	 * never hit.
	 */
	private boolean IsHit(int id) {
		Sprite s = m_Sprites[id];
		float left = s.m_PosX - s.m_MiddleX * Math.abs(s.m_ScaleX);
		float top = s.m_PosY - s.m_MiddleY * Math.abs(s.m_ScaleY);
		return s.m_DispFlag == 0
				&& m_Manager.m_TouchX >= left && m_Manager.m_TouchX < left + s.m_Width * Math.abs(s.m_ScaleX)
				&& m_Manager.m_TouchY >= top && m_Manager.m_TouchY < top + s.m_Height * Math.abs(s.m_ScaleY);
	}

	private void SetDown(int id, boolean down) {
		m_Sprites[id].SetTexturePosition(m_TexPos[id][down ? 2 : 0], m_TexPos[id][down ? 3 : 1]);
	}

	public void Run() {
		// Once a result is decided, touches are ignored until ResetResult.
		if (m_Result >= 0) {
			return;
		}
		if (m_Manager.m_TouchTrigger) {
			for (int i = 0; i < m_Sprites.length; i++) {
				// The lowest matching index wins when buttons overlap, and empty slots are
				// skipped.
				if (m_Sprites[i] != null && IsHit(i)) {
					m_Press = i;
					SetDown(i, true);
					break;
				}
			}
		}
		// Releasing off the button still restores the up texture but gives no result.
		if (m_Manager.m_TouchRelease && m_Press >= 0) {
			SetDown(m_Press, false);
			if (IsHit(m_Press)) {
				m_Result = m_Press;
			}
			m_Press = -1;
		}
	}

	public int GetResult() {
		return m_Result;
	}

	public void ResetResult() {
		m_Result = -1;
	}
}
