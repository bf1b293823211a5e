/*
 * Renders numbered circles, one per integer in mLista, as the answer choices for a single
 * FormularioListaPresenca, and records the chosen number on it. The circle whose number matches
 * the stored answer is drawn green. A tap builds a new ColetaFormularioPresenca holding the tapped
 * number, replaces the answer on the shared FormularioListaPresenca object, and rebinds the whole
 * list.
 */
package jalvetec.com.br.sgdmlg_instrutores.recycle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaFormularioPresenca;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.FormularioListaPresenca;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;

public class RecycleFormularioListaPresenca extends RecyclerView.Adapter<RecycleFormularioListaPresenca.ViewHolder> {

	private Context mContext;
	private ArrayList<Integer> mLista;
	/**
	 * The adapter writes the chosen answer into this object, so a caller holding the same
	 * reference can read the selection from it.
	 */
	private FormularioListaPresenca formularioListaPresenca;

	public RecycleFormularioListaPresenca(Context pContext, ArrayList<Integer> pLista, FormularioListaPresenca pFormularioListaPresenca) {
		mContext = pContext;
		mLista = pLista;
		formularioListaPresenca = pFormularioListaPresenca;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_formulario_lista_presenca, parent, false);
		return new ViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {

		try {

			// Each bind first resets to the plain circle, so a reused holder never keeps an
			// earlier green mark.
			holder.valor.setBackground(mContext.getResources().getDrawable(R.drawable.circle));
			holder.valor.setText(mLista.get(position).toString());

			// A null collection, null answer or empty answer leaves every circle plain.
			if (formularioListaPresenca.getmColetaFormularioPresenca() != null && formularioListaPresenca.getmColetaFormularioPresenca().getResposta() != null &&
					formularioListaPresenca.getmColetaFormularioPresenca().getResposta().length() > 0) {

				// The match is by string: with mLista holding 1, 2 and 3 and an answer of 2, only
				// the second circle turns green.
				if (formularioListaPresenca.getmColetaFormularioPresenca().getResposta().equals(String.valueOf(mLista.get(position)))) {
					holder.valor.setBackground(mContext.getResources().getDrawable(R.drawable.circle_verde));
				}
			}

			holder.mRow.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					try {

						ColetaFormularioPresenca coletaFormularioPresenca = new ColetaFormularioPresenca();
						coletaFormularioPresenca.setCodFormularioListaPresenca(formularioListaPresenca.getCodFormularioListaPresenca());
						// The answer is the circle's text, which binding set from the list value
						// at this position.
						coletaFormularioPresenca.setResposta(holder.valor.getText().toString());

						formularioListaPresenca.setmColetaFormularioPresenca(coletaFormularioPresenca);
						// Rebinding every row moves the green mark: the old circle resets to
						// plain, and the tapped one now matches the new answer.
						notifyDataSetChanged();

					} catch (Exception e) {
						LogTrace.logCatch(mContext, mContext.getClass(), e, true);
					}

				}
			});

		} catch (Exception e) {
			LogTrace.logCatch(mContext, getClass(), e, true);
		}
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		TextView valor;
		LinearLayout mRow;

		public ViewHolder(View itemView) {
			super(itemView);

			valor = (TextView) itemView.findViewById(R.id.txtvalor);
			mRow = (LinearLayout) itemView.findViewById(R.id.mrow);


		}
	}

	@Override
	public int getItemCount() {
		return mLista.size();
	}


}
