package stubs.server;

import com.welrotor.http.constant.EdIFCode;

/**
 * A refused request: its ERR_* code, with the matching EMSG_* text of EdIFCode.
 */
public class Fail extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public final String code;

	public Fail(String code) {
		super(text(code));
		this.code = code;
	}

	private static String text(String code) {
		try {
			return (String) EdIFCode.class.getField("EMSG_" + code).get(null);
		} catch (Exception e) {
			return "";
		}
	}
}
