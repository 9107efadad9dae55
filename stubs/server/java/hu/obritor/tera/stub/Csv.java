/*
 * Stand-in for the TERA server / map server (the real one cannot be had here), written from the
 * app's calls. This class reads the stand-in's plain data files.
 */
package hu.obritor.tera.stub;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Reader for the stand-in's data files: UTF-8, one record a line, fields separated by ';', lines
 * starting with '#' (the header comment) and blank lines are skipped. Fields are trimmed.
 * A missing file reads as empty (so a test's data directory need only hold the files it needs).
 */
final class Csv {

    /** One data line of a file, with its origin for error messages. */
    static final class Row {
        final String file;
        final int line;
        final String[] fields;

        Row(String file, int line, String[] fields) {
            this.file = file;
            this.line = line;
            this.fields = fields;
        }

        int size() {
            return fields.length;
        }

        String str(int i) {
            return i < fields.length ? fields[i] : "";
        }

        /** The field, or null if it is empty. */
        String strOrNull(int i) {
            String s = str(i);
            return s.isEmpty() ? null : s;
        }

        int i32(int i) {
            try {
                return Integer.parseInt(str(i));
            } catch (NumberFormatException e) {
                throw error("column " + (i + 1) + " is not an integer: '" + str(i) + "'");
            }
        }

        long i64(int i) {
            try {
                return Long.parseLong(str(i));
            } catch (NumberFormatException e) {
                throw error("column " + (i + 1) + " is not an integer: '" + str(i) + "'");
            }
        }

        double dbl(int i) {
            try {
                return Double.parseDouble(str(i));
            } catch (NumberFormatException e) {
                throw error("column " + (i + 1) + " is not a number: '" + str(i) + "'");
            }
        }

        boolean bool(int i) {
            String s = str(i).toLowerCase();
            if (s.equals("true") || s.equals("1") || s.equals("igen")) {
                return true;
            }
            if (s.equals("false") || s.equals("0") || s.equals("nem")) {
                return false;
            }
            throw error("column " + (i + 1) + " is not true/false: '" + str(i) + "'");
        }

        IllegalArgumentException error(String message) {
            return new IllegalArgumentException(file + ":" + line + ": " + message);
        }
    }

    private Csv() {
    }

    /**
     * Reads the data lines of a file.
     *
     * @param minColumns rows with fewer fields are an error
     */
    static List<Row> read(File file, int minColumns) {
        List<Row> rows = new ArrayList<>();
        if (!file.isFile()) {
            return rows;
        }
        List<String> lines;
        try {
            lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + file, e);
        }
        for (int n = 0; n < lines.size(); n++) {
            String line = lines.get(n);
            if (n == 0 && line.startsWith("\uFEFF")) {
                line = line.substring(1);
            }
            if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                continue;
            }
            String[] fields = line.split(";", -1);
            for (int i = 0; i < fields.length; i++) {
                fields[i] = fields[i].trim();
            }
            Row row = new Row(file.getName(), n + 1, fields);
            if (fields.length < minColumns) {
                throw row.error("expected at least " + minColumns + " columns, found " + fields.length);
            }
            rows.add(row);
        }
        return rows;
    }

    /** Reads a properties file as UTF-8; a missing file gives empty properties. */
    static Properties readProperties(File file) {
        Properties properties = new Properties();
        if (!file.isFile()) {
            return properties;
        }
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            properties.load(reader);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + file, e);
        }
        return properties;
    }
}
