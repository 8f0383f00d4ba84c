/*
 * Collects the classes of a package and its subpackages. It asks the class loader for every
 * resource matching the package path, then walks each one as a directory tree or as jar entries,
 * and both walks end in add. Failures are logged per URL and per class, so one bad root or class
 * skips only itself.
 */
package com.evsavo.util;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * 在类路径（目录和jar）中查找某个包及其子包下的所有类。从不抛出异常：
 * Android上找不到时返回空集合（由应用启动时自行从dex注册）
 */
public class BeanLoader {

	public static Set<Class<?>> getClasses(String packageName) {
		Set<Class<?>> classes = new HashSet<Class<?>>();
		try {
			ClassLoader loader = BeanLoader.class.getClassLoader();
			// Resource paths use slashes, so com.a.b becomes com/a/b. Several class path roots can
			// answer the same path, and each of them is scanned.
			String path = packageName.replace('.', '/');
			Enumeration<URL> urls = loader.getResources(path);
			while (urls.hasMoreElements()) {
				URL url = urls.nextElement();
				try {
					if ("file".equals(url.getProtocol())) {
						// File URLs are percent-encoded, so a space arrives as %20 and must be
						// decoded before the File is made.
						scanDir(new File(URLDecoder.decode(url.getFile(), "UTF-8")), packageName, loader, classes);
					} else if ("jar".equals(url.getProtocol())) {
						scanJar(((JarURLConnection) url.openConnection()).getJarFile(), path, loader, classes);
					}
				} catch (Throwable e) {
					L.error(e);
				}
			}
		} catch (Throwable e) {
			L.error(e);
		}
		return classes;
	}

	private static void scanDir(File dir, String pkg, ClassLoader loader, Set<Class<?>> classes) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			String name = f.getName();
			if (f.isDirectory()) {
				// A subdirectory extends the package name: directory x under com.a yields classes
				// such as com.a.x.Foo.
				scanDir(f, pkg + "." + name, loader, classes);
			} else if (name.endsWith(".class")) {
				// Strips the six characters of ".class" from the file name.
				add(pkg + "." + name.substring(0, name.length() - 6), loader, classes);
			}
		}
	}

	private static void scanJar(JarFile jar, String path, ClassLoader loader, Set<Class<?>> classes) {
		Enumeration<JarEntry> entries = jar.entries();
		while (entries.hasMoreElements()) {
			String name = entries.nextElement().getName();
			// The added slash keeps package com/ab from matching com/a, while nested packages
			// still match the prefix.
			if (name.startsWith(path + "/") && name.endsWith(".class")) {
				add(name.substring(0, name.length() - 6).replace('/', '.'), loader, classes);
			}
		}
	}

	private static void add(String className, ClassLoader loader, Set<Class<?>> classes) {
		try {
			// Passing false skips static initializers, so listing a class runs none of its code.
			classes.add(Class.forName(className, false, loader));
		} catch (Throwable e) {
			L.error(className, e);
		}
	}
}
