/*
 * Shows a map for one store visit and records a check-in or check-out there. onCreate loads the
 * current route and login, reads the visit type and a codedata key from the intent, and asks for
 * the map asynchronously. onMapReady then starts location updates, places a marker, and draws the
 * route from the device to the store; each later location update redraws it. Tapping the save
 * button runs a chain of checks: storage permission, the time limit, a required facade photo, and
 * a position fix. After the user confirms, it writes the check-in/out locally, sets up the survey
 * for a check-in, and sends the record online. The fields mTipo, mRoteiro, mFoto, mCurrentLocation
 * and db are shared by these steps and by the dialog callbacks that run later.
 */
package jalvetec.com.br.sgdmlg_instrutores.principal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.coleta.ActivityColeta;
import jalvetec.com.br.sgdmlg_instrutores.dao.CheckInOutDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.CodeDataDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.ColetaListaPresencaDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.ConfiguracaoDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.ListaPresencaDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.PesquisaDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.RoteiroDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.maps.DrawMapa;
import jalvetec.com.br.sgdmlg_instrutores.maps.DrawRota;
import jalvetec.com.br.sgdmlg_instrutores.principal.fragmentos.FragmentoDialogJustificativaLimiteCheckIn;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.CheckInOut;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.CodeData;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaListaPresenca;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Configuracao;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Formulario;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ListaPresenca;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Login;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Roteiro;
import jalvetec.com.br.sgdmlg_instrutores.sincronizacao.tasks.TaskCheckinOnline;
import jalvetec.com.br.sgdmlg_instrutores.sincronizacao.tasks.TaskSyncBrindes;
import jalvetec.com.br.sgdmlg_instrutores.util.Alerta;
import jalvetec.com.br.sgdmlg_instrutores.util.BlackListAppUtil;
import jalvetec.com.br.sgdmlg_instrutores.util.CheckReadPermission;
import jalvetec.com.br.sgdmlg_instrutores.util.CompareRangeData;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.SupportImagem;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg_instrutores.webclient.interfaces.OnCallback;

/**
 * Activity que Ã© responsavel pelo Mapa.
 *
 */

