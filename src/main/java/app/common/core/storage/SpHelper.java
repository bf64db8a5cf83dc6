package app.common.core.storage;

import com.tencent.mmkv.MMKV;

/**
 * Named stores of the app's settings.
 */
public final class SpHelper {
    private SpHelper() {
    }

    public static MMKV getSp(String name) {
        return MMKV.mmkvWithID(name);
    }
}
