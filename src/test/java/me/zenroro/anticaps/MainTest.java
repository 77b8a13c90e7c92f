/*
 * Runs the SimpleAntiCaps plugin end to end by building a Server over a fresh JUnit temp folder,
 * loading the compiled plugin from target/classes and typing console lines such as join, chat,
 * perm and wait. The tests check what the server, players and world print. Everything is printed
 * to System.out, which is redirected into a buffer before each test and restored after it. start
 * and type clear that buffer, so each returns only the output of its own step. Files under
 * plugins/SimpleAntiCaps survive restarts within one test, so a test edits config.yml or
 * language.yml and then starts again or reloads to make the plugin read the change. The plugin
 * field holds the Main of the latest start, whose warns and antiflood maps some tests inspect
 * directly.
 */
package me.zenroro.anticaps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Loads the plugin from its built classes into the stand-in server and types console lines at it. */
class MainTest {
    /**
     * A console line in which Steve sends ten capital letters, well above the default
     * character_limit of 5, so each send counts as one caps warning when no cooldown is pending.
     */
    private static final String CAPS = "chat Steve HELLO THERE";
    /**
     * JUnit gives each test its own empty folder, so files the plugin writes last across restarts
     * within a test but not between tests.
     */
    @TempDir
    File folder;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream stdout = System.out;
    private Server server;
    private Main plugin;

    @BeforeEach
    void captureOutput() {
        // Autoflush makes each println reach the buffer at once.
        System.setOut(new PrintStream(out, true));
    }

    @AfterEach
    void restoreOutput() {
        System.setOut(stdout);
    }

    private String start(String... pluginFiles) throws Exception {
        out.reset();
        // A new Server over the same folder keeps files written earlier in the test, while the
        // plugin reads its config afresh; the constructor points Bukkit at this server, so
        // getPlugin finds the newly enabled Main. Paths load in the given order, so a plugin that
        // Main looks for when it enables must come first.
        server = new Server(folder);
        for (String file : pluginFiles) {
            server.load(new File(file));
        }
        plugin = JavaPlugin.getPlugin(Main.class);
        return out.toString();
    }

    /** Starts the plugin with Steve online and his join cooldown run out, then types the lines. */
    private String steve(String... lines) throws Exception {
        start("target/classes");
        // join starts a three-second chat cooldown, and chat first gets through after 4 seconds
        // (80 ticks), as antifloodBlocksChatUntilTimerRunsOut shows.
        type("join Steve", "wait 4");
        return type(lines);
    }

    private String type(String... lines) {
        out.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return out.toString();
    }

    private Path path(String file) {
        // SimpleAntiCaps is the data folder the server gives the plugin, plugins/NAME.
        return new File(folder, "plugins/SimpleAntiCaps/" + file).toPath();
    }

    private String read(String file) throws Exception {
        return new String(Files.readAllBytes(path(file)), "UTF-8");
    }

    private void edit(String file, String from, String to) throws Exception {
        String text = read(file);
        // Checking for the text first makes a stale search string fail here instead of silently
        // writing the file back unchanged.
        assertTrue(text.contains(from), from);
        Files.write(path(file), text.replace(from, to).getBytes("UTF-8"));
    }

    @Test
    void enableWritesDefaultsAndKeepsEditedLanguage() throws Exception {
        // Without PlaceholderAPI loaded the plugin warns at enable; the second start keeps the
        // edited language.yml instead of writing the default again.
        assertTrue(start("target/classes").contains("Could not find PlaceholderAPI!"));
        assertTrue(read("config.yml").contains("character_limit: 5"));
        edit("language.yml", "Language reloaded.", "Edited.");
        start("target/classes");
        assertTrue(read("language.yml").contains("Edited."));
    }

    @Test
    void infoPlaysSoundAndShowsAuthorAndVersion() throws Exception {
        String shown = steve("chat Steve /simpleanticaps");
        assertTrue(shown.contains("sound BLOCK_ANVIL_PLACE"), shown);
        assertTrue(shown.contains("Created by \u00A7fzenroro\u00A77 - Version: \u00A7f1.4"), shown);
    }

