/*
 * Turns a package name into a resource path and asks the context class loader for every classpath
 * root that holds it. Folders are walked recursively and jars are read by entry name. Each class
 * name found is loaded without initialization and kept when the annotation is present. The
 * LinkedHashSet drops a class seen under two roots and keeps discovery order.
 */
package com.mi.core.util;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Finds the classes under a package, in class folders and in jars on the classpath, that carry
 * an annotation.
 */
public class ClassScanUtil {

	public static Set<Class<?>> getAnnotationClasses(String basePackage, Class<? extends Annotation> annotation) {
		Set<Class<?>> classSet = new LinkedHashSet<Class<?>>();
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		String path = basePackage.replace('.', '/');
		try {
			// getResources yields one URL per root that contains the path, so a package split
			// between a folder and a jar is scanned in both.
			Enumeration<URL> urls = loader.getResources(path);
			while (urls.hasMoreElements()) {
				URL url = urls.nextElement();
				if ("file".equals(url.getProtocol())) {
					// File URLs escape characters such as spaces as %20, which must be decoded
					// before the path names a real folder.
					scanFolder(new File(URLDecoder.decode(url.getFile(), "UTF-8")), basePackage, annotation, loader, classSet);
				} else if ("jar".equals(url.getProtocol())) {
					JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
					Enumeration<JarEntry> entries = jar.entries();
					while (entries.hasMoreElements()) {
						String name = entries.nextElement().getName();
						// The prefix test also matches subpackages. For "com/mi/x/A$B.class" the
						// name becomes "com.mi.x.A$B", so nested classes are checked as well. URLs
						// of other protocols are skipped.
						if (name.startsWith(path + "/") && name.endsWith(".class")) {
							addIfAnnotated(name.substring(0, name.length() - 6).replace('/', '.'), annotation, loader, classSet);
						}
					}
				}
			}
		} catch (IOException ex) {
			// An I/O failure is printed, and the classes found up to that point are returned.
			ex.printStackTrace();
		}
		return classSet;
	}

	private static void scanFolder(File folder, String packageName, Class<? extends Annotation> annotation,
			ClassLoader loader, Set<Class<?>> classSet) {
		File[] files = folder.listFiles();
		// listFiles returns null when the path is not a readable folder.
		if (files == null) {
			return;
		}
		for (File file : files) {
			String name = file.getName();
			if (file.isDirectory()) {
				scanFolder(file, packageName + "." + name, annotation, loader, classSet);
			} else if (name.endsWith(".class")) {
				addIfAnnotated(packageName + "." + name.substring(0, name.length() - 6), annotation, loader, classSet);
			}
		}
	}

	private static void addIfAnnotated(String className, Class<? extends Annotation> annotation, ClassLoader loader,
			Set<Class<?>> classSet) {
		try {
			// initialize=false keeps static initializers from running just to read an annotation.
			Class<?> clazz = Class.forName(className, false, loader);
			if (clazz.isAnnotationPresent(annotation)) {
				classSet.add(clazz);
			}
		} catch (ClassNotFoundException | LinkageError ex) {
			// a class that cannot be loaded carries no annotation we can read
		}
	}
}
