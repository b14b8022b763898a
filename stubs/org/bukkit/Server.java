// Stand-in for the Bukkit API's Server and for the Minecraft server itself, which Maven Central does not serve.
// It loads the plug-in named by plugin.yml, keeps one world ("world") and the online players, turns what a
// player does (join, command, place, break, click) into the plug-in's events, and runs queued tasks after each.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.block.data.Bisected;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final File root;
    private final Map<String, Object> description;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final World world = new World("world");
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandSender console = new CommandSender("CONSOLE") { };
    private JavaPlugin plugin;

    /** The plug-in's data folder is plugins/&lt;name&gt; under root. */
    public Server(File root) {
        this.root = root;
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ((Map<?, ?>) description.get("commands")).keySet().forEach(name -> commands.put((String) name, new PluginCommand()));
        Bukkit.setServer(this);
    }

    public void enable() {
        try {
            plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        plugin.onEnable();
        scheduler.runQueued();
    }

    public void disable() {
        plugin.onDisable();
        pluginManager.unregisterAll(plugin);
        scheduler.cancelTasks(plugin);
    }

    public void reload() {
        disable();
        enable();
    }

    public File getPluginDataFolder() {
        return new File(root, "plugins/" + description.get("name"));
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    public boolean isDefaultPermission(String permission) {
        Object permissions = description.getOrDefault("permissions", Map.of());
        // Only a default of boolean true grants a permission here; Bukkit also accepts op and not
        // op, and treats an undeclared default as op.
        return ((Map<?, ?>) permissions).get(permission) instanceof Map<?, ?> entry && Boolean.TRUE.equals(entry.get("default"));
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public Player getPlayerExact(String name) {
        // Names match case-sensitively here, unlike Bukkit, whose getPlayerExact ignores case.
        return players.get(name);
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        return players.getOrDefault(name, new Player(name, false));
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    public Player join(String name, boolean op) {
        Player player = new Player(name, op);
        players.put(name, player);
        call(new PlayerJoinEvent(player));
        scheduler.runQueued();
        return player;
    }

    public void quit(String name) {
        players.remove(name);
    }

    /** Runs a line such as "/paddmember Bob" for the sender. */
    public void command(CommandSender sender, String line) {
        String[] words = line.substring(1).split(" +");
        PluginCommand command = commands.get(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command.");
        } else {
            // The executor's boolean result is ignored and the command's permission is not
            // checked, whereas Bukkit checks the permission first and sends the usage message when
            // the executor returns false.
            command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
        scheduler.runQueued();
    }

    /** Places the block (a door fills the block above with its top half); true when the event was cancelled. */
    public boolean place(Player player, Material material, int x, int y, int z) {
        boolean door = material.name().endsWith("_DOOR");
        world.setType(x, y, z, material, door ? Bisected.Half.BOTTOM : null);
        if (door) {
            world.setType(x, y + 1, z, material, Bisected.Half.TOP);
        }
        boolean cancelled = call(new BlockPlaceEvent(world.getBlockAt(x, y, z), player));
        if (cancelled) {
            clear(x, y, z);
        }
        scheduler.runQueued();
        return cancelled;
    }

    /** Breaks the block (both halves of a door); true when the event was cancelled. */
    public boolean breakBlock(Player player, int x, int y, int z) {
        boolean cancelled = call(new BlockBreakEvent(world.getBlockAt(x, y, z), player));
        if (!cancelled) {
            clear(x, y, z);
        }
        scheduler.runQueued();
        return cancelled;
    }

    /** True when the event was cancelled. */
    public boolean click(Player player, Action action, EquipmentSlot hand, int x, int y, int z) {
        boolean cancelled = call(new PlayerInteractEvent(player, action, world.getBlockAt(x, y, z), hand));
        scheduler.runQueued();
        return cancelled;
    }

    private boolean call(Event event) {
        pluginManager.callEvent(event);
        return event.isCancelled();
    }

    private void clear(int x, int y, int z) {
        Bisected.Half half = world.getHalf(x, y, z);
        world.setType(x, y, z, Material.AIR, null);
        if (half != null) {
            world.setType(x, half == Bisected.Half.TOP ? y - 1 : y + 1, z, Material.AIR, null);
        }
    }
}
