/*
 * A Parcelable holder of download progress and its outcome. Creating an instance from a Parcel
 * reads the fields in exactly the order writeToParcel writes them: three ints, a byte for the
 * boolean, the Uri, then the two strings. Adding or reordering a field means changing both methods
 * the same way, or the fields after it are read wrongly.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Andamento do download da nova versão do aplicativo, enviado por broadcast ("download").
 */
public class Download implements Parcelable {

    private int progress;
    private int currentFileSize;
    private int totalFileSize;
    private boolean onSuccess;
    private Uri uriFile;
    private String mimeType;
    private String msgOnError;

    public Download() {
    }

    /**
     * Must mirror writeToParcel field by field, because a Parcel carries values only by position,
     * not by name.
     */
    protected Download(Parcel in) {
        progress = in.readInt();
        currentFileSize = in.readInt();
        totalFileSize = in.readInt();
        // A Parcel here holds the boolean as a byte. Any non-zero byte reads back as true,
        // matching the 1 or 0 written below.
        onSuccess = in.readByte() != 0;
        // Reading a Parcelable needs a class loader that can find Uri. Passing Uri's own loader
        // lets it be rebuilt, including when the value is null.
        uriFile = in.readParcelable(Uri.class.getClassLoader());
        mimeType = in.readString();
        msgOnError = in.readString();
    }

    /**
     * The Parcelable framework looks up this static CREATOR field to rebuild instances and arrays
     * when unparcelling.
     */
    public static final Creator<Download> CREATOR = new Creator<Download>() {
        @Override
        public Download createFromParcel(Parcel in) {
            return new Download(in);
        }

        @Override
        public Download[] newArray(int size) {
            return new Download[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(progress);
        dest.writeInt(currentFileSize);
        dest.writeInt(totalFileSize);
        // Writes 1 for true and 0 for false, so the constructor can read the value back with
        // readByte.
        dest.writeByte((byte) (onSuccess ? 1 : 0));
        dest.writeParcelable(uriFile, flags);
        dest.writeString(mimeType);
        dest.writeString(msgOnError);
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

    public Uri getUriFile() {
        return uriFile;
    }

    public void setUriFile(Uri uriFile) {
        this.uriFile = uriFile;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMsgOnError() {
        return msgOnError;
    }

    public void setMsgOnError(String msgOnError) {
        this.msgOnError = msgOnError;
    }
}
