// Stand-in for appcompat-v7's ContextThemeWrapper (appcompat is not on the class path): Glide's DrawableDecoderCompat names
// it, and the JVM must find it to verify that class before Glide loads an error drawable; Glide then falls back to support-v4.
package android.support.v7.view;

import android.content.Context;
import android.content.res.Resources;

public class ContextThemeWrapper extends android.view.ContextThemeWrapper {
    public ContextThemeWrapper(Context base, Resources.Theme theme) {
        super(base, theme);
    }
}
