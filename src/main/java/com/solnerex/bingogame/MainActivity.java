/*
 * Runs a two-player, 5x5 number bingo game over a Bluetooth link, with the menu, board, dialogs
 * and sounds all held in one activity. The player types the numbers 1 to 25 into the board fields,
 * and Set Board checks them, locks the fields and sends "setBoard" to the other device. Moves then
 * alternate: tapping a number button in onClick strikes that number on the local board, records it
 * in winnerTable and sends it with a finished flag, while onBluetoothCommunicator applies the
 * opponent's number the same way and hands the turn back. checkWinner counts completed lines,
 * imageAdjuster crosses out BINGO letters, and five lines end the game with winnerDialog on one
 * side and loserDialog on the other. The turn and readiness flags, numbersList and winnerTable are
 * shared by both paths, and resetGame has to run before each new game to clear them.
 */
package com.solnerex.bingogame;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import butterknife.BindViews;
import butterknife.ButterKnife;

import com.ramimartin.bluetooth.activity.BluetoothActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Uses the inherited Bluetooth calls it does not define here, such as createServeur, createClient
 * and sendMessage. It is also the click listener for all 25 number buttons, and onClick tells them
 * apart by view id.
 */
public class MainActivity extends BluetoothActivity implements View.OnClickListener {

    /**
     * Child 0 is the menu. The dialogs and Back return to it, and New Game and a successful
     * connection each step forward one child with showNext.
     */
    ViewFlipper viewFlipper;
    TextView info;
    RelativeLayout bingoLogo;
    Button host, client, setBoard, newGame, pair, how, settings, about,rate;
    ImageView imgB, imgI, imgN, imgG, imgO;

    /**
     * Created once in onCreate and released in onDestroy. Every start call is guarded by
     * isSoundEnabled.
     */
    MediaPlayer musicSound, cheerSound, clickSound, booSound;

    /**
     * Holds the board's numbers as typed, in field order, so a number's position here is the index
     * of its field in etList and, through writeMove, its cell in winnerTable. It is filled only
     * when Set Board passes its first two checks, and it is cleared on a duplicate and by
     * resetGame.
     */
    List<String> numbersList = new ArrayList<>();
    /**
     * Marked cells in row-major order: cell [i][j] stands for field 5*i + j. writeMove sets cells
     * and nothing clears a single cell; resetGame replaces the whole array.
     */
    boolean[][] winnerTable = new boolean[5][5];
    /**
     * Result of the last checkWinner call, which sets it back to zero at the start of each call.
     */
    int totalCut = 0;
    /**
     * Line counts that have already played the music in imageAdjuster, so each count plays it once
     * per game.
     */
    List<Integer> playerQueue = new ArrayList<>();

    /**
     * Both must be true before onClick allows a move. isBoardSet is set by Set Board, and
     * otherPlayerHasSetBoard is set when the opponent's "setBoard" message arrives.
     */
    boolean otherPlayerHasSetBoard = false, isBoardSet = false;
    /**
     * Starts true. The connection callbacks set it (true for the host, false for the client), a
     * local move clears it and each received move sets it again.
     */
    boolean isMyTurn = true;

    /**
     * Loaded from the "soundEnabled" preference, defaulting to true, and flipped by the Settings
     * button.
     */
    boolean isSoundEnabled;

    /**
     * deviceAdd is the address createClient connects to. The pairing result sets it and every
     * device found in discovery overwrites it, so whichever of these came last is used.
     */
    String deviceAdd, deviceName;

    /**
     * The 25 board fields, in the same order that numbersList and winnerTable use.
     */
    @BindViews({R.id.et0, R.id.et1, R.id.et2, R.id.et3, R.id.et4, R.id.et5, R.id.et6, R.id.et7, R.id.et8, R.id.et9, R.id.et10, R.id.et11, R.id.et12, R.id.et13, R.id.et14, R.id.et15, R.id.et16, R.id.et17, R.id.et18, R.id.et19, R.id.et20, R.id.et21, R.id.et22, R.id.et23, R.id.et24})
    List<EditText> etList;

    /**
     * The 25 number buttons. onClick reads the called number from a button's text, and
     * onBluetoothCommunicator hides the button at position number - 1, which expects button k to
     * show the number k + 1.
     */
    @BindViews({R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9, R.id.btn10, R.id.btn11, R.id.btn12, R.id.btn13, R.id.btn14, R.id.btn15, R.id.btn16, R.id.btn17, R.id.btn18, R.id.btn19, R.id.btn20, R.id.btn21, R.id.btn22, R.id.btn23, R.id.btn24, R.id.btn25})
    List<Button> btnList;

