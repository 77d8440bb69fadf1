// Stand-in server side of the web pages the app shows in its WebViews, at the addresses the code names itself
// (reached through the proxy setting): the chat page (/app/talk/apptalk.html for Chatting, content_apptalk.html
// for PushChatting, one page), the shops (/app/buy_zs.asp diamonds, /app/buy_xb.asp coins, /app/shangdian_new.asp
// both, for a woman's "my diamonds"), and the default head pictures /app/talk/img/touxiangnan.jpg (man) and
// touxiangnv.jpg (woman), one plain colour each. The chat page draws what the app hands its functions and calls the
// app's bridge myjs.runOnAndroidJavaScript(n, id) where something is tapped: a text 13 (copy), a voice 3 or 3-1
// (play) and 3-2 (stop), a picture 9, a place 4, the charm link 12, an article 18, another link 17, a head 15 ("1"
// oneself), the partner's card 1 (QQ/WeChat), 2 (diamond letter), 16 (greeting), a held-back or failed mark 6, "more"
// 0 (earlier messages), the page itself 11 (closes the keyboard and panel). A shop lists the member's balance (the
// member row's "diamonds_num" or "xb") and what it sells; each item links to payment (weixin:// when the request's
// isWeixin is "1", else alipays://), which BuyMember hands to the store's billing. What the shops sell is the
// operator's own.
package zhiji.server;

import java.util.Map;

public final class PageRoutes {
	/** Per kind: its name, the member row's balance field, then amounts and prices in yuan. */
	private static final String[][] SHOP = { { "钻石", "diamonds_num", "10", "10", "60", "50", "130", "100" },
			{ "心币", "xb", "100", "10", "600", "50", "1300", "100" } };

	private static final String CHAT = """
			<!DOCTYPE html><html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width,initial-scale=1">
			<style>
			body{margin:0;font:15px sans-serif;background:#eee}
			.typing #info{display:none}
			#info{display:flex;align-items:center;padding:8px;background:#fff}
			#info img,.msg>img{width:44px;height:44px;border-radius:22px}
			#info div{flex:1;margin:0 8px}
			#more,.time{text-align:center;color:#999;font-size:12px;padding:6px}
			.msg{display:flex;align-items:flex-start;margin:8px}
			.me{flex-direction:row-reverse}
			.bubble{max-width:65%;margin:0 8px;padding:8px;border-radius:6px;background:#fff;word-wrap:break-word}
			.me .bubble{background:#9eea6a}
			.bubble img{max-width:100%}
			.playing{font-weight:bold}
			.mark{align-self:flex-end;font-size:12px;color:#999}
			.failed{color:#e33}
			a{color:#36c}
			</style></head><body>
			<div id="info"></div>
			<div id="more" class="tap" onclick="call('0', '')">查看更多消息</div>
			<div id="list"></div>
			<input type="hidden" id="is_send" value="0">
			<script>
			var list = document.getElementById('list'), more = document.getElementById('more'), sayHi;
			function call(n, id) { if (window.myjs) myjs.runOnAndroidJavaScript(n, String(id)); }
			function el(tag, cls, html, tap) {
				var e = document.createElement(tag);
				e.className = (cls + (tap ? ' tap' : '')).trim();
				e.innerHTML = html || '';
				if (tap) e.onclick = function () { tap(e); };
				return e;
			}
			function pic(src, tap) { var p = el('img', '', '', tap); p.src = src; return p; }
			document.onclick = function (e) { if (!e.target.closest('.tap')) call('11', ''); };
			function bubble(m) {
				var t = m.txtcontent || {}, id = m.mMsgId, b = el('div', 'bubble', t.str1);
				if (m.mtype == 'ly1') {
					b = el('div', 'bubble', t.str1, function (e) { call('13', e.textContent); });
				} else if (m.mtype == 'ly2') {
					b = el('div', 'bubble', '&#9654; ' + m.miao + '&Prime;', function () {
						var on = !b.classList.contains('playing');
						list.querySelectorAll('.playing').forEach(function (p) { p.classList.remove('playing'); });
						if (on) b.classList.add('playing');
						call(on ? (m.is_me == '1' ? '3' : '3-1') : '3-2', id);
					});
				} else if (m.mtype == 'ly3') {
					b.innerHTML = '';
					b.appendChild(pic(t.str1, function () { call('9', id); }));
				} else if (m.mtype == 'dlwz') {
					b = el('div', 'bubble', '&#128205; ' + t.str1, function () { call('4', id); });
				} else if (m.mtype == 'zs') {
					b.innerHTML = '钻石信（' + t.diamond_num + '钻石）<br>' + t.str1;
				} else if (m.mtype == 'zs1') {
					b.innerHTML = t.str1 + '<br>' + t.str2 + '<br>';
					b.appendChild(el('a', '', t.str3, function () { call('12', t.url); }));
				} else if (m.mtype == 'xs') {
					b.innerHTML = t.str1 + '<br>' + t.str2 + '<br>' + t.str3;
					b.appendChild(el('a', '', t.str4, function () { call('13', t.str4); }));
				} else if (m.mtype == 'tw') {
					b = el('div', 'bubble', '<a>' + t.str1 + '</a>', function () { call('18', t.url); });
				} else if (m.mtype == 'zjlf' && t.default_phot) {
					b.appendChild(pic(t.default_phot));
				} else if (m.mtype == 'dz' || m.mtype == 'fly') {
					b.innerHTML = (m.mtype == 'dz' ? t.str2 + '<br>' + t.str1 : t.str1 + '<br>' + t.str2) + '<br>';
					if (t.str3) b.appendChild(pic(t.str3));
				} else if (m.mtype == 'lw') {
					b.innerHTML = t.str1 + '<br>';
					b.appendChild(pic(t.str3));
				} else if (t.url) {
					b.appendChild(el('a', '', '<br>查看', function () { call('17', t.url); }));
				}
				return b;
			}
			function mark(status) {
				return status == '非法' || status == '发送失败'
					? el('span', 'mark failed', status, function () { call('6', status == '非法' ? '消息含有不允许发送的内容，未发出' : '发送失败，请稍后重试'); })
					: el('span', 'mark', status);
			}
			function row(m, status) {
				var box = el('div', ''), r = el('div', 'msg' + (m.is_me == '1' ? ' me' : ''));
				if (m.mTimeVisableString) box.appendChild(el('div', 'time', m.mTimeVisableString));
				r.id = 'm' + m.mMsgId;
				r.appendChild(pic(m.member_photo || 'img/' + (m.sex == '2' ? 'touxiangnv' : 'touxiangnan') + '.jpg',
					function () { call('15', m.is_me == '1' ? '1' : '0'); }));
				r.appendChild(bubble(m));
				if (m.is_me == '1') r.appendChild(mark(status || m.status));
				box.appendChild(r);
				return box;
			}
			function setMark(id, status) {
				var r = document.getElementById('m' + id);
				if (r) r.replaceChild(mark(status), r.querySelector('.mark'));
			}
			function bottom() { window.scrollTo(0, document.body.scrollHeight); }
			function mInfo(s) {
				var i = JSON.parse(s), info = document.getElementById('info'), line = [];
				if (i.age > 0 && i.age < 120) line.push(i.age + '岁');
				if (i.height) line.push(i.height + 'cm');
				line.push(i.province_name, i.earning);
				info.innerHTML = '';
				info.appendChild(pic(i.default_photo || 'img/' + (i.sex == '2' ? 'touxiangnv' : 'touxiangnan') + '.jpg',
					function () { call('15', '0'); }));
				info.appendChild(el('div', '', (i.is_vip && i.is_vip != '0' ? 'VIP ' : '') + line.filter(Boolean).join(' · ')));
				if (i.view_type !== '') info.appendChild(el('button', '', i.view_type == '1' ? '查看微信' : '查看QQ', function () { call('1', ''); }));
				if (i.is_diamond_mess == '1') info.appendChild(el('button', '', '钻石信', function () { call('2', ''); }));
				sayHi = el('button', '', '打招呼', function () { call('16', ''); chage_hid('1'); });
				info.appendChild(sayHi);
				chage_hid(i.is_send);
			}
			function chage_hid(v) {
				document.getElementById('is_send').value = v;
				if (sayHi) sayHi.style.display = v == '1' ? 'none' : '';
			}
			function mChat(s) {
				list.innerHTML = '';
				if (!s) { more.textContent = '还没有消息'; return; }
				var d = JSON.parse(s);
				d.data.forEach(function (m) { list.appendChild(row(m)); });
				if (d.is_send == 1) chage_hid('1');
				bottom();
			}
			function get_ajax_data(s) {
				if (!s) { more.textContent = '没有更多消息了'; return; }
				var first = list.firstChild;
				JSON.parse(s).data.forEach(function (m) { list.insertBefore(row(m), first); });
			}
			function get_send(s) {
				var m = JSON.parse(s);
				list.appendChild(row(m, m.status == '非法' ? '非法' : '发送中'));
				bottom();
			}
			function get_reply_msg(s) { list.appendChild(row(JSON.parse(s))); bottom(); }
			function send_success(id) { setMark(id, '送达'); }
			function send_fail_notice(id) { setMark(id, '发送失败'); }
			function end_play_voice(id) {
				var b = document.querySelector('#m' + id + ' .bubble');
				if (b) b.classList.remove('playing');
			}
			function end_play_voice_left(id) { end_play_voice(id); }
			function end_play_voice_right(id) { end_play_voice(id); }
			function scrollers() { document.body.className = 'typing'; bottom(); }
			function back_css() { document.body.className = ''; }
			</script></body></html>
			""";

