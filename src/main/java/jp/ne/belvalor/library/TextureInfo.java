/*
 * Parses lines of name,x,y,w,h into a map keyed by the trimmed name. Lines with fewer than five
 * fields are skipped, a repeated name keeps the last rectangle, and a non-numeric field throws
 * NumberFormatException from the constructor.
 */
package jp.ne.belvalor.library;

import java.util.HashMap;

/**
 * テクスチャ索引。1 行に「名前,x,y,w,h」。
 */
public class TextureInfo {
	public static class TexInfo {
		public int x, y, w, h;
	}

	private final HashMap<String, TexInfo> m_Rects = new HashMap<String, TexInfo>();

	public TextureInfo(String[] lines) {
		for (String line : lines) {
			String[] param = line.split(",");
			if (param.length < 5) {
				continue;
			}
			TexInfo info = new TexInfo();
			info.x = Integer.parseInt(param[1].trim());
			info.y = Integer.parseInt(param[2].trim());
			info.w = Integer.parseInt(param[3].trim());
			info.h = Integer.parseInt(param[4].trim());
			m_Rects.put(param[0].trim(), info);
		}
	}

	//無い名前は null
	public TexInfo GetRect(String name) {
		return m_Rects.get(name);
	}
}
