/*
 * Wraps JSON parsed by Jackson as either a map (object) or a list (array); at most one of the two
 * fields is set, and neither is set when parsing fails. Accessors read from the map by key or the
 * list by index, wrap nested maps and lists in new JsonValue instances on each read, and convert
 * scalars to the requested type, logging and returning a default on a type mismatch. toString
 * serializes back with a fresh ObjectMapper.
 */
package com.brarefen.sslib;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class JsonValue {

	private Map<String, Object> map;
	
	private List<Object> list;
	
	private ObjectMapper mapper;
	
	public JsonValue(String json) {
		try {
		
			// Only a first character of '[' selects list parsing; text with whitespace before '['
			// goes to map parsing, fails, and leaves the value as neither object nor array.
			if (json.startsWith("[")) {
				list = getMapper().readValue(json, List.class);
			}
			else {
				map = getMapper().readValue(json, Map.class);
			}
			
		}
		catch (Exception e) {
			SSLog.error(getClass(), e.getMessage());
		}
	}
	
	public JsonValue(List list) {
		this.list = list;
	}
	
	public JsonValue(Map map) {
		this.map = map;
	}
	
	public static String toJson(List list) {
		
		String json = null;
		ObjectMapper mapper = new ObjectMapper();
		
		try {
			json = mapper.writeValueAsString(list);
		}
		catch (Exception e) {
			SSLog.error(JsonValue.class, e.getMessage());
		}
		
		return json;
	}
	
	public static String toJson(Map map) {
		
		String json = null;
		
		ObjectMapper mapper = new ObjectMapper();		
		
		try {
			json = mapper.writeValueAsString(map);
		}
		catch (Exception e) {
			SSLog.error(JsonValue.class, e.getMessage());
		}
		
		return json;
	}
	
	private ObjectMapper getMapper() {
		
		if (mapper == null) {
			mapper = new ObjectMapper();
		}
		
		return mapper;
	}
	
	public JsonValue getItem(int index) {
		
		JsonValue result = null;
		
		Object node = getValue(index);
		
		// Only container elements come back; for a string or number element the result is null,
		// and getValue is the way to read it.
		if (node instanceof JsonValue) {
			result = (JsonValue) node;
		}
		
		return result;
	}
	
	public Boolean hasKey(String key) {
		if (map != null) {
			return map.containsKey(key);
		}
		
		return false;
	}
	
	public boolean isContainer() {
		return map != null || list != null;
	}
	
	public Object getValue(int index) {

		if (list == null) {
			return null;
		}
		
		// An index outside 0 to size()-1 throws from the list, as this method does not catch.
		Object node = list.get(index);
		
		if (node instanceof Map) {
			return new JsonValue((Map)node);
		}
		else if (node instanceof List) {
			return new JsonValue((List)node);
		}
		
		return node;	
	}
	
	public String getString(String key) {
		
		try {
			// If this wraps an array, map is null and the lookup throws into the catch, giving
			// null; a nested object or array value is logged and also gives null.
			Object obj = map.get(key);
			
			if (obj instanceof String) {
				return (String) obj;
			}
			else if (obj instanceof Integer) {
				Integer value = (Integer) obj;
				return value.toString();
			}
			else if (obj instanceof Long) {
				Long value = (Long) obj;
				return value.toString();
			}
			else if (obj instanceof Float) {
				Float value = (Float) obj;
				return value.toString();
			}
			else if (obj instanceof Double) {
				Double value = (Double) obj;
				return value.toString();
			}
			else if (obj instanceof Boolean) {
				Boolean value = (Boolean) obj;
				return value.toString();
			}
			else if (obj != null) {
				throw new Exception("Illegal Type Exception");
			}
		}
		catch (Exception e) {
			SSLog.error(getClass(), e.getMessage());
		}
		
		return null;
	}
	
	public boolean isObject() {
		return map != null;
	}

	public boolean isArray() {
		return list != null;
	}

	public boolean getBoolean(String key) {
		
		try {
			Object obj = map.get(key);
			
			// Only the strings "1" and "true" give true; any other string gives false. An Integer
			// is true when non-zero, so 2 gives true; a Long or Double is logged as the wrong type
			// and gives false.
			if (obj instanceof String) {
				String expr = (String) obj;
				
				if (expr.equals("1")) {
					return true;
				}
				else if (expr.equals("true")) {
					return true;
				}
				else if (expr.equals("0")) {
					return false;
				}
				else if (expr.equals("false")) {
					return false;
				}
			}
			else if (obj instanceof Integer) {
				return ((Integer)obj).intValue() != 0;
			}
			else if (obj instanceof Boolean) {
				return ((Boolean)obj).booleanValue();
			}
			else if (obj != null) {
				throw new Exception("Illegal Type Exception");
			}
		}
		catch (Exception e) {
			SSLog.error(getClass(), e.getMessage());
		}
		
		return false;
	}
	
	public long getLong(String key) {
		
		try {
			Object obj = map.get(key);
			
			// Jackson yields Integer for whole numbers that fit in an int and Long for larger
			// ones, so both are accepted; a fractional number such as 3.5 is logged and gives 0.
			if (obj instanceof Integer) {
				return (Integer)obj;
			}
			else if (obj instanceof Long) {
				return (Long)obj;
			}
			else if (obj != null) {
				throw new Exception("Illegal Type Exception");
			}
		}
		catch (Exception e) {
			SSLog.error(getClass(), e.getMessage());
		}
		
		return 0L;
	}
	
	public Set<String> keys() {
		
		Set<String> set = null;
		
		if (map != null) {
			// This is the map's own key set view, so removing a key from it removes it from this
			// object; arrays give null.
			set = map.keySet();
		}
		
		return set;
	}
	
	public TypedMap toJsonObject() {
		return new TypedMap(map);
	}
	
	public JsonValue getObject(String key) {
		
		JsonValue result = null;
		
		Object node = getNodeValue(key);
		
		if (node instanceof JsonValue) {
			result = (JsonValue) node;
		}
		
		return result;
	}

	public int size() {		
		int sz = 0;
		
		if (list != null) {
			sz = list.size();
		}
		
		return sz;
	}

	public Object getNodeValue(String key) {
		
		try {
			Object node = map.get(key);
			
			if (node instanceof Map) {
				return new JsonValue((Map)node);
			}
			else if (node instanceof List) {
				return new JsonValue((List)node);
			}
			
			return node;
		}
		catch (Exception e) {
			SSLog.error(getClass(), e.getMessage());
		}
		
		return null;
	}
	
	@Override
	public String toString() {
		
		if (map != null) {
			return toJson(map);
		}
		else if (list != null) {
			return toJson(list);
		}
		
		return null;
	}
}
