/*
 * Holds the signed-in user's person, route, business-unit and profile data, and persists it as one
 * Gson JSON string in the private SharedPreferences file prefs_usuario under the key
 * prefs_usuario_dados. init parses that string into a new Login. initRedirect and initReturn
 * replace it with the login they are given: the first can then open ActivityPrincipal and finish
 * the caller, and the second hands the same object back. logout wipes the file and can open
 * ActivityLogin. The instance these methods are called on only supplies the preference names, so
 * its own data fields are never read or written by them.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityLogin;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityPrincipal;

public class Login {

    /**
     * Each JSON key equals its field name, so the same names appear both when parsing incoming
     * JSON and in the copy saved to preferences.
     */
    @SerializedName("codPessoa")
    private Integer codPessoa;
    @SerializedName("nomPessoa")
    private String nomPessoa;
    @SerializedName("codRota")
    private Integer codRota;
    @SerializedName("desRota")
    private String desRota;
    @SerializedName("codBU")
    private Integer codBU;
    @SerializedName("desBU")
    private String desBU;
    @SerializedName("codSubBU")
    private Integer codSubBU;
    @SerializedName("desSubBU")
    private String desSubBU;
    /**
     * The visit date stays a plain string; nothing in this class parses or validates it.
     */
    @SerializedName("dataVisita")
    private String dataVisita;

    @SerializedName("usuarioMobile")
    private String usuarioMobile;
    @SerializedName("senhaMobile")
    private String senhaMobile;
    @SerializedName("codPerfil")
    private Integer codPerfil;
    @SerializedName("desPerfil")
    private String desPerfil;

    @SerializedName("nivelTela")
    private Integer nivelTela;

    /**
     * These names are ordinary instance fields, so Gson's toJson also writes them into the saved
     * JSON and fromJson sets them again on the object it builds.
     */
    private String PREFS_LOGIN = "prefs_usuario";
    private String PREFS_DADOS_LOGIN = "prefs_usuario_dados";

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

    public Integer getCodRota() {
        return codRota;
    }

    public void setCodRota(Integer codRota) {
        this.codRota = codRota;
    }

    public String getDesRota() {
        return desRota;
    }

    public void setDesRota(String desRota) {
        this.desRota = desRota;
    }

    public Integer getCodBU() {
        return codBU;
    }

    public void setCodBU(Integer codBU) {
        this.codBU = codBU;
    }

    public String getDesBU() {
        return desBU;
    }

    public void setDesBU(String desBU) {
        this.desBU = desBU;
    }

    public Integer getCodSubBU() {
        return codSubBU;
    }

    public void setCodSubBU(Integer codSubBU) {
        this.codSubBU = codSubBU;
    }

    public String getDesSubBU() {
        return desSubBU;
    }

    public void setDesSubBU(String desSubBU) {
        this.desSubBU = desSubBU;
    }

    public String getDataVisita() {
        return dataVisita;
    }

    public void setDataVisita(String dataVisita) {
        this.dataVisita = dataVisita;
    }

    public String getUsuarioMobile() {
        return usuarioMobile;
    }

    public void setUsuarioMobile(String usuarioMobile) {
        this.usuarioMobile = usuarioMobile;
    }

    public String getSenhaMobile() {
        return senhaMobile;
    }

    public void setSenhaMobile(String senhaMobile) {
        this.senhaMobile = senhaMobile;
    }

    public Integer getCodPerfil() {
        return codPerfil;
    }

    public void setCodPerfil(Integer codPerfil) {
        this.codPerfil = codPerfil;
    }

    public String getDesPerfil() {
        return desPerfil;
    }

    public void setDesPerfil(String desPerfil) {
        this.desPerfil = desPerfil;
    }

    public Integer getNivelTela() {
        return nivelTela;
    }

    public void setNivelTela(Integer nivelTela) {
        this.nivelTela = nivelTela;
    }

    /**
     * Returns a fresh Login built from the stored JSON instead of filling this instance, so
     * callers must use the returned value. Malformed stored text makes Gson throw, and that
     * exception reaches the caller.
     */
    public Login init(Context mContext) throws Exception{
        SharedPreferences sPrefs = mContext.getSharedPreferences(PREFS_LOGIN, Context.MODE_PRIVATE);
        String json = sPrefs.getString(PREFS_DADOS_LOGIN, "");
        Login login = new Gson().fromJson(json, Login.class);
        return login;
    }

    /**
     * Saves login as the current user, replacing whatever was stored. When show is true, mContext
     * must be an Activity, because it is cast so the caller can be finished once ActivityPrincipal
     * has been started.
     */
    public void initRedirect(Context mContext, Login login, boolean show) throws Exception {
        SharedPreferences sPrefs = mContext.getSharedPreferences(PREFS_LOGIN, Context.MODE_PRIVATE);
        String json = sPrefs.getString(PREFS_DADOS_LOGIN, "");
        Login loginSave = new Gson().fromJson(json, Login.class);

        // When the old entry parses to an object, the whole prefs_usuario file is cleared first,
        // which also drops any other keys kept there. A separate editor then writes the new JSON,
        // so the clear is applied before the put.
        if (loginSave != null)
            sPrefs.edit().clear().apply();

        SharedPreferences.Editor editor = sPrefs.edit();
        editor.putString(PREFS_DADOS_LOGIN, new Gson().toJson(login));
        editor.apply();
        if (show) {
            Intent it = new Intent(mContext, ActivityPrincipal.class);
            // NEW_TASK lets the start work from any context, and CLEAR_TOP removes activities that
            // sit above an existing ActivityPrincipal in its task.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(it);
            ((Activity) mContext).finish();
        }
    }

    /**
     * Uses the same replace-and-save steps as initRedirect but never navigates. It returns the
     * object passed in, not a reparsed copy, so later edits to it stay unsaved until it is stored
     * again.
     */
    public Login initReturn(Context mContext, Login login) throws Exception {
        SharedPreferences sPrefs = mContext.getSharedPreferences(PREFS_LOGIN, Context.MODE_PRIVATE);
        String json = sPrefs.getString(PREFS_DADOS_LOGIN, "");
        Login loginSave = new Gson().fromJson(json, Login.class);
        if (loginSave != null)
            sPrefs.edit().clear().apply();

        SharedPreferences.Editor editor = sPrefs.edit();
        editor.putString(PREFS_DADOS_LOGIN, new Gson().toJson(login));
        editor.apply();
        return login;
    }

    public void logout(Context mContext, boolean display) {
        SharedPreferences sPrefs = mContext.getSharedPreferences(PREFS_LOGIN, Context.MODE_PRIVATE);
        // Clears every key in prefs_usuario, so a following init has only the empty default to
        // parse.
        sPrefs.edit().clear().apply();
        // When display is true, the login screen starts and the caller is finished, so mContext
        // must then be an Activity.
        if (display) {
            Intent it = new Intent(mContext, ActivityLogin.class);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(it);
            ((Activity) mContext).finish();
        }
    }
}
