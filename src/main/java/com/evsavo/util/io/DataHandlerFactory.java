package com.evsavo.util.io;

public interface DataHandlerFactory {
	/**
	 * 为ServerSocket创建一个DataHandler实例
	 * 
	 * @param io
	 *            该handler对应的CCByteIO
	 */
	public DataHandler createServerNode(CCByteIO io);
}
