/*
 * Filename filter that rejects every name starting with a dot and accepts all others, including an
 * empty name.
 */
package app.photo.duplicate;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

public final class HiddenFileFilter
  implements FilenameFilter
{
  public Pattern hiddenNamePattern = Pattern.compile("^\\.[\\s|\\S]*$");

  @Override
  public boolean accept(File dir, String name)
  {
    return !this.hiddenNamePattern.matcher(name).matches();
  }
}
