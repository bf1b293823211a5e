package jalvetec.com.br.sgdmlg_instrutores.util;

/**
 * Base Application: publishes the application context through SupportBase.Context before the
 * subclass continues its onCreate.
 */
public class SupportApplication extends android.app.Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SupportBase.Context = getApplicationContext();
    }
}
