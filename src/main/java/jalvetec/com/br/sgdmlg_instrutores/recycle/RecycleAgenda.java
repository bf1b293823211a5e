/*
 * Feeds a RecyclerView with a list of Roteiro visits, one recycle_agenda_novo row per item. Each
 * bind splits the visit date into day, a three-letter month abbreviation from retornaNomeMes, and
 * year. It also puts the store name in upper case and builds an HTML details block that
 * Html.fromHtml renders into a single TextView. Status code 3 paints the timeline dot and line in
 * the finished colours, and any other code uses the yellow dot and orange line. Any exception
 * while binding is passed to LogTrace instead of propagating.
 */
package jalvetec.com.br.sgdmlg_instrutores.recycle;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.agenda.ActivityListaAgenda;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Roteiro;
import jalvetec.com.br.sgdmlg_instrutores.util.FormataData;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;

public class RecycleAgenda extends  RecyclerView.Adapter<RecycleAgenda.ViewHolder> {
    /*GLOBAL_CAMPOS*/
    private Context mContext;
    private ArrayList<Roteiro> mLista;
    private ActivityListaAgenda mActivity;
    public SQLiteDatabase db = null;

    /**
     * Caches the row's views once per inflated layout so binding only sets their contents. An id
     * missing from the layout leaves a null field, and its first use while binding throws inside
     * that method's catch.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mLoja;
        TextView mDados;
        TextView diaData;
        TextView mesData;
        TextView anoData;
        LinearLayout mRow;
        LinearLayout mLnDia;
		View vCircuclo;
        View vLine;

        public ViewHolder(View view) {
            super(view);
			mLoja=(TextView) view.findViewById(R.id.loja);
            mDados=(TextView) view.findViewById(R.id.dados);

            diaData=(TextView) view.findViewById(R.id.diadata);
            mesData=(TextView) view.findViewById(R.id.mesdata);
            anoData=(TextView) view.findViewById(R.id.anodata);

            mRow=(LinearLayout) view.findViewById(R.id.mrow);
            mLnDia=(LinearLayout) view.findViewById(R.id.lndia);
			vCircuclo=(View)view.findViewById(R.id.vcirculo);
            vLine=(View)view.findViewById(R.id.vline);
        }
    }

    /**
     * The list is kept by reference, not copied, so later changes by the caller show up on the
     * next bind or count. The same activity is stored both as a Context for resources and as the
     * activity.
     */
    public RecycleAgenda(ActivityListaAgenda context, ArrayList<Roteiro> mLista) {
        this.mContext = context;
        this.mLista = mLista;
        mActivity = context;
    }

