/*
 * Downloads a URL to a local file as a background task and reports success as a Boolean, skipping
 * the download when the file already exists. The constructor stores the URL and target and calls
 * execute() at once unless start is false.
 */
package com.evsavo.view;

import com.evsavo.util.thread.RunTask;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LoadNetFileTask extends RunTask<File, Void, Boolean> {
	private String url = null;
	private File localFile = null;
	public LoadNetFileTask(String url,File local){
		this(url, local,true);
	}
	public LoadNetFileTask(String url,File local,boolean start){
		super();
		this.url = url;
		this.localFile = local;
		if(start){
			execute();
		}
	}
	@Override
	protected Boolean doInBackground(File... params) {
		// An existing file counts as success with no network access; the params argument is not
		// read.
		if(localFile.exists()){
			return true;
		}else{
			return loadImageFromUrl();		
		}
	}
	
	private boolean loadImageFromUrl() {
		boolean result = false;
		HttpURLConnection conn = null;
		File cacheFile = null;
		try {
			//从网络获取文件
			URL myFileUrl = new URL(url);
			conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.connect();
			
			//保存文件到临时文件
			File targetDir = localFile.getAbsoluteFile().getParentFile();
			if(targetDir != null){
				targetDir.mkdirs();
			}
			// Writing first to a temp file in the target's own directory means the local file
			// appears, through the rename, only once the whole body has been copied.
			cacheFile = File.createTempFile("loadNetFile", null, targetDir);
			
			InputStream is = conn.getInputStream();
			OutputStream bos = null;
			try {
				bos = new BufferedOutputStream(
						new FileOutputStream(cacheFile));
				byte[] buf = new byte[1024];
				int len = 0;
				while ((len = is.read(buf)) > 0) {
					bos.write(buf, 0, len);
				}
			} finally {
				try {
					is.close();
				} catch (Exception ignore) {
				}
				if(bos != null){
					bos.close();
				}
			}
			
			//修改缓存文件名字为原文件
			if(cacheFile.renameTo(localFile)){
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// On any failure, including a failed rename, the partial temp file is removed.
			if(!result && cacheFile != null){
				cacheFile.delete();
			}
			try {
				conn.disconnect();
			} catch (Exception ignore) {
			}
		}
		return result;
	}
}
