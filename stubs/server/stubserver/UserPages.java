// Stand-in replacement of the app's HTTP API server, for tests and local runs (not app code):
// user and account pages, answered from the Store.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Store.Child;
import stubserver.Store.Comment;
import stubserver.Store.Record;
import stubserver.Store.User;

class UserPages extends Base {
	UserPages(StubServer s) {
		super(s);
	}

	@Override
	void register() {
		server.page("Reg.aspx", this::reg);
		server.page("Login.aspx", this::login);
		server.page("ThdLogin.aspx", this::thdLogin);
		server.page("forgetpwd.aspx", r -> code(userByMail(r.s("Email")) != null ? 1 : 0));
		server.page("updatepassword.aspx", this::updatePassword);
		server.page("CheckUpdate.aspx", this::checkUpdate);
		server.page("UserInfo.aspx", this::userInfo);
		server.page("GetUserRecord.aspx", this::userRecord);
		server.page("UserList123.aspx", this::userList);
		server.page("GetMyRecordList.aspx", this::myRecordList);
		server.page("GetMyLikeRecordList.aspx", this::myLikeRecordList);
		server.page("GetMyLikeRecordListForVipID.aspx", this::myLikeRecordListForVip);
		server.page("MyRecordComment.aspx", this::myRecordComment);
		server.page("GetVIPInfo.aspx", this::vipInfo);
		server.page("UpdateVIPInfo.aspx", r -> updateInfo(r, false));
		server.page("UpdateThdVIPInfo.aspx", r -> updateInfo(r, true));
		server.page("ThdUserSetEmail717.aspx", this::thdSetEmail);
		server.page("SetVIPPicture.aspx", this::setPicture);
		server.page("GetRecommendList.aspx", this::recommendList);
		server.page("ExecTask.aspx", this::execTask);
		server.page("Report.aspx", this::report);
		server.htmlPage("GetAdvice.aspx", this::advice);
	}

	User userByLogin(String loginName) {
		for (User u : store.users)
			if (u.thdType == 0 && u.loginName.equalsIgnoreCase(loginName))
				return u;
		return null;
	}

	User userByMail(String mail) {
		for (User u : store.users)
			if (!mail.isEmpty() && (u.loginName.equalsIgnoreCase(mail) || u.email.equalsIgnoreCase(mail)))
				return u;
		return null;
	}

	User userByNick(String nick) {
		for (User u : store.users)
			if (u.nickname.equals(nick))
				return u;
		return null;
	}

	User newUser(String nickname) {
		User u = new User();
		u.id = store.nextUser++;
		u.nickname = nickname;
		u.babyCode = u.ownBabyCode = store.newBabyCode();
		store.users.add(u);
		return u;
	}

	Json.Obj reg(Req r) {
		if (userByLogin(r.s("LoginName")) != null)
			return code(4);
		if (userByNick(r.s("NickName")) != null)
			return code(5);
		User u = newUser(r.s("NickName"));
		u.loginName = r.s("LoginName");
		u.email = u.loginName;
		u.pwd = r.s("Password");
		u.phone = r.s("Phone");
		u.city = r.s("city");
		return ok();
	}

	/** Unseen notifications of the user. */
	int msgNum(User u) {
		int n = 0;
		for (Store.Notice no : store.notices)
			if (no.to == u.id && !no.read)
				n++;
		return n;
	}

	/** The Login/ThdLogin reply (GetLogin); sets the cookie. */
	Json.Obj loggedIn(Req r, User u) {
		r.setCookie = u.id;
		boolean hasChild = false;
		for (Child c : store.children)
			hasChild |= c.babyCode.equals(u.babyCode);
		Json.Obj o = Json.obj("resultcode", 1, "defaultbabycode", u.babyCode, "nickname", u.nickname, "vippic", pic(u),
				"isprivate", u.isPrivate, "sex", u.sex, "bgimgurl", url(u.bg), "msgnum", msgNum(u), "gradepic", "",
				"city", u.city, "haschild", hasChild ? 1 : 0, "isfirstlogin", u.firstLogin ? 1 : 0);
		// A third-party user stays "first login" until ThdUserSetEmail717 gives an e-mail.
		if (u.thdType == 0)
			u.firstLogin = false;
		return o;
	}

	Json.Obj login(Req r) {
		User u = userByLogin(r.s("LoginName"));
		if (u == null || !u.pwd.equalsIgnoreCase(r.s("password")))
			return code(4);
		return loggedIn(r, u);
	}

	Json.Obj thdLogin(Req r) {
		int type = r.i("type", 0);
		String id = r.s("identifycode");
		if (type == 0 || id.isEmpty())
			return code(4);
		for (User u : store.users)
			if (u.thdType == type && u.thdId.equals(id))
				return loggedIn(r, u);
		User u = newUser(r.s("nickname"));
		u.thdType = type;
		u.thdId = id;
		return loggedIn(r, u);
	}

