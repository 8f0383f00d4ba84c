// Fresco stand-in (stubs/fresco): rounding of a drawee view; the only rounding here is a circle.
package com.facebook.drawee.generic;

public class RoundingParams {
	private RoundingParams() {
	}

	public static RoundingParams asCircle() {
		return new RoundingParams();
	}
}
