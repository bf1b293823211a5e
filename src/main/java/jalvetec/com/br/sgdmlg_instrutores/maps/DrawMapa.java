package jalvetec.com.br.sgdmlg_instrutores.maps;

/**
 * Options for maps drawing. Only the travel mode handed to DrawRota.draw is used.
 */
public final class DrawMapa {

    private DrawMapa() {
    }

    /**
     * Travel mode; the value is the name a directions service uses for it.
     */
    public enum ModoDirecao {
        DRIVING("driving");

        private final String value;

        ModoDirecao(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