	Json.Obj updatePassword(Req r) {
		User u = me(r);
		if (u == null)
			return code(0);
		if (!u.pwd.equalsIgnoreCase(r.s("OldPassword")))
			return code(4);
		u.pwd = r.s("NewPassword");
		return ok();
	}

	Json.Obj checkUpdate(Req r) {
		if (store.newVersion == null)
			return code(0);
		return Json.obj("resultcode", 1, "newversion", store.newVersion, "isinstall", store.newVersionInstall,
				"downloadaddr", store.newVersionAddr, "description", store.newVersionDesc);
	}

	Json.Obj userInfo(Req r) {
		User u = store.user(r.i("vip", 0));
		if (u == null)
			u = userByNick(r.s("username"));
		if (u == null)
			return code(0);
		final int id = u.id;
		List<Object> babies = Json.arr();
		for (Child c : store.children)
			if (c.babyCode.equals(u.babyCode))
				babies.add(child(c));
		return Json.obj("resultcode", 1, "nickname", u.nickname, "vippic", pic(u),
				"fannum", filter(store.follows, f -> f.to == id).size(),
				"attentionnum", filter(store.follows, f -> f.from == id).size(),
				"sharenum", filter(store.records, x -> x.creator == id).size(),
				"ismyattention", attention(r.vip, id), "vipid", id, "isprivate", u.isPrivate, "babyinfo", babies);
	}

	Json.Obj userRecord(Req r) {
		int vip = r.i("vip", 0);
		List<Record> all = newest(filter(store.records, x -> x.creator == vip && visible(x, r.vip)));
		List<Object> a = Json.arr();
		for (Record x : page(all, r))
			a.add(recMin(x));
		return Json.obj("resultcode", 1, "totalcount", all.size(), "babyrecordlist", a);
	}

	/** A user row for UserList123 / SearchVIP (keys of both parseUserList and getfriends). */
	Json.Obj userRow(User u, int viewer) {
		return Json.obj("vipid", u.id, "nickname", u.nickname, "vippic", pic(u), "ismyattention", attention(viewer, u.id),
				"isprivate", u.isPrivate, "email", u.email);
	}

	Json.Obj userList(Req r) {
		int vip = r.i("vip", 0);
		boolean fans = r.i("type", 0) == 0;
		List<User> all = new ArrayList<>();
		for (Store.Follow f : newest(store.follows))
			if (fans ? f.to == vip : f.from == vip) {
				User u = store.user(fans ? f.from : f.to);
				if (u != null)
					all.add(u);
			}
		List<Object> a = Json.arr();
		for (User u : page(all, r))
			a.add(userRow(u, r.vip));
		return Json.obj("resultcode", 1, "viplist", a, "totalnum", all.size());
	}

	Json.Obj myRecordList(Req r) {
		List<Record> all = newest(filter(store.records, x -> x.creator == r.vip));
		List<Object> a = Json.arr();
		for (Record x : page(all, r))
			a.add(recFull(x, r.vip));
		return list("babyrecordlist", a, "totalcount", all.size(), 0);
	}

	/** Records the caller liked, newest like first. */
	List<Record> likedRecords(int vip) {
		List<Record> out = new ArrayList<>();
		for (Comment c : newest(store.comments))
			if (!c.onLand && c.attachType == 5 && c.vip == vip) {
				Record x = store.record(c.target);
				if (x != null && visible(x, vip))
					out.add(x);
			}
		return out;
	}

	Json.Obj myLikeRecordList(Req r) {
		Map<Integer, List<Record>> byCreator = new LinkedHashMap<>();
		for (Record x : likedRecords(r.vip))
			byCreator.computeIfAbsent(x.creator, k -> new ArrayList<>()).add(x);
		List<Integer> creators = new ArrayList<>(byCreator.keySet());
		List<Object> a = Json.arr();
		for (int id : page(creators, r)) {
			User u = store.user(id);
			List<Object> recs = Json.arr();
			for (Record x : byCreator.get(id))
				recs.add(recMin(x));
			a.add(Json.obj("vipid", id, "nickname", nick(u), "vippic", pic(u), "recordcount", byCreator.get(id).size(),
					"babyrecordlist", recs));
		}
		return list("viplist", a, "totalcount", creators.size(), 0);
	}

	Json.Obj myLikeRecordListForVip(Req r) {
		int vip = r.i("vip", 0);
		List<Record> all = filter(likedRecords(r.vip), x -> x.creator == vip);
		List<Object> a = Json.arr();
		for (Record x : page(all, r))
			a.add(recMin(x));
		return Json.obj("resultcode", 1, "totalcount", all.size(), "babyrecordlist", a);
	}

