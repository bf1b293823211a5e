/*
 * Lets the user pick a date for a form answer when the attached view is clicked. onClick opens a
 * date picker dialog seeded with today's date. On confirmation the date is written as zero-padded
 * dd/MM/yyyy into both the EditText and the first question's response of the Formulario. While the
 * dialog is open the EditText is made unclickable, and dismissing the dialog restores it.
 */
package jalvetec.com.br.sgdmlg_instrutores.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;

import jalvetec.com.br.sgdmlg_instrutores.regras.model.Formulario;

public class DataDialogFormulario implements View.OnClickListener {

    private EditText edt;
    private Context context;
    /**
     * Receives the chosen date; onDateSet reads its first question, so it must hold at least one
     * question with a response object.
     */
    Formulario formulario;

    public DataDialogFormulario(EditText edt, Context context, Formulario formulario){
        this.edt = edt;
        this.context = context;
        this.formulario = formulario;
    }

    @Override
    public void onClick(View view) {

        // Re-enabled only by the dismiss listener below, so edt stays unclickable for exactly as
        // long as the dialog is up.
        edt.setClickable(false);

        Calendar cal = Calendar.getInstance();

        int year  = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0), which is the same convention
        // DatePickerDialog expects, so it is passed through unchanged.
        int month = cal.get(Calendar.MONTH);
        int day   = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(context,new DatePickerDialog.OnDateSetListener(){
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day){

                edt.setText("");

                // Prefixing "0" and keeping the last two characters pads to two digits: day 5
                // gives "05" → "05", day 12 gives "012" → "12".
                String datString = "0" + String.valueOf(day);
                // The picker's month is zero-based, so +1 turns a March pick (2) into "3", padded
                // to "03".
                String mesString = "0" + String.valueOf(month+1);
                String data = datString.substring(datString.length()-2,datString.length())
                        + "/"
                        + mesString.substring(mesString.length()-2, mesString.length())
                        + "/"
                        + String.valueOf(year);

                edt.setText(data);
                formulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().setDesResposta(data);

            }
        },year,month,day);
        dpd.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                edt.setClickable(true);
            }
        });
        dpd.setTitle("Selecione a Data");
        dpd.show();
    }
}
