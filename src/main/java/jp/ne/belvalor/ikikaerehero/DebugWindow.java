/*
 * Runs a debug menu as a task. The first Run builds a dimmed full-screen backdrop, fourteen
 * buttons and their text labels. Each later Run polls the button group, applies the pressed
 * button's change to flags on the ApliMain task or to the shared GameDatas record, then rewrites
 * the matching label. m_Step orders the phases: 0 builds, 1 polls, and 2, set when button 0 saves
 * and releases the task, matches no case. TaskStart must run first, since it creates the arrays
 * and the button group and looks up ApliMain; TaskEnd releases whatever sprites were created.
 */
package jp.ne.belvalor.ikikaerehero;

import jp.ne.belvalor.library.ButtonSprite;
import jp.ne.belvalor.library.IApliManager;
import jp.ne.belvalor.library.NinePatchSprite;
import jp.ne.belvalor.library.Sprite;
import jp.ne.belvalor.library.TaskElement;
import jp.ne.belvalor.library.TextSprite;

public class DebugWindow extends TaskElement
{

	/**
	 * Public; it is -1 from TaskStart until the first polling Run, and afterwards holds the button
	 * group's latest result, including 0 after the return button closes the menu.
	 */
	public int m_ButtonResult;
	
	private ApliMain m_MainTask;
	private ButtonSprite m_Button;
	private NinePatchSprite m_Frame1, m_Frame2;
	private Sprite[] m_Sprites;
	private TextSprite[] m_TextSprites;
	/**
	 * Never set in TaskStart, so the selection starts at 0, shown as stage 1; button 1 cycles it
	 * through 0 to 4.
	 */
	private int m_StageNo;
	
	private int m_Step;
	
	
	@Override
	public void TaskStart()
	{
		m_Step = 0;
		// Sized by SprtMax (50) although only slots 0 to 14 are filled; the text array's 20 slots
		// hold labels 0 to 12.
		m_Sprites = new Sprite[SprtNo.SprtMax.ToInt()];
		m_TextSprites = new TextSprite[20];
		
		// Looked up by name and cast; setup and buttons 2, 3, 4 and 7 dereference it, so a missing
		// ApliMain task fails on the first Run.
		m_MainTask = (ApliMain) m_Manager.findTask("ApliMain");
		
		m_Button = new ButtonSprite();
		m_Button.SetManager(m_Manager);
		
		m_ButtonResult = -1;
	}

	@Override
	public boolean TaskEnd()
	{
		ClearSprite();
		return true;
	}

	@Override
	public int GetTaskLevel()
	{
		return 100;
	}

	@Override
	public String GetTaskName()
	{
		return "DebugWindowTask";
	}

	@Override
	public boolean IsRunnable()
	{
		return true;
	}

