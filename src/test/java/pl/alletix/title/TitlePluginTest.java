/*
 * Runs the plugin end to end inside a StandInServer with 20 slots. Each test writes its own
 * config.yml into a fresh temporary plugins folder, starts the server and types console lines. It
 * then checks the lines that players, broadcasts and the console received. run returns only what
 * its own lines printed, so each assertion sees just that output. assertHas lets the date and time
 * in a message vary while the rest must match exactly.
 */
package pl.alletix.title;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Loads the plugin as the stand-in server does and reads what its players, broadcasts and console receive. */
class TitlePluginTest {
    /**
     * Every section is enabled and every message uses every placeholder. The fade ticks 1 to 6 are
     * all different, so the ticks in a title line show which section produced it. The date and
     * time formats give the shape that NOW matches in assertHas.
     */
    private static final String CONFIG = """
            dateFormat: yyyy-MM-dd
            timeFormat: HH:mm
            joinTitle: {enabled: true, title: '&a<player>', subtitle: '&b<online>/<max> <date> <time>', fadein: 1, stay: 2, fadeout: 3}
            firstJoinTitle: {enabled: true, title: '&cnew <player>', subtitle: '&d<online>/<max> <date> <time>', fadein: 4, stay: 5, fadeout: 6}
            joinMessage: {enabled: true, message: '&e<player> joined <online>/<max> <date> <time>'}
            firstJoinMessage: {enabled: true, message: '&e<player> is new <online>/<max> <date> <time>'}
            joinMessagePlayer: {enabled: true, message: '&7hi <player> <online>/<max> <date> <time>'}
            firstJoinMessagePlayer: {enabled: true, message: '&7welcome <player> <online>/<max> <date> <time>'}
            leaveMessage: {enabled: true, message: '&cbye <player> <online>/<max> <date> <time>'}
            """;
    /** What each /titleplugin argument answers when allowed, after the sender's prefix. */
    private static final Map<String, List<String>> ANSWERS = Map.of(
            "", List.of(" Commands to use:", " /titleplugin reload - reloads the config file",
                    " /titleplugin permissions - shows permissions for commands"),
            " reload", List.of(" Config was reloaded"),
            " permissions", List.of(" Permissions for plugin:", " titleplugin.admin - allows to use all plugin commands",
                    " titleplugin.reload - allows to reload plugin's config",
                    " titleplugin.permissions - allows to see all plugin's permissions"));
    /**
     * The refusal text that goes after the red prefix in the permission test.
     */
    private static final String REFUSED = " You don't have permission to use that command.";

    /**
     * A new directory for each test, so no config.yml is left over from another test.
     */
    @TempDir
    Path dir;
    /**
     * start replaces this field, so a test that starts twice reads the files that the first server
     * left.
     */
    private StandInServer server;

    /**
     * The server gives the plugin the data folder plugins/<name>, with the name taken from
     * plugin.yml; this path expects that name to be TitlePlugin.
     */
    private Path config() {
        return dir.resolve("plugins/TitlePlugin/config.yml");
    }

    /** Starts the server, with config.yml holding this text when one is given. */
    private void start(String... config) throws Exception {
        // Called with no argument, this writes no file, so the plugin starts with nothing in its
        // data folder.
        if (config.length > 0) {
            Files.createDirectories(config().getParent());
            Files.writeString(config(), config[0]);
        }
        // The 20 here is the <max> value, which is why every expected line shows /20.
        server = new StandInServer(dir.resolve("plugins").toFile(), 20);
        // The test class loader must hold plugin.yml and the plugin classes; load reads
        // plugin.yml, creates the main class and enables it.
        server.load(getClass().getClassLoader());
    }

    /** Runs console lines and returns what they printed. */
    private List<String> run(String... lines) {
        // The size is taken before the lines run, so only their output is returned. For example,
        // with 3 lines already printed and 2 more now, the result is subList(3, 5).
        int from = server.printed().size();
        for (String line : lines) {
            server.run(line);
        }
        // The copy matters because printed() is the server's live list, which later runs keep
        // appending to.
        return List.copyOf(server.printed().subList(from, server.printed().size()));
    }

    private static List<String> lines(String prefix, List<String> texts) {
        // Nothing is put between the prefix and the text, because every ANSWERS text starts with
        // its own space.
        return texts.stream().map(text -> prefix + text).toList();
    }

    /** One of the lines is this one, where NOW stands for the date and time in the configured formats. */
    private static void assertHas(List<String> lines, String expected) {
        // Pattern.quote wraps the whole text in \Q...\E. Replacing NOW with \E, a digit pattern
        // and \Q ends the literal part, matches the date and time, and starts the literal part
        // again. matches must cover the whole line.
        String regex = Pattern.quote(expected).replace("NOW", "\\E\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\\Q");
        assertTrue(lines.stream().anyMatch(line -> line.matches(regex)), lines + " has no " + expected);
    }

    @Test
    void enableWritesTheDefaultConfigOnlyWhenNoneIsThere() throws Exception {
        // With no config given, the enable message is the only output, and the written file equals
        // the bundled one byte for byte.
        start();
        assertEquals(List.of("[console] [TitlePlugin] Successfully enabled!"), server.printed());
        try (InputStream bundled = getClass().getResourceAsStream("/config.yml")) {
            assertArrayEquals(bundled.readAllBytes(), Files.readAllBytes(config()));
        }
        Files.writeString(config(), CONFIG);
        // The second start finds a file already there and must leave its text unchanged.
        start();
        assertEquals(CONFIG, Files.readString(config()));
    }

