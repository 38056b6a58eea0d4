// Stand-in for the Paper server: loads a plug-in from its plugin.yml, keeps the online players and the
// console, dispatches commands and tab completion, and runs scheduled tasks as its caller advances the ticks.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiConsumer;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private record Task(long due, Runnable runnable) {
    }

    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    private final CommandSender console = new CommandSender("CONSOLE", true);
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private BiConsumer<CommandSender, String> messageSink = (to, message) -> { };

    public Server(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    /** Reads plugin.yml through the loader, creates the main class, registers its commands and permissions, enables it. */
    public JavaPlugin loadPlugin(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IOException("plugin.yml not found");
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name));
        section(description, "commands").forEach((label, options) -> {
            PluginCommand command = new PluginCommand();
            commands.put(label.toLowerCase(Locale.ROOT), command);
            Object aliases = options instanceof Map<?, ?> map ? map.get("aliases") : null;
            for (Object alias : aliases instanceof List<?> list ? list : aliases == null ? List.of() : List.of(aliases)) {
                commands.put(alias.toString().toLowerCase(Locale.ROOT), command);
            }
        });
        section(description, "permissions").forEach((permission, options) -> {
            Object byDefault = options instanceof Map<?, ?> map ? map.get("default") : null;
            permissionDefaults.put(permission, byDefault == null ? "op" : byDefault.toString());
        });
        plugin.getLogger().info("Enabling " + name + " v" + description.get("version"));
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> section(Map<String, Object> map, String key) {
        Object value = map.get(key);
        return value instanceof Map<?, ?> ? (Map<String, Object>) value : Map.of();
    }

    /** Disables every plug-in, as the server does when it stops. */
    public void stop() {
        for (JavaPlugin plugin : plugins) plugin.onDisable();
        plugins.clear();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    /** Runs a typed line such as "ns give Alex red"; false when no plug-in declares the command. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        return command != null && command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Completes the last word of a partial line; a line ending in a space completes a new, empty word. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The plugin.yml default of a permission ("true", "false", "op", "not op"), or null when none declares it. */
    public String getPermissionDefault(String permission) {
        return permissionDefaults.get(permission);
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public Player addPlayer(String name, boolean op) {
        Player player = new Player(name, op);
        players.put(name.toLowerCase(Locale.ROOT), player);
        return player;
    }

    /** Closes the player's screen, then fires PlayerQuitEvent, then takes the player off the server. */
    public void quit(Player player) {
        player.closeInventory();
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player.getName().toLowerCase(Locale.ROOT));
    }

    public Player getPlayer(String name) {
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    public Collection<Player> getOnlinePlayers() {
        return List.copyOf(players.values());
    }

    public void setMessageSink(BiConsumer<CommandSender, String> messageSink) {
        this.messageSink = messageSink;
    }

    public void deliver(CommandSender to, String message) {
        messageSink.accept(to, message);
    }

    public void schedule(Runnable runnable, long delay) {
        tasks.add(new Task(currentTick + Math.max(1, delay), runnable));
    }

    /** Advances one tick and runs the tasks that are due by then, in the order they were scheduled. */
    public void tick() {
        currentTick++;
        List<Task> due = tasks.stream().filter(task -> task.due() <= currentTick).toList();
        tasks.removeAll(due);
        due.forEach(task -> task.runnable().run());
    }
}
