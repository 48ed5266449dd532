// Replacement of the app's backend: the in-memory state and the JSON endpoints E01–E45 (shared/reference/server-api.md).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class Backend {
	static class Fail extends RuntimeException {
		final String code;
		Fail(String code, String msg) { super(msg, null, false, false); this.code = code; }
	}
	static class Req {
		String path, base, ip; long now;
		Map<String, String> p = new TreeMap<>();
		Map<String, byte[]> files = new TreeMap<>();
		Map<String, String> names = new TreeMap<>();
		String s(String k) { String v = p.get(k); return v == null ? "" : v; }
		int i(String k) { try { return Integer.parseInt(s(k).trim()); } catch (NumberFormatException e) { return 0; } }
	}
	static class Seed { Map<String, String> config; List<Map<String, String>> categories; List<Art> articles; List<App> apps; List<Offer> offers; List<Goods> goods; }
	static class Art { String id, catid, title, source; int images, read, share; List<String> body; }
	static class App { String id, name, packagename, tagline, depict, price, follow_price; int quota, follow_days, follow_secs, rewarded; }
	static class Offer { String id, name, title, content, color; int level, type; }
	static class Goods { String id, title, desc, type; int max, price, images; }
	static class User {
		String userid, mobile, pass, device = "", inviter = "", alipayaccount = "", alipayname = "", user_mobile = "", redDay = "";
		long money, created; int draw_num, msg_num;
		Map<String, String> address; Set<String> newbie = new TreeSet<>(); Map<String, UApp> apps = new TreeMap<>();
	}
	static class UApp { long rewarded; String runDay = "", claimDay = ""; int runSecs, claims; }
	static class Income { String userid, f1, f2; int type; long cents, time; }
	static class Cash { int id, type, money, status; String userid, account, name, reason = ""; long cost, time; }
	static class Msg { String userid, title, info; int seedid; long time; }
	static class Fb { int id, admin, status; String userid, content; long time; }
	static class Read { int rid; String article, userid, device; long start, secs = -1; }
	static class Share { String userid, target; int channel; long time; }
	static class Stage {
		String gid, prize_num = "", winner = "", numA = "", numB = ""; int num, aid, max, status = 1; long prize_time, sellout;
		Map<String, String> sold = new LinkedHashMap<>(); List<Integer> buys = new ArrayList<>(), used = new ArrayList<>();
	}
	static class Buy { int id, stage; String uid, ip, gid; List<String> codes; long time; }
	static class Show { int sid, aid; String uid, content; long time; List<String> images; }
	static class Code { String code; long sent; }

	static final int[] FACES = {10, 20, 30, 50, 100, 500, 1000};
	static final long[] PRICES = {980, 1950, 2900, 4800, 9500, 46800, 92800};
	static final int[][] ALLOWED = {{30, 50, 100, 500, 1000, 5000}, {20, 30, 50, 100, 500, 1000}, {10, 30, 50, 100, 500, 1000}};
	static final String[] CHANNELS = {"", "朋友圈", "微信好友", "", "QQ空间", "QQ好友"};

	final Seed seed;
	final transient long drawDelay;
	final transient Random rnd = new Random();
	final transient Map<String, Object[]> uploads = new HashMap<>();
	final Map<String, String> devices = new TreeMap<>();
	final Map<String, Set<String>> installed = new TreeMap<>();
	final Map<String, Boolean> downloads = new TreeMap<>();
	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, Code> codes = new TreeMap<>();
	final Map<String, String> lastCode = new TreeMap<>();
	final List<Income> ledger = new ArrayList<>();
	final List<Cash> cash = new ArrayList<>();
	final List<Msg> msgs = new ArrayList<>();
	final List<Fb> feedback = new ArrayList<>();
	final List<Read> reads = new ArrayList<>();
	final List<Share> shares = new ArrayList<>();
	final List<Stage> stages = new ArrayList<>();
	final List<Buy> buys = new ArrayList<>();
	final List<Show> shows = new ArrayList<>();
	int starts, nextUser = 100001, nextFb = 1;

	Backend(long drawDelay) {
		this.drawDelay = drawDelay;
		seed = new Gson().fromJson(new InputStreamReader(Backend.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8), Seed.class);
		for (Goods g : seed.goods) newStage(g, 1);
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> x = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) x.put((String) kv[i], kv[i + 1]);
		return x;
	}
	static Map<String, Object> ok(Object items, String msg) {
		Map<String, Object> r = m("success", true, "error_code", "0", "message", msg == null ? "" : msg);
		if (items != null) r.put("items", items);
		return r;
	}
	static Fail fail(String code, String msg) { return new Fail(code, msg); }
	static Fail fail(String msg) { return new Fail("100002", msg); }
	static String yuan(long c) { return String.format(Locale.ROOT, "%.2f", c / 100.0); }
	static long cents(String y) { return Math.round(Double.parseDouble(y) * 100); }
	static String fmt(String f, long t) { return new SimpleDateFormat(f, Locale.ROOT).format(new Date(t)); }
	static String day(long t) { return fmt("yyyyMMdd", t); }
	static String mask(String mob) { return mob.length() == 11 ? mob.substring(0, 3) + "****" + mob.substring(7) : mob; }
	static <T> List<T> page(List<T> l, int page, int size) {
		int from = (Math.max(page, 1) - 1) * size;
		if (from >= l.size()) throw fail("200001", "没有更多了");
		return l.subList(from, Math.min(l.size(), from + size));
	}
	static <T> List<T> after(List<T> l, Predicate<T> keep, int size) {
		List<T> r = l.stream().filter(keep).limit(size).collect(Collectors.toList());
		if (r.isEmpty()) throw fail("200001", "没有更多了");
		return r;
	}
	static <T> List<T> newest(List<T> l) { List<T> r = new ArrayList<>(l); Collections.reverse(r); return r; }

	synchronized Object call(Req r) {
		try {
			settle(r.now);
			return route(r);
		} catch (Fail f) {
			return m("success", false, "error_code", f.code, "message", f.getMessage());
		}
	}

	// ---------- users, money, messages ----------
	User byMobile(String mob) { for (User u : users.values()) if (u.mobile.equals(mob)) return u; return null; }
	User user(Req r) {
		User u = users.get(r.s("userid"));
		if (u == null) throw fail("100008", r.s("userid").isEmpty() ? "请先登录" : "账号不存在，请重新登录");
		String d = r.s("device_id");
		if (u.device.isEmpty()) u.device = d;
		else if (!d.isEmpty() && !d.equals(u.device)) throw fail("100008", "您的账号已在其他设备登录，请重新登录");
		return u;
	}
	User opt(Req r) { return r.s("userid").isEmpty() ? null : user(r); }
	static String hash(String mob, String pw) { return ReplacementServer.md5("zhuan:" + mob + ":" + pw); }
	void credit(User u, int type, long c, String f1, String f2, long now) {
		Income i = new Income(); i.userid = u.userid; i.type = type; i.cents = c; i.f1 = f1; i.f2 = f2; i.time = now;
		u.money += c; ledger.add(i);
		User master = users.get(u.inviter);
		if (type != 3 && master != null && c / 10 > 0) credit(master, 3, c / 10, "徒弟" + u.userid + "提成", f1, now);
	}
	long sum(String uid, int type, String dayPrefix) {
		long s = 0;
		for (Income i : ledger) if (i.userid.equals(uid) && (type == 0 || i.type == type) && day(i.time).startsWith(dayPrefix)) s += i.cents;
		return s;
	}
	void msg(String uid, String title, String info, int seedid, long now) {
		Msg x = new Msg(); x.userid = uid; x.title = title; x.info = info; x.seedid = seedid; x.time = now; msgs.add(x);
		if (uid != null && users.containsKey(uid)) users.get(uid).msg_num++;
	}
	void newbie(User u, String task, long now) {
		if (u.newbie.add(task)) { u.draw_num += 5; msg(u.userid, "新手任务完成", "完成新手任务，获得5个夺宝币", 0, now); }
	}
	Map<String, Object> info(User u, long now) {
		return m("userid", u.userid, "mobile", u.mobile, "money", yuan(u.money), "today_money", yuan(sum(u.userid, 0, day(now))),
				"yesterday_money", yuan(sum(u.userid, 0, day(now - 86400000L))), "draw_num", u.draw_num,
				"default_site", u.address == null ? 0 : 1, "msg_num", u.msg_num, "alipayaccount", u.alipayaccount,
				"alipayname", u.alipayname, "user_mobile", u.user_mobile);
	}
	Map<String, Object> config(long now) {
		List<String> n = new ArrayList<>();
		for (Cash c : newest(cash)) if (c.status == 1 && n.size() < 3) n.add("用户" + c.userid + "成功兑换" + what(c));
		return m("ad_switch", 0, "force_update", 0, "time", now / 1000, "app_status", 1,
				"notice", n.isEmpty() ? seed.config.get("notice") : String.join("    ", n), "pupil_msg", seed.config.get("pupil_msg"));
	}
	static String what(Cash c) { return c.money + (c.type == 1 ? "元支付宝" : c.type == 2 ? "元话费" : "个夺宝币"); }
	static String status(Cash c) { return c.status == 0 ? "审核中" : c.status == 1 ? "已到账" : (c.status == 2 ? "失败:" : "违规:") + c.reason; }
	void checkCode(String mob, String type, String key, long now) {
		Code c = codes.get(mob + "|" + type);
		if (c == null || now - c.sent > 600000 || !c.code.equals(key)) throw fail("验证码错误或已过期");
		codes.remove(mob + "|" + type);
	}
	static void checkPass(String pw) { if (!pw.matches("[A-Za-z0-9]{6,16}")) throw fail("密码须为6-16位字母或数字"); }

	synchronized void settleCash(int id, int status, String reason, long now) {
		for (Cash c : cash) if (c.id == id && c.status == 0) {
			c.status = status; c.reason = reason == null ? "" : reason;
			User u = users.get(c.userid);
			if (status == 2) u.money += c.cost;
			msg(u.userid, "兑换结果", "您兑换的" + what(c) + (status == 1 ? "已到账" : (status == 2 ? "失败，金额已退回：" : "因违规被拒绝：") + c.reason), 101, now);
		}
	}

	// ---------- 夺宝 ----------
	Goods goods(String id) { for (Goods g : seed.goods) if (g.id.equals(id)) return g; return null; }
	Stage newStage(Goods g, int num) {
		Stage s = new Stage(); s.gid = g.id; s.num = num; s.max = g.max; s.aid = stages.size() + 1; stages.add(s); return s;
	}
	Stage stage(String gid, String num) {
		Stage cur = null;
		for (Stage s : stages) if (s.gid.equals(gid) && (num.isEmpty() ? s.status == 1 : String.valueOf(s.num).equals(num))) cur = s;
		if (cur == null) throw fail("700015", goods(gid) == null ? "商品不存在或已下架" : "该期不存在");
		return cur;
	}
	List<String> codesOf(Stage s, String uid) {
		List<String> l = new ArrayList<>();
		for (Map.Entry<String, String> e : s.sold.entrySet()) if (e.getValue().equals(uid)) l.add(e.getKey());
		return l;
	}
	Map<String, Object> winner(Stage s, String uid) {
		List<String> c = codesOf(s, uid);
		return m("uid", uid, "prize_num", s.prize_num, "duobao_num", String.valueOf(c.size()), "prize_time", s.prize_time, "code", c);
	}
	static long hms(long t) { return Long.parseLong(fmt("HHmmssSSS", t)); }
	void close(Stage s, long now) {
		s.status = 2; s.sellout = now; s.prize_time = now + Long.getLong("zhuan.server.drawDelayMs", drawDelay);
		long a = 0;
		for (int i = Math.max(0, buys.size() - 20); i < buys.size(); i++) { s.used.add(buys.get(i).id); a += hms(buys.get(i).time); }
		long b = Long.parseLong(ReplacementServer.md5(s.gid + "-" + s.num).substring(0, 6), 16) % 100000;
		s.numA = String.valueOf(a); s.numB = String.format(Locale.ROOT, "%05d", b);
		s.prize_num = String.valueOf(10000001 + (a + b) % s.max);
		s.winner = s.sold.get(s.prize_num);
		newStage(goods(s.gid), s.num + 1);
	}
	void settle(long now) {
		for (Stage s : stages) if (s.status == 2 && now >= s.prize_time) {
			s.status = 3; Goods g = goods(s.gid);
			msg(s.winner, "夺宝中奖", "恭喜您在第" + s.num + "期「" + g.title + "」中奖，幸运号码 " + s.prize_num, 101, now);
			msg(null, "第" + s.num + "期「" + g.title + "」已揭晓", "恭喜用户" + s.winner + "获得「" + g.title + "」，幸运号码 " + s.prize_num, 0, now);
		}
	}
	String img(Req r, String key) { return r.base + "/img/" + key + ".png"; }
	List<String> imgs(Req r, String key, int n) { List<String> l = new ArrayList<>(); for (int i = 1; i <= n; i++) l.add(img(r, key + "_" + i)); return l; }
	Map<String, Object> stageRow(Req r, Stage s) {
		Goods g = goods(s.gid);
		Map<String, Object> x = m("id", g.id, "thumb", img(r, "goods" + g.id), "title", g.title, "stage_num", String.valueOf(s.num), "status", s.status,
				"prize_num", s.status == 3 ? s.prize_num : "", "prize_time", s.prize_time, "regular_buy_max", s.max, "regular_buy_now", s.sold.size(), "aid", String.valueOf(s.aid));
		if (s.status == 3) x.put("user", winner(s, s.winner));
		return x;
	}
	long userLast(Stage s, String uid) {
		long t = 0;
		for (int id : s.buys) { Buy b = buys.get(id - 1); if (b.uid.equals(uid)) t = Math.max(t, b.time); }
		return t;
	}
	long surplus(Req r) { try { return r.now - Long.parseLong(r.s("time_now")); } catch (NumberFormatException e) { return 0; } }

	// ---------- apps ----------
	App app(String id) { for (App a : seed.apps) if (a.id.equals(id)) return a; return null; }
	/** Credits a trial once: downloaded by this user or device, not installed before, quota left. */
	boolean trial(User u, App a, String device, long now) {
		if (u.apps.containsKey(a.id) && u.apps.get(a.id).rewarded > 0) return false;
		Boolean pre = downloads.get("u:" + u.userid + "|" + a.id);
		if (pre == null) pre = downloads.get("d:" + device + "|" + a.id);
		if (pre == null || pre || a.rewarded >= a.quota) return false;
		u.apps.computeIfAbsent(a.id, x -> new UApp()).rewarded = now;
		a.rewarded++;
		credit(u, 2, cents(a.price), "体验" + a.name, "安装奖励", now);
		newbie(u, "taste", now);
		msg(u.userid, "体验奖励", "体验「" + a.name + "」获得" + a.price + "元，追加任务已开放", 102, now);
		return true;
	}
	String taskStatus(App a, UApp ua, long now) {
		String d = day(now);
		if (ua.claims >= a.follow_days) return "2";
		if (d.equals(ua.claimDay)) return "3";
		return d.equals(ua.runDay) ? "4" : "1";
	}

	// ---------- routes ----------
	Object route(Req r) {
		long now = r.now;
		switch (r.path.toLowerCase(Locale.ROOT)) {
		case "/app/int.json": {
			String k = r.s("uuid") + "|" + r.s("openudid") + "|" + r.s("mc");
			String d = devices.get(k);
			if (d == null) devices.put(k, d = String.valueOf(800001 + devices.size()));
			Map<String, Object> o = ok(config(now), null);
			o.put("device_id", d); o.put("regist_time", String.valueOf(now / 1000));
			return o;
		}
		case "/count/start.json": starts++; return ok(config(now), null);
		case "/mobile/send.json": {
			String mob = r.s("mobile"), type = r.s("type");
			if (!mob.matches("\\d{11}")) throw fail("请输入11位手机号");
			if (!type.equals("register") && !type.equals("cgpass")) throw fail("验证码类型错误");
			if (type.equals("register") && byMobile(mob) != null) throw fail("该手机号已注册");
			if (type.equals("cgpass") && byMobile(mob) == null) throw fail("该手机号未注册");
			Code c = codes.get(mob + "|" + type);
			if (c != null && now - c.sent < 60000) throw fail("发送太频繁，请60秒后再试");
			c = new Code(); c.code = String.format(Locale.ROOT, "%06d", rnd.nextInt(1000000)); c.sent = now;
			codes.put(mob + "|" + type, c); lastCode.put(mob, c.code);
			System.out.println("[SMS] to " + mob + " (" + type + "): code " + c.code);
			return ok(m(), "验证码已发送");
		}
		case "/mobile/login.json": {
			User u = byMobile(r.s("mobile"));
			if (u == null || !u.pass.equals(hash(u.mobile, r.s("password")))) throw fail("手机号或密码错误");
			String d = r.s("device_id");
			if (!u.device.isEmpty() && !d.isEmpty() && !d.equals(u.device) && !"1".equals(r.s("type")))
				throw fail("201046", "该账号已在其他设备登录，继续登录将使其他设备下线，是否继续？");
			if (!d.isEmpty()) u.device = d;
			return ok(info(u, now), "登录成功");
		}
		case "/mobile/register.json": {
			String mob = r.s("mobile"), pw = r.s("password"), inv = r.s("invite_userid");
			if (!mob.matches("\\d{11}")) throw fail("请输入11位手机号");
			if (byMobile(mob) != null) throw fail("该手机号已注册");
			checkPass(pw);
			checkCode(mob, "register", r.s("key"), now);
			User u = new User(); u.userid = String.valueOf(nextUser++); u.mobile = mob; u.pass = hash(mob, pw); u.device = r.s("device_id"); u.created = now;
			users.put(u.userid, u);
			User master = users.get(inv);
			String note = "";
			if (master != null && master != u) {
				u.inviter = master.userid;
				msg(master.userid, "新徒弟加入", "用户" + u.userid + "填写了您的邀请ID，成为您的徒弟", 101, now);
				newbie(master, "pupil", now);
			} else if (!inv.isEmpty()) note = "（邀请ID " + inv + " 不存在，未绑定师傅）";
			credit(u, 4, 300, "注册奖励", "新用户注册送3元", now);
			msg(u.userid, "欢迎加入", "注册成功，获得3元，去转发文章赚更多吧", 103, now);
			return ok(info(u, now), "注册成功，获得3元" + note);
		}
		case "/mobile/changepass.json": {
			User u = byMobile(r.s("mobile"));
			if (u == null) throw fail("该手机号未注册");
			checkPass(r.s("password"));
			checkCode(u.mobile, "cgpass", r.s("key"), now);
			u.pass = hash(u.mobile, r.s("password"));
			return ok(info(u, now), "密码修改成功");
		}
		case "/user/info.json": return ok(info(user(r), now), null);
		case "/red/get.json": {
			User u = user(r);
			if (day(now).equals(u.redDay)) throw fail("今天的红包已经领过了，明天再来吧");
			long c = 10 + rnd.nextInt(91);
			u.redDay = day(now);
			credit(u, 4, c, "红包", "每日红包", now);
			Map<String, Object> i = info(u, now); i.put("getmoney", yuan(c));
			return ok(i, "恭喜获得" + yuan(c) + "元");
		}
		case "/cash/take.json": {
			User u = user(r);
			int type = r.i("type"), money = r.i("money"), k = Arrays.binarySearch(FACES, money);
			String acc = r.s("account"), name = r.s("mobile");
			if (type < 1 || type > 3 || Arrays.binarySearch(ALLOWED[type - 1], money) < 0) throw fail("兑换金额不正确");
			if (type == 1 && !acc.matches("\\d{11}")) throw fail("请输入11位支付宝账号");
			if (type == 1 && !name.matches("[\\u4e00-\\u9fa5]{2,4}")) throw fail("请输入2-4个汉字的真实姓名");
			if (type == 2 && !acc.matches("\\d{11}")) throw fail("请输入11位手机号");
			if (type == 2 && !acc.equals(name)) throw fail("两次输入号码不一致");
			long cost = type == 1 ? money * 100L : PRICES[k];
			if (u.money < cost) throw fail("余额不足");
			u.money -= cost;
			Cash c = new Cash(); c.id = cash.size() + 1; c.userid = u.userid; c.type = type; c.money = money; c.cost = cost;
			c.account = acc; c.name = name; c.time = now; cash.add(c);
			if (type == 3) { u.draw_num += money; c.status = 1; }
			if (type == 1) { u.alipayaccount = acc; u.alipayname = name; }
			if (type == 2) u.user_mobile = acc;
			msg(u.userid, "兑换申请", "您用" + yuan(cost) + "元兑换" + what(c) + "，" + status(c), 101, now);
			return ok(info(u, now), "提交成功");
		}
		case "/cash/lists.json": {
			User u = user(r);
			List<Object> l = new ArrayList<>();
			for (Cash c : page(newest(cash.stream().filter(x -> x.userid.equals(u.userid)).collect(Collectors.toList())), r.i("page"), 10))
				l.add(m("id", c.id, "time", fmt("yyyy-MM-dd HH:mm", c.time), "money", String.valueOf(c.money), "type", c.type, "status", status(c)));
			Map<String, Object> o = ok(l, null); o.put("page", Math.max(1, r.i("page"))); return o;
		}
		case "/focus/lists.json": {
			int st = r.i("status"), cur = r.s("id").isEmpty() ? Integer.MAX_VALUE : r.i("id");
			List<Object> l = new ArrayList<>();
			for (Cash c : after(newest(cash), x -> x.status == st && x.id < cur, 10))
				l.add(m("id", String.valueOf(c.id), "userid", c.userid, "message", "用户" + c.userid + (st == 1 ? "成功兑换" : "兑换") + what(c) + (st == 1 ? "" : st == 2 ? "失败" : "被拒绝"),
						"failure", c.reason, "add_time", c.time));
			return ok(l, null);
		}
		case "/user/income.json": {
			User u = user(r); int type = r.i("type");
			List<Income> all = newest(ledger.stream().filter(i -> i.userid.equals(u.userid) && i.type == type).collect(Collectors.toList()));
			if (all.isEmpty()) throw fail("200005", "暂无收入");
			List<Object> l = new ArrayList<>();
			for (Income i : page(all, r.i("page"), 10)) l.add(m("date_time", fmt("yyyy-MM-dd HH:mm", i.time), "field_1", i.f1, "field_2", i.f2, "field_3", "+" + yuan(i.cents)));
			Map<String, Object> o = ok(l, null); o.put("page", Math.max(1, r.i("page"))); return o;
		}
		case "/ranking/lists.json": {
			int type = r.i("type"); String month = fmt("yyyyMM", now);
			List<Object[]> rows = new ArrayList<>();
			for (User u : users.values()) {
				long v; int n = 0;
				if (type == 1) { v = sum(u.userid, 1, month); for (Share s : shares) if (s.userid.equals(u.userid) && day(s.time).startsWith(month)) n++; }
				else if (type == 2) { v = sum(u.userid, 3, month); for (User x : users.values()) if (u.userid.equals(x.inviter)) n++; }
				else { v = 0; for (Stage s : stages) if (s.status == 3 && u.userid.equals(s.winner)) { n++; v += goods(s.gid).price * 100L; } }
				if (v > 0) rows.add(new Object[]{u, v, n});
			}
			if (rows.isEmpty()) throw fail("200003", "榜单次日开始更新 , 加油赚吧 ! ");
			rows.sort((a, b) -> Long.compare((Long) b[1], (Long) a[1]));
			List<Object> l = new ArrayList<>();
			for (Object[] x : page(rows, r.i("page"), 10)) {
				User u = (User) x[0];
				l.add(m("userid", u.userid, "avatar", img(r, "avatar" + u.userid), "nickname", mask(u.mobile), "field_1", yuan((Long) x[1]), "field_2", String.valueOf(x[2])));
			}
			Map<String, Object> o = ok(l, null); o.put("page", Math.max(1, r.i("page"))); return o;
		}
		case "/ranking/lists2.json": {
			String month = fmt("yyyyMM", now), yest = day(now - 86400000L);
			List<User> us = users.values().stream().filter(u -> sum(u.userid, 0, month) > 0)
					.sorted((a, b) -> Long.compare(sum(b.userid, 0, month), sum(a.userid, 0, month))).collect(Collectors.toList());
			if (us.isEmpty()) throw fail("200003", "榜单次日开始更新 , 加油赚吧 ! ");
			List<Object> l = new ArrayList<>();
			for (User u : page(us, r.i("page"), 10)) l.add(m("userid", u.userid, "field_1", yuan(sum(u.userid, 0, yest)), "field_2", yuan(sum(u.userid, 0, month))));
			Map<String, Object> o = ok(l, null); o.put("page", Math.max(1, r.i("page"))); return o;
		}
		case "/address/get.json": {
			User u = user(r);
			return ok(u.address != null ? u.address : m("username", "", "mobile", "", "detail", ""), null);
		}
		case "/address/edit.json": {
			User u = user(r);
			if (r.s("username").trim().isEmpty() || r.s("detail").trim().isEmpty()) throw fail("请填写收货人和详细地址");
			if (!r.s("mobile").matches("\\d{11}")) throw fail("请输入11位手机号");
			u.address = new LinkedHashMap<>();
			u.address.put("username", r.s("username")); u.address.put("mobile", r.s("mobile")); u.address.put("detail", r.s("detail"));
			return ok(null, "收货地址保存成功");
		}
		case "/feedback/lists.json": {
			User u = user(r);
			List<Map<String, Object>> all = new ArrayList<>();
			all.add(m("id", 0, "content", "您好，有问题请留言，客服会尽快回复。点此查看新手指南。", "time", u.created / 1000, "image", img(r, "admin"), "is_admin", 1, "is_status", 1));
			for (Fb f : feedback) if (f.userid.equals(u.userid)) all.add(fb(r, f));
			int end = all.size();
			if ("down".equals(r.s("action"))) { int id = r.i("id"); end = 0; while (end < all.size() && (Integer) all.get(end).get("id") < id) end++; }
			if (end == 0) throw fail("200001", "没有更早的消息了");
			return ok(new ArrayList<>(all.subList(Math.max(0, end - 10), end)), null);
		}
		case "/feedback/submit.json": {
			User u = user(r);
			String c = r.s("content");
			if (c.trim().isEmpty()) throw fail("请输入内容");
			long n = feedback.stream().filter(f -> f.userid.equals(u.userid) && f.admin == 0).count() + 1;
			Fb a = addFb(u, c, 0, 0, now), b = addFb(u, "已收到您的第" + n + "条反馈，客服会尽快处理。常见问题点此查看新手指南。", 1, 1, now);
			return ok(Arrays.asList(fb(r, a), fb(r, b)), null);
		}
		case "/usermessage/lists.json": {
			int catid = r.i("catid"), pg = Math.max(1, r.i("page"));
			User u = catid == 3 ? opt(r) : null;
			if (catid == 3 && u == null) throw fail("200005", "登录后查看个人消息");
			List<Msg> all = newest(msgs.stream().filter(x -> catid == 3 ? u.userid.equals(x.userid) : x.userid == null).collect(Collectors.toList()));
			if (all.isEmpty()) throw fail("200005", "暂无消息");
			List<Object> l = new ArrayList<>();
			for (Msg x : page(all, pg, 20)) l.add(m("title", x.title, "info", x.info, "add_time", fmt("yyyy-MM-dd HH:mm", x.time), "seedid", x.seedid));
			if (u != null && pg == 1) u.msg_num = 0;
			Map<String, Object> o = ok(l, null); o.put("page", pg); return o;
		}
		case "/about/get.json": return ok(m("content", seed.config.get("about")), null);
		case "/article/lists.json": {
			opt(r);
			String catid = r.s("catid"), id = r.s("id");
			List<Art> all = newest(seed.articles.stream().filter(a -> catid.equals("0") || a.catid.equals(catid)).collect(Collectors.toList()));
			int pg = Math.max(1, r.i("page"));
			List<Art> l;
			if ("up".equals(r.s("action")) && !id.isEmpty()) {
				int k = 0; while (k < all.size() && !all.get(k).id.equals(id)) k++;
				l = all.subList(Math.min(all.size(), k + 1), Math.min(all.size(), k + 16));
				if (l.isEmpty()) throw fail("200001", "没有更多了");
			} else l = page(all, pg, 15); // 15 a page: the app pulls up only with more than 10 rows
			Map<String, Object> o = ok(l.stream().map(a -> article(r, a)).collect(Collectors.toList()), null);
			o.put("wx_share_url", r.base); o.put("page", pg + 1);
			return o;
		}
		case "/article/detail.json": {
			User u = opt(r);
			Art a = art(r.s("article_id"));
			Read x = new Read(); x.rid = reads.size() + 1; x.article = a == null ? "" : a.id; x.userid = u == null ? "" : u.userid;
			x.device = r.s("device_id"); x.start = now; reads.add(x);
			if (a != null) a.read++;
			return ok(m("rid", String.valueOf(x.rid), "share_num", a == null ? "0" : String.valueOf(a.share)), null);
		}
		case "/article/times.json": {
			int rid = r.i("rid");
			if (rid < 1 || rid > reads.size()) throw fail("阅读记录不存在");
			Read x = reads.get(rid - 1);
			if (x.secs < 0) x.secs = (now - x.start) / 1000;
			return ok(m("rid", String.valueOf(rid), "share_num", "0"), null);
		}
		case "/article/share.json": case "/apply/share.json": {
			User u = user(r);
			boolean isArt = r.path.startsWith("/article");
			int ch = r.i("type");
			Art a = isArt ? art(r.s("article_id")) : null;
			if (ch < 1 || ch > 5 || CHANNELS[ch].isEmpty() || (isArt && a == null)) throw fail("分享参数错误");
			long today = shares.stream().filter(s -> s.userid.equals(u.userid) && s.channel == ch && day(s.time).equals(day(now))).count();
			if (today >= 3) throw fail("今日" + CHANNELS[ch] + "分享已达3次");
			Share s = new Share(); s.userid = u.userid; s.channel = ch; s.time = now; s.target = isArt ? a.id : "invite" + r.s("from"); shares.add(s);
			if (a != null) a.share++;
			credit(u, 1, 10, isArt ? "分享文章" : "分享邀请", (a != null ? a.title + " " : "") + CHANNELS[ch], now);
			newbie(u, "share", now);
			return ok(info(u, now), "分享成功");
		}
		case "/pupil/lists.json": {
			User u = user(r);
			int n = 0, c = 0;
			for (User x : users.values()) if (u.userid.equals(x.inviter)) { n++; if (cash.stream().anyMatch(k -> k.userid.equals(x.userid))) c++; }
			return ok(m("inviter_id", u.userid, "pupil_num", n, "pupi_cash_num", c, "pupil_cash_num", c, "pupil_money", yuan(sum(u.userid, 3, ""))), null);
		}
		case "/app/get_share_url.json": {
			user(r);
			Map<String, Object> o = ok(m("rid", "", "share_num", "0"), null);
			o.put("url", r.base); o.put("wx_url", r.base); o.put("qq_url", r.base); o.put("wx_key", "");
			o.put("wx_share_down", r.base + "/down/sharekey.apk"); o.put("wx_share_package", ReplacementServer.SHARE_KEY_PKG);
			return o;
		}
		case "/more/lists.json": opt(r); return ok(seed.offers, null);
		case "/apply/lists.json": {
			User u = opt(r); int type = r.i("type"), pg = Math.max(1, r.i("page"));
			Set<String> inst = installed.getOrDefault(r.s("device_id"), Collections.emptySet());
			List<Object> l = new ArrayList<>();
			for (App a : seed.apps) {
				UApp ua = u == null ? null : u.apps.get(a.id);
				boolean done = ua != null && ua.rewarded > 0;
				if (type == 1 ? done || a.rewarded >= a.quota || inst.contains(a.packagename) : !done) continue;
				l.add(m("id", a.id, "name", a.name, "thumb", img(r, "app" + a.id), "tagline", a.tagline, "depict", a.depict,
						"price", type == 1 ? a.price : a.follow_price, "appsize", ReplacementServer.apk(a.packagename, a.name).length,
						"sham_draw_num", String.valueOf(a.rewarded), "task_surplus", String.valueOf(done ? a.follow_days - ua.claims : a.quota - a.rewarded),
						"appurl", r.base + "/apk/" + a.id + ".apk", "packagename", a.packagename, "task_status", done ? taskStatus(a, ua, now) : "1"));
			}
			List<Object> items = type == 2 && pg == 1 && l.isEmpty() ? l : page(l, pg, 10);
			Map<String, Object> o = ok(items, null); o.put("page", pg); return o;
		}
		case "/apply/obtain.json": {
			Set<String> s = new TreeSet<>();
			if (!r.s("app_box").isEmpty()) for (JsonElement e : JsonParser.parseString(r.s("app_box")).getAsJsonArray()) s.add(e.getAsString());
			installed.put(r.s("device_id"), s);
			return ok(m("count", s.size()), null);
		}
		case "/apply/callback_box.json": {
			User u = opt(r);
			List<String> done = new ArrayList<>();
			if (u != null && !r.s("appid_box").isEmpty()) for (JsonElement e : JsonParser.parseString(r.s("appid_box")).getAsJsonArray()) {
				String id = e.getAsString(); App a = app(id);
				done.add(id);
				if (a != null) trial(u, a, r.s("device_id"), now);
			}
			return m("success", true, "error_code", "0", "message", "", "appid", done);
		}
		case "/apply/callback.json": {
			User u = user(r); App a = app(r.s("appid")); UApp ua = a == null ? null : u.apps.get(a.id);
			// from 2: the install confirmation (InstallationReceiver) of a trial not yet rewarded
			if (a != null && trial(u, a, r.s("device_id"), now)) return ok(info(u, now), "体验奖励已发放");
			if (ua == null || ua.rewarded == 0) throw fail("请先完成体验任务");
			if (!day(now).equals(ua.runDay)) { ua.runDay = day(now); ua.runSecs = 0; }
			ua.runSecs += Math.max(0, r.i("from"));
			return ok(m("task_status", taskStatus(a, ua, now), "run_secs", ua.runSecs, "need_secs", a.follow_secs), null);
		}
		case "/apply/task.json": {
			User u = user(r); App a = app(r.s("appid")); UApp ua = a == null ? null : u.apps.get(a.id);
			if (ua == null || ua.rewarded == 0) throw fail("请先完成体验任务");
			String st = taskStatus(a, ua, now);
			if (st.equals("2")) throw fail("追加任务已全部完成");
			if (st.equals("3")) throw fail("今天已领取，明天再来");
			ua.claims++; ua.claimDay = day(now);
			credit(u, 2, cents(a.follow_price), "追加" + a.name, "第" + ua.claims + "天", now);
			return ok(info(u, now), "领取成功");
		}
		case "/duobao/lists.json": {
			opt(r);
			List<Object> l = new ArrayList<>();
			for (Goods g : seed.goods) l.add(stageRow(r, stage(g.id, "")));
			Map<String, Object> o = ok(page(l, r.i("page"), 10), null); o.put("page", Math.max(1, r.i("page"))); return o;
		}
		case "/duobao/detail.json": {
			User u = opt(r); Stage s = stage(r.s("id"), r.s("stage_num")); Goods g = goods(s.gid);
			Map<String, Object> it = m("id", g.id, "stage_num", String.valueOf(s.num), "status", String.valueOf(s.status), "type", g.type, "title", g.title,
					"desc", g.desc, "extra", imgs(r, "goods" + g.id, g.images), "total_prize", stages.stream().filter(x -> x.gid.equals(g.id) && x.status == 3).count(),
					"code", u == null ? new ArrayList<>() : codesOf(s, u.userid), "regular_buy_max", s.max, "regular_buy_now", s.sold.size(),
					"prize_time", s.prize_time, "prize_time_surplus", surplus(r), "prize_error", "");
			Map<String, Object> o = ok(it, null); o.put("itmes", it);
			if (s.status == 3) o.put("user", winner(s, s.winner));
			return o;
		}
		case "/duobao/record.json": {
			opt(r); Stage s = stage(r.s("id"), r.s("stage_num"));
			int cur = r.s("last_id").isEmpty() ? Integer.MAX_VALUE : r.i("last_id");
			List<Buy> l = new ArrayList<>(); for (int id : s.buys) l.add(buys.get(id - 1));
			return ok(after(newest(l), b -> b.id < cur, 10).stream().map(b -> m("id", String.valueOf(b.id), "userid", b.uid, "city", "未知", "ip", b.ip,
					"num", String.valueOf(b.codes.size()), "add_time", b.time)).collect(Collectors.toList()), null);
		}
		case "/duobao/submit.json": {
			User u = user(r); Stage s = stage(r.s("id"), r.s("stage_num"));
			if (s.status != 1) throw fail("700002", "本期商品已开奖");
			int num = r.i("num"), left = s.max - s.sold.size();
			if (num < 1) throw fail("购买数量必须大于0");
			if (num > left) throw fail("700009", String.valueOf(left));
			if (num > u.draw_num) throw fail("夺宝币不足");
			List<String> free = new ArrayList<>();
			for (int i = 1; i <= s.max; i++) { String c = String.valueOf(10000000 + i); if (!s.sold.containsKey(c)) free.add(c); }
			Collections.shuffle(free, rnd);
			Buy b = new Buy(); b.id = buys.size() + 1; b.uid = u.userid; b.ip = r.ip; b.gid = s.gid; b.stage = s.num; b.time = now;
			b.codes = new ArrayList<>(free.subList(0, num)); Collections.sort(b.codes);
			buys.add(b); s.buys.add(b.id); u.draw_num -= num;
			for (String c : b.codes) s.sold.put(c, u.userid);
			if (s.sold.size() == s.max) close(s, now);
			return ok(m("code_num", codesOf(s, u.userid), "draw_num", u.draw_num, "regular_buy_now", s.sold.size()), "参与成功");
		}
		case "/duobao/prize_user.json": {
			opt(r); Stage s = stage(r.s("id"), r.s("stage_num"));
			if (s.status != 3) throw fail("700003", "尚未开奖");
			return ok(winner(s, s.winner), null);
		}
		case "/duobao/prize_lists.json": {
			opt(r);
			List<Stage> l = stages.stream().filter(s -> s.status >= 2).sorted((a, b) -> a.prize_time != b.prize_time ? Long.compare(b.prize_time, a.prize_time) : b.aid - a.aid).collect(Collectors.toList());
			String cur = r.s("last_aid");
			int k = 0; if (!cur.isEmpty()) while (k < l.size() && !String.valueOf(l.get(k++).aid).equals(cur)) { }
			List<Object> out = new ArrayList<>();
			for (Stage s : after(l.subList(k, l.size()), s -> true, 10)) { Map<String, Object> x = stageRow(r, s); x.put("prize_time_surplus", surplus(r)); out.add(x); }
			return ok(out, null);
		}
		case "/duobao/show_lists.json": {
			opt(r); int cur = r.s("last_sid").isEmpty() ? Integer.MAX_VALUE : r.i("last_sid");
			return ok(after(newest(shows), x -> x.sid < cur, 10).stream().map(x -> {
				Stage s = stages.get(x.aid - 1); Goods g = goods(s.gid);
				return m("sid", String.valueOf(x.sid), "id", g.id, "stage_num", String.valueOf(s.num), "title", g.title, "thumb", img(r, "goods" + g.id),
						"uid", x.uid, "add_time", x.time, "content", x.content, "extra", x.images);
			}).collect(Collectors.toList()), null);
		}
		case "/duobao/prize_show.json": {
			User u = user(r); Stage s = stage(r.s("id"), r.s("stage_num"));
			if (s.status != 3 || !u.userid.equals(s.winner)) throw fail("您没有获得该期奖品");
			if (shows.stream().anyMatch(x -> x.aid == s.aid)) throw fail("本期已经晒过单了");
			if (r.s("content").trim().length() < 5) throw fail("文字必须大于5个");
			List<String> urls = new ArrayList<>();
			for (int i = 1; i <= 3; i++) {
				byte[] f = r.files.get("file" + i);
				if (f == null || f.length == 0) continue;
				String n = r.names.get("file" + i).toLowerCase(Locale.ROOT), key = (uploads.size() + 1) + (n.endsWith(".png") ? ".png" : ".jpg");
				uploads.put(key, new Object[]{n.endsWith(".png") ? "image/png" : "image/jpeg", f});
				urls.add(r.base + "/upload/" + key);
			}
			if (urls.isEmpty()) throw fail("至少上传一张图片");
			Show x = new Show(); x.sid = shows.size() + 1; x.aid = s.aid; x.uid = u.userid; x.content = r.s("content"); x.time = now; x.images = urls;
			shows.add(x);
			return ok(null, "晒单成功");
		}
		case "/duobao/my_lists.json": {
			User u = user(r);
			long cur = r.s("last_time").isEmpty() ? Long.MAX_VALUE : Long.parseLong(r.s("last_time"));
			List<Stage> l = stages.stream().filter(s -> userLast(s, u.userid) > 0).sorted((a, b) -> Long.compare(userLast(b, u.userid), userLast(a, u.userid))).collect(Collectors.toList());
			return ok(after(l, s -> userLast(s, u.userid) < cur, 10).stream().map(s -> {
				Map<String, Object> x = stageRow(r, s);
				x.put("total_num", String.valueOf(codesOf(s, u.userid).size())); x.put("last_time", String.valueOf(userLast(s, u.userid)));
				x.put("isshow", shows.stream().anyMatch(w -> w.aid == s.aid) ? "1" : "0");
				return x;
			}).collect(Collectors.toList()), null);
		}
		case "/duobao/ago_record.json": {
			opt(r); String gid = r.s("id"); int cur = r.s("last_num").isEmpty() ? Integer.MAX_VALUE : r.i("last_num");
			if (goods(gid) == null) throw fail("700015", "商品不存在或已下架");
			return ok(after(newest(stages), s -> s.gid.equals(gid) && s.status >= 2 && s.num < cur, 10).stream().map(s -> {
				Map<String, Object> x = m("id", s.gid, "stage_num", String.valueOf(s.num), "stauts", String.valueOf(s.status), "status", String.valueOf(s.status),
						"prize_time", s.prize_time, "regular_buy_max", s.max);
				if (s.status == 3) x.put("user", winner(s, s.winner));
				return x;
			}).collect(Collectors.toList()), null);
		}
		case "/duobao/detail_jisuan.json": {
			opt(r); Stage s = stage(r.s("id"), r.s("stage_num"));
			if (s.status == 1) throw fail("本期尚未满员，暂无计算结果");
			List<Object> rec = new ArrayList<>();
			for (int id : s.used) { Buy b = buys.get(id - 1); rec.add(m("add_time", b.time, "nickname", mask(users.get(b.uid).mobile))); }
			Collections.reverse(rec);
			boolean drawn = s.status == 3;
			return ok(m("status", s.status, "num_a", s.numA, "num_b", drawn ? s.numB : "", "prize_num", drawn ? s.prize_num : "", "regular_buy_max", String.valueOf(s.max),
					"caipiao_stage", fmt("yyyyMMdd", s.sellout) + "-" + String.format(Locale.ROOT, "%03d", s.aid), "caipiao_url", r.base + "/caipiao/" + s.aid + ".html",
					"prize_error", "", "record", rec), null);
		}
		case "/user/usertask.json": {
			User u = user(r);
			return ok(m("news_info", seed.config.get("newbie"), "share_status", u.newbie.contains("share") ? "1" : "0", "taste_status", u.newbie.contains("taste") ? "1" : "0",
					"pupil_status", u.newbie.contains("pupil") ? "1" : "0", "share_money", yuan(sum(u.userid, 1, "")), "app_new_money", yuan(sum(u.userid, 2, "")),
					"pupil_new_money", yuan(sum(u.userid, 3, "")), "task_total", yuan(sum(u.userid, 0, "")), "draw_count", u.newbie.size() * 5,
					"winning_count", stages.stream().filter(s -> s.status == 3 && u.userid.equals(s.winner)).count()), null);
		}
		default: return null;
		}
	}

	Art art(String id) { for (Art a : seed.articles) if (a.id.equals(id)) return a; return null; }
	Map<String, Object> article(Req r, Art a) {
		return m("id", a.id, "title", a.title, "catid", a.catid, "source", a.source, "thumb", img(r, "art" + a.id), "video", 0, "extra", imgs(r, "art" + a.id, a.images),
				"read_num", String.valueOf(a.read), "share_num", String.valueOf(a.share), "sham_read_num", String.valueOf(a.read), "sham_share_num", String.valueOf(a.share),
				"url", r.base + "/article/" + a.id + ".html", "share_url", r.base + "/share/" + a.id, "item_type", 0);
	}
	Fb addFb(User u, String c, int admin, int status, long now) {
		Fb f = new Fb(); f.id = nextFb++; f.userid = u.userid; f.content = c; f.admin = admin; f.status = status; f.time = now; feedback.add(f); return f;
	}
	Map<String, Object> fb(Req r, Fb f) {
		return m("id", f.id, "content", f.content, "time", f.time / 1000, "image", img(r, f.admin == 1 ? "admin" : "avatar" + f.userid), "is_admin", f.admin, "is_status", f.status);
	}
}
