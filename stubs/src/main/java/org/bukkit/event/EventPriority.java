// Stand-in for the Paper server: the order in which handlers are called, first to last.
package org.bukkit.event;

public enum EventPriority {
    NORMAL, HIGH, HIGHEST, MONITOR
}
