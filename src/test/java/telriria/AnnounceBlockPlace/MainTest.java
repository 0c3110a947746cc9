/*
 * Drives the plug-in end to end by building a fresh Server over a temporary plugins folder, typing
 * console lines into it and comparing everything it prints. Each test calls start first, which
 * enables the plug-in and joins alice with abp.receive, bob with abp.admin and abp.receive, and
 * eve with no permissions. run then captures only the output of the lines it was given. Messages
 * logged to the "Minecraft" logger go into one static list that all tests share.
 */
package telriria.AnnounceBlockPlace;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Drives the plug-in through the stand-in server with the console lines a user types. */
public class MainTest {
	private static final String TAG = "§6[§7ABP§6]";
	private static final String OPT_IN = "[to alice] " + TAG + "§aYou now receive block placement information.\n";
	/**
	 * Ends right before the material name, so tests append it with a newline, e.g. "TNT\n".
	 */
	private static final String PLACED = "[to alice] §a[ABP]: §6§lbob §r§bhas placed §c§l";
	private static final String NO_ID = TAG + "§c ERROR: No block id specified! Usage: /abp add <blockID>!\n";
	private static final String NO_PERMISSION = "[to eve] " + TAG + "§c ERROR: You do not have permission to use this command!\n";
	private static final Logger LOGGER = Logger.getLogger("Minecraft");
	/**
	 * Nothing ever clears this list, so it holds messages from every earlier test, and tests only
	 * check that a message is present.
	 */
	private static final List<String> logged = new ArrayList<String>();
	static {
		LOGGER.addHandler(new Handler() {
			public void publish(LogRecord record) {
				logged.add(record.getMessage());
			}
			public void flush() {
			}
			public void close() {
			}
		});
	}
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private Server server;

	private File config() {
		// The Server names the data folder after the plug-in in plugin.yml, and config.yml sits
		// inside it.
		return new File(folder.getRoot(), "AnnounceBlockPlace/config.yml");
	}

	/** Writes the config first unless it is null, enables the plug-in and lets three players join. */
	private void start(String configText) throws Exception {
		if (configText != null) {
			config().getParentFile().mkdirs();
			Files.writeString(config().toPath(), configText);
		}
		// Autoflush makes each println reach bytes before run reads it back.
		server = new Server(folder.getRoot(), new PrintStream(bytes, true, UTF_8));
		run("join alice abp.receive", "join bob abp.admin abp.receive", "join eve");
	}

	private String run(String... lines) throws Exception {
		// Clearing here drops earlier output, such as start's join lines, so the result covers
		// just these lines.
		bytes.reset();
		for (String line : lines) {
			server.run(line);
		}
		return bytes.toString(UTF_8);
	}

	@Test
	public void enableWritesTheDefaultConfigOnlyWhenMissingAndSkipsDuplicateIds() throws Exception {
		start(null);
		assertArrayEquals(getClass().getResourceAsStream("/config.yml").readAllBytes(), Files.readAllBytes(config().toPath()));
		assertTrue(logged.contains("AnnounceBlockPlace 1.0 is now Enabled!"));
		// The second start reuses the same folder, so the file it wrote must stay unchanged while
		// the loaded ids keep one 3.
		start("blocks: [3, 3]\n");
		assertEquals("blocks: [3, 3]\n", Files.readString(config().toPath()));
		assertEquals(List.of(3), Events.plugin.allow);
	}

	@Test
	public void stopDisables() throws Exception {
		start(null);
		run("stop");
		assertTrue(logged.contains("AnnounceBlockPlace is now Disabled!"));
	}

	@Test
	public void placingAWhitelistedBlockReachesOptedInPlayersOnly() throws Exception {
		start(null);
		// The saved default whitelist holds only 46, so DIRT is not announced, and bob and eve
		// never opted in.
		assertEquals(OPT_IN + PLACED + "TNT\n",
				run("alice /abp receive", "bob place TNT", "bob place DIRT"));
	}

	@Test
	public void receiveOptsInThenOutAfterTheCooldown() throws Exception {
		start("cooldowns: 5\n");
		assertEquals(OPT_IN, run("alice /abp receive"));
		// bob's toggle in between does not let alice's immediate second call through.
		run("bob /abp receive");
		assertEquals("", run("alice /abp receive"));
		// With cooldowns at 5, an instant repeat prints nothing, but after this pause the same
		// call opts alice out.
		Thread.sleep(300);
		assertEquals("[to alice] " + TAG + "§c You now no longer receive block placement related data.\n", run("alice /abp receive"));
		assertEquals(NO_PERMISSION, run("eve /abp receive"));
	}

	@Test
	public void addSavesTheIdAndAnnouncesItAtOnce() throws Exception {
		start(null);
		run("alice /abp receive");
		assertEquals("[to bob] " + TAG + "§aBlock Added to the whitelist!\n" + PLACED + "DIRT\n",
				run("bob /abp add 3", "bob place DIRT"));
		String saved = Files.readString(config().toPath());
		// The saved file is the default list with 3 appended, written back in block style.
		assertEquals("blocks:\n- 46\n- 3\ncooldowns: 300\n", saved);
		assertEquals(NO_PERMISSION, run("eve /abp add 4"));
		assertEquals("[to bob] " + NO_ID, run("bob /abp add x"));
		// Neither eve's refused add nor bob's non-numeric id changes the saved file.
		assertEquals(saved, Files.readString(config().toPath()));
	}

	@Test
	public void addWithoutIdIsAnError() throws Exception {
		start(null);
		assertEquals("[to bob] " + NO_ID, run("bob /abp add"));
	}

	@Test
	public void freloadPicksUpIdsWrittenToTheFile() throws Exception {
		start(null);
		run("alice /abp receive");
		// The new file lists only 12, and freload must read it before the SAND placement is
		// announced.
		Files.writeString(config().toPath(), "blocks: [12]\n");
		assertEquals("[to bob] " + TAG + "§aCONFIG.yml has been reloaded!\n" + PLACED + "SAND\n",
				run("bob /abp freload", "bob place SAND"));
		assertEquals(NO_PERMISSION, run("eve /abp freload"));
	}

	@Test
	public void helpListsThreeCommands() throws Exception {
		start(null);
		String out = run("eve /abp help");
		// Each message is one println, so three lines mean three messages.
		assertEquals(3, out.split("\n").length);
		assertTrue(out.contains("/abp info ") && out.contains("/abp receive "));
	}

	@Test
	public void infoShowsTheVersionFromPluginYml() throws Exception {
		start(null);
		assertTrue(run("eve /abp info").contains("Plugin version: 1.0. "));
	}

	@Test
	public void consoleMayNotUseTheCommand() throws Exception {
		start(null);
		// A line starting with "/" goes to the console sender, which prints with no "[to name]"
		// prefix.
		assertEquals("§cConsole may not use this command!\n", run("/abp help"));
	}

	@Test
	public void noOrTooManyArgumentsGiveTheUsageError() throws Exception {
		start(null);
		String usage = "[to eve] " + TAG + "§c ERROR: Command not found. Usage: /abp <args> <args2> Help: /abp help!\n";
		// Both no arguments and three arguments give the same usage error.
		assertEquals(usage + usage, run("eve /abp", "eve /abp a b c"));
	}
}
