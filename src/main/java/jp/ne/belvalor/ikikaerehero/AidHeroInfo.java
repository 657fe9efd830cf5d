/*
 * Keeps a fixed-size static table of hero entries. Initialize allocates maxNum blank entries.
 * SetInfo fills them in call order. AidHero flags every entry at a given grid position as gotten.
 * GetAidHeros returns the flagged entries in table order. Initialize must run first, and running
 * it again discards the earlier entries and flags.
 */
package jp.ne.belvalor.ikikaerehero;

import java.util.ArrayList;

public class AidHeroInfo
{
	public int m_PosX, m_PosY;
	public String m_Name;
	public int m_Level;
	public int m_ChrType;
	public int m_FaceType;
	public int m_No;
	public boolean m_Get;
	
	private static AidHeroInfo[] m_AidHeros;
	private static int m_ArraySize, m_AddNum;
	
	public static void Initialize(int maxNum)
	{
		m_ArraySize = maxNum;
		m_AidHeros = new AidHeroInfo[maxNum];
		for(int i=0;i<maxNum;i++)
			m_AidHeros[i] = new AidHeroInfo();
		m_AddNum = 0;
	}
	
	public static void SetInfo(int no, int x, int y, String name, int lv, int chrType, int faceType)
	{
		// Fills slots in order; more than maxNum calls since Initialize throw
		// ArrayIndexOutOfBoundsException.
		AidHeroInfo info = m_AidHeros[m_AddNum++];
		info.m_No = no;
		info.m_PosX = x;
		info.m_PosY = y;
		info.m_Name = name;
		info.m_Level = lv;
		info.m_ChrType = chrType;
		info.m_FaceType = faceType;
	}
	
	public static void AidHero(int x, int y)
	{
		for(int i=0;i<m_ArraySize;i++)
		{
			if(m_AidHeros[i].m_PosX != x || m_AidHeros[i].m_PosY != y)
				continue;
			m_AidHeros[i].m_Get = true;
		}
	}
	
	public static AidHeroInfo[] GetAidHeros()
	{
		ArrayList<AidHeroInfo> tmp = new ArrayList<AidHeroInfo>();
		for(int i=0;i<m_ArraySize;i++)
		{
			if(m_AidHeros[i].m_Get == false)
				continue;
			tmp.add(m_AidHeros[i]);
		}
		return tmp.toArray(new AidHeroInfo[0]);
	}
	
	public static AidHeroInfo GetInfo(int index)
	{
		return m_AidHeros[index];
	}
}
