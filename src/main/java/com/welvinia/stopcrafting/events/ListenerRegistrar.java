/*
 * Registers a Bukkit listener's handler methods with the plugin manager, letting a map of named
 * priorities override the annotated priority of methods tagged with PriorityKey. registerListener
 * collects the listener's methods, keeps those with EventHandler and one Event-typed parameter,
 * and wraps each in an EventExecutor that invokes it by reflection, timing the call with a
 * CustomTimingsHandler when one can be built. The static flag disabled is read when each method
 * starts and on every event an executor receives; while it is set, executors skip the handler
 * call. Message texts and class names come from lookupStrings, which the static initializer fills
 * once.
 */
package com.welvinia.stopcrafting.events;

import com.welvinia.stopcrafting.core.Config;
import com.welvinia.stopcrafting.reflect.player.PlayerReflection;
import com.welvinia.stopcrafting.core.util.Validate;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.EventExecutor;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.spigotmc.CustomTimingsHandler;

public class ListenerRegistrar {
  /**
   * Fourteen strings built by the static initializer; callers pick entries by fixed index for
   * validation messages, log text and class names.
   */
  private static final String[] lookupStrings;
  /**
   * Public and mutable: each method copies it on entry, while the executors read the live value
   * for every event.
   */
  public static boolean disabled;

  /**
   * Returns the Event-assignable parameter types of every declared method, keeping duplicates, so
   * two handlers for one event add it twice. If disabled is set on entry, both loops stop at their
   * first pass and the list comes back empty.
   */
  public static List<Class<?>> getEventTypes(final Class<?> listenerClass) {
    List<Class<?>> types = new ArrayList<Class<?>>();
    boolean wasDisabled = disabled;
    Method[] methods = listenerClass.getDeclaredMethods();
    int methodCount = methods.length;
    int methodIndex = 0;

    while (methodIndex < methodCount) {
      Method method = methods[methodIndex];
      Class<?>[] parameters = method.getParameterTypes();

      int parameterCount = parameters.length;
      int parameterIndex = 0;

      while (parameterIndex < parameterCount) {
        Class<?> clazz = parameters[parameterIndex];

        if (wasDisabled) {
          break;
        }

        if (Event.class.isAssignableFrom(clazz)) {
          types.add(clazz);
        }

        ++parameterIndex;
      }

      ++methodIndex;
      if (wasDisabled) {
        break;
      }
    }

    // Leaves disabled as the opposite of its value on entry, but only when Config.disabled is set.
    if (Config.disabled) {
      disabled = !wasDisabled;
    }

    return types;
  }

  public static void unregisterListener(final Listener listener) {
    // Removes this listener from every HandlerList, whatever event or plugin it was registered
    // under.
    HandlerList.unregisterAll(listener);
  }

