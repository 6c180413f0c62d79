/*
 * Serializable bean that gathers the parts of one reply: text, a url with an int flag, code and
 * oper strings, a string list, and optional POI, weather and slot objects. Every field stays null
 * or 0 until its setter runs.
 */
package com.tellelix.voice.common.model;

import java.io.Serializable;
import java.util.List;

/***<p>返回数据重新组装 
 * 
 * 
 * */
public class AnswerModel  implements Serializable{

	private String url;
	private int urlflag;
	private String code;
	private String oper;
	private String text;
	private List<String> list;
	/**
	 * Serializing an instance also needs PoiSearchInfo, WeatherInfo and Slots to be serializable.
	 */
	private PoiSearchInfo poiInfo;
	private WeatherInfo weatherInfo;
	private Slots slots;
	
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getUrlflag() {
		return urlflag;
	}
	public void setUrlflag(int urlflag) {
		this.urlflag = urlflag;
	}
	public List<String> getList() {
		return list;
	}
	public void setList(List<String> list) {
		this.list = list;
	}
	public WeatherInfo getWeatherInfo() {
		return weatherInfo;
	}
	public void setWeatherInfo(WeatherInfo weatherInfo) {
		this.weatherInfo = weatherInfo;
	}
	/**
	 * The accessors name this property poiSearchInfo, while the field is called poiInfo.
	 */
	public PoiSearchInfo getPoiSearchInfo() {
		return poiInfo;
	}
	public void setPoiSearchInfo(PoiSearchInfo poiInfo) {
		this.poiInfo = poiInfo;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}

	public String getOper() {
		return oper;
	}
	public void setOper(String oper) {
		this.oper = oper;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public Slots getSlots() {
		return slots;
	}
	public void setSlots(Slots slots) {
		this.slots = slots;
	}
}
