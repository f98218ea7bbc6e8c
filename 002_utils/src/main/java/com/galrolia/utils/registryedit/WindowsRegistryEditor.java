/*
 * Edits the Windows registry by formatting reg.exe command lines as text. Writes and deletes hand
 * those commands to PowerShell, which starts cmd.exe with the RunAs verb. Reads run reg query
 * through PowerShell without elevation and scan its output for the requested value's line. The
 * prepare methods only build strings; the package-private ones are used by
 * WindowsRegistryCrashDump to join several commands into one elevated run.
 */
package com.galrolia.utils.registryedit;

import com.galrolia.utils.number.parser.NumberParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.StringJoiner;

public class WindowsRegistryEditor {

    public static void setRegistry(String path, String key, int value) {
        runCommandAsAdmin(prepareAddRegistry(path, key, value));
    }

    public static void setRegistry(String path, String key, long value) {
        runCommandAsAdmin(prepareAddRegistry(path, key, value));
    }

    public static void setRegistry(String path, String key, String value) {
        runCommandAsAdmin(prepareAddRegistry(path, key, value));
    }

    public static void deleteRegistry(String path, String key) {
        runCommandAsAdmin(prepareDeleteRegistry(path, key));
    }

    public static void deleteRegistry(String path) {
        runCommandAsAdmin(prepareDeleteRegistry(path));
    }

    /**
     * Commands joined with " & " run one after another in a single cmd /c. waitFor waits for the
     * PowerShell process, whose Start-Process has no -Wait. Any exception is printed and
     * swallowed, so callers return normally either way.
     */
    static void runCommandAsAdmin(String... commands) {
        try {

            // Commande à exécuter
            StringJoiner joiner = new StringJoiner(" & ");
            for (String command : commands) {
                joiner.add(command);
            }
            // Single quotes are doubled so they stay literal inside the PowerShell single-quoted argument
            String commandWindowsRegistry = joiner.toString().replace("'", "''");

            // For reg delete \"HKLM\X\" /f, PowerShell receives: Start-Process cmd.exe
            // -ArgumentList '/c reg delete \"HKLM\X\" /f' -Verb RunAs.
            String commandStartProcess = "Start-Process cmd.exe -ArgumentList '/c " + commandWindowsRegistry + "' -Verb RunAs";
            ProcessBuilder builder = new ProcessBuilder("powershell.exe", "-Command", commandStartProcess);
            Process process = builder.start();

            // Attendre que le processus se termine
            process.waitFor();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Produces, for example, reg add \"HKLM\X\" /v \"DumpCount\" /t REG_DWORD /d 10 /f, where /f
     * overwrites an existing value without a prompt.
     */
    static String prepareAddRegistry(String path, String key, int value) {
        return String.format(
                "reg add \\\"%s\\\" /v \\\"%s\\\" /t REG_DWORD /d %d /f",
                path,
                key,
                value
        );
    }

    /**
     * Same shape as the int form, but uses REG_QWORD; %s prints the long as plain decimal.
     */
    private static String prepareAddRegistry(String path, String key, long value) {
        return String.format(
                "reg add \\\"%s\\\" /v \\\"%s\\\" /t REG_QWORD /d %s /f",
                path,
                key,
                value
        );
    }

    static String prepareAddRegistry(String path, String key, String value) {
        return String.format(
                "reg add \\\"%s\\\" /v \\\"%s\\\" /t REG_SZ /d \\\"%s\\\" /f",
                path,
                key,
                value
        );
    }

    /**
     * Removes a single named value, while the one-argument form below removes the whole key.
     */
    private static String prepareDeleteRegistry(String path, String key) {
        return String.format(
                "reg delete \\\"%s\\\" /v \\\"%s\\\" /f",
                path,
                key
        );
    }

    static String prepareDeleteRegistry(String path) {
        return String.format(
                "reg delete \\\"%s\\\" /f",
                path
        );
    }

    private static String prepareGetRegistry(String path, String key) {
        return String.format(
                "reg query \\\"%s\\\" /v \\\"%s\\\"",
                path,
                key
        );
    }

    /**
     * parseInt reads the process output to its end. Any failure gives an empty result, including
     * no matching line: parseString then returns null, and NumberParser.parseInt fails on it.
     */
    public static OptionalInt getRegistryInt(String path, String key) {
        try {
            String cmd = prepareGetRegistry(path, key);
            ProcessBuilder builder = new ProcessBuilder("powershell.exe", "-Command", cmd);
            Process process = builder.start();
            return OptionalInt.of(parseInt(key, process.getInputStream()));
        } catch (Exception e) {
            return OptionalInt.empty();
        }
    }

    /**
     * Optional.of rejects the null that parseString returns when no line matches, so that case
     * also ends as empty.
     */
    public static Optional<String> getRegistryString(String path, String key) {
        try {
            String cmd = prepareGetRegistry(path, key);
            ProcessBuilder builder = new ProcessBuilder("powershell.exe", "-Command", cmd);
            Process process = builder.start();
            return Optional.of(parseString(key, process.getInputStream()));
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    /**
     * reg query prints REG_DWORD values as hex, such as 0xa, and the "0x" prefix makes
     * NumberParser parse base 16, giving 10.
     */
    public static int parseInt(String key, InputStream inputStream) throws IOException {
        return NumberParser.parseInt(parseString(key, inputStream), false);
    }

    /**
     * Returns the text after the type column of the first line whose trimmed form starts with key:
     * "DumpFolder    REG_SZ    C:\dumps" gives "C:\dumps", keeping any inner spaces. Returns null
     * if no line matches. A matching line with no value column runs past its end and throws
     * StringIndexOutOfBoundsException.
     */
    public static String parseString(String key, InputStream inputStream) throws IOException {
        String line;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            while ((line = reader.readLine()) != null) {
                String trim = line.trim();
                if (trim.startsWith(key)) {
                    // Skip the key, the value type column and the separating spaces
                    int idx = key.length();
                    while (trim.charAt(idx) == ' ') {
                        idx++;
                    }
                    while (trim.charAt(idx) != ' ') {
                        idx++;
                    }
                    while (trim.charAt(idx) == ' ') {
                        idx++;
                    }
                    return trim.substring(idx);
                }
            }
        }
        return null;
    }

}
