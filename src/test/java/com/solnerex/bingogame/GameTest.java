/*
 * Checks the board's rules, mostly on one hosting MainActivity with the test playing the peer over
 * the socket that Player.host wires. The covered rules are which boards Set Board accepts, when a
 * number may be called, how a received number marks the board and passes the turn, and how enough
 * lines end a game and a new one starts afresh. Every message is a string: "setBoard" when a board
 * is set, or, for a move, the number followed by isGameFinished=false or isGameFinished=truee. Two
 * tests call checkWinner, writeMove and imageAdjuster directly, and the last one plays a whole
 * game between two linked players.
 */
package com.solnerex.bingogame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** The board: setting it, calling and receiving numbers, lines, the end of a game. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    @Test
    public void setBoardRefusesEmptyOutOfRangeAndRepeatedNumbers() throws IOException {
        Player player = Player.onBoard();
        player.click(R.id.btnSet);
        assertEquals("You shouldn't leave Board Fields empty.", ShadowToast.getTextOfLatestToast());
        // 26 and 0 each fall one outside 1 to 25, while the other 24 fields hold 2 to 25, so only
        // the range rule can fail.
        for (String wrong : new String[] {"26", "0"}) {
            player.main.etList.get(0).setText(wrong);
            for (int i = 1; i < 25; i++)
                player.main.etList.get(i).setText(String.valueOf(i + 1));
            player.click(R.id.btnSet);
            assertEquals("Numbers should be between 1 to 25", ShadowToast.getTextOfLatestToast());
        }
        // The board now reads 2, 2, 3 … 25: every number is in range and only the repeat rule
        // fails, and the fields stay editable.
        player.main.etList.get(0).setText("2");
        player.click(R.id.btnSet);
        assertEquals("You shouldn't add one number more than once.", ShadowToast.getTextOfLatestToast());
        assertTrue(player.main.etList.get(0).getKeyListener() != null);

        // 1 to 25 in order is valid: the board is stored, its fields lose their key listener and
        // can't be edited, and setBoard is sent to the peer.
        player.main.etList.get(0).setText("1");
        player.click(R.id.btnSet);
        assertEquals(25, player.main.numbersList.size());
        assertNull(player.main.etList.get(24).getKeyListener());
        assertEquals(View.GONE, player.view(R.id.btnSet).getVisibility());
        assertEquals(View.VISIBLE, player.view(R.id.bingoLogo).getVisibility());
        assertEquals("setBoard", player.received());
    }

    @Test
    public void callingANumberNeedsTheTurnAndBothBoards() throws IOException {
        Player player = Player.onBoard();
        // Even the host, who calls first once both boards are set, is refused before setting its
        // own board.
        player.click(R.id.btn7);
        assertEquals("You should set the board first before playing", ShadowToast.getTextOfLatestToast());
        player.setBoard(5);
        player.click(R.id.btn7);
        assertEquals("Please wait for your opponent to set the board.", ShadowToast.getTextOfLatestToast());
        // The test sends the peer's setBoard itself, then waits for the socket's reader thread to
        // post it to the UI thread.
        player.send("setBoard");
        player.await(() -> player.main.otherPlayerHasSetBoard);

        player.click(R.id.btn7);
        // Board from 5: 7 stands in the third cell.
        assertTrue((player.main.etList.get(2).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // winnerTable indexes cells row by row, so the third cell, index 2, is row 0, column 2.
        assertTrue(player.main.winnerTable[0][2]);
        assertEquals(View.GONE, player.view(R.id.btn7).getVisibility());
        assertEquals("setBoard", player.received());
        // Set Board's message went out first, then the move: the number with isGameFinished=false,
        // since there are not yet five lines.
        assertEquals("7isGameFinished=false", player.received());

        // The player passed the turn by calling 7, so the refused tap neither hides 8 nor marks
        // its cell, index 3, which is row 0, column 3.
        player.click(R.id.btn8);
        assertEquals("It's not your turn.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, player.view(R.id.btn8).getVisibility());
        assertFalse(player.main.winnerTable[0][3]);
    }

    @Test
    public void aReceivedMoveStrikesTheNumberAndGivesTheTurnBack() throws IOException {
        Player player = Player.onBoard();
        player.setBoard(1);
        player.send("setBoard");
        player.await(() -> player.main.otherPlayerHasSetBoard);
        player.click(R.id.btn1);
        assertFalse(player.main.isMyTurn);

        // On a board from 1, the number 12 is cell 11, which is row 2, column 1. Receiving it also
        // hides button 12, so neither side can call it again.
        player.send("12isGameFinished=false");
        player.await(() -> player.main.isMyTurn);
        assertTrue((player.main.etList.get(11).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertTrue(player.main.winnerTable[2][1]);
        assertEquals(View.GONE, player.view(R.id.btn12).getVisibility());

        // The opponent's winning move: the loser dialog, with its sound, and OK leads to the menu.
        player.send("9isGameFinished=truee");
        player.await(() -> player.dialog() != null);
        Dialog loser = player.dialog();
        assertTrue(loser.isShowing());
        assertTrue(player.main.booSound.isPlaying());
        // 9 is cell 8, row 1, column 3, and it stays unmarked: a move sent with
        // isGameFinished=truee ends the game without marking this board.
        assertFalse(player.main.winnerTable[1][3]);
        loser.findViewById(R.id.btnOKLoser).performClick();
        assertFalse(loser.isShowing());
        assertEquals(0, player.main.viewFlipper.getDisplayedChild());
    }

    @Test
    public void fiveLinesFromReceivedMovesWinAndANewGameStartsAfresh() throws IOException {
        Player player = Player.onBoard();
        player.setBoard(1);
        // Received numbers 1 to 20 fill rows 0 to 3, which is four lines. 21, at row 4, column 0,
        // also completes column 0 and the diagonal from the bottom left, which makes six lines, so
        // only then does the winner dialog appear.
        for (int number = 1; number <= 21; number++) {
            player.send(number + "isGameFinished=false");
            int cell = number - 1;
            // The cell is copied into a new variable each round because the lambda needs an
            // effectively final value.
            player.await(() -> player.main.winnerTable[cell / 5][cell % 5]);
            assertEquals(number < 21, player.dialog() == null);
        }
        Dialog winner = player.dialog();
        assertTrue(winner.isShowing());
        assertTrue(player.main.cheerSound.isPlaying());
        // The winning number's button stays: the game is over, and the opponent is told it lost.
        assertEquals(View.VISIBLE, player.view(R.id.btn21).getVisibility());
        assertEquals("setBoard", player.received());
        // A winning move goes out with isGameFinished=truee, which tells the peer it lost.
        assertEquals("21isGameFinished=truee", player.received());
        winner.findViewById(R.id.btnOKWinner).performClick();
        assertFalse(winner.isShowing());
        assertEquals(0, player.main.viewFlipper.getDisplayedChild());

        // The next game starts from an empty, unmarked board with every number to call.
        player.click(R.id.btnNewGame);
        player.host();
        assertEquals("", player.main.etList.get(0).getText().toString());
        assertTrue(player.main.etList.get(0).getKeyListener() != null);
        assertEquals(View.VISIBLE, player.view(R.id.btn1).getVisibility());
        assertEquals(R.drawable.letter, shadowOf(player.main.imgB.getDrawable()).getCreatedFromResId());
        // A board from 3 puts 3 in cell 0 and 4 in cell 1, so calling 3 must strike cell 0 only.
        // winnerTable[4][0], marked in the last game, must be clear again.
        player.setBoard(3);
        assertEquals(25, player.main.numbersList.size());
        assertEquals("setBoard", player.received());
        player.click(R.id.btn3);
        assertEquals("Please wait for your opponent to set the board.", ShadowToast.getTextOfLatestToast());
        player.send("setBoard");
        player.await(() -> player.main.otherPlayerHasSetBoard);
        player.click(R.id.btn3);
        assertEquals("3isGameFinished=false", player.received());
        assertTrue((player.main.etList.get(0).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(0, player.main.etList.get(1).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        assertFalse(player.main.winnerTable[4][0]);
    }

    @Test
    public void linesAreRowsColumnsAndBothDiagonals() {
        MainActivity main = new Player().main;
        // checkWinner counts complete lines: five rows, five columns and two diagonals give 12 on
        // a full board.
        assertEquals(0, main.checkWinner(new boolean[5][5]));
        boolean[][] all = new boolean[5][5];
        for (boolean[] row : all)
            java.util.Arrays.fill(row, true);
        assertEquals(12, main.checkWinner(all));
        boolean[][] rowAndColumn = new boolean[5][5];
        for (int i = 0; i < 5; i++)
            rowAndColumn[0][i] = rowAndColumn[i][0] = true;
        // Row 0 and column 0 share a corner cell yet count as two lines.
        assertEquals(2, main.checkWinner(rowAndColumn));
        boolean[][] diagonals = new boolean[5][5];
        for (int i = 0; i < 5; i++)
            diagonals[i][i] = true;
        // The falling diagonal alone is one line; adding the rising one, which crosses it at the
        // centre (2,2), makes two.
        assertEquals(1, main.checkWinner(diagonals));
        for (int i = 0; i < 5; i++)
            diagonals[4 - i][i] = true;
        assertEquals(2, main.checkWinner(diagonals));
        boolean[][] almost = new boolean[5][5];
        for (int i = 0; i < 4; i++)
            almost[2][i] = almost[i][3] = true;
        assertEquals(0, main.checkWinner(almost));
    }

    @Test
    public void eachLineCrossesOneLetterAndPlaysTheMusicOncePerCount() {
        Player player = new Player();
        MainActivity main = player.main;
        ImageView[] letters = {main.imgB, main.imgI, main.imgN, main.imgG, main.imgO};
        int[] cut = {R.drawable.b_cut, R.drawable.i_cut, R.drawable.n_cut, R.drawable.g_cut, R.drawable.o_cut};
        // Each round writes one more row, for example round 2 writes cells 5 to 9. After round n
        // there are n lines, and the first n letters are expected to be crossed.
        for (int lines = 1; lines <= 5; lines++) {
            for (int i = 0; i < 5; i++)
                main.writeMove((lines - 1) * 5 + i);
            main.imageAdjuster();
            for (int letter = 0; letter < 5; letter++)
                assertEquals(letter < lines ? cut[letter] : R.drawable.letter,
                        shadowOf(letters[letter].getDrawable()).getCreatedFromResId());
            assertTrue(main.musicSound.isPlaying());
            main.musicSound.pause();
            // A second imageAdjuster call at the same line count must not restart the paused
            // music.
            main.imageAdjuster();
            assertFalse(main.musicSound.isPlaying());
        }
    }

    @Test
    public void aWholeGameEndsWithAWinnerAndALoser() {
        Player host = new Player();
        Player client = new Player();
        Player.link(host, client);
        host.setBoard(1);
        client.setBoard(4);
        host.await(() -> host.main.otherPlayerHasSetBoard);
        client.await(() -> client.main.otherPlayerHasSetBoard);

        // Host calls the odd numbers, client the even ones; 21 gives the host six lines, while the
        // client never reaches five.
        for (int number = 1; number <= 21; number++) {
            Player caller = number % 2 == 1 ? host : client;
            Player other = caller == host ? client : host;
            // The caller taps its own button for the number; the other side reacts only when the
            // message arrives.
            caller.main.btnList.get(number - 1).performClick();
            int called = number - 1;
            // A game-ending move may leave the button showing on the receiving side, so a shown
            // dialog also ends the wait.
            other.await(() -> other.main.btnList.get(called).getVisibility() == View.GONE || other.dialog() != null);
        }
        // The two dialogs are told apart by their OK buttons: btnOKWinner on the host's and
        // btnOKLoser on the client's.
        assertTrue(host.dialog().isShowing() && host.dialog().findViewById(R.id.btnOKWinner) != null);
        assertTrue(client.dialog().isShowing() && client.dialog().findViewById(R.id.btnOKLoser) != null);
    }
}
