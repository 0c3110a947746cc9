// Stand-in for the Bukkit API's FileConfiguration, not the real one: top-level keys of a YAML file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	/** Reads the file; a missing or empty file gives an empty configuration. */
	public static FileConfiguration load(File file) throws IOException {
		FileConfiguration config = new FileConfiguration();
		if (file.exists()) {
			try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
				Map<String, Object> read = new Yaml().load(in);
				if (read != null) {
					config.values.putAll(read);
				}
			}
		}
		return config;
	}

	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
			new Yaml(options).dump(values, out);
		}
	}

	/** A new list of the key's whole numbers, empty when the key is missing. */
	public List<Integer> getIntegerList(String path) {
		List<Integer> list = new ArrayList<Integer>();
		if (values.get(path) instanceof List) {
			for (Object value : (List<?>) values.get(path)) {
				if (value instanceof Number) {
					list.add(((Number) value).intValue());
				}
			}
		}
		return list;
	}

	/** The key's number, or 0 when the key is missing. */
	public int getInt(String path) {
		Object value = values.get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public void set(String path, Object value) {
		values.put(path, value);
	}

	/** This stand-in keeps no defaults, so its options are the configuration itself. */
	public FileConfiguration options() {
		return this;
	}

	public FileConfiguration copyDefaults(boolean value) {
		return this;
	}
}
