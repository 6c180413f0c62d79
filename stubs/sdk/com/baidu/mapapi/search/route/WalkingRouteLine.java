// Stand-in for Baidu WalkingRouteLine.
package com.baidu.mapapi.search.route;

public class WalkingRouteLine extends RouteLine {
}
