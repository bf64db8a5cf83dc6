/*
 * Stores one boolean flag under the "person_push" key via MmkvUtil, behind a lazily created shared
 * instance.
 */
package app.sdk.wrapper;

import com.talleto.camera.galaxy.util.MmkvUtil;

public class PushPreference {

    public static volatile PushPreference instance;

    public static PushPreference getInstance() {
        if (instance == null) {
            synchronized (PushPreference.class) {
                if (instance == null) {
                    instance = new PushPreference();
                }
            }
        }
        return instance;
    }

    public void setPersonPush(boolean allow) {
        MmkvUtil.set("person_push", allow);
    }

    public boolean isPersonPush() {
        // Reads through getBooleanNew rather than a getter named like set, so the result for a
        // never-set key depends on that method's default.
        return MmkvUtil.getBooleanNew("person_push");
    }
}
