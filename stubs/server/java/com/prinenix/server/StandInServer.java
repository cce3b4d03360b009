// Stand-in for the app's own web service (an ASP.NET site that can't be had here): JSON methods on port 528, downloads on 5208,
// and the companion apps' download site (downloads.example, mapped to this host by stubs/hosts) on port 80.
package com.prinenix.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the methods that PrinenixHttpController, DownLoadNaviData, UserLoginHelper and UpdateVerCode call:
 * a POST with a JSON object, answered as {"d": [...]} with the keys the client parses. Seed data are the
 * tab-separated files in stubs/server/data (another folder: -Dprinenix.server.data=DIR); users, activities,
 * comments and links posted are kept in memory. "$DL" in an answer becomes http://HOST:downloadPort.
 */
public class StandInServer {
	private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");
	private static final Pattern RELATIVE_TIME = Pattern.compile("([+-]\\d+) (\\d\\d:\\d\\d)");
	private static final String[] ACTIVITY_KEYS = { "title", "address", "phone", "category", "subcategory",
			"content", "numberop", "notsurep", "belongtouser", "activitytime", "price", "latitude", "longitude",
			"departtime", "overheadtime", "departplace", "overheadplace", "publisher" };

	/** The loopback address it listens on: the app's server setting, 127.0.0.1 by default. */
	static final String HOST = System.getProperty("prinenix.server", "127.0.0.1");
	private final File dataDir = new File(System.getProperty("prinenix.server.data", "stubs/server/data"));
	private HttpServer web;
	private HttpServer files;
	private HttpServer apps;
	private int downloadPort;
	private List<Map<String, String>> cities, nav, shops, posts, activities, replies, users, discounts, tuya, version;

	public static StandInServer start(int webPort, int downloadPort, int appPort) throws IOException {
		final StandInServer s = new StandInServer();
		s.load();
		s.listen(webPort, downloadPort, appPort);
		return s;
	}

