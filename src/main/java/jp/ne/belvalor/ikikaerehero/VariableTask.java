/*
 * Runs short timed jobs from a fixed pool of ten reusable tasks: delayed map-chip rewrites, and
 * bomb, smoke and return effects drawn with sprites. Init must run first to build the pool and
 * register each worker and its sprite with the manager. GetEmpty then hands out an idle worker,
 * and one Set call chooses its work type and starting timer. Each frame Run sends the worker to
 * the matching Proc, which counts by the manager's sync count and sets the type back to None when
 * done, freeing the worker for reuse. SetPauseFlag pauses or resumes only the busy workers.
 */
package jp.ne.belvalor.ikikaerehero;

import jp.ne.belvalor.library.IApliManager;
import jp.ne.belvalor.library.Sprite;
import jp.ne.belvalor.library.TaskElement;
import jp.ne.belvalor.library.TextureInfo;
import jp.ne.belvalor.library.TileSprite;

public class VariableTask extends TaskElement {
	private Sprite m_Sprite,m_Sprite2;
	private TileSprite m_MapSprt;
	private int m_PosX,m_PosY,m_Timer;
	/**
	 * Shared pool; a worker counts as free exactly when its m_WorkType is WorkType_None.
	 */
	private static VariableTask[] m_Worker;
	private ApliMain m_MainTask;
	private int m_WorkType;
	private boolean m_pause;
	private static final int WorkType_None = 0;
	private static final int WorkType_Boroita = 1;
	private static final int WorkType_Wani = 2;
	private static final int WorkType_Wani2 = 3;
	private static final int WorkType_BombEffect = 4;
	private static final int WorkType_SmokeEffect = 5;
	private static final int WorkType_ReturnEffect = 6;

