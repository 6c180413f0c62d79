/*
 * Builds request addresses for media lists and video playback. List addresses are made from a
 * numeric endpoint code and paging values; play addresses get source parameters and the shared
 * query parameters from BaseUtil.
 */
package com.tellelix.voice.utils;

import android.content.Context;

import com.tellelix.voice.common.Constants;
import com.tellelix.voice.common.model.Param;

/**
 * 媒体资源（书、电台、视频、音乐、新闻）请求地址
 */
public class MeURLUtils {
	private static final String APPSERVERPATH = "http://v4.app.portal.example/";

	/**
	 * dores_编号_资源键_起始数_每页条数.htm，资源键取 id、typeid、resid 中第一个非空的
	 */
	public static String getUrlPathByUrlNum(int num, Param param) {
		String key = "0";
		String count = "0";
		// By default the key and the start count are "0" and the page size comes from Constants;
		// each non-null Param field replaces its default. For example, num 3 with only typeid "7"
		// gives dores_3_7_0_<PAGESIZE>.htm.
		String pageSize = "" + Constants.PAGESIZE;
		if (param != null) {
			if (param.getId() != null) {
				key = param.getId();
			} else if (param.getTypeid() != null) {
				key = param.getTypeid();
			} else if (param.getResid() != null) {
				key = param.getResid();
			}
			if (param.getCount() != null) {
				count = param.getCount();
			}
			if (param.getPageSize() != null) {
				pageSize = param.getPageSize();
			}
		}
		return APPSERVERPATH + "dores_" + num + "_" + key + "_" + count + "_" + pageSize + ".htm";
	}

	/**
	 * 视频播放地址加上来源参数和公共参数
	 */
	public static String doKuLiuPlayUrl(Context ctx, String typeid, String type, String pos, String nid,
			String videoUrl) {
		// The separator depends on whether videoUrl already has a query string, so the added
		// parameters are joined with & rather than starting a second ?.
		return videoUrl + (videoUrl.contains("?") ? "&" : "?") + "typeid=" + typeid + "&type=" + type + "&pos="
				+ pos + "&resid=" + nid + "&" + BaseUtil.getUrlSuffix(ctx);
	}
}
