// Server stand-in (stubs/): a plain replacement for the Bukkit API, written from what the plugin calls; not the real server.
package org.bukkit.event;

public class EventException extends Exception {
    public EventException(Throwable cause) {
        super(cause);
    }
}
