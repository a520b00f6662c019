/*
 * Holds named edge configurations, each a bundle of pluggable implementations looked up by their
 * interface class. addConfig builds an EdgeConfiguration from a class-to-implementation map and
 * stores it under a name. getOption reads one implementation back by name and type. assignConfig
 * attaches a stored configuration to a realizer, runs its initializer and refreshes it.
 * buildDefaultConfigs supplies the two implementations that addConfig requires, and a separate
 * default configuration kept outside the name map is reached only through getDefaultConfig.
 */
package app.table;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ConfigRegistry
{
	/**
	 * Built once in the constructor with only a bend handler and a path calculator set. It is not
	 * stored in configs, so getOption, assignConfig and removeConfig never reach this object.
	 */
	private final EdgeConfiguration defaultConfig;
	/**
	 * Maps each name to its EdgeConfiguration; adding a name that already exists replaces the
	 * earlier entry.
	 */
	Map configs;
	Set names;
	private static final long decryptKey = BitVector.pairOf(-674933528542828311L, -1357287576697346266L, null).derive(249774588781388L);

	private ConfigRegistry()
	{
		long key = decryptKey ^ 0x35a2723ef5deL;
		this.defaultConfig = new EdgeConfiguration("DEFAULT");
		this.defaultConfig.bendHandler = new DefaultBendHandler();
		this.defaultConfig.pathCalculator = new DefaultPathCalculator();
		this.configs = new HashMap();
		// The unmodifiable set is a view over the map's keys, so later addConfig and removeConfig
		// calls show up in it without rebuilding it.
		this.names = Collections.unmodifiableSet(this.configs.keySet());
	}

	public Map buildDefaultConfigs()
	{
		long key = decryptKey ^ 0x5d3e8a6d4881L;
		// Returns a new map on each call, so a caller can add its own entries, such as an
		// EdgePainter, before passing it to addConfig.
		HashMap defaults = new HashMap();
		defaults.put(BendHandler.class,
			 new DefaultBendHandler());
		defaults.put(PathCalculator.class,
			 new DefaultPathCalculator());
		return defaults;
	}

	public void addConfig(String name, Map implementations)
	{
		long key = decryptKey ^ 0x72db4b7929eL;
		// Lookups use the exact interface class as the key, and any type absent from the map
		// leaves its field null.
		EdgeConfiguration config = new EdgeConfiguration(name);
		config.painter = (EdgePainter)implementations.get(EdgePainter.class);
		config.arrowPainter = (ArrowPainter)implementations.get(ArrowPainter.class);
		config.bendPainter = (BendPainter)implementations.get(BendPainter.class);
		config.hotSpotPainter = (HotSpotPainter)implementations.get(HotSpotPainter.class);
		config.hotSpotHitTest = (HotSpotHitTest)implementations.get(HotSpotHitTest.class);
		config.pathCalculator = (PathCalculator)implementations.get(PathCalculator.class);
		config.containsTest = (ContainsTest)implementations.get(ContainsTest.class);
		config.intersectionTest = (IntersectionTest)implementations.get(IntersectionTest.class);
		config.boundsCalculator = (BoundsCalculator)implementations.get(BoundsCalculator.class);
		config.userDataHandler = (UserDataHandler)implementations.get(UserDataHandler.class);
		config.bendHandler = (BendHandler)implementations.get(BendHandler.class);
		config.selectionChangeHandler = (SelectionChangeHandler)implementations.get(SelectionChangeHandler.class);
		config.bridgeHandler = (BridgeHandler)implementations.get(BridgeHandler.class);
		config.initializer = (ConfigInitializer)implementations.get(ConfigInitializer.class);
		config.labelHandler = (LabelHandler)implementations.get(LabelHandler.class);
		config.creationHandler = (CreationHandler)implementations.get(CreationHandler.class);
		// These checks run after every field is filled but before the put, so a rejected map
		// leaves configs unchanged.
		if (config.pathCalculator == null) {
			throw new IllegalArgumentException("Need PathCalculator instance!");
		}
		else if (config.bendHandler == null) {
			throw new IllegalArgumentException("Need BendHandler instance!");
		}
		else {
			this.configs.put(name, config);
		}
	}

	/**
	 * Returns null when the name is unknown or the type is not one of the sixteen interface
	 * classes handled here. Types are matched by identity, so passing an implementing class
	 * instead of the interface also gives null.
	 */
	public Object getOption(String name, Class type)
	{
		long key = decryptKey ^ 0x567b85d2dfL;
		EdgeConfiguration config = (EdgeConfiguration)this.configs.get(name);
		if (config == null) {
			return null;
		}
		else if (type == EdgePainter.class) {
			return config.painter;
		}
		else if (type == ArrowPainter.class) {
			return config.arrowPainter;
		}
		else if (type == BendPainter.class) {
			return config.bendPainter;
		}
		else if (type == HotSpotPainter.class) {
			return config.hotSpotPainter;
		}
		else if (type == HotSpotHitTest.class) {
			return config.hotSpotHitTest;
		}
		else if (type == PathCalculator.class) {
			return config.pathCalculator;
		}
		else if (type == ContainsTest.class) {
			return config.containsTest;
		}
		else if (type == IntersectionTest.class) {
			return config.intersectionTest;
		}
		else if (type == BoundsCalculator.class) {
			return config.boundsCalculator;
		}
		else if (type == UserDataHandler.class) {
			return config.userDataHandler;
		}
		else if (type == BendHandler.class) {
			return config.bendHandler;
		}
		else if (type == SelectionChangeHandler.class) {
			return config.selectionChangeHandler;
		}
		else if (type == BridgeHandler.class) {
			return config.bridgeHandler;
		}
		else if (type == ConfigInitializer.class) {
			return config.initializer;
		}
		else if (type == LabelHandler.class) {
			return config.labelHandler;
		}
		else {
			return type == CreationHandler.class ?
			       config.creationHandler : null;
		}
	}

	EdgeConfiguration getDefaultConfig()
	{
		return this.defaultConfig;
	}

	/**
	 * An unknown name throws IllegalArgumentException. When the realizer already holds the same
	 * configuration object, nothing happens, so the initializer and the refresh run only on an
	 * actual change.
	 */
	public void assignConfig(ConfigurableRealizer realizer, String name)
	{
		EdgeConfiguration config = (EdgeConfiguration)this.configs.get(name);
		if (config == null) {
			throw new IllegalArgumentException();
		}
		else {
			if (ConfigurableRealizer.configurationOf(realizer) != config) {
				ConfigurableRealizer.setConfigurationOf(realizer, config);
				// The initializer is optional; it runs after the new configuration is set, so it
				// sees the realizer already switched.
				if (ConfigurableRealizer.configurationOf(realizer).initializer != null) {
					ConfigurableRealizer.configurationOf(realizer).initializer.initialize(realizer);
				}

				realizer.refresh();
				if (ControlFlag.active) {
					throw new IllegalArgumentException();
				}
			}

		}
	}

	public Set getNames()
	{
		return this.names;
	}

	/**
	 * Removing a name that is not registered does nothing.
	 */
	public void removeConfig(String name)
	{
		this.configs.remove(name);
	}

	/**
	 * Delegates to the private constructor; the CoreMarker argument is not used.
	 */
	ConfigRegistry(CoreMarker access)
	{
		this();
	}
}