    /**
     * Builds the full-screen UI, binds the views, loads the sound setting, wires every listener
     * and then starts Bluetooth discovery. ButterKnife.bind has to run before etList and btnList
     * are used further down.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, which comes after it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        deviceAdd = null;
        deviceName = null;

        info = (TextView) findViewById(R.id.deviceInfo);

        viewFlipper = (ViewFlipper) findViewById(R.id.viewflipper);

        ButterKnife.bind(this);

        // The editor is final so that the Settings listener below can keep using it after onCreate
        // returns.
        final SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        isSoundEnabled = sharedPreferences.getBoolean("soundEnabled", true);

        bingoLogo = (RelativeLayout) findViewById(R.id.bingoLogo);

        imgB = (ImageView) findViewById(R.id.imgB);
        imgI = (ImageView) findViewById(R.id.imgI);
        imgN = (ImageView) findViewById(R.id.imgN);
        imgG = (ImageView) findViewById(R.id.imgG);
        imgO = (ImageView) findViewById(R.id.imgO);

        host = (Button) findViewById(R.id.btnHost);
        client = (Button) findViewById(R.id.btnClient);
        setBoard = (Button) findViewById(R.id.btnSet);
        newGame = (Button) findViewById(R.id.btnNewGame);
        pair = (Button) findViewById(R.id.btnPair);
        how = (Button) findViewById(R.id.btnHow);
        settings = (Button) findViewById(R.id.btnSettings);
        rate = (Button) findViewById(R.id.btnRate);
        about = (Button) findViewById(R.id.btnAbout);

        musicSound = MediaPlayer.create(this, R.raw.music);
        cheerSound = MediaPlayer.create(this, R.raw.cheer);
        clickSound = MediaPlayer.create(this, R.raw.click);
        booSound = MediaPlayer.create(this, R.raw.boo);

        // The label shows the stored state at start, and the Settings listener keeps it in step
        // afterwards.
        if (isSoundEnabled)
            settings.setText("Music On");
        else
            settings.setText("Music Off");

        // All 25 cells start unmarked.
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 5; j++) {
                winnerTable[i][j] = false;
            }
        }

        // Removing the key listener stops a set board from being typed into. resetGame puts a
        // DigitsKeyListener back.
        ButterKnife.Action<View> DISABLE = new ButterKnife.Action<View>() {
            @Override
            public void apply(View view, int index) {
                ((EditText) view).setKeyListener(null);
            }
        };

        // Shows an about dialog that cannot be cancelled, so its OK button is the way out, and it
        // returns to the menu.
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog = new Dialog(MainActivity.this);
                dialog.setContentView(R.layout.about_dialog);
                dialog.setCancelable(false);

                Button btnOkInfo = (Button) dialog.findViewById(R.id.btnOKInfo);
                btnOkInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        viewFlipper.setDisplayedChild(0);
                    }
                });
                dialog.show();

            }
        });
    
        // new game is basically go forward in viewflipper, to a board cleared of the last game
        newGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSoundEnabled)
                    clickSound.start();
                // resetGame runs before showNext so that the board shown is already clear and the
                // flags allow a fresh game.
                resetGame();
                viewFlipper.showNext();
            }
        });

        pair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSoundEnabled)
                    clickSound.start();

                // Request code 2 is the code onActivityResult checks before it reads the chosen
                // device.
                Intent intent = new Intent(MainActivity.this, PairActivity.class);
                startActivityForResult(intent, 2);

            }
        });

        how.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isSoundEnabled)
                    clickSound.start();

                Intent intent = new Intent(MainActivity.this, How.class);
                startActivity(intent);

            }
        });

        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isSoundEnabled is read before it flips, so the click plays only when sound is
                // being switched off.
                if (isSoundEnabled)
                    clickSound.start();

                if (isSoundEnabled) {
                    editor.putBoolean("soundEnabled", false);
                    // commit writes the preference at once, so the choice is still there after a
                    // restart.
                    editor.commit();

                    settings.setText("Music Off");
                    isSoundEnabled = false;
                }
                else {
                    editor.putBoolean("soundEnabled", true);
                    editor.commit();

                    settings.setText("Music On");
                    isSoundEnabled = true;
                }
            }
        });

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isSoundEnabled)
                    clickSound.start();
                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                // Tries the store app's market URI first. If no activity can handle it,
                // ActivityNotFoundException is caught and the web store page for the same package
                // opens instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        // Validates the 25 fields in three passes: none empty, each from 1 to 25, and no repeats.
        // Only then does it lock the board and tell the opponent. Each failing pass shows a toast
        // and returns, so the fields stay editable for another try.
        setBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSoundEnabled)
                    clickSound.start();
                int i;

                for (i = 0; i < etList.size(); i++) {
                    if (etList.get(i).getText().toString().equals("")) {
                        Toast.makeText(MainActivity.this, "You shouldn't leave Board Fields empty.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // The range check runs before numbersList is filled, so a failure here leaves the
                // list empty. For example, a field holding 30 or 0 stops the set.
                for (i = 0; i < etList.size(); i++) {
                    if (Integer.parseInt(etList.get(i).getText().toString()) > 25 ||
                            Integer.parseInt(etList.get(i).getText().toString()) < 1) {
                        Toast.makeText(MainActivity.this, "Numbers should be between 1 to 25", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                for (i = 0; i < etList.size(); i++)
                    numbersList.add(etList.get(i).getText().toString());

                // A set of the 25 strings is smaller than the list only when some value repeats.
                // For example, two fields holding 7 give 24 distinct values against 25 entries.
                Set<String> numbersSet = new HashSet<>(numbersList);
                if (numbersSet.size() < numbersList.size()) {
                    Toast.makeText(MainActivity.this, "You shouldn't add one number more than once.", Toast.LENGTH_SHORT).show();
                    // Cleared so that the next attempt does not append to this one.
                    numbersList.clear();
                    return;
                }

                ButterKnife.apply(etList, DISABLE);
                setBoard.setVisibility(View.GONE);
                bingoLogo.setVisibility(View.VISIBLE);
                // From here on, numbersList.indexOf maps any called number to its field on this
                // board.
                isBoardSet = true;

                // The opponent's onBluetoothCommunicator turns this message into
                // otherPlayerHasSetBoard = true.
                sendMessage("setBoard");

            }
        });

        // Every number button is routed to this activity's onClick.
        for (int i = 0; i < btnList.size(); i++) {
            btnList.get(i).setOnClickListener(this);
        }

        host.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSoundEnabled)
                    clickSound.start();

                createServeur();
                // Disabled so a second server is not created. It is re-enabled in
                // onServeurConnectionFail, and by resetGame for the next game.
                host.setEnabled(false);
            }
        });

        client.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSoundEnabled)
                    clickSound.start();

                createClient(deviceAdd);
                // Disabled while connecting. It is re-enabled in onClientConnectionFail, and by
                // resetGame for the next game.
                client.setEnabled(false);
            }
        });

        // Bluetooth setup is started last, after every listener above is attached.
        setTimeDiscoverable(20);
        scanAllBluetoothDevice();
        startDiscovery();

    }

    /**
     * Reads the device chosen on the pairing screen. A null Intent leaves the earlier deviceAdd
     * and deviceName in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            if (data != null) {

                deviceAdd = data.getStringExtra("DeviceAddress");
                deviceName = data.getStringExtra("DeviceName");

                info.setText("Player Connected : " + deviceName);
                info.setVisibility(View.VISIBLE);
                // New Game is enabled here once a player has been chosen.
                newGame.setEnabled(true);

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Only the menu closes the app; the other screens go back to it.
        if (viewFlipper.getDisplayedChild() == 0)
            super.onBackPressed();
        // This also runs after super, so on any other screen Back shows the menu instead of
        // closing the app.
        viewFlipper.setDisplayedChild(0);
    }

    /**
     * Handles a tap on a number button as the local player's move. Out of turn, or before both
     * boards are set, it only shows a toast. Otherwise it gives up the turn and runs the same
     * steps for whichever button was tapped: find the number's field, strike it through, mark the
     * cell, update the letters, then send the number with a finished flag.
     */
    @Override
    public void onClick(View v) {
        String number;
        int index;
        
        if (!isMyTurn)
            Toast.makeText(this, "It's not your turn.", Toast.LENGTH_SHORT).show();
        else {
            if (isSoundEnabled)
                clickSound.start();
            if (!isBoardSet) {
                Toast.makeText(MainActivity.this, "You should set the board first before playing", Toast.LENGTH_LONG).show();
            } else if (!otherPlayerHasSetBoard) {
                Toast.makeText(MainActivity.this, "Please wait for your opponent to set the board.", Toast.LENGTH_LONG).show();
            } else {
                // The turn is given up before the message goes out, so a second tap while waiting
                // only shows the not-your-turn toast.
                isMyTurn = false;
                switch (v.getId()) {

                    // Each case below differs only in the button index, which is the case's button
                    // number minus one.
                    case R.id.btn1:
                        number = btnList.get(0).getText().toString();
                        // indexOf finds this board's field holding the called number. For example,
                        // if the third field holds "7", tapping 7 gives index 2, and writeMove
                        // marks cell [0][2].
                        index = numbersList.indexOf(number);
                        etList.get(index).setPaintFlags(etList.get(index).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        writeMove(index);
                        imageAdjuster();
                        // Five or more completed lines win. The message is the number followed by
                        // "isGameFinished=truee" or "isGameFinished=false". Both suffixes are 20
                        // characters long, so the receiver can tell one-digit from two-digit
                        // numbers by the total length.
                        if (checkWinner(winnerTable) >= 5) {
                            winnerDialog();
                            sendMessage(number + "isGameFinished=truee");
                        } else
                            sendMessage(number + "isGameFinished=false");
                        // The called number's button is hidden so that it cannot be called again.
                        btnList.get(0).setVisibility(View.GONE);
                        break;

                    case R.id.btn2:
                        number = btnList.get(1).getText().toString();
                        index = numbersList.indexOf(number);
                        etList.get(index).setPaintFlags(etList.get(index).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        writeMove(index);
                        imageAdjuster();
                        if (checkWinner(winnerTable) >= 5) {
                            winnerDialog();
                            sendMessage(number + "isGameFinished=truee");
                        } else
                            sendMessage(number + "isGameFinished=false");
                        btnList.get(1).setVisibility(View.GONE);
                        break;

                    case R.id.btn3:
                        number = btnList.get(2).getText().toString();
                        index = numbersList.indexOf(number);
                        etList.get(index).setPaintFlags(etList.get(index).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        writeMove(index);
                        imageAdjuster();
                        if (checkWinner(winnerTable) >= 5) {
                            winnerDialog();
                            sendMessage(number + "isGameFinished=truee");
                        } else
                            sendMessage(number + "isGameFinished=false");
                        btnList.get(2).setVisibility(View.GONE);
                        break;

                    case R.id.btn4:
                        number = btnList.get(3).getText().toString();
                        index = numbersList.indexOf(number);
                        etList.get(index).setPaintFlags(etList.get(index).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        writeMove(index);
                        imageAdjuster();
                        if (checkWinner(winnerTable) >= 5) {
                            winnerDialog();
                            sendMessage(number + "isGameFinished=truee");
                        } else
                            sendMessage(number + "isGameFinished=false");
                        btnList.get(3).setVisibility(View.GONE);
                        break;

                    case R.id.btn5:
                        number = btnList.get(4).getText().toString();
                        index = numbersList.indexOf(number);
                        etList.get(index).setPaintFlags(etList.get(index).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        writeMove(index);
                        imageAdjuster();
                        if (checkWinner(winnerTable) >= 5) {
                            winnerDialog();
                            sendMessage(number + "isGameFinished=truee");
                        } else
                            sendMessage(number + "isGameFinished=false");
                        btnList.get(4).setVisibility(View.GONE);
                        break;

                    case R.id.btn6:
                        number = btnList.get(5).getText().toString();
                        index = numbersList.indexOf(number);
                        etList.get(index).setPaintFlags(etList.get(index).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        writeMove(index);
                        imageAdjuster();
                        if (checkWinner(winnerTable) >= 5) {
                            winnerDialog();
                            sendMessage(number + "isGameFinished=truee");
                        } else
                            sendMessage(number + "isGameFinished=false");
                        btnList.get(5).setVisibility(View.GONE);
                        break;

                    case R.id.btn7:
                        number = btnList.get(6).getText().toString();
                        index = numbersList.indexOf(number);
                        etList.get(index).setPaintFlags(etList.get(index).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        writeMove(index);
                        imageAdjuster();
                        if (checkWinner(winnerTable) >= 5) {
                            winnerDialog();
                            sendMessage(number + "isGameFinished=truee");
                        } else
                            sendMessage(number + "isGameFinished=false");
                        btnList.get(6).setVisibility(View.GONE);
                        break;

                    case R.id.btn8:
                        number = btnList.get(7).getText().toString();
                        index = numbersList.indexOf(number);
                        etList.get(index).setPaintFlags(etList.get(index).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        writeMove(index);
                        imageAdjuster();
                        if (checkWinner(winnerTable) >= 5) {
                            winnerDialog();
                            sendMessage(number + "isGameFinished=truee");
                        } else
                            sendMessage(number + "isGameFinished=false");
                        btnList.get(7).setVisibility(View.GONE);
                        break;

                    case R.id.btn9:
                        number = btnList.get(8).getText().toString();
                        index = numbersList.indexOf(number);
                        etList.get(index).setPaintFlags(etList.get(index).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        writeMove(index);
                        imageAdjuster();
                        if (checkWinner(winnerTable) >= 5) {
                            winnerDialog();
                            sendMessage(number + "isGameFinished=truee");
                        } else
                            sendMessage(number + "isGameFinished=false");
                        btnList.get(8).setVisibility(View.GONE);
                        break;

                    case R.id.btn10:
                        number = btnList.get(9).getText().toString();
                        index = numbersList.indexOf(number);
                        etList.get(index).setPaintFlags(etList.get(index).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        writeMove(index);
                        imageAdjuster();
                        if (checkWinner(winnerTable) >= 5) {
                            winnerDialog();
                            sendMessage(number + "isGameFinished=truee");
                        } else
                            sendMessage(number + "isGameFinished=false");
                        btnList.get(9).setVisibility(View.GONE);
                        break;

                    case R.id.btn11:
                        number = btnList.get(10).getText().toString();
                        index = numbersList.indexOf(number);
                        etList.get(index).setPaintFlags(etList.get(index).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        writeMove(index);
                        imageAdjuster();
                        if (checkWinner(winnerTable) >= 5) {
                            winnerDialog();
                            sendMessage(number + "isGameFinished=truee");
                        } else
                            sendMessage(number + "isGameFinished=false");
                        btnList.get(10).setVisibility(View.GONE);
                        break;

                    case R.id.btn12:
                        number = btnList.get(11).getText().toString();
                        index = numbersList.indexOf(number);
                        etList.get(index).setPaintFlags(etList.get(index).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        writeMove(index);
                        imageAdjuster();
                        if (checkWinner(winnerTable) >= 5) {
                            winnerDialog();
                            sendMessage(number + "isGameFinished=truee");
                        } else
                            sendMessage(number + "isGameFinished=false");
                        btnList.get(11).setVisibility(View.GONE);
                        break;

                    case R.id.btn13:
                        number = btnList.get(12).getText().toString();
                        index = numbersList.indexOf(number);
                        etList.get(index).setPaintFlags(etList.get(index).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        writeMove(index);
                        imageAdjuster();
                        if (checkWinner(winnerTable) >= 5) {
                            winnerDialog();
                            sendMessage(number + "isGameFinished=truee");
                        } else
                            sendMessage(number + "isGameFinished=false");
                        btnList.get(12).setVisibility(View.GONE);
                        break;

                    case R.id.btn14:
                        number = btnList.get(13).getText().toString();
                        index = numbersList.indexOf(number);
                        etList.get(index).setPaintFlags(etList.get(index).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        writeMove(index);
                        imageAdjuster();
                        if (checkWinner(winnerTable) >= 5) {
                            winnerDialog();
                            sendMessage(number + "isGameFinished=truee");
                        } else
                            sendMessage(number + "isGameFinished=false");
                        btnList.get(13).setVisibility(View.GONE);
                        break;

                    case R.id.btn15:
                        number = btnList.get(14).getText().toString();
                        index = numbersList.indexOf(number);
                        etList.get(index).setPaintFlags(etList.get(index).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        writeMove(index);
                        imageAdjuster();
                        if (checkWinner(winnerTable) >= 5) {
                            winnerDialog();
                            sendMessage(number + "isGameFinished=truee");
                        } else
                            sendMessage(number + "isGameFinished=false");
                        btnList.get(14).setVisibility(View.GONE);
                        break;

                    case R.id.btn16:
                        number = btnList.get(15).getText().toString();
                        index = numbersList.indexOf(number);
                        etList.get(index).setPaintFlags(etList.get(index).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        writeMove(index);
                        imageAdjuster();
                        if (checkWinner(winnerTable) >= 5) {
                            winnerDialog();
                            sendMessage(number + "isGameFinished=truee");
                        } else
                            sendMessage(number + "isGameFinished=false");
                        btnList.get(15).setVisibility(View.GONE);
                        break;

                    case R.id.btn17:
                        number = btnList.get(16).getText().toString();
                        index = numbersList.indexOf(number);
                        etList.get(index).setPaintFlags(etList.get(index).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        writeMove(index);
                        imageAdjuster();
                        if (checkWinner(winnerTable) >= 5) {
                            winnerDialog();
                            sendMessage(number + "isGameFinished=truee");
                        } else
                            sendMessage(number + "isGameFinished=false");
                        btnList.get(16).setVisibility(View.GONE);
                        break;

                    case R.id.btn18:
                        number = btnList.get(17).getText().toString();
                        index = numbersList.indexOf(number);
                        etList.get(index).setPaintFlags(etList.get(index).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        writeMove(index);
                        imageAdjuster();
                        if (checkWinner(winnerTable) >= 5) {
                            winnerDialog();
                            sendMessage(number + "isGameFinished=truee");
                        } else
                            sendMessage(number + "isGameFinished=false");
                        btnList.get(17).setVisibility(View.GONE);
                        break;

                    case R.id.btn19:
                        number = btnList.get(18).getText().toString();
                        index = numbersList.indexOf(number);
                        etList.get(index).setPaintFlags(etList.get(index).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        writeMove(index);
                        imageAdjuster();
                        if (checkWinner(winnerTable) >= 5) {
                            winnerDialog();
                            sendMessage(number + "isGameFinished=truee");
                        } else
                            sendMessage(number + "isGameFinished=false");
                        btnList.get(18).setVisibility(View.GONE);
                        break;

                    case R.id.btn20:
                        number = btnList.get(19).getText().toString();
                        index = numbersList.indexOf(number);
                        etList.get(index).setPaintFlags(etList.get(index).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        writeMove(index);
                        imageAdjuster();
                        if (checkWinner(winnerTable) >= 5) {
                            winnerDialog();
                            sendMessage(number + "isGameFinished=truee");
                        } else
                            sendMessage(number + "isGameFinished=false");
                        btnList.get(19).setVisibility(View.GONE);
                        break;

                    case R.id.btn21:
                        number = btnList.get(20).getText().toString();
                        index = numbersList.indexOf(number);
                        etList.get(index).setPaintFlags(etList.get(index).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        writeMove(index);
                        imageAdjuster();
                        if (checkWinner(winnerTable) >= 5) {
                            winnerDialog();
                            sendMessage(number + "isGameFinished=truee");
                        } else
                            sendMessage(number + "isGameFinished=false");
                        btnList.get(20).setVisibility(View.GONE);
                        break;

                    case R.id.btn22:
                        number = btnList.get(21).getText().toString();
                        index = numbersList.indexOf(number);
                        etList.get(index).setPaintFlags(etList.get(index).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        writeMove(index);
                        imageAdjuster();
                        if (checkWinner(winnerTable) >= 5) {
                            winnerDialog();
                            sendMessage(number + "isGameFinished=truee");
                        } else
                            sendMessage(number + "isGameFinished=false");
                        btnList.get(21).setVisibility(View.GONE);
                        break;

                    case R.id.btn23:
                        number = btnList.get(22).getText().toString();
                        index = numbersList.indexOf(number);
                        etList.get(index).setPaintFlags(etList.get(index).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        writeMove(index);
                        imageAdjuster();
                        if (checkWinner(winnerTable) >= 5) {
                            winnerDialog();
                            sendMessage(number + "isGameFinished=truee");
                        } else
                            sendMessage(number + "isGameFinished=false");
                        btnList.get(22).setVisibility(View.GONE);
                        break;

                    case R.id.btn24:
                        number = btnList.get(23).getText().toString();
                        index = numbersList.indexOf(number);
                        etList.get(index).setPaintFlags(etList.get(index).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        writeMove(index);
                        imageAdjuster();
                        if (checkWinner(winnerTable) >= 5) {
                            winnerDialog();
                            sendMessage(number + "isGameFinished=truee");
                        } else
                            sendMessage(number + "isGameFinished=false");
                        btnList.get(23).setVisibility(View.GONE);
                        break;

                    case R.id.btn25:
                        number = btnList.get(24).getText().toString();
                        index = numbersList.indexOf(number);
                        etList.get(index).setPaintFlags(etList.get(index).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        writeMove(index);
                        imageAdjuster();
                        if (checkWinner(winnerTable) >= 5) {
                            winnerDialog();
                            sendMessage(number + "isGameFinished=truee");
                        } else
                            sendMessage(number + "isGameFinished=false");
                        btnList.get(24).setVisibility(View.GONE);
                        break;

                }
            }
        }
    }

    /**
     * Returns the same fixed UUID on every call, so both devices running this activity report the
     * same value for the connection.
     */
    @Override
    public UUID myUUID() {
        return UUID.fromString("eae05c00-a824-11e6-9598-0800200c9a66");
    }

    @Override
    public void onBluetoothDeviceFound(BluetoothDevice bluetoothDevice) {
        // Each device found overwrites the address, so Client connects to the last one found
        // unless a pairing result arrived later.
        deviceAdd = bluetoothDevice.getAddress();
    }

    /**
     * A successful connection advances the flipper by one view, the same step New Game takes. The
     * host calls the first number, so the client waits for it.
     */
    @Override
    public void onClientConnectionSuccess() {
        isMyTurn = false;
        viewFlipper.showNext();
    }

    @Override
    public void onClientConnectionFail() {
        // Client is enabled again so the player can retry.
        Toast.makeText(MainActivity.this, "Player connection failed", Toast.LENGTH_SHORT).show();
        client.setEnabled(true);
    }

    @Override
    public void onServeurConnectionSuccess() {
        // The host calls the first number.
        isMyTurn = true;
        viewFlipper.showNext();
    }

    @Override
    public void onServeurConnectionFail() {
        Toast.makeText(MainActivity.this, "Server creation failed", Toast.LENGTH_SHORT).show();
        host.setEnabled(true);
    }

    @Override
    public void onBluetoothNotAviable() {

    }

    @Override
    public void onBluetoothStartDiscovery() {
        // Shown each time discovery starts, including the start in onCreate.
        Toast.makeText(MainActivity.this, "Looking for Players", Toast.LENGTH_LONG).show();
    }

    /**
     * Handles each message from the opponent. "setBoard" marks the opponent as ready, and anything
     * else is a move made of the number, "isGameFinished=" and a flag. Any move gives the turn
     * back. When the flag is "truee" the opponent has already won, so only the loser dialog shows
     * and the number is not marked here.
     */
    @Override
    public void onBluetoothCommunicator(String msgCome) {
        String number, finished;
        if (msgCome.equals("setBoard")) {
            otherPlayerHasSetBoard = true;
        } else {
            // Both suffixes are 20 characters, so a length of 22 means a two-digit number and 21 a
            // one-digit one. For example, "12isGameFinished=false" gives "12" and
            // "7isGameFinished=false" gives "7".
            if (msgCome.length() == 22) {
                number = msgCome.substring(0, 2);
            } else {
                number = msgCome.substring(0, 1);
            }
            // Everything after the last '=' is the flag, "truee" or "false".
            finished = msgCome.substring(msgCome.lastIndexOf("=") + 1, msgCome.length());
            isMyTurn = true;
            if (finished.equals("truee")) {
                loserDialog();
            } else {
                // The same number usually sits in a different field on this board, so it is looked
                // up in this player's own numbersList.
                int index = numbersList.indexOf(number);
                etList.get(index).setPaintFlags(etList.get(index).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                writeMove(index);
                imageAdjuster();

                if (checkWinner(winnerTable) >= 5) {
                    winnerDialog();
                    // The opponent's own number won this game, so the opponent is told it lost.
                    sendMessage(number + "isGameFinished=truee");
                } else {
                    // Hides the called number's button, taking number N to button index N - 1. For
                    // example, "12" hides btnList entry 11.
                    btnList.get(Integer.parseInt(number) - 1).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Turns a field index from 0 to 24 into row position / 5 and column position % 5, then marks
     * that cell. For example, 13 marks [2][3] and 24 marks [4][4]. position must be within 0 to
     * 24.
     */
    public void writeMove(int position) {
        int i, j;
        i = position / 5;
        j = position % 5;
        winnerTable[i][j] = true;
    }

    /**
     * Counts completed lines in a 5x5 grid. Each full row, each full column and each full diagonal
     * adds one, so the result runs from 0 to 12, and the count is also stored in totalCut. For
     * example, a full top row plus a full first column gives 2, and a full board gives 12.
     */
    public int checkWinner(boolean array[][]) {
        int numberOfCuts = 0;
        totalCut = 0;
        // Each inner loop sets isAllTrue afresh. It ends true only when all five cells of that row
        // or column are true, because the first false cell sets it false and breaks.
        boolean isAllTrue = false;

        // checking horizontal
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 5; j++) {
                if (array[i][j])
                    isAllTrue = true;
                else {
                    isAllTrue = false;
                    break;
                }
            }
            if (isAllTrue) {
                numberOfCuts++;
                totalCut = numberOfCuts;
            }
        }

        //checking vertical
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 5; j++) {
                // Indexing as [j][i] walks down column i.
                if (array[j][i])
                    isAllTrue = true;
                else {
                    isAllTrue = false;
                    break;
                }
            }
            if (isAllTrue) {
                numberOfCuts++;
                totalCut = numberOfCuts;
            }
        }

        //checking condition-1
        if (array[0][0] && array[1][1] && array[2][2] && array[3][3] && array[4][4]) {
            // Main diagonal. Cell [2][2] also lies on the other diagonal, so a marked centre can
            // count toward both.
            numberOfCuts++;
            totalCut = numberOfCuts;
        }

        //checking condition-2
        if (array[4][0] && array[3][1] && array[2][2] && array[1][3] && array[0][4]) {
            // Anti-diagonal, from bottom-left to top-right.
            numberOfCuts++;
            totalCut = numberOfCuts;
        }

        // totalCut equals numberOfCuts here, and it stays 0 when no line was found because it was
        // reset at the start.
        return totalCut;
    }

    /**
     * Crosses out one letter of B-I-N-G-O for each completed line, with all five crossed out at
     * five or more lines. The letter images are only ever set to their crossed-out versions here;
     * resetGame sets them back.
     */
    public void imageAdjuster() {
        // The count comes from a fresh checkWinner call, so the letters reflect the board after
        // the move just written.
        int i = checkWinner(winnerTable);
        if (i >= 5) {
            // playerQueue makes the music play once for each new count. Going from 1 to 2 lines
            // plays it, while a move that leaves the count at 2 does not. Counts above 5 are
            // separate entries, so reaching 6 lines plays it again.
            if (!playerQueue.contains(i)) {
                playerQueue.add(i);
                if (isSoundEnabled)
                    musicSound.start();
            }
            imgB.setImageResource(R.drawable.b_cut);
            imgI.setImageResource(R.drawable.i_cut);
            imgN.setImageResource(R.drawable.n_cut);
            imgG.setImageResource(R.drawable.g_cut);
            imgO.setImageResource(R.drawable.o_cut);
        } else if (i == 4) {
            if (!playerQueue.contains(i)) {
                playerQueue.add(i);
                if (isSoundEnabled)
                    musicSound.start();
            }
            imgB.setImageResource(R.drawable.b_cut);
            imgI.setImageResource(R.drawable.i_cut);
            imgN.setImageResource(R.drawable.n_cut);
            imgG.setImageResource(R.drawable.g_cut);
        } else if (i == 3) {
            if (!playerQueue.contains(i)) {
                playerQueue.add(i);
                if (isSoundEnabled)
                    musicSound.start();
            }
            imgB.setImageResource(R.drawable.b_cut);
            imgI.setImageResource(R.drawable.i_cut);
            imgN.setImageResource(R.drawable.n_cut);
        } else if (i == 2) {
            if (!playerQueue.contains(i)) {
                playerQueue.add(i);
                if (isSoundEnabled)
                    musicSound.start();
            }
            imgB.setImageResource(R.drawable.b_cut);
            imgI.setImageResource(R.drawable.i_cut);
        } else if (i == 1) {
            if (!playerQueue.contains(i)) {
                playerQueue.add(i);
                if (isSoundEnabled)
                    musicSound.start();
            }
            // With 0 lines no branch runs, and the letters stay as they are.
            imgB.setImageResource(R.drawable.b_cut);
        }
    }

    /**
     * Plays the cheer if sound is on and shows a dialog that cannot be cancelled, so OK is the way
     * out, and it returns to the menu.
     */
    public void winnerDialog() {
        if (isSoundEnabled)
            cheerSound.start();
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.setContentView(R.layout.winner_dialog);
        dialog.setCancelable(false);

        Button btnOkWinner = (Button) dialog.findViewById(R.id.btnOKWinner);
        btnOkWinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                viewFlipper.setDisplayedChild(0);
            }
        });
        dialog.show();
    }

    /**
     * Works like winnerDialog, with the boo sound and the loser layout.
     */
    public void loserDialog() {
        if (isSoundEnabled)
            booSound.start();
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.setContentView(R.layout.loser_dialog);
        dialog.setCancelable(false);

        Button btnOkLoser = (Button) dialog.findViewById(R.id.btnOKLoser);
        btnOkLoser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                viewFlipper.setDisplayedChild(0);
            }
        });
        dialog.show();
    }

    /**
     * Clears the last game's board, marks, letters, hidden numbers and flags, so that New Game
     * starts a game that can be played.
     */
    public void resetGame() {
        // Emptied so that the next Set Board builds the list afresh.
        numbersList.clear();
        // A new array starts with every cell false.
        winnerTable = new boolean[5][5];
        // Emptied so the music plays again for each line count in the next game.
        playerQueue.clear();
        // Both readiness flags go false, so moves are refused until both players have set their
        // boards again.
        otherPlayerHasSetBoard = false;
        isBoardSet = false;
        for (int i = 0; i < etList.size(); i++) {
            etList.get(i).setText("");
            etList.get(i).setPaintFlags(etList.get(i).getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            // Undoes DISABLE so the fields accept digits again.
            etList.get(i).setKeyListener(DigitsKeyListener.getInstance());
            // etList and btnList both have 25 entries, so one loop resets fields and buttons
            // together.
            btnList.get(i).setVisibility(View.VISIBLE);
        }
        imgB.setImageResource(R.drawable.letter);
        imgI.setImageResource(R.drawable.letter);
        imgN.setImageResource(R.drawable.letter);
        imgG.setImageResource(R.drawable.letter);
        imgO.setImageResource(R.drawable.letter);
        bingoLogo.setVisibility(View.GONE);
        setBoard.setVisibility(View.VISIBLE);
        // Enables the connection buttons again, since each was disabled when pressed.
        host.setEnabled(true);
        client.setEnabled(true);
    }

    /**
     * Releases the four MediaPlayers created in onCreate, after the superclass has finished its
     * own teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        musicSound.release();
        cheerSound.release();
        clickSound.release();
        booSound.release();
    }

}
