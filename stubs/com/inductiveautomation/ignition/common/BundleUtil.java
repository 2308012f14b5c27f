// Stand-in for the gateway's BundleUtil: .properties bundles by prefix, and key look-up in them.
package com.inductiveautomation.ignition.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class BundleUtil {
    private static final BundleUtil INSTANCE = new BundleUtil();
    private final Map<String, Properties> bundles = new ConcurrentHashMap<>();

    public static BundleUtil get() {
        return INSTANCE;
    }

    /** Loads the bundle name.properties beside the class, for keys that start with prefix. */
    public void addBundle(String prefix, Class<?> type, String name) {
        Properties bundle = new Properties();
        try (InputStream in = type.getResourceAsStream(name + ".properties")) {
            bundle.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        bundles.put(prefix, bundle);
    }

    public void removeBundle(String prefix) {
        bundles.remove(prefix);
    }

    /** The text for Prefix.key, or the key itself when no bundle holds it. */
    public static String i18n(String key) {
        int dot = key.indexOf('.');
        Properties bundle = dot < 0 ? null : INSTANCE.bundles.get(key.substring(0, dot));
        return bundle == null ? key : bundle.getProperty(key.substring(dot + 1), key);
    }
}
