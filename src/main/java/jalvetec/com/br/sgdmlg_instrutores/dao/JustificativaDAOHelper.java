/*
 * Stores justification records in TB_Justificativa and reads them back. It also decides whether
 * justification may still be offered for a survey code by checking several collection tables.
 * Inserts bind every field as a parameter through executaNoQuery. Each read method builds its SQL
 * in the shared sbQuery field, runs it with executaQuery, and maps each cursor row into a new
 * object held in the shared mJustificativa field. Every list from the three select methods starts
 * with the retornaSelecione placeholder, so none is ever empty.
 */
package jalvetec.com.br.sgdmlg_instrutores.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Justificativa;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.DAOHelper;

public class JustificativaDAOHelper extends DAOHelper {

    public JustificativaDAOHelper( SQLiteDatabase db ) throws Exception {
        super( db );
    }

    /**
     * Reassigned to a fresh object for each cursor row, so no two list entries share an instance.
     */
    private Justificativa mJustificativa;
    /**
     * Rebuilt by each method before use and not read after its statement runs, so one method
     * rebuilding it cannot change a query that has already executed.
     */
    private StringBuilder sbQuery;

    /**
     * Binds all seven columns, including the detail code and text, in the same order as the column
     * list.
     */
    public void insert( Justificativa just ) throws Exception {
        Log.i( "justificativa", just.getDesJustificativaDetalhe() );
        sbQuery = new StringBuilder();
        sbQuery.append( "INSERT INTO TB_Justificativa" );
        sbQuery.append( " (codJustificativa, desJustificativa, flJustificaColeta, flJustificaAtraso, flFoto, codJustificativaDetalhe, desJustificativaDetalhe)" );
        sbQuery.append( " VALUES(?,?,?,?,?,?,?)" );

        this.executaNoQuery( sbQuery.toString(),
                just.getCodJustificativa(),
                just.getDesJustificativa(),
                just.getFlJustificaColeta(),
                just.getFlJustificaAtraso(),
                just.getFlFoto(),
                just.getCodJustificativaDetalhe(),
                just.getDesJustificativaDetalhe());

    }

    /**
     * Inserts the elements in list order. The loading display is first set up with the list size
     * and mode 3. After each insert it receives a message in mode 1 and the index in mode 2. The
     * index is zero-based, so for three items the values passed are 0, 1 and 2 with a total of 3.
     * An empty list only sets up the display.
     */
    public void inserir( List<Justificativa> listaJustificativa, Context ctx ) throws Exception {
        Util.manipulaLoading( ctx, listaJustificativa.size(), "", 3 );
        String desInfoSplash;
        for ( int i = 0; i < listaJustificativa.size(); i++ ) {
            insert( listaJustificativa.get( i ) );
            // The _TIPO token in the manipulacao resource is replaced by the list name, then the
            // text is formatted with the current index and the list size.
            desInfoSplash = String.format( ctx.getResources().getString( R.string.manipulacao ).replace( "_TIPO", "Lista de Justificativas" ), i, listaJustificativa.size() );
            Util.manipulaLoading( ctx, 0, desInfoSplash, 1 );
            Util.manipulaLoading( ctx, i, "", 2 );
        }
    }

    /**
     * Returns the placeholder followed by each justification flagged for collection. DISTINCT over
     * the five selected columns merges rows that differ only in detail code or text, so each
     * justification appears once. The detail fields are not filled from the table.
     */
    public ArrayList<Justificativa> selectColeta() throws Exception {
        sbQuery = new StringBuilder();
        sbQuery.append( "SELECT distinct codJustificativa, desJustificativa, flJustificaColeta, flJustificaAtraso, flFoto FROM TB_Justificativa WHERE flJustificaColeta = 1 " );
        ArrayList<Justificativa> justificativas = new ArrayList<>();

        justificativas.add( retornaSelecione() );

        Cursor cursor = executaQuery( sbQuery.toString() );
        if ( cursor != null ) {
            if ( cursor.moveToFirst() ) {
                do {
                    mJustificativa = new Justificativa();
                    mJustificativa.setCodJustificativa( cursor.getInt( cursor.getColumnIndex( "codJustificativa" ) ) );
                    mJustificativa.setDesJustificativa( cursor.getString( cursor.getColumnIndex( "desJustificativa" ) ) );
                    mJustificativa.setFlJustificaColeta( cursor.getInt( cursor.getColumnIndex( "flJustificaColeta" ) ) );
                    mJustificativa.setFlJustificaAtraso( cursor.getInt( cursor.getColumnIndex( "flJustificaAtraso" ) ) );
                    mJustificativa.setFlFoto( cursor.getInt( cursor.getColumnIndex( "flFoto" ) ) );

                    justificativas.add( mJustificativa );
                } while ( cursor.moveToNext() );
                cursor.close();
            }
        }
        return justificativas;
    }

