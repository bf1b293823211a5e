/*
 * Click handler that opens a date picker for an EditText and writes the chosen date as dd/MM/yyyy.
 * The picker allows only dates from today back to a number of days read from the
 * QTD_DIAS_INFOVENDAS_RETROATIVO setting in the local database.
 */
package jalvetec.com.br.sgdmlg_instrutores.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;

import jalvetec.com.br.sgdmlg_instrutores.dao.ConfiguracaoDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

public class DataDialog implements View.OnClickListener {
    private EditText edt;
    private Context context;
    private SQLiteDatabase db = null;

    public DataDialog(EditText edt, Context context) {
        this.edt = edt;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        try {
            edt.setClickable(false);

            Calendar calendar = Calendar.getInstance();

            int ano = calendar.get(Calendar.YEAR);
            int mes = calendar.get(Calendar.MONTH);
            int dia = calendar.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog theDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener(){
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    edt.setText("");
                    // Prefixing '0' and keeping the last two characters pads to two digits: day 5
                    // gives '05', and day 12 gives '012', then '12'. The month is zero-based, so
                    // it is incremented first.
                    String tempDay ="0" + String.valueOf(dayOfMonth);
                    String tempMonth ="0" + String.valueOf((monthOfYear+1));

                    tempDay = tempDay.substring(tempDay.length() -2,tempDay.length()) ;
                    tempMonth = tempMonth.substring(tempMonth.length() -2,tempMonth.length()) ;
                    String tempYear = String.valueOf(year);
                    String data =  tempDay+ "/" + tempMonth + "/" + tempYear;

                    edt.setText( data );
                }
            }, ano, mes, dia);
            theDialog.setTitle("Selecione a Data");

            db = SqliteDataBaseHelper.openDB(context);

            //QTD_DIAS_INFOVENDAS_RETROATIVO
            Integer diarRetroAtivo = 0;
            try {
                // A missing row or a non-numeric value throws here; the error is logged and the
                // value stays 0.
                diarRetroAtivo = Integer.parseInt(new ConfiguracaoDAOHelper(db).select("QTD_DIAS_INFOVENDAS_RETROATIVO").getDescricaoConfiguracao());
            } catch (Exception e) {
                LogTrace.logCatch(context, getClass(), e, false);
            }

            // If the setting is 0, missing or not numeric, the default window is 7 days.
            if (diarRetroAtivo == null || diarRetroAtivo == 0){
                diarRetroAtivo = 7;
            }

            Calendar d = Calendar.getInstance();
            Calendar dO = Calendar.getInstance();

            int dia1 = d.get(Calendar.YEAR);
            int mes1 = d.get(Calendar.MONTH);
            int ano1 = d.get(Calendar.DAY_OF_MONTH);

            // dO receives the year, month and day it already had, so it still holds the current
            // moment, time of day included.
            dO.set(Calendar.YEAR, dia1);
            dO.set(Calendar.MONTH, mes1);
            dO.set(Calendar.DAY_OF_MONTH, ano1);



            // The maximum is now, so future dates cannot be picked. The minimum is then moved back
            // by the setting: on the 15th with 7 days, the earliest date is the 8th.
            theDialog.getDatePicker().setMaxDate(dO.getTimeInMillis());

            dO.add(Calendar.DAY_OF_MONTH, -diarRetroAtivo);

            theDialog.getDatePicker().setMinDate(dO.getTimeInMillis());

            theDialog.show();

        }catch (Exception e){
            LogTrace.logCatch(context, getClass(), e, true);
        }
    }
}
