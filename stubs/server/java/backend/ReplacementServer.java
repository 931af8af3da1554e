// Stands in for the app's backend servers (the host named in config.json): feeds, images and pages
// from a folder, the login and message-postage POSTs, session pings and the live config.
// Plain JDK HTTP server bound to the loopback address; the sample config.json expects port 8383.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Paths (the app's defaults, repeated in assets/app.conf and config.json):
 * POST /login (form username, password; accounts from accounts.properties next to the site folder),
 * POST /message (multipart device_id, application_id, application_name, message, optional photo),
 * GET /analytics/log_application_new_user and /analytics/log_application_session (?udid=&app=&build=&k=),
 * GET /app_manager/edit_app/mashup/get_app_config/?build=PK (site/config/PK.json),
 * any other GET: a file of the site folder. "${host}" in served text files becomes http://localhost:PORT.
 */
public final class ReplacementServer {

	/**
	 * main uses this port when no second argument is given.
	 */
	public static final int SAMPLE_PORT = 8383;
	/**
	 * All path constants are compared exactly against the decoded request path in handle, so a
	 * trailing slash matters: CONFIG_PATH ends in "/", and a request without that slash is treated
	 * as a file request instead.
	 */
	public static final String LOGIN_PATH = "/login";
	public static final String MESSAGE_PATH = "/message";
	public static final String DOWNLOAD_PATH = "/analytics/log_application_new_user";
	public static final String SESSION_PATH = "/analytics/log_application_session";
	public static final String CONFIG_PATH = "/app_manager/edit_app/mashup/get_app_config/";
	public static final String HOST_PLACEHOLDER = "${host}";

	/**
	 * Each ping must carry all four keys. A key may come with an empty value, since parseQuery
	 * maps "udid" with no "=" to "".
	 */
	private static final List<String> SESSION_PARAMS = Arrays.asList("udid", "app", "build", "k");
	/**
	 * These fields are required; a photo or any other part is optional.
	 */
	private static final List<String> MESSAGE_FIELDS = Arrays.asList("device_id", "application_id", "application_name", "message");
	/**
	 * Extensions are lowercased before this check, so "FEED.RSS" is substituted as well.
	 */
	private static final List<String> SUBSTITUTED = Arrays.asList("rss", "atom", "xml", "html", "htm", "json");

	/**
	 * The site path is made absolute when the server is built, so a later change of working
	 * directory does not move it.
	 */
	private final File site;
	/**
	 * The accounts file sits beside the site folder, not inside it, so file requests cannot serve
	 * it.
	 */
	private final File accounts;
	private final File received;
	/**
	 * Handlers run on pool threads while callers read snapshots, so these lists are copy-on-write.
	 */
	private final List<String> pings = new CopyOnWriteArrayList<String>();
	private final List<Properties> messages = new CopyOnWriteArrayList<Properties>();
	private final List<File> messageDirs = new CopyOnWriteArrayList<File>();
	/**
	 * The field is null before start and after stop; port() and url() need a running server.
	 */
	private HttpServer server;
	private ExecutorService executor;

	public ReplacementServer() throws IOException {
		this(defaultSite());
	}

	/** Received messages and pings go to a fresh temporary folder. */
	public ReplacementServer(File site) throws IOException {
		this(site, Files.createTempDirectory("replacement-server").toFile());
	}

	public ReplacementServer(File site, File received) {
		this.site = site.getAbsoluteFile();
		this.accounts = new File(this.site.getParentFile(), "accounts.properties");
		this.received = received;
		received.mkdirs();
	}

	/** The project's stubs/server/site, relative to the working directory (the project's root). */
	public static File defaultSite() {
		// The relative path is resolved against the working directory once the constructor makes
		// it absolute.
		return new File("stubs/server/site");
	}

	/** Port 0 picks a free port; see port(). */
	public synchronized ReplacementServer start(int port) throws IOException {
		// The server binds to loopback only, so it is unreachable from other hosts. A backlog of 0
		// means the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		// One root context sends every path to handle, which then dispatches.
		server.createContext("/", this::handle);
		// A cached pool can serve requests concurrently, which is why message folder creation and
		// ping logging are synchronized.
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.start();
		return this;
	}

