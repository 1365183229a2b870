// Stand-in for the app's server (http://www.api.example/api/...): the JDK's HTTP server keeping members, sessions,
// the codes it "sends" (printed and readable through lastCode), each member's sync rows, messages, articles, the
// latest version and feedback in memory. The app reaches it through http.proxyHost/http.proxyPort, so a request
// line carries the absolute URI; the path after /api/ picks the endpoint. Replies are JSON with flag and msg.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;

public class ApiServer implements HttpHandler {

	/** The six lists of sync data, the id each list's rows carry on the device, and the key a row is known by. */
	private static final String[] LISTS = { "account_book", "invoice", "invoice_members", "invoice_tags",
			"re_invoice_members", "re_invoice_tags" };
	private static final String[] IDS = { "AccountBookId", "InvoiceID", "InvoiceMemberID", "InvoiceTagID",
			"ReMembersID", "ReTagsID" };
	/** A device's own row id and sync state: not kept with a row, not compared. */
	private static final String[] LOCAL_KEYS = { "id", "InfoID", "infoid", "SyncStatus" };
	/** Fields the app adds to its own on merge (InvoiceSync.mergeAccounts, mergeInvoiceMembers, mergeInvoiceTags). */
	private static final String[] SUMS = { "Balance", "UseCount" };
	/** Rows get-update hands out at a time; isContinue asks for the rest. */
	private static final int PAGE = 5;
	private static final String EXPIRED = "会话已过期，请重新登录";
	private static final String WRONG_CODE = "验证码错误或已失效";

	private static class Member {
		int id;
		String userName, password, mobile = "", email = "";
		int mobileStatus, emailStatus, protect;
		Set<String> devices = new HashSet<String>();
		/** list name -> row key (MicroTime, or AccountBookId for books) -> newest row. */
		Map<String, Map<String, Row>> rows = new HashMap<String, Map<String, Row>>();
		{
			for (String list : LISTS) {
				rows.put(list, new LinkedHashMap<String, Row>());
			}
		}
	}

	private static class Row {
		JsonObject json;
		int infoId;
		/** Device -> the row as that device holds it: as it sent it, or the version it confirmed. */
		Map<String, JsonObject> had = new HashMap<String, JsonObject>();
		/** Devices handed this row in their current round of get-update. */
		Set<String> offered = new HashSet<String>();
	}

	private final HttpServer server;
	private final Random random = new Random();
	private final List<Member> members = new ArrayList<Member>();
	private final Map<String, Member> sessions = new HashMap<String, Member>();
	/** "purpose target" -> code, and target -> the last code sent there. */
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, String> lastCodes = new HashMap<String, String>();
	/** Messages and articles as the app reads them (MessageId..., ArticleID...), articles' texts apart. */
	private final List<JsonObject> messages = new ArrayList<JsonObject>(), articles = new ArrayList<JsonObject>();
	private final Map<Integer, String> texts = new HashMap<Integer, String>();
	/** deviceNo -> ids of the messages marked uninterested there. */
	private final Map<String, Set<Integer>> uninterested = new HashMap<String, Set<Integer>>();
	/** Category -> parent: the help list asks for 1 and files its articles under 3, 4 and 5. */
	private final Map<Integer, Integer> parents = new HashMap<Integer, Integer>();
	private final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
	private String latestVersion, changeLog = "", downloadUrl = "";
	private String privacy = "用户隐私政策：您的账号与记账数据仅用于同步，不会提供给第三方。";
	private int latestUpdateType;
	private int nextMemberId = 10001, nextInfoId = 1;

