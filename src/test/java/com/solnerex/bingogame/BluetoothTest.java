/*
 * Drives the menu and PairActivity through Player, with Robolectric's Bluetooth shadows as the
 * radio. The tests check how a paired or discovered device becomes the one a client joins, how
 * hosting and joining succeed or fail, and how board and number messages cross between two linked
 * players. Connection callbacks arrive from background threads, so every wait for their effects
 * goes through Player.await rather than a single idle.
 */
package com.solnerex.bingogame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

/** Pairing, hosting, joining, discovery and messages, with Robolectric's radio as the phone's. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {

    @Test
    public void pairListsTheBondedDevicesAndReturnsTheChosenOne() {
        Player player = new Player();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>(Arrays.asList(
                Player.device("Ann", "00:00:00:00:00:01"), Player.device("Bob", "00:00:00:00:00:02"))));
        player.click(R.id.btnPair);
        ShadowActivity.IntentForResult request = shadowOf(player.main).getNextStartedActivityForResult();
        // The test expects request code 2 for the pair screen, and the same 2 comes back as the
        // result code once a device is chosen.
        assertEquals(2, request.requestCode);
        PairActivity pair = Robolectric.buildActivity(PairActivity.class, request.intent).setup().get();
        // Runs the main looper's pending work so the list has laid out its rows before they are
        // counted.
        Player.idle();
        ListView list = (ListView) pair.findViewById(R.id.list);
        assertEquals(2, list.getChildCount());
        // The bonded set is a HashSet, so its order is not fixed: Bob's row is found from the
        // first entry's name rather than assumed to be row 0 or row 1.
        View bob = list.getChildAt(pair.devices.get(0).getName().equals("Bob") ? 0 : 1);
        assertEquals("00:00:00:00:00:02", ((TextView) bob.findViewById(android.R.id.text2)).getText().toString());

        // Leaving without a choice changes nothing.
        shadowOf(player.main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, player.view(R.id.deviceInfo).getVisibility());
        assertFalse(player.view(R.id.btnNewGame).isEnabled());

        bob.performClick();
        assertEquals(2, shadowOf(pair).getResultCode());
        Intent chosen = shadowOf(pair).getResultIntent();
        assertEquals("00:00:00:00:00:02", chosen.getStringExtra("DeviceAddress"));
        // The chosen intent is delivered to the menu with code 2, and the menu is then expected to
        // name the peer and enable New Game.
        shadowOf(player.main).receiveResult(request.intent, 2, chosen);
        assertEquals("Player Connected : Bob", ((TextView) player.view(R.id.deviceInfo)).getText().toString());
        assertEquals(View.VISIBLE, player.view(R.id.deviceInfo).getVisibility());
        assertTrue(player.view(R.id.btnNewGame).isEnabled());
    }

    @Test
    public void hostOpensTheServerAndAConnectingPlayerTakesItToTheBoard() {
        Player player = new Player();
        player.newGame("Peer", "00:11:22:33:44:55");
        // Player.host already waits for the board to appear, so only the disabled Host button is
        // left to check.
        player.host();
        assertFalse(player.view(R.id.btnHost).isEnabled());
    }

    @Test
    public void hostFailureSaysSoAndEnablesHostAgain() {
        Player player = new Player();
        player.click(R.id.btnHost);
        // mServerSocket is set just before accept blocks, so the server thread is waiting for a
        // peer when it is interrupted. The test expects that interrupt to end in the
        // server-failure toast and a re-enabled Host button.
        player.await(() -> player.field("mServerSocket") != null);
        ((Thread) player.field("mThread")).interrupt();
        player.await(() -> player.view(R.id.btnHost).isEnabled());
        assertEquals("Server creation failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clientConnectsToThePairedDeviceAndFailsWithNone() {
        Player alone = new Player();
        alone.click(R.id.btnClient);
        // With nothing paired the client has no device to reach, and the test expects the failure
        // toast with Client enabled again.
        alone.await(() -> alone.view(R.id.btnClient).isEnabled());
        assertEquals("Player connection failed", ShadowToast.getTextOfLatestToast());

        Player player = new Player();
        player.newGame("Peer", "00:11:22:33:44:55");
        player.click(R.id.btnClient);
        // Client stays disabled while the connection runs on its thread, and the board shows only
        // after the success callback has run on the UI thread.
        assertFalse(player.view(R.id.btnClient).isEnabled());
        player.await(() -> player.main.viewFlipper.getDisplayedChild() == 2);
    }

    @Test
    public void aDeviceFoundWhileLookingIsTheOneClientJoins() {
        Player player = new Player();
        player.newGame("Peer", "00:11:22:33:44:55");
        BluetoothDevice found = Player.device("Found", "12:34:56:78:9A:BC");
        // An ACTION_FOUND broadcast reaches the receiver registered for it, and idle delivers it
        // on the main looper.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        Player.idle();
        // The found device's address replaces the one chosen in Pair, and the client then connects
        // to that address.
        assertEquals("12:34:56:78:9A:BC", player.main.deviceAdd);
        player.click(R.id.btnClient);
        player.await(() -> player.main.viewFlipper.getDisplayedChild() == 2);
    }

    @Test
    public void messagesReachThePeerWholeAndInOrder() {
        Player host = new Player();
        Player client = new Player();
        Player.link(host, client);

        client.setBoard(1);
        host.await(() -> host.main.otherPlayerHasSetBoard);
        host.setBoard(1);
        client.await(() -> client.main.otherPlayerHasSetBoard);
        // On a board set from 1, the number 17 sits in cell 16, which is row 3, column 1. The
        // client must mark winnerTable[3][1], hide 17 and take the turn.
        host.click(R.id.btn17);
        client.await(() -> client.main.isMyTurn && client.main.winnerTable[3][1]);
        assertEquals(View.GONE, client.view(R.id.btn17).getVisibility());
        client.click(R.id.btn3);
        // In the same way, 3 is cell 2, which is row 0, column 2 of the host's board.
        host.await(() -> host.main.isMyTurn && host.main.winnerTable[0][2]);
        assertEquals(View.GONE, host.view(R.id.btn3).getVisibility());
    }
}
