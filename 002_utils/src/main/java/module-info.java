/**
 * Declares the utilities module, exporting its packages and opening the resources package for
 * reflective access.
 */
module com.galrolia.utils {
	// Because these are transitive, modules that require this one also read these modules.
	requires transitive org.json;
	requires transitive com.galrolia.api.logging;
	
	exports com.galrolia.utils;
	exports com.galrolia.utils.annotation;
	exports com.galrolia.utils.collection;
	exports com.galrolia.utils.command;
	exports com.galrolia.utils.consumer;
	exports com.galrolia.utils.converter;
	exports com.galrolia.utils.date;
	exports com.galrolia.utils.file;
	exports com.galrolia.utils.json;
	exports com.galrolia.utils.jvm.options;
	exports com.galrolia.utils.lang;
	exports com.galrolia.utils.logger;
	exports com.galrolia.utils.math;
	exports com.galrolia.utils.number;
	exports com.galrolia.utils.number.parser;
	exports com.galrolia.utils.number.parser.clamp;
	exports com.galrolia.utils.registryedit;
	exports com.galrolia.utils.resources;
	exports com.galrolia.utils.string;
	
	// Opening lets other modules reflect into this package and load its resources.
	opens com.galrolia.utils.resources;
}
