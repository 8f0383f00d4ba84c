package me.welrotor.movie.util;

import java.net.MalformedURLException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * URL解析，支持自定义协议（如 movie://openUser/989）
 */
public class URL {
	private String protocol;
	private String host;
	private String path;
	private String query;

	public URL(String spec) throws MalformedURLException {
		int i = spec.indexOf("://");
		// A missing "://" gives -1 and a leading one gives 0, so both cases reject an absent or
		// empty protocol.
		if (i <= 0) {
			throw new MalformedURLException(spec);
		}
		protocol = spec.substring(0, i).toLowerCase();
		String rest = spec.substring(i + 3);
		// The fragment is cut off first, so a '?' that comes after '#' never reaches the query.
		if (rest.indexOf('#') >= 0) {
			rest = rest.substring(0, rest.indexOf('#'));
		}
		if (rest.indexOf('?') >= 0) {
			query = rest.substring(rest.indexOf('?') + 1);
			rest = rest.substring(0, rest.indexOf('?'));
		}
		int p = rest.indexOf('/');
		host = p < 0 ? rest : rest.substring(0, p);
		path = p < 0 ? "" : rest.substring(p);
		// A port such as ":8080" is dropped from the host; only the protocol is lowercased.
		if (host.indexOf(':') >= 0) {
			host = host.substring(0, host.indexOf(':'));
		}
	}

	public String getProtocol() {
		return protocol;
	}

	public String getHost() {
		return host;
	}

	public String getPath() {
		return path;
	}

	/**
	 * 查询参数，没有值的参数为空字符串；返回的Map可以修改
	 */
	public Map<String, String> queryMap() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.length() > 0) {
					int eq = pair.indexOf('=');
					// Empty pairs from "&&" are skipped, and a repeated key keeps its last value:
					// "a=1&a=2" gives a=2.
					map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
				}
			}
		}
		return map;
	}

	public String getQueryParam(String name) {
		return queryMap().get(name);
	}

	/**
	 * URLDecoder turns '+' into a space and throws on a malformed escape such as "%zz"; in that
	 * case the raw text is returned.
	 */
	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}
}
