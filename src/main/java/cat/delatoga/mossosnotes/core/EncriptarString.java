/*
 * Turns a string into the hex form of the MD5 digest of its UTF-8 bytes.
 */
package cat.delatoga.mossosnotes.core;

import java.security.MessageDigest;

public class EncriptarString {

    //Retorna l'MD5 en 32 digits hexadecimals en minuscula; "" si el text es buit, null si falla
    public static String generateMD5(String text) {
        try {
            if (text.length() == 0) {
                return "";
            }
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes("UTF-8"));
            StringBuilder resultat = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xf drops the sign bits that >> keeps. For example, byte -1 gives
                // 15 and then 15, so "ff"; each byte always yields two digits.
                resultat.append(Character.forDigit((b >> 4) & 0xf, 16));
                resultat.append(Character.forDigit(b & 0xf, 16));
            }
            return resultat.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
