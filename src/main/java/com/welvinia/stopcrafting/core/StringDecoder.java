/*
 * Translates class, method and field names and type descriptors into replacement names held in
 * encrypted, hashed tables, and returns the input unchanged whenever no entry is found or anything
 * throws. A lookup key is built from internal class names joined by the separator and hashed with
 * the shared digest. That hash is matched against the table that parseEntries fills from strings
 * unpacked by decodeString, and a hit is XOR-decrypted with a digest of the key plus salt. Hits
 * and misses are memoized in decodeCache, and method and field lookups fall back to the
 * superclasses and interfaces of the class, whose order is cached per class name. The digest,
 * separator, charset, salt and maps must be set before any public method runs, and a null digest
 * turns every mapping off.
 */
package com.welvinia.stopcrafting.core;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Decodes encrypted string constants and maps class, method and field names
 * to their obfuscated counterparts through hashed lookup tables.
 */
public class StringDecoder {
	private static int seed;
	private static String salt;
	private static String charsetName;
	/**
	 * One instance is shared by lookupName and xorDecrypt and is reset before each use; lookupName
	 * finishes its own digest before xorDecrypt resets it, so that order must be kept.
	 */
	private static MessageDigest digest;
	/**
	 * Keys are the signed BigInteger values parsed from base 36 by parseEntries; values are
	 * still-encrypted names, decrypted only on a hit.
	 */
	private static HashMap hashToName;
	/**
	 * Maps a parameter Class to the name used for it inside method lookup keys; classes without an
	 * entry fall back to their slash-separated name.
	 */
	private static HashMap classMappings;
	private static final boolean enabled = false;
	/**
	 * Joins the class name, member name and each parameter name inside a lookup key, so it must
	 * match the separator used when the table keys were hashed.
	 */
	private static String separator;
	/**
	 * Maps a full lookup key to its decrypted name, or to the empty literal after a miss, so each
	 * key is hashed at most once.
	 */
	private static HashMap decodeCache;
	/**
	 * Maps a class name to its ordered list of ancestor internal names as built by
	 * collectHierarchy.
	 */
	private static HashMap hierarchyCache;

	private static final String[] encodedStrings;

	private static final String[] decodedStrings;

	static {
		// Four slots match the four keys decodeString is called with, which map to indices 0
		// through 3.
		encodedStrings = new String[4];
		// A null slot means that string has not been decoded yet.
		decodedStrings = new String[4];
	}

	/**
	 * Keys 24351, 24348, 24350 and 24349 reach indices 2, 1, 3 and 0 in decodeString, so each slot
	 * is unpacked once and its entries are added to the same map.
	 */
	private static void initMappings(final HashMap mappings) {

		parseEntries(mappings, decodeString(24351, 6741));
		parseEntries(mappings, decodeString(24348, 19179));
		parseEntries(mappings, decodeString(24350, -31252));
		parseEntries(mappings, decodeString(24349, -17523));

	}
	private static void addSecondMappings(final HashMap mappings) {
	}
	private static void addThirdMappings(final HashMap mappings) {
	}
	private static void addFourthMappings(final HashMap mappings) {
	}
	private static void addFifthMappings(final HashMap mappings) {
	}
	private static void addSixthMappings(final HashMap mappings) {
	}
	private static void addSeventhMappings(final HashMap mappings) {
	}
	private static void addEighthMappings(final HashMap mappings) {
	}
	private static void addNinthMappings(final HashMap mappings) {
	}
	private static void addTenthMappings(final HashMap mappings) {
	}
	private static void addEleventhMappings(final HashMap mappings) {
	}
	// Each entry is a length-prefixed encrypted name followed by a length-prefixed base-36 hash key
	private static void parseEntries(final HashMap mappings, final String data) {

		int pos = 0;
		final int len = data.length();
		while (true)
		{
			int x = data.charAt(pos++);
			final String md5hash = data.substring(pos, pos + x);
			pos += md5hash.length();
			x = data.charAt(pos++);
			final String name = data.substring(pos, pos + x);
			pos += name.length();
			// A key seen twice keeps the later value, since put replaces the earlier one.
			mappings.put(new BigInteger(name, 36), md5hash);
			if (pos >= len)
			{
				break;
			}
		}
	}

