package dispatch;

/**
 * Something that carries a tag (a page or a transaction); transactions started for it share it.
 */
public interface Tagged {
    String getTag();
}
