// Stand-in replacement of the app's HTTP API server, for tests and local runs (not app code):
// record / today / comment pages, answered from the Store.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.Store.Comment;
import stubserver.Store.Record;
import stubserver.Store.User;

class RecordPages extends Base {
	RecordPages(StubServer s) {
		super(s);
	}

	@Override
	void register() {
		server.page("GetTodayList.aspx", this::todayList);
		server.page("GetTodayRecordInfo.aspx", this::recordInfo);
		server.page("AddRecord.aspx", this::addRecord);
		server.page("DeleteRecord.aspx", this::deleteRecord);
		server.page("RecordComment.aspx", r -> comments(r, false, r.l("recordid", 0)));
		server.page("RecordCommend.aspx", r -> commends(r, false, r.l("recordid", 0)));
		server.page("CommentBabyRecord.aspx", r -> addComment(r, false, r.l("recordid", 0)));
		server.page("DeleteComment.aspx", this::deleteComment);
		server.page("GetTag.aspx", this::tags);
		server.page("StoreBGImg.aspx", this::storeBg);
	}

	/** Home feed: the caller's album and what followed users made public, newest first. */
	Json.Obj todayList(Req r) {
		Json.Obj o = ok();
		String code = babyCode(r, "babycode", o);
		List<Record> all = newest(filter(store.records,
				x -> x.babyCode.equals(code) || store.follows(r.vip, x.creator) && visible(x, r.vip)));
		List<Object> a = Json.arr();
		for (Record x : page(all, r))
			a.add(recFull(x, r.vip));
		return o.put("resultcode", all.isEmpty() ? 0 : 1).put("totalcount", all.size()).put("babyrecordlist", a);
	}

	Json.Obj recordInfo(Req r) {
		Record x = store.record(r.l("recordid", 0));
		if (x == null || !visible(x, r.vip))
			return code(0);
		return ok().put("babyrecord", recFull(x, r.vip));
	}

	Json.Obj addRecord(Req r) {
		User u = me(r);
		Req.Upload f = r.file("record");
		if (u == null || f == null)
			return code(0);
		Json.Obj o = ok();
		Record x = new Record();
		x.id = store.nextRecord++;
		x.babyCode = babyCode(r, "babycode", o);
		x.creator = u.id;
		x.type = r.i("recordtype", 1);
		x.file = store.putFile(f.data, f.ext(x.type == 2 ? "mp4" : "jpg"));
		Req.Upload sound = r.file("sound");
		if (r.i("hassound", 0) == 1 && sound != null) {
			x.hasSound = 1;
			x.sound = store.putFile(sound.data, sound.ext("amr"));
		}
		x.title = r.s("title");
		x.latitude = r.s("latitude");
		x.longitude = r.s("longitude");
		x.showstate = r.i("showstate", 2);
		x.time = System.currentTimeMillis();
		store.records.add(x);
		return o.put("recordurl", url(x.file));
	}

	Json.Obj deleteRecord(Req r) {
		Record x = store.record(r.l("recordid", 0));
		if (x == null || x.creator != r.vip)
			return code(0);
		store.records.remove(x);
		store.comments.removeIf(c -> !c.onLand && c.target == x.id);
		return ok();
	}

	/** Owner of a record or land content; -1 when it does not exist. */
	int owner(boolean onLand, long target) {
		if (!onLand) {
			Record x = store.record(target);
			return x == null ? -1 : x.creator;
		}
		for (Store.LandContent c : store.landContents)
			if (c.id == target)
				return c.creator;
		return -1;
	}

	Json.Obj comments(Req r, boolean onLand, long target) {
		if (owner(onLand, target) < 0)
			return code(0);
		return ok().put("commentlist", commentList(onLand, target));
	}

	Json.Obj commends(Req r, boolean onLand, long target) {
		if (owner(onLand, target) < 0)
			return code(0);
		List<Object> a = Json.arr();
		for (Comment c : newest(commentsOf(onLand, target, true))) {
			User u = store.user(c.vip);
			a.add(commend(c).put("ismyattention", attention(r.vip, c.vip)).put("isprivate", u == null ? 0 : u.isPrivate));
		}
		return ok().put("commendlist", a);
	}

	private static final Pattern MENTION = Pattern.compile("@(\\S+)");

	/** A like (attachtype 5, answered with resultcode only) or a comment (answered with it). */
	Json.Obj addComment(Req r, boolean onLand, long target) {
		int owner = owner(onLand, target);
		if (owner < 0 || me(r) == null)
			return code(0);
		int type = r.i("attachtype", 1);
		if (type == 5 && liked(onLand, target, r.vip))
			return ok();
		Comment c = new Comment();
		c.id = store.nextComment++;
		c.vip = r.vip;
		c.onLand = onLand;
		c.target = target;
		c.attachType = type;
		c.content = r.s("content");
		c.time = System.currentTimeMillis();
		Req.Upload f = r.file("attach");
		if (f != null)
			c.attach = store.putFile(f.data, f.ext(type == 3 ? "amr" : "jpg"));
		store.comments.add(c);
		if (type == 5) {
			if (!onLand)
				addNotice(owner, r.vip, 3, target);
			return ok();
		}
		if (!onLand) {
			notifyComment(addNotice(owner, r.vip, 2, target), c);
			// "@nick" at the start answers a commenter (11); elsewhere it mentions a user (12).
			Matcher m = MENTION.matcher(c.content);
			while (m.find()) {
				for (User u : store.users)
					if (u.nickname.equals(m.group(1)) && u.id != owner) {
						boolean reply = m.start() == 0 && !filter(commentsOf(false, target, false), x -> x.vip == u.id).isEmpty();
						notifyComment(addNotice(u.id, r.vip, reply ? 11 : 12, target), c);
					}
			}
		}
		return ok().put("comment", comment(c));
	}

	static void notifyComment(Store.Notice n, Comment c) {
		if (n != null) {
			n.content = c.content;
			n.attach = c.attach;
			n.attachType = c.attachType;
		}
	}

	Json.Obj deleteComment(Req r) {
		int id = r.i("commentid", 0);
		boolean onLand = r.i("type", 1) == 0;
		for (Comment c : store.comments)
			if (c.id == id && c.onLand == onLand) {
				if (c.vip != r.vip && owner(onLand, c.target) != r.vip)
					return code(0);
				store.comments.remove(c);
				return ok();
			}
		return code(0);
	}

	/** Tags ("#tag#" in titles of records others may see): type 1 most used, 2 newest. */
	Json.Obj tags(Req r) {
		Map<String, Integer> count = tagCounts(r.vip, "");
		List<String> names = new ArrayList<>(count.keySet());
		if (r.i("type", 1) == 1)
			names.sort((a, b) -> count.get(b) - count.get(a));
		List<Object> a = Json.arr();
		for (String n : names)
			a.add(Json.obj("tagname", n, "tagnum", count.get(n)));
		return ok().put("taglist", a);
	}

	Json.Obj storeBg(Req r) {
		User u = me(r);
		Req.Upload f = r.files.isEmpty() ? null : r.files.values().iterator().next();
		if (u == null || f == null)
			return code(0);
		// The same URL for every update: the app evicts its cache of that URL.
		u.bg = "bg" + u.id + ".jpg";
		store.files.put(u.bg, f.data);
		return ok().put("bgimgurl", url(u.bg));
	}
}
