/*
 * render draws a view that has been laid out onto an ARGB_8888 bitmap of the view's own size.
 * savePng writes that bitmap as a full-quality PNG under target/screenshots, creating the folder
 * first. It throws IOException when the folder can't be made or the encoder returns false.
 */
package com.jalmelio.wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Renders a view hierarchy into a Bitmap and writes it as PNG (needs @GraphicsMode(NATIVE)). */
final class Screenshots {
  private Screenshots() {}

  static Bitmap render(View root) {
    // Bitmap.createBitmap rejects a zero size, so this check reports a view that was never laid
    // out more clearly.
    if (root.getWidth() == 0 || root.getHeight() == 0) {
      throw new IllegalStateException("view not laid out: " + root);
    }
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    return bitmap;
  }

  static File savePng(Bitmap bitmap, String name) throws IOException {
    File dir = new File("target/screenshots");
    if (!dir.isDirectory() && !dir.mkdirs()) {
      throw new IOException("cannot create " + dir.getAbsolutePath());
    }
    File file = new File(dir, name);
    try (FileOutputStream out = new FileOutputStream(file)) {
      if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
        throw new IOException("Bitmap.compress returned false for " + file);
      }
    }
    return file;
  }
}
