/*
 * Shows the photos in a list of ColetaFotoExecucaoFotos as rounded thumbnails, each with a close
 * control that removes the entry after a confirmation. On bind, the file at getPathFoto is decoded
 * through SupportImagem.ajustOrientation with 640 and 480 and wrapped in a RoundedBitmapDrawable.
 * The item is then stored as the image view's tag. Removal edits mLista in place and redraws the
 * whole list. ActivityColetaFotoExecucao supplies the resources for the drawable and the dialog
 * texts.
 */
package jalvetec.com.br.sgdmlg_instrutores.recycle;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.coleta.fotoExecucao.ActivityColetaFotoExecucao;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaFotoExecucaoFotos;
import jalvetec.com.br.sgdmlg_instrutores.util.Alerta;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.SupportImagem;

public class RecycleFotoExecucao extends RecyclerView.Adapter<RecycleFotoExecucao.ViewHolder> {
    /**
     * The caller's list, edited directly when an entry is removed.
     */
    private ArrayList<ColetaFotoExecucaoFotos> mLista;
    private ActivityColetaFotoExecucao mActivity;

    public RecycleFotoExecucao(ActivityColetaFotoExecucao activity, ArrayList<ColetaFotoExecucaoFotos> lista) {
        mLista = lista;
        mActivity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_foto_execucao, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        try {

            final ColetaFotoExecucaoFotos coletaExecucaoFoto = mLista.get(position);


            File catFile = new File(coletaExecucaoFoto.getPathFoto());
            // Only a regular file at the stored path is decoded. Otherwise the image view and its
            // tag are cleared.
            if (catFile.isFile()) {
                // Decoding happens on the UI thread during each bind, so every scroll that rebinds
                // a row reads the file again.
                Bitmap bitmap = SupportImagem.ajustOrientation(catFile, 640, 480);
                RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(mActivity.getResources(), bitmap);
                // The corner radius follows the larger side. For example, a 640 by 480 bitmap gets
                // 640 / 55.0 ≈ 11.6 px, and the float literal keeps the division from truncating.
                roundedDrawable.setCornerRadius(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 55.0f);
                // FIT_XY stretches the drawable to the view's bounds whatever its aspect ratio.
                holder.imgFoto.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.imgFoto.setImageDrawable(roundedDrawable);
                // The tag lets code holding only the view reach the photo entry. The branch below
                // clears it, so a recycled view never points at an older entry.
                holder.imgFoto.setTag(coletaExecucaoFoto);
            } else {
                holder.imgFoto.setImageDrawable(null);
                holder.imgFoto.setTag(null);
            }

            // Inside the anonymous listeners, this means the listener, so the adapter is captured
            // here for the redraw call.
            final RecycleFotoExecucao mRecycle = this;

            holder.txtFechar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The dialog offers a single labelled button. Removal runs only from its
                        // listener, so dismissing the dialog keeps the photo.
                        Alerta.show(mActivity,
                                mActivity.getResources().getString(R.string.atencao),
                                mActivity.getResources().getString(R.string.msg_deseja_excluir),
                                mActivity.getResources().getString(R.string.sim),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {

                                            // Removes by the position captured when this row was
                                            // bound. remove(int) shifts the later entries down,
                                            // and the full redraw below rebinds every row with
                                            // fresh positions.
                                            mLista.remove(position);

                                            mRecycle.notifyDataSetChanged();
                                        } catch (Exception ex) {
                                            // Here getClass() is the anonymous listener's class,
                                            // so the log names that class and not the adapter.
                                            LogTrace.logCatch(mActivity, getClass(), ex, true);
                                        }
                                    }
                                });
                    } catch (Exception ex) {
                        LogTrace.logCatch(mActivity, getClass(), ex, true);
                    }
                }
            });
        } catch (Exception ex) {
            LogTrace.logCatch(mActivity, getClass(), ex, true);
        }
    }

    @Override
    public int getItemCount() {
        return mLista.size();
    }


    /**
     * Holds the views of recycle_foto_execucao. Bind uses imgFoto and txtFechar.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgFoto;
        LinearLayout mRow;
        TextView txtFechar;

        public ViewHolder(View itemView) {
            super(itemView);
            imgFoto = (ImageView) itemView.findViewById(R.id.img_foto);
            mRow = (LinearLayout) itemView.findViewById(R.id.mrow);
            txtFechar = (TextView) itemView.findViewById(R.id.txt_fechar);
        }
    }
}