    @Override
    public RecycleAgenda.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_agenda_novo, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecycleAgenda.ViewHolder holder, final int position) {
        // A failure anywhere below stops the bind and is only logged, for example a date that does
        // not parse or a null value read with toString. A recycled holder then keeps the texts and
        // colours of the row it showed before.
        try {
            final Roteiro tr = mLista.get(position);

            String dataFormatada = tr.getDataVisita().toString();
            String dia = "", mes = "", ano = "";
            String mes_string = "";


            // Parsing and then formatting with the same pattern normalizes the date text, so a
            // one-digit day or month comes back padded to two digits. Text that does not fit
            // dd/MM/yyyy makes parse throw.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            Date date = sdf.parse(dataFormatada);
            String finalDate = sdf.format(date);
            dia = FormataData.get(FormataData.getCalendar(finalDate, FormataData.DiaMesAno), FormataData.Dia);
            mes = FormataData.get(FormataData.getCalendar(finalDate, FormataData.DiaMesAno), FormataData.Mes);
            ano = FormataData.get(FormataData.getCalendar(finalDate, FormataData.DiaMesAno), FormataData.Ano);

            // retornaNomeMes compares against two-digit strings, so the month must arrive as "01"
            // to "12" to get a name.
            mes_string = retornaNomeMes(mes);

            /*DATA*/
            holder.diaData.setText(dia);
            holder.mesData.setText(mes_string);
            holder.anoData.setText(ano);

            holder.mLoja.setText(tr.getNomFantasia().toString().toUpperCase());

            StringBuilder mBuilder = new StringBuilder();

            // Address and city are always written first and are not null-checked. Each later part
            // is appended only when its getter is not null, and each starts with a line break.
            mBuilder.append(String.format("%1$s, %2$s", tr.getEndereco().toString(), tr.getDesCidade().toString()));

            mBuilder.append(tr.getCodAgenda()!=null?"<br><b>Código Agenda:</b> <small>"+tr.getCodAgenda()+"</small>":"");

            mBuilder.append(tr.getDesTipoTreinamento() != null ? "<br><b>Tipo:</b> <small>" + tr.getDesTipoTreinamento() + "</small>" : "");

            mBuilder.append(tr.getDesPublico() != null ? "<br><b>Publico:</b> <small>" + tr.getDesPublico() + "</small>" : "");

        mBuilder.append(tr.getQtdPrevistos()!= null ?"<br><b>Previsão de  <span style='color:red'>"+tr.getQtdPrevistos()+"</span> pessoas</b>." : "");

        mBuilder.append(tr.getHoraInicio()!= null ? "<br><b>Hora Inicio:</b> <small>"+tr.getHoraInicio().toString()+"</small>" : "");

        mBuilder.append(tr.getHoraFim()!= null ? "<br><b>Hora Fim: </b> <small>"+tr.getHoraFim().toString()+"</small>" : "");

        // The status text is green for code 3 and orange otherwise, matching the dot and line
        // colours set below.
        mBuilder.append(tr.getDesStatusTreinamento()!= null ?
                "<br><b>Status: "+(tr.getCodStatusTreinamento()==3 ? "<span style='color:#009900'>" : "<span style='color:#ff8e3d'>")  +tr.getDesStatusTreinamento()+"</span></b>"
                  : "");


                // The observation also needs non-empty text, so an empty string adds no blank Obs
                // line.
                mBuilder.append(tr.getObservacao()!=null && tr.getObservacao().toString().length()>0 ? "<br><b>Obs:</b> <small>"+tr.getObservacao().toString()+"</small>" : "");

                holder.mDados.setText(Html.fromHtml(mBuilder.toString()));


                if (tr.getCodStatusTreinamento() == 3) {
                    holder.vCircuclo.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.dot_verde));
                    holder.vLine.setBackgroundColor(mContext.getResources().getColor(R.color.concluido));
                } else {
                    holder.vCircuclo.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.dot_amarelo));
					holder.vLine.setBackgroundColor(mContext.getResources().getColor(R.color.laranja));
                }
            } catch (Exception e) {
            LogTrace.logCatch(mContext, getClass(), e, true);
            }
        }

    @Override
    public int getItemCount() {
        return mLista.size();
    }

    /**
     * Maps a two-digit month string to a three-letter abbreviation. "Dez" is the starting value,
     * so case "12" just breaks and keeps it. Any other string, such as "1" without its leading
     * zero, falls to default and returns "Não Encontrado".
     */
    private String retornaNomeMes(String mes_string){
        String mes="Dez";
        switch (mes_string) {
            case "01":
                mes = "Jan";
                break;
            case "02":
                mes = "Fev";
                break;
            case "03":
                mes = "Mar";
                break;
            case "04":
                mes = "Abr";
                break;
            case "05":
                mes = "Mai";
                break;
            case "06":
                mes = "Jun";
                break;
            case "07":
                mes = "Jul";
                break;
            case "08":
                mes = "Ago";
                break;
            case "09":
                mes = "Set";
                break;
            case "10":
                mes = "Out";
                break;
            case "11":
                mes = "Nov";
                break;
            case "12":
                break;
            default:
                mes="Não Encontrado";
                break;
        }
        return  mes;
    }


}
