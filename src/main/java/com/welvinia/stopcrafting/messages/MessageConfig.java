/*
 * Supplies the plugin's player-facing text. It reads messages from the live plugin config with '&'
 * color codes translated, colors text by permission, substitutes "key=value" placeholders, and on
 * a delay sends a list of default lines read from a bundled YAML resource. It also keeps a map of
 * event priorities by name. Subclasses implement onConfigLoad, which runs both from the
 * constructor and from reload. Config keys, default texts and validation messages come from the SD
 * table, which the static block at the end fills once when the class loads.
 */
package com.welvinia.stopcrafting.messages;

import com.welvinia.stopcrafting.core.Config;
import com.welvinia.stopcrafting.events.PriorityRegistry;
import com.welvinia.stopcrafting.core.util.sound.SoundRegistry;
import com.welvinia.stopcrafting.core.util.Validate;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventPriority;
import org.bukkit.permissions.Permissible;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public abstract class MessageConfig implements PriorityRegistry
{

    /**
     * Holds the config key parts, default texts and validation messages that members pick by fixed
     * index; the static block at the end fills it.
     */
    private static final String[] SD;
    protected JavaPlugin plugin;
    /**
     * getPriorities, putPriority and getPriority all return this same mutable HashMap, so callers
     * share its state.
     */
    private final Map<String, EventPriority> priorities = new HashMap<>();
    private ChatColor grantedColor = ChatColor.AQUA;
    private ChatColor deniedColor = ChatColor.GRAY;
    /**
     * Filled on first use by loadDefaultConfig and kept for the life of the instance; reload does
     * not clear it.
     */
    private FileConfiguration defaultConfig;

    /**
     * plugin is assigned before onConfigLoad runs, so the subclass hook can already use it along
     * with the configuration passed in.
     */
    protected MessageConfig(JavaPlugin plugin, FileConfiguration configuration)
    {
        this.plugin = plugin;
        onConfigLoad(configuration);
    }

    public void setGrantedColor(ChatColor color)
    {
        grantedColor = color;
    }

    public void setDeniedColor(ChatColor color)
    {
        deniedColor = color;
    }

    /**
     * Re-reads the plugin config from disk, then passes the fresh configuration to the same
     * onConfigLoad hook the constructor uses.
     */
    public void reload()
    {
        this.plugin.reloadConfig();
        onConfigLoad(this.plugin.getConfig());
    }

    protected abstract void onConfigLoad(FileConfiguration fileConfiguration);

    /**
     * Uses the same lower-cased check as hasPermission; the colors are AQUA and GRAY unless the
     * setters changed them.
     */
    public ChatColor getPermissionColor(Permissible sender, String permission)
    {
        return hasPermission(sender, permission) ? grantedColor : deniedColor;
    }

    public boolean hasPermission(Permissible sender, String permission)
    {
        // The node is lower-cased first, so "Plugin.Use" and "plugin.use" test the same
        // permission; a null permission throws.
        return sender.hasPermission(permission.toLowerCase());
    }

    public String getMessageOrDefault(String path, String def)
    {
        // The path gets a fixed table prefix and is looked up in the live plugin config; a missing
        // key yields def, which is null when the caller passes none.
        return getColoredString(plugin.getConfig(), SD[2] + path, def);
    }

    public String getMessage(String path)
    {
        // A missing path falls back to a fixed default text from the table, so this never returns
        // null.
        return getMessageOrDefault(path, SD[9]);
    }

    public String lookupMessage(String name, String def)
    {
        // The key is the name between a table prefix and suffix; a null or empty def is replaced
        // by a fixed table text.
        String message = plugin.getConfig().getString(SD[8] + name + SD[4], def == null || def.isEmpty() ? SD[5] : def);
        return ChatColor.translateAlternateColorCodes('&', message);
    }

    public void sendMessage(CommandSender player, String msg, String... args)
    {
        // With a null def, a missing path makes getMessageOrDefault return null, so nothing is
        // sent.
        sendFormattedMessage(player, msg, null, args);
    }

    public void sendFormattedMessage(CommandSender player, String msg, String def, String... args)
    {
        // msg is treated as a config path here, and from then on holds the resolved, colored text.
        msg = getMessageOrDefault(msg, def);

        if (msg == null || msg.isEmpty())
        {
            return;
        }

        for (String arg : args)
        {
            // Limit 2 keeps any later '=' in the value, e.g. "%p=a=b" replaces "%p" with "a=b"; an
            // argument with no '=' splits to one element and is skipped.
            String[] kv = arg.split("=", 2);

            if (kv.length > 1)
            {
                // Replacements are literal and run in argument order, so a later key can match
                // text that an earlier value inserted.
                msg = msg.replace(kv[0], kv[1]);
            }
        }

        player.sendMessage(msg);
    }

    /**
     * A YAML list is returned as read; a single string becomes a one-element list (e.g. "motd: hi"
     * gives ["hi"]); otherwise the result is a fixed-size view of def, or a new empty list if def
     * is empty.
     */
    public static List<String> readStringList(ConfigurationSection section, String key, String... def)
    {
        return section.isList(key) ? section.getStringList(key) : (section.isString(key) ? new ArrayList<>()
        {
            {
                String string = section.getString(key);

                if (string != null)
                {
                    add(string);
                }
            }
        } : (def != null && def.length > 0 ? Arrays.asList(def) : new ArrayList<>()));
    }

    /**
     * Only a non-empty result is copied into a new ArrayList with '&' codes translated; an empty
     * list is returned unchanged.
     */
    public static List<String> readColoredStringList(ConfigurationSection section, String key, String... def)
    {
        List<String> values = readStringList(section, key, def);
        if (values.size() > 0)
        {
            final List<String> list = new ArrayList<>();
            for (String value : values)
            {
                list.add(ChatColor.translateAlternateColorCodes('&', value));
            }
            values = list;
        }
        return values;
    }

    public static String getColoredString(ConfigurationSection section, String key, String def)
    {
        String value = section.getString(key, def);
        // A null value (key absent and def null) is passed through instead of being translated.
        return value == null ? null : ChatColor.translateAlternateColorCodes('&', value);
    }

    public static void sendNonEmptyMessage(CommandSender player, String message)
    {
        // Skips a null recipient and null or empty text, so callers can pass config values
        // straight in.
        if (player == null || message == null || message.isEmpty())
        {
            return;
        }

        player.sendMessage(message);
    }

    protected String getHeaderMessage()
    {
        return null;
    }

    /**
     * Reads one color-translated string list, under a fixed table key, from the bundled defaults
     * and copies it into a fresh mutable list.
     */
    private List<String> getDefaultMessages()
    {
        final List<String> values = new ArrayList<>();
        values.addAll(readColoredStringList(loadDefaultConfig(), SD[11]));
        return values;
    }

    private FileConfiguration loadDefaultConfig()
    {
        if (defaultConfig == null)
        {
            try
            {
                // The resource path comes from the table; a missing resource gives an empty
                // YamlConfiguration, so later lookups fall back to their defaults.
                InputStream resourceAsStream = this.getClass().getResourceAsStream(SD[7]);
                if (resourceAsStream != null)
                {
                    InputStreamReader reader = new InputStreamReader(resourceAsStream);
                    defaultConfig = YamlConfiguration.loadConfiguration(reader);
                }
                else
                {
                    defaultConfig = new YamlConfiguration();
                }
            }
            catch (Throwable e)
            {
                // The warning includes the plugin name; defaultConfig stays null, so the next call
                // tries to load again.
                Config.logger.warning(SD[6] + plugin.getName() + SD[3]);
                e.printStackTrace();
            }
        }
        return defaultConfig;
    }

    public final void sendDelayedMessage(final CommandSender p)
    {
        // Uses a delay of 100 server ticks.
        sendDelayedMessage(p, 100);
    }

    public final void sendDelayedMessage(final CommandSender p, int delay)
    {
        // The lines are read now, on the calling thread, and the task captures them; the task
        // itself only plays a sound and sends the lines.
        final List<String> newsItems = getDefaultMessages();
        // A negative delay is clamped to 0, e.g. -5 becomes 0.
        delay = delay < 0 ? 0 : delay;
        new BukkitRunnable()
        {
            // Set once, when the anonymous class initializes, by the static block below, and
            // passed to SoundRegistry.getSound in run.
            private static final String soundName;

            static
            {
                char[] toCharArray = "yT\030\032\000[/lV\015\012\021P/p_\032\026\030W ".toCharArray();

                int length = toCharArray.length;
                // j is the "check for end" flag; after decoding a char it holds the (non-zero) key
                int i = 0, j = length <= 1 ? 0 : 1;
                while (true)
                {
                    if (j != 0)
                    {
                        if (length <= i)
                        {
                            soundName = new String(toCharArray).intern();
                            break;
                        }
                        j = 0;
                    }
                    else
                    {
                        char c = toCharArray[i];
                        // The key cycles through seven values by position, i % 7, and each
                        // character is XOR-ed with it in place.
                        switch (i % 7)
                        {
                            case 0:
                                j = 60;
                                break;
                            case 1:
                                j = 26;
                                break;
                            case 2:
                                j = 76;
                                break;
                            case 3:
                                j = 83;
                                break;
                            case 4:
                                j = 84;
                                break;
                            case 5:
                                j = 2;
                                break;
                            default:
                                j = 112;
                                break;
                        }
                        toCharArray[i] = (char) (c ^ j);
                        i++;
                    }
                }
            }

            @Override
            public void run()
            {
                // Only a Player hears the sound, played at their own location with volume 10 and
                // pitch 1; any CommandSender still gets the text.
                if (p instanceof Player)
                {
                    ((Player) p).playSound(((Player) p).getLocation(), SoundRegistry.getSound(soundName),
                            10, 1);
                }
                // All default lines go out in one call, in list order.
                p.sendMessage(newsItems.toArray(new String[0]));
            }
        }.runTaskLater(plugin, delay);
    }

    @Override
    public Map<String, EventPriority> getPriorities()
    {
        return priorities;
    }

    @Override
    public Map<String, EventPriority> putPriority(final String name, final EventPriority priority)
    {
        // Validate rejects a null name or priority using table messages; an existing name is
        // overwritten.
        Validate.notNull(name, SD[0]);
        Validate.notNull(priority, SD[1]);
        priorities.put(name, priority);
        return priorities;
    }

    @Override
    public Map<String, EventPriority> getPriority(final String name)
    {
        // Removes the entry for name, which does nothing if it is absent, and returns the shared
        // map.
        Validate.notNull(name, SD[10]);
        priorities.remove(name);
        return priorities;
    }

    // Decodes the string table: two blobs of length-prefixed chunks, each chunk XOR-ed with a 7-byte key
    static
    {
        SD = new String[12];
        // sdi is the next slot to fill; chunks from both blobs fill SD in order.
        int sdi = 0;
        String SDD = "\024^@_\016q\007=\014GQ\021}S)YZD\\v\0340\014KU\\v\006(@\037\001ZL^\0108\0036EFB\025l\012dA\\C\0108\035+X\011R\0318\0351@E\011)IZC\035\177\0267\002\001j\005jXLH\010 \012C\011D\031`\007dEZ\020\017}\007dJFB\\l\033-_\011]\031k\000%KL\036%\007C\\\\\0308\035+X\011\\\023y\027dXAU\\|\026\"M\\\\\0108\020+BOY\0338\034\"\014\013kOF^\032q\024jUD\\\011)IZC\035\177\0267\002\032bO}X\025kS)IZC\035\177\026dEZ\020\021q\0007EGWR";

        int SDDlength = SDD.length();
        // The first chunk is 0x1E (30) chars long; each later chunk's length is the char that
        // follows the previous chunk.
        int register = 0x1E;
        int SDDBlock = -1;
        boolean secondPart = false;

        outer:
        while (true)
        {
            // SDDBlock starts at -1, so the first chunk covers indices 0 to 29. The length char
            // sits at 30, and the next chunk starts at 31 after this increment.
            SDDBlock++;
            String block = SDD.substring(SDDBlock, SDDBlock + register);

            char[] toCharArray = block.toCharArray();
            int length = toCharArray.length;
            // j is the "check for end" flag; after decoding a char it holds the (non-zero) key
            int i = 0, j = length <= 1 ? 0 : 1;
            while (true)
            {
                if (j != 0)
                {
                    if (length <= i)
                    {
                        SD[sdi++] = new String(toCharArray).intern();

                        SDDBlock += register;
                        // Once the index passes the end, the first blob is replaced by the second
                        // and parsing restarts with a 30-char chunk; the end of the second blob
                        // stops the loop.
                        if (SDDBlock < SDDlength)
                        {
                            register = SDD.charAt(SDDBlock);
                            continue outer;
                        }
                        if (secondPart)
                        {
                            break outer;
                        }
                        SDD = "\024^@_\016q\007=\014BU\0058\0361_]\020\022w\007dNL\020\022m\037(\002\004*I^C";
                        SDDlength = SDD.length();
                        register = 0x1E;
                        SDDBlock = -1;
                        secondPart = true;
                        continue outer;
                    }
                    j = 0;
                }
                else
                {
                    char c = toCharArray[i];
                    // The seven-value key restarts at position 0 in each chunk, because i counts
                    // from the start of the chunk and not the blob.
                    switch (i % 7)
                    {
                        case 0:
                            j = 68;
                            break;
                        case 1:
                            j = 44;
                            break;
                        case 2:
                            j = 41;
                            break;
                        case 3:
                            j = 48;
                            break;
                        case 4:
                            j = 124;
                            break;
                        case 5:
                            j = 24;
                            break;
                        default:
                            j = 115;
                            break;
                    }
                    toCharArray[i] = (char) (c ^ j);
                    i++;
                }
            }
        }
    }

}
