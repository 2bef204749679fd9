/*
 * Compares File objects by kind alone and passes null arguments to AutoStartUtil.compareNullable
 * instead of dereferencing them.
 */
package app.clean.sort;

import app.startup.util.AutoStartUtil;

import java.io.File;
import java.util.Comparator;

public class FileDirectoryComparator
   implements Comparator
{


   // Files before directories.
   public int compare(Object first, Object second)
   {
      File left = (File)first;

      File right = (File)second;
      // The result stays 0 when both are files or both are directories, so a stable sort keeps
      // their existing order.
      int ret = 0;
      if(AutoStartUtil.isEitherNull(left, right))
      {
         ret = AutoStartUtil.compareNullable(left, right);
      } else
      {
         boolean d0 = left.isDirectory();
         boolean d1 = right.isDirectory();
         if(d1 && !d0)
         {
            ret = -1;
         }

         if(d0 && !d1)
         {
            ret = 1;
         }
      }

      return ret;
   }
}
