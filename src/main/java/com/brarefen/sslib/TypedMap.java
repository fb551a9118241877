/*
 * A String-keyed HashMap whose getters read values leniently. They fall back to 0, false or null
 * when a key is missing, the value has another type, or parsing fails. Strings are parsed into
 * numbers and dates, nested maps come back as TypedMap copies, and toStringMap flattens values
 * with toString. The shorter getters just call their OrZero, OrNull or OrFalse counterparts.
 */
package com.brarefen.sslib;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

// HashMap with lenient typed getters.
public class TypedMap extends HashMap<String, Object> {

    public TypedMap() {
        super();
    }

    /**
     * A null map gives an empty TypedMap, and entries whose key is not a String are dropped.
     * Values are stored as they are.
     */
    public TypedMap(Map objects) {
        super();
        if (objects == null) return;
        Iterator it = objects.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            if (pair.getKey() instanceof String) {
                put((String) pair.getKey(), pair.getValue());
            }
        }
    }

    public int getInt(String key) {
        return getIntOrZero(key);
    }

    public HashMap<String, String> toStringMap() {
        HashMap<String, String> result = new HashMap<>();

        Iterator it = entrySet().iterator();
        while (it.hasNext()) {
            HashMap.Entry pair = (HashMap.Entry) it.next();
            if (pair.getKey() instanceof String) {
                Object valueObj = pair.getValue();
                if (valueObj instanceof String) {
                    result.put((String) pair.getKey(), (String) valueObj);
                } else if (valueObj instanceof Object) {
                    result.put((String) pair.getKey(), valueObj.toString());
                }
            }
        }

        return result;
    }

    public int getIntOrZero(String key) {
        try {
            Object object = this.get(key);
            // Only String and Integer values are read: "42" gives 42, while "4.2" or a Long value
            // gives 0.
            if (object instanceof String) {
                return Integer.parseInt((String) object);
            } else if (object instanceof Integer) {
                return (Integer) object;
            }
        } catch (Exception e) {
        }

        return 0;
    }

    public String toJson() {
        return JsonValue.toJson(this);
    }

    public float getFloat(String key) {
        return (float) getDouble(key);
    }

    public double getDouble(String key) {
        try {
            Object object = this.get(key);
            // Only String, Double and Float values are read, so an Integer value gives 0, while
            // "1.5" gives 1.5.
            if (object instanceof String) {
                return Double.parseDouble((String) object);
            } else if (object instanceof Double) {
                return (Double) object;
            } else if (object instanceof Float) {
                return (Float) object;
            }
        } catch (Exception e) {
        }

        return 0;
    }

    public String getString(String key) {
        return getStringOrNull(key);
    }

    public String getStringOrNull(String key) {
        try {
            Object object = this.get(key);
            if (object != null) {
                // Any other non-null value is returned as its toString, so Boolean true becomes
                // "true".
                if (object instanceof String) {
                    return (String) object;
                } else {
                    return object.toString();
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    public TypedMap getMap(String key) {
        return getMapOrNull(key);
    }

    public TypedMap getMapOrNull(String key) {
        try {
            Object object = this.get(key);
            // Any Map, including a TypedMap, matches here and comes back as a new TypedMap of its
            // String-keyed entries. Changes to the result therefore do not reach the stored value.
            if (object instanceof Map) {
                return new TypedMap((Map) object);
            } else if (object instanceof TypedMap) {
                return (TypedMap) object;
            }
        } catch (Exception e) {
        }
        return null;
    }

    public ArrayList getList(String key) {
        return getListOrNull(key);
    }

    public ArrayList getListOrNull(String key) {
        try {
            Object object = this.get(key);
            // Only an ArrayList is returned, and it is the stored instance, so changes to it show
            // up in this map. Other List types give null.
            if (object instanceof ArrayList) {
                return (ArrayList) object;
            }
        } catch (Exception e) {
        }
        return null;
    }

    public Date getDate(String key) {
        return getDateOrNull(key);
    }

    public Date getDateOrNull(String key) {
        try {
            Object object = this.get(key);
            if (object instanceof Date) {
                return (Date) object;
            } else if (object instanceof String) {
                // Strings must match the second-precision UTC pattern of DateUtils.parseIsoDate,
                // or null is returned.
                return DateUtils.parseIsoDate((String) object);
            }
        } catch (Exception e) {
        }
        return null;
    }

    public Object getObject(String key) {
        return getObjectOrNull(key);
    }

    public Object getObjectOrNull(String key) {
        try {
            return this.get(key);
        } catch (Exception e) {
        }
        return null;
    }

    public boolean getBoolean(String key) {
        return getBooleanOrFalse(key);
    }

    public boolean getBooleanOrFalse(String key) {
        try {
            Object object = this.get(key);
            // Only a Boolean counts, so the string "true" gives false.
            if (object instanceof Boolean) {
                return (Boolean) object;
            }
        } catch (Exception e) {
        }
        return false;
    }

}
