// Baidu stand-in (stubs/baidu): the answer to a place's detail search, which the app never asks.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
