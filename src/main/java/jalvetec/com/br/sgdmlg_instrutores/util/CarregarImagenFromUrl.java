/*
 * Loads an image from a URL into a view with Glide and hides a progress indicator once the load
 * ends, whether it succeeds or fails. Callers pass the target view first and a ProgressWheel
 * second; a successful load shows the bitmap, and a failed one shows a close icon. The shared
 * request options cap the size at 800x600, centre the image and cache it on disk.
 */
package jalvetec.com.br.sgdmlg_instrutores.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ortiz.touchview.TouchImageView;
import com.pnikosis.materialishprogress.ProgressWheel;

import jalvetec.com.br.sgdmlg_instrutores.R;

public class CarregarImagenFromUrl extends AppGlideModule{
    /**
     * views[0] must be castable to ImageView, since it is also the into() target, and views[1]
     * must be a ProgressWheel; a wrong type or fewer than two views throws inside the callbacks
     * and is only logged.
     */
    public void buscar(final Context mContext, final String url, final View ... views){
        Glide.with(mContext)
                .asBitmap()
                .load(url)
                .apply(options())
                .listener(new RequestListener<Bitmap>()
                {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target< Bitmap > target, boolean isFirstResource)
                    {
                        try {
                            ((ProgressWheel)views[1]).setVisibility(View.GONE);
                            if (views[0] instanceof ImageView){
                                ((ImageView)views[0]).setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_fechar_2));
                            }else {
                                ((TouchImageView)views[0]).setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_fechar_2));
                            }
                        }catch (Exception a){
                            LogTrace.logCatch(mContext, mContext.getClass(),a,true);
                        }
                    // Returning false lets Glide go on with its normal handling, so the target
                    // also receives the error drawable set in options().
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target <Bitmap> target , DataSource dataSource, boolean isFirstResource) {
                    try {
                        ((ProgressWheel)views[1]).setVisibility(View.GONE);
                        if (views[0] instanceof ImageView){
                            ((ImageView)views[0]).setImageBitmap(resource);
                        }else {
                            ((TouchImageView)views[0]).setImageBitmap(resource);
                        }
                    }catch (Exception e){
                        LogTrace.logCatch(mContext, mContext.getClass(),e,true);
                    }
                    // Returning false again lets Glide deliver the bitmap to the into() target as
                    // well, after the view has already been set here.
                    return false;
                }
            })
            .into((ImageView) views[0]);
    }

    public static RequestOptions options() {
        RequestOptions o = new RequestOptions();
        o.fitCenter()
                .error(R.drawable.ic_fechar_2)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(800,600);
        return o;
    }
}
