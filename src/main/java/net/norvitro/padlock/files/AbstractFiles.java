/*
 * Base for YAML-backed plugin files: the constructor makes sure the data folder and file exist,
 * then loads the file into config, which subclasses read and change and write back with save.
 */
package net.norvitro.padlock.files;

import java.io.File;
import java.io.IOException;

import net.norvitro.padlock.Padlock;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class AbstractFiles {

    protected File file;
    protected FileConfiguration config;

    public AbstractFiles(Padlock pl, String fileName) {
        file = new File(pl.getDataFolder(), fileName);
        try {
            pl.getDataFolder().mkdirs();
            // createNewFile leaves an existing file untouched, so stored settings survive a
            // restart.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        config = YamlConfiguration.loadConfiguration(file);
    }

    public void save() {
        try {
            config.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
