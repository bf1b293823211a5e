/*
 * Lists Formulario responses in a dialog with a coloured status block per row, following the same
 * flow as the instructor adapter but with no check for already-sent forms. onBindViewHolder fills
 * each row and attaches a click listener. The listener opens the database, queries the collection
 * records for the tapped form, and redirects through Formulario.initRedirect to the P activity
 * pair. getItemViewType returns the position itself, so every row has its own view type.
 */
package jalvetec.com.br.sgdmlg_instrutores.recycle;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.dao.ColetaFormularioDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.principal.formulario.ActivityColetaFormularioP;
import jalvetec.com.br.sgdmlg_instrutores.principal.formulario.ActivityListaFormularioP;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Formulario;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

public class RecycleDialogoListaFormularioP extends RecyclerView.Adapter<RecycleDialogoListaFormularioP.ViewHolder> {

	private FragmentActivity mActivity;
	private ArrayList<Formulario> mLista;
	/**
	 * Opened in each click and closed in that click's finally block.
	 */
	private SQLiteDatabase db = null;

	public RecycleDialogoListaFormularioP(FragmentActivity pActivity, ArrayList<Formulario> pLista) {
		mActivity = pActivity;
		mLista = pLista;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_dialogo_lista_formulario, parent, false);
		return new ViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {

		try {

			final Formulario formulario = mLista.get(position);
			holder.nome.setText(formulario.getDesFormulario().toString());
			// Zero-based position plus one, so row 0 shows 1º Resposta.
			holder.nome2.setText((position + 1) + "º Resposta");

			// 0 = não iniciado, 1 = iniciado, qualquer outro valor = concluído
			switch (formulario.getStatusColeta()) {
				// The not-started status uses the app's lg colour resource, while the other
				// statuses use platform colour constants.
				case 0:
					holder.imgStatus.setBackgroundColor(mActivity.getResources().getColor(R.color.lg));
					holder.imgStatus.invalidate();
					break;
				case 1:
					holder.imgStatus.setBackgroundColor(Color.YELLOW);
					holder.imgStatus.invalidate();
					break;
				// Every value other than 0 and 1 lands here, including negative or unexpected
				// statuses, so each row always gets a colour.
				default:
					holder.imgStatus.setBackgroundColor(Color.GREEN);
					holder.imgStatus.invalidate();
					break;
			}

			// Every row opens its form on tap, whether or not it was already sent.
			holder.mRow.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					try {

						db = SqliteDataBaseHelper.openDB(mActivity);
						// Built with initFormulario rather than init. Its store code and id key
						// the query below together with this form's code and multi-header id.
						Pesquisa pesquisa = new Pesquisa().initFormulario(mActivity);

						new Formulario().initRedirect(mActivity, new ColetaFormularioDAOHelper(db)
								.selectMultiplos(pesquisa.getCodLoja(),
										pesquisa.getId(),
										formulario.getCodFormulario(),
										formulario.getIdCabecalhoMultiplos(),
										2),
								true, ActivityColetaFormularioP.class, ActivityListaFormularioP.class);

					} catch (Exception e) {
						LogTrace.logCatch(mActivity, getClass(), e, true);
					} finally {
						// Runs whether the query and redirect succeeded or threw.
						SqliteDataBaseHelper.closeDB(db);
					}
				}
			});

		} catch (Exception e) {
			LogTrace.logCatch(mActivity, getClass(), e, true);
		}
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		TextView nome, nome2;
		LinearLayout imgStatus, mRow;

		public ViewHolder(View itemView) {
			super(itemView);

			nome = (TextView) itemView.findViewById(R.id.nome);
			nome2 = (TextView) itemView.findViewById(R.id.nome_2);
			imgStatus = (LinearLayout) itemView.findViewById(R.id.imgstatus);
			mRow = (LinearLayout) itemView.findViewById(R.id.mrow);

		}
	}

	@Override
	public int getItemCount() {
		return mLista.size();
	}

	/**
	 * Because each position is its own type, RecyclerView only reuses a holder for the same
	 * position, and new rows inflate their own holder rather than sharing one across rows.
	 */
	@Override
	public int getItemViewType(int position) {
		return position;
	}
}
