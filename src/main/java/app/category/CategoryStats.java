/*
 * Plain mutable tally of one category's file count and total size.
 */
package app.category;

public class CategoryStats
{
  public long count;
  public long size;
}
