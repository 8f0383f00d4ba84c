/*
 * Theme tab: a TabWebActivity whose start page is WEB_THEME.
 */
package me.welrotor.movie.view.web;

public class VThemeActivity extends TabWebActivity {
	
	protected String getPageUrl() {
		return WEB_THEME;
	}

}
