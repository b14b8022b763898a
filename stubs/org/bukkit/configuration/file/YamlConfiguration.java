// Stand-in for the Bukkit API, which Maven Central does not serve: only the members Padlock calls.
// Read by SnakeYAML; an empty or unreadable file gives an empty configuration, as on a real server.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            if (new Yaml().load(reader) instanceof Map<?, ?> map) {
                map.forEach((key, value) -> config.values.put(String.valueOf(key), value));
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("Cannot load " + file + " (" + e.getClass().getSimpleName() + ")");
        }
        return config;
    }
}
