// Stand-in for the back-end's semantic service: answers of S1/S2, hot texts, weather and translation.
package stub;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** 语义答复（S1、S2）与热门搜索（S3） */
class Answers {
	static final String WELCOME = "|||welcome|||", PAGES = "http://service.portal.example/pages/";
	private static final Pattern AROUND = Pattern.compile("[我这]?附近(.*)"),
			WEATHER = Pattern.compile("(今天|明天|后天)?(.{0,8}?)的?(今天|明天|后天)?的?天气(?:怎么样|如何|预报)?"),
			TRANS1 = Pattern.compile("翻译(?:一下)?(.+)"), TRANS2 = Pattern.compile("(.+?)用?(?:英语|英文)怎么说"),
			ROAD = Pattern.compile("(.*?)的?(?:实时)?路况(?:怎么样|如何)?");
	private static final String[] GO = {"提醒", "备忘", "电话", "呼叫", "拨打", "短信", "打开", "启动", "卸载", "关闭", "退出",
			"下载", "安装", "搜索", "怎么走", "怎么去", "在哪", "几点", "几号", "星期"},
			SKY = {"晴", "多云", "阴", "小雨", "中雨", "雷阵雨", "小雪"}, PAD = {"热门新闻", "热门动漫", "热门电影"};
	private static final String[][] KINDS = {{"电视剧", "tv"}, {"微电影", "vmovie"}, {"电影", "movie"}, {"动漫", "anime"},
			{"视频", "video"}, {"听书", "book"}, {"有声书", "book"}, {"小说", "book"}, {"电台", "radio"}, {"广播", "radio"},
			{"公开课", "lesson"}, {"新闻", "news"}},
			WORDS = {{"我爱你", "I love you"}, {"早上好", "good morning"}, {"你好", "hello"}, {"谢谢", "thank you"},
			{"再见", "goodbye"}, {"晚安", "good night"}, {"苹果", "apple"}, {"中国", "China"}, {"朋友", "friend"},
			{"手机", "mobile phone"}, {"天气", "weather"}};
	// 文本 → {次数, 最近一次的序号}
	private final Map<String, long[]> hot = new HashMap<>();
	private long seq;

	/** 热门搜索：次数多的在前，同次数时最近的在前，不足时补默认词 */
	List<String> hot(int n) {
		List<String> l = new ArrayList<>(hot.keySet());
		l.sort((a, b) -> {
			long[] x = hot.get(a), y = hot.get(b);
			return x[0] != y[0] ? Long.compare(y[0], x[0]) : Long.compare(y[1], x[1]);
		});
		for (String s : PAD) if (!l.contains(s)) l.add(s);
		return new ArrayList<>(l.subList(0, Math.min(n, l.size())));
	}

	Map<String, Object> s1(String t, String welcome, String city) {
		t = t == null ? "" : t.trim();
		if (!t.equals(WELCOME) && !t.isEmpty() && !t.matches("(?s).*([,\"\\[\\]|-]|errorId).*")) {
			long[] c = hot.computeIfAbsent(t, k -> new long[2]);
			c[0]++;
			c[1] = ++seq;
		}
		Matcher m;
		if (t.equals(WELCOME))
			return ok("welcome", "str", welcome != null ? welcome : greet() + "，我是你的语音助手，试试问我|" + hot(1).get(0) + "|-每天都有新发现", null);
		if ((m = AROUND.matcher(t)).matches()) {
			String kw = m.group(1).replaceFirst("^[的有]", "").replaceFirst("(在哪[里儿]?|有哪些|有什么)$", "");
			return ok("around", "str", "", "已为你找到" + (kw.isEmpty() ? "美食" : kw) + "信息");
		}
		for (String g : GO) if (t.contains(g)) return none();
		switch (t.toLowerCase()) {
			case "你好": case "您好": case "嗨": case "hello": case "hi":
				return ok("welcome", "str", greet() + "，有什么可以帮你？", null);
			case "你是谁": case "你叫什么":
				return ok("welcome", "str", "我是你的语音助手，能陪你聊天，帮你查天气、看路况、找资源。", null);
			case "谢谢":
				return ok("welcome", "str", "不客气", null);
			case "帮助": case "你能做什么": case "你会什么":
				return ok("welcome", "str", "我可以查天气、翻译、看路况、找附近、打电话、发短信、设提醒，还能找电影、听书和新闻---" + PAGES + "help.html", null);
		}
		if ((m = WEATHER.matcher(t)).matches()) {
			String c = m.group(2).replaceFirst("市$", "");
			return ok("weather", "obj", weather(c.isEmpty() ? city : c, m.group(1) != null ? m.group(1) : m.group(3) != null ? m.group(3) : "今天"), null);
		}
		if ((m = TRANS1.matcher(t)).matches() || (m = TRANS2.matcher(t)).matches()) {
			String s = m.group(1).replaceAll("[,\"]", "");
			return ok("translation", "obj", StubServer.obj("src", s, "dst", List.of(translate(s))), null);
		}
		if ((m = ROAD.matcher(t)).matches())
			return ok("road", "str", m.group(1), (m.group(1).isEmpty() ? "当前位置" : m.group(1)) + "的实时路况已为你打开");
		for (String[] k : KINDS)
			if (t.contains(k[0])) return ok(k[1], "str", PAGES + k[1] + ".html?q=" + enc(t), "为你找到这些" + k[0]);
		return none();
	}

