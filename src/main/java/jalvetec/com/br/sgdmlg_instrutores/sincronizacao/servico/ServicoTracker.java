package jalvetec.com.br.sgdmlg_instrutores.sincronizacao.servico;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import jalvetec.com.br.sgdmlg_instrutores.dao.TrackerDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Login;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Tracker;
import jalvetec.com.br.sgdmlg_instrutores.sincronizacao.tasks.TaskTracker;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

/**
 * Rastreamento do instrutor: a cada INTERVALO grava em TB_Tracker a ultima posicao conhecida
 * (GPS ou rede) e o nivel da bateria, e envia os registros pendentes com TaskTracker. Para
 * sozinho quando nao ha login gravado.
 */
public class ServicoTracker extends Service implements LocationListener {

    // 5 minutos entre as amostras
    private static final long INTERVALO = 5 * 60 * 1000;
    // Posicao atualizada pelos provedores no maximo a cada minuto, com qualquer deslocamento
    private static final long MIN_TIME_BW_UPDATES = 60 * 1000;
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 0;

    private Handler mHandler;
    private LocationManager mLocationManager;
    private Location mCurrentLocation;
    private SQLiteDatabase db = null;

    private final Runnable mTracker = new Runnable() {
        @Override
        public void run() {
            if (rastrear()) {
                mHandler.postDelayed(this, INTERVALO);
            } else {
                stopSelf();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler(Looper.getMainLooper());
        iniciaLocalizacao();
        mHandler.post(mTracker);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // O ciclo ja roda desde onCreate; um novo start nao cria outro.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mTracker);
        try {
            if (mLocationManager != null)
                mLocationManager.removeUpdates(this);
        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, false);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Pede atualizacoes de rede e GPS, como ActivityMapa, e guarda a ultima posicao conhecida.
     * Sem permissao de localizacao nada e pedido e so a bateria nao basta para gravar.
     */
    private void iniciaLocalizacao() {
        try {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                atualizaPosicao(mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
            }

            if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                atualizaPosicao(mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
            }
        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, false);
        }
    }

    private void atualizaPosicao(Location location) {
        if (location != null)
            mCurrentLocation = location;
    }

    /**
     * Uma amostra: grava a posicao e envia os pendentes. Retorna false quando nao ha login, para
     * o servico parar.
     */
    private boolean rastrear() {
        try {
            Login mLogin = new Login().init(this);

            if (mLogin == null || mLogin.getCodPessoa() == null)
                return false;

            // Sem posicao ainda (permissao ou provedor ligados depois), pede as atualizacoes de novo.
            if (mCurrentLocation == null)
                iniciaLocalizacao();

            db = SqliteDataBaseHelper.openDB(this);
            TrackerDAOHelper trackerDAOHelper = new TrackerDAOHelper(db);

            // Sem posicao conhecida nao ha o que gravar; so os pendentes sao enviados.
            if (mCurrentLocation != null) {
                Tracker tracker = new Tracker();
                tracker.setCodPessoa(mLogin.getCodPessoa());
                tracker.setDtaTracker(Util.retornaDataFormat("yyyy-MM-dd HH:mm:ss.SSS"));
                tracker.setLatitude(String.valueOf(mCurrentLocation.getLatitude()));
                tracker.setLongitude(String.valueOf(mCurrentLocation.getLongitude()));
                tracker.setBateria(String.valueOf(Util.getBatteryLevel(this)));
                tracker.setFlTrackerEnviado(0);
                trackerDAOHelper.insert(tracker);
            }

            new TaskTracker(this, trackerDAOHelper.select()).execute();

        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, false);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
        return true;
    }

    @Override
    public void onLocationChanged(Location location) {
        atualizaPosicao(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
