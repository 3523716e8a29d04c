// Stand-in for the Bukkit API, written for this project: only what TitlePlugin calls.
package org.bukkit.entity;

import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.command.CommandSender;

/** A player of the stand-in server; what it receives goes to the screen, marked with its name. */
public class Player implements CommandSender {
    private final String name;
    private final Set<String> permissions;
    private final boolean playedBefore;
    private final Consumer<String> screen;

    public Player(String name, Set<String> permissions, boolean playedBefore, Consumer<String> screen) {
        this.name = name;
        this.permissions = permissions;
        this.playedBefore = playedBefore;
        this.screen = screen;
    }

    public String getName() {
        return name;
    }

    public boolean hasPermission(String node) {
        return permissions.contains(node);
    }

    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    @Override
    public void sendMessage(String message) {
        screen.accept("[" + name + "] " + message);
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        screen.accept("[" + name + "] title: " + title + " | subtitle: " + subtitle + " | ticks: " + fadeIn + ", " + stay + ", " + fadeOut);
    }
}
