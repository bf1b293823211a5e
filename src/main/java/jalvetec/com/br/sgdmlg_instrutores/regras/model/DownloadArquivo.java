/*
 * Works like Download but carries a list position instead of a file Uri. The Parcel constructor
 * and writeToParcel must keep the same field order: three ints, a boolean byte, the position, then
 * the error text. posicao is a boxed Integer written with writeValue, so it can cross the Parcel
 * as null.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Andamento do download de um arquivo da biblioteca, enviado por broadcast ("downloadarquivo").
 * posicao é a posição do item na lista da biblioteca.
 */
public class DownloadArquivo implements Parcelable {

    private int progress;
    private int currentFileSize;
    private int totalFileSize;
    private boolean onSuccess;
    /**
     * Boxed, so it can be null when no position applies.
     */
    private Integer posicao;
    private String msgError;

    public DownloadArquivo() {
    }

    protected DownloadArquivo(Parcel in) {
        progress = in.readInt();
        currentFileSize = in.readInt();
        totalFileSize = in.readInt();
        onSuccess = in.readByte() != 0;
        // readValue returns Object, hence the cast. It restores null when writeValue wrote null,
        // which readInt could not.
        posicao = (Integer) in.readValue(Integer.class.getClassLoader());
        msgError = in.readString();
    }

    public static final Creator<DownloadArquivo> CREATOR = new Creator<DownloadArquivo>() {
        @Override
        public DownloadArquivo createFromParcel(Parcel in) {
            return new DownloadArquivo(in);
        }

        @Override
        public DownloadArquivo[] newArray(int size) {
            return new DownloadArquivo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(progress);
        dest.writeInt(currentFileSize);
        dest.writeInt(totalFileSize);
        dest.writeByte((byte) (onSuccess ? 1 : 0));
        // writeValue records the value's type along with it, so null survives, at the cost of a
        // few extra bytes compared with writeInt.
        dest.writeValue(posicao);
        dest.writeString(msgError);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getCurrentFileSize() {
        return currentFileSize;
    }

    public void setCurrentFileSize(int currentFileSize) {
        this.currentFileSize = currentFileSize;
    }

    public int getTotalFileSize() {
        return totalFileSize;
    }

    public void setTotalFileSize(int totalFileSize) {
        this.totalFileSize = totalFileSize;
    }

    public boolean isOnSuccess() {
        return onSuccess;
    }

    public void setOnSuccess(boolean onSuccess) {
        this.onSuccess = onSuccess;
    }

    public Integer getPosicao() {
        return posicao;
    }

    public void setPosicao(Integer posicao) {
        this.posicao = posicao;
    }

    public String getMsgError() {
        return msgError;
    }

    public void setMsgError(String msgError) {
        this.msgError = msgError;
    }
}
