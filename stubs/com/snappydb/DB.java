// Stand-in for SnappyDB's com.snappydb.DB (native LevelDB, not loadable on the JVM): a sorted
// key-value store. Each store is a directory holding an append-only log ("data.log") that is
// replayed into a sorted map on first open; every put and del is written through to it, so data
// outlives the process. Keys sort lexicographically; values are stored as JSON (Gson), so objects
// come back whole and as fresh copies. Handles on one directory share its map.
package com.snappydb;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

/**
 * A concrete class here, whereas SnappyDB's DB is an interface backed by native LevelDB.
 */
public class DB {
    private static final Map<String, TreeMap<String, String>> STORES = new HashMap<>();
    private static final Gson GSON = new Gson();

    private final File mDir;
    private final File mLog;
    private TreeMap<String, String> mData;

    DB(File dir) throws SnappydbException {
        mDir = dir;
        mLog = new File(dir, "data.log");
        synchronized (STORES) {
            mData = STORES.get(dir.getAbsolutePath());
            if (mData == null) {
                mData = load();
                STORES.put(dir.getAbsolutePath(), mData);
            }
        }
    }

    public void put(String key, Object value) throws SnappydbException {
        write(key, GSON.toJson(value));
    }

    public void putInt(String key, int value) throws SnappydbException {
        put(key, value);
    }

    public void putShort(String key, short value) throws SnappydbException {
        put(key, value);
    }

    public void putLong(String key, long value) throws SnappydbException {
        put(key, value);
    }

    public void putDouble(String key, double value) throws SnappydbException {
        put(key, value);
    }

    public void putFloat(String key, float value) throws SnappydbException {
        put(key, value);
    }

    public void putBoolean(String key, boolean value) throws SnappydbException {
        put(key, value);
    }

    public String get(String key) throws SnappydbException {
        return getObject(key, String.class);
    }

    public <T> T get(String key, Class<T> type) throws SnappydbException {
        return getObject(key, type);
    }