    /**
     * Returns the placeholder followed by one entry per row with the given code, with all seven
     * fields filled. The code is bound as text through toString, so a null argument throws before
     * any query runs.
     */
    public ArrayList<Justificativa> selectJustificativaDetalhe( Integer codJustificativa ) throws Exception {
        ArrayList<Justificativa> justificativas = new ArrayList<>();

        sbQuery = new StringBuilder();
        sbQuery.append( "SELECT * FROM TB_Justificativa WHERE codJustificativa = ?" );
        justificativas = new ArrayList<>();
        justificativas.add( retornaSelecione() );
        Cursor cursor = this.executaQuery( sbQuery.toString(), codJustificativa.toString() );
        if ( cursor != null ) {
            if ( cursor.moveToFirst() ) {
                do {
                    mJustificativa = new Justificativa();
                    mJustificativa.setCodJustificativa( cursor.getInt( cursor.getColumnIndex( "codJustificativa" ) ) );
                    mJustificativa.setDesJustificativa( cursor.getString( cursor.getColumnIndex( "desJustificativa" ) ) );
                    mJustificativa.setFlJustificaColeta( cursor.getInt( cursor.getColumnIndex( "flJustificaColeta" ) ) );
                    mJustificativa.setFlJustificaAtraso( cursor.getInt( cursor.getColumnIndex( "flJustificaAtraso" ) ) );
                    mJustificativa.setFlFoto( cursor.getInt( cursor.getColumnIndex( "flFoto" ) ) );
                    mJustificativa.setCodJustificativaDetalhe( cursor.getInt( cursor.getColumnIndex( "codJustificativaDetalhe" ) ) );
                    mJustificativa.setDesJustificativaDetalhe( cursor.getString( cursor.getColumnIndex( "desJustificativaDetalhe" ) ) );
                    justificativas.add( mJustificativa );
                } while ( cursor.moveToNext() );
                cursor.close();
            }
        }
        return justificativas;
    }

    /**
     * Same mapping as selectJustificativaDetalhe, but over every row flagged for delay and without
     * DISTINCT. A justification with several details therefore appears once per detail row.
     */
    public ArrayList<Justificativa> selectAtraso() throws Exception {
        sbQuery = new StringBuilder();
        sbQuery.append( "SELECT * FROM TB_Justificativa WHERE flJustificaAtraso = 1 " );
        ArrayList<Justificativa> justificativas = new ArrayList<>();

        justificativas.add( retornaSelecione() );

        Cursor cursor = executaQuery( sbQuery.toString() );
        if ( cursor != null ) {
            if ( cursor.moveToFirst() ) {
                do {
                    mJustificativa = new Justificativa();
                    mJustificativa.setCodJustificativa( cursor.getInt( cursor.getColumnIndex( "codJustificativa" ) ) );
                    mJustificativa.setDesJustificativa( cursor.getString( cursor.getColumnIndex( "desJustificativa" ) ) );
                    mJustificativa.setFlJustificaColeta( cursor.getInt( cursor.getColumnIndex( "flJustificaColeta" ) ) );
                    mJustificativa.setFlJustificaAtraso( cursor.getInt( cursor.getColumnIndex( "flJustificaAtraso" ) ) );
                    mJustificativa.setFlFoto( cursor.getInt( cursor.getColumnIndex( "flFoto" ) ) );
                    mJustificativa.setCodJustificativaDetalhe( cursor.getInt( cursor.getColumnIndex( "codJustificativaDetalhe" ) ) );
                    mJustificativa.setDesJustificativaDetalhe( cursor.getString( cursor.getColumnIndex( "desJustificativaDetalhe" ) ) );
                    justificativas.add( mJustificativa );
                } while ( cursor.moveToNext() );
                cursor.close();
            }
        }
        return justificativas;
    }

