/*
 * Keeps the library catalogue in TB_Biblioteca. inserir loads a list row by row with progress
 * reporting, deleteAll empties the table, and update marks one entry as read. On the read side,
 * selectBibliotecaCategoria lists distinct categories and selectBibliotecaSubCategoria lists the
 * distinct subcategories of one category. Each of these places a placeholder entry built by
 * selecione or selecioneSub at the front of its list. select with a category and subcategory
 * returns full items and flags as downloaded those whose file already exists under the public
 * Documents folder. select with no arguments counts the rows.
 */
package jalvetec.com.br.sgdmlg_instrutores.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Biblioteca;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.DownloadArquivo;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.DAOHelper;

public class BibliotecaDAOHelper extends DAOHelper{

    public BibliotecaDAOHelper(SQLiteDatabase db) throws Exception {
        super(db);
    }

    /**
     * Eleven values are bound by position. The getter order must match the column list, where the
     * subcategory code and description come last.
     */
    public void insert(Biblioteca biblioteca) throws Exception{
        StringBuilder sbQuery = new StringBuilder();

        sbQuery.append("INSERT INTO TB_Biblioteca (codBiblioteca, desBiblioteca, codBibliotecaCategoria, desBibliotecaCategoria, descricao, nomeArquivo, codSubBu, codPessoa, flLido,codBibliotecaSubCategoria,desBibliotecaSubCategoria) VALUES (?,?,?,?,?,?,?,?,?,?,?)");

        executaNoQuery(sbQuery.toString(),
                biblioteca.getCodBiblioteca(),
                biblioteca.getDesBiblioteca(),
                biblioteca.getCodBibliotecaCategoria(),
                biblioteca.getDesBibliotecaCategoria(),
                biblioteca.getDescricao(),
                biblioteca.getNomeArquivo(),
                biblioteca.getCodSubBu(),
                biblioteca.getCodPessoa(),
                biblioteca.getFlLido(),
                biblioteca.getCodBibliotecaSubCategoria(),
                biblioteca.getDesBibliotecaSubCategoria()

        );

    }

    /**
     * Runs one insert per item with no transaction opened here. The loading helper is first given
     * the list size. On each pass it then receives a message, built from R.string.manipulacao with
     * _TIPO set to Biblioteca and formatted with the zero-based index and the size, followed by
     * the index itself.
     */
    public void inserir(ArrayList<Biblioteca> listBiblioteca, Context context) throws Exception {
        Util.manipulaLoading(context, listBiblioteca.size(), "", 3);
        for(int i = 0; i < listBiblioteca.size(); i++){
            this.insert(listBiblioteca.get(i));
            Util.manipulaLoading(context, 0, String.format(context.getResources().getString(R.string.manipulacao).replace("_TIPO", "Biblioteca"),i,listBiblioteca.size()), 1);
            Util.manipulaLoading(context, i, "", 2);
        }
    }

    /**
     * Removes every catalogue row with no filter, and with them the flLido read marks stored in
     * those rows.
     */
    public void deleteAll()throws Exception{
        StringBuilder sbQuery = new StringBuilder();
        sbQuery.append("DELETE FROM TB_Biblioteca");
        executaNoQuery(sbQuery.toString());
    }

    /**
     * Only codBiblioteca is taken from the argument. flLido is always set to 1, so this call can
     * mark an item read but never unread.
     */
    public void update(Biblioteca biblioteca) throws Exception{
        StringBuilder sbQuery = new StringBuilder();

        sbQuery.append("UPDATE TB_Biblioteca SET flLido = ? ")
                .append(" WHERE codBiblioteca IN (?) ");
        executaNoQuery(sbQuery.toString(), 1, biblioteca.getCodBiblioteca());
    }

