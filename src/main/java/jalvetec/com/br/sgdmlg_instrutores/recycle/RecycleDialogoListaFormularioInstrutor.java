/*
 * Binds a list of Formulario records into dialog rows, each showing the form description, an
 * ordinal answer label, a coloured status block and a sent marker. onCreateViewHolder inflates the
 * row layout, ViewHolder caches its views, onBindViewHolder fills them from mLista by position,
 * and getItemCount sizes the list from the same list. Tapping an unsent row opens the SQLite
 * database, looks up the matching collection records and passes them to Formulario.initRedirect.
 * Tapping a sent row only shows an alert. Every row's click listener shares the db field, which is
 * opened and closed within a single click.
 */
package jalvetec.com.br.sgdmlg_instrutores.recycle;

import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.dao.ColetaFormularioDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.principal.avaliacao.formulario.ActivityColetaFormularioInstrutor;
import jalvetec.com.br.sgdmlg_instrutores.principal.avaliacao.formulario.ActivityListaFormularioInstrutor;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Formulario;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.util.Alerta;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

public class RecycleDialogoListaFormularioInstrutor extends RecyclerView.Adapter<RecycleDialogoListaFormularioInstrutor.ViewHolder> {

	/**
	 * Used for resources and as the context for the database, alert and redirect calls.
	 */
	private FragmentActivity mActivity;
	private ArrayList<Formulario> mLista;
	/**
	 * Assigned during a click before the query and closed in that click's finally block; binding
	 * never touches it.
	 */
	private SQLiteDatabase db = null;

	public RecycleDialogoListaFormularioInstrutor(FragmentActivity pActivity, ArrayList<Formulario> pLista) {
		mActivity = pActivity;
		mLista = pLista;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_dialogo_lista_formulario_instrutor, parent, false);
		return new ViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {

		try {

			final Formulario formulario = mLista.get(position);
			holder.nome.setText(formulario.getDesFormulario().toString());
			// Position is zero-based, so the first row reads 1º Resposta and the fifth reads 5º
			// Resposta.
			holder.nome2.setText((position+1) + "º Resposta");

			// 0 = não iniciado, 1 = iniciado, 2 = concluído
			switch (formulario.getStatusColeta()) {
				// A status outside 0 to 2 matches no case, so the block keeps whatever background
				// it already had, which on a reused holder is the one from the row it showed
				// before.
				case 0:
					holder.imgStatus.setBackground(mActivity.getResources().getDrawable(R.drawable.shape_vermelho));
					holder.imgStatus.invalidate();
					break;
				case 1:
					holder.imgStatus.setBackground(mActivity.getResources().getDrawable(R.drawable.shape_amarelo));
					holder.imgStatus.invalidate();
					break;
				case 2:
					holder.imgStatus.setBackground(mActivity.getResources().getDrawable(R.drawable.shape_verde));
					holder.imgStatus.invalidate();
					break;
			}

			// Only a flag of exactly 1 shows the sent icon; GONE rather than INVISIBLE also frees
			// the icon's space in the row.
			if (formulario.getFlEnviado() == 1)
				holder.imgFormularioEnviado.setVisibility(View.VISIBLE);
			else
				holder.imgFormularioEnviado.setVisibility(View.GONE);

			// The listener captures this row's formulario, and a reused holder gets a new listener
			// on each bind, so a tap acts on the row the holder currently shows.
			holder.mRow.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					try {

						// Only forms with a sent flag of 0 are reopened; any other value goes to
						// the alert.
						if (formulario.getFlEnviado() == 0) {

							db = SqliteDataBaseHelper.openDB(mActivity);
							Pesquisa pesquisa = new Pesquisa().init(mActivity);

							// The query is keyed by the store code and id from the current
							// Pesquisa plus this form's code and multi-header id; its result and
							// the two activity classes go to initRedirect.
							new Formulario().initRedirect(mActivity, new ColetaFormularioDAOHelper(db)
									.selectMultiplos(pesquisa.getCodLoja(),
											pesquisa.getId(),
											formulario.getCodFormulario(),
											formulario.getIdCabecalhoMultiplos(),
											6),
									true, ActivityColetaFormularioInstrutor.class, ActivityListaFormularioInstrutor.class);

						} else {

							Alerta.show(
									mActivity,
									mActivity.getResources().getString(
											R.string.atencao),
									mActivity
											.getResources()
											.getString(
													R.string.formulario_enviado_2));

						}

					} catch (Exception e) {
						LogTrace.logCatch(mActivity, getClass(), e, true);
					} finally {
						// Runs on both branches, so closeDB is also called after the alert, where
						// this click opened no connection.
						SqliteDataBaseHelper.closeDB(db);
					}
				}
			});

		} catch (Exception e) {
			// A failure while binding is logged, and the row stays partly filled instead of
			// breaking the whole list.
			LogTrace.logCatch(mActivity, getClass(), e, true);
		}
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		TextView nome, nome2;
		LinearLayout imgStatus, mRow;
		ImageView imgFormularioEnviado;

		public ViewHolder(View itemView) {
			super(itemView);

			nome = (TextView) itemView.findViewById(R.id.nome);
			nome2 = (TextView) itemView.findViewById(R.id.nome_2);
			imgStatus = (LinearLayout) itemView.findViewById(R.id.imgstatus);
			mRow = (LinearLayout) itemView.findViewById(R.id.mrow);
			imgFormularioEnviado = (ImageView) itemView.findViewById(R.id.imgformenviado);
		}
	}

	@Override
	public int getItemCount() {
		return mLista.size();
	}


}
