/*
 * Keeps team effectiveness rows in TB_Efetividade. Each row holds one visit's store, promoter,
 * supervisor and coordinator data, plus check-in and check-out times, a justification and a
 * flStatus value. inserir loads a list row by row through insert while driving a progress display
 * via Util.manipulaLoading. update saves the justification and status for a promoter/store pair.
 * The select methods feed lists: all rows for a promoter, distinct supervisors, and distinct
 * promoters under a supervisor. Unlike the other helpers, these methods let exceptions reach the
 * caller and walk cursors directly with moveToFirst/moveToNext.
 */
package jalvetec.com.br.sgdmlg_instrutores.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Efetividade;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.DAOHelper;

public class EfetividadeDAOHelper extends DAOHelper {

    public EfetividadeDAOHelper(SQLiteDatabase db) throws Exception {
        super(db);
    }

    public void insert(Efetividade mEfetividade) throws Exception {
        // flStatus is not among the inserted columns, so new rows get the table's default for it
        // until update sets it; the placeholders bind the getters in the order of the column list.
        executaNoQuery("INSERT INTO TB_Efetividade(codVisita,codLoja,desBandeira,desRede,nomFantasia,nomRazaoSocial,endereco,desCidade,desUf,codPromotor,nomPromotor,rotaPromotor,telefone,codSupervisor,nomSupervisor,usuarioSupervisor,codCoordenador,nomCoordenador,usuarioCoordenador,dataTransmissao,versao,flColetaRealizada,distanciaCheckin,horaCheckin,horaCheckout,tempoVisita,justificativa,dataVisita)VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                mEfetividade.getCodVisita(),
                mEfetividade.getCodLoja(),
                mEfetividade.getDesBandeira(),
                mEfetividade.getDesRede(),
                mEfetividade.getNomFantasia(),
                mEfetividade.getNomRazaoSocial(),
                mEfetividade.getEndereco(),
                mEfetividade.getDesCidade(),
                mEfetividade.getDesUf(),
                mEfetividade.getCodPromotor(),
                mEfetividade.getNomPromotor(),
                mEfetividade.getRotaPromotor(),
                mEfetividade.getTelefone(),
                mEfetividade.getCodSupervisor(),
                mEfetividade.getNomSupervisor(),
                mEfetividade.getUsuarioSupervisor(),
                mEfetividade.getCodCoordenador(),
                mEfetividade.getNomCoordenador(),
                mEfetividade.getUsuarioCoordenador(),
                mEfetividade.getDataTransmissao(),
                mEfetividade.getVersao(),
                mEfetividade.getFlColetaRealizada(),
                mEfetividade.getDistanciaCheckin(),
                mEfetividade.getHoraCheckin(),
                mEfetividade.getHoraCheckout(),
                mEfetividade.getTempoVisita(),
                mEfetividade.getJustificativa(),
                mEfetividade.getDataVisita());
    }


    /**
     * Each element is inserted in list order, and the progress display is updated after each one.
     * The first manipulaLoading call passes the list size. After each insert, a message is built
     * from R.string.manipulacao with "_TIPO" replaced by "Efetividade Equipe" and formatted with
     * the zero-based index and the total. For a list of 5, the messages carry (0, 5) through (4,
     * 5). If any insert throws, the loop stops and the exception propagates; rows already inserted
     * are not removed here.
     */
    public void inserir(List<Efetividade> listaEfetividade, Context ctx) throws Exception {
        Util.manipulaLoading(ctx, listaEfetividade.size(),"", 3);

        for (int i = 0; i < listaEfetividade.size(); i++) {
            insert(listaEfetividade.get(i));
            Util.manipulaLoading(ctx, 0, String.format(ctx.getResources().getString(R.string.manipulacao).replace("_TIPO", "Efetividade Equipe"), i, listaEfetividade.size()  ), 1);
            Util.manipulaLoading(ctx, i, "", 2);

        }
    }

    /**
     * Stores the justification and status given to a promoter's store in its dialog.
     */
    public void update(Efetividade mEfetividade) throws Exception {
        // The WHERE clause matches every row of that promoter and store, so all of that pair's
        // visit rows receive the same justification and status.
        executaNoQuery("UPDATE TB_Efetividade SET justificativa = ?, flStatus = ? WHERE codPromotor = ? AND codLoja = ?",
                mEfetividade.getJustificativa(),
                mEfetividade.getFlStatus(),
                mEfetividade.getCodPromotor(),
                mEfetividade.getCodLoja());
    }

