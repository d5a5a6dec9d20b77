package com.welvinia.stopcrafting.item;

import com.welvinia.stopcrafting.core.Config;
import com.welvinia.stopcrafting.format.TextWrapper;
import com.welvinia.stopcrafting.core.util.entity.EntityTypeUtils;
import com.welvinia.stopcrafting.core.util.material.MaterialLookup;
import com.welvinia.stopcrafting.core.util.nbt.ItemTagUtils;
import com.welvinia.stopcrafting.reflect.player.PlayerReflection;
import com.welvinia.stopcrafting.core.util.sound.SoundRegistry;
import com.welvinia.stopcrafting.core.util.version.VersionDetector;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.MaterialData;
import org.bukkit.material.SpawnEgg;

@SuppressWarnings({"OptionalUsedAsFieldOrParameterType", "unused", "WeakerAccess", "UnusedReturnValue", "deprecation"})
public class ItemStackUtils {

	private static final String[] stringTable;

	// Decodes the string table: chunks prefixed by their length, each character XORed with a rotating key
	static {
		final String[] strings = new String[60];
		int count = 0;
		String data = "O\026R_\003v\013P\013K-ya~x+Y'pu\021C,c{~d&O6r\177u\177+C#|\030o\014AWDI\026t\033\031qX\\\037r+CWGn\015g\001\\\011V-{sx\177<G0\011V+phep;O'\006a\007CfKZ\002o\006\010Y\022^QA\\\001c\007a\007CfOE\015\015P+{~kz<T%x~op\012P+yvc~8R-e\002o\006\004Y\003OW\011a\007Ca^O\020h\005\012O0x|uz6J'z\012V-{sxb;C#e\011C\014C[^D-g\005\011K-xabo6I/\013C,c{~d1I0dw\016H cfKZ:i\017G]_S\035\023P+yvc~8R+x|ut5J#pwx\006I!r~ei\007Y!v`zx-\004u\003AW\005N-eao\011O/VFOO\020g\016\007Y\021_]\\X\025\004Y\012XW\011J#asyq0K'\011g\021y\177y~\026v\033\012Y1gs}s&C%p\012V+pmpr4D+r\011C\014C[^D-g\005\012Y1gs}s&C%p\007a\007C|KP\034\022O!_S^\177\030u\007t]GM\026h\007YF\013S\014U@O\\\022g\000[W\025S\014\\\\EJ\027&\007YFCI\000&\026NBO\007Y\006Y\021@]XY\006Y\021GSNX\010`\020X_cI\034k\007U2vedx+\015\\-zpcx&V+p\177ks\016Y1cscs<B=p~kn*\016J\015TSFX5g\014PGKZ\034\014K7dzxr6K=t}}\012E#awym0B'e\011Y!x|io<R'\003V+p\013K7dzxr6K!xe";
		int length = data.length();
		int chunkLength = 4;
		int index = -1;
		boolean lastPart = false;
		while (true) {
			index++;
			final char[] chars = data.substring(index, index + chunkLength).toCharArray();
			for (int charIndex = 0; charIndex < chars.length; charIndex++) {
				final int key;
				switch (charIndex % 7) {
					case 0:
						key = 6;
						break;
					case 1:
						key = 98;
						break;
					case 2:
						key = 55;
						break;
					case 3:
						key = 50;
						break;
					case 4:
						key = 42;
						break;
					case 5:
						key = 61;
						break;
					default:
						key = 121;
						break;
				}
				chars[charIndex] = (char) (chars[charIndex] ^ key);
			}
			strings[count++] = new String(chars).intern();
			if ((index += chunkLength) < length) {
				chunkLength = data.charAt(index);
				continue;
			}
			if (lastPart) {
				break;
			}
			lastPart = true;
			data = "K-umym8Q,r`\011O\026R_yI\030e\011\006I8r~ei\016H cfKZ:i\017G]_S\035\011U2vedb<A%\005Y5x}f\013E#awun)O&r`\012K#p\177kb:S r";
			length = data.length();
			chunkLength = 11;
			index = -1;
		}
		stringTable = strings;
	}

	private static Sound dropSound;
	private static Random random;

	static {
		dropSound = SoundRegistry.getSound(stringTable[3]);
		random = new Random();
	}

