// Stand-in replacement of the app's HTTP API server, for tests and local runs (not app code):
// fairyland (lands and their contents), moments, tags and discovery pages, answered from the Store.
package stubserver;

import java.time.Period;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Store.Child;
import stubserver.Store.Land;
import stubserver.Store.LandContent;
import stubserver.Store.Record;
import stubserver.Store.User;

class LandPages extends Base {
	private final RecordPages records;

	LandPages(StubServer s) {
		super(s);
		records = new RecordPages(s);
	}

	@Override
	void register() {
		server.page("GetLandList120.aspx", this::landList);
		server.page("GetLandContentList.aspx", this::contentList);
		server.page("GetLandContent.aspx", this::content);
		server.page("AddLandContent.aspx", this::addContent);
		server.page("DeleteLandContent.aspx", this::deleteContent);
		server.page("ContentComment.aspx", r -> records.comments(r, true, r.l("contentid", 0)));
		server.page("ContentCommend.aspx", r -> records.commends(r, true, r.l("contentid", 0)));
		server.page("CommentLandContent.aspx", r -> records.addComment(r, true, r.l("contentid", 0)));
		server.page("GetMomentList.aspx", this::momentList);
		server.page("GetTagRecordList.aspx", this::tagRecordList);
		server.page("SearchTag.aspx", this::searchTag);
		server.page("CityPic.aspx", this::cityPic);
		server.page("CameraPrompt.aspx", this::cameraPrompt);
		server.page("SimilarAgeUser.aspx", this::similarAgeUser);
		server.page("SimilarAgePic.aspx", this::similarAgePic);
	}

	LandContent landContent(long id) {
		for (LandContent c : store.landContents)
			if (c.id == id)
				return c;
		return null;
	}

	Land land(long id) {
		for (Land l : store.lands)
			if (l.id == id)
				return l;
		return null;
	}

	List<LandContent> contentsOf(long land) {
		return newest(filter(store.landContents, c -> c.land == land));
	}

	Json.Obj landList(Req r) {
		List<Object> a = Json.arr();
		for (Land l : page(store.lands, r)) {
			List<LandContent> cs = contentsOf(l.id);
			List<Record> hot = l.id == 0 ? hotRecords() : null;
			a.add(Json.obj("fairylandid", l.id, "fairylandtype", l.type, "title", l.title,
					"landcontentnum", hot != null ? hot.size() : cs.size(), "allowupload", l.allowUpload,
					"contenturl", hot != null ? (hot.isEmpty() ? "" : url(hot.get(0).file)) : cs.isEmpty() ? "" : url(cs.get(0).file),
					"description", l.description));
		}
		return ok().put("landlist", a);
	}

	Json.Obj contentList(Req r) {
		List<LandContent> all = contentsOf(r.l("landid", 0));
		List<Object> a = Json.arr();
		for (LandContent c : page(all, r))
			a.add(Json.obj("contentid", c.id, "title", c.title, "fairylandid", c.land, "contenturl", url(c.file)));
		return list("landcontentlist", a, "totalcount", all.size(), 0);
	}

	Json.Obj content(Req r) {
		LandContent c = landContent(r.l("contentid", 0));
		if (c == null)
			return code(0);
		User u = store.user(c.creator);
		return ok().put("landcontent", Json.obj("contentid", c.id, "fairylandid", c.land, "title", c.title,
				"contenturl", url(c.file), "createrid", c.creator, "createrpic", pic(u), "nickname", nick(u),
				"createtime", time(c.time), "fairylandtype", c.type,
				"mycommendstatus", liked(true, c.id, r.vip) ? 1 : 0, "commend", commentsOf(true, c.id, true).size(),
				"commentnum", commentsOf(true, c.id, false).size(), "commentlist", commentList(true, c.id),
				"commendlist", commendList(true, c.id)));
	}

	Json.Obj addContent(Req r) {
		Land l = land(r.l("landid", 0));
		Req.Upload f = r.file("content");
		if (me(r) == null || l == null || l.allowUpload != 1 || f == null)
			return code(0);
		LandContent c = new LandContent();
		c.id = store.nextLandContent++;
		c.land = l.id;
		c.creator = r.vip;
		c.type = r.i("fairylandtype", l.type);
		c.title = r.s("title");
		c.file = store.putFile(f.data, f.ext(c.type == 2 ? "mp4" : "jpg"));
		c.time = System.currentTimeMillis();
		store.landContents.add(c);
		return ok().put("recordurl", url(c.file));
	}

