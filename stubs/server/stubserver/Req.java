// Stand-in replacement of the app's HTTP API server, for tests and local runs (not app code):
// one request to a page, with its form fields and uploaded files looked up case-insensitively.
package stubserver;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class Req {
	/** An uploaded file part. */
	public static final class Upload {
		public final String filename;
		public final byte[] data;

		Upload(String filename, byte[] data) {
			this.filename = filename;
			this.data = data;
		}

		/** Extension of the sent file name ("jpg" for "BabyPic.jpg"), or def when it has none. */
		public String ext(String def) {
			int dot = filename == null ? -1 : filename.lastIndexOf('.');
			return dot < 0 || dot == filename.length() - 1 ? def : filename.substring(dot + 1).toLowerCase(Locale.ROOT);
		}
	}

	/** vipid from the "Cookie: vipid=N" header, 0 when there is none. */
	public final int vip;
	final Map<String, String> fields = new HashMap<>();
	final Map<String, Upload> files = new HashMap<>();
	/** Set by Login/ThdLogin: the server answers "Set-Cookie: vipid=N". */
	Integer setCookie;

	Req(int vip) {
		this.vip = vip;
	}

	static String key(String name) {
		return name.toLowerCase(Locale.ROOT);
	}

	public boolean has(String name) {
		return fields.containsKey(key(name));
	}

	/** Field value, "" when absent. */
	public String s(String name) {
		String v = fields.get(key(name));
		return v == null ? "" : v;
	}

	public long l(String name, long def) {
		try {
			return Long.parseLong(s(name).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public int i(String name, int def) {
		return (int) l(name, def);
	}

	public Upload file(String name) {
		return files.get(key(name));
	}
}
