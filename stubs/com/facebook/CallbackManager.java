// Stand-in for the Facebook SDK callback manager. The stand-in login button and share dialog answer
// at once and start no activity, so no activity result is ever theirs.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            // Always false; the SDK's manager hands results to registered callbacks.
            return (requestCode, resultCode, data) -> false;
        }
    }
}