    @Test
    void helpShowsFourLines() throws Exception {
        String shown = steve("chat Steve /simpleanticaps help");
        // Splitting on the player prefix plus a section sign gives one more part than there are
        // such lines, so 4 means four coloured messages to Steve.
        assertEquals(4, shown.split("\\[Steve\\] \u00A7").length - 1, shown);
        assertTrue(shown.contains("setlimit <number>") && shown.contains("reloads config.yml and language.yml"), shown);
    }

    @Test
    void reloadReadsEditedLanguage() throws Exception {
        steve();
        edit("language.yml", "Language reloaded.", "Edited.");
        String shown = type("perm Steve simpleanticaps.reload", "chat Steve /simpleanticaps reload");
        // (?s) lets . cross line breaks, so the pattern also requires the config message to come
        // before the edited language line.
        assertTrue(shown.matches("(?s).*Config reloaded\\..*Edited\\..*"), shown);
    }

    @Test
    void setlimitStoresLimitForNextChat() throws Exception {
        String shown = steve("perm Steve simpleanticaps.setlimit", "chat Steve /simpleanticaps setlimit 2");
        assertTrue(shown.contains("limit set to \u00A7f2"), shown);
        // The limit is stored as the quoted text '2'; with it, HEllo, which has two capitals, is
        // rewritten to Hello, whereas the default of 5 lets HELlo through.
        assertTrue(read("config.yml").contains("character_limit: '2'"));
        assertTrue(type("chat Steve HEllo").contains("<Steve> Hello"));
        // wait 4 outlasts the cooldown the last chat started; a non-number limit gives the usage
        // text and leaves the stored '2' unchanged.
        assertTrue(type("wait 4", "chat Steve /simpleanticaps setlimit x", "chat Steve HEllo").contains("Usage: /simpleanticaps setlimit"));
        assertTrue(read("config.yml").contains("character_limit: '2'"));
    }

    @Test
    void unknownSubcommandAndConsoleSender() throws Exception {
        assertTrue(steve("chat Steve /simpleanticaps foo").contains("Unknown command. Try /simpleanticaps help"));
        assertTrue(type("console simpleanticaps").contains("Only players can execute this command!"));
    }

    @Test
    void antifloodBlocksChatUntilTimerRunsOut() throws Exception {
        start("target/classes");
        String shown = type("join Steve", "chat Steve hello");
        // Right after join the message is cancelled with 3 seconds shown. After 3 seconds it shows
        // 0 but still blocks, and only after a fourth second does chat pass, which starts the
        // 3-second wait again.
        assertTrue(shown.contains("Please wait \u00A7f3 \u00A7cseconds") && !shown.contains("<Steve>"), shown);
        assertTrue(type("wait 3", "chat Steve hello").contains("Please wait \u00A7f0"));
        assertTrue(type("wait 1", "chat Steve hello").contains("<Steve> hello"));
        assertTrue(type("chat Steve again").contains("Please wait \u00A7f3"));
    }

    @Test
    void anticapsLowercasesWarnsAndCounts() throws Exception {
        String shown = steve(CAPS);
        assertTrue(shown.contains("so many capital letters!") && shown.contains("<Steve> Hello there"), shown);
        // Steve is the only player, so the first value is his warn count.
        assertEquals(1, plugin.warns.values().iterator().next());
        assertTrue(type("wait 4", "chat Steve HELlo").contains("<Steve> HELlo"));
    }

