/*
 * The part of the Android host that Robolectric leaves out, for the client SDK's flows: it runs
 * the activity that a started activity asked for (SDKActivity, the authenticator selector, or a
 * FIDO client stand-in) with that intent, and hands its result back to the one that asked. Part of
 * stubs/fido-client.
 */
package com.samsung.sds.stubs.fidoclient;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Deque;

import static org.robolectric.Shadows.shadowOf;

public final class FidoHost {
    /** A started activity, with the one that asked for it and its request code. */
    private static final class Frame {
        final Activity requester;
        final int requestCode;
        final Activity started;

        Frame(Activity requester, int requestCode, Activity started) {
            this.requester = requester;
            this.requestCode = requestCode;
            this.started = started;
        }
    }

    private static final Deque<Frame> FRAMES = new ArrayDeque<>();
    private static Activity root;

    private FidoHost() {
        throw new AssertionError();
    }

    /**
     * Runs what the activity has started, and all that those start in turn, until each has
     * handed its result back. Returns the activity that waits for the user, or null when all are
     * done.
     */
    public static Activity serve(Activity activity) {
        root = activity;
        FRAMES.clear();
        return resume();
    }

    /**
     * Goes on after the user has answered the activity that serve returned.
     */
    public static Activity resume() {
        while (true) {
            Frame top = FRAMES.peek();
            Activity current = top == null ? root : top.started;
            ShadowActivity.IntentForResult next = shadowOf(current).getNextStartedActivityForResult();
            if (next != null) {
                FRAMES.push(new Frame(current, next.requestCode, launch(current, next.intent)));
                continue;
            }
            if (top == null) {
                return null;
            }
            if (!top.started.isFinishing()) {
                return top.started;
            }
            FRAMES.pop();
            ShadowActivity finished = shadowOf(top.started);
            deliver(top.requester, top.requestCode, finished.getResultCode(), finished.getResultIntent());
        }
    }

    private static Activity launch(Activity from, Intent intent) {
        ResolveInfo resolved = from.getPackageManager().resolveActivity(intent, 0);
        if (resolved == null) {
            throw new ActivityNotFoundException("No Activity found to handle " + intent);
        }
        ComponentName component = new ComponentName(resolved.activityInfo.packageName, resolved.activityInfo.name);
        Class<? extends Activity> activityClass;
        if (FidoClients.SDS.equals(component)) {
            activityClass = FidoClientActivity.Sds.class;
        } else if (FidoClients.PARTNER.equals(component)) {
            activityClass = FidoClientActivity.Partner.class;
        } else {
            try {
                activityClass = Class.forName(component.getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("No activity " + component, e);
            }
        }
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    private static void deliver(Activity requester, int requestCode, int resultCode, Intent data) {
        try {
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class,
                    Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(requester, requestCode, resultCode, data);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