    public ArrayList<Biblioteca> selectBibliotecaCategoria()throws Exception{
        StringBuilder sbQuery = new StringBuilder();
        // DISTINCT applies to the code and description pair, so a category code stored with two
        // different descriptions appears once for each description.
        sbQuery.append("SELECT distinct codBibliotecaCategoria, desBibliotecaCategoria FROM TB_Biblioteca");
        ArrayList<Biblioteca> arrayList = new ArrayList<Biblioteca>();
        // The placeholder with code 0 and text SELECIONE goes first, so the list always has at
        // least one entry and real categories start at index 1.
        Biblioteca B =  this.selecione();
        arrayList.add(B);
        Cursor cursor = executaQuery(sbQuery.toString());
        if (cursor != null && cursor.moveToFirst()) {
            do{

                Biblioteca biblioteca = new Biblioteca();

                biblioteca.setCodBibliotecaCategoria(cursor.getInt(cursor.getColumnIndex("codBibliotecaCategoria")));
                biblioteca.setDesBibliotecaCategoria(cursor.getString(cursor.getColumnIndex("desBibliotecaCategoria")));

                arrayList.add(biblioteca);
            }while(cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return arrayList;
    }

    public ArrayList<Biblioteca> selectBibliotecaSubCategoria(Integer codCatBiblioSubCategoria)  {
        StringBuilder sbQuery = new StringBuilder();
        // Same pattern for the subcategories of one category: distinct category and subcategory
        // pairs for the given code. A code with no rows returns only the placeholder.
        sbQuery.append("SELECT distinct codBibliotecaCategoria, desBibliotecaCategoria,codBibliotecaSubCategoria, desBibliotecaSubCategoria FROM TB_Biblioteca where codBibliotecaCategoria = ?");
        ArrayList<Biblioteca> arrayList = new ArrayList<Biblioteca>();
        Biblioteca B = selecioneSub();
        arrayList.add(B);
        Cursor cursor = executaQuery(sbQuery.toString(), codCatBiblioSubCategoria);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Biblioteca biblioteca = new Biblioteca();

                biblioteca.setCodBibliotecaCategoria(cursor.getInt(cursor.getColumnIndex("codBibliotecaCategoria")));
                biblioteca.setDesBibliotecaCategoria(cursor.getString(cursor.getColumnIndex("desBibliotecaCategoria")));
                biblioteca.setCodBibliotecaSubCategoria(cursor.getInt(cursor.getColumnIndex("codBibliotecaSubCategoria")));
                biblioteca.setDesBibliotecaSubCategoria(cursor.getString(cursor.getColumnIndex("desBibliotecaSubCategoria")));

                arrayList.add(biblioteca);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return arrayList;
    }

    public ArrayList<Biblioteca> select(Integer codCatBiblioteca, Integer codSubCatBiblioteca)throws Exception{
        StringBuilder sbQuery = new StringBuilder();

        // Both codes must match. Passing the placeholders' code 0 only finds rows actually stored
        // with 0.
        sbQuery.append("SELECT * FROM TB_Biblioteca WHERE codBibliotecaCategoria IN (?) and codBibliotecaSubCategoria in (?) ");
        ArrayList<Biblioteca> arrayList = new ArrayList<Biblioteca>();
        Cursor cursor = executaQuery(sbQuery.toString(), codCatBiblioteca, codSubCatBiblioteca);
        if(cursor != null && cursor.moveToFirst()){
            do{
                Biblioteca biblioteca = new Biblioteca();

                // Columns are read by name, so the column order of SELECT * does not matter to
                // this mapping.
                biblioteca.setCodBiblioteca(cursor.getInt(cursor.getColumnIndex("codBiblioteca")));
                biblioteca.setDesBiblioteca(cursor.getString(cursor.getColumnIndex("desBiblioteca")));
                biblioteca.setCodBibliotecaCategoria(cursor.getInt(cursor.getColumnIndex("codBibliotecaCategoria")));
                biblioteca.setDesBibliotecaCategoria(cursor.getString(cursor.getColumnIndex("desBibliotecaCategoria")));
                biblioteca.setCodBibliotecaSubCategoria(cursor.getInt(cursor.getColumnIndex("codBibliotecaSubCategoria")));
                biblioteca.setDesBibliotecaSubCategoria(cursor.getString(cursor.getColumnIndex("desBibliotecaSubCategoria")));
                biblioteca.setDescricao(cursor.getString(cursor.getColumnIndex("descricao")));
                biblioteca.setNomeArquivo(cursor.getString(cursor.getColumnIndex("nomeArquivo")));
                biblioteca.setCodSubBu(cursor.getInt(cursor.getColumnIndex("codSubBu")));
                biblioteca.setCodPessoa(cursor.getInt(cursor.getColumnIndex("codPessoa")));
                biblioteca.setFlLido(cursor.getInt(cursor.getColumnIndex("flLido")));

                // arquivo ja baixado: marca o download como concluido
                if (new File(new StringBuilder()
                        .append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS))
                        .append(File.separator)
                        .append("arquivo_download")
                        .append(File.separator)
                        .append(biblioteca.getNomeArquivo()).toString()).isFile()) {
                    // Progress 100 with success true stands for a finished download. The file is
                    // looked up at Documents/arquivo_download/ followed by nomeArquivo. When no
                    // such file exists, no DownloadArquivo is attached and the field keeps
                    // whatever a new Biblioteca holds.
                    DownloadArquivo downloadArquivo = new DownloadArquivo();
                    downloadArquivo.setProgress(100);
                    downloadArquivo.setOnSuccess(true);
                    biblioteca.setmDownloadArquivo(downloadArquivo);
                }

                arrayList.add(biblioteca);
            }while(cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Returns the total row count of TB_Biblioteca. COUNT yields a single row; 0 is returned if no
     * cursor comes back.
     */
    public int select() throws Exception{
        StringBuilder sbQuery = new StringBuilder();
        sbQuery.append("SELECT COUNT(1) AS qtd FROM TB_Biblioteca ");
        int qtd = 0;
        Cursor cursor = executaQuery(sbQuery.toString());
        if(cursor != null && cursor.moveToFirst()){
            do{
                qtd = cursor.getInt(cursor.getColumnIndex("qtd"));

            }while(cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return qtd;
    }


    /**
     * Placeholder first entry for the category list: code 0 with text SELECIONE. Its other fields
     * are left as a new Biblioteca has them.
     */
    public Biblioteca selecione() {

        Biblioteca biblioteca = new Biblioteca();

        biblioteca.setCodBibliotecaCategoria(0);
        biblioteca.setDesBibliotecaCategoria("SELECIONE");
        return biblioteca;
    }

    /**
     * Placeholder for the subcategory list, with both the category and the subcategory set to code
     * 0 and text SELECIONE.
     */
    public Biblioteca selecioneSub() {

        Biblioteca biblioteca = new Biblioteca();

        biblioteca.setCodBibliotecaCategoria(0);
        biblioteca.setDesBibliotecaCategoria("SELECIONE");
        biblioteca.setCodBibliotecaSubCategoria(0);
        biblioteca.setDesBibliotecaSubCategoria("SELECIONE");

        return biblioteca;
    }
}
