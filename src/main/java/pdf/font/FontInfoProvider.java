/*
 * Read-only access to a font's file reference, base font name and encoding name.
 */
package pdf.font;

import prop.tree.ListValue;
import prop.tree.PropertyKey;

public interface FontInfoProvider {
    ListValue getFontFileRef();
    
    PropertyKey getBaseFontName();
    PropertyKey getEncodingName();
}
