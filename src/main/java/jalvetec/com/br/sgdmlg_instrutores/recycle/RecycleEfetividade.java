/*
 * Drives a three-level drill-down over Efetividade records on ActivityListaEfetividade:
 * supervisors, then promoters, then stores. The activity's public nivelTela field decides both how
 * a row is rendered and what a tap does. A tap at level 0 or 1 advances nivelTela, stores the
 * chosen person's code in codPessoa and calls carregaTask to reload. A tap on a store opens
 * FragmentoDialogEfetividade with the record. Binding also writes the activity's toolbar subtitle,
 * so the toolbar must exist before rows are bound.
 */
package jalvetec.com.br.sgdmlg_instrutores.recycle;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.efetividade.ActivityListaEfetividade;
import jalvetec.com.br.sgdmlg_instrutores.efetividade.fragmento.FragmentoDialogEfetividade;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Efetividade;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;

public class RecycleEfetividade extends RecyclerView.Adapter<RecycleEfetividade.ViewHolder> {

	/**
	 * Holds the same object as mActivity, kept under its Context type for resources and logging.
	 */
	private Context mContext;
	private ArrayList<Efetividade> mLista;
	private ActivityListaEfetividade mActivity;

	public RecycleEfetividade(ActivityListaEfetividade pContext, ArrayList<Efetividade> pLista) {
		mContext = pContext;
		mLista = pLista;
		mActivity = pContext;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_generic_font_smal, parent, false);
		return new ViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {

		try {

			final Efetividade efetividade = mLista.get(position);

			// nivelTela is read on each bind, so once a tap changes it, rows bound afterwards use
			// the new level's text and subtitle.
			if (mActivity.nivelTela == 0) {
				holder.nome.setText(efetividade.getNomSupervisor().toString().toUpperCase());
				// Every bound row sets the same subtitle for its level, which keeps the toolbar in
				// step with the level without a separate call.
				mActivity.toolbar.setSubtitle("Lista Supervisor");
			} else if (mActivity.nivelTela == 1) {
				holder.nome.setText(efetividade.getNomPromotor().toString().toUpperCase());
				mActivity.toolbar.setSubtitle("Promotor");
			} else {

				// Store rows are built as HTML. The network, trade name and address lines always
				// appear, while each optional field is added with a bold label only when its
				// upper-cased value does not contain N/A. For example, a check-in of n/a is
				// dropped, while 08:30 shows as Hora Checkin: 08:30.
				String valor = efetividade.getDesRede().toString().toUpperCase() + "<br>" +
						efetividade.getNomFantasia().toString().toUpperCase() + "<br>" +
						efetividade.getEndereco().toString().toUpperCase() +
						", " + efetividade.getDesCidade().toString().toUpperCase() +
						" - " + efetividade.getDesUf().toString().toUpperCase() +
						(!efetividade.getDataTransmissao().toUpperCase().contains("N/A") ? "<br><b>Data Transmissão: </b>" + efetividade.getDataTransmissao() : "") +
						(!efetividade.getJustificativa().toUpperCase().contains("N/A") ? "<br><b>Justificativa: </b>" + efetividade.getJustificativa() : "") +
						(!efetividade.getHoraCheckin().toUpperCase().contains("N/A") ? "<br><b>Hora Checkin: </b>" + efetividade.getHoraCheckin() : "") +
						(!efetividade.getHoraCheckout().toUpperCase().contains("N/A") ? "<br><b>Hora Checkout: </b>" + efetividade.getHoraCheckout() : "") +
						(!efetividade.getTempoVisita().toUpperCase().contains("N/A") ? "<br><b>Tempo de Visita: </b>" + efetividade.getTempoVisita() : "") +
						(!efetividade.getVersao().toUpperCase().contains("N/A") ? "<br><b>Versão: </b>" + efetividade.getVersao() : "");

				// fromHtml turns the br and b tags into line breaks and bold text in the TextView.
				holder.nome.setText(Html.fromHtml(valor));
				mActivity.toolbar.setSubtitle("Lojas");
			}

			// 0 = não iniciado, 1 = iniciado, 2 = concluído
			switch (efetividade.getFlStatus()) {
				// Statuses outside 0 to 2 match no case and keep the block's previous background.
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

						Bundle mBundle = new Bundle();

						// The level is read from the activity at tap time, not taken from when the
						// row was bound.
						if (mActivity.nivelTela == 0) {
							// The level is advanced before carregaTask so the reloaded rows bind
							// as promoters, and codPessoa is set to the tapped supervisor's code
							// before the reload.
							mActivity.nivelTela = 1;
							mActivity.codPessoa = efetividade.getCodSupervisor();
							mActivity.carregaTask(mActivity.nivelTela);
						} else if (mActivity.nivelTela == 1) {
							mActivity.nivelTela = 2;
							mActivity.codPessoa = efetividade.getCodPromotor();
							mActivity.carregaTask(mActivity.nivelTela);
						} else {
							// At the store level the whole record goes to the dialog as a
							// Serializable under the key efetividade.
							mBundle.putSerializable("efetividade", efetividade);
							FragmentoDialogEfetividade dialog = new FragmentoDialogEfetividade();
							// Not cancelable, so a back press or an outside touch does not dismiss
							// the dialog.
							dialog.setCancelable(false);
							dialog.setArguments(mBundle);
							dialog.show(mActivity.getSupportFragmentManager());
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
