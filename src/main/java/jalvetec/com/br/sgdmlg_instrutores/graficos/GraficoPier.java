/*
 * Custom View that draws three pie slices from visit counts, with a coloured legend underneath.
 * addData clamps the counts into mValores and asks for a new layout and redraw. onMeasure sizes
 * the view for a pie of at most 200dp plus one legend line per label. onDraw works out the
 * diameter again from the real bounds, draws the slices clockwise starting at the top, then places
 * the legend below mArea. CORES, mLegendas and mValores are read by the same index, so their order
 * must stay the same.
 */
package jalvetec.com.br.sgdmlg_instrutores.graficos;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.DadosGrafico;

/**
 * Pie chart of the visits: transmitted, justified and pending, with a legend of counts and
 * percentages below it. A null count is drawn as 0; when all are 0 the pie is an empty grey circle.
 */
public class GraficoPier extends View {

    private static final int[] CORES = {
            Color.rgb(0x43, 0xA0, 0x47),  // TRANSMITIDAS
            Color.rgb(0xFF, 0x8F, 0x00),  // JUSTIFICADAS
            Color.rgb(0xE5, 0x39, 0x35)}; // PENDENTES
    private static final int COR_VAZIO = Color.rgb(0xE0, 0xE0, 0xE0);

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintTexto = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArea = new RectF();
    private final float mDensidade;

    /**
     * Starts as three zeros, so a view drawn before addData shows the empty grey circle.
     */
    private int[] mValores = new int[3];
    private String[] mLegendas;

    public GraficoPier(Context context) {
        super(context);

        mDensidade = context.getResources().getDisplayMetrics().density;

        mLegendas = new String[]{
                context.getResources().getString(R.string.grafico_transmitidas),
                context.getResources().getString(R.string.grafico_justificadas),
                context.getResources().getString(R.string.grafico_pendentes)};

        mPaint.setStyle(Paint.Style.FILL);
        mPaintTexto.setColor(Color.DKGRAY);
        mPaintTexto.setTextSize(14 * mDensidade);
    }

    /**
     * Takes the counts to draw and returns this view, ready to add to a container.
     */
    public View addData(DadosGrafico dados) {

        mValores = new int[]{
                valor(dados.getTransmitidas()),
                valor(dados.getJustificadas()),
                valor(dados.getPendentes())};

        requestLayout();
        invalidate();
        return this;
    }

    private static int valor(Integer valor) {
        // Negative counts are also drawn as 0, so they cannot give a slice a negative angle.
        return valor == null || valor < 0 ? 0 : valor;
    }

    private float alturaLinha() {
        return 24 * mDensidade;
    }

    private float margem() {
        return 8 * mDensidade;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The view asks for 300dp of width and resolveSize keeps the parent's limits. At density 1
        // and a width of 300, the diameter is min(284, 200) = 200 and the height is 200 + 24 + 72
        // = 296.
        int largura = resolveSize((int) (300 * mDensidade), widthMeasureSpec);
        float diametro = Math.min(largura - 2 * margem(), 200 * mDensidade);
        int altura = (int) (diametro + 3 * margem() + mLegendas.length * alturaLinha());

        setMeasuredDimension(largura, resolveSize(altura, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int total = 0;
        for (int v : mValores)
            total += v;

        // -------- PIZZA
        float diametro = Math.max(0, Math.min(getWidth() - 2 * margem(),
                Math.min(200 * mDensidade, getHeight() - 3 * margem() - mLegendas.length * alturaLinha())));
        // Centres the pie horizontally; its top sits one margin below the view's top.
        float esquerda = (getWidth() - diametro) / 2;
        mArea.set(esquerda, margem(), esquerda + diametro, margem() + diametro);

        if (total == 0) {
            mPaint.setColor(COR_VAZIO);
            canvas.drawOval(mArea, mPaint);
        } else {
            // -90 puts the start at twelve o'clock, and drawArc sweeps clockwise. Counts 2, 1 and
            // 1 give sweeps of 180, 90 and 90 degrees.
            float inicio = -90;
            for (int i = 0; i < mValores.length; i++) {
                float angulo = 360f * mValores[i] / total;
                mPaint.setColor(CORES[i]);
                canvas.drawArc(mArea, inicio, angulo, true, mPaint);
                inicio += angulo;
            }
        }

        // -------- LEGENDA
        float quadrado = 14 * mDensidade;
        float x = margem();
        float y = mArea.bottom + 2 * margem();

        for (int i = 0; i < mLegendas.length; i++) {
            mPaint.setColor(CORES[i]);
            canvas.drawRect(x, y, x + quadrado, y + quadrado, mPaint);

            // Each percentage is rounded on its own, so the three can add up to something other
            // than 100; counts 1, 1 and 1 give 33% each, which is 99.
            int percentual = total == 0 ? 0 : Math.round(100f * mValores[i] / total);
            canvas.drawText(mLegendas[i] + ": " + mValores[i] + " (" + percentual + "%)",
                    x + quadrado + margem(), y + quadrado - mPaintTexto.descent() / 2, mPaintTexto);

            // Each legend line moves down by one alturaLinha, which matches the room onMeasure set
            // aside for each label.
            y += alturaLinha();
        }
    }
}
