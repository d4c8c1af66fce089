// Stand-in for the Bukkit API.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
	private File configFile;
	private FileConfiguration config;

	// Called by the server with the plug-in's data folder.
	public final void init(File dataFolder) { configFile = new File(dataFolder, "config.yml"); }
	public void onEnable() {}
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
	public Server getServer() { return Bukkit.getServer(); }

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	// A missing file reads as an empty config.
	public void reloadConfig() {
		try (Reader in = Files.newBufferedReader(configFile.toPath())) {
			// Unlike Bukkit, no defaults from the jar's config.yml are set, so absent keys read as
			// zero or null.
			config = new FileConfiguration(new Yaml().load(in));
		} catch (IOException e) {
			config = new FileConfiguration(null);
		}
	}

	public void saveDefaultConfig() {
		configFile.getParentFile().mkdirs();
		try {
			if (!configFile.exists()) {
				Files.copy(getClass().getClassLoader().getResourceAsStream("config.yml"), configFile.toPath());
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
