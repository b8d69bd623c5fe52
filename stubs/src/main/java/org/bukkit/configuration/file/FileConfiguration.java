// Stand-in for the Bukkit API (no Minecraft server is served here): a YAML file read with dotted
// paths, falling back to its defaults.
package org.bukkit.configuration.file;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

    private final Object root;
    private final FileConfiguration defaults;

    public FileConfiguration(InputStream in, FileConfiguration defaults) {
        this.root = new Yaml().load(in);
        this.defaults = defaults;
    }

    private Object get(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            value = value instanceof Map<?, ?> map ? map.get(key) : null;
        }
        return value == null && defaults != null ? defaults.get(path) : value;
    }

    public List<Integer> getIntegerList(String path) {
        List<Integer> list = new ArrayList<>();
        if (get(path) instanceof List<?> values) {
            for (Object value : values) {
                // Bukkit also parses numeric strings.
                if (value instanceof Number number) list.add(number.intValue());
            }
        }
        return list;
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number number ? number.intValue() : def;
    }

    public String getString(String path, String def) {
        // Defaults are tried before def here; Bukkit returns the given def for a missing path
        // without looking at defaults.
        Object value = get(path);
        return value != null ? String.valueOf(value) : def;
    }
}
