package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Arrays;

/**
 * File types by name extension, as FileCategoryAdapter keys them: 2 apk, 3 image, 4 audio,
 * 5 video, 6 document, 7 archive, 8 other. Folders are typed by name too (mostly 8).
 */
public final class FileOpener {

	private static final String[][] EXTENSIONS = { { "apk" }, { "jpg", "jpeg", "png", "gif", "bmp", "webp" },
			{ "mp3", "wav", "amr", "ogg", "aac", "m4a", "wma", "flac", "mid", "midi" },
			{ "mp4", "3gp", "avi", "mkv", "rmvb", "rm", "wmv", "flv", "mov", "mpg", "mpeg" },
			{ "txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "htm", "html", "xml", "chm", "ebk", "umd" },
			{ "zip", "rar", "7z", "tar", "gz", "jar" } };

	private static String extension(String name) {
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
	}

	public static int getFileType(File file) {
		String ext = extension(file.getName());
		for (int i = 0; i < EXTENSIONS.length; i++)
			if (Arrays.asList(EXTENSIONS[i]).contains(ext))
				return i + 2;
		return 8;
	}

	/** Views the file with the app that handles its MIME type (any type when unknown). */
	public static void open(Activity activity, String path) {
		File file = new File(path);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension(file.getName()));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		activity.startActivity(intent);
	}
}
