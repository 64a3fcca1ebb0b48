package com.sylevik.graph.utils;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import com.sylevik.graph.elements.irrigation.INetworkEdge;
import com.sylevik.graph.elements.irrigation.INetworkNode;

/**
 * Maps reference strings to the catalog objects the network elements use.
 */
public class UserObjectRegistry {

	private static final UserObjectRegistry INSTANCE = new UserObjectRegistry();

	private final Map<String, Object> objectsByKey = new HashMap<String, Object>();
	private final Map<Object, String> keysByObject = new IdentityHashMap<Object, String>();
	private int counter;

	private UserObjectRegistry() {
	}

	/** Returns the single instance. */
	public static UserObjectRegistry getInstance() {
		return INSTANCE;
	}

	/** Registers the object and returns its key (the same key for the same object); null for null. */
	public String register(Object object) {
		if (object == null) {
			return null;
		}
		String key = keysByObject.get(object);
		if (key == null) {
			counter++;
			key = object.getClass().getSimpleName() + "#" + counter;
			keysByObject.put(object, key);
			objectsByKey.put(key, object);
		}
		return key;
	}

	/** Registers the object and sets its key as the object reference of the element (an INetworkNode or INetworkEdge). */
	public void bindAndRegister(Object element, Object object) {
		String key = register(object);
		if (element instanceof INetworkNode) {
			((INetworkNode) element).setObjectRef(key);
		} else {
			((INetworkEdge) element).setObjectRef(key);
		}
	}

	/** Returns the object registered under the key, or null. */
	public Object lookUp(String key) {
		return objectsByKey.get(key);
	}
}
