/*
 * Tests library classes against a bare IApliManager stepped by hand. It covers task run order and
 * releases during a frame, SpriteAnimation keys, loops, replacement and pause, ButtonSprite's
 * touch decision, and TextureInfo lookup.
 */
package jp.ne.belvalor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	IApliManager m_Manager = new IApliManager(null);
	ArrayList<String> m_Ran = new ArrayList<String>();

	/**
	 * Records its name on Run and, if m_Other is set, releases that task, which may be itself,
	 * during the frame.
	 */
	class Task extends TaskElement {
		final int m_Level;
		boolean m_ReleaseOther, m_Ended;
		Task m_Other;

		Task(String name, int level) {
			SetTaskName(name);
			m_Level = level;
		}

		@Override public boolean TaskEnd() { m_Ended = true; return true; }
		@Override public int GetTaskLevel() { return m_Level; }
		@Override public boolean IsRunnable() { return true; }
		@Override public void Run() {
			m_Ran.add(GetTaskName());
			if (m_Other != null) {
				m_Manager.release(m_Other);
			}
		}
	}

	@Test
	public void tasksRunInLevelOrderAndMayReleaseThemselvesOrOthersMidFrame() {
		Task late = new Task("late", 20), early = new Task("early", 10), self = new Task("self", 15);
		m_Manager.add(late);
		m_Manager.add(early);
		m_Manager.add(self);
		// Levels 10, 15 and 20 run in that order whatever the add order.
		m_Manager.Step(1);
		assertEquals("[early, self, late]", m_Ran.toString());

		self.m_Other = self;
		early.m_Other = late;
		m_Ran.clear();
		// early releases late before late's turn, so late does not run; self releases itself after
		// running. TaskEnd is called on both.
		m_Manager.Step(1);
		assertEquals("[early, self]", m_Ran.toString());
		assertEquals(true, late.m_Ended && self.m_Ended);
		assertNull(m_Manager.findTask("self"));
		assertEquals(early, m_Manager.findTask("early"));
		assertEquals(1, m_Manager.getSyncCount());
	}

	@Test
	public void animationHoldsAndBlendsKeysLoopsEndsReplacesAndPauses() {
		SpriteAnimation anim = new SpriteAnimation();
		m_Manager.add(anim);
		Sprite s = new Sprite();

		anim.TexturePattern(1, new Sprite[]{ s }, new float[]{ 0, 0.1f, 0.2f }, new float[]{ 0, 0, 10, 20, 30, 40 }, new int[]{ 2, 2, 2 }, 0);
		// Per-key mode 2 holds a value: the key at 0.1 s shows on the sixth step, not the fifth.
		// After 12 steps the animation is gone and the last key's 30 stays.
		m_Manager.Step(5);
		assertEquals(0.f, s.m_TexX, 0);
		m_Manager.Step(1);
		assertEquals(20.f, s.m_TexY, 0);
		m_Manager.Step(6);
		assertNull(anim.FindAnimation(1));
		assertEquals(30.f, s.m_TexX, 0);

		anim.Alpha(4, new Sprite[]{ s }, new float[]{ 0, 0.5f }, new float[]{ 0, 1 }, new int[2], 0);
		anim.TexturePattern(4, new Sprite[]{ s }, new float[]{ 0, 1 }, new float[]{ 7, 7, 8, 8 }, new int[]{ 2, 2 }, 0);
		// Mode 0 blends: 15 steps are half of 0.5 s, so alpha is 0.5 of 255, rounded to 128. The
		// alpha and texture animations under id 4 both run.
		m_Manager.Step(15);
		assertEquals(128, s.m_Color >>> 24);
		assertEquals(7.f, s.m_TexX, 0);

		anim.Color(2, new Sprite[]{ s }, new float[]{ 0, 0.1f, 0.2f }, new float[]{ 1, 1, 1, 1, 0, 0, 1, 1, 1 }, new int[]{ 2, 2, 2 }, 3);
		// The last argument 3 gives three passes of 12 steps: at step 33 the third pass holds red,
		// and at 36 it ends on the final white key.
		m_Manager.Step(33);
		assertEquals(0xFF0000, s.m_Color & 0xFFFFFF);
		assertNotNull(anim.FindAnimation(2));
		m_Manager.Step(3);
		assertNull(anim.FindAnimation(2));
		assertEquals(0xFFFFFF, s.m_Color & 0xFFFFFF);

		anim.TexturePattern(1, new Sprite[]{ s }, new float[]{ 0, 0.1f }, new float[]{ 1, 1, 2, 2 }, new int[]{ 2, 2 }, -1);
		// -1 keeps looping. A new TexturePattern under id 1 replaces it and applies its first key
		// at once.
		m_Manager.Step(600);
		assertNotNull(anim.FindAnimation(1));
		anim.TexturePattern(1, new Sprite[]{ s }, new float[]{ 0, 0.1f }, new float[]{ 5, 5, 6, 6 }, new int[]{ 2, 2 }, 0);
		assertEquals(5.f, s.m_TexX, 0);
		anim.FindAnimation(1).SetPause(1);
		// Pause 1 freezes the animation for 30 steps; after pause 0 it finishes.
		m_Manager.Step(30);
		assertEquals(5.f, s.m_TexX, 0);
		anim.FindAnimation(1).SetPause(0);
		m_Manager.Step(30);
		assertNull(anim.FindAnimation(1));
	}

	void Touch(boolean down, float x, float y) {
		// Sets the manager's touch fields directly, so btn.Run reads a press or release without
		// events.
		m_Manager.m_TouchTrigger = down;
		m_Manager.m_TouchRelease = !down;
		m_Manager.m_TouchX = x;
		m_Manager.m_TouchY = y;
	}

	@Test
	public void buttonDecidesOnReleaseOverItAndHoldsUntilReset() {
		ButtonSprite btn = new ButtonSprite();
		btn.SetManager(m_Manager);
		btn.Alloc(2);
		Sprite a = new Sprite();
		a.Set(0, 100, 0, 100, 50, 1, 2, -1);
		a.SetMiddlePosition(50, 25);
		btn.Set(1, a, 1, 2, 3, 4);

		Touch(true, 60, 10);
		btn.Run();
		assertEquals(3.f, a.m_TexX, 0);
		assertEquals(-1, btn.GetResult());
		Touch(false, 300, 10);
		// Releasing away from the button, at x 300, restores the texture and decides nothing.
		btn.Run();
		assertEquals(1.f, a.m_TexX, 0);
		assertEquals(-1, btn.GetResult());

		Touch(true, 140, -20);
		btn.Run();
		Touch(false, 140, -20);
		btn.Run();
		assertEquals(1, btn.GetResult());
		// The decision stays 1 through later touches until ResetResult.
		Touch(true, 300, 300);
		btn.Run();
		assertEquals(1, btn.GetResult());
		btn.ResetResult();
		assertEquals(-1, btn.GetResult());
	}

	@Test
	public void textureIndexLooksUpByName() {
		// Spaces around the fields are trimmed.
		TextureInfo info = new TextureInfo(new String[]{ "game/a,1,2,3,4", "chara/b, 5, 6, 7, 8" });
		TextureInfo.TexInfo rc = info.GetRect("chara/b");
		assertEquals("5 6 7 8", rc.x + " " + rc.y + " " + rc.w + " " + rc.h);
		assertNull(info.GetRect("game/none"));
	}
}
