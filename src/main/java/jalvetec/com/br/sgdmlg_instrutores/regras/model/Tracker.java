/*
 * A mutable record of one location and battery reading for a person. Coordinates, battery level
 * and date are held as strings. flTrackerEnviado is an Integer flag that tells whether the row has
 * been sent.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

/**
 * Posição e bateria registradas para envio (TB_Tracker).
 */
public class Tracker {

    private Integer id;
    private Integer codPessoa;
    private String dtaTracker;
    /**
     * Latitude and longitude are strings, so whatever precision and format the writer chose is
     * kept unchanged.
     */
    private String latitude;
    private String longitude;
    private String bateria;
    /**
     * Integer, not boolean, so the flag can also be null.
     */
    private Integer flTrackerEnviado;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCodPessoa() {
        return codPessoa;
    }

    public void setCodPessoa(Integer codPessoa) {
        this.codPessoa = codPessoa;
    }

    public String getDtaTracker() {
        return dtaTracker;
    }

    public void setDtaTracker(String dtaTracker) {
        this.dtaTracker = dtaTracker;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getBateria() {
        return bateria;
    }

    public void setBateria(String bateria) {
        this.bateria = bateria;
    }

    public Integer getFlTrackerEnviado() {
        return flTrackerEnviado;
    }

    public void setFlTrackerEnviado(Integer flTrackerEnviado) {
        this.flTrackerEnviado = flTrackerEnviado;
    }
}
