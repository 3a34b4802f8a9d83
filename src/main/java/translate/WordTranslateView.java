package translate;

/**
 * View of the word translation screen; the screen is not built yet, so it has no callbacks.
 */
public interface WordTranslateView {
}
