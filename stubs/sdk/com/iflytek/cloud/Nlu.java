// Stand-in for the iFlytek cloud semantic service: the keyword rules of TextUnderstander.
package com.iflytek.cloud;

import com.baidu.mapapi.search.core.Geo;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Nlu {
	/** 数字：阿拉伯数字或中文数字（到九十九） */
	private static final String N = "([0-9]+|[零一二两三四五六七八九十]+)";
	private static final String[] CITIES = Geo.CITY;
	private static final Map<String, String> SITES = Map.of("百度", "www.baidu.com", "新浪", "www.sina.com.cn",
			"网易", "www.163.com", "淘宝", "www.taobao.com", "京东", "www.jd.com", "腾讯", "www.qq.com");
	private static final Map<String, String> APP_OPS = Map.of("打开", "LAUNCH", "启动", "LAUNCH", "卸载", "UNINSTALL",
			"关闭", "EXIT", "退出", "EXIT", "下载", "DOWNLOAD", "安装", "INSTALL");
	private static final Map<String, String> CHANNELS = Map.of("百度", "baidu", "谷歌", "google", "必应", "bing",
			"搜狗", "soso", "淘宝", "taobao");

	/**
	 * Only the fixed phrasings below are understood, tried in this order, with the first
	 * whole-sentence match winning; the iFlytek cloud service understands free text.
	 */
	static String understand(String text) {
		String t = text.trim().replaceAll("[。？！?!.，,\\s]+$", "");
		String[] g;
		if (t.matches("(查看|打开|看看)?(我的)?(提醒|备忘|日程)(列表)?")) {
			return semantic(t, "schedule", "VIEW", new JsonObject());
		}
		int i = t.indexOf("提醒我");
		if (i >= 0) {
			return semantic(t, "schedule", "CREATE", remind(t, t.substring(i + 3)));
		}
		if ((g = match(t, "打电话给(.+)", "给(.+)打电话", "呼叫(.+)", "拨打(.+)", "打给(.+)")) != null) {
			return semantic(t, "telephone", "CALL", who(g[1], null));
		}
		if (t.equals("打电话")) {
			return semantic(t, "telephone", "CALL", null);
		}
		if ((g = match(t, "发短信给(.+?)(?:说(.+))?", "给(.+?)发短信(?:说(.+))?")) != null) {
			return semantic(t, "message", "SEND", who(g[1], g[2]));
		}
		if (t.equals("发短信")) {
			return semantic(t, "message", "SEND", null);
		}
		if ((g = match(t, "打开(.+?)(?:网站|官网|网页|主页)", "打开([!-~]*\\.[!-~]*)")) != null) {
			String url = g[1].matches("[!-~]*\\.[!-~]*") ? g[1] : SITES.get(g[1]);
			if (url != null && !url.matches("https?://.*")) {
				url = "http://" + url;
			}
			return semantic(t, "website", "OPEN", obj("name", g[1], "url", url));
		}
		if ((g = match(t, "(?:搜索|查找)(?:应用|软件)(.+)")) != null) {
			return semantic(t, "app", "QUERY", obj("name", g[1]));
		}
		if ((g = match(t, "(?:推荐|有什么)(.+?)类?的?(?:应用|软件)")) != null) {
			return semantic(t, "app", "QUERY", obj("category", g[1]));
		}
		if ((g = match(t, "(打开|启动|卸载|关闭|退出|下载|安装)(.+)")) != null) {
			return semantic(t, "app", APP_OPS.get(g[1]), obj("name", g[2]));
		}
		if ((g = match(t, "[用在]?(百度|谷歌|必应|搜狗|淘宝)上?(?:搜索|搜一下|搜|查一下)(.+)")) != null) {
			return semantic(t, "websearch", "QUERY", obj("channel", CHANNELS.get(g[1]), "keywords", g[2]));
		}
		if ((g = match(t, "(?:搜索|搜一下|帮我搜)(.+)")) != null) {
			return semantic(t, "websearch", "QUERY", obj("keywords", g[1]));
		}
		if ((g = match(t, "从(.+?)到(.+?)(?:怎么走|怎么去|的路线)?")) != null) {
			return route(t, place(g[1]), place(g[2]));
		}
		if ((g = match(t, "[去到](.+?)(?:怎么走|怎么去)")) != null) {
			return route(t, here(), place(g[1]));
		}
		if ((g = match(t, "怎么去(.+)")) != null) {
			return route(t, here(), obj("type", "LOC_POI", "poi", g[1]));
		}
		if (t.matches("我(现在)?在哪[里儿]?|我的位置")) {
			return position(t, here());
		}
		if ((g = match(t, "(.+?)(?:在哪里|在哪儿|在哪|在什么地方)")) != null) {
			return position(t, place(g[1]));
		}
		Calendar now = Calendar.getInstance();
		if (t.contains("几点") || t.contains("现在时间")) {
			return answer(t, "datetime", String.format("现在是%tR", now));
		}
		if (t.matches(".*(几号|日期|星期几|礼拜几).*")) {
			return answer(t, "datetime", "今天是" + now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月"
					+ now.get(Calendar.DAY_OF_MONTH) + "日，星期" + "日一二三四五六".charAt(now.get(Calendar.DAY_OF_WEEK) - 1));
		}
		if ((g = match(t, N + "\\s*(加|减|乘以|乘|除以|除|[-+*×/÷])\\s*" + N + "(?:等于)?(?:多少|几)?")) != null) {
			return answer(t, "calc", calc(num(g[1]), g[2], num(g[3])));
		}
		JsonObject r = new JsonObject();
		r.addProperty("rc", 4);
		r.addProperty("text", t);
		return r.toString();
	}

	/** 整句匹配第一个符合的式子，返回各组（0 为整句） */
	private static String[] match(String t, String... regexes) {
		for (String re : regexes) {
			Matcher m = Pattern.compile(re).matcher(t);
			if (m.matches()) {
				String[] g = new String[m.groupCount() + 1];
				for (int i = 0; i < g.length; i++) {
					g[i] = m.group(i);
				}
				return g;
			}
		}
		return null;
	}

	/** 键值对成对象，值为 null 的不写 */
	private static JsonObject obj(String... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] != null) {
				o.addProperty(kv[i], kv[i + 1]);
			}
		}
		return o;
	}

	private static JsonObject head(String t, String service, String operation) {
		JsonObject r = new JsonObject();
		r.addProperty("rc", 0);
		r.addProperty("text", t);
		r.addProperty("service", service);
		r.addProperty("operation", operation);
		return r;
	}

	/** slots 为 null 时 semantic 为 {} */
	private static String semantic(String t, String service, String operation, JsonObject slots) {
		JsonObject r = head(t, service, operation);
		JsonObject s = new JsonObject();
		if (slots != null) {
			s.add("slots", slots);
		}
		r.add("semantic", s);
		return r.toString();
	}

	private static String answer(String t, String service, String text) {
		JsonObject r = head(t, service, "ANSWER");
		r.add("answer", obj("type", "T", "text", text));
		return r.toString();
	}

	private static String route(String t, JsonObject start, JsonObject end) {
		JsonObject s = new JsonObject();
		s.add("startLoc", start);
		s.add("endLoc", end);
		return semantic(t, "map", "ROUTE", s);
	}

	private static String position(String t, JsonObject location) {
		JsonObject s = new JsonObject();
		s.add("location", location);
		return semantic(t, "map", "POSITION", s);
	}

	private static JsonObject here() {
		return obj("type", "LOC_POI", "city", "CURRENT_CITY", "poi", "CURRENT_POI");
	}

	/** 地点解析 */
	private static JsonObject place(String p) {
		if (p.matches("这里|这儿|我这|当前位置")) {
			return here();
		}
		for (String c : CITIES) {
			if (p.matches(c + "市?")) {
				return obj("type", "LOC_BASIC", "city", c + "市", "cityAddr", c);
			}
		}
		if (p.endsWith("区") || p.endsWith("县")) {
			return obj("type", "LOC_BASIC", "area", p, "areaAddr", p);
		}
		for (String c : CITIES) {
			if (p.startsWith(c)) {
				return obj("type", "LOC_POI", "city", c + "市", "cityAddr", c, "poi", p.substring(c.length()).replaceFirst("^市?的?", ""));
			}
		}
		return obj("type", "LOC_POI", "city", "CURRENT_CITY", "poi", p);
	}

	/** 号码（3 位以上数字）与名字 */
	private static JsonObject who(String x, String content) {
		Matcher m = Pattern.compile("[0-9]{3,}").matcher(x);
		String code = m.find() ? m.group() : null;
		String name = code == null ? x : x.replace(code, "").trim();
		return obj("name", name.isEmpty() ? null : name, "code", code, "content", content);
	}

	/** 提醒：时间表达式、重复与内容 */
	private static JsonObject remind(String t, String after) {
		Calendar c = Calendar.getInstance();
		Matcher m = Pattern.compile("(今天|明天|后天|每天|工作日|周末)?(早上|上午|中午|下午|晚上)?" + N + "点(半|" + N + "分)?").matcher(t);
		Matcher later = Pattern.compile(N + "分钟后").matcher(t);
		String expr = null, repeat = null;
		if (m.find()) {
			expr = m.group();
			String day = m.group(1) == null ? "" : m.group(1);
			String part = m.group(2) == null ? "" : m.group(2);
			int h = (int) num(m.group(3));
			if (part.matches("下午|晚上") && h < 12 || part.equals("中午") && h < 3) {
				h += 12;
			}
			Calendar now = (Calendar) c.clone();
			c.set(Calendar.HOUR_OF_DAY, h);
			c.set(Calendar.MINUTE, m.group(4) == null ? 0 : m.group(5) == null ? 30 : (int) num(m.group(5)));
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			if (day.equals("明天")) {
				c.add(Calendar.DATE, 1);
			} else if (day.equals("后天")) {
				c.add(Calendar.DATE, 2);
			} else if (c.before(now)) {
				c.add(Calendar.DATE, 1);
			}
			repeat = day.equals("每天") ? "EVERYDAY" : day.equals("工作日") ? "WORKDAY" : day.equals("周末") ? "WEEKEND" : null;
		} else if (later.find()) {
			expr = later.group();
			c.add(Calendar.MINUTE, (int) num(later.group(1)));
		}
		String content = (expr == null ? after : after.replace(expr, "")).trim();
		JsonObject s = obj("content", content.isEmpty() ? null : content);
		if (expr != null) {
			s.add("datetime", obj("date", String.format("%tF", c), "time", String.format("%tT", c)));
		}
		if (repeat != null) {
			s.addProperty("repeat", repeat);
		}
		return s;
	}

	/** 阿拉伯数字或中文数字 */
	private static double num(String s) {
		if (s.matches("[0-9]+")) {
			return Double.parseDouble(s);
		}
		int i = s.indexOf('十');
		return i < 0 ? digits(s) : (i == 0 ? 1 : digits(s.substring(0, i))) * 10 + digits(s.substring(i + 1));
	}

	private static int digits(String s) {
		int v = 0;
		for (char ch : s.replace('两', '二').toCharArray()) {
			v = v * 10 + "零一二三四五六七八九".indexOf(ch);
		}
		return v;
	}

	private static String calc(double a, String op, double b) {
		String sign = op.matches("加|\\+") ? "+" : op.matches("减|-") ? "-" : op.matches("乘以|乘|\\*|×") ? "×" : "÷";
		if (sign.equals("÷") && b == 0) {
			return "除数不能为零";
		}
		double r = sign.equals("+") ? a + b : sign.equals("-") ? a - b : sign.equals("×") ? a * b : a / b;
		return fmt(a) + sign + fmt(b) + "=" + fmt(r);
	}

	/** 整数不带小数，其余保留两位 */
	private static String fmt(double d) {
		return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}
}
