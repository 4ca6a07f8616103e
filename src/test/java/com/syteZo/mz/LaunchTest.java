/*
 * Launches the app under Robolectric against a local game server and checks the permission flow.
 * The activity first asks for READ_PHONE_STATE with request code 1997 and has not started the game
 * yet. Granting the permission then loads the game URL with a "?v=" query, and the server records
 * a stat hit whose query starts with type=active.
 */
package com.syteZo.mz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchAsksThePhonePermissionAndGrantingItStartsTheGame() throws Exception {
        // The finally block stops the server even when an assertion or a wait fails.
        GameServer server = GameServer.start(0, AppDriver.GAME_URL);
        try {
            AppDriver app = AppDriver.start(server.baseUrl());
            ShadowActivity.PermissionsRequest request = shadowOf(app.activity).getLastRequestedPermission();
            assertEquals(1997, request.requestCode);
            assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
            assertFalse(app.activity.isStartGame);

            app.answerPermission(PackageManager.PERMISSION_GRANTED);
            AppDriver.waitFor(() -> app.activity.isStartGame);
            assertTrue(app.lastUrl().startsWith(AppDriver.GAME_URL + "?v="));
            // Only the prefix is matched, so a hit passes whatever parameters follow type=active.
            AppDriver.waitFor(() -> server.statHits().stream().anyMatch(hit -> hit.startsWith("type=active&")));
        } finally {
            server.stop();
        }
    }
}
