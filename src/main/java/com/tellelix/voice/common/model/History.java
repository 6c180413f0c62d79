/*
 * Creates a history entry from a request and its content. id and createAt take the same timestamp,
 * so two entries made in the same millisecond share an id.
 */
package com.tellelix.voice.common.model;

import java.util.Date;

public class History {

	public long id;
	public long createAt;

	public String request;
	public String content;

	public static History create(String request, String content) {
		History h = new History();
		Date now = new Date();

		h.id = now.getTime();
		h.createAt = now.getTime();
		h.request = request;
		h.content = content;
		return h;
	}
}
