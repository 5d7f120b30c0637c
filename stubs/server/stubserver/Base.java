// Stand-in replacement of the app's HTTP API server, for tests and local runs (not app code):
// helpers shared by the page groups (reply codes, paging, the JSON shapes of records/comments).
package stubserver;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.Store.Child;
import stubserver.Store.Comment;
import stubserver.Store.Record;
import stubserver.Store.User;

abstract class Base {
	final StubServer server;
	final Store store;

	Base(StubServer server) {
		this.server = server;
		this.store = server.store;
	}

	abstract void register();

	static Json.Obj code(int resultcode) {
		return Json.obj("resultcode", resultcode);
	}

	static Json.Obj ok() {
		return code(1);
	}

	/** The caller (from the cookie), or null. */
	User me(Req r) {
		return store.user(r.vip);
	}

	String url(String file) {
		return server.url(file);
	}

	static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}

	/** Page pageindex (from 1) of pagesize items; all items when no pagesize is sent. */
	static <T> List<T> page(List<T> all, Req r) {
		int size = r.i("pagesize", 0);
		if (size <= 0)
			return all;
		int from = Math.max(r.i("pageindex", 1) - 1, 0) * size;
		if (from >= all.size())
			return new ArrayList<>();
		return new ArrayList<>(all.subList(from, Math.min(from + size, all.size())));
	}

	static <T> List<T> filter(List<T> all, Predicate<T> keep) {
		List<T> out = new ArrayList<>();
		for (T t : all)
			if (keep.test(t))
				out.add(t);
		return out;
	}

	/** Newest first (lists are kept in creation order). */
	static <T> List<T> newest(List<T> list) {
		List<T> out = new ArrayList<>(list);
		Collections.reverse(out);
		return out;
	}

	String pic(User u) {
		return u == null ? "" : url(u.pic);
	}

	String nick(User u) {
		return u == null ? "" : u.nickname;
	}

	/** 0 not following, 1 following, 2 follow request sent and pending. */
	int attention(int viewer, int target) {
		if (store.follows(viewer, target))
			return 1;
		for (Store.Message m : store.messages)
			if (m.type == 0 && m.status == 0 && m.from == viewer && m.to == target)
				return 2;
		return 0;
	}

	List<Comment> commentsOf(boolean onLand, long target, boolean likes) {
		return filter(store.comments, c -> c.onLand == onLand && c.target == target && (c.attachType == 5) == likes);
	}

	boolean liked(boolean onLand, long target, int vip) {
		for (Comment c : commentsOf(onLand, target, true))
			if (c.vip == vip)
				return true;
		return false;
	}

	/** COMMENT = {commentid, attachtype, attachurl, browsetime, content, nickname, vipid, vippic} */
	Json.Obj comment(Comment c) {
		User u = store.user(c.vip);
		return Json.obj("commentid", c.id, "attachtype", c.attachType, "attachurl", url(c.attach),
				"browsetime", time(c.time), "content", c.content, "nickname", nick(u), "vipid", c.vip, "vippic", pic(u));
	}

	/** COMMEND = {nickname, vipid, vippic} */
	Json.Obj commend(Comment like) {
		User u = store.user(like.vip);
		return Json.obj("nickname", nick(u), "vipid", like.vip, "vippic", pic(u));
	}

	List<Object> commentList(boolean onLand, long target) {
		List<Object> a = Json.arr();
		for (Comment c : commentsOf(onLand, target, false))
			a.add(comment(c));
		return a;
	}

	List<Object> commendList(boolean onLand, long target) {
		List<Object> a = Json.arr();
		for (Comment c : newest(commentsOf(onLand, target, true)))
			a.add(commend(c));
		return a;
	}

	/** REC_MIN = {recordid, recordtype, recordurl, hassound} (+ showstate, title). */
	Json.Obj recMin(Record rec) {
		return Json.obj("recordid", rec.id, "recordtype", rec.type, "recordurl", url(rec.file), "hassound", rec.hasSound,
				"showstate", rec.showstate, "title", rec.title);
	}

	/** REC_FULL, with mycommendstatus for the viewer; commentlist holds the newest 6 comments (oldest of them first). */
	Json.Obj recFull(Record rec, int viewer) {
		User u = store.user(rec.creator);
		List<Object> comments = commentList(false, rec.id);
		return recMin(rec).put("soundurl", url(rec.sound)).put("createrid", rec.creator).put("createrpic", pic(u))
				.put("nickname", nick(u)).put("createdate", time(rec.time))
				.put("commend", commentsOf(false, rec.id, true).size())
				.put("mycommendstatus", liked(false, rec.id, viewer) ? 1 : 0)
				.put("commentnum", commentsOf(false, rec.id, false).size())
				.put("commentlist", comments.subList(Math.max(0, comments.size() - 6), comments.size())).put("commendlist", commendList(false, rec.id));
	}

	/** A reply with a list: resultcode 1 (or emptyCode when there is nothing), total and items. */
	static Json.Obj list(String key, List<Object> items, String totalKey, int total, int emptyCode) {
		Json.Obj o = code(total == 0 ? emptyCode : 1);
		if (totalKey != null)
			o.put(totalKey, total);
		return o.put(key, items);
	}

	/** The caller's album: when the app sent an outdated baby code, answers with the current one. */
	String babyCode(Req r, String field, Json.Obj reply) {
		String sent = r.s(field);
		User u = me(r);
		if (u != null && !u.babyCode.equals(sent)) {
			reply.put("change", 1).put("newbabycode", u.babyCode);
			return u.babyCode;
		}
		return sent;
	}

	/** Whether the viewer may see the record: public, or in the viewer's album, or own. */
	boolean visible(Record rec, int viewer) {
		if (rec.showstate != 1 || rec.creator == viewer)
			return true;
		User v = store.user(viewer);
		return v != null && v.babyCode.equals(rec.babyCode);
	}

	private static final Pattern TAG = Pattern.compile("#([^#]+)#");

	/** How many records the viewer may see use each "#tag#" holding key, the newest records' tags first. */
	Map<String, Integer> tagCounts(int viewer, String key) {
		Map<String, Integer> count = new LinkedHashMap<>();
		for (Record x : newest(store.records))
			if (visible(x, viewer)) {
				Matcher m = TAG.matcher(x.title);
				while (m.find())
					if (m.group(1).contains(key))
						count.merge(m.group(1), 1, Integer::sum);
			}
		return count;
	}

	/** Age from a yyyy-MM-dd birthday until today; null if it does not parse. */
	static Period age(String birthday) {
		try {
			return Period.between(LocalDate.parse(birthday.trim()), LocalDate.now());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Age text "1岁2个月3天" from a yyyy-MM-dd birthday; "" if it does not parse. */
	static String lifeLength(String birthday) {
		Period p = age(birthday);
		if (p == null || p.isNegative())
			return "";
		return (p.getYears() > 0 ? p.getYears() + "岁" : "") + (p.getMonths() > 0 ? p.getMonths() + "个月" : "") + p.getDays() + "天";
	}

	/** A child as GetChildList / UserInfo babyinfo send it. */
	Json.Obj child(Child c) {
		return Json.obj("childid", String.valueOf(c.id), "nickname", c.nickname, "sex", c.sex, "birthday", c.birthday,
				"imgurl", url(c.pic), "creater", nick(store.user(c.creator)), "lifelength", lifeLength(c.birthday));
	}

	/** Adds a notification for "to" (none for oneself). */
	Store.Notice addNotice(int to, int from, int type, long record) {
		if (to == from || store.user(to) == null)
			return null;
		Store.Notice n = new Store.Notice();
		n.id = store.nextNotice++;
		n.to = to;
		n.from = from;
		n.type = type;
		n.record = record;
		n.time = System.currentTimeMillis();
		store.notices.add(n);
		return n;
	}
}
