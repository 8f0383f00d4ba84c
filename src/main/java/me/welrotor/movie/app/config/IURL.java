/*
 * Web page addresses for the app's pages, each joined from plain http, the host in
 * ISchema.VC_WEB_SERVER and a fixed path, so changing that one field moves every address here.
 */
package me.welrotor.movie.app.config;

/**
 * 网页地址
 */
public interface IURL {
	String WEB_PROTOCOL = "http://" + ISchema.VC_WEB_SERVER + "/protocol";
	String WEB_ADBANNER = "http://" + ISchema.VC_WEB_SERVER + "/adbanner";
	String WEB_HELP = "http://" + ISchema.VC_WEB_SERVER + "/help";
	String WEB_SCORE = "http://" + ISchema.VC_WEB_SERVER + "/score";
	String WEB_COLLECTION = "http://" + ISchema.VC_WEB_SERVER + "/collection";
	/**
	 * Here the path is shorter than the constant's name: the shopping cart page is under /cart.
	 */
	String WEB_SHOPPINGCART = "http://" + ISchema.VC_WEB_SERVER + "/cart";
	String WEB_ORDER = "http://" + ISchema.VC_WEB_SERVER + "/order";
	String WEB_ADDRESS = "http://" + ISchema.VC_WEB_SERVER + "/address";
	String WEB_HOT = "http://" + ISchema.VC_WEB_SERVER + "/hot";
	String WEB_HOME = "http://" + ISchema.VC_WEB_SERVER + "/home";
	String WEB_THEME = "http://" + ISchema.VC_WEB_SERVER + "/theme";
}
