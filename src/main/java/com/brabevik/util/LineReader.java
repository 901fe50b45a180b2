package com.brabevik.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads a text file, such as /proc/net/tcp, line by line.
 */
public class LineReader {
    private final BufferedReader reader;

    public LineReader(String path) throws IOException {
        reader = new BufferedReader(new FileReader(path));
    }

    public String readLine() throws IOException {
        return reader.readLine();
    }

    public void close() {
        try {
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
