/*
 * Runs shell commands through CommandLine and checks their exit codes, joined output and per-line
 * callbacks, then sets, reads and deletes registry values and crash-dump settings under one test
 * key. Each registry test removes what it wrote, so the next run starts from absent values.
 */
package com.galrolia.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galrolia.utils.command.CommandLine;
import com.galrolia.utils.registryedit.WindowsRegistryCrashDump;
import com.galrolia.utils.registryedit.WindowsRegistryCrashDump.DumpType;
import com.galrolia.utils.registryedit.WindowsRegistryCrashDump.WindowsCrashDumpParameter;
import com.galrolia.utils.registryedit.WindowsRegistryEditor;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.OptionalInt;
import org.junit.jupiter.api.Test;

/** Runs through the stand-ins of stubs/, which must be first on PATH. */
class HostCommandsTest {

	/**
	 * The key that every registry test writes under; each doubled backslash is a Java escape for
	 * one backslash in the key.
	 */
	private static final String PATH = "HKCU\\Software\\Galrolia Test\\Options";

	@Test
	void executeCommandLineGivesCodeAndJoinedOutput() {
		// The & puts two commands on one line; the expected "onetwo" shows the output lines are
		// joined with no separator.
		CommandLine ok = CommandLine.executeCommandLine("echo one & echo two");
		assertEquals(0, ok.getErrorCode());
		assertEquals("onetwo", ok.getResult());
		// The command's exit status becomes the error code, here 4.
		assertEquals(4, CommandLine.executeCommandLine("exit 4").getErrorCode());
	}

	@Test
	void executeCommandLineV2GivesLinesToConsumers() {
		List<String> out = new ArrayList<>();
		List<String> err = new ArrayList<>();
		// The >&2 sends "oops" to standard error, so the test expects it only in err, while out
		// and getResult hold just the two standard-output lines.
		CommandLine result = CommandLine.executeCommandLineV2("echo first & echo second & echo oops >&2 & exit 2", out::add, err::add);
		assertEquals(2, result.getErrorCode());
		assertEquals("firstsecond", result.getResult());
		assertEquals(List.of("first", "second"), out);
		assertEquals(List.of("oops"), err);
	}

	@Test
	void registryValuesAreSetReadAndDeleted() {
		WindowsRegistryEditor.setRegistry(PATH, "Count", 26);
		// The value holds a space and an apostrophe, which the read below must return unchanged.
		WindowsRegistryEditor.setRegistry(PATH, "Folder", "C:\\Program Files\\It's");
		assertEquals(OptionalInt.of(26), WindowsRegistryEditor.getRegistryInt(PATH, "Count"));
		assertEquals(Optional.of("C:\\Program Files\\It's"), WindowsRegistryEditor.getRegistryString(PATH, "Folder"));

		// Deleting one value must leave the other in place; the one-argument delete below then
		// removes the rest of the key.
		WindowsRegistryEditor.deleteRegistry(PATH, "Count");
		assertEquals(OptionalInt.empty(), WindowsRegistryEditor.getRegistryInt(PATH, "Count"));
		assertTrue(WindowsRegistryEditor.getRegistryString(PATH, "Folder").isPresent());
		WindowsRegistryEditor.deleteRegistry(PATH);
		assertEquals(Optional.empty(), WindowsRegistryEditor.getRegistryString(PATH, "Folder"));
	}

	@Test
	void crashDumpsAreEnabledReadAndDisabled() {
		// Sets a count of 3, a folder and a type, then reads all three back through one parameter
		// object.
		WindowsRegistryCrashDump.enableCrashDump(3, "/tmp/dumps", DumpType.FULL_DUMP);
		WindowsCrashDumpParameter parameter = WindowsRegistryCrashDump.getDumpCrashParameter();
		assertEquals(3, parameter.dumpCount);
		assertEquals("/tmp/dumps", parameter.dumpFolder);
		assertEquals(DumpType.FULL_DUMP, parameter.dumpType);

		WindowsRegistryCrashDump.disableCrashDump();
		// After disabling, both getters are expected to return null, not an empty object.
		assertNull(WindowsRegistryCrashDump.getDumpCrashParameter());
		assertNull(WindowsRegistryCrashDump.getDumpType());
	}
}
