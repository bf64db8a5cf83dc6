package lib.theme.core.core.resolver;

import com.talleto.camera.galaxy.R;

/**
 * The theme every screen sets before it is created.
 */
public final class ThemeResolver {
    private ThemeResolver() {
    }

    public static int resolveTheme() {
        return R.style.AppTheme;
    }
}
