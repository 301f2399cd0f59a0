/*
 * Wraps one MainActivity, launched the way the launcher does it, and drives it by tapping views,
 * running the main looper and waiting on conditions while background Bluetooth threads work. A
 * game is reached in one of two ways. With host, the test accepts on this player's server socket
 * itself and keeps the socket's pipes. With link, two Players connect and daemon threads copy
 * bytes between their sockets. newGame must come first in either case, because New Game stays
 * disabled until a pair is chosen, and received and send work only after host.
 */
package com.solnerex.bingogame;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.ramimartin.bluetooth.activity.BluetoothActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * One player: MainActivity started as the launcher starts it and driven through its views. The
 * phone's radio is Robolectric's Bluetooth shadows; the test can be the other player at the far
 * end of this player's socket.
 */
final class Player {
    final MainActivity main;
    /**
     * These are the two ends that host wires: fromMe reads what this player sent, and toMe writes
     * what it will receive. Both stay null after link, which pumps bytes between the players
     * instead.
     */
    private DataInputStream fromMe;
    private DataOutputStream toMe;

    Player() {
        // The phone's media player: Robolectric's needs to be told the sounds exist.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.solnerex.bingogame");
        // setup runs create, start and resume, so onCreate's discoverable request and discovery
        // have already happened when the constructor returns.
        main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    @SuppressWarnings("unchecked")
    <T extends View> T view(int id) {
        // The cast is unchecked: asking for the wrong view type fails with ClassCastException at
        // the caller.
        return (T) main.findViewById(id);
    }

    /** Taps the view as a user can: only while it is enabled. */
    void click(int id) {
        assertTrue(view(id).isEnabled());
        view(id).performClick();
        // Runs what the tap posted to the main looper, so its effects are visible when click
        // returns; work done on background threads still needs await.
        idle();
    }

    /** Pairs with the one bonded device, chosen in Pair, and taps New Game: Host and Client show. */
    void newGame(String peer, String address) {
        // There is exactly one bonded device, so the pair screen's first row is the one chosen.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device(peer, address)));
        click(R.id.btnPair);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        PairActivity pair = Robolectric.buildActivity(PairActivity.class, request.intent).setup().get();
        idle();
        ((ListView) pair.findViewById(R.id.list)).getChildAt(0).performClick();
        // The pair screen's result code and intent are delivered to the menu through
        // receiveResult, which is how the menu learns the chosen device.
        shadowOf(main).receiveResult(request.intent, shadowOf(pair).getResultCode(), shadowOf(pair).getResultIntent());
        click(R.id.btnNewGame);
    }

    static BluetoothDevice device(String name, String address) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        return device;
    }

    /** Fills the board from first, first + 1, ... around 25 to 1, row by row, and taps Set Board. */
    void setBoard(int first) {
        for (int i = 0; i < 25; i++)
            main.etList.get(i).setText(String.valueOf((first - 1 + i) % 25 + 1));
        click(R.id.btnSet);
    }

    /** Pairs with the test's device and hosts it: the test plays the other side. */
    static Player onBoard() {
        Player player = new Player();
        player.newGame("Peer", "00:11:22:33:44:55");
        player.host();
        return player;
    }

    /** Taps Host and lets the test's device join as the client, which takes this player to the board. */
    void host() {
        // The previous socket is remembered because on a second host, after a finished game, the
        // field is still set, and waiting for null would go on before the new server exists.
        Object last = field("mServerSocket");
        click(R.id.btnHost);
        await(() -> field("mServerSocket") != last);
        BluetoothServerSocket server = field("mServerSocket");
        // deviceConnected makes the pending accept return a socket, which this player's thread
        // then uses for the game.
        BluetoothSocket socket = shadowOf(server).deviceConnected(device("Peer", "00:11:22:33:44:55"));
        // The board shows only after the success callback has run on the UI thread.
        await(() -> main.viewFlipper.getDisplayedChild() == 2);
        // The socket's output sink yields what this player writes, and its input feeder supplies
        // what it reads.
        fromMe = new DataInputStream(shadowOf(socket).getOutputStreamSink());
        toMe = new DataOutputStream(shadowOf(socket).getInputStreamFeeder());
    }