    @Test
    void eachPunishmentRunsAtWarnLimitAndRestartsCount() throws Exception {
        String[] types = {"KICK", "Steve was kicked: \u00A7cToo many capital letters!", "THOR", "lightning strikes at",
            "POTION", "Steve gets potion effect SLOW for 200 ticks at amplifier 1",
            "CONSOLECOMMANDS", "console runs: /say Steve was punished for using caps",
            "LAUNCH", "Steve is launched with velocity 0.0, 2.0, 0.0"};
        start("target/classes");
        for (int i = 0; i < types.length; i += 2) {
            // For i = 0 this swaps KICK for KICK, which only checks that the line exists; later
            // rounds replace the type set in the round before.
            edit("config.yml", "type: " + types[Math.max(i - 2, 0)], "type: " + types[i]);
            // steve restarts the server so the edited type is read. Two caps messages, 4 seconds
            // apart to clear the cooldown, stay below the warn limit of 3, so the third, sent
            // next, runs the punishment.
            assertFalse(steve(CAPS, "wait 4", CAPS, "wait 4").contains(types[i + 1]));
            assertTrue(type(CAPS).contains(types[i + 1]), types[i]);
            // KICK makes Steve quit, which empties warns, so no count is left; each other
            // punishment leaves his count reset to 0.
            assertEquals(i == 0 ? null : (Object) 0, plugin.warns.values().stream().findFirst().orElse(null));
        }
    }

    @Test
    void placeholdersResolveWithPlaceholderApi() throws Exception {
        start("target/classes");
        // _x is a param the expansion does not answer, so it must stay as written.
        edit("language.yml", "&8---- &cSimpleAntiCaps help &8----", "%simpleanticaps_char_limit% %simpleanticaps_warns% "
                + "%simpleanticaps_max_warns% %simpleanticaps_punishment% %simpleanticaps_time_remaining% %simpleanticaps_x%");
        // PlaceholderAPI is loaded ahead of the plugin so it is already enabled when the plugin
        // checks for it.
        assertFalse(start("stubs/placeholderapi", "target/classes").contains("Could not find PlaceholderAPI!"));
        // Right after join this shows limit 5, no warns, max 3, KICK and 3 seconds of cooldown
        // left.
        assertTrue(type("join Steve", "chat Steve /simpleanticaps help").contains("[Steve] 5 0 3 KICK 3 %simpleanticaps_x%"));
        // After one warning and 5 seconds, past the 3-second cooldown, time_remaining shows the
        // You can talk text instead of a number.
        assertTrue(type("wait 4", CAPS, "wait 5", "chat Steve /simpleanticaps help").contains("[Steve] 5 1 3 KICK You can talk "));
    }

    @Test
    void quitClearsCounts() throws Exception {
        steve(CAPS, "quit Steve");
        // Quitting drops Steve from both the warn counts and the cooldowns.
        assertTrue(plugin.warns.isEmpty() && plugin.antiflood.isEmpty());
    }

    @Test
    void commandsNeedTheirNodesAndSetlimitAValue() throws Exception {
        String shown = steve("chat Steve /simpleanticaps reload", "chat Steve /simpleanticaps setlimit 2", "chat Steve /simpleanticaps setlimit");
        // The bare setlimit is refused too, so the permission is checked before the argument.
        assertEquals(3, shown.split("You do not have permission").length - 1, shown);
        assertTrue(type("perm Steve simpleanticaps.setlimit", "chat Steve /simpleanticaps setlimit").contains("Usage: /simpleanticaps setlimit"));
    }

    @Test
    void bypassNodeSkipsFloodAndCapsChecks() throws Exception {
        start("target/classes");
        // Both caps lines pass unchanged, though the first comes straight after join and the
        // second follows with no wait.
        assertEquals(2, type("join Steve", "perm Steve simpleanticaps.bypass", CAPS, CAPS).split("<Steve> HELLO THERE").length - 1);
    }

    @Test
    void punishmentSettingsRules() throws Exception {
        start("target/classes");
        // A quoted 'yes' is text, not a boolean, and with it three warnings punish no one.
        edit("config.yml", "use: true", "use: 'yes'");
        assertFalse(steve(CAPS, "wait 4", CAPS, "wait 4", CAPS).contains("kicked"));
        edit("config.yml", "use: 'yes'", "use: true");
        // With the type line removed, the third warning reports the punish error to Steve.
        edit("config.yml", "type: KICK", "");
        assertTrue(steve(CAPS, "wait 4", CAPS, "wait 4", CAPS).contains("[Steve] \u00A7cPunish error... Report this!"));
    }
}
