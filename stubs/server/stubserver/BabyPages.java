// Stand-in replacement of the app's HTTP API server, for tests and local runs (not app code):
// baby / child / album (baby code) pages, answered from the Store.
package stubserver;

import java.util.List;

import stubserver.Store.Child;
import stubserver.Store.Message;
import stubserver.Store.Record;
import stubserver.Store.User;

class BabyPages extends Base {
	BabyPages(StubServer s) {
		super(s);
	}

	@Override
	void register() {
		server.page("GetChildList.aspx", this::childList);
		server.page("AddChild.aspx", this::addChild);
		server.page("UpdateChild.aspx", this::updateChild);
		server.page("DeleteChild.aspx", this::deleteChild);
		server.page("GetMyBabyList.aspx", this::myBabyList);
		server.page("GetRecordList.aspx", this::recordList);
		server.page("GetRedletterContents.aspx", this::redletterContents);
		server.page("MyMergeList.aspx", this::mergeList);
		server.page("DeleteRelation.aspx", this::deleteRelation);
		server.page("ApplyMyStatus.aspx", this::applyMyStatus);
		server.page("MySendMessage.aspx", this::mySendMessage);
	}

	Json.Obj childList(Req r) {
		Json.Obj o = ok();
		String code = babyCode(r, "BabyCode", o);
		List<Object> a = Json.arr();
		for (Child c : store.children)
			if (c.babyCode.equals(code))
				a.add(child(c));
		return o.put("resultcode", a.isEmpty() ? 0 : 1).put("childlist", a);
	}

	void setChild(Child c, Req r) {
		c.nickname = r.s("NickName");
		c.sex = r.s("Sex");
		c.birthday = r.s("Birthday");
		Req.Upload f = r.file("picture");
		if (f != null) {
			// The same URL for every update: the app evicts its cache of that URL.
			c.pic = "child" + c.id + ".jpg";
			store.files.put(c.pic, f.data);
		}
	}

	Json.Obj addChild(Req r) {
		User u = me(r);
		if (u == null)
			return code(0);
		Child c = new Child();
		c.id = store.nextChild++;
		c.creator = u.id;
		c.babyCode = r.s("Babycode").isEmpty() ? u.babyCode : r.s("Babycode");
		setChild(c, r);
		store.children.add(c);
		return ok();
	}

	Json.Obj updateChild(Req r) {
		Child c = store.child(r.i("ChildID", 0));
		User u = me(r);
		if (c == null || u == null || !c.babyCode.equals(u.babyCode))
			return code(0);
		setChild(c, r);
		return ok();
	}

	Json.Obj deleteChild(Req r) {
		Child c = store.child(r.i("ChildID", 0));
		if (c == null || c.creator != r.vip)
			return code(0);
		store.children.remove(c);
		return ok();
	}

	Json.Obj myBabyList(Req r) {
		Json.Obj o = ok();
		String code = babyCode(r, "babycode", o);
		List<Record> all = newest(filter(store.records, x -> x.babyCode.equals(code)));
		List<Object> a = Json.arr();
		for (Record x : page(all, r))
			a.add(recFull(x, r.vip));
		return o.put("resultcode", all.isEmpty() ? 0 : 1).put("totalcount", all.size()).put("babyrecordlist", a);
	}

	Json.Obj recordList(Req r) {
		Json.Obj o = ok();
		String code = babyCode(r, "babycode", o);
		int letter = r.i("redletterid", 0);
		List<Record> all = newest(filter(store.records,
				x -> x.babyCode.equals(code) && (!r.has("redletterid") || inRedletter(x, letter))));
		List<Object> a = Json.arr();
		for (Record x : page(all, r))
			a.add(recMin(x));
		return o.put("resultcode", all.isEmpty() ? 0 : 1).put("totalcount", all.size()).put("babyrecordlist", a);
	}

	/** A record is under a red letter when its title holds the tag "#name#". */
	boolean inRedletter(Record x, int id) {
		String name = store.redletters.get(id);
		return name != null && x.title.contains("#" + name + "#");
	}

	Json.Obj redletterContents(Req r) {
		Json.Obj o = ok();
		String code = babyCode(r, "babycode", o);
		int count = r.i("count", 4);
		List<Object> letters = Json.arr();
		for (int id : store.redletters.keySet()) {
			List<Record> recs = newest(filter(store.records, x -> x.babyCode.equals(code) && inRedletter(x, id)));
			List<Object> a = Json.arr();
			for (Record x : recs.subList(0, Math.min(count, recs.size())))
				a.add(recMin(x));
			letters.add(Json.obj("redletterid", id, "redletter", store.redletters.get(id), "totalnum", recs.size(),
					"babyrecordlist", a));
		}
		return o.put("redletterlist", letters);
	}

	/** Other users posting into that album. */
	List<User> members(String code, int except) {
		return filter(store.users, u -> u.babyCode.equals(code) && u.id != except);
	}

	Json.Obj mergeList(Req r) {
		Json.Obj o = ok();
		String code = babyCode(r, "babycode", o);
		List<Object> a = Json.arr();
		for (User u : members(code, r.vip))
			a.add(Json.obj("vippic", pic(u), "vipid", u.id, "nickname", u.nickname, "loginname", u.loginName));
		return o.put("resultcode", a.isEmpty() ? 0 : 1).put("mergelist", a);
	}

	/** Moves what the user made from the album "from" into "to". */
	void moveOwn(User u, String from, String to) {
		for (Record x : store.records)
			if (x.creator == u.id && x.babyCode.equals(from))
				x.babyCode = to;
		for (Child c : store.children)
			if (c.creator == u.id && c.babyCode.equals(from))
				c.babyCode = to;
	}

	/** Leaves a shared album: the user goes back to the own one with what the user made. */
	void detach(User u) {
		moveOwn(u, u.babyCode, u.ownBabyCode);
		u.babyCode = u.ownBabyCode;
	}

	Json.Obj deleteRelation(Req r) {
		User u = me(r);
		if (u == null)
			return code(0).put("defaultbabycode", "");
		// Leaving another user's album, or sending the others back to their own albums.
		List<User> others = members(u.babyCode, u.id);
		if (!u.babyCode.equals(u.ownBabyCode))
			detach(u);
		for (User other : others) {
			if (u.babyCode.equals(u.ownBabyCode) && other.babyCode.equals(u.babyCode))
				detach(other);
			addNotice(other.id, u.id, 10, 0);
		}
		return ok().put("defaultbabycode", u.babyCode);
	}

	Json.Obj applyMyStatus(Req r) {
		User u = me(r);
		if (u == null)
			return code(0);
		int ismessage = 0;
		for (Message m : store.messages)
			if (m.type == 1 && m.status == 0) {
				if (m.from == u.id)
					ismessage = 1;
				else if (m.to == u.id && ismessage == 0)
					ismessage = 2;
			}
		return ok().put("mystatus", members(u.babyCode, u.id).isEmpty() ? 0 : 1).put("ismessage", ismessage);
	}

	Json.Obj mySendMessage(Req r) {
		List<Object> a = Json.arr();
		for (Message m : store.messages)
			if (m.type == 1 && m.status == 0 && m.from == r.vip) {
				User to = store.user(m.to);
				a.add(Json.obj("messageid", m.id, "vippic", pic(to), "vipid", m.to, "nickname", nick(to)));
			}
		return Json.obj("resultcode", a.isEmpty() ? 0 : 1, "message", a);
	}
}
