/*
 * Builds the list of photos still waiting to be sent and marks them as sent afterwards. Each
 * EnvioFotos row from select or selectFotosFortmulario carries the source table name, the flag
 * column and the id of the row holding that flag. updateFoto uses exactly those three values to
 * set the flag to 1. That link is why the select methods label every row with its tabela and flag
 * literals.
 */
package jalvetec.com.br.sgdmlg_instrutores.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.regras.model.EnvioFotos;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.DAOHelper;

public class EnvioFotoDAOHelper extends DAOHelper {

    public EnvioFotoDAOHelper(SQLiteDatabase db) throws Exception {
        super(db);
    }

    public ArrayList<EnvioFotos> select(Integer codPesquisa) {



        // Four sources are stacked with UNION ALL, each producing the same seven columns in the
        // same order so the union lines up: form answers, justification photos in TB_Pesquisa,
        // kilometer-control photos and execution photos. A form answer counts as a photo when
        // desResposta contains .JPG or .PNG; SQLite's LIKE ignores ASCII case, so .jpg also
        // matches. A justification photo needs a non-null foto longer than 10 characters.
        // Kilometer-control rows get codPesquisa 0, so the outer IN (0) keeps them for any
        // argument; for example, codPesquisa 7 returns survey 7's photos plus every unsent
        // kilometer-control photo.
        String sql = "SELECT * FROM (" +
                "   SELECT " +
                "      cc.codPesquisa, cc.id, cr.desResposta AS pathFoto, 'Formulario' AS nomeIndicador, 'TB_Formulario_Coleta_Respostas' as tabela, 'flFotoEnviado' as flag, cr.id as idFlag " +
                "   FROM TB_Formulario_Coleta_Cabecalho cc  " +
                "   INNER JOIN TB_Formulario_Coleta_Respostas cr ON cc.id = cr.idCabecalho  " +
                "   WHERE (cr.desResposta like '%.JPG%' OR cr.desResposta like '%.PNG%') AND cr.flFotoEnviado = 0 " +

                "   UNION ALL  " +

                "   SELECT " +
                "      p.id AS codPesquisa, p.id, p.foto AS pathFoto, 'Foto Justificativa' AS nomeIndicador, 'TB_Pesquisa' as tabela, 'flFotoEnviada' as flag, p.id as idFlag " +
                "   FROM TB_Pesquisa p " +
                "   WHERE (foto is not null AND length(foto) > 10) AND p.flFotoEnviada = 0 " +

                "   UNION ALL " +

                "   SELECT " +
                "          0 AS codPesquisa, i.id, i.nomeFoto AS pathFoto, 'Controle KM' AS nomeIndicador, 'TB_ControleKM' as tabela, 'flEnviada' as flag, i.id as idFlag " +
                "   FROM TB_ControleKM i " +
                "   WHERE i.flEnviada = 0 " +

                "   UNION ALL " +
                "   SELECT " +
                "          TC.codPesquisa AS codPesquisa, i.id, i.pathFoto AS pathFoto, 'Foto Execução' AS nomeIndicador, 'TB_Coleta_Foto_Execucao_Fotos' as tabela, 'flEnviada' as flag, i.id as idFlag " +
                "   FROM TB_Coleta_Foto_Execucao_Fotos i " +
                "   INNER JOIN TB_Coleta_Foto_Execucao TC on TC.id = i.idColetaFotoExecucao " +
                "   WHERE i.flEnviada = 0 " +
                ")x WHERE (x.codPesquisa IN (?) OR x.codPesquisa IN (0)) ";

        ArrayList<EnvioFotos> envioFotos = new ArrayList<EnvioFotos>();

        Cursor c = executaQuery(sql, codPesquisa);

        if (c != null && c.moveToFirst()) {

            do {

                EnvioFotos mEnvioFotos = new EnvioFotos();

                // Only these six columns are copied, not codPesquisa. id is the source record,
                // such as the form header, while idFlag is the row whose flag updateFoto will set;
                // for form answers they are different rows.
                mEnvioFotos.setId(c.getInt(c.getColumnIndex("id")));
                mEnvioFotos.setPathFoto(c.getString(c.getColumnIndex("pathFoto")));
                mEnvioFotos.setNomeIndicador(c.getString(c.getColumnIndex("nomeIndicador")));
                mEnvioFotos.setTabela(c.getString(c.getColumnIndex("tabela")));
                mEnvioFotos.setFlag(c.getString(c.getColumnIndex("flag")));
                mEnvioFotos.setIdFlag(c.getInt(c.getColumnIndex("idFlag")));

                envioFotos.add(mEnvioFotos);

            } while (c.moveToNext());
        }

        c.close();

        return envioFotos;
    }

    public ArrayList<EnvioFotos> selectFotosFortmulario(Integer codPessoaAvaliada) {

        // Restricted to form-answer photos for one assessed person, using the same .JPG/.PNG rule
        // and unsent flag as the first branch of select.
        String sql = "SELECT " +
                "      * FROM (" +
                "        SELECT " +
                "            cc.codPessoaAvaliada, cc.id, cr.desResposta AS pathFoto, 'Formulario' AS nomeIndicador, 'TB_Formulario_Coleta_Respostas' as tabela, 'flFotoEnviado' as flag, cr.id as idFlag " +
                "        FROM TB_Formulario_Coleta_Cabecalho cc  " +
                "       INNER JOIN TB_Formulario_Coleta_Respostas cr ON cc.id = cr.idCabecalho  " +
                "       WHERE (cr.desResposta like '%.JPG%' OR cr.desResposta like '%.PNG%') AND cr.flFotoEnviado = 0 AND cc.codPessoaAvaliada IN (?) " +
                "   )x  ";

        ArrayList<EnvioFotos> envioFotos = new ArrayList<EnvioFotos>();

        Cursor c = executaQuery(sql, codPessoaAvaliada);

        if (c != null && c.moveToFirst()) {

            do {

                EnvioFotos mEnvioFotos = new EnvioFotos();

                mEnvioFotos.setId(c.getInt(c.getColumnIndex("id")));
                mEnvioFotos.setPathFoto(c.getString(c.getColumnIndex("pathFoto")));
                mEnvioFotos.setNomeIndicador(c.getString(c.getColumnIndex("nomeIndicador")));
                mEnvioFotos.setTabela(c.getString(c.getColumnIndex("tabela")));
                mEnvioFotos.setFlag(c.getString(c.getColumnIndex("flag")));
                mEnvioFotos.setIdFlag(c.getInt(c.getColumnIndex("idFlag")));

                envioFotos.add(mEnvioFotos);

            } while (c.moveToNext());
        }

        c.close();

        return envioFotos;
    }

    public void updateFoto(EnvioFotos mEnvioFoos) throws Exception {
        // The table and column names cannot be bound as parameters, so they are concatenated from
        // the EnvioFotos values. Those values must be ones produced by the select methods. For
        // example, tabela TB_ControleKM, flag flEnviada and idFlag 5 give "UPDATE TB_ControleKM
        // SET flEnviada = 1 WHERE id = 5".
        executaNoQuery("UPDATE " + mEnvioFoos.getTabela().toString() + " SET " + mEnvioFoos.getFlag() + " = 1 WHERE id = " + mEnvioFoos.getIdFlag() + " ");
    }

}
