// Stand-in for the Minecraft server that hosts Bukkit plug-ins: it loads plugins/*.jar, then runs the console lines of README.md.
package org.bukkit;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.citizensnpcs.api.CitizensAPI;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

	final Map<String, Player> players = new LinkedHashMap<>();
	private final Map<String, Command> commands = new HashMap<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final List<Listener> listeners = new ArrayList<>();
	private final List<Map.Entry<Long, Runnable>> tasks = new ArrayList<>(); // tick to run at, task
	private long ticks;

	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		Server server = Bukkit.server = new Server();
		for (File jar : new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"))) {
			URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader());
			Map<String, Object> yml = new Yaml().load(loader.findResource("plugin.yml").openStream());
			JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).newInstance();
			plugin.name = (String) yml.get("name");
			for (Map.Entry<String, Map<String, String>> command : ((Map<String, Map<String, String>>) yml.get("commands")).entrySet())
				server.commands.put(command.getKey(), new Command(command.getKey(), command.getValue().getOrDefault("usage", "/" + command.getKey())));
			server.plugins.add(plugin);
		}
		for (JavaPlugin plugin : server.plugins)
			plugin.onEnable();
		CitizensAPI.getNPCRegistry().load();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null && !line.equals("stop");) {
			try {
				server.run(line.split(" "));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		for (JavaPlugin plugin : server.plugins)
			plugin.onDisable();
		server.run(new String[] {"holograms"});
	}

	private void run(String[] words) throws Exception {
		switch (words[0]) {
		case "join":
			players.put(words[1], new Player(words[1]));
			callEvent(new PlayerJoinEvent(players.get(words[1])));
			break;
		case "quit":
			callEvent(new PlayerQuitEvent(players.get(words[1])));
			players.remove(words[1]);
			break;
		case "op":
			players.get(words[1]).op = true;
			break;
		case "npc":
			CitizensAPI.getNPCRegistry().run(words);
			break;
		case "wait":
			for (int i = 0; i < Integer.parseInt(words[1]); i++) {
				ticks++;
				for (Map.Entry<Long, Runnable> task : new ArrayList<>(tasks))
					if (task.getKey() == ticks) {
						tasks.remove(task);
						task.getValue().run();
					}
			}
			break;
		case "holograms":
			List<Hologram> holograms = new ArrayList<>();
			for (JavaPlugin plugin : plugins)
				holograms.addAll(HologramsAPI.getHolograms(plugin));
			System.out.println("holograms: " + holograms.size());
			for (Hologram hologram : holograms)
				System.out.println("  " + hologram);
			break;
		default:
			Command command = commands.get(words[1].substring(1));
			if (command == null)
				players.get(words[0]).sendMessage("Unknown command.");
			else
				command.execute(players.get(words[0]), words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
		}
	}

	public Command getPluginCommand(String name) {
		return commands.get(name);
	}

	public Server getPluginManager() {
		return this;
	}

	/**
	 * Gives true for these three names whether or not such a plug-in is loaded, unlike Bukkit,
	 * which checks for a loaded, enabled plug-in.
	 */
	public boolean isPluginEnabled(String name) {
		// The plug-ins that this server carries replacements of.
		return Arrays.asList("Citizens", "HolographicDisplays", "PlaceholderAPI").contains(name);
	}

	/**
	 * The plug-in argument is ignored here, unlike Bukkit, which ties each listener to its
	 * plug-in.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.add(listener);
	}

	public void callEvent(Object event) throws Exception {
		for (Listener listener : listeners)
			for (Method method : listener.getClass().getMethods())
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event))
					method.invoke(listener, event);
	}

	/**
	 * The plug-in argument is ignored and nothing runs until a wait line advances ticks, unlike
	 * Bukkit's scheduler, which returns a task and ticks on its own.
	 */
	public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
		tasks.add(new SimpleEntry<>(ticks + delay, task));
	}

	public void scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		runTaskLater(plugin, () -> {
			scheduleSyncRepeatingTask(plugin, task, period, period);
			task.run();
		}, delay);
	}
}
