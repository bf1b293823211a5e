package jalvetec.com.br.sgdmlg_instrutores.maps;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import jalvetec.com.br.sgdmlg_instrutores.R;

/**
 * Draws the way from the current position to the store: both markers and a straight line between
 * them, then centres the camera on the origin. No directions service is asked, so the line does not
 * follow the streets.
 *
 * Usage: DrawRota.mapa().contexto(ctx).instancia(map).icones(o, d).zoom(16).draw(o, d, modo).executar();
 */
public class DrawRota {

    // Application context of the last contexto() call, shared through getContext().
    private static Context mContext;

    private GoogleMap mMap;
    private MarkerOptions mIconeOrigem;
    private MarkerOptions mIconeDestino;
    private LatLng mOrigem;
    private LatLng mDestino;
    private int mZoom = 16;

    private DrawRota() {
    }

    public static DrawRota mapa() {
        return new DrawRota();
    }

    /**
     * The context of the last DrawRota built, or null when no map has been drawn in this process.
     * It is the application context, so it cannot show dialogs.
     */
    public static Context getContext() {
        return mContext;
    }

    public DrawRota contexto(Context context) {
        mContext = context.getApplicationContext();
        return this;
    }

    public DrawRota instancia(GoogleMap map) {
        this.mMap = map;
        return this;
    }

    public DrawRota icones(MarkerOptions origem, MarkerOptions destino) {
        this.mIconeOrigem = origem;
        this.mIconeDestino = destino;
        return this;
    }

    public DrawRota zoom(int zoom) {
        this.mZoom = zoom;
        return this;
    }

    /**
     * The mode (DrawMapa.ModoDirecao value) is accepted for the callers, but the line is straight
     * whatever the mode.
     */
    public DrawRota draw(LatLng origem, LatLng destino, String modo) {
        this.mOrigem = origem;
        this.mDestino = destino;
        return this;
    }

    /**
     * Clears the map and draws it again. Must run on the main thread, like any map call.
     */
    public void executar() {

        mMap.clear();

        // -------- MARCADORES
        if (mIconeOrigem != null)
            mMap.addMarker(mIconeOrigem);

        if (mIconeDestino != null)
            mMap.addMarker(mIconeDestino);

        // -------- ROTA (LINHA RETA)
        float largura = 5 * mContext.getResources().getDisplayMetrics().density;

        mMap.addPolyline(new PolylineOptions()
                .add(mOrigem, mDestino)
                .width(largura)
                .color(ContextCompat.getColor(mContext, R.color.colorP)));

        // -------- CAMERA NA POSICAO ATUAL
        mMap.moveCamera(CameraUpdateFactory.newLatLng(mOrigem));
        mMap.animateCamera(CameraUpdateFactory.zoomTo(mZoom));
    }
}
