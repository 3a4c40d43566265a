/*
 * Compound LinearLayout for a bet panel with two radio tabs, one showing a score container and the
 * other a freebet container, plus a title used instead of the tabs when the tabs are hidden. The
 * constructor inflates the layout and binds all child views once. A checked-radio change swaps the
 * two containers, records the active tab in mIsFreebet and reports it to the tab listener. The
 * freebet select button forwards clicks to a separate listener, and updateFreebet relabels that
 * button only while the freebet tab is active.
 */
package ru.talvinex.ui.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.talvinex.R;
import ru.talvinex.api.model.client.lottery.BetLottery;

/**
 * Обёртка над View с вкладками Ставка/Фрибет
 */
public class LSBasketView extends LinearLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /* Tab click listener */
    private OnTabClickListener mListener;

    private final TextView mTitleView; // заголовок для скрывающихся вкладок (фрибет)
    private final TextView mFreebetCountView; // количество фрибетов

    private final View mFreebetContainer; // контейнер с содержимым вкладки Фрибет
    private final View mScoreContainer; // контейнер с содержимым вкладки Ставка

    private final Button mFreebetBtn; // Кнопка выбора фрибета
    private final TextView mFreebetDescriptionView; // Описание фрибета

    /**
     * Starts false and changes only in onCheckedChanged; updateFreebet depends on it.
     */
    private boolean mIsFreebet;

    public interface OnTabClickListener {
        void onTabClick(boolean isFreebetSelected);
    }

    public interface OnSelectFreebetClickListener {
        void onSelectFreebetClick();
    }

    private OnSelectFreebetClickListener mSelectFreebetClickListener;

    @SuppressWarnings("unused")
    public LSBasketView(Context context) {
        this(context, null);
    }

    @SuppressWarnings("unused")
    public LSBasketView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here; the layout must be inflated into this view before any
     * findViewById, since every child lookup relies on it.
     */
    public LSBasketView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.view_basket_container, this);

        mTitleView = (TextView) findViewById(R.id.betTitleView);
        mFreebetCountView = (TextView) findViewById(R.id.betFreebetCount);

        mFreebetContainer = findViewById(R.id.betFreebetContainer);
        mScoreContainer = findViewById(R.id.betScoreContainer);

        mFreebetBtn = (Button) findViewById(R.id.betFreebetSelectBtn);
        // The font is loaded from assets on every construction; the button label goes through
        // Html.fromHtml so markup in the string resource is rendered.
        Typeface roboto = Typeface
                .createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        mFreebetBtn.setTypeface(roboto);
        mFreebetBtn.setText(Html.fromHtml(context.getString(R.string.freebet_select)));
        mFreebetBtn.setOnClickListener(this);
        mFreebetDescriptionView = (TextView) findViewById(R.id.betFreebetSummaDescView);

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.betRadioContainer);
        // The listener is attached after inflation, so a tab already checked by the layout itself
        // does not pass through onCheckedChanged.
        radioGroup.setOnCheckedChangeListener(this);
    }

    @SuppressLint("SetTextI18n")
    public void setBetLotteryCount(int count) {
        // For example, a count of 3 shows as "+3".
        mFreebetCountView.setText("+" + count);
    }

    public void setOnTabClickListener(OnTabClickListener aListener) {
        mListener = aListener;
    }

    public void setOnSelectFreebetClickListener(@NonNull OnSelectFreebetClickListener selectFreebetClickListener) {
        mSelectFreebetClickListener = selectFreebetClickListener;
    }

    /**
     * Установка видимости блока с кнопками-вкладками
     *
     * @param aIsVisible true - показывает блок вкладок и скрывает заголовок;
     *                   false - скрывает вкладки и показывает заголовок
     */
    public void setTabVisibility(boolean aIsVisible) {
        // GONE rather than INVISIBLE, so the hidden block gives up its space; tabs and title are
        // always set to opposite visibility.
        findViewById(R.id.betTabContainer).setVisibility(aIsVisible ? VISIBLE : GONE);

        mTitleView.setVisibility(aIsVisible ? GONE : VISIBLE);
    }

    /**
     * Вставляет в скрываемый блок пользовательскую разметку по идентификатору макета
     *
     * @param aLayoutId идентификатор макета
     */
    public void setScoreContent(int aLayoutId) {
        // The inflated layout is appended without clearing the container, so each call adds
        // another copy; betScoreContainer must be a RelativeLayout for the cast.
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.betScoreContainer);
        LayoutInflater.from(getContext()).inflate(aLayoutId, layout, true);
    }

    @Override
    public void onClick(View v) {
        // The freebet button is the only view that registers this class as its click listener, so
        // every click here comes from it.
        if (mSelectFreebetClickListener != null) {
            mSelectFreebetClickListener.onSelectFreebetClick();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other id, including -1 when the group is cleared, leaves the containers and
        // mIsFreebet unchanged, yet the listener below is still called with the old value.
        switch (checkedId) {
            case R.id.betFreebet:
                mScoreContainer.setVisibility(View.GONE);
                mFreebetContainer.setVisibility(View.VISIBLE);
                mIsFreebet = true;
                break;
            case R.id.betScore:
                mScoreContainer.setVisibility(View.VISIBLE);
                mFreebetContainer.setVisibility(View.GONE);
                mIsFreebet = false;
                break;
        }
        if (mListener != null) {
            mListener.onTabClick(mIsFreebet);
        }
    }

    public void setMinMax(String aText) {
        mFreebetDescriptionView.setText(aText);
    }

    public boolean updateFreebet(@Nullable BetLottery selected) {

        // Returns true only when the freebet tab is active and a lottery is given; the localized
        // amount is formatted into freebet_other. With the score tab active or a null argument,
        // the button keeps its text and false is returned.
        if (mIsFreebet && selected != null) {
            String amount = selected.getValue().getLocalizedAmount();
            mFreebetBtn.setText(Html.fromHtml(getContext().getString(R.string.freebet_other, amount)));
            return true;
        }
        return false;
    }

}
