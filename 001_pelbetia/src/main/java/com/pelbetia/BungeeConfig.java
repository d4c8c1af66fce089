package com.pelbetia;

import java.io.*;
import java.nio.file.Files;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.*;

public class BungeeConfig {
	private final Plugin plugin;
	private Configuration config;

	public BungeeConfig(Plugin plugin) {
		this.plugin = plugin;
	}

	// Copies the default config.yml out of the jar when the data folder has none, then reads it.
	public void load() {
		File file = new File(plugin.getDataFolder(), "config.yml");
		try {
			if (!file.exists()) {
				// Files.copy creates no parent folders.
				plugin.getDataFolder().mkdirs();
				Files.copy(plugin.getResourceAsStream("config.yml"), file.toPath());
			}
			config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
		} catch (IOException e) {
			// A failed read surfaces as unchecked, and config keeps its last loaded value.
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Null until load() succeeds.
	 */
	public Configuration getConfig() {
		return config;
	}
}
