/*
 * Plays one raw sound from the theme package at a time through a single static MediaPlayer. Both
 * methods lock the class, so a new sound always releases the previous player first.
 */
package org.melnovio.imagemain;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

/**
 * 播放主题包 res/raw 里的音效，同一时间只放一个。
 */
public class Sounds {
	private static MediaPlayer player;

	public static synchronized void playMusic(AnimView av, String name) {
		stopMusic();
		try {
			int id = Tools.getResId(av, name, "raw");
			// An id of 0 means the theme has no raw resource with that name, so nothing plays.
			if (id == 0)
				return;
			AssetFileDescriptor afd = av.resApk.openRawResourceFd(id);
			player = new MediaPlayer();
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
			afd.close();
			player.prepare();
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static synchronized void stopMusic() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
