package unnamed;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageSaver {

	/** Writes bitmap to file as PNG, making its folder first; true when it was written. */
	public static boolean save(Bitmap bitmap, File file) {
		File folder = file.getParentFile();
		if (folder != null)
			folder.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			boolean done = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return done;
		} catch (IOException e) {
			AppLog.log("save " + file + ": " + e);
			return false;
		}
	}
}
