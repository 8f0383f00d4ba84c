/*
 * Manages files in the app's image directory under the app root: resolving names to files,
 * creating temporary image and audio files, renaming and deleting. Lookups by name prefer the S_
 * prefixed source copy and fall back to the plain name. isInImageDir rejects names whose canonical
 * path leaves that directory. The directory is created when the class loads and again after
 * clearImgCache. The class also reads raw resources as text and turns ImageData into a file.
 */
package me.welrotor.movie.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import com.welrotor.pub.model.bean.file.ResourceInfo;
import com.evsavo.util.CloseUtil;
import com.evsavo.util.FileUtil;
import com.evsavo.util.L;
import com.evsavo.util.StringUtil;
import com.evsavo.util.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import me.welrotor.movie.app.WelroTorApp;
import me.welrotor.movie.model.bean.ImageData;
import me.welrotor.movie.view.pub.component.FrescoUtil;

/**
 * 文件操作类
 * - 删除
 * - 复制
 * - 移动
 */
public class FileManager
{
	// 文件头标志
	public static final String SOURCE_FLAG = "S_";

	// 图片
	public static final String TYPE_IMAGE = "image";

	public static final String PATH_ROOT = WelroTorApp.getWelroTorApp().getAppDirectory();
	public static final String PATH_IMAGES = PATH_ROOT + TYPE_IMAGE + "/";

	public static final File FILE_IMAGES = new File(PATH_IMAGES);
	static {
		// Runs once, when the class loads.
		FILE_IMAGES.mkdirs();
	}

	/**
	 * 根据名字查询图片, 如果存在则返回其原图
	 * @param name
	 * @return
     */
	public static File getFileByName(String name)
	{
		File src = createSourceFileByName(name);
		// E.g. for name a.jpg, returns S_a.jpg if it exists, else a.jpg if it exists, else null.
		if ( !isInImageDir(src) || !src.exists() )
		{
			File f = new File(FILE_IMAGES, name);
			if ( !isInImageDir(f) || !f.exists() ) {
				f = null;
			}
			src = f;
		}
		return src;
	}

	// 判断文件是否位于图片目录之下
	private static boolean isInImageDir(File f)
	{
		try {
			String base = FILE_IMAGES.getCanonicalPath();
			String path = f.getCanonicalPath();
			// The trailing separator keeps a sibling such as image2, and the directory itself,
			// from matching. Canonical paths resolve .. segments before the comparison.
			return path.startsWith(base + File.separator);
		}
		catch (IOException e) {
			return false;
		}
	}

	/** 创建原图片文件 */
	public static File createSourceFileByName(String name)
	{
		// Only builds the path; nothing is created on disk.
		File f = new File(FILE_IMAGES, SOURCE_FLAG + name);
		return f;
	}

	/** 创建文件 */
	public static File createFileByName(String name)
	{
		File f = new File(FILE_IMAGES, name);
		// A name such as ../x resolves outside the directory and gives null.
		if ( !isInImageDir(f) ) {
			return null;
		}
		return f;
	}

	/** 保存原图并重命名文件 */
	public static boolean renameSrcFile(String srcName, String dstName)
	{
		File srcFile = getFileByName(srcName);
		if ( srcFile == null ) { return false; }

		// 重命名文件
		File dstFile = createSourceFileByName(dstName);
		// The new name gets the S_ prefix, so getFileByName(dstName) later finds it as the source
		// copy. Returns false when srcName has no file or renameTo fails.
		return srcFile.renameTo(dstFile);
	}

	/** 清除图片缓存 */
	public static void clearImgCache()
	{
		// Deletes the directory itself, then recreates it empty.
		deleteFile(FILE_IMAGES);
		FILE_IMAGES.mkdirs();
	}

	/** 删除应用目录 */
	public static boolean deleteAppDir() {
		return deleteFile(new File(PATH_ROOT));
	}

