package com.norsarex.hotvideo;

public class encrpted {


    /**
     * Input is groups of three chars after dashes are removed: one decimal key digit, then two hex
     * digits. Each output char is hex XOR key, e.g. "54D" gives 0x4D ^ 5 = 72, 'H'. Length must be
     * a multiple of 3.
     */
    public String decrypted(String values)
    {
        String left= values.replace("-","");

        String result = "";

        // iterate over the string, three chars at a time
        for (int i = 0; i < left.length(); i+=3) {
            // get the two hex letters after the key digit
            String hex = left.substring(i+1, i+3);

            // convert hex to decimal, xor it with the key digit and get the character represented by that code;
            // add this character to result;
            // then go to next substring

            int hexKey     = Integer.parseInt(hex, 16);
            // Throws NumberFormatException unless this char is 0-9.
            int key = Integer.parseInt(String.valueOf(left.charAt(i)));
            int c = key ^ hexKey;
            result += (char)c;

        }

        return result;

    }
}
