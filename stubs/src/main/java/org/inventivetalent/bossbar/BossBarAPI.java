// Replacement for the BossBarAPI plug-in's API: sets the stand-in server's player's boss bar.
package org.inventivetalent.bossbar;

import org.bukkit.entity.Player;
import stubs.BukkitHost.HostPlayer;

public class BossBarAPI {
	public static void setMessage(Player player, String message) { ((HostPlayer) player).show("bossbar", message); }
}
