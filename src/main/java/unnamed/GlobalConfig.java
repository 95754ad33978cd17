/*
 * Wraps a single Properties file as a process-wide store. init must run before getInstance returns
 * anything but null, and values set with put stay in memory only until commit rewrites the whole
 * file.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The application's key-value store in one file: init loads it, put changes memory and commit
 * writes the file.
 */
public class GlobalConfig {

	private static GlobalConfig instance;
	private final File file;
	private final Properties values = new Properties();

	private GlobalConfig(File file) {
		this.file = file;
		// A missing file starts an empty store; a read failure is only logged, leaving whatever
		// was read before it.
		if (file.exists()) {
			try {
				FileInputStream in = new FileInputStream(file);
				values.load(in);
				in.close();
			} catch (IOException e) {
				AppLog.log("load " + file + ": " + e);
			}
		}
	}

	public static void init(File file) {
		// Calling init again replaces the instance and drops any uncommitted puts.
		instance = new GlobalConfig(file);
	}

	public static GlobalConfig getInstance() {
		return instance;
	}

	public final String get(String key) {
		return values.getProperty(key);
	}

	public final void put(String key, String value) {
		values.setProperty(key, value);
	}

	public final boolean commit() {
		try {
			FileOutputStream out = new FileOutputStream(file);
			// The output stream truncates the file, so it ends up holding exactly the in-memory
			// keys.
			values.store(out, null);
			out.close();
			return true;
		} catch (IOException e) {
			AppLog.log("commit " + file + ": " + e);
			return false;
		}
	}
}
