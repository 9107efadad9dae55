/*
 * Gives typed access to the app's default SharedPreferences and lets callers subscribe to changes
 * of a single key. After injection, one dispatcher is registered with the preferences. On each
 * change it looks up the listeners stored for that key and calls them in the order they were
 * added. The boolean, float and long readers return the supplied default, null unless given, when
 * the key is absent. The int and string readers pass their default to the platform lookup. All
 * writes go through set, which picks the typed put by the value's runtime class and applies
 * asynchronously.
 */
package hu.obritor.tera.control.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.apache.commons.collections4.CollectionUtils;

@EBean
public class PreferencesManager {

    @RootContext
    Context context;

    /**
     * Maps each key to its listener list. Duplicates are allowed, so a listener added twice is
     * called twice per change.
     */
    private final Map<String, List<SharedPreferences.OnSharedPreferenceChangeListener>> listenerMap = new HashMap<>();
    /**
     * Kept in a field so the dispatcher stays strongly referenced, because SharedPreferences holds
     * registered listeners only weakly.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener listener;

    @AfterInject
    void onAfterInject() {
        listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                final List<SharedPreferences.OnSharedPreferenceChangeListener> listeners = listenerMap.get(key);
                if (!CollectionUtils.isEmpty(listeners)) {
                    for (final SharedPreferences.OnSharedPreferenceChangeListener listener : listeners) {
                        listener.onSharedPreferenceChanged(sharedPreferences, key);
                    }
                }
            }
        };
        // Relies on context already being injected, so this must run after injection of the root
        // context.
        PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(listener);
    }

    public Boolean getBoolean(String key) {
        return getBoolean(key, null);
    }

    public Boolean getBoolean(String key, Boolean defValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Checks contains first so an absent key yields defValue, which may be null. The false
        // passed to getBoolean never reaches the caller for a missing key.
        return preferences.contains(key) ? preferences.getBoolean(key, false) : defValue;
    }

    public Float getFloat(String key) {
        return getFloat(key, null);
    }

    public Float getFloat(String key, Float defValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.contains(key) ? preferences.getFloat(key, 0f) : defValue;
    }

    public Integer getInt(String key) {
        // A missing key yields -1 rather than null, unlike the other single-argument getters.
        return getInt(key, -1);
    }

    public Integer getInt(String key, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
    }

    public Long getLong(String key) {
        return getLong(key, null);
    }

    public Long getLong(String key, Long defValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.contains(key) ? preferences.getLong(key, 0L) : defValue;
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
    }

    public void set(String key, Object value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // A null value is stored as a null string, which the Android editor treats as removing the
        // key.
        if (value == null) {
            editor.putString(key, null);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        }
        // Values of any other type match no branch, so nothing is put. apply still runs and
        // commits asynchronously.
        editor.apply();
    }

    public void addChangeListener(String key, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        List<SharedPreferences.OnSharedPreferenceChangeListener> listeners = listenerMap.get(key);
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
        // The put only matters for a newly created list, because existing lists are changed in
        // place.
        listenerMap.put(key, listeners);
    }

    public void removeChangeListener(String key, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        List<SharedPreferences.OnSharedPreferenceChangeListener> listeners = listenerMap.get(key);
        if (listeners == null) {
            return;
        }
        // Removes one occurrence. An emptied list stays in the map and dispatches to nobody.
        listeners.remove(listener);
    }

    public void clear() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().apply();
    }

}
