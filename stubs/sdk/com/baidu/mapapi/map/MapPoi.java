// Stand-in for Baidu MapPoi: parameter type only.
package com.baidu.mapapi.map;

public class MapPoi {
}
