// Stand-in for the app's backend (/interface/interface-main.action); see the class comment.
package com.android.aoben.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the app's backend, POST /interface/interface-main.action on 203.0.113.1, .2 and
 * .10 (one state behind all three). The state lives in memory as tables of string rows, seeded
 * from data/accounts.json, stores.json and goods.json: users, merchants (acc, pwd, storeid),
 * stores (brands, their branches with fid = brand id, stand-alone stores; each menu store lists its
 * categories, whose ids are "1".."n"), goods, favorites, orders and their items, reviews; plus the
 * SMS settings and agreement texts. A branch without goods of its own uses its brand's menu.
 * Replies: JSON in UTF-8 with stat/seq/code, errors as stat 999 (notes/protocol.md §1.7, §2).
 */
public class Backend {
	private static final double EARTH_KM = 6378.137; // as the app's CommonUtil.gps2m

	private final File dataDir;
	private final File pictureDir;
	private final Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();
	private Map<String, String> smsSettings;
	private Map<String, String> agreements;

	Backend(File dataDir, File pictureDir) {
		this.dataDir = dataDir;
		this.pictureDir = pictureDir;
	}

	/** A copy of one table's rows: users, merchants, stores, sorts, goods, favorites, orders, items, reviews. */
	public synchronized List<Map<String, String>> table(String name) {
		List<Map<String, String>> copy = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : rows(name)) {
			copy.add(new LinkedHashMap<String, String>(row));
		}
		return copy;
	}

	/** Adds a row to a table (e.g. more stores or goods than the seed has; all values strings). */
	public synchronized void add(String table, Map<String, String> row) {
		rows(table).add(new LinkedHashMap<String, String>(row));
	}

	/** The SMS gateway account (smsuser, smspwd) and templates that command 317 hands out. */
	public synchronized Map<String, String> smsSettings() {
		return smsSettings;
	}

	synchronized void reset() throws IOException {
		try {
			tables.clear();
			JSONObject accounts = new JSONObject(read("accounts.json"));
			rows("users").addAll(list(accounts.getJSONArray("users")));
			rows("merchants").addAll(list(accounts.getJSONArray("merchants")));
			smsSettings = map(accounts.getJSONObject("sms"));
			agreements = map(accounts.getJSONObject("agreements"));
			JSONArray stores = new JSONArray(read("stores.json"));
			for (int i = 0; i < stores.length(); i++) {
				JSONObject store = stores.getJSONObject(i);
				JSONArray sorts = store.optJSONArray("sorts");
				store.remove("sorts");
				rows("stores").add(map(store));
				for (int j = 0; sorts != null && j < sorts.length(); j++) {
					rows("sorts").add(row("storeid", store.getString("storeid"), "sortid", String.valueOf(j + 1),
							"sortname", sorts.getString(j)));
				}
			}
			for (Map<String, String> g : list(new JSONArray(read("goods.json")))) {
				g.put("validflag", "1");
				g.put("pushtime", "2024-01-01 00:00:00");
				rows("goods").add(g);
			}
		} catch (JSONException e) {
			throw new IOException("bad seed data in " + dataDir, e);
		}
	}

	void handle(HttpExchange ex) throws IOException {
		JSONObject reply;
		try {
			JSONObject q = parse(ex);
			reply = q == null ? err("1002", "参数错误") : command(q, ex);
		} catch (Exception e) {
			e.printStackTrace();
			reply = err("1001", "服务器错误");
		}
		byte[] body = reply.toString().replace("\\/", "/").getBytes(StandardCharsets.UTF_8);
		StandIns.send(ex, 200, "application/json; charset=UTF-8", body);
	}

	private synchronized JSONObject command(JSONObject q, HttpExchange ex) throws Exception {
		String cmd = q.optString("id", q.optString("seq"));
		JSONObject r = ok(cmd);
		JSONArray list = new JSONArray();
		switch (cmd) {
		case "101": { // register a user
			String acc = s(q, "acc");
			if (acc.isEmpty() || s(q, "pwd").isEmpty()) {
				return err("1002", "用户名和密码不能为空");
			}
			if (find("users", "acc", acc) != null || find("merchants", "acc", acc) != null) {
				return err("2002025", "用户名已被使用");
			}
			String id = newId("users", "userid", 50001);
			rows("users").add(row("userid", id, "acc", acc, "name", s(q, "name"), "pwd", s(q, "pwd"), "mobile", s(q, "mob"),
					"province", "", "city", s(q, "city"), "addr", s(q, "addr"), "time", now()));
			return r.put("msg", "注册成功").put("id", id);
		}
		case "102": { // login: flag "1" = merchant (id = its store id)
			boolean merchant = "1".equals(s(q, "flag"));
			Map<String, String> a = find(merchant ? "merchants" : "users", "acc", s(q, "acc"));
			if (a == null || !a.get("pwd").equalsIgnoreCase(s(q, "pwd"))) {
				return err(a == null ? "2002003" : "2002002", "用户名或密码错误");
			}
			ex.getResponseHeaders().add("Set-Cookie", "SessionID=" + UUID.randomUUID().toString().replace("-", "") + "; Path=/");
			return r.put("id", a.get(merchant ? "storeid" : "userid")).put("name", a.get("acc"));
		}
		case "103": { // change password
			Map<String, String> a = find("users", "acc", s(q, "acc"));
			if (a == null) {
				a = find("merchants", "acc", s(q, "acc"));
			}
			if (a == null) {
				return err("2002003", "用户不存在");
			}
			if (!a.get("pwd").equalsIgnoreCase(s(q, "pwd"))) {
				return err("2002002", "原密码错误");
			}
			a.put("pwd", s(q, "new"));
			return r;
		}
		case "201": // hot stores of a city, by priority
		case "316": { // hot stores nearest to a point
			List<Map<String, String>> hot = new ArrayList<Map<String, String>>();
			for (Map<String, String> st : rows("stores")) {
				if ("1".equals(st.get("hot")) && st.get("fid").isEmpty()
						&& (cmd.equals("316") || st.get("city").equals(s(q, "city")))) {
					hot.add(st);
				}
			}
			hot.sort(Comparator.comparingDouble(st -> num(st.get("priority"))));
			if (cmd.equals("316")) {
				hot = near(hot, q, false);
				hot = hot.subList(0, Math.min(15, hot.size()));
			} else {
				hot = page(hot, q);
			}
			for (Map<String, String> st : hot) {
				list.put(obj("storeid", st.get("storeid"), "logo", st.get("logo"), "name", st.get("store")));
			}
			return r.put("store", list);
		}
		case "202": { // hot goods of a store
			String store = s(q, "store");
			List<Map<String, String>> hot = new ArrayList<Map<String, String>>();
			for (Map<String, String> g : menuGoods(store)) {
				if ("1".equals(g.get("hot"))) {
					hot.add(g);
				}
			}
			for (Map<String, String> g : page(hot, q)) {
				list.put(obj("storeid", store, "shopid", g.get("shopid"), "shoplogo", g.get("logo"), "shopname", g.get("name"),
						"replyprice", g.get("curprc"), "sortid", g.get("sortid")));
			}
			return r.put("shop", list);
		}
		case "205": { // store details
			Map<String, String> st = find("stores", "storeid", s(q, "storeid"));
			if (st == null) {
				return err("1002", "商户不存在");
			}
			for (String k : new String[] { "fid", "logo", "phone", "store", "addr", "web", "lbsy", "lbsx", "city", "grade",
					"note", "hours", "stand", "cost" }) {
				r.put(k, st.get(k));
			}
			return r;
		}
		case "207": { // post an order
			Map<String, String> user = find("users", "userid", s(q, "userid"));
			JSONArray shop = q.optJSONArray("shop");
			if (shop == null) {
				shop = new JSONArray(q.optString("shop", "[]"));
			}
			if (user == null || shop.length() == 0) {
				return err("1002", user == null ? "用户不存在" : "订单中没有商品");
			}
			String id = newId("orders", "id", 80001);
			List<Map<String, String>> items = new ArrayList<Map<String, String>>();
			for (int i = 0; i < shop.length(); i++) {
				JSONObject it = shop.getJSONObject(i);
				if (num(it.optString("num")) == 0) {
					continue; // a cart line taken down to 0 orders nothing
				}
				String storeid = it.optString("storeid");
				Map<String, String> st = find("stores", "storeid", storeid);
				Map<String, String> g = find("goods", "shopid", it.optString("shopid"));
				if (st == null || g == null || !g.get("storeid").equals(menuOf(storeid)) || num(it.optString("num")) < 0) {
					return err("1002", "商品不存在");
				}
				items.add(row("orderid", id, "storeid", storeid, "storename", st.get("store"), "shopid", g.get("shopid"),
						"shopname", g.get("name"), "sortid", g.get("sortid"), "num", it.optString("num"), "prc", it.optString("prc")));
			}
			if (items.isEmpty()) {
				return err("1002", "订单中没有商品");
			}
			rows("items").addAll(items);
			rows("orders").add(row("id", id, "userid", user.get("userid"), "username", s(q, "username"), "phone", s(q, "phone"),
					"addr", s(q, "add"), "mny", s(q, "mny"), "ch", s(q, "flg"), "date", now(), "status", "1",
					"storeid", items.get(0).get("storeid")));
			return r.put("id", id);
		}
		case "209": { // a user's orders: one row per item, newest first
			String flag = s(q, "flag"), from = day(s(q, "sdate")), to = day(s(q, "edate"));
			List<Map<String, String>> orders = new ArrayList<Map<String, String>>(rows("orders"));
			orders.sort(Comparator.comparingDouble(o -> -num(o.get("id"))));
			for (Map<String, String> o : orders) {
				String d = o.get("date").substring(0, 10);
				if (!o.get("userid").equals(s(q, "userid")) || (!flag.isEmpty() && !flag.equals("0") && !flag.equals(o.get("status")))
						|| (from != null && d.compareTo(from) < 0) || (to != null && d.compareTo(to) > 0)) {
					continue;
				}
				for (Map<String, String> it : rows("items")) {
					if (it.get("orderid").equals(o.get("id"))) {
						JSONObject item = obj("num", it.get("num"), "shopid", it.get("shopid"), "prc", it.get("prc"),
								"sortid", it.get("sortid"), "shopname", it.get("shopname"));
						list.put(obj("id", o.get("id"), "storename", it.get("storename"), "shop", item.toString(),
								"storeid", o.get("storeid"), "mny", o.get("mny"), "phone", o.get("phone"), "username", o.get("username"),
								"addr", o.get("addr"), "ch", o.get("ch"), "date", o.get("date")));
					}
				}
			}
			return r.put("order", list);
		}
		case "210": { // post a review
			if (find("stores", "storeid", s(q, "store")) == null || find("users", "userid", s(q, "userid")) == null) {
				return err("1002", "商户或用户不存在");
			}
			rows("reviews").add(row("id", newId("reviews", "id", 1), "userid", s(q, "userid"), "storeid", s(q, "store"),
					"cont", s(q, "msg"), "time", now()));
			return r;
		}
		case "211": { // reviews of a store, newest first
			List<Map<String, String>> reviews = new ArrayList<Map<String, String>>();
			for (Map<String, String> rv : rows("reviews")) {
				if (rv.get("storeid").equals(s(q, "store"))) {
					reviews.add(0, rv);
				}
			}
			for (Map<String, String> rv : page(reviews, q)) {
				Map<String, String> u = find("users", "userid", rv.get("userid"));
				list.put(obj("user", u.get("name").isEmpty() ? u.get("acc") : u.get("name"), "time", rv.get("time"),
						"cont", rv.get("cont")));
			}
			return r.put("msg", list);
		}
		case "212": { // add a favourite (flag "0" store, "1" goods)
			String flag = s(q, "flag"), dest = s(q, "destid");
			if (find(flag.equals("1") ? "goods" : "stores", flag.equals("1") ? "shopid" : "storeid", dest) == null) {
				return err("1002", "收藏对象不存在");
			}
			if (favorite(s(q, "userid"), flag, dest) == null) {
				rows("favorites").add(row("id", newId("favorites", "id", 1), "userid", s(q, "userid"), "flag", flag,
						"destid", dest, "time", now()));
			}
			return r;
		}
		case "213": { // favourites of a user, newest first
			List<Map<String, String>> favs = new ArrayList<Map<String, String>>();
			for (Map<String, String> f : rows("favorites")) {
				if (f.get("userid").equals(s(q, "userid")) && f.get("flag").equals(s(q, "flag"))) {
					favs.add(0, f);
				}
			}
			for (Map<String, String> f : page(favs, q)) {
				Map<String, String> g = find("goods", "shopid", f.get("destid"));
				Map<String, String> st = find("stores", "storeid", f.get("flag").equals("1") ? g.get("storeid") : f.get("destid"));
				list.put(obj("id", f.get("id"), "storeid", st.get("storeid"), "time", f.get("time"),
						"name", f.get("flag").equals("1") ? g.get("name") : st.get("store")));
			}
			return r.put("dest", list);
		}
		case "214": { // remove a favourite, by destination id
			for (Iterator<Map<String, String>> it = rows("favorites").iterator(); it.hasNext();) {
				Map<String, String> f = it.next();
				if (f.get("userid").equals(s(q, "userid")) && f.get("destid").equals(s(q, "fid"))) {
					it.remove();
				}
			}
			return r;
		}
		case "310": // is it a favourite? code "1" yes, "0" no
			return r.put("code", favorite(s(q, "userid"), s(q, "flag"), s(q, "fid")) == null ? "0" : "1");
		case "215": { // orderable stores within range km, nearest first
			for (Map<String, String> st : near(orderable(), q, true)) {
				list.put(obj("id", st.get("storeid"), "logo", st.get("logo"), "phone", st.get("phone"), "store", st.get("store"),
						"grade", st.get("grade"), "lbsy", st.get("lbsy"), "lbsx", st.get("lbsx"),
						"shopnum", String.valueOf(menuGoods(st.get("storeid")).size())));
			}
			return r.put("store", list);
		}
		case "217": { // a merchant publishes goods into one of its 314 categories (sortid)
			String storeid = s(q, "storeid"), menu = menuOf(storeid), sortid = s(q, "sortid"), logo = s(q, "logo");
			if (find("stores", "storeid", storeid) == null || s(q, "name").isEmpty()
					|| find2("sorts", "storeid", menu, "sortid", sortid) == null) {
				return err("1002", "商户或分类不存在");
			}
			if (!new File(pictureDir, logo).isFile()) {
				return err("1017", "商品图片不存在");
			}
			rows("goods").add(row("shopid", newId("goods", "shopid", 6001), "storeid", menu, "sortid", sortid, "name", s(q, "name"),
					"note", s(q, "note"), "mktprc", s(q, "mktprc"), "curprc", s(q, "askprc"), "setprc", "0",
					"logo", "/shopImage/" + logo, "hot", "0", "priority", "99", "validflag", "1", "pushtime", now()));
			return r;
		}
		case "218": { // goods whose name holds the keyword, in stores within range km, nearest first
			for (Map<String, String> st : near(orderable(), q, true)) {
				List<Map<String, String>> found = new ArrayList<Map<String, String>>();
				for (Map<String, String> g : menuGoods(st.get("storeid"))) {
					if (g.get("name").contains(s(q, "shop"))) {
						found.add(g);
					}
				}
				found.sort(Comparator.comparing(g -> g.get("name")));
				for (Map<String, String> g : found) {
					list.put(obj("shopid", g.get("shopid"), "name", g.get("name"), "logo", g.get("logo"), "askprc", g.get("mktprc"),
							"curprc", g.get("curprc"), "setprc", g.get("setprc"), "sortid", g.get("sortid"), "storeid", st.get("storeid"),
							"shophours", st.get("hours"), "standard", st.get("stand"), "internet", st.get("web"), "cost", st.get("cost")));
				}
			}
			return r.put("shop", list);
		}
		case "311": { // the other branches of a store's brand, within range km when range > 0, nearest first
			Map<String, String> st0 = find("stores", "storeid", s(q, "store"));
			String brand = st0 == null || st0.get("fid").isEmpty() ? s(q, "store") : st0.get("fid");
			List<Map<String, String>> branches = new ArrayList<Map<String, String>>();
			for (Map<String, String> st : rows("stores")) {
				if (st.get("fid").equals(brand) && !st.get("storeid").equals(s(q, "store"))) {
					branches.add(st);
				}
			}
			for (Map<String, String> st : near(branches, q, num(s(q, "range")) > 0)) {
				list.put(obj("storeid", st.get("storeid"), "logo", st.get("logo"), "name", st.get("store"), "web", st.get("web"),
						"lbsy", st.get("lbsy"), "lbsx", st.get("lbsx"), "shophours", st.get("hours"), "standard", st.get("stand")));
			}
			return r.put("store", list);
		}
		case "312": { // goods of a store in one category
			List<Map<String, String>> goods = new ArrayList<Map<String, String>>();
			for (Map<String, String> g : menuGoods(s(q, "store"))) {
				if (g.get("sortid").equals(s(q, "sortid"))) {
					goods.add(g);
				}
			}
			for (Map<String, String> g : page(goods, q)) {
				list.put(obj("askprc", g.get("mktprc"), "curprc", g.get("curprc"), "setprc", g.get("setprc"), "shoplogo", g.get("logo"),
						"name", g.get("name"), "shopid", g.get("shopid")));
			}
			return r.put("shop", list);
		}
		case "313": { // user info (a merchant's id is its store id)
			Map<String, String> u = find("users", "userid", s(q, "userid"));
			if (u == null) {
				Map<String, String> m = find("merchants", "storeid", s(q, "userid"));
				Map<String, String> st = find("stores", "storeid", s(q, "userid"));
				if (m == null || st == null) {
					return err("1002", "用户不存在");
				}
				u = row("name", st.get("store"), "acc", m.get("acc"), "province", "", "addr", st.get("addr"), "time", "",
						"city", st.get("city"), "mobile", st.get("phone"));
			}
			for (String k : new String[] { "name", "acc", "province", "addr", "time", "city", "mobile" }) {
				r.put(k, u.get(k));
			}
			return r;
		}
		case "314": { // categories of a store
			for (Map<String, String> so : page(menuRows("sorts", s(q, "store")), q)) {
				list.put(obj("sortid", so.get("sortid"), "sortname", so.get("sortname")));
			}
			return r.put("sort", list);
		}
		case "315": { // agreement text of a role
			String text = agreements.get(s(q, "role"));
			if (text == null) {
				return err("1002", "没有该角色的协议");
			}
			return r.put("sort", list.put(obj("content", text)));
		}
		case "317": // SMS gateway account and templates
			for (Map.Entry<String, String> e : smsSettings.entrySet()) {
				r.put(e.getKey(), e.getValue());
			}
			return r;
		default:
			return err("1001008", "未知的命令");
		}
	}

	// ---- store and menu rules

	/** The store whose menu a store uses: its own, or its brand's when it has none. */
	private String menuOf(String storeid) {
		Map<String, String> st = find("stores", "storeid", storeid);
		if (st == null || st.get("fid").isEmpty() || find("goods", "storeid", storeid) != null
				|| find("sorts", "storeid", storeid) != null) {
			return storeid;
		}
		return st.get("fid");
	}

	private List<Map<String, String>> menuRows(String table, String storeid) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		String menu = menuOf(storeid);
		for (Map<String, String> row : rows(table)) {
			if (row.get("storeid").equals(menu)) {
				out.add(row);
			}
		}
		return out;
	}

	/** Valid goods of a store's menu, by priority then id. */
	private List<Map<String, String>> menuGoods(String storeid) {
		List<Map<String, String>> goods = menuRows("goods", storeid);
		goods.removeIf(g -> !"1".equals(g.get("validflag")));
		goods.sort(Comparator.comparingDouble((Map<String, String> g) -> num(g.get("priority")))
				.thenComparingDouble(g -> num(g.get("shopid"))));
		return goods;
	}

	/** Branches and stand-alone stores: every store that is no other store's brand. */
	private List<Map<String, String>> orderable() {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> st : rows("stores")) {
			if (find("stores", "fid", st.get("storeid")) == null) {
				out.add(st);
			}
		}
		return out;
	}

	/** Stores ordered by great-circle distance from (lbsx, lbsy); within range km if asked. */
	private static List<Map<String, String>> near(List<Map<String, String>> stores, JSONObject q, boolean inRange) {
		double x = num(s(q, "lbsx")), y = num(s(q, "lbsy")), range = num(s(q, "range"));
		List<Map<String, String>> out = new ArrayList<Map<String, String>>(stores);
		if (Double.isNaN(x) || Double.isNaN(y)) {
			return inRange ? new ArrayList<Map<String, String>>() : out;
		}
		out.removeIf(st -> inRange && !(km(st, x, y) <= range));
		out.sort(Comparator.comparingDouble(st -> km(st, x, y)));
		return out;
	}

	static double km(Map<String, String> st, double lng, double lat) {
		double p1 = Math.toRadians(lat), p2 = Math.toRadians(num(st.get("lbsy")));
		double dp = p2 - p1, dl = Math.toRadians(num(st.get("lbsx")) - lng);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * EARTH_KM * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	private Map<String, String> favorite(String userid, String flag, String dest) {
		for (Map<String, String> f : rows("favorites")) {
			if (f.get("userid").equals(userid) && f.get("flag").equals(flag) && f.get("destid").equals(dest)) {
				return f;
			}
		}
		return null;
	}

	// ---- tables

	private List<Map<String, String>> rows(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<Map<String, String>>());
	}

	private Map<String, String> find(String table, String key, String value) {
		return find2(table, key, value, key, value);
	}

	private Map<String, String> find2(String table, String k1, String v1, String k2, String v2) {
		for (Map<String, String> row : rows(table)) {
			if (v1.equals(row.get(k1)) && v2.equals(row.get(k2))) {
				return row;
			}
		}
		return null;
	}

	/** One more than the largest numeric id in the table, at least base. */
	private String newId(String table, String key, int base) {
		int max = base - 1;
		for (Map<String, String> row : rows(table)) {
			max = Math.max(max, (int) num(row.get(key)));
		}
		return String.valueOf(max + 1);
	}

	/** Rows srec..num (1-based, inclusive); missing or non-numeric: from 1, unbounded. */
	private static <T> List<T> page(List<T> rows, JSONObject q) {
		double from = num(s(q, "srec")), to = num(s(q, "num"));
		int a = Double.isNaN(from) ? 0 : (int) Math.max(0, Math.min(rows.size(), from - 1));
		int b = Double.isNaN(to) ? rows.size() : (int) Math.max(0, Math.min(rows.size(), to));
		return b <= a ? new ArrayList<T>() : new ArrayList<T>(rows.subList(a, b));
	}

	// ---- request and reply

	/** The request's parameters: the JSON body the app posts (UTF-8); null when it is not JSON. */
	static JSONObject parse(HttpExchange ex) throws IOException {
		try {
			return new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			return null;
		}
	}

	private static JSONObject ok(String seq) throws JSONException {
		return obj("stat", "100", "seq", seq, "code", "0");
	}

	private static JSONObject err(String code, String msg) {
		try {
			return obj("stat", "999", "code", code, "msg", msg);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject obj(String... kv) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		}
		return o;
	}

	private static Map<String, String> row(String... kv) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		}
		return m;
	}

	private static String s(JSONObject q, String key) {
		return q.isNull(key) ? "" : q.optString(key).trim();
	}

	private static double num(String v) {
		try {
			return Double.parseDouble(v.trim());
		} catch (Exception e) {
			return Double.NaN;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A date bound sent as yyyyMMdd (DateUtil.convertTime), as yyyy-MM-dd; null when empty. */
	private static String day(String v) {
		return v.length() < 8 ? null : v.substring(0, 4) + "-" + v.substring(4, 6) + "-" + v.substring(6, 8);
	}

	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
	}

	private static Map<String, String> map(JSONObject o) throws JSONException {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (Iterator<String> it = o.keys(); it.hasNext();) {
			String k = it.next();
			m.put(k, o.getString(k));
		}
		return m;
	}

	private static List<Map<String, String>> list(JSONArray a) throws JSONException {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (int i = 0; i < a.length(); i++) {
			out.add(map(a.getJSONObject(i)));
		}
		return out;
	}
}
