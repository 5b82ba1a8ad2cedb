// Stand-in for the app's own wallpaper server (Settings.httpUrl, the default of JalmelioParam's
// server setting), which can't be had: a small working replacement on the JDK's
// com.sun.net.httpserver, no framework. It answers every request the app makes (the URL shapes
// JalmelioParam builds, the JSON its parsers read) from the data folder beside it: data/data.json
// (categories with labels, wallpapers, albums, themes, comments, the notification, the update
// offer), data/img (solid-colour images) and data/pkg (theme packages, the update package). Lists
// are filtered by category, label and album and paged; comments and the view / download /
// collect / one-change counters are kept in memory while it runs, and GET <url>stats returns them.
// Start it with Server.start(port) (0 = a free port) or `java server.Server [port [dataDir]]`.
package server;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.Comparator.comparing;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class Server {

	static final int WALLPAPER_PAGE = 10, ALBUM_PAGE = 4, COMMENT_PAGE = 5, THEME_PAGE = 4, WIDGET_PAGE = 20;
	static final Map<String, String> LIST_KEY = Map.of("content", "cate", "fashion", "style", "mood", "mood");

	/** Base URL ending in "/", as JalmelioParam.setServerUrl takes it. */
	public final String url;
	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final File dir;
	private final Map<String, Object> data;
	private final List<Map<String, Object>> wallpapers, albums, themes; // wallpapers and albums newest first
	private final Map<String, List<Map<String, Object>>> comments = new HashMap<>(); // resid -> newest first
	private final Map<String, Map<String, Long>> counts = new TreeMap<>(); // action -> resid -> n
	private final Map<String, List<String>> posted = new TreeMap<>(); // resid -> comments posted
	private long onechange, commentIds;

	public static Server start(int port) throws IOException {
		return start(port, new File("stubs/server/data"));
	}

	public static Server start(int port, File dataDir) throws IOException {
		return new Server(port, dataDir);
	}

	public static void main(String[] args) throws IOException {
		Server s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
				new File(args.length > 1 ? args[1] : "stubs/server/data"));
		System.out.println(s.url);
	}

	private Server(int port, File dir) throws IOException {
		this.dir = dir;
		data = map(Json.parse(new String(Files.readAllBytes(new File(dir, "data.json").toPath()), UTF_8)));
		wallpapers = list(data.get("wallpapers"));
		wallpapers.sort(comparing(w -> -num(w, "time")));
		albums = list(data.get("albums"));
		albums.sort(comparing(a -> -num(a, "time")));
		themes = list(data.get("themes"));
		for (Map.Entry<String, Object> e : map(data.get("comments")).entrySet())
			for (Object c : list(e.getValue())) {
				List<Object> l = list(c);
				addComment(e.getKey(), (String) l.get(0), (String) l.get(1), (Long) l.get(2));
			}
		for (String a : new String[] {"view", "download", "collect"})
			counts.put(a, new TreeMap<>());
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
		url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(1);
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = host == null ? url : "http://" + host + "/";
			if (path.startsWith("img/") || path.startsWith("pkg/")) {
				// Callers add size segments after an image ("/480/800"): only the first name counts.
				String[] seg = path.split("/");
				file(ex, new File(new File(dir, seg[0]), seg[1]));
				return;
			}
			Object answer;
			synchronized (this) {
				answer = answer(path, query(ex.getRequestURI().getRawQuery()), base);
			}
			if (answer == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			byte[] body = Json.write(answer).getBytes(UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private Object answer(String path, Map<String, String> q, String base) {
		int page = Integer.parseInt(q.getOrDefault("page", "1"));
		String resid = q.get("resid");
		switch (path) {
		case "home": {
			List<Object> cates = new ArrayList<>();
			for (Object n : list(data.get("themecates")))
				cates.add(obj("name", n, "url", base + "theme?type=cate&cate=" + n));
			return obj("data", obj("channal", obj("newest", obj("name", "最新", "url", base + "theme?type=new"),
					"hot", obj("name", "最热", "url", base + "theme?type=hot"),
					"ks", obj("name", "锁屏", "url", base + "theme?type=ks")), "categorys", obj("cates", cates)));
		}
		case "update": {
			Map<String, Object> u = map(data.get("update"));
			return obj("update", Long.parseLong(q.getOrDefault("version", "0")) < num(u, "version"),
					"url", base + "pkg/" + u.get("pkg"), "notification", u.get("notification"));
		}
		case "category":
			return obj("data", obj("cate", cates(base)));
		case "album": {
			List<Object> items = new ArrayList<>();
			for (Map<String, Object> a : slice(albums, page, ALBUM_PAGE))
				items.add(album(a, base));
			return obj("data", obj("album", items, "cate", cates(base), "social", data.get("users"),
					"page", paging(albums.size(), page, ALBUM_PAGE, "page=", "curpage")));
		}
		case "album/detail": {
			Map<String, Object> a = find(albums, "id", q.get("album_id"));
			Map<String, Object> d = wallpaperPage(page, base, w -> a.get("id").equals(w.get("album")));
			d.put("special", album(a, base));
			d.put("editor", user(a));
			return obj("data", d);
		}
		case "list": { // type=content|fashion|mood, cateid: the wallpaper's cate / style / mood
			String key = LIST_KEY.get(q.get("type"));
			Map<String, Object> c = find(list(map(data.get("cates")).get(q.get("type"))), "id", q.get("cateid"));
			Map<String, Object> d = wallpaperPage(page, base, w -> c.get("id").equals(w.get(key)));
			d.put(key, obj("name", c.get("name"), "tag", c.get("labels")));
			return obj("data", d);
		}
		case "tag": {
			String label = q.get("label");
			Map<String, Object> d = wallpaperPage(page, base,
					w -> Arrays.asList(((String) w.get("tag")).split("、")).contains(label));
			d.put("tag", obj("title", label));
			return obj("data", d);
		}
		case "comment": {
			List<Map<String, Object>> all = comments.getOrDefault(resid, List.of());
			return obj("data", obj("resid", resid, "comment", slice(all, page, COMMENT_PAGE),
					"page", paging(all.size(), page, COMMENT_PAGE, "page=", "curpage")));
		}
		case "comment/add":
			addComment(resid, "网友", q.get("content"), System.currentTimeMillis());
			posted.computeIfAbsent(resid, k -> new ArrayList<>()).add(q.get("content"));
			return obj("code", 200);
		case "theme": { // type=ks|hot|new|cate (&cate=name)
			String type = q.get("type"), cate = q.get("cate");
			Stream<Map<String, Object>> s = themes.stream();
			if (type.equals("cate")) s = s.filter(t -> cate.equals(t.get("cate")));
			if (type.equals("hot")) s = s.sorted(comparing(t -> -num(t, "downnum")));
			if (type.equals("new")) s = s.sorted(comparing(t -> -num(t, "time")));
			List<Map<String, Object>> all = s.toList();
			List<Object> items = new ArrayList<>();
			// hot / new / cate feed the old static-wallpaper screens: is_dyn 0, and the title is the
			// file name the picture is saved under; ks lists the lock-screen packages
			boolean pic = !type.equals("ks");
			for (Map<String, Object> t : slice(all, page, THEME_PAGE)) {
				String img = base + "img/t" + t.get("resid") + ".png";
				items.add(obj("resid", str(t.get("resid")), "title", pic ? t.get("title") + ".jpg" : t.get("title"), "tag", t.get("cate"),
						"desc", t.get("desc"), "package", t.get("package"),
						"size", str(new File(new File(dir, "pkg"), (String) t.get("pkg")).length()),
						"rate", t.get("rate"), "downnum", t.get("downnum"), "is_dyn", pic ? "0" : "1", "thumb", img,
						"preview1", img, "preview2", img, "url", base + "pkg/" + t.get("pkg"),
						"username", user(t).get("username"), "cate", t.get("cate"), "channal", type));
			}
			String next = base + "theme?type=" + type + (cate == null ? "" : "&cate=" + cate) + "&page=";
			Map<String, Object> p = paging(all.size(), page, THEME_PAGE, next, "curpage");
			p.put("total", all.size());
			return obj("data", obj("count", all.size(), "list", items, "page", p));
		}
		case "widget": {
			Map<String, Object> d = obj("list", wallpaperItems(slice(wallpapers, page, WIDGET_PAGE), base));
			d.put("meta", paging(wallpapers.size(), page, WIDGET_PAGE, "&page=", "page"));
			return obj("data", d);
		}
		case "notify": {
			Map<String, Object> n = map(data.get("notification"));
			String img = base + "img/" + n.get("image");
			return obj("code", 200, "data", obj("status", "success", "list", obj("id", n.get("id"),
					"content", n.get("content"), "type", n.get("type"), "type_value", n.get("type_value"),
					"title", n.get("title"), "image", img, "thumb", img, "uid", n.get("uid"))));
		}
		case "count": // action=view|download|collect (&resid=) or onechange
			if (q.get("action").equals("onechange")) onechange++;
			else counts.get(q.get("action")).merge(resid, 1L, Long::sum);
			return obj("code", 200);
		case "stats":
			return obj("view", counts.get("view"), "download", counts.get("download"),
					"collect", counts.get("collect"), "onechange", onechange, "comments", posted);
		default:
			return null;
		}
	}

	/** One page of the wallpapers passing the filter: data.list and data.page, next = "page=N". */
	private Map<String, Object> wallpaperPage(int page, String base, Predicate<Map<String, Object>> filter) {
		List<Map<String, Object>> all = wallpapers.stream().filter(filter).toList();
		return obj("list", wallpaperItems(slice(all, page, WALLPAPER_PAGE), base),
				"page", paging(all.size(), page, WALLPAPER_PAGE, "page=", "curpage"));
	}

	private List<Object> wallpaperItems(List<Map<String, Object>> ws, String base) {
		List<Object> items = new ArrayList<>();
		for (Map<String, Object> w : ws) {
			String resid = str(w.get("resid")), img = base + "img/w" + resid + ".png";
			items.add(obj("resid", resid, "title", w.get("title"), "tag", w.get("tag"), "desc", w.get("desc"),
					"username", user(w).get("username"), "is_dyn", "0",
					"downnum", str(num(w, "downnum") + counts.get("download").getOrDefault(resid, 0L)),
					"thumb", img, "url", img, "cate_id", str(w.get("cate")), "style_id", str(w.get("style")),
					"mood_id", str(w.get("mood")), "period", "", "weiboid", "wb" + resid, "create_time", str(w.get("time")),
					"collect_num", str(num(w, "collect") + counts.get("collect").getOrDefault(resid, 0L))));
		}
		return items;
	}

	private Map<String, Object> album(Map<String, Object> a, String base) {
		long total = wallpapers.stream().filter(w -> a.get("id").equals(w.get("album"))).count();
		return obj("album_id", str(a.get("id")), "title", a.get("title"), "desc", a.get("desc"),
				"username", user(a).get("username"), "total", str(total),
				"thumb", base + "img/a" + a.get("id") + ".png", "create_time", str(a.get("time")));
	}

	/** data.cate: the three groups, each category with its labels joined by "、". */
	private Map<String, Object> cates(String base) {
		Map<String, Object> groups = new LinkedHashMap<>();
		for (Map.Entry<String, Object> g : map(data.get("cates")).entrySet()) {
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> c : Server.<Map<String, Object>>list(g.getValue()))
				l.add(obj("cateid", c.get("id"), "cate_name", c.get("name"),
						"img_url", base + "img/c" + c.get("id") + ".png", "hot_label", c.get("labels")));
			groups.put(g.getKey(), l);
		}
		return groups;
	}

	private void addComment(String resid, String author, String content, long time) {
		comments.computeIfAbsent(resid, k -> new ArrayList<>()).add(0, obj("comment_id", str(++commentIds),
				"comment_author", author, "comment_content", content, "comment_time", str(time)));
	}

	private Map<String, Object> user(Map<String, Object> o) {
		return find(list(data.get("users")), "id", str(o.getOrDefault("user", 1L)));
	}

	/** pre / next = prefix + page number, "" when there is none; the current page under curKey. */
	private static Map<String, Object> paging(int total, int page, int size, String prefix, String curKey) {
		return obj("pre", page > 1 ? prefix + (page - 1) : "", "next", page * size < total ? prefix + (page + 1) : "",
				curKey, page);
	}

	private static <T> List<T> slice(List<T> all, int page, int size) {
		int from = Math.min(all.size(), (page - 1) * size);
		return all.subList(from, Math.min(all.size(), from + size));
	}

	/** Files with Content-Length (never chunked) and Accept-Length (whole size); Range bytes=N- gives 206 from N. */
	private static void file(HttpExchange ex, File f) throws IOException {
		if (!f.isFile()) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		long size = f.length(), from = 0;
		int code = 200;
		Headers h = ex.getResponseHeaders();
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			// Only the start of the range is read: in bytes=N-M the end M is ignored and the file
			// is sent from N to its end, where HTTP would stop at M.
			from = Math.min(size, Long.parseLong(range.substring(6, range.indexOf('-'))));
			code = 206;
			h.set("Content-Range", "bytes " + from + "-" + (size - 1) + "/" + size);
		}
		// not image/png: on a JVM, URL.getContent() would then give an AWT image source, where the app's
		// loaders (run under Robolectric) cast it to the InputStream that Android gives
		h.set("Content-Type", f.getName().endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream");
		h.set("Accept-Length", str(size));
		if (ex.getRequestMethod().equals("HEAD")) {
			h.set("Content-Length", str(size - from));
			ex.sendResponseHeaders(code, -1);
			return;
		}
		ex.sendResponseHeaders(code, size == from ? -1 : size - from);
		try (InputStream in = new FileInputStream(f)) {
			in.skip(from);
			in.transferTo(ex.getResponseBody());
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null)
			for (String p : raw.split("&")) {
				int e = p.indexOf('=');
				if (e > 0) q.put(p.substring(0, e), URLDecoder.decode(p.substring(e + 1), UTF_8));
			}
		return q;
	}

	private static Map<String, Object> find(List<Map<String, Object>> l, String key, String value) {
		for (Map<String, Object> o : l)
			if (str(o.get(key)).equals(value)) return o;
		throw new IllegalArgumentException(key + "=" + value);
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static long num(Map<String, Object> o, String key) {
		return ((Number) o.get(key)).longValue();
	}

	private static String str(Object o) {
		return String.valueOf(o);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> map(Object o) {
		return (Map<String, Object>) o;
	}

	@SuppressWarnings("unchecked")
	private static <T> List<T> list(Object o) {
		return (List<T>) o;
	}
}