	private ApiServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		for (int tab = 3; tab <= 5; tab++) {
			parents.put(tab, 1);
		}
	}

	/** Starts on 127.0.0.1 at port, 0 for a free one. */
	public static ApiServer start(int port) throws IOException {
		ApiServer api = new ApiServer(port);
		api.server.start();
		return api;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The last code "sent" to a mobile number or email (a member without either: its user name). */
	public synchronized String lastCode(String target) {
		return lastCodes.get(target);
	}

	/** Ends every session, as sessions end when they time out: the next member request answers -100. */
	public synchronized void expireSessions() {
		sessions.clear();
	}

	/** Adds a member; password is the encrypted text the app sends; a given mobile or email counts as verified. */
	public synchronized void addMember(String userName, String mobile, String email, String password, boolean protect) {
		Member m = newMember(userName, password);
		m.mobile = mobile == null ? "" : mobile;
		m.mobileStatus = m.mobile.isEmpty() ? 0 : 1;
		m.email = email == null ? "" : email;
		m.emailStatus = m.email.isEmpty() ? 0 : 1;
		m.protect = protect ? 1 : 0;
	}

	public synchronized int addArticle(int categoryId, String title, String body) {
		int id = articles.size() + 1;
		texts.put(id, body);
		articles.add(json("ArticleID", id, "CategoryID", categoryId, "Title", title, "DataTime",
				new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		return id;
	}

	/** A message for everyone, valid 30 days; type as the app shows it: 提醒, 活动, 公告, 客服 or 推荐. */
	public synchronized int addMessage(String title, String content, String type) {
		return addMessage(title, content, type, 0, "", 0);
	}

	/** Answers feedback number index: a 客服 message to the member and device that sent it. */
	public synchronized int replyFeedback(int index, String content) {
		Member m = find(feedback.get(index).get("member"));
		return addMessage("意见反馈回复", content, "客服", m == null ? 0 : m.id, feedback.get(index).get("deviceNo"), 1);
	}

	private int addMessage(String title, String content, String type, int memberId, String deviceNo, int isFeedback) {
		long now = System.currentTimeMillis();
		messages.add(json("MessageId", messages.size() + 1, "Title", title, "Content", content, "UpdateTime", time(now),
				"Sender", "管家记账", "MessageType", type, "StartDate", time(now), "EndDate",
				time(now + 30L * 24 * 3600 * 1000), "MemberID", memberId, "DeviceNo", deviceNo, "IsFeedback", isFeedback));
		return messages.size();
	}

	/** updateType 1 offers the update, 2 forces it, for every version below this one. */
	public synchronized void setLatestVersion(String version, int updateType, String changeLog, String url) {
		latestVersion = version;
		latestUpdateType = updateType;
		this.changeLog = changeLog;
		downloadUrl = url;
	}

	/** Feedback received: content, deviceNo, account (if given), member (user name, if signed in). */
	public synchronized List<Map<String, String>> feedback() {
		return new ArrayList<Map<String, String>>(feedback);
	}

	/** Sync rows held for a member, all lists. */
	public synchronized int rowCount(String userName) {
		int count = 0;
		Member m = find(userName);
		for (Map<String, Row> rows : m == null ? new ArrayList<Map<String, Row>>() : m.rows.values()) {
			count += rows.size();
		}
		return count;
	}

	/** The newest row held for a member in a list under its key (MicroTime, or AccountBookId), as JSON, or null. */
	public synchronized String row(String userName, String list, String key) {
		Map<String, Row> rows = find(userName) == null ? null : find(userName).rows.get(list);
		Row row = rows == null ? null : rows.get(key);
		return row == null ? null : row.json.toString();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			path = path.startsWith("/api/") ? path.substring(5) : path.substring(1);
			Map<String, String> p = params(exchange);
			Object reply;
			synchronized (this) {
				reply = dispatch(path, p, exchange);
			}
			byte[] body = reply == null ? "Not Found".getBytes("UTF-8") : reply.toString().getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", reply instanceof String ? "text/html; charset=utf-8"
					: "application/json; charset=utf-8");
			exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		} catch (RuntimeException e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	private Object dispatch(String path, Map<String, String> p, HttpExchange exchange) {
		Member me = sessions.get(cookie(exchange));
		if (me == null && (path.startsWith("sync/") || path.startsWith("member/") && !path.equals("member/logout"))) {
			return reply(-100, EXPIRED);
		}
		String mobile = get(p, "mobile"), email = get(p, "email"), account = get(p, "account"), code = get(p, "code");
		String password = get(p, "password"), error;
		switch (path) {
		case "user/check-account":
			return checkAccount(p, false, exchange);
		case "user/login":
			return checkAccount(p, true, exchange);
		case "user/register":
			return register(p, exchange);
		case "user/get-reg-code":
			error = !mobile.matches("1\\d{10}") ? "手机号格式不正确" : find(mobile) != null ? "该手机号已注册" : null;
			return error != null ? reply(-1, error) : send("reg", mobile);
		case "member/logout":
			sessions.remove(cookie(exchange));
			return reply(0, "已退出登录");
		case "member/update-password":
			if (password.isEmpty() || !password.equals(get(p, "re_password"))) {
				return reply(-1, "两次输入的密码不一致");
			}
			me.password = password;
			return reply(1, "密码修改成功");
		case "user/send-find-password-code":
			// a bound mobile number or email, not a user name
			return find(account) == null || account.equals(find(account).userName)
					? reply(-1, "该手机号或邮箱未绑定账号") : send("find", account);
		case "user/validate-find-password-code":
			return codeOk("find", account, code, false) ? reply(0, "验证通过") : reply(-1, WRONG_CODE);
		case "user/find-password":
			error = password.isEmpty() || !password.equals(get(p, "confirmPassword")) ? "两次输入的密码不一致"
					: find(account) == null || !codeOk("find", account, code, true) ? WRONG_CODE : null;
			if (error == null) {
				find(account).password = password;
			}
			return error != null ? reply(-1, error) : reply(0, "密码重置成功，请重新登录");
		case "member/send-bind-mobile-code":
			error = !mobile.matches("1\\d{10}") ? "手机号格式不正确"
					: find(mobile) != null && find(mobile) != me ? "该手机号已绑定其他账号" : null;
			return error != null ? reply(-1, error) : send("bind", mobile);
		case "member/send-activate-account-mail":
			error = !email.contains("@") ? "邮箱格式不正确" : find(email) != null && find(email) != me ? "该邮箱已绑定其他账号" : null;
			return error != null ? reply(-1, error) : send("mail", email);
		case "member/bind-mobile":
			if (!codeOk("bind", mobile, code, true)) {
				return reply(-1, WRONG_CODE);
			}
			me.mobile = mobile;
			me.mobileStatus = 1;
			return reply(0, "手机号绑定成功");
		case "member/activate-account":
			if (!codeOk("mail", email, code, true)) {
				return reply(-1, WRONG_CODE);
			}
			me.email = email;
			me.emailStatus = 1;
			return reply(0, "邮箱绑定成功");
		case "member/unbound":
			if ("mobile".equals(account)) {
				// login protection rests on the phone: the app turns its switch off with it (AccountSetActivity)
				me.mobile = "";
				me.mobileStatus = 0;
				me.protect = 0;
				return reply(0, "手机号已解绑");
			}
			me.email = "";
			me.emailStatus = 0;
			return reply(0, "邮箱已解绑");
		case "member/update-protect":
			me.protect = "1".equals(get(p, "isprotect")) ? 1 : 0;
			return reply(0, me.protect == 1 ? "登录保护已开启" : "登录保护已关闭");
		case "user/get-login-info":
			return reply(0, "", json("IsLogin", me == null ? 0 : 1, "MemberID", me == null ? "" : String.valueOf(me.id)));
		case "user/feedback":
			if (get(p, "content").trim().isEmpty()) {
				return reply(-1, "请填写反馈内容");
			}
			Map<String, String> item = new LinkedHashMap<String, String>();
			item.put("content", get(p, "content"));
			item.put("deviceNo", get(p, "deviceNo"));
			item.put("account", account);
			item.put("member", me == null ? "" : me.userName);
			feedback.add(item);
			return reply(0, "感谢您的反馈");
		case "article/article-list":
			return articleList(p);
		case "article/detail":
			return detail(p);
		case "user/private":
			return page("隐私政策", privacy);
		case "system/check":
			return check(p);
		case "user/uninterested":
			if (!uninterested.containsKey(get(p, "deviceNo"))) {
				uninterested.put(get(p, "deviceNo"), new HashSet<Integer>());
			}
			uninterested.get(get(p, "deviceNo")).add(number(get(p, "message_id"), 0));
			return reply(0, "");
		case "user/message-list":
			return messageList(p, me);
		case "sync/submit-update":
			return submit(p, me);
		case "sync/get-update":
			return getUpdate(p, me);
		case "sync/update-confirm":
			return confirm(p, me);
		}
		return null;
	}

	/** check-account (login false) and login: -1 wrong user or password, -101 a code is needed and sent. */
	private JsonObject checkAccount(Map<String, String> p, boolean login, HttpExchange exchange) {
		Member m = find(get(p, "user"));
		if (m == null || !m.password.equals(get(p, "password"))) {
			return reply(-1, "用户名或密码错误");
		}
		String device = get(p, "deviceNo");
		if (m.protect == 1 && !m.devices.contains(device)) {
			String target = contact(m);
			if (!login || get(p, "code").isEmpty()) {
				send("login", target);
				return reply(-101, "账号已开启登录保护，验证码已发送至" + target);
			}
			if (!codeOk("login", target, get(p, "code"), true)) {
				return reply(-1, WRONG_CODE);
			}
		}
		if (!login) {
			return reply(0, "验证通过");
		}
		m.devices.add(device);
		signIn(m, exchange);
		return reply(0, "登录成功", memberData(m, true));
	}

	/** mode mobile: mobile with the code from get-reg-code (the app also sends the code as email); mode email: email. */
	private JsonObject register(Map<String, String> p, HttpExchange exchange) {
		boolean byEmail = "email".equals(get(p, "mode"));
		String name = get(p, "username"), mobile = get(p, "mobile"), email = get(p, "email");
		String error = name.isEmpty() || get(p, "password").isEmpty() ? "请填写用户名和密码"
				: find(name) != null ? "该用户名已被注册"
				: byEmail && !email.contains("@") ? "邮箱格式不正确"
				: byEmail && find(email) != null ? "该邮箱已注册"
				: !byEmail && find(mobile) != null ? "该手机号已注册"
				: !byEmail && !codeOk("reg", mobile, get(p, "code"), true) ? WRONG_CODE : null;
		if (error != null) {
			return reply(-1, error);
		}
		Member m = newMember(name, get(p, "password"));
		m.email = byEmail ? email : "";
		m.mobile = byEmail ? "" : mobile;
		m.mobileStatus = byEmail ? 0 : 1;
		m.devices.add(get(p, "deviceNo"));
		signIn(m, exchange);
		return reply(0, "注册成功", memberData(m, false));
	}

	private JsonObject articleList(Map<String, String> p) {
		int category = number(get(p, "CategoryID"), -1);
		JsonArray found = new JsonArray();
		for (int i = articles.size() - 1; i >= 0; i--) {
			int own = articles.get(i).get("CategoryID").getAsInt();
			if (own == category || Integer.valueOf(category).equals(parents.get(own))) {
				found.add(articles.get(i));
			}
		}
		return reply(0, "", json("total", found.size(), "rows", page(found, p)));
	}

	/** mtype 1: a message, 2 and 3: an article. */
	private String detail(Map<String, String> p) {
		int id = number(get(p, "id"), 0);
		if ("1".equals(get(p, "mtype")) && id >= 1 && id <= messages.size()) {
			JsonObject msg = messages.get(id - 1);
			return page(text(msg, "Title"),
					text(msg, "Content") + "\n\n" + text(msg, "Sender") + "  " + text(msg, "UpdateTime"))
					.replace("</body>", "<p><a href=\"ixrirel://message.notInterest\">不感兴趣</a></p></body>");
		}
		if (!"1".equals(get(p, "mtype")) && texts.containsKey(id)) {
			return page(text(articles.get(id - 1), "Title"), texts.get(id));
		}
		return page("文章不存在", "该内容已删除或不存在。");
	}

	private JsonObject check(Map<String, String> p) {
		boolean older = latestVersion != null && compareVersions(get(p, "version"), latestVersion) < 0;
		return reply(0, older ? "发现新版本" + latestVersion : "已是最新版本", json("updateType", older ? latestUpdateType : 0,
				"downLoadUrl", older ? downloadUrl : "", "changeLog", older ? changeLog : ""));
	}

	/** Messages after message_id meant for everyone or this member/device, in their dates, not marked uninterested. */
	private JsonObject messageList(Map<String, String> p, Member me) {
		int after = number(get(p, "message_id"), 0);
		String device = get(p, "DeviceNo"), now = time(System.currentTimeMillis());
		Set<Integer> skipped = uninterested.get(device);
		JsonArray found = new JsonArray();
		for (JsonObject msg : messages) {
			int id = msg.get("MessageId").getAsInt(), member = msg.get("MemberID").getAsInt();
			if (id > after && (member == 0 || me != null && me.id == member)
					&& (text(msg, "DeviceNo").isEmpty() || text(msg, "DeviceNo").equals(device))
					&& (skipped == null || !skipped.contains(id))
					&& text(msg, "StartDate").compareTo(now) <= 0 && text(msg, "EndDate").compareTo(now) >= 0) {
				found.add(msg);
			}
		}
		return json("flag", 0, "msg", "", "data", json("total", found.size(), "rows", page(found, p)), "extra", json());
	}

	/**
	 * Keeps the rows a device sends and answers the device ids of all of them. A row that differs from the one the
	 * device holds was changed there and becomes the newest version; its balance and use count move by as much as the
	 * device moved them, since the app adds what it gets to its own.
	 */
	private JsonObject submit(Map<String, String> p, Member me) {
		JsonObject sent = parse(get(p, "data"));
		if (sent == null) {
			return reply(-1, "同步数据格式错误");
		}
		String device = get(p, "deviceNo");
		JsonObject data = new JsonObject();
		for (int i = 0; i < LISTS.length; i++) {
			JsonArray ids = new JsonArray();
			JsonArray list = sent.has(LISTS[i]) && sent.get(LISTS[i]).isJsonArray() ? sent.getAsJsonArray(LISTS[i])
					: new JsonArray();
			for (JsonElement element : list) {
				JsonObject json = element.getAsJsonObject();
				ids.add(number(text(json, IDS[i]), 0));
				String key = text(json, i == 0 ? "AccountBookId" : "MicroTime");
				if (key.isEmpty()) {
					continue;
				}
				for (String local : LOCAL_KEYS) {
					json.remove(local);
				}
				Row row = me.rows.get(LISTS[i]).get(key);
				if (row == null) {
					row = new Row();
					me.rows.get(LISTS[i]).put(key, row);
				} else if (same(json, row.had.get(device))) {
					continue;
				}
				JsonObject version = row.json == null ? json : add(add(json, row.json, 1), row.had.get(device), -1);
				if (!same(version, row.json)) {
					row.json = version;
					row.infoId = nextInfoId++;
				}
				row.had.put(device, json);
			}
			data.add(LISTS[i], ids);
		}
		return reply(0, "", data);
	}

	/**
	 * The rows this device doesn't hold as they are (isInit, a new install: every row), each with its InfoID and its
	 * balance and use count as changes to what the device holds; PAGE rows at a time, isContinue while more wait.
	 */
	private JsonObject getUpdate(Map<String, String> p, Member me) {
		String device = get(p, "deviceNo");
		boolean all = number(get(p, "isInit"), 0) != 0;
		int left = PAGE;
		JsonObject data = new JsonObject();
		for (String list : LISTS) {
			JsonArray out = new JsonArray();
			for (Row row : me.rows.get(list).values()) {
				if (all) {
					row.had.remove(device);
				}
				if (!same(row.json, row.had.get(device)) && !row.offered.contains(device) && left-- > 0) {
					JsonObject json = add(row.json, row.had.get(device), -1);
					json.addProperty("InfoID", row.infoId);
					out.add(json);
					row.offered.add(device);
				}
			}
			data.add(list, out);
		}
		for (Map<String, Row> rows : left < 0 ? new ArrayList<Map<String, Row>>() : me.rows.values()) {
			for (Row row : rows.values()) {
				row.offered.remove(device); // the round is over
			}
		}
		return json("flag", 0, "msg", "", "data", data, "extra", json("isContinue", left < 0 ? 1 : 0));
	}

	/** confirmData: per list the InfoIDs the device took; it holds those versions now. */
	private JsonObject confirm(Map<String, String> p, Member me) {
		JsonObject taken = parse(get(p, "confirmData"));
		if (taken == null) {
			return reply(-1, "同步数据格式错误");
		}
		for (String list : LISTS) {
			if (!taken.has(list) || !taken.get(list).isJsonArray()) {
				continue;
			}
			for (JsonElement id : taken.getAsJsonArray(list)) {
				for (Row row : me.rows.get(list).values()) {
					if (row.infoId == id.getAsInt()) {
						row.had.put(get(p, "deviceNo"), row.json);
					}
				}
			}
		}
		return reply(0, "");
	}

	/** A row with its balance and use count plus (sign 1) or minus (sign -1) those of by; no by, no change. */
	private static JsonObject add(JsonObject row, JsonObject by, int sign) {
		JsonObject result = row.deepCopy();
		for (String sum : SUMS) {
			if (by != null && row.has(sum) && row.get(sum).isJsonPrimitive()) {
				double value = amount(row, sum) + sign * amount(by, sum);
				result.add(sum, row.getAsJsonPrimitive(sum).isString() ? new JsonPrimitive(String.valueOf(value))
						: new JsonPrimitive(Math.round(value)));
			}
		}
		return result;
	}

	/** Whether row is the version b, their balances and use counts compared as numbers. */
	private static boolean same(JsonObject row, JsonObject b) {
		if (b == null) {
			return false;
		}
		JsonObject x = row.deepCopy(), y = b.deepCopy();
		for (String sum : SUMS) {
			if (Math.abs(amount(row, sum) - amount(b, sum)) > 0.001) {
				return false;
			}
			x.remove(sum);
			y.remove(sum);
		}
		return x.equals(y);
	}

	private static double amount(JsonObject json, String key) {
		try {
			return Double.parseDouble(text(json, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private Member newMember(String userName, String password) {
		Member m = new Member();
		m.id = nextMemberId++;
		m.userName = userName;
		m.password = password;
		members.add(m);
		return m;
	}

	/** The member with this user name, mobile or email. */
	private Member find(String account) {
		if (account == null || account.isEmpty()) {
			return null;
		}
		for (Member m : members) {
			if (account.equals(m.userName) || account.equals(m.mobile) || account.equals(m.email)) {
				return m;
			}
		}
		return null;
	}

	/** Where a login code goes: the verified mobile, else the email, else the user name. */
	private static String contact(Member m) {
		return m.mobileStatus == 1 && !m.mobile.isEmpty() ? m.mobile : !m.email.isEmpty() ? m.email : m.userName;
	}

	/** Whether code is the one sent to target for purpose; a used code is gone. */
	private boolean codeOk(String purpose, String target, String code, boolean use) {
		boolean ok = !code.isEmpty() && code.equals(codes.get(purpose + " " + target));
		if (ok && use) {
			codes.remove(purpose + " " + target);
		}
		return ok;
	}

	private JsonObject send(String purpose, String target) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(purpose + " " + target, code);
		lastCodes.put(target, code);
		System.out.println("[ApiServer] code " + code + " (" + purpose + ") sent to " + target);
		return reply(0, "验证码已发送至" + target);
	}

	private void signIn(Member m, HttpExchange exchange) {
		String session = UUID.randomUUID().toString().replace("-", "");
		sessions.put(session, m);
		exchange.getResponseHeaders().add("Set-Cookie", "SID=" + session + "; Path=/");
	}

	private static JsonObject memberData(Member m, boolean idAsText) {
		return json("MemberID", idAsText ? String.valueOf(m.id) : m.id, "UserName", m.userName, "MobileNumber", m.mobile,
				"MobileVerifyStatus", m.mobileStatus, "Email", m.email, "EmailVerifyStatus", m.emailStatus,
				"IsProtect", m.protect);
	}

	private static JsonObject reply(int flag, String msg) {
		return json("flag", flag, "msg", msg);
	}

	private static JsonObject reply(int flag, String msg, JsonObject data) {
		return json("flag", flag, "msg", msg, "data", data);
	}

	/** An object of the key, value pairs. */
	private static JsonObject json(Object... pairs) {
		JsonObject json = new JsonObject();
		for (int i = 0; i < pairs.length; i += 2) {
			Object v = pairs[i + 1];
			json.add((String) pairs[i], v instanceof JsonElement ? (JsonElement) v
					: v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(String.valueOf(v)));
		}
		return json;
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
				+ "</title></head><body><h3>" + escape(title) + "</h3><p>" + escape(body).replace("\n", "<br>")
				+ "</p></body></html>";
	}

	private static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** Page page (from 1) of pagesize items. */
	private static JsonArray page(JsonArray items, Map<String, String> p) {
		long size = number(get(p, "pagesize"), Integer.MAX_VALUE);
		long from = (Math.max(number(get(p, "page"), 1), 1) - 1) * size;
		JsonArray page = new JsonArray();
		for (long i = from; i < Math.min(items.size(), from + size); i++) {
			page.add(items.get((int) i));
		}
		return page;
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = number(i < x.length ? x[i].replaceAll("\\D", "") : "0", 0)
					- number(i < y.length ? y[i].replaceAll("\\D", "") : "0", 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	private static String get(Map<String, String> p, String key) {
		String value = p.get(key);
		return value == null ? "" : value;
	}

	private static JsonObject parse(String text) {
		try {
			return JsonParser.parseString(text).getAsJsonObject();
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String text(JsonObject json, String key) {
		return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
	}

	private static int number(String text, int fallback) {
		try {
			return (int) Double.parseDouble(text.trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	private static String cookie(HttpExchange exchange) {
		String header = exchange.getRequestHeaders().getFirst("Cookie");
		if (header != null) {
			for (String part : header.split(";")) {
				part = part.trim().replace("\"", "");
				if (part.startsWith("SID=")) {
					return part.substring(4);
				}
			}
		}
		return "";
	}

	/** The query's and the form body's parameters, UTF-8. */
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : ((query == null ? "" : query) + "&" + (body.hasNext() ? body.next() : "")).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return p;
	}
}
