/*
 * Stores and reads type/description settings in TB_Configuracao, keyed by tipoConfiguracao,
 * through the parameterised helpers of DAOHelper. inserir stores a list by calling insert once per
 * item while reporting progress through Util.manipulaLoading.
 */
package jalvetec.com.br.sgdmlg_instrutores.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Configuracao;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.DAOHelper;

public class ConfiguracaoDAOHelper extends DAOHelper {

    public ConfiguracaoDAOHelper(SQLiteDatabase database) throws Exception {

        super(database);
    }

    public void insert(Configuracao configuracao) throws Exception {

        StringBuilder sbQuery = new StringBuilder();
        sbQuery.append("INSERT INTO TB_Configuracao (tipoConfiguracao, descricaoConfiguracao) VALUES(?,?)");
        executaNoQuery(sbQuery.toString(),
                configuracao.getTipoConfiguracao(),
                configuracao.getDescricaoConfiguracao());
    }

    /**
     * Inserts the items in list order. manipulaLoading is called once with the list size and mode
     * 3 before the loop, then twice after each item is stored. The first call passes a message
     * from the manipulacao string, with _TIPO replaced and formatted with the zero-based index and
     * the size; the second passes the index. With three items the messages carry 0, 1 and 2 out of
     * 3.
     */
    public void inserir(List<Configuracao> list, Context contexto) throws Exception {

        Util.manipulaLoading(contexto, list.size(), "", 3);
        for (int i = 0; i < list.size(); i++) {
            insert(list.get(i));
            Util.manipulaLoading(contexto, 0, String.format(contexto.getResources().getString(R.string.manipulacao).replace("_TIPO", "Configuração"), i, list.size()), 1);
            Util.manipulaLoading(contexto, i, "", 2);
        }

    }

    /**
     * Returns the setting for tipo, or null when no row matches. If several rows share the type,
     * each pass overwrites configuracao, so the last row read wins.
     */
    public Configuracao select(String tipo) throws Exception {

        StringBuilder sbQuery = new StringBuilder();
        ArrayList<Configuracao> listaConfiguracao = new ArrayList<>();
        Configuracao configuracao = null;
        sbQuery.append("SELECT * FROM TB_Configuracao WHERE tipoConfiguracao = ? ");
        Cursor cursor = executaQuery(sbQuery.toString(), tipo);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    configuracao = new Configuracao();
                    configuracao.setTipoConfiguracao(cursor.getString(cursor.getColumnIndex("tipoConfiguracao")));
                    configuracao.setDescricaoConfiguracao(cursor.getString(cursor.getColumnIndex("descricaoConfiguracao")));
                } while (cursor.moveToNext());
            }
        }

        if (cursor != null)
            cursor.close();

        return configuracao;
    }
}
