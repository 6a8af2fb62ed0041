// Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database), which is
// not served by any registry reachable here. Only the members the project calls.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The data at one place of the tree when it was read. The node is never changed afterwards (the
 * database builds new maps on each write), so a snapshot stays as it was handed out.
 */
public class DataSnapshot {
    private final String key;
    private final Object node;
    private final String orderBy;

    DataSnapshot(String key, Object node, String orderBy) {
        this.key = key;
        this.node = node;
        this.orderBy = orderBy;
    }

    public boolean exists() {
        return node != null;
    }

    public String getKey() {
        return key;
    }

    public DataSnapshot child(String path) {
        List<String> keys = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                keys.add(part);
            }
        }
        return new DataSnapshot(keys.isEmpty() ? key : keys.get(keys.size() - 1), FirebaseDatabase.nodeAt(node, keys), null);
    }

    public long getChildrenCount() {
        return node instanceof Map ? ((Map<?, ?>) node).size() : 0;
    }

    /**
     * Children in key order, or, for a query ordered by a child, by that child's value (missing
     * first, then values compared as strings, then inner nodes; equal ones by key).
     */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue(), null));
            }
        }
        if (orderBy != null) {
            Collections.sort(children, new Comparator<DataSnapshot>() {
                @Override
                public int compare(DataSnapshot a, DataSnapshot b) {
                    Object x = a.child(orderBy).node;
                    Object y = b.child(orderBy).node;
                    int rankX = x == null ? 0 : x instanceof Map ? 2 : 1;
                    int rankY = y == null ? 0 : y instanceof Map ? 2 : 1;
                    if (rankX != rankY || rankX != 1) {
                        return Integer.compare(rankX, rankY);
                    }
                    return x.toString().compareTo(y.toString());
                }
            });
        }
        return children;
    }

    /**
     * A leaf's value as stored (a String for this app), a Map of the children for an inner node,
     * null when nothing is there.
     */
    public Object getValue() {
        return plain(node);
    }

    /**
     * String.class (or Object.class) for leaves; other classes are built like the real client does:
     * no-argument constructor, then public setters and public fields for the children.
     */
    public <T> T getValue(Class<T> valueType) {
        return valueType.cast(convert(node, valueType));
    }

    private static Object plain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            map.put((String) entry.getKey(), plain(entry.getValue()));
        }
        return map;
    }

    private static Object convert(Object node, Class<?> type) {
        if (node == null) {
            return null;
        }
        if (type == Object.class) {
            return plain(node);
        }
        if (type == String.class) {
            if (node instanceof Map) {
                throw new RuntimeException("Failed to convert value of type java.util.HashMap to String");
            }
            return node.toString();
        }
        if (type.isInstance(node)) {
            return node;
        }
        if (!(node instanceof Map)) {
            throw new RuntimeException("Can't convert object of type " + node.getClass().getName() + " to type " + type.getName());
        }
        try {
            Constructor<?> constructor;
            try {
                constructor = type.getDeclaredConstructor();
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Class " + type.getName() + " does not define a no-argument constructor.");
            }
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                setProperty(bean, (String) entry.getKey(), entry.getValue());
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object of type " + type.getName(), e);
        }
    }

    private static void setProperty(Object bean, String name, Object node) throws ReflectiveOperationException {
        for (Method method : bean.getClass().getMethods()) {
            if (!Modifier.isStatic(method.getModifiers()) && method.getName().startsWith("set")
                    && method.getName().length() > 3 && method.getParameterTypes().length == 1
                    && propertyName(method.getName()).equals(name)) {
                method.invoke(bean, convert(node, method.getParameterTypes()[0]));
                return;
            }
        }
        for (Field field : bean.getClass().getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && field.getName().equals(name)) {
                field.set(bean, convert(node, field.getType()));
                return;
            }
        }
    }

    /**
     * The property name the real client gives a getter or setter: without get/set/is, leading
     * capitals lower-cased (getRoleID -> roleID, getA -> a).
     */
    static String propertyName(String methodName) {
        int prefix = methodName.startsWith("is") ? 2 : 3;
        char[] chars = methodName.substring(prefix).toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }
}
