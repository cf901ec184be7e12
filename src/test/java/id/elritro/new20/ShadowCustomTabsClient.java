package id.elritro.new20;

import android.content.Context;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** No Custom Tabs browser is installed on the test device, so binding to one fails. */
@Implements(CustomTabsClient.class)
public class ShadowCustomTabsClient {
    @Implementation
    protected static boolean bindCustomTabsService(Context context, String packageName, CustomTabsServiceConnection connection) {
        return false;
    }
}
