/*
 * Links a code, a store and a SKU as read by Gson, together with a local id and the linked
 * Produto.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VinculoInfomerchanSku implements Serializable
{

	@SerializedName("codInfomerchan")
	private Integer codInfomerchan;

	@SerializedName("codLoja")
	private Integer codLoja;

	@SerializedName("codSku")
	private Integer codSku;

	private Integer id;

	private Produto produto;

	public Produto getProduto() {
		return produto;
	}

	public void setProduto(Produto produto) {
		this.produto = produto;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getCodInfomerchan() {
		return codInfomerchan;
	}

	public void setCodInfomerchan(Integer codInfomerchan) {
		this.codInfomerchan = codInfomerchan;
	}

	public Integer getCodLoja() {
		return codLoja;
	}

	public void setCodLoja(Integer codLoja) {
		this.codLoja = codLoja;
	}

	public Integer getCodSku() {
		return codSku;
	}

	public void setCodSku(Integer codSku) {
		this.codSku = codSku;
	}

}