	/** S2：手机语义理解的结果 */
	Map<String, Object> s2(String j) {
		String text = j;
		try {
			JsonObject o = JsonParser.parseString(j).getAsJsonObject();
			if (o.has("text")) text = o.get("text").getAsString();
			if (o.get("rc").getAsInt() == 0) {
				JsonObject a = o.getAsJsonObject("answer");
				return reply(null, o.get("service").getAsString(), o.get("operation").getAsString(), "str", j,
						a != null && a.has("text") ? a.get("text").getAsString() : null);
			}
		} catch (RuntimeException e) {
			// 不是可理解的结果：去搜索
		}
		return reply("-1", "none", "none", "str", "这个问题我还在学习，先帮你搜一搜---" + PAGES + "search.html?q=" + enc(text == null ? "" : text), null);
	}

	private Map<String, Object> reply(String rc, String service, String op, String type, Object content, String msg) {
		return StubServer.obj("resultCode", rc, "service", service, "operation", op, "contentType", type, "content", content,
				"msg", msg, "moreResults", hot(3), "resultdesc", null);
	}

	private Map<String, Object> ok(String service, String type, Object content, String msg) {
		return reply("0", service, "QUERY", type, content, msg);
	}

	private Map<String, Object> none() {
		return reply("-1", "none", "none", "str", "", null);
	}

	private static String greet() {
		int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		return h < 5 || h >= 18 ? "晚上好" : h < 11 ? "早上好" : h < 13 ? "中午好" : "下午好";
	}

	/** 六天的天气，由城市和日期算出 */
	private static Map<String, Object> weather(String city, String day) {
		Map<String, Object> w = new LinkedHashMap<>();
		w.put("city", city);
		String[] sky = new String[7];
		long[] lo = new long[7], hi = new long[7];
		Calendar c = Calendar.getInstance();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		for (int j = 1; j <= 6; j++, c.add(Calendar.DATE, 1)) {
			long h = Math.abs((long) (city + f.format(c.getTime())).hashCode());
			sky[j] = SKY[(int) (h % 7)];
			lo[j] = h / 7 % 25 - 3;
			hi[j] = lo[j] + 4 + h / 175 % 8;
			w.put("weather" + j, sky[j]);
		}
		for (int j = 1; j <= 6; j++) w.put("temp" + j, lo[j] + "℃~" + hi[j] + "℃");
		int d = day.equals("明天") ? 2 : day.equals("后天") ? 3 : 1;
		return StubServer.obj("desc", city + day + sky[d] + "，" + lo[d] + "到" + hi[d] + "度",
				"data", StubServer.GSON.toJson(StubServer.obj("weatherinfo", w)));
	}

	private static String translate(String s) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length(); i++)
			for (String[] w : WORDS)
				if (s.startsWith(w[0], i)) {
					b.append(b.length() > 0 ? " " : "").append(w[1]);
					i += w[0].length() - 1;
					break;
				}
		return b.length() > 0 ? b.toString() : s;
	}

	private static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}
}
