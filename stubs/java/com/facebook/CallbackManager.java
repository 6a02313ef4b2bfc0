/*
 * Stand-in for the Facebook SDK (which phones Facebook's hosts and can't be used here): hands an
 * activity result to the callback registered for its request code.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