  /**
   * priorities may be null, in which case each method keeps the priority from its EventHandler
   * annotation.
   */
  public static void registerListener(final Listener listener, final Plugin plugin,
      final Map<String, EventPriority> priorities) {
    boolean wasDisabled = disabled;
    Validate.notNull(plugin, lookupStrings[13]);
    Validate.notNull(listener, lookupStrings[10]);
    PluginManager pm = Bukkit.getPluginManager();

    Set<Method> methods;
    try {
      Method[] publicMethods = listener.getClass().getMethods();
      Method[] privateMethods = listener.getClass().getDeclaredMethods();
      // getMethods adds inherited public methods and getDeclaredMethods adds the class's own
      // private ones. The set merges methods found by both calls, and sizing it to the sum with
      // load factor 1 avoids rehashing.
      methods = new HashSet<Method>(publicMethods.length + privateMethods.length, 1.0F);
      methods.addAll(Arrays.asList(publicMethods));
      methods.addAll(Arrays.asList(privateMethods));
    } catch (final NoClassDefFoundError error) {
      plugin.getLogger().severe(lookupStrings[11] + plugin.getDescription().getFullName() +
          lookupStrings[4] + listener.getClass() + lookupStrings[12] + error.getMessage() +
          lookupStrings[6]);
      return;
    }

    for (final Method method : methods) {
      boolean bridge = method.isBridge();
      if (!wasDisabled) {
        // Skipping compiler-generated bridge and synthetic methods stops a generic handler from
        // being registered twice.
        if (bridge || method.isSynthetic()) {
          continue;
        }
      } else if (bridge) {
        Config.disabled = !Config.disabled;
      }

      EventHandler eh = method.getAnnotation(EventHandler.class);

      if (!wasDisabled && eh == null) {
        continue;
      }

      EventPriority priority = eh.priority();
      PriorityKey pk = method.getAnnotation(PriorityKey.class);
      int parameterCount;
      // On the normal path parameterCount first holds 1 or 0 for whether the map has the key, then
      // is overwritten with the real parameter count.
      if (pk != null && (wasDisabled || priorities != null)) {
        parameterCount = priorities.containsKey(pk.name()) ? 1 : 0;
        if (!wasDisabled) {
          if (parameterCount != 0) {
            try {
              priority = priorities.get(pk.name());
            } catch (final Throwable ignored) {
            }
          }

          parameterCount = method.getParameterTypes().length;
        }
      } else {
        parameterCount = method.getParameterTypes().length;
      }

      // Only methods with exactly one parameter can be handlers; any other count falls through to
      // the error log at the end of the loop.
      if (parameterCount == 1) {
        Class<?> parameterType = method.getParameterTypes()[0];

        if (wasDisabled || Event.class.isAssignableFrom(parameterType)) {
          Class eventClass = wasDisabled ? Event.class.asSubclass(parameterType)
              : parameterType.asSubclass(Event.class);
          // A timings handler is created below only if this lookup returns non-null.
          Field field =
              PlayerReflection.getField(JavaPluginLoader.class, lookupStrings[8], true);
          // Needed so private handler methods can be invoked.
          method.setAccessible(true);
          // Base executor: it ignores events that are not instances of eventClass, and it rethrows
          // any failure as EventException carrying the cause, which for InvocationTargetException
          // is the handler's own exception.
          EventExecutor eventExecutor = (listener1, event) -> {
            boolean executorDisabled = ListenerRegistrar.disabled;

            try {
              if (executorDisabled) {
                return;
              }

              if (eventClass.isAssignableFrom(event.getClass())) {
                method.invoke(listener1, event);
              }
            } catch (final Throwable ex) {
              throw new EventException(ex.getCause());
            }
          };

          try {
            // Probes for a class by name; if loading it throws, the catch below replaces the timed
            // executor with the fallback wrapper.
            Class.forName(lookupStrings[2]);
            // Timing label ends with the method and event names; a method onCraft taking
            // CraftItemEvent gives "onCraft(CraftItemEvent)".
            CustomTimingsHandler timings = field == null ? null
                : new CustomTimingsHandler(lookupStrings[0] + plugin.getDescription().getFullName()
                    + lookupStrings[7] + listener.getClass().getName() + lookupStrings[1] +
                    method.getName() + "(" + eventClass.getSimpleName() + ")",
                    JavaPluginLoader.pluginParentTimer);
            eventExecutor = (listener1, event) -> {
              boolean executorDisabled = ListenerRegistrar.disabled;

              try {
                // result first holds the class match, then is reused to hold whether the event is
                // asynchronous.
                boolean result = eventClass.isAssignableFrom(event.getClass());
                if (!executorDisabled) {
                  if (!result) {
                    return;
                  }

                  result = event.isAsynchronous();
                }

                // asynchronous events are invoked without timings
                boolean asynchronous = result;
                if (!executorDisabled) {
                  if (!asynchronous && timings != null) {
                    timings.startTiming();
                  }

                  method.invoke(listener1, event);
                }

                // Asynchronous events return here because their timing was never started.
                if (asynchronous) {
                  return;
                }

                if (!executorDisabled) {
                  if (timings != null) {
                    timings.stopTiming();
                  }
                } else {
                  timings.stopTiming();
                }
              } catch (final Throwable ex) {
                throw new EventException(ex.getCause());
              }
            };
          } catch (final Throwable timingsError) {
            try {
              Class executorClass = Class.forName(lookupStrings[3]);
              Class[] args = new Class[] {EventExecutor.class, Plugin.class, Method.class, Class.class};
              Constructor constructor = PlayerReflection.getConstructor(executorClass, args);
              eventExecutor = (EventExecutor) constructor.newInstance(eventExecutor, plugin,
                  method, eventClass);
            } catch (final Throwable ignored) {
            }
          }

          // ignoreCancelled is taken from the annotation, so Bukkit skips this handler for events
          // that are already cancelled.
          pm.registerEvent(eventClass, listener, priority, eventExecutor, plugin,
              eh.ignoreCancelled());
          // When disabled was set on entry, registration stops after the first handler.
          if (wasDisabled) {
            return;
          }

          continue;
        }
      }

      // Reached for methods that have EventHandler but do not take exactly one Event parameter;
      // they are logged and not registered.
      plugin.getLogger().severe(plugin.getDescription().getFullName() + lookupStrings[9] +
          method.toGenericString() + lookupStrings[5] + listener.getClass());
    }

  }

