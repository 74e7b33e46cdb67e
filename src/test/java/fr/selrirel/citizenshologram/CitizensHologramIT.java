/*
 * Runs the built plug-in jar in a child JVM whose main class is org.bukkit.Server, found on the
 * test class path, and feeds it console lines from a file. It then checks what the server printed
 * and which files it left in a temporary folder. run copies the jar, writes the lines, starts the
 * process, waits for it to end and fails on any "Exception" in the output. Several tests call run
 * more than once on the same folder. Each later run then reads the plug-in data and NPC saves the
 * earlier run wrote, which is how a restart is tested.
 */
package fr.selrirel.citizenshologram;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each job of the plug-in jar, as the stand-in server of stubs/ loads it and console lines drive it.
 */
class CitizensHologramIT {

	/**
	 * Creates NPC 0 at 10 64 20, makes alex an operator, selects that NPC for him and has him make
	 * a hologram whose text holds a colour code, a placeholder and a |; the assertions show the |
	 * splits it into two lines.
	 */
	static final String HELLO = "npc create Bob 10 64 20\njoin alex\nop alex\nnpc select alex 0\nalex /citizenshologram &aHello %player_name%|second";
	/**
	 * Relative to dir, the folder the server runs in.
	 */
	static final String DATA = "plugins/CitizensHologram/Data.yml";

	/**
	 * JUnit gives each test method a fresh folder, shared by every run call inside that test.
	 */
	@TempDir
	Path dir;

