// Stand-in for the app's back-end servers (semantic service, home list, media catalogue, SSO accounts, update server, images), proxy-style HTTP on 127.0.0.1.
package stub;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * 后台服务的替身：按主机名和路径分发代理形式的请求。
 */
public class StubServer {
	/** 收到的一个请求（inspect） */
	public static final class Request {
		public final String method, host, path, rawQuery;
		/** 查询串和表单的参数，同名只取第一个 */
		public final Map<String, String> params;

		Request(String method, String host, String path, String rawQuery, Map<String, String> params) {
			this.method = method;
			this.host = host;
			this.path = path;
			this.rawQuery = rawQuery;
			this.params = params;
		}
	}

	private static final class Account {
		String user, vcid, password, nickname = "0", imgPath = "", code;
		boolean vip;
	}

	private record Reply(int status, String type, byte[] body) {
	}

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
	private static final String JSON = "application/json;charset=UTF-8", APP = "v4.app.portal.example";
	private static final Pattern HOME = Pattern.compile("/dohome_hot2_[^_/]*_(\\d{1,9})\\.htm"),
			DORES = Pattern.compile("/dores_(\\d{1,9})_([^_/]*)_(\\d{1,9})_(\\d{1,9})\\.htm"),
			UPDATE = Pattern.compile("/docheckUpdate_checkupdate2_([^_/]*)_([^/]*)\\.htm"), WAV = Pattern.compile("/file/(\\d{1,9})\\.wav"),
			NAME = Pattern.compile("\\bname=\"([^\"]*)\""), FILE = Pattern.compile("filename=\"([^\"]*)\"");

	private final int wantPort;
	private HttpServer server;
	private ExecutorService pool;
	private final Answers answers = new Answers();
	private final Map<String, Account> accounts = new HashMap<>(), tickets = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, byte[]> icons = new HashMap<>();
	private final Map<String, Integer> faults = new LinkedHashMap<>();
	private final List<Request> log = new ArrayList<>();
	private static final String CITY = "北京";
	private String welcome, versionName;
	private Integer versionCode;
	private boolean force;
	private long lifetime = 24 * 3600 * 1000L;
	private int iconCount;

	public StubServer(int port) {
		this(port, "13800000000", "123456");
	}

	public StubServer(int port, String user, String password) {
		wantPort = port;
		Account a = new Account();
		a.user = user;
		a.password = password;
		a.vcid = "" + (1001 + accounts.size());
		accounts.put(user, a);
	}

	public void start() {
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", wantPort), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	// ---- 设置（hook）----
	public synchronized void setWelcomeText(String text) {
		welcome = text;
	}

	public synchronized void setNewestVersion(int versionCode, String versionName, boolean force) {
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.force = force;
	}

	public synchronized void setVip(String user, boolean vip) {
		accounts.get(user).vip = vip;
	}

	public synchronized void setTicketLifetime(long ms) {
		lifetime = ms;
	}

	public synchronized void setFault(String pathPart, int status) {
		faults.put(pathPart, status);
	}

	public synchronized void clearFaults() {
		faults.clear();
	}

	// ---- 查看（inspect）----
	public synchronized List<Request> requests() {
		return new ArrayList<>(log);
	}

	public synchronized String valCode(String user) {
		return codes.get(user);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI u = ex.getRequestURI();
			Headers in = ex.getRequestHeaders();
			String host = u.getHost() != null ? u.getHost() : Objects.toString(in.getFirst("Host"), "");
			host = host.toLowerCase().replaceFirst(":\\d+$", "");
			String path = u.getRawPath(), type = in.getFirst("Content-Type");
			Map<String, String> p = new LinkedHashMap<>();
			Map<String, byte[]> files = new HashMap<>();
			parse(u.getRawQuery(), p);
			byte[] body = ex.getRequestBody().readAllBytes();
			if (type != null && type.startsWith("multipart/form-data")) multipart(body, type, p, files);
			else if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(new String(body, UTF_8), p);
			Reply r;
			synchronized (this) {
				log.add(new Request(ex.getRequestMethod(), host, path, u.getRawQuery(), p));
				r = route(host, path, p, files);
			}
			Headers out = ex.getResponseHeaders();
			if (!String.valueOf(in.get("Cookie")).contains("JSESSIONID="))
				out.add("Set-Cookie", "JSESSIONID=" + UUID.randomUUID().toString().replace("-", "") + "; Path=/");
			out.set("Content-Type", r.type());
			ex.sendResponseHeaders(r.status(), r.body().length == 0 ? -1 : r.body().length);
			ex.getResponseBody().write(r.body());
		} finally {
			ex.close();
		}
	}

