/*
 * Drives the player character as a task. It owns a body sprite that an m_Status state machine
 * animates, four overlay effect sprites, and a companion sprite with a value badge that trails the
 * body. The Action_* methods switch status. Before restarting the jump clock they add the pending
 * m_JumpOffset into m_PositionY. JumpProc advances that clock and turns it into a parabolic
 * vertical offset. Run eases the companion, pins the effects to the body, counts down the power-up
 * timers and emits smoke each frame unless paused. Initialize must be called first, because it
 * binds m_mainTask and builds every sprite the other methods use.
 */
package jp.ne.belvalor.ikikaerehero;

import android.util.Log;

import jp.ne.belvalor.library.Sprite;
import jp.ne.belvalor.library.SpriteAnimation;
import jp.ne.belvalor.library.TaskElement;
import jp.ne.belvalor.library.TextureInfo;

public class HeroSprite extends TaskElement {
	/**
	 * Plain status codes held one at a time in m_Status, not bit flags.
	 */
	static public final int HeroStatus_Idle = 0;
	static public final int HeroStatus_Running = 1;
	static public final int HeroStatus_FirstJump = 2;
	static public final int HeroStatus_SecondJump = 3;
	static public final int HeroStatus_Falling = 4;
	static public final int HeroStatus_HighJump = 5;
	static public final int HeroStatus_EnemyJump = 6;
	static public final int HeroStatus_Dead = 7;
	static public final int HeroStatus_Stopping = 8;
	
	/**
	 * Each Delta is the counter time at which the arc reaches its extreme offset of -Height,
	 * counted in units of 60 sync counts. The derived values are copied once at class load, so
	 * changing NormalJumpDelta later leaves Normal2ndJumpDelta and the others unchanged.
	 */
	static public float NormalJumpHeight = 120.f;
	static public float NormalJumpDelta = 0.3f;
	static public float Normal2ndJumpHeight = 120.f*0.75f;
	static public float Normal2ndJumpDelta = NormalJumpDelta;
	static public float HighJumpHeight = 200.f;
	static public float HighJumpDelta = NormalJumpDelta;
	static public float EnemyJumpHeight = 80.f;
	static public float EnemyJumpDelta = NormalJumpDelta;
	static public float FallSpeed = 150.f;
	static public float FallDelta = NormalJumpDelta;
	
	static public float BasePosition_Left = 230;
	static public float BasePosition_Right = 906;
	
	/**
	 * Logical position. m_PositionY absorbs m_JumpOffset at each jump transition, and the smoke
	 * spawn point is taken from these fields rather than from the sprite.
	 */
	public float m_PositionX = 0.f;
	public float m_PositionY = 0.f;
	
	private ApliMain m_mainTask;
	private Sprite m_Body;
	/**
	 * Slots 0 to 2 rotate for coin and item pickups under animation ids 50 to 52. Slot 3 is kept
	 * for the looping double and invincible aura under id 53.
	 */
	private Sprite[] m_GetEffect;
	private Sprite m_Kanoke;
	private Sprite m_KanokeValue;
	/**
	 * Starts at 0, so the first running frame emits smoke at once.
	 */
	private int m_SmokeTimer;
	/**
	 * Horizontal offset of each effect sprite from the body, added in Run and SetScale.
	 */
	private int [] m_EffectOfsX;
	
	private int m_Status;
	public float m_Speed;
	public float m_SpeedBias;
	/**
	 * Displacement from m_PositionY for the current arc, recomputed by JumpProc. It is 0 at
	 * counter 0.
	 */
	public float m_JumpOffset;
	/**
	 * -1 while grounded (idle, running or stopping). JumpProc only advances it for airborne and
	 * dead states.
	 */
	private float m_JumpCounter;
	
	private int m_EffectIndex;
	
	public boolean m_IsPause;
	public int m_HeroAidNum;//召還できる人の残り数
	
	/**
	 * These timers count down by getSyncCount() in Run. Zero means inactive.
	 */
	private int m_DoubleUpperTimer;//２倍効果のタイマー
	private int m_FallAidTimer;//落下防止のタイマー
	private int m_NoDamageTimer;//無敵効果のタイマー
	private int m_DamageAfterTimer;//被ダメージ後の無敵時間
	private boolean m_ForceNoDamage;//強制的な被ダメージ無効ステータス
	
