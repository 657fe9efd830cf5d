/*
 * Keeps the save data in one static instance written with Java object serialisation. Get returns
 * that instance, Load replaces it from a file, and Save writes it to the file recorded by Load, so
 * Load must run before Save.
 */
package jp.ne.belvalor.ikikaerehero;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import android.util.Log;

/**
 * セーブデータ。アプリの専用領域のファイルに保存する。
 */
public class GameDatas implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The field starts as a fresh instance so Get works even before Load.
	 */
	private static GameDatas m_Data = new GameDatas();
	private static File m_File;

	public int m_AidTotalLevel;
	public int[] m_ItemLevel = new int[5];//3 はコンティニュー数
	public int[][] m_StageScore = new int[5][10];
	public int[] m_StageDist = new int[5];
	public int m_UserUnique;
	public String m_Name = "Player";
	public int m_OpenStage = 1;//ステージごとのビット、新しいデータはステージ1だけ
	public int[] m_HeroLevel = new int[3];
	public int m_CoinValue;

	public static GameDatas Get() {
		return m_Data;
	}

	//ファイルが無ければ新しいデータ
	public static void Load(File file) {
		m_File = file;
		// A missing, unreadable or incompatible file leaves fresh defaults; the error is only
		// logged.
		m_Data = new GameDatas();
		if (file.exists()) {
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
				m_Data = (GameDatas)in.readObject();
			} catch (Exception e) {
				Log.e("GameDatas", "load", e);
			}
		}
	}

	public static void Save() {
		// Each Save rewrites the whole file from the current instance.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(m_File))) {
			out.writeObject(m_Data);
		} catch (Exception e) {
			Log.e("GameDatas", "save", e);
		}
	}
}
