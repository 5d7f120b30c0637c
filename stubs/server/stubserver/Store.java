// Stand-in replacement of the app's HTTP API server, for tests and local runs (not app code):
// its in-memory data. Everything starts empty except the server configuration at the end.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {
	public static class User {
		public int id;
		public String loginName = "", pwd = "", nickname = "", phone = "", city = "", realname = "", email = "";
		public int sex, isPrivate;
		/** The album the user posts into now, and the one made for the user at sign-up. */
		public String babyCode, ownBabyCode;
		public String pic, bg; // stored file names
		public int thdType; // 0 own account, 1/2 third-party platform
		public String thdId = "";
		public boolean firstLogin = true;
		public final Map<Integer, Integer> platformState = new HashMap<>();
		public final Map<Integer, String> platformToken = new HashMap<>();
		public final Set<Integer> tasksDone = new HashSet<>();
	}

	public static class Child {
		public int id, creator;
		public String babyCode, nickname = "", sex = "", birthday = "", pic;
	}

	public static class Record {
		public long id, time;
		public String babyCode, file, sound, title = "", latitude = "", longitude = "";
		public int creator, type, hasSound, showstate;
	}

	/** A comment (attachtype 1-4) or a like (attachtype 5) on a record or a land content. */
	public static class Comment {
		public int id, vip, attachType;
		public boolean onLand; // false: on a record, true: on a land content
		public long target, time;
		public String attach, content = "";
	}

	public static class Follow {
		public int from, to;
		public long time;
	}

	/** A request waiting for an answer: type 0 follow a private user, 1 merge albums. */
	public static class Message {
		public int id, from, to, type, status; // status 0 pending, 1 accepted, 2 refused, 3 withdrawn
		public long time;
	}

	/**
	 * A notification for a user. type (the app's nftype): 1 followed you, 2 commented on your
	 * record, 3 liked it, 5/6 accepted/refused your follow request, 7/8 accepted/refused your album
	 * merge, 9 stopped following you, 10 left the shared album, 11 replied to your comment,
	 * 12 mentioned you.
	 */
	public static class Notice {
		public int id, to, from, type;
		public long record, time;
		public String content = "", attach;
		public int attachType;
		public boolean seen; // FindNewMessage has reported it
		public boolean read; // MyMessage130 has listed it
	}

	public static class Report {
		public int vip, type;
		public long record;
		public String reason;
	}

	/** Feedback left on the GetAdvice.aspx page (opened in the browser, so without a user). */
	public static class Advice {
		public long time;
		public String content;
	}

	public static class Land {
		public long id;
		public int type, allowUpload;
		public String title, description;
	}

	public static class LandContent {
		public long id, land, time;
		public int creator, type; // type: 1 picture, 2 video (fairylandtype)
		public String title = "", file;
	}

	public int nextUser = 1, nextChild = 1, nextComment = 1, nextMessage = 1, nextNotice = 1, nextFile = 1;
	public long nextRecord = 1, nextLandContent = 1;
	public int nextBabyCode = 1;

	public final List<User> users = new ArrayList<>();
	public final List<Child> children = new ArrayList<>();
	public final List<Record> records = new ArrayList<>();
	public final List<Comment> comments = new ArrayList<>();
	public final List<Follow> follows = new ArrayList<>();
	public final List<Message> messages = new ArrayList<>();
	public final List<Notice> notices = new ArrayList<>();
	public final List<Report> reports = new ArrayList<>();
	public final List<Advice> advice = new ArrayList<>();
	public final List<LandContent> landContents = new ArrayList<>();
	/** Stored files by name, served under /files/<name>. */
	public final Map<String, byte[]> files = new HashMap<>();

	public User user(int id) {
		for (User u : users)
			if (u.id == id)
				return u;
		return null;
	}

	public Record record(long id) {
		for (Record r : records)
			if (r.id == id)
				return r;
		return null;
	}

	public Child child(int id) {
		for (Child c : children)
			if (c.id == id)
				return c;
		return null;
	}

	public String newBabyCode() {
		return String.format("BC%06d", nextBabyCode++);
	}

	/** Stores bytes under a fresh name with that extension and returns the name. */
	public String putFile(byte[] data, String ext) {
		String name = "f" + (nextFile++) + "." + ext;
		files.put(name, data);
		return name;
	}

	public boolean follows(int from, int to) {
		for (Follow f : follows)
			if (f.from == from && f.to == to)
				return true;
		return false;
	}

	// ---- Server configuration (not user data) ----

	/** Newest app version offered by CheckUpdate.aspx; null = no newer version. */
	public String newVersion, newVersionInstall = "0", newVersionAddr = "", newVersionDesc = "";

	/**
	 * Red letters (the special days of an album) GetRedletterContents lists: a record is under a red
	 * letter when its title holds the tag "#name#".
	 */
	public final Map<Integer, String> redletters = new HashMap<>();

	{
		redletters.put(1, "生日");
		redletters.put(2, "第一次");
		redletters.put(3, "节日");
	}

	/** The lands of the fairyland (GetLandList120.aspx): type 1 pictures, 2 videos. */
	public final List<Land> lands = new ArrayList<>();

	public Land addLand(long id, int type, String title, String description) {
		Land l = new Land();
		l.id = id;
		l.type = type;
		l.allowUpload = 1;
		l.title = title;
		l.description = description;
		lands.add(l);
		return l;
	}

	{
		// Land 0 is the app's "hot" land: its contents are the most liked public records (GetMomentList type 2).
		addLand(0, 1, "最热", "最受欢迎的宝宝照片").allowUpload = 0;
		addLand(1, 1, "宝宝秀", "晒出宝宝的照片");
		addLand(2, 2, "宝宝视频", "分享宝宝的视频");
	}

	/** CameraPrompt.aspx texts {life, camera} for a baby of that many months. */
	public String[] cameraPrompt(int months) {
		if (months < 12)
			return new String[] { "宝宝" + months + "个月了，每天都有新变化。", "多拍宝宝的表情和小手小脚。" };
		return new String[] { "宝宝" + (months / 12) + "岁了，开始探索世界。", "记录宝宝走路、玩耍的瞬间。" };
	}

	/** An organisation that advertises (GetAdvTop/GetAdvBottom/GetAdverDetail list every one). */
	public static class Adver {
		public int id;
		public String name, img, btitle, stitle, profile, address, phone, email, website;
		public final Set<Integer> users = new HashSet<>(); // who consulted or subscribed (user data)
	}

	public static class Pro {
		public int id, adver;
		public String img, name, profile, enddate;
	}

	public static class Event {
		public int id, adver;
		public String img, profile, linkman, phone, address, startdate, enddate; // yyyy-MM-dd
	}

	public static class SignUp {
		public int vip, event;
		public String vipname, phonecode, childname, childage;
	}

	public static class Consult {
		public int vip, adver;
		public String msg;
	}

	public final List<Adver> advers = new ArrayList<>();
	public final List<Pro> pros = new ArrayList<>();
	public final List<Event> events = new ArrayList<>();
	public final List<SignUp> signUps = new ArrayList<>();
	public final List<Consult> consults = new ArrayList<>();

	/** A 1x1 grey JPEG, the picture of every configured item. */
	public static final byte[] CONFIG_JPEG = java.util.Base64.getDecoder().decode(
			"/9j/4AAQSkZJRgABAgAAAQABAAD/2wBDAAgGBgcGBQgHBwcJCQgKDBQNDAsLDBkSEw8UHRofHh0aHBwgJC4nICIsIxwcKDcpLDAxNDQ0Hyc5PTgyPC4zNDL/wAALCAABAAEBAREA/8QAHwAAAQUBAQEBAQEAAAAAAAAAAAECAwQFBgcICQoL/8QAtRAAAgEDAwIEAwUFBAQAAAF9AQIDAAQRBRIhMUEGE1FhByJxFDKBkaEII0KxwRVS0fAkM2JyggkKFhcYGRolJicoKSo0NTY3ODk6Q0RFRkdISUpTVFVWV1hZWmNkZWZnaGlqc3R1dnd4eXqDhIWGh4iJipKTlJWWl5iZmqKjpKWmp6ipqrKztLW2t7i5usLDxMXGx8jJytLT1NXW19jZ2uHi4+Tl5ufo6erx8vP09fb3+Pn6/9oACAEBAAA/AK1f/9k=");

	/** Stores the configuration picture under that name. */
	public String configImage(String name) {
		files.put(name, CONFIG_JPEG);
		return name;
	}

	{
		Adver a = new Adver();
		a.id = 1;
		a.name = "阳光早教中心";
		a.img = configImage("adv1.jpg");
		a.btitle = "阳光早教中心";
		a.stitle = "0-6岁亲子课程";
		a.profile = "提供0-6岁宝宝的亲子早教课程。";
		a.address = "幸福路1号";
		a.phone = "010-00000000";
		a.email = "info@example.com";
		a.website = "http://example.com/";
		advers.add(a);
		Pro p = new Pro();
		p.id = 1;
		p.adver = 1;
		p.img = configImage("pro1.jpg");
		p.name = "亲子体验课";
		p.profile = "免费体验一节亲子课。";
		p.enddate = java.time.LocalDate.now().plusMonths(1).toString();
		pros.add(p);
		Event e = new Event();
		e.id = 1;
		e.adver = 1;
		e.img = configImage("event1.jpg");
		e.profile = "周末亲子运动会";
		e.linkman = "王老师";
		e.phone = "010-00000000";
		e.address = "幸福路1号";
		e.startdate = java.time.LocalDate.now().minusDays(1).toString();
		e.enddate = java.time.LocalDate.now().plusMonths(1).toString();
		events.add(e);
	}

	/** A recipient address (PCA) of a user. */
	public static class Address {
		public int id, vip;
		public String name = "", province = "", city = "", area = "", postcode = "", address = "";
	}

	/** A postcard a user made. */
	public static class Card {
		public int id, vip, model, payed, poststyle;
		public float paysum;
		public String content = "", pcaids = "", bigimg;
	}

	/** A postcard template: configuration. */
	public static class Template {
		public int id, ismake, realwidth, realheight, smallwidth, smallheight, smallx, smally, rotat;
		public String name, img;
	}

	/** A postcard activity shown on the postcard home page: configuration. */
	public static class Activity {
		public int id;
		public String img, profile;
	}

	public int nextAddress = 1, nextCard = 1;
	public final List<Address> addresses = new ArrayList<>();
	public final List<Card> cards = new ArrayList<>();
	public final List<Template> templates = new ArrayList<>();
	public final List<Activity> activities = new ArrayList<>();
	/**
	 * Picture of a template with a photo slot: a frame, transparent inside, so the user's photo
	 * that the screens put behind the template shows through.
	 */
	static final byte[] FRAME_PNG = java.util.Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAJQAAABkCAYAAABgrhnNAAAA6UlEQVR42u3SUQkAIBBEwY1jCPtjK20ghwj6MQ+2wDIZvU2zW4sTDCgDyoAyA8o+BRVpE1ACSkAJKKAElIASUBJQAkpACSigBJSAElBACSgBJaAkoASUgBJQQAkoASWggBJQAkpASUAJKAEloIASUAJKQAEloASUgJKAElACSkABJaAElIACSkAJKAElASWgBJSAAkpACSgBBZSAElACSgJKQAkoAQWUgBJQAkoCSkAJKAEFlIASUAIKKAEloASUBJSAElACCigBJaAEFFACSkAJKAkoASWgBFQVlNnJgDKgDCgDygwoe7wFF2/9CkSMGpQAAAAASUVORK5CYII=");
	/** Sample card picture of the postcard home page (PostCard_Step1 cardurl): configuration. */
	public String sampleCard = configImage("card.jpg");

	{
		// ismake 1: the user's picture goes into the small frame; 0: the template alone.
		Template t = new Template();
		t.id = 1;
		t.ismake = 1;
		t.name = "宝宝相框";
		t.img = "template1.png";
		files.put(t.img, FRAME_PNG);
		t.realwidth = 1480;
		t.realheight = 1000;
		t.smallwidth = 600;
		t.smallheight = 400;
		t.smallx = 100;
		t.smally = 100;
		templates.add(t);
		t = new Template();
		t.id = 2;
		t.name = "新年快乐";
		t.img = configImage("template2.jpg");
		t.realwidth = 1480;
		t.realheight = 1000;
		templates.add(t);
		Activity a = new Activity();
		a.id = 1;
		a.img = configImage("activity1.jpg");
		a.profile = "给家人寄一张宝宝明信片";
		activities.add(a);
	}
}
