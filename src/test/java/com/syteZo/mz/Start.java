package com.syteZo.mz;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command (see README), not a test: starts the app under Robolectric the way a phone's
 * launcher does, against the game server's stand-in, with the permission allowed, then prints the
 * views on screen, the URL the WebView loaded and the server's stat hits.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        AppDriver app = AppDriver.launch();
        System.out.println("== On screen:");
        print(app.activity.findViewById(android.R.id.content), "  ");
        System.out.println("== WebView loaded: " + app.lastUrl());
        System.out.println("== Game server stat hits: " + AppDriver.server.statHits());
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        try {
            id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            // a view without an id of the app's resources
        }
        System.out.println(indent + view.getClass().getSimpleName() + id);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
