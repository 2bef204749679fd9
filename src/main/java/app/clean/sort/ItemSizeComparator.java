/*
 * Compares SizedItem objects by getSize alone, with no null handling.
 */
package app.clean.sort;

import app.cache.model.SizedItem;

import java.util.Comparator;

public class ItemSizeComparator
   implements Comparator
{


   // Largest size first.
   public int compare(Object first, Object second)
   {
      SizedItem left = (SizedItem)first;

      SizedItem right = (SizedItem)second;
      // For example, sizes 5 and 9 give 1, so 9 sorts first, and equal sizes give 0.
      return left.getSize() <= right.getSize()?(left.getSize() == right.getSize()?0:1):-1;
   }
}
