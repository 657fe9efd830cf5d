/*
 * Runs one stage of a side-scrolling run as a task. TaskStart loads the texture index, the shared
 * textures and the first stage, and StartStage rebuilds the tile map, the fallen-hero sprites and
 * the hero from raw text resources. Each frame, Run dispatches on m_Phase: idle waits for a tap,
 * run moves the hero to the far map edge and back home, stop turns the hero round or opens the
 * result, dead waits for the hero to drop off screen, and result reacts to the result window's
 * buttons. Move, TouchChips and UpdatePosition share the hero, map and aid-sprite state, and
 * UpdatePosition must follow every change of hero position so the scroll and the sprites stay in
 * step.
 */
package jp.ne.belvalor.ikikaerehero;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

import android.app.AlertDialog;
import android.content.res.AssetFileDescriptor;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.util.Log;

import jp.ne.belvalor.library.IApliManager;
import jp.ne.belvalor.library.Sprite;
import jp.ne.belvalor.library.SpriteAnimation;
import jp.ne.belvalor.library.TaskElement;
import jp.ne.belvalor.library.TextureInfo;
import jp.ne.belvalor.library.TileSprite;

/**
 * アプリのメインタスク。ステージを作り、ヒーローを走らせ、リザルトとデバッグ画面をつなぐ。
 */
public class ApliMain extends TaskElement {
	/**
	 * ステージ1〜5と最終章が開く助っ人レベル合計
	 */
	static public final int StageOpenValue[] = { 0, 5, 15, 30, 50, 80 };

	/**
	 * MapId and AidHeroId are indexed by stage number, so both need an entry for every number
	 * StartStage may be given; CharaId is indexed by m_HeroType.
	 */
	static private final int MapId[] = { R.raw.map101, R.raw.map201, R.raw.map301, R.raw.map401, R.raw.map501 };
	static private final int AidHeroId[] = { R.raw.aidhero_st1, R.raw.aidhero_st2, R.raw.aidhero_st3, R.raw.aidhero_st4, R.raw.aidhero_st5 };
	static private final int CharaId[] = { R.raw.chara1, R.raw.chara2, R.raw.chara3 };

	/**
	 * Map cells are ChipSize pixels square. Hero X is in map pixels, while hero Y is chosen so
	 * that row y's top is y * ChipSize - ScreenBottom; ScreenBottom is 320 here, so row 5's top is
	 * 0, the centre line of the virtual screen.
	 */
	static private final int ChipSize = 64;
	static private final int HeroHeight = 80;
	static private final int HeroHalfWidth = 24;
	static private final float ScreenBottom = IApliManager.ScreenHeight / 2;

	//レイヤー1のチップ
	static private final int Chip_Ground = 1;
	/**
	 * Chip numbers in map layer 1. IsSolid treats ground, both Boroita chips and both Wani chips
	 * as footing, and TouchChips reacts to coin, double, no-damage and enemy chips.
	 */
	static private final int Chip_Wani1 = 3;
	static private final int Chip_Wani2 = 4;
	static private final int Chip_Boroita1 = 5;
	static private final int Chip_Boroita2 = 6;
	static private final int Chip_Coin = 7;
	static private final int Chip_Double = 8;
	static private final int Chip_NoDamage = 9;
	static private final int Chip_Enemy = 10;

	/**
	 * Values of m_Phase. Phase_Select has no case in Run, so the task does nothing until the stage
	 * dialog calls StartStage.
	 */
	static private final int Phase_Idle = 0;
	static private final int Phase_Run = 1;
	static private final int Phase_Stop = 2;
	static private final int Phase_Dead = 3;
	static private final int Phase_Result = 4;
	static private final int Phase_Select = 5;
	static private final int Phase_Debug = 6;

	public TextureInfo m_TexInfo;
	public SpriteAnimation m_Animation;
	public TileSprite m_MapSprt;
	public int m_Distance;
	public int m_Score;
	public int m_CoinValue;
	public int m_CoinNum;
	public int m_StageNo;
	public boolean m_ForceNoDamage;
	public int m_HeroType;
	public boolean m_NetworkRecieve;
	public boolean m_IsPause;
	public HeroSprite m_Hero;
	public ResultWindow m_Result;

