// Server stand-in (stubs/): a plain replacement for the Bukkit API, written from what the plugin calls; not the real server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/** A plugin's main class; the server creates it, hands it its description and data folder, then enables it. */
public abstract class JavaPlugin implements Plugin {
    private PluginDescriptionFile description;
    private File dataFolder;
    private Logger logger;
    private FileConfiguration config;
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();

    public final void init(PluginDescriptionFile description, File dataFolder) {
        this.description = description;
        this.dataFolder = dataFolder;
        String prefix = "[" + description.getName() + "] ";
        logger = new Logger(description.getName(), null) {
            @Override
            public void log(LogRecord record) {
                record.setMessage(prefix + record.getMessage());
                super.log(record);
            }
        };
        logger.setParent(Logger.getLogger(""));
        for (Map.Entry<String, Map<String, Object>> command : description.getCommands().entrySet()) {
            Object usage = command.getValue() == null ? null : command.getValue().get("usage");
            commands.put(command.getKey(), new PluginCommand(command.getKey(), usage == null ? null : usage.toString()));
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public final PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public final String getName() {
        return description.getName();
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    public final File getDataFolder() {
        return dataFolder;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    /** Writes the jar's config.yml into the data folder unless one is there already. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) {
            return;
        }
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            if (in == null) {
                throw new IllegalArgumentException("The plugin has no config.yml");
            }
            Files.createDirectories(dataFolder.toPath());
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new IllegalStateException("Could not save " + file, e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        File file = new File(dataFolder, "config.yml");
        // Unlike Bukkit, no defaults are taken from the jar's config.yml, so a key missing from
        // the file reads as absent.
        config = file.exists() ? YamlConfiguration.loadConfiguration(file) : new YamlConfiguration();
    }
}