    /**
     * Builds a new placeholder on each call, with code 0 and both flags set to 1, the same value
     * the filtered queries select on.
     */
    public Justificativa retornaSelecione() {
        Justificativa informe = new Justificativa();
        informe.setCodJustificativa( 0 );
        informe.setDesJustificativa( "Selecione" );
        informe.setFlJustificaColeta( 1 );
        informe.setFlJustificaAtraso( 1 );
        informe.setFlFoto( 0 );
        informe.setCodJustificativaDetalhe( 0 );
        informe.setDesJustificativaDetalhe( "Selecione..." );
        return informe;
    }

    /**
     * The CASE turns the count into 2 when any attendance row for the code has a non-null
     * flAvaliacao and into 0 otherwise; for example, a count of 5 gives 2. A null or empty cursor
     * leaves the result at 0.
     */
    public int validaPreenchimentoLista( Integer codPesquisa ) throws Exception {
        int retorno = 0;

        sbQuery = new StringBuilder();
        sbQuery.append( "SELECT case when count(*) = 0 then 0 else 2 end  as status from TB_Coleta_Lista_Presenca where codPesquisa in (?) and flAvaliacao is not null" );

        Cursor cursor = executaQuery( sbQuery.toString(), codPesquisa );
        if ( cursor != null ) {
            if ( cursor.moveToFirst() ) {
                do {
                    retorno = cursor.getInt( cursor.getColumnIndex( "status" ) );
                } while ( cursor.moveToNext() );
            }
        }
        if ( cursor != null )
            cursor.close();
        return retorno;
    }

    /**
     * Returns true only when the code has no rows in the header, product, gift and photo tables
     * and validaPreenchimentoLista returns 0. For example, a single photo row gives counts 0, 0,
     * 0, status 0 and then photo count 1, so the result is false.
     */
    public Boolean validaBotaoJustificativa( Integer codPesquisa ) throws Exception {

        Boolean retorno = true;

        sbQuery = new StringBuilder();
        sbQuery.append( "SELECT * FROM TB_Formulario_Coleta_Cabecalho WHERE codPesquisa = ? " );
        Cursor cursorFormulario = executaQuery( sbQuery.toString(), codPesquisa );

        sbQuery = new StringBuilder();
        sbQuery.append( "SELECT * FROM TB_Coleta_Produtos WHERE codPesquisa = ?  " );
        Cursor cursorEstoque = executaQuery( sbQuery.toString(), codPesquisa );

        sbQuery = new StringBuilder();
        sbQuery.append( "SELECT * FROM TB_Coleta_Brindes WHERE codPesquisa = ?  " );
        Cursor cursorBrindes = executaQuery( sbQuery.toString(), codPesquisa );


        sbQuery = new StringBuilder();
        sbQuery.append( "SELECT * FROM TB_Coleta_Foto_Execucao WHERE codPesquisa = ?  " );
        Cursor cursorFoto = executaQuery( sbQuery.toString(), codPesquisa );

        // The || chain short-circuits, so validaPreenchimentoLista queries only when the first
        // three counts are zero. It also rebuilds sbQuery, which does not matter here because all
        // four queries have already run.
        if ( cursorFormulario.getCount() > 0 || cursorEstoque.getCount() > 0 || cursorBrindes.getCount() > 0 || validaPreenchimentoLista( codPesquisa ) > 0 || cursorFoto.getCount() > 0 ) {
            retorno = false;
        }

        cursorFormulario.close();
        cursorEstoque.close();
        cursorBrindes.close();
        cursorFoto.close();

        return retorno;
    }
}
