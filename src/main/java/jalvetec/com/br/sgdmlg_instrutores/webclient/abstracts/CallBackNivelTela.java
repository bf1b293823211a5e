/*
 * An abstract activity base that gives both OnCallbackNivelTela callbacks empty bodies, so
 * subclasses override only the ones they need.
 */
package jalvetec.com.br.sgdmlg_instrutores.webclient.abstracts;

import android.support.v7.app.AppCompatActivity;

import jalvetec.com.br.sgdmlg_instrutores.webclient.interfaces.OnCallbackNivelTela;

public abstract class CallBackNivelTela extends AppCompatActivity implements OnCallbackNivelTela {

    @Override
    public void onRetorno(int nivel, int id) {

    }

    @Override
    public void onRetorno(boolean sucesso, String msg) {

    }
}
