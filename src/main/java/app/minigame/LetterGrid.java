package app.minigame;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;

/*
Esta clase es la que nos permite asignar las letras de nuestra palabra a la grid de botones
y rellenar las casillas que quedan vacías con letras aleatorias.
*/

public class LetterGrid {

    // Alfabeto de 26 letras
    final char[] ALPHABET = {'A','B','C','D','E','F','G','H','I','J','K','L',
            'M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z'};

    /**
     * Must equal ALPHABET's length, since it scales the random index into it.
     */
    final int ALPHABET_SIZE = 26;

    // NÚmero de botones (letras) a mostrar
    final int GRID_SIZE = 10;

    // Guardamos las posiciones de las letras de la palabra en la grid
    private int positions[];
    private int wordLength;
    private boolean fixedMode;
    private Context context;
    private String worldColor;
    private int textColor;
    private int defaultColor = 0xFFD4D0D0;

    //Constructor
    public LetterGrid(boolean fixedMode, Context context, String worldColor){
        this.fixedMode = fixedMode;
        this.context = context;
        this.worldColor = worldColor;
        System.out.println("Mi color de mundo es "+worldColor);
    }

    //Método que se encarga de que cada letra de la grid se muestre en su botón
    public void showLetters(final char[] gridLetters, Button letter0, Button letter1, Button letter2,
                            Button letter3, Button letter4, Button letter5, Button letter6,
                            Button letter7, Button letter8, Button letter9){

        // Black text for the worlds with a light colour, white text otherwise.
        if (worldColor.equals("yellow") || worldColor.equals("skygreen")) {
            textColor = 0xFF000000;
        } else {
            textColor = 0xFFFFFFFF;
        }

        // gridLetters needs at least ten entries, and worldColor must be non-null; only indexes
        // 0..9 are shown.
        letter0.setText(gridLetters[0] + "");
        letter0.setVisibility(View.VISIBLE);
        letter0.setTextColor(textColor);
        // Requires a drawable named shadow_<worldColor>.
        letter0.setBackgroundResource(context.getResources().getIdentifier("@drawable/shadow_"+worldColor,"drawable",context.getApplicationContext().getPackageName()));

        letter1.setText(gridLetters[1] + "");
        letter1.setVisibility(View.VISIBLE);
        letter1.setTextColor(textColor);
        letter1.setBackgroundResource(context.getResources().getIdentifier("@drawable/shadow_"+worldColor,"drawable",context.getApplicationContext().getPackageName()));

        letter2.setText(gridLetters[2] + "");
        letter2.setVisibility(View.VISIBLE);
        letter2.setTextColor(textColor);
        letter2.setBackgroundResource(context.getResources().getIdentifier("@drawable/shadow_"+worldColor,"drawable",context.getApplicationContext().getPackageName()));

        letter3.setText(gridLetters[3] + "");
        letter3.setVisibility(View.VISIBLE);
        letter3.setTextColor(textColor);
        letter3.setBackgroundResource(context.getResources().getIdentifier("@drawable/shadow_"+worldColor,"drawable",context.getApplicationContext().getPackageName()));

        letter4.setText(gridLetters[4] + "");
        letter4.setVisibility(View.VISIBLE);
        letter4.setTextColor(textColor);
        letter4.setBackgroundResource(context.getResources().getIdentifier("@drawable/shadow_"+worldColor,"drawable",context.getApplicationContext().getPackageName()));

        letter5.setText(gridLetters[5] + "");
        letter5.setVisibility(View.VISIBLE);
        letter5.setTextColor(textColor);
        letter5.setBackgroundResource(context.getResources().getIdentifier("@drawable/shadow_"+worldColor,"drawable",context.getApplicationContext().getPackageName()));

        letter6.setText(gridLetters[6] + "");
        letter6.setVisibility(View.VISIBLE);
        letter6.setTextColor(textColor);
        letter6.setBackgroundResource(context.getResources().getIdentifier("@drawable/shadow_"+worldColor,"drawable",context.getApplicationContext().getPackageName()));

        letter7.setText(gridLetters[7] + "");
        letter7.setVisibility(View.VISIBLE);
        letter7.setTextColor(textColor);
        letter7.setBackgroundResource(context.getResources().getIdentifier("@drawable/shadow_"+worldColor,"drawable",context.getApplicationContext().getPackageName()));

        letter8.setText(gridLetters[8] + "");
        letter8.setVisibility(View.VISIBLE);
        letter8.setTextColor(textColor);
        letter8.setBackgroundResource(context.getResources().getIdentifier("@drawable/shadow_"+worldColor,"drawable",context.getApplicationContext().getPackageName()));

        letter9.setText(gridLetters[9] + "");
        letter9.setVisibility(View.VISIBLE);
        letter9.setTextColor(textColor);
        letter9.setBackgroundResource(context.getResources().getIdentifier("@drawable/shadow_"+worldColor,"drawable",context.getApplicationContext().getPackageName()));
    }