	/** Listens again after stop(), with what it has stored so far. */
	public void listen(int webPort, int downloadPort, int appPort) throws IOException {
		this.downloadPort = downloadPort;
		web = HttpServer.create(new InetSocketAddress(HOST, webPort), 0);
		web.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				answerMethod(ex);
			}
		});
		files = fileServer(downloadPort);
		apps = fileServer(appPort);
		web.start();
		files.start();
		apps.start();
	}

	private HttpServer fileServer(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(HOST, port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				answerFile(ex);
			}
		});
		return server;
	}

	public void stop() {
		web.stop(0);
		files.stop(0);
		apps.stop(0);
	}

	/** Ports as arguments (default 528, 5208 and 80, which need root). */
	public static void main(String[] args) throws IOException {
		int webPort = args.length > 0 ? Integer.parseInt(args[0]) : 528;
		int downloadPort = args.length > 1 ? Integer.parseInt(args[1]) : 5208;
		int appPort = args.length > 2 ? Integer.parseInt(args[2]) : 80;
		start(webPort, downloadPort, appPort);
		System.out.println("Stand-in web service on " + HOST + ":" + webPort + ", downloads on " + HOST + ":" + downloadPort
				+ " and " + appPort);
	}

	private void load() throws IOException {
		cities = table("cities.tsv");
		nav = table("nav.tsv");
		shops = table("shops.tsv");
		posts = table("posts.tsv");
		activities = table("activities.tsv");
		replies = table("replies.tsv");
		users = table("users.tsv");
		discounts = table("discounts.tsv");
		tuya = table("tuya.tsv");
		version = table("version.tsv");
	}

	@SuppressWarnings("unchecked")
	private void answerMethod(HttpExchange ex) throws IOException {
		// The request's Content-Type is never looked at and any body is read as JSON, whereas an
		// ASP.NET script service answers in JSON only to a request sent as application/json.
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
		Object d;
		try {
			Object q = body.isEmpty() ? new HashMap<String, Object>() : Json.parse(body);
			if (!(q instanceof Map))
				throw new IllegalArgumentException("a JSON object is expected");
			d = call(ex.getRequestURI().getPath().toLowerCase(), (Map<String, Object>) q);
		} catch (RuntimeException e) {
			// Any runtime failure, a malformed body included, becomes a 500 whose JSON holds only
			// Message, set to the exception's toString(); an ASP.NET script service's error answer
			// also carries StackTrace and ExceptionType.
			send(ex, 500, "application/json; charset=utf-8", Json.write(Collections.singletonMap("Message", "" + e)));
			return;
		}
		if (d == null)
			send(ex, 404, "text/plain; charset=utf-8", "unknown method");
		else
			send(ex, 200, "application/json; charset=utf-8",
					Json.write(Collections.singletonMap("d", d)).replace("$DL", downloadBase(ex)));
	}

	private synchronized Object call(String path, Map<String, Object> q) {
		switch (path) {
		case "/userservices.asmx/adduser": return addUser(q);
		case "/userservices.asmx/userlogin": return login(q);
		case "/navigations.asmx/getnavigationinfo": return navigation(q);
		case "/yishiservice.asmx/getcityarea": return districts(q);
		case "/yishiservice.asmx/getcityshopsdata":
		case "/yishiservice.asmx/getcityshopsdata_other": return shopList(q, false);
		case "/yishiservice.asmx/getshopmapdata_detail": return shopList(q, true);
		case "/yishiservice.asmx/getshopdetaildata": return shopDetail(q);
		case "/czsearch.asmx/getnewsearch": return searchPosts(q, "keyword", true);
		case "/czsearch.asmx/getsearchresult": return searchPosts(q, "content", false);
		case "/discount.asmx/getdiscountlist": return discountList(q);
		case "/tuyaservice.asmx/addtuya": return addTuya(q);
		case "/tuyaservice.asmx/gettuyadata": return tuyaList(q);
		case "/spell.asmx/activitylist": return activityList(q);
		case "/spell.asmx/addspellactivity": return addActivity(q);
		case "/spell.asmx/addspellreply": return addReply(q);
		case "/spell.asmx/getspellreply": return replyList(q);
		case "/version.asmx/getversion": return new ArrayList<Object>(version.get(0).values());
		default: return null;
		}
	}

	// regstate: the new user's id, "0" for a name already taken, "-1" for a missing name or password.
	private Object addUser(Map<String, Object> q) {
		String name = text(q, "username").trim(), password = text(q, "password"), state;
		if (name.isEmpty() || password.isEmpty()) {
			state = "-1";
		} else if (find(users, "username", name) != null) {
			state = "0";
		} else {
			state = String.valueOf(nextId(users, "User_ID"));
			users.add(row("User_ID", state, "username", name, "password", password, "User_NickName",
					text(q, "nickname").trim(), "email", text(q, "email"), "part", text(q, "part")));
		}
		return list(row("regstate", state));
	}

	// User_ID "0" for an unknown name or a wrong password.
	private Object login(Map<String, Object> q) {
		Map<String, String> u = find(users, "username", text(q, "username").trim());
		if (u == null || !u.get("password").equals(text(q, "password")))
			return list(row("User_ID", "0", "User_NickName", ""));
		return list(pick(u, "User_ID", "User_NickName"));
	}

	private Object navigation(Map<String, Object> q) {
		List<Object> d = new ArrayList<Object>();
		for (Map<String, String> r : rows(nav, "city", city(q, "cityname"))) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("id", Integer.valueOf(r.get("id")));
			m.put("titlename", r.get("titlename"));
			m.put("categoryid", Integer.valueOf(r.get("categoryid")));
			m.put("inforurl", r.get("inforurl"));
			m.put("folder", r.get("folder"));
			d.add(m);
		}
		return d;
	}

	private Object districts(Map<String, Object> q) {
		List<Object> d = new ArrayList<Object>();
		for (Map<String, String> c : rows(cities, "city", city(q, "cityName")))
			d.addAll(Arrays.asList(c.get("districts").split(",")));
		return d;
	}

	// shopTypeID: LevelOneCatogory index ("" or "0" = all); shopTypeName and cityArea: names ("" = all);
	// other: keyword; nearby: within len metres of lat/lng, nearest first unless orderByField is given.
	private Object shopList(Map<String, Object> q, boolean nearby) {
		String type = text(q, "shopTypeID").trim(), sub = choice(q, "shopTypeName"), area = choice(q, "cityArea");
		String street = text(q, "cityStreet").trim(), keyword = text(q, "other").trim();
		String order = text(q, "orderByField").trim();
		double lat = number(q, "lat"), lng = number(q, "lng"), len = number(q, "len");
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> s : rows(shops, "city", city(q, "cityName"))) {
			if (!type.isEmpty() && !type.equals("0") && !type.equals(s.get("type")))
				continue;
			if (!sub.isEmpty() && !sub.equals(s.get("subtype")) || !area.isEmpty() && !area.equals(s.get("district")))
				continue;
			String words = s.get("ShopTitle") + "\n" + s.get("ShopAddress") + "\n" + s.get("subtype") + "\n"
					+ s.get("ShopIntroduce");
			if (!s.get("ShopAddress").contains(street) || !words.contains(keyword))
				continue;
			s = new LinkedHashMap<String, String>(s);
			if (nearby) {
				if (s.get("lat").isEmpty())
					continue;
				double metres = distance(lat, lng, Double.parseDouble(s.get("lat")), Double.parseDouble(s.get("lng")));
				if (metres > len)
					continue;
				s.put("distance", String.valueOf(metres));
			}
			found.add(s);
		}
		sort(found, found.isEmpty() || found.get(0).containsKey(order) ? order : nearby ? "distance" : "ID", false);
		List<Object> d = new ArrayList<Object>();
		for (Map<String, String> s : page(found, (int) number(q, "pageIndex"), (int) number(q, "recordCount")))
			d.add(pick(s, "ID", "ShopTitle", "ShopAddress", "CommentFlowerCount", "CommentEnvironmentCount",
					"CommentServerCount"));
		return d;
	}

	// A shop without coordinates answers 0.006/0.0065, which MerchlinShopdetail takes for "no coordinates".
	private Object shopDetail(Map<String, Object> q) {
		List<Object> d = new ArrayList<Object>();
		for (Map<String, String> s : rows(shops, "city", city(q, "cityName"))) {
			if (!s.get("ID").equals(text(q, "ShopID").trim()))
				continue;
			Map<String, String> m = pick(s, "ShopTitle", "AveragePrice", "ShopAddress", "Tel", "ShopIntroduce",
					"CommentFlowerCount", "CommentEnvironmentCount", "CommentServerCount");
			String photo = s.get("photo").isEmpty() ? "" : "$DL/photos/" + s.get("photo");
			m.put("ShopPicPath", photo);
			m.put("imagesUrl", photo);
			m.put("commentUrl", s.get("comment").isEmpty() ? "" : "$DL/shop/" + s.get("ID") + "/comments.html");
			boolean none = s.get("lat").isEmpty();
			m.put("ShopLat", none ? "0.006" : s.get("lat"));
			m.put("ShopLng", none ? "0.0065" : s.get("lng"));
			d.add(m);
		}
		return d;
	}

	// categoryid: index in vSearchCatogory (0 = all); getnewsearch answers one entry with id "0" when nothing matches.
	private Object searchPosts(Map<String, Object> q, String keywordKey, boolean zeroWhenNone) {
		String category = String.valueOf((int) number(q, "categoryid"));
		String keyword = text(q, keywordKey).trim(), order = text(q, "orderfield").trim();
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> p : rows(posts, "city", city(q, "cityname")))
			if ((category.equals("0") || category.equals(p.get("categoryid")))
					&& (p.get("titlename") + "\n" + p.get("content")).contains(keyword))
				found.add(p);
		sort(found, found.isEmpty() || !found.get(0).containsKey(order) ? "time" : order,
				!text(q, "ordertype").trim().equalsIgnoreCase("asc"));
		List<Object> d = new ArrayList<Object>();
		for (Map<String, String> p : page(found, (int) number(q, "pageindex"), (int) number(q, "pagesize"))) {
			Map<String, String> m = pick(p, "id", "titlename", "content", "time", "urljc");
			m.put("url", "$DL/post/" + p.get("id") + ".html");
			m.put("temp", "");
			d.add(m);
		}
		if (d.isEmpty() && zeroWhenNone)
			d.add(row("id", "0", "titlename", "", "url", "", "time", "", "content", "", "urljc", "", "temp", ""));
		return d;
	}

	private Object discountList(Map<String, Object> q) {
		List<Object> d = new ArrayList<Object>();
		for (Map<String, String> r : rows(discounts, "city", city(q, "cityname")))
			if (r.get("flag").equals(text(q, "flag").trim()) && r.get("d_ispass").equals("1")
					&& r.get("d_isshelves").equals("1"))
				d.add(pick(r, "d_id", "d_titlename", "d_bidimage", "d_introduction", "d_ispass", "d_isshelves",
						"d_state"));
		return d;
	}

	// tuyastate "1" when stored, "0" for a missing title or a URL that is not http(s).
	private Object addTuya(Map<String, Object> q) {
		String title = text(q, "title").trim(), url = text(q, "url").trim(), state = "0";
		if (!title.isEmpty() && url.startsWith("http")) {
			tuya.add(row("tuya_ID", String.valueOf(nextId(tuya, "tuya_ID")), "type", text(q, "type"), "tuya_Name",
					title, "tuya_Url", url, "tuyaTime", now(), "userid", text(q, "userid")));
			state = "1";
		}
		return list(row("tuyastate", state));
	}

	private Object tuyaList(Map<String, Object> q) {
		String type = text(q, "typeID").trim();
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : tuya)
			if (type.isEmpty() || type.equals("0") || type.equals(r.get("type")))
				found.add(r);
		sort(found, "tuyaTime", true);
		List<Object> d = new ArrayList<Object>();
		for (Map<String, String> r : page(found, (int) number(q, "pageIndex"), (int) number(q, "pageSize")))
			d.add(pick(r, "tuya_ID", "tuya_Name", "tuya_Url", "tuyaTime"));
		return d;
	}

	// The city's activities with an id above bigactivityid, of category bigtype and subcategory smalltype (0 = all).
	private Object activityList(Map<String, Object> q) {
		return newer(city(q, "cityname"), String.valueOf((int) number(q, "bigtype")),
				String.valueOf((int) number(q, "smalltype")), (int) number(q, "bigactivityid"));
	}

	private List<Object> newer(String city, String bigtype, String smalltype, int after) {
		List<Object> d = new ArrayList<Object>();
		for (Map<String, String> a : rows(activities, "city", city)) {
			if (Integer.parseInt(a.get("activity_id")) <= after || !bigtype.equals("0") && !bigtype.equals(a.get("category"))
					|| !smalltype.equals("0") && !smalltype.equals(a.get("subcategory")))
				continue;
			Map<String, String> m = new LinkedHashMap<String, String>(a);
			m.remove("city");
			d.add(m);
		}
		return d;
	}

	// The activity goes to the city nearest its position; the answer lists that city's activities newer than
	// bigactivityid, the new one included. activity_id "500" for a missing title or a category outside 1-5.
	private Object addActivity(Map<String, Object> q) {
		int category = (int) number(q, "category");
		if (text(q, "title").trim().isEmpty() || category < 1 || category > 5)
			return list(row("activity_id", "500"));
		int id = nextId(activities, "activity_id");
		Map<String, String> a = row("activity_id", String.valueOf(id), "city",
				nearestCity(number(q, "latitude"), number(q, "longitude")), "publishtime", now());
		for (String key : ACTIVITY_KEYS)
			a.put(key, text(q, key));
		activities.add(a);
		return newer(a.get("city"), "0", "0", Math.min((int) number(q, "bigactivityid"), id - 1));
	}

	// reply_id "0" for an unknown activity or an empty comment.
	private Object addReply(Map<String, Object> q) {
		String id = text(q, "activity_id").trim(), content = text(q, "content").trim();
		if (find(activities, "activity_id", id) == null || content.isEmpty())
			return list(row("reply_id", "0"));
		replies.add(row("activity_id", id, "username", text(q, "username").trim(), "content", content, "addtime", now()));
		return list(row("reply_id", String.valueOf(replies.size())));
	}

	// No comments: one entry of nulls, which ActivityDetail shows as its "no comments yet" line.
	private Object replyList(Map<String, Object> q) {
		List<Object> d = new ArrayList<Object>();
		for (Map<String, String> r : rows(replies, "activity_id", text(q, "activity_id").trim()))
			d.add(pick(r, "username", "content", "addtime"));
		if (d.isEmpty()) {
			Map<String, Object> none = new LinkedHashMap<String, Object>();
			none.put("username", null);
			none.put("content", null);
			none.put("addtime", null);
			d.add(none);
		}
		return d;
	}

	private void answerFile(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Matcher m;
		if (path.equals("/official/app.apk"))
			sendFile(ex, "app.apk", "application/vnd.android.package-archive");
		else if ((m = Pattern.compile("/android/(8news|8bus|8browser)\\.apk").matcher(path)).matches())
			sendFile(ex, m.group(1) + ".apk", "application/vnd.android.package-archive");
		else if ((m = Pattern.compile("/photos/([\\w-]+\\.png)").matcher(path)).matches())
			sendFile(ex, m.group(1), "image/png");
		else if ((m = Pattern.compile("/shop/(\\d+)/comments\\.html").matcher(path)).matches())
			sendPage(ex, find(shops, "ID", m.group(1)), "ShopTitle", "comment");
		else if ((m = Pattern.compile("/post/(\\d+)\\.html").matcher(path)).matches())
			sendPage(ex, find(posts, "id", m.group(1)), "titlename", "time", "content");
		else
			send(ex, 404, "text/plain; charset=utf-8", "not found");
	}

	private void sendPage(HttpExchange ex, Map<String, String> r, String... keys) throws IOException {
		if (r == null || r.get(keys[keys.length - 1]).isEmpty()) {
			send(ex, 404, "text/plain; charset=utf-8", "not found");
			return;
		}
		StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + r.get(keys[0])
				+ "</title></head><body><h3>" + r.get(keys[0]) + "</h3>");
		for (int k = 1; k < keys.length; k++)
			b.append("<p>").append(r.get(keys[k])).append("</p>");
		send(ex, 200, "text/html; charset=utf-8", b.append("</body></html>").toString());
	}

	private void sendFile(HttpExchange ex, String name, String type) throws IOException {
		InputStream in;
		try {
			in = open(name);
		} catch (FileNotFoundException e) {
			send(ex, 404, "text/plain; charset=utf-8", "not found");
			return;
		}
		send(ex, 200, type, in.readAllBytes());
		in.close();
	}

	private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
		send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private String downloadBase(HttpExchange ex) {
		String host = ex.getRequestHeaders().getFirst("Host");
		return "http://" + (host == null ? "127.0.0.1" : host.replaceFirst(":\\d+$", "")) + ":" + downloadPort;
	}

	private InputStream open(String name) throws FileNotFoundException {
		File f = new File(dataDir, name);
		InputStream in = f.isFile() ? new FileInputStream(f) : StandInServer.class.getResourceAsStream("/data/" + name);
		if (in == null)
			throw new FileNotFoundException(f.getPath());
		return in;
	}

	/** A file of tab-separated rows under a header line; lines starting with # are comments. */
	private List<Map<String, String>> table(String name) throws IOException {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		BufferedReader r = new BufferedReader(new InputStreamReader(open(name), StandardCharsets.UTF_8));
		String[] head = null;
		for (String line; (line = r.readLine()) != null;) {
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			String[] cells = line.split("\t", -1);
			if (head == null) {
				head = cells;
				continue;
			}
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (int k = 0; k < head.length; k++)
				row.put(head[k], when(k < cells.length ? cells[k] : ""));
			rows.add(row);
		}
		r.close();
		return rows;
	}

	/** "+3 19:00" is 19:00 three days from today, "-1 10:00" yesterday; other values stay as they are. */
	private static String when(String value) {
		Matcher m = RELATIVE_TIME.matcher(value);
		if (!m.matches())
			return value;
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1)));
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " " + m.group(2) + ":00";
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * A key that is absent or JSON null reads as "" (and through number() as 0), so missing
	 * parameters are filled in rather than refused, where an ASP.NET script service rejects a call
	 * that lacks one of the method's parameters.
	 */
	private static String text(Map<String, Object> q, String key) {
		Object v = q.get(key);
		return v == null ? "" : v.toString();
	}

	/** The first number in the value (the label "500\u7c73", 500 metres, gives 500), 0 when there is none. */
	private static double number(Map<String, Object> q, String key) {
		Matcher m = NUMBER.matcher(text(q, key));
		return m.find() ? Double.parseDouble(m.group()) : 0;
	}

	/** City names without a trailing "\u5e02" (city). */
	private static String city(Map<String, Object> q, String key) {
		return text(q, key).trim().replaceFirst("\u5e02$", "");
	}

	/** A chosen name, "" for none or "\u5168\u90e8" (all). */
	private static String choice(Map<String, Object> q, String key) {
		String v = text(q, key).trim();
		return v.equals("\u5168\u90e8") ? "" : v;
	}

	private String nearestCity(double lat, double lng) {
		String best = "";
		double bestMetres = Double.MAX_VALUE;
		for (Map<String, String> c : cities) {
			double metres = distance(lat, lng, Double.parseDouble(c.get("lat")), Double.parseDouble(c.get("lng")));
			if (metres < bestMetres) {
				bestMetres = metres;
				best = c.get("city");
			}
		}
		return best;
	}

	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	/** Page index counts from 1; a size of 0 or less gives everything. */
	private static <T> List<T> page(List<T> all, int index, int size) {
		if (size <= 0)
			return all;
		int from = Math.max(index - 1, 0) * size;
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(from + size, all.size()));
	}

	/** Sorts by a column, as numbers where both values are numbers. */
	private static void sort(List<Map<String, String>> list, final String key, final boolean descending) {
		Collections.sort(list, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				String x = a.get(key), y = b.get(key);
				int c = NUMBER.matcher(x).matches() && NUMBER.matcher(y).matches()
						? Double.compare(Double.parseDouble(x), Double.parseDouble(y)) : x.compareTo(y);
				return descending ? -c : c;
			}
		});
	}

	private static List<Map<String, String>> rows(List<Map<String, String>> table, String key, String value) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : table)
			if (r.get(key).equals(value))
				found.add(r);
		return found;
	}

	private static Map<String, String> find(List<Map<String, String>> table, String key, String value) {
		List<Map<String, String>> found = rows(table, key, value);
		return found.isEmpty() ? null : found.get(0);
	}

	private static int nextId(List<Map<String, String>> table, String key) {
		int max = 0;
		for (Map<String, String> r : table)
			max = Math.max(max, Integer.parseInt(r.get(key)));
		return max + 1;
	}

	private static Map<String, String> pick(Map<String, String> r, String... keys) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (String k : keys)
			m.put(k, r.get(k));
		return m;
	}

	private static Map<String, String> row(String... keysAndValues) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int k = 0; k < keysAndValues.length; k += 2)
			m.put(keysAndValues[k], keysAndValues[k + 1]);
		return m;
	}

	private static List<Object> list(Object... items) {
		return new ArrayList<Object>(Arrays.asList(items));
	}
}