	private static final String[] suffixes = {
			stringTable[57],
			stringTable[24],
			stringTable[45],
			stringTable[49]
	};
	public static int spawnEggCount = 0;

	private static Class craftItemStackClass;
	private static Method asNmsCopyMethod;

	private static Class nbtTagClass;

	private static Class nmsItemStackClass;
	private static Constructor itemStackConstructor;

	private static Method saveMethod;

	private static Method getNameMethod;
	private static Method getTagMethod;

	private static Class componentClass;
	private static Method componentFromMethod;
	private static Method componentTextMethod;

	private static Class componentInterfaceClass;
	private static Class tagCompoundClass;
	private static Constructor tagCompoundConstructor;
	private static boolean initialized = false;

	private static void initReflection() {
		if (initialized) {
			return;
		}
		try {
			craftItemStackClass = PlayerReflection.getCraftBukkitClass(stringTable[4]);
			asNmsCopyMethod = PlayerReflection.getMethod(craftItemStackClass, stringTable[31], new Class[]{ItemStack.class});
			nbtTagClass = PlayerReflection.getNmsClass(stringTable[0]);
			nmsItemStackClass = PlayerReflection.getNmsClass(stringTable[53]);
			try {
				itemStackConstructor = nmsItemStackClass.getConstructor(nbtTagClass);
			} catch (Throwable t) {
				final Class nbtClass = PlayerReflection.getNmsClass(stringTable[27]);
				itemStackConstructor = nmsItemStackClass.getConstructor(nbtClass);
			}
			saveMethod = PlayerReflection.getMethod(nmsItemStackClass, stringTable[25], new Class[]{PlayerReflection.getNmsClass(stringTable[21])});
			getNameMethod = PlayerReflection.getMethod(nmsItemStackClass, stringTable[36], new Class[0]);
			getTagMethod = PlayerReflection.getMethod(nmsItemStackClass, stringTable[7], new Class[0]);
			componentClass = PlayerReflection.getNmsClass(stringTable[46]);
			componentFromMethod = PlayerReflection.getMethod(componentClass, stringTable[42], new Class[]{nbtTagClass});
			componentTextMethod = PlayerReflection.getMethod(componentClass, stringTable[10], new Class[0]);
			componentInterfaceClass = PlayerReflection.getNmsClass(stringTable[37]);
			tagCompoundClass = PlayerReflection.getNmsClass(stringTable[55]);
			tagCompoundConstructor = tagCompoundClass.getConstructor();
			initialized = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Convert the given item to a NBT string.
	 *
	 * @param is The item to convert to a NBT string
	 * @return A string representing the NBT item
	 */
	@SuppressWarnings("SpellCheckingInspection")
	public static String toNbtString(final ItemStack is) {
		initReflection();
		try {
			final Object item = asNmsCopyMethod.invoke(null, is);
			return saveMethod.invoke(item, tagCompoundConstructor.newInstance()).toString();
		} catch (final Exception ex) {
			ex.printStackTrace();
			return "";
		}
	}

	/**
	 * Gets display name from the item (metadata or material) if possible.
	 *
	 * @param is The item to get the name from
	 * @return The string to convert to a name
	 */
	public static String getDisplayName(final ItemStack is) {
		return getDisplayName(is, false);
	}

	public static String getDisplayName(final ItemStack is, final boolean checkVanilla) {
		initReflection();
		String name = is.getType().name();
		try {
			final Object itemStack = asNmsCopyMethod.invoke(null, is);

			if (checkVanilla) {
				final Object tagObj = getTagMethod.invoke(itemStack);
				if (componentInterfaceClass.isInstance(tagObj)) {
					final Object text = componentFromMethod.invoke(null, tagObj);
					name = (String) componentTextMethod.invoke(text);
				}
				return name;
			}

			final Object nameObject = getNameMethod.invoke(itemStack);

			if (nameObject instanceof String) {
				name = (String) nameObject;
			} else {
				name = (String) PlayerReflection.invokeMethod(nameObject, stringTable[15], new Object[0]);
			}

		} catch (final Throwable t) {
			// IGNORED
		}

		return name;
	}

	/**
	 * Creates an item stack with a separate byte data value, falling back to
	 * the damage value alone if that is not supported.
	 *
	 * @param material - Material Type
	 * @param amount   - Amount
	 * @param damage   - Damage
	 * @param data     - Data/Durability
	 * @return itemstack
	 */
	public static ItemStack createItemStack(final Material material, final int amount, final short damage, final byte data) {
		try {
			return new ItemStack(material, amount, damage, data);
		} catch (final Throwable t) {
			return createItemStack(material, amount, damage);
		}
	}

	private static String getNameSuffix(final Material m) {
		final String name = m.name();
		for (final String suffix : suffixes) {
			if (name.endsWith(suffix)) {
				return suffix;
			}
		}
		return null;
	}

	/**
	 * Attempts to create a item stack, with a dye color applied if the
	 * material name ends with one of the known suffixes.
	 *
	 * @param m      The material to use
	 * @param amount The amount of the item
	 * @param data   The data value to populate the item with
	 * @return An item stack created with information supplied
	 */
	@SuppressWarnings("ConstantConditions")
	public static ItemStack createItemStack(final Material m, final int amount, final short data) {
		ItemStack is;
		try {
			is = new ItemStack(m, amount, data);
		} catch (final Throwable t) {
			is = new ItemStack(m, amount);
			final ItemMeta meta = is.getItemMeta();
			if (meta instanceof Damageable) {
				((Damageable) meta).setDamage(data);
			}
		}
		final String suffix = getNameSuffix(m);
		if (suffix != null) {
			final String color = MaterialLookup.DyeColorLookup.fromData(data).name();
			is = new ItemStack(MaterialLookup.getMaterial(color + suffix), amount);
		}
		return is;
	}

	/**
	 * Resolves the display name of a material given as text, with an optional data value.
	 *
	 * @param target The material and data value
	 * @return The display name
	 */
	public static String resolveDisplayName(final String target) {
		final String[] array = target.split(":");
		final Material m = MaterialLookup.getMaterial(array[0].toUpperCase());
		byte data = 0;

		try {
			if (array.length > 1) {
				data = (byte) Integer.parseInt(array[1]);
			}
		} catch (final Exception ex) {
			// ignored
		}
		return getDisplayName(createItemStack(m, 1, (short) 0, data));
	}

	/**
	 * Creates an item stack with a display name and lore.
	 *
	 * @param m      The material to use
	 * @param data   The data value to populate the item with
	 * @param title  The display name of the item
	 * @param lore   The lore of the item
	 * @return An item stack created with information supplied
	 */
	public static ItemStack createNamedItem(final Material m, final int data, final String title, final String lore) {
		final ItemStack item = createItemStack(m, 1, (short) data);

		setDisplayName(item, title);
		appendLore(item, lore);

		return item;
	}

	/**
	 * Creates an item stack with a display name and lore.
	 *
	 * @param m      The material to use
	 * @param title  The display name of the item
	 * @param lore   The lore of the item
	 * @return An item stack created with information supplied
	 */
	public static ItemStack createNamedItem(final Material m, final String title, final String lore) {
		return createNamedItem(m, 0, title, lore);
	}

	/**
	 * Creates an item stack with a display name and lore.
	 *
	 * @param m      The material to use
	 * @param title  The display name of the item
	 * @param lore   The lore lines of the item
	 * @return An item stack created with information supplied
	 */
	public static ItemStack createNamedItem(final Material m, final String title, final List<String> lore) {
		return createNamedItem(m, 0, title, String.join("\n", lore));
	}

	/**
	 * Appends/Updates the name of an item.
	 *
	 * @param item   The target item to operate on
	 * @param name   The name to append/update with
	 * @return The original item with name appended/updated
	 */
	public static ItemStack setDisplayName(final ItemStack item, final String name) {
		if (name == null || name.isEmpty()) {
			return item;
		}

		final ItemMeta meta = item.getItemMeta();

		meta.setDisplayName(name);
		item.setItemMeta(meta);

		return item;
	}

	/**
	 * Appends/Updates the lore (text underneath the items display name) of an item.
	 *
	 * @param item   The target item to operate on
	 * @param t      The text to append/update with
	 * @return The original item with text appended/updated
	 */
	public static ItemStack appendLore(final ItemStack item, final String t) {
		if (t == null || t.isEmpty()) {
			return item;
		}

		final ItemMeta meta = item.getItemMeta();

		final List<String> desc = meta.hasLore() ? meta.getLore() : new ArrayList<>();
		desc.addAll(TextWrapper.wrap("", t));

		meta.setLore(desc);
		item.setItemMeta(meta);

		return item;
	}

	/**
	 * Adds each non-empty line of the text to a list, with a prefix.
	 *
	 * @param lore   The current lore
	 * @param prefix The prefix to add to the line
	 * @param value  The text to add
	 */
	public static void addWrappedLines(List<String> lore, String prefix, String value) {
		for (String line : value.split("\n")) {
			if (line != null && !line.isEmpty()) {
				lore.add(prefix + line);
			}
		}
	}

	/**
	 * Adds each non-empty line of the text to a list.
	 *
	 * @param lore  The current lore
	 * @param value The text to add
	 */
	public static void addWrappedLines(List<String> lore, String value) {
		addWrappedLines(lore, "", value);
	}

	/**
	 * Replaces a line in lore, with a given line. If the pattern param is
	 * found in a line of the lore, the first such line will be replaced.
	 *
	 * @param item    The item to operate on
	 * @param pattern The pattern to replace
	 * @param replace The value to replace with
	 * @return A item with the lore updated
	 */
	public static ItemStack replaceLoreMatching(final ItemStack item, final String pattern, final String replace) {
		final ItemMeta meta = item.getItemMeta();
		final Pattern p = Pattern.compile(pattern);
		if (meta == null || !meta.hasLore()) {
			return item;
		}

		final List<String> lore = meta.getLore();
		for (int i = 0; i < lore.size(); i++) {
			final Matcher m = p.matcher(lore.get(i));
			if (m.find()) {
				lore.set(i, replace);
				meta.setLore(lore);
				item.setItemMeta(meta);
				return item;
			}
		}
		return item;
	}

	public static boolean isTool(final ItemStack item) {
		if (item == null) return false;
		final String name = item.getType().name().toLowerCase();
		return name.endsWith(stringTable[14]) ||
				name.endsWith(stringTable[9]) ||
				name.endsWith(stringTable[28]) ||
				name.endsWith(stringTable[41]) ||
				name.endsWith(stringTable[29]) ||
				name.endsWith(stringTable[40]);
	}

	private static int rollChance(final int level) {
		return (1.0D / (level + 1.0D) > random.nextDouble() ? 1 : 0);
	}

	public static int getDurabilityBonus(ItemStack is) {
		int bonus = is.containsEnchantment(Enchantment.DURABILITY) ? rollChance(is.getEnchantmentLevel(Enchantment.DURABILITY)) : 1;
		try {
			if (is.hasItemMeta()) {
				ItemMeta isMeta = is.getItemMeta();
				if (isMeta.isUnbreakable()) {
					bonus = 0;
				}
			}
		} catch (Throwable t) {
			// falls back to the item's tag when the meta check fails
			boolean isUnbreakable = ItemTagUtils.getBoolean(is, stringTable[38]);
			if (isUnbreakable) {
				bonus = 0;
			}
		}
		return bonus;
	}

	public static void damageItem(final Player player, final ItemStack item, final double damage) {
		item.setDurability((short) (item.getDurability() + damage));
		if (!isTool(item)) return;
		if (item.getDurability() < item.getType().getMaxDurability()) return;
		player.getInventory().remove(item);
		item.setType(Material.AIR);
		player.playSound(player.getLocation(), dropSound, 1f, 1f);
	}

	private static Material spawnerMaterial = null;
	private static void ensureSpawnerMaterial() {
		if (spawnerMaterial == null) {
			spawnerMaterial = MaterialLookup.getMaterial(stringTable[43]);
		}
		if (spawnerMaterial == null) {
			spawnerMaterial = MaterialLookup.getMaterial(stringTable[52]);
		}
	}

	/**
	 * Creates a spawner item for the given entity type.
	 *
	 * @param entityType - EntityType
	 * @param displayName - String
	 * @param description - List String
	 * @return ItemStack
	 */
	public static ItemStack createSpawnEgg(final EntityType entityType,
	                                       final String displayName, final List<String> description) {
		ensureSpawnerMaterial();
		EntityTypeUtils.validate(entityType);

		final ItemStack is = ItemStackUtils.createNamedItem(spawnerMaterial, displayName, description);
		final BlockStateMeta itemMeta = (BlockStateMeta) is.getItemMeta();
		final CreatureSpawner spawner = (CreatureSpawner) itemMeta.getBlockState();
		spawner.setSpawnedType(entityType);

		itemMeta.setBlockState(spawner);
		is.setItemMeta(itemMeta);

		if (Config.trackSpawnEggs) {
			spawnEggCount++;
		}

		return is;
	}

	private static String mapEntityName(String name) {
		name = name.toUpperCase();
		if (name.contains(":")) {
			name = name.split(":")[1];
		}
		int index = -1;
		switch (name.hashCode()) {
			case 1048859924:
				if (name.equals(stringTable[6])) index = 0;
				break;
			case 1927926085:
				if (name.equals(stringTable[44])) index = 1;
				break;
			case 1316462770:
				if (name.equals(stringTable[48])) index = 2;
				break;
			case 1379634822:
				if (name.equals(stringTable[11])) index = 3;
				break;
			case -1653241912:
				if (name.equals(stringTable[30])) index = 4;
				break;
			case -1413740013:
				if (name.equals(stringTable[51])) index = 5;
				break;
			case -1948396067:
				if (name.equals(stringTable[19])) index = 6;
				break;
			case -852139590:
				if (name.equals(stringTable[20])) index = 7;
				break;
			case -1948016329:
				if (name.equals(stringTable[54])) index = 8;
				break;
			case -1949912110:
				if (name.equals(stringTable[5])) index = 9;
				break;
			case -1569584817:
				if (name.equals(stringTable[22])) index = 10;
				break;
		}
		switch (index) {
			case 0:
			case 1:
				return stringTable[33];
			case 2:
				return stringTable[58];
			case 3:
				return stringTable[16];
			case 4:
				return stringTable[59];
			case 5:
			case 6:
				return stringTable[47];
			case 7:
				return stringTable[26];
			case 8:
				return stringTable[23];
			case 9:
				return stringTable[17];
			case 10:
				return stringTable[12];
			default:
				return name;
		}
	}

	public static EntityType getSpawnedEntityType(final ItemStack is) {
		final Material m = is.getType();
		if (MaterialLookup.isSpawnEgg(m)) {
			if (VersionDetector.isAtLeast(1, 13)) {
				if (!MaterialLookup.isType(m, stringTable[56])) {
					return null;
				}
				final String entityName = mapEntityName(m.name().replace(stringTable[32], ""));
				try {
					return EntityType.valueOf(entityName);
				} catch (Throwable t) {
					Config.logger.severe(stringTable[39] + entityName);
					t.printStackTrace();
					return null;
				}
			}
			if (VersionDetector.isAtLeast(1, 9)) {
				if (!ItemTagUtils.hasTag(is, stringTable[18])) {
					return null;
				}
				final String entityName = ItemTagUtils.getString(is, stringTable[18], stringTable[13]);
				if (entityName == null) {
					return null;
				}
				try {
					return EntityType.fromName(mapEntityName(entityName));
				} catch (Exception ex) {
					ex.printStackTrace();
					return null;
				}
			}
			final MaterialData data = is.getData();
			if (data instanceof SpawnEgg) {
				return ((SpawnEgg) data).getSpawnedType();
			}
		} else if (MaterialLookup.isSpawner(m)) {
			final CreatureSpawner spawner =
					(CreatureSpawner) ((BlockStateMeta) is.getItemMeta()).getBlockState();
			return spawner.getSpawnedType();
		}
		return null;
	}

	private static ItemStack setSpawnedEntityType(ItemStack is, final EntityType entityType) {
		if (VersionDetector.isAtLeast(1, 9)) {
			is = ItemTagUtils.setString(is, stringTable[34], stringTable[8], entityType == null ? stringTable[1] : entityType.getName());
			return is;
		}
		final MaterialData data = is.getData();
		if (data instanceof SpawnEgg) {
			((SpawnEgg) data).setSpawnedType(entityType);
		}
		return is;
	}

	public static ItemStack createSpawnEgg(final EntityType entityType) {
		final String name = (entityType == null ? stringTable[50] : entityType.name().toUpperCase()) + stringTable[35];
		final ItemStack is = setSpawnedEntityType(new ItemStack(MaterialLookup.getMaterial(new String[]{name, stringTable[2]})), entityType);
		if (Config.trackSpawnEggs) {
			spawnEggCount++;
		}
		return is;
	}
}
