/*
 * Holds one Formulario record that Gson fills from JSON keys named after its fields, plus local
 * state such as statusColeta, flEnviado and the attached FormularioPerguntas list. It also keeps
 * one current Formulario in the private SharedPreferences file "prefs_formulario" under the key
 * "prefs_formulario_dados". initRedirect and initFormulario serialize a given instance into that
 * entry, and init parses it back. init therefore returns null until one of the two writers has
 * stored something under that key.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;

public class Formulario implements Serializable {

    /**
     * Name of the preferences file used by all three persistence methods. Because it is a
     * non-static, non-transient instance field, Gson also writes it into the JSON produced for
     * this object.
     */
    private String PREFS_FORMULARIO = "prefs_formulario";
    /**
     * The single key that holds the JSON of the current Formulario. Each write replaces the
     * previous value.
     */
    private String PREFS_DADOS_FORMULARIO = "prefs_formulario_dados";

    /**
     * The annotation fixes the JSON key. Fields without it, such as codPessoaAvaliada below, are
     * still mapped by default Gson under their own field names.
     */
    @SerializedName("codLoja")
    private Integer  codLoja;

    private Integer codPessoaAvaliada;

    @SerializedName("codFormulario")
    private Integer codFormulario;

    @SerializedName("desFormulario")
    private String desFormulario;

    @SerializedName("desSku")
    private String desSku;

    private Integer statusColeta;

    private Integer flEnviado;

    @SerializedName("codTipoFormulario")
    private Integer  codTipoFormulario;

    @SerializedName("desTipoFormulario")
    private String desTipoFormulario;

    @SerializedName("flMultiplasRespostas")
    private Integer flMultiplasRespostas;

    @SerializedName("flValidaNota")
    private Integer flValidaNota;

    private Integer contadorColeta;

    @SerializedName("flObrigatorio")
    private Integer flObrigatorio;

    @SerializedName("codAgenda")
    private Integer codAgenda;

    public Integer getCodLoja() {
        return codLoja;
    }

    public void setCodLoja(Integer codLoja) {
        this.codLoja = codLoja;
    }

    public Integer getCodFormulario() {
        return codFormulario;
    }

    public void setCodFormulario(Integer codFormulario) {
        this.codFormulario = codFormulario;
    }

    public String getDesFormulario() {
        return desFormulario;
    }

    public void setDesFormulario(String desFormulario) {
        this.desFormulario = desFormulario;
    }

    public String getDesSku() {
        return desSku;
    }

    public void setDesSku(String desSku) {
        this.desSku = desSku;
    }

    public Integer getCodTipoFormulario() {
        return codTipoFormulario;
    }

    public void setCodTipoFormulario(Integer codTipoFormulario) {
        this.codTipoFormulario = codTipoFormulario;
    }

    public String getDesTipoFormulario() {
        return desTipoFormulario;
    }

    public void setDesTipoFormulario(String desTipoFormulario) {
        this.desTipoFormulario = desTipoFormulario;
    }

    public Integer getFlMultiplasRespostas() {
        return flMultiplasRespostas;
    }

    public void setFlMultiplasRespostas(Integer flMultiplasRespostas) {
        this.flMultiplasRespostas = flMultiplasRespostas;
    }

    public Integer getFlValidaNota() {
        return flValidaNota;
    }

    public void setFlValidaNota(Integer flValidaNota) {
        this.flValidaNota = flValidaNota;
    }

    public Integer getContadorColeta() {
        return contadorColeta;
    }

    public void setContadorColeta(Integer contadorColeta) {
        this.contadorColeta = contadorColeta;
    }

    private Integer idCabecalhoMultiplos;

    /**
     * Child questions attached to this instance. It stays null until setmLFormularioPerguntas is
     * called or the parsed JSON contains this field name, and it is serialized with the rest of
     * the object when stored.
     */
    private ArrayList<FormularioPerguntas> mLFormularioPerguntas;

    public Integer getIdCabecalhoMultiplos() {
        return idCabecalhoMultiplos;
    }

    public void setIdCabecalhoMultiplos(Integer idCabecalhoMultiplos) {
        this.idCabecalhoMultiplos = idCabecalhoMultiplos;
    }

    public ArrayList<FormularioPerguntas> getmLFormularioPerguntas() {
        return mLFormularioPerguntas;
    }

    public void setmLFormularioPerguntas(ArrayList<FormularioPerguntas> mLFormularioPerguntas) {
        this.mLFormularioPerguntas = mLFormularioPerguntas;
    }

    public Integer getStatusColeta() {
        return statusColeta;
    }

    public void setStatusColeta(Integer statusColeta) {
        this.statusColeta = statusColeta;
    }

    public Integer getCodPessoaAvaliada() {
        return codPessoaAvaliada;
    }

    public void setCodPessoaAvaliada(Integer codPessoaAvaliada) {
        this.codPessoaAvaliada = codPessoaAvaliada;
    }

    public Integer getFlEnviado() {
        return flEnviado;
    }

    public void setFlEnviado(Integer flEnviado) {
        this.flEnviado = flEnviado;
    }

    /**
     * Ignores the receiver's own fields and returns a new object parsed from the stored JSON, so
     * the receiver serves only as an entry point.
     */
    public Formulario init(Context c) throws Exception {
        SharedPreferences prefs = c.getSharedPreferences(PREFS_FORMULARIO, c.MODE_PRIVATE);
        // When nothing has been stored, the default empty string makes Gson return null, so
        // callers must check the result.
        String dados = prefs.getString(PREFS_DADOS_FORMULARIO, "");
        return new Gson().fromJson(dados, Formulario.class);
    }

    /**
     * Stores formulario as the current entry. When isRedirectIntentToTelaValorFinal is true it
     * also opens classIntent and finishes the caller, so context must then be an Activity or the
     * cast below throws ClassCastException.
     */
    public void initRedirect(Context context, Formulario formulario, boolean isRedirectIntentToTelaValorFinal, Class classIntent, Class classFrom) throws Exception {
        final ActivityOptions options = ActivityOptions.makeCustomAnimation (
                context, R.anim.slide_from_right, R.anim.slide_to_left);

        SharedPreferences prefs = context.getSharedPreferences(PREFS_FORMULARIO, context.MODE_PRIVATE);
        String dados = prefs.getString(PREFS_DADOS_FORMULARIO, "");
        // The stored text is parsed as a Pesquisa only to test whether an entry is present.
        Pesquisa pesquisa = new Gson().fromJson(dados, Pesquisa.class);

        // A non-null result wipes every key in the file, so after the write below only the new
        // Formulario entry remains. The clear and the put are two separate apply() calls issued in
        // that order.
        if(pesquisa != null) {
            prefs.edit().clear().apply();
        }

        SharedPreferences.Editor editor = prefs.edit();
        // Gson serializes the whole object, including mLFormularioPerguntas and the two
        // preference-name fields.
        editor.putString(PREFS_DADOS_FORMULARIO, new Gson().toJson(formulario));
        editor.apply();

        if(isRedirectIntentToTelaValorFinal){
            Intent intentTelaValorFinal = new Intent(context, classIntent);
            // CLEAR_TOP removes activities above an existing instance of classIntent, and NEW_TASK
            // lets the start succeed from a non-Activity context. The next line sets the same
            // NEW_TASK bit again.
            intentTelaValorFinal.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intentTelaValorFinal.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The Class object itself travels as a Serializable extra under "classfrom", so the
            // target activity reads it back as a Class.
            intentTelaValorFinal.putExtra("classfrom", classFrom);
            context.startActivity(intentTelaValorFinal);
            ((Activity)context).finish();
        }

    }

    /**
     * Performs the same clear-then-store steps as initRedirect, without any navigation. It returns
     * true whenever both writes are issued without an exception.
     */
    public boolean initFormulario(Context context, Formulario formulario,
                                  boolean isRedirectIntentToTelaValorFinal, Class classIntent) throws Exception {

        SharedPreferences prefs = context.getSharedPreferences(PREFS_FORMULARIO, context.MODE_PRIVATE);
        String dados = prefs.getString(PREFS_DADOS_FORMULARIO, "");
        Pesquisa pesquisa = new Gson().fromJson(dados, Pesquisa.class);

        if(pesquisa != null) {
            prefs.edit().clear().apply();
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREFS_DADOS_FORMULARIO, new Gson().toJson(formulario));
        editor.apply();
        return true;
    }

    public Integer getFlObrigatorio() {
        return flObrigatorio;
    }

    public void setFlObrigatorio(Integer flObrigatorio) {
        this.flObrigatorio = flObrigatorio;
    }

    public Integer getCodAgenda() {
        return codAgenda;
    }

    public void setCodAgenda(Integer codAgenda) {
        this.codAgenda = codAgenda;
    }
}
