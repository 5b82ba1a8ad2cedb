package org.jalmelio.xml;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import android.content.Context;
import android.content.res.Resources;

import org.jalmelio.elments.Wallpaper;

/**
 * 读取主题包的场景 xml：主题包 assets 下的 wallpaper.xml。
 */
public class XmlDemoTools {
	public static final String SCENE = "wallpaper.xml";

	/**
	 * The parser must be namespace aware: WallpaperDefaultHandler reads only localName, which is
	 * empty otherwise.
	 */
	public Wallpaper readWallpaper(Context context, Resources res) throws Exception {
		// Opened before the try, so a missing wallpaper.xml throws from open() and there is
		// nothing to close.
		InputStream in = res.getAssets().open(SCENE);
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			WallpaperDefaultHandler handler = new WallpaperDefaultHandler();
			factory.newSAXParser().parse(in, handler);
			// Read only after parse returns normally; a parse error propagates instead.
			return handler.getWallpaper();
		} finally {
			in.close();
		}
	}
}
