// Stand-in for the Bukkit API, written for this project: only what TitlePlugin calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
    private record Setup(Server server, File dataFolder, Map<String, PluginCommand> commands) {
    }

    private static Setup pending;

    private final Server server;
    private final File configFile;
    private final Map<String, PluginCommand> commands;
    private FileConfiguration config;

    /** Only the server creates a plugin, once, for the main class that plugin.yml names. */
    protected JavaPlugin() {
        if (pending == null) {
            throw new IllegalStateException(getClass().getName() + " is a JavaPlugin that the server did not create");
        }
        server = pending.server();
        configFile = new File(pending.dataFolder(), "config.yml");
        commands = pending.commands();
        pending = null;
    }

    /** Called by the stand-in server to create the main class with its server, data folder and commands. */
    public static JavaPlugin create(Class<? extends JavaPlugin> main, Server server, File dataFolder,
            Map<String, PluginCommand> commands) throws ReflectiveOperationException {
        pending = new Setup(server, dataFolder, commands);
        try {
            return main.getDeclaredConstructor().newInstance();
        } finally {
            pending = null;
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return server;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /** Reads config.yml from the data folder again, over the config.yml inside the plugin jar. */
    public void reloadConfig() {
        try {
            InputStream file = configFile.exists() ? new FileInputStream(configFile) : null;
            config = new FileConfiguration(file, new FileConfiguration(getResource(), null));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Copies the jar's config.yml into the data folder when no file is there. */
    public void saveDefaultConfig() {
        if (configFile.exists()) {
            return;
        }
        try (InputStream in = getResource()) {
            configFile.getParentFile().mkdirs();
            Files.copy(in, configFile.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private InputStream getResource() {
        return getClass().getClassLoader().getResourceAsStream("config.yml");
    }
}
