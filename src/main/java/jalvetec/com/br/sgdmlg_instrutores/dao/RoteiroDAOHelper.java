/*
 * Stores and reads visit-route rows in the local SQLite table TB_Roteiro, mapping each row to a
 * Roteiro object column by column. Writes go through insert, which the two batch methods call once
 * per list element while reporting progress through Util.manipulaLoading. Reads build the same
 * Roteiro mapping in lista, listaAgendaFutura and select. The date-filtered queries compare
 * dataVisita with today's date formatted as dd/MM/yyyy, so stored dates must use that exact text
 * form to match. All SQL runs through executaQuery and executaNoQuery, inherited from DAOHelper,
 * on the database passed to the constructor, and deleteAll empties TB_Roteiro together with many
 * related tables.
 */
package jalvetec.com.br.sgdmlg_instrutores.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Roteiro;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.DAOHelper;

/**
 * DAO for TB_Roteiro built on DAOHelper; it declares no fields of its own, so each method runs one
 * or more statements on the inherited database access and returns.
 */
public class RoteiroDAOHelper extends DAOHelper{

    /**
     * Hands the open database to DAOHelper; every later query in this class runs on that database.
     */
    public RoteiroDAOHelper(SQLiteDatabase db) throws Exception {
        super(db);
    }

    /**
     * Inserts one Roteiro as a new row. The 36 column names and the 36 placeholders are bound
     * positionally in the order of the getter arguments below. Adding or moving a column therefore
     * means changing the column list, a placeholder and the getter at the same position together.
     * tipoControle is not written here because the read queries compute it from TB_ControleKM.
     */
    public void insert(Roteiro roteiro) throws Exception {
        executaNoQuery("INSERT INTO TB_Roteiro " +
                        "(codAgenda , codPessoa , nomPessoa , usuarioMobile , codSubBu , desSubBu , codBu , desBu , codLoja , codRede , desRede , nomFantasia , endereco , codCidade , desCidade , dataVisita , horaInicio , horaFim , QtdPrevistos , codTipoTreinamento , desTipoTreinamento , codTipoSolicitante , desTipoSolicitante , codStatusTreinamento , desStatusTreinamento , codPublico , desPublico , treinamentoEmLoja , flColeta , flQuestionario , latitude , longitude, observacao,flFotoExecucao,agendaDemanda,flBrindes) " +
                        "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
                , roteiro.getCodAgenda()
                , roteiro.getCodPessoa()
                , roteiro.getNomPessoa()
                , roteiro.getUsuarioMobile()
                , roteiro.getCodSubBu()
                , roteiro.getDesSubBu()
                , roteiro.getCodBu()
                , roteiro.getDesBu()
                , roteiro.getCodLoja()
                , roteiro.getCodRede()
                , roteiro.getDesRede()
                , roteiro.getNomFantasia()
                , roteiro.getEndereco()
                , roteiro.getCodCidade()
                , roteiro.getDesCidade()
                , roteiro.getDataVisita()
                , roteiro.getHoraInicio()
                , roteiro.getHoraFim()
                , roteiro.getQtdPrevistos()
                , roteiro.getCodTipoTreinamento()
                , roteiro.getDesTipoTreinamento()
                , roteiro.getCodTipoSolicitante()
                , roteiro.getDesTipoSolicitante()
                , roteiro.getCodStatusTreinamento()
                , roteiro.getDesStatusTreinamento()
                , roteiro.getCodPublico()
                , roteiro.getDesPublico()
                , roteiro.getTreinamentoEmLoja()
                , roteiro.getFlColeta()
                , roteiro.getFlQuestionario()
                , roteiro.getLatitude()
                , roteiro.getLongitude()
                , roteiro.getObservacao()
                , roteiro.getFlFotoExecucao()
                , roteiro.getAgendaDemanda()
                , roteiro.getFlBrindes()
        );
    }