	public static String deobfuscateDescriptor(final String desc) {

		// A null digest means the tables were never set up, so the descriptor is passed through.
		if (digest == null)
		{
			return desc;
		}
		try
		{
			// With no bracket, lastIndexOf gives -1 and the increment makes 0, so bareType is the
			// whole descriptor and no brackets are written back.
			int lastbrackets = desc.lastIndexOf("[");
			lastbrackets += 1;
			String bareType = desc.substring(lastbrackets);
			// Arrays of primitives such as "[[I" leave a one-letter element type that has no table
			// entry, so they return unchanged.
			if ((lastbrackets > 0) && (bareType.length() == 1))
			{
				return desc;
			}
			boolean hasL = false;
			// For "[Ljava/lang/String;" this strips the L and semicolon to "java/lang/String" and
			// later rebuilds "[L" + replacement + ";".
			if ((bareType.charAt(0) == 'L') && (bareType.charAt(bareType.length() - 1) == ';'))
			{
				hasL = true;
				bareType = bareType.substring(1, bareType.length() - 1);
			}
			// A dotted name such as "java.lang.String" is looked up in slash form and converted
			// back afterwards, so the result keeps the caller's style.
			final boolean isJavaClass = bareType.indexOf('.') > -1;
			if (isJavaClass)
			{
				bareType = bareType.replace('.', '/');
			}
			String replacementType = lookupName(bareType + separator);
			if (replacementType == null)
			{
				// No entry leaves the descriptor as given; an empty descriptor throws at charAt(0)
				// and also ends up returned unchanged through the catch.
				return desc;
			}
			if (isJavaClass)
			{
				replacementType = replacementType.replace('/', '.');
			}
			final StringBuilder sb = new StringBuilder();
			for (int i = 0; i < lastbrackets; ++i)
			{
				sb.append('[');
			}
			if (hasL)
			{
				sb.append('L');
			}
			sb.append(replacementType);
			if (hasL)
			{
				sb.append(';');
			}
			return sb.toString();
		}
		catch (Throwable t)
		{
		}
		return desc;
	}

	public static String mapMethodName(final String name, final Class cls, final Class[] params) {

		if ((digest == null) || (cls == null))
		{
			return name;
		}
		try
		{
			// The key has the form class + sep + name + sep, then each parameter name followed by
			// sep, so a method without parameters ends in a single separator after its name.
			final String clsname = cls.getName().replace('.', '/');
			final StringBuilder sb = new StringBuilder();
			sb.append(separator);
			sb.append(name);
			sb.append(separator);
			if ((params != null) && (params.length > 0))
			{
				for (int i = 0; i < params.length; ++i)
				{
					// Parameter types go through classMappings first, so the key must use the same
					// parameter names the table was built with.
					sb.append(mapClassName(params[i]));
					sb.append(separator);
				}
			}
			final String search = sb.toString();
			String mapping = lookupName(clsname + search);
			if (mapping != null)
			{
				return mapping;
			}
			// Methods declared in an ancestor are found by repeating the same suffix with each
			// superclass or interface name in place of the class.
			mapping = lookupInHierarchy(cls, search);
			if (mapping != null)
			{
				return mapping;
			}
		}
		catch (Throwable e)
		{
		}
		// Any failure during lookup, including a missing cache or charset, is swallowed and the
		// original name is returned.
		return name;
	}

	public static String mapFieldName(final Class cls, final String name) {

		if ((digest == null) || (cls == null))
		{
			return name;
		}
		try
		{
			final String clsname = cls.getName().replace('.', '/');
			final StringBuilder sb = new StringBuilder();
			sb.append(separator);
			sb.append(name);
			// Field keys stop right after the name, with no trailing separator, so they cannot
			// collide with method keys that end in one.
			final String search = sb.toString();
			String mapping = lookupName(clsname + search);
			if (mapping != null)
			{
				return mapping;
			}
			mapping = lookupInHierarchy(cls, search);
			if (mapping != null)
			{
				return mapping;
			}
		}
		catch (Throwable t)
		{
		}
		return name;
	}

	private static String lookupName(final String input) {

		String mapped = (String) decodeCache.get(input);
		// The second test always holds once mapped is null, so this branch runs exactly on a cache
		// miss.
		if ((mapped == null) && (mapped != ""))
		{
			digest.reset();
			try
			{
				// An unsupported charset leaves the digest empty, so the hash is of no bytes and
				// the lookup almost surely misses.
				digest.update(input.getBytes(charsetName));
			}
			catch (final UnsupportedEncodingException e)
			{
			}
			final byte[] md5 = digest.digest();
			// The digest bytes are read as a signed two's complement number, so table keys for
			// hashes whose first byte is 0x80 or above are negative in base 36.
			final BigInteger bi = new BigInteger(md5);
			mapped = (String) hashToName.get(bi);
			if (mapped != null)
			{
				mapped = xorDecrypt(input, mapped);
				decodeCache.put(input, mapped);
			}
			else
			{
				// An empty string marks a known miss
				decodeCache.put(input, "");
			}
		}
		// Compares by reference; the marker stored on a miss is the "" literal, which the language
		// interns, so cached misses match here.
		if (mapped == "")
		{
			return null;
		}
		return mapped;
	}

