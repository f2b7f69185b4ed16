// Stand-in for Bukkit's Event: what the stand-in server's plug-in manager hands to listeners.
package org.bukkit.event;

public abstract class Event
{
	public abstract HandlerList getHandlers();
}
