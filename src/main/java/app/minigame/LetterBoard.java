/*
 * Keeps a row of 16 letter slots, each backed by an on-screen Button, where the player spells out
 * one answer using keyboard buttons. setupBoard binds the tiles and shows only as many slots as
 * the answer has characters. placeFixedLetter can then pre-fill slots the player cannot change.
 * addLetter moves a keyboard button's letter into the lowest free slot and removeLetter hands it
 * back, and both keep nextFreeSlot in step with slotStates. getTypedText reads the letters back in
 * slot order, and markCorrect, markWrong and resetTiles recolour the letter slots after a check.
 */
package app.minigame;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.weltano.LearnSpanishFreeforBeginners.R;

public class LetterBoard {

    /**
     * The arrays below are sized from this count, but bindTiles and hideUnusedTiles address slots
     * 0 to 15 directly, so the class works with exactly 16 tiles.
     */
    private int slotCount = 16;

    // 0 libre, 1 texttview con letra, -1 textview invisible, -2 textview con letra fija
    private int[] slotStates = new int[slotCount];
    /**
     * Maps each slot index to its tile. bindTiles fills it and it holds nulls until then, so any
     * method that touches a tile needs setupBoard or bindTiles to have run first.
     */
    private Button[] tiles = new Button[slotCount];
    /**
     * For each typed slot, the keyboard button its letter came from, so removeLetter can put the
     * letter back on that button. Entries are not cleared when a slot is freed, but removeLetter
     * reads one only while the slot is in state 1, which addLetter has just set together with the
     * entry.
     */
    private Button[] sourceButtons = new Button[slotCount];
    /**
     * removeLetter hands this back as its return value, so the caller learns which keyboard key
     * has been freed.
     */
    private int[] slotValues = new int[slotCount]; //valor asignado a las teclas
    /**
     * Index of the lowest free slot, or slotCount when none is free. addLetter, removeLetter and
     * placeFixedLetter each move it to keep that meaning. bindTiles and hideUnusedTiles set it to
     * 0, which matches a freshly set-up board.
     */
    private int nextFreeSlot = 0;
    private int highlightColor = 0xffd4d0d0;
    private boolean fixedMode;
    private Context context;

    public LetterBoard(Boolean fixedMode, Context context) {

        // inicializar el array
        this.fixedMode = fixedMode;
        this.context = context;

        // Every slot starts free, but tiles[] is still empty, so nothing that touches a tile works
        // before setupBoard.
        for (int i = 0; i < slotCount; i++) {
            slotStates[i] = 0; // 0 libre
        }
    }


    /**
     * Only slots holding a letter, typed (state 1) or fixed (state -2), get the plain background
     * back; free slots are left alone. Fixed letters get black text here too, which replaces the
     * grey that placeFixedLetter gave them.
     */
    public void resetTiles() { //vuelve a poner el fondo y el color de texto por defecto
        for(int i = 0; i < slotCount; i++) {

            int state = slotStates[i];

            if(state == 1 || state == -2){ // Si representa una letra
                tiles[i].setBackgroundResource(R.drawable.shadow_grey);
                tiles[i].setTextColor(Color.BLACK);
            }
        }
    }


    /**
     * Only the background changes. Text colour stays as it is, and free or hidden slots keep their
     * look.
     */
    public void markCorrect() { //marca los slots como correctos
        for(int i = 0; i < slotCount; i++) {

            int state = slotStates[i];

            if(state == 1 || state == -2){ // Si representa una letra
                tiles[i].setBackgroundResource(R.drawable.shadow_grey_correct);
            }
        }
    }

