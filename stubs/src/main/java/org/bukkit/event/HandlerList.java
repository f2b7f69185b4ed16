// Stand-in for Bukkit's HandlerList: each event type keeps one; the stand-in server dispatches by the
// handler method's parameter type and keeps nothing in it.
package org.bukkit.event;

public class HandlerList
{
}
