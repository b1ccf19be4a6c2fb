package de.brirevik.data.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one int id per string key, the same id for the same key for the life of the process.
 * The ids count up from 100000, far from the small fixed loader ids and the R.id values.
 */
public class IdUtil {

	private static final Map<String, Integer> ids = new HashMap<String, Integer>();
	private static int nextId = 100000;

	public static synchronized int getIdForKey(String key) {
		Integer id = ids.get(key);
		if (id == null) {
			id = nextId++;
			ids.put(key, id);
		}
		return id;
	}
}
