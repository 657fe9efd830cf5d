package jp.ne.belvalor.ikikaerehero;

import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;

import android.app.AlertDialog;
import android.graphics.Bitmap;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the game under Robolectric, its host here (see README): the launcher Activity on a
 * 1136x640 landscape screen, Robolectric's media player as the audio device, the ranking server
 * stand-in started here unless -Dhttp.proxyHost/-Dhttp.proxyPort point at one. Events come from
 * -Dplay.events, comma separated, each KIND@TICK (1/60 s from the start): tap (at the centre),
 * tap:X:Y (virtual screen, 0,0 the centre), menu, pause, resume, ok (the dialog's OK button),
 * item:N (item N of the list on show, 0 the first). -Dplay.end is the last tick, -Dplay.shot the
 * screenshot PNG written then.
 */
@Config(qualifiers = "w1136dp-h640dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play extends GameTestBase {
	void Shot(String path) throws Exception {
		Bitmap bmp = Screen();
		try (FileOutputStream out = new FileOutputStream(path)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	//通信の間は実時間を待つ。端末と同じく、その答えは後のフレームで届く
	void WaitTo(long tick) throws InterruptedException {
		while (m_Tick < tick) {
			WaitAccess();
			Wait(Math.min(60, tick - m_Tick));
		}
	}

	@Test
	public void play() throws Exception {
		for (String event : System.getProperty("play.events", "").split(",")) {
			if (event.isEmpty()) {
				continue;
			}
			String[] p = event.split("@");
			WaitTo(Long.parseLong(p[1]));
			String[] k = p[0].split(":");
			System.out.println("play: " + p[0] + " at tick " + m_Tick);
			switch (k[0]) {
			case "tap": Tap(k.length > 2 ? Float.parseFloat(k[1]) : 0, k.length > 2 ? Float.parseFloat(k[2]) : 0); break;
			case "menu": Menu(); break;
			case "pause": m_Controller.pause(); break;
			case "resume": m_Controller.resume(); break;
			case "ok": ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); break;
			case "item": shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Integer.parseInt(k[1])); break;
			}
		}
		WaitTo(Long.parseLong(System.getProperty("play.end", "120")));
		Shot(System.getProperty("play.shot", "target/play.png"));
		System.out.println("play: screenshot " + System.getProperty("play.shot", "target/play.png"));
	}
}
