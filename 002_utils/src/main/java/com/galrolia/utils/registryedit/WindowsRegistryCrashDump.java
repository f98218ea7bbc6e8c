/*
 * Reads and writes the Windows Error Reporting LocalDumps settings for the running executable. The
 * registry key is built from the file name of the current process command, and the DumpCount,
 * DumpFolder and DumpType values are handled under it through WindowsRegistryEditor. Writes and
 * deletes run elevated; reads run reg query. Each public method works out the key again, and does
 * nothing or returns an empty or null result when the process command is unavailable.
 */
package com.galrolia.utils.registryedit;

import java.io.File;
import java.util.Optional;
import java.util.OptionalInt;

public class WindowsRegistryCrashDump {

    private static final String KEY_DUMP_TYPE = "DumpType";
    private static final String KEY_DUMP_FOLDER = "DumpFolder";
    private static final String KEY_DUMP_COUNT = "DumpCount";
    /**
     * These codes are stored in the DumpType value, and fromCode maps any other number to null.
     */
    private static final int MINI_DUMP_CODE = 1;
    private static final int FULL_DUMP_CODE = 2;

    public enum DumpType {
        MINI_DUMP(MINI_DUMP_CODE),
        FULL_DUMP(FULL_DUMP_CODE);

        int code;

        private DumpType(int code) {
            this.code = code;
        }

        public static final DumpType fromCode(int code) {
            return switch (code) {
                case MINI_DUMP_CODE -> MINI_DUMP;
                case FULL_DUMP_CODE -> FULL_DUMP;
                default -> null;
            };
        }
    }

    /**
     * Only the file name of the command is used: "C:\apps\tool.exe" gives ...\LocalDumps\tool.exe
     * under HKLM. For a plain JVM launch this is the java executable.
     */
    private static String getCrashDumpPath() {
        Optional<String> commandOpt = ProcessHandle.current().info().command();
        String path = null;
        if (commandOpt.isPresent()) {
            String exeName = new File(commandOpt.get()).getName();
            path = "HKLM\\SOFTWARE\\Microsoft\\Windows\\Windows Error Reporting\\LocalDumps\\" + exeName;
        }
        return path;
    }

    /**
     * Deletes the whole per-executable key, which removes all three values in one elevated
     * command.
     */
    public static void disableCrashDump() {
        String crashDumpPath = getCrashDumpPath();
        if (crashDumpPath != null) {
            WindowsRegistryEditor.runCommandAsAdmin(WindowsRegistryEditor.prepareDeleteRegistry(crashDumpPath));
        }
    }

    /**
     * Holds the three settings together; getDumpCrashParameter builds one only when all three can
     * be read.
     */
    public static final class WindowsCrashDumpParameter {

        public final int dumpCount;
        public final String dumpFolder;
        public final DumpType dumpType;

        public WindowsCrashDumpParameter(int dumpCount, String dumpFolder, DumpType dumpType) {
            this.dumpCount = dumpCount;
            this.dumpFolder = dumpFolder;
            this.dumpType = dumpType;
        }
    }

    /**
     * The three reg add commands run in one elevated cmd. Count and type go through the int
     * overload as REG_DWORD, and the folder is written as REG_SZ.
     */
    public static void enableCrashDump(int dumpCount, String dumpFolder, DumpType dumpType) {
        String crashDumpPath = getCrashDumpPath();
        if (crashDumpPath != null) {
            WindowsRegistryEditor.runCommandAsAdmin(
                    WindowsRegistryEditor.prepareAddRegistry(crashDumpPath, KEY_DUMP_COUNT, dumpCount),
                    WindowsRegistryEditor.prepareAddRegistry(crashDumpPath, KEY_DUMP_FOLDER, dumpFolder),
                    WindowsRegistryEditor.prepareAddRegistry(crashDumpPath, KEY_DUMP_TYPE, dumpType.code)
            );
        }
    }

    public static OptionalInt getDumpCount() {
        String crashDumpPath = getCrashDumpPath();
        if (crashDumpPath != null) {
            return WindowsRegistryEditor.getRegistryInt(crashDumpPath, KEY_DUMP_COUNT);
        }
        return OptionalInt.empty();
    }

    /**
     * Returns null both when the value is missing or unreadable and when it holds a code other
     * than 1 or 2.
     */
    public static DumpType getDumpType() {
        String crashDumpPath = getCrashDumpPath();
        if (crashDumpPath != null) {
            OptionalInt registryInt = WindowsRegistryEditor.getRegistryInt(crashDumpPath, KEY_DUMP_TYPE);
            if (registryInt.isPresent()) {
                return DumpType.fromCode(registryInt.getAsInt());
            }
        }
        return null;
    }

    public static Optional<String> getDumpFolder() {
        String crashDumpPath = getCrashDumpPath();
        if (crashDumpPath != null) {
            return WindowsRegistryEditor.getRegistryString(crashDumpPath, KEY_DUMP_FOLDER);
        }
        return Optional.empty();
    }

    /**
     * Runs three separate registry queries and returns null unless all three succeed.
     */
    public static WindowsCrashDumpParameter getDumpCrashParameter() {
        OptionalInt dumpCount = getDumpCount();
        DumpType dumpType = getDumpType();
        Optional<String> dumpFolder = getDumpFolder();
        if (dumpCount.isPresent() && dumpType != null && dumpFolder.isPresent()) {
            return new WindowsCrashDumpParameter(dumpCount.getAsInt(), dumpFolder.get(), dumpType);
        }
        return null;
    }

}
