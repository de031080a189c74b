// Stand-in for SnappyDB's com.snappydb.KeyIterator: hands out the keys of a range in batches.
package com.snappydb;

import java.util.Arrays;

public class KeyIterator {
    private final String[] mKeys;
    private int mPosition;

    KeyIterator(String[] keys) {
        mKeys = keys;
    }

    /**
     * The next batch of at most max keys; empty once the range is used up.
     */
    public String[] next(int max) {
        int n = Math.max(0, Math.min(max, mKeys.length - mPosition));
        String[] batch = Arrays.copyOfRange(mKeys, mPosition, mPosition + n);
        mPosition += n;
        return batch;
    }

    /**
     * Does nothing here, while SnappyDB's close() frees its native iterator.
     */
    public void close() {
    }
}