    /** The next whole message this player sent; fails, rather than waits, when there is none. */
    String received() throws IOException {
        assertTrue(fromMe.available() > 0);
        // Messages are framed by writeUTF as a two-byte length followed by the text, so each
        // readUTF returns exactly one message.
        return fromMe.readUTF();
    }

    /** Sends a message as the other player; the caller awaits its effect. */
    void send(String message) throws IOException {
        // writeUTF uses the same framing the player's reader expects, and flush pushes the bytes
        // into the pipe at once.
        toMe.writeUTF(message);
        toMe.flush();
    }

    /** Pairs two players, takes both to the board as host and client, and links their sockets' pipes. */
    static void link(Player host, Player client) {
        host.newGame("Client", "66:77:88:99:AA:BB");
        client.newGame("Host", "00:11:22:33:44:55");
        host.click(R.id.btnHost);
        // The server socket must exist before deviceConnected can be called on it.
        host.await(() -> host.field("mServerSocket") != null);
        BluetoothServerSocket server = host.field("mServerSocket");
        // The host's socket comes from deviceConnected and the client's from its own connect, with
        // nothing joining the two, so the pump threads below copy each side's output into the
        // other's input.
        BluetoothSocket hostSide = shadowOf(server).deviceConnected(device("Client", "66:77:88:99:AA:BB"));
        client.click(R.id.btnClient);
        client.await(() -> client.main.viewFlipper.getDisplayedChild() == 2);
        host.await(() -> host.main.viewFlipper.getDisplayedChild() == 2);
        // mSocket is read only after the client's board shows, when the connection has succeeded
        // and the field is set.
        BluetoothSocket clientSide = client.field("mSocket");
        pump(shadowOf(hostSide).getOutputStreamSink(), shadowOf(clientSide).getInputStreamFeeder());
        pump(shadowOf(clientSide).getOutputStreamSink(), shadowOf(hostSide).getInputStreamFeeder());
    }

    private static void pump(InputStream from, OutputStream to) {
        Thread pump = new Thread(() -> {
            byte[] buffer = new byte[256];
            while (true) {
                try {
                    int n = from.read(buffer);
                    // A negative count is end of stream, and the pump stops for good.
                    if (n < 0)
                        return;
                    to.write(buffer, 0, n);
                    to.flush();
                } catch (IOException e) {
                    // A pipe whose last writer thread ended says so until the next write.
                    try {
                        // Retrying every 5 ms keeps the link open through that window, and an
                        // interrupt ends the pump.
                        Thread.sleep(5);
                    } catch (InterruptedException stop) {
                        return;
                    }
                }
            }
        });
        // Daemon threads don't keep the JVM alive, so pumps blocked on read never hold up the end
        // of the test run.
        pump.setDaemon(true);
        pump.start();
    }

    /** The last dialog this player's screen showed, or null. */
    Dialog dialog() {
        Dialog last = null;
        // Shown dialogs from every Player in a test are listed together. A dialog's context wraps
        // the activity it was built from, so comparing the base context keeps this player's own
        // dialogs, and the last one wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (((ContextWrapper) dialog.getContext()).getBaseContext() == main)
                last = dialog;
        return last;
    }

    /** Reads one of the Bluetooth stand-in's private fields: Robolectric keeps no registry of them. */
    @SuppressWarnings("unchecked")
    <T> T field(String name) {
        try {
            // The field is declared on BluetoothActivity, not on MainActivity, so it is looked up
            // on that class and read from main.
            java.lang.reflect.Field field = BluetoothActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(main);
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test outright instead of returning null.
            throw new AssertionError(e);
        }
    }

    /** Runs the UI thread's posted work until done holds, for five seconds at most. */
    void await(BooleanSupplier done) {
        // Allows at most 500 rounds of 10 ms each, five seconds. The condition is rechecked before
        // each sleep, and each idle runs UI work that background threads have posted since.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static void idle() {
        // Runs every task queued on the main looper, including callbacks posted through
        // runOnUiThread.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
