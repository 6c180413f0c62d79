/*
 * Exercises the map answers that MainActivity shows: where the device is, a place lookup, nearby
 * places and traffic. Each test asks through AnswersTest.ask and then inspects the bubble's rows,
 * the texts recorded by SpeechSynthesizer.spokenTexts, and the Baidu map state of the MapView in
 * the bubble or in a MapDialog. Statics such as YuyApplication.mapDialog and MapDialog.list carry
 * results from one answer to the next, so each test starts from Host.setUp and a fresh launch. The
 * device position is asserted throughout as latitude 30.2741, longitude 120.1551, on 文三路 in 杭州市.
 */
package com.tellelix.voice.ui.map;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.iflytek.cloud.SpeechSynthesizer;
import com.tellelix.voice.Host;
import com.tellelix.voice.R;
import com.tellelix.voice.common.YuyApplication;
import com.tellelix.voice.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static com.tellelix.voice.ui.main.AnswersTest.ask;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map answers of the main screen: where am I, a place question with its list and map, nearby, traffic. */
@RunWith(RobolectricTestRunner.class)
public class MapDialogTest {
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		main = (MainActivity) Host.launch();
		// Clears the recorded speech so that the spokenTexts assertions see only what this test's
		// questions produced.
		SpeechSynthesizer.clearSpoken();
	}

	/**
	 * Reads the children actually laid out in lv_detail and not the adapter count, so the size
	 * reflects what is shown: 5 rows before "更多..." is tapped, 6 after.
	 */
	static List<View> rows(View bubble) {
		ViewGroup list = bubble.findViewById(R.id.lv_detail);
		List<View> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(list.getChildAt(i));
		}
		return rows;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static BaiduMap map(View root) {
		return ((MapView) root.findViewById(R.id.bmapView)).getMap();
	}

	/**
	 * Marker titles in map order; tests use them to tell which search's places a map is showing.
	 */
	private static List<String> titles(BaiduMap map) {
		List<String> titles = new ArrayList<>();
		for (Marker m : map.getMarkers()) {
			titles.add(m.getTitle());
		}
		return titles;
	}

	@Test
	public void whereAmIAnswersOnceAndItsTapOpensTheMapAtTheDevice() throws Exception {
		View bubble = ask(main, "我在哪");
		// A list of exactly one entry proves that the question is spoken only once.
		assertEquals(Arrays.asList("你刚才在浙江省杭州市西湖区文三路,具体点击查看地图哦"), SpeechSynthesizer.spokenTexts());

		// Tapping the bubble opens a MapDialog centred on the device with its location layer set;
		// no place was searched, so it has no markers.
		bubble.findViewById(R.id.ll_content).performClick();
		MapDialog dialog = (MapDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		BaiduMap map = map(dialog.findViewById(R.id.bmapView));
		assertEquals(30.2741, map.getCenter().latitude, 1e-9);
		assertEquals(120.1551, map.getCenter().longitude, 1e-9);
		assertEquals(30.2741, map.getMyLocationData().latitude, 1e-9);
		assertTrue(map.getMarkers().isEmpty());
	}

	@Test
	public void placeQuestionListsFivePlacesThenAllThenTheMapWithThePlaces() throws Exception {
		View bubble = ask(main, "杭州西湖在哪里");
		assertEquals(Arrays.asList("我帮你找到嘞西湖,具体点击查看地图哦"), SpeechSynthesizer.spokenTexts());
		// The progress bar is hidden once the search result has filled the bubble.
		assertEquals(View.GONE, bubble.findViewById(R.id.pb_nearby).getVisibility());
		List<View> rows = rows(bubble);
		assertEquals(5, rows.size());
		// six places around the city centre, where the device is: place i is i·5/6 km away
		for (int i = 0; i < 5; i++) {
			assertEquals("西湖" + (i + 1), text(rows.get(i), R.id.tv_item_list_poi_name));
			// Addresses step by 7: row 0 shows 西湖路7号 and row 4 shows 西湖路35号.
			assertEquals("杭州市西湖路" + 7 * (i + 1) + "号", text(rows.get(i), R.id.tv_item_list_poi_address));
			// Locale.US keeps the decimal point fixed; for i = 0, 5/6 = 0.833 gives "0.8公里", and
			// for i = 4, 25/6 = 4.17 gives "4.2公里".
			assertEquals(String.format(Locale.US, "%.1f公里", (i + 1) * 5 / 6.0), text(rows.get(i), R.id.tv_item_list_poi_distance));
		}
		// even places have no number: their phone button is greyed
		int gray = main.getResources().getColor(R.color.gray);
		// Row 0 is place 1, an odd place with a number, so its phone text keeps its normal colour;
		// row 1 is place 2 and is grey.
		assertFalse(gray == ((TextView) rows.get(0).findViewById(R.id.tv_item_list_poi_phone)).getCurrentTextColor());
		assertEquals(gray, ((TextView) rows.get(1).findViewById(R.id.tv_item_list_poi_phone)).getCurrentTextColor());
		// a greyed row reused for a place with a number is no longer greyed
		ListView list = bubble.findViewById(R.id.lv_detail);
		// Feeds the grey row 1 view back as convertView for position 0, so the adapter must
		// restore the normal colour and not only set grey when a number is missing.
		View reused = list.getAdapter().getView(0, rows.get(1), list);
		assertFalse(gray == ((TextView) reused.findViewById(R.id.tv_item_list_poi_phone)).getCurrentTextColor());

		TextView button = bubble.findViewById(R.id.btn_viewdetail);
		assertEquals("更多...", button.getText().toString());
		// The first tap loads the remaining place; after 100 ms of looper time there are six rows
		// and the label changes to "查看地图". The second tap opens the dialog with all six markers.
		button.performClick();
		Host.idleFor(100);
		assertEquals(6, rows(bubble).size());
		assertEquals("查看地图", button.getText().toString());
		button.performClick();
		MapDialog dialog = (MapDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(Arrays.asList("西湖1", "西湖2", "西湖3", "西湖4", "西湖5", "西湖6"), titles(map(dialog.findViewById(R.id.bmapView))));
	}

	@Test
	public void placeWithoutResultSaysNotFound() throws Exception {
		View bubble = ask(main, "朝阳区在哪");
		assertTrue(rows(bubble).isEmpty());
		assertEquals(View.GONE, bubble.findViewById(R.id.pb_nearby).getVisibility());
		// When nothing is found the button stays visible but shows the not-found text instead of
		// offering more rows.
		assertTrue(bubble.findViewById(R.id.btn_viewdetail).isShown());
		assertEquals("未找到结果", text(bubble, R.id.btn_viewdetail));
	}

	@Test
	public void placeQuestionsSearchTheCityAndKeywordTheirFormGives() throws Exception {
		// Each case holds the question, the name expected in the spoken answer, and the address
		// expected in the first row.
		String[][] cases = {
				{"雷峰塔在哪", "雷峰塔", "杭州市雷峰塔路7号"}, // the device's city, with 市
				{"北京天安门在哪", "天安门", "北京市天安门路7号"}, // the named city
				{"上海在哪", "上海", "上海市上海路7号"}, // a city alone: the city itself
				{"西湖区在哪", "西湖区", "西湖区西湖区路7号"}}; // an area alone: the area itself
		for (String[] c : cases) {
			View bubble = ask(main, c[0]);
			// Reads the last spoken text because earlier iterations of the loop also spoke.
			assertEquals("我帮你找到嘞" + c[1] + ",具体点击查看地图哦", SpeechSynthesizer.spokenTexts().get(SpeechSynthesizer.spokenTexts().size() - 1));
			assertEquals(c[2], text(rows(bubble).get(0), R.id.tv_item_list_poi_address));
		}
	}

	@Test
	public void onlyTheNewestMapAnswersAPlaceSearch() throws Exception {
		ask(main, "杭州西湖在哪里");
		// Keeps the first search's dialog, because the next question replaces
		// YuyApplication.mapDialog.
		MapDialog first = YuyApplication.mapDialog;
		View bubble = ask(main, "雷峰塔在哪");
		assertEquals("雷峰塔1", text(rows(bubble).get(0), R.id.tv_item_list_poi_name));
		// The old dialog still holds its six 西湖 markers, so a new search fills only the newest
		// map.
		assertEquals(6, map(first.findViewById(R.id.bmapView)).getMarkers().size());
		assertEquals("西湖1", titles(map(first.findViewById(R.id.bmapView))).get(0));
		assertEquals("雷峰塔1", titles(map(YuyApplication.mapDialog.findViewById(R.id.bmapView))).get(0));
	}

	@Test
	public void phoneButtonDialsItsNumberAndIsDeadWithoutOne() throws Exception {
		List<View> rows = rows(ask(main, "杭州西湖在哪里"));
		// Row 1 has no number, so tapping its phone area starts nothing.
		rows.get(1).findViewById(R.id.lv_telephone).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		rows.get(0).findViewById(R.id.lv_telephone).performClick();
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The number is read from the static MapDialog.list, which the latest search filled.
		assertEquals("tel:" + MapDialog.list.get(0).phoneNum, dial.getDataString());
	}

	@Test
	public void placeRowOpensRoutePlanningOrTheBaiduMapAppWhenInstalled() throws Exception {
		List<View> rows = rows(ask(main, "杭州西湖在哪里"));
		// With no Baidu map app installed, tapping the row starts RoutePlanActivity with the place
		// index, the device's city and street as the start, and the place name as the end.
		rows.get(1).findViewById(R.id.ll_item_list_poi_content).performClick();
		Intent route = shadowOf(main).getNextStartedActivity();
		assertEquals(RoutePlanActivity.class.getName(), route.getComponent().getClassName());
		assertEquals(1, route.getIntExtra("poiSearch_index", -1));
		assertEquals("杭州市", route.getStringExtra("startCity"));
		assertEquals("文三路", route.getStringExtra("startName"));
		assertEquals("西湖2", route.getStringExtra("endName"));

		Application app = RuntimeEnvironment.getApplication();
		PackageInfo baidu = new PackageInfo();
		baidu.packageName = "com.baidu.BaiduMap";
		// Once a package with the Baidu map name is installed, the route tap sends an intent to
		// that app instead, with a place-detail address built from the place uid.
		shadowOf(app.getPackageManager()).installPackage(baidu);
		rows.get(1).findViewById(R.id.ll_route).performClick();
		Intent place = shadowOf(main).getNextStartedActivity();
		assertEquals("com.baidu.BaiduMap", place.getPackage());
		assertEquals("bdapp://map/place/detail?uid=" + MapDialog.list.get(1).uid + "&src=com.tellelix.voice", place.getDataString());
	}

	@Test
	public void nearbyShowsThePlacesOnAMapAndTrafficTurnsTrafficOn() throws Exception {
		View bubble = ask(main, "附近的银行");
		assertEquals(Arrays.asList("已为你找到银行信息"), SpeechSynthesizer.spokenTexts());
		BaiduMap map = map(bubble);
		assertEquals(30.2741, map.getMyLocationData().latitude, 1e-9);
		assertEquals(120.1551, map.getMyLocationData().longitude, 1e-9);
		assertEquals("银行1", titles(map).get(0));
		// A nearby map starts with traffic off and has one titled marker per place found.
		assertFalse(map.isTrafficEnabled());
		map.performMarkerClick(0);
		// The marker tap shows a toast with the place's name and address, which appears only after
		// the looper runs.
		Host.idle();
		assertEquals("银行1: 杭州市银行路7号", ShadowToast.getTextOfLatestToast());

		map = map(ask(main, "路况"));
		assertEquals(Arrays.asList("当前位置的实时路况已为你打开"), SpeechSynthesizer.spokenTexts());
		// The traffic answer turns traffic on in its own bubble's map, still centred on the
		// device.
		assertTrue(map.isTrafficEnabled());
		assertEquals(30.2741, map.getMyLocationData().latitude, 1e-9);
	}
}