    /**
     * Prepares the board for one answer. Afterwards, slots 0 to length-1 are shown, free and
     * empty, the rest are hidden, and nextFreeSlot is 0. Fixed letters must be placed after this
     * call, because bindTiles clears every slot state.
     */
    public void setupBoard(String correctAnswer, Button tile1,Button tile2,Button tile3,Button tile4,Button tile5,Button tile6,Button tile7,Button tile8,
                           Button tile9,Button tile10,Button tile11,Button tile12,Button tile13,Button tile14,Button tile15,Button tile16){

        // bindTiles must run first. It fills tiles[], which hideUnusedTiles then reads, and it
        // makes every tile visible, free and empty again, so a tile left GONE, typed or fixed
        // earlier is reset before this answer's length is applied.
        bindTiles(tile1,tile2,tile3,tile4,tile5,tile6,tile7,tile8,tile9,tile10,tile11,tile12,tile13,tile14,tile15,tile16); //TODO cuidado con el orden de pasar los botones a llibreria

        hideUnusedTiles(correctAnswer);

    }

    /**
     * Counts every slot, hidden ones included, so the value does not depend on the answer's
     * length.
     */
    public int getSlotCount() {
        return slotCount;
    }

    /**
     * Joins, in slot order, the text of every typed or fixed slot. Free and hidden slots add
     * nothing, so an empty slot in the middle closes up. Example: slots "g", "a", free, "o" give
     * "gao". A fixed blank at slot 2 of "el sol" still gives "el sol", even though that tile is
     * invisible.
     */
    public String getTypedText() {

        String respuesta = "";

        for(int i = 0; i < slotCount; i++) {

            int state = slotStates[i];

            if(state == 1 || state == -2){ // Si representa una letra
                if (tiles[i].getText().toString().equals(" ")){
                    respuesta = respuesta + " ";
                } else{
                    respuesta = respuesta + tiles[i].getText().toString();
                }}}
        return respuesta;
    }

    /**
     * Covers the same letter slots as markCorrect but uses the wrong-answer background; resetTiles
     * undoes it.
     */
    public void markWrong() { //marca los slots como incorrectos
        for(int i = 0; i < slotCount; i++){

            int state = slotStates[i];

            if(state == 1 || state == -2){
                tiles[i].setBackgroundResource(R.drawable.shadow_grey_wrong);
            }
        }
    }

    /**
     * Only a typed slot (state 1) can be emptied: its letter goes back to the button it came from
     * and the slot becomes free. Fixed, free and hidden slots are left unchanged and the method
     * returns -1. On success the result is the index addLetter stored for that slot. A slot
     * outside 0 to 15 throws.
     */
    public int removeLetter(int slot) {

        if (slotStates[slot] == 1) {

            slotStates[slot] = 0;

            sourceButtons[slot].setText(tiles[slot].getText().toString());
            tiles[slot].setText("");

            // actualizar nextFreeSlot
            if (nextFreeSlot > slot) {
                // Lowering nextFreeSlot keeps it pointing at the lowest free slot. Example: slots
                // 0 to 3 are typed and nextFreeSlot is 4; removing slot 1 sets it to 1, so the
                // next addLetter refills the gap before using slot 4.
                nextFreeSlot = slot;
            }
            return slotValues[slot];
        }
        return -1;
    }

    /**
     * Puts a letter the player cannot move into the posicion-th slot, counting from 0 and skipping
     * slots in state -1. The slot is disabled and greyed. A space letter makes the tile INVISIBLE,
     * which keeps its room in the row so the gap between words shows. If the count runs past the
     * last slot, nothing changes.
     */
    public void placeFixedLetter(char letra, int posicion) {

        int j = 0;
        int i = 0;

        // The loop stops once posicion non-hidden slots have been counted, which leaves i just
        // past them. Example: slots 0 to 4 all shown and posicion 2; slots 0 and 1 are counted and
        // i ends at 2. With posicion 0 the loop never runs and i stays 0.
        while (i < slotCount && j != posicion) {

            if (slotStates[i] != -1) {
                j++;
            }
            i++;
        }

        Log.e(null,  "i vale: "+i);

        // i reaches slotCount only when the count runs off the end of the row; in that case no
        // slot is touched.
        if (i != slotCount) {

            slotStates[i] = -2;

            // If the fixed slot was the next free one, scan forward past every non-free slot so
            // addLetter never writes over the fixed letter. Example: fixing slot 0 on a fresh
            // board moves nextFreeSlot to 1, or further if slot 1 is fixed as well.
            if (nextFreeSlot == i) {
                int next = i + 1;
                while (next < slotCount && slotStates[next] != 0) {
                    next++;
                }
                nextFreeSlot = next;
            }

            tiles[i].setText(""+letra);
            tiles[i].setEnabled(false);
            tiles[i].setTextColor(Color.parseColor("#8f8f8f"));
            // The text is always one character here. For a space the slot keeps state -2, so
            // getTypedText still reads its space even though the tile cannot be seen.
            if (tiles[i].getText().toString().equals(" ")){
                tiles[i].setVisibility(View.INVISIBLE);
            }
        }

    }


