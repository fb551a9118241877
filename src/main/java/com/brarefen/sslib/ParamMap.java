package com.brarefen.sslib;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A TypedMap with typed put helpers. Dates are stored as ISO-formatted strings, not Date objects.
 */
public class ParamMap extends TypedMap {

	/**
	 * Initializes an empty ParamMap
	 */
	public ParamMap() {
		super();
	}
	
	/**
	 * Initializes a ParamMap based on the items in the provided map.
	 * 
	 * @param map Map of parameters
	 */
	@SuppressWarnings("rawtypes")
	public ParamMap(HashMap map) {
		super(map);
	}

	/**
	 * Copies every entry of other whose key is a String, overwriting existing keys. Entries with
	 * other key types are skipped.
	 */
	public void copyFrom(TypedMap other) {
		Iterator<Map.Entry<String, Object>> iterator = other.entrySet().iterator();
		while (iterator.hasNext()) {
			while (iterator.hasNext()) {
				Map.Entry<String, Object> entry = iterator.next();
				if (entry.getKey() instanceof String) {
					put((String)entry.getKey(), entry.getValue());
				}
			}
		}
	}
	
	/**
	 * Adds an integer value to the parameter map.
	 * 
	 * @param key Key for the integer value to be added
	 * @param intValue the integer value
	 */
	public void putInt(String key, int intValue) {
		put(key, intValue);
	}

	/**
	 * Adds an Object to the parameter map.
	 * 
	 * @param key Key for the object to be added
	 * @param object Object to be added to the ParamMap
	 */
	public void putObject(String key, Object object) {
		put(key, object);
	}

	/**
	 * Adds a string to the parameter map.
	 * 
	 * @param key Key for the string to be added
	 * @param string String to be added
	 */
	public void putString(String key, String string) {
		put(key, string);
	}

	/**
	 * Adds a list to the parameter map.
	 * 
	 * @param key Key for the list to be added
	 * @param list List to be added
	 */
	@SuppressWarnings("rawtypes")
	public void putList(String key, ArrayList list) {
		put(key, list);
	}
	
	/**
	 * Puts a date into the parameter map.
	 * 
	 * @param key Key for the date to be added
	 * @param date Date to be added
	 */
	public void putDate(String key, Date date) {
		// Reading this key back yields the formatted String, not a Date.
		String dateStr = DateUtils.formatIsoDate(date);
		putString(key, dateStr);
	}
	
	public void putBoolean(String key, boolean value) {
		put(key, value);
	}
	
}