    /**
     * Inserts every element of the list through insert, in list order, while driving a progress
     * display. Util.manipulaLoading is first called with the list size and mode 3, then once per
     * row with a message (mode 1) and with the index (mode 2). The message is the manipulacao
     * string with "_TIPO" replaced by "Roteiro!", formatted with i and the size. Because i is
     * zero-based, a list of 4 reports 0 through 3 of 4. An empty list only makes the first call.
     * No transaction is opened here, so rows written before a failing insert stay unless the
     * caller rolls back.
     */
    public void inserir(ArrayList<Roteiro> roteiroArrayList , Context ct)throws Exception{
        Util.manipulaLoading(ct, roteiroArrayList.size(), "", 3);
        for (int i = 0; i < roteiroArrayList.size(); i++){
            insert(roteiroArrayList.get(i));
            Util.manipulaLoading(ct, 0, String.format(ct.getResources().getString(R.string.manipulacao).replace("_TIPO" ,"Roteiro!" ), i, roteiroArrayList.size()), 1);
            Util.manipulaLoading(ct, i, "", 2);
        }
    }

    /**
     * Runs the same steps and progress calls as inserir, element for element; the two bodies are
     * identical, so a change to one has to be copied to the other to keep them alike.
     */
    public void inserirAddLoja(ArrayList<Roteiro> roteiroArrayList , Context ct)throws Exception{
        Util.manipulaLoading(ct, roteiroArrayList.size(), "", 3);
        for (int i = 0; i < roteiroArrayList.size(); i++){
            insert(roteiroArrayList.get(i));
            Util.manipulaLoading(ct, 0, String.format(ct.getResources().getString(R.string.manipulacao).replace("_TIPO" ,"Roteiro!" ), i, roteiroArrayList.size()), 1);
            Util.manipulaLoading(ct, i, "", 2);
        }
    }

    /**
     * Tells whether TB_Roteiro already has a row for the given store on today's date, and stays
     * false when no row matches. IN (?) with a single bound value behaves as plain equality on
     * codLoja.
     */
    public Boolean verificaLojaAdicionada(Integer codLoja) throws Exception {
        Boolean resultado = false;
        Cursor cursor =  executaQuery("SELECT DISTINCT * FROM TB_Roteiro WHERE dataVisita = ? AND codLoja IN (?) "
            ,Util.retornaDataFormat("dd/MM/yyyy")
        ,codLoja);

        // The null check guards the moveToFirst call, and moveToFirst succeeds only when at least
        // one row exists, so getCount is then at least 1 and the comparison just confirms that.
        if(cursor != null && cursor.moveToFirst()) resultado =  cursor.getCount() > 0;
        cursor.close();

        return resultado;
    }