	public synchronized void stop() {
		if (server != null) {
			// With a delay of 0, stop does not wait for exchanges in progress. Clearing server
			// afterwards makes a second stop a no-op and allows start again.
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** http://localhost:PORT, the text that replaces ${host}. */
	public String url() {
		return "http://localhost:" + port();
	}

	/** Each ping's request URI (path and query), in arrival order; also appended to pings.log. */
	public List<String> pings() {
		return new ArrayList<String>(pings);
	}

	/** The fields of each message received, in order; "photo" holds the saved file's name in its folder. */
	public List<Properties> messages() {
		return new ArrayList<Properties>(messages);
	}

	/** The folder (message-N) of each message received, with fields.properties and the photo. */
	public List<File> messageDirs() {
		return new ArrayList<File>(messageDirs);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (LOGIN_PATH.equals(path)) {
				login(exchange);
			} else if (MESSAGE_PATH.equals(path)) {
				message(exchange);
			} else if (DOWNLOAD_PATH.equals(path) || SESSION_PATH.equals(path)) {
				ping(exchange);
			} else if (CONFIG_PATH.equals(path)) {
				config(exchange);
			} else {
				file(exchange, path);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// getResponseCode is -1 until headers are sent. A 500 is therefore only attempted when
			// nothing has gone out yet, since sending headers twice would throw.
			if (exchange.getResponseCode() < 0)
				send(exchange, 500, "text/plain", "server error\n");
		} finally {
			// Closing here ends every exchange, including those that returned early after an error
			// response.
			exchange.close();
		}
	}

	private void login(HttpExchange exchange) throws IOException {
		if (!"POST".equals(exchange.getRequestMethod())) {
			send(exchange, 405, "text/plain", "POST only\n");
			return;
		}
		// The form charset comes from the Content-Type and falls back to ISO-8859-1. The body is
		// read as ISO-8859-1, which maps bytes to chars one to one, so percent escapes are decoded
		// with the chosen charset.
		Charset charset = charset(exchange.getRequestHeaders().getFirst("Content-Type"), StandardCharsets.ISO_8859_1);
		Map<String, String> form = parseQuery(new String(readAll(exchange), StandardCharsets.ISO_8859_1), charset);
		Properties users = new Properties();
		// The accounts file is reread on every login, so edits take effect without a restart. A
		// missing file means no user can log in.
		if (accounts.isFile()) {
			try (Reader in = new InputStreamReader(new FileInputStream(accounts), StandardCharsets.UTF_8)) {
				users.load(in);
			}
		}
		String password = form.get("password");
		// For example, username=alice&password=secret with the line alice=secret gives true. An
		// unknown user yields a null stored password, so the result is false. The status is always
		// 200 and the result sits in the JSON body.
		boolean authenticated = form.get("username") != null && password != null && password.equals(users.getProperty(form.get("username")));
		send(exchange, 200, "application/json", "{\"authenticated\": " + authenticated + "}");
	}

	private void message(HttpExchange exchange) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		String boundary = param(type, "boundary");
		// A missing Content-Type makes boundary null, and that check short-circuits before
		// type.toLowerCase, which would otherwise throw.
		if (!"POST".equals(exchange.getRequestMethod()) || boundary == null || !type.toLowerCase().startsWith("multipart/form-data")) {
			send(exchange, 400, "text/plain", "multipart POST expected\n");
			return;
		}
		// With a CRLF in front, every delimiter (the first one too) reads "\r\n--boundary".
		byte[] body = ("\r\n" + new String(readAll(exchange), StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
		Properties fields = new Properties();
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			// A delimiter followed by "--" is the closing one. Fewer than two bytes after a
			// delimiter also ends parsing.
			if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-'))
				break;
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delimiter, start);
			// A part without a blank line before the next delimiter stops parsing. Parts already
			// read are kept and the required-field check still runs.
			if (headerEnd < 0 || next < 0 || headerEnd > next)
				break;
			String disposition = null;
			String partType = null;
			// The header block starts at the CRLF that ends the delimiter line; trim drops it
			// before splitting.
			for (String line : new String(body, start, headerEnd - start, StandardCharsets.ISO_8859_1).trim().split("\r\n")) {
				int colon = line.indexOf(':');
				if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Disposition"))
					disposition = line.substring(colon + 1);
				if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Type"))
					partType = line.substring(colon + 1);
			}
			String name = param(disposition, "name");
			String fileName = param(disposition, "filename");
			// The data skips the four-byte blank line and stops before the next delimiter, whose
			// leading CRLF belongs to the delimiter.
			byte[] data = Arrays.copyOfRange(body, headerEnd + 4, next);
			if (name != null && fileName != null) {
				// Only the last path segment of the client's file name is kept, under either
				// slash. For example, field photo with filename "C:\pics\my cat.jpg" is saved as
				// "photo-my_cat.jpg", and the field then holds that name.
				String saved = safeName(name) + "-" + safeName(fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1));
				files.put(saved, data);
				fields.setProperty(name, saved);
			} else if (name != null) {
				// Text parts are decoded with the part's own charset, UTF-8 by default. A repeated
				// field name keeps its last value.
				fields.setProperty(name, new String(data, charset(partType, StandardCharsets.UTF_8)));
			}
			pos = next;
		}
		for (String field : MESSAGE_FIELDS) {
			if (fields.getProperty(field) == null) {
				send(exchange, 400, "text/plain", "missing field " + field + "\n");
				return;
			}
		}
		// The folder is made only after validation succeeds, so a rejected message leaves nothing
		// on disk.
		File dir = newMessageDir();
		for (Map.Entry<String, byte[]> file : files.entrySet())
			Files.write(new File(dir, file.getKey()).toPath(), file.getValue());
		try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(dir, "fields.properties")), StandardCharsets.UTF_8)) {
			fields.store(out, null);
		}
		messages.add(fields);
		messageDirs.add(dir);
		send(exchange, 200, "text/plain", "OK\n");
	}

	private void ping(HttpExchange exchange) throws IOException {
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
		// Extra query keys are allowed; only missing ones are rejected.
		if (!query.keySet().containsAll(SESSION_PARAMS)) {
			send(exchange, 400, "text/plain", "udid, app, build and k expected\n");
			return;
		}
		// The logged line is the request URI as received, with path and raw query.
		String line = exchange.getRequestURI().toString();
		// Locking keeps the line order in pings.log the same as the order in the list when pings
		// arrive concurrently.
		synchronized (pings) {
			Files.write(new File(received, "pings.log").toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			pings.add(line);
		}
		send(exchange, 200, "text/plain", "OK\n");
	}

	private void config(HttpExchange exchange) throws IOException {
		String build = parseQuery(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8).get("build");
		// Allowing only letters, digits, "_" and "-" keeps the build value from holding "/" or "."
		// and leaving site/config. For example, build=PK serves /config/PK.json.
		if (build == null || !build.matches("[A-Za-z0-9_-]+")) {
			send(exchange, 404, "text/plain", "no such build\n");
			return;
		}
		// Going through file also applies the GET/HEAD check and the ${host} substitution to
		// config files.
		file(exchange, "/config/" + build + ".json");
	}

	private void file(HttpExchange exchange, String path) throws IOException {
		if (!"GET".equals(exchange.getRequestMethod()) && !"HEAD".equals(exchange.getRequestMethod())) {
			send(exchange, 405, "text/plain", "GET only\n");
			return;
		}
		File root = site.getCanonicalFile();
		// Canonical paths resolve ".." and symbolic links before the containment check below.
		File file = new File(root, path).getCanonicalFile();
		if (file.isDirectory())
			file = new File(file, "index.html");
		// Path.startsWith compares whole name elements, so a sibling folder such as "site2" does
		// not count as inside "site".
		if (!file.toPath().startsWith(root.toPath()) || !file.isFile()) {
			send(exchange, 404, "text/plain", "not found\n");
			return;
		}
		String name = file.getName();
		// A name without a dot becomes its own extension, for example "README" gives "readme",
		// which is served as application/octet-stream.
		String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		byte[] data = Files.readAllBytes(file.toPath());
		if (SUBSTITUTED.contains(extension))
			data = new String(data, StandardCharsets.UTF_8).replace(HOST_PLACEHOLDER, url()).getBytes(StandardCharsets.UTF_8);
		send(exchange, 200, contentType(extension), data);
	}

	private static String contentType(String extension) {
		switch (extension) {
			case "rss": return "application/rss+xml; charset=utf-8";
			case "atom": return "application/atom+xml; charset=utf-8";
			case "xml": return "text/xml; charset=utf-8";
			case "html": case "htm": return "text/html; charset=utf-8";
			case "json": return "application/json; charset=utf-8";
			case "css": return "text/css; charset=utf-8";
			case "txt": return "text/plain; charset=utf-8";
			case "png": return "image/png";
			case "jpg": case "jpeg": return "image/jpeg";
			case "gif": return "image/gif";
			case "wav": return "audio/wav";
			case "mp3": return "audio/mpeg";
			case "mp4": return "video/mp4";
			default: return "application/octet-stream";
		}
	}

	/**
	 * Files.createDirectory fails atomically on an existing folder, so numbers already present are
	 * skipped. For example, with message-1 and message-2 present, the next message gets message-3.
	 */
	private synchronized File newMessageDir() throws IOException {
		for (int n = 1; ; n++) {
			File dir = new File(received, "message-" + n);
			try {
				Files.createDirectory(dir.toPath());
				return dir;
			} catch (FileAlreadyExistsException taken) {
			}
		}
	}

	private static String safeName(String name) {
		String safe = name.replaceAll("[^A-Za-z0-9._-]", "_");
		// For example, "../x" becomes ".._x", which starts with ".", so it is returned as
		// "file.._x". An empty name becomes "file".
		return safe.isEmpty() || safe.startsWith(".") ? "file" + safe : safe;
	}

	/** A parameter of a header value such as "multipart/form-data; boundary=x" or "form-data; name=\"a\"". */
	private static String param(String header, String name) {
		if (header == null)
			return null;
		// The match must start at the header's beginning or after ";". That keeps "name" from
		// matching inside "filename". The name is inserted into the regex unquoted, and callers
		// pass fixed literals. Group 1 holds a quoted value, group 2 a bare one.
		Matcher m = Pattern.compile("(?i)(?:^|;)\\s*" + name + "\\s*=\\s*(?:\"([^\"]*)\"|([^;\\s]*))").matcher(header);
		return m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)) : null;
	}

	private static Charset charset(String contentType, Charset fallback) {
		String name = param(contentType, "charset");
		try {
			// Charset.forName throws IllegalCharsetNameException or UnsupportedCharsetException.
			// Both are IllegalArgumentException, so an unknown name falls back.
			return name != null ? Charset.forName(name) : fallback;
		} catch (IllegalArgumentException unknown) {
			return fallback;
		}
	}

	private static Map<String, String> parseQuery(String raw, Charset charset) {
		Map<String, String> map = new HashMap<String, String>();
		if (raw == null)
			return map;
		for (String pair : raw.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			// For example, "a=1&b&&c=" gives a=1, b="" and c="", and a repeated key keeps its last
			// value. A malformed percent escape throws, and handle turns that into a 500.
			map.put(URLDecoder.decode(key, charset), URLDecoder.decode(value, charset));
		}
		return map;
	}

	/**
	 * The search checks every start position with a plain scan. It returns -1 when the pattern is
	 * longer than the data, and a negative start is clamped to 0.
	 */
	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++)
				if (data[i + j] != pattern[j])
					continue outer;
			return i;
		}
		return -1;
	}

	private static byte[] readAll(HttpExchange exchange) throws IOException {
		try (InputStream in = exchange.getRequestBody()) {
			return in.readAllBytes();
		}
	}

	private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
		send(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		if ("HEAD".equals(exchange.getRequestMethod())) {
			exchange.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
			// For HEAD, Content-Length is set by hand and length -1 sends no body.
			exchange.sendResponseHeaders(status, -1);
			return;
		}
		// Length 0 would mean a chunked body of any length, so an empty body is sent as -1,
		// meaning no body.
		exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data);
		}
	}

	/** Arguments: [site folder] [port]; port 0 picks a free one. Runs until killed. */
	public static void main(String[] args) throws Exception {
		ReplacementServer server = new ReplacementServer(args.length > 0 ? new File(args[0]) : defaultSite());
		// The server's threads keep the JVM running after main returns.
		server.start(args.length > 1 ? Integer.parseInt(args[1]) : SAMPLE_PORT);
		System.out.println(server.url() + "/ serving " + server.site + "; received data in " + server.received);
	}
}
