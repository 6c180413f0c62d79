// Stand-in for the back-end's home list and media catalogue (S5, S6): records computed from the request.
package stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** 首页推荐与资源目录 */
class Catalogue {
	static final String IMG = "http://v4.img.portal.example/image/";
	private static final int[] TYPES = {2, 4, 5, 6, 7, 8, 19, 20, 21, 23, 25};
	private static final String[] NAMES = {"音乐", "电影", "电视剧", "视频", "听书", "动漫", "微电影", "电台", "新闻", "公开课", "院线"};
	private static final Set<Integer> SINGLE = Set.of(311, 406, 506, 614, 705, 806, 1106, 2106, 2506, 3106);

	/** S5：第 0 页 11 行，其后为空 */
	static List<Object> home(int page) {
		List<Object> l = new ArrayList<>();
		for (int n = 0; page == 0 && n < TYPES.length; n++) {
			int t = TYPES[n];
			String v = NAMES[n];
			List<Object> items = new ArrayList<>();
			for (int k = 1; k <= 3; k++) {
				String id = "" + (1000 * t + k);
				items.add(StubServer.obj("vcid", id, "vcname", v + " " + id, "vcmemo", v + "推荐第" + k + "部", "vcimagepath", IMG + "home/res/" + id + ".png"));
			}
			l.add(StubServer.obj("vcname", v, "ntype", t, "advId", "" + 100 * t, "vcadvname", v + "精选",
					"vcadvimagepath", IMG + "home/res/adv_" + t + ".png", "list", items));
		}
		return l;
	}

	/** S6：dores_<num>_<key>_<count>_<pageSize> */
	static Object media(int num, String key, int p, int s) {
		String[] k = switch (num) {
			case 302, 307, 310, 311 -> new String[]{"video", "视频"};
			case 406, 408 -> new String[]{"anime", "动漫"};
			case 506, 507 -> new String[]{"movie", "电影"};
			case 612, 613, 614 -> new String[]{"music", "歌曲"};
			case 702, 705, 706, 708 -> new String[]{"book", "听书"};
			case 802, 804, 806, 808 -> new String[]{"radio", "电台"};
			case 1106, 1107 -> new String[]{"vmovie", "微电影"};
			case 2106, 2107 -> new String[]{"tv", "电视剧"};
			case 2506, 2507 -> new String[]{"cinema", "院线"};
			case 3106, 3107 -> new String[]{"lesson", "公开课"};
			case 4005, 4107 -> new String[]{"news", "新闻"};
			default -> null;
		};
		long id = key.matches("\\d{1,12}") ? Long.parseLong(key) : 0;
		if (k == null || id <= 0) return List.of(StubServer.obj("vcmessage", "没有找到相关资源"));
		if (num == 4005) return news(id);
		if (SINGLE.contains(num)) return List.of(record(num, k, id, 0, id));
		long t = num == 706 ? 10 + id % 20 : 20 + id % 17;
		List<Object> l = new ArrayList<>();
		for (long i = (long) p * s; i < Math.min(t, (long) (p + 1) * s); i++) {
			long nid = id % 100000 * 100 + i + 1;
			l.add(num == 4107 ? news(nid) : record(num, k, nid, i, id));
		}
		return l;
	}

	private static Map<String, Object> record(int num, String[] k, long nid, long i, long id) {
		String name = k[1] + " " + (num == 706 ? id : nid); // 706：每集带书名，应用再加上 "第N集"
		Map<String, Object> r = StubServer.obj("nid", nid, "vcname", name, "vcimgurl", IMG + k[0] + "/res/" + k[0] + "_" + nid + ".png",
				"vcresurl", k[0].equals("music") ? "http://music.portal.example/cms/webapp/songPage/song.html?songlist=" + nid
						: num == 706 ? "http://music.portal.example/file/" + nid + ".wav" : "http://v4.app.portal.example/play/" + k[0] + "_" + nid + ".htm");
		switch (k[0]) {
			case "music" -> r.put("vcannouncer", "歌手" + nid % 50);
			case "radio" -> r.put("vcstandby001", name + "的节目介绍");
			case "video" -> r.put("vcduration", String.format("%02d:%02d", nid * 37 % 3600 / 60, nid * 37 % 60));
			case "book" -> r.putAll(StubServer.obj("vcauthor", "作者" + nid % 50, "vcannouncer", "主播" + nid % 30,
					"nvolume", num == 706 ? i + 1 : 10 + nid % 20, "vcrating", "" + nid % 11, "vcstandby001", (nid % 97 + 1) + "万人收听",
					"vcmemo", "《" + name + "》是一部深受听众喜爱的有声作品，故事情节跌宕起伏，人物形象鲜明生动，主播声音富有感染力，适合在通勤、休息和睡前收听，带你走进" + name + "的精彩世界。"));
		}
		return r;
	}

	private static Map<String, Object> news(long id) {
		return StubServer.obj("id", id, "title", "新闻 " + id, "content", "http://app.tt.portal.example/donews_contentpage_82000.htm?id=" + id,
				"listimgurl", IMG + "news/res/news_" + id + ".png", "nicenum", id % 100, "collectnum", id % 37,
				"sdate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
	}
}
