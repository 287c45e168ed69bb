// A stand-in for the comic server the app calls on port 8080, written for the tests and the start
// command. It is not the real server: every answer is computed from stubs/catalog.json and from
// what earlier requests did, and all state lives in memory.
package com.welvatra.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class ComicServer implements HttpHandler {

	public static final int PORT = 8080;
	private static final long DAY = 24L * 60 * 60 * 1000;
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d{1,18})-(\\d{0,18})");
	private static final LocalDateTime ZIP_TIME = LocalDateTime.of(2012, 1, 1, 0, 0);

	private static ComicServer instance;

	// What catalog.json holds; Gson fills these.
	static class Catalog {
		List<CartoonData> cartoons = new ArrayList<>();
		List<HotData> hot = new ArrayList<>();
		List<AccountData> accounts = new ArrayList<>();
	}

	static class CartoonData {
		String cd, title, description, iconData, created;
		int clicks;
		boolean recommended;
		List<ChapterData> chapters = new ArrayList<>();
	}

	static class ChapterData { String cd, name, type; int maxPage; double price; int fee; }

	static class HotData { String keyWord; int count; }

	static class AccountData { String cd, account, password, email, createTime; List<ReadData> reads = new ArrayList<>(); }

	static class ReadData { String cd; int daysAgo; }

	// One account and everything the stub remembers about it.
	static class Vip {
		String cd, account, password, email, createTime, key;
		List<String> history = new ArrayList<>();
		List<Read> reads = new ArrayList<>();
		Map<String, Mark> marks = new LinkedHashMap<>();
		LinkedHashSet<String> orders = new LinkedHashSet<>();
	}

	static class Mark { String cd; int page; }

	record Read(String cartoonCd, long time) {}

	record Blob(byte[] data, String type) {}

	private final Gson gson = new Gson();
	private final SecureRandom random = new SecureRandom();
	private HttpServer server;

	private List<CartoonData> cartoons;
	private List<CartoonData> newest;
	private Map<String, CartoonData> cartoonByCd;
	private Map<String, CartoonData> cartoonByIcon;
	private Map<String, ChapterData> chapterByCd;
	private Map<String, CartoonData> cartoonOfChapter;

	private Map<String, Integer> clicks;
	private Map<String, Integer> searchCounts;
	private Map<String, Vip> vips;
	private int nextVipCd;
	private int nextMarkCd;
	private boolean paymentAllowed;
	private volatile boolean offline;
	private volatile boolean errorPage;

	private ComicServer() {
	}

	public static synchronized ComicServer start() {
		if (instance == null) {
			ComicServer s = new ComicServer();
			// Robolectric loads this class again in each sandbox class loader. The JDK's HttpServer is
			// shared by all of them, so a later copy uses the running one instead of binding again.
			Object running = System.getProperties().get(ComicServer.class.getName());
			if (running instanceof HttpServer) {
				s.server = (HttpServer) running;
			} else {
				try {
					s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 16);
				} catch (IOException e) {
					throw new UncheckedIOException("cannot listen on port " + PORT, e);
				}
				s.server.setExecutor(Executors.newFixedThreadPool(4, r -> {
					Thread t = new Thread(r, "comic-stub");
					t.setDaemon(true);
					return t;
				}));
				s.server.start();
				System.getProperties().put(ComicServer.class.getName(), s.server);
			}
			s.reset();
			instance = s;
		}
		return instance;
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("ComicServer stub listens on http://127.0.0.1:" + PORT + "/ymandao1_3/");
		Thread.currentThread().join();
	}

	/** Reloads the catalog and forgets everything requests did; payment goes back off, and the
	 * server online. This copy of the class then answers the requests. */
	public synchronized void reset() {
		String file = System.getProperty("stub.catalog", "stubs/catalog.json");
		Catalog catalog;
		try {
			catalog = gson.fromJson(Files.readString(Path.of(file), StandardCharsets.UTF_8), Catalog.class);
		} catch (IOException e) {
			throw new UncheckedIOException("cannot read catalog " + file, e);
		}
		cartoons = catalog.cartoons;
		cartoonByCd = new HashMap<>();
		cartoonByIcon = new HashMap<>();
		chapterByCd = new HashMap<>();
		cartoonOfChapter = new HashMap<>();
		clicks = new HashMap<>();
		for (CartoonData c : cartoons) {
			cartoonByCd.put(c.cd, c);
			cartoonByIcon.put(c.iconData.replaceFirst("^/+", ""), c);
			clicks.put(c.cd, c.clicks);
			for (ChapterData ch : c.chapters) {
				chapterByCd.put(ch.cd, ch);
				cartoonOfChapter.put(ch.cd, c);
			}
		}
		newest = new ArrayList<>(cartoons);
		newest.sort(Comparator.comparing((CartoonData c) -> c.created == null ? "" : c.created)
				.thenComparing(c -> Long.parseLong(c.cd)).reversed());

		searchCounts = new LinkedHashMap<>();
		for (HotData h : catalog.hot)
			searchCounts.put(h.keyWord, h.count);

		vips = new LinkedHashMap<>();
		nextVipCd = 1;
		long now = System.currentTimeMillis();
		for (AccountData a : catalog.accounts) {
			Vip v = new Vip();
			v.cd = a.cd;
			v.account = a.account;
			v.password = a.password;
			v.email = a.email;
			v.createTime = a.createTime;
			for (ReadData r : a.reads)
				v.reads.add(new Read(r.cd, now - r.daysAgo * DAY));
			vips.put(v.account, v);
			nextVipCd = Math.max(nextVipCd, Integer.parseInt(a.cd) + 1);
		}
		nextMarkCd = 1;
		paymentAllowed = false;
		offline = false;
		errorPage = false;
		// The copy of this class that was reset last is the one that answers.
		try {
			server.removeContext("/");
		} catch (IllegalArgumentException noContextYet) {
		}
		server.createContext("/", this);
	}

	/** While offline every request fails with 503, as a server that cannot be reached would. */
	public void setOffline(boolean offline) {
		this.offline = offline;
	}

	/** While set, every command is answered by an HTML error page with status 200, as a proxy in
	 * front of a failing server may answer. */
	public void setErrorPage(boolean errorPage) {
		this.errorPage = errorPage;
	}

	/** The billing stand-in: orders are refused until this is called with true. */
	public synchronized void allowPayment(boolean allowed) {
		paymentAllowed = allowed;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			if (offline) {
				send(ex, 503, "text/plain", "offline".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String[] parts = ex.getRequestURI().getPath().replaceAll("/+", "/").split("/", 3);
			if (parts.length < 3 || !(parts[1].equals("ymandao1_3") || parts[1].equals("app1_3"))) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (parts[2].equals("MainServlet") && errorPage) {
				send(ex, 200, "text/html", "<html><body>Service Unavailable</body></html>".getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (parts[2].equals("MainServlet")) {
				Map<String, String> p = params(ex);
				String json = command(p);
				send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
				return;
			}
			Blob blob = file(parts[2]);
			if (blob == null)
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			else
				sendRanged(ex, blob);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	// ---- MainServlet commands ----

	private synchronized String command(Map<String, String> p) {
		Vip vip = validUser(p);
		Map<String, Object> out = new LinkedHashMap<>();
		switch (p.getOrDefault("command", "")) {
		case "GetCartoonAllJsonCommand":
			out.put("data", search(p.get("title"), vip));
			break;
		case "GetCartoonByClickJsonCommand":
			List<CartoonData> byClicks = new ArrayList<>(cartoons);
			byClicks.sort(Comparator.comparing((CartoonData c) -> clicks.get(c.cd)).reversed());
			out.put("data", cartoonList(byClicks));
			break;
		case "GetCartoonByRecommendJsonCommand":
			out.put("data", cartoonList(cartoons.stream().filter(c -> c.recommended).toList()));
			break;
		case "GetCartoonChapterJsonByCartoonCdCommand":
			out.put("data", chapters(p.get("scd"), vip));
			break;
		case "GetSearchCartoonRecordJsonCommand":
			out.put("hot", hot());
			if (vip != null)
				out.put("history", history(vip));
			break;
		case "GetVipJsonByValidateCommand":
			login(p.get("account"), p.get("password"), out);
			break;
		case "AddVipJsonCommond":
			out.put("state", register(p.get("account"), p.get("password"), p.get("email")));
			break;
		case "GetCartoonReadRecordJsonCommand":
			if (vip != null)
				putRecent(vip, out);
			break;
		case "AddCartoonBookMarkJsonCommand":
			bookmark(vip, chapterByCd.get(p.get("scd")), p.get("lastNum"), out);
			break;
		case "AddCartoonOrderDetailJsonCommand":
			order(vip, chapterByCd.get(p.get("scd")), out);
			break;
		default:
			out.put("state", -1);
		}
		return gson.toJson(out);
	}

	/** The user named by account, vipcd and key, or null: key must be md5 of the key handed out at login. */
	private Vip validUser(Map<String, String> p) {
		String account = p.get("account");
		Vip v = account == null ? null : vips.get(account);
		if (v == null || v.key == null || !v.cd.equals(p.get("vipcd")))
			return null;
		return md5(v.key).equalsIgnoreCase(p.getOrDefault("key", "")) ? v : null;
	}

	private List<Map<String, Object>> search(String title, Vip vip) {
		String keyword = title == null ? "" : title.trim();
		if (keyword.isEmpty())
			return cartoonList(newest);
		searchCounts.merge(keyword, 1, Integer::sum);
		if (vip != null) {
			vip.history.remove(keyword);
			vip.history.add(0, keyword);
		}
		return cartoonList(newest.stream().filter(c -> c.title.contains(keyword)).toList());
	}

	private List<Map<String, Object>> chapters(String cartoonCd, Vip vip) {
		List<Map<String, Object>> list = new ArrayList<>();
		CartoonData c = cartoonCd == null ? null : cartoonByCd.get(cartoonCd);
		if (c == null)
			return list;
		clicks.merge(c.cd, 1, Integer::sum);
		if (vip != null)
			vip.reads.add(new Read(c.cd, System.currentTimeMillis()));
		for (ChapterData ch : c.chapters)
			list.add(obj("cd", ch.cd, "title", c.title, "name", ch.name, "type", ch.type, "maxPage", ch.maxPage,
					"price", ch.price, "fee", ch.fee));
		return list;
	}

	/** The ten keywords searched most; ties keep the order in which they were first searched. */
	private List<Map<String, Object>> hot() {
		List<Map.Entry<String, Integer>> entries = new ArrayList<>(searchCounts.entrySet());
		entries.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map.Entry<String, Integer> e : entries.subList(0, Math.min(10, entries.size())))
			list.add(searchKey(e.getKey()));
		return list;
	}

	private List<Map<String, Object>> history(Vip vip) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (String keyword : vip.history)
			list.add(searchKey(keyword));
		return list;
	}

	/** A keyword with the cd of the newest cartoon whose title contains it, or "" when none does. */
	private Map<String, Object> searchKey(String keyword) {
		return obj("keyWord", keyword,
				"cd", newest.stream().filter(c -> c.title.contains(keyword)).map(c -> c.cd).findFirst().orElse(""));
	}

	private void login(String account, String password, Map<String, Object> out) {
		Vip v = account == null ? null : vips.get(account);
		if (v == null) {
			out.put("state", 1);
			return;
		}
		if (password == null || !password.equals(v.password)) {
			out.put("state", 2);
			return;
		}
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		v.key = HexFormat.of().formatHex(bytes);
		Map<String, Object> user = obj("cd", v.cd, "account", v.account, "email", v.email, "createTime", v.createTime,
				"userRate", 0, "score", 0, "searchHistoy", history(v));
		putRecent(v, user);
		user.put("bookMarks", bookmarks(v));
		user.put("payRecords", payRecords(v));
		out.put("state", 0);
		out.put("key", v.key);
		out.put("data", user);
	}

	private int register(String account, String password, String email) {
		if (account == null || account.isEmpty() || password == null || password.isEmpty())
			return -1;
		if (vips.containsKey(account))
			return 1;
		if (email != null && !email.isEmpty()
				&& vips.values().stream().anyMatch(v -> email.equalsIgnoreCase(v.email)))
			return 2;
		Vip v = new Vip();
		v.cd = String.valueOf(nextVipCd++);
		v.account = account;
		v.password = password;
		v.email = email;
		v.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		vips.put(account, v);
		return 0;
	}

	private void putRecent(Vip v, Map<String, Object> out) {
		out.put("week", recent(v, 7));
		out.put("month", recent(v, 30));
		out.put("year", recent(v, 365));
	}

	/** Distinct cartoons the user read within the last days, most recent first. */
	private List<Map<String, Object>> recent(Vip v, int days) {
		long since = System.currentTimeMillis() - days * DAY;
		List<Read> reads = new ArrayList<>(v.reads);
		reads.sort(Comparator.comparingLong(Read::time).reversed());
		LinkedHashSet<String> cds = new LinkedHashSet<>();
		for (Read r : reads)
			if (r.time() >= since && cartoonByCd.containsKey(r.cartoonCd()))
				cds.add(r.cartoonCd());
		return cartoonList(cds.stream().map(cartoonByCd::get).toList());
	}

	private void bookmark(Vip vip, ChapterData ch, String lastNum, Map<String, Object> out) {
		int page;
		try {
			page = Integer.parseInt(lastNum == null ? "" : lastNum.trim());
		} catch (NumberFormatException e) {
			page = -1;
		}
		if (vip == null || ch == null || page < 0) {
			out.put("state", 1);
			return;
		}
		Mark mark = vip.marks.get(ch.cd);
		if (mark == null) {
			mark = new Mark();
			mark.cd = String.valueOf(nextMarkCd++);
			vip.marks.put(ch.cd, mark);
		}
		mark.page = page;
		out.put("state", 0);
		out.put("data", bookmarks(vip));
	}

	private List<Map<String, Object>> bookmarks(Vip vip) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map.Entry<String, Mark> e : vip.marks.entrySet()) {
			ChapterData ch = chapterByCd.get(e.getKey());
			CartoonData c = cartoonOfChapter.get(e.getKey());
			list.add(obj("cd", e.getValue().cd, "chapterCd", ch.cd, "title", c.title, "name", ch.name, "type", ch.type,
					"currentPage", e.getValue().page, "maxPage", ch.maxPage, "iconData", c.iconData));
		}
		return list;
	}

	private void order(Vip vip, ChapterData ch, Map<String, Object> out) {
		if (!paymentAllowed || vip == null || ch == null) {
			out.put("state", 1);
			return;
		}
		vip.orders.add(ch.cd);
		out.put("state", 0);
		out.put("data", payRecords(vip));
	}

	private List<Map<String, Object>> payRecords(Vip vip) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (String cd : vip.orders)
			list.add(obj("cd", cd, "title", cartoonOfChapter.get(cd).title, "name", chapterByCd.get(cd).name));
		return list;
	}

	private static List<Map<String, Object>> cartoonList(List<CartoonData> list) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (CartoonData c : list)
			out.add(obj("cd", c.cd, "title", c.title, "description", c.description, "iconData", c.iconData));
		return out;
	}

	/** A JSON object with the given name, value pairs in that order. */
	private static Map<String, Object> obj(Object... pairs) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < pairs.length; i += 2)
			m.put((String) pairs[i], pairs[i + 1]);
		return m;
	}

	// ---- files: icons, page images, chapter zips ----

	private synchronized Blob file(String path) throws IOException {
		CartoonData icon = cartoonByIcon.get(path);
		if (icon != null)
			return new Blob(png(48, 48, "icon:" + icon.cd), "image/png");
		if (!path.startsWith("upload/"))
			return null;
		String name = path.substring("upload/".length());
		if (name.endsWith(".zip") && !name.contains("/")) {
			ChapterData ch = chapterByCd.get(name.substring(0, name.length() - 4));
			return ch == null ? null : new Blob(zip(ch), "application/zip");
		}
		String[] seg = name.split("/");
		ChapterData ch = seg.length == 2 ? chapterByCd.get(seg[0]) : null;
		if (ch == null)
			return null;
		for (int page = 1; page <= ch.maxPage; page++)
			if (seg[1].equals(pageName(ch, page)))
				return new Blob(pagePng(ch, page), "image/png");
		return null;
	}

	private static String pageName(ChapterData ch, int page) {
		return String.format("%04d", page) + ch.type;
	}

	private static byte[] pagePng(ChapterData ch, int page) throws IOException {
		return png(120, 160, "page:" + ch.cd + ":" + page);
	}

	/** A solid image whose colour comes from the md5 of seed, so different seeds look different. */
	private static byte[] png(int width, int height, String seed) throws IOException {
		byte[] h = digest(seed);
		int rgb = (h[0] & 0xff) << 16 | (h[1] & 0xff) << 8 | (h[2] & 0xff);
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				image.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** The chapter's pages as stored entries <cd>/NNNN<type> with a fixed time, so the bytes never change. */
	private static byte[] zip(ChapterData ch) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (int page = 1; page <= ch.maxPage; page++) {
				byte[] data = pagePng(ch, page);
				CRC32 crc = new CRC32();
				crc.update(data);
				ZipEntry entry = new ZipEntry(ch.cd + "/" + pageName(ch, page));
				entry.setMethod(ZipEntry.STORED);
				entry.setSize(data.length);
				entry.setCompressedSize(data.length);
				entry.setCrc(crc.getValue());
				entry.setTimeLocal(ZIP_TIME);
				zip.putNextEntry(entry);
				zip.write(data);
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	// ---- HTTP plumbing ----

	/** Query parameters, then form fields of the body (which win), URL-decoded as UTF-8. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		parseForm(ex.getRequestURI().getRawQuery(), p);
		byte[] body = ex.getRequestBody().readAllBytes();
		if (body.length > 0)
			parseForm(new String(body, StandardCharsets.UTF_8), p);
		return p;
	}

	private static void parseForm(String text, Map<String, String> p) {
		if (text == null)
			return;
		for (String pair : text.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			p.put(decode(name).trim(), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/** Sends the whole blob (200) or, for a Range: bytes=a-b header, just those bytes (206). */
	private static void sendRanged(HttpExchange ex, Blob blob) throws IOException {
		byte[] data = blob.data();
		String range = ex.getRequestHeaders().getFirst("Range");
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		Matcher m = range == null ? null : RANGE.matcher(range.trim());
		if (m == null || !m.matches()) {
			send(ex, 200, blob.type(), data);
			return;
		}
		long from = Long.parseLong(m.group(1));
		long to = data.length - 1;
		if (!m.group(2).isEmpty())
			to = Math.min(to, Long.parseLong(m.group(2)));
		if (from > to) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
			ex.sendResponseHeaders(416, -1);
			return;
		}
		ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
		byte[] part = Arrays.copyOfRange(data, (int) from, (int) to + 1);
		send(ex, 206, blob.type(), part);
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length > 0 ? data.length : -1);
		if (data.length > 0)
			ex.getResponseBody().write(data);
	}

	static String md5(String s) {
		return HexFormat.of().formatHex(digest(s));
	}

	private static byte[] digest(String s) {
		try {
			return MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
