// Baidu stand-in (stubs/baidu): the suggestion search service. It answers on the main thread, after
// the call returns, as the vendor's servers would; once destroyed, it tells nothing more.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

public class SuggestionSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetSuggestionResultListener listener;

	private SuggestionSearch() {
	}

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public void requestSuggestion(SuggestionSearchOption option) {
		SuggestionResult result = new SuggestionResult(option);
		handler.post(() -> {
			if (listener != null) {
				listener.onGetSuggestionResult(result);
			}
		});
	}

	public void destroy() {
		listener = null;
	}
}
