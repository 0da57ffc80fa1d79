package search;

/**
 * A plain instance searches the whole app, and subclasses narrow the scope.
 */
public class SearchQuery
{
    /** The text to be searched. */
    public String text;
}