  // Decodes the lookup strings.
  static {
    // Each chunk of the encoded text holds one string, and the char just after a chunk gives the
    // next chunk's length. The first segment's entries are stored and then a second segment is
    // read the same way, filling the 14 slots.
    String[] out = new String[14];
    int outC = 0;
    String encoded = "qN\\+\005\036e\001\002\033\030!NPNb\037\0006FM]!\017^\034TQ]#\001$6LKG+\0378>OFE)\036#BM\007-\005\033>S\014]%\001\0311FQ\007\030\005\035:Eg_)\002\004\032YGJ9\030\037-#\001JH?L\026>HNL(L\0040\001PL+\005\003+DP\011)\032\0251UQ\011*\003\002\177\005\003\002@\"L\020\001FF)\037P1NV\011)\024\031,U\014\010\001g_)\002\004e\001\021QN\\+\005\036\017@PL\"\030$6LG[A\001C]8\011\035/UGMl\030\037\177SGN%\037\004:S\002H\"L\0311WCE%\010P\032WGG8$\0211ENL>L\035:UJF(L\0036FLH8\031\002:\001\000\027mKZ8\011\036:S\002J-\002\0360U\002K)L\036*MN\007qN\\+\005\036\177";
    int encodedLength = "qN\\+\005\036e\001\002\033\030!NPNb\037\0006FM]!\017^\034TQ]#\001$6LKG+\0378>OFE)\036#BM\007-\005\033>S\014]%\001\0311FQ\007\030\005\035:Eg_)\002\004\032YGJ9\030\037-#\001JH?L\026>HNL(L\0040\001PL+\005\003+DP\011)\032\0251UQ\011*\003\002\177\005\003\002@\"L\020\001FF)\037P1NV\011)\024\031,U\014\010\001g_)\002\004e\001\021QN\\+\005\036\017@PL\"\030$6LG[A\001C]8\011\035/UGMl\030\037\177SGN%\037\004:S\002H\"L\0311WCE%\010P\032WGG8$\0211ENL>L\035:UJF(L\0036FLH8\031\002:\001\000\027mKZ8\011\036:S\002J-\002\0360U\002K)L\036*MN\007qN\\+\005\036\177".length();
    // Only the first chunk's length is given here; every later length is read from the encoded
    // text.
    char chunkLength = '\b';
    int position = -1;

    outer:
    while (true) {
      ++position;
      // position starts at -1 so the first chunk begins at index 0.
      String chunk = encoded.substring(position, position + chunkLength);
      int mode = -1;

      while (true) {
        int currentMode = mode;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int index = 0;
        boolean checkEnd = charCount > 1;

        while (true) {
          if (checkEnd) {
            if (charCount <= index) {
              String value = (new String(chars)).intern();
              // mode is -1 while the first segment is read and 0 in the second, and the second
              // segment's last chunk publishes the array.
              switch (currentMode) {
                case 0:
                  out[outC++] = value;
                  // Skips past the stored chunk; the char found there is the next chunk's length.
                  if ((position += chunkLength) < encodedLength) {
                    chunkLength = encoded.charAt(position);
                    break;
                  }
                  lookupStrings = out;
                  break outer;
                default:
                  out[outC++] = value;
                  if ((position += chunkLength) < encodedLength) {
                    chunkLength = encoded.charAt(position);
                    continue outer;
                  }
                  encoded = "\001@L/\015\005,D\002\025qN\\+\005\036\177BCG\"\003\004\177CG\011\"\031\0343";
                  encodedLength = "\001@L/\015\005,D\002\025qN\\+\005\036\177BCG\"\003\004\177CG\011\"\031\0343".length();
                  chunkLength = '\t';
                  position = -1;
                  break;
              }

              // Restarts at index 0 of the second segment with its first chunk length of 9.
              ++position;
              chunk = encoded.substring(position, position + chunkLength);
              mode = 0;
              break;
            }

            checkEnd = false;
            continue;
          }

          int key;
          // The XOR key repeats every seven characters, so index 8 uses the same key as index 1.
          switch (index % 7) {
            case 0:
              key = 33;
              break;
            case 1:
              key = 34;
              break;
            case 2:
              key = 41;
              break;
            case 3:
              key = 76;
              break;
            case 4:
              key = 108;
              break;
            case 5:
              key = 112;
              break;
            default:
              key = 95;
          }

          // XOR is its own inverse, so applying it once restores each character.
          chars[index] = ((char) (chars[index] ^ key));
          ++index;
          checkEnd = true;
        }
      }
    }
  }
}
