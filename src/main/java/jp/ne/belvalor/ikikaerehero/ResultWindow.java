/*
 * Builds and drives the end-of-stage result window as a task run by the library's manager.
 * TaskStart prepares storage and finds the ApliMain task. The first Run call lays out every sprite
 * and text from ApliMain's run values (distance, score, coins, stage), adding the aid heroes when
 * SetGoal was called beforehand. That same first step folds the result into GameDatas (aid level
 * total, per-stage top-ten scores, best distance), saves, and posts the score over HTTP. Later Run
 * calls wait for the reply, announce newly unlocked stages one dialog at a time, and poll the
 * buttons until a choice is accepted and left in m_ButtonResult; TaskEnd releases everything the
 * window created.
 */
package jp.ne.belvalor.ikikaerehero;

import jp.ne.belvalor.library.ButtonSprite;
import jp.ne.belvalor.library.IApliManager;
import jp.ne.belvalor.library.NinePatchSprite;
import jp.ne.belvalor.library.Sprite;
import jp.ne.belvalor.library.TaskElement;
import jp.ne.belvalor.library.TextSprite;
import jp.ne.belvalor.library.TextureInfo;

/**
 * Result screen task in which m_Step selects the phase Run handles: 0 builds and records, 1 awaits
 * the server reply, 2 and 3 handle unlock dialogs, and 5 polls the buttons. After a button is
 * accepted m_Step is 6, which no case handles, so Run then does nothing.
 */
public class ResultWindow extends TaskElement
{
	/**
	 * タスクレベル
	 */
	private final static int Priority = 100;


	/**
	 * スプライト番号
	 */
	enum SprtNo
	{
		/**
		 * Each value is the m_Sprites slot its sprite is stored in, and ClearSprite releases every
		 * non-null slot.
		 */
		BackMask(0),				// 背景マスク

		TitleResult(1),				// リザルトタイトル
		TitleHero(2),				// ヒーロータイトル

		Frame_Distance(3),			// 距離フレーム
		Frame_Score(4),				// スコアフレーム
		Frame_Aid(5),				// アシストフレーム
		Frame_Gold(6),				// ゴールドフレーム
		Frame_Level(7),				// 進化段階フレーム
		Frame_TotalScore(8),		// トータルスコアフレーム
		/**
		 * The eleven total-score slots 9 to 19 are filled by one loop and addressed as
		 * TotalScore_Num01 + i, so they must stay consecutive; i = 0 is the rightmost character.
		 */
		TotalScore_Num01(9),		// トータルスコア数字
		TotalScore_Num02(10),		// トータルスコア数字
		TotalScore_Num03(11),		// トータルスコア数字
		TotalScore_Num04(12),		// トータルスコア数字
		TotalScore_Num05(13),		// トータルスコア数字
		TotalScore_Num06(14),		// トータルスコア数字
		TotalScore_Num07(15),		// トータルスコア数字
		TotalScore_Num08(16),		// トータルスコア数字
		TotalScore_Num09(17),		// トータルスコア数字
		TotalScore_Num10(18),		// トータルスコア数字
		TotalScore_Num11(19),		// トータルスコア数字

		NewMark_Dist(20),			// new距離マーク
		NewMark_Score(21),			// newスコアマーク

		ButtonContinue(22),			// ボタン・コンティニュー
		ButtonStageSelect(23),		// ボタン・ステージセレクト
		ButtonRetry(24),			// ボタン・リトライ

		/**
		 * Face-icon slots 25 to 29 and level-icon slots 30 to 34 are likewise indexed as base + i
		 * for the first five aid heroes.
		 */
		AidHero_Icon1(25),			// 助っ人ヒーローアイコン
		AidHero_Icon2(26),			// 助っ人ヒーローアイコン
		AidHero_Icon3(27),			// 助っ人ヒーローアイコン
		AidHero_Icon4(28),			// 助っ人ヒーローアイコン
		AidHero_Icon5(29),			// 助っ人ヒーローアイコン

		AidHero_LvIcon1(30),		// 助っ人ヒーローレベルアイコン
		AidHero_LvIcon2(31),		// 助っ人ヒーローレベルアイコン
		AidHero_LvIcon3(32),		// 助っ人ヒーローレベルアイコン
		AidHero_LvIcon4(33),		// 助っ人ヒーローレベルアイコン
		AidHero_LvIcon5(34),		// 助っ人ヒーローレベルアイコン

		ContinueNum1(35),			// コンティニュー数字1
		ContinueNum2(36),			// コンティニュー数字2