	@Override
	public void Run()
	{
		// Only the low byte of m_Step selects the phase; step 2, reached after the return button,
		// has no case, so Run then does nothing.
		switch(m_Step & 0xff)
		{
			case 0:
				// Reserves button ids 0 to 13, matching the cases handled in step 1; each Set call
				// below binds one id to a sprite.
				m_Button.Alloc(14);
				Sprite sprt = new Sprite();
				sprt.SetDispFlag(0);
				// Full-screen backdrop at priority 1999, under the buttons at 2000 and the labels
				// at 2001. With its middle at half its size, its centre sits at position 0,0.
				sprt.Set(1999, 0.0f, 0.0f, IApliManager.ScreenWidth, IApliManager.ScreenHeight, 0, 0, 0xc0000000);
				sprt.SetMiddlePosition(IApliManager.ScreenWidth / 2, IApliManager.ScreenHeight / 2);
				sprt.SetTexturePage(-1);
				m_Manager.add(sprt);
				m_Sprites[SprtNo.BackMask.ToInt()] = sprt;
				
				sprt = new Sprite();
				sprt.SetDispFlag(0);
				// Return button: a 100 by 100 red square at 500,-240, bound to id 0.
				sprt.Set(2000, 500.0f, -240.0f, 100, 100, 0, 0, 0xffff0000);
				sprt.SetMiddlePosition(50, 50);
				sprt.SetTexturePage(-1);
				m_Manager.add(sprt);
				m_Sprites[SprtNo.ReturnButton.ToInt()] = sprt;
				m_Button.Set(0,  sprt, 0, 0, 0, 0);
				

				sprt = new Sprite();
				sprt.SetDispFlag(0);
				// Stage selector, id 1; its label at the same position shows m_StageNo plus one,
				// so index 0 reads as stage 1.
				sprt.Set(2000, -365.0f, -250.0f, 270, 60, 0, 0, 0xffffffff);
				sprt.SetMiddlePosition(135, 30);
				sprt.SetTexturePage(-1);
				m_Manager.add(sprt);
				m_Sprites[SprtNo.StageButton.ToInt()] = sprt;
				m_Button.Set(1,  sprt, 0, 0, 0, 0);
				
				m_TextSprites[0] = new TextSprite();
				m_TextSprites[0].SetPriority(2001);
				m_TextSprites[0].SetPosition(-365.0f, -250.0f);
				m_TextSprites[0].SetColor(0xff000000);
				m_TextSprites[0].SetText("ステージ"+(m_StageNo+1), 2, 2, 0.9f, 0, false);
				m_TextSprites[0].SetAlignment(17);
				
				sprt = new Sprite();
				sprt.SetDispFlag(0);
				sprt.Set(2000, -300.0f, -170.0f, 400, 60, 0, 0, 0xffffffff);
				sprt.SetMiddlePosition(200, 30);
				sprt.SetTexturePage(-1);
				m_Manager.add(sprt);
				m_Sprites[SprtNo.NoDamageButton.ToInt()] = sprt;
				m_Button.Set(2, sprt, 0, 0, 0, 0);
				
				m_TextSprites[1] = new TextSprite();
				m_TextSprites[1].SetPriority(2001);
				m_TextSprites[1].SetPosition(-300.0f, -170.0f);
				m_TextSprites[1].SetColor(0xff000000);
				m_TextSprites[1].SetText(m_MainTask.m_ForceNoDamage ? "無敵ON" : "無敵OFF", 2, 2, 0.9f, 0, false);
				m_TextSprites[1].SetAlignment(17);
				
				sprt = new Sprite();
				sprt.SetDispFlag(0);
				sprt.Set(2000, -300.0f, -90.0f, 400, 60, 0, 0, 0xffffffff);
				sprt.SetMiddlePosition(200, 30);
				sprt.SetTexturePage(-1);
				m_Manager.add(sprt);
				m_Sprites[SprtNo.HeroTypeButton.ToInt()] = sprt;
				m_Button.Set(3, sprt, 0, 0, 0, 0);
				
				m_TextSprites[2] = new TextSprite();
				m_TextSprites[2].SetPriority(2001);
				m_TextSprites[2].SetPosition(-300.0f, -90.0f);
				m_TextSprites[2].SetColor(0xff000000);
				m_TextSprites[2].SetText("キャラタイプ"+m_MainTask.m_HeroType, 2, 2, 0.9f, 0, false);
				m_TextSprites[2].SetAlignment(17);
				
				sprt = new Sprite();
				sprt.SetDispFlag(0);
				sprt.Set(2000, -300.0f, -10.0f, 400, 60, 0, 0, 0xffffffff);
				sprt.SetMiddlePosition(200, 30);
				sprt.SetTexturePage(-1);
				m_Manager.add(sprt);
				m_Sprites[SprtNo.HeroLvUpButton.ToInt()] = sprt;
				m_Button.Set(4, sprt, 0, 0, 0, 0);
				
				m_TextSprites[3] = new TextSprite();
				m_TextSprites[3].SetPriority(2001);
				m_TextSprites[3].SetPosition(-300.0f, -10.0f);
				m_TextSprites[3].SetColor(0xff000000);
				// The level shown is indexed by the current hero type, so button 3 rewrites this
				// label too.
				m_TextSprites[3].SetText("キャラLv."+GameDatas.Get().m_HeroLevel[m_MainTask.m_HeroType], 2, 2, 0.9f, 0, false);
				m_TextSprites[3].SetAlignment(17);
				
				sprt = new Sprite();
				sprt.SetDispFlag(0);
				sprt.Set(2000, -300.0f, 70.0f, 400, 60, 0, 0, 0xffffffff);
				sprt.SetMiddlePosition(200, 30);
				sprt.SetTexturePage(-1);
				m_Manager.add(sprt);
				m_Sprites[SprtNo.CoinZeroButton.ToInt()] = sprt;
				m_Button.Set(5, sprt, 0, 0, 0, 0);
				
				m_TextSprites[4] = new TextSprite();
				m_TextSprites[4].SetPriority(2001);
				m_TextSprites[4].SetPosition(-300.0f, 70.0f);
				m_TextSprites[4].SetColor(0xff000000);
				// This label and the next never change; the coin buttons update no text.
				m_TextSprites[4].SetText("コイン０", 2, 2, 0.9f, 0, false);
				m_TextSprites[4].SetAlignment(17);

				sprt = new Sprite();
				sprt.SetDispFlag(0);
				sprt.Set(2000, -300.0f, 150.0f, 400, 60, 0, 0, 0xffffffff);
				sprt.SetMiddlePosition(200, 30);
				sprt.SetTexturePage(-1);
				m_Manager.add(sprt);
				m_Sprites[SprtNo.CoinUpButton.ToInt()] = sprt;
				m_Button.Set(6, sprt, 0, 0, 0, 0);
				
				m_TextSprites[5] = new TextSprite();
				m_TextSprites[5].SetPriority(2001);
				m_TextSprites[5].SetPosition(-300.0f, 150.0f);
				m_TextSprites[5].SetColor(0xff000000);
				m_TextSprites[5].SetText("コイン＋1000", 2, 2, 0.9f, 0, false);
				m_TextSprites[5].SetAlignment(17);
				
				sprt = new Sprite();
				sprt.SetDispFlag(0);
				sprt.Set(2000, -300.0f, 230.0f, 400, 60, 0, 0, 0xffffffff);
				sprt.SetMiddlePosition(200, 30);
				sprt.SetTexturePage(-1);
				m_Manager.add(sprt);
				m_Sprites[SprtNo.NetworkRecieveButton.ToInt()] = sprt;
				m_Button.Set(7, sprt, 0, 0, 0, 0);
				
				m_TextSprites[6] = new TextSprite();
				m_TextSprites[6].SetPriority(2001);
				m_TextSprites[6].SetPosition(-300.0f, 230.0f);
				m_TextSprites[6].SetColor(0xff000000);
				m_TextSprites[6].SetText(m_MainTask.m_NetworkRecieve ? "通信取得ON" : "通信取得OFF", 2, 2, 0.9f, 0, false);
				m_TextSprites[6].SetAlignment(17);
				
				// Five item buttons down the right column: y = 80*i - 250 gives -250, -170, -90,
				// -10 and 70; item i uses button id 8+i, sprite slot Item1LvUpButton+i (10 to 14)
				// and text slot 7+i.
				for(int i=0;i<5;i++)
				{
					sprt = new Sprite();
					sprt.SetDispFlag(0);
					sprt.Set(2000, 220.0f, (80*i)-250, 400, 60, 0, 0, 0xffffffff);
					sprt.SetMiddlePosition(200, 30);
					sprt.SetTexturePage(-1);
					m_Manager.add(sprt);
					m_Sprites[SprtNo.Item1LvUpButton.ToInt()+i] = sprt;
					m_Button.Set(8+i, sprt, 0, 0, 0, 0);
					
					m_TextSprites[7+i] = new TextSprite();
					m_TextSprites[7+i].SetPriority(2001);
					m_TextSprites[7+i].SetPosition(220.0f, (80*i)-250);
					m_TextSprites[7+i].SetColor(0xff000000);
					m_TextSprites[7+i].SetText("アイテム"+i+" Lv"+GameDatas.Get().m_ItemLevel[i], 2, 2, 0.9f, 0, false);
					m_TextSprites[7+i].SetAlignment(17);
				}
				
				// Stage open toggle: its sprite slot StageOpenButton (3) differs from its button
				// id 13 and its text slot 12.
				sprt = new Sprite();
				sprt.SetDispFlag(0);
				sprt.Set(2000, -155.0f, -250.0f, 110, 60, 0, 0, 0xffffffff);
				sprt.SetMiddlePosition(55, 30);
				sprt.SetTexturePage(-1);
				m_Manager.add(sprt);
				m_Sprites[SprtNo.StageOpenButton.ToInt()] = sprt;
				m_Button.Set(13,  sprt, 0, 0, 0, 0);
				
				m_TextSprites[12] = new TextSprite();
				m_TextSprites[12].SetPriority(2001);
				m_TextSprites[12].SetPosition(-155.0f, -250.0f);
				m_TextSprites[12].SetColor(0xff000000);
				// Tests bit m_StageNo of m_OpenStage; for stage 3 (m_StageNo 2) the mask is 1 << 2
				// = 4.
				m_TextSprites[12].SetText((GameDatas.Get().m_OpenStage & (1 << m_StageNo)) != 0 ? "開" : "閉", 2, 2, 0.9f, 0, false);
				m_TextSprites[12].SetAlignment(17);
				
				// Advancing to 1 makes the build run once; every later Run polls.
				m_Step++;
				break;
				
			case 1:
				m_Button.Run();
				m_ButtonResult = m_Button.GetResult();
				// A result matching no case, such as one outside 0 to 13, is ignored.
				switch(m_ButtonResult)
				{
					case 0:
						// Saves before releasing, which also keeps the hero level, coin-zero and
						// item level edits that do not save on their own; m_Step goes to 2 so no
						// case matches afterwards.
						GameDatas.Save();
						m_Step++;
						m_Manager.release(this);
						break;

					case 1:
						// Cycles 0 to 4: from 4, 5 % 5 wraps to 0; the open label is refreshed
						// because it reads the bit for the new stage.
						m_StageNo++;
						m_StageNo %= 5;
						m_TextSprites[0].SetText("ステージ"+(m_StageNo+1), 2, 2, 0.9f, 0, false);
						m_TextSprites[0].SetAlignment(17);
						
						m_TextSprites[12].SetText((GameDatas.Get().m_OpenStage & (1 << m_StageNo)) != 0 ? "開" : "閉", 2, 2, 0.9f, 0, false);
						m_TextSprites[12].SetAlignment(17);
						
						m_Button.ResetResult();
						break;
						
					case 2:
						// Toggles ApliMain's flag only; nothing is saved.
						m_MainTask.m_ForceNoDamage = !m_MainTask.m_ForceNoDamage;
						m_TextSprites[1].SetText(m_MainTask.m_ForceNoDamage ? "無敵ON" : "無敵OFF", 2, 2, 0.9f, 0, false);
						m_TextSprites[1].SetAlignment(17);
						m_Button.ResetResult();
						break;
						
					case 3:
						// Cycles types 0, 1, 2 and refreshes the level label, which is indexed by
						// type.
						m_MainTask.m_HeroType++;
						m_MainTask.m_HeroType %= 3;
						m_TextSprites[2].SetText("キャラタイプ"+m_MainTask.m_HeroType, 2, 2, 0.9f, 0, false);
						m_TextSprites[2].SetAlignment(17);
						
						m_TextSprites[3].SetText("キャラLv."+(GameDatas.Get().m_HeroLevel[m_MainTask.m_HeroType]), 2, 2, 0.9f, 0, false);
						m_TextSprites[3].SetAlignment(17);
						m_Button.ResetResult();
						break;
						
					case 4:
						// Levels cycle 0 to 5 for the current type; 5 becomes 6 % 6 = 0.
						int tmp = GameDatas.Get().m_HeroLevel[m_MainTask.m_HeroType];
						tmp++;
						tmp %= 6;
						GameDatas.Get().m_HeroLevel[m_MainTask.m_HeroType] = tmp;
						m_TextSprites[3].SetText("キャラLv."+(GameDatas.Get().m_HeroLevel[m_MainTask.m_HeroType]), 2, 2, 0.9f, 0, false);
						m_TextSprites[3].SetAlignment(17);
						m_Button.ResetResult();
						break;
						
					case 5:
						// Clears coins without saving or touching a label; button 0 saves on exit.
						GameDatas.Get().m_CoinValue = 0;
						m_Button.ResetResult();
						break;
						
					case 6:
						// Adds 1000 capped at 999999, e.g. 999500 becomes 1000500 and is clamped
						// to 999999, then saves at once.
						tmp = GameDatas.Get().m_CoinValue;
						tmp += 1000;
						if(tmp > 999999)
							tmp = 999999;
						GameDatas.Get().m_CoinValue = tmp;
						GameDatas.Save();
						m_Button.ResetResult();
						break;
						
					case 7:
						m_MainTask.m_NetworkRecieve = !m_MainTask.m_NetworkRecieve;
						m_TextSprites[6].SetText(m_MainTask.m_NetworkRecieve ? "通信取得ON" : "通信取得OFF", 2, 2, 0.9f, 0, false);
						m_TextSprites[6].SetAlignment(17);
						m_Button.ResetResult();
						break;
						
					case 8:
					case 9:
					case 10:
					case 11:
					case 12:
						// Ids 8 to 12 map to items 0 to 4; levels wrap from 3 to 0 via % 4, and
						// the label sits at text slot idx + 7.
						int idx = m_ButtonResult - 8;
						GameDatas.Get().m_ItemLevel[idx]++;
						GameDatas.Get().m_ItemLevel[idx] %= 4;
						m_TextSprites[idx + 7].SetText("アイテム"+idx+" Lv"+GameDatas.Get().m_ItemLevel[idx], 2, 2, 0.9f, 0, false);
						m_TextSprites[idx + 7].SetAlignment(17);
						m_Button.ResetResult();
						break;
						
					case 13:
						// toggle the open flag of the selected stage
						if((GameDatas.Get().m_OpenStage & (1 << m_StageNo)) == 0)
							GameDatas.Get().m_OpenStage = GameDatas.Get().m_OpenStage | (1 << m_StageNo); 
						else
							GameDatas.Get().m_OpenStage = GameDatas.Get().m_OpenStage & (~(1 << m_StageNo));
						// Refreshes the open label from the toggled bit and saves immediately.
						m_TextSprites[12].SetText((GameDatas.Get().m_OpenStage & (1 << m_StageNo)) != 0 ? "開" : "閉", 2, 2, 0.9f, 0, false);
						m_TextSprites[12].SetAlignment(17);
						m_Button.ResetResult();
						GameDatas.Save();
						break;
				}
				break;
		}
	}

