package jp.ne.belvalor.library;

/**
 * 毎フレーム IApliManager から GetTaskLevel の小さい順に Run されるタスク。
 */
public abstract class TaskElement {
	public IApliManager m_Manager;
	private String m_TaskName = "";

	//add された時に呼ばれる
	public void TaskStart() {
	}

	//release された時に呼ばれる
	public abstract boolean TaskEnd();

	public abstract int GetTaskLevel();

	public abstract boolean IsRunnable();

	public abstract void Run();

	public String GetTaskName() {
		return m_TaskName;
	}

	public void SetTaskName(String name) {
		m_TaskName = name;
	}
}