		/**
		 * SprtMax sizes m_Sprites to 50 slots, so any new index must stay below it.
		 */
		SprtMax(50);

		
		private int intValue;
		SprtNo(int anIntValue)
		{
			intValue = anIntValue;
		}
		public int ToInt()
		{
			return intValue;
		}
	}


	/**
	 * スプライト
	 */
	private Sprite[] m_Sprites;

	/**
	 * Pressed button index accepted by step 5, or -1 while no choice has been accepted; public so
	 * it can be read from outside the class.
	 */
	public int m_ButtonResult;

	private ApliMain m_MainTask;
	/**
	 * Set by SetGoal and never cleared here. Step 0 reads it to build the hero list and the
	 * continue button, and step 5 reads it to refuse continuing.
	 */
	private boolean					m_IsGoal;

	/**
	 * Button group in which slot 0 is continue, 1 is stage select and 2 is retry, all assigned in
	 * step 0.
	 */
	private ButtonSprite			m_Button;

	/**
	 * テキスト
	 */
	private TextSprite[]	 m_TextSprites;

	/**
	 * フレーム
	 */
	private NinePatchSprite m_Frame1;			// フレーム1

	/**
	 * ハイスコアフレーム
	 */
	private NinePatchSprite m_HiScoreFrame;			// ハイスコアフレーム

	/**
	 * 現在のステップ
	 */
	private int						m_Step;


	/**
	 * 初期化処理
	 */
	public void TaskStart()
	{
		m_Step = 0;

		m_Sprites = new Sprite[SprtNo.SprtMax.ToInt()];
		// Text slots 0 to 4 hold the five row values, and slots 10 to 19 hold the level and name
		// texts of up to five heroes; slots 5 to 9 stay empty.
		m_TextSprites = new TextSprite[20];
		// ApliMain must already be registered under this name, because every step reads textures
		// and run results through it.
		m_MainTask = (ApliMain)m_Manager.findTask("ApliMain");


		m_Button = new ButtonSprite();
		m_Button.SetManager( m_Manager );

		m_ButtonResult = -1;
	}


	/**
	 * 終了処理
	 */
	public boolean TaskEnd()
	{
		// ClearSprite nulls each slot as it releases it, so nothing is released twice.
		ClearSprite();
		return true;
	}


	/**
	 * プライオリティ取得
	 */
	public int GetTaskLevel()
	{
		return Priority;
	}


	/**
	 * 実行判定
	 */
	public boolean IsRunnable()
	{
		return true;
	}


