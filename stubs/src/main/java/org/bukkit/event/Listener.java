// Stand-in for the Bukkit API, written for this project: only what TitlePlugin calls.
package org.bukkit.event;

public interface Listener {
}
