module com.galrolia.example {
	requires com.galrolia.utils.fx;

	// JavaFX starts the application class by reflection.
	exports com.galrolia.example to javafx.graphics;
}
