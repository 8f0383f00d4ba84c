// Baidu stand-in (stubs/baidu): what every search answer has: its error, none here, since the
// stand-in's servers always answer.
package com.baidu.mapapi.search.core;

public class SearchResult {
	public ERRORNO error = ERRORNO.NO_ERROR;

	public enum ERRORNO {
		NO_ERROR
	}
}