	/**
	 * 処理実行
	 */
	public void Run()
	{
		// Only the low byte of m_Step picks the case. Values without a case (4, and 6 once a
		// button is accepted) make Run a no-op.
		switch( m_Step & 0x00ff )
		{
		case 0:
			{
				{
					// Column and row anchors: x1 and x2 are the left and right column centres, y1
					// is the top row and y2 is the button row. Every position below is an offset
					// from these.
					float x1 = -200.0f;
					float x2 = 210.0f;

					float y1 = -254.0f;
					float y2 = 197.0f;

					int i;
					float x, y;
					TextureInfo.TexInfo rc1;
					TextureInfo.TexInfo rc2;

					rc1 = m_MainTask.m_TexInfo.GetRect( "game/window" );
					// The 848 by 576 nine-patch frame is built from the 96 by 96 window texture.
					// It is kept only in m_Frame1, not in m_Sprites, so ClearSprite releases it
					// separately.
					m_Frame1 = new NinePatchSprite();
					m_Frame1.SetManager( m_Manager );
					m_Frame1.SetBaseSize( 96, 96 );
					m_Frame1.SetPriority( 1000 );
					m_Frame1.SetTexturePage( 2 );
					m_Frame1.SetTexturePosition( rc1.x, rc1.y );
					m_Frame1.SetSize( 848, 288*2 );
					m_Frame1.SetPosition( 0, -16 );
					m_Frame1.SetDispFlag( 0 );

					// Reserves four button entries; indices 0 to 2 are filled below with Set.
					m_Button.Alloc( 4 );


					// フェード用スプライト-----------------------------
					Sprite fadeSprite = new Sprite();
					fadeSprite.SetDispFlag( 0 );
					// Untextured full-screen sprite (page -1) at priority 999, the lowest number
					// used by this window.
					fadeSprite.Set( 999, 0, 0, IApliManager.ScreenWidth, IApliManager.ScreenHeight, 0, 0, 0x80000000 );
					fadeSprite.SetMiddlePosition( IApliManager.ScreenWidth/2, IApliManager.ScreenHeight/2 );
					fadeSprite.SetTexturePage( -1 );
					m_Manager.add( fadeSprite );
					m_Sprites[SprtNo.BackMask.ToInt()] = fadeSprite;


					// リザルトタイトル-----------------------------
					rc1 = m_MainTask.m_TexInfo.GetRect( "game/win_result" );
					x = x1;
					y = y1;
					Sprite sprt = new Sprite();
					sprt.SetDispFlag( 0 );
					sprt.Set( 1010, x, y, rc1.w, rc1.h, rc1.x, rc1.y, -1 );
					sprt.SetMiddlePosition( rc1.w>>1, rc1.h>>1 );
					sprt.SetTexturePage( 2 );
					m_Manager.add( sprt );
					m_Sprites[SprtNo.TitleResult.ToInt()] = sprt;


					// 距離-----------------------------
					rc1 = m_MainTask.m_TexInfo.GetRect( "game/img_scorebg001" );
					x = x1;
					// Rows step down from the title by 48 pixels (y1+58, 106, 154, 202), and the
					// level row sits at y1+258. Each value text is placed 100 right of and 14
					// above its row centre.
					y = y1 + 58;
					sprt = new Sprite();
					sprt.SetDispFlag( 0 );
					sprt.Set( 1020, x, y, rc1.w, rc1.h, rc1.x, rc1.y, -1 );
					sprt.SetMiddlePosition( rc1.w>>1, rc1.h>>1 );
					sprt.SetTexturePage( 2 );
					m_Manager.add( sprt );
					m_Sprites[SprtNo.Frame_Distance.ToInt()] = sprt;
					{
						TextSprite text = new TextSprite();
						text.SetPriority( 1030 );
						text.SetPosition( x+100, y-14 );
						text.SetColor( 0xffffffff );
						text.SetText( ApliMain.GetNumberString9(m_MainTask.m_Distance), 1.0f, 1.1f, 1.0f, 0, false );
						text.SetAlignment( 2 );
						m_TextSprites[0] = text;
					}
					rc1 = m_MainTask.m_TexInfo.GetRect( "game/icon_new" );
					x = x1-120;
					y = y1 + 40;
					sprt = new Sprite();
					// NEW marks start with flag 1 and switch to 0 only when step 0 below finds a
					// new best distance or top score.
					sprt.SetDispFlag( 1 );
					sprt.Set( 1032, x, y, rc1.w, rc1.h, rc1.x, rc1.y, -1 );
					sprt.SetMiddlePosition( rc1.w>>1, rc1.h>>1 );
					sprt.SetTexturePage( 2 );
					m_Manager.add( sprt );
					m_Sprites[SprtNo.NewMark_Dist.ToInt()] = sprt;


					// スコア-----------------------------
					rc1 = m_MainTask.m_TexInfo.GetRect( "game/img_scorebg002" );
					x = x1;
					y = y1 + 106;
					sprt = new Sprite();
					sprt.SetDispFlag( 0 );
					sprt.Set( 1020, x, y, rc1.w, rc1.h, rc1.x, rc1.y, -1 );
					sprt.SetMiddlePosition( rc1.w>>1, rc1.h>>1 );
					sprt.SetTexturePage( 2 );
					m_Manager.add( sprt );
					m_Sprites[SprtNo.Frame_Score.ToInt()] = sprt;
					{
						TextSprite text = new TextSprite();
						text.SetPriority( 1030 );
						text.SetPosition( x+100, y-14 );
						text.SetColor( 0xffffffff );
						text.SetText( ApliMain.GetNumberString9(m_MainTask.m_Score), 1.0f, 1.1f, 1.0f, 0, false );
						text.SetAlignment( 2 );
						m_TextSprites[1] = text;
					}
					rc1 = m_MainTask.m_TexInfo.GetRect( "game/icon_new" );
					x = x1-120;
					y = y1 + 87;
					sprt = new Sprite();
					sprt.SetDispFlag( 1 );
					sprt.Set( 1032, x, y, rc1.w, rc1.h, rc1.x, rc1.y, -1 );
					sprt.SetMiddlePosition( rc1.w>>1, rc1.h>>1 );
					sprt.SetTexturePage( 2 );
					m_Manager.add( sprt );
					m_Sprites[SprtNo.NewMark_Score.ToInt()] = sprt;


					// アシスト-----------------------------
					rc1 = m_MainTask.m_TexInfo.GetRect( "game/img_scorebg003" );
					x = x1;
					y = y1 + 154;
					sprt = new Sprite();
					sprt.SetDispFlag( 0 );
					sprt.Set( 1020, x, y, rc1.w, rc1.h, rc1.x, rc1.y, -1 );
					sprt.SetMiddlePosition( rc1.w>>1, rc1.h>>1 );
					sprt.SetTexturePage( 2 );
					m_Manager.add( sprt );
					m_Sprites[SprtNo.Frame_Aid.ToInt()] = sprt;
					{
						TextSprite text = new TextSprite();
						text.SetPriority( 1030 );
						text.SetPosition( x+100, y-14 );
						text.SetColor( 0xffffffff );
						// The aid count text is created empty here and is filled after the hero
						// loop, once aidNum is known.
						m_TextSprites[2] = text;
					}


					// ゴールド-----------------------------
					rc1 = m_MainTask.m_TexInfo.GetRect( "game/img_scorebg004" );
					x = x1;
					y = y1 + 202;
					sprt = new Sprite();
					sprt.SetDispFlag( 0 );
					sprt.Set( 1020, x, y, rc1.w, rc1.h, rc1.x, rc1.y, -1 );
					sprt.SetMiddlePosition( rc1.w>>1, rc1.h>>1 );
					sprt.SetTexturePage( 2 );
					m_Manager.add( sprt );
					m_Sprites[SprtNo.Frame_Gold.ToInt()] = sprt;
					{
						TextSprite text = new TextSprite();
						text.SetPriority( 1030 );
						text.SetPosition( x+100, y-14 );
						text.SetColor( 0xffffffff );
						text.SetText( ApliMain.GetNumberString9(m_MainTask.m_CoinValue), 1.0f, 1.1f, 1.0f, 0, false );
						text.SetAlignment( 2 );
						m_TextSprites[3] = text;
					}


					// 進化段階-----------------------------
					rc1 = m_MainTask.m_TexInfo.GetRect( "game/img_scorebg005" );
					x = x1;
					y = y1 + 258;
					sprt = new Sprite();
					sprt.SetDispFlag( 0 );
					sprt.Set( 1020, x, y, rc1.w, rc1.h, rc1.x, rc1.y, -1 );
					sprt.SetMiddlePosition( rc1.w>>1, rc1.h>>1 );
					sprt.SetTexturePage( 2 );
					m_Manager.add( sprt );
					m_Sprites[SprtNo.Frame_Level.ToInt()] = sprt;
					{
						TextSprite text = new TextSprite();
						text.SetPriority( 1030 );
						text.SetPosition( x-55, y-4 );
						text.SetColor( 0xffffffff );
						// The level-total text sits left of its row and is filled after the hero
						// loop has added this run's levels.
						m_TextSprites[4] = text;
					}

					// トータルスコアラベル-----------------------------
					rc1 = m_MainTask.m_TexInfo.GetRect( "game/img_f_fsco" );
					x = x1;
					y = y2 - 133;
					sprt = new Sprite();
					sprt.SetDispFlag( 0 );
					sprt.Set( 1020, x, y, rc1.w, rc1.h, rc1.x, rc1.y, -1 );
					sprt.SetMiddlePosition( rc1.w>>1, rc1.h>>1 );
					sprt.SetTexturePage( 2 );
					m_Manager.add( sprt );
					m_Sprites[SprtNo.Frame_TotalScore.ToInt()] = sprt;


					// トータルスコア-----------------------------
					rc1 = m_MainTask.m_TexInfo.GetRect( "game/emo2_0" );
					// Eleven characters step 30 pixels left from x1+150, so index 0 is the
					// rightmost; SetNumber later picks each one's texture.
					for( i=0; i<11; i++ )
					{
						sprt = new Sprite();
						sprt.SetDispFlag( 0 );
						sprt.Set( 1030, x1+150 - i*30, y2-85, rc1.w, rc1.h, rc1.x, rc1.y, -1 );
						sprt.SetMiddlePosition( rc1.w>>1, rc1.h>>1 );
						sprt.SetTexturePage( 2 );
						m_Manager.add( sprt );
						m_Sprites[SprtNo.TotalScore_Num01.ToInt() + i] = sprt;
					}

					// ボタン・ステージセレクト-----------------------------
					rc1 = m_MainTask.m_TexInfo.GetRect( "game/btn_stsekect" );
					rc2 = m_MainTask.m_TexInfo.GetRect( "game/btn_stsekect_d" );
					sprt = new Sprite();
					sprt.SetDispFlag( 0 );
					sprt.Set( 1010, x2-194, y2, rc1.w, rc1.h, rc1.x, rc1.y, -1 );
					sprt.SetMiddlePosition( rc1.w>>1, rc1.h>>1 );
					sprt.SetTexturePage( 2 );
					m_Manager.add( sprt );
					m_Sprites[SprtNo.ButtonStageSelect.ToInt()] = sprt;
					// Button 1 uses rc1 for the normal image and rc2 for the pressed one.
					m_Button.Set( 1, sprt, rc1.x, rc1.y, rc2.x, rc2.y );

					// ボタン・リトライ-----------------------------
					rc1 = m_MainTask.m_TexInfo.GetRect( "game/btn_retry" );
					rc2 = m_MainTask.m_TexInfo.GetRect( "game/btn_retry_d" );
					sprt = new Sprite();
					sprt.SetDispFlag( 0 );
					sprt.Set( 1010, x2+62, y2, rc1.w, rc1.h, rc1.x, rc1.y, -1 );
					sprt.SetMiddlePosition( rc1.w>>1, rc1.h>>1 );
					sprt.SetTexturePage( 2 );
					m_Manager.add( sprt );
					m_Sprites[SprtNo.ButtonRetry.ToInt()] = sprt;
					m_Button.Set( 2, sprt, rc1.x, rc1.y, rc2.x, rc2.y );


					// 助っ人-----------------------------
					rc1 = m_MainTask.m_TexInfo.GetRect( "game/win_heroes" );
					x = x2;
					y = y1;
					sprt = new Sprite();
					sprt.SetDispFlag( 0 );
					sprt.Set( 1010, x, y, rc1.w, rc1.h, rc1.x, rc1.y, -1 );
					sprt.SetMiddlePosition( rc1.w>>1, rc1.h>>1 );
					sprt.SetTexturePage( 2 );
					m_Manager.add( sprt );
					m_Sprites[SprtNo.TitleHero.ToInt()] = sprt;


					AidHeroInfo[] aidHeros = null;
					int aidNum = 0;
					// The total starts as score plus 100 per coin, and with a goal 100 per aid
					// hero level is added. For example, score 5000, 12 coins and heroes at levels
					// 3 and 4 give 5000 + 1200 + 700 = 6900.
					int totalScore = m_MainTask.m_Score + (100 * m_MainTask.m_CoinNum);

					if( m_IsGoal )
					{
						// Every aid hero counts toward the score, aidNum and the level total, but
						// only the first five get icons and text.
						aidHeros = AidHeroInfo.GetAidHeros();
						aidNum = aidHeros.length;

						rc2 = m_MainTask.m_TexInfo.GetRect( "game/hero_lv" );

						for( i=0; i<aidNum; i++ )
						{
							AidHeroInfo hero = aidHeros[i];
							totalScore += (100 * hero.m_Level);

							GameDatas.Get().m_AidTotalLevel += hero.m_Level;
							// The running total is clamped after each addition, so it never
							// exceeds 9999 however many heroes are added.
							GameDatas.Get().m_AidTotalLevel = (GameDatas.Get().m_AidTotalLevel > 9999) ? 9999 : GameDatas.Get().m_AidTotalLevel;

							if( i < 5 )
							{
								// アイコン-----------------------------
								rc1 = m_MainTask.m_TexInfo.GetRect( "game/icon_hero00"+hero.m_FaceType );
								x = x2;
								// Hero rows are 70 pixels apart starting at y1+74, and the level
								// icon sits 248 pixels right of the face icon.
								y = y1 + 74 + i*70;
								sprt = new Sprite();
								sprt.SetDispFlag( 0 );
								sprt.Set( 1020, x-138, y, rc1.w, rc1.h, rc1.x, rc1.y, -1 );
								sprt.SetMiddlePosition( rc1.w>>1, rc1.h>>1 );
								sprt.SetTexturePage( 2 );
								m_Manager.add( sprt );
								m_Sprites[SprtNo.AidHero_Icon1.ToInt() + i] = sprt;


								// アイコン(lv)-----------------------------
								sprt = new Sprite();
								sprt.SetDispFlag( 0 );
								sprt.Set( 1020, x+110, y, rc2.w, rc2.h, rc2.x, rc2.y, -1 );
								sprt.SetMiddlePosition( rc2.w>>1, rc2.h>>1 );
								sprt.SetTexturePage( 2 );
								m_Manager.add( sprt );
								m_Sprites[SprtNo.AidHero_LvIcon1.ToInt() + i] = sprt;


								// レベル-----------------------------
								{
									TextSprite text = new TextSprite();
									text.SetPriority( 1030 );
									text.SetPosition( x+160, y-16 );
									text.SetColor( 0xff000000 );
									text.SetText( String.valueOf(hero.m_Level), 1.0f, 1.2f, 0.9f, 0, false );
									text.SetAlignment( 2 );
									m_TextSprites[10+i] = text;
								}

								// ヒーロー名-----------------------------
								{
									TextSprite text = new TextSprite();
									text.SetPriority( 1030 );
									text.SetPosition( x-80, y-16 );
									text.SetColor( 0xff000000 );
									text.SetText( hero.m_Name, 1.2f, 1.2f, 1.0f, 0, false );
									m_TextSprites[15+i] = text;
								}
							}
						}
						// After a goal continuing is refused, so the continue button's normal and
						// pressed images are the same texture.
						rc1 = m_MainTask.m_TexInfo.GetRect( "game/btn_conts_h" );		// コンティニュー不可を前提に
						rc2 = m_MainTask.m_TexInfo.GetRect( "game/btn_conts_h" );
					}
					else
					{
						// ステージ失敗
						if( GameDatas.Get().m_ItemLevel[3] == 0 )
						{
							rc1 = m_MainTask.m_TexInfo.GetRect( "game/btn_conts_h" );		// コンティニュー不可を前提に
							rc2 = m_MainTask.m_TexInfo.GetRect( "game/btn_conts_h" );
						}
						else
						{
							// After a failure with a nonzero m_ItemLevel[3], the continue button
							// gets separate normal and pressed images.
							rc1 = m_MainTask.m_TexInfo.GetRect( "game/btn_conts" );
							rc2 = m_MainTask.m_TexInfo.GetRect( "game/btn_conts_d" );
						}
					}

					// ボタン・コンティニュー-----------------------------
					sprt = new Sprite();
					sprt.SetDispFlag( 0 );
					sprt.Set( 1010, x1-56, y2, rc1.w, rc1.h, rc1.x, rc1.y, -1 );
					sprt.SetMiddlePosition( rc1.w>>1, rc1.h>>1 );
					sprt.SetTexturePage( 2 );
					m_Manager.add( sprt );
					m_Sprites[SprtNo.ButtonContinue.ToInt()] = sprt;
					// Button 0 is continue; step 5 decides whether a press on it is accepted.
					m_Button.Set( 0, sprt, rc1.x, rc1.y, rc2.x, rc2.y );

					// コンティニュー数字-----------------------------
					// １０の位
					int keta = GameDatas.Get().m_ItemLevel[3];
					rc1 = m_MainTask.m_TexInfo.GetRect( "game/emo1_"+(keta/10) );
					sprt = new Sprite();
					sprt.SetDispFlag( 0 );
					// Priority 1011 is one above the continue button's 1010, and the digits sit at
					// the button's left side.
					sprt.Set( 1011, x1-100, y2+7, rc1.w, rc1.h, rc1.x, rc1.y, -1 );
					sprt.SetMiddlePosition( rc1.w>>1, rc1.h>>1 );
					sprt.SetTexturePage( 2 );
					m_Manager.add( sprt );
					m_Sprites[SprtNo.ContinueNum1.ToInt()] = sprt;
					// １の位
					rc1 = m_MainTask.m_TexInfo.GetRect( "game/emo1_"+(keta%10) );
					sprt = new Sprite();
					sprt.SetDispFlag( 0 );
					sprt.Set( 1011, x1-84, y2+7, rc1.w, rc1.h, rc1.x, rc1.y, -1 );
					sprt.SetMiddlePosition( rc1.w>>1, rc1.h>>1 );
					sprt.SetTexturePage( 2 );
					m_Manager.add( sprt );
					m_Sprites[SprtNo.ContinueNum2.ToInt()] = sprt;





					// 助っ人の数-----------------------------
					{
						TextSprite text = m_TextSprites[2];
						text.SetText( ApliMain.GetNumberString9(aidNum), 1.0f, 1.1f, 0.9f, 0, false );
						text.SetAlignment( 2 );
					}

					// 助っ人レベルの合計-----------------------------
					{
						TextSprite text = m_TextSprites[4];

						int next = 0;
						// Finds the first of the six stage thresholds above the current level
						// total. If none is higher, next stays 0 and "----" is shown instead.
						for( i=0; i<6; i++ )
						{
							if( GameDatas.Get().m_AidTotalLevel < ApliMain.StageOpenValue[i] )
							{
								next = ApliMain.StageOpenValue[i];
								break;
							}
						}
						// The text is the level total, three spaces, then the next threshold, both
						// formatted by GetNumberString4.
						text.SetText( ApliMain.GetNumberString4(GameDatas.Get().m_AidTotalLevel)+"   "+(next>0 ? ApliMain.GetNumberString4(next) : "----")  , 1.0f, 1.1f, 1.0f, 0, false );
						text.SetAlignment( 0 );
					}


					// トータルスコア-----------------------------
					if( totalScore > 999999999 )
					{
						// Clamped to nine digits so it fits the nine digit positions of the
						// eleven-character display.
						totalScore = 999999999;
					}
					// allDisp true shows every position, leading zeros included.
					SetNumber( SprtNo.TotalScore_Num01.ToInt(), totalScore, 11, true );


					// The stage's ten scores stay in descending order through this insertion. The
					// total goes at the first entry it meets or beats, lower entries shift down
					// one, and the tenth drops out. For example, with 900, 800, 700 a total of 800
					// lands at index 1, ahead of the old 800, which moves to index 2.
					for( i=0; i<10; i++ )
					{
						if( totalScore >= GameDatas.Get().m_StageScore[m_MainTask.m_StageNo][i] )
						{
							for( int j=9; j>i; j-- )
							{
								GameDatas.Get().m_StageScore[m_MainTask.m_StageNo][j] = GameDatas.Get().m_StageScore[m_MainTask.m_StageNo][j-1];
							}

							GameDatas.Get().m_StageScore[m_MainTask.m_StageNo][i] = totalScore;

							// NEW appears only for a first-place result.
							if( i == 0 )
							{
								// new表示-----------------------------
								m_Sprites[SprtNo.NewMark_Score.ToInt()].SetDispFlag( 0 );
							}

							break;
						}
					}
					// An equal distance also counts as a record, so matching the best still shows
					// NEW.
					if( m_MainTask.m_Distance >= GameDatas.Get().m_StageDist[m_MainTask.m_StageNo] )
					{
						GameDatas.Get().m_StageDist[m_MainTask.m_StageNo] = m_MainTask.m_Distance;

						// new表示-----------------------------
						m_Sprites[SprtNo.NewMark_Dist.ToInt()].SetDispFlag( 0 );
					}
					// One save covers the level total, score table and best distance changed
					// above.
					GameDatas.Save();


					// ネット接続-----------------------------
					{
						String url = "http://ranking.example/cgi/server.php";
						// The stage is sent 1-based, and the name is sent as base64 of getBytes(),
						// which uses the platform default charset.
						String post = String.format( "mode=1&stage=%d&score=%d&unique=%d&name=%s",
												(m_MainTask.m_StageNo+1),
												totalScore,
												GameDatas.Get().m_UserUnique,
												IApliManager.base64Encode(GameDatas.Get().m_Name.getBytes()) );
						// Step 1 polls IsAccess until this request is no longer in progress.
						m_Manager.m_application.ReadHttp( url, null, post );
					}



					// Step 0 runs once; the next Run call moves on to waiting for the reply.
					m_Step++;
				}
			}
			break;

		case 1:
			// ネット接続完了待ち-----------------------------
			if( ! m_Manager.m_application.IsAccess() )
			{
				// Null data skips the update, but the step advances either way, so a request that
				// yields no data does not stall the window.
				byte[] data = m_Manager.m_application.GetAccessData();
				if( data != null )
				{
					String str = new String( data );
					// The reply is comma-separated, with "OK" first and an integer ID second. The
					// ID is stored only while none is assigned yet (0), so an existing ID is never
					// replaced.
					String[] param = str.split( "," );
					if( param[0].equals( "OK" ) )
					{
						// ユニークID更新
						if( GameDatas.Get().m_UserUnique == 0 )
						{
							GameDatas.Get().m_UserUnique = Integer.parseInt(param[1]);
							GameDatas.Save();
						}
					}
				}

				m_Step++;
			}
			break;

		case 2:
			{
				boolean isOpen = false;
				// Scans the six stage bits in order and handles only the first stage that is still
				// locked and whose threshold the level total reaches. It sets that bit and saves
				// before showing the dialog.
				for( int j=0; j<6; j++ )
				{
					if( (GameDatas.Get().m_OpenStage & (1<<j)) == 0 )
					{
						if( GameDatas.Get().m_AidTotalLevel >= ApliMain.StageOpenValue[j] )
						{
							GameDatas.Get().m_OpenStage |= (1<<j);
							GameDatas.Save();
							String title;
							String msg;
							// Index 5 gets the final-chapter message, while indices 0 to 4 name
							// stage j+1.
							if( j != 5 )
							{
								// 新ステージ開放
								title = "新ステージ解放";
								msg = "Stage"+(j+1)+"がオープンしました！";
							}
							else
							{
								// 新ストーリー開放
								title = "新ストーリー解放";
								msg = "最終章がオープンしました！";
							}
							IApliManager.showDialog( title,
											msg, 
											0, false);
							isOpen = true;
							break;
						}
					}
				}

				// With a dialog open, step 3 waits and then returns here, where the bit just set
				// makes the scan move on to the next unlock. When nothing more opens, button
				// polling starts at step 5.
				m_Step = isOpen ? 3 : 5;
			}
			break;

		case 3:
			// A result of 0 or more means the dialog has closed, and stepping back to 2 rescans
			// for further unlocks.
			if( IApliManager.getDialogResult() >= 0 )
			{
				m_Step--;
			}
			break;

		case 5:
			// ボタン処理-----------------------------
			m_Button.Run();
			// Only a value of 0 or more counts as a press.
			m_ButtonResult = m_Button.GetResult();
			if( m_ButtonResult >= 0 )
			{
				// Continue is accepted only after a failed stage with a nonzero m_ItemLevel[3];
				// otherwise the press is reset and polling continues. Stage select and retry are
				// always accepted.
				if( m_ButtonResult == 0 )
				{	// コンティニュー
					if( m_IsGoal )
					{
						// ゴールしている場合は不可能
						m_Button.ResetResult();
						m_ButtonResult = -1;
					}
					else
					{
						// ステージ失敗
						if( GameDatas.Get().m_ItemLevel[3] == 0 )
						{
							m_Button.ResetResult();
							m_ButtonResult = -1;
						}
						else
						{
							// An accepted press plays BGM 1 and moves m_Step to 6, leaving the
							// choice in m_ButtonResult.
							m_MainTask.BgmPlay( 1 );
							m_Step++;
						}
					}
				}
				else
				{
					m_MainTask.BgmPlay( 1 );
					m_Step++;
				}
			}
			break;

		}
	}


