// Baidu stand-in (stubs/baidu): told the suggestion search's answers.
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
	void onGetSuggestionResult(SuggestionResult result);
}
