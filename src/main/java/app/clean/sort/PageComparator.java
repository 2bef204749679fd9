/*
 * Orders CleanItem objects with the priority flag as the main key and size as the tie-breaker.
 */
package app.clean.sort;

import app.cache.model.CleanItem;

import java.util.Comparator;

public class PageComparator
   implements Comparator
{


   // Priority items first, then by size, largest first.
   public int compare(Object first, Object second)
   {
      CleanItem left = (CleanItem)first;

      CleanItem right = (CleanItem)second;
      if(left.isPriority() && !right.isPriority())
      {
         return -1;
      } else if(left.isPriority() || !right.isPriority())
      {
         if(left.getSize() > right.getSize())
         {
            return -1;
         } else if(left.getSize() == right.getSize())
         {
            return 0;
         }
      }

      return 1;
   }

}
