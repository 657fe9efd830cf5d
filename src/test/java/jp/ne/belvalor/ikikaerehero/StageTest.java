/*
 * Each test starts the run, moves the hero straight to a map x through m_PositionX, advances
 * ticks, and checks the hero's status and the chips on map layer 1.
 */
package jp.ne.belvalor.ikikaerehero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import jp.ne.belvalor.library.TileSprite;

/**
 * Stage 1: ground top at map y 512; coins at columns 3, 5 and 31, x2 item 7, enemies 10 and 36,
 * holes 13-14 and 40-41, invincibility item 17, board 20-21, crocodile 24-25, fallen heroes 28
 * (Alan, level 1) and 34 (Beth, level 2); the far end is column 47.
 */
public class StageTest extends GameTestBase {
	HeroSprite m_Hero;

	@Before
	public void SetUpHero() {
		m_Hero = m_Main.m_Hero;
	}

	int Chip(int x, int y) {
		return m_Main.m_MapSprt.GetMapChipNo(x, y, 1);
	}

	//最初のタップで走り出してから x へ
	void RunFrom(float x) {
		Tap(0, 0);
		m_Hero.m_PositionX = x;
	}

	@Test
	public void firstTapStartsTheRunAndLaterTapsJumpTwice() {
		Wait(10);
		assertEquals(HeroSprite.HeroStatus_Idle, m_Hero.GetStatus());
		assertEquals(96.f, m_Hero.m_PositionX, 0);
		Tap(0, 0);
		assertEquals(HeroSprite.HeroStatus_Running, m_Hero.GetStatus());
		assertTrue(m_Hero.m_PositionX > 96.f);
		Tap(0, 0);
		assertEquals(HeroSprite.HeroStatus_FirstJump, m_Hero.GetStatus());
		Wait(12);
		// Twelve ticks into the first jump the offset is past -60; a third tap then gives the
		// second jump.
		assertTrue(m_Hero.m_JumpOffset < -60.f);
		Tap(0, 0);
		assertEquals(HeroSprite.HeroStatus_SecondJump, m_Hero.GetStatus());
	}

	@Test
	public void holeKillsAndOpensTheResult() {
		RunFrom(780);
		Wait(40);
		assertEquals(HeroSprite.HeroStatus_Dead, m_Hero.GetStatus());
		Wait(60);
		assertNotNull(m_Main.m_Result);
	}

	@Test
	public void carriedHeroSavesFromAFallAndIsSpent() {
		RunFrom(2500);
		// From 2500 the hero meets the hole at columns 40-41; the one carried hero is spent and
		// the run goes on past 2700.
		m_Hero.m_HeroAidNum = 1;
		Wait(60);
		assertEquals(HeroSprite.HeroStatus_Running, m_Hero.GetStatus());
		assertTrue(m_Hero.m_PositionX > 2700);
		assertEquals(0, m_Hero.m_HeroAidNum);

		//ジャンプで穴の上に降りても同じ
		m_Hero.m_PositionX = 2400;
		m_Hero.m_HeroAidNum = 1;
		Tap(0, 0);
		Wait(90);
		assertEquals(HeroSprite.HeroStatus_Running, m_Hero.GetStatus());
		assertTrue(m_Hero.m_PositionX > 2900);
		assertEquals(0, m_Hero.m_HeroAidNum);
	}

	@Test
	public void boardStoodOnBreaksAfterItsTime() {
		RunFrom(1290);
		Wait(3);
		// A task named Boroita208 appears within 3 ticks of standing on the board. The chip holds
		// at 43 ticks and is Empty on both columns by 73.
		assertNotNull(m_Main.m_Manager.findTask("Boroita208"));
		Wait(40);
		assertEquals(5, Chip(20, 8));
		Wait(30);
		assertEquals(TileSprite.Empty, Chip(20, 8));
		assertEquals(TileSprite.Empty, Chip(21, 8));

		m_Main.StartStage(0);
		// StartStage replaces m_Main.m_Hero, so the field is reassigned before the next run.
		m_Hero = m_Main.m_Hero;
		RunFrom(1290);
		Wait(75);
		assertEquals(TileSprite.Empty, Chip(20, 8));
	}

