// Stand-in for ActivityRouter's Routers: opens kbwind://HOST?k=v&... on the declared activity annotated with HOST.
package com.github.mzule.activityrouter.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.github.mzule.activityrouter.annotation.Router;

/**
 * Finds the host by loading every declared activity class and reading its annotation, so an
 * unloadable class throws here; ActivityRouter looks hosts up in a mapping generated at build
 * time.
 */
public class Routers {
    private static final String SCHEME = "kbwind://";

    public static boolean open(Context context, String url) {
        if (!url.startsWith(SCHEME)) {
            return false;
        }
        String rest = url.substring(SCHEME.length());
        int q = rest.indexOf('?');
        String host = q < 0 ? rest : rest.substring(0, q);
        try {
            for (ActivityInfo info : context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES).activities) {
                Class<?> cls = Class.forName(info.name);
                Router router = cls.getAnnotation(Router.class);
                if (router != null && router.value().equals(host)) {
                    Intent intent = new Intent(context, cls);
                    if (q >= 0) {
                        for (String pair : rest.substring(q + 1).split("&")) {
                            int e = pair.indexOf('=');
                            if (e > 0) {
                                intent.putExtra(pair.substring(0, e), pair.substring(e + 1));
                            }
                        }
                    }
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return false;
    }
}