    /**
     * Returns today's rows whose codStatusTreinamento is 3, each mapped to a Roteiro including the
     * computed tipoControle. The list is empty, never null, when nothing matches.
     */
    public ArrayList<Roteiro> lista() throws Exception {
        ArrayList<Roteiro> listaRoteiro = new ArrayList<>();

        // The correlated subquery takes, for the same codLoja, the largest tipoControle among
        // TB_ControleKM rows with quantidadeKM above zero, and ifnull turns the no-row case into
        // 0. For example, rows with tipoControle 1 and 2 and positive km give 2, while a store
        // whose only row has quantidadeKM 0 gives 0.
        Cursor cursor =  executaQuery("select (select ifnull(max(tipoControle),0) from TB_ControleKM where codLoja = l.codLoja and quantidadeKM > 0 ) as tipoControle, * from TB_Roteiro l where l.dataVisita = ? and codStatusTreinamento = 3"
            ,Util.retornaDataFormat("dd/MM/yyyy")
        );

        if(cursor != null && cursor.moveToFirst()) {
            do{
                Roteiro roteiro = new Roteiro();

                // Each field is read by column name through getColumnIndex, so the column order of
                // SELECT * does not matter, but a renamed column must be renamed both in the table
                // and here.
                roteiro.setCodAgenda(cursor.getInt(cursor.getColumnIndex("codAgenda")));
                roteiro.setCodPessoa(cursor.getInt(cursor.getColumnIndex("codPessoa")));
                roteiro.setNomPessoa(cursor.getString(cursor.getColumnIndex("nomPessoa")));
                roteiro.setUsuarioMobile(cursor.getString(cursor.getColumnIndex("usuarioMobile")));
                roteiro.setCodSubBu(cursor.getInt(cursor.getColumnIndex("codSubBu")));
                roteiro.setDesSubBu(cursor.getString(cursor.getColumnIndex("desSubBu")));
                roteiro.setCodBu(cursor.getInt(cursor.getColumnIndex("codBu")));
                roteiro.setDesBu(cursor.getString(cursor.getColumnIndex("desBu")));
                roteiro.setCodLoja(cursor.getInt(cursor.getColumnIndex("codLoja")));
                roteiro.setCodRede(cursor.getInt(cursor.getColumnIndex("codRede")));
                roteiro.setDesRede(cursor.getString(cursor.getColumnIndex("desRede")));
                roteiro.setNomFantasia(cursor.getString(cursor.getColumnIndex("nomFantasia")));
                roteiro.setEndereco(cursor.getString(cursor.getColumnIndex("endereco")));
                roteiro.setCodCidade(cursor.getInt(cursor.getColumnIndex("codCidade")));
                roteiro.setDesCidade(cursor.getString(cursor.getColumnIndex("desCidade")));
                roteiro.setDataVisita(cursor.getString(cursor.getColumnIndex("dataVisita")));
                roteiro.setHoraInicio(cursor.getString(cursor.getColumnIndex("horaInicio")));
                roteiro.setHoraFim(cursor.getString(cursor.getColumnIndex("horaFim")));
                roteiro.setQtdPrevistos(cursor.getInt(cursor.getColumnIndex("QtdPrevistos")));
                roteiro.setCodTipoTreinamento(cursor.getInt(cursor.getColumnIndex("codTipoTreinamento")));
                roteiro.setDesTipoTreinamento(cursor.getString(cursor.getColumnIndex("desTipoTreinamento")));
                roteiro.setCodTipoSolicitante(cursor.getInt(cursor.getColumnIndex("codTipoSolicitante")));
                roteiro.setDesTipoSolicitante(cursor.getString(cursor.getColumnIndex("desTipoSolicitante")));
                roteiro.setCodStatusTreinamento(cursor.getInt(cursor.getColumnIndex("codStatusTreinamento")));
                roteiro.setDesStatusTreinamento(cursor.getString(cursor.getColumnIndex("desStatusTreinamento")));
                roteiro.setCodPublico(cursor.getInt(cursor.getColumnIndex("codPublico")));
                roteiro.setDesPublico(cursor.getString(cursor.getColumnIndex("desPublico")));
                roteiro.setTreinamentoEmLoja(cursor.getInt(cursor.getColumnIndex("treinamentoEmLoja")));
                roteiro.setFlColeta(cursor.getInt(cursor.getColumnIndex("flColeta")));
                // tipoControle comes from the subquery alias, not from a stored TB_Roteiro value.
                roteiro.setTipoControle(cursor.getInt( cursor.getColumnIndex( "tipoControle" ) ));
                roteiro.setFlQuestionario(cursor.getInt(cursor.getColumnIndex("flQuestionario")));
                roteiro.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
                roteiro.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
                roteiro.setObservacao(cursor.getString(cursor.getColumnIndex("observacao")));
                roteiro.setFlFotoExecucao(cursor.getInt(cursor.getColumnIndex("flFotoExecucao")));
                roteiro.setAgendaDemanda(cursor.getString(cursor.getColumnIndex("agendaDemanda")));
                roteiro.setFlBrindes(cursor.getInt(cursor.getColumnIndex("flBrindes")));
                // Each row gets its own Roteiro added to the list, so list order follows cursor
                // order, which the query leaves to SQLite since it has no ORDER BY.
                listaRoteiro.add(roteiro);
            }while (cursor.moveToNext());
        }

        // Closing releases the cursor once every row has been copied into Roteiro objects.
        cursor.close();
        return listaRoteiro;
    }

