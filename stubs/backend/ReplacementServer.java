// Replacement of the app's backend: the HTTP side (com.sun.net.httpserver, and HTTPS for the outside hosts), request signatures, pages and files, and the API for tests.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Settings (system properties): zhuan.server.port (main, default 18080), zhuan.server.host (bind and url(), default
 * 127.0.0.1), zhuan.server.drawDelayMs (time from a sold-out 夺宝 stage to its draw, default 60000; read at each sell-out).
 * Outside hosts named by the app (cdn.example, share-assets.example) reach it through http.proxyHost/http.proxyPort, and
 * over TLS through https.proxyHost/https.proxyPort = tunnelPort(): a CONNECT tunnel to an HTTPS server whose certificate
 * (cert, made by keytool at start, self-signed) names those hosts.
 */
public class ReplacementServer {
	/**
	 * Starts a plain HTTP server, then runs keytool to write a self-signed key into a temporary
	 * PKCS12 file, loads it into an HTTPS server on a free port, and opens a CONNECT tunnel socket
	 * that pipes each accepted connection to that HTTPS server. Both servers share one four-thread
	 * pool and send every request to serve(). serve() reads the query and the form or multipart
	 * body into a Backend.Req. Paths ending in .json need a token that matches an MD5 signature
	 * before Backend.call runs. Other paths go to file(), which builds pages, PNG images and APK
	 * zip files and serves a single byte range. Reads and changes of Backend state are
	 * synchronized on b.
	 */
	static final String SECRET = "SIGN_SECRET_PLACEHOLDER", BAIDU_PKG = "com.baidu.searchbox", SHARE_KEY_PKG = "com.zentevex.sharekey";
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final Map<String, byte[]> CACHE = new HashMap<>();
	final HttpServer http;
	HttpsServer https;
	ServerSocket tunnel;
	/** The TLS side: its key and certificate, and the certificate alone for a client to trust. */
	public SSLContext tls;
	public X509Certificate cert;
	/** Each request that came over TLS, as its URL. */
	public final List<String> overTls = Collections.synchronizedList(new ArrayList<>());
	final ExecutorService pool = Executors.newFixedThreadPool(4);
	final Backend b;
	final String host;

	ReplacementServer(HttpServer http, Backend b, String host) { this.http = http; this.b = b; this.host = host; }

