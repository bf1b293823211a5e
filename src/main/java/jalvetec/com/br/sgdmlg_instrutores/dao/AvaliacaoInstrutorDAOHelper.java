/*
 * Stores and reads instructor-evaluation links in TB_Instrutores_Avaliacao through the query
 * helpers inherited from DAOHelper. Rows are written one at a time by insert, and inserir drives
 * that loop while reporting progress through Util.manipulaLoading. select lists the people under a
 * given code at one of two levels. For each person it calls selectTotalEnviadoENaoEnviado to count
 * sent and pending forms in TB_Formulario_Coleta_Cabecalho, and derives a status of 0, 1 or 2 from
 * those counts. Both methods take the level as linha and must receive the same value, so that the
 * code select passes down matches the column the counter filters on.
 */
package jalvetec.com.br.sgdmlg_instrutores.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.AvaliacaoInstrutor;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.AvaliacaoInstrutorNivel;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.DAOHelper;

public class AvaliacaoInstrutorDAOHelper extends DAOHelper {

    public AvaliacaoInstrutorDAOHelper(SQLiteDatabase db) throws Exception {
        super(db);
    }

    /**
     * Binds the seven values by position, so the getter order must stay in step with the column
     * list in the statement.
     */
    public void insert(AvaliacaoInstrutor avaliacaoInstrutor) throws Exception {
        StringBuilder sbQuery = new StringBuilder();
        sbQuery.append("INSERT INTO TB_Instrutores_Avaliacao (codPessoa, nomPessoa, codPessoaConteudista, nomPessoaConteudista, codPessoaAdm, nomPessoaAdm, flPessoaAvaliada) VALUES(?,?,?,?,?,?,?)");
        executaNoQuery(sbQuery.toString(), avaliacaoInstrutor.getCodPessoa(), avaliacaoInstrutor.getNomPessoa(), avaliacaoInstrutor.getCodPessoaConteudista(), avaliacaoInstrutor.getNomPessoaConteudista(), avaliacaoInstrutor.getCodPessoaAdm(), avaliacaoInstrutor.getNomPessoaAdm(), avaliacaoInstrutor.getFlPessoaAvaliada());
    }

    /**
     * Inserts each item in list order, one statement per item. No transaction is opened here, so
     * rows already inserted are not undone by this method if a later insert throws.
     */
    public void inserir(ArrayList<AvaliacaoInstrutor> lista, Context context) throws Exception {
        Util.manipulaLoading(context, lista.size(), "", 3);
        for (int i = 0; i < lista.size(); i++) {
            this.insert(lista.get(i));
            // The progress text takes the resource string with _TIPO replaced, then formats it
            // with the zero-based index and the total, so the first of 5 rows reports 0 and 5.
            Util.manipulaLoading(context, 0, String.format(context.getResources().getString(R.string.manipulacao).replace("_TIPO", "Atualizando..."), i, lista.size()), 1);
            Util.manipulaLoading(context, i, "", 2);
        }
    }

    /*
   *linha = Tipo de consulta, 1 = ADM
   * */