	/**
	 * Starts the server in dir with the built plug-in, types the lines and stops it; gives what it printed.
	 */
	String run(String... lines) throws Exception {
		Files.createDirectories(dir.resolve("plugins"));
		// REPLACE_EXISTING lets a second run in the same test copy the jar again.
		Files.copy(Paths.get("target/citizenshologram-1.0.jar"), dir.resolve("plugins/citizenshologram.jar"), StandardCopyOption.REPLACE_EXISTING);
		// The server reads until end of input, so the lines need no closing stop.
		Files.write(dir.resolve("in"), Arrays.asList(lines));
		// The server's class path: the stand-ins and their libraries, not the plug-in's own classes.
		String classPath = Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator)).filter(entry -> !entry.contains("target")).collect(Collectors.joining(File.pathSeparator));
		// Output and errors share one file, so a stack trace the server prints is caught by the
		// check below; waitFor returns only once the server has read all input and shut down.
		new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", classPath, "org.bukkit.Server").directory(dir.toFile())
				.redirectInput(dir.resolve("in").toFile()).redirectOutput(dir.resolve("out").toFile()).redirectErrorStream(true).start().waitFor();
		String out = read("out");
		// The whole output becomes the failure message.
		assertFalse(out.contains("Exception"), out);
		return out;
	}

	String read(String file) throws Exception {
		return new String(Files.readAllBytes(dir.resolve(file)), "UTF-8");
	}

	@Test
	void startWritesTheConfigDefaultsAndAnEmptyDataFile() throws Exception {
		run();
		// No config.yml existed before this run, so these are the values the plug-in wrote on its
		// own.
		assertEquals("enableHologramRefresh: true\nhologramRefreshDelay: 10\n", read("plugins/CitizensHologram/config.yml"));
		// snakeyaml dumps an empty map as {}, so no hologram record exists yet.
		assertEquals("{}\n", read(DATA));
	}

	@Test
	void createShowsEachPlayerTheirOwnHologramAndSavesIt() throws Exception {
		// Two players are online when alex's full command runs, so two holograms are expected,
		// each seen by one player with that player's name filled in; cleo joins after the text
		// becomes Again.
		String out = run("npc create Bob 10 64 20", "join alex", "join bea", "op alex", "alex /citizenshologram Hi", "npc select alex 0", "alex /citizenshologram",
				"npc select bea 0", "bea /citizenshologram Hi", "alex /citizenshologram &aHello %player_name%|second", "holograms",
				"alex /citizenshologram Again", "join cleo", "wait 30", "holograms");
		assertTrue(out.contains("alex: \u00a7cYou must have a NPC selected to do this command."));
		assertTrue(out.contains("alex: the command is citizenshologram <text>"));
		// Only the two mistakes are answered with the usage.
		assertEquals(3, out.split("alex: /citizenshologram <text>").length);
		// The eyes are at 64 + 1.62 = 65.62; this two-line text stands at 66.82, 0.20 higher than
		// the one-line text of the refresh test.
		assertTrue(out.contains("holograms: 2\n  world 10.00 66.82 20.00 seen by [alex]: [\u00a7aHello alex, second]\n  world 10.00 66.82 20.00 seen by [bea]: [\u00a7aHello bea, second]\n"));
		assertTrue(out.contains("seen by [cleo]: [Again]"));
		// The saved record holds the newest text.
		assertTrue(read(DATA).contains("holotxt: Again"));
	}

	@Test
	void removeDeletesTheHologramsAndTheRecord() throws Exception {
		// NPC 1 (Ann) has no hologram, so the first remove gets the red message and then the
		// usage; the second remove clears Bob's.
		String out = run(HELLO, "npc create Ann 0 64 0", "npc select alex 1", "alex /citizenshologramremove", "npc select alex 0", "alex /citizenshologramremove", "holograms");
		assertTrue(out.contains("alex: \u00a7cThis NPC has no hologram.\nalex: /citizenshologramremove\nalex: The citizens Bob Hologram clear &aHello %player_name%|second\nholograms: 0"));
		assertFalse(read(DATA).contains("holotxt"));
		// After a restart an NPC that has not spawned yet has its record but no holograms.
		run("join alex", "op alex", "npc select alex 0", "alex /citizenshologram Two", "npc despawn 0");
		// NPC 0 was saved despawned, so it is not spawned on this start, yet remove is expected to
		// clear its record.
		run("join alex", "op alex", "npc select alex 0", "alex /citizenshologramremove");
		assertFalse(read(DATA).contains("holotxt"));
	}

	@Test
	void aJoiningPlayerGetsTheHologramsOnceTheNPCIsSpawnedAndALeavingOneLosesThem() throws Exception {
		// Splitting on "holograms: " leaves the text before the first listing in out[0], so out[1]
		// to out[3] are the three listings in order.
		String[] out = run(HELLO, "npc despawn 0", "join bea", "wait 30", "holograms", "npc spawn 0", "wait 10", "holograms", "quit bea", "holograms").split("holograms: ");
		assertFalse(out[1].contains("bea"));
		assertTrue(out[2].contains("seen by [bea]: [\u00a7aHello bea, second]"));
		assertFalse(out[3].contains("bea"));
	}

	@Test
	void aRemovedNPCLosesItsHologramsAndRecord() throws Exception {
		// Piece [1] is the listing typed here; the listing printed after stop is piece [2].
		assertTrue(run(HELLO, "npc remove 0", "holograms").split("holograms: ")[1].startsWith("0"));
		assertFalse(read(DATA).contains("holotxt"));
	}

	@Test
	void refreshRebuildsTheHologramsFromTheSavedTextUnlessDisabled() throws Exception {
		// A hologram rebuilt over a despawned NPC stands 1.65 above its feet, no longer 1 above its eyes.
		String[] out = run(HELLO, "alex /citizenshologram Two", "npc despawn 0", "wait 199", "holograms", "wait 1", "holograms").split("holograms: ");
		// Before the rebuild: 64 + 1.62 + 1 = 66.62; after one more tick, 64 + 1.65 = 65.65, so
		// the rebuild first shows at tick 200, not 199.
		assertTrue(out[1].contains("66.62 20.00 seen by [alex]: [Two]"));
		assertTrue(out[2].contains("65.65 20.00 seen by [alex]: [Two]"));
		Files.write(dir.resolve("plugins/CitizensHologram/config.yml"), "enableHologramRefresh: false".getBytes());
		// NPC 0 was saved despawned, so it is spawned first; after 200 ticks the text is still at
		// eye height 66.62, so no rebuild took place.
		assertTrue(run("npc spawn 0", "join alex", "wait 30", "npc despawn 0", "wait 200", "holograms").contains("66.62 20.00 seen by [alex]: [Two]"));
	}

	@Test
	void savedHologramsComeBackAfterARestart() throws Exception {
		// The second run is a new server process on the same folder, so alex's hologram can only
		// come from the saved files.
		run(HELLO);
		assertTrue(run("join alex", "wait 40", "holograms").contains("seen by [alex]: [\u00a7aHello alex, second]"));
	}

	@Test
	void stopDeletesEveryHologram() throws Exception {
		// The listing typed here shows one hologram; the one printed after stop shows none, since
		// every onDisable runs before it.
		String[] out = run(HELLO, "holograms").split("holograms: ");
		assertTrue(out[1].startsWith("1") && out[2].startsWith("0"));
	}
}
