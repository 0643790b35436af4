/*
 * Starts the application by building a chain of class loaders over jars stored beside the
 * launching jar, then handing control to an application class loaded by reflection. main checks
 * the Java version, works out the install directory from where this class was loaded, and stacks
 * three loaders: one over every jar in lib/common, one over three library jars, and one over the
 * application jar. The lib/common loader becomes the thread's context loader before the
 * application starts. loadByPath builds that first loader from a directory listing.
 */
package net.sf.synoria;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

public class Bootstrap {

    private static final String BOOTSTRAP_JAR = "ame-mail-checker.jar";
    private static final String COMMON_JAR = "ame-mail-checker-common.jar";
    private static final String UI_NOTIFICATIONS_JAR = "ame-mail-checker-ui-notifications.jar";
    private static final String UI_COMPONENTS_JAR = "ame-mail-checker-ui-components.jar";
    private static final String APP_JAR = "ame-mail-checker-app.jar";
    private static final String LIB_PATH = "lib/";
    private static final String LIB_COMMON_PATH = LIB_PATH + "common";

    public static void main(String... args) {
        final String javaVersion = System.getProperty("java.version");
        // Only the first three characters are parsed, e.g. "1.8.0_202" gives 1.8 and passes, while
        // "1.5.0" gives 1.5 and stops the program.
        final Double version = Double.valueOf(javaVersion.substring(0, Math.min(3, javaVersion.length())));
        if (version < 1.6D) {
            System.err.println("You need JRE version 1.6 or above!");
            System.exit(0);
        }
        // The location's path is URL-encoded ("%20" for a space); the install directory needs it decoded.
        String path = URI.create(Bootstrap.class.getProtectionDomain().getCodeSource().getLocation().getPath()).getPath();
        // Assumes this class came from a jar named exactly BOOTSTRAP_JAR; e.g.
        // "/opt/app/ame-mail-checker.jar" becomes "/opt/app/", which keeps its trailing slash for
        // the joins below.
        path = path.substring(0, path.length() - BOOTSTRAP_JAR.length());
        final String libDir = path + LIB_PATH;
        final String libCommonDir = path + LIB_COMMON_PATH;
        final File commonJar = new File(libDir + COMMON_JAR);
        final File notificationsJar = new File(libDir + UI_NOTIFICATIONS_JAR);
        final File componentsJar = new File(libDir + UI_COMPONENTS_JAR);
        final File appJar = new File(libDir + APP_JAR);
        // When lib/common is absent this is null, so the next loader's parent becomes the
        // bootstrap loader and the system class path is not searched.
        final ClassLoader commonClassLoader = loadByPath(libCommonDir, ClassLoader.getSystemClassLoader());
        if (null != commonClassLoader) {
            Thread.currentThread().setContextClassLoader(commonClassLoader);
        }
        try {
            // With parent-first delegation, classes resolve from lib/common before these three
            // jars, and the application jar is searched last.
            URLClassLoader libClassLoader = new URLClassLoader(
                    new URL[]{
                            commonJar.toURI().toURL(),
                            notificationsJar.toURI().toURL(),
                            componentsJar.toURI().toURL()
                    },
                    commonClassLoader
            );
            URLClassLoader appClassLoader = new URLClassLoader(
                    new URL[]{
                            appJar.toURI().toURL()
                    },
                    libClassLoader
            );
            // The entry class is built with the install directory and then its public no-argument
            // load method is run on this thread.
            final Class<?> applicationLoaderClass = appClassLoader.loadClass("net.sf.synoria.app.ApplicationLoader");
            final Constructor<?> constructor = applicationLoaderClass.getDeclaredConstructor(String.class);
            final Object instance = constructor.newInstance(path);
            final Method loadMethod = applicationLoaderClass.getMethod("load");
            loadMethod.invoke(instance);
        } catch (Exception e) {
            // Any failure to find the class, constructor or method, or an exception thrown inside
            // load, is printed and ends the process.
            System.err.println(e);
            e.printStackTrace();
            System.exit(0);
        }
    }

    /**
     * Loads the library jars found directly in the given absolute path directory
     *
     * @param libPath the root absolute path of the libs
     * @param parent  the parent class loader
     * @return class loader with the loaded libraries, or null if the path is not an existing directory
     */
    public static ClassLoader loadByPath(String libPath, ClassLoader parent) {
        File root = new File(libPath);
        if (!root.exists() || !root.isDirectory()) {
            return null;
        }
        // Only regular files ending in ".jar" directly inside the directory are taken;
        // subdirectories are not searched.
        File[] jars = root.listFiles(
                new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        return file.isFile() && file.getName().endsWith(".jar");
                    }
                }
        );
        List<URL> urlList = new ArrayList<URL>();
        for (File jar : jars) {
            try {
                urlList.add(jar.toURI().toURL());
            } catch (MalformedURLException e) {
                System.out.println("Unable to load library by the specified path [" + jar.getPath() + " ]");
                System.err.println(e);
            }
        }
        // An empty directory yields a loader with no URLs that only delegates to the parent.
        return new URLClassLoader(urlList.toArray(new URL[urlList.size()]), parent);
    }

}