    @Test
    void joinShowsTheFirstJoinTitleThenTheJoinTitle() throws Exception {
        start(CONFIG);
        // A name this server has not seen before gets the first-join title, ticks 4, 5, 6. The
        // count is already 1 because the joining player is online during the event.
        assertHas(run("join Steve"), "[Steve] title: §cnew Steve | subtitle: §d1/20 NOW | ticks: 4, 5, 6");
        // The quit brings the count back to 1, and the same server still remembers Steve, so the
        // next join is a repeat join.
        run("quit Steve");
        assertHas(run("join Steve"), "[Steve] title: §aSteve | subtitle: §b1/20 NOW | ticks: 1, 2, 3");
    }

    @Test
    void joinBroadcastsTheFirstJoinThenTheJoinMessageAndNothingForVanished() throws Exception {
        start(CONFIG);
        assertHas(run("join Steve"), "[broadcast] §eSteve is new 1/20 NOW");
        run("quit Steve");
        assertHas(run("join Steve"), "[broadcast] §eSteve joined 1/20 NOW");
        // Each word after the name is a permission node. A player with the vanish node causes no
        // broadcast line at all.
        assertTrue(run("join Ghost titleplugin.vanish").stream().noneMatch(line -> line.startsWith("[broadcast]")));
    }

    @Test
    void joinSendsThePrivateMessageOnlyWithItsNode() throws Exception {
        start(CONFIG);
        assertHas(run("join Steve titleplugin.privatemessage"), "[Steve] §7welcome Steve 1/20 NOW");
        run("quit Steve");
        assertHas(run("join Steve titleplugin.privatemessage"), "[Steve] §7hi Steve 1/20 NOW");
        // Alex has no privatemessage node, so no private message line reaches him.
        assertTrue(run("join Alex").stream().noneMatch(line -> line.startsWith("[Alex] §7")));
    }

    @Test
    void quitBroadcastsTheLeaveMessage() throws Exception {
        start(CONFIG);
        run("join Steve", "join Alex");
        // The count is 2 because the quitting player is still online while the quit event runs.
        assertHas(run("quit Steve"), "[broadcast] §cbye Steve 2/20 NOW");
    }

    @Test
    void titlepluginListsCommandsReloadsTheConfigAndListsPermissions() throws Exception {
        start(CONFIG);
        String steve = "[Steve] §3§l[TitlePlugin]§3";
        // Each argument, the bare command included, needs its own node, so Steve is given all
        // three.
        run("join Steve titleplugin titleplugin.reload titleplugin.permissions");
        assertEquals(lines(steve, ANSWERS.get("")), run("as Steve titleplugin"));
        assertEquals(lines(steve, ANSWERS.get(" permissions")), run("as Steve titleplugin permissions"));
        // The file changes before the reload. The message of the next join can only show the
        // change if reload really read the file again.
        Files.writeString(config(), CONFIG.replace("<player> joined", "<player> came back"));
        assertEquals(lines(steve, ANSWERS.get(" reload")), run("as Steve titleplugin reload"));
        run("quit Steve");
        assertHas(run("join Steve"), "[broadcast] §eSteve came back 1/20 NOW");
    }

    @Test
    void disabledFirstJoinSectionsFallBackToTheRegularOnes() throws Exception {
        // The regex turns off only the sections whose keys start with "first", so every join falls
        // back to the regular sections (ticks 1, 2, 3).
        start(CONFIG.replaceAll("(first\\w+): \\{enabled: true", "$1: {enabled: false"));
        List<String> printed = run("join Steve titleplugin.privatemessage");
        assertHas(printed, "[Steve] title: §aSteve | subtitle: §b1/20 NOW | ticks: 1, 2, 3");
        assertHas(printed, "[broadcast] §eSteve joined 1/20 NOW");
        assertHas(printed, "[Steve] §7hi Steve 1/20 NOW");
    }

    @Test
    void disabledJoinMessageLeavesTheServersOwn() throws Exception {
        // This matches only joinMessage, because firstJoinMessage has a capital J. The first join
        // still broadcasts its first-join text, which is why the check is made on the second join.
        start(CONFIG.replace("joinMessage: {enabled: true", "joinMessage: {enabled: false"));
        run("join Steve", "quit Steve");
        assertHas(run("join Steve"), "[broadcast] §eSteve joined the game");
    }

    @Test
    void eachArgumentIsRefusedWithoutItsNodeAndAllowedWithAdmin() throws Exception {
        start(CONFIG);
        run("join Bob", "join Admin titleplugin.admin");
        // Map.of gives no fixed order, but each argument is checked on its own, so the order does
        // not matter.
        ANSWERS.forEach((argument, answer) -> {
            assertEquals(List.of("[Bob] §3§l[TitlePlugin]§c" + REFUSED), run("as Bob titleplugin" + argument));
            assertEquals(lines("[Admin] §3§l[TitlePlugin]§3", answer), run("as Admin titleplugin" + argument));
        });
    }

    @Test
    void consoleRunsEveryArgumentWithoutChecks() throws Exception {
        start(CONFIG);
        // Console answers carry a plain prefix with no colour codes.
        ANSWERS.forEach((argument, answer) ->
                assertEquals(lines("[console] [TitlePlugin]", answer), run("titleplugin" + argument)));
    }

    @Test
    void unknownArgumentIsAnswered() throws Exception {
        start(CONFIG);
        run("join Bob");
        // For a player, an unknown argument gets a red prefix (§c§l) instead of the dark aqua one.
        assertEquals(List.of("[Bob] §c§l[TitlePlugin]§c This argument doesn't exist"), run("as Bob titleplugin foo"));
        assertEquals(List.of("[console] [TitlePlugin] This argument doesn't exist"), run("titleplugin foo"));
    }
}
