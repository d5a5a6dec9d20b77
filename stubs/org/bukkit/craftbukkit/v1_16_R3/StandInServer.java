// Server stand-in (stubs/): a plain replacement for the Bukkit API, written from what the plugin calls; not the real server.
package org.bukkit.craftbukkit.v1_16_R3;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.EventExecutor;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Plays the server's part for the one plugin whose plugin.yml is on the classpath: loads and enables it with
 * its data folder in plugins/, hands events to its handlers by priority, runs its delayed tasks as ticks pass,
 * and runs console lines: a plugin command, {@code craft <player> <world> <MATERIAL[:data]> [permission...]},
 * or {@code stop}. Its package names the server version, as a real server's does.
 */
public final class StandInServer implements Server, PluginManager, BukkitScheduler {
    private static final long TICK_NANOS = TimeUnit.MILLISECONDS.toNanos(50);

    private final File folder;
    private final List<String> log = new ArrayList<>();
    private final List<Registration> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, StandInPlayer> players = new HashMap<>();
    private JavaPlugin plugin;
    private long currentTick;
    private int lastTaskId;

    /** A server working in that folder; its log is printed and kept. */
    public StandInServer(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
        Logger root = Logger.getLogger("");
        for (Handler handler : root.getHandlers()) {
            root.removeHandler(handler);
        }
        root.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                String line = "[" + record.getLevel() + "] " + record.getMessage();
                log.add(line);
                System.out.println(line);
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace(System.out);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    public List<String> getLog() {
        return log;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public String getBukkitVersion() {
        // This version string is fixed whatever the classpath holds, whereas a real server reports
        // its own build.
        return "1.16.5-R0.1-SNAPSHOT";
    }

    /** Loads the plugin that plugin.yml names and enables it. */
    public JavaPlugin enablePlugin() throws IOException, ReflectiveOperationException {
        PluginDescriptionFile description;
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IOException("There is no plugin.yml on the classpath");
            }
            description = new PluginDescriptionFile(in);
        }
        plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(description, new File(folder, "plugins" + File.separator + description.getName()));
        plugin.onEnable();
        return plugin;
    }

    /** Disables the plugin and drops its handlers and tasks. */
    public void disablePlugin() {
        plugin.onDisable();
        handlers.removeIf(registration -> registration.plugin == plugin);
        tasks.removeIf(task -> task.plugin == plugin);
    }

