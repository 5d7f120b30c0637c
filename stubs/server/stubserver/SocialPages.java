// Stand-in replacement of the app's HTTP API server, for tests and local runs (not app code):
// follow, request message, notification and platform pages, answered from the Store.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubserver.Store.Follow;
import stubserver.Store.Message;
import stubserver.Store.Notice;
import stubserver.Store.Record;
import stubserver.Store.User;

class SocialPages extends Base {
	private final BabyPages albums;

	SocialPages(StubServer s) {
		super(s);
		albums = new BabyPages(s);
	}

	@Override
	void register() {
		server.page("AddAttention.aspx", this::addAttention);
		server.page("DeleteAttention.aspx", this::deleteAttention);
		server.page("SendMessage.aspx", this::sendMessage);
		server.page("SearchVIP.aspx", this::searchVip);
		server.page("FindMessage.aspx", this::findMessage);
		server.page("ConfirmMessage.aspx", this::confirmMessage);
		server.page("MyMessage130.aspx", this::myMessage);
		server.page("OtherMessage.aspx", this::otherMessage);
		server.page("FindNewMessage.aspx", this::findNewMessage);
		server.page("GetPlatform.aspx", this::getPlatform);
		server.page("SetPlatform.aspx", this::setPlatform);
	}

	void follow(int from, int to) {
		if (!store.follows(from, to)) {
			Follow f = new Follow();
			f.from = from;
			f.to = to;
			f.time = System.currentTimeMillis();
			store.follows.add(f);
			addNotice(to, from, 1, 0);
		}
	}

	Json.Obj addAttention(Req r) {
		User to = store.user(r.i("tovipid", 0));
		if (me(r) == null || to == null)
			return code(0);
		if (to.id == r.vip)
			return code(7);
		// A private user is followed only through a request (SendMessage type 0).
		if (to.isPrivate == 1 && !store.follows(r.vip, to.id))
			return code(4);
		follow(r.vip, to.id);
		return ok();
	}

	Json.Obj deleteAttention(Req r) {
		int to = r.i("tovipid", 0);
		if (store.follows.removeIf(f -> f.from == r.vip && f.to == to))
			addNotice(to, r.vip, 9, 0);
		return ok();
	}

	Message pending(int from, int to, int type) {
		for (Message m : store.messages)
			if (m.status == 0 && m.type == type && m.from == from && m.to == to)
				return m;
		return null;
	}

	/** type 0: ask a private user to be followed; type 1: ask to merge albums. */
	Json.Obj sendMessage(Req r) {
		User me = me(r);
		User to = store.user(r.i("tovipid", 0));
		int type = r.i("type", 0);
		if (me == null || to == null)
			return code(0);
		if (to.id == me.id)
			return code(7);
		if (pending(me.id, to.id, type) != null)
			return code(6);
		if (type == 0 && store.follows(me.id, to.id))
			return code(5);
		if (type == 1) {
			if (me.babyCode.equals(to.babyCode))
				return code(5);
			if (!albums.members(to.babyCode, to.id).isEmpty())
				return code(8);
		}
		Message m = new Message();
		m.id = store.nextMessage++;
		m.from = me.id;
		m.to = to.id;
		m.type = type;
		m.time = System.currentTimeMillis();
		store.messages.add(m);
		return ok();
	}

	Json.Obj searchVip(Req r) {
		String key = r.s("Keyword").toLowerCase(Locale.ROOT);
		List<User> found = filter(store.users, u -> u.id != r.vip && !key.isEmpty()
				&& (u.nickname.toLowerCase(Locale.ROOT).contains(key) || u.loginName.toLowerCase(Locale.ROOT).contains(key)));
		List<Object> a = Json.arr();
		for (User u : found)
			a.add(Json.obj("vippic", pic(u), "vipid", u.id, "nickname", u.nickname, "isprivate", u.isPrivate,
					"ismyattention", attention(r.vip, u.id), "email", u.email));
		return list("viplist", a, null, a.size(), 0);
	}

	Json.Obj findMessage(Req r) {
		List<Object> a = Json.arr();
		for (Message m : store.messages)
			if (m.status == 0 && m.to == r.vip) {
				User from = store.user(m.from);
				a.add(Json.obj("messagetype", m.type, "messageid", m.id, "vipid", m.from, "vippic", pic(from),
						"nickname", nick(from)));
			}
		return list("attentions", a, null, a.size(), 0);
	}

	/** status 1 accept, 2 refuse (by the receiver), 3 withdraw (by the sender). */
	Json.Obj confirmMessage(Req r) {
		int id = r.i("messageid", 0);
		int status = r.i("status", 0);
		Message m = null;
		for (Message x : store.messages)
			if (x.id == id)
				m = x;
		if (m == null || (status == 3 ? m.from : m.to) != r.vip || status < 1 || status > 3)
			return code(0).put("messageid", id).put("babycode", "");
		if (m.status != 0)
			return code(6).put("messageid", id).put("babycode", "");
		Json.Obj o = ok().put("messageid", id).put("babycode", "");
		User from = store.user(m.from);
		User to = store.user(m.to);
		if (status == 1 && m.type == 0) {
			follow(m.from, m.to);
			addNotice(m.from, m.to, 5, 0);
		} else if (status == 1 && m.type == 1) {
			if (from == null || to == null || from.babyCode.equals(to.babyCode))
				return code(5).put("messageid", id).put("babycode", "");
			// The receiver joins the sender's album with what the receiver made.
			albums.moveOwn(to, to.babyCode, from.babyCode);
			to.babyCode = from.babyCode;
			o.put("babycode", to.babyCode);
			addNotice(m.from, m.to, 7, 0);
		} else if (status == 2) {
			addNotice(m.from, m.to, m.type == 0 ? 6 : 8, 0);
		}
		m.status = status;
		return o;
	}

