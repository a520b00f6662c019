package app.table;

import java.awt.Component;

/**
 * An edge realizer whose looks come from an edge configuration. A new realizer uses the
 * registry's default configuration.
 */
public class ConfigurableRealizer
{
	private static final ConfigRegistry REGISTRY = new ConfigRegistry(new CoreMarker());
	private EdgeConfiguration configuration = REGISTRY.getDefaultConfig();
	private Component component;

	public static ConfigRegistry getRegistry()
	{
		return REGISTRY;
	}

	static EdgeConfiguration configurationOf(ConfigurableRealizer realizer)
	{
		return realizer.configuration;
	}

	static void setConfigurationOf(ConfigurableRealizer realizer, EdgeConfiguration configuration)
	{
		realizer.configuration = configuration;
	}

	/**
	 * Sets the component that shows this realizer.
	 */
	public void setComponent(Component component)
	{
		this.component = component;
	}

	/**
	 * Repaints the component that shows this realizer, when one is set.
	 */
	public void refresh()
	{
		if (this.component != null) {
			this.component.repaint();
		}
	}
}
