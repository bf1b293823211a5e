/*
 * Enumerates the form field kinds (text, selection, photo) and, in nested enums, the subtypes of
 * each kind. Every enum overrides toString to return a display label, so string conversion shows
 * that label while name() still returns the constant name.
 */
package jalvetec.com.br.sgdmlg_instrutores.util;

public enum EnumTipo {

    TEXT        (""+ "Texto"),
    SELECT      (""+ "Seleção"),
    PHOTO       (""+ "Foto");

    private String nome;

    EnumTipo(String nome) {
        this.nome = nome;
    }

    @Override
    public String toString() {
        return nome;
    }

    /**
     * Text input variants; their labels are what toString shows for each text subtype.
     */
    public enum EnumTipoText {

        NORMAL       (""+ "Normal"),
        NUMERIC      (""+ "Numerico"),
        CPF          (""+ "CPF"),
        CNPJ         (""+ "CNPJ"),
        DATA         (""+ "Data"),
        PRECO        (""+ "Preco"),
        PHONE        (""+ "Telefone");

        private String tipoTexto;

        EnumTipoText(String tipoTexto) {
            this.tipoTexto = tipoTexto;
        }

        @Override
        public String toString() {
            return tipoTexto;
        }
    }

    /**
     * Multiple-choice versus single-choice selection, labelled "Multipla Seleção" and "Seleção
     * Simples".
     */
    public enum EnumTipoSelect {

        CHECKBOX     (""+ "Multipla Seleção"),
        RADIO        (""+ "Seleção Simples");

        private String nomeSelect;

        EnumTipoSelect(String nomeSelect) {
            this.nomeSelect = nomeSelect;
        }

        @Override
        public String toString() {
            return nomeSelect;
        }
    }

    /**
     * Whether a photo comes from the camera or the gallery.
     */
    public enum EnumTipoPhoto {

        FOTOCAMERA     (""+ "Foto Camera"),
        FOTOGALLERY    (""+ "Foto Galeria");

        private String nomeFoto;

        EnumTipoPhoto(String nomeFoto) {
            this.nomeFoto = nomeFoto;
        }

        @Override
        public String toString() {
            return nomeFoto;
        }
    }
}
