/*
 * Reads one survey and its related collected data from SQLite and assembles them into model
 * objects. selectPesquisa loads the survey header for the current date. The other methods each
 * load one child table by survey id or agenda id. selectFotoE, selectF, selColetaListaPresencaJson
 * and selectFInstrutor fill each parent object by calling a second query (selectFotoESKU, selectFR
 * or selColetaFormularioPresenca) with the parent row's id while their own cursor is still open.
 * Stored photo paths are passed through Util.retonarNomeFoto before they are placed in the result.
 */
package jalvetec.com.br.sgdmlg_instrutores.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.regras.model.CheckInOut;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaBrindes;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaFormularioPresenca;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaFotoExecucao;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaFotoExecucaoFotos;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaListaPresenca;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaProdutoTreinados;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.FormularioColetaCabecalho;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.FormularioColetaResposta;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.DAOHelper;

public class PesquisaJsonDAOHelper extends DAOHelper {

    public PesquisaJsonDAOHelper(SQLiteDatabase db) throws Exception {
        super(db);
    }

    /**
     * Loads the survey with this id only if its data falls on the date produced by
     * Util.retornaDataFormat("yyyy-MM-dd"); otherwise it returns null. Only the columns listed in
     * the SELECT are mapped, so flags and detail justification stay unset on the returned object.
     */
    public Pesquisa selectPesquisa(Integer id) throws Exception {
        StringBuilder sb = new StringBuilder();

        // ifnull replaces missing justification and photo values with 0 or an empty string, so
        // getInt and getString below read a value rather than SQL NULL.
        sb.append("SELECT   ")
                .append("p.id, p.codLoja, p.codPessoa, p.codAgenda, p.codBU, p.data, ifnull(p.codJustificativa,0) as codJustificativa, ifnull(p.desJustificativa, '') as desJustificativa, ifnull(p.foto, '') as foto ")
                .append("FROM TB_Pesquisa p ")
                .append("WHERE p.id IN (?) AND strftime('%Y-%m-%d', p.data) = ? ");

        Cursor cursor = executaQuery(sb.toString(), id, Util.retornaDataFormat("yyyy-MM-dd"));

        Pesquisa pesquisa = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    pesquisa = new Pesquisa();
                    pesquisa.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    pesquisa.setCodLoja(cursor.getInt(cursor.getColumnIndex("codLoja")));
                    pesquisa.setCodPessoa(cursor.getInt(cursor.getColumnIndex("codPessoa")));
                    pesquisa.setCodAgenda(cursor.getInt(cursor.getColumnIndex("codAgenda")));
                    pesquisa.setCodBU(cursor.getInt(cursor.getColumnIndex("codBU")));
                    pesquisa.setData(cursor.getString(cursor.getColumnIndex("data")));
                    pesquisa.setCodJustificativa(cursor.getInt(cursor.getColumnIndex("codJustificativa")));
                    pesquisa.setDesJustificativa(cursor.getString(cursor.getColumnIndex("desJustificativa")));
                    // The stored photo value is transformed by Util.retonarNomeFoto, not copied
                    // as-is, so it differs from what PesquisaDAOHelper.select returns for the same
                    // row.
                    pesquisa.setFoto(Util.retonarNomeFoto(cursor.getString(cursor.getColumnIndex("foto"))));
                    // The send timestamp is taken from Util.retornaDataFormat at read time with
                    // millisecond precision; it is not a stored column.
                    pesquisa.setDataHoraEnvio(Util.retornaDataFormat("yyyy-MM-dd HH:mm:ss.SSS"));
                } while (cursor.moveToNext());
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return pesquisa;
    }

    /**
     * Returns one entry per execution-photo row of the survey, each carrying its own photo list.
     * The list is empty, never null, when nothing matches or the cursor is null.
     */
    public ArrayList<ColetaFotoExecucao> selectFotoE(Integer codPesquisa) throws Exception {
        StringBuilder sb = new StringBuilder();

        ArrayList<ColetaFotoExecucao> listRetorno = new ArrayList<>();

        // id is selected only to drive the nested photo lookup; it is not copied onto the
        // ColetaFotoExecucao.
        sb.append("SELECT  ")
                .append("fe.id, fe.codMarca, fe.codTipoExecucao, codLocalExposicao ")
                .append("FROM TB_Coleta_Foto_Execucao fe ")
                .append("WHERE ")
                .append("     fe.codPesquisa IN (?) ");

        Cursor cursor = executaQuery(sb.toString(), codPesquisa);

        ColetaFotoExecucao coletaFotoExecucao = null;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    coletaFotoExecucao = new ColetaFotoExecucao();
                    coletaFotoExecucao.setCodMarca(cursor.getInt(cursor.getColumnIndex("codMarca")));
                    coletaFotoExecucao.setCodTipoExecucao(cursor.getInt(cursor.getColumnIndex("codTipoExecucao")));
                    coletaFotoExecucao.setCodLocalExposicao(cursor.getInt(cursor.getColumnIndex("codLocalExposicao")));
                    // Runs a second query per outer row while this cursor is open, so N execution
                    // rows cost N+1 queries in total.
                    coletaFotoExecucao.setColetaFotoExecucaoFotosArrayList(selectFotoESKU(cursor.getInt(cursor.getColumnIndex("id"))));

                    listRetorno.add(coletaFotoExecucao);
                } while (cursor.moveToNext());
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        return listRetorno;
    }

    /**
     * Collects the photo paths linked to one execution row, each passed through
     * Util.retonarNomeFoto.
     */
    public ArrayList<ColetaFotoExecucaoFotos> selectFotoESKU(Integer idColetaFotoExecucao) throws Exception {
        StringBuilder sb = new StringBuilder();
        ArrayList<ColetaFotoExecucaoFotos> listRetorno = new ArrayList<>();
        sb.append("SELECT  ")
                .append("fef.pathFoto ")
                .append("FROM TB_Coleta_Foto_Execucao_Fotos fef ")
                .append("WHERE ")
                .append("     fef.idColetaFotoExecucao IN (?) ");

        Cursor cursor = executaQuery(sb.toString(), idColetaFotoExecucao);

        ColetaFotoExecucaoFotos coletaFotoExecucaoFotos = null;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    coletaFotoExecucaoFotos = new ColetaFotoExecucaoFotos();
                    coletaFotoExecucaoFotos.setPathFoto(Util.retonarNomeFoto(cursor.getString(cursor.getColumnIndex("pathFoto"))));

                    listRetorno.add(coletaFotoExecucaoFotos);
                } while (cursor.moveToNext());
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        return listRetorno;
    }

    /**
     * Loads the form headers of a survey and, for each one, its answers through selectFR keyed by
     * the header's id.
     */
    public ArrayList<FormularioColetaCabecalho> selectF(Integer codPesquisa) throws Exception {

        StringBuilder sb = new StringBuilder();
        ArrayList<FormularioColetaCabecalho> listRetorno = new ArrayList<>();
        sb.append("SELECT  ")
                .append("c.id, c.codPesquisa, c.codFormulario ")
                .append("FROM TB_Formulario_Coleta_Cabecalho c ")
                .append("WHERE ")
                .append("     c.codPesquisa IN (?) ");

        Cursor cursor = executaQuery(sb.toString(), codPesquisa);

        FormularioColetaCabecalho formularioColetaCabecalho = null;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    formularioColetaCabecalho = new FormularioColetaCabecalho();
                    formularioColetaCabecalho.setCodPesquisa(cursor.getInt(cursor.getColumnIndex("codPesquisa")));
                    formularioColetaCabecalho.setCodFormulario(cursor.getInt(cursor.getColumnIndex("codFormulario")));
                    // The header id is used as the link to
                    // TB_Formulario_Coleta_Respostas.idCabecalho; it is not stored on the header
                    // object itself.
                    formularioColetaCabecalho.setmLFormularioColetaResposta(selectFR(cursor.getInt(cursor.getColumnIndex("id"))));

                    listRetorno.add(formularioColetaCabecalho);
                } while (cursor.moveToNext());
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        return listRetorno;
    }

    /**
     * Returns the answers of one form header, with a missing alternative mapped to 0 and a missing
     * text mapped to an empty string.
     */
    public ArrayList<FormularioColetaResposta> selectFR(Integer idCabecalho) throws Exception {

        StringBuilder sb = new StringBuilder();
        ArrayList<FormularioColetaResposta> listRetorno = new ArrayList<>();
        // flFoto is computed in SQL: the answer text is treated as a photo when it contains .jpg
        // or .png. For example, "dir/a.png" gives 1 and "sim" gives 0, and SQLite's default LIKE
        // also ignores ASCII case, so ".JPG" counts as well.
        sb.append("SELECT  ")
                .append("r.codPergunta, ifnull(r.codAlternativa,0) as codAlternativa, ifnull(r.desResposta, '') as desResposta, ")
                .append("CASE WHEN r.desResposta like '%.jpg%' OR r.desResposta like '%.png%' THEN 1 ELSE 0 END AS flFoto ")
                .append("FROM TB_Formulario_Coleta_Respostas r ")
                .append("WHERE ")
                .append("     r.idCabecalho IN (?) ");

        Cursor cursor = executaQuery(sb.toString(), idCabecalho);

        FormularioColetaResposta formularioColetaResposta = null;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    formularioColetaResposta = new FormularioColetaResposta();
                    formularioColetaResposta.setCodPergunta(cursor.getInt(cursor.getColumnIndex("codPergunta")));
                    formularioColetaResposta.setCodAlternativa(cursor.getInt(cursor.getColumnIndex("codAlternativa")));
                    formularioColetaResposta.setDesResposta(cursor.getString(cursor.getColumnIndex("desResposta")));
                    // Photo answers are replaced by the Util.retonarNomeFoto result; other answers
                    // keep the text already set two lines above.
                    if (cursor.getInt(cursor.getColumnIndex("flFoto")) == 1) {
                        formularioColetaResposta.setDesResposta(Util.retonarNomeFoto(cursor.getString(cursor.getColumnIndex("desResposta"))));
                    } else {
                        formularioColetaResposta.setDesResposta(cursor.getString(cursor.getColumnIndex("desResposta")));
                    }
                    listRetorno.add(formularioColetaResposta);
                } while (cursor.moveToNext());
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        return listRetorno;
    }

    /**
     * Maps every gift row of the survey into ColetaBrindes. The row id is not carried over.
     */
    public ArrayList<ColetaBrindes> selColetaBrindesJson(Integer _codPesquisa) throws Exception {
        StringBuilder sb = new StringBuilder();

        sb.append("SELECT * FROM TB_Coleta_Brindes where codPesquisa = ? ");

        Cursor cursor = executaQuery(sb.toString(), _codPesquisa);

        ColetaBrindes coletaBrindes = null;

        ArrayList<ColetaBrindes> list = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    coletaBrindes = new ColetaBrindes();
                    coletaBrindes.setCodPesquisa(cursor.getInt(cursor.getColumnIndex("codPesquisa")));
                    coletaBrindes.setCodBrinde(cursor.getInt(cursor.getColumnIndex("codBrinde")));
                    coletaBrindes.setQuantidade(cursor.getInt(cursor.getColumnIndex("quantidade")));

                    list.add(coletaBrindes);
                } while (cursor.moveToNext());
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return list;

    }

    /**
     * The LEFT JOIN can repeat an attendee once per form row, and DISTINCT clp.* folds those
     * repeats back to one row per attendee. The flAvaliacao NOT NULL condition then drops
     * attendees for whom that column is empty.
     */
    public ArrayList<ColetaListaPresenca> selColetaListaPresencaJson(Integer _codPesquisa) throws Exception {
        StringBuilder sb = new StringBuilder();

        sb.append("SELECT DISTINCT clp.* ")
                .append("FROM TB_Coleta_Lista_Presenca clp ")
                .append("LEFT JOIN TB_Coleta_Formulario_Presenca cfp on clp.id = cfp.idColetaListaPresenca ")
                .append("WHERE codPesquisa = ? AND flAvaliacao NOT NULL");
        Cursor cursor = executaQuery(sb.toString(), _codPesquisa);

        ColetaListaPresenca coletaListaPresenca = null;

        ArrayList<ColetaListaPresenca> list = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    coletaListaPresenca = new ColetaListaPresenca();
                    coletaListaPresenca.set_id(cursor.getInt(cursor.getColumnIndex("id")));
                    coletaListaPresenca.setCodPesquisa(cursor.getInt(cursor.getColumnIndex("codPesquisa")));
                    coletaListaPresenca.setNomePrimeiro(cursor.getString(cursor.getColumnIndex("nomePrimeiro")));
                    coletaListaPresenca.setNomeUltimo(cursor.getString(cursor.getColumnIndex("nomeUltimo")));
                    coletaListaPresenca.setDia(cursor.getInt(cursor.getColumnIndex("dia")));
                    coletaListaPresenca.setMes(cursor.getInt(cursor.getColumnIndex("mes")));
                    coletaListaPresenca.setIDL(cursor.getString(cursor.getColumnIndex("IDL")));
                    coletaListaPresenca.setRG(cursor.getString(cursor.getColumnIndex("RG")));

                    // Uses the id read just above from the attendee row to attach that attendee's
                    // form answers through a nested query.
                    coletaListaPresenca.setmColetaFormularioPresenca(selColetaFormularioPresenca(coletaListaPresenca.get_id()));

                    list.add(coletaListaPresenca);
                } while (cursor.moveToNext());
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return list;
    }

    /**
     * Returns every form answer stored for one attendance row, in cursor order; an empty list
     * means the attendee has no answers.
     */
    public ArrayList<ColetaFormularioPresenca> selColetaFormularioPresenca(Integer _idColetaListaPresenca) throws Exception {
        StringBuilder sb = new StringBuilder();

        sb.append("SELECT * FROM TB_Coleta_Formulario_Presenca WHERE idColetaListaPresenca IN (?) ");

        Cursor cursor = executaQuery(sb.toString(), _idColetaListaPresenca);

        ColetaFormularioPresenca coletaFormularioPresenca = null;

        ArrayList<ColetaFormularioPresenca> list = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    coletaFormularioPresenca = new ColetaFormularioPresenca();
                    coletaFormularioPresenca.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    coletaFormularioPresenca.setIdColetaListaPresenca(cursor.getInt(cursor.getColumnIndex("idColetaListaPresenca")));
                    coletaFormularioPresenca.setCodFormularioListaPresenca(cursor.getInt(cursor.getColumnIndex("codFormularioListaPresenca")));
                    coletaFormularioPresenca.setResposta(cursor.getString(cursor.getColumnIndex("resposta")));

                    list.add(coletaFormularioPresenca);
                } while (cursor.moveToNext());
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return list;
    }

    /**
     * Maps the trained-product rows of the survey, keeping id, category, subcategory and SKU
     * codes.
     */
    public ArrayList<ColetaProdutoTreinados> selColetaProdutoTreinadosJson(Integer _codPesquisa) throws Exception {
        StringBuilder sb = new StringBuilder();

        sb.append("SELECT * from TB_Coleta_Produtos where codPesquisa = ? ");

        ArrayList<ColetaProdutoTreinados> listRetorno = new ArrayList<>();

        Cursor cursor = executaQuery(sb.toString(), _codPesquisa);

        ColetaProdutoTreinados coletaProdutoTreinados = null;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    coletaProdutoTreinados = new ColetaProdutoTreinados();
                    coletaProdutoTreinados.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    coletaProdutoTreinados.setCodPesquisa(cursor.getInt(cursor.getColumnIndex("codPesquisa")));
                    coletaProdutoTreinados.setCodCategoria(cursor.getInt(cursor.getColumnIndex("codCategoria")));
                    coletaProdutoTreinados.setCodSubCategoria(cursor.getInt(cursor.getColumnIndex("codSubCategoria")));
                    coletaProdutoTreinados.setCodSku(cursor.getInt(cursor.getColumnIndex("codSku")));

                    listRetorno.add(coletaProdutoTreinados);
                } while (cursor.moveToNext());
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return listRetorno;
    }

    /**
     * Returns the check-in and check-out records of an agenda whose data falls on the formatted
     * current-date string. Each record keeps the raw tipo value, coordinates and battery text as
     * stored.
     */
    public ArrayList<CheckInOut> selectCheckInOut(Integer codAgenda) throws Exception {
        StringBuilder sb = new StringBuilder();
        ArrayList<CheckInOut> listRetorno = new ArrayList<>();
        sb.append("SELECT ")
                .append("      c.* ")
                .append("FROM TB_CheckInOut c ")
                .append("WHERE ")
                .append("     c.codAgenda IN (?) AND strftime('%Y-%m-%d', data) = ? ");

        // The unqualified data column in the WHERE clause resolves to TB_CheckInOut because it is
        // the only table in the query.
        Cursor cursor = executaQuery(sb.toString(), codAgenda, Util.retornaDataFormat("yyyy-MM-dd"));

        CheckInOut checkInOut = null;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    checkInOut = new CheckInOut();
                    checkInOut.setCodLoja(cursor.getInt(cursor.getColumnIndex("codLoja")));
                    checkInOut.setCodPessoa(cursor.getInt(cursor.getColumnIndex("codPessoa")));
                    checkInOut.setCodAgenda(cursor.getInt(cursor.getColumnIndex("codAgenda")));
                    checkInOut.setDataCheckinOut(cursor.getString(cursor.getColumnIndex("data")));
                    checkInOut.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
                    checkInOut.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
                    checkInOut.setTipoCheckinOut(cursor.getInt(cursor.getColumnIndex("tipo")));
                    checkInOut.setNivelBateria(cursor.getString(cursor.getColumnIndex("bateria")));
                    checkInOut.setCodJustificativa(cursor.getInt(cursor.getColumnIndex("codJustificativa")));
                    checkInOut.setDesJustificativa(cursor.getString(cursor.getColumnIndex("desJustificativa")));

                    listRetorno.add(checkInOut);
                } while (cursor.moveToNext());
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        return listRetorno;
    }

    /**
     * Gathers the not-yet-sent form headers (flEnviado = 0) for an evaluated person, on any date,
     * each with its answers from selectFR.
     */
    public ArrayList<FormularioColetaCabecalho> selectFInstrutor(Integer _codPessoaAvaliada) throws Exception {
        StringBuilder sb = new StringBuilder();

        ArrayList<FormularioColetaCabecalho> listaPesquisa = new ArrayList<>();


        sb.append("SELECT ")
                .append("      c.id, c.codPessoaAvaliada, c.codFormulario ")
                .append("FROM TB_Formulario_Coleta_Cabecalho c ")
                .append("WHERE ")
                .append("     c.codPessoaAvaliada IN (?) AND c.flEnviado = 0 ");

        Cursor cursor = executaQuery(sb.toString(), _codPessoaAvaliada);
        FormularioColetaCabecalho f = null;
        // The short-circuit && skips moveToFirst when the cursor is null, and an empty cursor
        // leaves the list empty.
        if ((cursor != null) && (cursor.moveToFirst())) {
            do {
                f = new FormularioColetaCabecalho();
                f.setCodPessoaAvaliada(cursor.getInt(cursor.getColumnIndex("codPessoaAvaliada")));
                f.setCodFormulario(cursor.getInt(cursor.getColumnIndex("codFormulario")));
                // As in selectF, the header id links to its answers and is not stored on the
                // result object.
                f.setmLFormularioColetaResposta(selectFR(cursor.getInt(cursor.getColumnIndex("id"))));

                listaPesquisa.add(f);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return listaPesquisa;
    }
}
