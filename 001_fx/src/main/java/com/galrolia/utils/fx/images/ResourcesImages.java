/*
 * Loads two classpath images once, when the class is initialized, into shared constants.
 */
package com.galrolia.utils.fx.images;

import java.net.URL;

import javafx.scene.image.Image;

public class ResourcesImages {

	private static Image loadImageOrNull(String filename) {
		URL url = ResourcesImages.class.getClassLoader().getResource(filename);
		if (url == null) {
			// A missing resource is logged and gives a null constant instead of an exception.
			System.err.println("[ResourcesImages] '" + filename + "' not found on classpath — no icon will be shown.");
			return null;
		}
		return new Image(url.toExternalForm());
	}

	public static final Image LOGO_BUILD_CONFIG = loadImageOrNull("logoBuildConfig.png");
	public static final Image LOGO = loadImageOrNull("logo_mini.png");
}
