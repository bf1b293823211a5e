/*
 * Computes and shows a score for one filled-in Formulario. iniciaControles reads the Formulario
 * from the intent extra "formulario" and loads the current Pesquisa. Task then queries the result
 * rows in SQLite on a background thread, counts the rows marked correct and scales that count to a
 * 0 to 10 score. On the UI thread, onPostExecute rounds the score to two decimals and picks the
 * message, color and face icon from three bands. A failure or an empty result shows the error
 * message with the sad face. The voltar menu item returns to ActivityListaFormulario.
 */
package jalvetec.com.br.sgdmlg_instrutores.coleta.formulario;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.dao.FormularioDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Formulario;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.FormularioResultado;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

public class ActivityValidaNotaFormulario extends AppCompatActivity {

    //region Variabel Global
    private Formulario mFormulario;
    private Pesquisa mPesquisa;
    private SQLiteDatabase db = null;
    /**
     * Task.doInBackground fills this list with the query result, and the score is computed over
     * its contents.
     */
    private ArrayList<FormularioResultado> mLista = new ArrayList<>();
    private Integer codFormulario;
    //endRegion

    //region Control Screen
    private ProgressWheel loading;
    private TextView txtMensagem;
    private ImageView imgFace;
    //endRegion

    //region Metodos Padroes
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_valida_nota_formulario);
        try {
            this.iniciaControles();
            // Task starts only when iniciaControles succeeds, because doInBackground reads
            // mFormulario and mPesquisa.
            new Task(this).execute();
        } catch (Exception ex) {
            LogTrace.logCatch(this, getClass(), ex, true);
        }
    }

    private void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    private void iniciaControles() throws Exception {
        imgFace = findViewById(R.id.imgFace);
        txtMensagem = findViewById(R.id.txtMensagem);
        loading = findViewById(R.id.loading);

        // A missing extra ends in an exception, which onCreate logs, and the score is never
        // loaded.
        mFormulario = (Formulario) getIntent().getExtras().getSerializable("formulario");
        if (mFormulario == null)
            throw new RuntimeException(getResources().getString(R.string.erro_dados));
        mPesquisa = new Pesquisa().init(ActivityValidaNotaFormulario.this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.menu_voltar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.voltar) {
            // Returns to the form list, clearing the activities above an existing
            // ActivityListaFormulario, and closes this screen.
            Intent i = new Intent(this, ActivityListaFormulario.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key skips the superclass handling, so this screen is left through the voltar
        // menu item.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    //endRegion

    //region Task
    public class Task extends AsyncTask<Void, Void, Boolean> {

        private SQLiteDatabase db;
        private Context mContext;
        /**
         * This text holds until an exception replaces it with what LogTrace.logCatch returns.
         */
        private String mMensagem = "Erro ao calcular a nota!";
        private ArrayList<FormularioResultado> mListaTask;
        /**
         * resultado first counts correct rows and is then overwritten with the score. Both start
         * at zero.
         */
        private Double resultado = 0d, valorPergunta = 0d;
        private int resultadoTT = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        Task(Context context) {
            this.mContext = context;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean canContinue = false;
            try {
                db = SqliteDataBaseHelper.openDB(mContext);
                FormularioDAOHelper formularioDAOHelper = new FormularioDAOHelper(db);
                // The third argument comes from the first question's collection header, so a
                // Formulario with no questions throws here and the task reports failure.
                mListaTask = formularioDAOHelper.selectValidaNotaFormulario(
                        mFormulario.getCodFormulario(),
                        mPesquisa.getId(),
                        mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaCabecalho().getId());
                mLista.addAll(mListaTask);
                canContinue = !mLista.isEmpty();
                if (canContinue) {
                    // resultadoTT holds the row count (one per chosen alternative), while resultado
                    // counts rows whose flCorreta is 1 and becomes their share out of 10. For
                    // example, 10 rows with 8 correct give resultadoTT 10 and resultado 8.0.
                    resultadoTT = mLista.size();
                    for (int i = 0; i < mLista.size(); i++) {
                        if (mLista.get(i).getFlCorreta() == 1) {
                            resultado++;
                        }
                    }
                    // resultadoTT is never zero here, because canContinue requires a non-empty
                    // list.
                    resultado = resultado * 10 / resultadoTT;
                }
            } catch (Exception ex) {
                mMensagem = LogTrace.logCatch(mContext, getClass(), ex, false);
                canContinue = false;
            } finally {
                SqliteDataBaseHelper.closeDB(db);
            }
            return canContinue;
        }

        @Override
        protected void onPostExecute(Boolean canContinue) {
            // The wheel is hidden before any outcome is shown, whether success or error.
            ActivityValidaNotaFormulario.this.hideLoading();
            try {
                txtMensagem.setVisibility(View.VISIBLE);
                imgFace.setVisibility(View.VISIBLE);
                if (canContinue) {

                    // String.format uses the default locale, which may write a decimal comma.
                    // Replacing the comma with a dot lets parseDouble read the text. For example,
                    // 20/3 = 6.666... becomes "6,67", then "6.67", then 6.67.
                    String frmt = String.format("%.2f", resultado);
                    frmt = frmt.replace(",", ".");
                    resultado = Double.parseDouble(frmt);

                    // The bands apply to the rounded value, so 6.996 rounds to 7.00 and lands
                    // here. A score from 5.00 up to just below 7 gets the moderate face, and
                    // anything under 5 gets the sad face. For example, 3 correct out of 7 gives
                    // 30/7 = 4.2857, shown as 4.29 with the sad face.
                    if (resultado >= 7 && resultado <= 10) {
                        txtMensagem.setText(getResources().getString(R.string.resultado_ok).replace("@NOTA", String.format("%.2f", resultado)));
                        txtMensagem.setTextColor(mContext.getResources().getColor(R.color.verde));
                        imgFace.setImageResource(R.drawable.ic_face_happiness);
                    } else if (resultado >= 5 && resultado < 7) {
                        txtMensagem.setText(getResources().getString(R.string.resultado_moderado).replace("@NOTA", String.format("%.2f", resultado)));
                        txtMensagem.setTextColor(mContext.getResources().getColor(R.color.laranja));
                        imgFace.setImageResource(R.drawable.ic_face_indifferent);
                    } else {
                        txtMensagem.setText(getResources().getString(R.string.resultado_ruim).replace("@NOTA", String.format("%.2f", resultado)));
                        txtMensagem.setTextColor(mContext.getResources().getColor(R.color.vermelho_avaliacao));
                        imgFace.setImageResource(R.drawable.ic_face_sad);
                    }
                } else {
                    txtMensagem.setText(getResources().getString(R.string.resultado_erro));
                    imgFace.setImageResource(R.drawable.ic_face_sad);
                }
            } catch (Exception ex) {
                txtMensagem.setText(getResources().getString(R.string.resultado_erro));
                imgFace.setImageResource(R.drawable.ic_face_sad);
            }
        }
    }
    //endRegion
}
