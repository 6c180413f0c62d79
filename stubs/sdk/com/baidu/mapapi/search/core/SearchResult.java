// Stand-in for Baidu SearchResult: the error code every search result carries.
package com.baidu.mapapi.search.core;

public class SearchResult {
	public SearchResult.ERRORNO error;

	public enum ERRORNO {
		/**
		 * Only three codes; Baidu's enum has more.
		 */
		NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD
	}
}
