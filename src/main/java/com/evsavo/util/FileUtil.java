/*
 * Static file helpers built on streams and RandomAccessFile: whole-file reads and writes as bytes
 * or strings, copy, append, recursive delete and move, and positioned writes. Most methods report
 * failure through a boolean or an empty result instead of throwing. Streams are closed through
 * closeStream, which ignores close failures.
 */
package com.evsavo.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;

public class FileUtil {
	public static String file2String(File file) {
		return file2String(file, "UTF-8");
	}

	public static String file2String(File file, String charset) {
		byte[] b = file2Bytes(file);
		// A missing file gives an empty array and so an empty string; only an exception from
		// decoding, such as one from an unknown charset, gives null.
		String ret = null;
		try {
			ret = new String(b, charset);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static boolean string2File(String str, File file) {
		return string2File(str, file, "UTF-8");
	}

	public static boolean string2File(String str, File file, String charset) {
		boolean success = false;
		try {
			byte[] b = str.getBytes(charset);
			success = bytes2File(b, file);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	public static boolean bytes2File(byte[] arr, File f) {
		boolean success = false;
		FileOutputStream fos = null;

		try {
			// Opening without append truncates an existing file, so a null array leaves the file
			// empty.
			fos = new FileOutputStream(f);
			if (arr == null) {
				arr = new byte[0];
			}
			fos.write(arr);
			success = true;
		} catch (Exception e) {
			L.error(e);
		} finally {
			closeStream(fos);
		}
		return success;

	}

	public static byte[] file2Bytes(File f) {
		byte[] ret = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);

			// Sizes the buffer from available() and reads once; any exception returns an empty
			// array rather than null.
			ret = new byte[fis.available()];

			fis.read(ret);

		} catch (Exception e) {
			L.error(e);
			ret = new byte[0];
		} finally {
			closeStream(fis);
		}
		return ret;
	}

	/**
	 * 从源文件复制文件到目标路径
	 */
	public static boolean copyFile(String srcPath, String destPath) {
		return copyFile(srcPath, destPath, false);
	}

	/**
	 * 从源文件复制文件到目标路径
	 * 
	 * @param over
	 *            目标已存在时是否覆盖
	 */
	public static boolean copyFile(String srcPath, String destPath, boolean over) {
		boolean result = false;

		File srcFile = new File(srcPath);
		File destFile = new File(destPath);
		// Copies only when the source exists and the target is absent or over is true; otherwise
		// it returns false without touching either file.
		if (srcFile.exists() && (!destFile.exists() || over)) {
			FileInputStream in = null;
			FileOutputStream out = null;

			try {
				in = new FileInputStream(srcFile);
				out = new FileOutputStream(destFile);
				while (in.available() > 0) {
					// Each chunk is at most 2048 bytes, and the last one shrinks to the remaining
					// available() count.
					int len = 2048;
					if (len > in.available()) {
						len = in.available();
					}
					byte[] b = new byte[len];
					in.read(b);
					out.write(b);
				}
				result = true;
			} catch (Exception e) {
				result = false;
			} finally {
				closeStream(in, out);
			}
		}

		return result;
	}

	public static boolean saveInfo2File(String Message, String pathFile) {
		boolean result = true;
		try {
			File Expath = new File(pathFile);
			// Opens in append mode, so the message goes after any existing content, and the file
			// is created if absent.
			PrintStream ps = new PrintStream(new FileOutputStream(Expath, true));
			ps.print(Message);
			ps.close();
		} catch (Exception e) {
			L.error(e);
			result = false;
		}
		return result;
	}

	public static boolean deleteFile(String delPath) {
		boolean result = true;
		File file = new File(delPath);
		if (!file.exists()) {
			result = false;
		} else if (!file.isFile()) {
			// A directory's files are deleted and its subdirectories recursed into before the
			// directory itself is deleted. Individual delete results are ignored, so the method
			// returns false only when the path didn't exist.
			String fileList[] = file.list();
			for (int i = 0; i < fileList.length; i++) {
				File delfile = new File(delPath + "/" + fileList[i]);
				if (!delfile.isDirectory()) {
					delfile.delete();
				} else if (delfile.isDirectory()) {
					deleteFile(delPath + "/" + fileList[i]);
				}
			}
			file.delete();
		} else {
			file.delete();
		}
		return result;
	}

	/**
	 * 移动文件夹
	 * 
	 * @param src
	 *            源目录
	 * @param dest
	 *            目标目录
	 */
	public static boolean moveDir(File src, File dest) {
		boolean result = true;
		if (src != null && dest != null) {
			if (src.isDirectory()) {
				// Recreates the directory tree under dest and moves each child recursively. A
				// failed child makes the result false, but the loop carries on.
				dest.mkdirs();
				File[] child = src.listFiles();
				if (child != null) {
					for (File ch : child) {
						File dd = new File(dest.getPath() + File.separator
								+ ch.getName());
						if (!moveDir(ch, dd)) {
							result = false;
						}
					}
					// The source directory is removed once its contents are moved, even when empty.
					if (!src.delete()) { // 所有文件移动完成后删除源文件夹
						result = false;
					}
				}
			} else if (src.isFile()) {
				result = moveFile(src, dest);
			} else {
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * 移动文件
	 * 
	 * @param src
	 *            源文件
	 * @param dest
	 *            目标文件
	 */
	public static boolean moveFile(File src, File dest) {
		boolean result = false;
		if (src != null && dest != null && src.isFile()) {
			// Removes any existing target first, so renameTo does not meet an existing file.
			dest.delete(); // 删除目标文件
			result = src.renameTo(dest); // 移动文件
		}
		return result;
	}

	/**
	 * 关闭流
	 */
	public static void closeStream(Closeable... stream) {
		for (Closeable s : stream) {
			try {
				// A null entry throws NullPointerException, which this catch swallows, so streams
				// left null by a failed open can be passed in.
				s.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 写文件
	 * 
	 * @param file
	 *            文件
	 * @param index
	 *            起始位置
	 * @param b
	 *            写入数据
	 */
	public static boolean writeFile(File file, long index, byte[] b) {
		return writeFile(file, index, b, 0, b.length);
	}

	/**
	 * 写文件
	 * 
	 * @param file
	 *            文件
	 * @param index
	 *            起始位置
	 * @param b
	 *            写入数据
	 * @param off
	 *            偏移量
	 * @param len
	 *            写入长度
	 */
	public static boolean writeFile(File file, long index, byte[] b, int off,
			int len) {
		RandomAccessFile raf = null;
		try {
			if (!file.exists()) {
				// A bare file name has no parent, so no directories are created for it.
				File parent = file.getParentFile();
				if (parent != null) {
					parent.mkdirs();
				}
				boolean succ = file.createNewFile();
				if (!succ) {
					return false;
				}
			}
			raf = new RandomAccessFile(file, "rw");
			// Grows the file to index + len before seeking, so a write past the end extends it;
			// for example, 10 bytes at index 100 into an empty file set its length to 110.
			if (file.length() < len + index) {
				raf.setLength(len + index); // 预设置文件长度
			}
			raf.seek(index);
			raf.write(b, off, len);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		} finally {
			closeStream(raf);
		}

	}

}
