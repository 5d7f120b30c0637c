// Stand-in replacement of the app's HTTP API server, for tests and local runs (not app code):
// postcard and recipient address (PCA) pages, answered from the Store under the field names PostCard_Bll sends.
package stubserver;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store.Address;
import stubserver.Store.Card;
import stubserver.Store.Template;

class PostcardPages extends Base {
	PostcardPages(StubServer s) {
		super(s);
	}

	@Override
	void register() {
		server.page("PostCard_Step1.aspx", this::step1);
		server.page("PostCardModelList.aspx", this::modelList);
		server.page("ModelDetail.aspx", this::modelDetail);
		server.page("New_AddPostCard.aspx", this::addCard);
		server.page("New_EditPostCard.aspx", this::editCard);
		server.page("MyCardList.aspx", this::myCards);
		server.page("AllCardList.aspx", this::allCards);
		server.page("PCAList.aspx", this::pcaList);
		server.page("New_AddPCA.aspx", this::addPca);
		server.page("UpdatePCA.aspx", this::updatePca);
		server.page("DelPCA.aspx", this::delPca);
	}

	Template template(int id) {
		for (Template t : store.templates)
			if (t.id == id)
				return t;
		return null;
	}

	Card card(int id) {
		for (Card c : store.cards)
			if (c.id == id)
				return c;
		return null;
	}

	Address address(int id, int vip) {
		for (Address a : store.addresses)
			if (a.id == id && a.vip == vip)
				return a;
		return null;
	}

	Json.Obj step1(Req r) {
		List<Card> mine = filter(store.cards, c -> c.vip == r.vip);
		List<Object> a = Json.arr();
		for (Store.Activity x : store.activities)
			a.add(Json.obj("activityid", x.id, "img", url(x.img), "profile", x.profile));
		return ok().put("totalcount", mine.size()).put("postnum", filter(mine, c -> c.payed == 1).size())
				.put("cardurl", url(store.sampleCard)).put("activitylist", a);
	}

	Json.Obj modelList(Req r) {
		List<Object> a = Json.arr();
		for (Template t : store.templates)
			a.add(Json.obj("templateId", t.id, "name", t.name, "img", url(t.img), "num",
					filter(store.cards, c -> c.model == t.id).size()));
		return ok().put("totalcount", a.size()).put("pclist", a);
	}

	Json.Obj modelDetail(Req r) {
		Template t = template(r.i("modelid", 0));
		if (t == null)
			return code(0);
		return ok().put("ismake", t.ismake).put("realwidth", t.realwidth).put("realheight", t.realheight)
				.put("smallwidth", t.smallwidth).put("smallheight", t.smallheight).put("smallx", t.smallx)
				.put("smally", t.smally).put("rotat", t.rotat);
	}

	Json.Obj addCard(Req r) {
		Template t = template(r.i("modelid", 0));
		if (me(r) == null || t == null)
			return code(0);
		Card c = new Card();
		c.id = store.nextCard++;
		c.vip = r.vip;
		c.model = t.id;
		c.content = r.s("content");
		c.pcaids = r.s("pcaids");
		Req.Upload f = r.file("bigimg");
		if (f != null)
			c.bigimg = store.putFile(f.data, f.ext("jpg"));
		store.cards.add(c);
		return ok().put("cardid", c.id);
	}

	Json.Obj editCard(Req r) {
		Card c = card(r.i("cardid", 0));
		if (c == null || c.vip != r.vip)
			return code(0);
		if (r.has("payed"))
			c.payed = r.i("payed", c.payed);
		if (r.has("poststyle"))
			c.poststyle = r.i("poststyle", c.poststyle);
		if (r.has("paysum"))
			try {
				c.paysum = Float.parseFloat(r.s("paysum"));
			} catch (NumberFormatException e) {
				// keeps the old sum
			}
		return ok();
	}

	/** The card's picture: the user's picture, else the template's. */
	String cardImg(Card c) {
		if (c.bigimg != null)
			return url(c.bigimg);
		Template t = template(c.model);
		return t == null ? "" : url(t.img);
	}

	Json.Obj myCards(Req r) {
		List<Object> a = Json.arr();
		for (Card c : newest(filter(store.cards, x -> x.vip == r.vip))) {
			List<String> names = new ArrayList<>();
			for (String id : c.pcaids.split(","))
				for (Address ad : store.addresses)
					if (ad.vip == r.vip && String.valueOf(ad.id).equals(id.trim()))
						names.add(ad.name);
			a.add(Json.obj("cardid", c.id, "smallimg", cardImg(c), "pcalist", String.join(",", names), "payed", c.payed));
		}
		return ok().put("totalcount", a.size()).put("cardlist", a);
	}

	Json.Obj allCards(Req r) {
		List<Card> all = newest(store.cards);
		List<Object> a = Json.arr();
		for (Card c : page(all, r)) {
			Template t = template(c.model);
			a.add(Json.obj("smallimg", cardImg(c), "subject", c.content, "modelid", c.model, "templateimg",
					t == null ? "" : url(t.img)));
		}
		return ok().put("totalcount", all.size()).put("cardlist", a);
	}

	/** Each address under "recipientId", the key parsePCAList reads. */
	Json.Obj pcaList(Req r) {
		List<Object> a = Json.arr();
		for (Address ad : store.addresses)
			if (ad.vip == r.vip)
				a.add(Json.obj("recipientId", ad.id, "name", ad.name, "address", ad.address, "province",
						ad.province, "city", ad.city, "area", ad.area, "postcode", ad.postcode));
		return ok().put("totalcount", a.size()).put("pcalist", a);
	}

	void setAddress(Address ad, Req r) {
		ad.name = r.s("name");
		ad.province = r.s("province");
		ad.city = r.s("city");
		ad.area = r.s("area");
		ad.postcode = r.s("postcode");
		ad.address = r.s("address");
	}

	Json.Obj addPca(Req r) {
		if (me(r) == null)
			return code(0);
		Address ad = new Address();
		ad.id = store.nextAddress++;
		ad.vip = r.vip;
		setAddress(ad, r);
		store.addresses.add(ad);
		return ok();
	}

	Json.Obj updatePca(Req r) {
		Address ad = address(r.i("recipientid", 0), r.vip);
		if (ad == null)
			return code(0);
		setAddress(ad, r);
		return ok();
	}

	Json.Obj delPca(Req r) {
		Address ad = address(r.i("recipientid", 0), r.vip);
		if (ad == null)
			return code(0);
		store.addresses.remove(ad);
		return ok();
	}
}
