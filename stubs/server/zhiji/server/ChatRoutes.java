// Stand-in server side of the chat jobs: a chat partner's card (ChattingBasic), unlocking a member's QQ (Qq, for
// 40 coins, members only) or WeChat (Wx, 15 diamonds, free for members), greetings (SayHi, told through the IM),
// one-tap reply templates (OneOffReply, AddCustomOneOffReply, AmendCustomOneOffReply; a member's own template waits
// for review, m_status "0", until the operator passes it, "2"), gifts (GiftList, Xb, SendGift, paid in coins; each
// gift's picture is a plain square of its own colour, kept with the stored files), diamond letters
// (SendDiamondLetter, paid in diamonds and delivered through the IM as mtype "zs"; ReplayDiamondLetter, charm for
// the one who answers: ten times the diamonds within 3 hours, five times within 24; the charm page my_ml.asp shows
// it; a man's page my_hq.asp shows his generosity, the diamonds of the letters he sent) and comments on the official
// account's articles (PushReplay, with up to four pictures). Balances are the member rows' "xb" (coins) and
// "diamonds_num"; a member starts with none. The gift list, the stock reply templates and the official accounts
// (table "official_accounts", not members) are the operator's own and are the only things here not made by a job.
package zhiji.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ChatRoutes {
	static final int QQ_PRICE_XB = 40;
	static final int WX_PRICE_DIAMONDS = 15;
	private static final long HOUR = 3600000L;

	/** Gifts: id, name, price in coins. */
	private static final String[] GIFTS = { "1", "玫瑰", "10", "2", "巧克力", "20", "3", "香水", "60", "4", "钻戒", "200" };
	/** The colour of each gift's picture, in the order of GIFTS. */
	private static final int[] COLOURS = { 0xD81B60, 0x6D4C41, 0x8E24AA, 0x1E88E5 };
	/** The address of each gift's picture, by gift id. */
	static final Map<String, String> PICTURES = new java.util.concurrent.ConcurrentHashMap<String, String>();
	/** Stock templates by the sex of the member who sends them. */
	private static final String[][] TEMPLATES = {
			{ "1", "你好，很高兴认识你，可以聊聊吗？", "看了你的资料，觉得我们很合适。" },
			{ "2", "你好，谢谢你的关注，我们先聊聊吧。", "很高兴收到你的消息，交个朋友吧。" } };
	/** Official accounts: member_no, login_name. ZJ0000003 is the push account whose chat carries articles. */
	private static final String[] OFFICIAL = { "ZJ0000001", "知己小秘书", "ZJ0000002", "知己客服", "ZJ0000003", "知己精选" };

	private ChatRoutes() {
	}

	public static void install(final StandInServer s) {
		for (int i = 0; i < GIFTS.length; i += 3) {
			PICTURES.put(GIFTS[i], s.store("gift" + GIFTS[i] + ".png", picture(COLOURS[i / 3])));
		}
		for (int i = 0; i < OFFICIAL.length; i += 2) {
			s.table("official_accounts").add(StandInServer.row("member_no", OFFICIAL[i], "login_name", OFFICIAL[i + 1],
					"sex", "2", "vip_level", "02", "is_diamond_mess", "0"));
		}
		s.route("ChattingBasic", r -> {
			Map<String, Object> m = member(s, r.get("member_no"));
			if (m == null) {
				return StandInServer.reply("-1", "该会员已不存在", "");
			}
			Map<String, Object> data = StandInServer.row("member_no", text(m, "member_no"));
			for (String key : new String[] { "birth_year", "login_name", "vip_level", "sex", "height", "province_name",
					"default_photo_full", "is_diamond_mess" }) {
				data.put(key, text(m, key));
			}
			data.put("earning_new", text(m, "earning"));
			data.put("is_real_certification", text(m, "is_real_c").equals("2") ? "1" : "0");
			data.put("wx_see_type", text(m, "weixin").isEmpty() ? "0" : "1");
			data.put("q_status", text(m, "member_QQ_verify"));
			data.put("qq_no", text(m, "qq"));
			return StandInServer.ok(data);
		});
		s.route("Qq", r -> {
			Map<String, Object> me = AccountRoutes.find(s, "member_no", r.get("member_no"));
			Map<String, Object> to = AccountRoutes.find(s, "member_no", r.get("member_no_to"));
			if (me == null || to == null) {
				return StandInServer.fail("该会员已不存在");
			}
			if (text(to, "qq").isEmpty()) {
				return StandInServer.fail("对方没有填写QQ");
			}
			synchronized (me) {
				Map<String, Object> seen = viewed(s, me, to, "qq");
				String msg = "";
				if (seen == null) {
					if (text(me, "vip_level").equals("0")) {
						return StandInServer.reply("2", "开通会员后才能查看QQ", "");
					}
					if (number(me, "xb") < QQ_PRICE_XB) {
						return StandInServer.reply("5", "心币不足", "");
					}
					me.put("xb", String.valueOf(number(me, "xb") - QQ_PRICE_XB));
					seen = view(s, me, to, "qq");
					msg = "，已扣除" + QQ_PRICE_XB + "心币";
				}
				return StandInServer.reply("1", msg, StandInServer.row("qq_no", text(to, "qq"), "noid", seen.get("noid")));
			}
		});
		s.route("Wx", r -> {
			Map<String, Object> me = AccountRoutes.find(s, "member_no", r.get("member_no_from"));
			Map<String, Object> to = AccountRoutes.find(s, "member_no", r.get("member_no_to"));
			if (me == null || to == null) {
				return StandInServer.fail("该会员已不存在");
			}
			if (text(to, "weixin").isEmpty()) {
				return StandInServer.fail("对方没有填写微信");
			}
			synchronized (me) {
				String msg = "";
				boolean free = r.get("is_vip_free").equals("1") && !text(me, "vip_level").equals("0");
				if (viewed(s, me, to, "wx") == null) {
					if (!free && number(me, "diamonds_num") < WX_PRICE_DIAMONDS) {
						return StandInServer.reply("2", "钻石不足", "");
					}
					if (!free) {
						me.put("diamonds_num", String.valueOf(number(me, "diamonds_num") - WX_PRICE_DIAMONDS));
						msg = "，已扣除" + WX_PRICE_DIAMONDS + "钻石";
					}
					view(s, me, to, "wx");
				}
				Map<String, Object> reply = StandInServer.reply("1", msg, "");
				StandInServer.state(reply).put("msn", text(to, "weixin"));
				return reply;
			}
		});
		s.route("SayHi", r -> {
			if (AccountRoutes.find(s, "member_no", r.get("member_no_from")) == null || member(s, r.get("member_no_to")) == null) {
				return StandInServer.fail("该会员已不存在");
			}
			s.table("greetings").add(StandInServer.row("member_no_from", r.get("member_no_from").toUpperCase(),
					"member_no_to", r.get("member_no_to").toUpperCase(), "name_from", r.text("name_from"), "sex", r.get("sex"),
					"add_time", System.currentTimeMillis()));
			// The greeter tells the greeted through the IM, naming himself (the greeted's 打招呼 list shows it).
			String hi = r.text("name_from") + "向你打招呼";
			ImRoutes.post(s, r.get("member_no_from"), r.get("member_no_to"), StandInServer.json(StandInServer.row("str1", hi,
					"vip", r.get("vip_level"), "is_money", "0", "mtype", "ly1")), hi);
			return StandInServer.ok("");
		});
		s.route("OneOffReply", r -> {
			List<Object> data = new ArrayList<Object>();
			for (String[] t : TEMPLATES) {
				for (int i = 1; t[0].equals(r.get("sex")) && i < t.length; i++) {
					data.add(StandInServer.row("noid", t[0] + "0" + i, "is_self", "0", "m_status", "2", "template_1", t[i]));
				}
			}
			Map<String, Object> own = template(s, r.get("member_no_from"), "");
			if (own != null) {
				data.add(StandInServer.row("noid", own.get("noid"), "is_self", "1", "m_status", own.get("m_status"),
						"template_1", own.get("template_1")));
			}
			return StandInServer.ok(data);
		});
		s.route("AddCustomOneOffReply", r -> saveTemplate(s, r, null));
		s.route("AmendCustomOneOffReply", r -> saveTemplate(s, r, r.get("noid")));
		s.route("GiftList", r -> {
			List<Object> data = new ArrayList<Object>();
			for (int i = 0; i < GIFTS.length; i += 3) {
				data.add(StandInServer.row("gl_gift_id", GIFTS[i], "gL_gift_big_photo", PICTURES.get(GIFTS[i]),
						"gL_gift_name", GIFTS[i + 1], "gL_gift_xb", GIFTS[i + 2]));
			}
			return StandInServer.ok(data);
		});
		s.route("Xb", r -> {
			Map<String, Object> me = AccountRoutes.find(s, "member_no", r.get("member_no"));
			return me == null ? StandInServer.fail("该会员已不存在") : StandInServer.ok(StandInServer.row("xb", String.valueOf(number(me, "xb"))));
		});
		s.route("SendGift", r -> {
			Map<String, Object> me = AccountRoutes.find(s, "member_no", r.get("member_no"));
			Map<String, Object> to = AccountRoutes.find(s, "member_no", r.get("member_no_to"));
			int gift = -1;
			for (int i = 0; i < GIFTS.length; i += 3) {
				gift = GIFTS[i].equals(r.get("gift_id")) ? i : gift;
			}
			if (me == null || to == null || gift < 0) {
				return StandInServer.fail("礼物或会员不存在");
			}
			int price = Integer.parseInt(GIFTS[gift + 2]);
			synchronized (me) {
				if (number(me, "xb") < price) {
					return StandInServer.reply("2", "心币不足，请先充值", "");
				}
				me.put("xb", String.valueOf(number(me, "xb") - price));
			}
			String id = s.nextId();
			s.table("gifts").add(StandInServer.row("lw_id", id, "member_no", text(me, "member_no"), "member_no_to",
					text(to, "member_no"), "gift_id", GIFTS[gift], "gift_name", GIFTS[gift + 1], "xb", price,
					"content", r.text("content"), "add_time", System.currentTimeMillis()));
			return StandInServer.reply("1", "赠送成功", StandInServer.row("lw_id", id));
		});
		s.route("SendDiamondLetter", r -> {
			Map<String, Object> me = AccountRoutes.find(s, "member_no", r.get("member_no"));
			Map<String, Object> to = AccountRoutes.find(s, "member_no", r.get("member_no_to"));
			String mess = r.text("mess").trim();
			if (me == null || to == null) {
				return StandInServer.fail("该会员已不存在");
			}
			if (mess.isEmpty()) {
				return StandInServer.fail("请写下你的真心话");
			}
			int price = number(me, "need_diamon");
			synchronized (me) {
				if (number(me, "diamonds_num") < price) {
					return StandInServer.fail("钻石不足，请先充值");
				}
				me.put("diamonds_num", String.valueOf(number(me, "diamonds_num") - price));
			}
			String from = text(me, "member_no");
			s.table("diamond_letters").add(StandInServer.row("id", s.nextId(), "member_no", from, "member_no_to",
					text(to, "member_no"), "mess", mess, "diamond", price, "send_time", System.currentTimeMillis(), "reply_time", ""));
			String content = StandInServer.json(StandInServer.row("str1", mess, "diamond_num", String.valueOf(price),
					"vip", text(me, "vip_level"), "is_money", "1", "mtype", "zs"));
			ImRoutes.post(s, from, text(to, "member_no"), content, "[钻石信]");
			return StandInServer.reply("1", "钻石信已送达", "");
		});
		s.route("ReplayDiamondLetter", r -> {
			Map<String, Object> me = AccountRoutes.find(s, "member_no", r.get("member_no"));
			if (me == null) {
				return StandInServer.fail("该会员已不存在");
			}
			long now = System.currentTimeMillis();
			int charm = 0;
			boolean any = false;
			List<Map<String, Object>> letters = s.table("diamond_letters");
			synchronized (letters) {
				for (Map<String, Object> l : letters) {
					if (text(l, "member_no").equalsIgnoreCase(r.get("member_no_to")) && text(l, "member_no_to").equals(text(me, "member_no"))
							&& text(l, "reply_time").isEmpty()) {
						long age = now - (Long) l.get("send_time");
						charm += (Integer) l.get("diamond") * (age <= 3 * HOUR ? 10 : age <= 24 * HOUR ? 5 : 0);
						l.put("reply_time", r.get("replytime"));
						any = true;
					}
				}
			}
			if (!any) {
				return StandInServer.fail("没有待回复的钻石信");
			}
			me.put("charm", String.valueOf(number(me, "charm") + charm));
			return StandInServer.ok(StandInServer.row("charm", me.get("charm")));
		});
		s.route("/app/ml/my_ml.asp", r -> {
			Map<String, Object> me = AccountRoutes.find(s, "member_no", r.get("member_no"));
			return me == null ? Integer.valueOf(404) : "<html><head><meta charset=\"utf-8\"></head><body><h3>我的魅力</h3><p id=\"charm\">"
					+ number(me, "charm") + "</p><p>三小时内回复钻石信，魅力值涨十倍钻石数；一天内涨五倍。</p></body></html>";
		});
		s.route("/app/ml/my_hq.asp", r -> {
			Map<String, Object> me = AccountRoutes.find(s, "member_no", r.get("member_no"));
			if (me == null) {
				return Integer.valueOf(404);
			}
			int diamonds = 0;
			List<Map<String, Object>> letters = s.table("diamond_letters");
			synchronized (letters) {
				for (Map<String, Object> l : letters) {
					diamonds += text(l, "member_no").equals(text(me, "member_no")) ? (Integer) l.get("diamond") : 0;
				}
			}
			return "<html><head><meta charset=\"utf-8\"></head><body><h3>我的豪爽值</h3><p id=\"generosity\">" + diamonds
					+ "</p><p>豪爽值是送出的钻石信的钻石数。</p></body></html>";
		});
		s.route("PushReplay", r -> {
			Map<String, Object> me = AccountRoutes.find(s, "member_no", r.get("member_no"));
			String article = r.get("article_id");
			boolean reply = !r.get("comts_id").equals("0");
			if (me == null || article.isEmpty()) {
				return StandInServer.fail("评论失败");
			}
			if (r.text("txtcontent").trim().isEmpty() && r.files.isEmpty()) {
				return StandInServer.fail("说点什么吧");
			}
			List<Map<String, Object>> comments = s.table("article_comments");
			if (reply && comments.stream().noneMatch(c -> c.get("id").equals(r.get("comts_id")) && c.get("article_id").equals(article))) {
				return StandInServer.fail("评论已不存在");
			}
			List<Object> images = new ArrayList<Object>();
			for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
				if (images.size() < 4) {
					images.add(StandInServer.row("imgsrc", s.store(f.getKey() + ".jpg", f.getValue())));
				}
			}
			String id = s.nextId();
			Map<String, Object> c = StandInServer.row("id", id, "article_id", article, "comts_id", r.get("comts_id"),
					"member_no", text(me, "member_no"), "login_name", r.text("login_name"), "txtcontent", r.text("txtcontent"),
					"imglist", images, "add_time", System.currentTimeMillis());
			if (reply) {
				c.put("member_no_to", r.get("member_no_to"));
				c.put("login_name_to", r.text("login_name_to"));
			} else {
				for (String key : new String[] { "default_photo", "is_real", "is_vip", "is_wx_qq" }) {
					c.put(key, r.get(key));
				}
			}
			comments.add(c);
			return StandInServer.ok(StandInServer.row("id", id, "imglist", images));
		});
	}

	// AddCustomOneOffReply (noid null) and AmendCustomOneOffReply: a member's own template, members only; it is
	// reviewed again after each change.
	private static Object saveTemplate(StandInServer s, StandInServer.Request r, String noid) {
		Map<String, Object> me = AccountRoutes.find(s, "member_no", r.get("member_no_from"));
		String text = r.text("template_1").trim();
		if (me == null || text(me, "vip_level").equals("0")) {
			return StandInServer.fail("开通会员后才能自定义一键回复");
		}
		if (text.isEmpty()) {
			return StandInServer.fail("请填写回复内容");
		}
		Map<String, Object> own = template(s, text(me, "member_no"), noid);
		if (noid != null && own == null) {
			return StandInServer.fail("该回复已不存在");
		}
		if (own == null) {
			own = StandInServer.row("noid", s.nextId(), "member_no", text(me, "member_no"));
			s.table("reply_templates").add(own);
		}
		own.put("template_1", text);
		own.put("m_status", "0");
		return StandInServer.reply("1", "已提交，审核通过后即可使用", StandInServer.row("noid", own.get("noid")));
	}

	/** The member's own template (with this noid, unless noid is null or ""), or null. */
	private static Map<String, Object> template(StandInServer s, String memberNo, String noid) {
		for (Map<String, Object> t : s.table("reply_templates")) {
			if (text(t, "member_no").equalsIgnoreCase(memberNo) && (noid == null || noid.isEmpty() || noid.equals(t.get("noid")))) {
				return t;
			}
		}
		return null;
	}

	/** A plain square of one colour, as a PNG file. */
	static byte[] picture(int rgb) {
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(96, 96, java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 96 * 96; i++) {
			image.setRGB(i % 96, i / 96, rgb);
		}
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		try {
			javax.imageio.ImageIO.write(image, "png", out);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** A member, or one of the official accounts. */
	static Map<String, Object> member(StandInServer s, String memberNo) {
		Map<String, Object> m = AccountRoutes.find(s, "member_no", memberNo);
		for (Map<String, Object> o : s.table("official_accounts")) {
			m = m == null && text(o, "member_no").equalsIgnoreCase(memberNo) ? o : m;
		}
		return m;
	}

	private static Map<String, Object> viewed(StandInServer s, Map<String, Object> me, Map<String, Object> to, String kind) {
		for (Map<String, Object> v : s.table("contact_views")) {
			if (v.get("member_no").equals(me.get("member_no")) && v.get("member_no_to").equals(to.get("member_no")) && v.get("kind").equals(kind)) {
				return v;
			}
		}
		return null;
	}

	private static Map<String, Object> view(StandInServer s, Map<String, Object> me, Map<String, Object> to, String kind) {
		Map<String, Object> v = StandInServer.row("noid", s.nextId(), "member_no", me.get("member_no"), "member_no_to",
				to.get("member_no"), "kind", kind, "add_time", System.currentTimeMillis());
		s.table("contact_views").add(v);
		return v;
	}

	static int number(Map<String, Object> m, String field) {
		try {
			return Integer.parseInt(text(m, field).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String text(Map<String, Object> m, String field) {
		return AccountRoutes.text(m, field);
	}

}
