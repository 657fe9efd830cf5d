/*
 * Plays stage 1 to its result window, either by a goal run or by a fall into a hole. Checks the
 * total, the saved scores, the post to the local RankingServer, stage opening, and the continue,
 * retry and stage select buttons.
 */
package jp.ne.belvalor.ikikaerehero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import android.app.AlertDialog;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import ranking.RankingServer;

public class ResultTest extends GameTestBase {
	void Reload() {
		GameDatas.Load(new File(m_Controller.get().getFilesDir(), "gamedata"));
	}

	//ランキングの応答を待つ
	void WaitNet() throws InterruptedException {
		Wait(2);
		WaitAccess();
		Wait(5);
	}

	//Alan を助けて端まで行き、家に帰る
	void GoalRun() throws InterruptedException {
		Tap(0, 0);
		// Moving the hero to 1750, then 3000, then 130 takes it past Alan, to the far end and back
		// home, as in StageTest.
		m_Main.m_Hero.m_PositionX = 1750;
		Wait(20);
		m_Main.m_Hero.m_PositionX = 3000;
		Wait(80);
		m_Main.m_Hero.m_PositionX = 130;
		Wait(80);
		assertNotNull(m_Main.m_Result);
		WaitNet();
	}

	void DeadRun() throws InterruptedException {
		Tap(0, 0);
		// 780 runs the hero into the hole at columns 13-14.
		m_Main.m_Hero.m_PositionX = 780;
		Wait(100);
		assertNotNull(m_Main.m_Result);
		WaitNet();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void goalTotalIsRankedInOrderSavedAndPostedAndTheUniqueIsSetOnce() throws Exception {
		// With 500 and 50 already stored, the new total ranks between them, so the saved list
		// becomes 500, total, 50.
		GameDatas.Get().m_StageScore[0] = new int[]{ 500, 50, 0, 0, 0, 0, 0, 0, 0, 0 };
		GoalRun();
		int total = 100 + 100 * m_Main.m_CoinNum;
		int distance = m_Main.m_Distance;
		RankingServer.Entry posted = m_Ranking.m_Scores.get(m_Ranking.m_Scores.size() - 1);
		assertEquals(total, posted.score);
		assertEquals("Player", posted.name);
		int unique = GameDatas.Get().m_UserUnique;
		// The first post yields a nonzero unique; the save keeps it and the second post reuses it.
		assertNotEquals(0, unique);
		assertEquals(posted.unique, unique);

		Reload();
		assertEquals(500, GameDatas.Get().m_StageScore[0][0]);
		assertEquals(total, GameDatas.Get().m_StageScore[0][1]);
		assertEquals(50, GameDatas.Get().m_StageScore[0][2]);
		assertEquals(distance, GameDatas.Get().m_StageDist[0]);
		assertEquals(unique, GameDatas.Get().m_UserUnique);

		// This tap retries the stage, as retryAndStageSelectStartTheStageAsked shows.
		Tap(272, 197);
		Wait(5);
		m_Main.m_Score = 123456789;
		GoalRun();
		//9桁目の「1」まで表示される
		assertEquals(0xFFFFFF00, Screen().getPixel(218, 432));
		assertEquals(unique, GameDatas.Get().m_UserUnique);
		assertEquals(unique, m_Ranking.m_Scores.get(m_Ranking.m_Scores.size() - 1).unique);
	}

	@Test
	public void aidLevelTotalPastAThresholdOpensTheStageAfterTheDialog() throws Exception {
		// One below the threshold: rescuing Alan adds 1, so the goal crosses the threshold and
		// opens stage bit 1, which makes 3.
		GameDatas.Get().m_AidTotalLevel = ApliMain.StageOpenValue[1] - 1;
		GoalRun();
		assertEquals(3, GameDatas.Get().m_OpenStage);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		ResultWindow result = m_Main.m_Result;
		Tap(272, 197);
		// While the dialog shows, the retry tap is ignored.
		assertEquals(result, m_Main.m_Result);

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Wait(5);
		Tap(272, 197);
		Wait(2);
		assertNull(m_Main.m_Result);
	}

	@Test
	public void continueNeedsOneAndRunsOnFromTheLastGround() throws Exception {
		DeadRun();
		ResultWindow result = m_Main.m_Result;
		// With no continue items the tap does nothing. After item 3 is set to level 2, the tap
		// resumes the run before the hole and the saved level drops to 1.
		Tap(-256, 197);
		Wait(2);
		assertEquals(result, m_Main.m_Result);

		GameDatas.Get().m_ItemLevel[3] = 2;
		Tap(-256, 197);
		Wait(2);
		assertNull(m_Main.m_Result);
		assertEquals(HeroSprite.HeroStatus_Running, m_Main.m_Hero.GetStatus());
		assertTrue(m_Main.m_Hero.m_PositionX < 840);
		Reload();
		assertEquals(1, GameDatas.Get().m_ItemLevel[3]);
	}

	@Test
	public void retryAndStageSelectStartTheStageAsked() throws Exception {
		DeadRun();
		Tap(272, 197);
		Wait(2);
		assertNull(m_Main.m_Result);
		assertEquals(0, m_Main.m_StageNo);
		assertEquals(HeroSprite.HeroStatus_Idle, m_Main.m_Hero.GetStatus());

		// With bits 0 and 2 open, item 1 of the stage list starts stage 2.
		GameDatas.Get().m_OpenStage = 0x5;
		DeadRun();
		Tap(16, 197);
		Wait(2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Wait(2);
		assertEquals(2, m_Main.m_StageNo);
		assertEquals(HeroSprite.HeroStatus_Idle, m_Main.m_Hero.GetStatus());
	}

	@Test
	public void newSaveDataOpensStageOneAndNumbersAreFormatted() {
		assertEquals(1, GameDatas.Get().m_OpenStage);
		assertEquals(0, ApliMain.StageOpenValue[0]);
		assertEquals("1,234,567", ApliMain.GetNumberString9(1234567));
		// Values past nine digits are clamped to 999,999,999.
		assertEquals("999,999,999", ApliMain.GetNumberString9(1000000000));
		assertEquals("0042", ApliMain.GetNumberString4(42));
	}
}
