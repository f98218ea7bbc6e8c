/*
 * Checks the Logger's level filtering, line layout and log files, JvmOptionsModifier's rewriting
 * of a program.cfg beside the compiled classes, and the Version constants and module exports. The
 * tests change shared state (System.out, the display level, files on disk) and restore it in
 * finally blocks.
 */
package com.galrolia.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galrolia.api.logging.ELogLevel;
import com.galrolia.utils.file.FileUtils;
import com.galrolia.utils.jvm.options.JvmOptionsModifier;
import com.galrolia.utils.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.module.ModuleDescriptor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;

class SystemTest {

	@Test
	void loggerFiltersLevelsAndWritesLogFiles() throws Exception {
		// Saved so the finally block can restore the streams and level shared with other tests.
		PrintStream out = System.out;
		PrintStream err = System.err;
		ELogLevel level = Logger.getDisplayLevel();
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		try {
			// Autoflush makes each log line reach the buffer before it is read.
			System.setOut(new PrintStream(captured, true));
			Logger.setDisplayLevel(ELogLevel.LOG_INFO);
			// DEBUG is below the INFO display level, so nothing is printed.
			Logger.log(ELogLevel.LOG_DEBUG, "hidden");
			Logger.log(ELogLevel.LOG_INFO, "first\nsecond");
			String line = captured.toString();
			assertFalse(line.contains("hidden"));
			assertTrue(line.contains("(SystemTest."));
			// The message starts at column 50; continuation lines get 48 spaces plus "| ", also 50
			// characters, so they line up.
			assertEquals(50, line.indexOf("first"));
			assertTrue(line.contains("\n" + " ".repeat(48) + "| second"));
			captured.reset();
			// A non-string message is accepted and still names its caller's class.
			Logger.log(ELogLevel.LOG_INFO, 42);
			assertTrue(captured.toString().contains("(SystemTest."));

			// After createLog, an ERROR message is expected in both the general and the error
			// file, and the logs folder must not be empty.
			Logger.createLog();
			Logger.log(ELogLevel.LOG_ERROR, "broken");
			assertTrue(Files.readString(Paths.get(Logger.OUT_FILE)).contains("broken"));
			assertTrue(Files.readString(Paths.get(Logger.ERROR_FILE)).contains("broken"));
			assertTrue(FileUtils.getFileSize(new File("logs")) > 0);
		} finally {
			System.out.close();
			System.err.close();
			System.setOut(out);
			System.setErr(err);
			Logger.setDisplayLevel(level);
			// The logs folder is relative to the working directory, and removing it leaves no
			// files for later runs.
			deleteTree(Paths.get("logs"));
		}
	}

	@Test
	void jvmOptionsReplaceMemoryLines() throws Exception {
		// Finds where the classes were loaded from; program.cfg goes in its parent.
		Path classes = Paths.get(JvmOptionsModifier.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		Path cfg = classes.getParent().resolve("program.cfg");
		// Starts with a JavaOptions section holding an -Xmx line and an unrelated option.
		Files.write(cfg, List.of("[Application]", "[JavaOptions]", "java-options=-Xmx512m", "java-options=-Dother=1"));
		try {
			JvmOptionsModifier.setMemory(2048);
			JvmOptionsModifier.setVideoMemory(256);
			// Expected: the -Xmx line is rewritten in place, the video memory line is inserted
			// just under the section header, and the other option stays; 2048 becomes -Xmx2048m
			// and 256 becomes 256M.
			assertEquals(List.of("[Application]", "[JavaOptions]", "java-options=-Dprism.maxvram=256M", "java-options=-Xmx2048m",
					"java-options=-Dother=1"), Files.readAllLines(cfg));
			// A file with no JavaOptions section is expected to get one appended, holding the
			// memory line.
			Files.write(cfg, List.of("[Application]"));
			JvmOptionsModifier.setMemory(1024);
			assertEquals(List.of("[Application]", "[JavaOptions]", "java-options=-Xmx1024m"), Files.readAllLines(cfg));
		} finally {
			Files.delete(cfg);
		}
	}

	@Test
	void versionAndPatch() {
		assertEquals("1.4.1", Version.VERSION);
		assertEquals(40, Version.COMMIT.length());
		assertNotNull(Version.getPatch());
		// A caller's module reads Version and the registry classes only if their packages are exported.
		Set<String> exported = Version.class.getModule().getDescriptor().exports().stream().filter(e -> !e.isQualified())
				.map(ModuleDescriptor.Exports::source).collect(Collectors.toSet());
		// Only unqualified exports count, since a qualified one opens its package to named modules
		// alone.
		assertTrue(exported.containsAll(Set.of("com.galrolia.utils", "com.galrolia.utils.registryedit")));
	}

	/**
	 * Reverse path order puts each child before its parent, so every directory is empty when
	 * deleted; a missing root does nothing, and failed deletes are ignored.
	 */
	static void deleteTree(Path root) throws IOException {
		if (Files.exists(root)) {
			try (Stream<Path> paths = Files.walk(root)) {
				paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
	}
}
