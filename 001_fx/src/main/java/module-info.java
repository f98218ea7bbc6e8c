/**
 * Declares the JavaFX utilities module. The UI libraries and com.galrolia.utils are required
 * transitively, so modules reading this one also read them and can use their types in its exported
 * signatures. The i18n and config modules are plain dependencies.
 */
module com.galrolia.utils.fx {

	requires transitive javafx.controls;
	requires javafx.fxml;

	requires transitive org.controlsfx.controls;
	requires transitive org.kordamp.ikonli.javafx;
	requires transitive org.kordamp.ikonli.ionicons;
	requires transitive org.kordamp.ikonli.material;

	requires transitive com.galrolia.utils;
	requires com.galrolia.i18n;
	requires com.galrolia.config;

	exports com.galrolia.utils.fx;
	exports com.galrolia.utils.fx.collections;
	exports com.galrolia.utils.fx.converter;
	exports com.galrolia.utils.fx.css;
	exports com.galrolia.utils.fx.images;
	exports com.galrolia.utils.fx.pane;
	exports com.galrolia.utils.fx.undecorator2;
	exports com.galrolia.utils.fx.widgets;
	exports com.galrolia.utils.fx.widgets.editor;
	exports com.galrolia.utils.fx.fxml;

	exports com.galrolia.utils.fx.i18n;
	// opens grants reflective access at run time to the whole i18n package, beyond the public
	// types that exports makes readable.
	opens com.galrolia.utils.fx.i18n;

}
