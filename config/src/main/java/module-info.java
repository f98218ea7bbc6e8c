/**
 * Opens the FXML condition package, expression parser included, to all modules.
 */
module com.galrolia.config {
	exports com.galrolia.config.fxml;
}