	static public int NoDamagePlusTime[] = { 0,2,3,4,5,6,8,9,10,11,13 };//無敵効果の追加時間テーブル
	static public int CoinPlusBias[] = { 10,13,15,17,19,21,23,25,27,29,31 };//コイン数とコインボーナスの関係テーブル
	
	public void Initialize(ApliMain mainTask) {
		TextureInfo.TexInfo tex;
		
		m_mainTask = mainTask;
		//テクスチャの読み込み
		tex = m_mainTask.m_TexInfo.GetRect("chara/cha_player_01");
		
		Sprite sprt = new Sprite();
		sprt.SetDispFlag(0);
		// The body is shown (DispFlag 0) on texture page 4. The companion and its value sprite
		// start hidden (DispFlag 1), which matches the mapping in DispKanoke.
		sprt.Set(300, -380, 40, tex.w, tex.h, tex.x, tex.y, -1);
		sprt.SetMiddlePosition(tex.w>>1,tex.h);
		sprt.SetTexturePage(4);
		m_Manager.add(sprt);
		
		m_Body = sprt;
		
		m_GetEffect = new Sprite[4];
		m_EffectOfsX = new int[4];
		
		for (int i = 0;i < 4;i++) {
			sprt = new Sprite();
			sprt.SetDispFlag(0);

			// The effect sprites start with zero size. Effect_GetItem sets width, height and pivot
			// from the first frame of each effect.
			sprt.Set(310, 0, 0, 0, 0, 0, 0, 0x00FFFFFF);
			sprt.SetTexturePage(2);
			m_Manager.add(sprt);
			m_GetEffect[i] = sprt;
		}
		m_EffectIndex = 0;
		
		//哀しみ情念
		//キャラクタのテクスチャの読み込み
		tex = m_mainTask.m_TexInfo.GetRect("game/cha_fellow001");
		sprt = new Sprite();
		sprt.SetDispFlag(1);
		sprt.Set(300, -380, 40, tex.w, tex.h, tex.x, tex.y, -1);
		sprt.SetMiddlePosition(tex.w>>1, tex.h);
		sprt.SetTexturePage(2);
		m_Manager.add(sprt);
		
		m_Kanoke = sprt;
		
		//愛情エネルギー
		tex = m_mainTask.m_TexInfo.GetRect("game/emo1_1");
		sprt = new Sprite();
		sprt.SetDispFlag(1);
		sprt.Set(301, -380, 40, tex.w, tex.h, tex.x, tex.y, -1);
		sprt.SetMiddlePosition(tex.w>>1, tex.h);
		sprt.SetTexturePage(2);
		m_Manager.add(sprt);
		
		m_KanokeValue = sprt;
		
		//各種タイマーの初期化
		m_DoubleUpperTimer = 0;
		m_FallAidTimer = 0;
		m_NoDamageTimer = 0;
		m_DamageAfterTimer = 0;
		
		//飛び降り停止
		m_JumpCounter = -1.f;
		m_SpeedBias = 1;
		m_HeroAidNum = 0;
		m_ForceNoDamage = false;
	}

	@Override
	public boolean TaskEnd() {
		if (m_Body != null) {
			m_Body.Release();
			m_Body = null;
		}
		m_mainTask.m_Animation.Stop(1);
		m_mainTask.m_Animation.Stop(2);
		if (m_Kanoke != null) {
			m_Kanoke.Release();
			m_Kanoke = null;
		}
		if (m_KanokeValue != null) {
			m_KanokeValue.Release();
			m_KanokeValue = null;
		}
		if (m_GetEffect != null) {
			for (int i = 0;i < 4;i++) {
				if (m_GetEffect[i] != null) {
					m_GetEffect[i].Release();
					m_GetEffect[i] = null;
				}
				m_mainTask.m_Animation.Stop(50+i);
			}
			m_GetEffect = null;
			return true;
		}
		return true;
	}

	@Override
	public int GetTaskLevel() {
		return 100;
	}

	@Override
	public boolean IsRunnable() {
		return true;
	}
	
	public int GetStatus() {
		return m_Status;
	}
	
	public boolean IsJumpping() {
		return IsNormalJumpping() || IsHighJumpping() || IsEnemyJumpping();
	}
	
	public boolean IsNormalJumpping() {
		return m_Status == HeroStatus_FirstJump ||	m_Status == HeroStatus_SecondJump;	//ジャンプ中(通常の高さのみ)かどうか
	}
	