public class ActivityMapa extends AppCompatActivity implements OnMapReadyCallback,
        LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, View.OnClickListener,
        OnCallback {

    /**
     * Log tag kept as a constant for this screen.
     */
    private final String TAG = "MAPS";

    //UPDATE DO GPS.
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 50;
    /**
     * Passed as minTime to requestLocationUpdates, which reads it in milliseconds, so providers
     * may report every 400 ms once the device has moved at least 50 m.
     */
    private static final long MIN_TIME_BW_UPDATES = 400;
    /**
     * Key read from the intent extras and passed to CodeDataDAOHelper.lista to fetch the
     * time-limit rows checked before a check-in.
     */
    private String codedata;
    // Flag for GPS status
    private boolean isGPSEnabled;
    // Flag for network status
    private boolean isNetworkEnabled;

    //CONTROLES DE TELA
    private CircleImageView circleImageView;
    /**
     * Set only in onMapReady, so montaDraw and the marker code must not run before the map
     * callback.
     */
    private GoogleMap mMap;
    /**
     * Visit type from the intent: 1 is check-in and 2 is check-out. Any value other than 1 gets
     * the checkout names and strings.
     */
    private Integer mTipo;
    private Toolbar toolbar;
    /**
     * Save button. It is disabled while a save is being handled and re-enabled in the finally
     * block and in the confirm dialog buttons.
     */
    private FloatingActionButton fabSalvarMap;

    //CONTROLE DA BASE
    private SQLiteDatabase db = null;

    //CONTROLE DO MAPA
    private Location mCurrentLocation;
    /**
     * Store position parsed from the route. The value (0.0, 0.0) means the store has no usable
     * coordinates.
     */
    private LatLng destino;
    protected LocationManager mLocationManager;
    GoogleApiClient googleApiClient;

    //CONTROLE DO CHECKIN/CHECKOUT
    private CheckInOut mCheckInOut;
    /**
     * Survey row created on check-in. Its inserted copy supplies the id used to link the
     * attendance rows.
     */
    private Pesquisa mPesquisa;
    private Roteiro mRoteiro;
    private Login mLogin;
    /**
     * Marker for either the store or the device, chosen once in onMapReady.
     */
    private MarkerOptions mMarker;
    private LatLng mLatLng;

    //CONTROLE DE FOTO
    private String mFoto = "";
    /**
     * Kept alongside mFoto. The code shown never reads it.
     */
    private String mFotoTemp = "";

    /**
     * Any failure while setting up controls, including a missing intent bundle, is logged here,
     * and the activity stays open.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.layout_mapa);
            iniciaControles();
        } catch (Exception e){
            LogTrace.logCatch(this, this.getClass(), e, true);
        }
    }

    /**
     * Loads the route and login, then takes one of two paths. With no route or store code it only
     * shows an error dialog and builds nothing else, so the toolbar, map and Google API client
     * stay null. Otherwise it wires the views, reads the extras and starts the async map load.
     */
    private void iniciaControles() throws Exception{

        mRoteiro = new Roteiro().init(this);
        mLogin   = new Login().init(this);

        // A route without a store code is treated the same as having no route at all.
        if(mRoteiro == null || mRoteiro.getCodLoja() == null){

            Alerta.showErro(this,
                    getResources().getString(R.string.roteiro),
                    getResources().getString(R.string.erro_roteiro),
                    getResources().getString(R.string.voltar_roteiro),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            try{
                                // Clears the back stack down to the route list, so this map screen
                                // is not left behind it.
                                Intent mapa = new Intent(ActivityMapa.this, ActivityListaRoteiro.class);
                                mapa.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mapa.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                startActivity(mapa);
                                finish();
                            }catch (Exception e) {
                                LogTrace.logCatch(ActivityMapa.this, getClass(), e, true);}
                        }
                    });

        }else {

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(getResources().getString(R.string.nome_app));
            toolbar.setSubtitle(getResources().getString(R.string.mapa));
            setSupportActionBar(toolbar);

            fabSalvarMap = (FloatingActionButton) findViewById(R.id.fabSalvarMap);
            fabSalvarMap.setOnClickListener(this);

            //CAMERA
            circleImageView = (CircleImageView) findViewById(R.id.img_foto);
            circleImageView.setOnClickListener(this);

            // The extras are required. The exception raised here goes to the catch in onCreate.
            Bundle extras = getIntent().getExtras();

            if (extras == null) {

                throw new RuntimeException(getResources().getString(R.string.erro_bundle));

            } else {

                // A missing "tipo" becomes 0, which the rest of the code treats as a check-out. A
                // missing "codedata" becomes an empty key.
                mTipo = extras.getInt("tipo", 0);
                codedata = extras.getString("codedata", "");

                // Normalises the coordinates so that parseDouble below never sees null or an empty
                // string. For example, null or "" becomes "0.0", while "-23.55" is kept.
                mRoteiro.setLatitude(mRoteiro.getLatitude() != null && !mRoteiro.getLatitude().equals("0.0") && !mRoteiro.getLatitude().equals("") ? mRoteiro.getLatitude() : "0.0");
                mRoteiro.setLongitude(mRoteiro.getLongitude() != null && !mRoteiro.getLongitude().equals("0.0") && !mRoteiro.getLongitude().equals("") ? mRoteiro.getLongitude() : "0.0");

                // Parsed once here. A coordinate string that is not numeric throws, and the error
                // ends up in the onCreate catch.
                destino = new LatLng(Double.parseDouble(mRoteiro.getLatitude()),
                                      Double.parseDouble(mRoteiro.getLongitude()));

                // The map arrives later through onMapReady. Everything that needs mMap is done
                // there, not here.
                SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
                mapFragment.getMapAsync(this);

                googleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API)
                        .addConnectionCallbacks(this).
                                addOnConnectionFailedListener(this).build();

                // Initialises the maps library so that BitmapDescriptorFactory can build marker
                // icons before the map itself is ready.
                MapsInitializer.initialize(this);
            }
        }
    }

    /**
     * Sets up location tracking and the first marker once the map exists. It checks location
     * permission and registers this activity with every enabled provider. It keeps the last known
     * fix and picks a marker, then draws the initial route. The database opened here is closed in
     * the finally block whatever happens.
     */
    @Override
    public void onMapReady(GoogleMap map) {


        try {

            //ABERTURA DA BASE
            db = SqliteDataBaseHelper.openDB(this);
            mMap = map;

            boolean permissaoLocalizacao = true;
            // Location is only skipped when both fine and coarse permission are missing. Having
            // either one is enough to continue.
            if(ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Alerta.show(this, getResources().getString(R.string.atencao), getResources().getString(R.string.map_msg_permissao));
                permissaoLocalizacao = false;
            }

            // The blue my-location layer is turned on only when permission exists, because that
            // call requires it.
            if (permissaoLocalizacao)
                mMap.setMyLocationEnabled(true);

            // getting GPS status
            mLocationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            isGPSEnabled     = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // Without permission no provider is registered, so mCurrentLocation stays null and
            // saving later fails with the GPS position error.
            if (mLocationManager != null && permissaoLocalizacao) {

                // Obtem a localizacao da rede WI-FI
                if (isNetworkEnabled) {

                    // Registers this activity as the listener, so each network fix calls
                    // onLocationChanged and redraws the route.
                    mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

                    // Seeds the position from the network provider's last fix, which may be null
                    // if none is cached.
                    mCurrentLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }

                // obtem a localizacao via GPS
                if (isGPSEnabled) {

                    // When both providers are on, this runs after the network request, so the GPS
                    // last-known fix replaces the network one when it exists.
                    mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

                    // The GPS fix is taken only when it is non-null, so a missing GPS fix keeps
                    // the network one.
                    Location gpsLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (gpsLocation != null)
                        mCurrentLocation = gpsLocation;
                }
            }

            // -------- MARCADOR DA LOJA
            if (destino.latitude != 0.0 && destino.longitude != 0.0) {

                // A store needs both coordinates non-zero to get its marker. For example, (0.0,
                // -46.6) falls through to the device position branch.
                mMarker = new MarkerOptions().position(destino).title(mRoteiro.getNomFantasia())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_loja));

                mLatLng = destino;
            }

            //SEM POSICAO DA LOJA, MARCA A POSICAO ATUAL
            else if (mCurrentLocation != null && mCurrentLocation.getLatitude() != 0.0) {

                // With no store position, the device's own position is marked instead, provided
                // its latitude is not 0.0.
                mMarker = new MarkerOptions()
                        .position(new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()))
                        .title(getString(R.string.map_pessoa))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pessoa));

                mLatLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
            }

            // If neither branch chose a marker, the map keeps its default camera with no marker.
            if (mMarker != null && mLatLng != null) {
                mMap.addMarker(mMarker);
                // The camera moves first, then animates to zoom 16 around the same point.
                mMap.moveCamera(CameraUpdateFactory.newLatLng(mLatLng));

                //REMOVENDO OS BOTOES DE +/-
                mMap.getUiSettings().setZoomControlsEnabled(false);
                mMap.getUiSettings().setMapToolbarEnabled(true);

                CameraUpdate update = CameraUpdateFactory.zoomTo(16);
                mMap.animateCamera(update);
            }

            //PROCESSANDO O DRAWER
            if (mCurrentLocation != null) {

                // Draws the route right away from the cached fix, instead of waiting for the first
                // live update.
                montaDraw(mCurrentLocation);
            }

        } catch (Exception e){
            LogTrace.logCatch(this, this.getClass(), e, true);
        } finally {
            // Closes the database opened at the top of this method. It is closed even when an
            // exception was logged.
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    /**
     * Handles the camera result for request code 1, the code used when a photo is taken from this
     * screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            if (requestCode == 1) {

                try {
                    // mFoto holds the photo path set before the camera opened. An empty path skips
                    // the preview.
                    if (mFoto != null && mFoto.length() >= 1) {
                        Util.mostraImagem(circleImageView, mFoto);
                    }
                } catch (Exception e){
                    LogTrace.logCatch(this, this.getClass(), e, true);
                }
            }
        } else if (requestCode == 1) {
            // A cancelled or failed capture clears the path. The facade photo check on save then
            // sees no photo and asks again.
            mFoto = "";
        }
    }

    //DESENHA A ROTA DA POSICAO ATUAL ATE A LOJA
    private void montaDraw(Location location) {

        try {

            // Without store coordinates there is nothing to route to, so only the marker from
            // onMapReady stays on screen.
            if (destino.latitude != 0.0 && destino.longitude != 0.0) {

                // The builder gets the context, the map, the device and store markers, the zoom,
                // and the endpoints with DRIVING mode. executar starts the drawing.
                DrawRota.mapa().contexto(this)
                        .instancia(mMap)
                        .icones(new MarkerOptions()
                                        .position(new LatLng(location.getLatitude(), location.getLongitude()))
                                        .title(getString(R.string.map_pessoa))
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pessoa)),
                                new MarkerOptions().position(destino).title(mRoteiro.getNomFantasia())
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_loja))
                        )

                        .zoom(16)
                        .draw(new LatLng(location.getLatitude(), location.getLongitude()), destino, DrawMapa.ModoDirecao.DRIVING.getValue())
                        .executar();
            }
        } catch (Exception e){
            LogTrace.logCatch(this, this.getClass(), e, true);
        }
    }

    /**
     * Connects the Google API client, which is null when setup took the error path.
     */
    @Override
    public void onStart() {

        super.onStart();

        if (googleApiClient != null) {
            googleApiClient.connect();
        }

    }

    /**
     * Disconnects on stop to balance the connect in onStart.
     */
    @Override
    public void onStop() {

        super.onStop();

        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }

    }
    /**
     * Removes this listener from the location manager, so onLocationChanged no longer calls
     * montaDraw after the activity is gone.
     */
    @Override
    public void onDestroy(){

        super.onDestroy();

        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }

        if(googleApiClient != null) {
            googleApiClient.disconnect();
        }

    }

    /**
     * These connection callbacks are required by GoogleApiClient and are left empty.
     */
    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Keeps the newest fix for the check-in/out coordinates and redraws the route from it.
     */
    @Override
    public void onLocationChanged(Location location) {

        if (location != null) {

            mCurrentLocation = location;
            montaDraw(location);

        } //FIM DO IF
    }

    /**
     * The provider callbacks are required by LocationListener and do nothing here.
     */
    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Handles the photo view and the save button. Exceptions from either branch are logged. The
     * finally block then closes db and always re-enables the save button, even when a dialog is
     * still open.
     */
    @Override
    public void onClick(final View v) {

        try {

            if(v == circleImageView){

                // Disabling the view keeps a second tap from stacking another dialog. The view and
                // cancel buttons turn it back on.
                v.setClickable(false);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.msg_o_que_deseja)
                        .setTitle(R.string.visualizar_abrir)
                        .setCancelable(false)
                        .setPositiveButton(R.string.btn_visualizar, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    // Shows the photo at mFoto after its orientation is adjusted
                                    // at 640 by 480.
                                    Util.showImageGalleryNovo(ActivityMapa.this, SupportImagem.ajustOrientation(new File(mFoto), 640, 480), v);
                                    v.setClickable(true);
                                }catch (Exception e) {
                                    LogTrace.logCatch(ActivityMapa.this, getClass(), e, true);
                                }
                                v.setClickable(true);
                            }
                        })
                        .setNegativeButton(R.string.btn_foto_nova, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // When this check returns false, the camera is not opened.
                                if(!new BlackListAppUtil(ActivityMapa.this).validaBlackLIst())
                                    return;

                                // Names the capture by visit type and uses request code 1, which
                                // onActivityResult checks. The returned string is stored as the
                                // photo path.
                                String name = mTipo == 1 ? "Foto_CheckIn" : "Foto_Checkout";
                                mFoto = Util.retornaCameraCelString(ActivityMapa.this, ActivityMapa.this, name, 1);
                                v.setClickable(true);
                            }
                        })
                        .setNeutralButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.dismiss();
                                v.setClickable(true);
                            }
                        });
                builder.create().show();
                // Returns from the photo branch. The finally block still runs and re-enables the
                // save button.
                return;

            } else if (v == fabSalvarMap) {

                // Storage permission is checked before any database or photo step.
                if (CheckReadPermission.validaPermissao(this)) {

                    fabSalvarMap.setClickable(false);
                    // This connection is used for the checks below. The finally block closes it
                    // before the confirm dialog's callback runs, so the callback opens its own.
                    db = SqliteDataBaseHelper.openDB(this);
                    // A check-in outside the minutes that the codedata row allows around the start
                    // hour is saved by the late check-in justification dialog instead.
                    ArrayList<CodeData> limite = new CodeDataDAOHelper(db).lista(codedata);
                    // Applies only to a check-in, and only when lista returns at least two rows.
                    // The second row's description is parsed as the allowed number of minutes, and
                    // a description that is not numeric throws into the catch. When the compare
                    // returns false, the dialog fragment receives the route, codedata, type, start
                    // hour and minutes, and takes over the save.
                    if (mTipo == 1 && limite.size() > 1 && !CompareRangeData.getCompareHourRangeBetweenTimeNow(mRoteiro.getHoraInicio(), Integer.valueOf(limite.get(1).getDescricao()))) {
                        Bundle args = new Bundle();
                        args.putSerializable("roteiro", mRoteiro);
                        args.putString("codedata", codedata);
                        args.putInt("tipo", mTipo);
                        args.putString("timedefault", mRoteiro.getHoraInicio());
                        args.putInt("diferencarange", Integer.valueOf(limite.get(1).getDescricao()));
                        FragmentoDialogJustificativaLimiteCheckIn dialogLimite = new FragmentoDialogJustificativaLimiteCheckIn();
                        dialogLimite.setArguments(args);
                        dialogLimite.show(getSupportFragmentManager());
                        return;
                    }

                    //CASO SEJA NECESSARIO FOTO DA FACHADA
                    Configuracao cfgFotoFachada = new ConfiguracaoDAOHelper(db).select(mTipo == 1 ? "CHECKIN_FOTO" : "CHECKOUT_FOTO");

                    if(cfgFotoFachada != null){
                        // A description of 1 means a facade photo is required. Any other integer
                        // clears mFoto, so no photo is attached even if one was taken. For
                        // example, "0" saves with an empty photo.
                        if(Integer.valueOf(cfgFotoFachada.getDescricaoConfiguracao()) == 1){

                            // When no photo has been taken yet, this opens the camera prompt and
                            // stops. The user must press save again after capturing.
                            if(mFoto.isEmpty()){

                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setMessage(R.string.foto_estabelecimento_capturar)
                                        .setTitle(R.string.foto_estabelecimento)
                                        .setCancelable(false)
                                        .setPositiveButton(R.string.btn_foto, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                                if(!new BlackListAppUtil(ActivityMapa.this).validaBlackLIst())
                                                    return;

                                                // Starts the camera with request code 1, so the
                                                // result is handled in onActivityResult like a
                                                // capture from the photo view.
                                                mFoto = Util.retornaCameraCelString(ActivityMapa.this, ActivityMapa.this,
                                                        mTipo == 1 ? "Foto_CheckIn" : "Foto_Checkout", 1).toString();

                                            }
                                        })
                                        .setNegativeButton(R.string.btn_cancelar, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                                dialog.dismiss();
                                            }
                                        });
                                builder.create().show();
                                return;
                            }
                        }else{
                            mFoto = "";
                        }
                    } else {
                        // A missing configuration row is treated the same as not requiring a
                        // photo.
                        mFoto = "";
                    }

                    Roteiro rot = new Roteiro().init(this);

                    rot.setLatitude((rot.getLatitude().toString().isEmpty() || rot.getLatitude().toString().replace(",", "0").equals("0.0")) ? "0.0" : rot.getLatitude() );
                    rot.setLongitude((rot.getLongitude().toString().isEmpty() || rot.getLongitude().toString().replace(",", "0").equals("0.0")) ? "0.0" : rot.getLongitude() );

                    // A check-in/out needs a fix. Without one the exception goes to the catch
                    // below, which logs it.
                    if(mCurrentLocation == null)
                        throw new NullPointerException(getResources().getString(R.string.erro_posicao_gps));

                    // The message substitutes the store name for the "_LOJA" placeholder.
                    if(mRoteiro.getLatitude() == null || mRoteiro.getLongitude() == null)
                        throw new NullPointerException(getResources().getString(R.string.lot_long_desatualizada).replace("_LOJA", mRoteiro.getNomFantasia().toString()));

                    Util.distance(Float.parseFloat(mRoteiro.getLatitude()), Float.parseFloat(mRoteiro.getLongitude()),
                            Float.parseFloat(String.valueOf(mCurrentLocation.getLatitude())), Float.parseFloat(String.valueOf(mCurrentLocation.getLongitude())));

                    // The confirmation text substitutes CHECKIN or CHECKOUT for "_CHECK" and the
                    // store name for "_LOJA". Nothing is saved until the user taps yes.
                    Alerta.show(ActivityMapa.this, getResources().getString(R.string.atencao),
                            getResources().getString(R.string.confirma_checkin).replace("_CHECK", mTipo == 1 ? "CHECKIN" : "CHECKOUT").replace("_LOJA", mRoteiro.getNomFantasia().toString()),

                            getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    try {

                                        // Re-enables the save button at the start, so a failure
                                        // below does not leave it disabled.
                                        fabSalvarMap.setClickable(true);
                                        // Reopens the database, because the outer finally in
                                        // onClick has already closed it by the time this callback
                                        // runs.
                                        db = SqliteDataBaseHelper.openDB(ActivityMapa.this);

                                        // Builds the local record. Both sent flags start at 0, and
                                        // the coordinates come from the latest fix, not from the
                                        // store.
                                        mCheckInOut = new CheckInOut();
                                        mCheckInOut.setCodLoja(mRoteiro.getCodLoja());
                                        mCheckInOut.setCodPessoa(mLogin.getCodPessoa());
                                        mCheckInOut.setCodAgenda(mRoteiro.getCodAgenda());
                                        // The timestamp is formatted with milliseconds.
                                        mCheckInOut.setDataCheckinOut(Util.retornaDataFormat("yyyy-MM-dd HH:mm:ss.SSS"));
                                        mCheckInOut.setTipoCheckinOut(mTipo);
                                        mCheckInOut.setFoto(mFoto);
                                        mCheckInOut.setFlFotoEnviada(0); //NAO ENVIADO FOTO
                                        mCheckInOut.setNivelBateria(String.valueOf(Util.getBatteryLevel(ActivityMapa.this))); // NIVEL DA BATERIA NO MOMENTO DO CHECKIN/OUT
                                        mCheckInOut.setFlEnviado(0); // NAO ENVIADO CHECKIN/OUT
                                        mCheckInOut.setLatitude(String.valueOf(mCurrentLocation.getLatitude()));
                                        mCheckInOut.setLongitude(String.valueOf(mCurrentLocation.getLongitude()));

                                        RoteiroDAOHelper roteiroDAOHelper       = new RoteiroDAOHelper(db);
                                        PesquisaDAOHelper pesquisaDAOHelper     = new PesquisaDAOHelper(db);
                                        CheckInOutDAOHelper checkInOutDAOHelper = new CheckInOutDAOHelper(db);

                                        // Inserted first for both types. For a check-in, if a
                                        // later step throws, falhaInsert deletes this row again.
                                        checkInOutDAOHelper.insert(mCheckInOut); // INSERE O CHECKIN OU CHECKOUT

                                        // 1 => CHECKIN / 2 => CHECKOUT
                                        if (mTipo == 1) {

                                            /*---- INSERINDO DADOS DA PESQUISA -----*/
                                            mPesquisa = new Pesquisa();
                                            mPesquisa.setCodLoja(mRoteiro.getCodLoja());
                                            mPesquisa.setCodPessoa(mLogin.getCodPessoa());
                                            mPesquisa.setCodAgenda(mRoteiro.getCodAgenda());
                                            mPesquisa.setCodBU(mLogin.getCodBU());
                                            mPesquisa.setData(Util.retornaDataFormat("yyyy-MM-dd HH:mm:ss.SSS"));
                                            mPesquisa.setFoto("");
                                            mPesquisa.setFlFotoEnviada(0);
                                            mPesquisa.setFlEnviado(0);

                                            // The returned Pesquisa carries the generated id,
                                            // which is needed to link the attendance rows below.
                                            Pesquisa pesquisa = pesquisaDAOHelper.insert(mPesquisa);

                                            ListaPresencaDAOHelper lptDAO = new ListaPresencaDAOHelper(db);
                                            ColetaListaPresencaDAOHelper clpDAO = new ColetaListaPresencaDAOHelper(db);
                                            ColetaListaPresenca cp = null;
                                            // Copies each attendance entry for the store into a
                                            // collection row tied to the new survey. The first and
                                            // last names are upper-cased, and the month and day
                                            // are kept. An empty list inserts nothing.
                                            for (ListaPresenca lp : lptDAO.select(pesquisa.getCodLoja())) {
                                                cp = new ColetaListaPresenca();
                                                cp.setCodPesquisa(pesquisa.getId());
                                                cp.setNomePrimeiro(lp.getPrimeiroNome().toUpperCase());
                                                cp.setNomeUltimo(lp.getSegundoNome().toUpperCase());
                                                cp.setMes(lp.getMes());
                                                cp.setDia(lp.getDia());

                                                clpDAO.insert(cp);
                                            }

                                            //FAZ A CARGA DOS BRINDES COLETADOS
                                            new TaskSyncBrindes(ActivityMapa.this,
                                                    mLogin.getUsuarioMobile()).execute();

                                            //INICIALIZANDO A PESQUISA
                                            Pesquisa p = new Pesquisa();
                                            // Prepares the survey for the new check-in, passing
                                            // false and null.
                                            p.initPesquisa(
                                                    ActivityMapa.this, pesquisa,
                                                    false, null);

                                            //ATUALIZA O STATUS DE COLETA DO ROTEIRO
                                            roteiroDAOHelper.updateStatusColetaRoteiro(mRoteiro.getCodAgenda(), 1);
                                        }

                                        //ENVIANDO CHEKCIN OU CHECKOUT
                                        new TaskCheckinOnline(ActivityMapa.this, mTipo, mRoteiro.getCodLoja(),
                                                getResources().getString(R.string.enviando_checkinout)).execute();

                                    } catch (Exception e){
                                        LogTrace.logCatch(ActivityMapa.this, getClass(), e, true);
                                        // The local rows are rolled back for any type other than
                                        // 2. A failed check-out keeps whatever was already
                                        // inserted.
                                        if(mTipo != 2)
                                            falhaInsert();
                                    } finally {
                                        // Closes the connection opened by this callback, on
                                        // success or failure.
                                        SqliteDataBaseHelper.closeDB(db);
                                    }
                                }
                            }, getResources().getString(R.string.nao), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Tapping no saves nothing and only re-enables the button.
                                    fabSalvarMap.setClickable(true);
                                    dialog.dismiss();
                                }
                            });

                } else {

                    // Without storage permission it warns the user. On Android 6.0 and later it
                    // also starts the runtime permission request.
                    Alerta.show(this, getResources().getString(R.string.atencao), getResources().getString(R.string.permissao));

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
                        CheckReadPermission.show(this, this);

                }
            }

        } catch (Exception e){
            LogTrace.logCatch(this, this.getClass(), e, true);
            fabSalvarMap.setClickable(true);
        } finally {

            SqliteDataBaseHelper.closeDB(db);
            fabSalvarMap.setClickable(true);
        }
    }


    /**
     * Undoes a partial check-in using its own database connection. It sets the agenda status back
     * to 0. It deletes the survey for this person and store, and the check-in/out rows for this
     * person, store and type. It then calls Pesquisa.logout with false.
     */
    private void falhaInsert(){

        SQLiteDatabase db = null;
        try{

            db = SqliteDataBaseHelper.openDB(ActivityMapa.this);

            RoteiroDAOHelper roteiroDAOHelper       = new RoteiroDAOHelper(db);
            PesquisaDAOHelper pesquisaDAOHelper     = new PesquisaDAOHelper(db);
            CheckInOutDAOHelper checkInOutDAOHelper = new CheckInOutDAOHelper(db);

            roteiroDAOHelper.updateStatusColetaRoteiro(mRoteiro.getCodAgenda(), 0);
            pesquisaDAOHelper.delete(mLogin.getCodPessoa(), mRoteiro.getCodLoja());
            checkInOutDAOHelper.delete(mLogin.getCodPessoa(), mRoteiro.getCodLoja(), mTipo);

            new Pesquisa().logout(this, false);

        } catch (Exception e){
            LogTrace.logCatch(this, this.getClass(), e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    /**
     * Inflates the menu that only holds the back item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_voltar, menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The back item returns to the route list after a check-in screen and to the collection
        // screen otherwise, clearing the activities above it.
        if (item.getItemId() == R.id.voltar) {

            Intent i = new Intent(ActivityMapa.this, mTipo == 1 ? ActivityListaRoteiro.class : ActivityColeta.class);

            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(i);
            finish();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is not passed to the superclass, so the default back handling is skipped.
        // The menu item is the only way out.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return false;

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Handles the result of a check-in/out send. On success it updates every stored CheckInOut row
     * and opens the collection screen. On failure it offers to re-send or to go on anyway. The
     * intent is final because both dialog listeners use it.
     */
    @Override
    public void onRetorno(boolean sucesso, String mensagem){

        try {

            // The connection is closed in the finally block. The dialog listeners below use only
            // the intent and the fields, not the database.
            db = SqliteDataBaseHelper.openDB(ActivityMapa.this);

            final Intent intent = new Intent(ActivityMapa.this, ActivityColeta.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (sucesso) {

                CheckInOutDAOHelper checkInOutDAOHelper = new CheckInOutDAOHelper(db);

                // Calls update once for each row returned by select.
                for(CheckInOut checkInOut : checkInOutDAOHelper.select()){
                    checkInOutDAOHelper.update(checkInOut);
                }

                startActivity(intent);
                finish();

            } else {

                // The title and message substitute the visit type, and the message also
                // substitutes the failure reason for "_MOTIVO".
                Alerta.show(this, getResources().getString(R.string.c_erro_title).replace("_CHECK",
                                mTipo == 1 ? "CHECKIN" : "CHECKOUT"),
                        getResources().getString(R.string.c_erro)
                                .replace("_MOTIVO", mensagem).replace("_TIPO", mTipo != 1 ? "CHECKOUT" : "CHECKIN")

                        , getResources().getString(R.string.reenviar), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // Reads the type and store code when the button is tapped, then
                                // starts a new send with a resend message.
                                final Integer tipo = mTipo;
                                final Integer codLoja = mRoteiro.getCodLoja();
                                final String msg = getResources().getString(R.string.enviando_checkinout_reenviando).replace("_CHECK", mTipo == 1 ? "CHECKIN" : "CHECKOUT");
                                new TaskCheckinOnline(ActivityMapa.this, tipo, codLoja, msg).execute();
                            }
                        },

                        getResources().getString(R.string.prosseguir),

                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Proceeding leaves the record as it is stored and opens the
                                // collection screen.
                                startActivity(intent);
                                finish();
                            }

                        });
            }

        } catch (Exception e){

            LogTrace.logCatch(ActivityMapa.this, ActivityMapa.this.getClass(), e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    /**
     * The other OnCallback overloads are required by the interface and have no effect on this
     * screen.
     */
    @Override
    public void onRetorno(String pesquisa_ini, String pesquisa_compl, Login login) {

    }

    @Override
    public void onRetorno() {

    }

    @Override
    public void onRetorno(String nomeTabela, String mensagem, ArrayList<Formulario> formularios) {

    }

} //FIM DA CLASSE
