// Stand-in for the Facebook SDK's CallbackManager (the Facebook SDK is not served here). The
// stand-in's sign-in answers its callback itself, so no activity result is ever waited for.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
