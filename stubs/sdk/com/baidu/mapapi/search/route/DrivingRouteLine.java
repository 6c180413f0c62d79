// Stand-in for Baidu DrivingRouteLine.
package com.baidu.mapapi.search.route;

public class DrivingRouteLine extends RouteLine {
}
