/**
 * Declares the i18n module and makes its string-key mapping package available to other modules.
 */
module com.galrolia.i18n {
	exports com.galrolia.i18n;
}