    /**
     * Returns every row whose dataVisita text differs from today's, with no status filter, mapped
     * exactly like lista. Because the test is inequality on strings, past dates are returned as
     * well as future ones.
     */
    public ArrayList<Roteiro> listaAgendaFutura() throws Exception {
        ArrayList<Roteiro> listaRoteiro = new ArrayList<>();

        // codLOja in the subquery resolves to codLoja because SQLite matches column names
        // case-insensitively.
        Cursor cursor =  executaQuery("select (select ifnull(max(tipoControle),0) from TB_ControleKM where codLoja = l.codLOja and quantidadeKM > 0 ) as tipoControle, * from TB_Roteiro l where l.dataVisita <> ? "
            ,Util.retornaDataFormat("dd/MM/yyyy")
        );

        if(cursor != null && cursor.moveToFirst()) {
            do{
                Roteiro roteiro = new Roteiro();

                roteiro.setCodAgenda(cursor.getInt(cursor.getColumnIndex("codAgenda")));
                roteiro.setCodPessoa(cursor.getInt(cursor.getColumnIndex("codPessoa")));
                roteiro.setNomPessoa(cursor.getString(cursor.getColumnIndex("nomPessoa")));
                roteiro.setUsuarioMobile(cursor.getString(cursor.getColumnIndex("usuarioMobile")));
                roteiro.setCodSubBu(cursor.getInt(cursor.getColumnIndex("codSubBu")));
                roteiro.setDesSubBu(cursor.getString(cursor.getColumnIndex("desSubBu")));
                roteiro.setCodBu(cursor.getInt(cursor.getColumnIndex("codBu")));
                roteiro.setDesBu(cursor.getString(cursor.getColumnIndex("desBu")));
                roteiro.setCodLoja(cursor.getInt(cursor.getColumnIndex("codLoja")));
                roteiro.setCodRede(cursor.getInt(cursor.getColumnIndex("codRede")));
                roteiro.setDesRede(cursor.getString(cursor.getColumnIndex("desRede")));
                roteiro.setNomFantasia(cursor.getString(cursor.getColumnIndex("nomFantasia")));
                roteiro.setEndereco(cursor.getString(cursor.getColumnIndex("endereco")));
                roteiro.setCodCidade(cursor.getInt(cursor.getColumnIndex("codCidade")));
                roteiro.setDesCidade(cursor.getString(cursor.getColumnIndex("desCidade")));
                roteiro.setDataVisita(cursor.getString(cursor.getColumnIndex("dataVisita")));
                roteiro.setHoraInicio(cursor.getString(cursor.getColumnIndex("horaInicio")));
                roteiro.setHoraFim(cursor.getString(cursor.getColumnIndex("horaFim")));
                roteiro.setQtdPrevistos(cursor.getInt(cursor.getColumnIndex("QtdPrevistos")));
                roteiro.setCodTipoTreinamento(cursor.getInt(cursor.getColumnIndex("codTipoTreinamento")));
                roteiro.setDesTipoTreinamento(cursor.getString(cursor.getColumnIndex("desTipoTreinamento")));
                roteiro.setCodTipoSolicitante(cursor.getInt(cursor.getColumnIndex("codTipoSolicitante")));
                roteiro.setDesTipoSolicitante(cursor.getString(cursor.getColumnIndex("desTipoSolicitante")));
                roteiro.setCodStatusTreinamento(cursor.getInt(cursor.getColumnIndex("codStatusTreinamento")));
                roteiro.setDesStatusTreinamento(cursor.getString(cursor.getColumnIndex("desStatusTreinamento")));
                roteiro.setCodPublico(cursor.getInt(cursor.getColumnIndex("codPublico")));
                roteiro.setDesPublico(cursor.getString(cursor.getColumnIndex("desPublico")));
                roteiro.setTreinamentoEmLoja(cursor.getInt(cursor.getColumnIndex("treinamentoEmLoja")));
                roteiro.setFlColeta(cursor.getInt(cursor.getColumnIndex("flColeta")));
                roteiro.setTipoControle(cursor.getInt( cursor.getColumnIndex( "tipoControle" ) ));
                roteiro.setFlQuestionario(cursor.getInt(cursor.getColumnIndex("flQuestionario")));
                roteiro.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
                roteiro.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
                roteiro.setObservacao(cursor.getString(cursor.getColumnIndex("observacao")));
                roteiro.setFlFotoExecucao(cursor.getInt(cursor.getColumnIndex("flFotoExecucao")));
                roteiro.setAgendaDemanda(cursor.getString(cursor.getColumnIndex("agendaDemanda")));
                roteiro.setFlBrindes(cursor.getInt(cursor.getColumnIndex("flBrindes")));
                listaRoteiro.add(roteiro);
            }while (cursor.moveToNext());
        }

        cursor.close();
        return listaRoteiro;
    }

