/*
 * Applies a pattern in which '#' marks an input character to text, inserting the pattern's literal
 * characters between. It is meant to be called on each text change: calls alternate, so the call
 * after a formatting pass returns its input untouched and records it as the new baseline in old.
 */
package jalvetec.com.br.sgdmlg_instrutores.util;

public class Mask {

    private String mMask;
    String old = "";
    boolean isUpdating;


    public Mask(String mask) {
        this.mMask = mask;
    }

    public static String unmask(final String s) {
        return s.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]", "").replaceAll("[)]", "");
    }

    /**
     * Example with mask "###.###", old "" and input "1234": three '#' positions take "123", the
     * '.' is inserted because the raw text grew, the next '#' takes "4", and the following charAt
     * throws, which ends the loop, giving "123.4". When the raw text is not longer than old,
     * literals are not inserted and each literal position takes the next raw character instead.
     */
    public String format(String str) {
        String str2 = unmask(str.toString());

        String maskFormatada1 = "";
        // Treats this call as the echo of the text just produced, so it is not formatted again.
        if (isUpdating) {
            old = str2;
            isUpdating = false;
            return str;
        }

        int i = 0;
        for (char m : mMask.toCharArray()) {
            if (m != '#' && str2.length() > old.length()) {
                maskFormatada1 += m;
                continue;
            }
            try {
                maskFormatada1 += str2.charAt(i);
            } catch (Exception e) {
                break;
            }
            i++;
        }
        isUpdating = true;
        return maskFormatada1;
    }
}
