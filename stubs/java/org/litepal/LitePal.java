// Stand-in for LitePal's entry point (org.litepal.LitePal), a small replacement over Android's SQLite.
package org.litepal;

import android.content.Context;

import org.litepal.tablemanager.Connector;

public class LitePal {
    /** Takes the context the database lives in; the database opens on first use. */
    public static void initialize(Context context) {
        Connector.init(context);
    }
}
