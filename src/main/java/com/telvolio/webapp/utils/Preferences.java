/*
 * Reads and writes single values in the private SharedPreferences file "share_data", choosing the
 * typed getter or setter from the runtime class of the value or default passed in. Every write
 * goes through EditorCompat, which uses apply when the Editor has it and commit otherwise.
 */
package com.telvolio.webapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

public class Preferences {
    public static void putPreference(Context context,String key, Object object) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        if (object instanceof String) {
            edit.putString(key, ((String) object));
        } else if (object instanceof Integer) {
            edit.putInt(key, ((Integer) object));
        } else if (object instanceof Boolean) {
            edit.putBoolean(key, ((Boolean) object));
        } else if (object instanceof Float) {
            edit.putFloat(key, ((Float) object));
        } else if (object instanceof Long) {
            edit.putLong(key, ((Long) object));
        } else if (object instanceof Set) {
            edit.putStringSet(key, ((Set<String>) object));
        } else {

            // Any type not listed is stored through toString, so it reads back as a String; a null
            // object throws NullPointerException here.
            edit.putString(key, object.toString());
        }
        EditorCompat.applyOrCommit(edit);
    }

    public static Object getPreference(Context context,String key, Object defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        // The default's class fixes the getter, so reading a stored Long with an Integer default
        // throws ClassCastException from SharedPreferences.
        if (defaultValue instanceof String) {
            return sharedPreferences.getString(key, ((String) defaultValue));
        } else if (defaultValue instanceof Integer) {
            return sharedPreferences.getInt(key, ((Integer) defaultValue));
        } else if (defaultValue instanceof Boolean) {
            return sharedPreferences.getBoolean(key, ((Boolean) defaultValue));
        } else if (defaultValue instanceof Float) {
            return sharedPreferences.getFloat(key, ((Float) defaultValue));
        } else if (defaultValue instanceof Long) {
            return sharedPreferences.getLong(key, ((Long) defaultValue));
        } else if (defaultValue instanceof Set) {
            return sharedPreferences.getStringSet(key, ((Set<String>) defaultValue));
        }
        // A null default, or any type outside the six listed, returns null without reading the
        // file.
        return null;
    }

    public static void removePreference(Context context,String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.remove(key);
        EditorCompat.applyOrCommit(edit);
    }


    private static class EditorCompat {
        /**
         * Resolved once when the nested class loads; null if the Editor has no apply method.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                // fall through
            }
            return null;
        }

        /**
         * apply writes to memory at once and to disk in the background, while commit writes
         * synchronously and returns only when done.
         */
        public static void applyOrCommit(SharedPreferences.Editor editor) {
            if (applyMethod != null) {
                try {
                    applyMethod.invoke(editor);
                    return;
                } catch (InvocationTargetException unused) {
                    // fall through
                } catch (IllegalAccessException unused) {
                    // fall through
                } catch (IllegalArgumentException unused) {
                    // fall through
                }
            }
            // Reached when apply is missing or its reflective call throws, so the edit is still
            // saved.
            editor.commit();
        }
    }
}