	/**
	 * ゴール
	 */
	public void SetGoal()
	{
		// Must be called before the first Run to affect the layout, the recorded score and the
		// continue rule.
		m_IsGoal = true;
	}


	/**
	 * スプライト解放
	 */
	private void ClearSprite()
	{
		int i;
		// Sprites added to the manager are released through it, while text and nine-patch sprites
		// use their own Release. TaskStart must have run first, since it allocates both arrays.
		for( i=0; i<m_Sprites.length; i++ )
		{
			if( m_Sprites[i] != null )
			{
				m_Manager.release( m_Sprites[i] );
				m_Sprites[i] = null;
			}
		}
		for( i=0; i<m_TextSprites.length; i++ )
		{
			if( m_TextSprites[i] != null )
			{
				m_TextSprites[i].Release();
				m_TextSprites[i] = null;
			}
		}
		if( m_Frame1 != null )
		{
			m_Frame1.Release();
			m_Frame1 = null;
		}
		if( m_HiScoreFrame != null )
		{
			m_HiScoreFrame.Release();
			m_HiScoreFrame = null;
		}
	}


	/**
	 * 数字の設定
	 */
	private void SetNumber( final int sprtNo, int val, int keta, boolean allDisp )
	{
		int i;
		// Writes keta characters from the right, consuming one decimal digit of val per non-glyph
		// position. For example, val 1234567 with keta 11 gives, from index 0 up,
		// 7,6,5,glyph,4,3,2,glyph,1,0,0; with allDisp false, indices 9 and 10 are hidden.
		for( i=0; i<keta; i++ )
		{
			TextureInfo.TexInfo rc;
			Sprite spr = m_Sprites[sprtNo+i];

			// Positions 3 and 7 take the fixed emo2_co texture and consume no digit. That texture
			// is hidden once the remaining value is 0, unless allDisp is set.
			if( i == 3 || i == 7 )
			{
				rc = m_MainTask.m_TexInfo.GetRect( "game/emo2_co" );
				spr.SetDispFlag( (val != 0 || allDisp) ? 0 : 1 );
			}
			else
			{
				rc = m_MainTask.m_TexInfo.GetRect( "game/emo2_"+(val%10) );
				// A digit is hidden only when the remaining value is 0, it is not position 0 and
				// allDisp is false, so a value of 0 still shows one digit.
				spr.SetDispFlag( (val == 0 && i != 0 && !allDisp) ? 1 : 0 );
				val /= 10;
			}

			spr.SetTexturePosition( rc.x, rc.y );
		}
	}
}
