/*
 * Loads the save data, then registers ApliMain, whose TaskStart runs inside add. The menu key
 * opens the debug window, and pause and resume are forwarded to ApliMain.
 */
package jp.ne.belvalor.ikikaerehero;

import java.io.File;

import android.os.Bundle;
import android.view.KeyEvent;

import jp.ne.belvalor.library.ApliActivity;

/**
 * 起動アクティビティ。セーブデータを読み、ApliMain を登録する。
 */
public class MainActivity extends ApliActivity {
	private ApliMain m_Main;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Load runs before ApliMain is added, so the data is in place when ApliMain's TaskStart
		// runs.
		GameDatas.Load(new File(getFilesDir(), "gamedata"));
		m_Main = new ApliMain();
		m_Manager.add(m_Main);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the menu key so default handling does not see it.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			m_Main.OpenDebugWindow();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		m_Main.SetPause(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		m_Main.SetPause(false);
	}
}