    /**
     * Moves the button's text into the lowest free slot, blanks the button, and records the button
     * and letterIndex for removeLetter. Returns the new nextFreeSlot, which is slotCount once the
     * last free slot is used. Returns -1 when no slot was free, and then leaves the button
     * untouched. Example for "gato": four calls return 1, 2, 3 and 16, and a fifth returns -1.
     */
    public int addLetter(Button button, int letterIndex) {

        if (nextFreeSlot < slotCount) {

            slotStates[nextFreeSlot] = 1; //TODO cambiar al editar el tile text a string en android studio
            tiles[nextFreeSlot].setText(button.getText().toString()); //player typed letter
            sourceButtons[nextFreeSlot] = button;
            button.setText("");
            slotValues[nextFreeSlot] = letterIndex;

            // buscar siguiente slot libre
            int next = nextFreeSlot + 1;
            // The scan skips typed, fixed and hidden slots alike, that is any state other than 0.
            // No slot below the old nextFreeSlot is free, so the first 0 found is the lowest free
            // slot.
            while (next < slotCount && slotStates[next] != 0) {
                next++;
            }

            nextFreeSlot = next;

            return nextFreeSlot;
        }

        return -1; //slot invalido
    }

    /**
     * tile1 becomes slot 0 and tile16 becomes slot 15, so the argument order is the left-to-right
     * order that getTypedText and placeFixedLetter count in.
     */
    public void bindTiles(
            Button tile1,Button tile2,Button tile3,Button tile4,
            Button tile5,Button tile6,Button tile7,Button tile8,
            Button tile9,Button tile10,Button tile11,Button tile12,
            Button tile13,Button tile14,Button tile15,Button tile16
    ) {

        tiles[0]  = tile1;
        tiles[1]  = tile2;
        tiles[2]  = tile3;
        tiles[3]  = tile4;
        tiles[4]  = tile5;
        tiles[5]  = tile6;
        tiles[6]  = tile7;
        tiles[7]  = tile8;
        tiles[8]  = tile9;
        tiles[9]  = tile10;
        tiles[10] = tile11;
        tiles[11] = tile12;
        tiles[12] = tile13;
        tiles[13] = tile14;
        tiles[14] = tile15;
        tiles[15] = tile16;

        //limpiar y preparar tiles a estado neutro
        tiles[0].setVisibility(View.VISIBLE);tiles[1].setVisibility(View.VISIBLE);tiles[2].setVisibility(View.VISIBLE);tiles[3].setVisibility(View.VISIBLE);
        tiles[4].setVisibility(View.VISIBLE);tiles[5].setVisibility(View.VISIBLE);tiles[6].setVisibility(View.VISIBLE);tiles[7].setVisibility(View.VISIBLE);
        tiles[8].setVisibility(View.VISIBLE);tiles[9].setVisibility(View.VISIBLE);tiles[10].setVisibility(View.VISIBLE);tiles[11].setVisibility(View.VISIBLE);
        tiles[12].setVisibility(View.VISIBLE);tiles[13].setVisibility(View.VISIBLE);tiles[14].setVisibility(View.VISIBLE);tiles[15].setVisibility(View.VISIBLE);

        // A board set up again forgets the last answer: every slot free, enabled and empty.
        for (int i = 0; i < tiles.length; i++) {
            tiles[i].setBackgroundResource(R.drawable.shadow_grey);
            slotStates[i] = 0;
            // Re-enabling undoes the disabling that placeFixedLetter applies to fixed slots from
            // an earlier answer.
            tiles[i].setEnabled(true);
            tiles[i].setText("");
        }
        nextFreeSlot = 0;

    }

