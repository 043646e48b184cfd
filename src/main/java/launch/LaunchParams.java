/*
 * Holds the context, plugin list, argument bundle and active provider in final fields set once by
 * the constructor; the list and bundle references are stored as passed, not copied.
 */
package launch;

import plugin.Plugin;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

public class LaunchParams {
    public final Context context;
    public final List<Plugin> plugins;
    public final Bundle args;
    public final Plugin activeProvider;

    public LaunchParams(Context context, List<Plugin> plugins, Bundle args,
        Plugin activeProvider) {
        this.context = context;
        this.plugins = plugins;
        this.args = args;
        this.activeProvider = activeProvider;
    }
}
