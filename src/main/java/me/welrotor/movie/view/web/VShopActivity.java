/*
 * Shop tab: a TabWebActivity whose start page is WEB_HOME.
 */
package me.welrotor.movie.view.web;

public class VShopActivity extends TabWebActivity {
	
	protected String getPageUrl() {
		return WEB_HOME;
	}

}
