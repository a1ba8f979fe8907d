/*
 * Stand-in for a phone's su (the libsuperuser Shell), which no registry serves. There is no root
 * unless a test's own call grants it; while granted, run() runs the commands through sh and
 * returns their output lines; otherwise available() is false and run() returns null.
 */
package eu.chainfire.libsuperuser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Shell {
    public static class SU {
        private static boolean sGranted = false;

        /** For tests only: grants or takes back root. */
        public static void setGranted(boolean granted) {
            sGranted = granted;
        }

        public static boolean available() {
            return sGranted;
        }

        public static List<String> run(String command) {
            return run(Collections.singletonList(command));
        }

        public static List<String> run(List<String> commands) {
            if (!sGranted) {
                return null;
            }
            try {
                Process process = new ProcessBuilder("sh").redirectErrorStream(true).start();
                try (OutputStream in = process.getOutputStream()) {
                    for (String command : commands) {
                        in.write((command + "\n").getBytes(StandardCharsets.UTF_8));
                    }
                }
                List<String> lines = new ArrayList<>();
                try (BufferedReader out = new BufferedReader(new InputStreamReader(
                        process.getInputStream(), StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = out.readLine()) != null) {
                        lines.add(line);
                    }
                }
                process.waitFor();
                return lines;
            } catch (Exception e) {
                return null;
            }
        }
    }
}
