// Stand-in replacement of the app's HTTP API server, for tests and local runs (not app code).
// JDK com.sun.net.httpserver, data kept in memory (Store). Pages are POSTed to /<Page>.aspx as
// form-urlencoded or multipart/form-data; the caller is identified by "Cookie: vipid=N"; every
// page answers HTTP 200 with a JSON object, except the pages the app opens in the browser
// (GetAdvice.aspx), which answer HTML. Uploaded files are served back under /files/<name>,
// also with any size suffix appended (<url>_110-110.jpg).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
	/** A page handler: answers one request with the JSON reply object. */
	public interface Page {
		Json.Obj handle(Req r);
	}

	/** A page opened in the browser: answers one request with an HTML document. */
	public interface HtmlPage {
		String handle(Req r);
	}

	public final Store store = new Store();
	private final Map<String, Page> pages = new HashMap<>();
	private final Map<String, HtmlPage> htmlPages = new HashMap<>();
	private HttpServer http;
	private ExecutorService pool;
	private int port;

	public StubServer() {
		new UserPages(this).register();
		new BabyPages(this).register();
		new RecordPages(this).register();
		new LandPages(this).register();
		new SocialPages(this).register();
		new OrganPages(this).register();
		new PostcardPages(this).register();
	}

	/** Adds (or replaces) a page; names are matched case-insensitively. */
	public void page(String name, Page handler) {
		pages.put(name.toLowerCase(Locale.ROOT), handler);
	}

	/** Adds a page that answers HTML; names are matched case-insensitively. */
	public void htmlPage(String name, HtmlPage handler) {
		htmlPages.put(name.toLowerCase(Locale.ROOT), handler);
	}

	/** Starts on 127.0.0.1:port (0 = any free port) and returns the port. */
	public int start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stubserver");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::serve);
		http.start();
		this.port = http.getAddress().getPort();
		return this.port;
	}

	public void stop() {
		if (http != null)
			http.stop(0);
		if (pool != null)
			pool.shutdownNow();
		http = null;
	}

	/** Base address with the trailing slash the app expects: http://127.0.0.1:PORT/ */
	public String base() {
		return "http://127.0.0.1:" + port + "/";
	}

	/** Public URL of a stored file name; "" for none. */
	public String url(String file) {
		return file == null || file.isEmpty() ? "" : base() + "files/" + file;
	}

	/** Server configuration: the newest app version CheckUpdate.aspx offers (null = none). */
	public void setNewestVersion(String version, String isinstall, String downloadaddr, String description) {
		synchronized (store) {
			store.newVersion = version;
			store.newVersionInstall = isinstall;
			store.newVersionAddr = downloadaddr;
			store.newVersionDesc = description;
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				serveFile(ex, path.substring("/files/".length()));
				return;
			}
			String name = path.substring(path.lastIndexOf('/') + 1);
			Page p = pages.get(name.toLowerCase(Locale.ROOT));
			HtmlPage html = htmlPages.get(name.toLowerCase(Locale.ROOT));
			if (p == null && html == null) {
				System.err.println("stubserver: no page " + name);
				send(ex, 404, "text/plain", ("no page " + name).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Req r = new Req(cookieVip(ex.getRequestHeaders().get("Cookie")));
			parseForm(r, ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/"))
				parseMultipart(r, body, boundary(type));
			else
				parseForm(r, new String(body, StandardCharsets.UTF_8));
			if (html != null) {
				String doc;
				synchronized (store) {
					doc = html.handle(r);
				}
				send(ex, 200, "text/html; charset=utf-8", doc.getBytes(StandardCharsets.UTF_8));
				return;
			}
			Json.Obj reply;
			synchronized (store) {
				reply = p.handle(r);
			}
			if (r.setCookie != null)
				ex.getResponseHeaders().add("Set-Cookie", "vipid=" + r.setCookie);
			send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void serveFile(HttpExchange ex, String name) throws IOException {
		byte[] data;
		synchronized (store) {
			data = store.files.get(name);
			// "<name>_110-110.jpg": the app appends a size suffix to image URLs.
			if (data == null && name.indexOf('_') > 0)
				data = store.files.get(name.substring(0, name.indexOf('_')));
		}
		if (data == null) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
		String type = ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg" : ext.equals("png") ? "image/png"
				: ext.equals("mp4") ? "video/mp4" : ext.equals("amr") ? "audio/amr" : "application/octet-stream";
		send(ex, 200, type, data);
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
		ex.sendResponseHeaders(code, head || data.length == 0 ? -1 : data.length);
		if (!head && data.length > 0) {
			try (OutputStream os = ex.getResponseBody()) {
				os.write(data);
			}
		}
	}

	private static final Pattern VIPID = Pattern.compile("(?:^|[;\\s])vipid=(\\d+)");

	static int cookieVip(List<String> headers) {
		if (headers != null)
			for (String h : headers) {
				Matcher m = VIPID.matcher(h);
				if (m.find())
					return Integer.parseInt(m.group(1));
			}
		return 0;
	}

	static void parseForm(Req r, String text) {
		if (text == null || text.isEmpty())
			return;
		for (String pair : text.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			r.fields.put(Req.key(URLDecoder.decode(k, StandardCharsets.UTF_8)), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	static String boundary(String contentType) {
		Matcher m = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(contentType);
		return m.find() ? m.group(1) : "";
	}

	private static final Pattern PART_NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
	private static final Pattern PART_FILE = Pattern.compile("(?i)filename=\"([^\"]*)\"");

	static void parseMultipart(Req r, byte[] body, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			start += 2; // CRLF after the boundary line
			int next = indexOf(body, delim, start);
			if (next < 0)
				break;
			int end = next - 2; // CRLF before the next boundary
			int hdrEnd = indexOf(body, crlf2, start);
			if (hdrEnd >= 0 && hdrEnd + 4 <= end) {
				String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
				byte[] content = Arrays.copyOfRange(body, hdrEnd + 4, end);
				Matcher n = PART_NAME.matcher(headers);
				Matcher f = PART_FILE.matcher(headers);
				if (n.find()) {
					if (f.find())
						r.files.put(Req.key(n.group(1)), new Req.Upload(f.group(1), content));
					else
						r.fields.put(Req.key(n.group(1)), new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++)
				if (hay[i + j] != needle[j])
					continue outer;
			return i;
		}
		return -1;
	}

	/** java stubserver.StubServer [port] — runs until killed. */
	public static void main(String[] args) throws Exception {
		StubServer s = new StubServer();
		int port = s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stubserver listening on " + s.base());
		Thread.currentThread().join();
	}
}
