/*
 * A callback that receives a ConfigurableRealizer to set up.
 */
package app.table;

public interface ConfigInitializer
{
	void initialize(ConfigurableRealizer realizer);
}