    public ArrayList<AvaliacaoInstrutorNivel> select(Integer linha, Integer cod) throws Exception {

        // Builds one of two DISTINCT queries depending on the level. For linha 1, cod is matched
        // against codPessoaAdm and the content author is returned as the person. Otherwise cod is
        // matched against codPessoaConteudista and the evaluated person is returned. linha is
        // unboxed in the comparison, so it must not be null.
        StringBuilder sbQuery = new StringBuilder();
        StringBuilder sbQueryCampos = new StringBuilder();
        StringBuilder sbQueryWhere = new StringBuilder();
        if (linha != 1) {
            sbQueryCampos.append("codPessoaAdm, codPessoaConteudista, codPessoa, nomPessoa ");
            sbQueryWhere.append("WHERE codPessoaConteudista IN (?) ");
        } else {
            // codPessoaAdm is selected twice so that the five result columns keep the positions
            // the mapping below reads: returned code, superior, person, name, flag.
            sbQueryCampos.append("codPessoaAdm, codPessoaAdm, codPessoaConteudista, nomPessoaConteudista ");
            sbQueryWhere.append("WHERE codPessoaAdm IN (?) ");
        }
        // ORDER BY 4 sorts on the name column, the fourth one selected, so the list comes back in
        // ascending name order.
        sbQuery.append("SELECT DISTINCT ").append(sbQueryCampos.toString()).append(", flPessoaAvaliada ").append("FROM TB_Instrutores_Avaliacao a ").append(sbQueryWhere.toString()).append("ORDER BY 4 ASC ");
        ArrayList<AvaliacaoInstrutorNivel> arrayList = new ArrayList<AvaliacaoInstrutorNivel>();
        Cursor cursor = executaQuery(sbQuery.toString(), cod);
        // A null or empty cursor leaves the list empty.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                AvaliacaoInstrutorNivel avaliacaoInstrutorNivel = new AvaliacaoInstrutorNivel();

                avaliacaoInstrutorNivel.setCodRetorno(cursor.getInt(0));//cod pode ser qualquer um aqui cod nao se refere ao cod citado no inicio do metodo

                avaliacaoInstrutorNivel.setCodSuperior(cursor.getInt(1));

                avaliacaoInstrutorNivel.setCodPessoa(cursor.getInt(2));

                avaliacaoInstrutorNivel.setNomePessoa(cursor.getString(3));

                avaliacaoInstrutorNivel.setFlStatus(cursor.getInt(4));

                avaliacaoInstrutorNivel.setNivel(linha);
                // Runs one more query per row. For linha 1 the person code read from column 2 is
                // the content author code, which the counter filters on; otherwise it is the
                // evaluated person code.
                Integer[] qtd = selectTotalEnviadoENaoEnviado(avaliacaoInstrutorNivel.getCodPessoa(), linha);


                avaliacaoInstrutorNivel.setTotalEnviados(qtd[0]);
                avaliacaoInstrutorNivel.setTotalPendentes(qtd[1]);

                // Status comes from the counts. 0 sent and 0 pending gives 0. Any pending form
                // gives 1, for example 2 sent and 1 pending. Only sent forms, for example 3 and 0,
                // gives 2.
                if (qtd[0] == 0 && qtd[1] == 0) {
                    avaliacaoInstrutorNivel.setStatus(0);//status 0 = nao possui avaliacao
                } else if ((qtd[0] == 0 && qtd[1] >= 1) || (qtd[0] >= 1 && qtd[1] >= 1)) {
                    avaliacaoInstrutorNivel.setStatus(1);// status 1 = possui avaliacao nao enviado
                } else {
                    avaliacaoInstrutorNivel.setStatus(2);//status 2 todos os formularios ja foram enviado
                }

                arrayList.add(avaliacaoInstrutorNivel);


            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Returns {sent, pending} for one code, both 0 when no row matches. A form counts as sent when
     * flEnviado = 1, whatever its status, and as pending when flEnviado = 0 with status 1 or 2.
     * For linha 1 the forms counted are those of every person linked to the same content author;
     * otherwise they are the forms evaluated for the person itself.
     */
    public Integer[] selectTotalEnviadoENaoEnviado(Integer cod, Integer linha) throws Exception {

        Integer[] qtd = new Integer[2];
        qtd[0] = 0;
        qtd[1] = 0;
        StringBuilder sbQuery = new StringBuilder();
        if (linha == 1) {
            sbQuery.append("SELECT        DISTINCT codPessoaAdm, codPessoaAdm, codPessoaConteudista, nomPessoaConteudista," +
                    "        (           SELECT COUNT(1) AS QTD           FROM TB_Formulario_Coleta_Cabecalho c           INNER JOIN TB_Instrutores_Avaliacao ia ON ia.codPessoa = c.codPessoaAvaliada AND ia.codPessoaConteudista = a.codPessoaConteudista            WHERE c.flEnviado = 1                        ) AS qtdEnviado," +
                    "        (           SELECT COUNT(1) AS QTD            FROM TB_Formulario_Coleta_Cabecalho c           INNER JOIN TB_Instrutores_Avaliacao ia ON ia.codPessoa = c.codPessoaAvaliada AND ia.codPessoaConteudista = a.codPessoaConteudista           WHERE c.flEnviado = 0 AND (c.status = 1 OR c.status = 2)                        ) AS qtdNEnviado" +
                    "  FROM TB_Instrutores_Avaliacao a WHERE codPessoaConteudista IN (?) ORDER BY 4 ASC ");
        } else {
            sbQuery.append("SELECT        DISTINCT codPessoaAdm, codPessoaConteudista, codPessoa, nomPessoa," +
                    "        (           SELECT COUNT(1) AS QTD           FROM TB_Formulario_Coleta_Cabecalho c           WHERE c.flEnviado = 1  AND c.codPessoaAvaliada = a.codPessoa                        ) AS qtdEnviado," +
                    "        (           SELECT COUNT(1) AS QTD            FROM TB_Formulario_Coleta_Cabecalho c           WHERE c.flEnviado = 0 AND (c.status = 1 OR c.status = 2) AND c.codPessoaAvaliada = a.codPessoa                          ) AS qtdNEnviado" +
                    "  FROM TB_Instrutores_Avaliacao a WHERE a.codPessoa IN (?) ORDER BY 4 ASC ");
        }

        Cursor cursor = executaQuery(sbQuery.toString(), cod);
        if (cursor != null && cursor.moveToFirst()) {
            do {

                // Each row overwrites the pair. The subqueries depend only on the column fixed by
                // the WHERE, so every row carries the same counts and the last one is what gets
                // returned.
                qtd[0] = cursor.getInt(cursor.getColumnIndex("qtdEnviado"));
                qtd[1] = cursor.getInt(cursor.getColumnIndex("qtdNEnviado"));

            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return qtd;
    }
}
