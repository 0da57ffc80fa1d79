/*
 * Search query narrowed to categories, whose ids are held as one comma-separated string.
 */
package search;

public class CategorySearchQuery extends SearchQuery
{
    public String categoryIds;
}
