/*
 * Holds build constants and reads a text resource named "patch" from this class's package.
 */
package com.galrolia.utils.fx;

import java.io.IOException;

public class Version {

	public static final String VERSION = "1.5.1";
	public static final String COMMIT = "c4fee2f15e551011923631de44cefa5de0d5807e";

	public static final String getPatch() {
		try (var patch = Version.class.getResourceAsStream("patch")) {
			// Bytes are decoded with the platform default charset; on IOException the stack trace
			// is printed and null is returned.
			return new String(patch.readAllBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

}
