/*
 * Filters file names by a wildcard converted once through CUtil.wildcardToRegex and compiled.
 * accept ignores the directory and requires the whole name to match.
 */
package pelbero.scanner;

import com.milerel.kclientlibv60.CUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

public class RegexFileFilter implements FilenameFilter {
   String patternText;
   Pattern compiledPattern;

   public RegexFileFilter(String wildcard) {
      this.patternText = CUtil.wildcardToRegex(wildcard);
      this.compiledPattern = Pattern.compile(this.patternText);
   }

   public boolean accept(File directory, String fileName) {
      return this.compiledPattern.matcher(fileName).matches();
   }
}
