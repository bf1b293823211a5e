/*
 * Carries one visit's collected data: identifiers, justification codes and texts, a photo string,
 * send flags, and nine lists that Gson maps to upper-case JSON keys. It is saved as Gson JSON in
 * two independent SharedPreferences stores. The main store is prefs_pesquisa, key
 * prefs_pesquisa_dados, used by init, initPesquisa, initPesquisaReturn and logout. The form store
 * is prefs_pesquisa_formulario, key prefs_pesquisa_dados_formulario, used by initFormulario and
 * initPesquisaFormulario. Each writer replaces its stored object with the one passed in, and the
 * navigating ones then start the given activity and finish the caller. The instance the methods
 * are called on only supplies preference names.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityListaRoteiro;

public class Pesquisa {

    @Expose(serialize = true, deserialize = false)
    private Integer id;
    private String nversao;

    private Integer codLoja;
    private Integer codPessoa;
    private Integer codAgenda;
    private Integer codBU;
    private String data;
    private Integer codJustificativa;
    private String desJustificativa;

    /**
     * The annotated lists use upper-case JSON keys that differ from their field names, so any JSON
     * built for or read into this class must use those keys. Unannotated fields keep their own
     * names as keys.
     */
    @SerializedName("BRINDES")
    private ArrayList<ColetaBrindes> mLBrindes;

    @SerializedName("FOTO_EXECUCAO")
    private ArrayList<ColetaFotoExecucao> mLColetaFotoExecucao;

    @SerializedName("PRODUTOS_TREINADOS")
    private ArrayList<ColetaProdutoTreinados> mLColetaProdutoTreinados;

    @SerializedName("LISTA_PRESENCA")
    private ArrayList<ColetaListaPresenca> mLColetaListaPresenca;

    /**
     * The list type Timer is resolved from this package, since no other Timer is imported.
     */
    @SerializedName("TEMPO_TREINAMENTO")
    private ArrayList<Timer> mLColetaTempoTreinamento;

    @SerializedName("FORMULARIO")
    private ArrayList<FormularioColetaCabecalho> mLFormularioColetaCabecalhoJson;

    @SerializedName("CONTROLE_KM")
    private ArrayList<ControleKM> mLControleKm;

    @SerializedName("CHECKINOUT")
    private ArrayList<CheckInOut> mLCheckInOut;

    @SerializedName("BLACKLIST")
    private ArrayList<BlackListApp> mLBlacklist;

    private String foto;
    @Expose(serialize = true, deserialize = false)
    private Integer flFotoEnviada;
    @Expose(serialize = true, deserialize = false)
    private Integer flEnviado;
    private Integer codPessoaAvaliada;

    private Integer codRota;
    private Integer codJustificativaDetalhe;
    private String desJustificativaDetalhe;
    private String dataHoraEnvio;

    /**
     * These preference file and key names are instance fields like the rest, so they are also
     * written into the saved JSON and read back by fromJson.
     */
    @Expose(serialize = true, deserialize = false)
    private String PREFS_PESQUISA = "prefs_pesquisa";
    private String PREFS_PESQUISA_FORMULARIO = "prefs_pesquisa_formulario";
    @Expose(serialize = true, deserialize = false)
    private String PREFS_DADOS_PESQUISA = "prefs_pesquisa_dados";
    private String PREFS_DADOS_PESQUISA_FORMULARIO = "prefs_pesquisa_dados_formulario";

    public String getNversao() {
        return nversao;
    }

    public void setNversao(String nversao) {
        this.nversao = nversao;
    }

    public ArrayList<ColetaProdutoTreinados> getmLColetaProdutoTreinados() {
        return mLColetaProdutoTreinados;
    }

    public ArrayList<ColetaFotoExecucao> getmLColetaFotoExecucao() {
        return mLColetaFotoExecucao;
    }

    public void setmLColetaFotoExecucao(ArrayList<ColetaFotoExecucao> mLColetaFotoExecucao) {
        this.mLColetaFotoExecucao = mLColetaFotoExecucao;
    }

    public void setmLColetaProdutoTreinados(ArrayList<ColetaProdutoTreinados> mLColetaProdutoTreinado) {
        this.mLColetaProdutoTreinados = mLColetaProdutoTreinado;
    }

    public ArrayList<ColetaListaPresenca> getmLColetaListaPresenca() {
        return mLColetaListaPresenca;
    }

    public void setmLColetaListaPresenca(ArrayList<ColetaListaPresenca> mLColetaListaPresenca) {
        this.mLColetaListaPresenca = mLColetaListaPresenca;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCodLoja() {
        return codLoja;
    }

    public void setCodLoja(Integer codLoja) {
        this.codLoja = codLoja;
    }

    public Integer getCodPessoa() {
        return codPessoa;
    }

    public void setCodPessoa(Integer codPessoa) {
        this.codPessoa = codPessoa;
    }

    public Integer getCodAgenda() {
        return codAgenda;
    }

    public void setCodAgenda(Integer codAgenda) {
        this.codAgenda = codAgenda;
    }

    public Integer getCodBU() {
        return codBU;
    }

    public void setCodBU(Integer codBU) {
        this.codBU = codBU;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Integer getCodJustificativa() {
        return codJustificativa;
    }

    public void setCodJustificativa(Integer codJustificativa) {
        this.codJustificativa = codJustificativa;
    }

    public String getDesJustificativa() {
        return desJustificativa;
    }

    public void setDesJustificativa(String desJustificativa) {
        this.desJustificativa = desJustificativa;
    }

    public ArrayList<ColetaBrindes> getmLBrindes() {
        return mLBrindes;
    }

    public void setmLBrindes(ArrayList<ColetaBrindes> mLBrindes) {
        this.mLBrindes = mLBrindes;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public Integer getFlFotoEnviada() {
        return flFotoEnviada;
    }

    public void setFlFotoEnviada(Integer flFotoEnviada) {
        this.flFotoEnviada = flFotoEnviada;
    }

    public Integer getFlEnviado() {
        return flEnviado;
    }

    public void setFlEnviado(Integer flEnviado) {
        this.flEnviado = flEnviado;
    }

    public Integer getCodPessoaAvaliada() {
        return codPessoaAvaliada;
    }

    public void setCodPessoaAvaliada(Integer codPessoaAvaliada) {
        this.codPessoaAvaliada = codPessoaAvaliada;
    }

    public ArrayList<FormularioColetaCabecalho> getmLFormularioColetaCabecalhoJson() {
        return mLFormularioColetaCabecalhoJson;
    }

    public void setmLFormularioColetaCabecalhoJson(ArrayList<FormularioColetaCabecalho> mLFormularioColetaCabecalhoJson) {
        this.mLFormularioColetaCabecalhoJson = mLFormularioColetaCabecalhoJson;
    }

    public ArrayList<ControleKM> getmLControleKm() {
        return mLControleKm;
    }

    public void setmLControleKm(ArrayList<ControleKM> mLControleKm) {
        this.mLControleKm = mLControleKm;
    }

    public ArrayList<CheckInOut> getmLCheckInOut() {
        return mLCheckInOut;
    }

    public void setmLCheckInOut(ArrayList<CheckInOut> mLCheckInOut) {
        this.mLCheckInOut = mLCheckInOut;
    }

    public ArrayList<BlackListApp> getmLBlacklist() {
        return mLBlacklist;
    }

    public void setmLBlacklist(ArrayList<BlackListApp> mLBlacklist) {
        this.mLBlacklist = mLBlacklist;
    }

    public Integer getCodRota() {
        return codRota;
    }

    public void setCodRota(Integer codRota) {
        this.codRota = codRota;
    }

    public Integer getCodJustificativaDetalhe() {
        return codJustificativaDetalhe;
    }

    public void setCodJustificativaDetalhe(Integer codJustificativaDetalhe) {
        this.codJustificativaDetalhe = codJustificativaDetalhe;
    }

    public String getDesJustificativaDetalhe() {
        return desJustificativaDetalhe;
    }

    public void setDesJustificativaDetalhe(String desJustificativaDetalhe) {
        this.desJustificativaDetalhe = desJustificativaDetalhe;
    }

    /**
     * Builds a new Pesquisa from the main store's JSON rather than updating this instance, and
     * never consults the form store. A parse error from Gson propagates to the caller.
     */
    public Pesquisa init(Context mContext) throws Exception {
        SharedPreferences sPrefs = mContext.getSharedPreferences(PREFS_PESQUISA, Context.MODE_PRIVATE);
        String json = sPrefs.getString(PREFS_DADOS_PESQUISA, "");
        return new Gson().fromJson(json, Pesquisa.class);
    }

    /**
     * Reads only the form store, so data written by initPesquisa is not visible here and data
     * written by initPesquisaFormulario is not visible to init.
     */
    public Pesquisa initFormulario(Context mContext) throws Exception {
        SharedPreferences sPrefs = mContext.getSharedPreferences(PREFS_PESQUISA_FORMULARIO, Context.MODE_PRIVATE);
        String json = sPrefs.getString(PREFS_DADOS_PESQUISA_FORMULARIO, "");
        return new Gson().fromJson(json, Pesquisa.class);
    }

    /**
     * Replaces the main stored object with dadoTela. redirect is the activity class opened when
     * show is true, and mContext must then be an Activity because it is cast to finish the caller.
     */
    public void initPesquisa(Context mContext, Pesquisa dadoTela, boolean show, Class redirect) throws Exception {
        SharedPreferences sPrefs = mContext.getSharedPreferences(PREFS_PESQUISA, Context.MODE_PRIVATE);
        String json = sPrefs.getString(PREFS_DADOS_PESQUISA, "");
        Pesquisa dadoSave = new Gson().fromJson(json, Pesquisa.class);

        // A previous entry that parses causes the whole prefs_pesquisa file to be cleared first.
        // The new JSON is then written with a separate editor, so after a clear the file holds
        // only this key.
        if (dadoSave != null)
            sPrefs.edit().clear().apply();

        SharedPreferences.Editor editor = sPrefs.edit();
        editor.putString(PREFS_DADOS_PESQUISA, new Gson().toJson(dadoTela));
        editor.apply();
        // The intent uses NEW_TASK together with CLEAR_TOP, so an existing instance of the target
        // activity gets the activities above it removed.
        if (show) {
            Intent it = new Intent(mContext, redirect);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(it);
            ((Activity) mContext).finish();
        }
    }

    /**
     * Does the same replace-then-navigate steps as initPesquisa, but on the form store, and uses a
     * slide-from-right transition when it navigates.
     */
    public void initPesquisaFormulario(Context mContext, Pesquisa dadoTela, boolean show, Class redirect) throws Exception {
        // The animation bundle is built on every call, even when show is false, and only
        // startActivity below uses it.
        ActivityOptions activityOpts = ActivityOptions.makeCustomAnimation(mContext,
                R.anim.slide_from_right, R.anim.slide_to_left);

        SharedPreferences sPrefs = mContext.getSharedPreferences(PREFS_PESQUISA_FORMULARIO, Context.MODE_PRIVATE);
        String json = sPrefs.getString(PREFS_DADOS_PESQUISA_FORMULARIO, "");
        Pesquisa dadoSave = new Gson().fromJson(json, Pesquisa.class);

        // Clearing happens only in the form store, so the main store written by initPesquisa is
        // left as it was.
        if (dadoSave != null)
            sPrefs.edit().clear().apply();

        SharedPreferences.Editor editor = sPrefs.edit();
        editor.putString(PREFS_DADOS_PESQUISA_FORMULARIO, new Gson().toJson(dadoTela));
        editor.apply();
        if (show) {
            Intent it = new Intent(mContext, redirect);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The options bundle applies the slide animations to this single transition. finish()
            // then closes the caller, so mContext must be an Activity.
            mContext.startActivity(it, activityOpts.toBundle());
            ((Activity) mContext).finish();
        }
    }

    /**
     * Saves dadoTela to the main store exactly like initPesquisa but without navigating. It
     * returns the same object passed in, so later edits to it stay unsaved until it is stored
     * again.
     */
    public Pesquisa initPesquisaReturn(Context mContext, Pesquisa dadoTela) throws Exception {
        SharedPreferences sPrefs = mContext.getSharedPreferences(PREFS_PESQUISA, Context.MODE_PRIVATE);
        String json = sPrefs.getString(PREFS_DADOS_PESQUISA, "");
        Pesquisa dadoSave = new Gson().fromJson(json, Pesquisa.class);

        if (dadoSave != null)
            sPrefs.edit().clear().apply();

        SharedPreferences.Editor editor = sPrefs.edit();
        editor.putString(PREFS_DADOS_PESQUISA, new Gson().toJson(dadoTela));
        editor.apply();
        return dadoTela;
    }

    public void logout(Context mContext, boolean show) {
        SharedPreferences sPrefs = mContext.getSharedPreferences(PREFS_PESQUISA, Context.MODE_PRIVATE);
        // Only prefs_pesquisa is cleared, so anything saved by initPesquisaFormulario survives
        // this logout.
        sPrefs.edit().clear().apply();
        if (show) {
            Intent it = new Intent(mContext, ActivityListaRoteiro.class);
            // Both flags end up set here, as in the other navigations, but no slide animation is
            // passed. The caller is finished after ActivityListaRoteiro starts.
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(it);
            ((Activity) mContext).finish();
        }
    }

    /**
     * This accessor pair serves the list stored under TEMPO_TREINAMENTO. It is null when the
     * parsed JSON lacks that key.
     */
    public ArrayList<Timer> getmLColetaTempoTreinamento() {
        return mLColetaTempoTreinamento;
    }

    public void setmLColetaTempoTreinamento(ArrayList<Timer> mLColetaTempoTreinamento) {
        this.mLColetaTempoTreinamento = mLColetaTempoTreinamento;
    }

    /**
     * The send timestamp is kept as a string and has no JSON key annotation, so it is stored under
     * its field name.
     */
    public String getDataHoraEnvio() {
        return dataHoraEnvio;
    }

    public void setDataHoraEnvio(String dataHoraEnvio) {
        this.dataHoraEnvio = dataHoraEnvio;
    }
}
