package zhiji.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the app's server. Listens on the port in ZHIJI_SERVER and routes by endpoint Name
 * (the address UrlPara's natives give is "<ZHIJI_SERVER>/<Name>") and, for the addresses the code
 * names itself, by path: those reach it through the JVM's proxy setting. Replies are JSON in the
 * app's shape {"state":{"code":..,"msg":..},"data":..}. The store is in memory and seeds nothing.
 * Uploaded files are kept and served back at the URLs handed out. An endpoint answers a bare HTTP status
 * (the app reads any status but 200 as "500") by returning it as an Integer.
 */
public final class StandInServer {

	/** One endpoint: answers a request with the reply body. */
	public interface Endpoint {
		Object handle(Request request) throws Exception;
	}

	/** A parsed request: form, query and multipart fields, and uploaded files. */
	public static final class Request {
		public final String method;
		public final String path;
		public final String host;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

		Request(String method, String path, String host) {
			this.method = method;
			this.path = path;
			this.host = host;
		}

		public String get(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		/** A free-text field as the app sends it (PublicFun.HtoUunescape: \\uXXXX for each non-ASCII character), decoded. */
		public String text(String name) {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(get(name));
			StringBuffer sb = new StringBuffer();
			while (m.find()) {
				m.appendReplacement(sb, java.util.regex.Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
			}
			return m.appendTail(sb).toString();
		}

		public int getInt(String name, int def) {
			try {
				return Integer.parseInt(get(name).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	private static StandInServer instance;

	private final HttpServer http;
	private final String base;
	private final Map<String, Endpoint> routes = new ConcurrentHashMap<String, Endpoint>();
	private final Map<String, byte[]> stored = new ConcurrentHashMap<String, byte[]>();
	private final java.util.Set<String> unsigned = ConcurrentHashMap.newKeySet();
	private final AtomicLong ids = new AtomicLong(1000);
	/** The in-memory store: named tables of rows, for the endpoints. */
	private final Map<String, List<Map<String, Object>>> tables = new ConcurrentHashMap<String, List<Map<String, Object>>>();

	private StandInServer(String base) throws IOException {
		this.base = base;
		URI uri = URI.create(base);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 50);
		http.createContext("/", this::exchange);
		http.setExecutor(Executors.newCachedThreadPool());
		route("/files/", r -> stored.get(r.path));
		http.start();
	}

	/** Starts the server once, on the address in ZHIJI_SERVER. */
	public static synchronized StandInServer start() throws IOException {
		if (instance == null) {
			String base = System.getenv("ZHIJI_SERVER");
			if (base == null || base.isEmpty()) {
				throw new IllegalStateException("ZHIJI_SERVER is not set");
			}
			instance = new StandInServer(base);
			ImRoutes.install(instance);
			SmsRoutes.install(instance);
			AccountRoutes.install(instance);
			FeedRoutes.install(instance);
			MiscRoutes.install(instance);
			ChatRoutes.install(instance);
			DateRoutes.install(instance);
			ProfileRoutes.install(instance);
			PageRoutes.install(instance);
			MainTabRoutes.install(instance);
		}
		return instance;
	}

	public static StandInServer get() {
		return instance;
	}

	/** Adds an endpoint whose requests carry str without the value it signs (DongTaiXin signs the member number but sends only the topic filter). */
	public void routeUnsigned(String name, Endpoint endpoint) {
		route(name, endpoint);
		unsigned.add("/" + name);
	}

	/** Adds an endpoint: a Name such as "Login" or a path such as "/upload/". */
	public void route(String name, Endpoint endpoint) {
		routes.put(name.startsWith("/") ? name : "/" + name, endpoint);
	}

	public List<Map<String, Object>> table(String name) {
		return tables.computeIfAbsent(name, k -> java.util.Collections.synchronizedList(new ArrayList<Map<String, Object>>()));
	}

	public String nextId() {
		return String.valueOf(ids.incrementAndGet());
	}

	/** Keeps an uploaded file and returns the address it is served back at. */
	public String store(String name, byte[] data) {
		String path = "/files/" + nextId() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
		stored.put(path, data);
		return base + path;
	}

	public static Map<String, Object> reply(String code, String msg, Object data) {
		Map<String, Object> state = new LinkedHashMap<String, Object>();
		state.put("code", code);
		state.put("msg", msg);
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("state", state);
		body.put("data", data == null ? "" : data);
		return body;
	}

	/** The "state" of a reply, for an endpoint that answers more fields there. */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> state(Map<String, Object> reply) {
		return (Map<String, Object>) reply.get("state");
	}

	/** The present time as the app's replies give it, yyyy-MM-dd HH:mm:ss. */
	public static String now() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).format(new java.util.Date());
	}

	public static Map<String, Object> ok(Object data) {
		return reply("1", "", data);
	}

	public static Map<String, Object> fail(String msg) {
		return reply("0", msg, "");
	}

	public static Map<String, Object> row(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			m.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
		}
		return m;
	}

	private Endpoint find(String path) {
		Endpoint e = routes.get(path);
		String p = path;
		while (e == null && p.length() > 1) {
			p = p.substring(0, p.lastIndexOf('/', p.length() - 2) + 1);
			e = routes.get(p);
		}
		return e;
	}

	private void exchange(HttpExchange ex) throws IOException {
		int status = 200;
		byte[] out;
		String type = "application/json; charset=UTF-8";
		try {
			URI uri = ex.getRequestURI();
			Request r = new Request(ex.getRequestMethod(), uri.getPath(), ex.getRequestHeaders().getFirst("Host"));
			parseForm(uri.getRawQuery(), r.params);
			byte[] body = readAll(ex.getRequestBody());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.startsWith("multipart/form-data")) {
				parseMultipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), r);
			} else {
				parseForm(new String(body, StandardCharsets.UTF_8), r.params);
			}
			Endpoint e = find(r.path);
			Object result = e == null ? null : signed(r) || unsigned.contains(r.path) ? e.handle(r) : fail("str");
			if (result == null) {
				status = 404;
				out = ("no endpoint " + r.path).getBytes(StandardCharsets.UTF_8);
				type = "text/plain";
			} else if (result instanceof Integer) {
				status = (Integer) result;
				out = new byte[0];
			} else if (result instanceof byte[]) {
				out = (byte[]) result;
				type = "application/octet-stream";
			} else if (result instanceof String) {
				out = ((String) result).getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=UTF-8";
			} else {
				out = json(result).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			type = "text/plain";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** The app signs a request with str = RequestSigner.sign(one of its values); this checks it (a lone str signs nothing). */
	static boolean signed(Request r) {
		String str = r.params.get("str");
		if (str == null || r.params.size() == 1) {
			return true;
		}
		for (Map.Entry<String, String> p : r.params.entrySet()) {
			if (!p.getKey().equals("str") && sign(p.getValue()).equals(str)) {
				return true;
			}
		}
		return false;
	}

	/** The same function as the app's RequestSigner.sign. */
	public static String sign(String x) {
		try {
			byte[] d = java.security.MessageDigest.getInstance("MD5").digest((x + "ZhiJi").getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}

	private static void parseForm(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				into.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Request r) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			if (!name.find()) {
				continue;
			}
			if (headers.contains("filename=")) {
				r.files.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
			} else {
				r.params.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	/** Writes maps, collections, strings, numbers and booleans as JSON. */
	public static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		write(sb, o);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object o) {
		if (o == null) {
			sb.append("null");
		} else if (o instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				write(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (o instanceof Collection) {
			sb.append('[');
			boolean first = true;
			for (Object v : (Collection<?>) o) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				write(sb, v);
			}
			sb.append(']');
		} else if (o instanceof Number || o instanceof Boolean) {
			sb.append(o);
		} else {
			sb.append('"');
			for (char c : o.toString().toCharArray()) {
				switch (c) {
				case '"': sb.append("\\\""); break;
				case '\\': sb.append("\\\\"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				default:
					if (c < 0x20) {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
				}
			}
			sb.append('"');
		}
	}
}