	public boolean IsHighJumpping() {
		return m_Status == HeroStatus_HighJump;	//ジャンプ中がどうか
	}
	
	public boolean IsEnemyJumpping() {
		return m_Status == HeroStatus_EnemyJump;	//ジャンプ中かどうか
	}
	
	public boolean IsFalling() {
		return m_Status == HeroStatus_Falling;	//落下中かどうか
	}
	
	/**
	 * Compares the counter against the apex time of the current arc. For example, a first jump at
	 * counter 0.31 has passed 0.3, so it returns true. Falling is always true, and grounded or
	 * dead states are always false.
	 */
	public boolean IsJumpFalling() {	//ジャンプ中も落下中も問わず、落下を開始しているかどうか
		if (m_Status == HeroStatus_FirstJump) {
			return m_JumpCounter >= NormalJumpDelta;
		} else
		if (m_Status == HeroStatus_SecondJump) {
			return m_JumpCounter >= Normal2ndJumpDelta;
		} else
		if (m_Status == HeroStatus_Falling) {
			return true;
		} else
		if (m_Status == HeroStatus_HighJump) {
			return m_JumpCounter >= HighJumpDelta;
		} else
		if (m_Status == HeroStatus_EnemyJump) {
			return m_JumpCounter >= EnemyJumpDelta;
		}
		return false;
	}
	
	public boolean IsNoDamage() {
		// Any one of three sources is enough: the forced flag, the invincibility item timer, or
		// the grace period after a hit.
		return m_ForceNoDamage ||m_NoDamageTimer != 0 ||m_DamageAfterTimer != 0;	//ダメージを受けない状況かどうか
	}
	
	/**
	 * When shown, picks textures by name. For example, type 2 with m_HeroAidNum 3 selects
	 * "game/cha_fellow003" and "game/emo1_3". The badge reflects m_HeroAidNum only at the time of
	 * this call.
	 */
	public void DispKanoke(boolean disp,int type) {	//哀情の表示、非表示
		m_Kanoke.SetDispFlag(disp ? 0:1);
		m_KanokeValue.SetDispFlag(disp ? 0:1);
		
		if (disp) {
			TextureInfo.TexInfo tex = m_mainTask.m_TexInfo.GetRect(String.format("game/cha_fellow00%d",type+1));
	
			m_Kanoke.SetTexturePosition(tex.x,tex.y);
			
			tex = m_mainTask.m_TexInfo.GetRect(String.format("game/emo1_%d",m_HeroAidNum));
			m_KanokeValue.SetTexturePosition(tex.x,tex.y);
		}
	}
	
	public void SetFallAidTimer() {
		// 60 sync counts, the same span JumpProc counts as 1.0 of jump time.
		m_FallAidTimer = 60;
	}
	
	public boolean IsFallAid() {
		return m_FallAidTimer != 0;
	}
	
	//２倍ジャンプ
	public void SetDoubleUpper(int time) {
		// Replaces any remaining time, where Effect_NoDamage adds to it. It also starts the aura
		// on slot 3.
		m_DoubleUpperTimer = time;

		Effect_GetItem(3);
	}
	
	public boolean IsDoubleUpper() {	//２倍ジャンプ中かどうか
		return m_DoubleUpperTimer != 0;
	}
	
	//待機状態へ遷移
	public void Action_Idle() {	// 待機状態へ遷移
		m_mainTask.m_Animation.Stop(1);	//アニメーションの停止
		
		m_Status = HeroStatus_Idle;
		m_JumpCounter = -1.f;
		m_JumpOffset = 0.f;
	}
	
	//走り状態へ遷移
	public void Action_Run() {	// 走り状態へ遷移
		// Builds a looping four-frame cycle from cha_player_01 to 04. uv_pattern interleaves x and
		// y per frame, and key times are i/12.5, giving 0, 0.08, 0.16 and 0.24.
		Sprite []sprt = new Sprite[1];
		float []time_pattern = new float[4];
		float []uv_pattern = new float[8];
		int []interpo = new int[]{2,2,2,2};
		
		sprt[0] = m_Body;
		
		for (int i = 0;i < 4;i++) {
			TextureInfo.TexInfo uvrect = m_mainTask.m_TexInfo.GetRect(String.format("chara/cha_player_%02d",i+1));
			uv_pattern[(i<<1) + 0] = uvrect.x;
			uv_pattern[(i<<1) + 1] = uvrect.y;
			time_pattern[i] = i*(1.f/12.5f);
		}
		
		//アニメーションの設定
		m_mainTask.m_Animation.Stop(1);	//アニメーションの停止
		// The repeat argument is -1 here, where Action_Stop passes 0 for one-shot play.
		m_mainTask.m_Animation.TexturePattern(1,sprt, time_pattern, uv_pattern, interpo, -1);
		
		m_Status = HeroStatus_Running;
		m_JumpCounter = -1.f;
		m_JumpOffset = 0.f;
	}
	
