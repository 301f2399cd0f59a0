/*
 * Starts a fresh MainActivity through Player for each menu button and checks the effects on the
 * menu, which is child 0 of the view flipper. The launch state must be full screen, discoverable
 * and already looking for players. The music toggle is kept in the pref shared preferences and
 * read back on the next start. Rate must fall back from the store app to the web page when no app
 * can take the market link.
 */
package com.solnerex.bingogame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The menu's buttons, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void startOpensTheMenuFullScreenDiscoverableAndLooking() {
        Player player = new Player();
        // Every Player starts from the package's launch intent, which must resolve to
        // MainActivity.
        assertEquals(MainActivity.class.getName(), player.main.getIntent().getComponent().getClassName());
        assertEquals(0, player.main.viewFlipper.getDisplayedChild());
        assertTrue((player.main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertFalse(player.view(R.id.btnNewGame).isEnabled());
        // The first activity started is the system's discoverable request, and the test expects it
        // to ask for 20 seconds.
        Intent discoverable = shadowOf(player.main).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, discoverable.getAction());
        assertEquals(20, discoverable.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        assertEquals("Looking for Players", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void musicToggleIsStoredAndReadBackOnTheNextStart() {
        Player player = new Player();
        assertEquals("Music On", ((Button) player.view(R.id.btnSettings)).getText().toString());
        player.click(R.id.btnSettings);
        assertEquals("Music Off", ((Button) player.view(R.id.btnSettings)).getText().toString());
        // The default given here is the opposite of the expected value, so a pass proves that
        // false was stored; the read below does the same for true.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE)
                .getBoolean("soundEnabled", true));
        // Both Players share the test's application and its pref file, so the second start reads
        // back Music Off.
        Player again = new Player();
        assertEquals("Music Off", ((Button) again.view(R.id.btnSettings)).getText().toString());
        again.click(R.id.btnSettings);
        assertEquals("Music On", ((Button) again.view(R.id.btnSettings)).getText().toString());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE)
                .getBoolean("soundEnabled", false));
    }

    @Test
    public void aboutOpensADialogThatOkCloses() {
        Player player = new Player();
        player.click(R.id.btnAbout);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        about.findViewById(R.id.btnOKInfo).performClick();
        assertFalse(about.isShowing());
        assertEquals(0, player.main.viewFlipper.getDisplayedChild());
    }

    @Test
    public void howOpensTheRules() {
        Player player = new Player();
        player.click(R.id.btnHow);
        Intent intent = shadowOf(player.main).getNextStartedActivity();
        assertEquals(How.class.getName(), intent.getComponent().getClassName());
        How how = Robolectric.buildActivity(How.class, intent).setup().get();
        // The test takes the rules text to be the first child of the How layout's root view.
        ViewGroup screen = (ViewGroup) ((ViewGroup) how.findViewById(android.R.id.content)).getChildAt(0);
        TextView rules = (TextView) screen.getChildAt(0);
        assertTrue(rules.getText().toString().contains("five lines wins"));
    }

    @Test
    public void rateOpensTheStoreAppOrElseTheWebPage() {
        Player player = new Player();
        player.click(R.id.btnRate);
        // With activity checks off, Robolectric records any started intent, so the market link is
        // seen even though no app resolves it.
        assertEquals(Uri.parse("market://details?id=com.solnerex.bingogame"),
                shadowOf(player.main).getNextStartedActivity().getData());

        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.solnerex.bingogame");
        // Registers a browser activity as able to view the web URI, so that only the web intent
        // resolves.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // Now an intent that no activity resolves throws ActivityNotFoundException, and the test
        // expects the menu to catch the failed market intent and open the web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        player.click(R.id.btnRate);
        assertEquals(web, shadowOf(player.main).getNextStartedActivity().getData());
    }

    @Test
    public void newGameStepsToHostAndClientAndBackReturnsToTheMenu() {
        Player player = new Player();
        player.newGame("Peer", "00:11:22:33:44:55");
        assertEquals(1, player.main.viewFlipper.getDisplayedChild());
        // Back from the Host and Client screen, child 1, is expected to return the flipper to the
        // menu.
        player.main.onBackPressed();
        assertEquals(0, player.main.viewFlipper.getDisplayedChild());
    }
}