	/** The comments the caller wrote on records ("我评论过的照片"), newest first. */
	Json.Obj myRecordComment(Req r) {
		List<Comment> all = new ArrayList<>();
		for (Comment c : newest(store.comments)) {
			Record x = c.onLand || c.attachType == 5 ? null : store.record(c.target);
			if (x != null && c.vip == r.vip && visible(x, r.vip))
				all.add(c);
		}
		List<Object> a = Json.arr();
		for (Comment c : page(all, r)) {
			Record x = store.record(c.target);
			a.add(comment(c).put("recordid", x.id).put("recordtype", x.type).put("recordurl", url(x.file)));
		}
		return list("commentlist", a, "totalcount", all.size(), 0);
	}

	Json.Obj vipInfo(Req r) {
		User u = me(r);
		if (u == null)
			return code(0);
		return Json.obj("resultcode", 1, "vippic", pic(u), "loginname", u.loginName, "nickname", u.nickname,
				"realname", u.realname, "phone", u.phone, "sex", u.sex, "city", u.city);
	}

	Json.Obj updateInfo(Req r, boolean thd) {
		User u = me(r);
		if (u == null)
			return code(0);
		// 6: the privacy does not change while the user's own album-link request waits for an answer.
		if (r.has("isprivate"))
			for (Store.Message m : store.messages)
				if (m.type == 1 && m.status == 0 && m.from == u.id)
					return code(6);
		if (r.has("realname"))
			u.realname = r.s("realname");
		if (r.has("phone"))
			u.phone = r.s("phone");
		if (r.has("sex"))
			u.sex = r.i("sex", u.sex);
		if (r.has("city"))
			u.city = r.s("city");
		if (r.has("isprivate"))
			u.isPrivate = r.i("isprivate", u.isPrivate);
		if (thd && r.has("email"))
			u.email = r.s("email");
		return ok();
	}

	Json.Obj thdSetEmail(Req r) {
		User u = me(r);
		if (u == null)
			return code(0);
		u.email = r.s("email");
		u.city = r.s("city");
		u.phone = r.s("phone");
		u.firstLogin = false;
		return ok();
	}

	Json.Obj setPicture(Req r) {
		User u = me(r);
		Req.Upload f = r.file("Picture");
		if (u == null || f == null)
			return code(0);
		// The same URL for every update: the app evicts its cache of that URL.
		u.pic = "vip" + u.id + ".jpg";
		store.files.put(u.pic, f.data);
		return ok();
	}

	/** Users the caller may follow (not the caller, not followed yet): type 1 most followed, 2 newest. */
	Json.Obj recommendList(Req r) {
		List<User> all = filter(store.users, u -> u.id != r.vip && !store.follows(r.vip, u.id));
		if (r.i("type", 1) == 1) {
			all.sort((a, b) -> filter(store.follows, f -> f.to == b.id).size() - filter(store.follows, f -> f.to == a.id).size());
		} else {
			all = newest(all);
		}
		List<Object> a = Json.arr();
		for (User u : all)
			a.add(Json.obj("vipid", u.id, "nickname", u.nickname, "vippic", pic(u),
					"picnum", filter(store.records, x -> x.creator == u.id).size()));
		return Json.obj("resultcode", 1, "attentionlist", a);
	}

	Json.Obj execTask(Req r) {
		User u = me(r);
		if (u == null)
			return code(0);
		u.tasksDone.add(r.i("taskid", 0));
		return ok();
	}

	Json.Obj report(Req r) {
		Store.Report x = new Store.Report();
		x.vip = r.vip;
		x.record = r.l("recordid", 0);
		x.type = r.i("type", 0);
		x.reason = r.s("reason");
		store.reports.add(x);
		return ok();
	}

	static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The feedback page: a form to leave feedback (posted back here) and the feedback so far, newest first. */
	String advice(Req r) {
		if (!r.s("content").trim().isEmpty()) {
			Store.Advice a = new Store.Advice();
			a.time = System.currentTimeMillis();
			a.content = r.s("content").trim();
			store.advice.add(a);
		}
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>意见反馈</title></head><body>"
				+ "<h3>意见反馈</h3><form method=\"post\" action=\"GetAdvice.aspx\">"
				+ "<textarea name=\"content\" rows=\"4\" cols=\"30\"></textarea><br>"
				+ "<input type=\"submit\" value=\"提交\"></form><h4>反馈记录</h4>");
		if (store.advice.isEmpty())
			sb.append("<p>还没有反馈</p>");
		else {
			sb.append("<ul>");
			for (Store.Advice a : newest(store.advice))
				sb.append("<li>").append(time(a.time)).append(" ").append(html(a.content)).append("</li>");
			sb.append("</ul>");
		}
		return sb.append("</body></html>").toString();
	}
}