	/**
	 * Releases sprites through the manager and text sprites through their own Release, skipping
	 * empty slots and nulling each freed one, so calling it before step 0 ran just finds empty
	 * slots.
	 */
	private void ClearSprite()
	{
		int i;
		for(i=0;i<m_Sprites.length;i++)
		{
			if(m_Sprites[i] != null)
			{
				m_Manager.release(m_Sprites[i]);
				m_Sprites[i] = null;
			}
		}
		for(i=0;i<m_TextSprites.length;i++)
		{
			if(m_TextSprites[i] != null)
			{
				m_TextSprites[i].Release();
				m_TextSprites[i] = null;
			}
		}
		if(m_Frame1 != null)
		{
			m_Frame1.Release();
			m_Frame1 = null;
		}
		if(m_Frame2 != null)
		{
			m_Frame2.Release();
			m_Frame2 = null;
		}
	}
	
	/**
	 * Slot indices into m_Sprites; SprtMax sets the array length. The item entries must stay
	 * consecutive, since the build loop adds i to Item1LvUpButton.
	 */
	enum SprtNo
	{
		BackMask(0),
		ReturnButton(1),
		StageButton(2),
		StageOpenButton(3),
		NoDamageButton(4),
		HeroTypeButton(5),
		HeroLvUpButton(6),
		CoinZeroButton(7),
		CoinUpButton(8),
		NetworkRecieveButton(9),
		Item1LvUpButton(10),
		Item2LvUpButton(11),
		Item3LvUpButton(12),
		Item4LvUpButton(13),
		Item5LvUpButton(14),
		
		SprtMax(50);
		
		private int intValue;
		SprtNo(int anIntValue) {intValue = anIntValue;}
		public int ToInt() {return intValue;}
	}
}
