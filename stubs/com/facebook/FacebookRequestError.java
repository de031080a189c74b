// Stand-in for the Facebook SDK Graph request error (a request made without an access token).
package com.facebook;

/**
 * Empty here; the SDK's error carries codes and a message.
 */
public class FacebookRequestError {
}
