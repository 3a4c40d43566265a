/*
 * Picks one of up to three format strings from a string-array resource by the number's last digits
 * and fills in the number with String.format.
 */
package ru.talvinex.helper;

import ru.talvinex.LSApplication;

public class LSPluralsHelper {

    /**
     * Index 0 for numbers ending in 1, index 1 for endings 2 to 4, index 2 otherwise, with last
     * two digits 10 to 20 always going to index 2: 21 gives 0, 23 gives 1, 12 or 111 give 2.
     * Missing entries fall back to index 0, and an empty array gives "?".
     */
    public static String getQuantityString(int aRes, int aNumber) {
        int mod10 = aNumber % 10;
        int mod100 = aNumber % 100;
        String[] aNumericStrings = LSApplication.getInstance().getResources().getStringArray(aRes);

        return mod10 == 1 && !(mod100 >= 10 && mod100 <= 20) ? (aNumericStrings.length > 0 ? String.format(
                aNumericStrings[0], aNumber) : "?") :
                mod10 >= 2 && mod10 <= 4 && !(mod100 >= 10 && mod100 <= 20) ? (aNumericStrings.length > 1 ? String.format(
                        aNumericStrings[1], aNumber) : aNumericStrings.length > 0 ? String.format(
                        aNumericStrings[0], aNumber) : "?") : (aNumericStrings.length > 2 ? String.format(
                        aNumericStrings[2], aNumber) : aNumericStrings.length > 0 ? String.format(
                        aNumericStrings[0], aNumber) : "?");
    }

}
