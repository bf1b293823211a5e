/*
 * Lists VinculoFloorShare records on ActivityListaFloorShare as two levels: categories first, then
 * brands. The activity's nivelTela field chooses which description each row shows and what a tap
 * does. A tap on a category writes that category's code into nivelTela and calls carregaTask. A
 * tap at any other level opens FragmentoDialogFloorShare with the tapped record.
 */
package jalvetec.com.br.sgdmlg_instrutores.recycle;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.coleta.floorshare.ActivityListaFloorShare;
import jalvetec.com.br.sgdmlg_instrutores.coleta.floorshare.fragmento.FragmentoDialogFloorShare;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.VinculoFloorShare;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;

public class RecycleFloorShare extends RecyclerView.Adapter<RecycleFloorShare.ViewHolder> {

	/**
	 * Holds the same object as mActivity, used for resources and logging.
	 */
	private Context mContext;
	private ArrayList<VinculoFloorShare> mLista;
	private ActivityListaFloorShare mActivity;

	public RecycleFloorShare(ActivityListaFloorShare pContext, ArrayList<VinculoFloorShare> pLista) {
		mContext = pContext;
		mLista = pLista;
		mActivity = pContext;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_generic, parent, false);
		return new ViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {

		try {

			final VinculoFloorShare vinculoFloorShare = mLista.get(position);

			// Level 0 shows category names; any nonzero level shows brand names.
			if (mActivity.nivelTela == 0)
				holder.nome.setText(vinculoFloorShare.getDesCategoria().toString().toUpperCase());
			else
				holder.nome.setText(vinculoFloorShare.getDesMarca().toString().toUpperCase());

			// 0 = não iniciado, 1 = iniciado, 2 = concluído
			switch (vinculoFloorShare.getStatusColeta()) {
				// Statuses outside 0 to 2 match no case, leaving the block's previous background
				// in place.
				case 0:
					holder.imgStatus.setBackgroundColor(mContext.getResources().getColor(R.color.nao_iniciado));
					holder.imgStatus.invalidate();
					break;
				case 1:
					holder.imgStatus.setBackgroundColor(mContext.getResources().getColor(R.color.iniciado));
					holder.imgStatus.invalidate();
					break;
				case 2:
					holder.imgStatus.setBackgroundColor(mContext.getResources().getColor(R.color.concluido));
					holder.imgStatus.invalidate();
					break;
			}

			holder.mRow.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					try {

						// Read at tap time, so the tap follows the activity's current level.
						if (mActivity.nivelTela == 0) {
							// nivelTela doubles as the selected category code. A category with
							// code 7 sets it to 7, so later binds show brands, while a category
							// whose code is 0 leaves the list at level 0.
							mActivity.nivelTela = vinculoFloorShare.getCodCategoria();
							mActivity.carregaTask(mActivity.nivelTela);

						} else {
							Bundle mBundle = new Bundle();
							// The record is passed whole as a Serializable under the key
							// vinculoFloorShare.
							mBundle.putSerializable("vinculoFloorShare", vinculoFloorShare);

							FragmentoDialogFloorShare newFragment = new FragmentoDialogFloorShare();
							// A back press or an outside touch does not dismiss this dialog.
							newFragment.setCancelable(false);
							newFragment.setArguments(mBundle);

							newFragment.show(mActivity.getSupportFragmentManager());
						}


					} catch (Exception e) {
						LogTrace.logCatch(mContext, getClass(), e, true);
					}
				}
			});

		} catch (Exception e) {
			LogTrace.logCatch(mContext, getClass(), e, true);
		}
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		TextView nome;
		LinearLayout imgStatus, mRow;

		public ViewHolder(View itemView) {
			super(itemView);

			nome = (TextView) itemView.findViewById(R.id.nome);
			imgStatus = (LinearLayout) itemView.findViewById(R.id.imgstatus);
			mRow = (LinearLayout) itemView.findViewById(R.id.mrow);

		}
	}

	@Override
	public int getItemCount() {
		return mLista.size();
	}


}
