// Stand-in for the Bukkit API, written for this project: only what TitlePlugin calls.
package org.bukkit.event;

/** Handlers are called in this order. */
public enum EventPriority {
    NORMAL, HIGHEST
}
