package callback;

/**
 * Only named by PlayerView.setOnCompleteListener; the app implements it.
 */
public interface Callback<T> {
}
