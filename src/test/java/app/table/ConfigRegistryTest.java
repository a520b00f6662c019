/*
 * Tests ConfigRegistry, which stores named configurations built from maps of slot interface to
 * implementation. buildDefaultConfigs yields a map holding exactly the PathCalculator and
 * BendHandler entries that addConfig requires, and callers may add slots before registering it.
 * The tests check lookups by config name and slot class, the live read-only names view, and
 * removal. They also check assignConfig on a ConfigurableRealizer, including that an initializer
 * runs before the realizer refreshes.
 */
package app.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ConfigRegistryTest
{
	@Test
	void addLookUpListAndRemoveConfigurations()
	{
		ConfigRegistry registry = new ConfigRegistry(new CoreMarker());
		// names is taken before any config exists, yet later shows "painted" and then nothing, so
		// it is a live view; it also rejects removal.
		Set names = registry.getNames();
		// The default map holds only the two required slots and can be changed before addConfig.
		Map implementations = registry.buildDefaultConfigs();
		assertEquals(Set.of(BendHandler.class, PathCalculator.class), implementations.keySet());
		EdgePainter painter = new EdgePainter() {};
		implementations.put(EdgePainter.class, painter);
		registry.addConfig("painted", implementations);
		assertSame(painter, registry.getOption("painted", EdgePainter.class));
		// Default slots the caller left in place keep their default implementation.
		assertTrue(registry.getOption("painted", PathCalculator.class) instanceof DefaultPathCalculator);
		assertNull(registry.getOption("painted", ArrowPainter.class));
		// Lookup goes by the exact slot key: a concrete class key finds nothing even though the
		// stored value is of that class.
		assertNull(registry.getOption("painted", DefaultPathCalculator.class));
		// An unknown config name yields null rather than an exception.
		assertNull(registry.getOption("unknown", EdgePainter.class));
		assertEquals(Set.of("painted"), names);
		assertThrows(UnsupportedOperationException.class, () -> names.remove("painted"));
		registry.removeConfig("painted");
		assertTrue(names.isEmpty());
	}

	@Test
	void addConfigNeedsPathCalculatorAndBendHandler()
	{
		ConfigRegistry registry = new ConfigRegistry(new CoreMarker());
		Map withoutCalculator = registry.buildDefaultConfigs();
		withoutCalculator.remove(PathCalculator.class);
		Map withoutHandler = registry.buildDefaultConfigs();
		withoutHandler.remove(BendHandler.class);
		// Each map lacks one required slot, so addConfig throws IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> registry.addConfig("a", withoutCalculator));
		assertThrows(IllegalArgumentException.class, () -> registry.addConfig("b", withoutHandler));
		// Failed additions register no name.
		assertTrue(registry.getNames().isEmpty());
	}

	@Test
	void assignConfigInitializesTheRealizerBeforeItRefreshes()
	{
		// Uses the registry ConfigurableRealizer hands out rather than a new one, since
		// assignConfig works on realizers of that class.
		ConfigRegistry registry = ConfigurableRealizer.getRegistry();
		List log = new ArrayList();
		ConfigurableRealizer realizer = new ConfigurableRealizer()
		{
			public void refresh()
			{
				log.add("refresh");
			}
		};
		// A new realizer starts on the registry's default configuration.
		assertSame(registry.getDefaultConfig(), ConfigurableRealizer.configurationOf(realizer));
		Map implementations = registry.buildDefaultConfigs();
		// The initializer logs "initialize" only when handed this very realizer.
		implementations.put(ConfigInitializer.class, (ConfigInitializer)target -> log.add(target == realizer ? "initialize" : "other"));
		registry.addConfig("initialized", implementations);
		registry.assignConfig(realizer, "initialized");
		// The initializer runs with the realizer before its refresh.
		assertEquals(List.of("initialize", "refresh"), log);
		registry.assignConfig(realizer, "initialized");
		// Assigning the config it already has neither initializes nor refreshes again.
		assertEquals(2, log.size());
		assertThrows(IllegalArgumentException.class, () -> registry.assignConfig(realizer, "unknown"));
		// The failed assignment leaves the earlier configuration in place.
		assertEquals("initialized", ConfigurableRealizer.configurationOf(realizer).name);
	}
}
