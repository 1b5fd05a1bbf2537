// GeekServer: the stand-in for GeekHome's backend, which can't be had here.
// Run from the project root with `java stubs/server/GeekServer.java` (stubs/server/start does it): HTTP on
// 127.0.0.1:80 and HTTPS on 127.0.0.1:443 (key in target/stub/keystore.jks), one handler for both, which answers
// by path only (the app's host names all point here, see stubs/server/hosts). All state is in memory; products and
// portal images come from stubs/server/data.txt; the images it hands out are uploads as uploaded, else solid-colour
// PNGs it makes; mails (registration, password reset, binding code) are appended to target/stub/mail.log,
// reports of shared pictures to target/stub/report.log, each request that carries a session over plain http (its
// session id and path) to target/stub/cleartext.log.
import com.sun.net.httpserver.*;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.*;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class GeekServer {
	static final String IMG = "http://www.appserver.example/img/", VERSION = "2.0";
	static final Path STUB = Path.of("target/stub"), DATA = Path.of("stubs/server/data.txt");
	static final int PAGE = 10;
	static final String JSON = "application/json; charset=UTF-8", TEXT = "text/plain; charset=UTF-8";
	static final DateTimeFormatter SAVE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"),
			USE = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
	static final SecureRandom RND = new SecureRandom();

	static class User { int id; String name, password, email, phone = "", address = "", token = "", head; }
	static class Session { final String id; User user; Session(String id) { this.id = id; } }
	static class Mode { int id; User user; String count, name, code, createDate, runTime; }
	static class Device { String id, name, vcode; User user, asker; }
	static class Use { User user; String device, start, end; }
	static class Share {
		int id, quantity; User user; String img, context, saveTime;
		Set<User> likers = new HashSet<>(); List<String[]> comments = new ArrayList<>(); List<String> reports = new ArrayList<>();
	}
	static class Product { String type, title, grade, collect, img; }

	static final Map<String, Session> sessions = new HashMap<>();
	static final List<User> users = new ArrayList<>();
	static final List<Mode> modes = new ArrayList<>();
	static final Map<String, Device> devices = new LinkedHashMap<>();
	static final List<Use> uses = new ArrayList<>();
	static final Map<Integer, Share> shares = new LinkedHashMap<>();
	static final List<String[]> feedback = new ArrayList<>();
	static final Map<String, byte[]> images = new HashMap<>();
	static final List<String> portal = new ArrayList<>();
	static final Map<String, String> types = new LinkedHashMap<>();
	static final List<Product> products = new ArrayList<>();
	static int seq, colours;

	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "true");
		load();
		String ADDR = args.length > 0 ? args[0] : "127.0.0.1";
		HttpServer http = HttpServer.create(new InetSocketAddress(ADDR, 80), 50);
		http.createContext("/", GeekServer::handle);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		Path ks = STUB.resolve("keystore.jks");
		if (Files.exists(ks)) {
			KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
			try (InputStream in = Files.newInputStream(ks)) { store.load(in, "changeit".toCharArray()); }
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(store, "changeit".toCharArray());
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(new InetSocketAddress(ADDR, 443), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", GeekServer::handle);
			https.setExecutor(Executors.newCachedThreadPool());
			https.start();
		} else {
			System.out.println("no " + ks + ": https not served");
		}
		System.out.println("GeekServer up: " + products.size() + " products, " + portal.size() + " portal images");
	}

	/** Reads data.txt: portal images, product types and products; makes their images. */
	static void load() throws IOException {
		for (String line : Files.readAllLines(DATA, UTF_8)) {
			String[] p = line.split("\\|");
			if (line.startsWith("#") || p.length < 2) continue;
			if (p[0].equals("portal")) portal.add(image(p[1] + ".png"));
			else if (p[0].equals("type")) types.put(p[1], p[2]);
			else if (p[0].equals("product")) {
				Product x = new Product();
				x.type = p[1]; x.title = p[2]; x.grade = p[3]; x.collect = p[4];
				x.img = image("p" + (products.size() + 1) + ".png");
				products.add(x);
			}
		}
	}

	/** A new solid-colour PNG under the given name (colours step round the hue circle). */
	static String image(String name) throws IOException {
		BufferedImage im = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
		var g = im.createGraphics();
		g.setColor(Color.getHSBColor((colours++ * 0.618034f) % 1f, 0.55f, 0.9f));
		g.fillRect(0, 0, 320, 200);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(im, "png", out);
		images.put(name, out.toByteArray());
		return name;
	}

	static void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> f = new HashMap<>();
			Map<String, byte[]> files = new HashMap<>();
			form(ex.getRequestURI().getRawQuery(), f);
			byte[] body = ex.getRequestBody().readAllBytes();
			String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			boolean multi = ct.startsWith("multipart/form-data");
			if (multi) multipart(body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), f, files);
			else form(new String(body, UTF_8), f);
			synchronized (GeekServer.class) {
				route(ex, path, f, files, multi);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try { send(ex, 500, TEXT, String.valueOf(e).getBytes(UTF_8)); } catch (IOException ignored) { }
		} finally {
			ex.close();
		}
	}

	static void route(HttpExchange ex, String path, Map<String, String> f, Map<String, byte[]> files, boolean multi) throws IOException {
		String name = path.substring(path.lastIndexOf('/') + 1), m = f.getOrDefault("method", "");
		if (name.equals("getSessionIdServlet")) {
			String id = jsession(ex.getRequestHeaders().getFirst("Cookie"));
			Session s = id == null ? null : sessions.get(id);
			if (s == null) {
				s = new Session(hex(16).toUpperCase());
				sessions.put(s.id, s);
			}
			ex.getResponseHeaders().set("Set-Cookie", "JSESSIONID=" + s.id + "; Path=/");
			send(ex, 200, TEXT, (s.id + "/" + (s.user == null ? "" : s.user.name)).getBytes(UTF_8));
			return;
		}
		Session s = session(ex, f);
		User u = s == null ? null : s.user;
		if (s != null && !(ex instanceof HttpsExchange))
			Files.writeString(STUB.resolve("cleartext.log"), s.id + " " + path + "\n", UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		switch (name) {
		case "userServlet": json(ex, m.equals("r") ? register(f) : m.equals("l") ? login(s, f) : unknown(m)); break;
		case "findPasswordServlet": json(ex, findPassword(f)); break;
		case "geekhUserExitServlet":
			if (s != null) s.user = null;
			json(ex, obj("state", "1", "info", u == null ? "未登录" : "已退出登录"));
			break;
		case "userSolongServlet": json(ex, userSolong(u, m, f)); break;
		case "versionServlet":
			json(ex, "isolong".equals(f.get("softwareInfo.type")) ? obj("state", "1", "info", VERSION) : obj("state", "0", "info", "没有该软件"));
			break;
		case "downSolongServlet":
			if (!"isolong".equals(f.get("type"))) { send(ex, 404, TEXT, "no such software".getBytes(UTF_8)); break; }
			ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=GeekHome-" + VERSION + ".apk");
			send(ex, 200, "application/vnd.android.package-archive", ("GeekHome update " + VERSION + "\n").repeat(4000).getBytes(UTF_8));
			break;
		case "about.html": case "Agreement.html": case "tg.html": send(ex, 200, "text/html; charset=UTF-8", page(name).getBytes(UTF_8)); break;
		case "returnMessageServlet": json(ex, feedback(u, f)); break;
		case "geekhModeServlet": case "ModeServlet": json(ex, mode(u, m, f)); break;
		case "geekhBindingServlet": json(ex, binding(u, m, f)); break;
		case "bindingHistoryServlet": json(ex, history(u, m, f)); break;
		case "portalImageServlet": {
			List<String> l = new ArrayList<>();
			for (String p : portal) l.add(obj("imgurl", IMG + p).s);
			json(ex, obj("state", "1", "obj", arr(l)));
			break;
		}
		case "geekhProductServlet": {
			List<String> data = new ArrayList<>();
			for (Map.Entry<String, String> t : types.entrySet()) data.add(obj("type", t.getValue(), "product", productList(t.getKey(), 3)).s);
			json(ex, obj("state", "1", "data", arr(data)));
			break;
		}
		case "moreProductServlet":
			json(ex, types.containsKey(m) ? obj("geekhJk" + m + "p", productList(m, Integer.MAX_VALUE)) : obj("state", "0", "info", "没有该类商品"));
			break;
		case "shareImageServlet": json(ex, feed(m, f.get("count"))); break;
		case "geekhImgUpServlet":
			if (!multi) { json(ex, feed(m, f.get("count"))); break; }
			text(ex, shareUpload(u, f, files));
			break;
		case "headImgUpServlet":
			if (u == null || !multi || !files.containsKey("imgFile") || files.get("imgFile").length == 0) { text(ex, "0"); break; }
			u.head = "u" + (++seq) + ext(files.get("imgFile"));
			images.put(u.head, files.get("imgFile"));
			text(ex, "1");
			break;
		case "HeadImgDownServlet": {
			User h = u;
			for (User x : users) if (h == null && f.get("token") != null && f.get("token").equals(x.token)) h = x;
			if (h == null) { send(ex, 404, TEXT, "not logged in".getBytes(UTF_8)); break; }
			String img = headName(h);
			ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=" + img);
			send(ex, 200, imageType(images.get(img)), images.get(img));
			break;
		}
		case "geekhCommentServlet": case "CommentServlet": json(ex, comment(s, u, m, f)); break;
		default:
			if (path.startsWith("/img/") && images.containsKey(name)) send(ex, 200, imageType(images.get(name)), images.get(name));
			else send(ex, 404, TEXT, ("no " + path).getBytes(UTF_8));
		}
	}

	// ---- users ----
	static Raw register(Map<String, String> f) throws IOException {
		String name = f.getOrDefault("user.userName", "").trim(), pass = f.getOrDefault("user.password", "");
		if (name.isEmpty() || pass.isEmpty()) return obj("state", "0", "info", "用户名和密码不能为空");
		if (user(name) != null) return obj("state", "0", "info", "用户名已被占用");
		User u = new User();
		u.id = users.size() + 1; u.name = name; u.password = pass; u.email = f.getOrDefault("user.email", "");
		users.add(u);
		mail(u.email, "欢迎注册 GeekHome", "用户 " + name + " 注册成功，用户编号 " + u.id + "。");
		return obj("state", "1", "info", "注册成功，欢迎邮件已发送到 " + u.email);
	}

	static Raw login(Session s, Map<String, String> f) {
		User u = user(f.getOrDefault("user.userName", "").trim());
		if (u == null || !u.password.equalsIgnoreCase(f.getOrDefault("user.password", ""))) return obj("state", "0", "info", "用户名或密码错误");
		if (s == null) return obj("state", "0", "info", "会话无效，请重试");
		u.token = hex(16);
		s.user = u;
		return obj("state", "1", "info", "登录成功", "user",
				obj("userName", u.name, "phone", u.phone, "token", u.token, "email", u.email, "userId", String.valueOf(u.id)));
	}

	static Raw findPassword(Map<String, String> f) throws IOException {
		String email = f.getOrDefault("user.email", "").trim();
		for (User u : users) {
			if (!u.email.equalsIgnoreCase(email) || email.isEmpty()) continue;
			String pass = String.valueOf(100000 + RND.nextInt(900000));
			u.password = md5(pass);
			mail(u.email, "GeekHome 找回密码", "用户 " + u.name + " 的新密码是 " + pass + "，请登录后尽快修改。");
			return obj("state", "1", "info", "新密码已发送到您的邮箱");
		}
		return obj("state", "0", "info", "该邮箱未注册");
	}

	static Raw userSolong(User u, String m, Map<String, String> f) {
		if (u == null || !u.token.equals(f.get("user.token"))) return obj("state", "0", "info", "登录已失效，请重新登录");
		if (m.equals("UP")) u.phone = f.getOrDefault("user.phone", "");
		else if (m.equals("UA")) u.address = f.getOrDefault("user.address", "");
		else return unknown(m);
		return obj("state", "1", "info", m.equals("UP") ? "手机号已绑定" : "地址已保存");
	}

	static User user(String name) {
		for (User u : users) if (u.name.equals(name)) return u;
		return null;
	}

	static User user(int id) {
		return id >= 1 && id <= users.size() ? users.get(id - 1) : null;
	}

	/** The user's head image: the uploaded one, else a solid-colour PNG made for the user. */
	static String headName(User u) throws IOException {
		if (u.head == null) u.head = image("h" + u.id + ".png");
		return u.head;
	}

	// ---- feedback, modes ----
	static Raw feedback(User u, Map<String, String> f) {
		String msg = f.getOrDefault("returnMessage.message", "").trim();
		if (msg.isEmpty()) return obj("state", "0", "info", "反馈内容不能为空");
		feedback.add(new String[] { u == null ? "" : u.name, f.getOrDefault("returnMessage.messageType", ""), msg, f.getOrDefault("returnMessage.emailOrPhone", "") });
		return obj("state", "1", "info", "反馈成功，谢谢您的支持");
	}

	static Raw mode(User u, String m, Map<String, String> f) {
		if (m.equals("a")) {
			if (u == null) return obj("state", "0", "info", "请先登录");
			Mode x = new Mode();
			x.id = modes.size() + 1; x.user = u; x.count = f.getOrDefault("mode.count", "");
			x.name = f.getOrDefault("mode.modelName", ""); x.code = f.getOrDefault("mode.code", "");
			x.createDate = f.getOrDefault("mode.createDate", ""); x.runTime = f.getOrDefault("mode.runTime", "");
			modes.add(x);
			return obj("state", "1", "info", "保存成功");
		}
		if (!m.equals("slove") && !m.equals("spmu")) return unknown(m);
		if (m.equals("spmu") && u == null) return obj("state", "0", "info", "请先登录");
		List<Mode> l = new ArrayList<>();
		for (Mode x : modes) if (x.user == u) l.add(x);
		int size = Math.max(1, num(f.get("page.pageSize"), 30)), from = Math.max(0, num(f.get("page.startPageNum"), 0)) * size;
		List<String> rows = new ArrayList<>();
		for (int i = from; i < Math.min(l.size(), from + size); i++) {
			Mode x = l.get(i);
			rows.add(obj("id", x.id, "code", x.code, "count", x.count, "modelName", x.name, "runTime", x.runTime, "createDate", x.createDate).s);
		}
		return obj("state", "1", "info", rows.isEmpty() ? "暂无模式" : "查询成功",
				"page", obj("startPageNum", from / size, "pageSize", size, "totalCount", l.size(), "resultList", arr(rows)));
	}

	// ---- devices and their use ----
	static Raw binding(User u, String m, Map<String, String> f) throws IOException {
		String id = f.getOrDefault("geekhDevice.deviceId", ""), name = f.getOrDefault("geekhDevice.deviceName", "");
		Device d = devices.get(id);
		if (m.equals("CB")) {
			String bound = d != null && u != null && d.user == u ? "1" : "0";
			return obj("state", u == null ? "0" : "1", "info", u == null ? "请先登录" : "查询成功", "geekhDevice", obj("deviceId", id, "binding", bound));
		}
		if (u == null) return obj("state", "0", "info", "请先登录");
		switch (m) {
		case "GV": {
			if (id.isEmpty()) return obj("state", "0", "info", "没有设备编号");
			if (d != null && d.user != null && d.user != u) return obj("state", "0", "info", "该设备已被其他用户绑定");
			if (d == null) devices.put(id, d = new Device());
			d.id = id;
			d.vcode = hex(3);
			d.asker = u;
			mail(u.email, "GeekHome 设备绑定验证码", "设备 " + name + "（" + id + "）的绑定验证码：" + d.vcode);
			return obj("state", "1", "info", "验证码已发送到您的邮箱", "geekhDevice", obj("deviceId", id, "deviceName", name, "vcode", d.vcode));
		}
		case "BI":
			if (d == null || d.asker != u || d.vcode == null) return obj("state", "0", "info", "请先获取验证码");
			if (d.user != null && d.user != u) return obj("state", "0", "info", "该设备已被其他用户绑定");
			d.user = u; d.name = name.isEmpty() ? id : name; d.vcode = null; d.asker = null;
			return obj("state", "1", "info", "绑定成功");
		case "SB": {
			List<String> l = new ArrayList<>();
			for (Device x : devices.values())
				if (x.user == u) l.add(obj("binding", "1", "deviceId", x.id, "deviceName", x.name, "userId", u.id).s);
			return obj("state", "1", "info", l.isEmpty() ? "没有绑定的设备" : "查询成功", "obj", arr(l));
		}
		case "nb":
			if (d == null || d.user != u) return obj("state", "0", "info", "该设备未绑定");
			d.user = null;
			return obj("state", "1", "info", "解绑成功");
		default: return unknown(m);
		}
	}

	static Raw history(User u, String m, Map<String, String> f) {
		if (u == null) return obj("state", "0", "info", "请先登录");
		String id = f.getOrDefault("geekhDevice.deviceId", "");
		if (m.equals("US")) {
			String cond = f.getOrDefault("condition", "");
			if (cond.equals("1")) {
				Use x = new Use();
				x.user = u; x.device = id; x.start = f.getOrDefault("geekhBdHistory.startTime", LocalDateTime.now().format(USE));
				uses.add(x);
				return obj("state", "1", "info", "开始使用已记录");
			}
			if (!cond.equals("0")) return obj("state", "0", "info", "condition 应为 1 或 0");
			for (int i = uses.size() - 1; i >= 0; i--) {
				Use x = uses.get(i);
				if (x.user == u && x.device.equals(id) && x.end == null) {
					x.end = f.getOrDefault("geekhBdHistory.endTime", LocalDateTime.now().format(USE));
					return obj("state", "1", "info", "结束使用已记录");
				}
			}
			return obj("state", "0", "info", "没有开始使用的记录");
		}
		if (!m.equals("HI")) return unknown(m);
		// The user's finished uses of the asked device, newest first (each row names its device).
		List<String> l = new ArrayList<>();
		for (int i = uses.size() - 1; i >= 0; i--) {
			Use x = uses.get(i);
			if (x.user != u || x.end == null || !x.device.equals(id)) continue;
			Device d = devices.get(x.device);
			l.add(obj("deviceName", d != null && d.name != null ? d.name : x.device, "useDate", x.start, "duration", duration(x.start, x.end)).s);
		}
		return obj("state", "1", "info", l.isEmpty() ? "暂无使用记录" : "查询成功", "obj", arr(l));
	}

	static String duration(String start, String end) {
		try {
			long t = Math.max(0, Duration.between(LocalDateTime.parse(start, USE), LocalDateTime.parse(end, USE)).getSeconds());
			return String.format("%02d:%02d:%02d", t / 3600, t / 60 % 60, t % 60);
		} catch (Exception e) {
			return "";
		}
	}

	// ---- products ----
	static Raw productList(String type, int max) {
		List<String> l = new ArrayList<>();
		for (Product p : products)
			if (p.type.equals(type) && l.size() < max)
				l.add(obj("title", p.title, "imgurl", IMG + p.img, "grade", p.grade, "collect", p.collect, "url", "http://www.promo-site.example/wxj/tg.html").s);
		return arr(l);
	}

	static String page(String name) {
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>GeekHome</title></head><body>");
		if (name.equals("about.html")) {
			b.append("<h2>关于 GeekHome</h2><p>当前版本 ").append(VERSION).append("</p><p>注册用户 ").append(users.size())
					.append(" 位，分享图片 ").append(shares.size()).append(" 张。</p>");
		} else if (name.equals("Agreement.html")) {
			b.append("<h2>GeekHome 用户协议</h2><p>1. 用户名、密码和邮箱由用户自行保管。</p><p>2. 分享的图片和评论不得含有违法内容，被举报的内容将被审核。</p>")
					.append("<p>3. 设备绑定验证码发送到注册邮箱。</p>");
		} else {
			b.append("<h2>吉客推广</h2>");
			for (Map.Entry<String, String> t : types.entrySet()) {
				b.append("<h3>吉客").append(esc(t.getValue())).append("</h3><ul>");
				for (Product p : products) if (p.type.equals(t.getKey())) b.append("<li>").append(esc(p.title)).append("</li>");
				b.append("</ul>");
			}
		}
		return b.append("</body></html>").toString();
	}

	// ---- shared pictures ----
	static String shareUpload(User u, Map<String, String> f, Map<String, byte[]> files) {
		byte[] img = files.get("imgFile");
		if (u == null || img == null || img.length == 0) return "0";
		Share x = new Share();
		x.id = ++seq; x.user = u; x.img = "s" + x.id + ext(img); x.context = f.getOrDefault("context", "");
		x.saveTime = LocalDateTime.now().format(SAVE);
		images.put(x.img, img);
		shares.put(x.id, x);
		return "1";
	}

	/** EI: most liked first; DI (and anything else): newest first. Page `count` from 1, PAGE rows. */
	static Raw feed(String m, String count) {
		List<Share> l = new ArrayList<>(shares.values());
		Comparator<Share> newest = Comparator.comparingInt((Share x) -> x.id).reversed();
		l.sort(m.equals("EI") ? Comparator.comparingInt((Share x) -> x.quantity).reversed().thenComparing(newest) : newest);
		int from = (Math.max(1, num(count, 1)) - 1) * PAGE;
		List<String> rows = new ArrayList<>();
		for (int i = from; i < Math.min(l.size(), from + PAGE); i++) {
			Share x = l.get(i);
			rows.add(obj("imgurl", IMG + x.img, "context", x.context, "id", String.valueOf(x.id), "quantity", String.valueOf(x.quantity),
					"userName", x.user.name, "userId", String.valueOf(x.user.id), "saveTime", x.saveTime).s);
		}
		return obj("state", "1", "obj", arr(rows));
	}

	static Raw comment(Session s, User u, String m, Map<String, String> f) throws IOException {
		Share x = shares.get(num(f.get("shareImage.id"), -1));
		if (m.equals("PL")) {
			if (x == null) return obj("state", "2", "laudState", "0");
			User poster = user(num(f.get("shareImage.userId"), -1));
			if (poster == null) poster = x.user;
			List<String> l = new ArrayList<>();
			for (String[] c : x.comments) {
				User cu = user(c[0]);
				l.add(obj("userName", c[0], "comment", c[1], "headImgUrl", IMG + headName(cu), "saveTime", c[2]).s);
			}
			return obj("state", u == null ? "0" : "1", "laudState", u != null && x.likers.contains(u) ? "1" : "0",
					"shareImage", obj("id", String.valueOf(x.id), "context", x.context, "userName", x.user.name, "imgurl", IMG + x.img, "quantity", String.valueOf(x.quantity)),
					"user", obj("userName", poster.name, "headImgUrl", IMG + headName(poster)), "obj", arr(l));
		}
		if (u == null) return obj("state", "0", "info", "请先登录");
		if (x == null) return obj("state", "0", "info", "图片不存在");
		switch (m) {
		case "QUANTITY": {
			boolean first = x.likers.add(u);
			if (first) x.quantity++;
			return obj("state", first ? "1" : "0", "info", first ? "点赞成功" : "您已经赞过了", "shareImage", obj("id", String.valueOf(x.id), "quantity", String.valueOf(x.quantity)));
		}
		case "DELETE":
			if (x.user != u) return obj("state", "0", "info", "只能删除自己的图片");
			shares.remove(x.id);
			return obj("state", "1", "info", "删除成功");
		case "SAVEPL": {
			String c = f.getOrDefault("comment.comment", "").trim();
			if (c.isEmpty()) return obj("state", "0", "info", "评论不能为空");
			x.comments.add(new String[] { u.name, c, LocalDateTime.now().format(SAVE) });
			return obj("state", "1", "info", "评论成功");
		}
		case "REPORT":
			x.reports.add(u.name + ": " + f.getOrDefault("report.report", ""));
			Files.writeString(STUB.resolve("report.log"), "share " + x.id + " " + x.reports.get(x.reports.size() - 1) + "\n",
					UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			return obj("state", "1", "info", "举报成功，我们会尽快处理");
		default: return unknown(m);
		}
	}

	// ---- sessions, mail ----
	static Session session(HttpExchange ex, Map<String, String> f) {
		String id = f.get("sessionid");
		if (id == null || id.isEmpty()) id = jsession(ex.getRequestHeaders().getFirst("Cookie"));
		if (id == null) id = jsession(f.get("cookie"));
		return id == null ? null : sessions.computeIfAbsent(id, Session::new);
	}

	static String jsession(String cookie) {
		Matcher m = Pattern.compile("JSESSIONID=([^;\\s]+)").matcher(cookie == null ? "" : cookie);
		return m.find() ? m.group(1) : null;
	}

	static void mail(String to, String subject, String text) throws IOException {
		Files.createDirectories(STUB);
		Files.writeString(STUB.resolve("mail.log"), "[" + LocalDateTime.now().format(SAVE) + "] To: " + to + "\nSubject: " + subject + "\n" + text + "\n\n",
				UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	static Raw unknown(String m) {
		return obj("state", "0", "info", "未知方法 " + m);
	}

	// ---- requests ----
	static void form(String s, Map<String, String> f) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) f.putIfAbsent(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
		}
	}

	/** multipart/form-data: file parts (with a filename) into files, the others into f (UTF-8; first value wins). */
	static void multipart(byte[] body, String boundary, Map<String, String> f, Map<String, byte[]> files) {
		byte[] delim = ("--" + boundary).getBytes(ISO_8859_1);
		int p = indexOf(body, delim, 0);
		while (p >= 0) {
			int start = p + delim.length;
			if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
			int next = indexOf(body, delim, start), head = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), start);
			if (next < 0 || head < 0 || head > next) break;
			String headers = new String(body, start, head - start, UTF_8);
			Matcher n = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headers);
			byte[] content = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
			if (n.find()) {
				if (headers.contains("filename=")) files.putIfAbsent(n.group(1), content);
				else f.putIfAbsent(n.group(1), new String(content, charset(headers)));
			}
			p = next;
		}
	}

	static Charset charset(String headers) {
		Matcher m = Pattern.compile("charset=([\\w-]+)").matcher(headers);
		try { return m.find() ? Charset.forName(m.group(1)) : UTF_8; } catch (Exception e) { return UTF_8; }
	}

	static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}

	// ---- replies ----
	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) ex.getResponseBody().write(body);
	}

	static void json(HttpExchange ex, Raw r) throws IOException { send(ex, 200, JSON, r.s.getBytes(UTF_8)); }

	static void text(HttpExchange ex, String t) throws IOException { send(ex, 200, TEXT, t.getBytes(UTF_8)); }

	/** JSON that is already written; obj/arr values that are Raw go in as they are. */
	static final class Raw { final String s; Raw(String s) { this.s = s; } public String toString() { return s; } }

	/** A JSON object from key, value pairs: Raw as is, numbers bare, anything else a JSON string. */
	static Raw obj(Object... kv) {
		StringBuilder b = new StringBuilder("{");
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			b.append(i == 0 ? "" : ",").append(q((String) kv[i])).append(':')
					.append(v instanceof Raw || v instanceof Number ? v.toString() : q(String.valueOf(v)));
		}
		return new Raw(b.append('}').toString());
	}

	static Raw arr(List<String> items) { return new Raw("[" + String.join(",", items) + "]"); }

	static String q(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') b.append('\\').append(c);
			else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
			else b.append(c);
		}
		return b.append('"').toString();
	}

	static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

	// ---- small helpers ----
	static int num(String s, int def) {
		try { return Integer.parseInt(s.trim()); } catch (Exception e) { return def; }
	}

	static String hex(int bytes) {
		byte[] b = new byte[bytes];
		RND.nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (byte x : b) s.append(String.format("%02x", x));
		return s.toString();
	}

	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))) b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String ext(byte[] img) { return img.length > 1 && (img[0] & 0xff) == 0x89 && img[1] == 'P' ? ".png" : ".jpg"; }

	static String imageType(byte[] img) { return ext(img).equals(".png") ? "image/png" : "image/jpeg"; }
}
