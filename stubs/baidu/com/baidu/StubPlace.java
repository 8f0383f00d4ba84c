// Baidu stand-in (stubs/baidu): the place of its setting, baidu.properties on the class path.
package com.baidu;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public final class StubPlace {
	public static final double LATITUDE;
	public static final double LONGITUDE;
	public static final float RADIUS;
	public static final String NAME;
	public static final String CITY;
	public static final String DISTRICT;
	public static final String ADDRESS;

	static {
		Properties p = new Properties();
		try (Reader in = new InputStreamReader(StubPlace.class.getResourceAsStream("/baidu.properties"), StandardCharsets.UTF_8)) {
			p.load(in);
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
		LATITUDE = Double.parseDouble(p.getProperty("latitude"));
		LONGITUDE = Double.parseDouble(p.getProperty("longitude"));
		RADIUS = Float.parseFloat(p.getProperty("radius"));
		NAME = p.getProperty("name");
		CITY = p.getProperty("city");
		DISTRICT = p.getProperty("district");
		ADDRESS = p.getProperty("address");
	}

	private StubPlace() {
	}
}
