/*
 * Compares File objects only by their lastModified timestamps, and passes null arguments to
 * AutoStartUtil.compareNullable.
 */
package app.clean.sort;

import app.startup.util.AutoStartUtil;

import java.io.File;
import java.util.Comparator;

public class FileModifiedComparator
   implements Comparator
{


   // Most recently modified first.
   public int compare(Object first, Object second)
   {
      File left = (File)first;

      File right = (File)second;
      int ret = 0;
      if(AutoStartUtil.isEitherNull(left, right))
      {
         ret = AutoStartUtil.compareNullable(left, right);
      } else
      {
         long t0 = left.lastModified();
         long t1 = right.lastModified();
         // An older left file returns 1 and a newer one returns -1. For example, times 100 and 200
         // give 1, so 200 sorts first. Comparing directly avoids casting a long difference to int.
         if(t0 < t1)
         {
            ret = 1;
         }

         if(t0 > t1)
         {
            ret = -1;
         }
      }

      return ret;
   }
}
