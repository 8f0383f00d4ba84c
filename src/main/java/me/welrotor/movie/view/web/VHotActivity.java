/*
 * Hot tab: a TabWebActivity whose start page is WEB_HOT.
 */
package me.welrotor.movie.view.web;

public class VHotActivity extends TabWebActivity {
	
	protected String getPageUrl() {
		return WEB_HOT;
	}

}