    /**
     * Objects round-trip through Gson JSON here rather than SnappyDB's Kryo serialization, so what
     * comes back is what Gson rebuilds from the stored fields.
     */
    public <T> T getObject(String key, Class<T> type) throws SnappydbException {
        String json;
        synchronized (STORES) {
            json = data().get(key);
        }
        if (json == null) {
            throw new SnappydbException("Key not found: " + key);
        }
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            throw new SnappydbException("Cannot read " + key + " as " + type.getName() + ": " + e);
        }
    }

    public int getInt(String key) throws SnappydbException {
        return getObject(key, Integer.class);
    }

    public short getShort(String key) throws SnappydbException {
        return getObject(key, Short.class);
    }

    public long getLong(String key) throws SnappydbException {
        return getObject(key, Long.class);
    }

    public double getDouble(String key) throws SnappydbException {
        return getObject(key, Double.class);
    }

    public float getFloat(String key) throws SnappydbException {
        return getObject(key, Float.class);
    }

    public boolean getBoolean(String key) throws SnappydbException {
        return getObject(key, Boolean.class);
    }

    public boolean exists(String key) throws SnappydbException {
        synchronized (STORES) {
            return data().containsKey(key);
        }
    }

    public void del(String key) throws SnappydbException {
        write(key, null);
    }

    /**
     * Keys starting with prefix, in ascending order.
     */
    public String[] findKeys(String prefix) throws SnappydbException {
        synchronized (STORES) {
            return data().subMap(prefix, true, prefix + Character.MAX_VALUE, false).keySet().toArray(new String[0]);
        }
    }

    public int countKeys(String prefix) throws SnappydbException {
        return findKeys(prefix).length;
    }

    /**
     * Keys from from up to to, both included, in ascending order; empty when from sorts after to.
     */
    public String[] findKeysBetween(String from, String to) throws SnappydbException {
        synchronized (STORES) {
            return range(from, to).keySet().toArray(new String[0]);
        }
    }

    public int countKeysBetween(String from, String to) throws SnappydbException {
        return findKeysBetween(from, to).length;
    }

    public KeyIterator findKeysIterator(String prefix) throws SnappydbException {
        return new KeyIterator(findKeys(prefix));
    }

    public KeyIterator findKeysBetweenIterator(String from, String to) throws SnappydbException {
        return new KeyIterator(findKeysBetween(from, to));
    }

    /**
     * Walks down from from to to, both included: from is the higher key.
     */
    public KeyIterator findKeysBetweenReverseIterator(String from, String to) throws SnappydbException {
        synchronized (STORES) {
            return new KeyIterator(range(to, from).descendingKeySet().toArray(new String[0]));
        }
    }

    /**
     * Only this handle is detached here; the map stays open for other handles on the directory,
     * unlike SnappyDB's close, which shuts the native database.
     */
    public void close() throws SnappydbException {
        mData = null;
    }

    /**
     * Deletes the store from disk; the handle is closed afterwards.
     */
    public void destroy() throws SnappydbException {
        synchronized (STORES) {
            STORES.remove(mDir.getAbsolutePath());
            mData = null;
            if (mLog.exists() && !mLog.delete()) {
                throw new SnappydbException("Cannot delete " + mLog);
            }
            mDir.delete();
        }
    }

    private TreeMap<String, String> data() throws SnappydbException {
        if (mData == null) {
            throw new SnappydbException("Database is closed: " + mDir);
        }
        return mData;
    }

    private NavigableMap<String, String> range(String low, String high) throws SnappydbException {
        TreeMap<String, String> data = data();
        return low.compareTo(high) > 0 ? new TreeMap<String, String>() : data.subMap(low, true, high, true);
    }

    /**
     * A null value deletes the key.
     */
    private void write(String key, String value) throws SnappydbException {
        synchronized (STORES) {
            TreeMap<String, String> data = data();
            try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(mLog, true)))) {
                writeRecord(out, key, value);
            } catch (IOException e) {
                throw new SnappydbException("Cannot write " + mLog + ": " + e);
            }
            if (value == null) {
                data.remove(key);
            } else {
                data.put(key, value);
            }
        }
    }

    /**
     * Replays the log. A log cut short by a crash, or holding records of overwritten or deleted
     * keys, is rewritten with just the live entries.
     */
    private TreeMap<String, String> load() throws SnappydbException {
        TreeMap<String, String> data = new TreeMap<>();
        if (!mDir.isDirectory() && !mDir.mkdirs()) {
            throw new SnappydbException("Cannot create " + mDir);
        }
        if (!mLog.exists()) {
            return data;
        }
        int records = 0;
        boolean cut = false;
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(mLog)))) {
            int op;
            while ((op = in.read()) >= 0) {
                String key = in.readUTF();
                if (op == 1) {
                    byte[] bytes = new byte[in.readInt()];
                    in.readFully(bytes);
                    data.put(key, new String(bytes, StandardCharsets.UTF_8));
                } else {
                    data.remove(key);
                }
                records++;
            }
        } catch (EOFException e) {
            cut = true;
        } catch (IOException e) {
            throw new SnappydbException("Cannot read " + mLog + ": " + e);
        }
        if (cut || records > data.size()) {
            File tmp = new File(mDir, "data.tmp");
            try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)))) {
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    writeRecord(out, entry.getKey(), entry.getValue());
                }
                out.close();
                Files.move(tmp.toPath(), mLog.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                throw new SnappydbException("Cannot rewrite " + mLog + ": " + e);
            }
        }
        return data;
    }

    private static void writeRecord(DataOutputStream out, String key, String value) throws IOException {
        out.writeByte(value == null ? 0 : 1);
        out.writeUTF(key);
        if (value != null) {
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            out.writeInt(bytes.length);
            out.write(bytes);
        }
    }
}
