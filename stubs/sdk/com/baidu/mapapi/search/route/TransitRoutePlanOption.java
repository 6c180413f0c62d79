// Stand-in for Baidu TransitRoutePlanOption.
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption {
	PlanNode from;
	PlanNode to;
	String city;

	public TransitRoutePlanOption from(PlanNode n) {
		from = n;
		return this;
	}

	public TransitRoutePlanOption city(String s) {
		city = s;
		return this;
	}

	public TransitRoutePlanOption to(PlanNode n) {
		to = n;
		return this;
	}
}
