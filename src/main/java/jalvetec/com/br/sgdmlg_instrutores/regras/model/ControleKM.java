/*
 * Holds one mileage control entry tied to codLoja and codPromotor: date, coordinates, control
 * type, exit origin, kilometre amount, photo name and a sent flag. Every field carries
 * @SerializedName, so JSON keys stay fixed whatever the Java names become, and all but dataCheckin
 * use the field name as the key. Codes, coordinates and the kilometre amount are kept as strings,
 * and nothing here parses or validates them.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

import com.google.gson.annotations.SerializedName;

public class ControleKM{

	@SerializedName("idControle")
	private Integer idControle;

    @SerializedName("codPromotor")
    private String codPromotor;

    @SerializedName("codLoja")
    private String  codLoja;

    /**
     * The Java name dataCheckin maps to the JSON key dataControle, so JSON producers and readers
     * must use dataControle while Java callers use getDataCheckin.
     */
    @SerializedName("dataControle")
	private String dataCheckin;

    @SerializedName("latitude")
	private String latitude;

    @SerializedName("longitude")
	private String longitude;

    @SerializedName("tipoControle")
	private String tipoControle;

    @SerializedName("origemSaida")
	private String origemSaida;

    @SerializedName("quantidadeKM")
	private String quantidadeKM;

    @SerializedName("nomeFoto")
	private String nomeFoto;

    @SerializedName("flEnviado")
	private Integer flEnviado;

    public Integer getIdControle() {
        return idControle;
    }

    public void setIdControle(Integer idControle) {
        this.idControle = idControle;
    }

    public String getCodPromotor() {
        return codPromotor;
    }

    public void setCodPromotor(String codPromotor) {
        this.codPromotor = codPromotor;
    }

    public String getCodLoja() {
        return codLoja;
    }

    public void setCodLoja(String codLoja) {
        this.codLoja = codLoja;
    }

    public String getDataCheckin() {
        return dataCheckin;
    }

    public void setDataCheckin(String dataCheckin) {
        this.dataCheckin = dataCheckin;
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

    public String getTipoControle() {
        return tipoControle;
    }

    /**
     * The name has a lower-case t, and it writes the same field as setTipoControle, so either call
     * gives the same result.
     */
    public void settipoControle(String tipoControle) {
        this.tipoControle = tipoControle;
    }

    public String getOrigemSaida() {
        return origemSaida;
    }

    public void setOrigemSaida(String origemSaida) {
        this.origemSaida = origemSaida;
    }

    public String getQuantidadeKM() {
        return quantidadeKM;
    }

    public void setQuantidadeKM(String quantidadeKM) {
        this.quantidadeKM = quantidadeKM;
    }

    public String getNomeFoto() {
        return nomeFoto;
    }

    public void setNomeFoto(String nomeFoto) {
        this.nomeFoto = nomeFoto;
    }

    public Integer getFlEnviado() {
        return flEnviado;
    }

    public void setFlEnviado(Integer flEnviado) {
        this.flEnviado = flEnviado;
    }

    /**
     * Writes the same field as settipoControle above.
     */
    public void setTipoControle(String tipoControle) {
        this.tipoControle = tipoControle;
    }
}