	private int m_Phase;
	/**
	 * m_Direction is +1 on the way out and -1 on the way home; m_RunLength adds up the pixels
	 * moved in both directions, and m_Distance is that total in whole chips.
	 */
	private float m_Direction;
	private float m_RunLength;
	private float m_StartX, m_EndX;
	/**
	 * Last footing position, used to respawn on continue and as the catch height while rescued
	 * heroes remain.
	 */
	private float m_LastGroundX, m_LastGroundY;
	private int m_AidType;
	private Sprite[] m_AidSprites;
	private MediaPlayer m_Bgm;

	public ApliMain() {
		SetTaskName("ApliMain");
	}

	@Override
	public void TaskStart() {
		// The texture index and the animation task must exist before any stage is built, and pages
		// 2 and 3 are loaded here once, while StartStage loads page 4 for the chosen hero.
		m_TexInfo = new TextureInfo(ReadLines(R.raw.tidx));
		m_Animation = new SpriteAnimation();
		m_Manager.add(m_Animation);
		VariableTask.Init(m_Manager);
		LoadTexture(2, R.raw.game);
		LoadTexture(3, R.raw.stage);
		StartStage(m_StageNo);
	}

	@Override
	public boolean TaskEnd() {
		BgmPlay(0);
		return true;
	}

	@Override
	public int GetTaskLevel() {
		return 50;
	}

	@Override
	public boolean IsRunnable() {
		return true;
	}

