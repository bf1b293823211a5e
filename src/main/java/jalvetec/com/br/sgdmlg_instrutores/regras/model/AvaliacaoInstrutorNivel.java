/*
 * Carries one record of Integer counters and identifiers plus a name, and also persists such a
 * record as a single JSON string in a private SharedPreferences file. saveAvaliacaoNivel writes
 * the whole object with Gson, init parses it back into a new instance, and logout wipes the file.
 * All three share the file and key names held in two instance fields and never read this
 * instance's data fields, so any instance can be used to call them.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class AvaliacaoInstrutorNivel implements Serializable{

    private Integer codRetorno;
    private Integer codSuperior;
    private Integer codPessoa;
    private String nomePessoa;
    private Integer flStatus;
    private Integer nivel;
    private Integer totalEnviados;
    private Integer totalPendentes;
    private Integer status;

    public Integer getCodRetorno() {
        return codRetorno;
    }

    public void setCodRetorno(Integer codRetorno) {
        this.codRetorno = codRetorno;
    }

    public Integer getCodSuperior() {
        return codSuperior;
    }

    public void setCodSuperior(Integer codSuperior) {
        this.codSuperior = codSuperior;
    }

    public Integer getCodPessoa() {
        return codPessoa;
    }

    public void setCodPessoa(Integer codPessoa) {
        this.codPessoa = codPessoa;
    }

    public String getNomePessoa() {
        return nomePessoa;
    }

    public void setNomePessoa(String nomePessoa) {
        this.nomePessoa = nomePessoa;
    }

    public Integer getFlStatus() {
        return flStatus;
    }

    public void setFlStatus(Integer flStatus) {
        this.flStatus = flStatus;
    }

    public Integer getNivel() {
        return nivel;
    }

    public void setNivel(Integer nivel) {
        this.nivel = nivel;
    }

    public Integer getTotalEnviados() {
        return totalEnviados;
    }

    public void setTotalEnviados(Integer totalEnviados) {
        this.totalEnviados = totalEnviados;
    }

    public Integer getTotalPendentes() {
        return totalPendentes;
    }

    public void setTotalPendentes(Integer totalPendentes) {
        this.totalPendentes = totalPendentes;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    //  nome do arquivo para gravar nas SharedPreferences
    @Expose(deserialize = false, serialize = true)
    private String PREFS_AVALIACAO_INSTRUTOR_NIVEL = "prefs_minha_equipe";
    @Expose(deserialize = false, serialize = true)
    private String PREFS_DADOS_AVALIACAO_INSTRUTOR_NIVEL ="prefs_minha_equipe_dados";

    public AvaliacaoInstrutorNivel init(Context context) throws Exception {
        // Returns a new object rather than filling this one; when nothing has been saved, the
        // empty fallback is parsed and Gson returns null, so callers must check the result.
        String data = context.getSharedPreferences(PREFS_AVALIACAO_INSTRUTOR_NIVEL, Context.MODE_PRIVATE).getString(PREFS_DADOS_AVALIACAO_INSTRUTOR_NIVEL, "");
        return new Gson().fromJson(data,AvaliacaoInstrutorNivel.class);
    }

    public void saveAvaliacaoNivel(Context context , AvaliacaoInstrutorNivel avaliacaoInstrutorNivel) throws Exception {

        SharedPreferences mpref = context.getSharedPreferences(PREFS_AVALIACAO_INSTRUTOR_NIVEL,Context.MODE_PRIVATE);
        String data = mpref.getString(PREFS_DADOS_AVALIACAO_INSTRUTOR_NIVEL,"");
        // The stored data is parsed only to see whether a record exists; malformed stored JSON
        // makes Gson throw here, and the new record is then not written.
        AvaliacaoInstrutorNivel oAvaliacaoInstrutorNivel = new Gson().fromJson(data,AvaliacaoInstrutorNivel.class);
        if(oAvaliacaoInstrutorNivel!=null)
        {
            // Clears every key in the file, not just the data key; apply keeps this ahead of the
            // put below, so the new value survives.
            mpref.edit().clear().apply();
        }

        SharedPreferences.Editor editor = mpref.edit();
        editor.putString(PREFS_DADOS_AVALIACAO_INSTRUTOR_NIVEL, new Gson().toJson(avaliacaoInstrutorNivel));
        editor.apply();
    }

    public void logout(Context context) {
        SharedPreferences mpref = context.getSharedPreferences(PREFS_AVALIACAO_INSTRUTOR_NIVEL,Context.MODE_PRIVATE);
        mpref.edit().clear().apply();
    }
}
