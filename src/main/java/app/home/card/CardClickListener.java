package app.home.card;

/**
 * The interface Card click listener.
 *
 * @param <T> the type parameter
 */
public interface CardClickListener<T extends CardView> {
    /**
     * On card click.
     *
     * @param cardView the card view
     */
    void onCardClick(T cardView);

}