	public static ReplacementServer start(int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		String host = System.getProperty("zhuan.server.host", "127.0.0.1");
		ReplacementServer s = new ReplacementServer(HttpServer.create(new InetSocketAddress(host, port), 0),
				new Backend(Long.getLong("zhuan.server.drawDelayMs", 60000L)), host);
		s.http.createContext("/", s::serve);
		s.http.setExecutor(s.pool);
		s.http.start();
		File ks = File.createTempFile("zhuan", ".p12");
		ks.delete();
		char[] pw = "zhuanzhuan".toCharArray();
		try {
			new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", ks.getPath(), "-storetype", "PKCS12",
					"-storepass", new String(pw), "-alias", "outside", "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=cdn.example",
					"-ext", "san=dns:cdn.example,dns:share-assets.example").redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
			KeyStore k = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(ks)) { k.load(in, pw); }
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(k, pw);
			s.tls = SSLContext.getInstance("TLS");
			s.tls.init(kmf.getKeyManagers(), null, null);
			s.cert = (X509Certificate) k.getCertificate("outside");
		} catch (Exception e) { throw new IOException(e); } finally { ks.delete(); }
		s.https = HttpsServer.create(new InetSocketAddress(host, 0), 0);
		s.https.setHttpsConfigurator(new HttpsConfigurator(s.tls));
		s.https.createContext("/", s::serve);
		s.https.setExecutor(s.pool);
		s.https.start();
		s.tunnel = new ServerSocket(0, 0, InetAddress.getByName(host));
		Thread t = new Thread(() -> { while (!s.tunnel.isClosed()) try { Socket c = s.tunnel.accept(); daemon(() -> s.tunnel(c)); } catch (IOException ignored) { } });
		t.setDaemon(true);
		t.start();
		return s;
	}

	static void daemon(Runnable r) { Thread t = new Thread(r); t.setDaemon(true); t.start(); }

	/** A proxy's CONNECT: reads the request to its blank line, answers 200, then pipes the bytes both ways to the HTTPS server. */
	void tunnel(Socket c) {
		try (c; Socket to = new Socket(host, https.getAddress().getPort())) {
			InputStream in = c.getInputStream();
			for (int n = 0; n < 4; ) {
				int ch = in.read();
				if (ch < 0) return;
				n = ch == '\r' || ch == '\n' ? n + 1 : 0;
			}
			c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			daemon(() -> pipe(in, to));
			pipe(to.getInputStream(), c);
		} catch (IOException ignored) { }
	}

	static void pipe(InputStream in, Socket out) {
		try { in.transferTo(out.getOutputStream()); out.shutdownOutput(); } catch (IOException ignored) { }
	}

	public void stop() { http.stop(0); https.stop(0); try { tunnel.close(); } catch (IOException ignored) { } pool.shutdownNow(); }
	public int port() { return http.getAddress().getPort(); }
	public int tunnelPort() { return tunnel.getLocalPort(); }
	public String url() { return "http://" + host + ":" + port(); }
	public String lastCode(String mobile) { synchronized (b) { return b.lastCode.get(mobile); } }
	public String userid(String mobile) { synchronized (b) { Backend.User u = b.byMobile(mobile); return u == null ? null : u.userid; } }
	public String balance(String userid) { synchronized (b) { Backend.User u = b.users.get(userid); return u == null ? null : Backend.yuan(u.money); } }
	public int drawNum(String userid) { synchronized (b) { Backend.User u = b.users.get(userid); return u == null ? -1 : u.draw_num; } }
	/** The payout desk: settle a pending cash-out (status 1 paid, 2 failed and refunded, 3 refused as a violation). */
	public void settleCash(int id, int status, String reason) { b.settleCash(id, status, reason, System.currentTimeMillis()); }
	/** The whole in-memory state (users, ledger, cash, messages, feedback, reads, shares, stages, buys, shows ...) as JSON. */
	public JsonObject snapshot() { synchronized (b) { return GSON.toJsonTree(b).getAsJsonObject(); } }

	public static void main(String[] args) throws IOException {
		ReplacementServer s = start(Integer.getInteger("zhuan.server.port", 18080));
		System.out.println("ReplacementServer listening on " + s.url() + ", CONNECT tunnel for https on port " + s.tunnelPort());
	}

	static String md5(String s) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
		} catch (Exception e) { throw new IllegalStateException(e); }
	}

	/** UtilsUrl.getSign: key=value of every parameter but token, in TreeMap order, no separator, then the secret; MD5 hex. */
	static boolean signed(Map<String, String> p) {
		String t = p.get("token");
		if (t == null) return false;
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) if (!e.getKey().equals("token")) sb.append(e.getKey()).append('=').append(e.getValue());
		return md5(sb.append(SECRET).toString()).equalsIgnoreCase(t);
	}

	static void form(String q, Map<String, String> p) {
		if (q == null || q.isEmpty()) return;
		for (String kv : q.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	static int indexOf(byte[] a, byte[] x, int from) {
		outer:
		for (int i = from; i <= a.length - x.length; i++) {
			for (int j = 0; j < x.length; j++) if (a[i + j] != x[j]) continue outer;
			return i;
		}
		return -1;
	}

	static String attr(String head, String name) {
		Matcher m = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	static void multipart(byte[] body, String boundary, Backend.Req r) {
		byte[] d = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int i = indexOf(body, d, 0);
		while (i >= 0 && i + d.length + 2 <= body.length && body[i + d.length] != '-') {
			int hs = i + d.length + 2, he = indexOf(body, crlf2, hs);
			if (he < 0) return;
			int next = indexOf(body, d, he + 4);
			if (next < 0) return;
			String head = new String(body, hs, he - hs, StandardCharsets.UTF_8), name = attr(head, "name"), fn = attr(head, "filename");
			byte[] data = Arrays.copyOfRange(body, he + 4, Math.max(he + 4, next - 2));
			if (name != null && fn == null) r.p.put(name, new String(data, StandardCharsets.UTF_8));
			else if (name != null) { r.files.put(name, data); r.names.put(name, fn); }
			i = next;
		}
	}

	void serve(HttpExchange ex) throws IOException {
		try {
			URI u = ex.getRequestURI();
			Backend.Req r = new Backend.Req();
			r.path = u.getPath() == null || u.getPath().isEmpty() ? "/" : u.getPath();
			r.now = System.currentTimeMillis();
			r.ip = ex.getRemoteAddress().getAddress().getHostAddress();
			String hh = ex.getRequestHeaders().getFirst("Host");
			r.base = (ex instanceof HttpsExchange ? "https://" : "http://") + (hh == null || u.getHost() != null ? host + ":" + port() : hh);
			if (ex instanceof HttpsExchange) overTls.add(r.base + r.path);
			form(u.getRawQuery(), r.p);
			byte[] body = ex.getRequestBody().readAllBytes();
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.toLowerCase(Locale.ROOT).startsWith("multipart/") && ct.contains("boundary="))
				multipart(body, ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim(), r);
			else form(new String(body, StandardCharsets.UTF_8), r.p);
			if (r.path.endsWith(".json")) {
				Object o = signed(r.p) ? b.call(r) : Backend.m("success", false, "error_code", "100001", "message", "签名错误");
				if (o == null) send(ex, 404, "application/json; charset=utf-8", "{\"success\":false,\"error_code\":\"404\",\"message\":\"no such endpoint\"}".getBytes(StandardCharsets.UTF_8));
				else send(ex, 200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (r.p.containsKey("token") && !signed(r.p)) { send(ex, 403, "text/plain; charset=utf-8", "bad token".getBytes(StandardCharsets.UTF_8)); return; }
			Object[] f = file(r);
			if (f == null) { send(ex, 404, "text/plain; charset=utf-8", ("not found: " + r.path).getBytes(StandardCharsets.UTF_8)); return; }
			byte[] data = (byte[]) f[1];
			String range = ex.getRequestHeaders().getFirst("Range");
			ex.getResponseHeaders().set("Accept-Ranges", "bytes");
			if (range != null && range.matches("bytes=\\d+-\\d*")) {
				int st = Integer.parseInt(range.substring(6, range.indexOf('-')));
				if (st >= data.length) { ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length); send(ex, 416, (String) f[0], new byte[0]); return; }
				ex.getResponseHeaders().set("Content-Range", "bytes " + st + "-" + (data.length - 1) + "/" + data.length);
				send(ex, 206, (String) f[0], Arrays.copyOfRange(data, st, data.length));
			} else send(ex, 200, (String) f[0], data);
		} catch (Throwable t) {
			t.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		if (data.length > 0) ex.getResponseBody().write(data);
	}

	static synchronized byte[] apk(String pkg, String name) {
		return CACHE.computeIfAbsent("apk:" + pkg, k -> {
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			try (ZipOutputStream z = new ZipOutputStream(o)) {
				ZipEntry e = new ZipEntry("package.txt");
				e.setTime(946684800000L);
				z.putNextEntry(e);
				z.write(("package=" + pkg + "\nname=" + name + "\n").getBytes(StandardCharsets.UTF_8));
				z.closeEntry();
			} catch (IOException e) { throw new IllegalStateException(e); }
			return o.toByteArray();
		});
	}

	static synchronized byte[] png(String key) {
		return CACHE.computeIfAbsent("png:" + key, k -> {
			BufferedImage im = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = im.createGraphics();
			g.setColor(new Color(key.hashCode() & 0x7f7f7f | 0x404040));
			g.fillRect(0, 0, 160, 120);
			g.setColor(Color.WHITE);
			g.fillRect(0, 90, 160, 10);
			g.dispose();
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			try { ImageIO.write(im, "png", o); } catch (IOException e) { throw new IllegalStateException(e); }
			return o.toByteArray();
		});
	}

	static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }
	static Object[] html(String title, String body) {
		return new Object[]{"text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8)};
	}

	/** Pages and files: {content type, bytes}, or null. */
	Object[] file(Backend.Req r) {
		String p = r.path;
		synchronized (b) {
			b.settle(r.now);
			if (p.equals("/")) return html("转转赚", "<p>" + esc(b.seed.config.get("about")) + "</p><p><a href=\"" + r.base + "/protocol\">用户协议</a></p>");
			if (p.equals("/protocol")) return html("用户协议", "<p>使用本应用即表示同意：收益以服务器记录为准，作弊所得不予兑换。</p>");
			if (p.startsWith("/upload/")) return b.uploads.get(p.substring(8));
			if (p.endsWith(".png") || p.endsWith(".jpg")) return new Object[]{"image/png", png(p)};
			if (p.startsWith("/apk/") && p.endsWith(".apk")) {
				Backend.App a = b.app(p.substring(5, p.length() - 4));
				if (a == null) return null;
				String dev = r.s("device_id");
				boolean pre = b.installed.getOrDefault(dev, Collections.emptySet()).contains(a.packagename);
				b.downloads.putIfAbsent("d:" + dev + "|" + a.id, pre);
				if (b.users.containsKey(r.s("userid"))) b.downloads.putIfAbsent("u:" + r.s("userid") + "|" + a.id, pre);
				return new Object[]{"application/vnd.android.package-archive", apk(a.packagename, a.name)};
			}
			if (p.equals("/down/sharekey.apk")) return new Object[]{"application/vnd.android.package-archive", apk(SHARE_KEY_PKG, "分享钥匙")};
			if (p.endsWith(".apk")) return new Object[]{"application/vnd.android.package-archive", apk(BAIDU_PKG, "手机百度")};
			if (p.startsWith("/article/") && p.endsWith(".html")) {
				Backend.Art a = b.art(p.substring(9, p.length() - 5));
				if (a == null) return null;
				Backend.Art next = b.seed.articles.stream().filter(x -> x.catid.equals(a.catid) && !x.id.equals(a.id)).findFirst().orElse(a);
				StringBuilder sb = new StringBuilder("<p><small>" + esc(a.source) + "</small></p>");
				for (String s : a.body) sb.append("<p>").append(esc(s)).append("</p>");
				for (String s : b.imgs(r, "art" + a.id, a.images)) sb.append("<img width=\"160\" src=\"").append(s).append("\">");
				String me = esc(GSON.toJson(b.article(r, a))), other = esc(GSON.toJson(b.article(r, next)));
				sb.append("<p>相关阅读：<a href=\"").append(r.base).append("/article/").append(next.id).append(".html\">").append(esc(next.title)).append("</a></p>")
						.append("<button onclick=\"call('openArticle',this.dataset.a)\" data-a=\"").append(other).append("\">打开相关文章</button> ")
						.append("<button onclick=\"call('openShare',this.dataset.a)\" data-a=\"").append(me).append("\">分享赚钱</button>")
						.append("<script>function call(n,d){var f=function(){WebViewJavascriptBridge.callHandler(n,d,function(){})};")
						.append("if(window.WebViewJavascriptBridge)f();else document.addEventListener('WebViewJavascriptBridgeReady',f,false);}")
						.append("call('articleInit',document.getElementsByTagName('button')[1].dataset.a);")
						.append("if(window.listener)window.listener.resize(document.body.scrollHeight);</script>");
				return html(a.title, sb.toString());
			}
			if (p.startsWith("/share/")) {
				Backend.Art a = b.art(p.substring(7));
				if (a == null) return null;
				StringBuilder sb = new StringBuilder();
				for (String s : a.body) sb.append("<p>").append(esc(s)).append("</p>");
				return html(a.title, sb + "<p><small>" + (r.s("userid").isEmpty() ? "" : "来自用户" + esc(r.s("userid")) + "的分享，") + "下载转转赚，阅读分享赚零花钱。</small></p>");
			}
			if (p.equals("/u/") || p.equals("/u")) {
				String id = r.s("userid");
				return html("邀请你一起赚零花钱", "<p>注册时填写邀请 ID : <b>" + esc(id) + "</b> 领取3元 !</p><p>" + esc(b.seed.config.get("notice")) + "</p>");
			}
			if (p.startsWith("/caipiao/") && p.endsWith(".html")) {
				int aid;
				try { aid = Integer.parseInt(p.substring(9, p.length() - 5)); } catch (NumberFormatException e) { return null; }
				if (aid < 1 || aid > b.stages.size() || b.stages.get(aid - 1).status != 3) return html("彩票中心", "<p>该期尚未开奖</p>");
				Backend.Stage s = b.stages.get(aid - 1);
				return html("彩票中心", "<p>期号 " + Backend.fmt("yyyyMMdd", s.sellout) + "-" + String.format(Locale.ROOT, "%03d", s.aid) + " 开奖号码（数值B）：<b>" + s.numB
						+ "</b></p><p>B 取自该期商品与期数的摘要：MD5(\"" + s.gid + "-" + s.num + "\") 前6位十六进制 mod 100000。</p>");
			}
			return null;
		}
	}
}