	/** 删除ID指定图片 */
	public static void deleteImgFileById(String imgId)
	{
		File f = getFileByName(imgId);
		if ( f != null ) {
			f.delete();
		}
	}

	/**
	 * 删除文件，可以是单个文件或文件夹
	 * @param   file        删除文件
	 * @return  true        删除成功
	 */
	public static boolean deleteFile(File file)
	{
		boolean state = false;
		if (!file.exists()) {
			// 不存在
			state = true;
		}
		else if (file.isFile()) {
			// 文件
			return file.delete();
		}
		else {
			// Children are deleted depth first. The first failure returns false, and whatever was
			// already deleted stays gone.
			File[] childs = file.listFiles();
			for (File child : childs)
			{
				// 如果删除文件失败的话
				if ( child.isFile() ) {
					state = child.delete();
				}
				else {
					state = deleteFile(child);
				}
				if ( !state ) {
					return false;
				}
			}
			return file.delete();
		}
		// Only reached for a missing file, which counts as success.
		return state;
	}

	/**
	 * 根据图片缓存创建ResourceInfo
	 * @param imgId
	 * @param resType
     * @return
     */
	public static ResourceInfo createResourceTemp(String imgId, int resType)
	{
		ResourceInfo info = new ResourceInfo();
		// Expects imgId to resolve to a file; otherwise getFileByName returns null.
		File imgFile = FileManager.getFileByName(imgId);
		info.setAttchName(imgFile.getName());
		info.setAttchData(ZipUtil.zipEncodeFile(imgFile));
		info.setAttchType(resType);
		info.setStartIdx(0);
		info.setAttchTotalSize(imgFile.length());
		return info;
	}

	// 根据UUID生成图片文件名
	private static String makeImageFileName() {
		// A fresh UUID on each call keeps temporary names from clashing.
		return StringUtil.getUUID().toString() + ".jpg";
	}

	/** 创建图片临时文件 */
	public static File createImgTempFile()
	{
		String name = makeImageFileName();
		// Only the path; the file is not created.
		return new File(FILE_IMAGES, name);
	}

	/** 创建音频待传文件 */
	public static File createAudoTempFile()
	{
		String name = makeAudioFileName();
		return new File(FILE_IMAGES, name);
	}

	// 根据UUID生成音频文件名
	private static String makeAudioFileName() {
		return StringUtil.getUUID().toString() + ".aac";
	}

	/**
	 * 读取raw资源文件的内容
	 * @param context
	 * @param rsId
	 * @return
	 */
	public static String readContentFromRaw(Context context, int rsId)
	{
		InputStream in = null;

		try {
			Resources resources = context.getResources();
			in = resources.openRawResource(rsId);
			// available() is taken as the whole size, and a single read fills the buffer. The
			// bytes decode with the platform default charset. Any exception returns null, and the
			// stream is closed in every case.
			int available = in.available();
			byte[] bytes = new byte[available];
			in.read(bytes);
			return new String(bytes);
		}
		catch (Exception e) {
			return null;
		}
		finally {
			CloseUtil.close(in);
		}
	}

	/**
	 * 从图片对象中获取图片资源
	 * @param data
	 * @return
     */
	public static File getImageFileByData(ImageData data)
	{
		File copy = null;
		// The data's own file wins. Otherwise the cached image for its key is copied into a new
		// temp file, so callers get a file of their own. Returns null when neither exists.
		if ( data.getFile() != null && data.getFile().exists() ) {
			copy = data.getFile();
		} else if ( !L.isEmpty(data.getImageKey()) ) {
			Uri uri = FrescoUtil.getImageUrl(data.getImageKey(), 3);
			File cacheFile = FrescoUtil.getCacheFile(uri);
			if ( cacheFile != null && cacheFile.exists() )
			{
				// 复制图片
				copy = createImgTempFile();
				FileUtil.copyFile(cacheFile.getAbsolutePath(), copy.getAbsolutePath(), true);
			}
		}
		return copy;
	}
}
