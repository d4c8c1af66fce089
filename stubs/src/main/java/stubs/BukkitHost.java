// Stand-in for a Bukkit server with one world, run from its console: join, quit, wait, cmd.
package stubs;

import java.io.*;
import java.lang.reflect.Method;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.jar.JarFile;
import org.bukkit.*;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.*;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class BukkitHost implements Server, PluginManager, BukkitScheduler, World {
	private record PluginCommand(JavaPlugin plugin, String usage) {}
	private record Task(Runnable task, long first, long period) {}

	private static final BukkitHost server = new BukkitHost();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final List<Listener> listeners = new ArrayList<>();
	private final List<Task> tasks = new ArrayList<>();
	private final Map<String, HostPlayer> players = new HashMap<>();
	private long time;

	// A player is his own location; the console holds every permission.
	public record HostPlayer(String name, List<String> permissions) implements Player, Location {
		public void show(String kind, String text) { System.out.println(name + " " + kind + ": " + text); }
		public String getName() { return name; }
		public void sendMessage(String message) { show("chat", message); }
		public boolean hasPermission(String permission) { return permissions == null || permissions.contains(permission); }
		public Location getLocation() { return this; }
		public World getWorld() { return server; }
	}

	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(System.out, true, StandardCharsets.UTF_8));
		Bukkit.setServer(server);
		server.players.put("console", new HostPlayer("console", null));
		for (File file : new File(args[0]).listFiles((dir, name) -> name.endsWith(".jar"))) {
			try (JarFile jar = new JarFile(file)) {
				if (jar.getJarEntry("plugin.yml") != null) {
					Map<String, Object> description = new Yaml().load(jar.getInputStream(jar.getJarEntry("plugin.yml")));
					ClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, BukkitHost.class.getClassLoader());
					JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
					plugin.init(new File(args[0], (String) description.get("name")));
					((Map<String, Map<String, String>>) description.getOrDefault("commands", Map.of()))
							.forEach((label, command) -> server.commands.put(label, new PluginCommand(plugin, command.get("usage"))));
					plugin.onEnable();
				}
			}
		}
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = console.readLine()) != null;) {
			try {
				server.run(line.trim().split("\\s+"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void run(String[] words) throws Exception {
		if (words[0].equals("join")) {
			HostPlayer player = new HostPlayer(words[1], List.of(words).subList(2, words.length));
			players.put(words[1], player);
			call((PlayerJoinEvent) () -> player);
		} else if (words[0].equals("quit")) {
			HostPlayer player = players.remove(words[1]);
			call((PlayerQuitEvent) () -> player);
		} else if (words[0].equals("wait")) {
			for (long ticks = Long.parseLong(words[1]) * 20; ticks > 0; ticks--) {
				time++;
				for (Task task : new ArrayList<>(tasks)) {
					try {
						if (task != null && time >= task.first && (time - task.first) % task.period == 0) {
							task.task.run();
						}
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			}
		} else if (words[0].equals("cmd")) {
			HostPlayer sender = players.get(words[1]);
			// An unknown label gives null and then a NullPointerException, where Bukkit would
			// answer that the command is unknown.
			PluginCommand command = commands.get(words[2].toLowerCase());
			if (!command.plugin.onCommand(sender, new Command(), words[2], Arrays.copyOfRange(words, 3, words.length))) {
				sender.sendMessage(command.usage.replace("<command>", words[2]));
			}
		}
	}

	private void call(Object event) throws Exception {
		for (Listener listener : listeners) {
			// Only public methods are searched; Bukkit also registers non-public handler methods
			// declared in the listener's class.
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
					method.invoke(listener, event);
				}
			}
		}
	}

	public PluginManager getPluginManager() { return this; }
	public BukkitScheduler getScheduler() { return this; }
	public void registerEvents(Listener listener, JavaPlugin plugin) { listeners.add(listener); }

	// Delay 0 runs the task first on the next tick.
	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.add(new Task(task, time + Math.max(delay, 1), Math.max(period, 1)));
		return tasks.size();
	}

	/**
	 * An id that was never issued throws here, whereas Bukkit ignores it.
	 */
	public void cancelTask(int id) { tasks.set(id - 1, null); }

	public String getName() { return "world"; }
	/**
	 * Counts ticks without wrapping, unlike Bukkit's time of day, which stays within one day of
	 * 24000 ticks.
	 */
	public long getTime() { return time; }
	/**
	 * Only the player passed as the location hears it; Bukkit plays it to nearby players.
	 */
	public void playSound(Location location, Sound sound, float volume, float pitch) { ((HostPlayer) location).show("sound", sound.name()); }
}
