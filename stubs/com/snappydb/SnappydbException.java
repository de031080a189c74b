// Stand-in for SnappyDB's com.snappydb.SnappydbException: the checked error of the store below.
package com.snappydb;

public class SnappydbException extends Exception {

    public SnappydbException(String message) {
        super(message);
    }
}