    @Override
    public void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority,
            EventExecutor executor, Plugin plugin, boolean ignoreCancelled) {
        // Handlers are accepted whether or not the plugin is enabled, unlike Bukkit, which throws
        // an IllegalPluginAccessException for a plugin that is not enabled.
        handlers.add(new Registration(event, listener, priority, executor, plugin, ignoreCancelled));
    }

    /** Removes every handler of that listener (HandlerList.unregisterAll). */
    public void unregisterAll(Listener listener) {
        handlers.removeIf(registration -> registration.listener == listener);
    }

    @Override
    public void callEvent(Event event) {
        for (EventPriority priority : EventPriority.values()) {
            for (Registration registration : new ArrayList<>(handlers)) {
                if (registration.priority != priority || !registration.event.isInstance(event)
                        || registration.ignoreCancelled && event instanceof Cancellable
                        && ((Cancellable) event).isCancelled()) {
                    continue;
                }
                try {
                    registration.executor.execute(registration.listener, event);
                } catch (EventException | RuntimeException e) {
                    Logger.getLogger("").log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName()
                            + " to " + registration.plugin.getDescription().getFullName(), e);
                }
            }
        }
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable runnable, long delay) {
        // Nothing checks that the plugin is enabled, whereas Bukkit throws an
        // IllegalPluginAccessException when a disabled plugin schedules a task.
        Task task = new Task(plugin, runnable, currentTick + Math.max(delay, 1), ++lastTaskId);
        tasks.add(task);
        return task;
    }

    /** One tick passes: the tasks that are due run. */
    public void tick() {
        currentTick++;
        List<Task> due = new ArrayList<>();
        tasks.removeIf(task -> task.dueTick <= currentTick && due.add(task));
        for (Task task : due) {
            task.runnable.run();
        }
    }

    public World getWorld(String name) {
        // An unknown name creates a new world here, while Bukkit's getWorld gives null for a world
        // that is not loaded.
        return worlds.computeIfAbsent(name, key -> () -> key);
    }

    /** That player, now standing in that world. */
    public StandInPlayer getPlayer(String name, String world) {
        StandInPlayer player = players.computeIfAbsent(name, key -> new StandInPlayer(getWorld(world)));
        player.moveTo(getWorld(world));
        return player;
    }

    /** The player clicks a raw slot of a crafting window of that type whose result slot (0) shows the item. */
    public InventoryClickEvent craft(StandInPlayer player, InventoryType type, ItemStack result, int rawSlot) {
        Inventory grid = new StandInInventory(type);
        grid.setItem(0, result);
        InventoryClickEvent event = new InventoryClickEvent(new InventoryView(grid, player.getInventory(), player),
                rawSlot);
        callEvent(event);
        return event;
    }

    /** Runs one console line and gives back what it printed, without colour codes. */
    public List<String> command(String line) {
        List<String> out = new ArrayList<>();
        String[] words = line.trim().split("\\s+");
        PluginCommand command = plugin == null ? null : plugin.getCommand(words[0]);
        try {
            if (words[0].equals("craft")) {
                craftCommand(words, out);
            } else if (command != null) {
                command.execute(new Console(out), words[0], Arrays.copyOfRange(words, 1, words.length));
            } else {
                out.add("Unknown command: " + words[0]);
            }
        } catch (RuntimeException e) {
            Logger.getLogger("").log(Level.SEVERE, "Could not run '" + line + "'", e);
            out.add("An internal error occurred while running '" + line + "'");
        }
        out.replaceAll(text -> text.replaceAll("\u00A7[0-9a-fk-or]", ""));
        return out;
    }

    private void craftCommand(String[] words, List<String> out) {
        if (words.length < 4) {
            out.add("Usage: craft <player> <world> <MATERIAL[:data]> [permission...]");
            return;
        }
        String[] item = words[3].split(":", 2);
        Material material = Material.getMaterial(item[0].toUpperCase(Locale.ROOT));
        if (material == null) {
            out.add("Unknown material: " + item[0]);
            return;
        }
        short data = item.length > 1 ? Short.parseShort(item[1]) : 0;
        StandInPlayer player = getPlayer(words[1], words[2]);
        player.setPermissions(Arrays.asList(words).subList(4, words.length));
        InventoryClickEvent event = craft(player, InventoryType.WORKBENCH, new ItemStack(material, 1, data), 0);
        out.add(event.isCancelled() ? "cancelled" : "allowed");
        for (String message : player.takeMessages()) {
            out.add(words[1] + " was told: " + message);
        }
    }

    /** Starts the server in the working folder and reads console lines until {@code stop} or the input ends. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."));
        server.enablePlugin();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException e) {
                Logger.getLogger("").log(Level.SEVERE, "Could not read the console", e);
            }
            lines.add("stop");
        }, "Console");
        reader.setDaemon(true);
        reader.start();
        System.out.println("Type a command, craft <player> <world> <MATERIAL[:data]> [permission...], or stop");
        long nextTick = System.nanoTime() + TICK_NANOS;
        while (true) {
            String line = lines.poll(TICK_NANOS, TimeUnit.NANOSECONDS);
            for (; System.nanoTime() >= nextTick; nextTick += TICK_NANOS) {
                server.tick();
            }
            if (line == null || line.isBlank()) {
                continue;
            }
            if (line.trim().equals("stop")) {
                break;
            }
            server.command(line).forEach(System.out::println);
        }
        server.disablePlugin();
    }

    private record Registration(Class<? extends Event> event, Listener listener, EventPriority priority,
            EventExecutor executor, Plugin plugin, boolean ignoreCancelled) {
    }

    private record Task(Plugin plugin, Runnable runnable, long dueTick, int taskId) implements BukkitTask {
        @Override
        public int getTaskId() {
            return taskId;
        }
    }

    /** The console: it holds every permission, and what it is told is printed. */
    private static final class Console implements CommandSender {
        private final List<String> out;

        private Console(List<String> out) {
            this.out = out;
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public void sendMessage(String message) {
            out.add(message);
        }

        @Override
        public void sendMessage(String... messages) {
            out.addAll(Arrays.asList(messages));
        }
    }
}