	//停止状態へ遷移
	public void Action_Stop() {	// 停止状態へ遷移
		Sprite []sprt = new Sprite[1];
		float []time_pattern = new float[5];
		float []uv_pattern = new float[5*2];
		int []interpo = new int[]{2,2,2,2,2};
		
		sprt[0] = m_Body;
		
		for (int i = 0;i < 5;i++) {
			// Frames cha_player_09 to 13 at 0.2 steps, so the stop animation plays once over 0.8.
			TextureInfo.TexInfo uvrect = m_mainTask.m_TexInfo.GetRect(String.format("chara/cha_player_%02d",i+9));
			uv_pattern[(i<<1) + 0] = uvrect.x;
			uv_pattern[(i<<1) + 1] = uvrect.y;
			time_pattern[i] = i*0.2f;
		}
		
		//アニメーションの設定
		m_mainTask.m_Animation.Stop(1);	//アニメーションの停止
		m_mainTask.m_Animation.TexturePattern(1,sprt, time_pattern, uv_pattern, interpo, 0);	//ワンショット再生
		
		m_Status = HeroStatus_Stopping;
		m_JumpCounter = -1.f;
		m_JumpOffset = 0.f;
	}
	
	//死亡状態へ遷移
	public void Action_Dead() {	// 死亡状態へ遷移
		m_mainTask.m_Animation.Stop(1);	//アニメーションの停止
		
		m_Status = HeroStatus_Dead;
		// The counter starts at 0 so JumpProc runs the death arc: the offset is 0 at t 0, -170 at
		// t 0.3, and back to 0 at t 0.6, then keeps growing.
		m_JumpCounter = 0.f;
		m_JumpOffset = 0.f;
	}
	
	//自由落下状態へ遷移
	public void Action_FreeFall() {	// 自由落下状態へ遷移
		// Only a running hero can start a free fall. Any other status ignores the call.
		if (m_Status == HeroStatus_Running) {
			m_PositionY += m_JumpOffset;
			
			m_mainTask.m_Animation.Stop(1);	//アニメーションの停止
			TextureInfo.TexInfo tex = m_mainTask.m_TexInfo.GetRect("chara/cha_player_05");
			m_Body.SetTexturePosition(tex.x,tex.y);
			
			m_Status = HeroStatus_Falling;
			m_JumpOffset = 0.f;
			m_JumpCounter = 0.f;
		}
	}
	
	//ジャンプ状態へ遷移
	public boolean Action_Jump() {	// ジャンプ状態へ遷移
		boolean ret = false;
		
		if (m_Status == HeroStatus_Running) {
			// Folding the offset in first makes the new arc start from the current height. Without
			// it the hero would snap back to where the last arc began.
			m_PositionY += m_JumpOffset;
			m_mainTask.m_Animation.Stop(1);	//アニメーションの停止
			TextureInfo.TexInfo tex = m_mainTask.m_TexInfo.GetRect("chara/cha_player_05");
			m_Body.SetTexturePosition(tex.x,tex.y);
			
			m_Status = HeroStatus_FirstJump;
			m_JumpOffset = 0.f;
			m_JumpCounter = 0.f;
			ret = true;
		} else
		if ((m_Status == HeroStatus_FirstJump || m_Status == HeroStatus_EnemyJump || m_Status == HeroStatus_HighJump ||
				m_Status == HeroStatus_Falling) &&
				(m_JumpCounter >= 0.15f)) {
			m_PositionY += m_JumpOffset;
			m_Status = HeroStatus_SecondJump;
			m_JumpOffset = 0.f;
			m_JumpCounter = 0.f;
			ret = true;
		}
		return ret;
	}
	
