/*
 * Serves the city/network link table TB_Vinculo_Cidade_Redes, loaded through inserir and read back
 * as lists to choose from. sel, selCidades and selRedes each start their list with the placeholder
 * from retornaSelecione, so index 0 is never a stored row and an empty result still has one
 * element. selCidades lists distinct cities with the network fields blanked. selRedes lists the
 * distinct networks of one city with the city fields blanked, so a city's code drives the second
 * lookup.
 */
package jalvetec.com.br.sgdmlg_instrutores.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.VinculoCidadeRedes;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.DAOHelper;

public class VinculoCidadeRedesDAOHelper extends DAOHelper
{

    private StringBuilder sbQuery;
    private VinculoCidadeRedes mVinculoCidadeRedes;

    public VinculoCidadeRedesDAOHelper(SQLiteDatabase database) throws Exception {
        super(database);
    }

    /**
     * Each row pairs one city with one network, so a city linked to several networks is stored
     * once per network; this is why the city and network readers use distinct.
     */
    public void insert(VinculoCidadeRedes vinculoCidadeRedes) throws Exception {

        sbQuery = new StringBuilder();
        sbQuery.append("INSERT INTO TB_Vinculo_Cidade_Redes (") ;
        sbQuery.append("codCidade, desCidade, codRede, desRede ");
        sbQuery.append(") VALUES(?,?,?,?)") ;

        executaNoQuery(sbQuery.toString(),
                vinculoCidadeRedes.getCodCidade(),
                vinculoCidadeRedes.getDesCidade(),
                vinculoCidadeRedes.getCodRede(),
                vinculoCidadeRedes.getDesRede());
    }

    /**
     * Progress is reported the same way as the other bulk loaders: the list size with 3 first,
     * then for each item a formatted message with 1 and the zero-based index with 2.
     */
    public void inserir(List<VinculoCidadeRedes> lVinculoCidadeRedes, Context context) throws Exception
    {
        Util.manipulaLoading(context, lVinculoCidadeRedes.size(), "", 3);
        for (int i = 0; i < lVinculoCidadeRedes.size(); i++) {
            VinculoCidadeRedes vinculoCidadeRedes = lVinculoCidadeRedes.get(i);

            insert(vinculoCidadeRedes);

            Util.manipulaLoading(context, 0, String.format(context.getResources().getString(R.string.manipulacao).replace("_TIPO", "Lista de Cidades e Redes"), i, lVinculoCidadeRedes.size()), 1);
            Util.manipulaLoading(context, i, "", 2);
        }
    }

    /**
     * Returns the placeholder followed by every stored row in full, with no ordering and no
     * removal of duplicates.
     */
    public ArrayList<VinculoCidadeRedes> sel() throws Exception {

        sbQuery = new StringBuilder();
        sbQuery.append("SELECT * ");
        sbQuery.append("FROM TB_Vinculo_Cidade_Redes") ;

        ArrayList<VinculoCidadeRedes> lVinculoCidadeRedes = new ArrayList<VinculoCidadeRedes>();

        lVinculoCidadeRedes.add(retornaSelecione());

        Cursor c = executaQuery(sbQuery.toString());

        if (c != null && c.moveToFirst()) {
            do {
                mVinculoCidadeRedes = new VinculoCidadeRedes();

                mVinculoCidadeRedes.setCodCidade(c.getInt(c.getColumnIndex("codCidade")));
                mVinculoCidadeRedes.setDesCidade(c.getString(c.getColumnIndex("desCidade")));
                mVinculoCidadeRedes.setCodRede(c.getInt(c.getColumnIndex("codRede")));
                mVinculoCidadeRedes.setDesRede(c.getString(c.getColumnIndex("desRede")));

                lVinculoCidadeRedes.add(mVinculoCidadeRedes);
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }

        return lVinculoCidadeRedes;
    }

    /**
     * Example: rows (1,A,10,X), (1,A,11,Y) and (2,B,10,X) give the placeholder, then (1,A) and
     * (2,B), each with codRede 0 and an empty desRede. Cities are sorted by description, not by
     * code.
     */
    public ArrayList<VinculoCidadeRedes> selCidades() throws Exception {

        sbQuery = new StringBuilder();
        sbQuery.append("SELECT distinct codCidade, desCidade ");
        sbQuery.append("FROM TB_Vinculo_Cidade_Redes ") ;
        sbQuery.append("order by desCidade ");

        ArrayList<VinculoCidadeRedes> lVinculoCidadeRedes = new ArrayList<VinculoCidadeRedes>();

        lVinculoCidadeRedes.add(retornaSelecione());

        Cursor c = executaQuery(sbQuery.toString());

        if (c != null && c.moveToFirst()) {
            do {
                mVinculoCidadeRedes = new VinculoCidadeRedes();

                mVinculoCidadeRedes.setCodCidade(c.getInt(c.getColumnIndex("codCidade")));
                mVinculoCidadeRedes.setDesCidade(c.getString(c.getColumnIndex("desCidade")));
                mVinculoCidadeRedes.setCodRede(0);
                mVinculoCidadeRedes.setDesRede("");

                lVinculoCidadeRedes.add(mVinculoCidadeRedes);
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }

        return lVinculoCidadeRedes;
    }

    /**
     * With the rows from the selCidades example, codCidade 1 gives the placeholder, X and Y, and
     * an unknown city gives only the placeholder. Network entries carry codCidade 0, the same code
     * as the placeholder, so the caller must keep track of the chosen city.
     */
    public ArrayList<VinculoCidadeRedes> selRedes(Integer codCidade) throws Exception {

        sbQuery = new StringBuilder();
        sbQuery.append("SELECT distinct codRede, desRede ");
        sbQuery.append("FROM TB_Vinculo_Cidade_Redes ");
        sbQuery.append("where codCidade = ? ");
        sbQuery.append("order by desRede ");

        ArrayList<VinculoCidadeRedes> lVinculoCidadeRedes = new ArrayList<VinculoCidadeRedes>();

        lVinculoCidadeRedes.add(retornaSelecione());

        Cursor c = executaQuery(sbQuery.toString(), codCidade);

        if (c != null && c.moveToFirst()) {
            do {
                mVinculoCidadeRedes = new VinculoCidadeRedes();

                mVinculoCidadeRedes.setCodCidade(0);
                mVinculoCidadeRedes.setDesCidade("");
                mVinculoCidadeRedes.setCodRede(c.getInt(c.getColumnIndex("codRede")));
                mVinculoCidadeRedes.setDesRede(c.getString(c.getColumnIndex("desRede")));

                lVinculoCidadeRedes.add(mVinculoCidadeRedes);
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }

        return lVinculoCidadeRedes;
    }

    /**
     * Builds a new placeholder on each call, with both codes 0 and prompt texts in both
     * descriptions, so code 0 marks it. The local variable shadows the class field, which this
     * method leaves untouched.
     */
    public VinculoCidadeRedes retornaSelecione() {
        VinculoCidadeRedes mVinculoCidadeRedes = new VinculoCidadeRedes();
        mVinculoCidadeRedes.setCodCidade(0);
        mVinculoCidadeRedes.setDesCidade("SELECIONE A CIDADE");
        mVinculoCidadeRedes.setCodRede(0);
        mVinculoCidadeRedes.setDesRede("SELECIONE A REDE");

        return mVinculoCidadeRedes;
    }

}