    /**
     * Returns every row for the promoter with all columns mapped, or an empty list when none
     * exist.
     */
    public ArrayList<Efetividade> selectLojas(Integer codPromotor) throws Exception {

        Cursor c = null;

        String query = "";

        query += "SELECT * FROM TB_Efetividade where codPromotor = ?  ";

        ArrayList<Efetividade> efetividades = new ArrayList<Efetividade>();

        c = executaQuery(query, codPromotor);

        // moveToFirst returns false on an empty result, which skips the do/while; the null check
        // covers executaQuery returning no cursor.
        if (c != null && c.moveToFirst()) {
            do {
                Efetividade efetividade = new Efetividade();
                efetividade.setCodVisita(c.getInt(c.getColumnIndex("codVisita")));
                efetividade.setCodLoja(c.getInt(c.getColumnIndex("codLoja")));
                efetividade.setDesBandeira(c.getString(c.getColumnIndex("desBandeira")));
                efetividade.setDesRede(c.getString(c.getColumnIndex("desRede")));
                efetividade.setNomFantasia(c.getString(c.getColumnIndex("nomFantasia")));
                efetividade.setNomRazaoSocial(c.getString(c.getColumnIndex("nomRazaoSocial")));
                efetividade.setEndereco(c.getString(c.getColumnIndex("endereco")));
                efetividade.setDesCidade(c.getString(c.getColumnIndex("desCidade")));
                efetividade.setDesUf(c.getString(c.getColumnIndex("desUf")));
                efetividade.setCodPromotor(c.getInt(c.getColumnIndex("codPromotor")));
                efetividade.setNomPromotor(c.getString(c.getColumnIndex("nomPromotor")));
                efetividade.setRotaPromotor(c.getString(c.getColumnIndex("rotaPromotor")));
                efetividade.setTelefone(c.getString(c.getColumnIndex("telefone")));
                efetividade.setCodSupervisor(c.getInt(c.getColumnIndex("codSupervisor")));
                efetividade.setNomSupervisor(c.getString(c.getColumnIndex("nomSupervisor")));
                efetividade.setUsuarioSupervisor(c.getString(c.getColumnIndex("usuarioSupervisor")));
                efetividade.setCodCoordenador(c.getInt(c.getColumnIndex("codCoordenador")));
                efetividade.setNomCoordenador(c.getString(c.getColumnIndex("nomCoordenador")));
                efetividade.setUsuarioCoordenador(c.getString(c.getColumnIndex("usuarioCoordenador")));
                efetividade.setDataTransmissao(c.getString(c.getColumnIndex("dataTransmissao")));
                efetividade.setVersao(c.getString(c.getColumnIndex("versao")));
                efetividade.setFlColetaRealizada(c.getInt(c.getColumnIndex("flColetaRealizada")));
                efetividade.setDistanciaCheckin(c.getString(c.getColumnIndex("distanciaCheckin")));
                efetividade.setHoraCheckin(c.getString(c.getColumnIndex("horaCheckin")));
                efetividade.setHoraCheckout(c.getString(c.getColumnIndex("horaCheckout")));
                efetividade.setTempoVisita(c.getString(c.getColumnIndex("tempoVisita")));
                efetividade.setJustificativa(c.getString(c.getColumnIndex("justificativa")));
                efetividade.setDataVisita(c.getString(c.getColumnIndex("dataVisita")));
                // flStatus stays empty, read as 0, until the store's dialog saves it.
                efetividade.setFlStatus(c.getInt(c.getColumnIndex("flStatus")));

                efetividades.add(efetividade);

            } while (c.moveToNext());
        }
        if (c != null)
            c.close();

        return efetividades;
    }

    /**
     * DISTINCT applies to the code and name together, so one supervisor code stored with two
     * different names would appear twice; results are sorted by name.
     */
    public ArrayList<Efetividade> selectSupervisor() throws Exception {

        Cursor c = null;

        String query = "";

        query += "SELECT distinct codSupervisor, nomSupervisor FROM TB_Efetividade order by nomSupervisor ";

        ArrayList<Efetividade> efetividades = new ArrayList<>();

        c = executaQuery(query);

        if (c != null && c.moveToFirst()) {
            do {
                Efetividade efetividade = new Efetividade();
                efetividade.setCodSupervisor(c.getInt(c.getColumnIndex("codSupervisor")));
                efetividade.setNomSupervisor(c.getString(c.getColumnIndex("nomSupervisor")));
                // flStatus is not selected by this query, so every returned item is given 0
                // explicitly.
                efetividade.setFlStatus(0);

                efetividades.add(efetividade);

            } while (c.moveToNext());
        }
        if (c != null)
            c.close();

        return efetividades;
    }

    /**
     * The argument is bound to codSupervisor, so callers pass a supervisor code and get that
     * supervisor's distinct promoters ordered by name.
     */
    public ArrayList<Efetividade> selectPromotor(Integer codLoja) throws Exception {

        Cursor c = null;

        String query = "";

        query += "SELECT distinct codPromotor, nomPromotor FROM TB_Efetividade Where codSupervisor = ?" +
                "order by nomPromotor ";

        ArrayList<Efetividade> efetividades = new ArrayList<>();

        c = executaQuery(query, codLoja);

        if (c != null && c.moveToFirst()) {
            do {
                Efetividade efetividade = new Efetividade();
                efetividade.setCodPromotor(c.getInt(c.getColumnIndex("codPromotor")));
                efetividade.setNomPromotor(c.getString(c.getColumnIndex("nomPromotor")));
                efetividade.setFlStatus(0);

                efetividades.add(efetividade);

            } while (c.moveToNext());
        }
        if (c != null)
            c.close();

        return efetividades;
    }


}