    /**
     * Looks up today's row for one store and one person. Every row of the cursor overwrites
     * roteiro, so if several rows match, the last one returned by SQLite wins, and null is
     * returned when none match. The query has no tipoControle subquery and the mapping below does
     * not set it, so that field keeps whatever a new Roteiro holds by default.
     */
    public Roteiro select(Integer codLoja, Integer codPessoa) throws Exception {
        Roteiro roteiro = null;
        Cursor cursor =  executaQuery("SELECT DISTINCT * FROM TB_Roteiro WHERE dataVisita = ? AND codLoja IN (?) AND codPessoa IN (?) "
                ,Util.retornaDataFormat("dd/MM/yyyy")
                ,codLoja
                ,codPessoa
        );

        if(cursor != null && cursor.moveToFirst()) {
            do{

                // A new object per row means earlier matches are discarded rather than merged.
                roteiro = new Roteiro();

                roteiro.setCodAgenda(cursor.getInt(cursor.getColumnIndex("codAgenda")));
                roteiro.setCodPessoa(cursor.getInt(cursor.getColumnIndex("codPessoa")));
                roteiro.setNomPessoa(cursor.getString(cursor.getColumnIndex("nomPessoa")));
                roteiro.setUsuarioMobile(cursor.getString(cursor.getColumnIndex("usuarioMobile")));
                roteiro.setCodSubBu(cursor.getInt(cursor.getColumnIndex("codSubBu")));
                roteiro.setDesSubBu(cursor.getString(cursor.getColumnIndex("desSubBu")));
                roteiro.setCodBu(cursor.getInt(cursor.getColumnIndex("codBu")));
                roteiro.setDesBu(cursor.getString(cursor.getColumnIndex("desBu")));
                roteiro.setCodLoja(cursor.getInt(cursor.getColumnIndex("codLoja")));
                roteiro.setCodRede(cursor.getInt(cursor.getColumnIndex("codRede")));
                roteiro.setDesRede(cursor.getString(cursor.getColumnIndex("desRede")));
                roteiro.setNomFantasia(cursor.getString(cursor.getColumnIndex("nomFantasia")));
                roteiro.setEndereco(cursor.getString(cursor.getColumnIndex("endereco")));
                roteiro.setCodCidade(cursor.getInt(cursor.getColumnIndex("codCidade")));
                roteiro.setDesCidade(cursor.getString(cursor.getColumnIndex("desCidade")));
                roteiro.setDataVisita(cursor.getString(cursor.getColumnIndex("dataVisita")));
                roteiro.setHoraInicio(cursor.getString(cursor.getColumnIndex("horaInicio")));
                roteiro.setHoraFim(cursor.getString(cursor.getColumnIndex("horaFim")));
                roteiro.setQtdPrevistos(cursor.getInt(cursor.getColumnIndex("QtdPrevistos")));
                roteiro.setCodTipoTreinamento(cursor.getInt(cursor.getColumnIndex("codTipoTreinamento")));
                roteiro.setDesTipoTreinamento(cursor.getString(cursor.getColumnIndex("desTipoTreinamento")));
                roteiro.setCodTipoSolicitante(cursor.getInt(cursor.getColumnIndex("codTipoSolicitante")));
                roteiro.setDesTipoSolicitante(cursor.getString(cursor.getColumnIndex("desTipoSolicitante")));
                roteiro.setCodStatusTreinamento(cursor.getInt(cursor.getColumnIndex("codStatusTreinamento")));
                roteiro.setDesStatusTreinamento(cursor.getString(cursor.getColumnIndex("desStatusTreinamento")));
                roteiro.setCodPublico(cursor.getInt(cursor.getColumnIndex("codPublico")));
                roteiro.setDesPublico(cursor.getString(cursor.getColumnIndex("desPublico")));
                roteiro.setTreinamentoEmLoja(cursor.getInt(cursor.getColumnIndex("treinamentoEmLoja")));
                roteiro.setFlColeta(cursor.getInt(cursor.getColumnIndex("flColeta")));
                roteiro.setFlQuestionario(cursor.getInt(cursor.getColumnIndex("flQuestionario")));
                roteiro.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
                roteiro.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
                roteiro.setObservacao(cursor.getString(cursor.getColumnIndex("observacao")));
                roteiro.setFlFotoExecucao(cursor.getInt(cursor.getColumnIndex("flFotoExecucao")));
                roteiro.setAgendaDemanda(cursor.getString(cursor.getColumnIndex("agendaDemanda")));
                roteiro.setFlBrindes(cursor.getInt(cursor.getColumnIndex("flBrindes")));
            }
            while (cursor.moveToNext());
        }
        // Closing comes after the loop, so the cursor is released whether zero, one or several
        // rows matched.
        cursor.close();

        return roteiro;
    }

