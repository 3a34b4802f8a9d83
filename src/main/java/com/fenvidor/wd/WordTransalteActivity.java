/*
 * Screen in the word-translation flow built on BaseMvpActivity. It names its layout resource and
 * builds a WordTranslatePresenter with itself as the WordTranslateView, so the base class can pair
 * the view with its presenter.
 */
package com.fenvidor.wd;

import com.lib.wd.base.BaseMvpActivity;

import translate.WordTranslatePresenter;
import translate.WordTranslateView;

import java.util.LinkedHashMap;

import kotlin.NotImplementedError;

public final class WordTransalteActivity extends BaseMvpActivity<WordTranslateView, WordTranslatePresenter>
        implements WordTranslateView {
    private final LinkedHashMap _$_findViewCache = new LinkedHashMap();

    @Override
    public void initView() {
        throw new NotImplementedError("An operation is not implemented: " + ("Not yet implemented"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_word_translate;
    }

    @Override
    public void initData() {
        throw new NotImplementedError("An operation is not implemented: " + ("Not yet implemented"));
    }

    @Override
    public WordTranslatePresenter createPresenter() {
        // The activity itself is handed to the presenter as its view.
        return new WordTranslatePresenter(this);
    }
}