	//大ジャンプ状態へ遷移
	public void Action_HighJump() {	// 大ジャンプ状態へ遷移
		// Repeated triggers during a high jump do not restart its arc.
		if (m_Status != HeroStatus_HighJump) {
			m_PositionY += m_JumpOffset;
			m_mainTask.m_Animation.Stop(1);	//アニメーションの停止
			TextureInfo.TexInfo tex = m_mainTask.m_TexInfo.GetRect("chara/cha_player_05");
			m_Body.SetTexturePosition(tex.x,tex.y);
			
			m_Status = HeroStatus_HighJump;
			m_JumpOffset = 0.f;
			m_JumpCounter = 0.f;
		}
	}
	
	//敵ジャンプ状態へ遷移
	public void Action_EnemyJump() {	// 敵ジャンプ状態へ遷移
		// Unconditional, so bouncing on another enemy mid-bounce restarts the arc from the current
		// height.
		m_PositionY += m_JumpOffset;
		m_mainTask.m_Animation.Stop(1);	//アニメーションの停止
		TextureInfo.TexInfo tex = m_mainTask.m_TexInfo.GetRect("chara/cha_player_05");
		m_Body.SetTexturePosition(tex.x,tex.y);
		
		m_Status = HeroStatus_EnemyJump;
		m_JumpOffset = 0.f;
		m_JumpCounter = 0.f;
	}

	/**
	 * Mirrors a rising counter c to 2D - c. The parabola is symmetric about D, so the height stays
	 * the same but the hero starts descending. Example: a first jump at 0.1 becomes 0.5, and both
	 * give an offset of about -66.7. Falling and grounded states are untouched.
	 */
	public void ForceJumpDown() {
		switch (GetStatus()) {
		case HeroStatus_EnemyJump:
			if (m_JumpCounter < EnemyJumpDelta) {
				m_JumpCounter = EnemyJumpDelta * 2.f - m_JumpCounter;
				Log.d("", "UpperCollision");
			}
			break;
		case HeroStatus_FirstJump:
			if (m_JumpCounter < NormalJumpDelta) {
				m_JumpCounter = NormalJumpDelta * 2.f - m_JumpCounter;
				Log.d("", "UpperCollision");
			}
			break;
		case HeroStatus_SecondJump:
			if (m_JumpCounter < Normal2ndJumpDelta) {
				m_JumpCounter = Normal2ndJumpDelta * 2.f - m_JumpCounter;
				Log.d("", "UpperCollision");
			}
			break;
		case HeroStatus_HighJump:
			if (m_JumpCounter < HighJumpDelta) {
				m_JumpCounter = HighJumpDelta * 2.f - m_JumpCounter;
				Log.d("", "UpperCollision");
			}
			break;
		}
	}
	
	public void JumpProc() {
		float f_tmp;
		
		switch (GetStatus()) {
		case HeroStatus_Dead:
			// Adds getSyncCount()/60, so 60 sync counts advance the counter by 1.0.
			m_JumpCounter += m_Manager.getSyncCount() / 60.f;
			f_tmp = m_JumpCounter - 0.3f;
			f_tmp = (170.f / (0.3f*0.3f)) * (f_tmp*f_tmp) - 170.f;
			m_JumpOffset = f_tmp;
			break;
		case HeroStatus_FirstJump:
			m_JumpCounter += m_Manager.getSyncCount() / 60.f;
			f_tmp = m_JumpCounter;
			f_tmp -= NormalJumpDelta;
			// The offset is H/D² times (t-D)² minus H. Example with the normal values: at t 0.15
			// it is 1333.3 × 0.0225 - 120 = -90.
			f_tmp = (NormalJumpHeight / (NormalJumpDelta*NormalJumpDelta)) * (f_tmp*f_tmp);
			f_tmp -= NormalJumpHeight;
			m_JumpOffset = f_tmp;
			break;
		case HeroStatus_SecondJump:
			m_JumpCounter += m_Manager.getSyncCount() / 60.f;
			f_tmp = m_JumpCounter;
			f_tmp -= Normal2ndJumpDelta;
			f_tmp = (Normal2ndJumpHeight / (Normal2ndJumpDelta*Normal2ndJumpDelta)) * (f_tmp*f_tmp);
			f_tmp -= Normal2ndJumpHeight;
			m_JumpOffset = f_tmp;
			break;
		case HeroStatus_HighJump:
			m_JumpCounter += m_Manager.getSyncCount() / 60.f;
			f_tmp = m_JumpCounter;
			f_tmp -= HighJumpDelta;
			f_tmp = (HighJumpHeight / (HighJumpDelta*HighJumpDelta)) * (f_tmp*f_tmp);
			f_tmp -= HighJumpHeight;
			m_JumpOffset = f_tmp;
			break;
		case HeroStatus_EnemyJump:
			m_JumpCounter += m_Manager.getSyncCount() / 60.f;
			f_tmp = m_JumpCounter;
			f_tmp -= EnemyJumpDelta;
			f_tmp = (EnemyJumpHeight / (EnemyJumpDelta*EnemyJumpDelta)) * (f_tmp*f_tmp);
			f_tmp -= EnemyJumpHeight;
			m_JumpOffset = f_tmp;
			break;
		case HeroStatus_Falling:
			m_JumpCounter += m_Manager.getSyncCount() / 60.f;
			f_tmp = m_JumpCounter;
			// The fall has no apex and no cap. The offset grows with t² and reaches 150 at t 0.3
			// and 600 at t 0.6.
			f_tmp = (FallSpeed / (FallDelta*FallDelta)) * (f_tmp*f_tmp);
			m_JumpOffset = f_tmp;
			break;
		}
	}
	
