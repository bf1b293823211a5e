package jalvetec.com.br.sgdmlg_instrutores.util;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Key material for AES/CBC/PKCS5Padding. The key and the IV are copied, so later changes to the
 * given arrays do not affect it. Nothing is validated here, so building it from Support's static
 * initializer cannot fail.
 */
public class Criptho {

    private SecretKeySpec mChave;
    private IvParameterSpec mIv;

    public Criptho(byte[] key, byte[] iv) {
        this.mChave = new SecretKeySpec(key.clone(), "AES");
        this.mIv = new IvParameterSpec(iv.clone());
    }
}
