// Stand-in for the Bukkit API.
package org.bukkit;

public interface World {
	String getName();
	long getTime();
	void playSound(Location location, Sound sound, float volume, float pitch);
}