	public void Effect_Damage() {	// ダメージエフェクト
		m_mainTask.m_Animation.Stop(2);	//アニメーションの停止
		
		Sprite []sprt = new Sprite[1];
		sprt[0] = m_Body;
		// The body color goes from white to red and back over 0.2 on animation id 2, which is
		// separate from the body frames on id 1.
		float []time_pattern = new float[]{0,0.1f,0.2f};
		float []color_pattern = new float[]{
			1,1,1,
			1,0,0,
			1,1,1
		};
		int []interpo = new int[]{2,2,2};
		m_mainTask.m_Animation.Color(2, sprt, time_pattern, color_pattern, interpo, 3);
		
		// Grace period of 50 sync counts during which IsNoDamage is true.
		m_DamageAfterTimer = 50;
	}
	
	public void Effect_NoDamage(int time) {	//無敵効果の発動、既に無敵状態でも時間は追加される
		// The post-hit timer is cleared and the aura started only when invincibility is not
		// already active. Otherwise the time just stacks, so a timer at 100 given 60 becomes 160.
		if (m_NoDamageTimer == 0) {
			m_DamageAfterTimer = 0;
			Effect_GetItem(5);
		}
		m_NoDamageTimer += time;
	}
	
	public void Effect_GetItem(int itemType) {	//アイテムを取った時のエフェクト
		int i;
		
		switch (itemType) {
		case 1://コイン
			// Types 1 and 2 take the rotating slot m_EffectIndex. Its old animation id is stopped
			// first so a reused slot restarts cleanly.
			m_mainTask.m_Animation.Stop(50+m_EffectIndex);	//アニメーションの停止
			
			Sprite []sprt = new Sprite[1];
			sprt[0] = m_GetEffect[m_EffectIndex];
			{
				
			float []time_pattern = new float[]{0.f,0.2f};
			float []alpha_pattern = new float[]{1,0};
			int []interpo = new int[]{2,2};
			m_mainTask.m_Animation.Alpha(50+m_EffectIndex, sprt, time_pattern, alpha_pattern, interpo, 0);
			}
			
			{
			sprt = new Sprite[1];
			sprt[0] = m_GetEffect[m_EffectIndex];
			
			float []time_pattern = new float[]{0.f,0.05f,0.1f,0.15f,0.2f};
			float []uv_pattern = new float[10];
			int []interpo = new int[]{2,2,2,2,2};
			
			for (i = 0;i < 5;i++) {
				// Five keys with frames coin1, 2, 3, 4 and coin1 again, because of i%4, spread
				// over 0.2.
				TextureInfo.TexInfo uvrect = m_mainTask.m_TexInfo.GetRect("game/player_coin" + ((i%4)+1));
				uv_pattern[0+(i<<1)] = uvrect.x;
				uv_pattern[1+(i<<1)] = uvrect.y;
				if (i == 0) {
					m_GetEffect[m_EffectIndex].SetWH(uvrect.w, uvrect.h);
					m_GetEffect[m_EffectIndex].SetMiddlePosition(uvrect.w >> 1,uvrect.h >> 1);
				}
			}
			m_mainTask.m_Animation.TexturePattern(50+m_EffectIndex, sprt, time_pattern, uv_pattern, interpo, 0);
			// Multiplying by the body's x scale puts the coin effect 40 to the side the body
			// faces.
			m_EffectOfsX[m_EffectIndex] = (int)((-40) * m_Body.GetScaleX());
			}
			break;
		case 2://アイテム取得
			m_mainTask.m_Animation.Stop(50+m_EffectIndex);	//アニメーションの停止
			
			sprt = new Sprite[1];
			sprt[0] = m_GetEffect[m_EffectIndex];
			{
				
			float []time_pattern = new float[]{0.f,0.3f};
			float []alpha_pattern = new float[]{1,0};
			int []interpo = new int[]{2,2};
			m_mainTask.m_Animation.Alpha(50+m_EffectIndex, sprt, time_pattern, alpha_pattern, interpo, 0);
			}
			
			{
			sprt = new Sprite[1];
			sprt[0] = m_GetEffect[m_EffectIndex];
			
			float []time_pattern = new float[]{0.f,0.1f,0.2f,0.3f};
			float []uv_pattern = new float[8];
			int []interpo = new int[]{2,2,2,2};
			
			for (i = 0;i < 4;i++) {
				// Four keys with frames itemget1, 2, 3 and itemget1 again, over 0.3, centred on
				// the body.
				TextureInfo.TexInfo uvrect = m_mainTask.m_TexInfo.GetRect("game/player_itemget" + ((i%3)+1));
				uv_pattern[0+(i<<1)] = uvrect.x;
				uv_pattern[1+(i<<1)] = uvrect.y;
				if (i == 0) {
					m_GetEffect[m_EffectIndex].SetWH(uvrect.w, uvrect.h);
					m_GetEffect[m_EffectIndex].SetMiddlePosition(uvrect.w >> 1,uvrect.h >> 1);
				}
			}
			m_mainTask.m_Animation.TexturePattern(50+m_EffectIndex, sprt, time_pattern, uv_pattern, interpo, 0);
			m_EffectOfsX[m_EffectIndex] = 0;
			}
			break;
		case 3://２倍効果
		case 5://無敵効果
			// Double and invincible share slot 3 and id 53, so starting either replaces the
			// other's aura.
			m_mainTask.m_Animation.Stop(53);	//アニメーションの停止
			
			sprt = new Sprite[1];
			sprt[0] = m_GetEffect[3];
			{
			float []time_pattern = new float[]{0.f,0.1f,0.2f};
			float []uv_pattern = new float[6];
			int []interpo = new int[]{2,2,2};
			
			for (i = 0;i < 3;i++) {
				String nm = itemType == 3 ? "game/player_effect":"game/player_muteki";
				TextureInfo.TexInfo uvrect = m_mainTask.m_TexInfo.GetRect(nm + ((i%2)+1));
				uv_pattern[0+(i<<1)] = uvrect.x;
				uv_pattern[1+(i<<1)] = uvrect.y;
				if (i == 0) {
					m_GetEffect[3].SetWH(uvrect.w, uvrect.h);
					m_GetEffect[3].SetMiddlePosition(uvrect.w >> 1,uvrect.h >> 1);
				}
			}
			// Alpha is restored because type 4 sets it to 0 to hide the aura.
			m_GetEffect[3].SetAlpha(1);
			m_GetEffect[3].SetScale(m_Body.GetScaleX(), m_Body.GetScaleY());
			
			m_mainTask.m_Animation.TexturePattern(53, sprt, time_pattern, uv_pattern, interpo, -1);
			m_EffectOfsX[3] = (int)(itemType == 3 ? ((-40) * m_Body.GetScaleX()):0);
			}
			// Returns early so the aura neither rescales the rotating slot nor advances
			// m_EffectIndex.
			return;
		case 4://効果終了
			m_mainTask.m_Animation.Stop(53);	//アニメーションの停止
			m_GetEffect[3].SetAlpha(0);
			return;
		}
		// Reached by types 1, 2 and any unlisted value. The index then cycles 0, 1, 2, 0, and %3
		// keeps slot 3 out of rotation.
		m_GetEffect[m_EffectIndex].SetScale(m_Body.GetScaleX(), m_Body.GetScaleY());
		
		m_EffectIndex++;
		m_EffectIndex %= 3;
	}
	
