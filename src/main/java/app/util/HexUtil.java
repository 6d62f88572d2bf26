/*
 * Converts byte arrays to bracketed, space-separated uppercase hex pairs, such as "[0A FF]", and
 * parses spaced or unspaced hex pairs back into bytes.
 */
package app.util;

public class HexUtil {
    public static String toHex(byte[] buffer){
        StringBuffer sb = new StringBuffer();

        sb.append("[");
        int len = buffer.length;
        if (len == 0) sb.append("]");
        for(int i = 0 ;i < len;i++){
            // Masking with 0xFF keeps negative bytes from printing sign-extended.
            int b = buffer[i]&0x00FF;

            String ss = Integer.toHexString(b).toUpperCase();
            // Single-digit values get a leading zero: 10 becomes "0A".
            if(ss.length() <2){
                sb.append(0);
            }
            sb.append(ss);
            if (i == len -1)
                sb.append("]");
            else sb.append(" ");
        }
        return sb.toString();
    }

    /***
     * 如'00 A0' 转为byte[0] = 0x00; byte[1] = 0xA0;
     */
    public static  byte[] fromHex(String hex){
        String digits = hex.replace(" ", "");
        // An odd digit count drops the final digit: "0A1" yields one byte.
        byte[] data = new byte[digits.length() / 2];
        for (int i = 0; i < data.length; i++)
        {
            data[i] = (byte) Integer.decode("0x" + digits.substring(i*2, i*2+2)).intValue();
        }
        return data;
    }
}