	/**
	 * Private, so workers come only from Init, which also gives each one its m_Sprite; the effect
	 * setters rely on that sprite existing.
	 */
	private VariableTask() {
		
	}
	/**
	 * m_Sprite2 is only created by SetReturnEffect, so it is usually null here.
	 */
	@Override
	public boolean TaskEnd() {
		if(m_Sprite!=null) {
			m_Sprite.Release();
			m_Sprite = null;
		}
		if(m_Sprite2!=null) {
			m_Sprite2.Release();
			m_Sprite2 = null;
		}
		return true;
	}
	public void SetPause(boolean f) {
		m_pause = f;
	}
	/**
	 * After 60 sync counts, BoroitaProc writes chip 255 into layer 1 at (posx,posy) and
	 * (posx+1,posy).
	 */
	public void SetBoroitaParam(int posx,int posy,TileSprite map) {
		m_WorkType = WorkType_Boroita;
		m_PosX = posx;
		m_PosY = posy;
		m_MapSprt = map;
		m_Timer = 60;
		SetTaskName("Boroita" + posx + posy);
	}
	/**
	 * After 6 counts WaniProc writes one 2x2 block covering rows posy-1 and posy; Wani2Proc writes
	 * a second block 30 counts later.
	 */
	public void SetWaniParam(int posx,int posy,TileSprite map) {
		m_WorkType = WorkType_Wani;
		m_PosX = posx;
		m_PosY = posy;
		m_MapSprt = map;
		m_Timer = 6;
		SetTaskName("Wani" + posx + posy);
	}
	public void SetBombEffect(int posx,int posy,ApliMain mainTask) {
		m_WorkType = WorkType_BombEffect;
		m_PosX = posx;
		m_PosY = posy;
		m_MapSprt = mainTask.m_MapSprt;
		// Subtracts the map scroll and half the screen to get sprite coordinates. BombProc redoes
		// this every tick so the effect follows the scrolling map.
		float sprx = m_PosX - m_MapSprt.GetMapPositionX() - IApliManager.ScreenWidth / 2;
		float spry = m_PosY - m_MapSprt.GetMapPositionY() - IApliManager.ScreenHeight / 2;
		TextureInfo.TexInfo texinfo = mainTask.m_TexInfo.GetRect("game/enemy_damage1");
		m_Sprite.SetDispFlag(0);
		m_Sprite.Set(400, sprx, spry, texinfo.w, texinfo.h, 0, 0, -1);
		m_Sprite.SetMiddlePosition(texinfo.w>>1, texinfo.h>>1);
		m_Sprite.SetScale(1.0f, 1.0f);
		m_Sprite.SetTexturePage(2);
		// Holds the x,y texture origin of each of the four frames; frame i uses uv[2i] and
		// uv[2i+1], so enemy_damage3 (i=2) lands in uv[4] and uv[5].
		float[] uv = new float[8];
		for(int i=0;i<4;i++) {
			texinfo = mainTask.m_TexInfo.GetRect("game/enemy_damage"+(i+1));
			uv[(i<<1) + 0] = texinfo.x;
			uv[(i<<1) + 1] = texinfo.y;
		}
		// Animation id 3 steps through the four frames at keys 0, 0.1, 0.2 and 0.3.
		mainTask.m_Animation.TexturePattern(3, 
				new Sprite[]{m_Sprite}, 
				new float[]{0,0.1f,0.2f,0.3f}, 
				uv, new int[]{2,2,2,2}, 0);
		m_Timer = 24;
		SetTaskName("BombEffect" + posx + posy);
	}
	public void SetSmokeEffect(int posx,int posy,ApliMain mainTask) {
		m_WorkType = WorkType_SmokeEffect;
		m_PosX = posx;
		m_PosY = posy;
		m_MapSprt = mainTask.m_MapSprt;
		TextureInfo.TexInfo texinfo = mainTask.m_TexInfo.GetRect("chara/player_run1");
		//位置設定
		float sprx = m_PosX - m_MapSprt.GetMapPositionX() - IApliManager.ScreenWidth / 2;
		// Unlike the bomb effect, half the screen height is not subtracted here, so the smoke sits
		// lower.
		float spry = m_PosY - m_MapSprt.GetMapPositionY();
		m_Sprite.SetDispFlag(0);
		m_Sprite.Set(310, sprx, spry, texinfo.w, texinfo.h, texinfo.x, texinfo.y, -1);
		m_Sprite.SetMiddlePosition(texinfo.w>>1, texinfo.h>>1);
		m_Sprite.SetScale(1.5f, 1.5f);
		m_Sprite.SetTexturePage(4);
		m_Timer = 12;
		float[] uv = new float[8];
		for(int i=0;i<4;i++) {
			texinfo = mainTask.m_TexInfo.GetRect("chara/player_run"+(i+1));
			uv[(i<<1) + 0] = texinfo.x;
			uv[(i<<1) + 1] = texinfo.y;
		}
		mainTask.m_Animation.TexturePattern(3, 
				new Sprite[]{m_Sprite}, 
				new float[]{0,0.05f,0.1f,0.15f}, 
				uv, new int[]{2,2,2,2}, 0);
		SetTaskName("SmokeEffect" + posx + posy);
	}
	/**
	 * Uses fixed screen coordinates rather than map coordinates, and m_Timer starts at 0 as
	 * ReturnProc's phase marker.
	 */
	public void SetReturnEffect(ApliMain mainTask) {
		m_WorkType = WorkType_ReturnEffect;
		m_MainTask = mainTask;
		m_Timer = 0;
		//画像
		TextureInfo.TexInfo texinfo = mainTask.m_TexInfo.GetRect("game/emo_return");
		m_Sprite.SetDispFlag(0);
		m_Sprite.Set(1010, 0, -120.0f, texinfo.w, texinfo.h, texinfo.x, texinfo.y, 0xFFFFFF);
		m_Sprite.SetMiddlePosition(texinfo.w>>1, texinfo.h>>1);
		m_Sprite.SetRotate(-5);
		m_Sprite.SetTexturePage(2);
		m_Sprite.SetScale(1.0f, 1.0f);
		//長方形
		m_Sprite2 = new Sprite();
		m_Sprite2.SetDispFlag(0);
		m_Sprite2.Set(1000, 0, -120.0f, 1400, 250, 0, 0, 0);
		m_Sprite2.SetMiddlePosition(700, 125);
		m_Sprite2.SetTexturePage(-1);
		m_Sprite2.SetRotate(-5);
		m_Manager.add(m_Sprite2);
		// Fades both sprites from alpha 0 to 1 as animation id 4, which ReturnProc polls to learn
		// when the fade has finished.
		mainTask.m_Animation.Alpha(4,
				new Sprite[]{m_Sprite,m_Sprite2}, 
				new float[]{0,0.5f}, new float[]{0,1.0f}, new int[2], 0);
	}
	
	@Override
	public int GetTaskLevel() { return 100; }