	private static String xorDecrypt(final String passPhrase, final String value) {

		digest.reset();
		byte[] pp = null;
		try
		{
			pp = (passPhrase + salt).getBytes(charsetName);
		}
		catch (final UnsupportedEncodingException e)
		{
		}
		digest.update(pp);
		// The key stream is the digest of key plus salt, so the same encrypted value decrypts
		// differently under each lookup key.
		final byte[] passPhraseDigest = digest.digest();
		final char[] chars = value.toCharArray();
		final StringBuilder decrypted = new StringBuilder(chars.length);
		for (int i = 0; i < chars.length; ++i)
		{
			final char d = chars[i];
			byte saltChar;
			// Both branches pick the same byte for every index below the digest length; past it,
			// the index wraps, so a 16-byte digest repeats from position 16.
			if (i < (passPhraseDigest.length - 1))
			{
				saltChar = passPhraseDigest[i];
			}
			else
			{
				saltChar = passPhraseDigest[i % passPhraseDigest.length];
			}
			// The byte is sign-extended before the XOR, so 0x05 turns 'a' (0x61) into 'd' (0x64),
			// while a byte of 0x80 or more also flips the char's upper eight bits.
			decrypted.append((char) (d ^ saltChar));
		}
		return decrypted.toString();
	}

	private static String lookupInHierarchy(final Class cls, final String search) {

		// The list comes from the shared cache and is only read here, so callers must not change
		// it.
		final ArrayList parents = getHierarchy(cls);
		final int parentsize = parents.size();
		// The first ancestor with an entry wins, so a superclass match hides any match on an
		// interface listed later.
		for (int i = 0; i < parentsize; ++i)
		{
			final String parent = (String) parents.get(i);
			final String mapped = lookupName(parent + search);
			if (mapped != null)
			{
				return mapped;
			}
		}
		return null;
	}

	private static String mapClassName(final Class cls) {

		// Checked with containsKey so that a class mapped to null returns null rather than its own
		// name.
		if (classMappings.containsKey(cls))
		{
			return (String) classMappings.get(cls);
		}
		return cls.getName().replace('.', '/');
	}

	private static ArrayList getHierarchy(final Class cls) {

		final String name = cls.getName();
		// Cached by class name, so two classes with the same name from different loaders share one
		// list.
		final ArrayList parents = (ArrayList) hierarchyCache.get(name);
		if (parents != null)
		{
			return parents;
		}
		final ArrayList hierarchy = new ArrayList();
		// The fresh map tracks classes already listed for this one build only.
		collectHierarchy(cls, hierarchy, new HashMap());
		hierarchyCache.put(name, hierarchy);
		return hierarchy;
	}

	private static void collectHierarchy(final Class cls, final ArrayList parents, final HashMap alreadyAdded) {

		// Depth-first with the superclass chain first: for C extends B implements I, where B only
		// extends Object, the list is B, java/lang/Object, I.
		final Class superCls = cls.getSuperclass();
		if ((superCls != null) && (!alreadyAdded.containsKey(superCls)))
		{
			parents.add(internalName(superCls));
			alreadyAdded.put(superCls, superCls);
			collectHierarchy(superCls, parents, alreadyAdded);
		}
		final Class[] ifaces = cls.getInterfaces();
		for (int i = 0; i < ifaces.length; ++i)
		{
			final Class iface = ifaces[i];
			// An interface reached through several parents is listed once, at its first position.
			if (!alreadyAdded.containsKey(iface))
			{
				parents.add(internalName(iface));
				alreadyAdded.put(iface, iface);
				collectHierarchy(iface, parents, alreadyAdded);
			}
		}
	}

	private static String internalName(final Class cls) {

		return cls.getName().replace('.', '/');
	}

