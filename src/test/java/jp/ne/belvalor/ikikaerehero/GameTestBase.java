/*
 * Base for game tests: before each test it may start a local RankingServer, route HTTP through it
 * via the proxy properties, start MainActivity and find its ApliMain task. Helpers move the main
 * looper on by ticks and inject taps in centre-based coordinates, the menu key, or a render of the
 * view.
 */
package jp.ne.belvalor.ikikaerehero;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import jp.ne.belvalor.library.IApliManager;
import ranking.RankingServer;

/**
 * Starts the launcher Activity on a 1136x640 landscape screen, with the ranking server stand-in
 * on this machine behind the JVM's HTTP proxy settings, and drives it by ticks (1/60 s), taps
 * and keys.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1136dp-h640dp-land-mdpi")
public abstract class GameTestBase {
	static RankingServer m_Ranking;
	ActivityController<MainActivity> m_Controller;
	ApliMain m_Main;
	long m_Tick;

	@Before
	public void Start() throws Exception {
		//グラフィックモードごとにクラスが読み直されるので、サーバーもその中で立てて向ける
		if (m_Ranking == null && (!System.getProperties().containsKey("http.proxyPort") || Boolean.getBoolean("ranking.local"))) {
			m_Ranking = new RankingServer(0);
			System.setProperty("ranking.local", "true");
		}
		if (m_Ranking != null) {
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(m_Ranking.GetPort()));
		}
		ShadowLog.stream = System.out;
		// Every media source reports a length of 600000 ms and no prepare delay.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		m_Controller = Robolectric.buildActivity(MainActivity.class).setup();
		m_Main = (ApliMain)m_Controller.get().m_Manager.findTask("ApliMain");
	}

	void Wait(long ticks) {
		m_Tick += ticks;
		// m_Tick counts the ticks asked for. 2 ticks idle for 33 ms plus 1; the extra ms covers
		// the third of a ms lost by truncation.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ticks * 1000 / 60 + 1));
	}

	//ランキングの通信の間は実時間を待つ
	void WaitAccess() throws InterruptedException {
		// Polls at most 250 times 20 ms apart, about 5 s, then returns even if an access is still
		// in progress.
		for (int i = 0; i < 250 && m_Controller.get().IsAccess(); i++) {
			Thread.sleep(20);
		}
	}

	Bitmap Screen() {
		Bitmap bmp = Bitmap.createBitmap(IApliManager.ScreenWidth, IApliManager.ScreenHeight, Bitmap.Config.ARGB_8888);
		m_Controller.get().m_View.draw(new Canvas(bmp));
		return bmp;
	}

	void Tap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		for (int action : new int[]{ MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// Maps centre-based input to view pixels: on a 1136x640 screen, (0,0) becomes
			// (568,320).
			MotionEvent ev = MotionEvent.obtain(t, t, action, x + IApliManager.ScreenWidth / 2, y + IApliManager.ScreenHeight / 2, 0);
			m_Controller.get().m_View.dispatchTouchEvent(ev);
			ev.recycle();
		}
		Wait(2);
	}

	void Menu() {
		m_Controller.get().onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Wait(2);
	}
}