    //Método que llama al método fillgrid que se encarga de rellenar la grid al completo con
    //letras aleatorias, pero asegurándose de que las letras de la palabra estén en la grid.
    //Por último llama al método showLetters, que sirve para colocar las letras de la palabra adivinar
    // y las letras aleatorias en los botones(posiciones)
    public char[] assignLetters(String word,Button letter0, Button letter1, Button letter2,
                                final Button letter3, Button letter4, Button letter5, Button letter6,
                                Button letter7, Button letter8, Button letter9) {

        char[] gridLetters;

        // positions gets one slot per letter, filled by fillGrid with that letter's grid index.
        wordLength = word.length();
        positions = new int[wordLength];

        // Rellenamos las tiradas con letras aleatorias salvo donde va la letra correcta
        gridLetters = fillGrid(word);
        showLetters(gridLetters, letter0, letter1, letter2, letter3, letter4, letter5, letter6,
                letter7, letter8, letter9);
        return gridLetters;
    }

    //Método que se encarga de colocar las letras de la palabra en posiciones aleatorias de la grid
    //y de rellenar el resto de casillas con letras aleatorias.
    public char[] fillGrid(String word){

        char gridChars[];
        char correctChars[];
        double rdouble;

        Log.e("CrearLetraBoton", "Palabra: "+word);
        // The grid holds GRID_SIZE cells, or the word length if that is longer.
        if(word.length() <= GRID_SIZE){
            gridChars = new char[GRID_SIZE];
            // '0' marks a free cell, so a word must not contain '0' or its cell would count as
            // free.
            for(int j=0; j < GRID_SIZE; j++)
                gridChars[j]= '0';
        }else{
            gridChars = new char[word.length()];
            for(int j=0; j < word.length(); j++)
                gridChars[j]= '0';
        }
        //el char[] de la palabra
        correctChars = word.toCharArray();
        int gridLength;
        // Sets the random position range, equal to the grid length.
        if( word.length() > GRID_SIZE )
            gridLength = word.length();
        else
            gridLength = GRID_SIZE;
        // recorremos la palabra, se genera la posición
        // y si esta libre se asigna la letra
        for (int iWord=0; iWord < word.length(); ) {
            // Rejection sampling retries until it hits a free cell. It ends because the word never
            // exceeds the grid length. For example, the fourth letter of a word in ten cells has
            // seven free targets.
            rdouble = Math.random();
            rdouble*= gridLength;
            // floor(random × 10) gives 0..9.
            int position = (int) Math.floor(rdouble);
            if (gridChars[position] == '0') {
                Log.e("CrearLetraBoton","ELegida letra: "+correctChars[iWord]);
                positions[iWord] = position;
                gridChars[position] = correctChars[iWord];
                iWord++;
            }
        }
        // Only the first GRID_SIZE cells are checked. A word longer than GRID_SIZE fills every
        // cell itself.
        for (int iGrid=0; iGrid < GRID_SIZE; iGrid++) {
            if (gridChars[iGrid] == '0') {
                // Filler letters may repeat letters of the word.
                int random_letter = (int)Math.floor(Math.random()*ALPHABET_SIZE);
                gridChars[iGrid] = ALPHABET[random_letter];
            }
        }
        return gridChars;
    }
}