	private PageRoutes() {
	}

	public static void install(final StandInServer s) {
		s.route("/app/talk/apptalk.html", r -> CHAT);
		s.route("/app/talk/content_apptalk.html", r -> CHAT);
		s.route("/app/buy_zs.asp", r -> shop(s, r, SHOP[0]));
		s.route("/app/buy_xb.asp", r -> shop(s, r, SHOP[1]));
		s.route("/app/shangdian_new.asp", r -> shop(s, r, SHOP));
		s.route("/app/talk/img/", r -> r.path.equals("/app/talk/img/touxiangnan.jpg") ? ChatRoutes.picture(0x4a90d9)
				: r.path.equals("/app/talk/img/touxiangnv.jpg") ? ChatRoutes.picture(0xe8709a) : null);
	}

	private static Object shop(StandInServer s, StandInServer.Request r, String[]... kinds) {
		Map<String, Object> me = AccountRoutes.find(s, "member_no", r.get("member_no"));
		if (me == null) {
			return Integer.valueOf(404);
		}
		String pay = (r.get("isWeixin").equals("1") ? "weixin://wap/pay?" : "alipays://pay?") + "member_no="
				+ AccountRoutes.text(me, "member_no") + "&item=";
		StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
		for (String[] k : kinds) {
			page.append("<h3>我的").append(k[0]).append("：<span id=\"").append(k[1]).append("\">")
					.append(ChatRoutes.number(me, k[1])).append("</span></h3>");
			for (int i = 2; i + 1 < k.length; i += 2) {
				page.append("<p><a href=\"").append(pay).append(k[1]).append('_').append(k[i]).append("\">").append(k[i])
						.append(k[0]).append(" ￥").append(k[i + 1]).append("</a></p>");
			}
		}
		return page.append("</body></html>").toString();
	}
}
