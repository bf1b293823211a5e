package jalvetec.com.br.sgdmlg_instrutores.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Splits a date text into its parts. The constants are SimpleDateFormat patterns: DiaMesAno reads
 * the text, and Dia, Mes and Ano give the zero-padded parts ("05", "03", "2019").
 */
public class FormataData {

    public static final String DiaMesAno = "dd/MM/yyyy";
    public static final String Dia = "dd";
    public static final String Mes = "MM";
    public static final String Ano = "yyyy";

    /**
     * Throws ParseException when data does not match formato.
     */
    public static Calendar getCalendar(String data, String formato) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(formato);
        sdf.setLenient(false);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(sdf.parse(data));
        return calendar;
    }

    public static String get(Calendar calendar, String formato) {
        return new SimpleDateFormat(formato).format(calendar.getTime());
    }
}