	Json.Obj deleteContent(Req r) {
		LandContent c = landContent(r.l("contentid", 0));
		if (c == null || c.creator != r.vip)
			return code(0);
		store.landContents.remove(c);
		store.comments.removeIf(x -> x.onLand && x.target == c.id);
		return ok();
	}

	Json.Obj recordReply(List<Record> all, Req r) {
		List<Object> a = Json.arr();
		for (Record x : page(all, r))
			a.add(recMin(x));
		return ok().put("totalcount", all.size()).put("babyrecordlist", a);
	}

	List<Record> publicRecords() {
		return newest(filter(store.records, x -> x.showstate == 2));
	}

	/** Public records, most liked first. */
	List<Record> hotRecords() {
		List<Record> all = publicRecords();
		all.sort((a, b) -> commentsOf(false, b.id, true).size() - commentsOf(false, a.id, true).size());
		return all;
	}

	/** Public records: type 1 newest first, 2 most liked first. */
	Json.Obj momentList(Req r) {
		return recordReply(r.i("type", 1) == 2 ? hotRecords() : publicRecords(), r);
	}

	Json.Obj tagRecordList(Req r) {
		String tag = "#" + r.s("tagname") + "#";
		boolean mine = r.i("type", 0) == 1;
		return recordReply(newest(filter(store.records,
				x -> x.title.contains(tag) && visible(x, r.vip) && (!mine || x.creator == r.vip))), r);
	}

	Json.Obj searchTag(Req r) {
		Map<String, Integer> count = tagCounts(r.vip, r.s("key"));
		List<String> names = new ArrayList<>(count.keySet());
		List<Object> a = Json.arr();
		for (String n : page(names, r))
			a.add(Json.obj("tagname", n, "tagnum", count.get(n)));
		return list("taglist", a, "totalnum", names.size(), 0);
	}

	Json.Obj cityPic(Req r) {
		String city = r.s("city");
		return recordReply(filter(publicRecords(), x -> {
			User u = store.user(x.creator);
			return u != null && !city.isEmpty() && u.city.equals(city);
		}), r);
	}

	/** Age of the first child in the user's album, or null. */
	Period babyAge(User u) {
		if (u == null)
			return null;
		for (Child c : store.children)
			if (c.babyCode.equals(u.babyCode))
				return age(c.birthday);
		return null;
	}

	static int months(Period p) {
		return p.getYears() * 12 + p.getMonths();
	}

	/** Other users whose baby is at most 3 months older or younger than the caller's. */
	List<User> similarUsers(Req r) {
		Period mine = babyAge(me(r));
		List<User> out = new ArrayList<>();
		if (mine != null)
			for (User u : store.users) {
				Period p = u.id == r.vip ? null : babyAge(u);
				if (p != null && Math.abs(months(p) - months(mine)) <= 3)
					out.add(u);
			}
		return out;
	}

	List<Record> similarPics(Req r) {
		List<User> users = similarUsers(r);
		return filter(publicRecords(), x -> x.type == 1 && users.contains(store.user(x.creator)));
	}

	Json.Obj cameraPrompt(Req r) {
		Period p = babyAge(me(r));
		if (p == null || p.isNegative())
			return code(0);
		List<Object> a = Json.arr();
		for (Record x : similarPics(r))
			a.add(Json.obj("recordurl", url(x.file)));
		String[] tip = store.cameraPrompt(months(p));
		return ok().put("age", p.getYears()).put("month", p.getMonths()).put("life", tip[0]).put("camera", tip[1])
				.put("cameralist", a);
	}

	Json.Obj similarAgeUser(Req r) {
		List<User> all = similarUsers(r);
		List<Object> a = Json.arr();
		for (User u : page(all, r))
			a.add(Json.obj("vipid", u.id, "nickname", u.nickname,
					"picnum", filter(publicRecords(), x -> x.creator == u.id).size()));
		return ok().put("totalcount", all.size()).put("userlist", a);
	}

	Json.Obj similarAgePic(Req r) {
		return recordReply(similarPics(r), r);
	}
}
