// Stand-in for the Bukkit API, written for this project: only what TitlePlugin calls.
package org.bukkit.configuration.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** A YAML file read once; a key missing from it is looked up in the defaults. */
public class FileConfiguration {
    private final Object values;
    private final FileConfiguration defaults;

    /** Reads the YAML stream, which may be null for a file that is not there. */
    public FileConfiguration(InputStream yaml, FileConfiguration defaults) {
        try (yaml) {
            this.values = yaml == null ? null : new Yaml().load(yaml);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        this.defaults = defaults;
    }

    private Object get(String path) {
        Object value = values;
        for (String key : path.split("\\.")) {
            value = value instanceof Map<?, ?> section ? section.get(key) : null;
        }
        return value == null && defaults != null ? defaults.get(path) : value;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String path) {
        return get(path) instanceof Boolean value && value;
    }

    public int getInt(String path) {
        return get(path) instanceof Number value ? value.intValue() : 0;
    }

    public Options options() {
        return new Options();
    }

    public static final class Options {
        /** Whether defaults are copied into the file on save; this stand-in never saves a configuration. */
        public boolean copyDefaults() {
            return false;
        }
    }
}
