/*
 * Stores login records, each holding person, route, business unit, sub-unit, mobile credentials,
 * profile and screen level, in TB_Login. It also empties the local data tables on request. insert
 * binds fourteen fields, and the batch method repeats it per element. The two select methods map a
 * row back into a Login: one limited to a username whose visit date is today, the other reading
 * the whole table. deleteAll runs one unconditional DELETE per listed table.
 */
package jalvetec.com.br.sgdmlg_instrutores.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import jalvetec.com.br.sgdmlg_instrutores.regras.model.Login;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.DAOHelper;

public class LoginDAOHelper extends DAOHelper {

    public LoginDAOHelper(SQLiteDatabase db) throws Exception {
        super(db);
    }

    /**
     * Rebuilt by each method before use and not read after its statement runs.
     */
    private StringBuilder sbQuery;

    /**
     * The fourteen placeholders take the getters in the column-list order. Adding a column means
     * changing the column list, the placeholder count and the argument list together.
     */
    public void insert(Login login) throws Exception {
        sbQuery = new StringBuilder();
        sbQuery.append("INSERT INTO TB_Login");
        sbQuery.append(" (codPessoa,");
        sbQuery.append(" nomPessoa,");
        sbQuery.append(" codRota,");
        sbQuery.append(" desRota,");
        sbQuery.append(" codBU,");
        sbQuery.append(" desBU,");
        sbQuery.append(" codSubBU,");
        sbQuery.append(" desSubBU,");
        sbQuery.append(" dataVisita,");
        sbQuery.append(" usuarioMobile,");
        sbQuery.append(" senhaMobile,");
        sbQuery.append(" codPerfil,");
        sbQuery.append(" desPerfil,");
        sbQuery.append(" nivelTela)");
        sbQuery.append(" VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

        this.executaNoQuery(sbQuery.toString(),
                login.getCodPessoa(),
                login.getNomPessoa(),
                login.getCodRota(),
                login.getDesRota(),
                login.getCodBU(),
                login.getDesBU(),
                login.getCodSubBU(),
                login.getDesSubBU(),
                login.getDataVisita(),
                login.getUsuarioMobile(),
                login.getSenhaMobile(),
                login.getCodPerfil(),
                login.getDesPerfil(),
                login.getNivelTela());
    }

    /**
     * Inserts in iteration order; a failing insert throws and skips the remaining logins.
     */
    public void inserir(List<Login> listaLogins) throws Exception {
        for (Login login : listaLogins) {
            insert(login);
        }
    }

    /**
     * Matches the username together with a dataVisita equal to today's date from
     * Util.retornaDataFormat as day/month/four-digit year, so dataVisita must be stored as text in
     * exactly that form. Returns null when nothing matches or the cursor is null. If several rows
     * match, a new Login is built for each and only the last is kept.
     */
    public Login select(String usuarioMobile) throws Exception {
        sbQuery = new StringBuilder();
        sbQuery.append("SELECT * FROM TB_Login where usuarioMobile = ? and dataVisita = ?");

        Login login = null;
        // The date is computed at call time, so the same stored row can match on one day and not
        // on the next.
        Cursor cursor = this.executaQuery(sbQuery.toString(), usuarioMobile, Util.retornaDataFormat("dd/MM/yyyy"));

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    login = new Login();
                    // Columns are looked up by name on each row, so the mapping does not depend on
                    // the column order of SELECT *.
                    login.setCodPessoa(cursor.getInt(cursor.getColumnIndex("codPessoa")));
                    login.setNomPessoa(cursor.getString(cursor.getColumnIndex("nomPessoa")));
                    login.setCodRota(cursor.getInt(cursor.getColumnIndex("codRota")));
                    login.setDesRota(cursor.getString(cursor.getColumnIndex("desRota")));
                    login.setCodBU(cursor.getInt(cursor.getColumnIndex("codBU")));
                    login.setDesBU(cursor.getString(cursor.getColumnIndex("desBU")));
                    login.setCodSubBU(cursor.getInt(cursor.getColumnIndex("codSubBU")));
                    login.setDesSubBU(cursor.getString(cursor.getColumnIndex("desSubBU")));
                    login.setDataVisita(cursor.getString(cursor.getColumnIndex("dataVisita")));
                    login.setUsuarioMobile(cursor.getString(cursor.getColumnIndex("usuarioMobile")));
                    login.setSenhaMobile(cursor.getString(cursor.getColumnIndex("senhaMobile")));
                    login.setCodPerfil(cursor.getInt(cursor.getColumnIndex("codPerfil")));
                    login.setDesPerfil(cursor.getString(cursor.getColumnIndex("desPerfil")));
                    login.setNivelTela(cursor.getInt(cursor.getColumnIndex("nivelTela")));
                } while (cursor.moveToNext());
                cursor.close();
            }
        }
        return login;
    }

    /**
     * Same mapping as the filtered select, but over the whole table. Returns null for an empty
     * table, otherwise the Login built from the last row the cursor yields.
     */
    public Login select() throws Exception {
        sbQuery = new StringBuilder();
        sbQuery.append("SELECT * FROM TB_Login ");

        Login login = null;
        Cursor cursor = this.executaQuery(sbQuery.toString());

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    login = new Login();
                    login.setCodPessoa(cursor.getInt(cursor.getColumnIndex("codPessoa")));
                    login.setNomPessoa(cursor.getString(cursor.getColumnIndex("nomPessoa")));
                    login.setCodRota(cursor.getInt(cursor.getColumnIndex("codRota")));
                    login.setDesRota(cursor.getString(cursor.getColumnIndex("desRota")));
                    login.setCodBU(cursor.getInt(cursor.getColumnIndex("codBU")));
                    login.setDesBU(cursor.getString(cursor.getColumnIndex("desBU")));
                    login.setCodSubBU(cursor.getInt(cursor.getColumnIndex("codSubBU")));
                    login.setDesSubBU(cursor.getString(cursor.getColumnIndex("desSubBU")));
                    login.setDataVisita(cursor.getString(cursor.getColumnIndex("dataVisita")));
                    login.setUsuarioMobile(cursor.getString(cursor.getColumnIndex("usuarioMobile")));
                    login.setSenhaMobile(cursor.getString(cursor.getColumnIndex("senhaMobile")));
                    login.setCodPerfil(cursor.getInt(cursor.getColumnIndex("codPerfil")));
                    login.setDesPerfil(cursor.getString(cursor.getColumnIndex("desPerfil")));
                    login.setNivelTela(cursor.getInt(cursor.getColumnIndex("nivelTela")));
                } while (cursor.moveToNext());
                cursor.close();
            }
        }
        return login;
    }

    /**
     * Empties every listed table in the order written, one statement each and none with a WHERE
     * clause, so rows for all users and all codes are removed. The statements run one after
     * another with nothing between them. Unlike the other methods here, it declares no checked
     * exception.
     */
    public void deleteAll() {
        sbQuery = new StringBuilder();
        sbQuery.append("DELETE FROM TB_Login");
        this.executaNoQuery(sbQuery.toString());

        // From here on the statements clear mileage control, effectiveness, tracking, form,
        // survey, check-in, route and configuration data as well as login data.
        sbQuery = new StringBuilder();
        sbQuery.append("DELETE FROM TB_ControleKM");
        this.executaNoQuery(sbQuery.toString());

        sbQuery = new StringBuilder();
        sbQuery.append("DELETE FROM TB_Efetividade");
        this.executaNoQuery(sbQuery.toString());

        sbQuery = new StringBuilder();
        sbQuery.append("DELETE FROM TB_Tracker");
        this.executaNoQuery(sbQuery.toString());

        sbQuery = new StringBuilder();
        sbQuery.append("DELETE FROM TB_Formulario_Coleta_Respostas");
        this.executaNoQuery(sbQuery.toString());

        sbQuery = new StringBuilder();
        sbQuery.append("DELETE FROM TB_Formulario_Coleta_Cabecalho");
        this.executaNoQuery(sbQuery.toString());

        sbQuery = new StringBuilder();
        sbQuery.append("DELETE FROM TB_Formulario_Perguntas");
        this.executaNoQuery(sbQuery.toString());

        sbQuery = new StringBuilder();
        sbQuery.append("DELETE FROM TB_Formulario");
        this.executaNoQuery(sbQuery.toString());

        sbQuery = new StringBuilder();
        sbQuery.append("DELETE FROM TB_Pesquisa");
        this.executaNoQuery(sbQuery.toString());

        sbQuery = new StringBuilder();
        sbQuery.append("DELETE FROM TB_CheckInOut");
        this.executaNoQuery(sbQuery.toString());

        sbQuery = new StringBuilder();
        sbQuery.append("DELETE FROM TB_Roteiro");
        this.executaNoQuery(sbQuery.toString());

        sbQuery = new StringBuilder();
        sbQuery.append("DELETE FROM TB_CodeData");
        this.executaNoQuery(sbQuery.toString());

        sbQuery = new StringBuilder();
        sbQuery.append("DELETE FROM TB_Blacklist");
        this.executaNoQuery(sbQuery.toString());

        sbQuery = new StringBuilder();
        sbQuery.append("DELETE FROM TB_Configuracao");
        this.executaNoQuery(sbQuery.toString());

        sbQuery = new StringBuilder();
        sbQuery.append("DELETE FROM TB_Login");
        this.executaNoQuery(sbQuery.toString());

        // The collection tables for gifts, attendance and products go next, followed by the
        // product, attendance list, evaluation and training time tables. After the call, none of
        // the named tables holds any rows.
        sbQuery = new StringBuilder();
        sbQuery.append("DELETE FROM TB_Coleta_Brindes");
        this.executaNoQuery(sbQuery.toString());

        sbQuery = new StringBuilder();
        sbQuery.append("DELETE FROM TB_Coleta_Lista_Presenca");
        this.executaNoQuery(sbQuery.toString());

        sbQuery = new StringBuilder();
        sbQuery.append("DELETE FROM TB_Vinculo_Cidade_Redes");
        this.executaNoQuery(sbQuery.toString());

        sbQuery = new StringBuilder();
        sbQuery.append("DELETE FROM TB_Coleta_Produtos");
        this.executaNoQuery(sbQuery.toString());

        sbQuery = new StringBuilder();
        sbQuery.append("DELETE FROM TB_Produto");
        this.executaNoQuery(sbQuery.toString());

        sbQuery = new StringBuilder();
        sbQuery.append("DELETE FROM TB_Formulario_Lista_Presenca");
        this.executaNoQuery(sbQuery.toString());

        sbQuery = new StringBuilder();
        sbQuery.append("DELETE FROM TB_Lista_Presenca");
        this.executaNoQuery(sbQuery.toString());

        sbQuery = new StringBuilder();
        sbQuery.append("DELETE FROM TB_Instrutores_Avaliacao");
        this.executaNoQuery(sbQuery.toString());

        sbQuery = new StringBuilder();
        sbQuery.append("DELETE FROM TB_Tempo_Treinamento");
        this.executaNoQuery(sbQuery.toString());

    }
}
