/*
 * Read-only six-day forecast. Fields are paired by number: temp3 and weather3 describe the same
 * day.
 */
package com.tellelix.voice.common.model;

import java.io.Serializable;

/**
 * 天气预报 weatherinfo：temp1~temp6 形如 "18℃~25℃"（低温~高温），weather1~weather6 为天气描述
 */
public class WeatherInfo implements Serializable {
	private String city;
	/**
	 * Temperatures stay text such as "18℃~25℃". To get numbers, split at the tilde into low and
	 * high and strip the unit; a day the reply omits leaves its pair null.
	 */
	private String temp1;
	private String temp2;
	private String temp3;
	private String temp4;
	private String temp5;
	private String temp6;
	private String weather1;
	private String weather2;
	private String weather3;
	private String weather4;
	private String weather5;
	private String weather6;

	public String getCity() {
		return city;
	}
	public String getTemp1() {
		return temp1;
	}
	public String getTemp2() {
		return temp2;
	}
	public String getTemp3() {
		return temp3;
	}
	public String getTemp4() {
		return temp4;
	}
	public String getTemp5() {
		return temp5;
	}
	public String getTemp6() {
		return temp6;
	}
	public String getWeather1() {
		return weather1;
	}
	public String getWeather2() {
		return weather2;
	}
	public String getWeather3() {
		return weather3;
	}
	public String getWeather4() {
		return weather4;
	}
	public String getWeather5() {
		return weather5;
	}
	public String getWeather6() {
		return weather6;
	}
}
