// Stand-in for Baidu DrivingRoutePlanOption.
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption {
	PlanNode from;
	PlanNode to;

	public DrivingRoutePlanOption from(PlanNode n) {
		from = n;
		return this;
	}

	public DrivingRoutePlanOption to(PlanNode n) {
		to = n;
		return this;
	}
}
