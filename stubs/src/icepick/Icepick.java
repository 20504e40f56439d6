// Stand-in for Icepick (icepick), which no registry serves. The tree has no generated helpers, so
// the @State fields of the target and its superclasses are found by reflection and written into
// the Bundle under "<class>.<field>" when their value fits a Bundle (null, primitive wrapper,
// String, Bundle, Parcelable, Serializable); other fields are left out.
package icepick;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class Icepick {
    private Icepick() {
    }

    public static void saveInstanceState(Object target, Bundle state) {
        if (target == null || state == null) {
            return;
        }
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!isState(field)) {
                    continue;
                }
                Object value = get(field, target);
                String key = c.getName() + "." + field.getName();
                if (value == null) {
                    state.putString(key, null);
                } else if (value instanceof Parcelable) {
                    state.putParcelable(key, (Parcelable) value);
                } else if (value instanceof Bundle) {
                    state.putBundle(key, (Bundle) value);
                } else if (value instanceof Serializable) {
                    // Strings and primitive wrappers are Serializable too.
                    state.putSerializable(key, (Serializable) value);
                }
            }
        }
    }

    public static void restoreInstanceState(Object target, Bundle state) {
        if (target == null || state == null) {
            return;
        }
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                String key = c.getName() + "." + field.getName();
                if (!isState(field) || !state.containsKey(key)) {
                    continue;
                }
                Object value = state.get(key);
                if (value == null && field.getType().isPrimitive()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, value);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    private static boolean isState(Field field) {
        return field.isAnnotationPresent(State.class) && !Modifier.isStatic(field.getModifiers())
                && !Modifier.isFinal(field.getModifiers());
    }

    private static Object get(Field field, Object target) {
        try {
            field.setAccessible(true);
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
