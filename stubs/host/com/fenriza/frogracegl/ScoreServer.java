// Stands in for the score server (score7.php, adpermissionbb) and the report server (debuglog.php, cheatlog.php), on 127.0.0.1.
package com.fenriza.frogracegl;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {

	public static final long WEEK_MS = 7L * 24 * 60 * 60 * 1000;

	public static class Record {
		public final long id;
		public final int color;
		public volatile String name;
		public final long score;
		public final String userid;
		public final long time;

		Record(long id, int color, String name, long score, String userid, long time) {
			this.id = id;
			this.color = color;
			this.name = name;
			this.score = score;
			this.userid = userid;
			this.time = time;
		}

		@Override
		public String toString() {
			return "#" + id + " " + name + " " + score + " color " + color;
		}
	}

	// One request that reached the server: its path and its form fields.
	public static class Request {
		public final String path;
		public final Map<String, String> form;

		Request(String path, Map<String, String> form) {
			this.path = path;
			this.form = form;
		}

		@Override
		public String toString() {
			return path + " " + form;
		}
	}

	private HttpServer http;
	private final List<Record> records = new ArrayList<>();
	private final List<Request> requests = new ArrayList<>();
	private final Map<String, Long> devices = new HashMap<>();
	private long lastRecordId = 0;
	private long lastShortId = 0;
	private volatile String adPermission = "0,0";

	public ScoreServer start() {
		try {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		http.createContext("/", this::handle);
		http.start();
		return this;
	}

	public void stop() {
		if (http != null)
			http.stop(0);
		http = null;
	}

	public boolean running() {
		return http != null;
	}

	// The address the game's "Server" setting takes, e.g. http://127.0.0.1:34567
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void setAdPercents(int mainScreen, int gameOver) {
		adPermission = mainScreen + "," + gameOver;
	}

	// Stores a record as insert2 would, e.g. an older one to fill the table.
	public synchronized Record store(int color, String name, long score, String userid, long time) {
		Record r = new Record(++lastRecordId, color, name, score, userid, time);
		records.add(r);
		return r;
	}

	public synchronized List<Record> records() {
		return new ArrayList<>(records);
	}

	public synchronized List<Request> requests() {
		return new ArrayList<>(requests);
	}

	public synchronized List<Request> requests(String path) {
		List<Request> l = new ArrayList<>();
		for (Request r : requests)
			if (r.path.equals(path))
				l.add(r);
		return l;
	}

	// The Message fields posted to /debuglog.php and /cheatlog.php
	public synchronized List<String> reports() {
		List<String> l = new ArrayList<>();
		for (Request r : requests)
			if (r.path.equals("/debuglog.php") || r.path.equals("/cheatlog.php"))
				l.add(r.form.get("Message"));
		return l;
	}

	// The 1-based place a score takes in a list: 1 + the number of higher scores.
	static int place(List<Record> list, long score) {
		int p = 1;
		for (Record r : list)
			if (r.score > score)
				p++;
		return p;
	}

	synchronized List<Record> allTime() {
		List<Record> l = new ArrayList<>(records);
		// Higher score first; of equal scores the newer first, so a fresh record sits at its place.
		l.sort(Comparator.comparingLong((Record r) -> -r.score).thenComparingLong(r -> -r.id));
		return l;
	}

	synchronized List<Record> week(long now) {
		List<Record> l = new ArrayList<>();
		for (Record r : allTime())
			if (now - r.time < WEEK_MS)
				l.add(r);
		return l;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> form = form(ex);
		synchronized (this) {
			requests.add(new Request(path, form));
		}
		int code = 200;
		String type = "text/plain";
		String body;
		switch (path) {
		case "/score7.php":
			String q = form.get("q");
			if (q == null) {
				type = "text/xml";
				body = table();
			} else
				body = score(q, form);
			if (body == null) {
				code = 400;
				body = "unknown q";
			}
			break;
		case "/adpermissionbb":
			body = adPermission;
			break;
		case "/debuglog.php":
		case "/cheatlog.php":
			System.out.println("[report " + path + "] " + form.get("StackHash") + "\n" + form.get("Message"));
			body = "OK";
			break;
		default:
			code = 404;
			body = "not found";
		}
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}

	private synchronized String score(String q, Map<String, String> f) {
		switch (q) {
		case "register":
		case "action":
			Long id = devices.get(f.get("uid"));
			if (id == null) {
				id = ++lastShortId;
				devices.put(f.get("uid"), id);
			}
			return String.valueOf(id);
		case "insert2":
			long now = System.currentTimeMillis();
			long score = Long.parseLong(f.get("score"));
			int place = place(records, score);
			int weekly = place(week(now), score);
			Record r = store(Integer.parseInt(f.get("color")), f.get("name"), score, f.get("userid"), now);
			return place + ";" + weekly + ";" + r.id;
		case "name":
			long rid = Long.parseLong(f.get("id"));
			for (Record rec : records)
				if (rec.id == rid) {
					rec.name = f.get("name");
					return "OK";
				}
			return "no such record";
		}
		return null;
	}

	private String table() {
		long now = System.currentTimeMillis();
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<scores>\n");
		List<Record> all = allTime();
		for (Record r : all)
			element(sb, "record", r, place(all, r.score));
		List<Record> week = week(now);
		for (Record r : week)
			element(sb, "weekrecord", r, place(week, r.score));
		return sb.append("</scores>\n").toString();
	}

	private static void element(StringBuilder sb, String tag, Record r, int place) {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(r.time));
		sb.append('<').append(tag)
				.append(" place=\"").append(place)
				.append("\" name=\"").append(xml(r.name))
				.append("\" score=\"").append(r.score)
				.append("\" time=\"").append(time)
				.append("\" color=\"").append(r.color)
				.append("\" />\n");
	}

	private static String xml(String s) {
		if (s == null)
			return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	// Form fields of a POST body (or the query), decoded in the charset the client named.
	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Charset cs = StandardCharsets.ISO_8859_1;
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.toLowerCase().contains("charset=")) {
			try {
				cs = Charset.forName(ct.substring(ct.toLowerCase().indexOf("charset=") + 8).trim());
			} catch (Exception e) {
			}
		}
		String s = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII);
		if (s.isEmpty() && ex.getRequestURI().getRawQuery() != null)
			s = ex.getRequestURI().getRawQuery();
		Map<String, String> m = new LinkedHashMap<>();
		for (String kv : s.split("&")) {
			if (kv.isEmpty())
				continue;
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i);
			String v = i < 0 ? "" : kv.substring(i + 1);
			m.put(URLDecoder.decode(k, cs), URLDecoder.decode(v, cs));
		}
		return m;
	}
}
