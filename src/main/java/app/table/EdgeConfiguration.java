package app.table;

/**
 * A named set of implementations that shape how an edge realizer looks and behaves.
 */
final class EdgeConfiguration
{
	final String name;
	EdgePainter painter;
	ArrowPainter arrowPainter;
	BendPainter bendPainter;
	HotSpotPainter hotSpotPainter;
	HotSpotHitTest hotSpotHitTest;
	PathCalculator pathCalculator;
	ContainsTest containsTest;
	IntersectionTest intersectionTest;
	BoundsCalculator boundsCalculator;
	UserDataHandler userDataHandler;
	BendHandler bendHandler;
	SelectionChangeHandler selectionChangeHandler;
	BridgeHandler bridgeHandler;
	ConfigInitializer initializer;
	LabelHandler labelHandler;
	CreationHandler creationHandler;

	EdgeConfiguration(String name)
	{
		this.name = name;
	}
}
