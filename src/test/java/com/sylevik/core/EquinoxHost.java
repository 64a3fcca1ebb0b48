package com.sylevik.core;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Starts, once per test run, an embedded Equinox framework and the plug-in's Activator in it, as the host does.
 */
public final class EquinoxHost {

	private static BundleContext context;

	private EquinoxHost() {
	}

	/** Starts the framework and the Activator on first call; returns the framework's bundle context. */
	public static synchronized BundleContext start() throws Exception {
		// This method is synchronized and checks for null, so the framework and the Activator
		// start once per JVM even if test classes call it at the same time.
		if (context == null) {
			Map<String, String> config = new HashMap<String, String>();
			config.put("org.osgi.framework.storage", Files.createTempDirectory("equinox").toString());
			// Each run gets a new temp directory, and "onFirstInit" clears it when the framework
			// first initialises.
			config.put("org.osgi.framework.storage.clean", "onFirstInit");
			// This takes the first FrameworkFactory on the test classpath; if there is none,
			// next() throws NoSuchElementException.
			Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
			framework.start();
			// The Activator is started by hand with the system bundle's context, so its services
			// are registered there.
			new Activator().start(framework.getBundleContext());
			// The context is set only after the Activator has started; if start throws, the next
			// call builds a new framework.
			context = framework.getBundleContext();
		}
		return context;
	}

	/** Returns the service registered under the given interface's name. */
	public static <T> T service(Class<T> type) throws Exception {
		ServiceReference<?> reference = start().getServiceReference(type.getName());
		// This returns null when nothing is registered, so callers can assert and name the missing
		// interface.
		return reference == null ? null : type.cast(context.getService(reference));
	}

	/** Starts stubs/NAME.java on a free port, waits until it listens, points the setting at it; returns its process. */
	public static Process stub(String name, String setting) throws Exception {
		int port;
		// A free port is found by binding port 0 and then closing the socket before the stub
		// starts.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/" + name + ".java",
				String.valueOf(port)).inheritIO().start();
		// This polls every 200 ms for up to 60 s. The setting is published only once a connect
		// succeeds, that is, once the stub listens.
		for (long end = System.currentTimeMillis() + 60000; ; Thread.sleep(200)) {
			try (Socket socket = new Socket("localhost", port)) {
				System.setProperty(setting, "http://localhost:" + port + "/");
				return process;
			} catch (IOException e) {
				// It gives up early if the stub process has died, destroys it, and rethrows the
				// last connect error.
				if (System.currentTimeMillis() > end || !process.isAlive()) {
					process.destroy();
					throw e;
				}
			}
		}
	}
}
