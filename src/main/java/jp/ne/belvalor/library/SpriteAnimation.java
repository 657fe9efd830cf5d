/*
 * Keeps the active animations. Start replaces any entry with the same id and type and applies its
 * first value at once. Run, at level 200, advances each one by sync counts / 60 seconds and drops
 * the finished ones, so tasks with lower levels set their values first.
 */
package jp.ne.belvalor.library;

import java.util.ArrayList;

/**
 * 番号つきのキーアニメーションをスプライトに流すタスク。時間は秒（同期カウント / 60）。
 * ループ -1 は無限、0 は 1 回、n は n 回。補間 0 は線形、2 はキーを保持。
 * 同じ番号の同じ種類を始めると置き換わる（種類が違えば並んで動く）。Stop はその番号を全部止め、
 * 終わったアニメーションは FindAnimation で null になる。
 */
public class SpriteAnimation extends TaskElement {
	private static final int Type_Texture = 0;
	private static final int Type_Alpha = 1;
	private static final int Type_Color = 2;

	private final ArrayList<AnimationBase> m_Animations = new ArrayList<AnimationBase>();

	public static class AnimationBase {
		/**
		 * m_Values holds m_Stride numbers per key, for example (u, v) for texture with stride 2.
		 * m_Times holds ascending key times, with the last as the period, and m_Interpo gives the
		 * interpolation of each segment.
		 */
		private final int m_Id, m_Type, m_Stride, m_Loop;
		private final Sprite[] m_Sprites;
		private final float[] m_Times, m_Values;
		private final int[] m_Interpo;
		private float m_Time;
		private boolean m_Pause;

		AnimationBase(int id, int type, int stride, Sprite[] sprts, float[] times, float[] values, int[] interpo, int loop) {
			m_Id = id;
			m_Type = type;
			m_Stride = stride;
			m_Sprites = sprts;
			m_Times = times;
			m_Values = values;
			m_Interpo = interpo;
			m_Loop = loop;
		}

		public void SetPause(int flag) {
			m_Pause = flag != 0;
		}

		//進めて値を流す。終わったら false
		boolean Update(float sec) {
			// A paused animation keeps its time but still reapplies its current value every frame.
			if (!m_Pause) {
				m_Time += sec;
			}
			int last = m_Times.length - 1;
			float period = m_Times[last];
			// The animation ends at period * max(loop, 1), so 0 and 1 both play once, and loop 3
			// with period 2 ends at 6 s; loop -1 never ends.
			boolean end = m_Loop >= 0 && m_Time >= period * Math.max(m_Loop, 1);
			// At the end the last key is held; otherwise time wraps by modulo, and a zero period
			// stays at t = 0.
			float t = end ? period : (period > 0 ? m_Time % period : 0);
			int k = 0;
			// k becomes the last key whose time is at or before t.
			while (k < last && m_Times[k + 1] <= t) {
				k++;
			}
			float[] v = new float[m_Stride];
			for (int i = 0; i < m_Stride; i++) {
				v[i] = m_Values[k * m_Stride + i];
				if (k < last && m_Interpo[k] == 0) {
					// With keys at 0 s and 1 s holding alphas 0 and 1, t = 0.25 gives 0.25. Any
					// interpolation other than 0 keeps key k's value.
					float rate = (t - m_Times[k]) / (m_Times[k + 1] - m_Times[k]);
					v[i] += (m_Values[(k + 1) * m_Stride + i] - v[i]) * rate;
				}
			}
			for (Sprite sprt : m_Sprites) {
				if (m_Type == Type_Texture) {
					sprt.SetTexturePosition(v[0], v[1]);
				} else if (m_Type == Type_Alpha) {
					sprt.SetAlpha(v[0]);
				} else {
					// Components from 0 to 1 are scaled to 0–255 and truncated, and the sprite's
					// alpha is kept.
					int rgb = ((int)(v[0] * 255.f) << 16) | ((int)(v[1] * 255.f) << 8) | (int)(v[2] * 255.f);
					sprt.SetColor((sprt.m_Color & 0xFF000000) | rgb);
				}
			}
			// The update that reaches the end returns false, so the final value is applied before
			// removal.
			return !end;
		}
	}

	private void Start(AnimationBase anim) {
		// Only the same id and type are replaced, so an alpha and a texture animation can share an
		// id.
		m_Animations.removeIf(a -> a.m_Id == anim.m_Id && a.m_Type == anim.m_Type);
		m_Animations.add(anim);
		// Update(0) applies the first value without advancing time.
		anim.Update(0);
	}

	public void TexturePattern(int id, Sprite[] sprts, float[] times, float[] uv, int[] interpo, int loop) {
		Start(new AnimationBase(id, Type_Texture, 2, sprts, times, uv, interpo, loop));
	}

	public void Alpha(int id, Sprite[] sprts, float[] times, float[] alpha, int[] interpo, int loop) {
		Start(new AnimationBase(id, Type_Alpha, 1, sprts, times, alpha, interpo, loop));
	}

	public void Color(int id, Sprite[] sprts, float[] times, float[] rgb, int[] interpo, int loop) {
		Start(new AnimationBase(id, Type_Color, 3, sprts, times, rgb, interpo, loop));
	}

	public void Stop(int id) {
		m_Animations.removeIf(a -> a.m_Id == id);
	}

	/**
	 * Returns the first animation with this id, of any type.
	 */
	public AnimationBase FindAnimation(int id) {
		for (AnimationBase anim : m_Animations) {
			if (anim.m_Id == id) {
				return anim;
			}
		}
		return null;
	}

	@Override
	public boolean TaskEnd() {
		// Ending the task drops all animations without applying further values.
		m_Animations.clear();
		return true;
	}

	//他のタスクが値を決めた後に流す
	@Override
	public int GetTaskLevel() {
		return 200;
	}

	@Override
	public boolean IsRunnable() {
		return true;
	}

	@Override
	public void Run() {
		float sec = m_Manager.getSyncCount() / 60.f;
		// Each animation updates before the removal check, so a finished one shows its final value
		// this frame.
		m_Animations.removeIf(anim -> !anim.Update(sec));
	}
}
