// Stand-in for the Bukkit API.
package org.bukkit.configuration.file;

import java.util.*;

public class FileConfiguration {
	private final Object root;

	public FileConfiguration(Object root) {
		this.root = root;
	}

	private Object get(String path) {
		Object value = root;
		for (String key : path.split("\\.")) {
			value = value instanceof Map<?, ?> section ? section.get(key) : null;
		}
		return value;
	}

	public boolean getBoolean(String path) { return get(path) instanceof Boolean value && value; }
	public int getInt(String path) { return (int) getLong(path); }
	public long getLong(String path) { return get(path) instanceof Number value ? value.longValue() : 0; }
	public String getString(String path) { return Objects.toString(get(path), null); }

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		if (get(path) instanceof List<?> values) {
			// Every element is added here, null too; Bukkit keeps only strings and primitive
			// wrappers.
			values.forEach(value -> list.add(String.valueOf(value)));
		}
		return list;
	}
}