    /**
     * Writes slot states and tile visibility together, so the tiles must already be bound.
     */
    public void hideUnusedTiles(String correctAnswer) {

        // A length n from 1 to 15 marks slots n to 15 as -1 and sets them GONE; for "gato" that is
        // slots 4 to 15. A length of 0, or of 16 and more, hides nothing and leaves nextFreeSlot
        // unchanged; through setupBoard that is the 0 bindTiles set. A null answer throws.
        int pos = correctAnswer.length();

        // Hidden slots get state -1, which addLetter's scan, placeFixedLetter's count and the
        // letter-slot loops all pass over. They are also set to View.GONE, which drops them from
        // the layout so the shown tiles close up. Each branch spells out one length, and every
        // branch hides up to and including slot 15.
        if (pos == 1) {

            //borrar todos los tiles que se necesitan
            slotStates[1] = -1;slotStates[2] = -1;slotStates[3] = -1;slotStates[4] = -1;
            slotStates[5] = -1;slotStates[6] = -1;slotStates[7] = -1;tiles[1].setVisibility(View.GONE);tiles[2].setVisibility(View.GONE);tiles[3].setVisibility(View.GONE);
            tiles[4].setVisibility(View.GONE);tiles[5].setVisibility(View.GONE);tiles[6].setVisibility(View.GONE);tiles[7].setVisibility(View.GONE);slotStates[8] = -1;
            slotStates[9] = -1;slotStates[10] = -1;slotStates[11] = -1;slotStates[12] = -1;slotStates[13] = -1;slotStates[14] = -1;slotStates[15] = -1;
            tiles[8].setVisibility(View.GONE);tiles[9].setVisibility(View.GONE);tiles[10].setVisibility(View.GONE);tiles[11].setVisibility(View.GONE);
            tiles[12].setVisibility(View.GONE);tiles[13].setVisibility(View.GONE);tiles[14].setVisibility(View.GONE);tiles[15].setVisibility(View.GONE);
            // After bindTiles, slot 0 is free for any non-empty answer, so 0 is the lowest free
            // slot.
            nextFreeSlot = 0;

        } else if (pos == 2) {

            //borrar todos los tiles que se necesitan
            slotStates[2] = -1;slotStates[3] = -1;slotStates[4] = -1;slotStates[5] = -1;
            slotStates[6] = -1;slotStates[7] = -1;tiles[2].setVisibility(View.GONE);tiles[3].setVisibility(View.GONE);tiles[4].setVisibility(View.GONE);
            tiles[5].setVisibility(View.GONE);tiles[6].setVisibility(View.GONE);tiles[7].setVisibility(View.GONE);slotStates[8] = -1;
            slotStates[9] = -1;slotStates[10] = -1;slotStates[11] = -1;slotStates[12] = -1;slotStates[13] = -1;slotStates[14] = -1;slotStates[15] = -1;
            tiles[8].setVisibility(View.GONE);tiles[9].setVisibility(View.GONE);tiles[10].setVisibility(View.GONE);tiles[11].setVisibility(View.GONE);
            tiles[12].setVisibility(View.GONE);tiles[13].setVisibility(View.GONE);tiles[14].setVisibility(View.GONE);tiles[15].setVisibility(View.GONE);
            nextFreeSlot = 0;

        } else if (pos == 3) {

            //borrar todos los tiles que se necesitan
            slotStates[3] = -1;slotStates[4] = -1;slotStates[5] = -1;slotStates[6] = -1;
            slotStates[7] = -1;tiles[3].setVisibility(View.GONE);tiles[4].setVisibility(View.GONE);tiles[5].setVisibility(View.GONE);tiles[6].setVisibility(View.GONE);
            tiles[7].setVisibility(View.GONE);
            slotStates[8] = -1;slotStates[9] = -1;slotStates[10] = -1;slotStates[11] = -1;slotStates[12] = -1;slotStates[13] = -1;slotStates[14] = -1;slotStates[15] = -1;
            tiles[8].setVisibility(View.GONE);tiles[9].setVisibility(View.GONE);tiles[10].setVisibility(View.GONE);tiles[11].setVisibility(View.GONE);
            tiles[12].setVisibility(View.GONE);tiles[13].setVisibility(View.GONE);tiles[14].setVisibility(View.GONE);tiles[15].setVisibility(View.GONE);
            nextFreeSlot = 0;

        } else if (pos == 4) {

            //borrar todos los tiles que se necesitan
            slotStates[4] = -1;slotStates[5] = -1;slotStates[6] = -1;slotStates[7] = -1;
            tiles[4].setVisibility(View.GONE);tiles[5].setVisibility(View.GONE);tiles[6].setVisibility(View.GONE);tiles[7].setVisibility(View.GONE);
            slotStates[8] = -1;slotStates[9] = -1;slotStates[10] = -1;slotStates[11] = -1;slotStates[12] = -1;slotStates[13] = -1;slotStates[14] = -1;slotStates[15] = -1;
            tiles[8].setVisibility(View.GONE);tiles[9].setVisibility(View.GONE);tiles[10].setVisibility(View.GONE);tiles[11].setVisibility(View.GONE);
            tiles[12].setVisibility(View.GONE);tiles[13].setVisibility(View.GONE);tiles[14].setVisibility(View.GONE);tiles[15].setVisibility(View.GONE);
            nextFreeSlot = 0;

        } else if (pos == 5) {

            //borrar todos los tiles que se necesitan
            slotStates[5] = -1;slotStates[6] = -1;slotStates[7] = -1;
            tiles[5].setVisibility(View.GONE);tiles[6].setVisibility(View.GONE);tiles[7].setVisibility(View.GONE);
            slotStates[8] = -1;slotStates[9] = -1;slotStates[10] = -1;slotStates[11] = -1;slotStates[12] = -1;slotStates[13] = -1;slotStates[14] = -1;slotStates[15] = -1;
            tiles[8].setVisibility(View.GONE);tiles[9].setVisibility(View.GONE);tiles[10].setVisibility(View.GONE);tiles[11].setVisibility(View.GONE);
            tiles[12].setVisibility(View.GONE);tiles[13].setVisibility(View.GONE);tiles[14].setVisibility(View.GONE);tiles[15].setVisibility(View.GONE);
            nextFreeSlot = 0;

        } else if (pos == 6) {

            //borrar todos los tiles que se necesitan
            slotStates[6] = -1;slotStates[7] = -1;
            tiles[6].setVisibility(View.GONE);tiles[7].setVisibility(View.GONE);
            slotStates[8] = -1;slotStates[9] = -1;slotStates[10] = -1;slotStates[11] = -1;slotStates[12] = -1;slotStates[13] = -1;slotStates[14] = -1;slotStates[15] = -1;
            tiles[8].setVisibility(View.GONE);tiles[9].setVisibility(View.GONE);tiles[10].setVisibility(View.GONE);tiles[11].setVisibility(View.GONE);
            tiles[12].setVisibility(View.GONE);tiles[13].setVisibility(View.GONE);tiles[14].setVisibility(View.GONE);tiles[15].setVisibility(View.GONE);
            nextFreeSlot = 0;

        } else if (pos == 7) {

            //borrar todos los tiles que se necesitan
            slotStates[7] = -1;
            tiles[7].setVisibility(View.GONE);
            slotStates[8] = -1;slotStates[9] = -1;slotStates[10] = -1;slotStates[11] = -1;slotStates[12] = -1;slotStates[13] = -1;slotStates[14] = -1;slotStates[15] = -1;
            tiles[8].setVisibility(View.GONE);tiles[9].setVisibility(View.GONE);tiles[10].setVisibility(View.GONE);tiles[11].setVisibility(View.GONE);
            tiles[12].setVisibility(View.GONE);tiles[13].setVisibility(View.GONE);tiles[14].setVisibility(View.GONE);tiles[15].setVisibility(View.GONE);
            nextFreeSlot = 0;

        } else if (pos == 8) {

            //borrar todos los tiles que se necesitan
            slotStates[8] = -1;slotStates[9] = -1;slotStates[10] = -1;slotStates[11] = -1;slotStates[12] = -1;slotStates[13] = -1;slotStates[14] = -1;slotStates[15] = -1;
            tiles[8].setVisibility(View.GONE);tiles[9].setVisibility(View.GONE);tiles[10].setVisibility(View.GONE);tiles[11].setVisibility(View.GONE);
            tiles[12].setVisibility(View.GONE);tiles[13].setVisibility(View.GONE);tiles[14].setVisibility(View.GONE);tiles[15].setVisibility(View.GONE);
            nextFreeSlot = 0;

        } else if (pos == 9) {

            //borrar todos los tiles que se necesitan
            slotStates[9] = -1;slotStates[10] = -1;slotStates[11] = -1;slotStates[12] = -1;
            slotStates[13] = -1;slotStates[14] = -1;slotStates[15] = -1;tiles[9].setVisibility(View.GONE);tiles[10].setVisibility(View.GONE);tiles[11].setVisibility(View.GONE);
            tiles[12].setVisibility(View.GONE);tiles[13].setVisibility(View.GONE);tiles[14].setVisibility(View.GONE);tiles[15].setVisibility(View.GONE);
            nextFreeSlot = 0;

        } else if (pos == 10) {

            //borrar todos los tiles que se necesitan
            slotStates[10] = -1;slotStates[11] = -1;slotStates[12] = -1;
            slotStates[13] = -1;slotStates[14] = -1;slotStates[15] = -1;tiles[10].setVisibility(View.GONE);tiles[11].setVisibility(View.GONE);tiles[12].setVisibility(View.GONE);
            tiles[13].setVisibility(View.GONE);tiles[14].setVisibility(View.GONE);tiles[15].setVisibility(View.GONE);
            nextFreeSlot = 0;

        } else if (pos == 11) {

            //borrar todos los tiles que se necesitan
            slotStates[11] = -1;slotStates[12] = -1;slotStates[13] = -1;slotStates[14] = -1;slotStates[15] = -1;
            tiles[11].setVisibility(View.GONE);tiles[12].setVisibility(View.GONE);tiles[13].setVisibility(View.GONE);tiles[14].setVisibility(View.GONE);tiles[15].setVisibility(View.GONE);
            nextFreeSlot = 0;

        } else if (pos == 12) {

            //borrar todos los tiles que se necesitan
            slotStates[12] = -1;slotStates[13] = -1;slotStates[14] = -1;slotStates[15] = -1;
            tiles[12].setVisibility(View.GONE);tiles[13].setVisibility(View.GONE);tiles[14].setVisibility(View.GONE);tiles[15].setVisibility(View.GONE);
            nextFreeSlot = 0;

        } else if (pos == 13) {

            //borrar todos los tiles que se necesitan
            slotStates[13] = -1;slotStates[14] = -1;slotStates[15] = -1;
            tiles[13].setVisibility(View.GONE);tiles[14].setVisibility(View.GONE);tiles[15].setVisibility(View.GONE);
            nextFreeSlot = 0;

        } else if (pos == 14) {

            //borrar todos los tiles que se necesitan
            slotStates[14] = -1;slotStates[15] = -1;
            tiles[14].setVisibility(View.GONE);tiles[15].setVisibility(View.GONE);
            nextFreeSlot = 0;

        } else if (pos == 15) {

            //borrar todos los tiles que se necesitan
            slotStates[15] = -1;
            tiles[15].setVisibility(View.GONE);
            nextFreeSlot = 0;

        }
    }
}