	/**
	 * Lines are read as UTF-8, trimmed, and blank ones dropped; on IOException the error is logged
	 * and whatever was read so far, possibly nothing, is returned.
	 */
	private String[] ReadLines(int id) {
		ArrayList<String> lines = new ArrayList<String>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(m_Manager.m_application.getResources().openRawResource(id), "UTF-8"))) {
			for (String line; (line = in.readLine()) != null; ) {
				if (!line.trim().isEmpty()) {
					lines.add(line.trim());
				}
			}
		} catch (IOException e) {
			Log.e("ApliMain", "raw " + id, e);
		}
		return lines.toArray(new String[0]);
	}

	private void LoadTexture(int page, int id) {
		// Replaces one slot of the manager's shared texture array; sprites pick their page by
		// index at draw time, so the change shows on the next draw.
		m_Manager.m_Textures[page] = BitmapFactory.decodeStream(m_Manager.m_application.getResources().openRawResource(id));
	}

	//ステージを最初から始める
	public void StartStage(int no) {
		// ClearStage runs first so that a restart releases the previous result window, hero, map
		// and aid sprites before new ones are added.
		ClearStage();
		m_StageNo = no;
		m_Distance = 0;
		m_Score = 0;
		m_CoinValue = 0;
		m_CoinNum = 0;
		m_RunLength = 0;
		m_Direction = 1;
		m_IsPause = false;
		VariableTask.SetPauseFlag(false);
		// The hero texture depends on m_HeroType, so a new m_HeroType takes effect on the next
		// StartStage.
		LoadTexture(4, CharaId[m_HeroType]);
		Log.d("ApliMain", "stage " + (no + 1) + " hero type " + m_HeroType);

		//マップ
		String[] rows = ReadLines(MapId[no]);
		// Width comes from the first row's comma count and height from the number of non-blank
		// rows; for example, three rows of "1,0,7" give a 3x3 map. Every cell goes through
		// Integer.parseInt, so a non-numeric cell throws.
		m_MapSprt = new TileSprite(2, rows[0].split(",").length, rows.length, ChipSize);
		for (int y = 0; y < rows.length; y++) {
			String[] chips = rows[y].split(",");
			for (int x = 0; x < chips.length; x++) {
				int chip = Integer.parseInt(chips[x].trim());
				m_MapSprt.SetMapChipNo(x, y, 1, chip, 0);
				//前の回の作業タスクに残った名前を外し、同じ場所の仕掛けがまた動くようにする
				String name = chip == Chip_Boroita1 ? "Boroita" + x + y : chip == Chip_Wani1 ? "Wani" + x + (y + 1) : null;
				// Names are built the same way StartWork builds them: a Boroita left cell uses its
				// own row, and a Wani left cell uses the row below, matching the cy + 1 that Move
				// passes. The loop renames every task still holding the name, not just the first
				// one found.
				for (TaskElement task; name != null && (task = m_Manager.findTask(name)) != null; ) {
					task.SetTaskName("");
				}
			}
		}
		// Priority 100 draws the map below the aid sprites, which are set to 200.
		m_MapSprt.SetPriority(100);
		m_MapSprt.SetTexturePage(3);
		m_Manager.add(m_MapSprt);

		//倒れたヒーロー
		String[] lines = ReadLines(AidHeroId[no]);
		AidHeroInfo.Initialize(lines.length);
		m_AidSprites = new Sprite[lines.length];
		for (int i = 0; i < lines.length; i++) {
			// Each aid-hero line needs seven comma-separated numeric fields except field 3, which
			// is the name; field 5 is the character type and also picks the texture rect, type 0
			// giving "game/cha_fellow001". Fewer fields throw.
			String[] p = lines[i].split(",");
			int chrType = Integer.parseInt(p[5].trim());
			AidHeroInfo.SetInfo(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim()),
					p[3].trim(), Integer.parseInt(p[4].trim()), chrType, Integer.parseInt(p[6].trim()));
			TextureInfo.TexInfo tex = m_TexInfo.GetRect("game/cha_fellow00" + (chrType + 1));
			Sprite sprt = new Sprite();
			// Colour -1 is 0xFFFFFFFF, which is opaque and untinted. The middle point is the
			// bottom centre, so the position given later is the feet.
			sprt.Set(200, 0, 0, tex.w, tex.h, tex.x, tex.y, -1);
			sprt.SetMiddlePosition(tex.w >> 1, tex.h);
			sprt.SetTexturePage(2);
			m_Manager.add(sprt);
			m_AidSprites[i] = sprt;
		}

		//ヒーローは2列目の地面の上から
		m_Hero = new HeroSprite();
		m_Manager.add(m_Hero);
		m_Hero.Initialize(this);
		m_Hero.SetForceNoDamage(m_ForceNoDamage);
		// The hero starts at the centre of column 1, which is 96 px. The loop scans column 1
		// downward for the first solid chip; ground at row 7 gives Y = 7 * 64 - 320 = 128. With no
		// solid chip, y ends at the map height.
		m_Hero.m_Speed = 6;
		m_StartX = ChipSize * 1.5f;
		// End X is the centre of the last column; a map 20 cells wide gives 19.5 * 64 = 1248.
		m_EndX = (m_MapSprt.GetWidth() - 0.5f) * ChipSize;
		int y = 0;
		while (y < m_MapSprt.GetHeight() && !IsSolid(GetChip(1, y))) {
			y++;
		}
		m_Hero.m_PositionX = m_StartX;
		m_Hero.m_PositionY = y * ChipSize - ScreenBottom;
		m_Hero.Action_Idle();
		m_Phase = Phase_Idle;
		UpdatePosition();
	}

	private void ClearStage() {
		if (m_Result != null) {
			m_Manager.release(m_Result);
			m_Result = null;
		}
		if (m_Hero != null) {
			m_Manager.release(m_Hero);
			m_Hero = null;
		}
		if (m_MapSprt != null) {
			m_MapSprt.Release();
		}
		if (m_AidSprites != null) {
			for (Sprite sprt : m_AidSprites) {
				sprt.Release();
			}
		}
	}

	private int GetChip(int x, int y) {
		return m_MapSprt.GetMapChipNo(x, y, 1);
	}

	private static boolean IsSolid(int chip) {
		return chip == Chip_Ground || chip == Chip_Boroita1 || chip == Chip_Boroita2 || chip == Chip_Wani1 || chip == Chip_Wani2;
	}

	@Override
	public void Run() {
		// Debug is checked before pause because OpenDebugWindow pauses first. Once the debug
		// window task is gone, StartStage restarts the stage and also clears the pause.
		if (m_Phase == Phase_Debug) {
			if (m_Manager.findTask("DebugWindowTask") == null) {
				StartStage(m_StageNo);
			}
			return;
		}
		if (m_IsPause) {
			return;
		}
		switch (m_Phase) {
		case Phase_Idle:
			// m_TouchTrigger is true only during the Step after ACTION_DOWN, because the manager
			// clears it once all tasks have run.
			if (m_Manager.m_TouchTrigger) {
				m_Hero.Action_Run();
				BgmPlay(1);
				m_Phase = Phase_Run;
				Log.d("ApliMain", "run");
			}
			break;
		case Phase_Run:
			if (m_Manager.m_TouchTrigger) {
				if (m_Hero.IsDoubleUpper()) {
					m_Hero.Action_HighJump();
				} else {
					m_Hero.Action_Jump();
				}
			}
			Move();
			break;
		case Phase_Stop:
			//止まるアニメーションが終わったら折り返すか、家ならリザルト
			if (m_Animation.FindAnimation(1) == null) {
				// On the way out, the hero is mirrored and runs home; on reaching home, the result
				// opens as a goal.
				if (m_Direction > 0) {
					m_Direction = -1;
					m_Hero.SetScale(-1, 1);
					m_Hero.Action_Run();
					m_Phase = Phase_Run;
				} else {
					OpenResult(true);
				}
			}
			UpdatePosition();
			break;
		case Phase_Dead:
			m_Hero.JumpProc();
			UpdatePosition();
			// The result opens once the drawn Y is more than HeroHeight past the screen bottom,
			// that is, beyond 320 + 80 = 400.
			if (m_Hero.m_PositionY + m_Hero.m_JumpOffset > ScreenBottom + HeroHeight) {
				OpenResult(false);
			}
			break;
		case Phase_Result:
			ResultProc();
			break;
		}
	}

	private void Move() {
		HeroSprite hero = m_Hero;
		// The step scales with elapsed sync counts, so late frames move farther; speed 6, bias 1,
		// 2 counts and direction -1 give -12 px. Clamping to the start and end means m_RunLength
		// counts only real movement.
		float dx = m_Direction * hero.m_Speed * hero.m_SpeedBias * m_Manager.getSyncCount();
		float x = Math.max(m_StartX, Math.min(m_EndX, hero.m_PositionX + dx));
		m_RunLength += Math.abs(x - hero.m_PositionX);
		m_Distance = (int)(m_RunLength / ChipSize);
		hero.m_PositionX = x;
		hero.JumpProc();

		int cx = (int)(x / ChipSize);
		// foot is the feet in map pixels from the map top, and cy is the row containing them.
		// floor keeps positions above the map on negative rows instead of rounding them to row 0.
		float foot = hero.m_PositionY + hero.m_JumpOffset + ScreenBottom;
		int cy = (int)Math.floor(foot / ChipSize);
		if (hero.GetStatus() == HeroSprite.HeroStatus_Running) {
			// While running, the chip under the feet is the support. A second-half chip (Boroita2
			// or Wani2) starts its work at the cell to the left, so both halves share one task
			// name.
			int chip = GetChip(cx, cy);
			if (IsSolid(chip)) {
				m_LastGroundX = cx * ChipSize + ChipSize / 2;
				m_LastGroundY = hero.m_PositionY;
				if (chip == Chip_Boroita1 || chip == Chip_Boroita2) {
					StartWork("Boroita", chip == Chip_Boroita1 ? cx : cx - 1, cy);
				} else if (chip == Chip_Wani1 || chip == Chip_Wani2) {
					StartWork("Wani", chip == Chip_Wani1 ? cx : cx - 1, cy + 1);
				}
			} else if (!hero.IsFallAid()) {
				// On losing footing with no fall aid active, one rescued hero is spent to keep the
				// hero running; with none left, the hero falls.
				if (hero.m_HeroAidNum > 0) {
					hero.m_HeroAidNum--;
					hero.SetFallAidTimer();
					hero.DispKanoke(hero.m_HeroAidNum > 0, m_AidType);
				} else {
					hero.Action_FreeFall();
				}
			}
		} else if (hero.IsJumpFalling()) {
			// Landing needs a solid chip at the feet and a non-solid one above it, so a hero
			// inside a wall does not snap. Y then snaps to the row top; cy 7 gives 128.
			if (IsSolid(GetChip(cx, cy)) && !IsSolid(GetChip(cx, cy - 1))) {
				hero.m_PositionY = cy * ChipSize - ScreenBottom;
				hero.Action_Run();
			} else if (hero.m_HeroAidNum > 0 && hero.m_PositionY + hero.m_JumpOffset >= m_LastGroundY) {
				// While rescued heroes remain, a falling hero is caught at the last ground height
				// instead of falling further.
				hero.m_PositionY = m_LastGroundY;
				hero.Action_Run();
			} else if (foot > ScreenBottom * 2 + HeroHeight) {
				// Death comes once the feet pass 2 * ScreenBottom + HeroHeight = 720 map pixels.
				hero.Action_Dead();
				m_Phase = Phase_Dead;
				Log.d("ApliMain", "dead at x " + (int)x);
			}
		} else if (IsSolid(GetChip(cx, (int)Math.floor((foot - HeroHeight) / ChipSize)))) {
			// When neither running nor falling, a solid chip at head height forces the jump down.
			hero.ForceJumpDown();
		}

		// foot is recomputed because landing may have moved Y. The body box is 48 px wide and 80
		// tall, and the -1 stops an edge that exactly touches the next cell from counting it.
		foot = hero.m_PositionY + hero.m_JumpOffset + ScreenBottom;
		TouchChips((int)Math.floor((x - HeroHalfWidth) / ChipSize), (int)Math.floor((x + HeroHalfWidth - 1) / ChipSize),
				(int)Math.floor((foot - HeroHeight) / ChipSize), (int)Math.floor((foot - 1) / ChipSize));

		//端に着いたら止まる
		if (hero.GetStatus() == HeroSprite.HeroStatus_Running && x == (m_Direction > 0 ? m_EndX : m_StartX)) {
			// The hero stops only while running and clamped exactly to the end for the current
			// direction. At the far end a free VariableTask plays the return effect, which is
			// skipped if none is free.
			hero.Action_Stop();
			Log.d("ApliMain", (m_Direction > 0 ? "far end" : "home") + ", distance " + m_Distance);
			if (m_Direction > 0) {
				VariableTask task = VariableTask.GetEmpty();
				if (task != null) {
					task.SetReturnEffect(this);
				}
			}
			m_Phase = Phase_Stop;
		}
		UpdatePosition();
	}

	//足場の仕掛けを空いている作業タスクに渡す。同じ名前の作業があれば渡さない
	private void StartWork(String name, int x, int y) {
		// The name plus x plus y matches the names StartStage clears. If no task is free, nothing
		// starts this frame, but Move calls again on later frames while the hero stands there.
		VariableTask task;
		if (m_Manager.findTask(name + x + y) != null || (task = VariableTask.GetEmpty()) == null) {
			return;
		}
		if (name.equals("Wani")) {
			task.SetWaniParam(x, y, m_MapSprt);
		} else {
			task.SetBoroitaParam(x, y, m_MapSprt);
		}
	}

	//体の重なる升のコイン、アイテム、敵、倒れたヒーロー
	private void TouchChips(int x0, int x1, int y0, int y1) {
		HeroSprite hero = m_Hero;
		// The rescued count, capped at 10, indexes CoinPlusBias and NoDamagePlusTime, so both
		// tables need at least 11 entries; 3 rescued heroes read index 3.
		int bonus = Math.min(hero.m_HeroAidNum, 10);
		for (int y = y0; y <= y1; y++) {
			for (int x = x0; x <= x1; x++) {
				switch (GetChip(x, y)) {
				case Chip_Coin:
					hero.Effect_GetItem(1);
					m_CoinNum++;
					m_CoinValue += HeroSprite.CoinPlusBias[bonus];
					break;
				case Chip_Double:
					hero.SetDoubleUpper(600);
					break;
				case Chip_NoDamage:
					// The time is 300 + 60 times the table value; a value of 2 gives 420.
					hero.Effect_NoDamage(300 + 60 * HeroSprite.NoDamagePlusTime[bonus]);
					break;
				case Chip_Enemy:
					// Landing on an enemy while falling plays a bomb effect, bounces the hero and
					// scores 100, and the break falls through to clearing the enemy chip. Other
					// contact damages the hero unless it has no-damage, costs one rescued hero,
					// and leaves the enemy in place.
					if (hero.IsJumpFalling()) {
						VariableTask task = VariableTask.GetEmpty();
						if (task != null) {
							task.SetBombEffect(x * ChipSize + ChipSize / 2, y * ChipSize + ChipSize / 2, this);
						}
						hero.Action_EnemyJump();
						m_Score += 100;
						break;
					}
					if (!hero.IsNoDamage()) {
						hero.Effect_Damage();
						if (hero.m_HeroAidNum > 0) {
							hero.m_HeroAidNum--;
							hero.DispKanoke(hero.m_HeroAidNum > 0, m_AidType);
						}
					}
					continue;
				default:
					continue;
				}
				// Coin, double, no-damage and stomped enemy chips are emptied so each one triggers
				// once.
				m_MapSprt.SetMapChipNo(x, y, 1, TileSprite.Empty, 0);
			}
		}
		// An aid hero is rescued when its cell lies inside the body's cell range and it has not
		// been taken yet; m_AidType keeps the type of the latest one rescued.
		for (int i = 0; i < m_AidSprites.length; i++) {
			AidHeroInfo info = AidHeroInfo.GetInfo(i);
			if (!info.m_Get && info.m_PosX >= x0 && info.m_PosX <= x1 && info.m_PosY >= y0 && info.m_PosY <= y1) {
				AidHeroInfo.AidHero(info.m_PosX, info.m_PosY);
				hero.m_HeroAidNum++;
				m_AidType = info.m_ChrType;
				hero.DispKanoke(true, m_AidType);
				hero.Effect_GetItem(2);
				Log.d("ApliMain", "rescued " + info.m_Name);
			}
		}
	}

	//スクロールはヒーローを画面の基準位置に保つ
	private void UpdatePosition() {
		// The base offset depends on direction. mapX is clamped between 0 and the map width minus
		// the screen width, and sprite X subtracts mapX + 568 to become screen-centred; with mapX
		// 0, hero X 96 becomes -472.
		float base = m_Direction > 0 ? HeroSprite.BasePosition_Left : HeroSprite.BasePosition_Right;
		float mapX = Math.max(0, Math.min(m_MapSprt.GetWidth() * ChipSize - IApliManager.ScreenWidth, m_Hero.m_PositionX - base));
		m_MapSprt.SetMapPosition(mapX, 0);
		float left = mapX + IApliManager.ScreenWidth / 2;
		m_Hero.SetPosition(m_Hero.m_PositionX - left, m_Hero.m_PositionY + m_Hero.m_JumpOffset);
		for (int i = 0; i < m_AidSprites.length; i++) {
			AidHeroInfo info = AidHeroInfo.GetInfo(i);
			// Aid sprites stand at their cell centre with their feet on the row bottom, (row + 1)
			// * 64 - 320; taken ones get flag 1, which hides them.
			m_AidSprites[i].SetPosition(info.m_PosX * ChipSize + ChipSize / 2 - left, (info.m_PosY + 1) * ChipSize - ScreenBottom);
			m_AidSprites[i].SetDispFlag(info.m_Get ? 1 : 0);
		}
	}

	private void OpenResult(boolean goal) {
		// Phase_Result makes Run call ResultProc every frame until a button is chosen.
		m_Result = new ResultWindow();
		m_Manager.add(m_Result);
		if (goal) {
			m_Result.SetGoal();
		}
		m_Phase = Phase_Result;
		Log.d("ApliMain", "result, goal " + goal + ", score " + m_Score + ", coins " + m_CoinNum);
	}

	//リザルトのボタン 0 コンティニュー、1 ステージセレクト、2 リトライ
	private void ResultProc() {
		// A negative m_ButtonResult means nothing has been chosen yet.
		if (m_Result.m_ButtonResult >= 0) {
			Log.d("ApliMain", "result button " + m_Result.m_ButtonResult);
		}
		switch (m_Result.m_ButtonResult) {
		case 0:
			m_Manager.release(m_Result);
			m_Result = null;
			// Continue uses up one of m_ItemLevel[3], saves at once, and resumes at the last
			// footing.
			GameDatas.Get().m_ItemLevel[3]--;
			GameDatas.Save();
			m_Hero.m_PositionX = m_LastGroundX;
			m_Hero.m_PositionY = m_LastGroundY;
			m_Hero.Action_Run();
			m_Phase = Phase_Run;
			UpdatePosition();
			break;
		case 1:
			m_Manager.release(m_Result);
			m_Result = null;
			SelectStage();
			break;
		case 2:
			// Retry needs no release here because StartStage's ClearStage releases the result
			// window.
			StartStage(m_StageNo);
			break;
		}
	}

	//開いているステージの一覧から選んだステージを始める
	private void SelectStage() {
		final ArrayList<Integer> stages = new ArrayList<Integer>();
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < MapId.length; i++) {
			// Bit i of m_OpenStage opens stage i; the default 1 lists only Stage1. names and
			// stages grow together, so the dialog index maps straight back to a stage number. The
			// dialog cannot be cancelled, so Phase_Select ends only through StartStage.
			if ((GameDatas.Get().m_OpenStage & (1 << i)) != 0) {
				stages.add(i);
				names.add("Stage" + (i + 1));
			}
		}
		new AlertDialog.Builder(m_Manager.m_application)
				.setTitle("ステージセレクト")
				.setCancelable(false)
				.setItems(names.toArray(new String[0]), (dialog, which) -> StartStage(stages.get(which)))
				.show();
		m_Phase = Phase_Select;
	}

	//一時停止。体のアニメーションは動いている時だけ止める
	public void SetPause(boolean pause) {
		// The pause reaches the task, the hero and VariableTask; the hero's animation is paused
		// only while animation id 1 exists.
		m_IsPause = pause;
		if (m_Hero != null) {
			m_Hero.m_IsPause = pause;
			if (m_Animation.FindAnimation(1) != null) {
				m_Hero.SetPause(pause ? 1 : 0);
			}
		}
		VariableTask.SetPauseFlag(pause);
	}

	//止めたステージの上にデバッグ画面を出す。閉じたらその設定でステージをやり直す
	public void OpenDebugWindow() {
		// The guard keeps repeated menu presses from adding more debug windows.
		if (m_Phase != Phase_Debug) {
			SetPause(true);
			m_Manager.add(new DebugWindow());
			m_Phase = Phase_Debug;
		}
	}

	//assets の bgm{no}.wav をループ再生、0 は停止
	public void BgmPlay(int no) {
		// The current player is released first, so every call stops the current track; prepare
		// runs synchronously on the caller's thread.
		if (m_Bgm != null) {
			m_Bgm.release();
			m_Bgm = null;
		}
		if (no == 0) {
			return;
		}
		try (AssetFileDescriptor afd = m_Manager.m_application.getAssets().openFd("bgm" + no + ".wav")) {
			m_Bgm = new MediaPlayer();
			m_Bgm.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			m_Bgm.setLooping(true);
			m_Bgm.prepare();
			m_Bgm.start();
		} catch (IOException e) {
			Log.e("ApliMain", "bgm" + no, e);
		}
	}

	static public String GetNumberString9(int value) {
		// The value is capped at 999,999,999 and grouped with US commas; 1234567 gives
		// "1,234,567".
		return String.format(Locale.US, "%,d", Math.min(value, 999999999));
	}

	static public String GetNumberString4(int value) {
		// The value is zero-padded to four digits, so 42 gives "0042"; longer numbers are not cut.
		return String.format(Locale.US, "%04d", value);
	}
}