	private static String decodeString(final int key, final int offset) {

		// The XOR with 24349 turns keys 24349, 24348, 24351 and 24350 into indices 0, 1, 2 and 3.
		final int decodeIndex = (key ^ 24349) & 0xffff;
		if (decodedStrings[decodeIndex] == null)
		{
			final char[] decoded = encodedStrings[decodeIndex].toCharArray();
			// The first char's low byte selects ek from the table below; the default covers 255,
			// so every value in 0 to 255 has a case.
			final int xorByte = decoded[0] & 0xff;
			int ek;
			switch (xorByte)
			{
			case 0:
				ek = 190;
				break;
			case 1:
				ek = 130;
				break;
			case 2:
				ek = 3;
				break;
			case 3:
				ek = 108;
				break;
			case 4:
				ek = 148;
				break;
			case 5:
				ek = 138;
				break;
			case 6:
				ek = 104;
				break;
			case 7:
				ek = 29;
				break;
			case 8:
				ek = 181;
				break;
			case 9:
				ek = 124;
				break;
			case 10:
				ek = 189;
				break;
			case 11:
				ek = 123;
				break;
			case 12:
				ek = 121;
				break;
			case 13:
				ek = 35;
				break;
			case 14:
				ek = 171;
				break;
			case 15:
				ek = 155;
				break;
			case 16:
				ek = 112;
				break;
			case 17:
				ek = 202;
				break;
			case 18:
				ek = 176;
				break;
			case 19:
				ek = 79;
				break;
			case 20:
				ek = 40;
				break;
			case 21:
				ek = 74;
				break;
			case 22:
				ek = 109;
				break;
			case 23:
				ek = 177;
				break;
			case 24:
				ek = 193;
				break;
			case 25:
				ek = 86;
				break;
			case 26:
				ek = 245;
				break;
			case 27:
				ek = 228;
				break;
			case 28:
				ek = 4;
				break;
			case 29:
				ek = 17;
				break;
			case 30:
				ek = 248;
				break;
			case 31:
				ek = 244;
				break;
			case 32:
				ek = 185;
				break;
			case 33:
				ek = 45;
				break;
			case 34:
				ek = 62;
				break;
			case 35:
				ek = 54;
				break;
			case 36:
				ek = 242;
				break;
			case 37:
				ek = 82;
				break;
			case 38:
				ek = 0;
				break;
			case 39:
				ek = 164;
				break;
			case 40:
				ek = 12;
				break;
			case 41:
				ek = 60;
				break;
			case 42:
				ek = 128;
				break;
			case 43:
				ek = 224;
				break;
			case 44:
				ek = 131;
				break;
			case 45:
				ek = 173;
				break;
			case 46:
				ek = 214;
				break;
			case 47:
				ek = 18;
				break;
			case 48:
				ek = 240;
				break;
			case 49:
				ek = 134;
				break;
			case 50:
				ek = 68;
				break;
			case 51:
				ek = 144;
				break;
			case 52:
				ek = 145;
				break;
			case 53:
				ek = 160;
				break;
			case 54:
				ek = 50;
				break;
			case 55:
				ek = 213;
				break;
			case 56:
				ek = 241;
				break;
			case 57:
				ek = 133;
				break;
			case 58:
				ek = 227;
				break;
			case 59:
				ek = 91;
				break;
			case 60:
				ek = 179;
				break;
			case 61:
				ek = 239;
				break;
			case 62:
				ek = 154;
				break;
			case 63:
				ek = 24;
				break;
			case 64:
				ek = 188;
				break;
			case 65:
				ek = 184;
				break;
			case 66:
				ek = 33;
				break;
			case 67:
				ek = 137;
				break;
			case 68:
				ek = 178;
				break;
			case 69:
				ek = 139;
				break;
			case 70:
				ek = 142;
				break;
			case 71:
				ek = 77;
				break;
			case 72:
				ek = 105;
				break;
			case 73:
				ek = 38;
				break;
			case 74:
				ek = 194;
				break;
			case 75:
				ek = 206;
				break;
			case 76:
				ek = 103;
				break;
			case 77:
				ek = 63;
				break;
			case 78:
				ek = 162;
				break;
			case 79:
				ek = 183;
				break;
			case 80:
				ek = 152;
				break;
			case 81:
				ek = 153;
				break;
			case 82:
				ek = 254;
				break;
			case 83:
				ek = 83;
				break;
			case 84:
				ek = 187;
				break;
			case 85:
				ek = 149;
				break;
			case 86:
				ek = 234;
				break;
			case 87:
				ek = 233;
				break;
			case 88:
				ek = 72;
				break;
			case 89:
				ek = 126;
				break;
			case 90:
				ek = 97;
				break;
			case 91:
				ek = 161;
				break;
			case 92:
				ek = 157;
				break;
			case 93:
				ek = 207;
				break;
			case 94:
				ek = 110;
				break;
			case 95:
				ek = 199;
				break;
			case 96:
				ek = 107;
				break;
			case 97:
				ek = 147;
				break;
			case 98:
				ek = 93;
				break;
			case 99:
				ek = 41;
				break;
			case 100:
				ek = 98;
				break;
			case 101:
				ek = 113;
				break;
			case 102:
				ek = 231;
				break;
			case 103:
				ek = 204;
				break;
			case 104:
				ek = 141;
				break;
			case 105:
				ek = 71;
				break;
			case 106:
				ek = 167;
				break;
			case 107:
				ek = 64;
				break;
			case 108:
				ek = 47;
				break;
			case 109:
				ek = 243;
				break;
			case 110:
				ek = 222;
				break;
			case 111:
				ek = 235;
				break;
			case 112:
				ek = 159;
				break;
			case 113:
				ek = 226;
				break;
			case 114:
				ek = 116;
				break;
			case 115:
				ek = 67;
				break;
			case 116:
				ek = 78;
				break;
			case 117:
				ek = 94;
				break;
			case 118:
				ek = 163;
				break;
			case 119:
				ek = 9;
				break;
			case 120:
				ek = 220;
				break;
			case 121:
				ek = 27;
				break;
			case 122:
				ek = 246;
				break;
			case 123:
				ek = 180;
				break;
			case 124:
				ek = 172;
				break;
			case 125:
				ek = 7;
				break;
			case 126:
				ek = 37;
				break;
			case 127:
				ek = 25;
				break;
			case 128:
				ek = 168;
				break;
			case 129:
				ek = 44;
				break;
			case 130:
				ek = 203;
				break;
			case 131:
				ek = 238;
				break;
			case 132:
				ek = 2;
				break;
			case 133:
				ek = 84;
				break;
			case 134:
				ek = 118;
				break;
			case 135:
				ek = 1;
				break;
			case 136:
				ek = 122;
				break;
			case 137:
				ek = 31;
				break;
			case 138:
				ek = 19;
				break;
			case 139:
				ek = 251;
				break;
			case 140:
				ek = 23;
				break;
			case 141:
				ek = 237;
				break;
			case 142:
				ek = 43;
				break;
			case 143:
				ek = 205;
				break;
			case 144:
				ek = 28;
				break;
			case 145:
				ek = 99;
				break;
			case 146:
				ek = 69;
				break;
			case 147:
				ek = 119;
				break;
			case 148:
				ek = 30;
				break;
			case 149:
				ek = 21;
				break;
			case 150:
				ek = 102;
				break;
			case 151:
				ek = 48;
				break;
			case 152:
				ek = 39;
				break;
			case 153:
				ek = 15;
				break;
			case 154:
				ek = 70;
				break;
			case 155:
				ek = 11;
				break;
			case 156:
				ek = 92;
				break;
			case 157:
				ek = 80;
				break;
			case 158:
				ek = 165;
				break;
			case 159:
				ek = 200;
				break;
			case 160:
				ek = 57;
				break;
			case 161:
				ek = 198;
				break;
			case 162:
				ek = 221;
				break;
			case 163:
				ek = 158;
				break;
			case 164:
				ek = 10;
				break;
			case 165:
				ek = 6;
				break;
			case 166:
				ek = 212;
				break;
			case 167:
				ek = 76;
				break;
			case 168:
				ek = 53;
				break;
			case 169:
				ek = 96;
				break;
			case 170:
				ek = 59;
				break;
			case 171:
				ek = 197;
				break;
			case 172:
				ek = 136;
				break;
			case 173:
				ek = 217;
				break;
			case 174:
				ek = 218;
				break;
			case 175:
				ek = 215;
				break;
			case 176:
				ek = 95;
				break;
			case 177:
				ek = 223;
				break;
			case 178:
				ek = 225;
				break;
			case 179:
				ek = 230;
				break;
			case 180:
				ek = 210;
				break;
			case 181:
				ek = 22;
				break;
			case 182:
				ek = 115;
				break;
			case 183:
				ek = 52;
				break;
			case 184:
				ek = 114;
				break;
			case 185:
				ek = 90;
				break;
			case 186:
				ek = 26;
				break;
			case 187:
				ek = 125;
				break;
			case 188:
				ek = 216;
				break;
			case 189:
				ek = 135;
				break;
			case 190:
				ek = 20;
				break;
			case 191:
				ek = 156;
				break;
			case 192:
				ek = 132;
				break;
			case 193:
				ek = 232;
				break;
			case 194:
				ek = 170;
				break;
			case 195:
				ek = 5;
				break;
			case 196:
				ek = 85;
				break;
			case 197:
				ek = 201;
				break;
			case 198:
				ek = 255;
				break;
			case 199:
				ek = 106;
				break;
			case 200:
				ek = 49;
				break;
			case 201:
				ek = 75;
				break;
			case 202:
				ek = 195;
				break;
			case 203:
				ek = 81;
				break;
			case 204:
				ek = 166;
				break;
			case 205:
				ek = 208;
				break;
			case 206:
				ek = 249;
				break;
			case 207:
				ek = 36;
				break;
			case 208:
				ek = 8;
				break;
			case 209:
				ek = 169;
				break;
			case 210:
				ek = 182;
				break;
			case 211:
				ek = 87;
				break;
			case 212:
				ek = 211;
				break;
			case 213:
				ek = 100;
				break;
			case 214:
				ek = 111;
				break;
			case 215:
				ek = 16;
				break;
			case 216:
				ek = 229;
				break;
			case 217:
				ek = 117;
				break;
			case 218:
				ek = 66;
				break;
			case 219:
				ek = 191;
				break;
			case 220:
				ek = 120;
				break;
			case 221:
				ek = 196;
				break;
			case 222:
				ek = 247;
				break;
			case 223:
				ek = 151;
				break;
			case 224:
				ek = 174;
				break;
			case 225:
				ek = 175;
				break;
			case 226:
				ek = 65;
				break;
			case 227:
				ek = 32;
				break;
			case 228:
				ek = 55;
				break;
			case 229:
				ek = 146;
				break;
			case 230:
				ek = 186;
				break;
			case 231:
				ek = 46;
				break;
			case 232:
				ek = 88;
				break;
			case 233:
				ek = 209;
				break;
			case 234:
				ek = 58;
				break;
			case 235:
				ek = 73;
				break;
			case 236:
				ek = 252;
				break;
			case 237:
				ek = 101;
				break;
			case 238:
				ek = 143;
				break;
			case 239:
				ek = 13;
				break;
			case 240:
				ek = 250;
				break;
			case 241:
				ek = 42;
				break;
			case 242:
				ek = 127;
				break;
			case 243:
				ek = 192;
				break;
			case 244:
				ek = 34;
				break;
			case 245:
				ek = 14;
				break;
			case 246:
				ek = 61;
				break;
			case 247:
				ek = 56;
				break;
			case 248:
				ek = 236;
				break;
			case 249:
				ek = 253;
				break;
			case 250:
				ek = 51;
				break;
			case 251:
				ek = 89;
				break;
			case 252:
				ek = 140;
				break;
			case 253:
				ek = 219;
				break;
			case 254:
				ek = 129;
				break;
			default:
				ek = 150;
				break;
			}
			// Both start keys are an offset byte minus ek, modulo 256: for offset 0x0310 and ek
			// 32, rk is 16 - 32 + 256 = 240 and rk2 is 3 - 32 + 256 = 227.
			int rk = offset & 0xff;
			rk -= ek;
			if (rk < 0)
			{
				rk += 256;
			}
			// Masking first makes a negative offset give the same byte as its low 16 bits.
			int rk2 = (offset & 0xffff) >>> 8;
			rk2 -= ek;
			if (rk2 < 0)
			{
				rk2 += 256;
			}
			// Even and odd positions use separate rolling keys
			for (int i = 0; i < decoded.length; ++i)
			{
				final int m = i % 2;
				if (m == 0)
				{
					// The compound XOR narrows back to char, and rk is at most 255, so only the
					// low byte of each char changes.
					decoded[i] ^= rk;
					// Once masked to 8 bits this is a rotate left by five, and the key then takes
					// in the decoded char, so later chars depend on earlier ones and decoding must
					// run from index 0 upward.
					rk = ((rk << 5) | (rk >>> 3));
					rk ^= decoded[i];
					rk &= 255;
				}
				else
				{
					decoded[i] ^= rk2;
					rk2 = ((rk2 << 5) | (rk2 >>> 3));
					rk2 ^= decoded[i];
					rk2 &= 255;
				}
			}
			// Interning and caching the result means repeat calls with the same key return the
			// same String instance without decoding again.
			decodedStrings[decodeIndex] = new String(decoded).intern();
		}
		return decodedStrings[decodeIndex];
	}


}