	@Test
	public void crocodileSnapsThenClosesAndTheHeroFalls() {
		RunFrom(1540);
		Wait(10);
		// The crocodile covers 2 by 2 chips. Rows of the 16-wide sheet differ by 16, so 35 and 36
		// sit over 51 and 52, and 3 and 4 over 19 and 20.
		assertEquals("35 36 51 52", Chip(24, 8) + " " + Chip(25, 8) + " " + Chip(24, 9) + " " + Chip(25, 9));
		assertNotEquals(HeroSprite.HeroStatus_Running, m_Hero.GetStatus());
		Wait(40);
		assertEquals("3 4 19 20", Chip(24, 8) + " " + Chip(25, 8) + " " + Chip(24, 9) + " " + Chip(25, 9));
	}

	@Test
	public void coinsAndItemsAreTakenByRunningThroughThem() {
		RunFrom(150);
		Wait(60);
		// From 150 the hero takes the coins at columns 3 and 5 and the x2 item at 7, which turns
		// the next jump into HighJump.
		assertEquals(2, m_Main.m_CoinNum);
		assertEquals(2 * HeroSprite.CoinPlusBias[0], m_Main.m_CoinValue);
		assertEquals(TileSprite.Empty, Chip(3, 7));
		assertTrue(m_Hero.IsDoubleUpper());
		Tap(0, 0);
		assertEquals(HeroSprite.HeroStatus_HighJump, m_Hero.GetStatus());

		Wait(80);
		m_Hero.m_PositionX = 1050;
		Wait(10);
		assertTrue(m_Hero.IsNoDamage());
		assertEquals(TileSprite.Empty, Chip(17, 7));
	}

	@Test
	public void enemyTouchedHurtsAndLandedOnIsBeaten() {
		RunFrom(560);
		// Touching the enemy at column 10 with two carried heroes costs one, leaves the hero
		// no-damage and scores nothing.
		m_Hero.m_HeroAidNum = 2;
		Wait(20);
		assertTrue(m_Hero.IsNoDamage());
		assertEquals(1, m_Hero.m_HeroAidNum);
		assertEquals(0, m_Main.m_Score);

		// A jump from 2180 lands on the enemy at column 36: 100 points, the chip cleared and an
		// EnemyJump bounce.
		m_Hero.m_PositionX = 2180;
		Tap(0, 0);
		Wait(40);
		assertEquals(100, m_Main.m_Score);
		assertEquals(TileSprite.Empty, Chip(36, 7));
		assertEquals(HeroSprite.HeroStatus_EnemyJump, m_Hero.GetStatus());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void fallenHeroReachedIsRescuedAndFollows() {
		RunFrom(1750);
		Wait(60);
		AidHeroInfo[] heros = AidHeroInfo.GetAidHeros();
		assertEquals(1, heros.length);
		assertEquals("Alan", heros[0].m_Name);
		assertEquals(1, m_Hero.m_HeroAidNum);

		Bitmap bmp = Screen();
		// 568 and 320 are half of 1136x640 and turn the centre-based hero position into bitmap
		// pixels.
		int x = (int)m_Hero.GetPositionX() + 568 - 90 - 18, y = (int)m_Hero.GetPositionY() + 320 - 60;
		assertEquals(0xFFE6194B, bmp.getPixel(x, y));
	}

	@Test
	public void farEndTurnsTheHeroAndHomeOpensTheGoalResult() {
		RunFrom(1750);
		Wait(20);
		m_Hero.m_PositionX = 3000;
		Wait(20);
		// Pushed to 3000, the hero stops at the far end and then runs back with x falling.
		assertEquals(HeroSprite.HeroStatus_Stopping, m_Hero.GetStatus());
		Wait(60);
		float x = m_Hero.m_PositionX;
		Wait(10);
		assertEquals(HeroSprite.HeroStatus_Running, m_Hero.GetStatus());
		assertTrue(m_Hero.m_PositionX < x);

		m_Hero.m_PositionX = 130;
		Wait(80);
		assertNotNull(m_Main.m_Result);
		assertEquals(1, GameDatas.Get().m_AidTotalLevel);
		// Home gives the goal result: Alan's level 1 is added to the aid total, and the score is
		// 100 plus 100 per coin.
		assertEquals(100 + 100 * m_Main.m_CoinNum, GameDatas.Get().m_StageScore[0][0]);
		assertNull(m_Main.m_Manager.findTask("DebugWindowTask"));
	}
}