	@Override
	public void Run() {
		// Returning here freezes the timers, the smoke and the companion while paused.
		if (m_IsPause) {
			return;
		}
		
		if (m_Kanoke != null) {
			float ax = m_Body.GetPositionX();
			float ay = m_Body.GetPositionY() - 10;
			// The companion's target is 90 behind the body on the side opposite its facing (the
			// sign of the x scale) and 10 above.
			if (m_Body.GetScaleX() > 0) {
				ax -= 90;
			} else {
				ax += 90;
			}
			ax = ax - m_Kanoke.GetPositionX();
			ay = ay - m_Kanoke.GetPositionY();
			// Moves 10% of the remaining gap per call while the map has scrolled, and 50% when the
			// map is at 0. A gap of 100 closes by 10 or 50.
			if (m_mainTask.m_MapSprt.GetMapPositionX() != 0) {
				ax *= 0.1f;
				ay *= 0.1f;
			} else {
				ax *= 0.5f;
				ay *= 0.5f;
			}
			m_Kanoke.AddPosition(ax , ay);
			m_KanokeValue.SetPosition(m_Kanoke.GetPositionX(), m_Kanoke.GetPositionY());
		}
			
		for (int i = 0;i < 4;i++) {
			m_GetEffect[i].SetPosition(m_Body.GetPositionX() + m_EffectOfsX[i],m_Body.GetPositionY() - 54);
		}

		if (m_DoubleUpperTimer != 0) {
			// Expiry calls Effect_GetItem(4), which hides the shared aura.
			m_DoubleUpperTimer -= m_Manager.getSyncCount();
			if (m_DoubleUpperTimer <= 0) {
				Effect_GetItem(4);
				m_DoubleUpperTimer = 0;
			}
		}
		if (m_FallAidTimer != 0) {
			m_FallAidTimer -= m_Manager.getSyncCount();
			if (m_FallAidTimer <= 0) {
				m_FallAidTimer = 0;
			}
		}
		if (m_NoDamageTimer != 0) {
			m_NoDamageTimer -= m_Manager.getSyncCount();
			if (m_NoDamageTimer <= 0) {
				Effect_GetItem(4);
				m_NoDamageTimer = 0;
			}
		}
		if (m_DamageAfterTimer != 0) {
			m_DamageAfterTimer -= m_Manager.getSyncCount();
			if (m_DamageAfterTimer < 0) {
				m_DamageAfterTimer = 0;
			}
		}
		
		//煙パーティクルの設定
		m_SmokeTimer -= m_Manager.getSyncCount();
		// The timer keeps counting down while not running, so the first running call after any
		// pause in running emits at once. Smoke then repeats every 15 sync counts.
		if (m_SmokeTimer <= 0) {
			if (m_Status == HeroStatus_Running) {
				m_SmokeTimer = 15;
				VariableTask smk = VariableTask.GetEmpty();
				smk.SetSmokeEffect((int)m_PositionX - 48, (int)m_PositionY - 16, m_mainTask);
			}
		}
		
	}
	
