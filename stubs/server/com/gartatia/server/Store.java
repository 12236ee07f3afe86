/*
 * Part of the replacement of the app's backend, which can't be had (see ReplacementServer).
 * The store: every table of the data file in memory, plus what the app writes and uploads.
 */
package com.gartatia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Tables are lists of JSON rows with an int "id". The data file (stubs/server/data.json) holds one
 * array per table; a string starting with "downloadFile.do?id=" is made absolute against the
 * server's base URL, and the "files" table seeds solid PNGs (name, color, optional width/height)
 * or, with "text", HTML pages.
 */
final class Store {

    static final String FILE_PREFIX = "downloadFile.do?id=";
    static final String DATA_FILE = "stubs/server/data.json";

    static final class StoredFile {
        final String name;
        final String contentType;
        final byte[] bytes;

        StoredFile(String name, String contentType, byte[] bytes) {
            this.name = name;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    final String baseUrl;
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<Integer, StoredFile> files = new HashMap<>();

    private Store(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    static Store load(String baseUrl) throws IOException {
        Store store = new Store(baseUrl);
        try (Reader in = new InputStreamReader(Files.newInputStream(dataFile().toPath()), StandardCharsets.UTF_8)) {
            JsonObject data = new JsonParser().parse(in).getAsJsonObject();
            for (Map.Entry<String, JsonElement> table : data.entrySet()) {
                if (!table.getValue().isJsonArray()) {
                    continue; // "_about"
                }
                List<JsonObject> rows = store.rows(table.getKey());
                for (JsonElement row : table.getValue().getAsJsonArray()) {
                    rows.add(store.absolute(row).getAsJsonObject());
                }
            }
        }
        for (JsonObject f : store.rows("files")) {
            String name = str(f, "name");
            if (f.has("text")) {
                byte[] page = str(f, "text").getBytes(StandardCharsets.UTF_8);
                store.files.put(num(f, "id"), new StoredFile(name, "text/html;charset=utf-8", page));
                continue;
            }
            byte[] png = png(num(f, "width", 64), num(f, "height", 64), Integer.parseInt(str(f, "color"), 16));
            store.files.put(num(f, "id"), new StoredFile(name, "image/png", png));
        }
        return store;
    }

    /** The data file, relative to the project: the working directory, or above target/test-classes. */
    private static File dataFile() {
        File here = new File(System.getProperty("user.dir"), DATA_FILE);
        if (here.isFile()) {
            return here;
        }
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            File dir = new File(entry).getAbsoluteFile();
            if (dir.getName().equals("test-classes") && dir.getParentFile() != null) {
                File candidate = new File(dir.getParentFile().getParentFile(), DATA_FILE);
                if (candidate.isFile()) {
                    return candidate;
                }
            }
        }
        throw new IllegalStateException("data file not found: " + here);
    }

    private JsonElement absolute(JsonElement e) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith(FILE_PREFIX)) {
            return new JsonPrimitive(baseUrl + e.getAsString());
        } else if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                out.add(absolute(item));
            }
            return out;
        } else if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
                out.add(field.getKey(), absolute(field.getValue()));
            }
            return out;
        }
        return e;
    }

    // ---- rows

    /** The live rows of a table (created empty when the data file has none). */
    List<JsonObject> rows(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows(table)) {
            if (test.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    JsonObject first(String table, Predicate<JsonObject> test) {
        for (JsonObject row : rows(table)) {
            if (test.test(row)) {
                return row;
            }
        }
        return null;
    }

    /** The row with this id, or null (ids arrive as text; "", "0" and junk find nothing). */
    JsonObject byId(String table, String id) {
        int want;
        try {
            want = Integer.parseInt(id == null ? "" : id.trim());
        } catch (NumberFormatException e) {
            return null;
        }
        return byId(table, want);
    }

    JsonObject byId(String table, int id) {
        return first(table, r -> num(r, "id") == id);
    }

    /** Adds the row, giving it the next id of its table. */
    JsonObject insert(String table, JsonObject row) {
        int max = 0;
        for (JsonObject r : rows(table)) {
            max = Math.max(max, num(r, "id"));
        }
        row.addProperty("id", max + 1);
        rows(table).add(row);
        return row;
    }

    boolean delete(String table, JsonObject row) {
        return rows(table).remove(row);
    }

    // ---- files

    /** Keeps an upload and answers its absolute URL, the shape the app builds (BASE_IMG_URL). */
    String putFile(String name, String contentType, byte[] bytes) {
        int id = 1;
        for (int used : files.keySet()) {
            id = Math.max(id, used + 1);
        }
        files.put(id, new StoredFile(name, contentType, bytes));
        return fileUrl(id);
    }

    StoredFile file(int id) {
        return files.get(id);
    }

    String fileUrl(int id) {
        return baseUrl + FILE_PREFIX + id;
    }

    // ---- field helpers

    static String str(JsonObject row, String key) {
        JsonElement e = row == null ? null : row.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static String str(JsonObject row, String key, String fallback) {
        String s = str(row, key);
        return s == null || s.isEmpty() ? fallback : s;
    }

    static int num(JsonObject row, String key) {
        return num(row, key, 0);
    }

    static int num(JsonObject row, String key, int fallback) {
        String s = str(row, key);
        try {
            return s == null || s.isEmpty() ? fallback : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static boolean flag(JsonObject row, String key) {
        JsonElement e = row == null ? null : row.get(key);
        return e != null && !e.isJsonNull() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : num(row, key) != 0);
    }

    /** Now, in the text form the app's date parsing reads. */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- seeded images

    /** A solid RGB PNG. */
    static byte[] png(int width, int height, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < height; y++) {
                    z.write(0);
                    for (int x = 0; x < width; x++) {
                        z.write(rgb >> 16);
                        z.write(rgb >> 8);
                        z.write(rgb);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            writeInt(ihdr, width);
            writeInt(ihdr, height);
            ihdr.write(new byte[] {8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
