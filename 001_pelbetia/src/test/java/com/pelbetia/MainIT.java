/*
 * Runs the built plug-in jar in the stub proxy process, once on the default config and once on a
 * rewritten one, and compares the printed broadcasts.
 */
package com.pelbetia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainIT {
	@TempDir
	Path plugins;

	// Runs the stand-in proxy on the built jar with these console lines.
	String run(String lines) throws Exception {
		// Replacing is needed because the test calls run twice on the same temporary folder.
		Files.copy(Path.of("target/001_pelbetia-1.0.jar"), plugins.resolve("001.jar"), StandardCopyOption.REPLACE_EXISTING);
		Process host = new ProcessBuilder("java", "-cp", "../stubs/target/*:../stubs/target/lib/*", "stubs.BungeeHost", plugins.toString()).start();
		host.getOutputStream().write(lines.getBytes("UTF-8"));
		// Closing standard input ends the host's console loop, so readAllBytes reaches end of
		// stream.
		host.getOutputStream().close();
		return new String(host.getInputStream().readAllBytes(), "UTF-8");
	}

	@Test
	void broadcastsTheLoginAndLogOffTextsOfTheConfigInTheDataFolder() throws Exception {
		assertEquals("broadcast: §f§eSteve §ajoined the network\nbroadcast: §f§eAnn&cX §ajoined the network\nbroadcast: §f§eSteve §cleft the network\n",
				run("join Steve\njoin Ann&cX\nquit Steve\n"));
		// This relies on the first run having created the Pelbetia folder, as writeString creates
		// no directories.
		Files.writeString(plugins.resolve("Pelbetia/config.yml"), "Login: '&b%player% is here'\nLog-Off: bye %player%\n");
		assertEquals("broadcast: §f§bSteve is here\nbroadcast: §fbye Steve\n", run("join Steve\nquit Steve\n"));
	}
}
