/*
 * Rewrites the launcher configuration file beside this application's code so that the next JVM
 * start gets a new heap or video memory limit. Both methods follow the same path. They find the
 * directory that holds the code source and take the first ".cfg" file listed there. They read it
 * whole, drop existing option lines of the same kind, and insert the new line after each
 * "[JavaOptions]" header, or append a header and the line at the end when no header exists. Then
 * they write the file back; the running JVM is not changed.
 */
package com.galrolia.utils.jvm.options;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.ListIterator;

public class JvmOptionsModifier {
    /**
     * The header is matched case-sensitively, while option lines are matched in upper case, so
     * "Java-Options=-xmx1g" is still caught.
     */
    private static final String JAVA_OPTION = "[JavaOptions]";

    private JvmOptionsModifier() {
        // Nothing to do
    }

    /**
     * Define maximum amount of heap memory
     *
     * @param memoryMB memory in mb
     */
    public static void setMemory(long memoryMB) throws URISyntaxException, IOException {
        // For example, 2048 gives "java-options=-Xmx2048m".
        String memoryLineToAdd = "java-options=-Xmx" + memoryMB + "m";

        // The code source location is the jar or class directory this class was loaded from, so
        // its parent is the folder searched for the .cfg file.
        Path path = Paths.get(JvmOptionsModifier.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        File parentFile = path.toFile().getParentFile();

        File[] listFiles = parentFile.listFiles((file, name) -> name.endsWith(".cfg"));
        if(listFiles.length > 0) {
            // Which .cfg counts as first depends on the order listFiles returns, which the file
            // system decides.
            Path cfgPath = listFiles[0].toPath();

            List<String> lines = Files.readAllLines(cfgPath);
            ListIterator<String> linesIte = lines.listIterator();
            boolean added = false;

            while(linesIte.hasNext()) {
                String line = linesIte.next();

                if(line.contains(JAVA_OPTION)) {
                    // ListIterator.add inserts before the cursor, so next() never returns the new
                    // line and the removal check below cannot delete it.
                    linesIte.add(memoryLineToAdd);
                    added = true;
                }

                // Both -Xmx and -XX:MaxRAMPercentage lines are dropped, leaving the new fixed
                // limit as the one heap setting written back.
                if(line.toUpperCase().contains("JAVA-OPTIONS") && (line.toUpperCase().contains("-XMX") || line.toUpperCase().contains("-XX:MAXRAMPERCENTAGE"))) {
                    linesIte.remove();
                }
            }

            if(!added) {
                // The loop has run to the end, so the header and option are appended at the bottom
                // of the file.
                linesIte.add(JAVA_OPTION);
                linesIte.add(memoryLineToAdd);
            }

            Files.write(cfgPath, lines);
        }
    }

    /**
     * Define maximum video memory
     *
     * @param memoryMB memory in mb
     */
    public static void setVideoMemory(long memoryMB) throws URISyntaxException, IOException {
        // For example, 512 gives "java-options=-Dprism.maxvram=512M".
        String memoryLineToAdd = "java-options=-Dprism.maxvram=" + memoryMB + "M";

        Path path = Paths.get(JvmOptionsModifier.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        File parentFile = path.toFile().getParentFile();

        File[] listFiles = parentFile.listFiles((file, name) -> name.endsWith(".cfg"));
        if(listFiles.length > 0) {
            Path cfgPath = listFiles[0].toPath();

            List<String> lines = Files.readAllLines(cfgPath);
            ListIterator<String> linesIte = lines.listIterator();
            boolean added = false;

            while(linesIte.hasNext()) {
                String line = linesIte.next();

                if(line.contains(JAVA_OPTION)) {
                    linesIte.add(memoryLineToAdd);
                    added = true;
                }

                if(line.toUpperCase().contains("JAVA-OPTIONS") && line.toUpperCase().contains("-DPRISM.MAXVRAM")) {
                    linesIte.remove();
                }
            }

            if(!added) {
                linesIte.add(JAVA_OPTION);
                linesIte.add(memoryLineToAdd);
            }

            Files.write(cfgPath, lines);
        }
    }
}
