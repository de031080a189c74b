// Stand-in for SnappyDB's com.snappydb.SnappyDB.Builder: opens a store by directory and name.
package com.snappydb;

import android.content.Context;

import java.io.File;

public class SnappyDB {

    public static class Builder {
        private String mDirectory;
        private String mName;

        /**
         * The context is unused: without directory(), no files-dir default applies, unlike
         * SnappyDB.
         */
        public Builder(Context context) {
        }

        public Builder directory(String directory) {
            mDirectory = directory;
            return this;
        }

        public Builder name(String name) {
            mName = name;
            return this;
        }

        public DB build() throws SnappydbException {
            return new DB(new File(mDirectory, mName));
        }
    }
}
