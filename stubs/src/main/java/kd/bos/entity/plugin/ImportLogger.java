// Stand-in for the host platform's import log: messages by row number and a count of failed rows.
package kd.bos.entity.plugin;

import java.util.ArrayList;
import java.util.List;

public class ImportLogger {

    private final List<String> lines = new ArrayList<>();

    private int failed;

    public void log(int row, String message) {
        lines.add("row " + row + ": " + message);
    }

    public void fail() {
        failed++;
    }

    public List<String> getLines() {
        return lines;
    }

    public int getFailed() {
        return failed;
    }
}
