// Stand-in for Baidu WalkingRoutePlanOption.
package com.baidu.mapapi.search.route;

public class WalkingRoutePlanOption {
	PlanNode from;
	PlanNode to;

	public WalkingRoutePlanOption from(PlanNode n) {
		from = n;
		return this;
	}

	public WalkingRoutePlanOption to(PlanNode n) {
		to = n;
		return this;
	}
}
