// Stand-in for HMS Push's RemoteMessage (com.huawei.hms.push): an opaque message; the app only
// passes it on.
package com.huawei.hms.push;

import android.os.Bundle;

public class RemoteMessage {
    public RemoteMessage(Bundle msgContent) {
    }
}