	@Override
	public boolean IsRunnable() { return true; }
	@Override
	public void Run() {
		// A paused worker keeps its work type and timer, so it resumes exactly where it stopped.
		if(!m_pause) {
			switch(m_WorkType) {
			case WorkType_Boroita:
				BoroitaProc();
				break;
			case WorkType_Wani:
				WaniProc();
				break;
			case WorkType_Wani2:
				Wani2Proc();
				break;
			case WorkType_BombEffect:
				BombProc();
				break;
			case WorkType_SmokeEffect:
				SmokeProc();
				break;
			case WorkType_ReturnEffect:
				ReturnProc();
				break;
			}
		}
	}
	private void BoroitaProc() {
		// Subtracting the sync count lets m_Timer drop below zero when several frames pass at
		// once.
		m_Timer -= m_Manager.getSyncCount();
		if(m_Timer <=0) {
			//マップチップを書き換える
			m_MapSprt.SetMapChipNo(m_PosX+0, m_PosY+0, 1, 255, 0);
			m_MapSprt.SetMapChipNo(m_PosX+1, m_PosY+0, 1, 255, 0);
			m_WorkType = WorkType_None;
		}
	}
	private void WaniProc() {
		m_Timer -= m_Manager.getSyncCount();
		if(m_Timer <= 0) {
			m_MapSprt.SetMapChipNo(m_PosX+0, m_PosY-1, 1, 35, 0);
			m_MapSprt.SetMapChipNo(m_PosX+1, m_PosY-1, 1, 36, 0);
			m_MapSprt.SetMapChipNo(m_PosX+0, m_PosY+0, 1, 51, 0);
			m_MapSprt.SetMapChipNo(m_PosX+1, m_PosY+0, 1, 52, 0);
			m_WorkType = WorkType_Wani2;
			// Adding 30 keeps any overshoot: with 6 left and a sync count of 8 the timer reaches
			// -2, so Wani2 waits 28 more.
			m_Timer += 30;
		}
	}
	private void Wani2Proc() {
		m_Timer -= m_Manager.getSyncCount();
		if(m_Timer <= 0) {
			m_MapSprt.SetMapChipNo(m_PosX+0, m_PosY-1, 1, 3, 0);
			m_MapSprt.SetMapChipNo(m_PosX+1, m_PosY-1, 1, 4, 0);
			m_MapSprt.SetMapChipNo(m_PosX+0, m_PosY+0, 1, 19, 0);
			m_MapSprt.SetMapChipNo(m_PosX+1, m_PosY+0, 1, 20, 0);
			m_WorkType = WorkType_None;
		}
	}
	private void BombProc() {
		m_Timer -= m_Manager.getSyncCount();
		if(m_Timer <= 0) {
			//効果消去
			m_Sprite.SetDispFlag(1);
			m_WorkType = WorkType_None;
		} else {
			float sprx = m_PosX - m_MapSprt.GetMapPositionX() - IApliManager.ScreenWidth / 2;
			float spry = m_PosY - m_MapSprt.GetMapPositionY() - IApliManager.ScreenHeight / 2;
			m_Sprite.SetPosition(sprx, spry);
		}
	}
	private void SmokeProc() {
		m_Timer -= m_Manager.getSyncCount();
		if(m_Timer <= 0) {
			//効果消去
			m_Sprite.SetDispFlag(1);
			m_WorkType = WorkType_None;
		} else {
			float sprx = m_PosX - m_MapSprt.GetMapPositionX() - IApliManager.ScreenWidth / 2;
			float spry = m_PosY - m_MapSprt.GetMapPositionY();
			m_Sprite.SetPosition(sprx, spry);
		}
	}
	/**
	 * Phase 0 waits for the fade-in to end and then moves to 1; it then counts up to 40 and starts
	 * the fade-out; at 40 it waits for the fade-out to end before hiding and freeing.
	 */
	private void ReturnProc() {
		if(m_Timer==0) {
			//アルファ待ち
			if(m_MainTask.m_Animation.FindAnimation(4)==null) {
				m_Timer++;
			}
		} else if(m_Timer == 40) {
			if(m_MainTask.m_Animation.FindAnimation(4)==null) {
				//効果消去
				m_Sprite.SetDispFlag(1);
				m_Sprite2.Release();
				m_Sprite2 = null;
				m_WorkType = WorkType_None;
			}
		} else {
			m_Timer += m_Manager.getSyncCount();
			if(m_Timer >=40) {
				// Clamping to exactly 40 matters because the phase test above uses equality;
				// counts of 21 then +20 would give 41 and skip it.
				m_Timer = 40;
				m_MainTask.m_Animation.Alpha(4,
						new Sprite[]{m_Sprite,m_Sprite2}, 
						new float[]{0,0.5f}, new float[]{1,0.0f}, new int[2], 0);
			}
		}
	}
	/**
	 * Each worker starts hidden and idle; its sprite is added to the manager before the task
	 * itself.
	 */
	public static void Init(IApliManager mng) {
		m_Worker = new VariableTask[10]; 
		for(int i=0;i<m_Worker.length;i++) {
			m_Worker[i] = new VariableTask();
			m_Worker[i].m_Sprite = new Sprite();
			m_Worker[i].m_Sprite.SetDispFlag(1);
			mng.add(m_Worker[i].m_Sprite);
			mng.add(m_Worker[i]);
		}
	}
	/**
	 * Returns the first idle worker and clears any pause left from an earlier job; returns null
	 * when all ten are busy, so callers must check.
	 */
	public static VariableTask GetEmpty() {
		int cnt = m_Worker.length;
		for(int i=0;i<cnt;i++) {
			if(m_Worker[i].m_WorkType==WorkType_None) {
				m_Worker[i].SetPause(false);
				return m_Worker[i];
			}
		}
		return null;
	}
	/**
	 * Idle workers are left untouched; GetEmpty clears their pause when it hands them out.
	 */
	public static void SetPauseFlag(boolean f) {
		int cnt = m_Worker.length;
		for(int i=0;i<cnt;i++) {
			if(m_Worker[i].m_WorkType != WorkType_None) {
				m_Worker[i].SetPause(f);
			}
		}
	}
}
