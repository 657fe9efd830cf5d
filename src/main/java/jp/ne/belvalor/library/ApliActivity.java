/*
 * Creates the manager and a view, then drives frames from a Runnable on the main looper that is
 * posted every 16 ms. Ticks are uptime in 1/60 s units, and only when the tick count has advanced
 * does it call Step with the elapsed count and invalidate the view. The view letterboxes the
 * 1136x640 virtual screen and converts touches to centre-origin coordinates. ReadHttp runs a
 * request on a worker thread and publishes the result through volatile fields that callers poll.
 */
package jp.ne.belvalor.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * IApliManager を作り、メインルーパーのフレームループで進めるアクティビティ。
 * 描画は OpenGL の代わりに Canvas で行う（描画バックエンドの代用品）。
 */
public class ApliActivity extends Activity {
	public IApliManager m_Manager;
	public View m_View;
	private final Handler m_Handler = new Handler(Looper.getMainLooper());
	private long m_LastTick;
	/**
	 * These fields are volatile because the worker thread writes them and the main thread reads
	 * them.
	 */
	private volatile boolean m_IsAccess;
	private volatile byte[] m_AccessData;

	private final Runnable m_Frame = new Runnable() {
		@Override
		public void run() {
			// Uptime * 60 / 1000 turns milliseconds into 1/60 s ticks; 50 ms since the last tick
			// gives a difference of 3, so Step(3). Frames with no new tick are skipped, so Step
			// always gets at least 1.
			long tick = SystemClock.uptimeMillis() * 60 / 1000;
			if (tick > m_LastTick) {
				m_Manager.Step((int)(tick - m_LastTick));
				m_LastTick = tick;
				m_View.invalidate();
			}
			// The Runnable reposts itself on every run; only removeCallbacks in onDestroy stops
			// the loop.
			m_Handler.postDelayed(this, 16);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_Manager = new IApliManager(this);
		m_View = new ApliView(this);
		setContentView(m_View);
		m_LastTick = SystemClock.uptimeMillis() * 60 / 1000;
		m_Handler.post(m_Frame);
	}

	@Override
	protected void onDestroy() {
		m_Handler.removeCallbacks(m_Frame);
		super.onDestroy();
	}

	//バックグラウンドで POST する。終わるまで IsAccess は true
	public void ReadHttp(final String url, final Map<String, String> header, final String post) {
		// The flag is set before the thread starts so a caller polling IsAccess sees true at once,
		// and the old data is cleared so a stale body is not read.
		m_IsAccess = true;
		m_AccessData = null;
		new Thread(() -> {
			try {
				HttpURLConnection con = (HttpURLConnection)new URL(url).openConnection();
				if (header != null) {
					for (Map.Entry<String, String> e : header.entrySet()) {
						con.setRequestProperty(e.getKey(), e.getValue());
					}
				}
				// With a body, setDoOutput makes HttpURLConnection send a POST; without one, it
				// sends a GET.
				if (post != null) {
					con.setDoOutput(true);
					try (OutputStream os = con.getOutputStream()) {
						os.write(post.getBytes("UTF-8"));
					}
				}
				// Only an HTTP 200 stores a body; any other code or exception leaves null.
				if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					try (InputStream is = con.getInputStream()) {
						byte[] b = new byte[1024];
						for (int n; (n = is.read(b)) > 0; ) {
							buf.write(b, 0, n);
						}
					}
					m_AccessData = buf.toByteArray();
				}
				con.disconnect();
			} catch (Exception e) {
				m_AccessData = null;
			}
			// The flag is cleared last, after the data is written, so once IsAccess is false the
			// data is final.
			m_IsAccess = false;
		}).start();
	}

	public boolean IsAccess() {
		return m_IsAccess;
	}

	//応答の本体、失敗したら null
	public byte[] GetAccessData() {
		return m_AccessData;
	}

	//仮想画面を縦横比を保って中央に置く
	private class ApliView extends View {
		ApliView(Context context) {
			super(context);
		}

		/**
		 * The scale is the smaller of the two ratios; a 2272x1080 view gives min(2.0, 1.6875) =
		 * 1.6875, so the height fits and the sides are left black.
		 */
		private float GetScale() {
			return Math.min((float)getWidth() / IApliManager.ScreenWidth, (float)getHeight() / IApliManager.ScreenHeight);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(0xFF000000);
			canvas.save();
			canvas.translate(getWidth() / 2.f, getHeight() / 2.f);
			canvas.scale(GetScale(), GetScale());
			// Clipping to the virtual screen hides sprites that fall outside it in the black bars.
			canvas.clipRect(-IApliManager.ScreenWidth / 2, -IApliManager.ScreenHeight / 2, IApliManager.ScreenWidth / 2, IApliManager.ScreenHeight / 2);
			canvas.drawColor(0xFF87CEEB);
			m_Manager.Draw(canvas);
			canvas.restore();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// This inverts the draw transform: subtract the view centre, then divide by the scale.
			m_Manager.m_TouchX = (event.getX() - getWidth() / 2.f) / GetScale();
			m_Manager.m_TouchY = (event.getY() - getHeight() / 2.f) / GetScale();
			// Only down and up set flags, while moves update the position alone; the manager
			// clears both flags after each Step.
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
				m_Manager.m_TouchTrigger = true;
			} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
				m_Manager.m_TouchRelease = true;
			}
			return true;
		}
	}
}