	private Reply route(String host, String path, Map<String, String> p, Map<String, byte[]> files) throws IOException {
		for (Map.Entry<String, Integer> f : faults.entrySet())
			if (path.contains(f.getKey())) return json(f.getValue(), obj("errorId", "" + f.getValue(), "errorMsg", "服务器故障"));
		Matcher m;
		Reply r;
		switch (host) {
			case "service.portal.example":
				switch (path) {
					case "/speechutility!reqspeechBef":
						return json(answers.s1(p.get("reqstr"), welcome, CITY));
					case "/speechutility!toolspeech":
						return json(answers.s2(p.get("speechstr")));
					case "/speechutility!searchServiceData":
						return json(answers.hot(Integer.parseInt(p.getOrDefault("num", "3"))));
				}
				if (path.matches("/pages/[^/]+\\.html")) return page(path, p);
				break;
			case "v4.app.example":
			case APP:
				if ((m = HOME.matcher(path)).matches()) return json(Catalogue.home(Integer.parseInt(m.group(1))));
				if (!host.equals(APP)) break;
				if ((m = DORES.matcher(path)).matches())
					return json(Catalogue.media(Integer.parseInt(m.group(1)), dec(m.group(2)), Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4))));
				if (path.matches("/play/[^/]+\\.htm")) return page(path, p);
				if ((m = UPDATE.matcher(path)).matches())
					return json(versionCode == null ? null : obj("nid", 1, "nversion", versionCode, "vcdescription", "发现新版本 " + versionName,
							"vcappname", dec(m.group(2)), "vcapkdownpath", "http://" + APP + "/download/" + dec(m.group(1)) + "_" + versionCode + ".apk",
							"forceflag", force ? "1" : "0"));
				if (path.matches("/download/[^/]+\\.apk")) return new Reply(200, "application/vnd.android.package-archive", apk());
				break;
			case "app.tt.portal.example":
				if (path.equals("/donews_contentpage_82000.htm")) return page(path, p);
				if (path.equals("/donews!uploadImage.action")) return upload(p.get("userid"), files.get("image"));
				break;
			case "music.portal.example":
				if (path.equals("/cms/webapp/songPage/song.html")) return page(path, p);
				if ((m = WAV.matcher(path)).matches()) return new Reply(200, "audio/wav", wav(Integer.parseInt(m.group(1))));
				break;
			case "images.example":
			case "v4.img.portal.example":
				return png(path);
			case "tt.portal.example":
				if (path.startsWith("/sso/") && (r = sso(path, p)) != null) return r;
				break;
		}
		return json(404, obj("errorId", "404", "errorMsg", "没有这个地址：" + host + path));
	}

	/** 账户服务（S11–S18） */
	private Reply sso(String path, Map<String, String> p) throws IOException {
		Account a = accounts.get(p.get("userName"));
		switch (path.substring(5)) {
			case "dosso!userLogin.htm":
				if (a == null || !Objects.equals(a.password, p.get("password"))) return vcret("0", "用户名或密码错误");
				return json(obj("vcret", "1", "vcmsg", "登录成功", "vcid", a.vcid, "ticket", ticket(a), "vcmemberinfo", a.vip ? "1" : "0",
						"timeout", timeout(), "area", CITY, "operator", "移动", "userName", a.user, "imgPath", a.imgPath,
						"nickname", a.nickname, "vcdid", "D" + a.vcid));
			case "dosso!obtainValCodeOther.htm":
				if (a == null) return vcret("0", "用户不存在");
				a.code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
				codes.put(a.user, a.code);
				return vcret("1", "验证码已发送");
			case "dosso!resetPassword.htm":
				if (a == null) return vcret("0", "用户不存在");
				if (a.code == null || !a.code.equals(p.get("valCode"))) return vcret("0", "验证码错误");
				a.password = p.get("password");
				a.code = null;
				return vcret("1", "密码重置成功");
			case "dosso!changePassword.htm":
				if (a == null || !Objects.equals(a.password, p.get("valCode"))) return vcret("0", "原密码错误");
				a.password = p.get("password");
				return vcret("1", "修改成功");
			case "dosso!updateNickName.action":
				if (a == null) return json(obj("resultCode", "100001", "resultDesc", "用户不存在"));
				a.nickname = p.get("nickname");
				return json(obj("resultCode", "000000", "resultDesc", "修改成功"));
			case "dosso!timeoutCheck.htm":
				a = tickets.remove(p.get("ticket"));
				if (a == null) return vcret("0", "请重新登录");
				return json(obj("vcret", "1", "ticket", ticket(a), "timeout", timeout(), "vcmsg", "{\"userType\":\"" + (a.vip ? 1 : 0) + "\",}"));
			case "dosso!showRegister.action":
			case "dosso!showMemberInfo.action":
				return page(path, p);
		}
		if (path.startsWith("/sso/icons/")) {
			byte[] b = icons.get(dec(path.substring(11)));
			return b != null ? new Reply(200, "image/jpeg", b) : png(path);
		}
		return null;
	}

	/** S19：保存头像 */
	private Reply upload(String vcid, byte[] image) {
		for (Account a : accounts.values())
			if (a.vcid.equals(vcid) && image != null) {
				a.imgPath = a.vcid + "_" + ++iconCount + ".jpg";
				icons.put(a.imgPath, image);
				return json(obj("image", "http://tt.portal.example/sso/icons/" + a.imgPath));
			}
		return json(obj("errorId", "400", "errorMsg", "上传失败"));
	}

	private String ticket(Account a) {
		String t = UUID.randomUUID().toString().replace("-", "");
		tickets.put(t, a);
		return t;
	}

	private String timeout() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + lifetime));
	}

	private byte[] apk() {
		byte[] b = new byte[64 * 1024];
		int v = versionCode == null ? 0 : versionCode;
		for (int i = 0; i < b.length; i++) b[i] = (byte) (i * 31 + v);
		return b;
	}

	private static Reply vcret(String ret, String msg) {
		return json(obj("vcret", ret, "vcmsg", msg));
	}

	private static Reply json(Object o) {
		return json(200, o);
	}

	private static Reply json(int status, Object o) {
		return new Reply(status, JSON, GSON.toJson(o).getBytes(UTF_8));
	}

	/** 网页：标题取自路径，列出参数 */
	private static Reply page(String path, Map<String, String> p) {
		String t = esc(dec(path.substring(path.lastIndexOf('/') + 1)).replaceFirst("\\.[^.]*$", ""));
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + t + "</title></head><body><h1>" + t + "</h1><ul>");
		p.forEach((k, v) -> b.append("<li>").append(esc(k)).append(" = ").append(esc(v)).append("</li>"));
		return new Reply(200, "text/html;charset=UTF-8", b.append("</ul></body></html>").toString().getBytes(UTF_8));
	}

	/** 64×64 的单色图片，颜色由路径算出 */
	private static Reply png(String path) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 64 * 64; i++) img.setRGB(i % 64, i / 64, path.hashCode() & 0xFFFFFF);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(img, "png", o);
		return new Reply(200, "image/png", o.toByteArray());
	}

	/** 1 秒的正弦音，16 位 PCM 单声道 8 kHz */
	private static byte[] wav(int id) {
		int n = 8000;
		ByteBuffer b = ByteBuffer.allocate(44 + 2 * n).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes(ISO_8859_1)).putInt(36 + 2 * n).put("WAVEfmt ".getBytes(ISO_8859_1)).putInt(16).putShort((short) 1)
				.putShort((short) 1).putInt(n).putInt(2 * n).putShort((short) 2).putShort((short) 16).put("data".getBytes(ISO_8859_1)).putInt(2 * n);
		for (int i = 0; i < n; i++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * (200 + id % 600) * i / n)));
		return b.array();
	}

	/** 查询串：按 "&" 和每个 "?" 切开，同名只留第一个 */
	private static void parse(String q, Map<String, String> p) {
		if (q != null) for (String kv : q.split("[&?]")) {
			int i = kv.indexOf('=');
			if (!kv.isEmpty()) p.putIfAbsent(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
		}
	}

	private static void multipart(byte[] body, String type, Map<String, String> p, Map<String, byte[]> files) {
		String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
		for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = new String(part.substring(0, h).getBytes(ISO_8859_1), UTF_8);
			byte[] data = part.substring(h + 4, Math.max(h + 4, part.length() - 2)).getBytes(ISO_8859_1);
			Matcher n = NAME.matcher(head), f = FILE.matcher(head);
			if (!n.find()) continue;
			boolean file = f.find();
			if (file) files.put(n.group(1), data);
			p.putIfAbsent(n.group(1), file ? f.group(1) : new String(data, UTF_8));
		}
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** 按顺序的键值对（值可为 null） */
	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	public static void main(String[] args) throws InterruptedException {
		StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8088,
				args.length > 1 ? args[1] : "13800000000", args.length > 2 ? args[2] : "123456");
		s.start();
		System.out.println("StubServer listening on 127.0.0.1:" + s.port());
		Thread.currentThread().join();
	}
}