    /**
     * Sets flColeta on every TB_Roteiro row with the given codAgenda, whatever its visit date.
     * Arguments are passed as flColeta then codAgenda because placeholders bind in order of
     * appearance, and swapping them would write the agenda code into flColeta.
     */
    public void updateStatusColetaRoteiro(Integer codAgenda,Integer flColeta)throws Exception {
        executaNoQuery("UPDATE TB_Roteiro set flColeta = ? WHERE codAgenda IN (?) "
            ,flColeta
            ,codAgenda
        );
    }

    /**
     * Empties 27 local tables, TB_Roteiro among them, with one DELETE per table in the listed
     * order. The statements run one at a time and no transaction is opened here. If one throws,
     * the remaining tables keep their rows while the earlier ones are already empty, unless the
     * caller rolls back. Unlike the other methods it declares no checked exception.
     */
    public void deleteAll() {
        executaNoQuery("DELETE FROM TB_ControleKM");
        executaNoQuery("DELETE FROM TB_Efetividade");
        executaNoQuery("DELETE FROM TB_Tracker");
        executaNoQuery("DELETE FROM TB_Formulario_Coleta_Respostas");
        executaNoQuery("DELETE FROM TB_Formulario_Coleta_Cabecalho");
        executaNoQuery("DELETE FROM TB_Formulario_Perguntas");
        executaNoQuery("DELETE FROM TB_Formulario");
        executaNoQuery("DELETE FROM TB_Formulario_Sku");
        executaNoQuery("DELETE FROM TB_Pesquisa");
        executaNoQuery("DELETE FROM TB_CheckInOut");
        executaNoQuery("DELETE FROM TB_Roteiro");
        executaNoQuery("DELETE FROM TB_CodeData");
        executaNoQuery("DELETE FROM TB_Justificativa");
        executaNoQuery("DELETE FROM TB_Blacklist");
        executaNoQuery("DELETE FROM TB_Configuracao");
        executaNoQuery("DELETE FROM TB_Coleta_Brindes");
        executaNoQuery("DELETE FROM TB_Coleta_Lista_Presenca");
        executaNoQuery("DELETE FROM TB_Vinculo_Cidade_Redes");
        executaNoQuery("DELETE FROM TB_Coleta_Produtos");
        executaNoQuery("DELETE FROM TB_Produto");
        executaNoQuery("DELETE FROM TB_Formulario_Lista_Presenca");
        executaNoQuery("DELETE FROM TB_Lista_Presenca");
        executaNoQuery("DELETE FROM TB_Instrutores_Avaliacao");
        executaNoQuery("DELETE FROM TB_Coleta_Foto_Execucao");
        executaNoQuery("DELETE FROM TB_Coleta_Foto_Execucao_Fotos");
        executaNoQuery("DELETE FROM TB_Tipo_Execucao");
        executaNoQuery("DELETE FROM TB_Tempo_Treinamento");
    }

}