	public void SetPause(int flag ) {
		// Pauses only animation id 1, the body frames. Effect and damage animations keep playing.
		SpriteAnimation.AnimationBase blk = m_mainTask.m_Animation.FindAnimation(1);
		blk.SetPause(flag);
	}
	
	public void SetPosition(float pos_x,float pos_y) {
		m_Body.SetPosition(pos_x, pos_y);
	}
	
	public void SetPositionY(float pos_y) {
		m_Body.SetPositionY(pos_y);
	}
	
	public float GetPositionX() {
		return m_Body.GetPositionX();
	}
	
	public float GetPositionY() {
		return m_Body.GetPositionY();
	}
	
	public void SetScale(float x,float y) {
		m_Body.SetScale(x, y);
		m_Kanoke.SetScale(x, y);
		for (int i = 0;i < 4;i++) {
			// The offsets are multiplied by x, so a flip with x of -1 turns -40 into 40 and the
			// effects move to the new facing side. m_KanokeValue is not rescaled here.
			m_EffectOfsX[i] *= x;
			m_GetEffect[i].SetScale(x, y);
			m_GetEffect[i].SetPosition(m_Body.GetPositionX() + m_EffectOfsX[i],m_Body.GetPositionY() - 54);
		}
	}
	
	public void SetForceNoDamage(boolean no_damage) {
		// Holds until cleared, independent of every timer.
		m_ForceNoDamage = no_damage;
	}
}
