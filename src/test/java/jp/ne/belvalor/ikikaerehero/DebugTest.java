/*
 * Checks that the menu key opens a debug window which freezes the stage, and that taps in it
 * change and save game data and restart with a new hero. Also checks that an activity pause stops
 * both the hero and the board at column 20.
 */
package jp.ne.belvalor.ikikaerehero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class DebugTest extends GameTestBase {
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void menuKeyOpensTheWindowOverThePausedStageAndItsSettingsRestartIt() {
		Tap(0, 0);
		HeroSprite hero = m_Main.m_Hero;
		Menu();
		assertNotNull(m_Main.m_Manager.findTask("DebugWindowTask"));
		float x = hero.m_PositionX;
		Wait(30);
		// A delta of 0 demands that the position did not move at all in 30 ticks.
		assertEquals(x, hero.m_PositionX, 0);

		GameDatas.Get().m_CoinValue = 5;
		Tap(-300, 70);
		assertEquals(0, GameDatas.Get().m_CoinValue);
		Tap(-300, 150);
		Tap(-300, 150);
		assertEquals(2000, GameDatas.Get().m_CoinValue);
		Tap(-300, -170);
		Tap(-300, -90);
		Tap(-300, -10);
		Tap(-300, 230);
		Tap(220, -250);
		Tap(-365, -250);
		Tap(-155, -250);
		assertTrue(m_Main.m_ForceNoDamage);
		assertEquals(1, m_Main.m_HeroType);
		assertTrue(m_Main.m_NetworkRecieve);

		Tap(500, -240);
		Wait(2);
		assertNull(m_Main.m_Manager.findTask("DebugWindowTask"));
		// Reloading from the gamedata file checks what closing the window saved, not just the
		// values in memory.
		GameDatas.Load(new File(m_Controller.get().getFilesDir(), "gamedata"));
		GameDatas data = GameDatas.Get();
		assertEquals("2000 1 1 3", data.m_CoinValue + " " + data.m_HeroLevel[1] + " " + data.m_ItemLevel[0] + " " + data.m_OpenStage);

		assertNotEquals(hero, m_Main.m_Hero);
		assertEquals(HeroSprite.HeroStatus_Idle, m_Main.m_Hero.GetStatus());
		assertTrue(m_Main.m_Hero.IsNoDamage());
		assertEquals(0xFF3050D0, m_Main.m_Manager.m_Textures[4].getPixel(5, 40));
	}

	@Test
	public void activityPauseFreezesTheHeroAndABoardUntilResume() {
		Tap(0, 0);
		HeroSprite hero = m_Main.m_Hero;
		// x 1290 is where StageTest puts the hero to stand on the board.
		hero.m_PositionX = 1290;
		Wait(3);
		m_Controller.pause();
		float x = hero.m_PositionX;
		Wait(100);
		assertEquals(x, hero.m_PositionX, 0);
		// Chip 5 at (20,8) holds through 100 paused ticks; within 70 ticks of resuming it is Empty
		// (255).
		assertEquals(5, m_Main.m_MapSprt.GetMapChipNo(20, 8, 1));

		m_Controller.resume();
		Wait(70);
		assertTrue(hero.m_PositionX > x);
		assertEquals(255, m_Main.m_MapSprt.GetMapChipNo(20, 8, 1));
	}
}
