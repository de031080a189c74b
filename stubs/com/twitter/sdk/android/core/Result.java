// Stand-in for the Twitter SDK call result (the login button stand-in never gives one).
package com.twitter.sdk.android.core;

/**
 * Has no response field or constructor, unlike the SDK's Result.
 */
public class Result<T> {

    public T data;
}
