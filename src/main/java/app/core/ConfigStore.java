/*
 * Looks up string settings, first in shared preferences and then in two "key = value" asset files,
 * which are read once into a map on the first miss. putValue writes only to preferences. A stored
 * value therefore overrides the file value for that key from the next getValue on.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import app.prefs.PrefsProvider;

public class ConfigStore {
    Context context;
    String primaryFile;
    String fallbackFile;

    /**
     * Stays null until the first getValue that misses preferences. Null marks the files as not yet
     * read.
     */
    HashMap values = null;
    SharedPreferences prefs;

    public ConfigStore(Context context, String primaryFile, String fallbackFile) {
        this.context = context;
        this.primaryFile = primaryFile;
        this.fallbackFile = fallbackFile;
        this.prefs = PrefsProvider.getPreferences(this.context);
    }

    private void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            // ignore
        }
    }

    private void loadFile(String filename) {
        ArrayList<String> lines = readLines(filename);
        for (String line : lines) {
            // The split is on " = " with its spaces. "key = " gives ["key"] because split drops
            // trailing empty strings, so "" is stored. A line with two separators gives three
            // parts and is skipped.
            String[] parts = line.split(" = ");
            if (parts.length == 1) {
                values.put(parts[0].trim(), "");
            } else if (parts.length == 2) {
                values.put(parts[0].trim(), parts[1].trim());
            }
        }
    }

    // reads every line of an asset file
    private ArrayList readLines(String filename) {
        ArrayList<String> lines = new ArrayList<>();

        BufferedReader in = null;
        try {
            in =
                    new BufferedReader(
                            new InputStreamReader(context.getAssets().open(filename)));
            String line;
            while ((line = in.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            // just assume this config file isn't present
        } finally {
            closeQuietly(in);
        }

        // A read error partway through keeps the lines read before it, so a file can be loaded
        // only partly.
        return lines;
    }

    public String getValue(String key) {
        String value = prefs.getString(key, null);
        if (value != null) {
            return value;
        }
        if (values == null) {
            values = new HashMap<>();
            // The fallback file loads second, so for a key found in both files HashMap.put keeps
            // the fallback value.
            loadFile(primaryFile);
            loadFile(fallbackFile);
        }
        // Missing keys give "", so getValue never returns null.
        return values.containsKey(key) ? (String) values.get(key) : "";
    }

    public void putValue(String key, String value) {
        // commit writes synchronously before returning.
        prefs.edit().putString(key, value).commit();
    }
}
