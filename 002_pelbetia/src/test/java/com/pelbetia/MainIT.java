/*
 * Runs the built plug-in jar in the stub Bukkit server process and checks the titles, boss bar,
 * chat, sound and permission-guarded reload it produces from the default config and from configs
 * the tests write. start must come first and rest last, since rest closes the process's input.
 * type and out.readLine may be interleaved between them, so that a step happens only after the
 * server has answered.
 */
package com.pelbetia;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.*;
import java.nio.file.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainIT {
	@TempDir
	Path plugins;
	Process host;
	BufferedReader out;

	// Starts the stand-in server on the built jar, its standard error merged, and types the lines.
	void start(String lines) throws IOException {
		// No replace option is needed, as each test gets a fresh temporary folder and calls start
		// once.
		Files.copy(Path.of("target/002_pelbetia-1.0.jar"), plugins.resolve("002.jar"));
		host = new ProcessBuilder("java", "-cp", "../stubs/target/*:../stubs/target/lib/*", "stubs.BukkitHost", plugins.toString())
				.redirectErrorStream(true).start();
		out = new BufferedReader(new InputStreamReader(host.getInputStream(), UTF_8));
		type(lines);
	}

	void type(String lines) throws IOException {
		host.getOutputStream().write(lines.getBytes(UTF_8));
		host.getOutputStream().flush();
	}

	String rest() throws IOException {
		// Closing input ends the server's console loop, so the read below stops at end of stream.
		host.getOutputStream().close();
		return new String(host.getInputStream().readAllBytes(), UTF_8);
	}

	void config(String yaml) throws IOException {
		Files.createDirectories(plugins.resolve("Pelbetia"));
		Files.writeString(plugins.resolve("Pelbetia/config.yml"), yaml);
	}

	@Test
	void aRejoinedPlayerGetsTitlesBossBarAndChatFromTheDefaultConfigOnce() throws IOException {
		start("join Steve\nquit Steve\njoin Steve\nwait 1\n");
		assertEquals("""
				Steve title: §6Welcome, Steve! (20/60/20)
				Steve subtitle: §7world at 00:00 (20/60/20)
				Steve bossbar: §eSteve is in world
				Steve chat: §6[AB] §aHave fun, Steve!
				§7Time: 00:00
				Steve sound: BLOCK_NOTE_BLOCK_PLING
				""", rest());
	}

	@Test
	void abcNeedsItsPermissionAndRereadsTheConfigFromDiskAndEmptyListsSendNothing() throws IOException {
		config("Broadcast: {Prefix: '', Messages: [], Delay: 60}");
		start("join Bob\ncmd Bob abc\n");
		// Reading this reply first ensures the plug-in has loaded the empty config before the file
		// is rewritten below.
		assertEquals("Bob chat: §4You do not have permission to preforum this command!", out.readLine());
		config("Broadcast: {Prefix: '', Messages: [new], Delay: 60}");
		type("join Ann abc.use\ncmd Ann abc\njoin Cy\nwait 1\n");
		assertEquals("Ann chat: §6[§cAB§6] §aConfig reloaded!\nCy chat: new\n", rest());
	}

	@Test
	void aTitleHolderGetsNoSubtitleAndAnUnknownSoundLosesOnlyTheSound() throws IOException {
		config("""
				BroadcastTitlesSubtitles: {MessagesTitles: [hi], MessagesSubtitles: [sub], Delay: 1}
				BroadcastBossBar: {Disable: true, Messages: [bar]}
				Broadcast: {Prefix: '', Messages: [msg], Sound: NO_SUCH_SOUND, Delay: 1}
				""");
		start("join Steve ab.titlemes1\nwait 2\n");
		// With Delay 1, wait 2 yields the title and chat pair twice.
		assertEquals("Steve title: hi (0/0/0)\nSteve chat: msg\n".repeat(2), rest());
	}
}
