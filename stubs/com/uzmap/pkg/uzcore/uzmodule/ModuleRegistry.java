package com.uzmap.pkg.uzcore.uzmodule;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the engine's module registry: refresh header classes by key.
 */
public final class ModuleRegistry {

    private static final ModuleRegistry INSTANCE = new ModuleRegistry();

    private final Map<String, Class<? extends RefreshHeader>> refreshHeaders = new HashMap<>();

    public static ModuleRegistry getInstance() {
        return INSTANCE;
    }

    public void registerRefreshHeader(String key, Class<? extends RefreshHeader> headerClass) {
        refreshHeaders.put(key, headerClass);
    }

    /**
     * A new header of the class registered under the key, or null for an unknown key.
     */
    public RefreshHeader getRefreshHeader(String key) {
        Class<? extends RefreshHeader> headerClass = refreshHeaders.get(key);
        if (headerClass == null) {
            return null;
        }
        try {
            return headerClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("refresh header " + key + " cannot be made", e);
        }
    }
}
