package com.sylevik.core;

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
		if (context == null) {
			Map<String, String> config = new HashMap<String, String>();
			config.put("org.osgi.framework.storage", Files.createTempDirectory("equinox").toString());
			config.put("org.osgi.framework.storage.clean", "onFirstInit");
			Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
			framework.start();
			new Activator().start(framework.getBundleContext());
			context = framework.getBundleContext();
		}
		return context;
	}

	/** Returns the service registered under the given interface's name. */
	public static <T> T service(Class<T> type) throws Exception {
		ServiceReference<?> reference = start().getServiceReference(type.getName());
		return reference == null ? null : type.cast(context.getService(reference));
	}
}
