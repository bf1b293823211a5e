package jalvetec.com.br.sgdmlg_instrutores.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Currency mask: the digits typed are cents, shown as "R$ 1.234,56" (plain space after R$, so
 * the callers' replace("R$","").replace(".","").replace(",",".") parses it). A zero value leaves
 * the field empty, so erasing works down to an empty field.
 */
public class TextWatcherFormater implements TextWatcher {

    private Context mContext;
    private EditText mEditText;
    private boolean isUpdating;

    public TextWatcherFormater(Context context, EditText editText) {
        this.mContext = context;
        this.mEditText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (isUpdating) {
            return;
        }
        String formatado = formataMoeda(s.toString());
        if (formatado.equals(s.toString())) {
            return;
        }
        isUpdating = true;
        mEditText.setText(formatado);
        mEditText.setSelection(formatado.length());
        isUpdating = false;
    }

    /**
     * "1" gives "R$ 0,01", "123456" gives "R$ 1.234,56"; text without digits or worth zero gives "".
     */
    static String formataMoeda(String texto) {
        String digitos = texto.replaceAll("[^0-9]", "");
        if (digitos.isEmpty()) {
            return "";
        }
        BigDecimal valor = new BigDecimal(digitos).movePointLeft(2);
        // Only zeros left (e.g. "R$ 0,0" after erasing the last cent): the field is cleared.
        if (valor.signum() == 0) {
            return "";
        }
        DecimalFormat formato = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(new Locale("pt", "BR")));
        return "R$ " + formato.format(valor);
    }
}
