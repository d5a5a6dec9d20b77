// Server stand-in (stubs/): a plain replacement for the Bukkit API, written from what the plugin calls; not the real server.
package org.spigotmc;

/** Counts how often and how long a piece of work ran, for itself and its parent. */
public class CustomTimingsHandler {
    private final String name;
    private final CustomTimingsHandler parent;
    private long start;
    private long count;
    private long totalTime;

    public CustomTimingsHandler(String name, CustomTimingsHandler parent) {
        this.name = name;
        this.parent = parent;
    }

    public void startTiming() {
        start = System.nanoTime();
    }

    public void stopTiming() {
        add(System.nanoTime() - start);
    }

    private void add(long time) {
        count++;
        totalTime += time;
        if (parent != null) {
            parent.add(time);
        }
    }

    @Override
    public String toString() {
        return name + ": " + count + " runs, " + totalTime + " ns";
    }
}
