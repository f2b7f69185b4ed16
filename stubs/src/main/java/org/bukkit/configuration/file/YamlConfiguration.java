// Stand-in for Bukkit's YamlConfiguration: a FileConfiguration read from and written to a YAML file by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration
{
	@SuppressWarnings("unchecked")
	public static YamlConfiguration loadConfiguration(File file)
	{
		YamlConfiguration config = new YamlConfiguration();
		if (file.isFile())
		{
			try (InputStream in = new FileInputStream(file))
			{
				Object data = new Yaml().load(in);
				// A top level that is not a map leaves the configuration silently empty here,
				// while Bukkit logs it as invalid.
				if (data instanceof Map) config.root = (Map<String, Object>) data;
			}
			catch (Exception e)
			{
				System.err.println("Cannot load " + file + ": " + e);
			}
		}
		return config;
	}

	@Override
	public void save(File file) throws IOException
	{
		file.getAbsoluteFile().getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = new FileWriter(file))
		{
			new Yaml(options).dump(root, out);
		}
	}
}
