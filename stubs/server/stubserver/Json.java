// Stand-in replacement of the app's HTTP API server, for tests and local runs (not app code):
// a tiny JSON writer for its replies, so the server needs no JSON library.
package stubserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Json {
	private Json() {
	}

	/** A JSON object; keys keep their order. */
	public static final class Obj {
		final Map<String, Object> map = new LinkedHashMap<>();

		public Obj put(String key, Object value) {
			map.put(key, value);
			return this;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			write(sb, this);
			return sb.toString();
		}
	}

	/** Object from key/value pairs: obj("a", 1, "b", "x"). */
	public static Obj obj(Object... kv) {
		Obj o = new Obj();
		for (int i = 0; i + 1 < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	/** An empty JSON array to fill. */
	public static List<Object> arr() {
		return new ArrayList<>();
	}

	static void write(StringBuilder sb, Object v) {
		if (v == null) {
			sb.append("null");
		} else if (v instanceof Obj) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<String, Object> e : ((Obj) v).map.entrySet()) {
				if (!first)
					sb.append(',');
				first = false;
				quote(sb, e.getKey());
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (v instanceof Collection) {
			sb.append('[');
			boolean first = true;
			for (Object o : (Collection<?>) v) {
				if (!first)
					sb.append(',');
				first = false;
				write(sb, o);
			}
			sb.append(']');
		} else if (v instanceof Number || v instanceof Boolean) {
			sb.append(v);
		} else {
			quote(sb, v.toString());
		}
	}

	static void quote(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default:
				if (c < 0x20)
					sb.append(String.format("\\u%04x", (int) c));
				else
					sb.append(c);
			}
		}
		sb.append('"');
	}
}
