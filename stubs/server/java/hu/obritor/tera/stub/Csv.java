/*
 * Stand-in for the TERA server / map server (the real one cannot be had here), written from the
 * app's calls. This class reads the stand-in's plain data files.
 */
package hu.obritor.tera.stub;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Reader for the stand-in's CSV files: UTF-8, one record a line, fields separated by ';', '#' lines skipped. */
final class Csv {

    private Csv() {
    }

    /** The fields of each data line of the file. */
    static List<String[]> read(File file) {
        List<String[]> rows = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                if (!line.startsWith("#")) {
                    rows.add(line.split(";", -1));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return rows;
    }
}
