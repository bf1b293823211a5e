/*
 * Static validators for masked document numbers and dates. unmask strips formatting characters.
 * isValidSsn and isValidTin recompute two modulo-11 check digits with calculate and compare the
 * rebuilt string to the input. validaData checks a strict dd/MM/yyyy date.
 */
package jalvetec.com.br.sgdmlg_instrutores.util;

import java.text.SimpleDateFormat;

public class DocumentValid {

    private static final int[] weightSsn = { 11, 10, 9, 8, 7, 6, 5, 4, 3, 2 };
    private static final int[] weightTin = { 6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2 };

    /**
     * Unlike Mask.unmask, this also removes spaces and commas.
     */
    public static String unmask(final String s) {
        return s.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]", "").replaceAll("[)]", "").replaceAll(" ", "").replaceAll(",", "");
    }

    /**
     * Right-aligns the digits against the end of weight, so a 9-digit string uses weights from
     * index 1 and a 10-digit string uses all 10. Example "123456789" with weightSsn: the sum is
     * 210, 210 % 11 = 1, 11 − 1 = 10, and since that exceeds 9 the result is 0. Any non-digit
     * character makes parseInt throw.
     */
    private static int calculate(final String str, final int[] weight) throws Exception {

        int sum = 0;
        for (int index = str.length() - 1, digit; index >= 0; index--) {
            digit = Integer.parseInt(str.substring(index, index + 1));
            sum += digit * weight[weight.length - str.length() + index];
        }
        sum = 11 - sum % 11;
        return sum > 9 ? 0 : sum;
    }

    public static boolean isValidSsn(final String val) throws Exception {

        if(val == null) return false;

        String ssn = val;

        // Rejects wrong lengths and strings that repeat their first character, such as
        // "11111111111", built as the regex "1{11}".
        if (ssn.length() != 11 || ssn.matches(ssn.charAt(0) + "{11}")) {
            return false;
        }

        final Integer digit1 = calculate(ssn.substring(0, 9), weightSsn);
        // The second digit is computed over the first nine plus digit1. Continuing
        // "123456789"+"0", the sum is 255, 255 % 11 = 2, giving 9, so only "12345678909" is
        // accepted.
        final Integer digit2 = calculate(ssn.substring(0, 9) + digit1, weightSsn);
        ssn = val.substring(0, 9) + digit1.toString() + digit2.toString();

        return val.equals(ssn);
    }

    public static boolean isValidTin(final String val) throws Exception {

        if(val == null) return false;

        String tin = val;

        if (tin.length() != 14 || tin.matches(tin.charAt(0) + "{14}")) {
            return false;
        }

        final Integer digito1 = calculate(tin.substring(0, 12), weightTin);
        final Integer digito2 = calculate(tin.substring(0, 12) + digito1, weightTin);
        tin = val.substring(0, 12) + digito1.toString() + digito2.toString();

        return val.equals(tin);
    }

    /**
     * Non-lenient parsing rejects impossible dates such as 31/02/2020. A null or unparsable input
     * is caught and yields false.
     */
    public static boolean validaData(String date) throws Exception {

        try{
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            sdf.setLenient(false);
            sdf.parse(date);
        } catch (Exception e) {
            return false;
        }

        return true;
    }
}
