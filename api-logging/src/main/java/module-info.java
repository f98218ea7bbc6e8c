/**
 * Lets every other module read the log level enum's package.
 */
module com.galrolia.api.logging {
	exports com.galrolia.api.logging;
}
