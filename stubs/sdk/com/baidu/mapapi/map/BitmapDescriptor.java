// Stand-in for Baidu BitmapDescriptor: parameter type only.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
