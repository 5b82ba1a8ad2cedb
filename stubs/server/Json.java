// The little JSON the stand-in server needs (see Server.java): reads its data file into
// Map / List / String / Long / Boolean and writes its answers back; no library.
package server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {

	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	static Object parse(String text) {
		return new Json(text).value();
	}

	private Object value() {
		ws();
		char c = s.charAt(i);
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<>();
			if (close('}')) return m;
			do {
				ws();
				String k = str();
				ws();
				i++; // ':'
				m.put(k, value());
				ws();
			} while (s.charAt(i++) == ',');
			return m;
		}
		if (c == '[') {
			List<Object> l = new ArrayList<>();
			if (close(']')) return l;
			do {
				l.add(value());
				ws();
			} while (s.charAt(i++) == ',');
			return l;
		}
		if (c == '"') return str();
		for (String w : new String[] {"true", "false", "null"})
			if (s.startsWith(w, i)) {
				i += w.length();
				return w.equals("null") ? null : Boolean.valueOf(w);
			}
		// Only digits and minus signs are read, unlike JSON, which also allows a fraction and an
		// exponent.
		int j = i;
		while (i < s.length() && "-0123456789".indexOf(s.charAt(i)) >= 0) i++;
		return Long.valueOf(s.substring(j, i));
	}

	/** Steps over the opening bracket; true (and steps over the closing one) when it is empty. */
	private boolean close(char end) {
		i++;
		ws();
		if (s.charAt(i) != end) return false;
		i++;
		return true;
	}

	private String str() {
		StringBuilder b = new StringBuilder();
		i++;
		for (char c; (c = s.charAt(i++)) != '"';) {
			if (c == '\\') {
				c = s.charAt(i++);
				if (c == 'u') {
					c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
					i += 4;
				} else if (c == 'n') c = '\n';
				else if (c == 't') c = '\t';
			}
			b.append(c);
		}
		return b.toString();
	}

	private void ws() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
	}

	static String write(Object o) {
		StringBuilder b = new StringBuilder();
		write(o, b);
		return b.toString();
	}

	private static void write(Object o, StringBuilder b) {
		if (o instanceof Map) {
			String sep = "{";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				b.append(sep);
				write(String.valueOf(e.getKey()), b);
				b.append(':');
				write(e.getValue(), b);
				sep = ",";
			}
			b.append(sep.equals("{") ? "{}" : "}");
		} else if (o instanceof Collection) {
			b.append('[');
			String sep = "";
			for (Object v : (Collection<?>) o) {
				b.append(sep);
				write(v, b);
				sep = ",";
			}
			b.append(']');
		} else if (o instanceof String) {
			b.append('"');
			for (char c : ((String) o).toCharArray()) {
				if (c == '"' || c == '\\') b.append('\\').append(c);
				else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
				else b.append(c);
			}
			b.append('"');
		} else {
			b.append(o); // Long, Integer, Boolean, null
		}
	}
}