	Json.Obj notice(Notice n) {
		User from = store.user(n.from);
		Record x = store.record(n.record);
		return Json.obj("vipid", String.valueOf(n.from), "vippic", pic(from), "nickname", nick(from),
				"nftype", String.valueOf(n.type), "recordid", x == null ? "0" : String.valueOf(x.id),
				"commentcontent", n.content, "attachurl", url(n.attach), "attachtype", String.valueOf(n.attachType),
				"recordurl", x == null ? "" : url(x.file), "recordtype", x == null ? "1" : String.valueOf(x.type),
				"nftime", time(n.time));
	}

	/**
	 * The caller's notifications, newest first (listing them marks them read), and messagenum: the
	 * requests waiting for the caller's answer (FindMessage lists them).
	 */
	Json.Obj myMessage(Req r) {
		List<Notice> all = newest(filter(store.notices, n -> n.to == r.vip));
		int pending = filter(store.messages, m -> m.status == 0 && m.to == r.vip).size();
		List<Object> a = Json.arr();
		for (Notice n : all) {
			a.add(notice(n));
			n.read = true;
		}
		return code(all.isEmpty() && pending == 0 ? 0 : 1).put("messagenum", pending).put("message", a);
	}

	/** A row of OtherMessage: what one followed user did (nftype 1 followed, 3 posted, 4 liked). */
	Json.Obj activity(User u, int type, long time) {
		return Json.obj("vipid", String.valueOf(u.id), "vippic", pic(u), "nickname", u.nickname, "nftype",
				String.valueOf(type), "nftime", time(time));
	}

	List<Object> records(List<Record> recs) {
		List<Object> a = Json.arr();
		for (Record x : recs)
			a.add(Json.obj("recordid", String.valueOf(x.id), "recordurl", url(x.file), "recordtype", String.valueOf(x.type)));
		return a;
	}

	/** What the users the caller follows did: whom they followed, what they posted and liked. */
	Json.Obj otherMessage(Req r) {
		List<Object[]> rows = new ArrayList<>(); // {time, row}
		for (Follow f : store.follows) {
			User u = store.user(f.to);
			if (f.from != r.vip || u == null)
				continue;
			List<Follow> followed = newest(filter(store.follows, x -> x.from == u.id));
			if (!followed.isEmpty()) {
				List<Object> a = Json.arr();
				for (Follow x : followed)
					a.add(Json.obj("vipid", String.valueOf(x.to), "nickname", nick(store.user(x.to))));
				rows.add(new Object[] { followed.get(0).time, activity(u, 1, followed.get(0).time).put("attionlist", a) });
			}
			List<Record> posted = newest(filter(store.records, x -> x.creator == u.id && visible(x, r.vip)));
			if (!posted.isEmpty())
				rows.add(new Object[] { posted.get(0).time, activity(u, 3, posted.get(0).time).put("recordlist", records(posted)) });
			List<Store.Comment> likes = newest(filter(store.comments, c -> !c.onLand && c.attachType == 5 && c.vip == u.id));
			List<Record> liked = new ArrayList<>();
			for (Store.Comment c : likes) {
				Record x = store.record(c.target);
				if (x != null && visible(x, r.vip))
					liked.add(x);
			}
			if (!liked.isEmpty())
				rows.add(new Object[] { likes.get(0).time, activity(u, 4, likes.get(0).time).put("recordlist", records(liked)) });
		}
		rows.sort((a, b) -> Long.compare((Long) b[0], (Long) a[0]));
		List<Object> a = Json.arr();
		for (Object[] row : rows)
			a.add(row[1]);
		return code(a.isEmpty() ? 0 : 1).put("message", a);
	}

	static final String[] TEXT = { "", "关注了你", "评论了你的记录", "赞了你的记录", "你的记录被推荐到首页", "同意了你的关注请求",
			"拒绝了你的关注请求", "同意了你的相册关联", "拒绝了你的相册关联", "取消了对你的关注", "解除了相册关联", "回复了你的评论", "在评论中提到了你" };

	/** Texts of notifications not reported before (the app shows them as system notifications). */
	Json.Obj findNewMessage(Req r) {
		List<Object> a = Json.arr();
		for (Notice n : store.notices)
			if (n.to == r.vip && !n.seen) {
				n.seen = true;
				String text = n.type > 0 && n.type < TEXT.length ? TEXT[n.type] : "";
				a.add(Json.obj("content", nick(store.user(n.from)) + text));
			}
		return list("content", a, null, a.size(), 0);
	}

	Json.Obj getPlatform(Req r) {
		User u = me(r);
		if (u == null)
			return code(0);
		List<Object> a = Json.arr();
		for (int id = 1; id <= 2; id++)
			a.add(Json.obj("platformid", id, "state", u.platformState.getOrDefault(id, 0)));
		return ok().put("platformlist", a);
	}

	Json.Obj setPlatform(Req r) {
		User u = me(r);
		int id = r.i("platformid", 0);
		if (u == null || id == 0)
			return code(0);
		u.platformState.put(id, r.i("state", 0));
		if (r.has("identifycode"))
			u.platformToken.put(id, r.s("identifycode"));
		return ok();
	}
}
