/*
 * Follows a found place into RoutePlanActivity and checks its driving, transit and walking modes,
 * then the RouteLineDetailActivity for one transit plan. routeTo asks a place question, taps the
 * first row, starts the intent that the tap recorded, and idles so that the first search, for
 * driving, has answered. Every mode switch runs a new search, so each is followed by an idle
 * before views are read. The rows and text helpers from MapDialogTest read the list children
 * actually laid out.
 */
package com.tellelix.voice.ui.map;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.tellelix.voice.Host;
import com.tellelix.voice.R;
import com.tellelix.voice.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.tellelix.voice.ui.main.AnswersTest.ask;
import static com.tellelix.voice.ui.map.MapDialogTest.rows;
import static com.tellelix.voice.ui.map.MapDialogTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Route planning to a found place, its transit plans and a plan's steps. */
@RunWith(RobolectricTestRunner.class)
public class RoutePlanActivityTest {
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		main = (MainActivity) Host.launch();
	}

	/** Asks for a place and taps its first row: the route screen, with its first search answered. */
	private RoutePlanActivity routeTo(String question) throws Exception {
		// Row 0 is place 1 of the search, so the destination is always the place name with "1"
		// added.
		rows(ask(main, question)).get(0).findViewById(R.id.ll_item_list_poi_content).performClick();
		RoutePlanActivity route = (RoutePlanActivity) Host.start(shadowOf(main).getNextStartedActivity());
		Host.idle();
		return route;
	}

	private static String shown(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Collects one view's text from every laid-out child, which is all three plans or all six step
	 * rows here.
	 */
	private static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.add(text(list.getChildAt(i), id));
		}
		return texts;
	}

	@Test
	public void routeScreenDrivesTransitsAndWalksToThePlace() throws Exception {
		// 西湖1 is 5/6 km from the device: driving 1083 m in 98 s
		RoutePlanActivity route = routeTo("杭州西湖在哪里");
		MapView map = route.findViewById(R.id.bmapView);
		// Time is floored to whole minutes, so 98 s becomes "1分钟"; distance uses one decimal in
		// km, so 1083 m becomes "1.1公里".
		assertEquals("1分钟", shown(route, R.id.tv_detail_duration));
		assertEquals("1.1公里", shown(route, R.id.tv_detail_distance));
		// The driving route is drawn as a single polyline.
		assertEquals(1, map.getMap().getPolylines().size());

		route.findViewById(R.id.iv_mode_transit).performClick();
		Host.idleFor(100);
		ListView plans = route.findViewById(R.id.lv_tansit_plan);
		// Transit mode hides the map and shows the list of plans instead.
		assertEquals(View.GONE, map.getVisibility());
		// A plan's name joins the line of each ride with "→", in riding order.
		assertEquals(Arrays.asList("84路", "121路→132路", "158路→地铁8号线→180路"), texts(plans, R.id.tv_item_transitplan_name));
		assertEquals(Arrays.asList("12分钟", "16分钟", "19分钟"), texts(plans, R.id.tv_item_transitplan_time));
		assertEquals("1.7公里", text(plans.getChildAt(1), R.id.tv_item_transitplan_distance));

		// Tapping a plan's route area shows that plan on the map, hides the list and the mode
		// tabs, and changes the duration to that plan's 16 minutes.
		plans.getChildAt(1).findViewById(R.id.ll_item_transitplan_route).performClick();
		Host.idle();
		assertEquals(View.VISIBLE, map.getVisibility());
		assertEquals(View.GONE, plans.getVisibility());
		assertEquals(View.GONE, route.findViewById(R.id.rl_map_routeplan_tab).getVisibility());
		assertEquals("16分钟", shown(route, R.id.tv_detail_duration));
		// start, end and one marker per ride
		assertEquals(4, map.getMap().getMarkers().size());
		// Going back from the plan map restores the plan list and the tabs.
		route.findViewById(R.id.iv_back_map).performClick();
		assertEquals(View.VISIBLE, plans.getVisibility());
		assertEquals(View.VISIBLE, route.findViewById(R.id.rl_map_routeplan_tab).getVisibility());

		route.findViewById(R.id.iv_mode_walking).performClick();
		Host.idle();
		assertEquals(View.VISIBLE, map.getVisibility());
		assertEquals("13分钟", shown(route, R.id.tv_detail_duration));
		assertEquals("1.0公里", shown(route, R.id.tv_detail_distance));

		// The back tab finishes the route screen.
		route.findViewById(R.id.iv_back_tab).performClick();
		assertTrue(route.isFinishing());
		// 天安门1 in Beijing is 1124 km away: driving 1460913 m in 131614 s
		assertEquals("36小时33分钟", shown(routeTo("北京天安门在哪"), R.id.tv_detail_duration));
	}

	@Test
	public void transitPlanDetailListsNumberedStepsBetweenStartAndEnd() throws Exception {
		RoutePlanActivity route = routeTo("杭州西湖在哪里");
		route.findViewById(R.id.iv_mode_transit).performClick();
		Host.idleFor(100);
		ListView plans = route.findViewById(R.id.lv_tansit_plan);
		// Tapping this part of plan row 1 starts the detail screen for that plan, with its name,
		// time and distance carried over.
		plans.getChildAt(1).findViewById(R.id.rl_item_transitplan_telephone).performClick();
		Intent next = shadowOf(route).getNextStartedActivity();
		RouteLineDetailActivity detail = (RouteLineDetailActivity) Host.start(next);
		assertEquals("121路→132路", shown(detail, R.id.tv_transit_plan_name));
		assertEquals("16分钟", shown(detail, R.id.tv_transit_plan_time));
		assertEquals("1.7公里", shown(detail, R.id.tv_transit_plan_distance));
		ListView steps = detail.findViewById(R.id.lv_transit_plan_routesetp);
		// The start name comes first, then the steps numbered from 1, then the destination; the
		// numbers count steps, not rows.
		assertEquals(Arrays.asList("文三路", "1、步行300米到体育中心", "2、乘坐121路，经过3站，到达图书馆",
				"3、乘坐132路，经过6站，到达新华路口", "4、步行200米到达终点", "西湖1"), texts(steps, R.id.tv_item_list_step_content));
		// The start and end rows use poi_list_name, and the step rows between them use
		// poi_list_area.
		int name = detail.getResources().getColor(R.color.poi_list_name), area = detail.getResources().getColor(R.color.poi_list_area);
		assertEquals(name, ((TextView) steps.getChildAt(0).findViewById(R.id.tv_item_list_step_content)).getCurrentTextColor());
		assertEquals(area, ((TextView) steps.getChildAt(1).findViewById(R.id.tv_item_list_step_content)).getCurrentTextColor());
		assertEquals(name, ((TextView) steps.getChildAt(5).findViewById(R.id.tv_item_list_step_content)).getCurrentTextColor());
		// the item of a row is what it shows: the start, a step, the destination
		assertEquals("文三路", steps.getItemAtPosition(0));
		// Items are a String at both ends and a TransitStep in between, so only middle positions
		// can be cast to a step.
		assertEquals("步行300米到体育中心", ((TransitRouteLine.TransitStep) steps.getItemAtPosition(1)).getInstructions());
		assertEquals("西湖1", steps.getItemAtPosition(5));

		detail.findViewById(R.id.iv_back).performClick();
		assertTrue(detail.isFinishing());
	}
}
