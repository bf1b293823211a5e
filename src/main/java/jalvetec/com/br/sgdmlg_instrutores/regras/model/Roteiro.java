/*
 * Describes one agenda entry read from JSON through Gson: person, store and chain, city, location,
 * visit date and times, training type and status, and several Integer flags. The current entry is
 * kept as a JSON string under a single key in a private SharedPreferences file. init reads that
 * string back into a new Roteiro. initRoteiro and initRoteiroRetorn replace it with the given
 * object: the first can also open another screen and close the calling one, and the second returns
 * what it stored. logout wipes the file. These methods use only the two preference-name fields of
 * the instance they run on, so any Roteiro, even an empty one, can call them.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Roteiro implements Serializable {

    /**
     * Name of the preference file. This field and the next are neither static nor transient, so
     * Gson also writes them into each stored JSON under their own names and reads them back.
     */
    private String PREFS_ROTEIRO = "prefs_roteiro";
    private String PREFS_DADOS_ROTEIRO = "prefs_roteiro_dados";


    @SerializedName("codAgenda")
    private Integer codAgenda;

    /**
     * Both the key and the field start with a capital letter, unlike the rest. The setter assigns
     * the field without this because its parameter differs only in case.
     */
    @SerializedName("QtdPrevistos")
    private Integer QtdPrevistos;

    @SerializedName("codPessoa")
    private Integer codPessoa;

    @SerializedName("nomPessoa")
    private String nomPessoa;

    @SerializedName("usuarioMobile")
    private String usuarioMobile;

    @SerializedName("codSubBu")
    private Integer codSubBu;

    @SerializedName("desSubBu")
    private String desSubBu;

    @SerializedName("codBu")
    private Integer codBu;

    @SerializedName("desBu")
    private String desBu;

    @SerializedName("codLoja")
    private Integer codLoja;

    @SerializedName("codRede")
    private Integer codRede;

    @SerializedName("desRede")
    private String desRede;

    @SerializedName("nomFantasia")
    private String nomFantasia;

    @SerializedName("endereco")
    private String endereco;

    @SerializedName("codCidade")
    private Integer codCidade;

    @SerializedName("desCidade")
    private String desCidade;

    @SerializedName("latitude")
    private String latitude;

    @SerializedName("longitude")
    private String longitude;

    @SerializedName("dataVisita")
    private String dataVisita;

    @SerializedName("horaInicio")
    private String horaInicio;

    @SerializedName("horaFim")
    private String horaFim;

    @SerializedName("codTipoTreinamento")
    private Integer codTipoTreinamento;

    @SerializedName("desTipoTreinamento")
    private String desTipoTreinamento;

    @SerializedName("codTipoSolicitante")
    private Integer codTipoSolicitante;

    @SerializedName("desTipoSolicitante")
    private String desTipoSolicitante;

    @SerializedName("codStatusTreinamento")
    private Integer codStatusTreinamento;

    @SerializedName("desStatusTreinamento")
    private String desStatusTreinamento;

    @SerializedName("codPublico")
    private Integer codPublico;

    @SerializedName("desPublico")
    private String desPublico;

    @SerializedName("treinamentoEmLoja")
    private Integer treinamentoEmLoja;

    /**
     * This flag and the ones below are Integer, so a key missing from the JSON leaves them null.
     * Unboxing such a value into an int throws NullPointerException.
     */
    @SerializedName("flColeta")
    private Integer flColeta;

    @SerializedName("observacao")
    private String observacao;

    private Integer codHoraInicio;

    private Integer codHoraFim;

    @SerializedName("tipoControle")
    private Integer tipoControle;

    @SerializedName("isSelected")
    private Integer isSelected;

    @SerializedName("flFotoExecucao")
    private Integer flFotoExecucao;

    @SerializedName("flQuestionario")
    private Integer flQuestionario;

    @SerializedName("agendaDemanda")
    private String agendaDemanda;

    @SerializedName("flBrindes")
    private Integer flBrindes;

    public Integer getFlFotoExecucao() {
        return flFotoExecucao;
    }

    public void setFlFotoExecucao(Integer flFotoExecucao) {
        this.flFotoExecucao = flFotoExecucao;
    }

    public Integer getFlQuestionario() {
        return flQuestionario;
    }

    public void setFlQuestionario(Integer flQuestionario) {
        this.flQuestionario = flQuestionario;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getDataVisita() {
        return dataVisita;
    }

    public void setDataVisita(String dataVisita) {
        this.dataVisita = dataVisita;
    }

    public Integer getCodAgenda() {
        return codAgenda;
    }

    public void setCodAgenda(Integer codAgenda) {
        this.codAgenda = codAgenda;
    }

    public Integer getCodPessoa() {
        return codPessoa;
    }

    public void setCodPessoa(Integer codPessoa) {
        this.codPessoa = codPessoa;
    }

    public String getNomPessoa() {
        return nomPessoa;
    }

    public void setNomPessoa(String nomPessoa) {
        this.nomPessoa = nomPessoa;
    }

    public String getUsuarioMobile() {
        return usuarioMobile;
    }

    public void setUsuarioMobile(String usuarioMobile) {
        this.usuarioMobile = usuarioMobile;
    }

    public Integer getCodSubBu() {
        return codSubBu;
    }

    public void setCodSubBu(Integer codSubBu) {
        this.codSubBu = codSubBu;
    }

    public String getDesSubBu() {
        return desSubBu;
    }

    public void setDesSubBu(String desSubBu) {
        this.desSubBu = desSubBu;
    }

    public Integer getCodBu() {
        return codBu;
    }

    public void setCodBu(Integer codBu) {
        this.codBu = codBu;
    }

    public String getDesBu() {
        return desBu;
    }

    public void setDesBu(String desBu) {
        this.desBu = desBu;
    }

    public Integer getCodLoja() {
        return codLoja;
    }

    public void setCodLoja(Integer codLoja) {
        this.codLoja = codLoja;
    }

    public Integer getCodRede() {
        return codRede;
    }

    public void setCodRede(Integer codRede) {
        this.codRede = codRede;
    }

    public String getDesRede() {
        return desRede;
    }

    public void setDesRede(String desRede) {
        this.desRede = desRede;
    }

    public String getNomFantasia() {
        return nomFantasia;
    }

    public void setNomFantasia(String nomFantasia) {
        this.nomFantasia = nomFantasia;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public Integer getCodCidade() {
        return codCidade;
    }

    public void setCodCidade(Integer codCidade) {
        this.codCidade = codCidade;
    }

    public String getDesCidade() {
        return desCidade;
    }

    public void setDesCidade(String desCidade) {
        this.desCidade = desCidade;
    }

    public String getHoraInicio() {
        return horaInicio;
    }

    public void setHoraInicio(String horaInicio) {
        this.horaInicio = horaInicio;
    }

    public String getHoraFim() {
        return horaFim;
    }

    public void setHoraFim(String horaFim) {
        this.horaFim = horaFim;
    }

    public Integer getQtdPrevistos() {
        return QtdPrevistos;
    }

    public void setQtdPrevistos(Integer qtdPrevistos) {
        QtdPrevistos = qtdPrevistos;
    }

    public Integer getCodTipoTreinamento() {
        return codTipoTreinamento;
    }

    public void setCodTipoTreinamento(Integer codTipoTreinamento) {
        this.codTipoTreinamento = codTipoTreinamento;
    }

    public String getDesTipoTreinamento() {
        return desTipoTreinamento;
    }

    public void setDesTipoTreinamento(String desTipoTreinamento) {
        this.desTipoTreinamento = desTipoTreinamento;
    }

    public Integer getCodTipoSolicitante() {
        return codTipoSolicitante;
    }

    public void setCodTipoSolicitante(Integer codTipoSolicitante) {
        this.codTipoSolicitante = codTipoSolicitante;
    }

    public String getDesTipoSolicitante() {
        return desTipoSolicitante;
    }

    public void setDesTipoSolicitante(String desTipoSolicitante) {
        this.desTipoSolicitante = desTipoSolicitante;
    }

    public Integer getCodStatusTreinamento() {
        return codStatusTreinamento;
    }

    public void setCodStatusTreinamento(Integer codStatusTreinamento) {
        this.codStatusTreinamento = codStatusTreinamento;
    }

    public String getDesStatusTreinamento() {
        return desStatusTreinamento;
    }

    public void setDesStatusTreinamento(String desStatusTreinamento) {
        this.desStatusTreinamento = desStatusTreinamento;
    }

    public Integer getCodPublico() {
        return codPublico;
    }

    public void setCodPublico(Integer codPublico) {
        this.codPublico = codPublico;
    }

    public String getDesPublico() {
        return desPublico;
    }

    public void setDesPublico(String desPublico) {
        this.desPublico = desPublico;
    }

    public Integer getTreinamentoEmLoja() {
        return treinamentoEmLoja;
    }

    public void setTreinamentoEmLoja(Integer treinamentoEmLoja) {
        this.treinamentoEmLoja = treinamentoEmLoja;
    }

    public Integer getFlColeta() {
        return flColeta;
    }

    public void setFlColeta(Integer flColeta) {
        this.flColeta = flColeta;
    }

    public Integer getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(Integer isSelected) {
        this.isSelected = isSelected;
    }

    public Integer getTipoControle() {
        return tipoControle;
    }

    public void setTipoControle(Integer tipoControle) {
        this.tipoControle = tipoControle;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public Integer getCodHoraInicio() {
        return codHoraInicio;
    }

    public void setCodHoraInicio(Integer codHoraInicio) {
        this.codHoraInicio = codHoraInicio;
    }

    public Integer getCodHoraFim() {
        return codHoraFim;
    }

    public void setCodHoraFim(Integer codHoraFim) {
        this.codHoraFim = codHoraFim;
    }


    /**
     * Returns a new Roteiro parsed from the stored JSON, not this one. When nothing was saved,
     * getString yields the empty default and Gson returns null for empty input, so the caller gets
     * null. Malformed JSON makes Gson throw. Mode 0 is Context.MODE_PRIVATE.
     */
    public Roteiro init(Context context) throws Exception {

        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_ROTEIRO, 0); // 0 - for private mode

        String roteiroJSON = sharedPreferences.getString(PREFS_DADOS_ROTEIRO, "");
        Gson ge = new Gson();
        return ge.fromJson(roteiroJSON, Roteiro.class);
    }


    public void initRoteiro(Context context, Roteiro roteiroAdd, boolean finish, Bundle extras, Class intentDestino) throws Exception {

        SharedPreferences.Editor editor;

        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_ROTEIRO, 0); // 0 - for private mode

        Gson ge = new Gson();

        // The current value is parsed only to learn whether one exists. A stored string that Gson
        // cannot parse throws here, before the new value is written.
        String roteiroJSON = sharedPreferences.getString(PREFS_DADOS_ROTEIRO, "");
        Roteiro roteiro = ge.fromJson(roteiroJSON, Roteiro.class);

        if (roteiro != null) {
            // clear() removes every key in the file, not only the roteiro entry. It is applied
            // before the put below, and apply updates the in-memory map at once, so the new value
            // can be read right after this method returns.
            sharedPreferences.edit().clear().apply();
        }

        editor = sharedPreferences.edit();
        // Gson writes roteiroAdd's non-transient fields and leaves out null ones by default. A
        // null roteiroAdd is stored as the text null, which init parses back as null.
        editor.putString(PREFS_DADOS_ROTEIRO, ge.toJson(roteiroAdd));
        editor.apply();

        if (finish) {
            Intent intent = new Intent(context, intentDestino);
            // Adding the two flags works as a bitwise OR only because each one is a single
            // distinct bit: 0x10000000 + 0x04000000 gives 0x14000000, the same as NEW_TASK |
            // CLEAR_TOP.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(extras);
            // The new screen is started before the caller is closed. When finish is true, the
            // context must be an Activity; otherwise the cast that follows throws
            // ClassCastException after the new screen has already been launched.
            context.startActivity(intent);
            ((Activity) context).finish();
        }
    }

    /**
     * Performs the same storing steps as initRoteiro, without navigation. The return value is the
     * argument itself, not a parsed copy, so later changes to it reach the stored JSON only if it
     * is saved again.
     */
    public Roteiro initRoteiroRetorn(Context context, Roteiro roteiroAdd) throws Exception {

        SharedPreferences.Editor editor;

        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_ROTEIRO, 0); // 0 - for private mode

        Gson ge = new Gson();

        String roteiroJSON = sharedPreferences.getString(PREFS_DADOS_ROTEIRO, "");
        Roteiro roteiro = ge.fromJson(roteiroJSON, Roteiro.class);

        if (roteiro != null) {
            sharedPreferences.edit().clear().apply();
        }

        editor = sharedPreferences.edit();
        editor.putString(PREFS_DADOS_ROTEIRO, ge.toJson(roteiroAdd));
        editor.apply();

        return roteiroAdd;
    }

    /**
     * Empties the whole preference file whether or not anything is stored, so a later init returns
     * null.
     */
    public void logout(Context context, boolean finish, Class intentDestino) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_ROTEIRO, 0); // 0 - for private mode
        sharedPreferences.edit().clear().apply();

        if (finish) {

            // Unlike initRoteiro, no extras are passed. As in initRoteiro, the context must be an
            // Activity when finish is true.
            Intent intent = new Intent(context, intentDestino);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            ((Activity) context).finish();
        }
    }

    public String getAgendaDemanda() {
        return agendaDemanda;
    }

    public void setAgendaDemanda(String agendaDemanda) {
        this.agendaDemanda = agendaDemanda;
    }

    public Integer getFlBrindes() {
        return flBrindes;
    }

    public void setFlBrindes(Integer flBrindes) {
        this.flBrindes = flBrindes;
    }
}
