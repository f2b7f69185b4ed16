// Stand-in for Bukkit's ServicesManager: where one plug-in finds the service another provides, such as Vault's Economy.
package org.bukkit.plugin;

public interface ServicesManager
{
	<T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}
