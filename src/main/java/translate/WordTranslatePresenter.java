package translate;

import mvp.BasePresenter;

/**
 * Presenter of the word translation screen, which is not built yet.
 */
public class WordTranslatePresenter extends BasePresenter<WordTranslateView> {

    public WordTranslatePresenter(WordTranslateView view) {
        super(view);
    }
}
