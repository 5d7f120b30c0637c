// Stand-in replacement of the app's HTTP API server, for tests and local runs (not app code):
// organisation / advertiser pages, answered from the Store.
package stubserver;

import java.time.LocalDate;
import java.util.List;

import stubserver.Store.Adver;
import stubserver.Store.Event;
import stubserver.Store.Pro;
import stubserver.Store.User;

class OrganPages extends Base {
	OrganPages(StubServer s) {
		super(s);
	}

	@Override
	void register() {
		server.page("GetAdvTop.aspx", r -> advList(r, true));
		server.page("GetAdvBottom.aspx", r -> advList(r, false));
		server.page("GetAdverDetail.aspx", this::adverDetail);
		server.page("GetProList.aspx", this::proList);
		server.page("GetEventList.aspx", this::eventList);
		server.page("SignUpEvent.aspx", this::signUp);
		server.page("ConsultAdver.aspx", this::consult);
		server.page("OpenAdverNotice.aspx", this::openNotice);
	}

	Adver adver(int id) {
		for (Adver a : store.advers)
			if (a.id == id)
				return a;
		return null;
	}

	Json.Obj advList(Req r, boolean top) {
		List<Object> a = Json.arr();
		for (Adver x : store.advers)
			a.add(top ? Json.obj("adverid", x.id, "img", url(x.img))
					: Json.obj("adverid", x.id, "img", url(x.img), "btitle", x.btitle, "stitle", x.stitle));
		return top ? ok().put("advtoplist", a) : ok().put("totalcount", a.size()).put("advbottomlist", a);
	}

	Json.Obj adverDetail(Req r) {
		Adver x = adver(r.i("adverid", 0));
		if (x == null)
			return code(0);
		List<Object> users = Json.arr();
		for (int id : x.users) {
			User u = store.user(id);
			if (u != null)
				users.add(Json.obj("vipid", id, "vippic", pic(u), "nickname", u.nickname));
		}
		return ok().put("name", x.name).put("img", url(x.img)).put("profile", x.profile).put("address", x.address)
				.put("phone", x.phone).put("email", x.email).put("website", x.website).put("userlist", users);
	}

	Json.Obj proList(Req r) {
		int adver = r.i("adverid", 0);
		List<Object> a = Json.arr();
		for (Pro p : store.pros)
			if (p.adver == adver)
				a.add(Json.obj("id", p.id, "img", url(p.img), "name", p.name, "profile", p.profile, "enddate", p.enddate));
		return ok().put("totalcount", a.size()).put("prolist", a);
	}

	Json.Obj eventList(Req r) {
		int adver = r.i("adverid", 0);
		List<Object> a = Json.arr();
		for (Event e : store.events)
			if (e.adver == adver)
				a.add(Json.obj("id", e.id, "img", url(e.img), "profile", e.profile, "linkman", e.linkman, "phone", e.phone,
						"address", e.address));
		return ok().put("totalcount", a.size()).put("eventlist", a);
	}

	/** 1 signed up, 4 the event has not started, 5 it has ended, 0 no such event. */
	Json.Obj signUp(Req r) {
		int id = r.i("eventid", 0);
		for (Event e : store.events)
			if (e.id == id) {
				String today = LocalDate.now().toString();
				if (today.compareTo(e.startdate) < 0)
					return code(4);
				if (today.compareTo(e.enddate) > 0)
					return code(5);
				Store.SignUp s = new Store.SignUp();
				s.vip = r.vip;
				s.event = id;
				s.vipname = r.s("vipname");
				s.phonecode = r.s("phonecode");
				s.childname = r.s("childname");
				s.childage = r.s("childage");
				store.signUps.add(s);
				return ok();
			}
		return code(0);
	}

	Json.Obj consult(Req r) {
		Adver x = adver(r.i("adverid", 0));
		if (x == null)
			return code(0);
		Store.Consult c = new Store.Consult();
		c.vip = r.vip;
		c.adver = x.id;
		c.msg = r.s("msg");
		store.consults.add(c);
		if (me(r) != null)
			x.users.add(r.vip);
		return ok();
	}

	Json.Obj openNotice(Req r) {
		Adver x = adver(r.i("adverid", 0));
		if (x == null || me(r) == null)
			return code(0);
		x.users.add(r.vip);
		return ok();
	}
}
