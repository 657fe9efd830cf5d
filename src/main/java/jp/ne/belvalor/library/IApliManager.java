/*
 * Holds the registered tasks and sprites. Step runs the tasks in level order over a snapshot and
 * then clears the one-frame touch flags, and Draw sorts the sprites by priority. The static
 * m_Running is the latest manager built, which the dialog helpers use.
 */
package jp.ne.belvalor.library;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Base64;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * タスクとスプライトの管理。1136x640 の仮想画面、座標は中央が (0,0)。
 */
public class IApliManager {
	public static final int ScreenWidth = 1136;
	public static final int ScreenHeight = 640;

	private static IApliManager m_Running;
	private static int m_DialogResult = -1;

	public ApliActivity m_application;
	public Bitmap[] m_Textures = new Bitmap[8];

	//タッチ状態（画面中央が原点）
	public boolean m_TouchTrigger, m_TouchRelease;
	public float m_TouchX, m_TouchY;

	private final ArrayList<TaskElement> m_Tasks = new ArrayList<TaskElement>();
	private final ArrayList<Sprite> m_Sprites = new ArrayList<Sprite>();
	private int m_SyncCount;

	public IApliManager(ApliActivity application) {
		m_application = application;
		// The constructor records this manager for the static helpers and GetRunning.
		m_Running = this;
	}

	static IApliManager GetRunning() {
		return m_Running;
	}

	/**
	 * TaskStart runs after the task is registered, so it can add further tasks and findTask can
	 * already find it.
	 */
	public void add(TaskElement task) {
		task.m_Manager = this;
		m_Tasks.add(task);
		task.TaskStart();
	}

	public void release(TaskElement task) {
		// TaskEnd runs only if the task was registered, so a second release calls nothing.
		if (m_Tasks.remove(task)) {
			task.TaskEnd();
		}
	}

	public void add(Sprite sprt) {
		sprt.m_Manager = this;
		m_Sprites.add(sprt);
	}

	public void release(Sprite sprt) {
		m_Sprites.remove(sprt);
	}

	/**
	 * Returns the first match in registration order; name must not be null, because equals is
	 * called on it.
	 */
	public TaskElement findTask(String name) {
		for (TaskElement task : m_Tasks) {
			if (name.equals(task.GetTaskName())) {
				return task;
			}
		}
		return null;
	}

	//前のフレームからの 1/60 秒の数
	public int getSyncCount() {
		return m_SyncCount;
	}

	//1 フレーム分、レベル順にタスクを実行する。Run の中で release されたタスクはそれ以降実行しない
	public void Step(int syncCount) {
		m_SyncCount = syncCount;
		// Working on a snapshot allows adds and releases during Run, and tasks added in this Step
		// wait for the next one. List.sort is stable, so equal levels keep registration order.
		ArrayList<TaskElement> list = new ArrayList<TaskElement>(m_Tasks);
		list.sort(Comparator.comparingInt(TaskElement::GetTaskLevel));
		for (TaskElement task : list) {
			if (m_Tasks.contains(task) && task.IsRunnable()) {
				task.Run();
			}
		}
		// The flags are cleared after all tasks run, so every task sees the same touch in this
		// Step.
		m_TouchTrigger = false;
		m_TouchRelease = false;
	}

	//プライオリティの小さい順に描く
	public void Draw(Canvas canvas) {
		ArrayList<Sprite> list = new ArrayList<Sprite>(m_Sprites);
		// The stable sort draws equal priorities in add order, with later sprites on top.
		list.sort(Comparator.comparingInt(s -> s.m_Priority));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		for (Sprite sprt : list) {
			if (sprt.IsDisp()) {
				sprt.Draw(canvas, m_Textures, paint);
			}
		}
	}

	public static String base64Encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	//type 0: OK ボタンひとつ
	public static void showDialog(String title, String msg, int type, boolean cancelable) {
		// The result resets to -1 before showing; only OK sets 0, so a cancel leaves -1. A manager
		// must have been built first.
		m_DialogResult = -1;
		new AlertDialog.Builder(m_Running.m_application)
				.setTitle(title)
				.setMessage(msg)
				.setCancelable(cancelable)
				.setPositiveButton("OK", (dialog, which) -> m_DialogResult = 0)
				.show();
	}

	//表示中は -1、閉じたら押されたボタンの番号
	public static int getDialogResult() {
		return m_DialogResult;
	}
}
