package com.evsavo.util.io;

import com.evsavo.util.L;

import java.io.OutputStream;
import java.util.List;
import java.util.Vector;

/**
 * 包含多个其他OutputStream的OutputStream
 */
public class MultiOutputStream extends OutputStream {

	/**
	 * Vector makes each add and remove synchronized on the list.
	 */
	private List<OutputStream> outList = new Vector<OutputStream>();

	public MultiOutputStream() {
	}

	public MultiOutputStream(OutputStream... out) {
		this.addOutStream(out);
	}

	/**
	 * 添加多个OutputStream,调用方法时会对每个outputstream调用一次
	 * 
	 * @param out
	 */
	public void addOutStream(OutputStream... out) {
		// Null entries are skipped, so writes never meet a null target.
		for (OutputStream o : out) {
			if (o != null) {
				this.outList.add(o);
			}
		}
	}

	/**
	 * 删除某个包含的outputstream
	 * 
	 * @param out
	 */
	public void removeOutStream(OutputStream out) {
		this.outList.remove(out);
	}

	public void write(int b) {
		for (OutputStream out : outList) {
			try {
				// A failing target is logged and the remaining targets still receive the data.
				out.write(b);
			} catch (Exception e) {
				L.error(e);
			}
		}
	}

	public void write(byte[] b) {
		for (OutputStream out : outList) {
			try {
				out.write(b);
			} catch (Exception e) {
				L.error(e);
			}
		}
	}

	public void write(byte[] b, int off, int len) {
		for (OutputStream out : outList) {
			try {
				out.write(b, off, len);
			} catch (Exception e) {
				L.error(e);
			}
		}
	}

	public void flush() {
		for (OutputStream out : outList) {
			try {
				out.flush();
			} catch (Exception e) {
				L.error(e);
			}
		}
	}

	@Override
	public void close() {
	}

}
